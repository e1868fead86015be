package com.e1c.langtool.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;

/**
 * Stand-in for the host's view helpers: keeps the parent composite of each shown view.
 */
public final class ViewUtils
{
    private static final Map<String, Composite> PARENTS = new HashMap<>();

    private ViewUtils()
    {
    }

    /**
     * Creates the view's controls in the parent, as the workbench does when it opens a view.
     */
    public static void showView(String id, IViewPart view, Composite parent)
    {
        parent.setData(view);
        PARENTS.put(id, parent);
        view.createPartControl(parent);
    }

    public static IViewPart getView(String id)
    {
        Composite parent = PARENTS.get(id);
        return parent == null || parent.isDisposed() ? null : (IViewPart)parent.getData();
    }

    /**
     * Disposes the view's controls and creates them again.
     */
    public static void reloadView(String id)
    {
        IViewPart view = getView(id);
        if (view != null)
        {
            Composite parent = PARENTS.get(id);
            for (Control control : parent.getChildren())
            {
                control.dispose();
            }
            view.createPartControl(parent);
            parent.layout(true, true);
        }
    }
}
