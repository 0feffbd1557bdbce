/*
 * Shows styled text in a single-line, field-like panel: a StyledLabel sits inside a borderless
 * scroll pane that scrolls only horizontally, framed with the text field border.
 */
package com.ui.widgets;

import com.jidesoft.swing.SimpleScrollPane;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class StyledTextPanel extends JPanel
{
    /**
     * Shared by every instance, this keeps 2 pixels of space around the text.
     */
    private static final Border padding = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    private static final Rectangle emptyRect = new Rectangle(0, 0, 0, 0);
    private SimpleScrollPane scrollPane;
    private StyledLabel label;

    public StyledTextPanel()
    {
        label = new StyledLabel();
        label.setBorder(padding);
        scrollPane = new SimpleScrollPane(label);
        scrollPane.setHorizontalScrollBarPolicy(SimpleScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The bar appears as needed so long text can pan sideways, while a vertical bar never
        // appears.
        scrollPane.setVerticalScrollBarPolicy(SimpleScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        setBorder(UIManager.getBorder("TextField.border"));
    }

    public void setText(String text)
    {
        // Earlier style ranges are cleared first so they do not carry over onto the new text.
        label.clearStyleRanges();
        StyledLabelBuilder.setStyledText(label, text);
        // Scroll back to the top-left corner after changing the text.
        label.scrollRectToVisible(emptyRect);
    }
}
