/*
 * Stand-in for the grid library's EditingNotStoppedException (a commercial grid package that no
 * registry serves). TreeTable.editingStopped throws it when a validator refuses the new value, so
 * the editor stays open.
 */
package com.jidesoft.grid;

public class EditingNotStoppedException extends RuntimeException {

    public EditingNotStoppedException(String message) {
        super(message);
    }
}
