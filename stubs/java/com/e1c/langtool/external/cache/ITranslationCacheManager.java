package com.e1c.langtool.external.cache;

/**
 * Stand-in for the host's translation cache manager; the plug-in calls none of its members.
 */
public interface ITranslationCacheManager
{
}
