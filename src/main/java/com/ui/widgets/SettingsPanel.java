/*
 * Provides the abstract base for a settings page with 7-pixel padding, tied to an EditorConfig
 * owner that can show the page and be marked as needing refresh. The lifecycle hooks are empty.
 * The change helpers call markDirty only when the old and new values differ.
 */
package com.ui.widgets;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class SettingsPanel extends JPanel {
    private EditorConfig owner;
    private static final Border PADDING_BORDER = new EmptyBorder(7, 7, 7, 7);

    public SettingsPanel(EditorConfig owner) {
        this.owner = owner;
        setBorder(PADDING_BORDER);
    }

    public void showInOwner() {
        owner.showPage(this);
    }

    public void refreshLayout() {
        revalidate();
    }

    public void onShow() {
    }

    /**
     * Check for valid data in this panel.
     *
     * @return is the data in this panel valid?
     */
    public abstract boolean isDataValid();

    public void onHide() {
    }

    public EditorConfig getOwner() {
        return owner;
    }

    /**
     * Returns the same owner, typed as BaseDialog2.
     */
    protected BaseDialog2 getParentForm() {
        return owner;
    }

    protected void onInit() {
    }

    public void onEnter() {
    }


    public void onExit() {
    }

    public void onIntChanged(int oldValue, int newValue) {
        if (oldValue != newValue) {
            markDirty();
        }
    }

    /**
     * oldValue must be non-null because equals is called on it.
     */
    public void onValueChanged(Object oldValue, Object newValue) {
        if (!oldValue.equals(newValue)) {
            markDirty();
        }
    }

    /**
     * Enum constants are compared by identity.
     */
    public void onEnumChanged(Enum oldValue, Enum newValue) {
        if (oldValue != newValue) {
            markDirty();
        }
    }

    public void onFlagChanged(boolean oldValue, boolean newValue) {
        if (oldValue != newValue) {
            markDirty();
        }
    }

    /**
     * Marks the owning dialog as changed.
     */
    public void markDirty() {
        // With a null owner, changes are ignored.
        if (owner != null) {
            owner.setNeedsRefresh(true);
        }
    }
}
