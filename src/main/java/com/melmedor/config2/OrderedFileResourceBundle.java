/*
 * The two overrides return linked variants of the HashMap and HashSet that the base bundle type
 * expects. As a result, iterating the properties or the set follows the order in which entries
 * were inserted.
 */
package com.melmedor.config2;

import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;

/**
 * File resource bundle that keeps its entries in insertion order.
 */
public class OrderedFileResourceBundle extends FileResourceBundle {
    public OrderedFileResourceBundle(File f, ResourceBundle parent) throws IOException {
        super(f, parent);
    }

    protected HashMap createProperties() {
        return new LinkedHashMap();
    }

    protected HashSet createSet() {
        return new LinkedHashSet();
    }
}
