package com.melmedor.config;

import com.melmedor.config2.LocationElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Files that are added to the executable besides the class path.
 */
public class IncludedFilesConfig extends ConfigElement {
    private static final String INCLUDED_FILES_TAG = "includedFiles";
    private static final String FILE_TAG = "file";

    /**
     * The list is handed out live. Edits to it fire no change event and show up in the next save.
     */
    private List<LocationElement> files = new ArrayList<LocationElement>();

    public IncludedFilesConfig(Project config) {
        super(config);
    }

    /**
     * The live list, in the order the files are written.
     */
    public List<LocationElement> getFileList() {
        return files;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(INCLUDED_FILES_TAG);
        for (LocationElement file : files) {
            file.saveToXml(element);
        }
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        // Cleared first, so a project without the element ends up with no files rather than
        // keeping the old ones.
        files.clear();
        Element element = parent.getChild(INCLUDED_FILES_TAG);
        if (element == null) {
            return;
        }
        for (Object child : element.getChildren(FILE_TAG)) {
            // Each entry becomes a new LocationElement bound to this project and carrying the same
            // tag name the loop reads.
            LocationElement file = new LocationElement(getConfig(), FILE_TAG);
            file.loadFromXml((Element)child);
            files.add(file);
        }
    }
}
