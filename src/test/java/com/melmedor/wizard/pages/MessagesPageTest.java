package com.melmedor.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.IdText;
import com.melmedor.wizard.WizardFrame;
import com.ui.widgets.ResetButton;
import com.ui.widgets.SwingTestSupport;

public class MessagesPageTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private WizardFrame frame;
    private MessagesPage page;
    private JTable table;

    @BeforeClass
    public static void setUp() {
        // Points user.home at the temporary folder before any frame is built, so code that
        // resolves paths from user.home uses the folder instead of the real home directory.
        System.setProperty("user.home", home.getRoot().getPath());
        SwingTestSupport.installBridge();
    }

    /**
     * The language and an overridden message are saved into the project and load back from its
     * file, where the message keeps its id; Reset returns the row to its default.
     */
    @Test
    public void languageAndOverriddenMessageAreSavedAndReset() throws Exception {
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        // An id the page does not offer; the asserts below expect the page to show English and to
        // save "en" in its place.
        project.getRootConfig().getLanguageConfig().getPrincipalLanguage().setLanguageId("xx");
        SwingTestSupport.onEdt(() -> {
            frame = new WizardFrame(project);
            page = new MessagesPage(frame);
            page.loadSettings();
            table = SwingTestSupport.find(page, JTable.class);
            // Row 1 is edited throughout: column 1 holds the message id and column 2 its text.
            table.setRowSelectionInterval(1, 1);
            table.editCellAt(1, 2);
            ((JTextField)table.getEditorComponent()).setText("Custom text");
            // Commits the editor's text into the table; without it saveSettings would still see
            // the old value.
            table.getCellEditor().stopCellEditing();
            page.saveSettings();
        });
        // Read after saving so the stored key can be compared with the row's id once the file is
        // loaded.
        final String id = (String)table.getValueAt(1, 1);
        assertEquals("English", String.valueOf(SwingTestSupport.find(page, JComboBox.class).getSelectedItem()));
        assertEquals("Custom text", table.getValueAt(1, 2));
        assertTrue(frame.isModified());

        final File file = home.newFile("messages.melmedor");
        project.saveTo(file);
        final ProjectConfig loaded = ProjectConfig.load(file.getPath(), new ConfigParser());
        assertEquals("en", loaded.getRootConfig().getLanguageConfig().getPrincipalLanguage().getLanguageId());
        // Only overridden messages are stored, so the single custom one is the first entry.
        IdText message = loaded.getOutputConfig().getMessageSet().getMessages().get(0);
        assertEquals(id + "=Custom text", message.getKey() + "=" + message.getDefaultValue());

        SwingTestSupport.onEdt(() -> {
            // Reloads the same page from the loaded project to check that the override shows
            // again.
            frame.setProject(loaded);
            page.loadSettings();
        });
        assertEquals("Custom text", table.getValueAt(1, 2));
        SwingTestSupport.onEdt(() -> {
            table.setRowSelectionInterval(1, 1);
            // Column 3 holds the reset editor; its button drops the override from the project and
            // puts the default text back in the row.
            table.editCellAt(1, 3);
            ((ResetButton)table.getCellEditor()).getEditorButton().doClick();
        });
        assertTrue(loaded.getOutputConfig().getMessageSet().getMessages().isEmpty());
        assertTrue(!"Custom text".equals(table.getValueAt(1, 2)));
        SwingTestSupport.onEdt(() -> frame.dispose());
    }
}
