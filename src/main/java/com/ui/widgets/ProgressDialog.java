package com.ui.widgets;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Dialog that runs specified tasks in threads and displays a simple progress
 * animation while they run.  When the completion task finishes, the dialog
 * closes.
 */
public class ProgressDialog extends BaseDialog2 implements ActionListener
{
    private static final String IMAGE_DIR = "images";
    
    public static Icon HOURGLASS_ICON = 
        new ImageIcon(ProgressDialog.class.getResource(IMAGE_DIR + "/hourglass.gif"));

    private static final int PREFERRED_WIDTH = 350;

    private String title;
    private boolean hasDetail;
    private boolean cancelable;
    private Runnable task;
    private Runnable completionTask;
    private Thread completionThread;

    private ProgressPanel panel;
    private JButton cancelButton;

    private boolean cancelled;
    private boolean dismissed;

    /**
     * Creates a progress dialog with the given parameters.
     *
     * @param hasDetail whether this dialog has a detail label in the display
     * @param cancelable whether this dialog shows a cancel button
     * @param worker task that this dialog runs in a thread when it opens
     * @param completionTask if not null, runs in its own thread when the 
     * dialog opens; the dialog is hidden once it finishes.
     */
    public static ProgressDialog create(Window owner, String title, 
            boolean hasDetail, String initMessage, String initDetail,
            boolean cancelable, Runnable worker, Runnable completionTask)
    {
        if (owner instanceof BaseDialog2)
        {
            return new ProgressDialog((BaseDialog2) owner, title, 
                    hasDetail, initMessage, initDetail, 
                    cancelable, worker, completionTask);
        }
        else
        {
            return new ProgressDialog((BaseFrame) owner, title, 
                    hasDetail, initMessage, initDetail, 
                    cancelable, worker, completionTask);
        }
    }

    /**
     * @param hasDetail whether this dialog has a detail label in the display
     * @param cancelable whether this dialog shows a cancel button
     * @param worker task that this dialog runs in a thread when it opens
     * @param completionTask if not null, runs in its own thread when the 
     * dialog opens; the dialog is hidden once it finishes.
     */
    public ProgressDialog(BaseDialog2 owner, String title, 
            boolean hasDetail, String initMessage, String initDetail,
            boolean cancelable, Runnable worker, Runnable completionTask)
    {
        super(owner);
        init(title, hasDetail, initMessage, initDetail, 
                cancelable, worker, completionTask);
    }

    public ProgressDialog(BaseFrame owner, String title, 
            boolean hasDetail, String initMessage, String initDetail,
            boolean cancelable, Runnable worker, Runnable completionTask)
    {
        super(owner);
        init(title, hasDetail, initMessage, initDetail, 
                cancelable, worker, completionTask);
    }

    private void init(String title, 
            boolean hasDetail, String initMessage, String initDetail,
            boolean cancelable, Runnable worker, Runnable completionTask)
    {
        this.title = title;
        this.hasDetail = hasDetail;
        this.cancelable = cancelable;
        this.task = worker;
        this.completionTask = completionTask;

        setTexts(initMessage, initDetail);
        layoutComponents();
        addListeners();
    }

    /**
     * Showing resets the cancel and dismiss flags and the progress, so one dialog can be reused.
     */
    public void setVisible(boolean show)
    {
        if (show)
        {
            cancelled = false;
            dismissed = false;
            panel.setProgress(0);
            panel.setBusy(true);
        }

        else if (completionThread != null)
            completionThread.interrupt();

        // The dialog is modal, so when shown this call blocks until something hides it.
        super.setVisible(show);

        if (!show)
            panel.setBusy(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == cancelButton)
        {
            // clicking on the cancel button cancels and hides the dialog
            cancelled = true;
            // Cancel marks the dialog cancelled but not dismissed; dismiss sets both.
            setVisible(false);
        }
    }

    /**
     * Forces the dialog to be dismissed, marking it both cancelled 
     * and dismissed.
     */
    public void dismiss()
    {
        cancelled = true;
        dismissed = true;
        setVisible(false);
    }

    /**
     * May be called from worker threads; the panel is updated on the event thread.
     */
    public void setMessage(final String text)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() 
            {
                panel.setPrimaryText(text);
            }
        });
    }

    public void setDetail(final String text)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() 
            {
                panel.setSecondaryText(text);
            }
        });
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public boolean isDismissed()
    {
        return dismissed;
    }

    protected int getContentWidth()
    {
        return PREFERRED_WIDTH;
    }

    protected int getContentHeight()
    {
        // A negative height is returned together with a fixed width of 350.
        return -1;
    }

    public Runnable getTask()
    {
        return task;
    }

    private void setTexts(String message, String detail)
    {
        panel = new ProgressPanel(hasDetail);
        panel.setPrimaryText(message);

        if (hasDetail)
            panel.setSecondaryText(detail);

        cancelButton = new JButton("Cancel");
        cancelButton.setVisible(cancelable);
    }

    private void layoutComponents()
    {
        setModal(true);
        setTitle(title);
        setResizable(false);

        JComponent contentPane = (JComponent) getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints gbcon = new GridBagConstraints();

        gbcon.anchor = GridBagConstraints.WEST;
        gbcon.gridy = 0;
        gbcon.gridx = 0;
        gbcon.weightx = 1; 
        gbcon.weighty = 1; 
        gbcon.fill = GridBagConstraints.BOTH;
        contentPane.add(panel, gbcon);

        gbcon.gridy++; 
        gbcon.anchor = GridBagConstraints.EAST;
        gbcon.fill = GridBagConstraints.NONE; 
        gbcon.weightx = 0;
        gbcon.insets.top = 10;
        contentPane.add(cancelButton, gbcon);

        // Bounds are computed after the components are added so their sizes count.
        setBounds(getCenteredBounds());
    }

    private void addListeners()
    {
        // Closing the window does nothing; only cancel, dismiss or the completion task can hide
        // it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        cancelButton.addActionListener(this);

        addComponentListener(new ComponentAdapter() {
            // Threads start each time the window is shown, so fast work cannot try to hide a
            // dialog not yet shown. The task is passed to Thread unchecked; a null task makes a
            // thread that does nothing.
            public void componentShown(ComponentEvent we)
            {
                //start worker thread
                new Thread(task).start();

                //if there is a completionTask, run it in its own
                //thread, which hides the dialog when it finishes
                if (completionTask != null)
                {
                    // Without a completion task nothing hides the dialog automatically.
                    completionThread = new CompletionThread();
                    completionThread.start();
                }
            }
        });
    }

    private class CompletionThread extends Thread
    {
        public void run()
        {
            completionTask.run();
            // Once the completion task returns, including after an interrupt, the dialog is
            // hidden on the event thread, so the hide never races the event thread's own work.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    setVisible(false);
                }
            });
        }
    }

    public static void main(String[] args)
    {
        //use the system look and feel
        try 
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(ClassNotFoundException ex) 
        {
            ex.printStackTrace();
        }
        catch(InstantiationException ex) 
        {
            ex.printStackTrace();
        }
        catch(IllegalAccessException ex) 
        {
            ex.printStackTrace();
        }
        catch(UnsupportedLookAndFeelException ex) 
        {
            ex.printStackTrace();
        }

        ProgressDialog dialog = new ProgressDialog((BaseFrame)null, "Test", false, "Executing action", 
                "Copying file ...", false, null, new Runnable() {
            public void run()
            {
                try { Thread.sleep(200); }
                catch (InterruptedException e) { e.printStackTrace(); }
            }
        });
        dialog.setVisible(true);
        dialog.dispose();
    }
}
