package com.branenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Test;

import com.ui.widgets.SwingTestSupport;

public class SearchListTest {

    private JFrame frame;

    @After
    public void close() throws Exception {
        // Every test shows a frame, and it is disposed on the event thread after each one.
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    private void show(Component c) throws Exception {
        SwingTestSupport.onEdt(() -> {
            frame = new JFrame();
            frame.add(new JScrollPane(c));
            frame.pack();
            frame.setVisible(true);
        });
    }

    private static void type(Component c, SearchController controller, String text) {
        for (char ch : text.toCharArray()) {
            // Key events go straight to the controller's handler, without focus or key bindings
            // being involved.
            controller.getKeyHandler().keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    private static void press(Component c, SearchController controller, int key) {
        controller.getKeyHandler().keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    private static void pressBound(Component c, int key, int modifiers) {
        // Unlike press, this passes through the focus manager, so the component's own key bindings
        // see the event, as they would for a real key press.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c,
                new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Typing selects the first match, F3 the next one, Esc ends the search.
     */
    @Test
    public void typingSelectsMatchesUntilEscape() throws Exception {
        final SearchList list = new SearchList(new Object[] { "alpha", "beta", "bravo", "charlie", "banana" });
        show(list);
        final SearchController controller = list.getController();
        SwingTestSupport.onEdt(() -> {
            // "b" skips "alpha" and selects "beta", the first item containing the text.
            type(list, controller, "b");
            assertTrue(controller.isActive());
            assertEquals("beta", list.getSelectedValue());
            type(list, controller, "r");
            assertEquals("bravo", list.getSelectedValue());
            // Backspace shortens the text back to "b". "bravo" still matches, so the selection
            // does not move.
            press(list, controller, KeyEvent.VK_BACK_SPACE);
            assertEquals("bravo", list.getSelectedValue());
            // F3 looks after "bravo": "charlie" has no "b", so "banana" is next.
            press(list, controller, KeyEvent.VK_F3);
            assertEquals("banana", list.getSelectedValue());
            press(list, controller, KeyEvent.VK_ESCAPE);
            assertFalse(controller.isActive());
        });
    }

    /**
     * While the search runs the list's key bindings are suppressed: Ctrl+A keeps the match
     * selected; after the search it selects all again.
     */
    @Test
    public void listBindingsAreSuppressedWhileSearching() throws Exception {
        final SearchList list = new SearchList(new Object[] { "alpha", "beta", "bravo" });
        show(list);
        final SearchController controller = list.getController();
        SwingTestSupport.onEdt(() -> {
            type(list, controller, "br");
            pressBound(list, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
            // While searching, Ctrl+A must leave only the match "bravo" selected.
            assertEquals(1, list.getSelectedIndices().length);
            press(list, controller, KeyEvent.VK_ESCAPE);
            pressBound(list, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
            // After Esc the list's binding works again, and all three items are selected.
            assertEquals(3, list.getSelectedIndices().length);
        });
    }

    /**
     * In a tree the match is searched among the nodes and the found node is selected; the
     * case-insensitive option reaches the renderer that paints the match. While the search runs
     * the tree's key bindings are suppressed: Ctrl+A keeps the match selected.
     */
    @Test
    public void treeSelectsTheMatchingNode() throws Exception {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("books");
        root.add(new DefaultMutableTreeNode("Java in a Nutshell"));
        root.add(new DefaultMutableTreeNode("Effective Java"));
        final SearchTree tree = new SearchTree(new DefaultTreeModel(root));
        show(tree);
        final SearchController controller = tree.getController();
        SwingTestSupport.onEdt(() -> {
            // The option is set before typing, so both the search and the renderer use
            // case-insensitive matching.
            tree.setCaseInsensitive(true);
            assertTrue(((SearchTreeCellRenderer)tree.getCellRenderer()).isCaseInsensitive());
            // "eff" is lower case and the node is "Effective Java", so only a case-insensitive
            // match finds it. "Java in a Nutshell" does not contain "eff".
            type(tree, controller, "eff");
            assertEquals("Effective Java", tree.getSelectionPath().getLastPathComponent().toString());
            pressBound(tree, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
            assertEquals(1, tree.getSelectionCount());
            press(tree, controller, KeyEvent.VK_ESCAPE);
            assertFalse(controller.isActive());
        });
    }
}
