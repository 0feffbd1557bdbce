/*
 * Lets a column enum expose the ColumnSpec that describes it.
 */
package com.grid.treetable;

public interface ColumnWrapper {
    public ColumnSpec getColumnDef();
}
