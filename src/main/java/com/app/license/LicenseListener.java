/*
 * Callback for license changes, called in registration order by LicensedProduct.notifyListeners.
 */
package com.app.license;

public interface LicenseListener
{
	public void onLicenseChanged(LicenseEvent event);
}
