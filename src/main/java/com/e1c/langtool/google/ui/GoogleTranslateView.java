/*
 * Google Translate view that extends ExternalTranslationView with an attribution link. The
 * constructor gets the manager and the ProviderId constant by injection and passes
 * GoogleTranslatePreferencePage.PAGE_ID, which ties the view to that page. createPartControl lets
 * the base class build its controls first. It then adds a right-aligned composite to the base's
 * top composite, holding a link that opens the Google Translate site.
 */
package com.e1c.langtool.google.ui;

import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.ui.external.ExternalTranslationView;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
* Google Translate View
*
*/
public class GoogleTranslateView
    extends ExternalTranslationView
{
    public static final String ID = "com.e1c.langtool.google.ui.googleTranslateView"; //$NON-NLS-1$

    private static final String GOOGLE_TRANSLATE_URL = "http://translate.google.ru/"; //$NON-NLS-1$

    @Inject
    public GoogleTranslateView(IExternalTranslationManager manager, @Named("ProviderId") String providerId) //$NON-NLS-1$
    {
        super(manager, providerId, GoogleTranslatePreferencePage.PAGE_ID);
    }

    /* (non-Javadoc)
     * @see com.e1c.langtool.ui.external.ExternalTranslationView#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createPartControl(Composite parent)
    {
        // Runs first so the base controls are built before getTopComposite() is used below.
        super.createPartControl(parent);

        Composite composite = new Composite(getTopComposite(), SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 2;
        layout.marginWidth = 5;
        layout.numColumns = 2;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
        // Aligned to the end on both axes without grabbing extra space, and spanning two columns
        // of the top composite's grid.
        GridData gd = new GridData(SWT.END, SWT.END, false, false);
        gd.horizontalSpan = 2;
        composite.setLayoutData(gd);

        Link googleTranslateExplanation = new Link(composite, SWT.NONE);
        googleTranslateExplanation.setText(Messages.GoogleTranslateView_LicenseText);

        googleTranslateExplanation.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                Program.launch(GOOGLE_TRANSLATE_URL);
            }
        });

        // Repaints the parent and top composite once the link composite has been added.
        parent.redraw();
        getTopComposite().redraw();
    }
}
