/*
 * Shows a scrolling list component beside a vertical bar of add, edit, remove, move-up and
 * move-down buttons. The edit, remove and move buttons also have popup menu items, and keyboard
 * shortcuts are bound for the buttons; every one of these is routed through actionPerformed.
 * Subclasses supply the list component and the remove, move, hit-test and button-state logic,
 * while overridable hooks decide which controls exist and whether removal asks for confirmation.
 * After each action, updateButtons runs so that the enabled states follow the selection.
 */
package com.ui.widgets;

import com.app.platform.TextUtils;
import com.app.common.NativeUiBridge;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Panel will draw a list with up/down buttons on the side, and pass the relevant work
 * about moving the items back to subclasses.
 * 
 */
public abstract class ListEditorPanel extends JPanel implements ActionListener {
    /**
     * The shortcuts are kept as KeyStrokes so the same values feed the key bindings, the menu
     * accelerators and the tooltip text; Insert and Delete need no modifier, while the move and
     * edit keys need Alt.
     */
    private static final KeyStroke INSERT_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
    private static final KeyStroke DELETE_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private static final KeyStroke MOVE_UP_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_UP, ActionEvent.ALT_MASK);
    private static final KeyStroke MOVE_DOWN_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, ActionEvent.ALT_MASK);
    private static final KeyStroke EDIT_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK);

    /**
     * Created on the first popup trigger in handleMouse and filled once, so it is null until then
     * and getPopupMenu can return null.
     */
    private JPopupMenu popupMenu;

    private Component component;
    private JScrollPane scrollPane;
    /**
     * Stays null when hasAddButton returns false, as do the edit button and its menu item when
     * hasEditButton returns false, so every use of them is guarded by the matching hook.
     */
    private JButton addButton;
    private JButton editButton;
    private JMenuItem editMenuItem;
    private JButton removeButton;
    private JMenuItem removeMenuItem;
    private JButton moveUpButton;
    private JMenuItem moveUpMenuItem;
    private JButton moveDownButton;
    private JMenuItem moveDownMenuItem;

    /**
     * Create the panel from a component
     * @param component the component that you are wrapping
     */
    protected ListEditorPanel(Component component) {
        // init runs here inside the superclass constructor, before any subclass field is assigned,
        // so a subclass whose hooks read its own fields should return false from
        // shouldInitOnConstruct and call init itself.
        this.component = component;
        if(shouldInitOnConstruct()) {
            init();
        }
    }

    /**
     * Called from createButtons to build the list inside the scroll pane and again from
     * addListeners to attach the popup mouse listener, so the popup only reaches the displayed
     * list if both calls return the same component.
     */
    protected abstract JComponent createListComponent();

    protected abstract void removeItems();

    protected abstract void moveUp();

    protected abstract void moveDown();

    protected abstract void updateButtons();

    protected abstract boolean isItemAt(Point pt);
    
    /**
     * Perform initialisation code
     */
    protected void init() {
        // createButtons also builds the scroll pane, so it must come first: bindKeys,
        // layoutComponents and addListeners all read the fields it sets, and updateButtons runs
        // last to set the first enabled states.
        createButtons();
        bindKeys();
        layoutComponents();
        addListeners();

        updateButtons();
    }

    /**
     * Returns true if initialisation has to occur as soon as the object is instantiated.
     * If false, init() must be called by subclasses after their own attribute set up
     * @return true to run {@link #init()} on construction
     */
    protected boolean shouldInitOnConstruct() {
        return true;
    }

    /**
     * Hiding a button also turns off its action, because actionPerformed checks the button's
     * visibility for both the button and its menu item, and handleMouse shows no popup while the
     * remove button is hidden.
     */
    public void setButtonsVisible(boolean b) {
        if (hasAddButton()) {
            addButton.setVisible(b);    
        }
        if(hasEditButton()) {
            editButton.setVisible(b);
        }
        removeButton.setVisible(b);
        moveUpButton.setVisible(b);
        moveDownButton.setVisible(b);
    }

    /**
     * Each branch needs the matching button to be visible and isActionAllowed to return true; the
     * hasAddButton and hasEditButton checks come first so isVisible is never called on a null
     * button, and updateButtons runs at the end even when no branch matched.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        
        //We can hide the buttons to prevent actions
        if (hasAddButton() && source == addButton && addButton.isVisible()) {
            if(this.isActionAllowed()) {
                this.onAdd();
            }
        }
        else if (hasEditButton() && (source == editButton || source == editMenuItem)    && editButton.isVisible()) {
            if(this.isActionAllowed()) {
                this.onEdit();
            }
        }
        else if ((source == removeButton || source == removeMenuItem ) && removeButton.isVisible()) {
            if(this.isActionAllowed()) {
                removeItems();
            }
        }
        else if ((source == moveUpButton || source == moveUpMenuItem) && moveUpButton.isVisible()) {
            if(this.isActionAllowed()) {
                moveUp();
            }
        }
        else if ((source == moveDownButton || source == moveDownMenuItem) && moveDownButton.isVisible()) {
            if(this.isActionAllowed()) {
                moveDown();
            }
        }
        updateButtons();
    }

    /**
     * Returns true if actions can execute. Defaults to true but can be overridden by
     * subclasses to provide support for locking
     *
     * @return true if the action is to execute on the selected items
     */
    protected boolean isActionAllowed() {
        return true;
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
    }

    /**
     * Throws when there is no add button, since addButton is then null and there is nothing to
     * focus.
     */
    public void focusFirst() {
        if(!hasAddButton()) {
            throw new UnsupportedOperationException();
        }
        addButton.requestFocus();
    }

    /**
     * Returns a string representing what is being edited. This forms part of
     * the tooltips of the buttons in {@link #createButtons()}
     *
     * @param pluralize pluralize the string
     * @return "items" or "item"
     */
    protected String getItemName(boolean pluralize) {
        return (pluralize? "items" : "item");
    }

    /**
     * Add the items. Does nothing unless overridden by subclasses
     */
    protected void onAdd() {
    }

    /**
     * Edit the items. Does nothing unless overridden by subclasses
     */
    protected void onEdit() {
    }

    /**
     * A callback for an item-change, called after items have been removed or moved.
     * Does nothing unless overridden by subclasses
     */
    public void onChanged() {
    }

    /**
     * The vertical glue between remove and the move buttons takes any extra height in the bar,
     * pushing the move buttons to its bottom.
     */
    protected Box createButtonBar() {
        return ButtonUtil.createVerticalButtonBox(new Component[] {
            addButton, editButton,
            removeButton,
            Box.createVerticalGlue(),
            moveUpButton,
            moveDownButton
        }, ButtonUtil.ALIGN_NONE);
    }

    protected JButton getAddButton() {
        return addButton;
    }

    protected JButton getEditButton() {
        return editButton;
    }

    protected JMenuItem getEditMenuItem() {
        return editMenuItem;
    }

    protected JButton getRemoveButton() {
        return removeButton;
    }

    protected JMenuItem getRemoveMenuItem() {
        return removeMenuItem;
    }

    protected JButton getMoveUpButton() {
        return moveUpButton;
    }

    protected JMenuItem getMoveUpMenuItem() {
        return moveUpMenuItem;
    }

    protected JButton getMoveDownButton() {
        return moveDownButton;
    }

    protected JMenuItem getMoveDownMenuItem() {
        return moveDownMenuItem;
    }

    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Menu items get an icon only when showIcons returns true, which by default it does not; each
     * tooltip ends with the text KeyBindings gives for the matching shortcut, except the add
     * tooltip, which names the Insert key directly.
     */
    protected void createButtons() {
        scrollPane = new JScrollPane(createListComponent());
        styleScrollPane(scrollPane);

        if (hasAddButton()) {
            addButton = new JButton(ToolbarIcons.ADD_ICON);
            addButton.setToolTipText(getAddLabel() + " (INS)");
            ToolbarIcons.styleButton(addButton);
        }
        if (hasEditButton()) {
            editButton = new JButton(ToolbarIcons.EDIT_ICON);
            editButton.setToolTipText(getEditLabel() +
                " the selected " + getItemName(false) + KeyBindings.getAcceleratorText(EDIT_KEY)
            );
            ToolbarIcons.styleButton(editButton);
            editMenuItem = new JMenuItem(getEditLabel(), iconIfEnabled(ToolbarIcons.EDIT_ICON));
            editMenuItem.setAccelerator(EDIT_KEY);
        }
        removeButton = new JButton(ToolbarIcons.REMOVE_ICON);
        removeButton.setToolTipText("Remove selection" + KeyBindings.getAcceleratorText(DELETE_KEY));
        ToolbarIcons.styleButton(removeButton);
        removeMenuItem = new JMenuItem("Remove", iconIfEnabled(ToolbarIcons.REMOVE_ICON));
        removeMenuItem.setAccelerator(DELETE_KEY);
        moveUpButton = new JButton(ToolbarIcons.UP_ICON);
        moveUpButton.setToolTipText("Move selection up" + KeyBindings.getAcceleratorText(MOVE_UP_KEY));
        moveUpMenuItem = new JMenuItem("Move up", iconIfEnabled(ToolbarIcons.UP_ICON));
        moveUpMenuItem.setAccelerator(MOVE_UP_KEY);
        ToolbarIcons.styleButton(moveUpButton);
        moveDownButton = new JButton(ToolbarIcons.DOWN_ICON);
        moveDownButton.setToolTipText("Move selection down" + KeyBindings.getAcceleratorText(MOVE_DOWN_KEY));
        moveDownMenuItem = new JMenuItem("Move down", iconIfEnabled(ToolbarIcons.DOWN_ICON));
        moveDownMenuItem.setAccelerator(MOVE_DOWN_KEY);
        ToolbarIcons.styleButton(moveDownButton);
    }

    protected String getEditLabel() {
        return "Edit";
    }

    protected String getAddLabel() {
        String itemName = getItemName(false);
        // Builds the label from the singular item name and the article TextUtils gives for it, so
        // overriding getItemName alone changes this label too.
        return "Add " + TextUtils.articleFor(itemName) + " " + itemName;
    }

    private Icon iconIfEnabled(Icon icon) {
        return showIcons() ? icon : null;
    }

    protected boolean showIcons() {
        return false;
    }

    protected void styleScrollPane(JScrollPane pane) {
        pane.setBorder(BorderFactory.createEtchedBorder());
    }

    protected void bindKeys() {
        // Every shortcut uses the same focus condition and this panel as listener; add and edit
        // are bound only when those buttons exist, because their fields are otherwise null.
        int type = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        
        KeyBindings.bindKey(type, removeButton, this, this,
            DELETE_KEY.getKeyCode(), DELETE_KEY.getModifiers());

        if (hasAddButton()) {
            KeyBindings.bindKey(type, addButton, this, this,
                INSERT_KEY.getKeyCode(), INSERT_KEY.getModifiers());
        }

        if(hasEditButton()) {
            KeyBindings.bindKey(type, editButton, this, this,
                EDIT_KEY.getKeyCode(), EDIT_KEY.getModifiers());
        }

        KeyBindings.bindKey(type, moveUpButton, this, this,
            MOVE_UP_KEY.getKeyCode(), MOVE_UP_KEY.getModifiers());
        KeyBindings.bindKey(type, moveDownButton, this, this,
            MOVE_DOWN_KEY.getKeyCode(), MOVE_DOWN_KEY.getModifiers());

    }
    
    protected void layoutComponents() {
        // The first column and row grow and fill, so the scroll pane takes all spare space, while
        // the button bar sits in the second column at its preferred width, with no insets or gaps.
        this.setLayout(new MigLayout("insets 0", "[fill, grow]0[]", "[fill, grow]0[]"));
        this.add(scrollPane);

        if (hasButtonBar()) {
            this.add(createButtonBar());
        }
    }

    protected void fillPopupMenu() {
        // Runs only once, when the popup is first needed; with an edit button the menu opens with
        // edit and remove, otherwise the move items come first and remove comes last after a
        // separator.
        if(hasEditButton()) {
            popupMenu.add(editMenuItem);
            popupMenu.add(removeMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(moveUpMenuItem);
            popupMenu.add(moveDownMenuItem);
        } else {
            popupMenu.add(moveUpMenuItem);
            popupMenu.add(moveDownMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(removeMenuItem);
        }
    }

    protected boolean hasButtonBar() {
        return true;
    }

    /**
     * By default there is an add button and no edit button; these hooks are read during init and
     * in later calls, so an override should give the same answer every time.
     */
    protected boolean hasAddButton() {
        return true;
    }

    protected boolean hasEditButton() {
        return false;
    }

    protected void addListeners() {
        if (hasAddButton()) {
            addButton.addActionListener(this);
        }
        if(hasEditButton()) {
            editButton.addActionListener(this);
            editMenuItem.addActionListener(this);
        }
        removeButton.addActionListener(this);
        removeMenuItem.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveUpMenuItem.addActionListener(this);
        moveDownButton.addActionListener(this);
        moveDownMenuItem.addActionListener(this);
        // The popup trigger is checked on press, release and click because platforms differ in
        // which mouse event reports it; handleMouse ignores events that are not triggers.
        createListComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                handleMouse(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                handleMouse(evt);
            }
            @Override
            public void mouseClicked(MouseEvent evt) {
                handleMouse(evt);
            }
        });
    }
    
    public Component getComponent() {
        return component;
    }

    public void setComponent( Component component ) {
        this.component = component;
    }

    /**
     * Ask the user to confirm removing the selected items, unless
     * {@link #requiresConfirmation()} returns false.
     *
     * @param plural true if talking about many items
     * @return true if the action should continue
     */
    protected boolean confirmRemoval(boolean plural) {
        if(!requiresConfirmation()) {
            return true;
        }

        // Only a result equal to YesNo.YES confirms; any other result cancels the removal.
        return NativeUiBridge.getInstance().askChoice(this,"Really delete the selected " +
            getItemName(plural) + "?",
            YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE) == YesNo.YES;
    }

    protected boolean requiresConfirmation() {
        return true;
    }

    /**
     * Gives up while the remove button is hidden, then on non-trigger events, then when isItemAt
     * finds no item; isItemAt, reached only for triggers, may also select the row under the
     * pointer, and the menu is shown at the event's position in its source component.
     */
    protected void handleMouse(MouseEvent evt) {
        if(!removeButton.isVisible()) {
            return;
        }

        if (!evt.isPopupTrigger()) {
            return;
        }
        if (!isItemAt(evt.getPoint())) {
            return;
        }
        int x = evt.getX();
        int y = evt.getY();
        if(popupMenu == null) {
            popupMenu = new PopupMenuNoTooltip();
            fillPopupMenu();
        }
        popupMenu.show((Component)evt.getSource(), x, y);
    }

    /**
     * Requires ascending indices, each exactly one more than the last: {2,3,4} passes, {2,4} and
     * {3,2} fail, and an empty array gives false, which the move methods and updateButtons rely on
     * to reject an empty selection.
     */
    protected boolean isContiguous(int[] indices) {
        boolean ok = indices.length != 0;
        int last = -1;
        for (int index : indices) {
            if(last != -1 && index != last + 1) {
                return false;
            }
            last = index;
        }
        return ok;
    }
}
