/*
 * Stand-in for an outside image conversion library that no registry serves: reads a BMP file
 * through javax.imageio.
 */
package com.ibm.imageconversion;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BMPDecoder {

    private String inputFilename;
    private Image result;

    public void setInputFilename(String inputFilename) {
        this.inputFilename = inputFilename;
    }

    /**
     * Reads the file; the result is null when it is not a readable BMP.
     */
    public void triggerAction() {
        try {
            result = ImageIO.read(new File(inputFilename));
        } catch (IOException e) {
            result = null;
        }
    }

    public Image getResult() {
        return result;
    }
}
