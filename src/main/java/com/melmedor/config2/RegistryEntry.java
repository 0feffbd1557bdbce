package com.melmedor.config2;

import com.melmedor.config.Project;

/**
 * An entry that stands for the Windows registry; it has no values of its own.
 */
public class RegistryEntry extends SimpleElement {

    /**
     * Passes owner and element name through to SimpleElement unchanged.
     */
    public RegistryEntry(Project owner, String elementName) {
        super(owner, elementName);
    }
}
