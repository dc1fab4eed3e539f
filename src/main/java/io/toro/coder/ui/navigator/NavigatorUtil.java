/*
 * Static helpers that find the project or Integrate package an element sits under from its path in
 * a tree selection. They also look up an Integrate instance's project by name and let the user
 * pick one workspace resource in a dialog.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.ui.util.FileExtensionViewerFilter;

import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;

public abstract class NavigatorUtil
{
    private NavigatorUtil()
    {
        // Empty ctor on purpose
    }

    /**
     * Uses only the element's first tree path. Returns null when the element has no path in the
     * selection, or when the path's root segment is not a project.
     */
    public static IProject getProject( ITreeSelection selection, Object element )
    {
        TreePath[] paths = selection.getPathsFor( element );
        if ( paths.length == 0 )
        {
            return null;
        }
        TreePath path = paths[0];
        Object segment = path.getFirstSegment();
        if ( segment instanceof IProject )
        {
            return (IProject) segment;
        }
        return null;
    }

    /**
     * The instance name is used directly as the project name. The workspace root returns a project
     * handle whether or not such a project exists.
     */
    public static IProject getIntegrateInstanceProject( String instanceName )
    {
        return ResourcesPlugin.getWorkspace().getRoot().getProject( instanceName );
    }

    /**
     * Looks at the second segment of the first path, the child just under the root. For a path
     * [project, package, folder, file] it returns the package if it is an Integrate package and
     * null otherwise; it also returns null for paths shorter than two segments.
     */
    public static IResource getPackage( ITreeSelection selection, Object element )
    {
        TreePath[] paths = selection.getPathsFor( element );
        if ( paths.length == 0 )
        {
            return null;
        }
        TreePath path = paths[0];
        if ( path.getSegmentCount() < 2 )
        {
            return null;
        }
        Object segment = path.getSegment( 1 );
        if ( segment instanceof IResource )
        {
            IResource resource = (IResource) segment;
            if ( CoderResourceUtil.isIntegratePackage( resource ) )
            {
                return resource;
            }
        }
        return null;
    }

    /**
     * Shows a single-selection tree of the whole workspace, limited by the extension filter.
     * Returns empty when the dialog is cancelled or nothing is chosen.
     */
    public static Optional<IResource> browseWorkspace( Shell parentShell, String... fileExtensions )
    {
        ElementTreeSelectionDialog treeDialog =
                new ElementTreeSelectionDialog( parentShell, new CoderNavigatorLabelProvider(), new WorkbenchContentProvider() );

        treeDialog.setInput( ResourcesPlugin.getWorkspace().getRoot() );
        treeDialog.setAllowMultiple( false );
        treeDialog.setTitle( "Select file" );
        treeDialog.addFilter( new FileExtensionViewerFilter( fileExtensions ) );

        if ( treeDialog.open() == Window.OK )
        {
            IResource selection = (IResource) treeDialog.getFirstResult();
            return Optional.ofNullable( selection );
        }
        return Optional.empty();
    }
}
