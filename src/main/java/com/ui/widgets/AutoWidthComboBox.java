/*
 * Widens a combo box's popup so its longest item fits. Every constructor registers a popup
 * listener, and just before the popup opens, widenPopup reaches private fields of the basic combo
 * UI by reflection to get the popup's list and scroll pane. It then measures each item with the
 * current renderer and fixes the scroll pane's size at the widest width found. If the UI is not a
 * BasicComboBoxUI, or any reflective step or cast fails, the exception is swallowed and the popup
 * keeps its normal size.
 */
package com.ui.widgets;

import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box that automatically enlarges the width of the popup as 
 * necessary.
 */
public class AutoWidthComboBox extends JComboBox
{
    public AutoWidthComboBox()
    {
        super();
        // Each constructor adds the listener after super, so every way of building the box gets
        // it.
        initPopupListener();
    }

    public AutoWidthComboBox(ComboBoxModel aModel)
    {
        super(aModel);
        initPopupListener();
    }

    public AutoWidthComboBox(Object[] items)
    {
        super(items);
        initPopupListener();
    }

    public AutoWidthComboBox(Vector items)
    {
        super(items);
        initPopupListener();
    }

    private void initPopupListener()
    {
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                widenPopup();
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
    }

    private void widenPopup()
    {
        ComboBoxUI ui = this.getUI();

        try 
        {
            // These private field names must exist in the installed UI classes; if they don't, the
            // exception goes to the empty catch below.
            Field popupField = BasicComboBoxUI.class.getDeclaredField("popup");
            popupField.setAccessible(true);
            Field scrollerField = BasicComboPopup.class.getDeclaredField("scroller");
            scrollerField.setAccessible(true);
            Field listBoxField = BasicComboBoxUI.class.getDeclaredField("listBox");
            listBoxField.setAccessible(true);

            JList list = (JList) listBoxField.get(ui);
            BasicComboPopup popup = (BasicComboPopup) popupField.get(ui);
            JScrollPane scroller = (JScrollPane) scrollerField.get(popup);

            // Starting from the scroller's own preferred size means the popup never gets narrower
            // than normal, and its height is kept.
            Dimension popupSize = scroller.getPreferredSize();
            ListCellRenderer renderer = this.getRenderer();
            int itemCount = getItemCount();

            for (int i=0; i < itemCount; i++)
            {
                // Items are rendered as unselected and unfocused; a renderer that is not a
                // JComponent throws ClassCastException, which the catch absorbs.
                JComponent c = (JComponent) 
                    renderer.getListCellRendererComponent(list, getItemAt(i), 
                            i, false, false);
                int w = c.getPreferredSize().width;
                
                // Example: a scroller 120 wide with items measuring 90 and 180 ends up 180 wide.
                popupSize.width = Math.max(popupSize.width, w);
            }

            // Setting maximum, preferred and minimum to the same size keeps layout from stretching
            // or shrinking it.
            scroller.setMaximumSize(popupSize);
            scroller.setPreferredSize(popupSize);
            scroller.setMinimumSize(popupSize);
        }
        catch (Exception e)
        {
            //we do nothing.
        }
    }
}
