/*
 * Boots an Equinox framework with the core runtime activators, registers the two host services and
 * the plug-in, then shows the view and preference page built from plugin.xml.
 */
package standin;

import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.cache.ITranslationCacheManager;
import com.e1c.langtool.google.internal.ui.UiPlugin;
import com.e1c.langtool.google.ui.GoogleTranslatePreferencePage;
import com.e1c.langtool.google.ui.GoogleTranslateView;
import com.e1c.langtool.ui.ViewUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.internal.runtime.PlatformActivator;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the IDE: starts Equinox, the host's services and the plug-in, then opens the Google
 * Translate view and preference page from plugin.xml.
 */
public final class Workbench
{
    private static BundleContext context;

    private Workbench()
    {
    }

    /**
     * Starts the framework and the plug-in once per JVM.
     */
    public static synchronized void start() throws Exception
    {
        if (context != null)
        {
            return;
        }
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
            Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(),
            Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
            "osgi.instance.area",
            Path.of(System.getProperty("standin.workspace", "target/workspace")).toUri().toString()));
        framework.start();
        SystemBundleHelper.systemBundle = framework;
        context = framework.getBundleContext();
        for (BundleActivator activator : new BundleActivator[] { new org.eclipse.core.internal.runtime.Activator(),
            new org.eclipse.core.internal.preferences.Activator(), new PlatformActivator() })
        {
            activator.start(context);
        }
        context.registerService(IExternalTranslationManager.class, new TranslationManager(), null);
        // The cache manager has an empty body, so every method keeps its interface default.
        context.registerService(ITranslationCacheManager.class, new ITranslationCacheManager()
        {
        }, null);
        new UiPlugin().start(context);
    }

    /**
     * Returns the plugin.xml element with the given id.
     */
    private static Element element(String id) throws Exception
    {
        NodeList elements = DocumentBuilderFactory.newInstance()
            .newDocumentBuilder()
            .parse(Workbench.class.getResourceAsStream("/plugin.xml"))
            .getElementsByTagName("*");
        for (int i = 0;; i++)
        {
            Element element = (Element)elements.item(i);
            if (element.getAttribute("id").equals(id))
            {
                return element;
            }
        }
    }

    /**
     * Creates the extension with the given id from its "factory:class" attribute, as Eclipse does.
     */
    public static Object create(String id) throws Exception
    {
        Element element = element(id);
        String[] names = element.getAttribute("class").split(":");
        Object factory = Class.forName(names[0]).getConstructor().newInstance();
        ((IExecutableExtension)factory).setInitializationData(null, "class", names[1]);
        Object extension = ((IExecutableExtensionFactory)factory).create();
        if (extension instanceof IWorkbenchPreferencePage page)
        {
            // The workbench initializes preference pages with the running IWorkbench; here init
            // gets null.
            page.init(null);
            page.setTitle(element.getAttribute("name"));
        }
        return extension;
    }

    public static void main(String[] args) throws Exception
    {
        start();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        ViewUtils.showView(GoogleTranslateView.ID, (IViewPart)create(GoogleTranslateView.ID), shell);
        shell.open();
        PreferenceManager preferences = new PreferenceManager();
        preferences.addToRoot(new PreferenceNode(GoogleTranslatePreferencePage.PAGE_ID,
            (IWorkbenchPreferencePage)create(GoogleTranslatePreferencePage.PAGE_ID)));
        new PreferenceDialog(shell, preferences).open();
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        display.dispose();
        context.getBundle().stop();
    }
}
