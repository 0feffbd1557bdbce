/*
 * Static helpers over lists of named or keyed items: lookups that return the first match or null,
 * null-to-empty accessors, and renaming an item until no other list element shares its name.
 */
package com.app.ui.chooser;

import java.util.List;

public class NameUtils {
    /**
     * Modifies the name of an item to be unique among existing items using append
     * of a numeric counter.
     */
    public static void makeUnique(RenamableItem it, List<? extends RenamableItem> data) {
        makeUniqueName(it.getName(), it, data);
    }

    public static void makeUniqueName(String name, RenamableItem it, List<? extends RenamableItem> data) {
        String result;
        int counter = 0;
        // The first pass tries the bare name, and later passes append the already incremented
        // counter, so "Doc" is tried, then "Doc (2)", then "Doc (3)"; "Doc (1)" is never produced.
        do {
            result = name + (counter++ > 0 ? " (" + counter + ")" : "");
        } while (isNameTaken(result, it, data));
        it.setName(result);
    }

    private static boolean isNameTaken(String name, RenamableItem it, List<? extends RenamableItem> data) {
        for (RenamableItem eit : data) {
            // Compares by reference, so the item's own entry in the list never blocks its name.
            if (eit != it && eit.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends Identifiable> T findByKey(String key, List<T> data) {
        for (Identifiable c : data) {
            if (c.getKey().equals(key)) {
                return (T) c;
            }
        }
        return null;
    }

    public static <T extends RenamableItem> T findByName(String name, List<T> data) {
        for (RenamableItem it : data) {
            if (it.getName().equals(name)) {
                return (T) it;
            }
        }
        return null;
    }

    public static String keyOf(Identifiable c) {
        return c == null ? "" : c.getKey();
    }

    public static String nameOf(RenamableItem c) {
        return c == null ? "" : c.getName();
    }
}
