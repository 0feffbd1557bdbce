/*
 * Stand-in for the grid library's CellStyle (a commercial grid package that no registry serves).
 * Only used as a type: a row or column may name a style for its cells.
 */
package com.jidesoft.grid;

public class CellStyle {
}
