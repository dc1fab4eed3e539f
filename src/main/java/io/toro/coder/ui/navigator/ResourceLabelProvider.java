/*
 * Label provider that asks CoderNavigatorLabelProvider first. Whenever that provider returns null
 * for an element's image, text or styled text, it falls back to a WorkbenchLabelProvider.
 */
package io.toro.coder.ui.navigator;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ResourceLabelProvider extends CoderNavigatorLabelProvider
{
    /**
     * Owned by this provider and disposed along with it.
     */
    private WorkbenchLabelProvider delegateProvider;

    public ResourceLabelProvider()
    {
        this.delegateProvider = new WorkbenchLabelProvider();
    }

    @Override
    public Image getImage( Object element )
    {
        Image image = super.getImage( element );
        if ( image == null )
        {
            return delegateProvider.getImage( element );
        }
        else
        {
            return image;
        }
    }

    @Override
    public String getText( Object element )
    {
        String text = super.getText( element );
        if ( text == null )
        {
            return delegateProvider.getText( element );
        }
        else
        {
            return text;
        }
    }

    @Override
    public StyledString getStyledText( Object element )
    {
        StyledString styledText = super.getStyledText( element );
        if ( styledText == null )
        {
            return delegateProvider.getStyledText( element );
        }
        else
        {
            return styledText;
        }
    }

    /**
     * The delegate is disposed before the superclass, so the resources it holds are released
     * together with this provider.
     */
    @Override
    public void dispose()
    {
        delegateProvider.dispose();
        super.dispose();
    }
}
