package com.ui.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** A label that can draw an underline under the text. */
public class UnderlineLabel extends JLabel implements Scrollable {
    /**
     * These static scratch objects are shared by every instance; this is fine only because
     * painting happens on one thread, the event thread.
     */
    private static Rectangle textRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle viewRect = new Rectangle();
    private static Insets insetsCache = new Insets(0, 0, 0, 0);
    private boolean underlined = false;
    private boolean tooltipEnabled = false;

    /** Instantiate an underlined label with no text. */
    public UnderlineLabel() {}

    /**
     * Instantiate an underlined label with text.
     *
     * @param text the initial text.
     */
    public UnderlineLabel(String text) {
        super(text);
    }

    /** {@inheritDoc} */
    public Dimension getPreferredScrollableViewportSize() {
        return getSize();
    }

    /** {@inheritDoc} This will return a tenth of the component width. */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Example: a label 300 pixels wide scrolls 30 pixels per block.
        return this.getWidth() / 10;
    }

    /** {@inheritDoc} This will always return false. */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /** {@inheritDoc} This will always return false. */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /** {@inheritDoc} This will always return ten. */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    /**
     * Returns the underline property.
     *
     * @return <code>true</code> if the label draws an underline under the text.
     */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Sets the underline property.
     *
     * @param value <code>true</code> if an underline is to be drawn.
     */
    public void setUnderlined(boolean value) {
        underlined = value;
        repaint();
    }

    /** Return the tooltip control property. */
    public boolean isTooltipEnabled() {
        return tooltipEnabled;
    }

    /**
     * Set the tooltip control property.
     *
     * @param value <code>true</code> if the tooltip should be set to the text value to keep it visible.
     */
    public void setTooltipEnabled(boolean value) {
        tooltipEnabled = value;
        // Enabling copies the current text into the tooltip; disabling does not clear a tooltip
        // that is already set.
        setToolTipText(this.getText());
    }

    /** Standard setText override, but activate the tooltip property. */
    public void setText(String text) {
        super.setText(text);
        if (tooltipEnabled) {
            setToolTipText(text);
        }
    }

    /** Supplies a string value for the given short. */
    public void setShortText(short s) {
        setText(String.valueOf(s));
    }

    /** Supplies a string value for the given integer. */
    public void setIntText(int i) {
        setText(String.valueOf(i));
    }

    /** Supplies a string value for the given double. */
    public void setDoubleText(double d) {
        setText(String.valueOf(d));
    }

    /** Supplies a string value for the given float. */
    public void setFloatText(float f) {
        setText(String.valueOf(f));
    }

    /** Supplies a string value for the given long. */
    public void setLongText(long l) {
        setText(String.valueOf(l));
    }

    /**
     * Underline may need to be drawn under the text, so execute drawing in this order.
     *
     * @param g the Graphics context.
     */
    public void paint(Graphics g) {
        // The label is painted first so the underline is drawn on top of the text.
        super.paint(g);

        if (underlined) {
            getInsets(insetsCache);

            textRect.setFrame(0, 0, 0, 0);
            iconRect.setFrame(0, 0, 0, 0);
            // The view rectangle is the component's area inside its insets, the same area the
            // label UI uses to place its text.
            viewRect.setFrame(insetsCache.left, insetsCache.top,
                this.getWidth() - (insetsCache.right + insetsCache.left),
                this.getHeight() - (insetsCache.bottom + insetsCache.top));

            FontMetrics fm = g.getFontMetrics();

            SwingUtilities.layoutCompoundLabel(this, fm, getText(), getIcon(), this.getVerticalAlignment(),
                this.getHorizontalAlignment(), this.getVerticalTextPosition(), this.getHorizontalTextPosition(),
                viewRect, iconRect, textRect, this.getText() == null ? 0 : this.getIconTextGap());

            // The underline goes one pixel below the baseline, plus the look and feel's button
            // text shift, which is zero where the look and feel does not define it.
            int baseline = textRect.y + fm.getAscent() + UIManager.getInt("Button.textShiftOffset") + 1;
            g.fillRect(textRect.x, baseline, textRect.width, 1);
        }
    }
}
