package com.app.ui.chooser;

import com.ui.widgets.MessageBox;
import com.ui.widgets.SelectionPanel;
import com.ui.widgets.ToolbarIcons;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * A panel with a list of chooser dialog items. It allows renaming of items.
 * The name input part is shown depending on the mode of the dialog, which is
 * notified on value changes.
 * 
 * @see #getDialog()
 * @see #updateFieldVisibility()
 * @see ItemChooserDialog#getMode()
 * @see SelectionPanel
 */
public class ChooserPanel<T extends RenamableItem> extends SelectionPanel<T> {
    private JTextField nameField;
    private JLabel saveAsLabel;

    /**
     * Creates a new panel that will handle the supplied dialog.
     * 
     * @param dlg see {@link #getDialog()}
     */
    public ChooserPanel(ItemChooserDialog dlg) {
        super(dlg);
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new ItemCellRenderer(getDialog());
    }

    @Override
    protected String getEditLabel() {
        return "Rename";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // don't use undo field here
        nameField = new JTextField();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        int[] sel = getSelectedIndices();
        // The name field is filled only for a single selection, so typed text survives when the
        // selection is cleared.
        if (sel.length == 1) {
            nameField.setText(getItemsList().get(sel[0]).getName());
        }
        getDialog().updateOkButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ev) {
                refreshOkState();
            }

            @Override
            public void keyTyped(KeyEvent ev) {
                refreshOkState();
            }
        });

        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // when the name field is activated, clear the list selection
                setSelectedItem(null);
            }
        });
    }

    /**
     * Updates the OK button later on the event thread, after the text field
     * has processed the key event.
     */
    private void refreshOkState() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getDialog().updateOkButton();
            }
        });
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        saveAsLabel = new JLabel("Save as: ");
        add(saveAsLabel, "newline, split 2, gaptop 3, hidemode 2");
        add(nameField, "gaptop 3, hidemode 2, grow");
    }

    @Override
    protected int getSelectionMode() {
        return ListSelectionModel.SINGLE_SELECTION;
    }

    protected boolean isSelectionRequired() {
        return true;
    }

    @Override
    protected String getItemName(boolean plural) {
        return getDialog().getItemTypeName(plural);
    }

    @Override
    protected void activateSelection() {
        getDialog().confirm();
    }

    @Override
    protected boolean hasEditButton() {
        return true;
    }

    @Override
    protected void onEdit() {
        RenamableItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        String s = (String) MessageBox.showInputDialog(getDialog(), "Please enter a name for the selected " + getItemName(false) + ":"
                + "                                           ", "Rename " + getItemName(false), JOptionPane.PLAIN_MESSAGE, ToolbarIcons.EDIT_ICON_32, null,
                item.getName());
        // A null return means the rename was cancelled, and the dialog stays unchanged.
        if (s != null) {
            item.setName(s);
            // The item keeps its position in the list, so only that row is refreshed.
            refreshIndex(getItemsList().indexOf(item));
            onChanged();
        }
    }

    @Override
    public void onChanged() {
        getDialog().markChanged();
    }

    /**
     * @return the dialog passed in the constructor
     */
    protected ItemChooserDialog getDialog() {
        return (ItemChooserDialog) getComponent();
    }

    /**
     * Show name selection part only in relevant modes.
     */
    public void updateFieldVisibility() {
        boolean save = getDialog().getMode() == DialogMode.SAVE;
        nameField.setVisible(save);
        saveAsLabel.setVisible(save);
    }

    public void focusForMode() {
        switch (getDialog().getMode()) {
        case OPEN:
            // Returns the list shown in the panel, not a new one.
            createListComponent().requestFocus();
            break;
        case SAVE:
            nameField.requestFocus();
            break;
        default:
            break;
        }
    }

    public T getSelectedItem() {
        int[] indices = getSelectedIndices();
        // Zero or several selected indices yield null.
        if (indices.length != 1) {
            return null;
        }
        return getItemsList().get(indices[0]);
    }

    public String getNameText() {
        // Leading and trailing spaces are removed, so a name of only spaces counts as empty.
        return nameField.getText().trim();
    }

    public boolean isNameTaken() {
        String text = getNameText();
        for (RenamableItem it : getItemsList()) {
            if (text.equals(it.getName())) {
                return true;
            }
        }
        return false;
    }

    public T findByName(String s) {
        for (RenamableItem it : getItemsList()) {
            if (it.getName().equals(s)) {
                return (T) it;
            }
        }
        return null;
    }
}
