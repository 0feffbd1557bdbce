package com.app.ui.chooser;

import com.app.common.NativeUiBridge;
import com.app.platform.TextUtils;
import com.ui.widgets.BaseDialog;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.ui.widgets.YesNo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Base implementation of a dialog used to choose an existing named item or to
 * enter an item name. It can operate in three modes - show: displays the item
 * list for management purposes, open: enables item selection, save: enables
 * item selection or entering of a new name. Descendants provide the item icon
 * and the singular and plural names of the item type.
 * 
 * @see RenamableItem
 * @see SelectionPanel
 * @see DialogMode
 */
public abstract class ItemChooserDialog<T extends RenamableItem> extends BaseDialog {
    private ChooserPanel<T> panel;
    private boolean changed;
    private DialogMode mode = DialogMode.OPEN;

    private static final int DEFAULT_WIDTH = 400;
    private static final int DEFAULT_HEIGHT = 400;

    /**
     * Creates a new dialog component.
     * 
     * @param owner the owner framework dialog
     */
    public ItemChooserDialog(BaseDialog2 owner) {
        super(owner);
        buildDialog();
    }

    public ItemChooserDialog(BaseFrame owner) {
        super(owner);
        buildDialog();
    }

    /**
     * @param plural if true then plural name, otherwise singular
     * @return name of the manage item type for displaying and caption building
     */
    protected abstract String getItemTypeName(boolean plural);

    /**
     * @return icon to display next to the managed items
     */
    protected abstract Icon getItemIcon();

    /**
     * Shows the dialog. The previous state (if any) is wiped off.
     */
    public ChooserResult<T> showDialog(DialogMode m, List<T> data) {
        configure(m, data);
        setVisible(true);
        return buildResult();
    }

    /**
     * @return the result object - the selected item, the entered name and all
     *         items
     */
    private ChooserResult<T> buildResult() {
        // A cancelled or closed dialog returns only the possibly edited items with no name or item,
        // so the result tests as empty. A confirmed dialog returns the selection, or the item
        // matching the typed name.
        if (isCanceled()) {
            // only the items, which may have been edited
            return new ChooserResult<T>(null, null, panel.getItems());
        }
        T it = panel.getSelectedItem();
        String name = panel.getNameText();
        // In save mode the list selection is cleared when the name field gains focus, so the typed
        // name is used to find an existing item.
        if (it == null) {
            it = panel.findByName(name);
        }
        return new ChooserResult<T>(name, it, panel.getItems());
    }

    /**
     * Resets the state and prepares the components for the given mode.
     */
    private void configure(DialogMode m, List<T> data) {
        // Each call resets mode, change flag and items, so nothing from an earlier showing carries
        // over.
        mode = m;
        changed = false;
        panel.setItems(data);

        // The visibility of the name field depends on the mode, so it must be updated after the
        // mode is set.
        panel.updateFieldVisibility();

        String verb = modeLabel(m);
        // Show mode uses the plural type name, and the other modes build the title from the button
        // label, for example "Open" and a singular type name.
        if (mode == DialogMode.SHOW) {
            setTitle("Manage Existing " + TextUtils.titleCase(getItemTypeName(true)));
        } else {
            setTitle(TextUtils.titleCase(verb + " " + getItemTypeName(false)));
        }
        getOkButton().setText(verb);
        updateOkButton();
    }

    public DialogMode getMode() {
        return mode;
    }

    protected String getHeaderText() {
        return "";
    }

    @Override
    protected int getContentWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getContentHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // The chooser panel is created here, not in the constructor, because the base dialog
        // builds buttons before content and createContent needs the panel.
        panel = createChooserPanel();
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent ev) {
                // Focus is moved only once the window is shown, because a request on a hidden
                // component has no effect.
                panel.focusForMode();
            }
        });
    }

    protected ChooserPanel<T> createChooserPanel() {
        return new ChooserPanel<T>(this);
    }

    @Override
    protected JComponent createContent() {
        // we use less margins from selection panel - 3px
        JPanel content = new JPanel(new MigLayout("insets 3", "[fill, grow]", "[fill, grow]"));
        content.add(panel);
        return content;
    }

    protected String modeLabel(DialogMode mode) {
        return mode.toString();
    }

    @Override
    protected void confirm() {
        String typeName = getItemTypeName(false);
        // Only save mode prompts, and only when the trimmed name equals an existing item name
        // exactly. Answering no leaves the dialog open.
        if (mode == DialogMode.SAVE && panel.isNameTaken()) {
            // show overwrite prompt
            String caption = TextUtils.capitalize(TextUtils.articleFor(typeName));
            String title = caption + " " + typeName + " with the selected name already exists. Do you want to overwrite it?";
            YesNo answer = NativeUiBridge.getInstance().askChoice(this, title, YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
            if (answer == YesNo.NO) {
                return;
            }
        }
        super.confirm();
    }

    protected void updateOkButton() {
        boolean on;
        // Open needs exactly one selected item, save needs a non-blank trimmed name, and show is
        // always enabled.
        switch (mode) {
        case OPEN:
            on = panel.getSelectedItem() != null;
            break;
        case SAVE:
            on = panel.getNameText().length() > 0;
            break;
        case SHOW:
            on = true;
            break;
        default:
            on = false;
            break;
        }
        getOkButton().setEnabled(on);
    }

    public void markChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
