/*
 * Dialog for choosing an application's main class from a class source, built on the shared
 * ClassChooser. Each instance keeps one ClassListModel, which every chooseMainClass call passes to
 * chooseClass. Both constructors set the key prefix to the caller's prefix plus "mainClass" and
 * then call refreshList. An empty selection is not allowed, and validateSelection refuses to
 * confirm while the list is empty, showing a warning instead.
 */
package com.melmedor.ui.classpath;

import com.common.ui.chooser.ClassChoice;
import com.common.ui.chooser.ClassChooser;
import com.common.ui.chooser.ClassListModel;
import com.common.ui.chooser.ClassSource;
import com.ui.widgets.BaseDialog2;
import com.ui.widgets.BaseFrame;
import com.melmedor.MessageDialogs;

import java.awt.Window;

import javax.swing.JOptionPane;

public class MainClassChooser extends ClassChooser {
    private static final String MAIN_CLASS_PROPERTY = "mainClass";

    private ClassListModel classList;
    private String keyPrefix;

    public MainClassChooser(BaseFrame owner, String keyPrefix) {
        super(owner);
        classList = new ClassListModel();
        setKeyPrefix(keyPrefix);
    }

    public MainClassChooser(BaseDialog2 owner, String keyPrefix) {
        super(owner);
        classList = new ClassListModel();
        setKeyPrefix(keyPrefix);
    }

    /**
     * Any window that is not a BaseFrame is cast to BaseDialog2, so any other window type fails
     * with a ClassCastException.
     */
    public static MainClassChooser create(Window owner, String keyPrefix) {
        if (owner instanceof BaseFrame)
            return new MainClassChooser((BaseFrame) owner, keyPrefix);
        else
            return new MainClassChooser((BaseDialog2) owner, keyPrefix);
    }

    @Override
    protected boolean allowsNoSelection() {
        return false;
    }

    @Override
    protected String getKeyPrefix() {
        return keyPrefix;
    }

    public ClassChoice chooseMainClass(ClassSource classSource) {
        return chooseClass(classSource, classList, "Select Main Class", "Public Classes with a Main Method:", true);
    }

    @Override
    protected boolean validateSelection() {
        // The check is on the list size, not on a chosen item: with zero classes found, the user
        // is warned and confirming is refused.
        if (getListModel().getSize() == 0) {
            MessageDialogs.showMessage(getParentWindow(), "No public main class could be found in your classpath.", JOptionPane.WARNING_MESSAGE);
            return false;
        } else
            return true;
    }

    /**
     * For example, a prefix of "app." gives the key "app.mainClass"; refreshList runs only after
     * the key is stored.
     */
    private void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix + MAIN_CLASS_PROPERTY;
        refreshList();
    }
}
