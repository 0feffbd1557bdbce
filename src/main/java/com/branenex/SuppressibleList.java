package com.branenex;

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
		// -1 is not a valid input map condition, so no key binding fires while suppressed and
		// typed keys reach the search listener only.
		return suppressed ? -1 : super.getConditionForKeyStroke(ks);
	}
	
	/**
	 * Sets if the key events are suppressed.
	 */
	public void setSuppressed(boolean suppressed)
	{
		this.suppressed = suppressed;
	}
}
