package com.ui.widgets;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.BreakIterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A very simple panel that will wrap a text so any overflow is displayed in a multi-line
 * box, one label per line. If you need to set the text at runtime you need to make sure
 * it's done on the AWT thread yourself!
 * 
 * Note that the lines are rebuilt on every layout of this component and every time
 * you update the text.
 */
public class WrappedLabelPanel extends JPanel {
    private String text;
    private int minWidth;
    private boolean fixedLineCount;
    private int maxLines = Integer.MAX_VALUE;
    
    /**
     * Create a wrapping label panel
     * @param text the text to use
     */
    public WrappedLabelPanel(String text) {
        this(text, 0, true);
    }

    /**
     * Create a wrapping label panel
     * @param text the text to use
     * @param minWidth the minimum width of the panel
     * @param fixedLineCount if false, the line count of the first layout is kept
     *   (padded with blank lines) for later layouts
     */
    public WrappedLabelPanel(String text, int minWidth, boolean fixedLineCount) {
        this.text = text;
        this.minWidth = minWidth;
        this.fixedLineCount = fixedLineCount;
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // A placeholder line gives the panel a one-line height before its first layout.
        add(new JLabel(" "));
    }
    
    /**
     * Set the text for this label. This method must be run on the AWT dispatching thread.
     * @param text the new text
     */
    public void setText(String text) {
        this.text = text;
        relayoutLines();
        revalidate();
        repaint();
    }

    @Override
    public void doLayout() {
        // Lines are rebuilt before every layout, because wrapping depends on the current width.
        relayoutLines();
        
        // Layout exceptions are ignored
        try {
            super.doLayout();
        } catch (Exception e) {
        }
    }
    
    @Override
    public void paint(Graphics g) {
        // Painting holds the tree lock so it cannot see a half-rebuilt set of line labels.
        synchronized(getTreeLock()) {
            super.paint(g);
        }
    }
    
    /**
     * Add the next line of the text of the relevant width.
     * @param breakIter iterator from the start position of the text 
     * @param start start position of the iterator
     * @return -1 if no lines were added, else the start position of the next line
     */
    private int addLine(BreakIterator breakIter, int start) {
        // getGraphics() returns null until the panel is displayable; the lines are then measured
        // with the font's default render context.
        Graphics g = getGraphics();
        FontMetrics fontMetrics = getFontMetrics(getFont());
        Insets insets = getInsets();
        // When the panel is narrower than minWidth, the text is wrapped at minWidth instead.
        int width = Math.max(getWidth() - insets.left - insets.right, minWidth);

        // Searches for the correct number of words in the iterator
        int lineStart = 0;
        int next;
        // The loop advances break by break while the text from start still fits within the width.
        while ((next = breakIter.next()) != BreakIterator.DONE &&
            !(fontMetrics.getStringBounds(text, start, next, g).getWidth() >= width)) {
            lineStart = next;
        }
        // When the iterator runs out, the rest of the text forms the last line.
        if (next == BreakIterator.DONE) {
            lineStart = text.length();
        }
        
        // A word wider than the panel still gets a line of its own
        if (lineStart == 0 && next > start) {
            lineStart = next;
        }
        // Steps back from the break that did not fit, so the next line searches from lineStart.
        if (next != BreakIterator.DONE && lineStart != next) {
            breakIter.previous();
        }
        
        // Returning -1 ends the loop in relayoutLines once no text is left.
        if (lineStart != 0 && start != lineStart) {
            JLabel label = new JLabel(text.substring(start, lineStart));
            label.setFont(getFont());
            add(label);
            return lineStart;
        } else {
            return -1;
        }
    }
    
    /**
     * Layout the lines of this panel into the JPanel
     */
    private void relayoutLines() {
        synchronized (getTreeLock()) {
            removeAll();
            
            BreakIterator breakIter = BreakIterator.getLineInstance();
            breakIter.setText(text);
            int start = 0, lines = 0;
            while (start != -1 && lines < maxLines) {
                start = addLine(breakIter, start);
                lines++;
            }

            // When fixedLineCount is false, the first layout records its line count as the cap.
            // Later layouts are cut to that count or padded with blank labels, so the height stays
            // stable.
            if (!fixedLineCount) {
                if (maxLines == Integer.MAX_VALUE) {
                    maxLines = lines;
                } else {
                    for (int i = lines; i < maxLines; i++) {
                        add(new JLabel(" "));
                    }
                }
            }
        }
    }
}
