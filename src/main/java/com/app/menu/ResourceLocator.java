/*
 * Supplies MenuHtml with the image subfolder name and the source URLs of images.
 */
package com.app.menu;

import java.net.URL;

public interface ResourceLocator
{
	String getBasePath();
	URL getResource(String name);
}
