package com.melmedor.config;

import com.app.license.LicensedProduct;
import com.app.platform.XmlSettings;
import com.melmedor.license.DirectoryPresets;
import com.melmedor.license.LicenseCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The application's own settings, kept in one XML file: the licence, the recently used projects
 * and the directory presets.
 */
public class AppContext extends XmlSettings implements ConfigStore {
    private static final String SETTINGS_TAG = "settings";
    private static final String RECENT_PROJECTS_TAG = "recentProjects";
    private static final String PROJECT_TAG = "project";
    private static final String PATH_TAG = "path";

    /** The number of recent projects that are kept. */
    public static final int MAX_RECENT_PROJECTS = 8;

    /**
     * Created on first call to getInstance, which has no locking. Two threads calling it at the
     * same moment can each build and load their own instance.
     */
    private static AppContext instance;

    private final File file;
    private final LicenseCheck license = new LicenseCheck();
    private final DirectoryPresets directoryPresets = new DirectoryPresets();
    private final List<String> recentProjects = new ArrayList<String>();

    /**
     * The settings of the user running the program, loaded on first use.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(new File(System.getProperty("user.home"), ".melmedor.xml"));
            // load runs after the assignment, so an unreadable file still leaves a usable instance
            // holding the defaults.
            instance.load();
        }
        return instance;
    }

    public AppContext(File file) {
        this.file = file;
    }

    /**
     * Reads the settings file if there is one; a file that cannot be read leaves the defaults.
     */
    public void load() {
        if (!file.exists()) {
            return;
        }
        // A parse or read failure is only printed. loadFromXml is then never called and every
        // field keeps its current value.
        try {
            loadFromXml(new SAXBuilder().build(file).getRootElement());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JDOMException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        Element root = new Element(SETTINGS_TAG);
        saveToXml(root);
        try {
            // The file is overwritten in place, and the stream is closed even when writing fails.
            // An I/O error is only printed, so callers never learn that the save failed.
            OutputStream out = new FileOutputStream(file);
            try {
                new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public LicensedProduct getLicense() {
        return license;
    }

    /**
     * Stores the licence that was just accepted and tells its listeners.
     */
    public void refreshLicense() {
        // Saving comes first, so listeners that are told of the change find the licence already on
        // disk.
        save();
        license.notifyListeners();
    }

    public DirectoryPresets getDirectoryPresets() {
        return directoryPresets;
    }

    /**
     * The most recently used project first.
     */
    public List<String> getRecentProjects() {
        // A copy is returned, so editing it changes nothing. Use addRecentProject or
        // clearRecentProjects.
        return new ArrayList<String>(recentProjects);
    }

    public void addRecentProject(String path) {
        // Removing first keeps each path once and moves a repeat to the front. For example, [a, b,
        // c] plus b gives [b, a, c], and a ninth distinct path drops the oldest one.
        recentProjects.remove(path);
        recentProjects.add(0, path);
        while (recentProjects.size() > MAX_RECENT_PROJECTS) {
            recentProjects.remove(recentProjects.size() - 1);
        }
        // Every change to the list is written to disk at once.
        save();
    }

    public void clearRecentProjects() {
        recentProjects.clear();
        save();
    }

    @Override
    public void saveToXml(Element root) {
        license.saveToXml(root);
        directoryPresets.saveToXml(root);
        Element recent = new Element(RECENT_PROJECTS_TAG);
        for (String path : recentProjects) {
            Element project = new Element(PROJECT_TAG);
            setStringAttribute(project, PATH_TAG, path);
            recent.addContent(project);
        }
        root.addContent(recent);
    }

    @Override
    public void loadFromXml(Element root) {
        license.loadFromXml(root);
        directoryPresets.loadFromXml(root);
        // Cleared first so that a reload replaces the list. A file without the element leaves it
        // empty, and a project element without a path adds "". The count read here is not trimmed
        // to MAX_RECENT_PROJECTS.
        recentProjects.clear();
        Element recent = root.getChild(RECENT_PROJECTS_TAG);
        if (recent != null) {
            for (Object project : recent.getChildren(PROJECT_TAG)) {
                recentProjects.add(getPathAttribute((Element)project, PATH_TAG, ""));
            }
        }
    }
}
