package com.e1c.langtool.external;

/**
 * Stand-in for the host's external translation manager.
 */
public interface IExternalTranslationManager
{
    IExternalTranslationProviderRegistry getTranslationProviderRegistry();
}
