package com.melmedor.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.A.A.B.undo.UndoTextField;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.TextStyle;
import com.melmedor.ui.textline.DraggableLabel;
import com.melmedor.ui.textline.TextLineEditorPanel;
import com.melmedor.wizard.WizardFrame;
import com.ui.widgets.SwingTestSupport;

public class SplashScreenPageTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private WizardFrame frame;
    private SplashScreenPage page;

    @BeforeClass
    public static void setUp() {
        System.setProperty("user.home", home.getRoot().getPath());
        SwingTestSupport.installBridge();
    }

    @After
    public void close() throws Exception {
        // Runs after each test so no frame from one test stays open into the next.
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    private void start(String imagePath) throws Exception {
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        SwingTestSupport.onEdt(() -> {
            frame = new WizardFrame(project);
            page = new SplashScreenPage(frame);
            page.loadSettings();
            // The first checkbox turns the splash on, which the loaded project is later expected
            // to keep.
            SwingTestSupport.find(page, JCheckBox.class).doClick();
            SwingTestSupport.findAll(page, UndoTextField.class).get(0).setText(imagePath);
        });
        // Run later rather than through onEdt because the click opens a dialog and may not return
        // until it closes. This lets the test thread wait for the dialog and drive it.
        SwingUtilities.invokeLater(() -> button(page, "Position Text Lines Visually").doClick());
    }

    /**
     * Needs an exact text match. A missing button fails the test with its text as the message.
     */
    private static JButton button(java.awt.Container c, String text) {
        for (JButton b : SwingTestSupport.findAll(c, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    private static String line(TextStyle s) {
        return s.getXPos() + "," + s.getYPos() + "," + s.getText(false) + "," + s.getFontName() + ","
            + s.getFontSize() + "," + s.getFontWeight();
    }

    /**
     * The chosen image, both styled lines and the positions set in the dialog are saved into the
     * project and load back from its file.
     */
    @Test
    public void imageAndPlacedLinesAreSavedAndLoadBack() throws Exception {
        final File image = home.newFile("splash.png");
        // A real 120x80 PNG; the saved width and height must come from this image.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", image);
        start(image.getPath());
        // The dialog is found through its draggable labels, which only show once the image has
        // been read.
        final Window dialog = SwingUtilities.getWindowAncestor(SwingTestSupport.waitFor(DraggableLabel.class));
        SwingTestSupport.onEdt(() -> {
            List<DraggableLabel> labels = SwingTestSupport.findAll(dialog, DraggableLabel.class);
            // Label 0 places the status line and label 1 the version line, matching the two
            // asserts on the loaded file.
            labels.get(0).setTextPosition(30, 40);
            labels.get(1).setTextPosition(50, 60);
            button(dialog, "OK").doClick();
            int i = 0;
            for (TextLineEditorPanel line : SwingTestSupport.findAll(page, TextLineEditorPanel.class)) {
                List<UndoTextField> fields = SwingTestSupport.findAll(line, UndoTextField.class);
                fields.get(0).setText("Serif");
                fields.get(1).setText("line " + i);
                // The third spinner is the font size: 12 for the first line, 13 for the second.
                SwingTestSupport.findAll(line, JSpinner.class).get(2).setValue(12 + i);
                // i is incremented after use. Index 6 gives weight 700 for the first line, and
                // index 7 gives 800, shown as "Extra bold", for the second.
                SwingTestSupport.find(line, JComboBox.class).setSelectedIndex(6 + i++);
            }
            page.saveSettings();
        });
        final File file = home.newFile("splash.melmedor");
        frame.getProjectConfig().saveTo(file);
        final ProjectConfig loaded = ProjectConfig.load(file.getPath(), new ConfigParser());
        assertTrue(loaded.getSplashConfig().isShowSplash());
        assertEquals(image.getPath(), loaded.getSplashConfig().getImagePath(false));
        assertEquals("120x80", loaded.getSplashConfig().getWidth() + "x" + loaded.getSplashConfig().getHeight());
        assertEquals("30,40,line 0,Serif,12,700", line(loaded.getSplashConfig().getStatusLine()));
        assertEquals("50,60,line 1,Serif,13,800", line(loaded.getSplashConfig().getVersionLine()));

        SwingTestSupport.onEdt(() -> {
            frame.setProject(loaded);
            page.loadSettings();
        });
        // Index 4 is taken as the second line's text field: the image path comes first, then font
        // and text for each line.
        assertEquals("line 1", SwingTestSupport.findAll(page, UndoTextField.class).get(4).getText());
        assertEquals("Extra bold", String.valueOf(SwingTestSupport.findAll(page, JComboBox.class).get(1).getSelectedItem()));
    }

    /**
     * A file that is no image is reported, its path is cleared and no dialog opens.
     */
    @Test
    public void invalidImageIsReported() throws Exception {
        // An empty file, which cannot be read as an image.
        final File bad = home.newFile("bad.png");
        start(bad.getPath());
        final JOptionPane pane = SwingTestSupport.waitFor(JOptionPane.class);
        assertTrue(String.valueOf(pane.getMessage()).startsWith("Invalid bitmap file "));
        // Setting a value closes the message. The empty onEdt after it waits until the events
        // queued by closing have run, so the cleared path can be read.
        SwingTestSupport.onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        SwingTestSupport.onEdt(() -> { });
        assertEquals("", SwingTestSupport.findAll(page, UndoTextField.class).get(0).getText());
        // -1 means no image size was recorded.
        assertEquals(-1, frame.getProjectConfig().getSplashConfig().getWidth());
    }
}
