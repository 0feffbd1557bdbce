/*
 * A config element that writes only an empty child element with a caller-chosen tag name; it has
 * no attributes and defines no loading of its own.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import org.jdom.Element;

public class SimpleElement extends ConfigElement {
    private String elementName;

    public SimpleElement(Project config, String elementName) {
        super(config);
        this.elementName = elementName;
    }

    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        parent.addContent(element);
    }
}
