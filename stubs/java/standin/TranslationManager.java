/*
 * Acts as its own provider registry, returning the first class-path provider whose id matches,
 * else null.
 */
package standin;

import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.IExternalTranslationProvider;
import com.e1c.langtool.external.IExternalTranslationProviderRegistry;

import java.util.ServiceLoader;

/**
 * Stand-in for the host's translation manager: its registry finds the providers on the class path.
 */
public class TranslationManager
    implements IExternalTranslationManager, IExternalTranslationProviderRegistry
{
    @Override
    public IExternalTranslationProviderRegistry getTranslationProviderRegistry()
    {
        return this;
    }

    @Override
    public IExternalTranslationProvider getExternalTranslationProvider(String id)
    {
        for (IExternalTranslationProvider provider : ServiceLoader.load(IExternalTranslationProvider.class))
        {
            if (provider.getId().equals(id))
            {
                return provider;
            }
        }
        return null;
    }
}
