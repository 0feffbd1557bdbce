/*
 * Shows a primary label, an optional secondary label and a 0–100 progress bar. When busy under the
 * Windows look and feel, a ProgressAnimator thread sweeps the bar, and each update is posted to
 * the event thread. Other look and feels use the bar's indeterminate mode. When the sweep stops,
 * the value from before it started is put back.
 */
package com.ui.widgets;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProgressPanel extends JPanel {
	private JLabel primaryLabel;

	private JLabel secondaryLabel;

	private JProgressBar progressBar;

	private ProgressAnimator animator;

	private boolean secondaryShown;

	private boolean waitForStop = false;

	public ProgressPanel(boolean secondaryShown) {
		this.secondaryShown = secondaryShown;

		createLabels();
		layoutComponents();
	}

	public boolean isWaitForStop() {
		return waitForStop;
	}

	public void setWaitForStop(boolean waitForStop) {
		this.waitForStop = waitForStop;
	}

	public boolean isSecondaryShown() {
		return secondaryShown;
	}

	/**
	 * An empty string becomes a space, so the label keeps its height.
	 */
	public void setPrimaryText(String text) {
		if (text.length() == 0)
			text = " ";

		primaryLabel.setText(text);
	}

	public void setSecondaryText(String text) {
		if (text.length() == 0)
			text = " ";

		secondaryLabel.setText(text);
	}

	/**
	 * Values over 100 are capped at 100.
	 */
	public void setProgress(int value) {
		progressBar.setValue(value <= 100 ? value : 100);
	}

	private void createLabels() {
		primaryLabel = new JLabel(" ");
		secondaryLabel = new JLabel(" ");
		progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
	}

	private void layoutComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		add(primaryLabel, constraints);
		constraints.gridy++;

		if (secondaryShown) {
			add(secondaryLabel, constraints);
			constraints.gridy++;
		}

		constraints.insets.top = 3;
		constraints.insets.bottom = 3;

		add(progressBar, constraints);
		constraints.gridy++;

		// The height adds up the children's preferred heights, counting the secondary label only
		// when it is shown. The width is a fixed 300.
		int prefHeight = primaryLabel.getPreferredSize().height
				+ (secondaryShown ? secondaryLabel.getPreferredSize().height
						: 0) + progressBar.getPreferredSize().height;
		this.setPreferredSize(new Dimension(300, prefHeight));
	}

	public void setBusy(boolean busy) {
		if (LafUtils.isWindowsLaf())
			toggleAnimation(busy);
		else
			progressBar.setIndeterminate(busy);
	}

	/**
	 * Calls are ignored when the animation is already in the state asked for. Only one animator
	 * runs at a time.
	 */
	private void toggleAnimation(boolean start) {
		if (!start) {
			if (animator == null)
				return;

			animator.requestStop();

			// Blocking on the event thread would stall it for the rest of the sweep, whose updates
			// are posted there.
			if (waitForStop && !SwingUtilities.isEventDispatchThread()) {
				try {
					animator.join();
				} catch (InterruptedException ex) {
				}
			}

			// Restores the value shown before the animation began. The animator queues it again
			// after its last update, in case it is still finishing its sweep.
			final int value = animator.getStartValue();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setProgress(value);
				}
			});

			// Cleared right after the stop request, so a new start can create a new animator while
			// the old one finishes.
			animator = null;
		} else {
			if (animator != null)
				return;

			animator = new ProgressAnimator();
			animator.start();
		}
	}

	public void reset() {
	}

	/**
	 * Sweeps the bar from 0 to 100 in steps of 5 every 40 ms, which is 21 updates or about 0.84 s
	 * per sweep. It repeats until stopped.
	 */
	private class ProgressAnimator extends Thread {
		private int startValue;

		/**
		 * Volatile, so the thread sees a stop requested from another thread.
		 */
		private volatile boolean stopRequested;

		public ProgressAnimator() {
			// Captured when the animator is built, which happens before the thread starts.
			startValue = progressBar.getValue();
		}

		public void run() {
			while (!stopRequested) {
				// When waiting for a stop, the current sweep is finished first
				for (int i = 0; i <= 100 && (waitForStop || !stopRequested); i += 5) {
					final int current = i;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setProgress(current);
						}
					});

					try {
						Thread.sleep(40);
					} catch (InterruptedException ex) {
					}
				}
			}
			// Posted after the last sweep update, so the value from before the animation is the
			// last one shown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setProgress(startValue);
				}
			});
		}

		public void requestStop() {
			stopRequested = true;
		}

		public int getStartValue() {
			return startValue;
		}
	}
}
