/*
 * Stand-in for the launcher maker's runtime bundle class (outside code that no registry serves).
 * A resource bundle read from a UTF-8 file of key=value lines; blank lines and lines starting
 * with '#' are skipped. Keys it lacks come from the parent bundle.
 */
package com.install4j.runtime.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

public class FileResourceBundle extends ResourceBundle {

    private final HashMap properties = createProperties();
    private final HashSet keys = createSet();

    public FileResourceBundle(File file, ResourceBundle parent) throws IOException {
        setParent(parent);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final int i = line.indexOf('=');
                if (line.trim().length() == 0 || line.trim().startsWith("#") || i < 0) {
                    continue;
                }
                final String key = line.substring(0, i).trim();
                properties.put(key, line.substring(i + 1));
                keys.add(key);
            }
        }
    }

    protected HashMap createProperties() {
        return new HashMap();
    }

    protected HashSet createSet() {
        return new HashSet();
    }

    protected Object handleGetObject(String key) {
        return properties.get(key);
    }

    public Enumeration<String> getKeys() {
        final HashSet all = createSet();
        all.addAll(keys);
        if (parent != null) {
            all.addAll(Collections.list(parent.getKeys()));
        }
        return Collections.enumeration(all);
    }
}
