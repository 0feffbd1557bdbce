package com.melmedor.license;

import com.app.license.LicenseClient;

/** Abstract license client class for this product.
*/
public abstract class LicenseBase extends LicenseClient {
}
