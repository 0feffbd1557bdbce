/*
 * Runs the closing wizard page after a successful build. It offers to launch the built executable,
 * to save the configuration in place or to a new file, to restart with a fresh project, or to
 * exit. updateButtons runs on load and on each show. It enables Save only for a project that has a
 * file and has unsaved changes. It shows the launch button only on Windows for console or GUI
 * executables. A successful save records the file as a recent project, clears the wizard's
 * modified flag and sets configSaved.
 */
package com.melmedor.wizard.pages;

import com.app.platform.Platform;
import com.ui.widgets.ActionLabel2;
import com.ui.widgets.FieldLabel;
import com.melmedor.installer.ExeBuilder;
import com.melmedor.config.AppContext;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.dialog.ConfigFileChooser;
import com.melmedor.action.OpenWebsiteAction;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.MessageDialogs;
import com.melmedor.MelmeDorApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FinishPage extends WizardPage {
	private static final String className = FinishPage.class.getName();
	private static final String PAGE_ID = "melmedor.wizard.finish";

	private static final Icon bulletIcon = MessageDialogs.loadIcon("bullet.png");

	private static final String completionMessage = MelmeDorApplication.appName + " has been completed successfully.\n\n" + "The EXE for your Java application has been compiled and copied " + "to the specified location.";
	private static final String saveHintText = "Click on [Save] to save the previously opened configuration or [Save as] to save this configuration to a different file.";
	private static final String alloyHintText = "To further professionalize your application, we recommend using the Alloy look and feel by Incors. Alloy is the look and feel used by " + MelmeDorApplication.appName + ". Check out Alloy at";
	private static final String install4jHintText = "To create a setup wizard for your application and to create launchers for other platforms, we recommend install4j. install4j is available at ";

	private FieldLabel alloyHintArea;
	private ActionLabel2 alloyLink;

	private FieldLabel install4jHintArea;
	private ActionLabel2 install4jLink;

	private FieldLabel saveHintArea;

	private JButton startAppButton;
	private JButton saveButton;
	private JButton saveAsButton;

	/**
	 * Becomes true after any successful save, and is never reset on this page. isConfigSaved
	 * exposes it.
	 */
	private boolean configSaved = false;

	public FinishPage(WizardContext context) {
		super(context, className);
		initialize();
	}

	public String getPageId() {
		return PAGE_ID;
	}

	public boolean isConfigSaved() {
		return configSaved;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == startAppButton) {
			launchApplication();
		} else if (source == saveButton) {
			saveConfiguration(false);
		} else if (source == saveAsButton) {
			saveConfiguration(true);
		} else if (source == restartButton) {
			try {
				if (getWizard().canDiscardChanges()) {
					ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
					getWizard().setProject(project);
					showPage("welcome");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (source == nextButton) {
			getWizard().exit();
		} else super.actionPerformed(event);
	}

	protected void loadSettings() {
		super.loadSettings();
		updateButtons();
	}

	protected String getTitle() {
		return MelmeDorApplication.appName + " has finished";
	}

	protected void createComponents() {
		super.createComponents();
		backButton.setEnabled(false);
		restartButton.setText("Restart");
		nextButton.setText("Exit");

		startAppButton = new JButton("Click Here to Start the Application", MessageDialogs.appIcon);

		saveHintArea = new FieldLabel();
		saveHintArea.setText(saveHintText);
		saveButton = new JButton("Save");
		// This is only an initial state. updateButtons also requires the wizard to be modified.
		saveButton.setEnabled(!getProject().isUnsaved());
		saveAsButton = new JButton("Save As");

		alloyHintArea = new FieldLabel();
		alloyHintArea.setText(alloyHintText);
		alloyLink = new ActionLabel2(MelmeDorApplication.LOOK_AND_FEEL_URL.toString(), new OpenWebsiteAction(MelmeDorApplication.LOOK_AND_FEEL_URL));

		install4jHintArea = new FieldLabel();
		install4jHintArea.setText(install4jHintText);
		install4jLink = new ActionLabel2(MelmeDorApplication.INSTALLER_URL.toString(), new OpenWebsiteAction(MelmeDorApplication.INSTALLER_URL));
	}

	protected void addListeners() {
		super.addListeners();
		startAppButton.addActionListener(this);
		saveButton.addActionListener(this);
		saveAsButton.addActionListener(this);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The text labels are invalidated so their size is measured again for the new
				// width before the page is validated.
				saveHintArea.invalidate();
				alloyHintArea.invalidate();
				install4jHintArea.invalidate();
				validate();
			}
		});
	}

	public void onShow() {
		updateButtons();
		super.onShow();
	}

	protected void layoutComponents(GridBagConstraints c) {
		addDescription(completionMessage, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		// The 10 px gap under the launch button is set back to 0, because the same constraints
		// object is reused for the rows below.
		c.insets.bottom = 10;
		add(startAppButton, c);
		c.insets.bottom = 0;

		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(createSavePanel(), c);

		c.gridy++;
		add(createTipsPanel(), c);

		// Moves past the last used row, leaving gridy on the next free row.
		c.gridy++;
	}

	private JPanel createSavePanel() {
		JPanel panel = createTitledPanel("Save Configuration", new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets = createInsets();
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(saveHintArea, c);

		c.gridy++;
		c.weightx = 0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(saveButton, c);

		c.gridx = 1;
		panel.add(saveAsButton, c);
		return panel;
	}

	private JPanel createTipsPanel() {
		JPanel panel = createTitledPanel("Further Tips", new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = createInsets();
		c.anchor = GridBagConstraints.NORTHWEST;

		addTipRow(panel, c, install4jHintArea, install4jLink, 0);
		addTipRow(panel, c, alloyHintArea, alloyLink, 12);

		return panel;
	}

	private void addTipRow(JPanel panel, GridBagConstraints c, FieldLabel hintArea, ActionLabel2 link, int extraTop) {
		// extraTop adds extra space above this tip only and is subtracted again after the hint. The
		// bullet is moved down another 2 px to line up with the text. Each call uses two rows:
		// from gridy 0, the calls fill rows 1–2 and 3–4.
		c.insets.top += extraTop;
		c.gridx = 0;
		c.gridy++;
		JLabel label = new JLabel(bulletIcon);
		c.insets.top += 2;
		panel.add(label, c);
		c.insets.top -= 2;

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(hintArea, c);
		c.insets.top -= extraTop;

		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add(link, c);
	}

	/**
	 * Returns false when the file dialog is cancelled or the save fails, and true otherwise. Plain
	 * Save on a project with no file returns true without saving or showing anything. Save As
	 * always asks for a file, e.g. saving to the chosen file then updates the recent list and the
	 * buttons.
	 */
	public boolean saveConfiguration(boolean saveAs) {
		ProjectConfig project = getProject();
		File file;
		if (saveAs) {
			file = ConfigFileChooser.saveConfigFile(getWindow());
		} else {
			if (project.isUnsaved())
				return true;
			file = new File(project.getFilePath());
		}
		if (file == null)
			return false;

		try {
			project.saveTo(file);
			AppContext.getInstance().addRecentProject(file.getPath());
			getWizard().setModified(false);
			updateButtons();
		} catch (Exception e) {
			MessageDialogs.showMessage(getWindow(), "Error saving " + file.toString() + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only reached after saveTo succeeded, since every failure returns inside the catch.
		configSaved = true;
		MessageDialogs.showMessage(getWindow(), "The configuration has been saved to " + file.toString(), JOptionPane.INFORMATION_MESSAGE);
		return true;
	}

	private void launchApplication() {
		File file = ExeBuilder.getExeFile(getProject());
		try {
			// If canonicalisation fails, the uncanonicalised path is used.
			file = file.getCanonicalFile();
		} catch (IOException e) {
			// ignore
		}

		String[] args;
		// Console executables are run through the command array from Platform.terminalCommand,
		// while others are started directly with their path as the only element.
		if (getProject().getOutputConfig().getExecutableMode() == ExecutableType.CONSOLE) {
			args = Platform.terminalCommand(file.toString());
		} else {
			args = new String[]{file.toString()};
		}
		try {
			Runtime.getRuntime().exec(args);
		} catch (IOException e) {
			MessageDialogs.showMessage(getWizard(), "The execution of " + file.toString() + "\nhas failed.", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void updateButtons() {
		saveButton.setEnabled(!getProject().isUnsaved() && getWizard().isModified());
		ExecutableType executableType = getProject().getOutputConfig().getExecutableMode();
		// For example, a GUI executable on a platform other than Windows hides the launch button.
		startAppButton.setVisible(Platform.isWindows() && (executableType == ExecutableType.CONSOLE || executableType == ExecutableType.GUI));
	}
}
