/*
 * Holds an ordered list of class path entries (scan directories, directories, archives and
 * environment variables) and maps it to and from a classPath XML element. On load, each child
 * element's name picks the entry type in createEntry, the new entry reads itself from that child,
 * and unknown names are dropped. On save, each entry writes itself into a fresh classPath element
 * in list order. Callers edit the list returned by getEntries directly, and those edits fire
 * nothing, so fireElementsChanged is how listeners learn of them.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** Configuration of class path elements.
 */
public class ClassPathConfig extends ConfigElement {
    private static final String classPathElement = "classPath";

    private static final String scanDirectoryElement = "scanDirectory";
    private static final String directoryElement = "directory";
    private static final String archiveElement = "archive";
    private static final String envVarElement = "envVar";

    public static final String elementsElement = "elements";

    /**
     * The scan directory, directory and archive entry types differ only in the XML element name
     * they pass to FailOnErrorEntry, which carries their path and failOnError flag.
     */
    public static class ClassPathScanDirectory extends FailOnErrorEntry {
        public ClassPathScanDirectory(Project owner) {
            super(owner, scanDirectoryElement);
        }
    }

    public static class ClassPathDirectory extends FailOnErrorEntry {
        public ClassPathDirectory(Project owner) {
            super(owner, directoryElement);
        }
    }

    public static class ClassPathArchive extends FailOnErrorEntry {
        public ClassPathArchive(Project owner) {
            super(owner, archiveElement);
        }
    }

    /**
     * Environment variable entry that repeats the failOnError flag of FailOnErrorEntry, because it
     * extends EnvVarEntry instead; the flag defaults to true and uses the same name for the change
     * event and the attribute.
     */
    public static class ClassPathEnvVar extends EnvVarEntry {
        public static final String failOnErrorAttribute = "failOnError";
        private static final String failOnErrorName = "failOnError";

        private boolean failOnError = true;

        public ClassPathEnvVar(Project owner) {
            super(owner, envVarElement);
        }

        public boolean isFailOnError() {
            return this.failOnError;
        }

        public void setFailOnError(boolean failOnError) {
            fireBooleanChange(failOnErrorName, this.failOnError, failOnError);
            this.failOnError = failOnError;
        }

        /**
         * The flag is written beside the variable attributes, and readExtras restores it.
         */
        @Override
        protected void writeExtras(Element parent) {
            setBooleanAttribute(parent, failOnErrorAttribute, failOnError);
        }

        /**
         * An absent attribute keeps the current value, so a freshly created entry with no flag in
         * the XML loads as true.
         */
        @Override
        protected void readExtras(Element parent) {
            failOnError = getBooleanAttribute(parent, failOnErrorAttribute, failOnError);
        }
    }

    private List<ConfigElement> entries;

    public ClassPathConfig(Project owner) {
        super(owner);
        entries = new ArrayList<ConfigElement>();
    }

    public List<ConfigElement> getEntries() {
        return entries;
    }

    /**
     * Fires a false-to-true change under the elements name, so listeners always see a difference;
     * use it after changing the list obtained from getEntries.
     */
    public void fireElementsChanged() {
        fireBooleanChange(elementsElement, false, true);
    }

    @Override
    public void saveToXml(Element parent) {
        Element elem = new Element(classPathElement);
        for(ConfigElement entry : entries) {
            entry.saveToXml(elem);
        }
        parent.addContent(elem);
    }

    @Override
    public void loadFromXml(Element parent) {
        // Clearing first means a document without a classPath element loads as an empty list
        // rather than keeping the previous entries.
        entries.clear();
        Element elem = parent.getChild(classPathElement);
        if(elem == null) {
            return;
        }
        for(Element child : (List<Element>) elem.getChildren()) {
            ConfigElement entry = createEntry(child);
            if(entry != null) {
                entries.add(entry);
            }
        }
    }

    /**
     * Returns null for any element name other than the four known ones, and loadFromXml skips that
     * null; each created entry gets the project from getConfig and then loads itself from the
     * child.
     */
    private ConfigElement createEntry(Element child) {
        ConfigElement result = null;
        String elementName = child.getName();
        if(elementName.equals(scanDirectoryElement)) {
            result = new ClassPathScanDirectory(getConfig());
        } else if(elementName.equals(directoryElement)) {
            result = new ClassPathDirectory(getConfig());
        } else if(elementName.equals(archiveElement)){
            result = new ClassPathArchive(getConfig());
        } else if(elementName.equals(envVarElement)) {
            result = new ClassPathEnvVar(getConfig());
        }
        if(result != null) {
            result.loadFromXml(child);
        }
        return result;
    }
}
