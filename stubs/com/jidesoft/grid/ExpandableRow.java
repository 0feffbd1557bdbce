/*
 * Stand-in for the grid library's ExpandableRow (a commercial grid package that no registry
 * serves): a row that has children.
 */
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
}
