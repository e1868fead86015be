/*
 * Runs the Google Translate preference page, view and provider in a small workbench against the
 * local server from GoogleServer, reached by pointing both endpoint system properties at it. Each
 * test begins with an empty preferences node and a new shell. store and stored write and read the
 * keys in KEYS order, and page types values into the page's Text fields in that same order. The
 * tests cover loading and saving fields, the view reload after OK, the check of unsaved values,
 * languages and translation in the view, and how provider errors map to exceptions.
 */
package com.e1c.langtool.google.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.e1c.langtool.external.InvalidAccessKeyException;
import com.e1c.langtool.external.ServiceUnavailableException;
import com.e1c.langtool.external.TranslationServiceException;
import com.e1c.langtool.google.GoogleTranslateProvider;
import com.e1c.langtool.ui.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

import standin.GoogleServer;
import standin.Workbench;

/**
 * The page, the view and the provider, started as the workbench starts them, against the stand-in
 * Google server.
 */
public class GoogleTranslateTest
{
    /**
     * store, stored and page all index into this list, so VALID and every typed list line up with
     * it by position.
     */
    private static final List<String> KEYS =
        List.of("projectID", "clientId", "clientSecret", "refreshToken", "model", "location");

    /**
     * Matches the credentials and project given to the server in startUp. Empty model and location
     * mean no model field and the global location.
     */
    private static final List<String> VALID = List.of("project", "client", "secret", "refresh", "", "");

    /**
     * Kept so the server can be restarted on the same port that the system properties name.
     */
    private static int port;

    private Shell shell;

    @BeforeClass
    public static void startUp() throws Exception
    {
        Workbench.start();
        port = GoogleServer.start(0, "client", "secret", "refresh", "project");
        System.setProperty("com.e1c.langtool.google.oauthUrl", "http://localhost:" + port + "/token");
        System.setProperty("com.e1c.langtool.google.apiUrl", "http://localhost:" + port + "/v3/");
    }

    @Before
    public void setUp() throws Exception
    {
        prefs().clear();
        this.shell = new Shell(Display.getDefault());
    }

    @After
    public void tearDown()
    {
        this.shell.dispose();
    }

    private static Preferences prefs()
    {
        return InstanceScope.INSTANCE.getNode("com.e1c.langtool.google");
    }

    private static void store(List<String> values)
    {
        for (int i = 0; i < values.size(); i++)
        {
            // A shorter list sets only the leading keys, e.g. four values leave model and location
            // unset.
            prefs().put(KEYS.get(i), values.get(i));
        }
    }

    private static List<String> stored()
    {
        List<String> values = new ArrayList<>();
        KEYS.forEach(key -> values.add(prefs().get(key, "")));
        return values;
    }

    /**
     * Adds the fields under the control, in the order of KEYS for the page.
     */
    private static List<Text> fields(Control control, List<Text> fields)
    {
        if (control instanceof Text text)
        {
            fields.add(text);
        }
        else if (control instanceof Composite composite)
        {
            Arrays.stream(composite.getChildren()).forEach(child -> fields(child, fields));
        }
        return fields;
    }

    private GoogleTranslatePreferencePage page(List<String> typed) throws Exception
    {
        GoogleTranslatePreferencePage page =
            (GoogleTranslatePreferencePage)Workbench.create(GoogleTranslatePreferencePage.PAGE_ID);
        page.createControl(this.shell);
        List<Text> fields = fields(page.getControl(), new ArrayList<>());
        // Typed values reach only the widgets; the preferences change only on performOk.
        for (int i = 0; i < typed.size(); i++)
        {
            fields.get(i).setText(typed.get(i));
        }
        return page;
    }

    private GoogleTranslateView view() throws Exception
    {
        GoogleTranslateView view = (GoogleTranslateView)Workbench.create(GoogleTranslateView.ID);
        // A new composite in the shell serves as the view's parent, registered with ViewUtils
        // under the view id so it can be found and reloaded.
        ViewUtils.showView(GoogleTranslateView.ID, view, new Composite(this.shell, SWT.NONE));
        return view;
    }

    @Test
    public void pageShowsStoredValues() throws Exception
    {
        store(List.of("p", "c", "s", "r", "m", "l"));
        List<String> shown = new ArrayList<>();
        fields(page(List.of()).getControl(), new ArrayList<>()).forEach(text -> shown.add(text.getText()));
        assertEquals(List.of("p", "c", "s", "r", "m", "l"), shown);
    }

    @Test
    public void okStoresTypedValues() throws Exception
    {
        assertTrue(page(List.of("p", "c", "s", "r", "m", "l")).performOk());
        assertEquals(List.of("p", "c", "s", "r", "m", "l"), stored());
    }

    @Test
    public void okReloadsUninitializedViewOnlyWhenRefreshTokenChanges() throws Exception
    {
        // With the wrong refresh token, the token endpoint answers 400, so the view cannot list
        // languages and stays uninitialized.
        store(List.of("project", "client", "secret", "wrong"));
        GoogleTranslateView view = view();
        assertFalse(view.isInitialized());
        Composite top = view.getTopComposite();
        // Typing the same refresh token with a new model and location leaves the view's controls
        // as they are.
        page(List.of("project", "client", "secret", "wrong", "m", "l")).performOk();
        assertSame(top, view.getTopComposite());
        // VALID brings the refresh token the server accepts, so OK rebuilds the view: the old top
        // composite is disposed and the new one loads languages.
        page(VALID).performOk();
        assertTrue(top.isDisposed());
        assertTrue(view.isInitialized());
    }

    @Test
    public void viewEndsWithLicenceLink() throws Exception
    {
        Control[] children = view().getTopComposite().getChildren();
        Control link = ((Composite)children[children.length - 1]).getChildren()[0];
        assertEquals(Messages.GoogleTranslateView_LicenseText, ((Link)link).getText());
    }

    @Test
    public void checkUsesTypedValuesAndKeepsStoredOnes() throws Exception
    {
        // Stored values that differ from the typed ones show that the check uses the typed fields
        // and leaves the preferences untouched.
        List<String> old = List.of("old-project", "old-client", "old-secret", "old-refresh", "", "");
        store(old);
        GoogleTranslatePreferencePage page = page(VALID);
        // The argument stands in for the refresh token; only refresh matches the server, so wrong
        // gives false.
        assertTrue(page.checkAccessKey("refresh"));
        assertFalse(page.checkAccessKey("wrong"));
        GoogleServer.stop();
        try
        {
            assertThrows(ServiceUnavailableException.class, () -> page.checkAccessKey("refresh"));
        }
        finally
        {
            // Restarted in finally so later tests reach the server even if the assertion fails.
            GoogleServer.start(port, "client", "secret", "refresh", "project");
        }
        assertEquals(old, stored());
    }

    @Test
    public void viewListsLanguagesAndTranslates() throws Exception
    {
        store(VALID);
        GoogleTranslateView view = view();
        assertTrue(view.isInitialized());
        Control[] controls = view.getTopComposite().getChildren();
        Combo target = (Combo)controls[0];
        // German comes first because the server sorts by code (de, en, fr, ru) and the view adds
        // the names in that order.
        assertEquals(List.of("German", "English", "French", "Russian"), Arrays.asList(target.getItems()));
        target.select(0);
        ((Text)controls[1]).setText("Hello");
        controls[2].notifyListeners(SWT.Selection, null);
        // The server prefixes the target code, so de turns Hello into [de] Hello.
        assertEquals("[de] Hello", ((Text)controls[3]).getText());
    }

    @Test
    public void providerMapsServiceErrors()
    {
        GoogleTranslateProvider provider = new GoogleTranslateProvider();
        // The token exchange succeeds, but the path names project other, so the API answers 403,
        // which the provider maps to InvalidAccessKeyException.
        store(List.of("other", "client", "secret", "refresh"));
        assertThrows(InvalidAccessKeyException.class, () -> provider.getLanguages("en"));
        store(VALID);
        TranslationServiceException e =
            assertThrows(TranslationServiceException.class, () -> provider.translate("Hello", "", "xx"));
        assertFalse(e instanceof InvalidAccessKeyException || e instanceof ServiceUnavailableException);
    }
}
