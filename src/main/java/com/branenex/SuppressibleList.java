package com.branenex;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.ListModel;

import com.app.ui.widgets.hover.HoverList;

/**
 * A {@code HoverList} that allows its key events to be suppressed at
 * run time.
 */
public class SuppressibleList
	extends HoverList
	implements Suppressible
{
	// Set to true if the events are suppressed.
	private boolean suppressed = false;
	
	/**
	 * Constructor.
	 */
	public SuppressibleList()
	{
		super();
	}
	
	/**
	 * Constructor.
	 */
	public SuppressibleList(ListModel data)
	{
		super(data);
	}
	
	/**
	 * Constructor.
	 */
	public SuppressibleList(Object[] data)
	{
		super(data);
	}
	
	/**
	 * Constructor.
	 */
	public SuppressibleList(Vector<?> data)
	{
		super(data);
	}
	
	/**
	 * Overridden to report no condition for any key stroke while
	 * suppressed.
	 */
	public int getConditionForKeyStroke(KeyStroke ks)
	{
		// -1 is not a valid input map condition; processKeyBinding below keeps the bindings from
		// firing while suppressed.
		return suppressed ? -1 : super.getConditionForKeyStroke(ks);
	}
	
	/**
	 * Overridden so no key binding of this component fires while
	 * suppressed; typed keys reach the search listener only.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		return !suppressed && super.processKeyBinding(ks, e, condition, pressed);
	}
	
	/**
	 * Sets if the key events are suppressed.
	 */
	public void setSuppressed(boolean suppressed)
	{
		this.suppressed = suppressed;
	}
}
