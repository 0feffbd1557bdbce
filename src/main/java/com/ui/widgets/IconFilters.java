package com.ui.widgets;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.RescaleOp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Provides utility functions that allow filters to be applied onto
 * a given icon.
 */
public class IconFilters
{
    //cache storing grayed icons that were generated
    private static Map<Icon, ImageIcon> grayscaleCache =
        new HashMap<Icon, ImageIcon>();

    private static Map<Icon, ImageIcon> brightenCache =
        new HashMap<Icon, ImageIcon>();

    /**
     * Gets a grayscale version of the given icon.
     */
    public static ImageIcon grayscale(Icon icon, Component comp)
    {
        ImageIcon grayIcon = grayscaleCache.get(icon);

        // The first component passed for an icon decides the cached result.
        if (grayIcon == null)
        {
            //make an image out of the given icon image
            BufferedImage image = new BufferedImage(
                    icon.getIconWidth(), icon.getIconHeight(), 
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIcon(comp, g, 0, 0);
            g.dispose();

            //apply grayscale filter to it
            ColorSpace gr =
                ColorSpace.getInstance(ColorSpace.CS_GRAY);
            BufferedImageOp op = new ColorConvertOp(gr, null);
            image = op.filter(image, null);
            grayIcon = new ImageIcon(image);

            //update cache
            grayscaleCache.put(icon, grayIcon);
        }

        return grayIcon;
    }

    /**
     * Applies a brighten filter to the given icon and produces a new icon.
     */
    public static ImageIcon brighten(Icon icon, Component comp)
    {
        ImageIcon brightIcon = brightenCache.get(icon); 

        if (brightIcon == null)
        {
            //make an image out of the given icon image
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), 
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIcon(comp, g, 0, 0);
            g.dispose();

            //apply brighten filter to the image
            float brightness = 1.25f;
            float[] brightAdjusts = {brightness, brightness, brightness, 1.0f};
            float[] offsets = {0f, 0f, 0f, 0f};
            BufferedImageOp op = new RescaleOp(brightAdjusts, offsets, null);
            image = op.filter(image, null);
            brightIcon = new ImageIcon(image);

            //update cache
            brightenCache.put(icon, brightIcon);
        }

        return brightIcon;
    }
}
