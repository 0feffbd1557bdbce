package com.grid.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jidesoft.validation.ValidationResult;
import com.ui.widgets.SwingTestSupport;

public class TableModelDefinitionTest {

    enum Column implements ColumnWrapper {
        NAME;
        /**
         * A new ColumnSpec is built on every call.
         */
        public ColumnSpec getColumnDef() { return new ColumnSpec().setHeader("Name").setValueClass(String.class); }
    }

    static class Node extends StyledRow<Column> {
        String name;
        Node(String name, Node... children) {
            this.name = name;
            for (Node child : children) {
                addChild(child);
            }
        }
        protected Object getValueAt(Column column) { return name; }
        protected void setValueAt(Object value, Column column) { name = (String)value; }
        protected boolean isCellEditable(Column column) { return true; }
        protected Class<Column> getColumnClass() { return Column.class; }
        protected ValidationResult validate(Object oldValue, Object newValue, Column column,
                                            TableModelDefinition panel) {
            // Only the empty string is refused. Its message is what the validator test reads from
            // the dialog.
            return "".equals(newValue) ? new ValidationResult(0, false, "A name is needed.") : ValidationResult.OK;
        }
        public String toString() { return name; }
    }

    static class Definition extends TableModelDefinition<Node> {
        Definition() { super(null); }
        public ColumnWrapper[] getColumns() { return Column.values(); }
        /**
         * No confirmation is asked for. removeItems below is expected to finish without a dialog.
         */
        protected boolean requiresConfirmation() { return false; }
    }

    @BeforeClass
    public static void bridge() {
        SwingTestSupport.installBridge();
    }

    /**
     * JUnit creates a new instance for each test method, so every test begins with these nodes
     * unchanged. The nodes a1 and a2 are children of a.
     */
    private final Node a1 = new Node("a1");
    private final Node a2 = new Node("a2");
    private final Node a = new Node("a", a1, a2);
    private final Node b = new Node("b");
    private final Node c = new Node("c");

    @Test
    public void addsMovesEditsAndRemovesRows() throws Exception {
        final Definition definition = new Definition();
        final ExpandableTreeTable table = definition.getTable();
        SwingTestSupport.onEdt(() -> {
            definition.setRows(Arrays.asList(a, b));
            // c is appended after b, and moveUp then moves it above b. The rows become a, c, b,
            // and the selection stays on c.
            definition.addRow(c);
            definition.moveUp();
        });
        assertEquals(Arrays.asList(a, c, b), definition.getRows());
        assertSame(c, table.getRowAt(table.getSelectedRow()));

        SwingTestSupport.onEdt(() -> {
            // b's row index is looked up again because the move has shifted it.
            table.editCellAt(table.getRowIndex(b), 0);
            ((JTextField)table.getEditorComponent()).setText("b2");
            // stopEditing writes the editor's text into the row through setValueAt.
            definition.stopEditing();
        });
        assertEquals("b2", b.name);

        // A parent removed with its child: the selection goes to the parent's next sibling.
        SwingTestSupport.onEdt(() -> {
            // The parent a and its child a2 are selected together, so the removal meets a child
            // whose parent is removed as well.
            table.getSelectionModel().setSelectionInterval(table.getRowIndex(a), table.getRowIndex(a));
            table.getSelectionModel().addSelectionInterval(table.getRowIndex(a2), table.getRowIndex(a2));
            definition.removeItems();
        });
        // Only c and b remain. The selection goes to c, the row that followed a.
        assertEquals(Arrays.asList(c, b), definition.getRows());
        assertSame(c, table.getRowAt(table.getSelectedRow()));
    }

    @Test
    public void validatorReportsABadCellAndKeepsTheEditor() throws Exception {
        final Definition definition = new Definition();
        final ExpandableTreeTable table = definition.getTable();
        SwingTestSupport.onEdt(() -> {
            definition.setRows(Arrays.asList(a, b));
            table.editCellAt(table.getRowIndex(b), 0);
            ((JTextField)table.getEditorComponent()).setText("");
        });
        // invokeLater is used and not onEdt, because stopEditing shows the validation message and
        // does not return until it is closed. The test thread has to stay free to answer it.
        SwingUtilities.invokeLater(() -> definition.stopEditing());
        final JOptionPane message = SwingTestSupport.waitFor(JOptionPane.class);
        final AtomicReference<Object> text = new AtomicReference<Object>();
        SwingTestSupport.onEdt(() -> {
            text.set(message.getMessage());
            message.setValue(JOptionPane.OK_OPTION);
        });
        // An empty event-thread task lets the stopEditing that was left open run to its end before
        // the assertions.
        SwingTestSupport.onEdt(() -> { });
        assertEquals("A name is needed.", text.get());
        // A refused value keeps the editor open and leaves the row's name unchanged.
        assertTrue(table.isEditing());
        assertEquals("b", b.name);
    }
}
