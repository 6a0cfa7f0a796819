package com.fenlazo.com.entity;

/**
 * One row of the language list: the name shown and the language code it stands for.
 */
public class LanguageEntity {
    private String language;
    private String languageCode;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
