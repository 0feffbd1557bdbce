package com.shared.core.classpath;

import com.common.ui.chooser.ClassSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The class path entries, in order, that a class chooser searches.
 */
public class ClassPathModel implements ClassSource {
    private final List<ClassSource.Entry> items = new ArrayList<ClassSource.Entry>();

    public void add(ClassSource.Entry entry) {
        items.add(entry);
    }

    /**
     * Returns the live list, not a copy; changes made through it change the model.
     */
    public List<ClassSource.Entry> getItems() {
        return items;
    }
}
