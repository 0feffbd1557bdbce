package com.A.A.B.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.A.A.B.scroll.ScrollPanel;

public class StyledTextViewTest {

    /**
     * A drag from a column of the first row down to the same column of the third row selects text
     * across the rows and paints its highlight on the middle row. The view's lines are set up
     * directly, with a fixed line height.
     */
    @Test
    public void selectionOverRowsWithEqualColumnsIsHighlighted() throws Exception {
        final BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        final StyledTextView view = new StyledTextView() {
            // A fixed height of 16 puts the rows at y 0-15, 16-31 and 32-47, which the press, drag
            // and pixel coordinates below depend on.
            int getLineHeight() {
                return 16;
            }
        };
        final ScrollPanel panel = new ScrollPanel(view, null, null, null, null, null, null, false, false);
        // The view is attached before lines are added, so layout and selection can reach the
        // panel.
        view.attach(panel);
        for (String text : new String[] { "abcdef", "ghijkl", "mnopqr" }) {
            view.getLines().add(new LineLayout(text, null, new TextLayout(text, new Font(Font.MONOSPACED, Font.PLAIN, 12), g.getFontRenderContext())));
        }
        final SelectionHandler selection = new SelectionHandler(view);
        // The press at (13, 5) falls in the first row, a little way into the text.
        selection.mousePressed(new MouseEvent(panel.getContentView(), MouseEvent.MOUSE_PRESSED, 0, 0, 13, 5, 1, false));
        // The drag goes to y = 3 + 32 + 5 = 40, inside the third row, at the same x of 13. The
        // middle row is therefore wholly covered.
        selection.mouseDragged(new MouseEvent(panel.getContentView(), MouseEvent.MOUSE_DRAGGED, 0, 0, 13, 3 + 32 + 5, 0, false));
        // The second line of the selected text is the whole middle row, because the selection
        // begins before it and ends after it.
        assertEquals("ghijkl", selection.getSelectedText().split("\n")[1]);

        // The image is cleared to the view's background first, so any pixel that differs
        // afterwards comes from the highlight.
        g.setColor(StyledTextView.DEFAULT_BACKGROUND);
        g.fillRect(0, 0, 200, 60);
        selection.paintSelection(1, view.getLines().get(1).getLayout(), g);
        g.dispose();
        boolean highlighted = false;
        for (int x = 0; x < 200; x++) {
            // y = 16 + 8 = 24 is halfway down the second row. One differing pixel anywhere across
            // the width is enough.
            highlighted |= image.getRGB(x, 16 + 8) != StyledTextView.DEFAULT_BACKGROUND.getRGB();
        }
        assertTrue(highlighted);
    }
}
