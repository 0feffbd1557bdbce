/*
 * Lays out appended text lines, plain or with inline markup, as TextLayouts and paints only the
 * lines inside the clip of a ScrollPanel's content view. attach must run before appendLine or
 * reset, because both use the host. On first use, appendLine takes the FontRenderContext from the
 * host's graphics, derives a fixed line height, and keeps the total height and widest line that
 * getContentSize reports. Link spans are stored per line index and exposed through getLineLinks,
 * and fireLinkClicked passes a span's value to registered ActionListeners. The selection and hover
 * handlers share the line list and line height.
 */
package com.A.A.B.textview;

import com.ui.widgets.LafUtils;
import com.A.A.B.scroll.AbstractBufferedComponent;
import com.A.A.B.scroll.ContentSizing;
import com.A.A.B.scroll.ContentView;
import com.A.A.B.scroll.ScrollListener;
import com.A.A.B.scroll.ScrollPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

// Scrollable view of text lines with inline markup for bold, italic,
// underline, color and link spans.
public class StyledTextView implements ContentSizing, ActionListener
{
	/**
	 * One-character codes that open a markup span: the first character of a captured opening tag
	 * picks the span type, and the rest of the tag becomes the span value.
	 */
	public static final char BOLD_CODE      = 'B';
	public static final char ITALIC_CODE    = 'I';
	public static final char COLOR_CODE     = 'C';
	public static final char UNDERLINE_CODE = 'U';
	public static final char LINK_CODE      = 'L';

	/**
	 * Pixel inset on every side; paintTo translates by it, and getContentSize adds it twice per
	 * axis.
	 */
	static final int MARGIN_X = 3;
	static final int MARGIN_Y = 3;

	/**
	 * Taken from a fresh JLabel at class load, so they follow the look and feel active at that
	 * time.
	 */
	static final Color DEFAULT_BACKGROUND;
	static final Color DEFAULT_FOREGROUND;

	public static final String PLAIN_PREFIX = "";
	public static final String BOLD_PREFIX = "";
	public static final String ITALIC_PREFIX = "";
	public static final String COLOR_PREFIX = "";
	public static final String UNDERLINE_PREFIX = "";
	public static final String LINK_PREFIX = "";
	public static final String ERROR_PREFIX = "";

	public static final String PLAIN_SUFFIX = "";
	public static final String TEXT_MARKER_START = "" + wrapText("");
	public static final String LINK_SUFFIX = "";
	public static final String TEXT_MARKER_END = "" + wrapText("");
	public static final String COLOR_SUFFIX = "";
	public static final String LINE_SEPARATOR = "" + wrapText("");
	public static final String ERROR_SUFFIX = "";

	public static String wrapText(String s) {
		return "" + s + "";
	}
	public static String wrapLabel(String s) {
		return "" + s + "";
	}

	private static final Pattern MARKUP_PATTERN
		= Pattern.compile("");

	/**
	 * Attribute maps filled once in the static block and reused for every span of a kind; only
	 * color spans build a new map per span.
	 */
	static final Map<TextAttribute, Object> baseAttributes;
	static final Map<TextAttribute, Object> boldAttributes;
	static final Map<TextAttribute, Object> italicAttributes;
	static final Map<TextAttribute, Object> underlineAttributes;
	static final Map<TextAttribute, Object> linkAttributes;
	static final Map<TextAttribute, Object> errorAttributes;

	private ScrollPanel host;
	/**
	 * Single-shot timer that turns a burst of appends into one refresh.
	 */
	private Timer repaintTimer;
	private FontRenderContext fontRenderContext;
	/**
	 * Sum of lineHeight over all appended lines, empty ones included.
	 */
	private int totalHeight;
	/**
	 * Ceiling of the widest layout advance seen so far; lines with no layout do not count.
	 */
	private int maxLineWidth;
	/**
	 * Zero until the first append, which paintTo and getUnitIncrement treat as "no lines yet".
	 */
	private int lineHeight;
	private Set<ActionListener> listeners = new HashSet<ActionListener>();
	private List<LineLayout> lines = new ArrayList<LineLayout>();
	/**
	 * Link spans keyed by the index of the line they belong to; lines without links have no entry.
	 */
	private Map<Integer, List<MarkupSpan>> lineLinks = new HashMap<Integer, List<MarkupSpan>>();

	// Handlers
	private SelectionHandler selectionHandler = new SelectionHandler(this);
	private HoverHandler hoverHandler = new HoverHandler(this);

	static {
		// Get the base default colors.
		JLabel label = new JLabel();
		DEFAULT_BACKGROUND = label.getBackground();
		DEFAULT_FOREGROUND = label.getForeground();

		// Setup base attributes
		baseAttributes = new HashMap<TextAttribute, Object>(4);
		baseAttributes.put(TextAttribute.FAMILY, "");
		baseAttributes.put(TextAttribute.SIZE, 11f);
		baseAttributes.put(TextAttribute.BACKGROUND, DEFAULT_BACKGROUND);
		baseAttributes.put(TextAttribute.FOREGROUND, DEFAULT_FOREGROUND);
		
		boldAttributes = new HashMap<TextAttribute, Object>(1);
		boldAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		
		italicAttributes = new HashMap<TextAttribute, Object>(1);
		italicAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);

		Integer underlineStyle;
		// Chosen once, then shared by the underline, link and error attribute maps.
		if (LafUtils.isOldJava()) {
			underlineStyle = TextAttribute.UNDERLINE_LOW_ONE_PIXEL;
		} else {
			underlineStyle = TextAttribute.UNDERLINE_ON;
		}

		underlineAttributes = new HashMap<TextAttribute, Object>(1);
		underlineAttributes.put(TextAttribute.UNDERLINE, underlineStyle);

		linkAttributes = new HashMap<TextAttribute, Object>(3);
		linkAttributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 255));
		linkAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		linkAttributes.put(TextAttribute.UNDERLINE, underlineStyle);

		errorAttributes = new HashMap<TextAttribute, Object>(3);
		errorAttributes.put(TextAttribute.FOREGROUND, new Color(255, 0, 0));
		errorAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		errorAttributes.put(TextAttribute.UNDERLINE, underlineStyle);
	}

	public StyledTextView() {
		// One-shot 50ms timer coalesces repaints after appends
		repaintTimer = new Timer(50, this);
		repaintTimer.setRepeats(false);
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Events from other sources, and timer events that arrive before attach, are ignored.
		if (e.getSource() == repaintTimer && host != null) {
			// Posted through invokeLater so the refresh runs as a separate event-queue task after
			// the current one.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					host.refresh();
				}
			});
		}
	}

	public void attach(ScrollPanel host)
	{
		this.host = host;
		final ContentView contentView = host.getContentView();

		// Setup the background colors
		contentView.setBackground(DEFAULT_BACKGROUND);

		// Both handlers receive press, move and drag events; the selection handler is registered
		// first.
		contentView.addMouseListener(selectionHandler);
		contentView.addMouseMotionListener(selectionHandler);
		contentView.addMouseListener(hoverHandler);
		contentView.addMouseMotionListener(hoverHandler);

		// Cancel drag if scrolling occurs mid-drag
		host.addScrollListener(new ScrollListener() {
			// Scrolling moves the content under a pointer that has not moved, so the hover state
			// is recomputed on every scroll change.
			public void onScrollChanged(ScrollPanel host) {
				hoverHandler.refreshHover();
			}
		});

		// Setup copy transfer handler
		contentView.setInputMap(JComponent.WHEN_FOCUSED, createInputMap());
		// Together the input map and action map send the copy keystrokes to TransferHandler's copy
		// action, which uses the handler installed on the next line.
		contentView.setActionMap(createActionMap());
		ClipboardTransferHandler.install(contentView, this);
		contentView.addMouseListener(new MouseAdapter() {
			// Requesting focus on a press makes the WHEN_FOCUSED copy bindings active once the
			// user clicks in the text.
			public void mousePressed(MouseEvent e) {
				contentView.requestFocus();
			}
		});
	}

	/**
	 * Clears handler state before dropping the lines, then zeroes the metrics so the next
	 * appendLine recomputes the line height and sizing starts from scratch. Needs attach to have
	 * run.
	 */
	public void reset() {
		hoverHandler.clearHover();
		selectionHandler.resetSelection();
		lines.clear();
		lineLinks.clear();
		totalHeight = 0;
		maxLineWidth = 0;
		lineHeight = 0;
		host.invalidate();
		host.refresh();
	}

	/**
	 * Synchronized like paintTo, copyAllToClipboard and getSelectedText, so painting does not run
	 * while a line and its metrics are being added.
	 */
	public synchronized void appendLine(String line) {
		if (fontRenderContext == null) {
			// Needs an attached host that can return Graphics; the context is cached for all later
			// lines.
			fontRenderContext = ((Graphics2D)host.getGraphics()).getFontRenderContext();
		}

		// Build line and associated style; markup lines contain character 1
		LineLayout styledLine;

		if (line.indexOf(1) >= 0) {
			styledLine = createMarkupLine(line);
		} else {
			styledLine = createPlainLine(line);
		}

		lines.add(styledLine);

		// Compute the line height once
		if (lineHeight == 0) {
			TextLayout layout = new TextLayout("", baseAttributes,
		                                       fontRenderContext);
			// Every line gets the same height, ascent plus descent plus leading of the base font,
			// truncated: 9.6 + 2.4 + 0.5 = 12.5 gives 12.
			lineHeight = (int)(layout.getAscent() + layout.getDescent() + layout.getLeading());
		}

		// An empty line still takes a full row.
		totalHeight += lineHeight;

		// Update maximum line size when we have a new maximum line width.
		TextLayout styledTextLayout = styledLine.getLayout();
		if (styledTextLayout != null) {
			maxLineWidth = Math.max(maxLineWidth, (int)Math.ceil(styledTextLayout.getAdvance()));
		}

		// Schedule a repaint
		if (!repaintTimer.isRunning()) {
			repaintTimer.start();
		}
	}

	/**
	 * An empty line gets no TextLayout, so paintTo skips drawing it and it does not affect the
	 * widest line.
	 */
	private LineLayout createPlainLine(String line)
	{
		// Generate text layout
		TextLayout styledTextLayout = null;
		if (line.length() > 0) {
			styledTextLayout = new TextLayout(line, baseAttributes, fontRenderContext);
		}
		return new LineLayout(line, null, styledTextLayout);
	}

	/**
	 * Removes each markup tag from the text and records spans at offsets in the tag-free text,
	 * then styles those ranges on top of the base attributes. Must run before the line is added to
	 * lines, because link spans are filed under lines.size().
	 */
	private LineLayout createMarkupLine(String line)
	{
		// Extract markup and build attributed string
		TextLayout styledTextLayout = null;
		List<MarkupSpan> markup = new ArrayList<MarkupSpan>(5);
		Matcher matcher = MARKUP_PATTERN.matcher(line);
		StringBuffer buf = new StringBuffer();

		while (matcher.find()) {
			String captured = matcher.group(1);
			matcher.appendReplacement(buf, "");
			// After appendReplacement, buf.length() is the length of the tag-free text so far, so
			// a tag that follows two visible characters opens or closes its span at offset 2.
			applyMarkupTag(captured, markup, buf.length());
		}
		matcher.appendTail(buf);

		// Get text, create attributed string, and shift index accordingly
		line = buf.toString();
		AttributedString styledString = null;
		// A line that is only markup ends up empty and gets no layout, and applyAttributes is
		// skipped, so none of its link spans are recorded.
		if (line.length() > 0) {
			styledString = new AttributedString(line, baseAttributes);
			applyAttributes(styledString, markup);
			styledTextLayout = new TextLayout(styledString.getIterator(), fontRenderContext);
		}

		return new LineLayout(line, styledString, styledTextLayout);
	}

	/**
	 * A span's start and end are the index passed in; a closing tag that finds no open span of its
	 * code changes nothing.
	 */
	private void applyMarkupTag(String tag, List<MarkupSpan> markupStack, int index)
	{
		// A closing tag ends the first open span with the same code; any other tag opens a span
		if (tag.startsWith("")) {
			// A closing tag's code is its second character.
			char ch = tag.charAt(1);
			for (MarkupSpan each : markupStack) {
				if (each.code == ch && each.end < 0) {
					each.end = index;
					return;
				}
			}
		} else {
			markupStack.add(new MarkupSpan(tag.charAt(0), index, tag.substring(1)));
		}
	}

	/**
	 * Spans are applied in list order, so where ranges overlap, the later span's value for the
	 * same attribute wins.
	 */
	private void applyAttributes(AttributedString targetString, List<MarkupSpan> markupStack)
	{
		Map<TextAttribute, Object> attributes;
		for (MarkupSpan each : markupStack) {
			attributes = null;
			switch(each.code) {
			case StyledTextView.BOLD_CODE:
				attributes = boldAttributes;
				break;
			case StyledTextView.ITALIC_CODE:
				attributes = italicAttributes;
				break;
			case StyledTextView.UNDERLINE_CODE:
				attributes = underlineAttributes;
				break;
			case StyledTextView.COLOR_CODE:
				attributes = new HashMap<TextAttribute, Object>(1);
				// The span value goes through Color.decode, so "#00FF00" gives green; a value it
				// cannot parse throws NumberFormatException out of appendLine.
				attributes.put(TextAttribute.FOREGROUND, Color.decode(each.value));
				break;
			case StyledTextView.LINK_CODE:
				attributes = linkAttributes;
				// lines.size() is the index this line will get once appendLine adds it.
				Integer line = lines.size();
				List<MarkupSpan> spans = lineLinks.get(line);
				if (spans == null) {
					lineLinks.put(line, spans = new LinkedList<MarkupSpan>());
				}
				// A link is recorded even when its span never closes, though it then gets no
				// styling.
				spans.add(each);
				break;
			}

			// Spans that were never closed still have end -1 and get no attributes.
			if (attributes != null && each.end > -1) {
				targetString.addAttributes(attributes, each.start, each.end);
			}
		}
	}

	/**
	 * Copies all lines to the clipboard.
	 */
	public synchronized void copyAllToClipboard()
	{
		StringSelection ss;
		Iterator<LineLayout> iterator = lines.iterator();
		StringBuffer buf = new StringBuffer();
		// Each line contributes its text plus '\n', so the result ends with a newline; with no
		// lines the clipboard gets an empty string.
		while (iterator.hasNext()){
			buf.append(iterator.next().getText()).append('\n');
		}

		ss = new StringSelection(buf.toString());
		// The selection object also serves as its own clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}

	public synchronized String getSelectedText() {
		return selectionHandler.getSelectedText();
	}

	/**
	 * Returns the live list rather than a copy, so handlers see appends and resets as they happen.
	 */
	List<LineLayout> getLines() {
		return lines;
	}

	int getLineHeight() {
		return lineHeight;
	}

	ScrollPanel getHost() {
		return host;
	}

	Map<Integer, List<MarkupSpan>> getLineLinks() {
		return lineLinks;
	}

	/**
	 * From the look-and-feel input map, copies only the keystrokes bound to one action name,
	 * keeping that name, so only those keys reach the action registered in createActionMap. A
	 * missing map, key array or binding yields fewer entries or none.
	 */
	private InputMap createInputMap()
	{
		InputMap map = new InputMap();
		InputMap displayInputMap = (InputMap)UIManager.get("");
		if (displayInputMap != null) {
			KeyStroke[] keys = displayInputMap.keys();
			if (keys != null) {
				KeyStroke each;
				Object value;
				for (int i = 0, maxCounter = keys.length; i < maxCounter; i++) {
					if ((each = keys[i]) != null) {
						if ((value = displayInputMap.get(each)) != null) {
							if (value.equals("")) {
								map.put(each, "");
							}
						}
					}
				}
			}
		}

		return map;
	}

	private ActionMap createActionMap()
	{
		ActionMap map = new ActionMap();
		// TransferHandler's shared copy action calls exportToClipboard on the transfer handler of
		// the component it fires on.
		map.put("", TransferHandler.getCopyAction());

		return map;
	}

	// -- Implementation of ContentSizing ---------------------------------------

	public Dimension getContentSize() {
		// As wide as the widest line and as tall as all lines, plus both margins: width 200 and 10
		// lines of 12 give 206 by 126.
		return new Dimension(maxLineWidth + MARGIN_X * 2, totalHeight + MARGIN_Y * 2);
	}

	public int getUnitIncrement(int orientation) {
		if (orientation == SwingConstants.HORIZONTAL) {
			return 10;
		} else {
			// Returns 1 before any line exists so a scroll step is never zero; after that, one
			// step is one line.
			return lineHeight == 0 ? 1 : lineHeight;
		}
	}

	/**
	 * One block is the visible size of the content view in that direction.
	 */
	public int getBlockIncrement(int orientation) {
		AbstractBufferedComponent contentView = host.getContentView();
		if (orientation == SwingConstants.HORIZONTAL) {
			return contentView.getWidth();
		} else {
			return contentView.getHeight();
		}
	}

	/**
	 * Size comes from the appended lines, so the size the host offers is ignored.
	 */
	public void applySize(int width, int height)
	{
	}

	/**
	 * Neither dimension follows the viewport; the content keeps its own size and scrolls.
	 */
	public boolean tracksWidth() {
		return false;
	}

	public boolean tracksHeight() {
		return false;
	}

	/**
	 * Fills the enlarged clip with the background, then draws only the lines that overlap it, each
	 * at baseline i * lineHeight + ascent, with the selection painted over each drawn line.
	 */
	public synchronized void paintTo(AbstractBufferedComponent target, Graphics2D g)
	{
		g.translate(MARGIN_X, MARGIN_Y);

		Rectangle clip = g.getClipBounds();

		// Enlarge the clip so descenders at line ends are not cut off
		clip.height += 20;
		clip.y -= 10;

		g.setClip(clip);

		Paint oldPaint = g.getPaint();
		g.setPaint(DEFAULT_BACKGROUND);
		g.fill(clip);
		g.setPaint(oldPaint);

		// Nothing appended yet
		if (lineHeight == 0) {
			g.translate(-MARGIN_X, -MARGIN_Y);
			return;
		}

		// One extra line on each side covers rows that are only partly visible: with lineHeight 12
		// and an enlarged clip of y 90 and height 220, startLine is 90/12 - 1 = 6 and endLine is
		// min(size, 310/12 + 1) = 26.
		int startLine = Math.max(0, clip.y / lineHeight - 1);

		// Paint the styled lines
		int endLine = Math.min(lines.size(), (clip.y + clip.height) / lineHeight + 1);
		// The positioned iterator starts at the first visible line instead of walking the lines
		// above the clip.
		ListIterator<LineLayout> iterator = lines.listIterator(startLine);
		TextLayout styledLine;
		for (int i = startLine; i < endLine; i ++) {
			if ((styledLine = iterator.next().getLayout()) != null) {
				styledLine.draw(g, 0, i * lineHeight + styledLine.getAscent());
				selectionHandler.paintSelection(i, styledLine, g);
			}
		}

		// Undoes the margin translation; the early return above does the same.
		g.translate(-MARGIN_X, -MARGIN_Y);
	}

	/**
	 * Each listener gets an ActionEvent from this view with id 0 and the span value as action
	 * command. Listeners sit in a HashSet, so they run in no fixed order, and adding the same
	 * listener twice registers it once.
	 */
	void fireLinkClicked(MarkupSpan span)
	{
		ActionEvent event = new ActionEvent(this, 0, span.value);
		for (ActionListener each : listeners) {
			each.actionPerformed(event);
		}
	}

	FontRenderContext getFontRenderContext() {
		return fontRenderContext;
	}

	/**
	 * Start and end are offsets into the line text after tags are removed; end stays -1 until a
	 * matching closing tag is seen.
	 */
	static class MarkupSpan
	{
		char code;
		int start = -1;
		int end = -1;
		String value;

		private MarkupSpan(char code, int index, String value)
		{
			this.code = code;
			this.start = index;
			this.value = value;
		}
	}
}
