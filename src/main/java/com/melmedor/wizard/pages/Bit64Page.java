/*
 * Wizard page with one checkbox that mirrors the 64-bit flag of the shared ExecutableConfig.
 * loadSettings copies the flag into the checkbox and saveSettings writes the checkbox state back,
 * so the configuration, not the page, keeps the choice between visits. Both methods rely on
 * createComponents having built the checkbox first.
 */
package com.melmedor.wizard.pages;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

public class Bit64Page extends WizardPage {
    private static final String CLASS_NAME = Bit64Page.class.getName();
    private static final String PAGE_ID = "melmedor.wizard.64bit";
    private JCheckBox bit64CheckBox;

    public Bit64Page(WizardContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Select the architecture of the generated executable";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableConfig config = getWizard().getExecutableConfig();
        // Each load overwrites what the checkbox showed, so an unsaved click is lost whenever
        // settings are reloaded.
        bit64CheckBox.setSelected(config.isAmd64());
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        getWizard().getExecutableConfig().setAmd64(bit64CheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        bit64CheckBox = new JCheckBox("Generate 64-bit executable");
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        String description = "If the application should run with a 64-bit JVM, you can choose to generate a 64-bit " +
            "executable.\n\n" +
            "Please note that the launcher will not run with 32-bit JVMs in that case. This means that it will " +
            "not run on a 32-bit Windows at all.\n";
        addDescription(description, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // The checkbox goes on a fresh row, and gridy is advanced again afterwards so whatever is
        // laid out next lands below it.
        c.gridy++;
        add(bit64CheckBox, c);
        c.gridy++;
    }

}
