package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileListEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills the abstract hooks with the least that lets Add open a chooser for files only: no
     * filter, no starting folder, no confirmation.
     */
    private static class Editor extends FileListEditor {
        Editor() { super(null); }
        protected FileFilter getFileFilter() { return null; }
        protected File getInitialDirectory() { return null; }
        protected void onFileSelected(File file) { }
        protected int getFileSelectionMode() { return JFileChooser.FILES_ONLY; }
        protected boolean requiresConfirmation() { return false; }
    }

    /**
     * Add opens the chooser and adds what is chosen (once), Move up/down reorder, Remove removes.
     */
    @Test
    public void addsMovesAndRemovesFiles() throws Exception {
        final File a = folder.newFile("a.jar");
        final File b = folder.newFile("b.jar");
        final File c = folder.newFile("c.jar");
        final Editor editor = new Editor();

        // Queued rather than run through onEdt, so the test thread is free to find the chooser
        // that the click opens.
        SwingUtilities.invokeLater(() -> editor.getAddButton().doClick());
        final JFileChooser chooser = SwingTestSupport.waitFor(JFileChooser.class);
        SwingTestSupport.onEdt(() -> {
            // a is chosen twice; the check below expects it in the list once.
            chooser.setSelectedFiles(new File[] { a, b, c, a });
            chooser.approveSelection();
        });
        // An empty task waits until the work that the approval queued on the event thread has run,
        // before the paths are read.
        SwingTestSupport.onEdt(() -> { });
        assertEquals(Arrays.asList(a.toString(), b.toString(), c.toString()), editor.getPaths());

        SwingTestSupport.onEdt(() -> {
            // From [a, b, c], c moves up to give [a, c, b], then a moves down to give [c, a, b].
            editor.selectIndex(2, true);
            editor.getMoveUpButton().doClick();
            editor.selectIndex(0, true);
            editor.getMoveDownButton().doClick();
        });
        assertEquals(Arrays.asList(c.toString(), a.toString(), b.toString()), editor.getPaths());

        SwingTestSupport.onEdt(() -> {
            // Row 1 is a, so [c, a, b] becomes [c, b].
            editor.selectIndex(1, true);
            editor.getRemoveButton().doClick();
        });
        assertEquals(Arrays.asList(c.toString(), b.toString()), editor.getPaths());
    }
}
