package com.A.A.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import org.junit.Test;

public class PaletteQuantizerTest {

    /**
     * 1080 colours become at most 256 palette entries; a transparent pixel takes index 0 and sets
     * its mask bit, also in the partial last byte of a row, opaque pixels keep a near colour and a
     * clear mask bit.
     */
    @Test
    public void reducesManyColoursToPaletteWithMask() {
        final BufferedImage image = new BufferedImage(36, 30, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 36; x++) {
                // Each pixel gets its own colour: red x*7, green y*8, blue (x+y)*4. That gives 36
                // * 30 = 1080 colours.
                image.setRGB(x, y, 0xff000000 | (x * 7) << 16 | (y * 8) << 8 | (x + y) * 4);
            }
        }
        // An ARGB value of 0 is fully transparent. It is placed in the first byte of the mask row.
        image.setRGB(0, 0, 0);
        // Pixel 35 lies in mask byte 35 / 8 = 4, at bit 35 % 8 = 3 counted from the top. That bit
        // is 0x80 >> 3 = 0x10.
        image.setRGB(35, 0, 0);

        final PaletteQuantizer quantizer = new PaletteQuantizer(image, null);
        final BufferedImage result = quantizer.getResult();

        assertEquals(BufferedImage.TYPE_BYTE_INDEXED, result.getType());
        final IndexColorModel model = (IndexColorModel)result.getColorModel();
        assertTrue(model.getMapSize() <= PaletteQuantizer.MAX_COLORS);
        assertEquals(0, result.getRaster().getSample(0, 0, 0));

        final byte[][] mask = quantizer.getBitmap();
        assertEquals(30, mask.length);
        // 36 pixels need 5 mask bytes, and the row holds 8. Bytes 5 to 7 are padding beyond the
        // image width.
        assertEquals(8, mask[0].length);
        assertEquals((byte)0x80, mask[0][0]);
        assertEquals((byte)0x10, mask[0][4]);
        assertEquals(0, mask[1][0]);
        assertEquals(0, mask[1][4]);

        // Pixel (20, 12) was set to red 140, green 96 and blue (20+12)*4 = 128. Each channel may
        // drift by less than 24 after reduction.
        final int rgb = model.getRGB(result.getRaster().getSample(20, 12, 0));
        assertTrue(Math.abs((rgb >> 16 & 0xff) - 140) < 24);
        assertTrue(Math.abs((rgb >> 8 & 0xff) - 96) < 24);
        assertTrue(Math.abs((rgb & 0xff) - 128) < 24);
    }
}
