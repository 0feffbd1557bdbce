/*
 * Serves as the base class for settings objects that store their state as attributes of a JDOM
 * element and announce changes to registered property listeners. Static setters turn values into
 * strings, and the protected getters parse them back, falling back to the caller's default when an
 * attribute is absent, empty or unparsable. Subclasses override loadFromXml and saveToXml, which
 * are empty here, and isVerbatim to exempt values from slash normalization. The fire methods skip
 * notifications when the old and new values are equal. The listener support is transient and
 * rebuilt on deserialization, so listeners are not carried over.
 */
package com.app.platform;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.jdom.Element;

public abstract class XmlSettings implements Serializable {
    /**
     * Field initializers do not run when a Serializable object is deserialized, so readObject has
     * to create this again or it would be null.
     */
    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public static void setAttribute(Element element, String name, String value) {
        element.setAttribute(name, value);
    }

    public static void setIntAttribute(Element element, String name, int value) {
        setAttribute(element, name, String.valueOf(value));
    }

    public static void setFloatAttribute(Element element, String name, float value) {
        setAttribute(element, name, String.valueOf(value));
    }

    public static void setBooleanAttribute(Element element, String name, boolean value) {
        setAttribute(element, name, String.valueOf(value));
    }

    public static void setLongAttribute(Element element, String name, long value) {
        setAttribute(element, name, String.valueOf(value));
    }

    public static void setDoubleAttribute(Element element, String name, double value) {
        setAttribute(element, name, String.valueOf(value));
    }

    /**
     * Stores getName(), which is the text getEnumAttribute matches when reading back.
     */
    public static void setEnumAttribute(Element element, String name, EnumChoice value) {
        setAttribute(element, name, value.getName());
    }

    public void addChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Iterates over a snapshot array, so removing listeners does not disturb the loop.
     */
    public void removeAllChangeListeners() {
        PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
        for (int j = 0; j < listeners.length; j++) {
            PropertyChangeListener listener = listeners[j];
            removeChangeListener(listener);
        }
    }

    public StorageFormat getStorageFormat() {
        return StorageFormat.DEFAULT;
    }

    public void loadFromXml(Element element) {
    }

    public void saveToXml(Element element) {
    }

    /**
     * Backslashes are stored as forward slashes unless isVerbatim keeps the value verbatim.
     * getPathAttribute converts them back when reading.
     */
    protected void setStringAttribute(Element element, String name, String value) {
        XmlSettings.setAttribute(element, name, normalizePath(value));
    }

    /**
     * Unlike the numeric getters, an empty attribute is returned as an empty string, not replaced
     * by the default.
     */
    protected String getStringAttribute(Element element, String name, String defaultValue) {
        String result = element.getAttributeValue(name);
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Example: a missing attribute or "" gives defaultValue, "12" gives 12, and "12a" gives
     * defaultValue through the caught NumberFormatException; the float, long and double getters
     * follow the same pattern.
     */
    protected int getIntAttribute(Element element, String name, int defaultValue) {
        String string = element.getAttributeValue(name);
        if (string != null) {
            if (string.length() == 0) {
                return defaultValue;
            }
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException t) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    protected float getFloatAttribute(Element element, String name, float defaultValue) {
        String string = element.getAttributeValue(name);
        if (string != null) {
            if (string.length() == 0) {
                return defaultValue;
            }
            try {
                return Float.parseFloat(string);
            } catch (NumberFormatException t) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    protected long getLongAttribute(Element element, String name, long defaultValue) {
        String string = element.getAttributeValue(name);
        if (string != null) {
            if (string.length() == 0) {
                return defaultValue;
            }
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException t) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    protected double getDoubleAttribute(Element element, String name, double defaultValue) {
        String string = element.getAttributeValue(name);
        if (string != null) {
            if (string.length() == 0) {
                return defaultValue;
            }
            try {
                return Double.parseDouble(string);
            } catch (NumberFormatException t) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Only the exact lowercase strings are accepted, so "TRUE" or "yes" yields defaultValue.
     */
    protected boolean getBooleanAttribute(Element element, String name, boolean defaultValue) {
        String string = element.getAttributeValue(name);
        if (string != null && (string.equals("true") || string.equals("false"))) {
            return string.equals("true");
        } else {
            return defaultValue;
        }
    }

    /**
     * A whitespace-only value also yields the default. Non-verbatim values have both slash kinds
     * turned into the local separator, so "a/b\\c" reads as "a/b/c" on Unix and "a\\b\\c" on
     * Windows.
     */
    protected String getPathAttribute(Element element, String name, String defaultValue) {
        String string = element.getAttributeValue(name);
        if (string == null || string.trim().length() == 0) {
            return defaultValue;
        }
        if (isVerbatim(string)) {
            return string;
        } else {
            return string.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        }
    }

    /**
     * Matches the stored name against defaultValue.getValues(), so defaultValue must not be null;
     * an unknown name falls back to defaultValue.
     */
    protected <E extends Enum & EnumChoice<E>> E getEnumAttribute(Element element, String name,
                                                                  E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null) {
            return defaultValue;
        }
        if (value.trim().length() == 0) {
            return defaultValue;
        }
        for (E candidate : defaultValue.getValues()) {
            if (candidate.getName().equals(value)) {
                return candidate;
            }
        }
        return defaultValue;
    }

    /**
     * Example: "C:\\dir\\x" is stored as "C:/dir/x".
     */
    private String normalizePath(String value) {
        if (isVerbatim(value)) {
            return value;
        } else {
            // Store paths with forward slashes only
            return value.replace('\\', '/');
        }
    }

    /**
     * Returning false means every value gets path normalization unless a subclass overrides this.
     */
    protected boolean isVerbatim(String value) {
        return false;
    }

    /**
     * The early return compares references only; PropertyChangeSupport itself also drops events
     * whose old and new values are both non-null and equal.
     */
    protected void fireObjectChange(String propertyName, Object oldObject, Object newObject) {
        if (oldObject == newObject) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldObject, newObject);
    }

    /**
     * Returns early when both strings are null, or both are non-null and equal; the XOR test means
     * equals is only reached when oldString is non-null.
     */
    protected void fireStringChange(String propertyName, String oldString, String newString) {
        if (!((oldString != null) ^ (newString != null)) &&
            (oldString == newString || oldString.equals(newString))) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldString, newString);
    }

    protected void fireBooleanChange(String propertyName, boolean oldBoolean, boolean newBoolean) {
        if (oldBoolean != newBoolean) {
            changeSupport.firePropertyChange(propertyName, oldBoolean, newBoolean);
        }
    }

    protected void fireIntChange(String propertyName, int oldInt, int newInt) {
        if (oldInt != newInt) {
            changeSupport.firePropertyChange(propertyName, oldInt, newInt);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
                                                         ClassNotFoundException {
        in.defaultReadObject();
        changeSupport = new PropertyChangeSupport(this);
    }
}
