package com.melmedor.config2;

import com.melmedor.config.ConfigEntry;
import com.melmedor.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** Configuration of the search sequence.
 */
public class SearchSequenceConfig extends ConfigEntry {
    private static final String sequenceElement = "searchSequence";
    private static final String registryElement = "registry";
    private static final String directoryElement = "directory";
    private static final String envVarElement = "envVar";

    /**
     * All RegistrySearch instances are equal and share hash 1, so a sequence can hold at most one
     * distinct registry step.
     */
    public static class RegistrySearch extends RegistryEntry {
        public RegistrySearch(Config owner) {
            super(owner, registryElement);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof RegistrySearch;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    public static class DirectorySearch extends PathEntry {
        /**
         * Transient, and not read from or written to XML by this class.
         */
        private transient boolean recursive = false;

        public DirectorySearch(Config owner) {
            super(owner, directoryElement);
        }

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        /**
         * Two directory searches must also agree on the recursive flag, on top of the path entry
         * comparison.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) && recursive == ((DirectorySearch)obj).isRecursive();
        }
    }

    public static class EnvVarSearch extends EnvVarEntry {
        public EnvVarSearch(Config owner) {
            super(owner, envVarElement);
        }

        /**
         * Equality and hash depend only on the unexpanded variable name. For example, two
         * JAVA_HOME entries compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof EnvVarSearch && ((EnvVarSearch)obj).getVariableName(false).equals(getVariableName(false));
        }

        @Override
        public int hashCode() {
            return getVariableName(false).hashCode();
        }
    }

    private List<ConfigEntry> searchEntries;

    /**
     * A new config starts with the default steps. Loading a sequence element replaces them.
     */
    public SearchSequenceConfig(Config owner) {
        super(owner);
        searchEntries = new ArrayList<ConfigEntry>();
        addDefaultEntries();
    }

    public List<ConfigEntry> getSearchEntries() {
        return searchEntries;
    }

    /**
     * Entries are written in list order, and that order is the search order.
     */
    @Override
    public void saveToXml(Element parent) {
        Element elem = new Element(sequenceElement);
        for(ConfigEntry entry : searchEntries) {
            entry.saveToXml(elem);
        }
        parent.addContent(elem);
    }

    /**
     * If there is no sequence element, the defaults stay. If there is one, it replaces them
     * completely, even when it is empty.
     */
    @Override
    public void loadFromXml(Element parent) {
        Element elem = parent.getChild(sequenceElement);
        if(elem == null) {
            return;
        }

        searchEntries.clear();
        for(Element child : (List<Element>)elem.getChildren()) {
            ConfigEntry entry = createEntry(child);
            // Children with unknown element names are dropped without notice.
            if(entry != null) {
                searchEntries.add(entry);
            }
        }
    }

    private ConfigEntry createEntry(Element child) {
        ConfigEntry result = null;
        String elementName = child.getName();
        if(elementName.equals(registryElement)) {
            result = new RegistrySearch(getConfig());
        } else if(elementName.equals(directoryElement)) {
            result = new DirectorySearch(getConfig());
        } else if(elementName.equals(envVarElement)) {
            result = new EnvVarSearch(getConfig());
        }
        if(result != null) {
            result.loadFromXml(child);
        }
        return result;
    }

    /**
     * Default order: registry, then JAVA_HOME, then JDK_HOME.
     */
    private void addDefaultEntries() {
        searchEntries.add(new RegistrySearch(getConfig()));

        EnvVarSearch javaHomeSearch = new EnvVarSearch(getConfig());
        javaHomeSearch.setVariableName("JAVA_HOME");
        searchEntries.add(javaHomeSearch);

        EnvVarSearch jdkHomeSearch = new EnvVarSearch(getConfig());
        jdkHomeSearch.setVariableName("JDK_HOME");
        searchEntries.add(jdkHomeSearch);
    }
}
