package com.ui.widgets;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * OkCancelDialog is a base class for creating dialogs that have fields for input.
 * This class handles the ok/cancel retrieval of info via simple properties.
 */
public abstract class OkCancelDialog
        extends BaseFrame
        implements ActionListener {

    protected List<FieldLabel> inputFields = new ArrayList<FieldLabel>();

    private JButton extraButton;
    private JButton okButton;
    private JButton cancelButton;
    private boolean cancelled;
    private boolean shownOnce;

    /**
     * Called when dialog is being initialized.
     *
     * @return the special button for this dialog (may be null)
     */
    protected abstract JButton createExtraButton();

    /** Initialize the fields in the dialog. */
    protected abstract void prepareFields();

    /**
     * Supplies the current title of the dialog.
     *
     * @return the title.
     */
    protected abstract String dialogTitle();

    /** Fill in the content panel. */
    protected abstract void populateForm(JPanel form, GridBagConstraints gc);

    /**
     * Builds the dialog and connects its listeners.
     */
    protected void initDialog() {
        // The fields and buttons must exist before the content pane is built and before the
        // listeners and Escape binding refer to them.
        prepareFields();
        createButtons();
        configureFrame();
        addListeners();
        installEscapeBinding();
    }

    /**
     * Return the cancel state.
     *
     * @return <code>true</code>, if the dialog was cancelled or closed.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Handle button clicks.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == cancelButton) {
            cancel();
        } else if (src == okButton) {
            confirm();
        }
    }

    /**
     * Override this to get a callback when the dialog becomes visible for
     * the first time.
     */
    protected void onFirstShow() { }

    /**
     * Creates the bottom row of buttons.
     */
    protected void createButtons() {
        extraButton = this.createExtraButton();

        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    /**
     * Sets up the frame
     */
    protected void configureFrame() {
        this.setContentPane(buildContentPane());
        this.pack();
        // The bounds are computed after pack, so the preferred size is known when they are
        // computed.
        this.setBounds(computeBounds(true));
        this.setTitle(this.dialogTitle());

        // This prevents the close button from automatically closing the dialog.
        // We handle that situation within the code.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Pressing Enter in a field triggers OK.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Connects all the event listeners.
     */
    protected void addListeners() {
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }

            public void windowActivated(WindowEvent e) {
                // The shownOnce flag ensures onFirstShow runs only at the first activation, not
                // every time the window gains focus.
                if (!shownOnce) {
                    shownOnce = true;
                    onFirstShow();
                }
            }
        });

        this.addComponentListener(new ComponentAdapter() {
        	public void componentResized(ComponentEvent event) {
        		// The field labels are invalidated so they can lay out their text again for the
        		// new width.
        		for (FieldLabel field : inputFields) {
        			field.invalidate();
        		}
        		OkCancelDialog.this.validate();
        	}
        });
    }

    /** Install a binding so that the Escape Key triggers the cancel button. */
    protected void installEscapeBinding() {
        JComponent contentPane = (JComponent)getContentPane();
        // Escape works from any focused component inside the content pane and acts like the Cancel
        // button.
        KeyBindings.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cancelButton, contentPane, this,
                            KeyEvent.VK_ESCAPE, 0);
    }

    /**
     * Sets up the main content panel.
     */
    protected JPanel buildContentPane() {
        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(0, 0, 0, 0);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // populateForm advances gc.gridy itself, so the button row goes below whatever rows it
        // added.
        populateForm(content, gc);

        // The extra/ok/cancel buttons
        gc.gridx = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weighty = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(3, 10, 10, 10);
        Component[] comps = new Component[] {
            extraButton != null ? (Component)extraButton : Box.createHorizontalStrut(0),
            Box.createHorizontalGlue(), okButton, cancelButton
        };
        content.add(ButtonUtil.createHorizontalButtonBox(comps, ButtonUtil.ALIGN_NONE), gc);

        return content;
    }

    /** Set the cancel flag to true and hide the dialog. */
    protected void cancel() {
        cancelled = true;
        setVisible(false);
    }

    /** Set the cancel flag to false and hide the dialog. */
    protected void confirm() {
        cancelled = false;
        setVisible(false);
    }

    /** Create a titled panel with the given name. Returns the controls portion of the section. */
    protected JPanel createSection(String sectionName) {
        JPanel controls = new JPanel(new GridBagLayout());
        controls.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(sectionName),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        return controls;
    }

    /** Create a field in the given content panel. */
    protected FieldLabel addField(String fieldName, GridBagConstraints gc, JPanel form) {

        // The caller's fill and weight are restored afterwards, so only gridy changes from the
        // caller's view.
        int oldFill = gc.fill;
        double oldWeightX = gc.weightx;

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;

        FieldLabel label = new FieldLabel();
        label.setText(fieldName);
        form.add(label, gc);
        inputFields.add(label);

        // Each field takes a row; gridy moves on so the next field goes below it.
        gc.gridy++;
        gc.fill = oldFill;
        gc.weightx = oldWeightX;
        return label;
    }
}
