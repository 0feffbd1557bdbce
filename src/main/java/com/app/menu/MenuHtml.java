/*
 * Static helpers that turn menu trees and labels into HTML and place the images that HTML refers
 * to in an output directory. Images go into a subfolder named by the ResourceLocator's base path,
 * and img tags point at basePath/name, so a locator must be set before anything resolves a file or
 * prints an image; the default one throws. A static set of files written in this run lets each
 * copy, render or download happen once per file, while a file left from an earlier run is written
 * again. Text escaping can add word-break tags after path-like punctuation.
 */
package com.app.menu;

import com.app.common.io.StreamUtils;
import com.ui.widgets.UrlImageIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MenuHtml
{
	/**
	 * Client property key on a JLabel holding a String array of tag names that printLabel leaves
	 * unescaped.
	 */
	public static final Object htmlTagsKey = "htmlTags";
	
	private static final String teePlusImage = "menu_tee_plus_18.gif";
	private static final String barImage = "menu_bar_18.gif";
	private static final String cornerImage = "menu_corner_18.gif";
	private static final String cornerMinusImage = "menu_corner_minus_18.gif";
	private static final String cornerPlusImage = "menu_corner_plus_18.gif";
	private static final String transparentPixelImage = "pixel_transparent_1.gif";
	private static final String teeImage = "menu_tee_18.gif";
	private static final String teeMinusImage = "menu_tee_minus_18.gif";
	
	/**
	 * Holds the files claimed during this run; it is shared by all callers and never cleared.
	 */
	private static HashSet<File> generatedFiles = new HashSet<File>();

	/**
	 * Throws UnsupportedOperationException on every call until a real locator is set.
	 */
	private static class UnsupportedLocator implements ResourceLocator {
		public String getBasePath() {
			throw new UnsupportedOperationException();
		}
		public URL getResource(String name) {
			throw new UnsupportedOperationException();
		}
	}
	
	private static ResourceLocator resourceLocator = new UnsupportedLocator();

	public static void setResourceLocator(ResourceLocator locator) {
		resourceLocator = locator;
	}

	private MenuHtml() {
	}

	public static String newlinesToBr(String s)
	{
		// Text without a newline comes back as it is. split drops trailing empty lines, so
		// 'a\nb\n' gives 'a<br/>b'.
		if (s.indexOf('\n') < 0)
			return s;
		StringBuffer result = new StringBuffer();
		String[] lines = s.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				result.append("<br/>");
			result.append(lines[i]);
		}
		return result.toString();
	}
	
	public static String insertWordBreaks(String s) {
		int len = s.length();
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			// A '/' falls through to the word-break case unless it follows '<', so '</b>' stays
			// whole but 'a/b' becomes 'a/<wbr />b'.
			case '/':
				// keep closing tags intact
				if (i > 0 && s.charAt(i - 1) == '<') {
					buf.append(c);
					continue;
				}
			case '$':
			case '\\':
			case '_':
			case '.':
				buf.append(c);
				buf.append("<wbr />");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	public static boolean isCached(String name, File imagesPath)
	{
		File f = resolveFile(imagesPath, name);
		// Only files written during this run count; a file left from an earlier run is not treated
		// as cached.
		return f.exists() && (generatedFiles.contains(f));
	}	

	/**
	 * Tries name.png, then name_2.png, name_3.png and so on, and returns the first bare file name
	 * that does not exist yet; it claims nothing.
	 */
	public static String uniqueFileName(String name, File imagesPath)
	{
		int n = 1;
		File f = null;
		do {
			f = resolveFile(imagesPath, name + ((n == 1) ? "" : ("_" + n)) + ".png");
			++n;
		} while (f.exists());
		return f.getName();
	}
	
	public static void cacheImage(String name, File imagesPath)
	{
		File f = resolveFile(imagesPath, name);
		// The file is claimed before the resource lookup, so a missing resource or a failed read
		// still marks it as done for this run.
		if (!claimFile(f))
			return;
		URL url = resourceLocator.getResource(name);
		if (url == null)
			return;
		try {
			BufferedImage image = ImageIO.read(url.openStream());
		    // The image is drawn onto an opaque white RGB canvas, so transparent areas turn white
		    // in the PNG.
		    BufferedImage newBufferedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		    Graphics2D g2d = newBufferedImage.createGraphics();
		    
		    g2d.setColor(Color.WHITE);
		    g2d.fillRect(0, 0, newBufferedImage.getWidth(), newBufferedImage.getHeight());
		    g2d.drawImage(image, null, 0, 0);
			ImageIO.write(newBufferedImage, "PNG", f);  
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String createPixelImage(Color color, File imagesPath)
	{
		StringBuffer sb = new StringBuffer("pixel_");
		// The name comes from the ARGB value in hex, so opaque red gives pixel_ffff0000.png.
		sb.append(Integer.toHexString(color.getRGB()));
		sb.append(".png");
		String name = sb.toString();

		File f = resolveFile(imagesPath, name);
		if (claimFile(f)) 
		{
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(color);
			g.drawLine(0, 0, 0, 0);
			g.dispose();
			writePng(image, name, imagesPath);
		}
		// The name is returned whether or not an image was written on this call.
		return name;
	}
	
	public static void writePng(BufferedImage image, String name, File imagesPath) 
	{
		File f = resolveFile(imagesPath, name);
		if (!claimFile(f)) return;
		try {
			ImageIO.write(image, "PNG", f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void downloadFile(String name, File imagesPath)
	{
		File f = resolveFile(imagesPath, name);		
		if (!claimFile(f))
			return;
		URL url = resourceLocator.getResource(name);
		if (url == null)
			return;
		FileOutputStream out = null;
		try {
			InputStream is = url.openStream();
			out = new FileOutputStream(f);
			// Copies the bytes unchanged, unlike cacheImage, which re-encodes the image as PNG.
			StreamUtils.copyStream(is, out);
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (out != null)
					out.close();
			} catch (IOException e1) {
			}
		}
	}
	
	public static String escapeHtml(String s)
	{
		return escapeHtmlWith(s, true, false);
	}
	
	public static String escapeHtmlWith(String s, boolean escapeSlashes, boolean escapeQuotes)
	{
		// Word breaks are added first, and the '<' case below passes them through unescaped.
		if (escapeSlashes)
			s = insertWordBreaks(s);
		StringBuffer buf = new StringBuffer();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c)
			{
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				// word break tags inserted above are passed through
				if (len - i < 7 || !s.substring(i, i + 7).equals("<wbr />"))
					buf.append("&lt;");
				else {
					buf.append("<wbr />");
					// Together with the loop increment, this skips all seven characters of the
					// tag.
					i += 6;
				}
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				if (escapeQuotes)
					buf.append("&quot;");
				else
					buf.append(c);
				break;
			case '\n':
				buf.append("<br/>");
				break;
			default:
				buf.append(c);
			}				
		}
		return buf.toString();	
	}

	public static void printImage(PrintWriter writer, String fileName, int width, int height, boolean appendSpace) {
		printImageWithAlign(writer, fileName, width, height, appendSpace, null);
	}

	public static void printImageWithAlign(PrintWriter writer, String fileName, int width, int height, boolean appendSpace, String align)
	{
		writer.print("<img height=\"");
		writer.print(height);
		writer.print("\" width=\"");
		writer.print(width);
		writer.print("\" border=\"0\" ");
		if (align != null) {
			writer.print("align=\"");
			writer.print(align);
			writer.print("\" ");
		}
		writer.print("hspace=\"0\" vspace=\"0\" src=\"");
		// The relative src matches the subfolder that resolveFile writes into.
		writer.print(resourceLocator.getBasePath());
		writer.print('/');
		writer.print(fileName);
		writer.print("\" />");
		if (appendSpace)
			writer.print("&nbsp;");
	}

	public static File resolveFile(File imagesPath, String name)
	{
		// mkdir creates only the last folder, so imagesPath must already exist.
		File dir = new File(imagesPath, resourceLocator.getBasePath());
		if (!dir.exists())
			dir.mkdir();
		return new File(dir, name);
	}
	
	// returns false if the file already exists and was written during this run
	private static boolean claimFile(File f)
	{
		if (f.exists() && generatedFiles.contains(f))
			return false;
		generatedFiles.add(f);
		return true;
	}
	
	
	public static void copyMenuImages(File imagesPath)
	{
		downloadFile(MenuHtml.teePlusImage, imagesPath);
		downloadFile(MenuHtml.barImage, imagesPath);
		downloadFile(MenuHtml.cornerImage, imagesPath);
		downloadFile(MenuHtml.cornerMinusImage, imagesPath);
		downloadFile(MenuHtml.cornerPlusImage, imagesPath);
		downloadFile(MenuHtml.transparentPixelImage, imagesPath);
		downloadFile(MenuHtml.teeImage, imagesPath);
		downloadFile(MenuHtml.teeMinusImage, imagesPath);
	}
	
	public static void printTreeIndent(PrintWriter writer, TreePath tp)
	{
		Object[] parents = tp.getPath();
		String image = null;
		// Skips the root and the node itself. Each ancestor in between draws a bar when it has a
		// later sibling, else blank space, one 18-pixel column per level.
		for (int i = 1; i < parents.length - 1; ++i) {
			image = ((DefaultMutableTreeNode) parents[i]).getNextSibling() != null ? 
					barImage : transparentPixelImage;
			MenuHtml.printImageWithAlign(writer, image, 18, 18, false, "left");
		}
	}
	
	public static void printTreeBranch(PrintWriter writer, boolean isRoot, boolean hasNextLevel, boolean isOpened)
	{
		String image;
		// The root gets a plain tee or corner; other nodes get a minus when opened and a plus when
		// closed, as a tee if another level follows, else as a corner.
		if (isRoot) 
			image = hasNextLevel ? MenuHtml.teeImage : MenuHtml.cornerImage;
		else if (isOpened)
			image = hasNextLevel ? MenuHtml.teeMinusImage : MenuHtml.cornerMinusImage;
		else
			image = hasNextLevel ? MenuHtml.teePlusImage : MenuHtml.cornerPlusImage;
		MenuHtml.printImageWithAlign(writer, image, 18, 18, false, "left");
	}

	public static void printLabel(PrintWriter writer, JLabel label, File imagesPath)
	{
		Icon icon = label.getIcon();
		if (icon != null) {
			if (icon instanceof UrlImageIcon) {
				UrlImageIcon uicon = (UrlImageIcon) label.getIcon();
				if (uicon != null) {
					String name = uicon.getName();
					// The image is copied under its icon name, and the tag uses the icon's own
					// size.
					MenuHtml.cacheImage(name, imagesPath);
					MenuHtml.printImageWithAlign(writer, name, uicon.getIconWidth(), uicon.getIconHeight(), true, "left");
				}
			} else if (icon instanceof HtmlWritable) {
				((HtmlWritable) icon).writeHtml(writer, imagesPath);
			}
		}
		String s = label.getText() == null ? "" : MenuHtml.escapeHtml(label.getText());
		String[] htmlTags = (String[]) label.getClientProperty(htmlTagsKey);
		if (htmlTags != null) {
			// restore the tags that the label allows
			for (String tag : htmlTags) {
				// Allowed tags are restored after escaping: for tag 'b', '&lt;b&gt;' becomes '<b>'
				// again. Tag names are used as regex patterns, so any special characters in them
				// are treated as regex syntax.
				s = s.replaceAll("&lt;" + tag + "&gt;", "<" + tag + ">").
					  replaceAll("&lt;/" + tag + "&gt;", "</" + tag + ">");
			}
		}
		writer.print(s);
		writer.print("<br />\n");
	}
}
