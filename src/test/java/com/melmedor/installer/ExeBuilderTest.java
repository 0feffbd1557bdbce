package com.melmedor.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.BuildLog;
import com.melmedor.config.ConfigParser;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.LocationElement;
import com.melmedor.icon.IconResourceEditorTest;

/**
 * Builds exes of each kind as the compile page does and reads them back: a PE file with icon,
 * bitmap, version info and manifest resources, and the configuration and jars after the image.
 */
public class ExeBuilderTest {

    /**
     * The whole class shares this home folder; user.home points at it before any test runs, so the
     * builds and the saved projects use it as the home directory.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This log answers every call with null. A proxy that returns null for a method with a
     * primitive return type throws, so it only suits BuildLog methods that return void or an
     * object.
     */
    private static final BuildLog LOG = (BuildLog)Proxy.newProxyInstance(
        BuildLog.class.getClassLoader(), new Class[] { BuildLog.class }, (p, m, a) -> null);

    @BeforeClass
    public static void setUp() {
        System.setProperty("user.home", home.getRoot().getPath());
    }

    /**
     * A saved project in the temporary folder with an icon, a splash image and one jar.
     */
    private ProjectConfig project(ExecutableType mode, boolean amd64, int type) throws Exception {
        final File dir = folder.getRoot();
        IconResourceEditorTest.icon(new File(dir, "app.ico"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "splash.png"));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "app.jar")))) {
            jar.putNextEntry(new ZipEntry("App.class"));
            jar.write(new byte[] { (byte)0xca, (byte)0xfe });
        }
        // The project is set up, saved to demo.melmedor next to its files and loaded back. The
        // build therefore runs on what survived the save, with the relative names app.ico,
        // splash.png and app.jar.
        final ProjectConfig project = ProjectConfig.load(null, new ConfigParser());
        project.getRootConfig().setName("Demo");
        final ExecutableConfig exe = project.getOutputConfig();
        exe.setName("demo");
        exe.setExecutableMode(mode);
        exe.setAmd64(amd64);
        exe.setType(type);
        exe.setIconSet(true);
        exe.setIconFile("app.ico");
        // The manifest check in build looks for exactly this level as highestAvailable.
        exe.setExecutionLevel(com.melmedor.config.ExecutionLevel.HIGHEST_AVAILABLE);
        exe.setServiceDescription("Demo service");
        exe.getVersionInfo().setInclude(true);
        exe.getVersionInfo().setProductVersion("1.2.3.4");
        project.getExecutionConfig().setMainClass("App");
        final ClassPathConfig.ClassPathArchive archive = new ClassPathConfig.ClassPathArchive(project);
        archive.setLocation("app.jar");
        project.getExecutionConfig().getClassPath().getEntries().add(archive);
        project.getSplashConfig().setShowSplash(true);
        project.getSplashConfig().setImagePath("splash.png");
        final File file = new File(dir, "demo.melmedor");
        project.saveTo(file);
        return ProjectConfig.load(file.getPath(), new ConfigParser());
    }

    /**
     * Builds the project and checks what every kind holds; returns the bytes after the image,
     * at the configuration's property count.
     */
    private ByteBuffer build(ProjectConfig project, int optionalMagic, int subsystem) throws Exception {
        new ExeBuilder(project, LOG).execute();
        final File exe = new File(folder.getRoot(), "demo.exe");
        // These resource types are bitmap 2, icon 3, group icon 14, version 16 and manifest 24, in
        // ascending order.
        assertEquals(Arrays.asList(2, 3, 14, 16, 24), IconResourceEditorTest.resourceTypes(exe));
        final byte[] bytes = Files.readAllBytes(exe.toPath());
        // ISO-8859-1 maps every byte to one char, so the raw file can be searched for the manifest
        // text without any decoding failure.
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("level=\"highestAvailable\""));
        final ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 0x3c holds the file offset of the PE header. PE fields are little-endian.
        final int pe = b.getInt(0x3c);
        // The optional header starts 24 bytes into the PE header. Its magic is 0x10b for a 32-bit
        // image and 0x20b for a 64-bit one.
        assertEquals(optionalMagic, b.getShort(pe + 24));
        // Subsystem sits at offset 68 in both optional header layouts: 2 is GUI and 3 is console.
        // The service is expected to be 3 as well.
        assertEquals(subsystem, b.getShort(pe + 24 + 68));
        // The section table follows the optional header, whose size is stored at pe + 20.
        final int table = pe + 24 + b.getShort(pe + 20);
        int end = 0;
        // Each 40-byte section header holds the raw size at 16 and the raw file offset at 20. The
        // image ends at the largest sum, so a section at 0x400 with 0x200 bytes ends at 0x600.
        for (int i = 0; i < b.getShort(pe + 6); i++) {
            end = Math.max(end, b.getInt(table + i * 40 + 16) + b.getInt(table + i * 40 + 20));
        }
        // What follows the image is read big-endian, which is ByteBuffer's default order.
        b.order(ByteOrder.BIG_ENDIAN).position(end);
        // The first int after the image must be this value before the configuration starts.
        assertEquals(-387705899, b.getInt());
        return b;
    }

    private static Map<Integer, String> properties(ByteBuffer b) {
        final Map<Integer, String> properties = new HashMap<Integer, String>();
        // The data is a count, then for each property a key, a byte length and that many UTF-8
        // bytes. A count of zero or less gives an empty map.
        for (int i = b.getInt(); i > 0; i--) {
            final int key = b.getInt();
            final byte[] value = new byte[b.getInt()];
            b.get(value);
            properties.put(key, new String(value, StandardCharsets.UTF_8));
        }
        return properties;
    }

    /**
     * A GUI exe, built with no licence key, is on the evaluation path.
     */
    @Test
    public void guiExe() throws Exception {
        final Map<Integer, String> properties = properties(build(project(ExecutableType.GUI, false, 1), 0x10b, 2));
        // Property 107 is expected to be "1" here, "2" for console and "3" for a service.
        assertEquals("App", properties.get(122));
        assertEquals("1", properties.get(107));
        assertEquals("", properties.get(129));
    }

    @Test
    public void consoleExe() throws Exception {
        assertEquals("2", properties(build(project(ExecutableType.CONSOLE, false, 1), 0x10b, 3)).get(107));
    }

    /**
     * A service carries its description as an extra entry after the properties.
     */
    @Test
    public void serviceExe() throws Exception {
        final ByteBuffer b = build(project(ExecutableType.SERVICE, false, 1), 0x10b, 3);
        assertEquals("3", properties(b).get(107));
        // One extra entry, keyed 20017. Its length counts UTF-16 chars, hence the doubling below.
        assertEquals(1, b.getInt());
        assertEquals(20017, b.getInt());
        final byte[] text = new byte[b.getInt() * 2];
        b.get(text);
        assertEquals("Demo service", new String(text, StandardCharsets.UTF_16LE));
    }

    @Test
    public void bit64Exe() throws Exception {
        build(project(ExecutableType.GUI, true, 1), 0x20b, 2);
    }

    /**
     * In JAR-in-EXE mode the runtime library jar and then the project's jar follow the
     * configuration.
     */
    @Test
    public void jarInExe() throws Exception {
        final ByteBuffer b = build(project(ExecutableType.GUI, false, 2), 0x10b, 2);
        properties(b);
        // In this mode an int 0 follows the properties, then each jar preceded by its byte length
        // as a long.
        assertEquals(0, b.getInt());
        final int libraryJar = (int)b.getLong();
        // The runtime library jar is skipped unchecked; only the project's jar is compared byte
        // for byte.
        b.position(b.position() + libraryJar);
        final byte[] jar = new byte[(int)b.getLong()];
        b.get(jar);
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "app.jar").toPath()), jar);
    }

    /**
     * A log that hands each progress of the copied files to the consumer.
     */
    private static BuildLog progressLog(final Consumer<Float> progress) {
        return (BuildLog)Proxy.newProxyInstance(BuildLog.class.getClassLoader(),
            new Class[] { BuildLog.class }, (p, m, a) -> {
                // Only calls whose first argument is null are passed on, with the second argument
                // taken as the Float progress.
                if (m.getName().equals("setProgress") && a[0] == null) {
                    progress.accept((Float)a[1]);
                }
                return null;
            });
    }

    /**
     * The JAR-in-EXE project with two included files, a.txt and b.txt, given relative to the root.
     */
    private ProjectConfig withIncludedFiles() throws Exception {
        final ProjectConfig project = project(ExecutableType.GUI, false, 2);
        for (String name : new String[] { "a.txt", "b.txt" }) {
            Files.write(new File(folder.getRoot(), name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            final LocationElement file = new LocationElement(project, "file");
            file.setLocation(name);
            project.getIncludedFilesConfig().getFileList().add(file);
        }
        return project;
    }

    /**
     * Builds with the building thread interrupted at the given progress report; there is one for
     * each copied file: the runtime library jar, app.jar, a.txt, b.txt, then a.txt and b.txt
     * again in the file table. The build must end with the interruption.
     */
    private void cancelAt(final int report) throws Exception {
        final int[] reports = { 0 };
        final BuildLog log = progressLog(f -> {
            // The report arrives on the thread running execute, so this interrupts the build
            // itself.
            if (++reports[0] == report) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            new ExeBuilder(withIncludedFiles(), log).execute();
            fail("built despite the cancel");
        } catch (BuildException e) {
            assertTrue(e.getCause() instanceof InterruptedException);
        } finally {
            // The flag is cleared whether or not the build consumed it, so the next test on this
            // thread does not start interrupted.
            Thread.interrupted();
        }
    }

    @Test
    public void cancelWhileCopyingClassPath() throws Exception {
        // Report 1 comes while the runtime library jar is copied.
        cancelAt(1);
    }

    @Test
    public void cancelWhileCopyingFileTable() throws Exception {
        // Report 5 is the first copy of a.txt into the file table.
        cancelAt(5);
    }

    /**
     * Included files under a relative root are counted in the total, so the progress ends at one.
     */
    @Test
    public void progressEndsAtOne() throws Exception {
        final float[] last = { 0 };
        new ExeBuilder(withIncludedFiles(), progressLog(f -> last[0] = f)).execute();
        // A float tolerance, as the last progress is summed from parts.
        assertEquals(1f, last[0], 1e-6f);
    }
}
