/*
 * Stretches every card to fill the container minus its insets, using hgap and vgap as a margin on
 * each side, inside the AWT tree lock. The superclass layout then runs afterwards.
 */
package com.ui.widgets;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

/**
 * Card layout which uses the hgap/vgap properties to configure padding instead of spacing between
 * the cards.
 */
public class PaddedCardLayout extends CardLayout {


    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int hgap = getHgap();
            int vgap = getVgap();

            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            for (int i = 0; i < ncomponents; i++) {
                Component component = parent.getComponent(i);
                // Example: in a 200x100 container with no insets, hgap 5 and vgap 10, each card
                // gets bounds (5, 10, 190, 80).
                component.setBounds(hgap + insets.left,
                                    vgap + insets.top,
                                    parent.getWidth() - ((hgap * 2) + insets.left + insets.right),
                                    parent.getHeight() - ((vgap * 2) + insets.top + insets.bottom));
            }
            super.layoutContainer(parent);
        }
    }

}
