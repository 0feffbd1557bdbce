/*
 * Stand-in for the grid library's Expandable (a commercial grid package that no registry serves).
 * A node of the tree that a TreeTable shows: its parent and its children.
 */
package com.jidesoft.grid;

import java.util.List;

public interface Expandable {

    Expandable getParent();

    List<?> getChildren();

    int getChildrenCount();

    Object getChildAt(int index);

    int getChildIndex(Row child);
}
