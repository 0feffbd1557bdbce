/*
 * Edits the Java invocation part of the project: main class, VM parameters, program arguments, VM
 * passthrough flag and the class path entry list. loadSettings fills the fields from the execution
 * config. It also registers listeners that refresh the list when the config's class path elements
 * change, and switch its live-update mode when the output type changes. saveSettings writes the
 * trimmed texts and the list items back. createClassPath turns the list into a ClassPathModel with
 * resolved paths, which chooseMainClass hands to a cached chooser dialog. The protected
 * constructor lets subclasses skip initialize.
 */
package com.melmedor.wizard.pages;

import com.common.ui.chooser.ClassChoice;
import com.shared.core.classpath.ArchiveEntry;
import com.shared.core.classpath.ClassPathModel;
import com.shared.core.classpath.DirectoryEntry;
import com.A.A.B.undo.UndoTextField;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.dialog.FileDialogs;
import com.melmedor.dialog.VariableFieldWrapper;
import com.melmedor.ui.classpath.ClassPathEntryList;
import com.melmedor.ui.classpath.MainClassChooser;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;
import com.melmedor.MessageDialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JavaConfigPage extends WizardPage implements ListSelectionListener {
	private static final String className = JavaConfigPage.class.getName();
	private static final String PAGE_ID = "melmedor.wizard.java";
	private static final String dialogKeyPrefix = "melmedor.wizard.dialogs.";

	private JTextField mainClassField;
	private JButton browseMainClassButton;
	private MainClassChooser mainClassChooser;
	private JTextField vmParamsField;
	private JTextField argumentsField;
	private JCheckBox passthroughCheckBox;

	private ClassPathEntryList classPathPanel;
	private JButton toggleFailButton;

	public JavaConfigPage(WizardContext context) {
		this(context, true);
	}

	/**
	 * With init false, initialize is not called, and a subclass has to call it after setting up
	 * its own state.
	 */
	protected JavaConfigPage(WizardContext context, boolean init) {
		super(context, className);
		if (init)
			initialize();
	}

	public String getPageId() {
		return PAGE_ID;
	}

	public String getDialogKeyPrefix() {
		return dialogKeyPrefix;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == toggleFailButton) {
			toggleFailOnError();
		} else if (source == browseMainClassButton) {
			chooseMainClass();
		} else super.actionPerformed(event);
	}

	public void valueChanged(ListSelectionEvent event) {
		// Events fired while the selection is still being adjusted are skipped. The toggle button
		// is enabled only when some entry is selected, since -1 means no selection.
		if (!event.getValueIsAdjusting())
			toggleFailButton.setEnabled(((JList)event.getSource()).getSelectedIndex() > -1);
	}

	public boolean validateInput() {
		String pageKey = "java";
		// An empty class path fails first. The page is brought up if it is not showing, the list
		// is focused and a warning is shown, so the main class field is not checked.
		if (classPathPanel.getItemCount() == 0) {
			if (!isShowing()) {
				showPage(pageKey);
			}
			classPathPanel.requestListFocus();
			MessageDialogs.showMessage(getWindow(), "Please add at least one class path entry.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return checkField(
			pageKey,
			mainClassField,
			"main class of your application");
	}

	protected String getTitle() {
		return "Configure Java invocation";
	}

	protected void loadSettings() {
		super.loadSettings();
		ProjectConfig project = getProject();
		JavaConfig javaConfig = project.getExecutionConfig();
		mainClassField.setText(javaConfig.getMainClass(false));
		vmParamsField.setText(javaConfig.getVmParameters(false));
		argumentsField.setText(javaConfig.getArguments(false));
		passthroughCheckBox.setSelected(javaConfig.isAllowVMPassthroughParameters());
		final ClassPathConfig classPathConfig = project.getExecutionConfig().getClassPath();
		classPathPanel.setItems(classPathConfig.getEntries());
		ExecutableConfig executableConfig = project.getOutputConfig();
		// Live update is on only while the output type equals 1. The "type" listener below keeps
		// this in sync with later changes.
		classPathPanel.setLiveUpdate(executableConfig.getType() == 1);
		// A new listener is added to the class path config and the output config each time
		// loadSettings runs.
		classPathConfig.addPropertyListener("elements", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				classPathPanel.setItems(classPathConfig.getEntries());
			}
		});
		executableConfig.addPropertyListener("type", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				classPathPanel.setLiveUpdate(((Integer)evt.getNewValue()).intValue() == 1);
			}
		});
	}

	protected void saveSettings() {
		super.saveSettings();
		ProjectConfig project = getProject();
		JavaConfig javaConfig = project.getExecutionConfig();
		javaConfig.setMainClass(mainClassField.getText().trim());
		javaConfig.setVmParameters(vmParamsField.getText().trim());
		javaConfig.setArguments(argumentsField.getText().trim());
		javaConfig.setAllowVMPassthroughParameters(passthroughCheckBox.isSelected());
		// Entries are copied into the config's entry list instead of replacing it.
		classPathPanel.copyItemsTo(project.getExecutionConfig().getClassPath().getEntries());
	}

	protected void createComponents() {
		super.createComponents();

		mainClassField = new UndoTextField();
		browseMainClassButton = FileDialogs.createBrowseButton();
		vmParamsField = new UndoTextField();
		vmParamsField.putClientProperty(VariableFieldWrapper.SHOW_LAUNCHER_VARIABLES, Boolean.TRUE);
		argumentsField = new UndoTextField();

		passthroughCheckBox = new JCheckBox("Allow VM passthrough parameters (e.g. -J-Xmx256m)");
		classPathPanel = new ClassPathEntryList(this);
		toggleFailButton = new JButton("Toggle 'Fail on Error'");
		// The toggle button starts disabled and is enabled through valueChanged once an entry is
		// selected.
		toggleFailButton.setEnabled(false);
	}

	protected void addListeners() {
		super.addListeners();
		browseMainClassButton.addActionListener(this);
		toggleFailButton.addActionListener(this);
		classPathPanel.addSelectionListener(this);
	}

	protected void layoutComponents(GridBagConstraints c) {
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(createGeneralPanel(), c);

		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		// Only the class path panel gets vertical weight, so it takes up the extra height of the
		// page.
		c.weighty = 1;
		add(createClassPathPanel(), c);

		c.gridy++;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		add(createTopicButton("java"), c);

		c.gridy++;
	}

	protected boolean isBackAllowed() {
		return false;
	}

	protected ClassPathModel createClassPath() {
		ClassPathModel result = new ClassPathModel();
		// Entries of any other type are skipped. The list order is kept in the model.
		for (Object entryObject : classPathPanel.getItems()) {

			if (entryObject instanceof ClassPathConfig.ClassPathArchive) {
				addFileEntry((ClassPathConfig.ClassPathArchive)entryObject, result);
			} else if (entryObject instanceof ClassPathConfig.ClassPathDirectory) {
				addClassDirEntry((ClassPathConfig.ClassPathDirectory)entryObject, result);
			} else if (entryObject instanceof ClassPathConfig.ClassPathScanDirectory) {
				addJarsFromDirectory((ClassPathConfig.ClassPathScanDirectory)entryObject, result);
			}
		}
		return result;
	}

	protected void addFileEntry(ClassPathConfig.ClassPathArchive fileEntry, ClassPathModel result) {
		ArchiveEntry entry = new ArchiveEntry();
		entry.setPath(resolvePath(fileEntry.getLocation(false)));
		result.add(entry);
	}

	protected void addClassDirEntry(ClassPathConfig.ClassPathDirectory classDirEntry, ClassPathModel result) {
		DirectoryEntry entry = new DirectoryEntry();
		entry.setPath(resolvePath(classDirEntry.getLocation(false)));
		result.add(entry);
	}

	protected void addJarsFromDirectory(ClassPathConfig.ClassPathScanDirectory scanDirEntry, ClassPathModel result) {
		// listFiles returns null for a missing or unreadable folder, and then nothing is added.
		File[] files = new File(resolvePath(scanDirEntry.getLocation(false))).listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Only direct children are scanned, with no recursion into subfolders. The name is
			// lowercased, so "Lib.ZIP" and "a.JAR" are added while "readme.txt" is skipped.
			String nameLower = file.getName().toLowerCase();
			if (file.isDirectory())
				continue;

			if (!nameLower.endsWith(".jar") && !nameLower.endsWith(".zip"))
				continue;

			ArchiveEntry entry = new ArchiveEntry();
			entry.setPath(file.getPath());
			result.add(entry);
		}
	}

	/**
	 * Relative paths are resolved against the base dir first. If that is still relative, and the
	 * project has a file, they are resolved against that file's folder. Example: "lib/a.jar" with
	 * base dir "build" and project file "/p/x.melmedor" gives "/p/build/lib/a.jar". In an unsaved
	 * project the path can stay relative.
	 */
	private String resolvePath(String path) {
		File absFile = new File(path);
		if (!absFile.isAbsolute()) {
			absFile = new File(getProject().getRootConfig().getRootDirectory(), path);
		}
		if (!absFile.isAbsolute() && !getProject().isUnsaved()) {
			File parentFile = new File(getProject().getFilePath()).getParentFile();
			absFile = new File(parentFile, absFile.getPath());
		}
		return absFile.getPath();
	}

	private JPanel createGeneralPanel() {
		JPanel panel = createTitledPanel("General", new GridBagLayout());

		Insets insets = createInsets();
		// Only the first line keeps the top inset and only the bottom line keeps the bottom inset,
		// so the rows in between sit close together.
		Insets firstLine = new Insets(insets.top, insets.left, 0, insets.right);
		Insets bottom = new Insets(0, insets.left, insets.bottom, insets.right);
		Insets middle = new Insets(0, insets.left, 0, insets.right);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = firstLine;

		c.gridy = 0;
		JLabel label = new JLabel("Main class:");
		panel.add(label, c);

		c.insets = middle;
		c.gridy = 1;
		label = new JLabel("VM Parameters:");
		panel.add(label, c);

		c.gridy = 3;
		label = new JLabel("Arguments:");
		panel.add(label, c);

		c.gridx = 1;
		c.insets = firstLine;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		panel.add(FileDialogs.wrapWithButton(getWizard().wrapField(mainClassField), browseMainClassButton), c);

		c.insets = middle;

		c.gridy = 1;
		panel.add(getWizard().wrapField(vmParamsField), c);

		// Row 2 puts the quoting hint under the VM parameters field and leaves column 0 empty.
		c.gridy = 2;
		// The hint text includes the variable name from getExeDirVariable, so a subclass that
		// overrides it also changes this hint.
		label = new JLabel("(please quote parameters like \"-Dappdir=${" + getExeDirVariable() + "}\")");
		panel.add(label, c);

		c.gridy = 3;
		panel.add(getWizard().wrapField(argumentsField), c);

		c.gridy = 4;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets = bottom;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		panel.add(passthroughCheckBox, c);

		return panel;
	}

	protected String getExeDirVariable() {
		return "MELMEDOR_EXEDIR";
	}

	private JPanel createClassPathPanel() {
		JPanel panel = createTitledPanel("Class Path", new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = createInsets();
		// The bottom inset of the list and the top inset of the button are both removed, so the
		// button sits directly under the list.
		c.insets.bottom = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		panel.add(classPathPanel, c);

		c.gridy++;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = createInsets();
		c.insets.top = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add(toggleFailButton, c);
		return panel;
	}

	private void toggleFailOnError() {
		classPathPanel.toggleSelectedEntries();
	}

	private void chooseMainClass() {
		ClassPathModel classPath = createClassPath();
		// If the resolved class path has no items, the user is warned and the list is focused
		// before any dialog opens.
		if (classPath.getItems().size() == 0) {
			MessageDialogs.showMessage(getWindow(), "Please configure your classpath first.", JOptionPane.WARNING_MESSAGE);
			classPathPanel.requestListFocus();
			return;
		}

		// A cached chooser that belongs to a different window is disposed, and a new one is
		// created for the current window.
		if (mainClassChooser != null && mainClassChooser.getOwner() != getWindow()) {
			mainClassChooser.dispose();
			mainClassChooser = null;
		}

		if (mainClassChooser == null) {
			mainClassChooser = MainClassChooser.create(getWindow(), getDialogKeyPrefix());
		}

		ClassChoice classChoice = mainClassChooser.chooseMainClass(classPath);
		// A cancelled choice (null) leaves the main class field unchanged.
		if (classChoice != null)
			mainClassField.setText(classChoice.getClassName());
	}
}
