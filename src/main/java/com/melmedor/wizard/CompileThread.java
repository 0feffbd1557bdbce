package com.melmedor.wizard;

import com.melmedor.installer.BuildException;
import com.melmedor.installer.ExeBuilder;
import com.melmedor.wizard.pages.CompileProgressPage;

import javax.swing.SwingUtilities;

/**
 * Builds the project's executable off the Swing thread. When the build is done the compile page
 * goes on to the next page; when it fails the error is shown and the wizard goes back.
 */
public class CompileThread extends Thread {
    private final CompileProgressPage page;
    /**
     * Volatile because it is written on the compile thread and read from others. It is set only
     * when the build returns normally.
     */
    private volatile boolean finished;

    public CompileThread(CompileProgressPage page) {
        super("compile");
        this.page = page;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            new ExeBuilder(page.getProject(), page).execute();
            finished = true;
            // Swing components may be touched only on the event thread, so Next is clicked there
            // once the build is done.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    page.nextButton.doClick();
                }
            });
        } catch (BuildException e) {
            // Both failure paths leave finished false.
            failed(e.getMessage());
        } catch (InterruptedException e) {
            failed("The compilation was cancelled.");
        }
    }

    /**
     * The message is final so the anonymous Runnable can capture it. The dialog and the step back
     * both run on the event thread.
     */
    private void failed(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                page.showErrorMessage(message);
                page.getWizard().goBack();
            }
        });
    }
}
