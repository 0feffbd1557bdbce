package com.branenex;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Drives one incremental search session for a single SearchHost: collects typed text, shows the
 * popup above the searched component and reports found or not found by its colour.
 */
public class SearchController implements ActionListener
{
	private SearchKeyListener keyHandler;
	private SearchFocusListener focusHandler;
	
	// The incremental search UI.
	private SearchPanel popup;
	
	// Our host (i.e., the component that is searched).
	private SearchHost host;
	
	// Current state.
	private boolean active = false;
	
	// Component to which the searcher is attached.
	private JRootPane rootPane;
	private JComponent component;
	
	// The text entered so far.
	private StringBuffer buffer;
	
	// True if the text is found.
	private boolean found;
	
	// Blinking timer.
	private boolean timerActive = false;
	/**
	 * Fires every 300 ms while started; each tick flips the prompt colour, so one full blink cycle
	 * takes 600 ms.
	 */
	private Timer blinkTimer;
	private boolean highlightOn;
	
	/**
	 * Constructor.
	 */
	public SearchController(SearchHost host)
	{
		this.host = host;
		keyHandler = new SearchKeyListener(this);
		focusHandler = new SearchFocusListener(this);
		buffer = new StringBuffer();
		blinkTimer = new Timer(300, this);
	}
	
	/**
	 * For blinking timer.
	 */
	public synchronized void actionPerformed(ActionEvent e)
	{
		// The controller is the timer's only listener, but the source check keeps other events
		// from toggling the prompt.
		if (e.getSource() == blinkTimer)
		{
			// The timer may still deliver a queued tick after stopBlinking, so the flag rather
			// than the timer decides whether to toggle.
			if (timerActive)
			{
				highlightOn = !highlightOn;
				popup.setPromptHighlight(highlightOn);
			}
		}
	}
	
	/**
	 * Returns the KeyListener that should be inserted to the component.
	 */
	public SearchKeyListener getKeyHandler()
	{
		return keyHandler;
	}
	
	/**
	 * Returns the text entered.
	 */
	public String getText()
	{
		return buffer.toString();
	}
	
	/**
	 * Returns true if the search is in progress.
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Starts blinking the prompt.
	 */
	public synchronized void startBlinking()
	{
		if (!active)
			return;
		
		timerActive = true;
		blinkTimer.start();
	}
	
	/**
	 * Stops blinking and set the status of the find.
	 */
	public synchronized void stopBlinking(boolean found)
	{
		if (!active)
			return;
		
		// Blinking suspends the found updates in search(), so the result given here is the one
		// that gets shown.
		this.found = found;
		popup.setFound(found);
		timerActive = false;
		blinkTimer.stop();
		popup.setPromptHighlight(false);
	}
	
	/**
	 * Processes a typed key store.
	 */
	public void handleTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		boolean isWhitespace = Character.isWhitespace(c);
		
		// A whitespace key with no search running is left to the component, so space keeps its
		// normal meaning.
		if (!active)
		{
			// If a whitespace key is pressed while the search is not active,
			// ignore it.
			if (isWhitespace)
				return;
			
			// Activate the UI.
			beginSearch(e);
		}
		else
			e.consume();
		
		// If a whitespace key is the first typed, skip it.
		if (isWhitespace && buffer.length() == 0)
			return;
		
		buffer.append(c);
		search(SearchHost.FIND_CURRENT);
	}
	
	/**
	 * Handles backspace key.
	 */
	public void handleBackspace(KeyEvent e)
	{
		// With an empty buffer the backspace is not consumed and reaches the component as usual.
		if (!active || buffer.length() == 0)
			return;
		
		e.consume();
		buffer.setLength(buffer.length() - 1);
		search(SearchHost.FIND_CURRENT);
	}
	
	/**
	 * Handles arrow down.
	 */
	public void handleDown(KeyEvent e)
	{
		if (!active)
			return;
		
		e.consume();
		search(SearchHost.FIND_NEXT);
	}
	
	/**
	 * Handles arrow up.
	 */
	public void handleUp(KeyEvent e)
	{
		if (!active)
			return;
		
		e.consume();
		search(SearchHost.FIND_PREVIOUS);
	}
	
	/**
	 * Marks the entered text as not found.
	 */
	public void clearFound()
	{
		found = false;
		popup.setFound(false);
	}
	
	/**
	 * Refreshes the search.
	 */
	public void refreshSearch()
	{
		if (!active)
			return;
		
		search(SearchHost.FIND_CURRENT);
	}
	
	/**
	 * Activates search.
	 */
	public synchronized void beginSearch(KeyEvent e)
	{
		// Re-entering while active would add the popup and the focus listener a second time.
		if (active)
			return;
		
		e.consume();
		// The event source must be a JComponent; the key listener is only added to JComponent
		// hosts.
		activate((JComponent)e.getSource());
	}
	
	/**
	 * Activates search.
	 */
	public synchronized void activate(JComponent source)
	{
		active = true;
		
		// Focus is needed because losing focus later ends the search through the focus listener.
		if (!source.hasFocus())
			source.requestFocus();
		
		// The first popup is new and already in its initial state; a reused one is reset here.
		if (popup == null)
			popup = new SearchPanel();
		else
		{
			// Intialize search UI.
			popup.updateSize();
			popup.setSearchText("");
			popup.setFound(false);
			found = false;
			popup.setPromptHighlight(false);
			highlightOn = false;
			buffer.setLength(0);
		}
		
		// Determine the location of the popup.
		component = source;
		rootPane = (JRootPane)SwingUtilities.getAncestorOfClass(JRootPane.class, component);
		Point p = new Point();
		Component c = component;
		// Sums the offsets up to the root pane. Inside a viewport the sum restarts, so the popup
		// sits over the visible area and not over the scrolled content. Example: a list at y=40 in
		// a viewport at y=100 gives y=100, and the popup goes at 100 minus its height minus 2.
		while (c != rootPane)
		{
			if (c instanceof JViewport)
				p.y = p.x = 0;
			
			p.x += c.getX();
			p.y += c.getY();
			c = c.getParent();
		}
		p.y -= popup.getHeight() + 2;
		rootPane.getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER);
		popup.setLocation(p);
		
		// Install focus listener.
		component.addFocusListener(focusHandler);
		
		// Search host callback.
		host.onSearchStart();
	}
	
	/**
	 * Handles escape key.
	 */
	public void handleEscape(KeyEvent e)
	{
		if (!active)
			return;
		
		e.consume();
		deactivate();
	}
	
	/**
	 * Deactivates search.
	 */
	public void deactivate()
	{
		// Called from both escape and focus loss; the guard makes a second call do nothing.
		if (!active)
			return;
		
		active = false;
		// The timer is stopped too; startBlinking starts it again in the next search.
		timerActive = false;
		blinkTimer.stop();
		
		// Search host callback.
		host.endSearch();
		
		// Remove focus listener.
		component.removeFocusListener(focusHandler);
		
		// Remove search UI.
		Rectangle bounds = popup.getBounds();
		JLayeredPane layeredPane = rootPane.getLayeredPane();
		layeredPane.remove(popup);
		// The bounds are read before removal because the area the popup used must be repainted
		// after it is gone.
		layeredPane.repaint(bounds);
	}
	
	/**
	 * Finds the input.
	 */
	private synchronized void search(int option)
	{
		String input = buffer.toString();
		popup.setSearchText(input);
		boolean b = host.find(input, option);
		
		// While blinking, the colour is left for stopBlinking to set.
		if (!timerActive)
		{
			found = b;
			popup.setFound(found);
		}
	}
}
