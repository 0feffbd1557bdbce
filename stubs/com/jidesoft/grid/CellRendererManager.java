/*
 * Stand-in for the grid library's CellRendererManager (a commercial grid package that no registry
 * serves). The stand-in TreeTable is a JTable, which has its default renderers already.
 */
package com.jidesoft.grid;

public class CellRendererManager {

    /**
     * Empty here, whereas the library's version registers its default cell renderers.
     */
    public static void initDefaultRenderer() {
    }
}
