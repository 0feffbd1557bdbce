/*
 * Reduces a BufferedImage to an 8-bit indexed image of up to 256 colors and builds a packed
 * per-row transparency bitmap. The constructor runs the whole pipeline: collect and flatten the
 * colors (writing them back into the source image), choose palette entries by farthest-point
 * selection or take a parent's palette for wide images, map every remaining color to its nearest
 * entry, move each chosen entry to the mean of its colors, then write the indexed image.
 * paletteIndexes is the state every step shares, mapping each flattened ARGB color to a palette
 * index or UNASSIGNED. Palette index 0 is black and index 1 white.
 */
package com.A.A.palette;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class PaletteQuantizer {
    /**
     * The maximum number of colors in the palette.
     */
    public static final int MAX_COLORS = 256;

    /**
     * Bits per pixel of the indexed image.
     */
    public static final int BITS_PER_PIXEL = 8;

    /**
     * Alpha threshold for transparency. If a pixel's alpha falls below this
     * value then it is considered transparent, otherwise it is processed
     * normally.
     */
    private static final int ALPHA_THRESHOLD = 80;

    /**
     * Marks a color that has not been assigned a palette index yet.
     */
    private static final Integer UNASSIGNED = -1;

    /**
     * The index for transparency
     */
    private static final Integer TRANSPARENT_INDEX = 0;

    /**
     * The color blended behind partly transparent pixels (if transparency is
     * allowed). Defaults to 0xB0B0B0 (grey).
     */
    private static final int DEFAULT_BACKGROUND = 0xB0B0B0;

    private BufferedImage source;
    private PaletteQuantizer parent;
    private boolean hasAlpha;
    private int paletteSize;
    /**
     * Palette channels held as signed bytes; every read masks with 0xff to get 0 to 255.
     */
    private byte[] reds;
    private byte[] greens;
    private byte[] blues;
    /**
     * Keys are flattened ARGB colors; values are palette indexes, with -1 for a color not yet
     * mapped.
     */
    private Map<Integer, Integer> paletteIndexes = new HashMap<Integer, Integer>();
    private BufferedImage result;
    /**
     * One row per image row, rowByteCount bytes long, with one bit per pixel that is set for a
     * transparent pixel.
     */
    private byte[][] bitmap;
    private int background;

    public PaletteQuantizer(BufferedImage source,
            PaletteQuantizer parent) {
        this(source, parent, DEFAULT_BACKGROUND);
    }

    public PaletteQuantizer(BufferedImage source,
            PaletteQuantizer parent, int background) {
        this.source = source;
        this.parent = parent;
        this.background = background;
        // All results are computed here; the getters only return them.
        build();
    }

    public BufferedImage getResult() {
        return result;
    }

    public byte[][] getBitmap() {
        return bitmap;
    }

    private void build() {
        // The order matters: remapColors needs the final entry set, and refinePalette averages the
        // assignments remapColors made.
        initPalette();
        collectColors();
        reducePalette();
        remapColors();
        refinePalette();
        result = createIndexedImage();
    }

    private void initPalette() {
        hasAlpha = source.getColorModel().hasAlpha();
        reds = new byte[MAX_COLORS];
        greens = new byte[MAX_COLORS];
        blues = new byte[MAX_COLORS];
        reds[0] = 0;
        greens[0] = 0;
        blues[0] = 0;
        // A byte of -1 is 0xff, so index 1 is white; paletteSize starts at 2 so chosen colors go
        // from index 2 on.
        reds[1] = -1;
        greens[1] = -1;
        blues[1] = -1;
        paletteSize = 2;
    }

    /**
     * Scan the source image, flatten partial transparency and record every
     * color it uses.
     */
    private void collectColors() {
        int h = source.getHeight();
        int w = source.getWidth();
        for (int y = h - 1; y >= 0; y--) {
            for (int x = 0; x < w; x++) {
                int rgb = source.getRGB(x, y);
                boolean transparent = false;
                if (hasAlpha) {
                    int alpha = (rgb >> 24) & 0xff;
                    // Alpha below 80 counts as transparent, 80 to 254 is blended onto the
                    // background, and 255 is kept as is.
                    transparent = alpha < ALPHA_THRESHOLD;
                    if (!transparent && alpha < 255) {
                        rgb = blendColors(rgb, background, alpha);
                    }
                }
                if (transparent) {
                    // Every transparent pixel collapses to the single key 0, which maps to index
                    // 0.
                    rgb = 0;
                    paletteIndexes.put(rgb, TRANSPARENT_INDEX);
                } else {
                    rgb |= 0xff000000;
                    paletteIndexes.put(rgb, UNASSIGNED);
                }
                // Writes the flattened value back into the caller's image, so createIndexedImage
                // later reads the same keys.
                source.setRGB(x, y, rgb);
            }
        }
        // Explicitly add black and white to the palette.
        paletteIndexes.put(0xff000000, 0);
        paletteIndexes.put(0xffffffff, 1);
    }

    private void reducePalette() {
        // Wide images reuse the parent's palette.
        if (source.getWidth() >= 48 && parent != null) {
            // The parent's arrays are shared by reference, not copied; colors in this image are
            // still mapped by remapColors.
            reds = parent.reds;
            greens = parent.greens;
            blues = parent.blues;
            paletteSize = parent.paletteSize;
            return;
        }
        // Repeatedly add the color farthest from the current palette.
        for (; paletteSize < MAX_COLORS; ++paletteSize) {
            int newColor = 0;
            int farthestShortest = -1;
            int farthestTotal = -1;
            for (Map.Entry<Integer, Integer> entry : paletteIndexes.entrySet()) {
                if (entry.getValue() != UNASSIGNED) {
                    continue;
                }
                int color = entry.getKey();
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                int total = 0;
                int shortest = Integer.MAX_VALUE;
                for (int i = 0; i < paletteSize; ++i) {
                    int dr = r - (reds[i] & 0xff);
                    int dg = g - (greens[i] & 0xff);
                    int db = b - (blues[i] & 0xff);
                    int d = dr * dr + dg * dg + db * db;
                    if (d < shortest) {
                        shortest = d;
                    }
                    total += d;
                }
                if (shortest > farthestShortest || shortest == farthestShortest && total > farthestTotal) {
                    farthestShortest = shortest;
                    farthestTotal = total;
                    newColor = color;
                }
            }
            // -1 means no unassigned color was left; 0 means every remaining color equals an
            // existing entry.
            if (farthestShortest <= 0) {
                break;
            }
            reds[paletteSize] = (byte) ((newColor >> 16) & 0xff);
            greens[paletteSize] = (byte) ((newColor >> 8) & 0xff);
            blues[paletteSize] = (byte) (newColor & 0xff);
            // Giving the chosen color its index removes it from the candidates of later passes.
            paletteIndexes.put(newColor, paletteSize);
        }
    }

    private void remapColors() {
        for (Map.Entry<Integer, Integer> entry : paletteIndexes.entrySet()) {
            // Only colors still unassigned are mapped; chosen colors, black, white and transparent
            // keep their indexes.
            if (entry.getValue() != UNASSIGNED) {
                continue;
            }
            int color = entry.getKey();
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            int min = Integer.MAX_VALUE;
            int nearest = 0;
            for (int i = 0; i < paletteSize; ++i) {
                int dr = r - (reds[i] & 0xff);
                int dg = g - (greens[i] & 0xff);
                int db = b - (blues[i] & 0xff);
                int d = dr * dr + dg * dg + db * db;
                // Strict comparison keeps the lowest index on ties.
                if (d < min) {
                    min = d;
                    nearest = i;
                }
            }
            entry.setValue(nearest);
        }
    }

    private void refinePalette() {
        // Starts at 2 so black and white stay exact; each distinct color counts once, however many
        // pixels use it.
        for (int p = 2; p < paletteSize; p++) {
            int r = 0;
            int g = 0;
            int b = 0;
            int total = 0;
            for (Map.Entry<Integer, Integer> entry : paletteIndexes.entrySet()) {
                if (entry.getValue() == p) {
                    int color = entry.getKey();
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    ++total;
                }
            }
            if (total > 0) {
                // Rounded mean: two colors whose red values sum to 5 give (10 + 2) / 4 = 3.
                reds[p] = (byte) ((2 * r + total) / (2 * total));
                greens[p] = (byte) ((2 * g + total) / (2 * total));
                blues[p] = (byte) ((2 * b + total) / (2 * total));
            }
        }
    }

    private BufferedImage createIndexedImage() {
        int h = source.getHeight();
        int w = source.getWidth();
        bitmap = new byte[h][rowByteCount(source)];
        IndexColorModel m = new IndexColorModel(BITS_PER_PIXEL, paletteSize,
                reds, greens, blues, hasAlpha ? 0 : -1);
        BufferedImage image = new BufferedImage(w, h,
                BufferedImage.TYPE_BYTE_INDEXED, m);
        WritableRaster r = image.getRaster();
        byte[] pixel = new byte[1];
        for (int y = h - 1; y >= 0; y--) {
            int bits = 0;
            int mask = 0;
            int byteIndex = 0;
            for (int x = 0; x < w; x++) {
                int rgb = source.getRGB(x, y);
                boolean isTransparent = false;
                if (hasAlpha) {
                    isTransparent = ((rgb >> 24) & 0xff) < ALPHA_THRESHOLD;
                }
                if (isTransparent) {
                    // The mask gains this pixel's bit and is then doubled, so after eight pixels
                    // the first one sits in the highest bit.
                    ++mask;
                } else {
                    rgb |= 0xff000000;
                }
                ++bits;
                if (bits == 8) {
                    bitmap[y][byteIndex++] = (byte) mask;
                    bits = 0;
                    mask = 0;
                }
                mask += mask;
                // Transparent pixels were rewritten to 0 during collection, so they find index 0;
                // a color with no entry also falls back to 0.
                Integer n = paletteIndexes.get(rgb);
                if (n != null) {
                    pixel[0] = (byte) n.intValue();
                } else {
                    pixel[0] = 0;
                }
                r.setDataElements(x, y, pixel);
            }
            // A partial last byte keeps its first pixel in the highest bit.
            if (bits != 0) {
                // The mask was already doubled once, so shifting by 7 - bits lines it up; for
                // three pixels it becomes bits 7, 6 and 5.
                bitmap[y][byteIndex] = (byte) (mask << (7 - bits));
            }
        }
        return image;
    }

    /**
     * Return the number of packed bytes needed to store image data.
     * 
     * @param i
     *            the image
     * @return byte count
     */
    private int rowByteCount(BufferedImage i) {
        // Addition binds tighter than the shift; width 10 gives (17 >> 3) = 2 bytes, then (2 + 3)
        // & ~3 = 4, a multiple of four.
        return ((i.getWidth() + 7 >> 3) + 3) & ~3;
    }

    /**
     * Return a flat color that has been foreground-blended with the specified
     * background.
     * 
     * @param rgb
     *            the foreground color
     * @param backColor
     *            the background color
     * @param alpha
     *            the alpha channel (opacity) of the foreground color
     * @return a color with the alpha channel set to 0xff
     */
    private static int blendColors(int rgb, int backColor, int alpha) {
        if (alpha == 0xff) {
            return rgb;
        }
        if (alpha == 0) {
            return backColor;
        }
        // Each channel is fg * alpha / 256 + bg * (255 - alpha) / 256, truncated; red 255 at alpha
        // 128 on 0xB0 gives 127 + 87 = 214.
        int r = (rgb >> 16 & 0xff) * alpha >> 8;
        r += (backColor >> 16 & 0xff) * (0xff - alpha) >> 8;
        int g = (rgb >> 8 & 0xff) * alpha >> 8;
        g += (backColor >> 8 & 0xff) * (0xff - alpha) >> 8;
        int b = (rgb & 0xff) * alpha >> 8;
        b += (backColor & 0xff) * (0xff - alpha) >> 8;
        return 0xff000000 | r << 16 | g << 8 | b;
    }
}
