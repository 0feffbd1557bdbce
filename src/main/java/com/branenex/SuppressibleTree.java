package com.branenex;

import javax.swing.KeyStroke;
import javax.swing.tree.TreeModel;

import com.app.ui.widgets.hover.HoverTree;

/**
 * A {@code HoverTree} that allows its key events to be suppressed at
 * run time.
 */
public class SuppressibleTree
	extends HoverTree
	implements Suppressible
{
	// Set to true if the events are suppressed.
	private boolean suppressed = false;
	
	/**
	 * Constructor.
	 */
	public SuppressibleTree(TreeModel data)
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
