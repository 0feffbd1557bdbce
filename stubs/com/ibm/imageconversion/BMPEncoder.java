/*
 * Stand-in for an outside image conversion library that no registry serves: writes an image as a
 * 24-bit BMP file through javax.imageio. The file name set is the file written.
 */
package com.ibm.imageconversion;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class BMPEncoder {

    private Image inputImage;
    private String filename;

    public void setInputImage(Image inputImage) {
        this.inputImage = inputImage;
    }

    public void setOutputFilename(String filename) {
        this.filename = filename;
    }

    public void triggerAction() throws IOException {
        final Image image = new ImageIcon(inputImage).getImage();
        if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            throw new IOException("The image could not be loaded.");
        }
        final BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null),
            BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        if (!ImageIO.write(rgb, "bmp", new File(filename))) {
            throw new IOException("No BMP writer.");
        }
    }
}
