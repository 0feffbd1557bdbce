package com.melmedor.config;

import com.app.license.LicensedProduct;

/**
 * The application settings the build reads.
 */
public interface ConfigStore {
    /**
     * AppContext implements this, so the build needs only the licence, not the whole settings
     * file.
     */
    LicensedProduct getLicense();
}
