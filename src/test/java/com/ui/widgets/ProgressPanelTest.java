package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

public class ProgressPanelTest {

    /** Stands in for the Windows look and feel, which takes the panel's own sweep animation. */
    private static class WindowsIdLookAndFeel extends MetalLookAndFeel {
        public String getID() {
            return "Windows";
        }
    }

    /**
     * Stopping the sweep on the event thread while waiting for its end leaves the bar at the value
     * it had before.
     */
    @Test
    public void stopOnEventThreadRestoresTheValue() throws Exception {
        final LookAndFeel old = UIManager.getLookAndFeel();
        // Set before the panel is built, so the panel takes its own sweep. The old look and feel
        // is restored in finally.
        UIManager.setLookAndFeel(new WindowsIdLookAndFeel());
        try {
            final ProgressPanel panel = new ProgressPanel(false);
            final JProgressBar bar = SwingTestSupport.find(panel, JProgressBar.class);
            SwingTestSupport.onEdt(() -> {
                // 30 is set before the sweep starts, so 30 is the value to come back to.
                panel.setProgress(30);
                panel.setWaitForStop(true);
                panel.setBusy(true);
            });
            // Gives the sweep time to start and move the bar.
            Thread.sleep(200);
            SwingTestSupport.onEdt(() -> panel.setBusy(false));
            // Waits up to 5 seconds for each thread whose class name ends in ProgressAnimator, so
            // the check runs after the sweep ended.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().endsWith("ProgressAnimator")) {
                    t.join(5000);
                }
            }
            // Lets the updates that the sweep queued on the event thread run first.
            SwingTestSupport.onEdt(() -> { });
            assertEquals(30, bar.getValue());
        } finally {
            UIManager.setLookAndFeel(old);
        }
    }
}
