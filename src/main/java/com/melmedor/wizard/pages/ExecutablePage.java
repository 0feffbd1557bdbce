/*
 * Adds an optional icon file to the shared executable settings page. The checkbox controls whether
 * the icon path field and its browse button are enabled, by extending updateWorkingDirState.
 * loadSettings and saveSettings copy the path and the checkbox state to and from the project's
 * output config, and the path is trimmed on save. validateInput asks for an icon path only while
 * the checkbox is selected.
 */
package com.melmedor.wizard.pages;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.dialog.FileDialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExecutablePage extends ExecutableBasePage {
	private static final String PAGE_ID = "melmedor.wizard.executable";

	protected JCheckBox useIconCheckBox;
	private JTextField iconPathField;
	private JButton browseIconButton;

	public ExecutablePage(WizardContext context) {
		super(context);
		initialize();
	}

	public String getPageId() {
		return PAGE_ID;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == browseIconButton) {
			browseIconFile();
		} else if (source == useIconCheckBox) {
			// Toggling the checkbox reruns the whole enable-state update, including the base
			// class's part, so icon and working-directory controls stay consistent.
			updateWorkingDirState();
		} else super.actionPerformed(event);
	}

	public boolean validateInput() {
		// Runs the base checks first. The icon field is only checked when the base checks pass and
		// the icon option is on, e.g. unchecked means no icon path is required.
		return super.validateInput() &&
			(!useIconCheckBox.isSelected() ||
			checkField("executable", iconPathField, "icon file for the executable"));
	}

	protected void loadSettings() {
		ExecutableConfig executableConfig = getProject().getOutputConfig();
		// The path is loaded even when the icon option is off, so a previous path reappears if the
		// box is ticked again.
		iconPathField.setText(executableConfig.getIconFile(false));
		useIconCheckBox.setSelected(executableConfig.isIconSet());
		super.loadSettings();
	}

	protected void saveSettings() {
		super.saveSettings();
		ExecutableConfig executableConfig = getProject().getOutputConfig();
		executableConfig.setIconFile(iconPathField.getText().trim());
		executableConfig.setIconSet(useIconCheckBox.isSelected());
	}

	protected void createComponents() {
		super.createComponents();
		browseIconButton = FileDialogs.createBrowseButton();
		iconPathField = new UndoTextField(" ");
		useIconCheckBox = new JCheckBox("Icon File:");
	}

	protected void addListeners() {
		super.addListeners();
		browseIconButton.addActionListener(this);
		useIconCheckBox.addActionListener(this);
	}

	private void browseIconFile() {
		File file = FileDialogs.openFile(getWindow(), getDefaultDirectory(), "Choose icon file", iconExtensions, "Icon files");
		if (file != null) {
			// The chosen file's folder is passed to rememberDirectory, so it can serve as the
			// default directory for later dialogs.
			rememberDirectory(file.getParentFile());
			iconPathField.setText(file.toString());
		}
	}

	protected void updateWorkingDirState() {
		super.updateWorkingDirState();
		boolean iconEnabled = useIconCheckBox.isSelected();
		iconPathField.setEnabled(iconEnabled);
		browseIconButton.setEnabled(iconEnabled);
	}

	/**
	 * Adds one row (checkbox in column 0, icon panel in column 1) and returns 1, which matches the
	 * single gridy increment.
	 */
	protected int addTypeRows(JPanel panel, GridBagConstraints c) {

		c.gridy++;
		c.gridx = 0;
		panel.add(useIconCheckBox, c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createIconPanel(), c);

		return 1;
	}

	private JPanel createIconPanel() {
		JPanel iconPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		// -1 is the value of GridBagConstraints.RELATIVE, so the box is placed after any previous
		// row in this inner panel.
		c.gridy = -1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		Box iconBox = Box.createHorizontalBox();
		iconBox.add(iconPathField);
		iconBox.add(browseIconButton);
		iconPanel.add(iconBox, c);
		
		return iconPanel;
	}

	protected String getExecutableHint() {
		return ".exe";
	}
}
