package com.melmedor.config;

import com.app.platform.XmlSettings;

/**
 * A part of a project's configuration, stored as XML. saveToXml adds the part's element to the
 * given parent; loadFromXml reads it back.
 */
public abstract class ConfigElement extends XmlSettings {
    private Project config;

    public ConfigElement(Project config) {
        this.config = config;
    }

    public Project getConfig() {
        return config;
    }

    /**
     * @return the value with its ${name} variables expanded when expand is true, else as written
     */
    protected String expandValue(String value, boolean expand) {
        // With no project, the value comes back as written even when expand is true.
        return expand && config != null ? config.expandVariables(value) : value;
    }
}
