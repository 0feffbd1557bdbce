/*
 * The product's license dialog sets the licensing help topic before it is shown and uses
 * SupportLicenseDialog as the key entry panel. When the dialog is accepted, it refreshes the
 * application's license.
 */
package com.melmedor.license;

import com.app.license.LicenseDialogPanel;
import com.app.license.LicenseEntryPanel;
import com.melmedor.MessageDialogs;
import com.melmedor.config.AppContext;

/** License dialog of this product.
 */
public class LicenseDialog extends LicenseDialogPanel {
    private static final String LICENSING_KEY = "melmedor.licensing";

    @Override
    protected void beforeShow() {
        MessageDialogs.setHelpTopic(getRootPane(), LICENSING_KEY);
    }

    @Override
    protected LicenseEntryPanel createInputPanel() {
        // The dialog itself is passed as the parent component of the entry panel, whose message
        // dialogs use it as their parent.
        return new SupportLicenseDialog(this);
    }

    @Override
    protected String getProductName() {
        // The product name reported here is the same key used as the help topic.
        return LICENSING_KEY;
    }

    // failures while refreshing the license are ignored
    @Override
    protected void onAccept() {
        try {
            AppContext.getInstance().refreshLicense();
        } catch (Exception e) {
        }
    }
}
