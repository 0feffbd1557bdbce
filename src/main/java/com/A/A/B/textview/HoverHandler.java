/*
 * Highlights the link span under the mouse in a StyledTextView and reports clicks on links.
 * mouseMoved hit-tests the pointer against the owner's per-row link spans. On a hit it stores the
 * span, its row and its LineLayout, restyles the span, lays the line out again, shows the hand
 * cursor and scrolls the span into view; clearHighlight undoes all of that. The latest move or
 * click event is kept so refreshHover can replay it, except while a mouse button is held.
 */
package com.A.A.B.textview;

import com.A.A.B.scroll.ScrollPanel;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.List;

/**
 * Event handler to manage the hover effect on link spans.
 */
public class HoverHandler
extends MouseAdapter
implements MouseMotionListener {

	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------

	private static final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private StyledTextView     owner;
	/**
	 * While non-null, hoveredLine and hoveredRow describe the line this span sits on, and
	 * clearHighlight must run to restore its styling.
	 */
	private StyledTextView.MarkupSpan  hoveredSpan;
	private LineLayout         hoveredLine;
	private int                hoveredRow;
	/**
	 * Replayed by refreshHover; exit and clearHover set it to null so no stale position is
	 * replayed.
	 */
	private MouseEvent         lastEvent;
	/**
	 * True between press and release; refreshHover does nothing while it is set.
	 */
	private boolean            pressed;

	// -----------------------------------------------------------------------
	// Constructeurs
	// -----------------------------------------------------------------------

	public HoverHandler(StyledTextView owner) {
		this.owner = owner;
	}

	// -----------------------------------------------------------------------
	// Actions
	// -----------------------------------------------------------------------

	public void clearHover() {
		if (hoveredSpan != null)
			clearHighlight();
		// With no last event, refreshHover cannot bring the highlight back until the mouse moves
		// again.
		lastEvent = null;
	}

	public void mouseDragged(MouseEvent e) {
		// Dragging only drops the highlight; a new one can only come from mouseMoved.
		if (hoveredSpan != null)
			clearHighlight();
	}

	public void mousePressed(MouseEvent e) {
		pressed = true;
	}

	public void mouseReleased(MouseEvent e) {
		pressed = false;
	}

	public void mouseMoved(MouseEvent e) {

		lastEvent = e;

		final StyledTextView.MarkupSpan span = findSpanAt(e);

		// ------------------------------------------
		//   the mouse is over a span
		// ------------------------------------------

		if ((span != null)) {

			// Moving straight from one span onto another reverts the old one first, which sets
			// hoveredSpan to null so the block below highlights the new span.
			if (hoveredSpan != null && hoveredSpan != span) {
				clearHighlight();
			}

			// Staying on the same span skips this block, so the line is not laid out again on
			// every mouse movement inside it.
			if (hoveredSpan == null) {

				final Component contentView = owner.getHost().getContentView();
				contentView.setCursor(handCursor);

				hoveredSpan = span;

				hoveredRow = getRowIndex(e);
				hoveredLine = owner.getLines().get(hoveredRow);

				applyHighlight(true);
			}

			return;
		}

		// -------------------------------------------
		//   cursor is not on the span anymore
		// -------------------------------------------

		if (hoveredSpan != null) {
			clearHighlight();
		}
	}

	private void applyHighlight(boolean on) {

		// -- color the text in the layout

		final AttributedString at = hoveredLine.getAttributedText();
		final int startIndex = hoveredSpan.start;
		final int endIndex   = hoveredSpan.end;

		try {
			// The flag picks errorAttributes for the hovered state and linkAttributes to restore
			// it, overwriting those attribute keys over start..end. addAttributes throws
			// IllegalArgumentException for an empty or out-of-range span; such a span is simply
			// left unstyled.
			at.addAttributes(on ? StyledTextView.errorAttributes : StyledTextView.linkAttributes, startIndex, endIndex);
		} catch (Exception x) {
		}

		// A TextLayout cannot change once built, so the line must be laid out again before the new
		// colour shows.
		hoveredLine.updateLayout(owner.getFontRenderContext());

		// -- scroll the span into view

		try {
			Rectangle r = hoveredLine.getLayout().getLogicalHighlightShape(startIndex, endIndex).getBounds();

			final ScrollPanel scrollPanel = owner.getHost();
			// The highlight shape is measured from the line's baseline origin. Adding the margins
			// and (row + 1) line heights, then subtracting both scroll offsets, moves it into
			// viewport coordinates. For example, row 2 with line height 15 and vertical scroll 30
			// shifts it down by MARGIN_Y + 45 - 30.
			r.translate(StyledTextView.MARGIN_X, StyledTextView.MARGIN_Y + (hoveredRow + 1) * owner.getLineHeight());
			r.translate(-scrollPanel.getHorizontalValue(), -scrollPanel.getVerticalValue());

			// Any failure while locating or scrolling is ignored, so hovering never fails because
			// of scrolling.
			owner.getHost().getContentView().scrollToRectangle(r);
		}
		catch (Exception x) {
		}

	}

	public void mouseExited(MouseEvent e) {

		lastEvent = null;

		if (hoveredSpan != null) {
			clearHighlight();
		}
	}

	public void mouseClicked(MouseEvent e) {
		lastEvent = e;

		// Clicks do their own hit test, so a link fires even if no hover highlight was shown.
		final StyledTextView.MarkupSpan span = findSpanAt(e);
		if (span != null) {
			owner.fireLinkClicked(span);
		}
	}

	// -----------------------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------------------

	private void clearHighlight() {
		// applyHighlight reads hoveredSpan and hoveredLine, so it must run before they are set to
		// null.
		applyHighlight(false);
		hoveredSpan = null;
		hoveredLine = null;
		hoveredRow  = -1;
		owner.getHost().getContentView().setCursor(Cursor.getDefaultCursor());
	}

	private StyledTextView.MarkupSpan findSpanAt(MouseEvent e) {

		final ScrollPanel scrollPanel = owner.getHost();
		// Converts the event position into text coordinates: scroll offsets are added and the
		// margins removed.
		final int y = e.getY() + scrollPanel.getVerticalValue()   - StyledTextView.MARGIN_Y;
		final int x = e.getX() + scrollPanel.getHorizontalValue() - StyledTextView.MARGIN_X;
		final int rowIndex = getRowIndex(e);

		// -- Spans on the line
		final List<StyledTextView.MarkupSpan> spans = owner.getLineLinks().get(rowIndex);
		final List<LineLayout> lines = owner.getLines();

		// A null span list means the row has no links. The size check also rejects rows beyond the
		// laid-out lines, for example a click below the last line.
		if (spans == null || lines.size() <= rowIndex) {
			return null;
		}

		final TextLayout layout = lines.get(rowIndex).getLayout();

		// -- Past the end of the line
		if (x > layout.getAdvance()) {
			return null;
		}
		for (final StyledTextView.MarkupSpan span : spans) {
			// The y value is made relative to the row's top; for example, y 40 with line height 15
			// is row 2, local y 10. The hit test does not depend on the span, so every iteration
			// gets the same result.
			TextHitInfo info = layout.hitTestChar(x, y - rowIndex * owner.getLineHeight());
			// A negative character index is clamped to 0, so it counts as the first character.
			final int i = Math.max(0, info.getCharIndex());
			// Span ranges are half-open: start is included and end is not.
			if (i >= span.start && i < span.end ) {
				return span;
			}
		}

		return null;
	}

	private int getRowIndex(MouseEvent e) {
		if (owner.getLineHeight() > 0) {
			// Integer division picks the row; for example, y + scroll - MARGIN_Y = 37 with line
			// height 16 gives row 2. Because the division truncates toward zero, values from -15
			// to -1 also give row 0.
			return (e.getY() + owner.getHost().getVerticalValue() - StyledTextView.MARGIN_Y) / owner.getLineHeight();
		} else {
			// Before any line height is known there is no row, and callers receive -1.
			return -1;
		}
	}
	
	public void refreshHover() {
		if (lastEvent != null && !pressed) {
			mouseMoved(lastEvent);
		}
	}
}
