package com.ui.widgets;

import com.app.ui.widgets.hover.HoverList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Adds list selection functionality. The user can make a selection within
 * the list panel and be notified a listener. This is a very minor addition
 * on top of a content panel. It does, however, add a conduit by which to
 * receive the collection of selected items.
 *
 * @param <E> refers to the data type of the list item.
 */
public abstract class SelectionPanel<E> extends ItemListPanel<E> implements ListSelectionListener {
    /**
     * Scrolling to an empty rectangle at the origin returns the list to the top after a reload.
     */
    private static final java.awt.Rectangle ZERO_RECT = new Rectangle(0, 0, 0, 0);
    private ContentsModel model;
    private JList list;

    /**
     * Creates a new panel.
     *
     * @param owner The owning window, if any (may be <code>null</code>)
     */
    protected SelectionPanel(Component owner) {
        super(owner);
    }

    /** Attempts to flip the focus over to the list. */
    public void requestListFocus() {
        // The list exists only after createButtons has run; calls before that throw a
        // NullPointerException.
        list.requestFocus();
    }

    /**
     * Adds a listener that gets selection events.
     *
     * @param lsl a listener for selection events.
     */
    public void addSelectionListener(ListSelectionListener lsl) {
        list.addListSelectionListener(lsl);
    }

    /**
     * Sets the selected item. If the supplied item is <code>null</code>,
     * the selection will be cleared.
     *
     * @param item the item that is to be selected.
     */
    public void setSelectedItem(E item) {

        if (item == null) {
            list.clearSelection();
        } else {
            list.setSelectedValue(item, true);
        }
    }

    /**
     * Set the given element to the item at the given index.
     *
     * @param item new item to set.
     * @param index location of the item to replace.
     */
    protected void setItemAt(E item, int index) {
        // The item list and the list model must change together, or what is shown and the data no
        // longer match.
        getItemsList().set(index, item);
        model.set(index, item);
    }

    /**
     * Supplies the list cell renderer for the list displaying the content items.
     *
     * @return the cell renderer.
     */
    protected abstract ListCellRenderer createRenderer();

    /**
     * Ensures the list is refreshed.
     */
    protected void onItemsChanged() {
        model.clear();
        // The model is rebuilt in full from the item list, so any selection is lost.
        for (Object item : getItemsList()) {
            model.addElement(item);
        }
        list.scrollRectToVisible(ZERO_RECT);
    }

    /**
     * Supplies the JList for the list panel to manage.
     *
     * @return the actual JList.
     */
    protected JComponent createListComponent() {
        return list;
    }

    /**
     * Supplies the list's lead selection index.
     *
     * @return the index of the currently selected list item.
     */
    protected int getLeadIndex() {
        return list.getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * Sets the active index to the supplied index.
     *
     * @param index the index to set.
     */
    protected void setLeadIndex(int index) {
        list.getSelectionModel().setLeadSelectionIndex(index);
    }

    /**
     * Supplies the indices of the user's currently selected items.
     *
     * @return an array of indices representing the selected items.
     */
    protected int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }

    /**
     * Supplies the maximum selected index.
     *
     * @return the index of the maximum selected item.
     */
    protected int getMaxSelectedIndex() {
        return list.getSelectionModel().getMaxSelectionIndex();
    }

    /**
     * Supplies the smallest selection index.
     *
     * @return the minimum index that is selected.
     */
    protected int getMinSelectedIndex() {
        return list.getSelectionModel().getMinSelectionIndex();
    }

    /**
     * Selects the indicated element.
     *
     * @param index  the index to select.
     * @param single <code>true</code> if the index replaces the current selection.
     */
    protected void selectIndex(int index, boolean single) {
        if (single || list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
            list.setSelectedIndex(index);
        } else {
            list.addSelectionInterval(index, index);
        }
        list.ensureIndexIsVisible(index);
    }

    /**
     * Removes an element.
     *
     * @param row the element to remove.
     */
    protected void onItemRemoved(int row) {
        model.remove(row);
    }

    /**
     * Inserts an element.
     *
     * @param elem the element to insert.
     * @param row  the row for the inserted element.
     */
    protected void onItemInserted(E elem, int row) {
        model.insertElementAt(elem, row);
    }

    /** Returns the index for the given point. */
    protected int indexAt(Point point) {
        int index = list.locationToIndex(point);
        // locationToIndex returns the nearest cell even for points below the last item; this check
        // gives -1 unless the point is inside the cell.
        if (index > -1 && !list.getCellBounds(index, index).contains(point)) {
            index = -1;
        }
        return index;
    }

    /**
     * Creates the list and its model before the base components.
     */
    protected void createButtons() {
        // The model and list are created before the superclass builds its parts, because the base
        // class may call createListComponent during that step.
        model = new ContentsModel();
        list = new HoverList(model);
        list.setCellRenderer(createRenderer());
        list.setSelectionMode(getSelectionMode());

        super.createButtons();
    }

    /** May override in subclass to supply alternate selection mode. */
    protected int getSelectionMode() {
        return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    /**
     * Adds the selection and double-click listeners to the list.
     */
    protected void addListeners() {
        super.addListeners();

        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                // Only a double click on a real cell counts; empty space below the items is
                // ignored.
                if (ev.getClickCount() == 2 && indexAt(ev.getPoint()) >= 0) {
                    activateSelection();
                }
            }
        });
    }

    /**
     * Triggered by a double click of an item in the list. This implementation will trigger the edit behavior.
     * Implementing classes should override this behavior to get a different effect.
     */
    protected void activateSelection() {
        // only a single selected item is edited
        if (hasEditButton() && getSelectedIndices().length == 1) {
            onEdit();
        }
    }

    /**
     * Updates the supplied element's representation.
     *
     * @param elem the element to update.
     */
    public void refreshItem(E elem) {
        // indexOf gives -1 for an element not in the model, and that -1 is passed on.
        model.fireItemChanged(model.indexOf(elem));
    }

    /**
     * Refresh the item at the specified index.
     *
     * @param index the index of the item to refresh.
     */
    protected void refreshIndex(int index) {
        model.fireItemChanged(index);
    }

    public static class ContentsModel extends DefaultListModel {
        public void fireItemChanged(int index) {
            fireContentsChanged(this, index, index);
        }
    }
}
