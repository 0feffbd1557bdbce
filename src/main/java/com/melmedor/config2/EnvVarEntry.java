package com.melmedor.config2;

import com.melmedor.config.Project;

/**
 * An entry that names an environment variable.
 */
public class EnvVarEntry extends NamedElement {

    /**
     * Passes owner and element name through to NamedElement unchanged.
     */
    public EnvVarEntry(Project owner, String elementName) {
        super(owner, elementName);
    }
}
