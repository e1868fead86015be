package com.e1c.langtool.external;

import java.util.Map;

/**
 * Stand-in for the host's translation provider type.
 */
public interface IExternalTranslationProvider
{
    String getId();

    /**
     * Returns the language names in the display language, by language code.
     */
    Map<String, String> getLanguages(String displayLanguage);

    String translate(String text, String sourceLanguage, String targetLanguage);
}
