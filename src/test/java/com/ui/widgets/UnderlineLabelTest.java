package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.junit.Test;

public class UnderlineLabelTest {

    /**
     * An underlined label paints under a look and feel that has no button text shift.
     */
    @Test
    public void paintsUnderlineWithoutTextShiftKey() throws Exception {
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        // Saved so that it can be put back. UIDefaults.put with a null value removes the key, so a
        // key that was absent stays absent.
        final Object shift = defaults.get("Button.textShiftOffset");
        final BufferedImage image = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
        SwingTestSupport.onEdt(() -> {
            defaults.remove("Button.textShiftOffset");
            try {
                final UnderlineLabel label = new UnderlineLabel("link");
                label.setUnderlined(true);
                // Paints into an image of the same 100 by 20 size. The test passes when painting
                // does not throw.
                label.setSize(100, 20);
                label.paint(image.getGraphics());
            } finally {
                defaults.put("Button.textShiftOffset", shift);
            }
        });
    }

    /**
     * A label given an action twice performs the action once per click.
     */
    @Test
    public void actionSetTwiceRunsOncePerClick() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                runs.incrementAndGet();
            }
        };
        final ActionLabel label = new ActionLabel("link");
        SwingTestSupport.onEdt(() -> {
            // Set twice; a listener added twice would make the count below 2.
            label.setAction(action);
            label.setAction(action);
            // One left click at (5, 5), dispatched straight to the label on the event thread.
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, runs.get());
    }
}
