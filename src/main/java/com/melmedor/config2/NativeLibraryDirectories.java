/*
 * Stores an ordered list of native library directory strings, saved as directory elements with a
 * name attribute under a nativeLibraryDirectories element. Values are kept unexpanded;
 * getDirectories(true) and joinDirectories expand variables on a copy each time they are read.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** Configuration of the native library directories.
 */
public class NativeLibraryDirectories extends ConfigElement {
    private static final String nativeDirectoriesElement = "nativeLibraryDirectories";
    private static final String directoryElement = "directory";
    private static final String nameAttribute = "name";
    public static final String directoriesElement = "directories";

    private List<String> directories;

    public NativeLibraryDirectories(Project owner) {
        super(owner);
        directories = new ArrayList<String>();
    }

    /**
     * With false, the stored list itself is returned, so changes made to it bypass setDirectories
     * and fire no event. With true, a new list of expanded values is built on every call.
     */
    public List<String> getDirectories(boolean expandVariables) {
        if(expandVariables) {
            List<String> result = new ArrayList<String>(directories.size());
            for(String directory : directories) {
                result.add(expandValue(directory, true));
            }
            return result;
        } else {
            return directories;
        }
    }

    /**
     * An equal list returns early without an event. Otherwise a generic false-to-true change is
     * fired before the contents are copied in, and the stored list object is kept rather than
     * replaced.
     */
    public void setDirectories(List<String> directories) {
        if(directories.equals(this.directories)) {
            return;
        }
        fireBooleanChange(directoriesElement, false, true);
        this.directories.clear();
        this.directories.addAll(directories);
    }

    @Override
    public void saveToXml(Element parent) {
        Element directoriesElement = new Element(nativeDirectoriesElement);
        for(String directory : directories) {
            Element elem = new Element(directoryElement);
            setStringAttribute(elem, nameAttribute, directory);
            directoriesElement.addContent(elem);
        }
        parent.addContent(directoriesElement);
    }

    @Override
    public void loadFromXml(Element parent) {
        directories.clear();
        Element directoriesElement = parent.getChild(nativeDirectoriesElement);
        if(directoriesElement == null) {
            return;
        }
        for(Element dirElement : (List<Element>) directoriesElement.getChildren(directoryElement)) {
            // Empty or missing names are skipped, so a directory element without a name adds
            // nothing.
            String name = getPathAttribute(dirElement, nameAttribute, "");
            if(name.length() > 0) {
                directories.add(name);
            }
        }
    }

    /**
     * Joins the expanded directories with the separator placed only between items: lib and bin
     * with a colon give lib:bin, a single item gives just that item, and an empty list gives an
     * empty string.
     */
    public String joinDirectories(String pathSeparator) {
        Iterator iter = getDirectories(true).iterator();
        StringBuffer result = new StringBuffer();
        while(iter.hasNext()) {
            result.append((String) iter.next());
            if(iter.hasNext()) {
                result.append(pathSeparator);
            }
        }
        return result.toString();
    }
}
