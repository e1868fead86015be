/*
 * Preference page for the Google Translate provider. createAccessKeyGroup builds fields for the
 * project ID, OAuth client ID and secret, refresh token, model and location, plus links that open
 * setup pages via Program.launch. Values live in an instance-scoped preference store.
 * initializeValues copies them into the fields, and storeValues writes them back and flags a token
 * or project ID change. checkAccessKey tests the typed credentials by writing them into the store
 * temporarily, asking the provider for its languages, and then restoring the previous values.
 * These methods are overrides of the base page's hooks.
 */
package com.e1c.langtool.google.ui;

import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.IExternalTranslationProvider;
import com.e1c.langtool.external.InvalidAccessKeyException;
import com.e1c.langtool.external.ServiceUnavailableException;
import com.e1c.langtool.external.TranslationServiceException;
import com.e1c.langtool.external.cache.ITranslationCacheManager;
import com.e1c.langtool.google.internal.ui.UiPlugin;
import com.e1c.langtool.ui.ViewUtils;
import com.e1c.langtool.ui.external.AbstractTranslationPreferencePage;
import com.e1c.langtool.ui.external.ExternalTranslationView;
import com.google.inject.Inject;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
* 'Google Translation' UI Preferences composition
*
*/
public class GoogleTranslatePreferencePage
    extends AbstractTranslationPreferencePage
    implements IWorkbenchPreferencePage
{

    /**
     * GoogleTranslateView passes this id to its base constructor, which links the view to this
     * page.
     */
    public static final String PAGE_ID = "com.e1c.langtool.google.ui.googleTranslatePreferencePage"; //$NON-NLS-1$

    /**
     * Opened by the base link listener built in createLinkSelectionListener; each of the other
     * three URLs backs one link created inside createAccessKeyGroup.
     */
    private static final String GETTING_KEY_URL = "https://developers.google.com/identity/protocols/oauth2"; //$NON-NLS-1$
    private static final String GETTING_PROJECT_ID_URL =
        "https://cloud.google.com/translate/docs/setup?hl#project"; //$NON-NLS-1$
    private static final String GETTING_CLIENT_ID_URL = "https://console.developers.google.com/"; //$NON-NLS-1$
    private static final String GETTING_REFRESH_TOKEN_URL = "https://developers.google.com/oauthplayground/"; //$NON-NLS-1$

    /**
     * These fields are null until createAccessKeyGroup runs, so initializeValues, storeValues and
     * checkAccessKey must only be called after the controls exist.
     */
    private Text projectIDText;
    /**
     * Holds the refresh token, which getAccessKey returns as the page's access key.
     */
    protected Text tokenText;
    private Text modelText;
    private Text locationText;
    private Text clientIdText;
    private Text clientSecretText;

    /**
    * Instantiates a new Google Translate preference page
    *
    */
    @Inject
    public GoogleTranslatePreferencePage(ITranslationCacheManager translationCacheManager)
    {
        // This provider id matches the ProviderId constant in ExternalDependenciesModule and the
        // id looked up in checkAccessKey.
        super(translationCacheManager, "com.e1c.langtool.google.googleTranslateProvider"); //$NON-NLS-1$
    }

    @Override
    public void init(IWorkbench workbench)
    {
        // Every key this page uses (projectID, refreshToken, clientId, clientSecret, model,
        // location) is read and written in this instance-scope store under this qualifier.
        setPreferenceStore(new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.e1c.langtool.google")); //$NON-NLS-1$
        setDescription(Messages.GoogleTranslatePreferencePage_Description);
    }

    @Override
    protected void createAccessKeyGroup(Composite parent)
    {
        // Top to bottom, the access group holds the project ID link and field, the client link,
        // the OAuth group with client ID and secret, the refresh-token link, and the token row
        // with the check button.
        Group commonGroup = new Group(parent, SWT.NONE);
        commonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        commonGroup.setLayout(new GridLayout(1, false));
        commonGroup.setText(Messages.GoogleTranslatePreferencePage_Access_group_text);

        // create link to the project ID setup page
        this.createProjectIDGetLink(commonGroup);

        // ProjectID
        Composite group = new Composite(commonGroup, SWT.NONE);
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Two columns pair each label with its text field.
        group.setLayout(new GridLayout(2, false));

        Label label = new Label(group, SWT.NONE);
        label.setText(Messages.GoogleTranslatePreferencePage_Parent);

        projectIDText = new Text(group, SWT.BORDER | SWT.PASSWORD);
        projectIDText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        projectIDText.setMessage(Messages.GoogleTranslatePreferencePage_Parent_message);

        // create link to Client ID client secret
        this.createClientIDGetLink(commonGroup);

        Group groupOauth = new Group(commonGroup, SWT.NONE);
        groupOauth.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        groupOauth.setLayout(new GridLayout(2, false));
        groupOauth.setText(Messages.GoogleTranslatePreferencePage_OAuth_group_text);

        Label labelid = new Label(groupOauth, SWT.NONE);
        labelid.setText(Messages.GoogleTranslatePreferencePage_Client_ID);
        clientIdText = new Text(groupOauth, SWT.BORDER | SWT.PASSWORD);
        clientIdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        clientIdText.setMessage(Messages.GoogleTranslatePreferencePage_Client_ID_Message);

        Label labelsecret = new Label(groupOauth, SWT.NONE);
        labelsecret.setText(Messages.GoogleTranslatePreferencePage_Client_Secret);
        clientSecretText = new Text(groupOauth, SWT.BORDER | SWT.PASSWORD);
        clientSecretText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        clientSecretText.setMessage(Messages.GoogleTranslatePreferencePage_Client_Secret_Message);

        // create link to Refresh Token
        this.createRefreshTokenGetLink(commonGroup);

        Composite composite = new Composite(commonGroup, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        composite.setLayout(new GridLayout(2, false));

        Label labelkey = new Label(composite, SWT.NONE);
        labelkey.setText(Messages.GoogleTranslatePreferencePage_Token);
        this.tokenText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
        this.tokenText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.tokenText.setMessage(Messages.GoogleTranslatePreferencePage_Token_message);
        
        // This empty label fills the first column, so the button composite lands in the second
        // column under the token field.
        new Label(composite, SWT.NONE);
        final Composite composite_button = new Composite(composite, SWT.NONE);
        composite_button.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, true));
        composite_button.setLayout(new GridLayout(1, true));

        // The check button comes from the base page and sits inside the access group, while the
        // model group below is added directly to parent after it.
        createCheckAccessKeyButton(composite_button);
        // Model and location are created without SWT.PASSWORD, so they show as plain text, unlike
        // the access fields.
        Group group2 = new Group(parent, SWT.NONE);
        group2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        group2.setLayout(new GridLayout(2, false));
        group2.setText(Messages.GoogleTranslatePreferencePage_Model_ID_group_text);

        Label labelModelID = new Label(group2, SWT.NONE);
        labelModelID.setText(Messages.GoogleTranslatePreferencePage_Model_ID);
        
        modelText = new Text(group2, SWT.BORDER);
        modelText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        modelText.setMessage(Messages.GoogleTranslatePreferencePage_Model_ID_message);

        Label labelLocation = new Label(group2, SWT.NONE);
        labelLocation.setText(Messages.GoogleTranslatePreferencePage_Location);
        
        locationText = new Text(group2, SWT.BORDER);
        locationText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        locationText.setMessage(Messages.GoogleTranslatePreferencePage_Location_message);
    }

    @Override
    protected String getAccessKey()
    {
        // Only the refresh token is the access key; checkAccessKey reads the project ID and client
        // values from their own fields.
        return this.tokenText.getText();
    }

    @Override
    protected boolean checkAccessKey(String key)
    {
        // Reads the values from the widgets, not the store, so the unsaved edits are what gets
        // tested.
        String projectID = this.projectIDText.getText();
        String clientId = this.clientIdText.getText();
        String clientSecret = this.clientSecretText.getText();
        // Fetches the manager from UiPlugin's injector on each check instead of receiving it
        // through the constructor.
        IExternalTranslationManager translationManager = UiPlugin.getDefault()
            .getInjector()
            .getInstance(IExternalTranslationManager.class);

        // Find provider
        IExternalTranslationProvider provider = translationManager.getTranslationProviderRegistry()
            .getExternalTranslationProvider("com.e1c.langtool.google.googleTranslateProvider"); //$NON-NLS-1$

        // Save current values 
        String currentKey = getPreferenceStore().getString("refreshToken"); //$NON-NLS-1$
        String currentProjectID = getPreferenceStore().getString("projectID"); //$NON-NLS-1$
        String currentClientID = getPreferenceStore().getString("clientId"); //$NON-NLS-1$
        String currentClientSecret = getPreferenceStore().getString("clientSecret"); //$NON-NLS-1$
        // The candidate values are written into the shared store for the duration of the probe, so
        // the store holds them while provider.getLanguages runs.
        getPreferenceStore().setValue("refreshToken", key); //$NON-NLS-1$
        getPreferenceStore().setValue("projectID", projectID); //$NON-NLS-1$
        getPreferenceStore().setValue("clientId", clientId); //$NON-NLS-1$
        getPreferenceStore().setValue("clientSecret", clientSecret); //$NON-NLS-1$

        // A language-list request serves as the credential probe, with "en" as its argument.
        try
        {
            // Check key
            provider.getLanguages("en"); //$NON-NLS-1$
        }
        catch (InvalidAccessKeyException exc)
        {
            // Only InvalidAccessKeyException makes the check return false.
            return false;
        }
        catch (ServiceUnavailableException exc)
        {
            // Service outages are rethrown to the caller, and the finally block still restores the
            // store first.
            throw exc;
        }
        catch (TranslationServiceException exc)
        {
            // other service errors do not mean the key is invalid
        }
        // restore old values
        finally
        {
            // Runs on every exit path, including the early return and the rethrow, so the
            // candidate values do not remain in the store after the check.
            getPreferenceStore().setValue("refreshToken", currentKey); //$NON-NLS-1$
            getPreferenceStore().setValue("projectID", currentProjectID); //$NON-NLS-1$
            getPreferenceStore().setValue("clientId", currentClientID); //$NON-NLS-1$
            getPreferenceStore().setValue("clientSecret", currentClientSecret); //$NON-NLS-1$
        }
        // Reached on success and after any other TranslationServiceException, and both count as a
        // valid key.
        return true;
    }

    @Override
    protected void reloadView()
    {
        ExternalTranslationView view =
            (ExternalTranslationView)ViewUtils.getView(GoogleTranslateView.ID);
        // Reloads only an open view that is not yet initialized; a missing view or an already
        // initialized one is left as is.
        if (null == view || view.isInitialized())
        {
            return;
        }

        ViewUtils.reloadView(GoogleTranslateView.ID);
    }

    @Override
    protected SelectionListener createLinkSelectionListener()
    {
        // Listener for the base page's link; each click opens GETTING_KEY_URL with the platform's
        // default program.
        return new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Program.launch(GETTING_KEY_URL);
            }
        };
    }

    @Override
    protected void initializeValues()
    {
        IPreferenceStore prefs = getPreferenceStore();
        // Keys with no value read as IPreferenceStore's empty default, so those fields start
        // blank.
        this.projectIDText.setText(prefs.getString("projectID")); //$NON-NLS-1$
        this.tokenText.setText(prefs.getString("refreshToken")); //$NON-NLS-1$
        this.modelText.setText(prefs.getString("model")); //$NON-NLS-1$
        this.clientIdText.setText(prefs.getString("clientId")); //$NON-NLS-1$
        this.clientSecretText.setText(prefs.getString("clientSecret")); //$NON-NLS-1$
        this.locationText.setText(prefs.getString("location")); //$NON-NLS-1$
    }

    @Override
    protected void storeValues()
    {
        IPreferenceStore prefs = getPreferenceStore();

        // The stored token and project ID are read before any write so that a change can be
        // detected.
        String oldValue = prefs.getString("refreshToken"); //$NON-NLS-1$
        String projectIDOldValue = prefs.getString("projectID"); //$NON-NLS-1$

        String newApiKey = this.tokenText.getText();
        String projectIDNewValue = this.projectIDText.getText();

        // A difference in either value triggers this branch. For example, the same token with the
        // project ID changed from "a" to "b" sets the flag and writes both values.
        if (!oldValue.equals(newApiKey) || !projectIDOldValue.equals(projectIDNewValue))
        {
            // The flag is inherited from the base page, and this method only ever sets it to true,
            // never back to false.
            this.isApiKeyValueChanged = true;
            prefs.setValue("refreshToken", newApiKey); //$NON-NLS-1$
            prefs.setValue("projectID", projectIDNewValue); //$NON-NLS-1$
        }

        // Model, location and the client values are written on every store call, and changing only
        // these does not set isApiKeyValueChanged.
        prefs.setValue("model", modelText.getText()); //$NON-NLS-1$
        prefs.setValue("location", locationText.getText()); //$NON-NLS-1$
        prefs.setValue("clientId", clientIdText.getText()); //$NON-NLS-1$
        prefs.setValue("clientSecret", clientSecretText.getText()); //$NON-NLS-1$

    }

    // https://cloud.google.com/translate/docs/setup?hl#project
    protected void createProjectIDGetLink(Composite parent)
    {
        // The link text comes from the messages bundle, and selecting the link opens
        // GETTING_PROJECT_ID_URL.
        Link link = new Link(parent, SWT.NONE);
        link.setText(Messages.GoogleTranslationPreferencePage_GetProjectIDLink);
        link.addSelectionListener(this.createLinkProjectIDSelectionListener());
    }

    /**
     * Each link has its own protected factory method, so a subclass can change one link's target
     * by overriding just that method.
     */
    protected SelectionListener createLinkProjectIDSelectionListener()
    {
        return new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Program.launch(GETTING_PROJECT_ID_URL);
            }
        };
    }

    // link to the Google developers console for the client ID and client secret
    protected void createClientIDGetLink(Composite parent)
    {
        // Selecting this link opens GETTING_CLIENT_ID_URL through the listener below.
        Link link = new Link(parent, SWT.NONE);
        link.setText(Messages.GoogleTranslationPreferencePage_GetLink);
        link.addSelectionListener(this.createLinkClientIDSelectionListener());
    }

    protected SelectionListener createLinkClientIDSelectionListener()
    {
        return new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Program.launch(GETTING_CLIENT_ID_URL);
            }
        };
    }

    // link to the OAuth playground for the refresh token
    protected void createRefreshTokenGetLink(Composite parent)
    {
        // Selecting this link opens GETTING_REFRESH_TOKEN_URL through the listener below.
        Link link = new Link(parent, SWT.NONE);
        link.setText(Messages.GoogleTranslationPreferencePage_GetOAuthLink);
        link.addSelectionListener(this.createLinkRefreshTokenSelectionListener());
    }

    protected SelectionListener createLinkRefreshTokenSelectionListener()
    {
        return new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Program.launch(GETTING_REFRESH_TOKEN_URL);
            }
        };
    }
}
