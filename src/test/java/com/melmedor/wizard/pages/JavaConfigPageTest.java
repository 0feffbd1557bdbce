package com.melmedor.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.JavaConfig;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.wizard.WizardFrame;
import com.ui.widgets.SwingTestSupport;

public class JavaConfigPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectConfig project;
    private WizardFrame frame;
    private JavaConfigPage page;
    private List<JTextField> fields;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own home inside its own temporary folder.
        System.setProperty("user.home", tmp.getRoot().getPath());
        SwingTestSupport.installBridge();
        project = ProjectConfig.load(null, new ConfigParser());
        SwingTestSupport.onEdt(() -> {
            frame = new WizardFrame(project);
            page = new JavaConfigPage(frame);
        });
        // The fields are looked up once, in order: main class, VM parameters, arguments.
        fields = SwingTestSupport.findAll(page, JTextField.class);
    }

    @After
    public void close() throws Exception {
        SwingTestSupport.onEdt(() -> frame.dispose());
    }

    private static void click(Container c, String text) throws Exception {
        for (AbstractButton b : SwingTestSupport.findAll(c, AbstractButton.class)) {
            // The tooltip is matched too, so buttons known only by their tooltip can be clicked.
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                // invokeLater, so a click that opens a modal dialog does not block the test
                // thread.
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** Clicks the dialog's button and waits until the code that opened the dialog has gone on. */
    private static void closeWith(Window dialog, String text) throws Exception {
        click(dialog, text);
        // This waits up to about 5 s for the dialog to close.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        // Two empty tasks in turn let the caller of the dialog finish, and anything it queued run,
        // before the test checks.
        SwingTestSupport.onEdt(() -> {});
        SwingTestSupport.onEdt(() -> {});
    }

    /** The page shows the project's Java settings and stores what is typed back. */
    @Test(timeout = 20000)
    public void loadsAndSavesTheJavaSettings() throws Exception {
        JavaConfig java = project.getExecutionConfig();
        java.setMainClass("a.Main");
        java.setArguments("x");
        SwingTestSupport.onEdt(() -> page.loadSettings());
        assertEquals("a.Main", fields.get(0).getText());
        assertEquals("x", fields.get(2).getText());
        SwingTestSupport.onEdt(() -> {
            // The padded value must be stored trimmed.
            fields.get(1).setText(" -Xmx1g ");
            page.saveSettings();
        });
        assertEquals("-Xmx1g", java.getVmParameters(false));
        assertEquals("a.Main", java.getMainClass(false));
    }

    /** A scan directory typed into the entry dialog, whose radios are enabled, lands in the project. */
    @Test(timeout = 20000)
    public void addsAClassPathEntryThroughTheDialog() throws Exception {
        SwingTestSupport.onEdt(() -> page.loadSettings());
        click(page, "Add a class path entry (INS)");
        // The entry dialog is found through its radio button, which must be showing.
        Window dialog = SwingUtilities.getWindowAncestor(SwingTestSupport.waitFor(JRadioButton.class));
        SwingTestSupport.onEdt(() -> SwingTestSupport.findAll(dialog, JTextField.class).get(0).setText("lib"));
        closeWith(dialog, "OK");
        SwingTestSupport.onEdt(() -> page.saveSettings());
        List<ConfigElement> entries = project.getExecutionConfig().getClassPath().getEntries();
        assertTrue(entries.get(0) instanceof ClassPathConfig.ClassPathScanDirectory);
        assertEquals("lib", ((ClassPathConfig.ClassPathScanDirectory)entries.get(0)).getLocation(false));
    }

    /**
     * From a jar and a class directory the chooser lists only public classes with a main method,
     * without running their static initialisers; OK takes the choice, Cancel keeps the field.
     */
    @Test(timeout = 30000)
    public void choosesAMainClassFromTheClassPath() throws Exception {
        // App has a public main, Boom's static initialiser throws, and Lib's main is not public.
        File src = tmp.newFolder("src"), dir = tmp.newFolder("classes"), jar = tmp.newFile("app.jar");
        String main = "{ public static void main(String[] a) {} }";
        Files.writeString(new File(src, "App.java").toPath(), "public class App " + main);
        // if (true) lets javac accept an initialiser that always throws, which it refuses when the
        // initialiser cannot complete normally.
        Files.writeString(new File(src, "Boom.java").toPath(), "public class Boom { static { if (true) throw new Error(); } public static void main(String[] a) {} }");
        Files.writeString(new File(src, "Lib.java").toPath(), "public class Lib { static void main(String[] a) {} }");
        // This needs a JDK: getSystemJavaCompiler gives null without one.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
                new File(src, "App.java").getPath(), new File(src, "Boom.java").getPath(), new File(src, "Lib.java").getPath());
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("App.class"));
            out.write(Files.readAllBytes(new File(dir, "App.class").toPath()));
        }
        // With App deleted from the directory, App exists only in the jar, so the list draws on
        // both class path entries.
        new File(dir, "App.class").delete();
        ClassPathConfig.ClassPathArchive archive = new ClassPathConfig.ClassPathArchive(project);
        archive.setLocation(jar.getPath());
        ClassPathConfig.ClassPathDirectory classes = new ClassPathConfig.ClassPathDirectory(project);
        classes.setLocation(dir.getPath());
        project.getExecutionConfig().getClassPath().getEntries().addAll(Arrays.asList(archive, classes));
        SwingTestSupport.onEdt(() -> page.loadSettings());

        for (String button : new String[] {"OK", "Cancel"}) {
            click(page, "...");
            JList<?> list = SwingTestSupport.waitFor(JList.class);
            // Boom listed means its initialiser never ran; Lib is left out because its main is not
            // public.
            assertEquals("[App, Boom]", Arrays.toString(((DefaultListModel<?>)list.getModel()).toArray()));
            // OK picks App. Cancel picks Boom, and the field must still read App afterwards.
            SwingTestSupport.onEdt(() -> list.setSelectedIndex(button.equals("OK") ? 0 : 1));
            closeWith(SwingUtilities.getWindowAncestor(list), button);
            assertEquals("App", fields.get(0).getText());
        }
    }
}
