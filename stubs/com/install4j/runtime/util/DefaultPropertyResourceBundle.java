/*
 * Stand-in for the launcher maker's runtime bundle class (outside code that no registry serves).
 * A properties file read as a resource bundle over a parent bundle.
 */
package com.install4j.runtime.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class DefaultPropertyResourceBundle extends PropertyResourceBundle {

    public DefaultPropertyResourceBundle(File file, ResourceBundle parent) throws IOException {
        this(new FileInputStream(file), parent);
    }

    private DefaultPropertyResourceBundle(InputStream in, ResourceBundle parent) throws IOException {
        super(in);
        in.close();
        setParent(parent);
    }
}
