/*
 * Keeps an ordered list of id-and-text messages and maps it to a messageSet XML element, with one
 * message child per entry. Loading replaces the whole list with messages rebuilt from those
 * children, in document order.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class MessageSet extends ConfigElement {
    public static final String MESSAGE_TAG = "message";

    public static final String MESSAGE_SET_TAG = "messageSet";

    private List<IdText> messages = new ArrayList<IdText>();

    public MessageSet(Project config) {
        super(config);
    }

    /**
     * Returns the live list. Changes made by callers are what saveToXml writes.
     */
    public List<IdText> getMessages() {
        return messages;
    }

    public void saveToXml(Element parent) {
        Element element = new Element(MESSAGE_SET_TAG);
        for (IdText messageConfig : messages) {
            messageConfig.saveToXml(element);
        }
        parent.addContent(element);
    }

    public void loadFromXml(Element parent) {
        // Clearing first means a null element leaves an empty set instead of stale messages.
        messages.clear();
        if (parent != null) {
            // Only direct children named message are read; any other children are skipped.
            for (Element messageElement : (List<Element>) parent.getChildren(MESSAGE_TAG)) {
                IdText message = new IdText(getConfig(), MESSAGE_TAG);
                message.loadFromXml(messageElement);
                messages.add(message);
            }
        }
    }
}
