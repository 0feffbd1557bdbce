/*
 * Demo window that shows a HoverList of five field names in the left pane of a split pane, with an
 * empty panel on the right. The list itself is painted light gray, while a nested renderer paints
 * every unselected cell white, so the gray shows only where no cell is drawn. main builds the
 * frame, makes closing it end the process, sizes it with pack and shows it.
 */
package com.A.A.B.demo;

import com.app.ui.widgets.hover.HoverList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ListTestFrame extends JFrame
{
    /**
     * Keeps the default cell look but changes the background of unselected cells; the cast works
     * because DefaultListCellRenderer returns itself, a JLabel.
     */
    private class WhiteCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Selected cells keep the selection background that the superclass already set.
            if (!isSelected) {
                label.setBackground(Color.white);
            }
            return label;
        }
    }

    public ListTestFrame() {
        super("List Test");

        String[] items = {
                "First Name",
                "Last Name",
                "Favorite Color",
                "Favorite Number",
                "Vegetarian"
        };

        HoverList fieldChooser = new HoverList(items);
        fieldChooser.setBackground(Color.lightGray);

        // Apply renderer
        WhiteCellRenderer cellRenderer = new WhiteCellRenderer();
        fieldChooser.setCellRenderer(cellRenderer);

        JScrollPane listScrollPane = new JScrollPane(fieldChooser);
        JSplitPane splitPane = new JSplitPane();
        splitPane.setLeftComponent(listScrollPane);
        splitPane.setRightComponent(new JPanel());
        getContentPane().add(splitPane, BorderLayout.CENTER);
    }

    public static void main(String args[]) {
        JFrame frame = new ListTestFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The frame's default close operation only hides the window, so without this exit
                // the JVM would keep running after the window closes.
                System.exit(0);
            }
        });
        // pack sizes the frame from the split pane's preferred size before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
