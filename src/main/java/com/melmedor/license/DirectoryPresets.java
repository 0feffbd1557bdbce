/*
 * Persists one config value, empty by default, as an attribute of a directoryPresets element. It
 * gives subclasses writeChildren and readChildren hooks that run inside that element after the
 * attribute is handled; both hooks do nothing here.
 */
package com.melmedor.license;

import com.app.platform.XmlSettings;

import org.jdom.Element;

/** Directory presets stored in a directoryPresets element.
 */
public class DirectoryPresets extends XmlSettings {
    private static final String PRESETS_ELEMENT_NAME = "directoryPresets";
    private static final String CONFIG_ATTRIBUTE_NAME = "config";

    private String configValue = "";

    public String getConfigValue() {
        return this.configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    @Override
    public void saveToXml(Element parent) {
        Element elem = new Element(PRESETS_ELEMENT_NAME);
        setStringAttribute(elem, CONFIG_ATTRIBUTE_NAME, configValue);
        writeChildren(elem);
        parent.addContent(elem);
    }

    @Override
    public void loadFromXml(Element parent) {
        // With no directoryPresets element, loading leaves the value unchanged and readChildren is
        // not called.
        Element elem = parent.getChild(PRESETS_ELEMENT_NAME);
        if(elem == null) {
            return;
        }

        configValue = getPathAttribute(elem, CONFIG_ATTRIBUTE_NAME, configValue);
        readChildren(elem);
    }

    protected void writeChildren(Element parent) {
    }

    protected void readChildren(Element parent) {
    }
}
