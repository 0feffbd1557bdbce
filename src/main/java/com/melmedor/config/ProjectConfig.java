package com.melmedor.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A project as the wizard edits it: the application, the executable, Java, the splash screen and
 * the included files. It is stored as one XML file.
 */
public class ProjectConfig extends Project {
    private static final String ROOT_TAG = "melmedor";

    /**
     * Supplies inherited version fields.
     */
    public interface ConfigSource {
        String getCompanyName(boolean expand);

        String getProductVersion(boolean expand);
    }

    private RootConfig rootConfig = new RootConfig(this);
    private ExecutableConfig outputConfig = new ExecutableConfig(this);
    private JavaConfig executionConfig = new JavaConfig(this);
    private SplashScreenConfig splashConfig = new SplashScreenConfig(this);
    private IncludedFilesConfig includedFilesConfig = new IncludedFilesConfig(this);
    private File currentDirectory;

    /**
     * Loads the project file at path, or makes a new project when path is null.
     *
     * @throws JDOMException if the file is not a project file
     */
    public static ProjectConfig load(String path, ConfigParser parser) throws IOException, JDOMException {
        // With a null path every part keeps its defaults and the project stays unsaved.
        ProjectConfig project = new ProjectConfig();
        if (path != null) {
            Element root = parser.parse(new File(path)).getRootElement();
            if (!root.getName().equals(ROOT_TAG)) {
                // Checked before any part is read, so a file with another root never becomes a
                // project.
                throw new JDOMException("The root element is <" + root.getName() + ">, not <" + ROOT_TAG + ">.");
            }
            // The file path is set before the parts read their values, so they load with the
            // project's file already known.
            project.setFilePath(path);
            project.rootConfig.loadFromXml(root);
            project.outputConfig.loadFromXml(root);
            project.executionConfig.loadFromXml(root);
            project.splashConfig.loadFromXml(root);
            project.includedFilesConfig.loadFromXml(root);
        }
        return project;
    }

    /**
     * Writes the project to the file, which becomes the project's file.
     */
    public void saveTo(File file) throws IOException {
        // Parts are written in the same order that load reads them. Each part adds its own content
        // to the root.
        Element root = new Element(ROOT_TAG);
        rootConfig.saveToXml(root);
        outputConfig.saveToXml(root);
        executionConfig.saveToXml(root);
        splashConfig.saveToXml(root);
        includedFilesConfig.saveToXml(root);
        // If writing fails, finally still closes the stream and the exception propagates before
        // the file path is changed.
        OutputStream out = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        } finally {
            out.close();
        }
        // Reached only after a complete write, so a failed save keeps the previous file path.
        setFilePath(file.getPath());
    }

    public RootConfig getRootConfig() {
        return rootConfig;
    }

    public ExecutableConfig getOutputConfig() {
        return outputConfig;
    }

    public JavaConfig getExecutionConfig() {
        return executionConfig;
    }

    public SplashScreenConfig getSplashConfig() {
        return splashConfig;
    }

    public IncludedFilesConfig getIncludedFilesConfig() {
        return includedFilesConfig;
    }

    /**
     * The folder file choosers open in, or null for their default.
     */
    public File getCurrentDirectory() {
        // saveTo does not write it, so it is never stored in the project file.
        return currentDirectory;
    }

    public void setCurrentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
    }
}
