/*
 * Holds one configurable path string for an element whose XML tag name is chosen by the caller. It
 * saves the path as a location attribute of a new child element and reads it back from the element
 * it is given. Subclasses add their own attributes by overriding the empty writeExtras and
 * readExtras hooks, which run after the location attribute is handled. Equality and hash code
 * depend on the location string alone.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import org.jdom.Element;

public class LocationElement extends ConfigElement implements Cloneable {

    public static final String LOCATION_TAG = "location";

    /**
     * Starts as an empty string rather than null, because equals and hashCode dereference it
     * directly.
     */
    private String location = "";

    private String elementName;

    public LocationElement(Project project, String elementName) {
        super(project);
        this.elementName = elementName;
    }

    public String getLocation(boolean expand) {
        return expandValue(location, expand);
    }

    public void setLocation(String location) {
        // The change event is fired before the field is updated, so it receives the old and new
        // values while the field still holds the old one.
        fireStringChange(LOCATION_TAG, this.location, location);
        this.location = location;
    }

    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        setStringAttribute(element, LOCATION_TAG, location);
        writeExtras(element);
        parent.addContent(element);
    }

    /**
     * Reads from the given element itself, not from a child of it. The caller must pass the
     * element that saveToXml produced.
     */
    public void loadFromXml(Element parent) {
        location = getPathAttribute(parent, LOCATION_TAG, location);
        readExtras(parent);
    }

    protected void writeExtras(Element parent) {
    }

    protected void readExtras(Element parent) {
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final LocationElement locationElement = (LocationElement) o;

        // Only the location is compared; the element name is ignored, while getClass must match
        // exactly, so a subclass instance never equals a plain LocationElement.
        return location.equals(locationElement.location);
    }

    public int hashCode() {
        return location.hashCode();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
