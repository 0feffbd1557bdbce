package com.branenex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The KeyListener for {@link SearchController}. {@link SearchController}
 * need to be started by registering this listener to the Swing component
 * to be searched.
 */
public class SearchKeyListener implements KeyListener
{
	// The mask for modifier keys, holding control, meta, and alt. 
	private static final int MODIFIER_MASK =
		KeyEvent.CTRL_MASK | KeyEvent.META_MASK | KeyEvent.ALT_MASK;
	
	// The SearchController which this key listener affects to.
	private SearchController controller;
	
	/**
	 * Constructor.
	 */
	public SearchKeyListener(SearchController controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Handles the specified key.
	 */
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			// Navigation keys end the search and are consumed, so they do not move the selection
			// at the same time.
			case KeyEvent.VK_ENTER			: controller.handleEscape(e); break;
			case KeyEvent.VK_ESCAPE		: controller.handleEscape(e); break;
			case KeyEvent.VK_LEFT		: controller.handleEscape(e); break;
			case KeyEvent.VK_RIGHT		: controller.handleEscape(e); break;
			case KeyEvent.VK_HOME			: controller.handleEscape(e); break;
			case KeyEvent.VK_END			: controller.handleEscape(e); break;
			case KeyEvent.VK_PAGE_UP		: controller.handleEscape(e); break;
			case KeyEvent.VK_PAGE_DOWN	: controller.handleEscape(e); break;
			case KeyEvent.VK_UP			: controller.handleUp(e); break;
			case KeyEvent.VK_DOWN			: controller.handleDown(e); break;
			case KeyEvent.VK_BACK_SPACE	: controller.handleBackspace(e); break;
			
			// Alt+F3 starts a search, Shift+F3 finds the previous match and F3 alone finds the
			// next.
			case KeyEvent.VK_F3:
				if (e.isAltDown())
					controller.beginSearch(e);
				else if (e.isShiftDown())
					controller.handleUp(e);
				else
					controller.handleDown(e);
				break;
		}
	}
	
	/**
	 * Does nothing.
	 */
	public void keyReleased(KeyEvent e)
	{
	}
	
	/**
	 * Handles the key typed action.
	 */
	public void keyTyped(KeyEvent e)
	{
		// Ctrl, Meta and Alt combinations stay shortcuts and never become search text.
		if ( (e.getModifiers() & MODIFIER_MASK) != 0)
			return;
		
		// Control characters such as backspace, enter and escape are handled in keyPressed.
		if (Character.isISOControl(e.getKeyChar()))
			return;
		
		controller.handleTyped(e);
	}
}
