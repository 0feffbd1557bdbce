package com.melmedor.config;

import com.melmedor.config2.LanguageConfig;

import org.jdom.Element;

/**
 * The application: its name, the folder its files are taken from, and its languages.
 */
public class RootConfig extends ConfigElement {
    private static final String APPLICATION_TAG = "application";
    private static final String NAME_TAG = "name";
    private static final String ROOT_DIRECTORY_TAG = "rootDirectory";

    private String name = "";
    /**
     * Until it is set or loaded, relative paths start from ".".
     */
    private String rootDirectory = ".";
    private LanguageConfig languageConfig;

    public RootConfig(Project config) {
        super(config);
        languageConfig = new LanguageConfig(config);
    }

    public String getName(boolean expand) {
        return expandValue(name, expand);
    }

    public void setName(String name) {
        // The change is fired while the field still holds the old value.
        fireStringChange(NAME_TAG, this.name, name);
        this.name = name;
    }

    /**
     * The folder that relative paths of the application's files start from.
     */
    public String getRootDirectory() {
        return rootDirectory;
    }

    public void setRootDirectory(String rootDirectory) {
        fireStringChange(ROOT_DIRECTORY_TAG, this.rootDirectory, rootDirectory);
        this.rootDirectory = rootDirectory;
    }

    public LanguageConfig getLanguageConfig() {
        return languageConfig;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(APPLICATION_TAG);
        setAttribute(element, NAME_TAG, name);
        setStringAttribute(element, ROOT_DIRECTORY_TAG, rootDirectory);
        // The language settings are written into the application element before that element is
        // added to the parent.
        languageConfig.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(APPLICATION_TAG);
        // A file without an application element keeps every default.
        if (element != null) {
            // Each attribute falls back to the current value, and loading assigns fields directly,
            // so no change is fired.
            name = getStringAttribute(element, NAME_TAG, name);
            rootDirectory = getPathAttribute(element, ROOT_DIRECTORY_TAG, rootDirectory);
            languageConfig.loadFromXml(element);
        }
    }
}
