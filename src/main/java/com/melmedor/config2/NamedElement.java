/*
 * Holds a name string for an element whose XML tag is chosen by the caller. It writes the name as
 * an attribute unless a subclass turns that off through shouldWriteName, then runs the writeExtras
 * hook. Loading reads from the element itself and keeps the current name when the attribute is
 * absent.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import org.jdom.Element;

public class NamedElement extends ConfigElement implements Cloneable {
    public static final String NAME_TAG = "name";

    private String name = "";

    private String elementName;

    public NamedElement(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public String getName(boolean expand) {
        return expandValue(name, expand);
    }

    public void setName(String name) {
        fireStringChange(NAME_TAG, this.name, name);
        this.name = name;
    }

    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        // When a subclass returns false, the element has no name attribute, so a later load keeps
        // whatever name the object already has.
        if (shouldWriteName())
            setAttribute(element, NAME_TAG, name);
        writeExtras(element);
        parent.addContent(element);
    }

    public void loadFromXml(Element parent) {
        name = getStringAttribute(parent, NAME_TAG, name);
        readExtras(parent);
    }

    public String toString() {
        // Returns the stored name as is, unlike getName(true), which passes it through
        // expandValue.
        return name;
    }

    protected boolean shouldWriteName() {
        return true;
    }

    protected void writeExtras(Element parent) {
    }

    protected void readExtras(Element parent) {
    }

    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
