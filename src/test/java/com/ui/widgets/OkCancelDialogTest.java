package com.ui.widgets;

import static org.junit.Assert.assertSame;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class OkCancelDialogTest {

    /**
     * initDialog prepares the fields before the form that shows them is filled in.
     */
    @Test
    public void formShowsThePreparedFields() throws Exception {
        final JTextField[] shown = new JTextField[1];
        final OkCancelDialog[] dialog = new OkCancelDialog[1];
        SwingTestSupport.onEdt(() -> {
            // If initDialog filled the form before prepareFields, name would still be null here
            // and the check below would fail.
            dialog[0] = new OkCancelDialog() {
                JTextField name;
                protected JButton createExtraButton() { return null; }
                protected void prepareFields() { name = new JTextField("name"); }
                protected String dialogTitle() { return "Fields"; }
                protected void populateForm(JPanel form, GridBagConstraints gc) {
                    form.add(name, gc);
                    shown[0] = name;
                }
                protected int getDefaultWidth() { return 300; }
                protected int getDefaultHeight() { return 200; }
            };
            // The dialog is built but never shown.
            dialog[0].initDialog();
        });
        try {
            // find gives the first text field in depth-first order, so the form's field must be
            // the only one or the first.
            assertSame(shown[0], SwingTestSupport.find(dialog[0].getContentPane(), JTextField.class));
        } finally {
            // Disposed in finally, so a failed check leaves no window behind.
            SwingTestSupport.onEdt(() -> dialog[0].dispose());
        }
    }
}
