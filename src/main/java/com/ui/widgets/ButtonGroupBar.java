/*
 * Keeps a button bar's buttons in one exclusive selection group and moves that selection with the
 * Up and Down keys. Each button passed to add joins the group and is recorded at the same index in
 * two parallel lists, one of buttons and one of their models. skipButtons finds the selected
 * model's index in the model list and selects and focuses the button at the neighbouring index in
 * the button list.
 */
package com.ui.widgets;

import com.l2fprod.common.swing.JButtonBar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

/**
 * Wraps a {@link com.l2fprod.common.swing.JButtonBar} with a buttongroup.
 * ButtonGroupBar provides navigation via the up/down keys.
 * 
 */
public class ButtonGroupBar extends JButtonBar {

    private ButtonGroup buttonGroup = new ButtonGroup();
    private List<AbstractButton> buttons = new ArrayList<AbstractButton>();
    private List<ButtonModel> buttonModels = new ArrayList<ButtonModel>();

    public ButtonGroupBar(int orientation) {
        super(orientation);
        KeyBindings.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this,
            this, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    skipButtons(-1);
                }
        },  KeyEvent.VK_UP, 0);
        KeyBindings.bindKey(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this,
            this, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    skipButtons(1);
                }
        }, KeyEvent.VK_DOWN, 0);
    }

    /**
     * With nothing selected the index is -1, so Down (direction 1) selects the first button while
     * Up gives -2 and does nothing; at either end the move is ignored and does not wrap.
     */
    public void skipButtons(int direction) {
        ButtonModel selection = buttonGroup.getSelection();
        int i = buttonModels.indexOf(selection);
        int next = i + direction;

        if (next >= 0 && next < buttonModels.size()) {
            AbstractButton button = buttons.get(next);
            button.setSelected(true);
            button.requestFocus();
        }
    }

    @Override
    public Component add(Component comp) {
        if(comp instanceof AbstractButton) {
            AbstractButton b = (AbstractButton)comp;
            buttonGroup.add(b);
            buttons.add(b);
            buttonModels.add(b.getModel());
        }
        return super.add(comp);
    }

}
