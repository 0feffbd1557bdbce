/*
 * Pairs an id with a text, both starting empty, as a configuration element that also serves as an
 * editable table row. It writes them as id and text attributes of an element whose name is given
 * at construction.
 */
package com.melmedor.config2;

import com.app.ui.table.EditableItem;
import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import org.jdom.Element;

/**
 * Id and text pair editable as a table row. getKey, setKey, getDefaultValue and setValue forward
 * to the value accessors.
 */
public class IdText extends ConfigElement implements EditableItem {
    public static final String idElement = "id";
    public static final String textElement = "text";

    private String elementName;
    private String idValue;
    private String textValue;

    public IdText(Project owner, String elementName) {
        super(owner);
        idValue = "";
        textValue = "";
        this.elementName = elementName;
    }

    public String getKey() {
        return getIdValue();
    }

    public void setKey(String id) {
        setIdValue(id);
    }

    public String getDefaultValue() {
        return getTextValue();
    }

    public void setValue(String text) {
        setTextValue(text);
    }

    public String getIdValue() {
        return idValue;
    }

    /**
     * Each setter fires the change under its attribute name with the old value before storing the
     * new one.
     */
    public void setIdValue(String idValue) {
        fireStringChange(idElement, this.idValue, idValue);
        this.idValue = idValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        fireStringChange(textElement, this.textValue, textValue);
        this.textValue = textValue;
    }

    @Override
    public void saveToXml(Element parent) {
        // Saving creates a new child under parent, while loadFromXml reads the attributes from the
        // element it is given, so the caller must pass that child element when loading, not the
        // parent used for saving.
        Element elem = new Element(elementName);
        setAttribute(elem, idElement, idValue);
        setAttribute(elem, textElement, textValue);
        parent.addContent(elem);
    }

    @Override
    public void loadFromXml(Element parent) {
        idValue = getStringAttribute(parent, idElement, idValue);
        textValue = getStringAttribute(parent, textElement, idValue);
    }
}
