/*
 * Binds the error-reporting entry panel to this product: the product name, the license held by
 * AppContext, the support address and the product id used for the support page. It accepts a blank
 * license and hides the license type selector.
 */
package com.melmedor.license;

import com.app.license.LicensedProduct;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.AppContext;

import java.awt.Component;

/**
 * License entry panel of this product.
 */
public class SupportLicenseDialog extends LicenseErrorHandler {

    public SupportLicenseDialog(Component parent) {
        super(parent, MelmeDorApplication.PRODUCT_NAME);
    }

    @Override
    public LicensedProduct getLicense() {
        return AppContext.getInstance().getLicense();
    }

    @Override
    public String getSupportEmail() {
        return "support@product-vendor.example";
    }

    @Override
    protected String getProductId() {
        return "melmedor";
    }

    @Override
    protected boolean allowsBlankLicense() {
        return true;
    }

    @Override
    protected boolean showsLicenseTypeSelector() {
        return false;
    }
}
