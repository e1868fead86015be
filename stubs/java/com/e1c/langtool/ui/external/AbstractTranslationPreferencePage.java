package com.e1c.langtool.ui.external;

import com.e1c.langtool.external.TranslationServiceException;
import com.e1c.langtool.external.cache.ITranslationCacheManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

/**
 * Stand-in for the host's preference page base of a translation provider.
 */
public abstract class AbstractTranslationPreferencePage
    extends PreferencePage
{
    protected boolean isApiKeyValueChanged;

    protected AbstractTranslationPreferencePage(ITranslationCacheManager translationCacheManager, String providerId)
    {
    }

    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        Link link = new Link(composite, SWT.NONE);
        link.setText("<a>How to get an access key</a>");
        link.addSelectionListener(createLinkSelectionListener());
        createAccessKeyGroup(composite);
        initializeValues();
        return composite;
    }

    protected void createCheckAccessKeyButton(Composite parent)
    {
        Button button = new Button(parent, SWT.PUSH);
        button.setText("Check");
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            String message;
            try
            {
                message = checkAccessKey(getAccessKey()) ? "The access key is valid."
                    : "The access key is invalid.";
            }
            catch (TranslationServiceException exc)
            {
                message = exc.getMessage();
            }
            MessageDialog.openInformation(getShell(), getTitle(), message);
        }));
    }

    @Override
    public boolean performOk()
    {
        this.isApiKeyValueChanged = false;
        storeValues();
        if (this.isApiKeyValueChanged)
        {
            reloadView();
        }
        return true;
    }

    protected abstract void createAccessKeyGroup(Composite parent);

    protected abstract String getAccessKey();

    protected abstract boolean checkAccessKey(String key);

    protected abstract void reloadView();

    protected abstract SelectionListener createLinkSelectionListener();

    protected abstract void initializeValues();

    protected abstract void storeValues();
}
