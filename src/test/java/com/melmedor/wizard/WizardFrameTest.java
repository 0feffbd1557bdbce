package com.melmedor.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.config.AppContext;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.license.EvaluationPanel;
import com.melmedor.wizard.pages.ApplicationPage;
import com.melmedor.wizard.pages.ExecutablePage;
import com.melmedor.wizard.pages.FinishPage;
import com.melmedor.wizard.pages.MessagesPage;
import com.melmedor.wizard.pages.ProjectTypePage;
import com.melmedor.wizard.pages.WelcomePage;
import com.ui.widgets.SwingTestSupport;

public class WizardFrameTest {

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
        // Every test must have called start, or frame is null here.
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    private void start(ProjectConfig project) throws Exception {
        SwingTestSupport.onEdt(() -> {
            frame = new WizardFrame(project);
            frame.setVisible(true);
        });
    }

    /**
     * This saves a new project named "demo" to the given file and returns that file.
     */
    private static File savedProject(File file) throws Exception {
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        project.getRootConfig().setName("demo");
        project.saveTo(file);
        return file;
    }

    @Test
    public void startsAtTheWelcomePageWithTheLicenceBox() throws Exception {
        start(ProjectConfig.load(null, new ConfigParser()));
        assertTrue(frame.getCurrentPage() instanceof WelcomePage);
        assertNotNull(SwingTestSupport.find(frame.getCurrentPage(), EvaluationPanel.class));
    }

    /**
     * Opening a file makes it the project, lists it among the recent projects and shows its path
     * on the welcome page; the wizard goes on to the project type page.
     */
    @Test
    public void openingAFileLoadsItAndRemembersIt() throws Exception {
        final File file = savedProject(home.newFile("open.melmedor"));
        start(ProjectConfig.load(null, new ConfigParser()));
        final WelcomePage welcome = (WelcomePage)frame.getCurrentPage();
        SwingTestSupport.onEdt(() -> welcome.loadConfigFile(file));
        assertEquals(file.getPath(), frame.getProjectConfig().getFilePath());
        assertEquals("demo", frame.getProjectConfig().getRootConfig().getName(false));
        // The opened file must be the first recent project.
        assertEquals(file.getPath(), AppContext.getInstance().getRecentProjects().get(0));
        assertTrue(frame.getCurrentPage() instanceof ProjectTypePage);
        final boolean[] shown = new boolean[1];
        for (JLabel label : SwingTestSupport.findAll(welcome, JLabel.class)) {
            shown[0] |= file.getPath().equals(label.getText());
        }
        assertTrue(shown[0]);
    }

    private static JButton button(WizardPage page, String text) {
        for (JButton b : SwingTestSupport.findAll(page, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Next from the application page stops at an empty required field and names it; filled, it
     * goes on; Back returns.
     */
    @Test
    public void nextChecksRequiredFieldsAndBackReturns() throws Exception {
        start(ProjectConfig.load(null, new ConfigParser()));
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.application"));
        final WizardPage application = frame.getCurrentPage();
        assertTrue(application instanceof ApplicationPage);
        // invokeLater because the click raises a message box that waits for an answer;
        // SwingTestSupport.answer answers it from the test thread.
        SwingUtilities.invokeLater(() -> button(application, "Next >").doClick());
        assertEquals("Please enter the name of your application.", SwingTestSupport.answer(JOptionPane.OK_OPTION));
        // A refused Next leaves the same page instance showing.
        assertSame(application, frame.getCurrentPage());

        // Run on the EDT directly, as a filled page raises no message box.
        SwingTestSupport.onEdt(() -> {
            SwingTestSupport.findAll(application, JTextField.class).get(0).setText("demo");
            button(application, "Next >").doClick();
        });
        assertTrue(frame.getCurrentPage() instanceof ExecutablePage);
        // Next stores the typed name in the project.
        assertEquals("demo", frame.getProjectConfig().getRootConfig().getName(false));
        SwingTestSupport.onEdt(() -> button(frame.getCurrentPage(), "< Back").doClick());
        assertSame(application, frame.getCurrentPage());
    }

    /**
     * Save As writes the project to the chosen file, Save writes it again, and Restart returns to
     * the welcome page with a new project.
     */
    @Test
    public void finishPageSavesAndRestarts() throws Exception {
        start(ProjectConfig.load(null, new ConfigParser()));
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.finish"));
        final WizardPage finish = frame.getCurrentPage();
        final File target = new File(home.getRoot(), "saved.melmedor");
        // Save As opens a file chooser, so the click must not hold the test thread.
        SwingUtilities.invokeLater(() -> button(finish, "Save As").doClick());
        final JFileChooser chooser = SwingTestSupport.waitFor(JFileChooser.class);
        SwingTestSupport.onEdt(() -> {
            chooser.setSelectedFile(target);
            // Approving the selection closes the chooser as its Save button would.
            chooser.approveSelection();
        });
        // The confirmation names the path written to.
        assertTrue(SwingTestSupport.answer(JOptionPane.OK_OPTION).contains(target.getPath()));
        assertEquals(target.getPath(), frame.getProjectConfig().getFilePath());

        SwingTestSupport.onEdt(() -> frame.getProjectConfig().getRootConfig().setName("renamed"));
        // Renaming through the project marks the frame modified.
        assertTrue(frame.isModified());
        // The page is shown afresh with the project modified before Save is pressed.
        SwingTestSupport.onEdt(() -> finish.onShow());
        SwingUtilities.invokeLater(() -> button(finish, "Save").doClick());
        SwingTestSupport.answer(JOptionPane.OK_OPTION);
        // Reading the file back shows that Save wrote the new name to the same target.
        assertEquals("renamed", ProjectConfig.load(target.getPath(), new ConfigParser()).getRootConfig().getName(false));

        SwingTestSupport.onEdt(() -> button(finish, "Restart").doClick());
        assertTrue(frame.getCurrentPage() instanceof WelcomePage);
        assertTrue(frame.getProjectConfig().isUnsaved());
    }

    /**
     * Closing with unsaved changes asks first; answering No keeps the wizard open.
     */
    @Test
    public void closingWithUnsavedChangesAsks() throws Exception {
        start(ProjectConfig.load(null, new ConfigParser()));
        SwingTestSupport.onEdt(() -> frame.setModified(true));
        // The close is dispatched later, since it raises a question that waits for an answer.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(SwingTestSupport.answer("No").contains("unsaved changes"));
        // This empty EDT task waits until the No answer has been handled before checking the
        // frame.
        SwingTestSupport.onEdt(() -> { });
        assertTrue(frame.isDisplayable());
    }

    private void waitForPage(Class<?> type) throws Exception {
        // The page changes only after the build ends, so this polls up to 200 times 50 ms, about
        // 10 s.
        for (int i = 0; i < 200 && !type.isInstance(frame.getCurrentPage()); i++) {
            Thread.sleep(50);
        }
        assertTrue(type.isInstance(frame.getCurrentPage()));
    }

    /**
     * Next from the last page builds the exe on the compile page and goes on to the finish page,
     * where Back is off; a build that fails shows the error and goes back.
     */
    @Test
    public void compilePageBuildsTheExe() throws Exception {
        final File file = savedProject(new File(home.newFolder("build"), "demo.melmedor"));
        final ProjectConfig project = ProjectConfig.load(file.getPath(), new ConfigParser());
        // The output name makes the exe demo.exe next to the project file.
        project.getOutputConfig().setName("demo");
        start(project);
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.messages"));
        // onEdt suffices here, as a successful build raises no message box.
        SwingTestSupport.onEdt(() -> button(frame.getCurrentPage(), "Next >").doClick());
        waitForPage(FinishPage.class);
        assertTrue(new File(file.getParentFile(), "demo.exe").isFile());
        assertFalse(button(frame.getCurrentPage(), "< Back").isEnabled());

        // A missing icon file makes the next build fail with an error naming that file, and the
        // wizard returns to the messages page.
        project.getOutputConfig().setIconSet(true);
        project.getOutputConfig().setIconFile("missing.ico");
        SwingTestSupport.onEdt(() -> frame.showPage("melmedor.wizard.messages"));
        // invokeLater, because this time an error message box waits for an answer.
        SwingUtilities.invokeLater(() -> button(frame.getCurrentPage(), "Next >").doClick());
        assertTrue(SwingTestSupport.answer(JOptionPane.OK_OPTION).contains("missing.ico"));
        waitForPage(MessagesPage.class);
    }
}
