package standin;

import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Stand-in for the IDE's bundle lookup: every class on the class path belongs to the system bundle.
 */
public class SystemBundleHelper
    implements FrameworkUtilHelper
{
    static Bundle systemBundle;

    @Override
    public Optional<Bundle> getBundle(Class<?> classFromBundle)
    {
        return Optional.ofNullable(systemBundle);
    }
}
