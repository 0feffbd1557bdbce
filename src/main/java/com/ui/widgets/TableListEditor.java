/*
 * Abstract Swing settings panel that edits an ordered list through a JTable backed by the
 * EntryTableModel from createModel. Add, remove and move buttons sit beside the table, and a
 * right-click menu offers the same row actions. Subclasses must call build(), which creates the
 * components, popup, layout, listeners and key bindings in that order, then sets the button
 * states. Every button and menu item reports to actionPerformed, which dispatches to the action
 * methods and then recomputes enablement. Edits are committed through commitEdit or isDataValid
 * before entries move or focus leaves. GuardedSelectionModel ignores selection requests while the
 * model reports it is updating.
 */
package com.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.app.ui.widgets.hover.BaseTable;

/**
 * Common superclass for editors of an ordered list of values. Subclasses
 * provide the table model.
 */
public abstract class TableListEditor<E> extends SettingsPanel
        implements ActionListener, CellEditorListener, ListSelectionListener, FocusListener {
    public static final int DEFAULT_VISIBLE_ROWS = 5;

    private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);
    /**
     * Extra row height in pixels returned by the default getRowPadding.
     */
    private static final int DEFAULT_GAP = 2;

    protected JButton addButton;
    protected JButton removeButton;
    protected JButton moveUpButton;
    protected JButton moveDownButton;

    protected JMenuItem moveUpMenuItem;
    protected JMenuItem moveDownMenuItem;
    protected JMenuItem removeMenuItem;

    private JTable table;
    private EntryTableModel<E> model;

    private JScrollPane scrollPane;
    private JPopupMenu popupMenu;
    private Box sidePanel;
    /**
     * Editor components this panel already listens to for focus. The containsKey check stops the
     * listener from being added twice, and weak keys let discarded editor components be collected.
     */
    private WeakHashMap<Component, Boolean> focusListeners = new WeakHashMap<>();

    /**
     * True only while the table's setValueAt runs; exposed through isEditingValue.
     */
    private boolean settingValue;

    public TableListEditor(EditorConfig config) {
        super(config);
    }

    // ************************************************************************
    // Interface Implementations
    // ************************************************************************

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton) {
            addEntry();
        } else if (source == removeButton || source == removeMenuItem) {
            removeEntry();
        } else if ((source == moveUpButton || source == moveUpMenuItem) && moveUpButton.isVisible()) {
            moveUp();
        } else if ((source == moveDownButton || source == moveDownMenuItem) && moveDownButton.isVisible()) {
            moveDown();
        }

        // Button states are recomputed after every action, because each one can change the row
        // count or the selection.
        updateButtons();
    }

    public boolean isEditingValue() {
        return settingValue;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // Focus listener installed on the cell editor component. A temporary loss, such as to a
        // popup or another window, keeps editing. So does focus moving to nothing, to the table,
        // or into a child of the component. Any other move stops editing through isDataValid,
        // whose result is ignored here.
        if (e.isTemporary())
            return;

        Component focusOwner = e.getComponent();
        Component receiver = e.getOppositeComponent();

        if (receiver == null || receiver == table || SwingUtilities.isDescendingFrom(receiver, focusOwner))
            return;

        isDataValid();
    }

    // ************************************************************************
    // Public Methods
    // ************************************************************************

    /**
     * Refreshes the UI after a possible UI change.
     */
    @Override
    public void refreshLayout() {
        super.refreshLayout();

        // The popup menu is not a child of this panel, so it is updated to the current look and
        // feel separately.
        SwingUtilities.updateComponentTreeUI(popupMenu);

        // Called for its side effect of resizing the side panel's buttons to a common width under
        // the new look and feel; the returned array is discarded.
        ButtonUtil.withVerticalSpacers(sidePanel.getComponents());

        sidePanel.invalidate();
        revalidate();
    }

    public void refresh() {
        // Reloads the rows from the model's source without touching the selection.
        model.reload();
    }

    public void valueChanged(ListSelectionEvent e) {
        if (model.isUpdating()) {
        }

        updateButtons();
    }

    @Override
    public boolean isDataValid() {
        // Stops an active edit so its value reaches the model. Returns false when the editor
        // refuses to stop, and true when no cell is being edited.
        CellEditor editor = table.getCellEditor();
        if (editor != null) {
            return editor.stopCellEditing();
        }
        return true;
    }

    @Override
    public void onHide() {
        // Discards an unfinished edit instead of committing it when the panel is hidden.
        CellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.cancelCellEditing();
        }
    }

    public void editingStopped(ChangeEvent e) {
    }

    public void editingCanceled(ChangeEvent e) {
    }

    // ************************************************************************
    // Abstract Methods
    // ************************************************************************

    protected abstract EntryTableModel<E> createModel();

    // ************************************************************************
    // Protected Accessors
    // ************************************************************************

    public JTable getTable() {
        return table;
    }

    protected EntryTableModel<E> getModel() {
        return model;
    }

    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    // ************************************************************************
    // Protected Methods
    // ************************************************************************

    @Override
    protected void onInit() {
        super.onInit();

        // Clears the selection before reloading, so no old row index stays selected against the
        // new rows.
        table.clearSelection();
        model.reload();
    }

    protected void updateButtons() {
        // getSelectedRow is -1 when nothing is selected. With three rows, row 0 enables only Down,
        // row 1 enables both moves, and row 2 enables only Up; Remove needs any selection.
        int row = table.getSelectedRow();

        removeButton.setEnabled(row > -1);

        boolean enableUp = row > 0;
        boolean enableDown = row > -1 && row < table.getRowCount() - 1;

        moveUpButton.setEnabled(enableUp);
        moveUpMenuItem.setEnabled(enableUp);
        moveDownButton.setEnabled(enableDown);
        moveDownMenuItem.setEnabled(enableDown);
    }

    /**
     * Template method for constructing the editor's components.
     */
    protected void build() {
        // The order matters. buildPopupMenu and layoutComponents use the components made by
        // createComponents, and addListeners and bindKeys attach to those same components.
        createComponents();
        buildPopupMenu();
        layoutComponents();
        addListeners();
        bindKeys();

        updateButtons();
    }

    /**
     * Creates the components that make up this editor.
     */
    protected void createComponents() {
        // Icon buttons carry tooltips that name their shortcut keys; text buttons use mnemonics
        // instead.
        if (usesToolbarIcons()) {
            addButton = new JButton(ToolbarIcons.ADD_ICON);
            ToolbarIcons.styleButton(addButton);

            String itemName = getItemName();
            // The article follows the item name's first letter: "entry" gives "Add an entry (INS)"
            // and "rule" gives "Add a rule (INS)". getItemName must return a non-empty string, or
            // charAt(0) throws.
            char first = itemName.toLowerCase().charAt(0);
            String article = (first == 'a' || first == 'e' || first == 'i' || first == 'o' || first == 'u') ? "n " : " ";
            addButton.setToolTipText("Add a" + article + itemName + " (INS)");

            removeButton = new JButton(ToolbarIcons.REMOVE_ICON);
            ToolbarIcons.styleButton(removeButton);
            removeButton.setToolTipText("Remove an entry (DEL)");

            moveUpButton = new JButton(ToolbarIcons.UP_ICON);
            moveUpButton.setToolTipText("Move an entry up (ALT-UP)");
            ToolbarIcons.styleButton(moveUpButton);

            moveDownButton = new JButton(ToolbarIcons.DOWN_ICON);
            moveDownButton.setToolTipText("Move an entry down (ALT-DOWN)");
            ToolbarIcons.styleButton(moveDownButton);
        } else {
            addButton = new JButton("Add");
            addButton.setMnemonic('A');

            removeButton = new JButton("Remove");
            removeButton.setMnemonic('R');

            moveUpButton = new JButton("Move Up");
            moveUpButton.setMnemonic('U');

            moveDownButton = new JButton("Move Down");
            moveDownButton.setMnemonic('D');
        }

        moveUpMenuItem = new JMenuItem("Move Up");
        moveDownMenuItem = new JMenuItem("Move Down");

        removeMenuItem = new JMenuItem("Remove");

        // Table subclass that tells a committed edit apart from other removals of the editor, and
        // flags when it writes a value.
        table = new BaseTable() {
            boolean stoppedByEdit;

            @Override
            public void removeEditor() {
                // JTable calls removeEditor both from editingStopped and when an edit is
                // cancelled. stoppedByEdit is set only on the stop path, so onEditingFinished and
                // the focus return run only for cancellations and other removals.
                super.removeEditor();

                if (!stoppedByEdit) {
                    onEditingFinished();

                    // Move the focus back to the table.
                    table.requestFocus();
                }

                // Reset after every removal, so the next one is judged on its own.
                stoppedByEdit = false;
            }

            @Override
            public void editingStopped(ChangeEvent e) {
                stoppedByEdit = true;

                super.editingStopped(e);
            }

            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {
                // The finally block clears the flag even if the model throws.
                settingValue = true;
                try {
                    super.setValueAt(value, rowIndex, columnIndex);
                } finally {
                    settingValue = false;
                }
            }
        };
        ((BaseTable) table).setEditClickCount(1);
        ((BaseTable) table).setEditingAllowed(allowsEditing());

        // Boolean columns are drawn by CheckBoxRenderer.
        table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
        // Adds getRowPadding pixels to the default row height: 2 unless a subclass overrides it.
        table.setRowHeight(table.getRowHeight() + getRowPadding());

        GuardedSelectionModel selectionModel = new GuardedSelectionModel();
        table.setSelectionModel(selectionModel);
        // Single selection means getSelectedRow names the one entry that every action works on.
        selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

        setupModel();

        scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        LafUtils.whiteViewport(scrollPane);

        // The popup starts empty and is filled by buildPopupMenu.
        popupMenu = new JPopupMenu();
    }

    protected boolean allowsEditing() {
        // Read once, while the table is created in createComponents.
        return false;
    }

    /**
     * Hook called when an edit ends other than by stopping it, after the editor is removed and
     * before focus returns to the table.
     */
    protected void onEditingFinished() {
    }

    protected String getItemName() {
        // Used in the add button's tooltip; must not be empty.
        return "entry";
    }

    /**
     * Builds the popup menu.
     */
    protected void buildPopupMenu() {
        // The move items and their separator appear only when hasMoveButtons is true, matching the
        // side panel.
        if (hasMoveButtons()) {
            popupMenu.add(moveUpMenuItem);
            popupMenu.add(moveDownMenuItem);
            popupMenu.addSeparator();
        }
        popupMenu.add(removeMenuItem);
    }

    /**
     * Layout the components for this editor.
     */
    protected void layoutComponents() {
        setLayout(new BorderLayout(5, 5));
        add(scrollPane, BorderLayout.CENTER);
        // The side panel is kept so that refreshLayout can equalize its buttons again.
        add(sidePanel = createButtonPanel(), BorderLayout.EAST);
    }

    /**
     * Add our event listeners to the components.
     */
    protected void addListeners() {
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);

        removeMenuItem.addActionListener(this);
        moveUpMenuItem.addActionListener(this);
        moveDownMenuItem.addActionListener(this);

        table.getSelectionModel().addListSelectionListener(this);
        // F2 starts editing the selected cell and moves focus into the editor. With no selection,
        // editCellAt gets -1 and declines, so there is no editor. The key is consumed either way.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F2) {
                    table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());

                    Component editor = table.getEditorComponent();
                    if (editor != null) {
                        editor.requestFocus();
                    }

                    e.consume();
                }
            }
        });
        // Popup triggers come on press on some platforms and on release on others, so all three
        // mouse events are checked.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopupIfTriggered(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopupIfTriggered(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                showPopupIfTriggered(e);
            }
        });

        // Optional handling for DefaultCellEditor editors. When the table loses focus to the
        // editor component, this panel registers once as that component's focus listener, so that
        // leaving the editor later commits the edit. When focus goes anywhere else while a cell is
        // still being edited, the edit is committed at once.
        if (usesEditorFocusHandling()) {
            table.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    Component receiver = e.getOppositeComponent();

                    TableCellEditor editor = table.getCellEditor();
                    if (editor != null && editor instanceof DefaultCellEditor) {
                        DefaultCellEditor defaultEditor = (DefaultCellEditor) editor;
                        Component c = defaultEditor.getComponent();
                        if (receiver == c) {
                            if (!focusListeners.containsKey(c)) {
                                focusListeners.put(c, Boolean.TRUE);

                                c.addFocusListener(TableListEditor.this);
                            }
                        } else if (table.isEditing()) {
                            isDataValid();
                        }
                    }
                }
            });
        }
    }

    protected boolean usesEditorFocusHandling() {
        return false;
    }

    /**
     * Bind keys for this editor's UI actions.
     */
    protected void bindKeys() {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes a binding fire while focus is on the registered
        // component or inside it. Delete and Insert go with remove and add, and Alt+Up and
        // Alt+Down with the move buttons.
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        KeyBindings.bindKey(condition, removeButton, table, this, KeyEvent.VK_DELETE, 0);
        KeyBindings.bindKey(condition, addButton, table, this, KeyEvent.VK_INSERT, 0);

        if (hasMoveButtons()) {
            KeyBindings.bindKey(condition, moveUpButton, table, this, KeyEvent.VK_UP, KeyEvent.ALT_MASK);
            KeyBindings.bindKey(condition, moveDownButton, table, this, KeyEvent.VK_DOWN, KeyEvent.ALT_MASK);
        }
    }

    /**
     * Builds the panel of buttons that display on the right side of the table.
     */
    protected Box createButtonPanel() {
        // With move buttons, the glue between the two pairs keeps Add and Remove at the top and
        // pushes the move pair to the bottom. Without them, trailing glue keeps Add and Remove at
        // the top.
        if (hasMoveButtons()) {
            return ButtonUtil.createVerticalButtonBox(new Component[]{
                    addButton, removeButton, Box.createVerticalGlue(),
                    moveUpButton, moveDownButton
            }, ButtonUtil.ALIGN_NONE);
        }

        return ButtonUtil.createVerticalButtonBox(new Component[]{
                addButton, removeButton
        }, ButtonUtil.ALIGN_TRAILING);
    }

    /**
     * Returns the number of pixels that the row height should be increased to
     * provide for some padding.
     */
    protected int getRowPadding() {
        // Added to the table's default row height in createComponents.
        return DEFAULT_GAP;
    }

    /**
     * Indicates if this editor uses tool bar icons for its action buttons or
     * text buttons.
     */
    protected boolean usesToolbarIcons() {
        return true;
    }

    /**
     * Indicates if this editor includes up/down buttons or not.
     */
    protected boolean hasMoveButtons() {
        return true;
    }

    // ************************************************************************
    // Action Methods
    // ************************************************************************

    /**
     * Removes the selected entry.
     */
    protected void removeEntry() {
        // An active edit is cancelled first, so its value is not written after the row is gone.
        CellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.cancelCellEditing();
        }
        int row = table.getSelectedRow();
        if (row > -1) {
            // The selection is cleared before the entry is removed, then set to the same index or
            // the new last row. Removing row 4 of five selects row 3; removing the only row leaves
            // nothing selected.
            table.clearSelection();
            model.remove(model.entryAt(row));

            int newRow = Math.min(model.getRowCount() - 1, row);
            if (newRow > -1) {
                table.getSelectionModel().setSelectionInterval(newRow, newRow);
            }
        }
    }

    /**
     * Adds an entry and switches the table into edit mode.
     */
    protected void addEntry() {
        // editEntry handles a null result from createEntry by returning after it commits any
        // running edit.
        editEntry(model.createEntry());
    }

    /**
     * Runs the editor for the given entry.
     */
    protected void editEntry(E entry) {
        // Any running edit is committed first; a null entry stops here, after that commit.
        commitEdit();

        if (entry == null) {
            return;
        }

        // Column 0 becomes the selected column when rows exist, so the selection has a column as
        // well as a row.
        if (model.getRowCount() > 0) {
            table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        }

        // The entry's model index is selected and scrolled into view before editing starts.
        int row = model.indexOf(entry);
        table.getSelectionModel().setSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));

        startEditing();
    }

    public boolean commitEdit() {
        // Returns false and leaves the edit open if the editor refuses to stop; returns true when
        // nothing is being edited.
        CellEditor editor = table.getCellEditor();
        if (editor != null) {
            return editor.stopCellEditing();
        }
        return true;
    }

    // ************************************************************************
    // Helper Methods
    // ************************************************************************

    /**
     * Creates our entry table model and hooks it up.
     */
    protected void setupModel() {
        // The model field is assigned before setModel runs, so GuardedSelectionModel can already
        // read it during the events setModel fires. attach gets this panel as both action and
        // cell-editor listener, and reload fills the rows.
        table.setModel(model = createModel());
        model.attach(table, this, this);
        model.reload();
    }

    protected void moveUp() {
        // The selection follows the moved entry, so moving row 2 up selects row 1. The buttons and
        // menu items that lead here are enabled only for row > 0.
        commitEdit();

        int index = table.getSelectedRow();

        model.moveUp(index);
        table.getSelectionModel().setSelectionInterval(index - 1, index - 1);
    }

    protected void moveDown() {
        // Mirror of moveUp. The selection moves down one row with the entry, and the controls that
        // lead here are enabled only when the row is not the last one.
        commitEdit();

        int index = table.getSelectedRow();

        model.moveDown(index);
        table.getSelectionModel().setSelectionInterval(index + 1, index + 1);
    }

    private void startEditing() {
        // A negative editColumn means there is no column to edit, so no editor opens.
        int column = model.editColumn();
        if (column < 0) {
            return;
        }
        final int row = table.getSelectedRow();
        if (row > -1) {
            table.requestFocus();
            table.editCellAt(row, column);
            Component editor = table.getEditorComponent();
            if (editor instanceof JTextField) {
                JTextField field = (JTextField) editor;
                // All text is selected, so typing replaces the current value.
                field.setSelectionStart(0);
                field.setSelectionEnd(field.getText().length());
            }
            // No editor exists when the cell is not editable, so the focus then stays on the table.
            if (editor != null) {
                editor.requestFocus();
            }
        }
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // A click below the last row hits no row and shows no menu. Otherwise the row under the
        // pointer is selected, so the menu actions apply to it.
        int row = table.rowAtPoint(e.getPoint());
        if (row == -1) {
            return;
        }

        table.getSelectionModel().setSelectionInterval(row, row);

        int x = e.getX();
        int y = e.getY();
        popupMenu.show((Component) e.getSource(), x, y);
    }

    // ************************************************************************
    // Member Classes
    // ************************************************************************

    public interface EntryTableModel<E> extends TableModel, CellEditorHost.ModelListener {
        /**
         * Rows map to entries by index. createEntry supplies the entry for the add action,
         * editColumn picks the column that editing opens, and isUpdating gates selection changes.
         */
        int indexOf(E entry);

        void remove(E entry);

        void append(E entry);

        E entryAt(int row);

        /**
         * Called once from setupModel, with this panel as both listeners.
         */
        void attach(JTable table, ActionListener listener, CellEditorListener cellListener);

        E createEntry();

        int editColumn();

        void reload();

        boolean isUpdating();

        void moveDown(int selectedRow);

        void moveUp(int selectedRow);
    }

    /**
     * A renderer for displaying a check box in a cell.
     */
    private class CheckBoxRenderer extends JPanel implements TableCellRenderer {
        /**
         * The check box sits centered in a panel, so the whole cell takes the row's colors.
         */
        private JCheckBox checkBox = new JCheckBox();

        public CheckBoxRenderer() {
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);

            setLayout(new BorderLayout());
            add(checkBox, BorderLayout.CENTER);

            // Renderer components only paint, so this one never takes focus.
            setFocusable(false);
        }

        /**
         * Colors follow the selection state, and a null value shows as unchecked. A focused cell
         * gets the focus border, and an editable focused cell also gets the look and feel's focus
         * colors on the check box.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected) {
                checkBox.setForeground(table.getSelectionForeground());
                setForeground(table.getSelectionForeground());
                checkBox.setBackground(table.getSelectionBackground());
                setBackground(table.getSelectionBackground());
            } else {
                checkBox.setForeground(table.getForeground());
                setForeground(table.getForeground());
                checkBox.setBackground(table.getBackground());
                setBackground(table.getBackground());
            }
            checkBox.setSelected(value != null && ((Boolean) value).booleanValue());

            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (table.isCellEditable(row, column)) {
                    checkBox.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    checkBox.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                setBorder(EMPTY_BORDER);
            }

            return this;
        }
    }

    private class GuardedSelectionModel extends DefaultListSelectionModel {
        @Override
        public void setSelectionInterval(int index0, int index1) {
            // Drops setSelectionInterval calls while the model reports an update, so reloads and
            // moves cannot set a selection part way through; other selection methods pass through.
            if (!model.isUpdating()) {
                super.setSelectionInterval(index0, index1);
            }
        }
    }
}
