package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

public class WrappedLabelPanelTest {

    /**
     * Each component is taken as a JLabel holding one line; any other component makes the cast
     * throw.
     */
    private static List<String> lines(WrappedLabelPanel panel) {
        final List<String> lines = new ArrayList<String>();
        for (Component c : panel.getComponents()) {
            lines.add(((JLabel)c).getText());
        }
        return lines;
    }

    /**
     * Text set on a panel that is not shown yet is laid out in its lines.
     */
    @Test
    public void setTextBeforeShown() throws Exception {
        final WrappedLabelPanel panel = new WrappedLabelPanel("");
        SwingTestSupport.onEdt(() -> {
            // 1000 pixels is wide enough for "one line". The size is set while the panel has never
            // been shown.
            panel.setSize(1000, 100);
            panel.setText("one line");
            assertEquals(List.of("one line"), lines(panel));
        });
    }

    /**
     * Each line takes the words that fit, also after a line that ended before the last break.
     */
    @Test
    public void wrapsEachLineAtTheLastBreakThatFits() throws Exception {
        final WrappedLabelPanel panel = new WrappedLabelPanel("");
        SwingTestSupport.onEdt(() -> {
            // Monospaced, so every character has the same width.
            final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
            panel.setFont(font);
            final double width = panel.getFontMetrics(font).getStringBounds("aaaa bbbb ", null).getWidth();
            // Fits "aaaa bbbb " (10 characters) plus rounding and 1 pixel. "cccc dddddddd" is 13
            // characters and breaks after "cccc "; "dddddddd" (8) then fits alone. Lines keep
            // their trailing space.
            panel.setSize((int)Math.ceil(width) + 1, 100);
            panel.setText("aaaa bbbb cccc dddddddd");
            assertEquals(List.of("aaaa bbbb ", "cccc ", "dddddddd"), lines(panel));
        });
    }
}
