/*
 * Keeps the project's principal language (which starts as en), a list of additional languages and
 * a flag for skipping language selection, and maps them to a languages XML element. The principal
 * language is one object kept for the life of the config and loaded in place, so listeners added
 * through addChangeListener stay attached to it. Additional languages are rebuilt as new objects
 * on each load. The additional languages and the skip flag are written only when the application
 * reports multi-language support.
 */
package com.melmedor.config2;

import com.melmedor.MelmeDorApplication;
import com.melmedor.config.ConfigElement;
import com.melmedor.config.Project;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** Language configuration.
 */
public class LanguageConfig extends ConfigElement {
    private static final String languagesElement = "languages";
    private static final String principalLanguageElement = "principalLanguage";
    private static final String additionalLanguagesElement = "additionalLanguages";
    private static final String languageElement = "language";
    private static final String skipLanguageSelectionElement = "skipLanguageSelection";

    private ProjectLanguage principalLanguage;
    private List<ProjectLanguage> additionalLanguages;
    private boolean skipLanguageSelection;

    public LanguageConfig(Project owner) {
        super(owner);
        this.principalLanguage = new ProjectLanguage(owner, "en");
        this.additionalLanguages = new ArrayList<ProjectLanguage>();
    }

    /**
     * Registers the listener both on this element and on the principal language, so edits made to
     * the principal language reach the same listener.
     */
    @Override
    public void addChangeListener(PropertyChangeListener l) {
        super.addChangeListener(l);
        principalLanguage.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener l) {
        super.removeChangeListener(l);
        principalLanguage.removeChangeListener(l);
    }

    public ProjectLanguage getPrincipalLanguage() {
        return this.principalLanguage;
    }

    public List<ProjectLanguage> getAdditionalLanguages() {
        return additionalLanguages;
    }

    public boolean isSkipLanguageSelection() {
        return this.skipLanguageSelection;
    }

    public void setSkipLanguageSelection(boolean skipLanguageSelection) {
        this.skipLanguageSelection = skipLanguageSelection;
    }

    @Override
    public void saveToXml(Element parent) {
        Element langsElement = new Element(languagesElement);

        Element principalLangElement = new Element(principalLanguageElement);
        principalLanguage.saveToXml(principalLangElement);
        langsElement.addContent(principalLangElement);

        // When multi-language support is off, neither the skip attribute nor the
        // additionalLanguages element is written, so a later load keeps the in-memory skip value
        // and ends with an empty additional list.
        if(MelmeDorApplication.getInstance().isMultiLanguageEnabled()) {
            setBooleanAttribute(langsElement, skipLanguageSelectionElement, this.skipLanguageSelection);

            Element additionalLangsElement = new Element(additionalLanguagesElement);
            for(ProjectLanguage language : additionalLanguages) {
                Element langElement = new Element(languageElement);
                language.saveToXml(langElement);
                additionalLangsElement.addContent(langElement);
            }

            langsElement.addContent(additionalLangsElement);
        }

        parent.addContent(langsElement);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element langsElement = parent.getChild(languagesElement);
        if(langsElement == null) {
            return;
        }

        // A missing attribute keeps the current value instead of resetting it.
        this.skipLanguageSelection = getBooleanAttribute(langsElement, skipLanguageSelectionElement, this.skipLanguageSelection);

        Element principalLangElement = langsElement.getChild(principalLanguageElement);
        if(principalLangElement != null) {
            principalLanguage.loadFromXml(principalLangElement);
        }

        // The list is cleared even when no additionalLanguages element follows, so old entries
        // never survive a load.
        additionalLanguages.clear();
        Element additionalLangsElement = langsElement.getChild(additionalLanguagesElement);
        if(additionalLangsElement != null) {
            // Only children named language are read, in document order, each into a new
            // ProjectLanguage tied to the project from getConfig.
            for(Element langElement : (List<Element>) additionalLangsElement.getChildren(languageElement)) {
                ProjectLanguage language = new ProjectLanguage(getConfig());
                language.loadFromXml(langElement);
                additionalLanguages.add(language);
            }
        }
    }
}
