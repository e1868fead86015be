package com.e1c.langtool.ui.external;

import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.IExternalTranslationProvider;
import com.e1c.langtool.external.TranslationServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the host's translation view of a provider: a target language, the text and its
 * translation.
 */
public class ExternalTranslationView
    extends ViewPart
{
    private final IExternalTranslationManager manager;

    private final String providerId;

    private Composite topComposite;

    private boolean initialized;

    public ExternalTranslationView(IExternalTranslationManager manager, String providerId, String preferencePageId)
    {
        this.manager = manager;
        this.providerId = providerId;
    }

    @Override
    public void createPartControl(Composite parent)
    {
        IExternalTranslationProvider provider =
            this.manager.getTranslationProviderRegistry().getExternalTranslationProvider(this.providerId);
        this.initialized = false;
        this.topComposite = new Composite(parent, SWT.NONE);
        this.topComposite.setLayout(new GridLayout(2, false));
        Combo target = new Combo(this.topComposite, SWT.READ_ONLY);
        Text source = new Text(this.topComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP);
        source.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Button translate = new Button(this.topComposite, SWT.PUSH);
        translate.setText("Translate");
        Text result = new Text(this.topComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        try
        {
            Map<String, String> languages = provider.getLanguages("en");
            List<String> codes = new ArrayList<>(languages.keySet());
            languages.values().forEach(target::add);
            target.select(0);
            translate.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                try
                {
                    result.setText(provider.translate(source.getText(), "",
                        codes.get(target.getSelectionIndex())));
                }
                catch (TranslationServiceException exc)
                {
                    result.setText(exc.getMessage());
                }
            }));
            this.initialized = true;
        }
        catch (TranslationServiceException e)
        {
            result.setText(e.getMessage());
        }
    }

    @Override
    public void setFocus()
    {
        this.topComposite.setFocus();
    }

    public Composite getTopComposite()
    {
        return this.topComposite;
    }

    public boolean isInitialized()
    {
        return this.initialized;
    }
}
