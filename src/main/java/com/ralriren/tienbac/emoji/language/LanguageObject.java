package com.ralriren.tienbac.emoji.language;

/**
 * A language row: its shown name and its two-letter code.
 */
public class LanguageObject {
    private final String lang;
    private final String key;

    public LanguageObject(String lang, String key) {
        this.lang = lang;
        this.key = key;
    }

    public String getLang() {
        return lang;
    }

    public String getKey() {
        return key;
    }
}
