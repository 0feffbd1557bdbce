package com.ui.widgets;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

/**
 * Interface that is capable of changing the layout constraints of a 
 * component.
 */
public interface LayoutApplier
{
    /**
     * Applies layout to the given component by changing its layout 
     * constraints.
     */
    public void apply(JComponent comp, GridBagConstraints gbcon);
}
