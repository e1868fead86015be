package com.e1c.langtool.external;

/**
 * Stand-in for the host's registry of translation providers.
 */
public interface IExternalTranslationProviderRegistry
{
    IExternalTranslationProvider getExternalTranslationProvider(String id);
}
