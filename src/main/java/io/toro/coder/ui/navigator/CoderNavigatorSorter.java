/*
 * Orders navigator entries by category. Integrate core packages get -1 and sort first, files get 1
 * and sort last, and everything else keeps the ViewerComparator default of 0, so folders and
 * projects fall in between. Within a category, the base comparator orders entries by label.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ViewerComparator;

public class CoderNavigatorSorter extends ViewerComparator
{
    @Override
    public int category( Object element )
    {
        if ( element instanceof IResource )
        {
            IResource resource = (IResource) element;
            if ( CoderResourceUtil.isIntegrateCorePackage( resource ) )
            {
                return -1;
            }
            else if ( resource.getType() == IResource.FILE )
            {
                return 1;
            }
        }

        return super.category( element );
    }
}
