/*
 * Wizard page that chooses between two project types, regular and "JAR in EXE", stored as the
 * integers 1 and 2 in the shared ExecutableConfig. The two radio buttons share a ButtonGroup so at
 * most one is selected; loadSettings and saveSettings map between that selection and the integer.
 * Before the page can be left with "JAR in EXE" chosen, validateInput strips directory entries
 * from the project's class path after asking the user once. The long explanatory labels are laid
 * out again whenever the page is resized.
 */
package com.melmedor.wizard.pages;

import com.ui.widgets.FieldLabel;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ProjectTypePage extends WizardPage {
    private static final String CLASS_NAME = ProjectTypePage.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.projectType";
    private static final String introText = "Please choose the type of operation you want to perform with " + MelmeDorApplication.appName + ". ";
    private static final String regularModeText = "In regular mode, " + MelmeDorApplication.appName + " does not include Java classes into the executable. It " +
            "uses the specified JAR files and directories that have to be distributed along with it. " +
            "This mode is suitable for all Java applications.";
    private static final String jarInExeModeText = "In \"JAR in EXE\" mode, " + MelmeDorApplication.appName + " compiles JAR files into the executable. In " +
            "this way you can distribute a Java application as a single EXE. You cannot include directories or " +
            "files other than JAR files.";

    private FieldLabel introLabel;
    private FieldLabel regularModeLabel;
    private FieldLabel jarInExeModeLabel;

    private JRadioButton regularModeButton;
    private JRadioButton jarInExeModeButton;

    private ButtonGroup modeGroup;

    public ProjectTypePage(WizardContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Choose project type";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        // type 1 is regular mode, type 2 is "JAR in EXE" mode
        int type = getWizard().getExecutableConfig().getType();
        regularModeButton.setSelected(type == 1);
        jarInExeModeButton.setSelected(type == 2);
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        ExecutableConfig config = getWizard().getExecutableConfig();
        // If neither button is selected, the stored type is left unchanged.
        if (regularModeButton.isSelected()) config.setType(1);
        else if (jarInExeModeButton.isSelected()) config.setType(2);
    }

    @Override
    public boolean validateInput() {
        // Only "JAR in EXE" needs checking; regular mode always passes.
        if (jarInExeModeButton.isSelected()) {
            ClassPathConfig cpConfig = getWizard().getProjectConfig().getExecutionConfig().getClassPath();
            Iterator i = cpConfig.getEntries().iterator();
            Object entry;
            boolean dirRemoved = false;
            // The loop walks the live class path list and deletes plain and scanned directory
            // entries through the iterator, which allows removal during iteration without a
            // ConcurrentModificationException.
            while (i.hasNext()) {
                entry = i.next();
                if (entry instanceof ClassPathConfig.ClassPathDirectory || entry instanceof ClassPathConfig.ClassPathScanDirectory) {
                    // The question is asked once, at the first directory found and before anything
                    // is removed. Answering No or closing the dialog (any result but 0) blocks
                    // leaving the page and leaves the class path untouched. After Yes, later
                    // directories are removed without asking.
                    if (!dirRemoved) {
                        int result = MessageDialogs.showOptionDialog(getWindow(),
                                "You have directories in your class path. The \"JAR in EXE\"\n" +
                                        "mode does not support directories in the class path. \n" +
                                        "Do you want to remove these directories now?",
                                new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
                        if (result != 0)
                            return false;
                        dirRemoved = true;
                    }
                    i.remove();
                }
            }

            // Listeners are notified once after all removals, and only if something was actually
            // removed.
            if (dirRemoved)
                cpConfig.fireElementsChanged();
        }
        return true;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        introLabel = new FieldLabel();
        introLabel.setText(introText);

        regularModeLabel = new FieldLabel();
        regularModeLabel.setText(regularModeText);

        jarInExeModeLabel = new FieldLabel();
        jarInExeModeLabel.setText(jarInExeModeText);

        // Radio buttons
        regularModeButton = new JRadioButton("Regular mode");
        jarInExeModeButton = new JRadioButton("\"JAR in EXE\" mode");

        modeGroup = new ButtonGroup();
        modeGroup.add(regularModeButton);
        modeGroup.add(jarInExeModeButton);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // On resize, the three text labels are invalidated and the page is revalidated, so their
        // text is laid out again at the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                introLabel.invalidate();
                regularModeLabel.invalidate();
                jarInExeModeLabel.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        // One Insets object is reused and changed in place; each += is undone by a matching -=
        // after the add, so only the component in between gets the extra indent or top gap.
        c.insets = new Insets(3, 0, 10, 10);
        add(introLabel, c);
        c.gridy++;

        // Traced: the intro gets bottom 10 and later rows bottom 3, the two description labels are
        // shifted left by indent, and only the "JAR in EXE" button gets top 13 to separate the two
        // options.
        c.insets.bottom = 3;
        add(regularModeButton, c);
        c.gridy++;

        c.insets.left += indent;
        add(regularModeLabel, c);
        c.insets.left -= indent;
        c.gridy++;

        c.insets.top += 10;
        add(jarInExeModeButton, c);
        c.insets.top -= 10;
        c.gridy++;

        c.insets.left += indent;
        add(jarInExeModeLabel, c);
        c.insets.left -= indent;
        c.gridy++;
    }
}
