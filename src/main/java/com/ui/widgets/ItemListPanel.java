/*
 * Holds the items of type E behind a ListEditorPanel and carries out its remove and move commands
 * on that list, leaving display and selection to subclasses through the abstract index hooks.
 * Every change goes through removeItemAt and insertItem, which edit the list first and then report
 * the position to onItemRemoved or onItemInserted, so a subclass view can follow index for index.
 * onChanged is reported once after each completed remove or move.
 */
package com.ui.widgets;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the drawing of lists which have buttons on their side for adding moving
 * and removing items. List items are inserted/removed via the models
 * 
 */
public abstract class ItemListPanel<E> extends ListEditorPanel {
    /**
     * Has no initializer on purpose: init assigns it while the superclass constructor is running,
     * and an initializer would run afterwards and replace that list.
     */
    private List<E> items;

    protected ItemListPanel(Component component) {
        super(component);
    }

    public void setItems(List<? extends E> items) {
        this.items.clear();
        this.items.addAll(items);
        onItemsChanged();
        updateButtons();
    }

    public List<E> getItems() {
        return new ArrayList<E>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public void copyItemsTo(List<E> recordsTo) {
        recordsTo.clear();
        recordsTo.addAll(items);
    }

    protected abstract void onItemsChanged();

    protected abstract int getLeadIndex();

    protected abstract int[] getSelectedIndices();

    protected abstract void onItemRemoved(int position);

    protected abstract void onItemInserted(E item, int i);

    protected abstract int indexAt(Point evtLocation);

    protected abstract void setLeadIndex(int i);

    protected abstract void selectIndex(int i, boolean b);

    @Override
    protected void init() {
        // The list must exist before super.init, whose layoutComponents and updateButtons call
        // onItemsChanged and getItemCount.
        items = new ArrayList<E>();
        super.init();
    }

    @Override
    protected boolean isItemAt(Point pt) {
        // Returns false for -1 so no popup appears away from an item; selectIndex gets true when
        // the row under the point is outside the current selection and false when it is already
        // selected.
        int index = indexAt(pt);
        if(index == -1) {
            return false;
        }
        boolean changeSel = true;
        int[] rows = getSelectedIndices();
        for (int row : rows)
            if (row == index) {
                changeSel = false;
                break;
            }
        selectIndex(index, changeSel);
        return true;
    }

    /**
     * Removes row at the position specified
     * @param row the index of the item to remove
     * @return the removed item
     */
    protected final E removeItemAt(int row) {
        E deleted = items.remove(row);
        onItemRemoved(row);
        return deleted;
    }
    
    protected final void insertItem(E item, int at) {
        items.add(at, item);
        onItemInserted(item, at);
    }
    
    protected final void appendItem(E item) {
        insertItem(item, this.getItemCount());
    }

    protected List<E> getItemsList() {
        return items;
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        onItemsChanged();
    }

    @Override
    protected void updateButtons() {
        // With five items, selection {1,2} enables both moves, {3,4} disables move down because 4
        // is the last index, {1,3} is not contiguous and disables both, and only a single selected
        // row enables edit.
        int[] rows = getSelectedIndices();
        if(hasEditButton()) {
            boolean editable = rows.length == 1;
            getEditButton().setEnabled(editable);
            getEditMenuItem().setEnabled(editable);
        }
        boolean canDelete = rows.length > 0;
        getRemoveButton().setEnabled(canDelete);
        getRemoveMenuItem().setEnabled(canDelete);
        boolean contiguous = rows.length != 0 && isContiguous(rows);

        boolean canMoveUp = contiguous && rows[0] > 0;
        boolean canMoveDown = contiguous && rows[rows.length-1] < this.getItemCount() - 1;
        getMoveUpButton().setEnabled(canMoveUp);
        getMoveUpMenuItem().setEnabled(canMoveUp);
        getMoveDownButton().setEnabled(canMoveDown);
        getMoveDownMenuItem().setEnabled(canMoveDown);
    }

    protected void selectLast() {
        this.selectClamped(this.getItemCount()-1, true);
    }

    protected void selectFirst() {
        if(this.getItemCount() > 0)
            this.selectClamped(0, true);
    }

    @Override
    protected void removeItems() {
        if(!confirmRemoval(getSelectedIndices().length > 1)) {
            return;
        }

        removeSelected();
        onChanged();
    }

    protected void removeSelected() {
        int[] rows = getSelectedIndices();
        int lastDeleted = -1;
        // Deletes from the last selected index backwards so pending lower indices do not shift;
        // given ascending rows {1,3}, row 3 goes first, then 1, so lastDeleted ends as the lowest
        // removed row and selectClamped picks whatever now sits there or the new last item.
        for (int i = rows.length - 1;i >= 0;i--) {
            int rowToDelete = rows[i];
            lastDeleted = rowToDelete;
            this.removeItemAt(rowToDelete);
        }
        //Select at the last removed position
        if(lastDeleted > -1)
            selectClamped(lastDeleted, true);
    }

    @Override
    protected void moveUp() {
        int[] rows = getSelectedIndices();
        if (!this.isContiguous(rows) || rows[0] == 0)
            return;
        int lead = getLeadIndex();
        // Reaching here means the selection is non-empty, since isContiguous rejects an empty
        // array before rows[0] is read. Ascending order moves the block as a whole: in [A,B,C,D]
        // with {2,3}, C goes to 1 giving [A,C,B,D], then D goes to 2 giving [A,C,D,B].
        for (int row : rows) {
            E item = this.removeItemAt(row);
            // Add at new position
            this.insertItem(item, row - 1);
            selectClamped(row - 1, false);
        }
        // Selection
        if (lead > -1)
            setLeadIndex(lead - 1);

        onChanged();
    }

    @Override
    protected void moveDown() {
        int[] rows = getSelectedIndices();
        if (!this.isContiguous(rows) || rows[rows.length-1] == this.getItemCount() - 1)
            // Cannot move down
            return;
        int lead = getLeadIndex();
        // Descending order mirrors moveUp: in [A,B,C,D] with {1,2}, C moves first giving
        // [A,B,D,C], then B giving [A,D,B,C].
        for (int i = rows.length - 1;i >= 0;i--) {
            int row = rows[i];
            E item = this.removeItemAt(row);
            this.insertItem(item, row+1);
            selectClamped(row + 1, false);
        }
        // Selection
        if (lead > -1)
            setLeadIndex(lead + 1);

        onChanged();
    }

    private void selectClamped(int index, boolean multiple) {
        // Clamps to the last index, so asking for 4 in a list of three selects 2; an empty list
        // gives -1 and selects nothing.
        int selectable = Math.min(index, this.getItemCount()-1);
        if(selectable > -1)
            this.selectIndex(selectable, multiple);
    }
}
