/*
 * Shows HTML text that cannot be edited, focused or clicked, with no painted background. Each UI
 * update installs a basic editor-pane UI, puts back the remembered border and adds body font-size
 * and font-family rules taken from the text field font, so the text follows the current look and
 * feel. The preferred width can be capped, and the minimum width is zero so layouts may squeeze
 * the pane.
 */
package com.ui.widgets;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class HtmlTextPane extends JEditorPane
{
    private static final Insets NO_MARGIN = new Insets(0, 0, 0, 0);

    /**
     * Remembered so updateUI can reapply it after installing a new UI.
     */
    private Border border;
    /**
     * -1 means the preferred width is not capped.
     */
    private int maxWidth;

    public HtmlTextPane()
    {
        this(-1);
    }

    public HtmlTextPane(String text)
    {
        this(-1);
        setText(text);
    }

    public HtmlTextPane(int maxWidth)
    {
        this.maxWidth = maxWidth;

        setEditable(false);
        setRequestFocusEnabled(false);
        setFocusable(false);
        setMargin(NO_MARGIN);

        updateUI();
    }

    public Dimension getMinimumSize()
    {
        Dimension min = super.getMinimumSize();
        min.width = 0;
        return min;
    }

    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        if (maxWidth > -1) {
            size.width = Math.min(size.width, maxWidth);
        }
        return size;
    }

    /**
     * Empty and final, so no mouse, key or focus event reaches the pane or its listeners.
     */
    public final void processEvent(AWTEvent e)
    {
    }

    public void setBorder(Border border)
    {
        this.border = border;
        super.setBorder(border);
    }

    public void updateUI()
    {
        setUI(new BasicEditorPaneUI());
        invalidate();
        setBorder(border);
        setOpaque(false);

        Font font = UIManager.getFont("TextField.font");
        if (!(getEditorKit() instanceof HTMLEditorKit)) {
            setEditorKit(new HTMLEditorKit());
        }
        StyleSheet styles = ((HTMLEditorKit)getEditorKit()).getStyleSheet();
        // The size is in points, taken from the look and feel's text field font: a 12-point font
        // gives font-size 12pt.
        styles.addRule("body {font-size : " + font.getSize() + "pt; }");
        styles.addRule("body {font-family :" + font.getFontName() + "; }");
    }
}
