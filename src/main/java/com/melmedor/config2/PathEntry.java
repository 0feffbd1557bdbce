package com.melmedor.config2;

import com.melmedor.config.Project;

/**
 * An entry that names a file or folder by its location.
 */
public class PathEntry extends LocationElement {

    /**
     * Passes owner and element name through to LocationElement unchanged.
     */
    public PathEntry(Project owner, String elementName) {
        super(owner, elementName);
    }
}
