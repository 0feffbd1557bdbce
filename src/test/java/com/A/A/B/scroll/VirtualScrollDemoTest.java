package com.A.A.B.scroll;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.Test;

import com.ui.widgets.SwingTestSupport;

public class VirtualScrollDemoTest {

    /**
     * The demo's scroll panel spans the 800x800 grid, and moving a bar scrolls the view. The frame
     * is only hidden: closing it ends the process.
     */
    @Test
    public void demoScrollsItsGridWithTheBars() throws Exception {
        // main is called on the event thread because it builds Swing components; the panel is then
        // located by type, since the demo exposes no reference to it.
        SwingTestSupport.onEdt(() -> VirtualScrollDemo.main(new String[0]));
        final ScrollPanel panel = SwingTestSupport.waitFor(ScrollPanel.class);
        SwingTestSupport.onEdt(() -> {
            assertEquals(800, panel.getHorizontalBar().getMaximum());
            assertEquals(800, panel.getVerticalBar().getMaximum());
            panel.getVerticalBar().setValue(150);
            // Two units forward must land on 40 (asserted below), so one horizontal unit here is
            // 20 pixels.
            panel.scrollUnits(panel.getHorizontalBar(), 1, 2);
        });
        // Read after the event-thread block has returned, so the scroll above has already been
        // applied.
        assertEquals(150, panel.getVerticalValue());
        assertEquals(40, panel.getHorizontalValue());
        SwingTestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Matched by title so that only the demo's frame is hidden and any other open
                // window is left alone.
                if (w instanceof JFrame && "Virtual scroll pane".equals(((JFrame)w).getTitle())) {
                    w.setVisible(false);
                }
            }
        });
    }
}
