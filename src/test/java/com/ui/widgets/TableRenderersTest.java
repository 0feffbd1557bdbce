package com.ui.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.junit.Test;

import com.branenex.HighlightLabel;

public class TableRenderersTest {

    /**
     * A match in one row's first column still lets later rows highlight their second column.
     */
    @Test
    public void compositeRendererHighlightsLaterRows() throws Exception {
        // The two arrays are sized to match the 2 before them; their entries are left null.
        final TableRenderers.CompositeRenderer renderer = new TableRenderers.CompositeRenderer(
            SwingConstants.LEFT, false, false, 2, new Font[2], new Color[2]);
        final JTable table = new JTable(2, 1);
        // The labels are collected once, before any rendering, so the same labels are checked
        // after each call.
        final List<HighlightLabel> labels = SwingTestSupport.findAll(renderer, HighlightLabel.class);
        SwingTestSupport.onEdt(() -> {
            renderer.setAllLabels("ab");
            // Row 0 has "ab" in both columns: only the first label matches.
            renderer.getTableCellRendererComponent(table, new String[] { "ab", "ab" }, false, false, 0, 0);
            assertTrue(labels.get(0).hasMatch());
            assertFalse(labels.get(1).hasMatch());
            // Row 1 has no match in its first column; its second label must match despite row 0.
            renderer.getTableCellRendererComponent(table, new String[] { "x", "ab" }, false, false, 1, 0);
            assertTrue(labels.get(1).hasMatch());
        });
    }

    /**
     * A cell with no icon shows none after a cell with one.
     */
    @Test
    public void iconRendererClearsIconForNull() throws Exception {
        final TableRenderers.IconCellRenderer renderer = new TableRenderers.IconCellRenderer();
        final JTable table = new JTable(2, 1);
        SwingTestSupport.onEdt(() -> {
            // A cell with an icon is rendered first, so the null cell has an icon to clear.
            renderer.getTableCellRendererComponent(table, ToolbarIcons.ADD_ICON, false, false, 0, 0);
            renderer.getTableCellRendererComponent(table, null, false, false, 1, 0);
            assertNull(renderer.getIcon());
        });
    }
}
