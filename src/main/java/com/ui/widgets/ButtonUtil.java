/*
 * Static Swing helpers for building rows and columns of buttons, fixing component sizes and giving
 * toolbar buttons derived icons. The box builders pass their items through equalizeButtons, which
 * puts a zero-size spacer before every button and widens the participating buttons to the widest
 * preferred width. addWithGlue then places glue according to the alignment bits. When switched on
 * with setEnabled, applyIconFilters derives pressed, dimmed-normal and grey disabled icons from a
 * UrlImageIcon through ScalingRGBFilter and GrayFilter. Each derived set is cached per original
 * icon in a shared map that is touched only under the class lock.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ButtonUtil {
    /**
     * Alignment values are bit flags: LEADING is bit 0, TRAILING is bit 1, and BOTH is their
     * union, tested with & in addWithGlue.
     */
    public static final int ALIGN_NONE = 0;

    public static final int ALIGN_LEADING = 1;

    public static final int ALIGN_TRAILING = 2;

    public static final int ALIGN_BOTH = 3;

    /**
     * Client property a button can set to Boolean.FALSE to keep its own width in equalizeButtons;
     * absent or TRUE means it takes part.
     */
    public static final String EQUALIZE_PROPERTY = "buttonEqualize";

    /**
     * Client property under which applyIconFilters stores a button's icon before replacing it with
     * the filtered normal icon.
     */
    public static final String ORIGINAL_ICON_PROPERTY = "originalIcon";

    private static final Dimension NO_HORIZONTAL_GAP = new Dimension(0, 0);

    private static final Dimension NO_VERTICAL_GAP = new Dimension(0, 0);

    /**
     * Leaves hue and saturation as they are and raises brightness by 30 percent, capped at 1; used
     * for the pressed and rollover icons.
     */
    private static final RGBImageFilter BRIGHTEN_FILTER = new ScalingRGBFilter(1.0f, 1.0f, 1.3f);

    /**
     * Keeps hue and lowers saturation and brightness to 80 percent, so a pixel at brightness 0.5
     * becomes 0.4; used for the normal icon.
     */
    private static final RGBImageFilter DIM_FILTER = new ScalingRGBFilter(1.0f, 0.8f, 0.8f);

    /**
     * Preferred size of a default text field, measured once when the class loads, so ellipsis
     * buttons match text fields in height.
     */
    private static final Dimension TEXT_FIELD_SIZE = new JTextField().getPreferredSize();

    /**
     * Cache from an original icon to its derived icons; read and written only inside the
     * synchronized applyIconFilters.
     */
    private static Map<Icon, IconSet> iconSets = new HashMap<Icon, IconSet>();

    /**
     * Class name of a look and feel for which icon filtering is skipped.
     */
    private static String ALLOY_LAF_CLASS = "com.incors.plaf.alloy.AlloyLookAndFeel";

    /**
     * Icon filtering stays off until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    private ButtonUtil() {
    }

    /**
     * Makes a "..." button with its natural width and the text field height, then pins its actual,
     * minimum, maximum and preferred sizes so layouts neither stretch nor shrink it. On a Mac it
     * also gets the "toolbar" button type client property.
     */
    public static JButton createEllipsisButton() {
        JButton button = new JButton("...");

        if (Platform.isMac()) {
            button.putClientProperty("JButton.buttonType", "toolbar");
        }

        Dimension prefSize = button.getPreferredSize();
        prefSize.height = TEXT_FIELD_SIZE.height;
        button.setPreferredSize(prefSize);
        fixSize(button);

        return button;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Applies icon filtering to toolbar icons.
     * <p>
     * Note: This does nothing when disabled or for the Alloy look and feel.
     * 
     * @param b
     *            the button
     */
    public synchronized static void applyIconFilters(AbstractButton b) {
        // Returns early when filtering is off or the current look and feel's class name equals
        // ALLOY_LAF_CLASS. The check runs on every call, so a look-and-feel switch affects buttons
        // processed afterwards.
        if (!enabled || UIManager.getLookAndFeel().getClass().getName().equals(ALLOY_LAF_CLASS)) {
            return;
        }

        // Only UrlImageIcon icons are processed. The icons set below are plain ImageIcon
        // instances, so calling this again on the same button finds no UrlImageIcon and leaves the
        // button as it is.
        Icon originalIcon = b.getIcon();

        if (originalIcon != null && originalIcon instanceof UrlImageIcon) {
            b.putClientProperty(ORIGINAL_ICON_PROPERTY, originalIcon);

            Icon pressed, disabled, normalIcon;
            // A cache hit reuses the three icons built for an earlier button with the same
            // original icon, so each original icon is filtered only once.
            IconSet set = iconSets.get(originalIcon);
            if (set == null) {
                set = new IconSet();

                // pressed
                Image img = ((UrlImageIcon) originalIcon).loadImageIcon().getImage();
                img = b.createImage(new FilteredImageSource(img.getSource(), BRIGHTEN_FILTER));
                pressed = new ImageIcon(img);

                // disabled
                img = ((UrlImageIcon) originalIcon).loadImageIcon().getImage();
                // GrayFilter.createDisabledImage gives the standard greyed Swing disabled look.
                disabled = new ImageIcon(GrayFilter.createDisabledImage(img));

                // normal
                img = ((UrlImageIcon) originalIcon).loadImageIcon().getImage();
                // The normal state shows a dimmed copy, so pressing and rollover visibly brighten
                // the button.
                img = b.createImage(new FilteredImageSource(img.getSource(), DIM_FILTER));
                normalIcon = new ImageIcon(img);

                set.pressedIcon = pressed;
                set.normalIcon = normalIcon;
                set.disabledIcon = disabled;

                iconSets.put(originalIcon, set);
            } else {
                pressed = set.pressedIcon;
                normalIcon = set.normalIcon;
                disabled = set.disabledIcon;
            }

            // Rollover shares the pressed icon, so hovering brightens the button just as pressing
            // does.
            b.setIcon(normalIcon);
            b.setPressedIcon(pressed);
            b.setDisabledIcon(disabled);
            b.setRolloverIcon(pressed);
        }
    }

    /**
     * Items run left to right. Each button gets a spacer in front and the common width, and glue
     * is added according to the alignment.
     */
    public static Box createHorizontalButtonBox(Component[] items, int alignment) {
        Box box = Box.createHorizontalBox();

        addWithGlue(box, withHorizontalSpacers(items), Box.createHorizontalGlue(), alignment);

        return box;
    }

    /**
     * Vertical counterpart of createHorizontalButtonBox, using vertical spacers and vertical glue.
     */
    public static Box createVerticalButtonBox(Component[] items, int alignment) {
        Box box = Box.createVerticalBox();

        addWithGlue(box, withVerticalSpacers(items), Box.createVerticalGlue(), alignment);

        return box;
    }

    private static void addWithGlue(Box box, Component[] items, Component glue, int alignment) {
        // ALIGN_BOTH has both bits set, so glue is added at both ends; the trailing end gets its
        // own copy, as one component added twice would only move to the end.
        if ((alignment & ALIGN_LEADING) != 0) {
            box.add(glue);
        }

        // Null entries are skipped, so callers can leave optional slots empty.
        for (Component item : items) {
            if (item == null) {
                continue;
            }

            box.add(item);
        }

        if ((alignment & ALIGN_TRAILING) != 0) {
            box.add(new Box.Filler(glue.getMinimumSize(), glue.getPreferredSize(), glue.getMaximumSize()));
        }
    }

    /**
     * Sets the width of all buttons in the list to the preferred width of the
     * widest button. Also, inserts a spacer before each button.
     * 
     * @param items
     *            the set of components
     * @return the updated set of components
     */
    public static Component[] withVerticalSpacers(Component[] items) {
        return equalizeButtons(items, Box.createRigidArea(NO_VERTICAL_GAP));
    }

    /**
     * Same as withVerticalSpacers, but the spacer is a zero-size rigid area meant for horizontal
     * boxes.
     */
    public static Component[] withHorizontalSpacers(Component[] items) {
        return equalizeButtons(items, Box.createRigidArea(NO_HORIZONTAL_GAP));
    }

    /**
     * One pass builds the new component list and collects the buttons to resize; a second pass
     * applies the maximum width. For items [add, remove, glue, up, down] the result is [spacer,
     * add, spacer, remove, glue, spacer, up, spacer, down]. If the participating buttons prefer
     * widths 60 and 75, all of them end up 75 wide.
     */
    private static Component[] equalizeButtons(Component[] items, Component spacer) {
        List<Component> list = new LinkedList<Component>();
        List<JButton> buttons = new LinkedList<JButton>();

        int maxWidth = 0;

        for (Component item : items) {
            if (item instanceof JButton) {
                JButton button = (JButton) item;

                // Buttons with text drop any fixed preferred size, so their natural width is
                // measured again. A repeat call after a font or look-and-feel change can therefore
                // shrink or grow them. Icon-only buttons keep whatever size they were given.
                if (button.getText() != null && button.getText().length() != 0) {
                    button.setPreferredSize(null);
                }

                Boolean equalize = (Boolean) button.getClientProperty(EQUALIZE_PROPERTY);
                if (equalize == null || equalize.booleanValue()) {
                    maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
                    buttons.add(button);
                }

                // Every button gets a spacer, including buttons excluded from equalization; other
                // components are added without one.
                list.add(spacer);
            }

            list.add(item);
        }

        for (JButton button : buttons) {
            // The width becomes the maximum while the height stays the button's own preferred
            // height. Minimum, maximum and preferred sizes are all set, so box layouts keep that
            // width.
            Dimension size = button.getPreferredSize();

            size.width = maxWidth;

            button.setPreferredSize(size);
            button.setMinimumSize(size);
            button.setMaximumSize(size);
        }

        // When no button was found, the list is as long as items, so toArray fills and returns the
        // caller's own array. Otherwise a new, longer array is returned.
        return list.toArray(items);
    }

    /**
     * Freezes a component at its current preferred size by making that its actual, minimum,
     * maximum and preferred size.
     */
    public static void fixSize(JComponent c) {
        Dimension size = c.getPreferredSize();

        c.setSize(size);
        c.setMinimumSize(size);
        c.setMaximumSize(size);
        c.setPreferredSize(size);
    }

    /**
     * Sets a white background only under the Windows or Aqua look and feel, and returns the same
     * button for chaining.
     */
    public static JButton applyBackground(JButton button) {
        if (LafUtils.isWindowsLaf() || LafUtils.isAquaLaf()) {
            button.setBackground(Color.WHITE);
        }

        return button;
    }

    // *****************************************************************
    // Member Classes
    // *****************************************************************

    /**
     * An rgb filter that scales hue, saturation, and brightness of the passed
     * in colors.
     */
    private static class ScalingRGBFilter extends RGBImageFilter {
        /**
         * Factors applied to the HSB components. Each result is capped at 1, so factors above 1
         * brighten or saturate without leaving the HSB range.
         */
        private float hueScale;
        private float saturationScale;
        private float brightnessScale;

        /**
         * Latest color model passed through setColorModel; read in filterRGB.
         */
        private ColorModel lastColorModel;

        /**
         * Scratch array reused by every filterRGB call instead of allocating one per pixel.
         */
        private float[] hsb = new float[3];

        private ScalingRGBFilter(float hueScale, float saturationScale, float brightnessScale) {
            this.hueScale = hueScale;
            this.saturationScale = saturationScale;
            this.brightnessScale = brightnessScale;

            // Lets RGBImageFilter filter an indexed image by rewriting its palette through
            // filterIndexColorModel instead of visiting every pixel.
            canFilterIndexColorModel = true;
        }

        @Override
        public void setColorModel(ColorModel model) {
            super.setColorModel(model);
            lastColorModel = model;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            if (lastColorModel != null && lastColorModel.getTransparency() == rgb) {
                return rgb;
            }

            Color c = new Color(rgb);
            Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsb);

            // With BRIGHTEN_FILTER, a brightness of 0.8 times 1.3 gives 1.04, which is capped to
            // 1.0; a hue factor of 1.0 leaves the hue unchanged.
            hsb[0] = Math.min(1.0f, hueScale * hsb[0]);
            hsb[1] = Math.min(1.0f, saturationScale * hsb[1]);
            hsb[2] = Math.min(1.0f, brightnessScale * hsb[2]);

            // HSBtoRGB gives an opaque colour, so the pixel's own alpha is put back.
            return (rgb & 0xff000000) | (Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0x00ffffff);
        }

        @Override
        public IndexColorModel filterIndexColorModel(IndexColorModel model) {
            // Runs each palette entry through filterRGB and rebuilds a model with the same pixel
            // size, entry count and transparent index. The byte casts keep the low eight bits of
            // each shifted channel.
            int size = model.getMapSize();

            byte[] r = new byte[size];
            byte[] g = new byte[size];
            byte[] b = new byte[size];

            model.getReds(r);
            model.getGreens(g);
            model.getBlues(b);

            int colorIndex = model.getTransparentPixel();

            for (int i = 0; i < size; i++) {
                int rgb = filterRGB(-1, -1, model.getRGB(i));

                r[i] = (byte) (rgb >> 16);
                g[i] = (byte) (rgb >> 8);
                b[i] = (byte) (rgb >> 0);
            }

            return new IndexColorModel(model.getPixelSize(), size, r, g, b, colorIndex);
        }
    }

    /**
     * An icon set.
     */
    private static class IconSet {
        /**
         * The three derived icons for one original icon, filled together in applyIconFilters and
         * reused on later cache hits.
         */
        private Icon pressedIcon;

        private Icon normalIcon;

        private Icon disabledIcon;
    }
}
