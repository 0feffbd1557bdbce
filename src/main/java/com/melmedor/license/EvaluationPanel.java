/*
 * Supplies the license panel, in its horizontal layout, with this product's parts: a LicenseDialog
 * for changing the license, the license held by AppContext, the version string and the product
 * website as the info link.
 */
package com.melmedor.license;

import com.app.license.LicenseDialogPanel;
import com.app.license.LicensedProduct;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.AppContext;

import java.net.URL;

import javax.swing.JComponent;

public class EvaluationPanel extends LicensePanel {

    public EvaluationPanel(JComponent ancestorComponent) {
        super(ancestorComponent, false);
    }

    @Override
    protected LicenseDialogPanel createDialog() {
        return new LicenseDialog();
    }

    @Override
    protected String getVersion() {
        return "4.0.3";
    }

    @Override
    protected LicensedProduct getLicense() {
        return AppContext.getInstance().getLicense();
    }

    @Override
    protected URL getInfoUrl() {
        return MelmeDorApplication.WEBSITE_URL;
    }
}
