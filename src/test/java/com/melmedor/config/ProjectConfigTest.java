package com.melmedor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melmedor.config2.ClassPathConfig;
import com.melmedor.config2.IdText;
import com.melmedor.config2.MessageSet;
import com.melmedor.config2.SearchSequenceConfig;
import com.melmedor.config2.TextStyle;
import com.melmedor.installer.FileUtils;

public class ProjectConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ProjectConfig newProject() throws Exception {
        // With a null path, load returns a new, unsaved project with default values.
        return ProjectConfig.load(null, new ConfigParser());
    }

    @Test
    public void newProjectHasDefaults() throws Exception {
        final ProjectConfig project = newProject();
        assertTrue(project.isUnsaved());
        assertEquals(1, project.getOutputConfig().getType());
        assertEquals(ExecutableType.GUI, project.getOutputConfig().getExecutableMode());
        assertEquals(ExecutionLevel.AS_INVOKER, project.getOutputConfig().getExecutionLevel());
        assertEquals("en", project.getRootConfig().getLanguageConfig().getPrincipalLanguage().getLanguageId());
        // A new project has three default search entries. The jre entry added below becomes the
        // first of four.
        assertEquals(3, project.getExecutionConfig().getSearchSequence().getSearchEntries().size());
    }

    /**
     * Every part filled, saved, loaded and saved again gives the same file and the same values.
     */
    @Test
    public void filledProjectSurvivesSaveAndLoad() throws Exception {
        final ProjectConfig project = newProject();
        project.getRootConfig().setName("demo");
        project.getRootConfig().setRootDirectory("dist");
        final ExecutableConfig exe = project.getOutputConfig();
        exe.setName("demo");
        exe.setExecutableMode(ExecutableType.SERVICE);
        exe.setExecutionLevel(ExecutionLevel.REQUIRE_ADMINISTRATOR);
        exe.setServiceStartType(2);
        exe.setRedirectStderr(true);
        exe.getVersionInfo().setInclude(true);
        exe.getVersionInfo().setFileVersion("1.2.3.4");
        final IdText message = new IdText(project, MessageSet.MESSAGE_TAG);
        message.setIdValue("javaNotFound");
        message.setTextValue("Install Java first.");
        exe.getMessageSet().getMessages().add(message);
        final JavaConfig java = project.getExecutionConfig();
        java.setMainClass("demo.Main");
        java.setMinVersion("1.8");
        final ClassPathConfig.ClassPathArchive archive = new ClassPathConfig.ClassPathArchive(project);
        archive.setLocation("lib/demo.jar");
        final ClassPathConfig.ClassPathDirectory directory = new ClassPathConfig.ClassPathDirectory(project);
        directory.setLocation("classes");
        final ClassPathConfig.ClassPathScanDirectory scan = new ClassPathConfig.ClassPathScanDirectory(project);
        scan.setLocation("lib");
        scan.setFailOnError(false);
        final ClassPathConfig.ClassPathEnvVar env = new ClassPathConfig.ClassPathEnvVar(project);
        env.setName("EXTRA_CP");
        // One entry of each class-path kind is added. The reload must bring back all four.
        java.getClassPath().getEntries().addAll(Arrays.asList(archive, directory, scan, env));
        final SearchSequenceConfig.DirectorySearch jre = new SearchSequenceConfig.DirectorySearch(project);
        jre.setLocation("jre");
        // Index 0 places jre ahead of the defaults, and the reload is checked for that order.
        java.getSearchSequence().getSearchEntries().add(0, jre);
        java.getNativeLibraryDirectories().setDirectories(Arrays.asList("native"));
        project.getSplashConfig().setShowSplash(true);
        project.getSplashConfig().setImagePath("splash.png");
        project.getSplashConfig().getStatusLine().setText("Loading");
        project.getSplashConfig().getVersionLine().setFontWeight(TextStyle.weightBold);

        final File first = folder.newFile("demo.melmedor");
        // newFile creates an empty file, and saveTo overwrites it.
        project.saveTo(first);
        final ProjectConfig loaded = ProjectConfig.load(first.getPath(), new ConfigParser());
        final File second = folder.newFile("again.melmedor");
        // The copy is saved from the loaded project. If it matches the first file, nothing was
        // dropped or changed on reading.
        loaded.saveTo(second);

        assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"),
            new String(Files.readAllBytes(second.toPath()), "UTF-8"));
        assertEquals(ExecutableType.SERVICE, loaded.getOutputConfig().getExecutableMode());
        assertEquals("Install Java first.", loaded.getOutputConfig().getMessageSet().getMessages().get(0).getTextValue());
        assertEquals(4, loaded.getExecutionConfig().getClassPath().getEntries().size());
        assertEquals("jre", ((SearchSequenceConfig.DirectorySearch)loaded.getExecutionConfig().getSearchSequence()
            .getSearchEntries().get(0)).getLocation(false));
        // The weight is stored as a value and looked up again by that value. Its label names the
        // bold weight.
        assertEquals("Bold", TextStyle.findWeight(loaded.getSplashConfig().getVersionLine().getFontWeight()).getLabel());
    }

    @Test
    public void relativePathsBelongToTheProjectFolder() throws Exception {
        final ProjectConfig project = newProject();
        final File file = new File(folder.getRoot(), "demo.melmedor");
        // Saving sets the project's folder. Relative paths below are resolved against it.
        project.saveTo(file);
        final File jar = new File(folder.getRoot(), "lib" + File.separator + "demo.jar");
        // The forward-slash path comes back with the platform's separator, under the project
        // folder.
        assertEquals(jar, FileUtils.resolveFile("lib/demo.jar", project));
        // A file inside the project folder relativizes to a path with no folder prefix.
        assertEquals(new File("lib", "demo.jar"), project.relativize(jar));
    }

    @Test
    public void malformedFilesAreRefused() throws Exception {
        final File broken = folder.newFile("broken.melmedor");
        // Cut off mid-element, so the XML itself cannot be parsed.
        Files.write(broken.toPath(), "<melmedor><application".getBytes("UTF-8"));
        final File foreign = folder.newFile("foreign.melmedor");
        // Well-formed XML with a different root element must be refused too, with the same
        // exception.
        Files.write(foreign.toPath(), "<project/>".getBytes("UTF-8"));
        for (File f : new File[] { broken, foreign }) {
            try {
                ProjectConfig.load(f.getPath(), new ConfigParser());
                // The file's name is the failure message, so it shows which file was wrongly
                // accepted.
                fail(f.getName());
            } catch (JDOMException expected) {
            }
        }
    }

    /**
     * The most recent project comes first, a project used again moves to the front, and only the
     * newest are kept, also after the settings are saved and read back.
     */
    @Test
    public void recentProjectsKeepOrderAndLimit() throws Exception {
        final File settings = new File(folder.getRoot(), "settings.xml");
        final AppContext context = new AppContext(settings);
        // Adds p0 to p(MAX+1). The assertions below imply that MAX_RECENT_PROJECTS is 8, so p0 to
        // p9 are added.
        for (int i = 0; i < AppContext.MAX_RECENT_PROJECTS + 2; i++) {
            context.addRecentProject("p" + i);
        }
        // p5 moves to the front instead of appearing twice. With 8 kept, the list is p5, p9, p8,
        // p7, p6, p4, p3, p2, so p0 and p1 drop out.
        context.addRecentProject("p5");
        // A second context reads the file, so the check covers what addRecentProject saved, not
        // what is held in memory.
        final AppContext loaded = new AppContext(settings);
        loaded.load();
        assertEquals(AppContext.MAX_RECENT_PROJECTS, loaded.getRecentProjects().size());
        assertEquals(Arrays.asList("p5", "p9", "p8"), loaded.getRecentProjects().subList(0, 3));
        assertEquals("p2", loaded.getRecentProjects().get(AppContext.MAX_RECENT_PROJECTS - 1));
    }
}
