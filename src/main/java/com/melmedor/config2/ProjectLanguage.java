/*
 * Stores a language id and an optional path to a custom localization file, and builds a resource
 * bundle from them that is cached until either value changes. getResourceBundle loads the registry
 * bundle for the id, then passes it to loadCustomBundle, which may build a file bundle with the
 * registry bundle as its parent. Both values are saved as attributes directly on the passed
 * element, not on a new child.
 */
package com.melmedor.config2;

import com.melmedor.config.ConfigElement;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.Project;
import com.melmedor.installer.FileUtils;
import com.install4j.runtime.util.DefaultPropertyResourceBundle;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.jdom.Element;

public class ProjectLanguage extends ConfigElement {
    public static final String LANGUAGE_TAG = "language";

    private static final String ID_TAG = "id";
    private static final String CUSTOM_LOCALIZATION_TAG = "customLocalizationFile";

    private String languageId = "en";
    private String customLocalizationFile = "";
    /**
     * This is a lazy cache filled by getResourceBundle; both setters reset it to null so the next
     * call rebuilds it.
     */
    private ResourceBundle resourceBundle;

    public ProjectLanguage(Project config) {
        super(config);
    }

    public ProjectLanguage(Project config, String languageId) {
        super(config);
        this.languageId = languageId;
    }

    public LanguageRegistry.Language getLanguage() {
        LanguageRegistry languageRegistry = LanguageRegistry.getInstance();
        LanguageRegistry.Language lang = languageRegistry.findLanguage(languageId);
        // An unknown id falls back to the registry's default language instead of returning null.
        if (lang == null) {
            lang = languageRegistry.getDefaultLanguage();
        }
        return lang;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        fireStringChange(ID_TAG, this.languageId, languageId);
        this.languageId = languageId;
        resourceBundle = null;
    }

    public String getCustomLocalizationFile(boolean expand) {
        return expandValue(customLocalizationFile, expand);
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        fireStringChange(CUSTOM_LOCALIZATION_TAG, this.customLocalizationFile, customLocalizationFile);
        this.customLocalizationFile = customLocalizationFile;
        resourceBundle = null;
    }

    public void saveToXml(Element parent) {
        setAttribute(parent, ID_TAG, languageId);
        setStringAttribute(parent, CUSTOM_LOCALIZATION_TAG, customLocalizationFile);
    }

    public void loadFromXml(Element parent) {
        languageId = getStringAttribute(parent, ID_TAG, languageId);
        customLocalizationFile = getPathAttribute(parent, CUSTOM_LOCALIZATION_TAG, customLocalizationFile);
    }

    public ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = LanguageRegistry.getInstance().loadBundle(languageId);
            // A custom bundle, when one is loaded, is constructed with the registry bundle passed
            // as its parent.
            resourceBundle = loadCustomBundle(resourceBundle);
        }
        return resourceBundle;
    }

    public ResourceBundle loadCustomBundle(ResourceBundle ownerBundle) {
        // A blank path, including one made only of spaces, means there is no custom file, and the
        // owner bundle is returned unchanged.
        if (customLocalizationFile.trim().length() == 0)
            return ownerBundle;
        // A relative path is resolved against the project file's directory, unless the project is
        // working-directory relative.
        File localizationFile = FileUtils.resolveFile(customLocalizationFile, getConfig());
        if (!localizationFile.exists())
            return ownerBundle;
        try {
            // The format is chosen case-insensitively from the unresolved path's ending:
            // "de.Properties" gives a property bundle, and "de.txt" gives a file bundle.
            if (customLocalizationFile.toLowerCase().endsWith("properties")) {
                return new DefaultPropertyResourceBundle(localizationFile, ownerBundle);
            } else {
                return new FileResourceBundle(localizationFile, ownerBundle);
            }
        } catch (IOException e) {
            // A read failure is printed, and the caller then gets the owner bundle instead of an
            // exception.
            e.printStackTrace();
        }
        return ownerBundle;
    }
}
