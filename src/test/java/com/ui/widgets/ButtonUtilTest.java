package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.junit.Test;

public class ButtonUtilTest {

    /**
     * ALIGN_BOTH puts glue at both ends, so the buttons sit in the middle of a wider box.
     */
    @Test
    public void alignBothCentresTheButtons() throws Exception {
        final JButton button = new JButton("OK");
        SwingTestSupport.onEdt(() -> {
            Box box = ButtonUtil.createHorizontalButtonBox(new Component[] { button }, ButtonUtil.ALIGN_BOTH);
            box.setSize(300, 30);
            box.doLayout();
        });
        // A 300-wide box puts the centre at 150. The delta of 1 allows for odd pixels when the
        // glue splits the space and for the integer halving of the width.
        assertEquals(150, button.getX() + button.getWidth() / 2, 1);
    }

    /**
     * Filtered toolbar icons keep the transparent pixels of the original image.
     */
    @Test
    public void filteredIconsKeepTransparentPixels() throws Exception {
        final BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        // Pixel 0 keeps the zero alpha a new TYPE_INT_ARGB image starts with. Pixel 1 is fully
        // opaque.
        image.setRGB(1, 0, 0xff336699);
        final File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);

        final JButton button = new JButton(new UrlImageIcon(file.toURI().toURL(), "icon"));
        SwingTestSupport.onEdt(() -> {
            // Switched on only around the call and off again in finally, so the static setting
            // does not carry into other tests even if the call throws.
            ButtonUtil.setEnabled(true);
            try {
                ButtonUtil.applyIconFilters(button);
            } finally {
                ButtonUtil.setEnabled(false);
            }
        });
        final BufferedImage drawn = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        drawn.createGraphics().drawImage(((ImageIcon)button.getIcon()).getImage(), 0, 0, null);
        // >>> 24 takes the alpha byte: 0 where the source was transparent, 0xff where it was
        // opaque.
        assertEquals(0, drawn.getRGB(0, 0) >>> 24);
        assertEquals(0xff, drawn.getRGB(1, 0) >>> 24);
    }
}
