package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.binder.AnnotatedConstantBindingBuilder;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the host's Guice module that binds OSGi services of the plug-in's bundle context.
 */
public abstract class AbstractServiceAwareModule
    implements Module
{
    private final Plugin plugin;

    private Binder binder;

    protected AbstractServiceAwareModule(Plugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public void configure(Binder binder)
    {
        this.binder = binder;
        doConfigure();
    }

    protected abstract void doConfigure();

    protected <T> ServiceBindingBuilder<T> bind(Class<T> type)
    {
        return new ServiceBindingBuilder<>(type);
    }

    protected AnnotatedConstantBindingBuilder bindConstant()
    {
        return this.binder.bindConstant();
    }

    /**
     * Binds a type to the service registered under its name.
     */
    protected class ServiceBindingBuilder<T>
    {
        private final Class<T> type;

        ServiceBindingBuilder(Class<T> type)
        {
            this.type = type;
        }

        public void toService()
        {
            binder.bind(this.type).toProvider((Provider<T>)() -> {
                BundleContext context = plugin.getBundle().getBundleContext();
                return context.getService(context.getServiceReference(this.type));
            });
        }
    }
}
