/*
 * Stand-in for the grid library's EditorContext (a commercial grid package that no registry
 * serves). Only used as a type: a row or column may name a context for its cell editor.
 */
package com.jidesoft.grid;

public class EditorContext {
}
