package com.melmedor.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.config.ConfigParser;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.ProjectConfig;
import com.melmedor.searchsequence.SearchSequenceEditor;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardPage;
import com.ui.widgets.FileListEditor;
import com.ui.widgets.SwingTestSupport;

/**
 * Each page stores what is set on it into the project, the project file keeps it, and the page
 * shows it again when the file is opened.
 */
public class WizardPagesTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private WizardFrame frame;

    @BeforeClass
    public static void setUp() {
        System.setProperty("user.home", home.getRoot().getPath());
        SwingTestSupport.installBridge();
    }

    @After
    public void close() throws Exception {
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    /**
     * Any earlier frame is disposed first so only one frame is open. The page is read after the
     * EDT work has finished.
     */
    private WizardPage open(ProjectConfig project, String pageId) throws Exception {
        SwingTestSupport.onEdt(() -> {
            if (frame != null) {
                frame.dispose();
            }
            frame = new WizardFrame(project);
            // The frame is shown because isShowing, used by addSearchEntry, is only true inside a
            // visible window.
            frame.setVisible(true);
            frame.showPage(pageId);
        });
        return frame.getCurrentPage();
    }

    private WizardPage open(String pageId) throws Exception {
        return open(ProjectConfig.load(null, new ConfigParser()), pageId);
    }

    /**
     * Leaves the page, which stores it, saves the project file and opens the file at the same page.
     */
    private WizardPage reopen() throws Exception {
        // Read before leaving the page, since the current page changes below.
        final String pageId = frame.getCurrentPage().getPageId();
        // Named after the page id so each page writes its own file in the temporary folder.
        final File file = new File(home.getRoot(), pageId + ".melmedor");
        // Leaving the page is what stores its values into the project. It must come before saveTo
        // or the file would not hold them.
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.finish"));
        frame.getProjectConfig().saveTo(file);
        return open(ProjectConfig.load(file.getPath(), new ConfigParser()), pageId);
    }

    private JTextField field(int index) {
        return SwingTestSupport.findAll(frame.getCurrentPage(), JTextField.class).get(index);
    }

    private AbstractButton button(String text) {
        for (AbstractButton b : SwingTestSupport.findAll(frame.getCurrentPage(), AbstractButton.class)) {
            // Also matches a tooltip starting with the text and a space, for buttons labelled only
            // by tooltip. String.valueOf turns a null text or tooltip into "null" instead of
            // throwing.
            if (text.equals(String.valueOf(b.getText()).trim()) || String.valueOf(b.getToolTipText()).startsWith(text + " ")) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    private void click(String text) throws Exception {
        SwingTestSupport.onEdt(() -> button(text).doClick());
    }

    @Test
    public void executablePageKeepsModeNameWorkingDirectoryAndSingleInstance() throws Exception {
        open("melmedor.wizard.executable");
        click("GUI application");
        click("Change working directory to:");
        click("Allow only a single running instance of the application");
        SwingTestSupport.onEdt(() -> {
            field(0).setText("demo");
            field(1).setText("bin");
        });
        reopen();
        assertTrue(button("GUI application").isSelected());
        assertTrue(button("Change working directory to:").isSelected());
        assertTrue(button("Allow only a single running instance of the application").isSelected());
        assertEquals("demo", field(0).getText());
        assertEquals("bin", field(1).getText());
        assertEquals(ExecutableType.GUI, frame.getExecutableConfig().getExecutableMode());
    }

    @Test
    public void redirectionPageKeepsTheStderrFile() throws Exception {
        open("melmedor.wizard.redirection");
        click("Redirect stderr");
        SwingTestSupport.onEdt(() -> field(0).setText("err.log"));
        reopen();
        assertTrue(button("Redirect stderr").isSelected());
        assertEquals("err.log", field(0).getText());
    }

    @Test
    public void versionInfoPageKeepsItsFields() throws Exception {
        final WizardPage page = open("melmedor.wizard.versionInfo");
        click("Generate version info resource");
        final int count = SwingTestSupport.findAll(page, JTextField.class).size();
        SwingTestSupport.onEdt(() -> {
            for (int i = 0; i < count; i++) {
                field(i).setText("1." + i);
            }
        });
        reopen();
        assertTrue(button("Generate version info resource").isSelected());
        for (int i = 0; i < count; i++) {
            assertEquals("1." + i, field(i).getText());
        }
    }

    @Test
    public void executionLevelAndBit64PagesKeepTheirChoice() throws Exception {
        open("melmedor.wizard.executionLevel");
        click("Require administrator");
        reopen();
        assertTrue(button("Require administrator").isSelected());
        open("melmedor.wizard.64bit");
        click("Generate 64-bit executable");
        reopen();
        assertTrue(button("Generate 64-bit executable").isSelected());
    }

    /**
     * The service options can be set only for a service.
     */
    @Test
    public void servicePageIsEditableOnlyForAService() throws Exception {
        open("melmedor.wizard.service");
        // A new project is not a service, so its service options start disabled.
        assertFalse(button("Auto start").isEnabled());
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        // The mode is set before the frame opens so the page loads already enabled.
        project.getOutputConfig().setExecutableMode(ExecutableType.SERVICE);
        open(project, "melmedor.wizard.service");
        click("Auto start");
        SwingTestSupport.onEdt(() -> field(1).setText("My service"));
        reopen();
        assertTrue(button("Auto start").isSelected());
        assertEquals("My service", field(1).getText());
    }

    /**
     * Next refuses a minimum above the maximum and keeps a good range.
     */
    @Test
    public void jrePageRefusesABadRangeAndKeepsAGoodOne() throws Exception {
        final WizardPage page = open("melmedor.wizard.jdk");
        SwingTestSupport.onEdt(() -> {
            field(0).setText("11");
            field(1).setText("1.8");
        });
        // Run later because the click shows a message that must be answered. answer closes it with
        // OK and its text is compared.
        SwingUtilities.invokeLater(() -> button("Next >").doClick());
        assertEquals("The minimum version must be lower than the maximum version.", SwingTestSupport.answer(JOptionPane.OK_OPTION));
        // A refused range keeps the wizard on the same page.
        assertSame(page, frame.getCurrentPage());
        // A minimum written in the old 1.x form below a maximum in the newer form is accepted.
        SwingTestSupport.onEdt(() -> field(0).setText("1.8.0_20"));
        SwingTestSupport.onEdt(() -> field(1).setText("17"));
        click("Next >");
        assertFalse(page == frame.getCurrentPage());
        // Next has left the page, so it is shown again before reopen leaves and stores it.
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.jdk"));
        reopen();
        assertEquals("1.8.0_20", field(0).getText());
        assertEquals("17", field(1).getText());
    }

    private void addSearchEntry(String kind, String value) throws Exception {
        SwingUtilities.invokeLater(() -> button("Add").doClick());
        JDialog shown = null;
        // Polls every 50 ms, 100 times, so the entry dialog has about five seconds to appear. It
        // is recognised as a showing JDialog that holds a radio button.
        for (int i = 0; shown == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                final boolean entryDialog = w instanceof JDialog && SwingTestSupport.find(w, JRadioButton.class) != null;
                shown = w.isShowing() && entryDialog ? (JDialog)w : shown;
            }
        }
        final JDialog dialog = shown;
        SwingTestSupport.onEdt(() -> {
            for (AbstractButton b : SwingTestSupport.findAll(dialog.getContentPane(), AbstractButton.class)) {
                if (kind.equals(b.getText())) {
                    b.doClick();
                }
            }
            for (JTextField f : SwingTestSupport.findAll(dialog.getContentPane(), JTextField.class)) {
                // Only the field for the chosen kind is showing, so only that one gets the value.
                if (f.isShowing()) {
                    f.setText(value);
                }
            }
            // The default button confirms the entry.
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // Waits until the events queued by confirming have run, so the editor holds the new entry.
        SwingTestSupport.onEdt(() -> { });
    }

    @Test
    public void searchSequenceEntriesOfEachKind() throws Exception {
        final WizardPage page = open("melmedor.wizard.searchSequence");
        final SearchSequenceEditor editor = SwingTestSupport.find(page, SearchSequenceEditor.class);
        final int before = editor.getItemCount();
        addSearchEntry("Directory", "jre");
        addSearchEntry("Environment variable", "MY_JAVA");
        assertEquals(before + 2, editor.getItemCount());
        // The entries are kept as text so the same order and values can be checked after
        // reopening.
        final String shown = Arrays.toString(editor.getItems().toArray());
        reopen();
        assertEquals(shown, Arrays.toString(SwingTestSupport.find(frame.getCurrentPage(), SearchSequenceEditor.class).getItems().toArray()));
    }

    @Test
    public void jvmTypePageKeepsTheServerVm() throws Exception {
        open("melmedor.wizard.jvmType");
        click("Server hotspot VM");
        reopen();
        assertTrue(button("Server hotspot VM").isSelected());
    }

    @Test
    public void nativeLibraryPageKeepsAChosenDirectory() throws Exception {
        final File dir = home.newFolder("lib");
        final WizardPage page = open("melmedor.wizard.native");
        SwingUtilities.invokeLater(() -> button("Add").doClick());
        final JFileChooser chooser = SwingTestSupport.waitFor(JFileChooser.class);
        SwingTestSupport.onEdt(() -> {
            // Selects the folder and approves as if the user had picked it.
            chooser.setSelectedFiles(new File[] { dir });
            chooser.approveSelection();
        });
        // Waits until the chooser's result has been handed back and the list updated.
        SwingTestSupport.onEdt(() -> { });
        assertEquals(Arrays.asList(dir.getPath()), SwingTestSupport.find(page, FileListEditor.class).getPaths());
        reopen();
        assertEquals(Arrays.asList(dir.getPath()), SwingTestSupport.find(frame.getCurrentPage(), FileListEditor.class).getPaths());
    }
}
