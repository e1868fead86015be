/*
 * Keeps the started instance in a static field for getDefault between start and stop, and builds
 * one Guice injector from ExternalDependenciesModule on first demand.
 */
package com.e1c.langtool.google.internal.ui;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Google Translate UI plug-in.
 *
 */
public class UiPlugin
    extends AbstractUIPlugin
{
    /**
     * Null before start and after stop.
     */
    private static UiPlugin plugin;

    private Injector injector;

    public static UiPlugin getDefault()
    {
        return plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the injector of this plug-in, created on the first call.
     */
    public synchronized Injector getInjector()
    {
        // Being synchronized means concurrent first calls create only one injector; stop does not
        // clear it, so the same injector is returned afterwards.
        if (this.injector == null)
        {
            this.injector = Guice.createInjector(new ExternalDependenciesModule(this));
        }
        return this.injector;
    }
}
