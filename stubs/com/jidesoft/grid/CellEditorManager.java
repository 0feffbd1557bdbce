/*
 * Stand-in for the grid library's CellEditorManager (a commercial grid package that no registry
 * serves). The stand-in TreeTable is a JTable, which has its default editors already.
 */
package com.jidesoft.grid;

public class CellEditorManager {

    /**
     * Empty here, whereas the library's version registers its default cell editors.
     */
    public static void initDefaultEditor() {
    }
}
