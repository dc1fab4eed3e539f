package io.toro.coder.ui.navigator.filter;

import org.eclipse.core.resources.IResource;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Matches a resource whose name contains the search text, which comes lowercased.
 */
public class ResourceNameSearchFilter implements TextSearchFilter {

    @Override
    public boolean filter(CommonViewer viewer, String searchText, Object parentElement, Object element) {
        // Only the name is lowercased here, so the search text must already be lowercase; an empty
        // text matches every resource.
        return element instanceof IResource && ((IResource) element).getName().toLowerCase().contains(searchText);
    }

}
