/*
 * Guice module for the Google provider's UI. It binds the translation manager and cache manager
 * interfaces through toService(). It also supplies the provider id as a constant named ProviderId.
 */
package com.e1c.langtool.google.internal.ui;

import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.cache.ITranslationCacheManager;
import com.google.inject.name.Names;

import org.eclipse.core.runtime.Plugin;

/**
* UI dependencies injection configuration.
*
*/
public class ExternalDependenciesModule
    extends AbstractServiceAwareModule
{
    public ExternalDependenciesModule(Plugin plugin)
    {
        super(plugin);
    }

    /* (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractServiceAwareModule#doConfigure()
     */
    @Override
    protected void doConfigure()
    {
        bind(IExternalTranslationManager.class).toService();

        bind(ITranslationCacheManager.class).toService();

        // GoogleTranslateView receives this constant through its @Named("ProviderId") constructor
        // parameter, so it must stay equal to the id the preference page passes to its base class.
        bindConstant().annotatedWith(Names.named("ProviderId")) //$NON-NLS-1$
            .to("com.e1c.langtool.google.googleTranslateProvider"); //$NON-NLS-1$

    }
}
