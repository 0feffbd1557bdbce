/*
 * Wizard page choosing the preferred JVM, stored in the project's execution config as an empty
 * string (default), "client" or "server". loadSettings maps the stored string onto three radio
 * buttons in one group, and saveSettings maps the selected button back to the same strings.
 */
package com.melmedor.wizard.pages;

import com.melmedor.config.JavaConfig;
import com.melmedor.wizard.WizardContext;
import com.melmedor.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class JvmTypePage extends WizardPage {
    private static final String CLASS_NAME = JvmTypePage.class.getName();

    private static final String PAGE_ID = "melmedor.wizard.jvmType";

    /**
     * These strings are both compared against and written to the execution config, so they must
     * match the stored values exactly.
     */
    private static final String CLIENT_VM_TYPE = "client";
    private static final String SERVER_VM_TYPE = "server";

    private JRadioButton defaultVmButton;
    private JRadioButton clientVmButton;
    private JRadioButton serverVmButton;
    private ButtonGroup vmButtonGroup;

    public JvmTypePage(WizardContext context) {
        super(context, CLASS_NAME);
        initialize();
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    protected String getTitle() {
        return "Choose the preferred VM";
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        String preferredVm = getProject().getExecutionConfig().getPreferredVM();
        // Each button is set from its own test. An empty string selects Default and the two names
        // select their buttons; a stored value matching none of the three only triggers deselect
        // calls.
        defaultVmButton.setSelected(preferredVm.length() == 0);
        clientVmButton.setSelected(preferredVm.equals(CLIENT_VM_TYPE));
        serverVmButton.setSelected(preferredVm.equals(SERVER_VM_TYPE));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        JavaConfig javaConfig = getProject().getExecutionConfig();
        // If no button is selected, nothing is written and the stored value stays unchanged.
        if (clientVmButton.isSelected()) {
            javaConfig.setPreferredVM(CLIENT_VM_TYPE);
        } else if (serverVmButton.isSelected()) {
            javaConfig.setPreferredVM(SERVER_VM_TYPE);
        } else if (defaultVmButton.isSelected()) {
            javaConfig.setPreferredVM("");
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        defaultVmButton = new JRadioButton("Default VM");
        clientVmButton = new JRadioButton("Client hotspot VM");
        serverVmButton = new JRadioButton("Server hotspot VM");
        vmButtonGroup = new ButtonGroup();
        vmButtonGroup.add(defaultVmButton);
        vmButtonGroup.add(clientVmButton);
        vmButtonGroup.add(serverVmButton);
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // A fresh Insets object is created here, so changing its fields below affects only this
        // page's constraints.
        gbc.insets = new Insets(3, 0, 10, 10);
        addDescription("Please choose the preferred JVM for launching the application. This is not an absolute guarantee that the selected JVM will actually be used and it does not cause an error if the JVM is not available.", gbc);
        // The radios get a smaller bottom gap than the description and are indented 10 pixels
        // further, so they sit as a group under it.
        gbc.insets.bottom = 3;
        gbc.insets.left += 10;
        add(defaultVmButton, gbc);
        gbc.gridy++;
        add(clientVmButton, gbc);
        gbc.gridy++;
        add(serverVmButton, gbc);
        gbc.gridy++;
    }
}
