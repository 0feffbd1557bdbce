/*
 * Base entry panel that turns the licensing library's rejection callbacks into message dialogs
 * naming the product. Subclasses provide the license, the support address and the product id. For
 * an invalid key, the user can open the support web page with the key filled in.
 */
package com.melmedor.license;

import com.app.license.LicenseEntryPanel;
import com.app.license.LicensedProduct;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageDialogs;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** License entry panel that reports rejected license keys to the user.
 */
public abstract class LicenseErrorHandler extends LicenseEntryPanel {
    private String productName;

    public LicenseErrorHandler(Component parent, String productName) {
        super(parent);
        this.productName = productName;
    }

    @Override
    public abstract LicensedProduct getLicense();
    protected abstract String getSupportEmail();
    protected abstract String getProductId();

    @Override
    protected void showBlockedKey() {
        MessageDialogs.showMessage(parent, "The license key you entered has already expired.", 0);
    }

    @Override
    protected void showInvalidKey() {
        int option = MessageDialogs.showOptionDialog(
            parent,
            "The license key you have entered is invalid for this version of " + productName + ".\n" +
                                               "If you believe that this is an error, please\n" +
                                               "send the license key to " + getSupportEmail(),
            new String[] {"Enter new key", "Send mail"},
            0);

        // Option index 1 is the second button, Send mail; any other result, including closing the
        // dialog, does nothing further.
        if (option == 1) {
            try {
                // The description is URL-encoded as ISO-8859-1, a charset every Java runtime must
                // support, so the catch is not reached in practice. The raw key is wrapped in >
                // and < so that leading or trailing spaces stay visible.
                MelmeDorApplication.getInstance().openWebPage(
                    "support",
                    "product=" + getProductId() +
                    "&type=installation" +
                    "&description=" + URLEncoder.encode("Problem with invalid licence key\n" +
                                                        "License Key: >" + getRawLicenseKey() + "<", "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    @Override
    protected void showError(String errorMessage) {
        MessageDialogs.showMessage(parent, errorMessage, 2);
    }
}
