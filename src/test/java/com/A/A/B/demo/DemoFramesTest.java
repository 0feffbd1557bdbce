package com.A.A.B.demo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTree;

import org.junit.Test;

import com.ui.widgets.SwingTestSupport;

/**
 * Checks that hovering a cut-off list or tree row shows an overlay on the popup layer, and when it
 * goes away.
 */
public class DemoFramesTest {

    /**
     * Shows the frame with its split pane narrowed, moves the mouse over the given cell and
     * returns the overlay that then shows on the popup layer, or null. A given step then runs on
     * the component, and the overlay is returned only if it still shows right after the step, on
     * the same event, before any layout that the step queues.
     */
    private static Component hover(JFrame frame, Class<? extends JComponent> type, int row, Consumer<JComponent> then) throws Exception {
        final Component[] overlay = new Component[1];
        SwingTestSupport.onEdt(() -> {
            frame.pack();
            frame.setVisible(true);
            // A 50-pixel divider narrows the split pane so the hovered rows no longer fit.
            SwingTestSupport.find(frame.getContentPane(), JSplitPane.class).setDividerLocation(50);
            frame.validate();
        });
        SwingTestSupport.onEdt(() -> {
            final JComponent c = SwingTestSupport.find(frame.getContentPane(), type);
            final Rectangle cell = c instanceof JList ? ((JList)c).getCellBounds(row, row) : ((JTree)c).getRowBounds(row);
            // The pointer lands 5 pixels right and 3 pixels down from the cell's top-left corner,
            // inside that row.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 3, 0, false));
        });
        // Polls for at most 40 × 50 ms = 2 seconds, because the overlay may appear after a delay;
        // stops once a visible one is found.
        for (int i = 0; i < 40 && overlay[0] == null; i++) {
            Thread.sleep(50);
            SwingTestSupport.onEdt(() -> {
                for (Component p : frame.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER)) {
                    if (p.isVisible()) {
                        overlay[0] = p;
                    }
                }
            });
        }
        if (then != null) {
            // The step needs an overlay to act on; without one the test fails here instead of
            // passing on a null result.
            assertTrue(overlay[0] != null);
            SwingTestSupport.onEdt(() -> {
                then.accept(SwingTestSupport.find(frame.getContentPane(), type));
                overlay[0] = overlay[0].isVisible() ? overlay[0] : null;
            });
        }
        // Disposed before returning so the next test starts without this window.
        SwingTestSupport.onEdt(() -> frame.dispose());
        return overlay[0];
    }

    @Test
    public void listFrameShowsACutOffItemWhole() throws Exception {
        final Component overlay = hover(new ListTestFrame(), JList.class, 2, null);
        // Wider than the 50-pixel divider, so the overlay shows more of the row than the narrowed
        // pane does.
        assertTrue(overlay != null && overlay.getWidth() > 50);
    }

    @Test
    public void listOverlayGoesWhenThePointerMovesBelowTheLastItem() throws Exception {
        final Component overlay = hover(new ListTestFrame(), JList.class, 4, c -> {
            final Rectangle cell = ((JList)c).getCellBounds(4, 4);
            // The pointer goes 5 pixels below row 4's cell; the overlay must hide on this one
            // event.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + cell.height + 5, 0, false));
        });
        assertNull(overlay);
    }

    @Test
    public void listOverlayGoesWhenAMoveLeavesThePointerBelowTheLastItem() throws Exception {
        final Component overlay = hover(new ListTestFrame(), JList.class, 4, c -> {
            // Moves the list up by one row height, so the unmoved pointer ends up below row 4
            // without any mouse event.
            c.setLocation(c.getX(), c.getY() - ((JList)c).getCellBounds(4, 4).height);
            c.dispatchEvent(new ComponentEvent(c, ComponentEvent.COMPONENT_MOVED));
        });
        assertNull(overlay);
    }

    @Test
    public void treeFrameShowsACutOffNodeWhole() throws Exception {
        final Component overlay = hover(new TreeTestFrame(), JTree.class, 1, null);
        assertTrue(overlay != null && overlay.getWidth() > 50);
    }
}
