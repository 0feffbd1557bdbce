package com.common.ui.chooser;

import java.util.List;

/**
 * The jar or zip files and class directories a ClassChooser searches for classes.
 */
public interface ClassSource {
    /**
     * Each entry's path is one class path element: a directory is walked, anything else is opened
     * as a jar.
     */
    List<? extends Entry> getItems();

    /**
     * A class path entry; a path naming a directory is searched as a class directory, any other
     * as an archive.
     */
    abstract class Entry {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
