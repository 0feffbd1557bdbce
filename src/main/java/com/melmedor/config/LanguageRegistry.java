package com.melmedor.config;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The languages the launcher's messages come in, each with its message bundle.
 */
public class LanguageRegistry {
    private static final String BUNDLE_NAME = "com.melmedor.config.messages";

    /**
     * A language: its code and, as toString, its name.
     */
    public static class Language {
        private final String code;
        private final String name;

        private Language(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static LanguageRegistry instance;

    /**
     * getDefaultLanguage reads index 0, so the first entry is the default and the array must never
     * be empty.
     */
    private final Language[] languages = { new Language("en", "English") };

    public static LanguageRegistry getInstance() {
        if (instance == null) {
            instance = new LanguageRegistry();
        }
        return instance;
    }

    public Language[] getLanguages() {
        // A copy, so callers cannot replace or reorder the registry's own entries.
        return languages.clone();
    }

    /**
     * @return the language with the code, or null
     */
    public Language findLanguage(String code) {
        for (Language language : languages) {
            // equals is called on the stored code, so a null code finds nothing and returns null.
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    public Language getDefaultLanguage() {
        return languages[0];
    }

    public ResourceBundle loadBundle(String code) {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name
        // exists.
        return ResourceBundle.getBundle(BUNDLE_NAME, new Locale(code));
    }

    public ResourceBundle getDefaultBundle() {
        return loadBundle(getDefaultLanguage().getCode());
    }
}
