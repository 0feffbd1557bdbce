/*
 * Holds the ordered search sequence of registry, directory and environment variable entries and
 * maps it to a searchSequence XML element. A new config starts with one registry entry, followed
 * by JAVA_HOME and JDK_HOME variable entries. Loading replaces these only when a searchSequence
 * element exists, with each entry type chosen from the child element name in createEntry. The
 * entry classes define equality: any two registry entries are equal, variable entries compare by
 * their unexpanded name, and directory entries add the recursive flag to PathEntry's comparison.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** Configuration of the search sequence.
 */
public class SearchSequenceConfig extends ConfigElement {
    private static final String sequenceElement = "searchSequence";
    private static final String registryElement = "registry";
    private static final String directoryElement = "directory";
    private static final String envVarElement = "envVar";

    public static class RegistrySearch extends RegistryEntry {
        public RegistrySearch(Project owner) {
            super(owner, registryElement);
        }

        @Override
        public boolean equals(Object obj) {
            // Every RegistrySearch equals every other one and all hash to 1, so any two registry
            // entries compare as the same entry.
            return obj instanceof RegistrySearch;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    public static class DirectorySearch extends PathEntry {
        /**
         * Defaults to false; no code in this class saves or loads it.
         */
        private transient boolean recursive = false;

        public DirectorySearch(Project owner) {
            super(owner, directoryElement);
        }

        public boolean isRecursive() {
            return recursive;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }

        @Override
        public boolean equals(Object obj) {
            // Two directory entries are equal only when PathEntry's comparison holds and their
            // recursive flags also match.
            return super.equals(obj) && recursive == ((DirectorySearch)obj).isRecursive();
        }
    }

    public static class EnvVarSearch extends EnvVarEntry {
        public EnvVarSearch(Project owner) {
            super(owner, envVarElement);
        }

        @Override
        public boolean equals(Object obj) {
            // Compares the raw names without expanding variables, so two JAVA_HOME entries are
            // equal whatever the variable holds; hashCode uses the same raw name.
            return obj instanceof EnvVarSearch && ((EnvVarSearch)obj).getName(false).equals(getName(false));
        }

        @Override
        public int hashCode() {
            return getName(false).hashCode();
        }
    }

    private List<ConfigElement> searchEntries;

    public SearchSequenceConfig(Project owner) {
        super(owner);
        searchEntries = new ArrayList<ConfigElement>();
        addDefaultEntries();
    }

    public List<ConfigElement> getSearchEntries() {
        return searchEntries;
    }

    @Override
    public void saveToXml(Element parent) {
        Element elem = new Element(sequenceElement);
        for(ConfigElement entry : searchEntries) {
            entry.saveToXml(elem);
        }
        parent.addContent(elem);
    }

    @Override
    public void loadFromXml(Element parent) {
        // Unlike the class path config, a missing element leaves the current entries, so a
        // document without a sequence keeps the three defaults.
        Element elem = parent.getChild(sequenceElement);
        if(elem == null) {
            return;
        }

        searchEntries.clear();
        for(Element child : (List<Element>)elem.getChildren()) {
            ConfigElement entry = createEntry(child);
            if(entry != null) {
                searchEntries.add(entry);
            }
        }
    }

    /**
     * Names other than registry, directory and envVar yield null, which loadFromXml drops.
     */
    private ConfigElement createEntry(Element child) {
        ConfigElement result = null;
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

    private void addDefaultEntries() {
        searchEntries.add(new RegistrySearch(getConfig()));

        EnvVarSearch javaHomeSearch = new EnvVarSearch(getConfig());
        javaHomeSearch.setName("JAVA_HOME");
        searchEntries.add(javaHomeSearch);

        EnvVarSearch jdkHomeSearch = new EnvVarSearch(getConfig());
        jdkHomeSearch.setName("JDK_HOME");
        searchEntries.add(jdkHomeSearch);
    }
}
