/*
 * Keeps a text selection over the view's lines as two ends: an anchor (row, column) set on press
 * and a caret (row, column) moved on drag. updateSelection clamps both ends into the laid-out text
 * and asks the content view to repaint. getSelectedText and paintSelection first order the ends by
 * row, then either join the covered substrings with newlines or XOR-fill one row's highlight
 * shape. An anchor equal to the caret means nothing is selected.
 */
package com.A.A.B.textview;

import com.A.A.B.scroll.ScrollPanel;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.util.List;
import java.util.ListIterator;

/**
 * Event handler that manages text selection: creates it, moves it around, reports text that belongs to it, highlights it on paint, etc.
 */
public class SelectionHandler
extends MouseAdapter
implements MouseMotionListener
 {

	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------

	private final StyledTextView owner;
	/**
	 * The anchor stays where the button was pressed and the caret follows the drag, so either end
	 * may come first in the text.
	 */
	private int anchorRow = 0, anchorCol = 0;
	private int caretRow = 0, caretCol = 0;

	// -----------------------------------------------------------------------
	// Constructeurs
	// -----------------------------------------------------------------------

	public SelectionHandler(StyledTextView owner) {
		this.owner = owner;
	}

	// -----------------------------------------------------------------------
	// Actions
	// -----------------------------------------------------------------------

	public void resetSelection() {
		// Acts as a press at the top-left of the visible area, collapsing both ends onto one
		// point. With no lines or a zero line height, updateSelection returns early and nothing
		// changes.
		updateSelection(new Point(0, 0), true);
	}

	public void mousePressed(MouseEvent e) {
		updateSelection(e.getPoint(), true);
	}

	public void mouseDragged(MouseEvent e) {
		updateSelection(e.getPoint(), false);
	}

	public void mouseMoved(MouseEvent e) {
	}

	public String getSelectedText() {

		if (anchorRow == caretRow && anchorCol == caretCol) {
			return null;
		}

		int startRow, endRow, startCol, endCol;

		// Normalized order
		if (caretRow >= anchorRow) {
			// Ordering is decided by row only. On a single row the columns may still be reversed,
			// which the min/max below handles; for example, anchor column 7 and caret column 3
			// give substring(3, 7).
			startRow = anchorRow;
			endRow   = caretRow;
			startCol = anchorCol;
			endCol   = caretCol;
		}
		else {
			startRow = caretRow;
			endRow   = anchorRow;
			startCol = caretCol;
			endCol   = anchorCol;
		}

		StringBuffer buffer = new StringBuffer();

		ListIterator<LineLayout> it = owner.getLines().listIterator(startRow);

		for (int i=startRow; i<=endRow; i++) {

			String text = it.next().getText();

			if (i == startRow && i == endRow) {
				buffer.append(text.substring(Math.min(startCol, endCol), Math.max(startCol, endCol)));
			}
			else if (i == startRow) {
				buffer.append(text.substring(startCol));
				// Every row before the last gets a newline and the last one does not. For example,
				// start (1, 2) and end (3, 0) produce the rest of row 1, a newline, all of row 2,
				// a newline and an empty tail.
				buffer.append('\n');
			}
			else if (i == endRow) {
				buffer.append(text.substring(0, endCol));
			}
			else {
				buffer.append(text);
				buffer.append('\n');
			}
		}

		return buffer.toString();
	}

	/**
	 * Moves both ends up one row and keeps their columns; an end already on row 0 goes to column 0
	 * instead. Columns are not clamped to the new row's length.
	 */
	public void moveSelectionBack() {

		if (anchorRow == 0) {    
			anchorCol = 0;
		}
		else {   
			anchorRow--;
		}

		if (caretRow == 0) {    
			caretCol = 0;
		}
		else {   
			caretRow--;
		}
	}

	public void paintSelection(int rowIndex, TextLayout layout, Graphics2D gr) {

		int startRow, endRow, startCol, endCol;

		// Normalize order
		if (caretRow >= anchorRow) {
			startRow = anchorRow;
			endRow   = caretRow;
			startCol = anchorCol;
			endCol   = caretCol;
		}
		else {
			startRow = caretRow;
			endRow   = anchorRow;
			startCol = caretCol;
			endCol   = anchorCol;
		}

		// Rows outside the selection, and an empty selection, are not painted.
		if (rowIndex < startRow || rowIndex > endRow || (startRow == endRow && startCol == endCol)) {
			return;
		}

		final Shape shape = getSelectionShape(rowIndex, startRow, startCol, endRow, endCol, layout);
		if (shape == null) {
			return;
		}

		// Paint selected text!
		Paint paint = gr.getPaint();

		// In XOR mode with the background colour, filling with the foreground swaps foreground and
		// background pixels under the shape, which inverts the selected text. Paint, mode and
		// translation are restored afterwards.
		gr.setXORMode(StyledTextView.DEFAULT_BACKGROUND);
		final int transX = 0;
		// The highlight shape is measured from the baseline, so the graphics are moved to the
		// row's top plus the layout's ascent.
		final int transY = rowIndex * owner.getLineHeight() + (int)layout.getAscent();
		gr.translate(transX, transY);
		gr.setPaint(StyledTextView.DEFAULT_FOREGROUND);
		gr.fill(shape);
		
		gr.setPaint(paint);
		gr.setPaintMode();
		gr.translate(-transX, -transY);
	}

	// -----------------------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------------------

	private void updateSelection(Point pos, boolean preDrag) {

		// Reads the line list and line height while holding the owner's lock.
		synchronized (owner) {

			// Coordinates of mouse, in "scroll panel" space
			final ScrollPanel scrollPanel = owner.getHost();
			final List<LineLayout> lines = owner.getLines();

			final int lineHeight = owner.getLineHeight();
			if (lineHeight == 0 || lines.size() == 0) {
				return;
			}

			final int indent = 3;
			final int x = pos.x - indent + scrollPanel.getHorizontalValue();
			final int y = pos.y - indent + scrollPanel.getVerticalValue();

			// Line under cursor
			int rowIndex = y / lineHeight;
			int colIndex = 0;
			if (rowIndex < 0) {
				rowIndex = 0;
				colIndex = 0;
			}
			else if (rowIndex >= lines.size()) {
				rowIndex = lines.size() - 1;
				colIndex = lines.get(rowIndex).getText().length();
			}

			// Char under the cursor
			else {
				final LineLayout line = lines.get(rowIndex);
				final TextLayout layout = line.getLayout();

				// If blank row
				if (layout == null) {
					// A row without a layout is treated as blank and only column 0 can be hit
					// there.
					colIndex = 0;
				}

				// If right xBoundary
				else if (x >= layout.getAdvance()) {
					// Past the line's advance means the end of the text, so the whole trailing
					// part of the line can be selected.
					colIndex = line.getText().length();
				}

				else {
					TextHitInfo info = layout.hitTestChar(x, y - rowIndex * lineHeight);
					colIndex = Math.max(0, info.getCharIndex());
				}
			}

			// Only a press moves the anchor; a drag moves the caret alone.
			if (preDrag) {
				anchorRow = rowIndex;
				anchorCol = colIndex;
			}

			caretRow = rowIndex;
			caretCol = colIndex;

			scrollPanel.getContentView().refreshView();
		}
	}

	/**
	 * Picks the column range to highlight on rowIndex: the full range when the selection is a
	 * single row, startCol to the line end on the first row, 0 to endCol on the last row, and the
	 * whole line on rows in between. For example, rows 1..3 with startCol 4 and endCol 2 give
	 * 4..count, 0..count and 0..2.
	 */
	private Shape getSelectionShape(final int rowIndex, final int startRow, final int startCol, final int endRow, final int endCol, TextLayout layout) {
		
		int r_startCol = startCol;
		int r_endCol = endCol;
		
		// If just one row, keep the columns as they are
		if (startRow == endRow) {
		}

		// If multiple lines
		else if (rowIndex == startRow) {
			r_endCol = layout.getCharacterCount();
		}
		else if (rowIndex == endRow) {
			r_startCol = 0;
		}
		else {
			r_startCol = 0;
			r_endCol = layout.getCharacterCount();
		}

		return layout.getLogicalHighlightShape(r_startCol, r_endCol);
	}
}
