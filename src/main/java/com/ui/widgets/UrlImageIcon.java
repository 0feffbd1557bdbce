/*
 * An image icon loaded from a URL that keeps the URL and a name. writeHtml has MenuHtml cache the
 * image by that name in the output folder, then prints it at the loaded width and height.
 */
package com.ui.widgets;

import com.app.menu.HtmlWritable;
import com.app.menu.MenuHtml;

import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;

import javax.swing.ImageIcon;

public class UrlImageIcon extends ImageIcon implements HtmlWritable
{
    private URL url;
    private String name;

    public UrlImageIcon(URL url, String name)
    {
        super(url);
        this.url = url;
        this.name = name;
    }

    public void writeHtml(PrintWriter writer, File outputFolder)
    {
        MenuHtml.cacheImage(name, outputFolder);
        MenuHtml.printImage(writer, name, getIconWidth(), getIconHeight(), true);
    }

    public URL getUrl()
    {
        return url;
    }

    public String getName()
    {
        return name;
    }

    public ImageIcon loadImageIcon()
    {
        // Builds a separate ImageIcon from the same URL each call.
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
    }
}
