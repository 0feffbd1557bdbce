/*
 * A modal dialog with a message and an indeterminate progress bar that runs a Runnable while it is
 * shown and closes itself when the Runnable ends. Each time the window is shown, a listener starts
 * one thread for the task and another that joins it and then hides the dialog on the Swing event
 * thread. Because the dialog is modal, the caller's setVisible(true) returns only after that hide.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class IndeterminateProgressDialog extends BaseDialog2 {

    private static final int WIDTH_LIMIT = 200;
    private Runnable task;
    private JProgressBar progressBar;
    private JLabel messageLabel;

    /**
     * The parent must be a BaseDialog2 or a BaseFrame; anything else fails the cast in the second
     * branch.
     */
    public static IndeterminateProgressDialog create(Window parent, Runnable task, String message, String title ) {
        if (parent instanceof BaseDialog2) {
            return new IndeterminateProgressDialog((BaseDialog2) parent, task, message, title);
        } else {
            return new IndeterminateProgressDialog((BaseFrame) parent, task, message, title);
        }
    }

    public IndeterminateProgressDialog(BaseFrame parent, Runnable task, String message, String title ) {
        super(parent);
        init(task, message, title);
    }

    public IndeterminateProgressDialog(BaseDialog2 parent, Runnable task, String message, String title ) {
        super(parent);
        init(task, message, title);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setTask( Runnable task ) {
        this.task = task;
    }

    /**
     * The bar animates only while the dialog is visible.
     */
    @Override
    public void setVisible(boolean f) {
        if (f) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
        }
        super.setVisible(f);
    }

    @Override
    protected int getContentWidth() {
        return WIDTH_LIMIT;
    }

    @Override
    protected int getContentHeight() {
        return -1;
    }

    private void init(Runnable task, String message, String title) {
        createComponents();
        buildLayout(title);
        // The listener reads the task field when the dialog is shown, not now, so the setTask call
        // below, or a later one, decides what runs.
        runTaskAndHide();
        setMessage(message);
        setTask(task);
    }

    private void createComponents() {
        progressBar = new JProgressBar();
        // A single space gives the label a line's height before any message is set.
        messageLabel = new JLabel(" ");
    }

    private void buildLayout(String title) {
        JPanel panel = (JPanel)getContentPane();
        int bottom = Platform.isMac() ? 11 : 5;
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, bottom, 5));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints ch = new GridBagConstraints();
        ch.gridx = 0;
        ch.gridy = GridBagConstraints.RELATIVE; // each component goes below the previous one
        ch.anchor = GridBagConstraints.NORTHWEST;
        panel.add(messageLabel, ch);

        // Only the bar stretches horizontally; the label keeps its natural width, anchored
        // top-left.
        ch.weightx = 1;
        ch.fill = GridBagConstraints.HORIZONTAL;
        panel.add(progressBar, ch);

        setTitle(title);
        setModal(true);
        pack();
        setBounds(getCenteredBounds());
    }

    private void runTaskAndHide() {
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                // Forks a thread for executing the task
                final Thread worker = new Thread(task);
                worker.start();

                // Forks a thread for waiting the task completion and then closing the dialog
                Thread waiter = new Thread() {
                    @Override
                    public void run() {
                        // An interrupt ends the wait early, and the dialog is then hidden even
                        // though the task may still be running.
                        try {
                            // ... wait for task completion
                            worker.join();
                        } catch (InterruptedException x) {
                            // ... ignore
                        }

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // ... close the dialog (in Swing thread!)
                                setVisible(false);
                            }
                        });
                    }
                };
                waiter.start();
            }
        });
    }
}
