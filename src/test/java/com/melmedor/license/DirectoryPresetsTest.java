package com.melmedor.license;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class DirectoryPresetsTest {

    /**
     * Saved to XML text and loaded back, the path keeps its value with the platform's separator.
     */
    @Test
    public void savesToXmlAndLoadsBack() throws Exception {
        final DirectoryPresets presets = new DirectoryPresets();
        // A backslash path as typed on Windows. Loaded back it must use File.separator, so on
        // Windows it stays the same and elsewhere it becomes projects/demo.
        presets.setConfigValue("projects\\demo");
        final Element root = new Element("settings");
        presets.saveToXml(root);
        final String xml = new XMLOutputter().outputString(new Document(root));

        final DirectoryPresets loaded = new DirectoryPresets();
        loaded.loadFromXml(new SAXBuilder().build(new StringReader(xml)).getRootElement());
        assertEquals("projects" + File.separator + "demo", loaded.getConfigValue());
    }
}
