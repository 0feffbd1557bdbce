/*
 * Shows an ItemTableModel in a scrolling single-selection table with an Edit, Reset To Default and
 * Reset All To Default popup menu and Enter-to-edit. Subclasses supply the model and decide
 * whether resetting everything is allowed. They must call buildUi, which creates the table and the
 * menu before laying them out and attaching listeners, because the later steps use those
 * components. Every menu and key action goes to the model, which reads the table's selected row.
 */
package com.app.ui.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ItemTablePanel<M extends ItemTableModel> extends JPanel implements ActionListener {
    private JTable table;
    private JScrollPane scrollPane;
    private JPopupMenu popupMenu;
    private JMenuItem editItem;
    private JMenuItem resetItem;
    private JMenuItem resetAllItem;
    private M model;

    protected abstract boolean canResetAll();

    protected abstract M createModel();

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == editItem) {
            model.editSelected();
        } else if (src == resetItem) {
            model.resetSelected();
        } else if (src == resetAllItem && canResetAll()) {
            model.resetAll();
        }
    }

    public M getModel() {
        return model;
    }

    /**
     * Commits an edit in progress, if there is one, through the active cell editor so its value
     * reaches the model.
     */
    public void stopEditing() {
        CellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
    }

    protected void buildUi() {
        createTable();
        layoutComponents();
        addListeners();
        onInitialized();
    }

    protected void createTable() {
        model = createModel();
        table = new JTable();
        table.setModel(model);
        // configureTable must follow setModel; it replaces the column model and installs the
        // renderers and editors.
        model.configureTable(table);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(table.getRowHeight() + 4);
        scrollPane = new JScrollPane(table);

        editItem = new JMenuItem("Edit");
        resetItem = new JMenuItem("Reset To Default");
        resetAllItem = new JMenuItem("Reset All To Default");
        popupMenu = new JPopupMenu();
        popupMenu.add(editItem);
        popupMenu.add(resetItem);
        popupMenu.addSeparator();
        popupMenu.add(resetAllItem);
    }

    protected void layoutComponents() {
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void addListeners() {
        table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getFirstIndex() < ItemTableModel.COL_VALUE) {
                    // if a column before the value column is selected then
                    // select the value column instead
                    table.getColumnModel().getSelectionModel().setSelectionInterval(ItemTableModel.COL_VALUE, ItemTableModel.COL_VALUE);
                }
            }
        });

        editItem.addActionListener(this);
        resetItem.addActionListener(this);
        resetAllItem.addActionListener(this);
        // Popup triggers fire on press on some platforms and on release on others, so all three
        // mouse events are checked.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent ev) {
                showPopupIfTrigger(ev);
            }

            @Override
            public void mouseReleased(MouseEvent ev) {
                showPopupIfTrigger(ev);
            }

            @Override
            public void mouseClicked(MouseEvent ev) {
                showPopupIfTrigger(ev);
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ev) {
                // when pressing Enter on a selected row, go to editing in-place
                int row = table.getSelectedRow();
                if (row > -1 && ev.getKeyCode() == KeyEvent.VK_ENTER) {
                    table.editCellAt(row, ItemTableModel.COL_VALUE);
                    // Consuming the event keeps JTable's own Enter binding, which moves the
                    // selection to the next row, from also running.
                    ev.consume();
                }
            }
        });
    }

    /**
     * Hook called last in buildUi, after the listeners are attached; it is empty by default.
     */
    protected void onInitialized() {
    }

    private void showPopupIfTrigger(MouseEvent ev) {
        if (!ev.isPopupTrigger()) {
            return;
        }

        int index = table.rowAtPoint(ev.getPoint());
        // A click below the last row hits no row and shows no menu.
        if (index == -1) {
            return;
        }

        // Selecting the clicked row first makes the menu actions act on it, since the model reads
        // the table selection.
        table.getSelectionModel().setSelectionInterval(index, index);
        int x = ev.getX();
        int y = ev.getY();
        // Reset is offered only for an overridden row, and Reset All only while any override
        // exists.
        resetItem.setEnabled(model.isCustomRow(index));
        resetAllItem.setEnabled(model.hasCustomItems());
        popupMenu.show((Component) ev.getSource(), x, y);
    }
}
