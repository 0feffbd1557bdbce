/*
 * Event whose source is the product notifying its license listeners.
 */
package com.app.license;

import java.util.EventObject;

public class LicenseEvent extends EventObject
{
	public LicenseEvent(Object source)
	{
		super(source);
	}
}
