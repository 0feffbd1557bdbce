/*
 * Defines this product's license for the licensing library: its product code, whether it counts as
 * a subscription, how keys are validated and what happens on disconnect.
 */
package com.melmedor.license;

import com.app.license.LicenseClient;
import com.app.license.LicensedProduct;
import com.melmedor.MelmeDorApplication;

/** License definition for this product.
 */
public class LicenseCheck extends LicensedProduct {
    private static final String productCode = "X";
    private static final int keyLength = 11;

    @Override
    protected String getProductCode() {
        return productCode;
    }

    @Override
    protected Boolean isSubscription() {
        // Counts as a subscription whenever the application does not report a perpetual license.
        return !MelmeDorApplication.getInstance().isPerpetualLicense();
    }

    @Override
    protected int validateKey(String rawKey) {
        // Key checking is delegated to LicenseChecker.checkKey, whose integer result is passed
        // back unchanged.
        return LicenseChecker.checkKey(rawKey);
    }

    @Override
    protected int getClientVersion() {
        return keyLength;
    }

    @Override
    protected LicenseClient.DisconnectListener getFailureHandler() {
        // A new listener is created on each call; on disconnect it hands control to the
        // application's license failure handling.
        return new LicenseClient.DisconnectListener() {
            public void onDisconnect() {
                MelmeDorApplication.getInstance().handleLicenseFailure();
            }
        };
    }
}
