/*
 * Extension factory that builds extension objects through UiPlugin's Guice injector, so their
 * @Inject constructors receive the bindings configured for the plugin.
 */
package com.e1c.langtool.google.internal.ui;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * UI extensions factory. Creates extensions through the plugin's injector.
 *
 */
public class UiExecutableExtensionFactory
    extends AbstractGuiceAwareExecutableExtensionFactory
{

    /* (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory#getBundle()
     */
    @Override
    protected Bundle getBundle()
    {
        // Both hooks read UiPlugin.getDefault() on each call, so they depend on the plugin's
        // default instance being set when an extension is created.
        return UiPlugin.getDefault().getBundle();
    }

    /* (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory#getInjector()
     */
    @Override
    protected Injector getInjector()
    {
        return UiPlugin.getDefault().getInjector();
    }

}
