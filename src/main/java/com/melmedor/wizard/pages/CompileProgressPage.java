/*
 * Shows the wizard page that is displayed while the executable is built, and serves as the build's
 * log sink. startCompilation resets the progress and hands this page to a new CompileThread. The
 * thread reports back through setProgress and showErrorMessage. setProgress animates the bar in
 * small timed steps and pushes each bar update onto the Swing event thread. Next only advances
 * once the thread reports itself finished.
 */
package com.melmedor.wizard.pages;

import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.MelmeDorApplication;
import com.melmedor.BuildLog;
import com.melmedor.MessageDialogs;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class CompileProgressPage extends WizardPage implements BuildLog {
	private static final String className = CompileProgressPage.class.getName();
	private static final String PAGE_ID = "melmedor.wizard.compile";

	private static final int PROGRESS_MAX = 1000;
	/**
	 * The bar runs 0 to 100, while fractions run 0 to 1, so 0.0125 per step equals 1.25 bar units.
	 */
	private static final float PROGRESS_STEP = 12.5f / PROGRESS_MAX;

	private static final String COMPILING_MESSAGE = "The executable for your " + MelmeDorApplication.appName + " project is being compiled." + "Clicking [Cancel] stops the compilation process and displays the previous step.\n\n";

	private JProgressBar progressBar;
	private JLabel statusLabel;

	private CompileThread compileThread;
	/**
	 * Holds the last fraction passed to setProgress (0 to 1). It is the starting point of the next
	 * animation.
	 */
	private float progress;

	public CompileProgressPage(WizardContext context) {
		super(context, className);
		initialize();
	}

	/**
	 * compileThread is only assigned in startCompilation, so that method must run before Next is
	 * clicked on this page. Until the thread finishes, clicks on Next do nothing.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == nextButton) {
			if (compileThread.isFinished())
				getWizard().goNext();
		} else super.actionPerformed(event);
	}

	public String getPageId() {
		return PAGE_ID;
	}

	public void setProgress(final String message, float fraction) {
		statusLabel.setText(message);
		// Steps up from the last value in increments of 0.0125 (12.5 / 1000), which is 1.25 bar
		// units per step, sleeping 12 ms between steps. Example: 0 to 0.5 takes about 40 steps,
		// roughly half a second. If fraction is below progress, the loop does not run and progress just
		// moves back.
		for (float i = progress; i <= fraction; i += PROGRESS_STEP) {
			// The loop variable keeps changing, so each queued update gets its own final copy of
			// the value.
			final float snapshot = i;
			// The bar is changed on the Swing event thread, while this loop sleeps on the calling
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue((int) (snapshot * 100));
				}
			});
			try {
				Thread.sleep(12);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		progress = fraction;
	}

	/**
	 * These log methods do nothing, so plain text output from the build is dropped on this page.
	 * Only progress and error dialogs reach the user.
	 */
	public void log(String message, boolean detail) {
	}

	public void putString(String message) {
	}

	public void remove(String message) {
	}

	public void clear() {
	}

	public void showErrorMessage(String message) {
		MessageDialogs.showMessage(getWindow(), message, JOptionPane.ERROR_MESSAGE);
	}

	protected String getTitle() {
		return "Compiling executable";
	}

	public void startCompilation() {
		// Reset so the first setProgress animates from the start of the bar.
		progress = 0f;
		compileThread = new CompileThread(this);
		compileThread.start();
	}

	protected void createComponents() {
		super.createComponents();
		// Back, Cancel and Restart are hidden, which leaves Next as the only navigation while
		// compiling.
		backButton.setVisible(false);
		cancelButton.setVisible(false);
		restartButton.setVisible(false);
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		statusLabel = new JLabel("test status");
	}

	protected void layoutComponents(GridBagConstraints c) {
		addDescription(COMPILING_MESSAGE, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(5, 0, 0, 5);
		add(statusLabel, c);
		c.gridy++;
		add(progressBar, c);
	}
}
