package com.ui.widgets;

import com.app.common.NativeUiBridge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class BaseDialog extends BaseDialog2 implements ActionListener {
    private JButton helpButton;
    private JButton okButton;
    private JButton cancelButton;
    private boolean canceled;
    private boolean activated;
    private JComponent contentComponent;
    private boolean packed;

    public BaseDialog(BaseDialog2 parent) {
        super(parent);
    }

    public BaseDialog(BaseFrame parent) {
        super(parent);
    }
    protected abstract String getResourceKey();

    protected abstract String getDialogTitle();
    protected abstract JComponent createContent();


    /**
     * Order matters. Buttons must exist before the layout adds them and before listeners and keys
     * are attached to them.
     */
    protected void buildDialog() {
        createButtons();
        buildLayout();
        registerListeners();
        setupKeyboard();
    }

    public JComponent getContentComponent() {
        return contentComponent;
    }

    /**
     * @return Was the dialog closed by cancelling?
     */
    public boolean isCanceled() {
        return canceled;
    }

    protected void resetPacked() {
        packed = false;
    }

    /**
     * Handle clicks on the OK and cancel buttons.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == cancelButton) {
            cancel();
        } else if (source == okButton) {
            confirm();
        }
    }

    /**
     * Sets visibility of this dialog; packs it the first time it is made visible.
     */
    public void setVisible(boolean visible) {
        // Packs only on the first show, or after resetPacked. Bounds are reset to
        // getCenteredBounds on every show, after onOpen has set up the content.
        if (visible) {
            onOpen();
            if (!packed) {
                pack();
                packed = true;
            }
            setBounds(getCenteredBounds());
        }
        super.setVisible(visible);
    }

    /**
     * Create buttons for use in this dialog.
     */
    protected void createButtons() {

        String key = getResourceKey();
        if (key != null) {
            helpButton = NativeUiBridge.getInstance().createHelpButton(key);
            helpButton.putClientProperty(ButtonUtil.EQUALIZE_PROPERTY, Boolean.FALSE);
        }
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    protected JButton getOkButton() {
        return okButton;
    }

    protected JButton getCancelButton() {
        return cancelButton;
    }

    protected JButton getHelpButton() {
        return helpButton;
    }

    /**
     * We use a MigLayout for the dialog layout, which contains the panel returned by {@link
     * #createContent()} and the button panel.
     */
    protected void buildLayout() {
        contentComponent = createContent();

        onContentCreated(contentComponent);

        JPanel contentPanel = new JPanel(new MigLayout("", "[grow]", "[grow][]"));
        contentPanel.add(contentComponent, "grow, wrap");
        contentPanel.add(createButtonPanel(), "gaptop 3, growx");
        setContentPanel(contentPanel);
        pack();
        setBounds(getCenteredBounds());
        setTitle(getDialogTitle());
        // Closing goes through windowClosing and onWindowClosing, which cancels by default, so
        // canceled is set.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setModal(true);
        getRootPane().setDefaultButton(okButton);
        String key = getResourceKey();
        if (key != null) {
            NativeUiBridge.getInstance().bindHelpKey(getRootPane(), key);
        }
    }

    /**
     * Override this for optional processing after the content component has been created.
     */
    protected void onContentCreated(JComponent contentComponent) {
    }

    protected void registerListeners() {
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onWindowClosing();
            }

            public void windowActivated(WindowEvent event) {
                // onFirstActivate runs only once for each dialog instance.
                if (!activated) {
                    activated = true;
                    onFirstActivate();
                }
            }
        });
    }

    protected void onWindowClosing() {
        cancel();
    }

    protected void onOpen() {
    }

    protected void onFirstActivate() {
    }

    /**
     * Binds the escape key to the cancel button.
     */
    protected void setupKeyboard() {
        // Escape triggers the cancel button.
        KeyBindings.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                            cancelButton, (JComponent) getContentPane(), this, KeyEvent.VK_ESCAPE,
                            0);
    }

    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, hidemode 3", "[grow]", "[nogrid]"));
        if (helpButton != null) {
            // The "!" fixes the help button's height, and buttonEqualize was turned off for it in
            // createButtons.
            panel.add(helpButton, "tag left, h " + LafUtils.buttonHeight + "!");
        }
        addExtraButtons(panel);
        panel.add(okButton, "tag ok");
        panel.add(cancelButton, "tag cancel");
        return panel;
    }

    /**
     * Override to add extra buttons to the button panel.
     */
    protected void addExtraButtons(JPanel panel) {
    }

    /**
     * Close the dialog with cancel.
     */
    protected void cancel() {
        // The flag is set before hiding, so a modal caller sees the result once setVisible
        // returns.
        canceled = true;
        setVisible(false);
    }

    /**
     * Called from the OK button to close the dialog.
     */
    protected void confirm() {
        // Resets canceled, so a dialog shown again reports the latest outcome.
        canceled = false;
        setVisible(false);
    }

}
