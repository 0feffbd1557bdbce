/*
 * Lets an icon write itself as HTML in MenuHtml.printLabel.
 */
package com.app.menu;

import java.io.File;
import java.io.PrintWriter;

public interface HtmlWritable
{
	void writeHtml(PrintWriter writer, File imagesDir);
}
