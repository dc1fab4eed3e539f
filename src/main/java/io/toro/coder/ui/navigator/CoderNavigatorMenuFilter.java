/*
 * Trims the navigator tree's context menu each time it opens, based on the kind of resource that
 * is first in the selection. Creating the filter through filter() registers it as a listener on
 * the tree's menu. menuShown then picks one of four pruning strategies and disposes the SWT menu
 * items whose contribution IDs are not wanted for that kind of resource. Only top-level items
 * whose data is an IContributionItem are examined, so submenu contents and items without
 * contribution data are left alone. The IDs kept for projects and packages include the
 * common.*.menu IDs that WizardActionProvider gives its New, Import and Export submenus.
 */
package io.toro.coder.ui.navigator;

import com.google.common.collect.Sets;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.navigator.CommonViewer;

public class CoderNavigatorMenuFilter implements MenuListener {

    /**
     * Contribution IDs removed when a code or Groovy folder is selected. Besides the validation,
     * launch and source entries, this set also drops delete, move, rename, import and export.
     */
    private static final Set<String> excludedForCodeFolder = Sets.newHashSet
    (
        "org.eclipse.ui.DeleteResourceAction",
        "org.eclipse.ui.MoveResourceAction",
        "org.eclipse.ui.RenameResourceAction",
        "ValidationAction",
        "import",
        "export",
        "org.eclipse.debug.ui.contextualLaunch.run.submenu",
        "org.eclipse.debug.ui.contextualLaunch.debug.submenu",
        "org.eclipse.debug.ui.contextualLaunch.profile.submenu",
        "sourceMenuId"
    );

    /**
     * IDs removed for a code package folder. Unlike the folder set, it keeps delete, move, rename,
     * import and export, but it drops the team.main entry.
     */
    private static final Set<String> excludedForCodePackageFolder = Sets.newHashSet
    (
        "ValidationAction",
        "org.eclipse.debug.ui.contextualLaunch.run.submenu",
        "org.eclipse.debug.ui.contextualLaunch.debug.submenu",
        "org.eclipse.debug.ui.contextualLaunch.profile.submenu",
        "sourceMenuId",
        "team.main"
    );

    /**
     * Smallest set, used for code and Groovy files, so the run and debug launch submenus stay
     * available on files.
     */
    private static final Set<String> excludedForCodeFiles = Sets.newHashSet
    (
        "ValidationAction",
        "org.eclipse.debug.ui.contextualLaunch.profile.submenu",
        "sourceMenuId"
    );

    private CommonViewer viewer;

    /**
     * Registration happens here, so the tree must already have a context menu when the filter is
     * built. The viewer is kept so that each menuShown can read the current menu and selection.
     */
    private CoderNavigatorMenuFilter( CoderNavigator navigator )
    {
        this.viewer = navigator.getCommonViewer();
        this.viewer.getTree().getMenu().addMenuListener( this );
    }

    public static CoderNavigatorMenuFilter filter( CoderNavigator navigator )
    {
        return new CoderNavigatorMenuFilter( navigator );
    }

    @Override
    public void menuShown( MenuEvent e )
    {
        Menu menu = viewer.getTree().getMenu();
        // Only the first selected element decides the filtering. An empty selection removes
        // everything but Refresh, while a non-IResource element, or a resource that matches no
        // branch, leaves the menu untouched.
        Object selection = viewer.getStructuredSelection().getFirstElement();
        if ( selection == null )
        {
            filterAll( menu );
        }
        else if ( selection instanceof IResource )
        {
            IResource resource = (IResource) selection;
            // Branch order matters: a resource is handled by the first test it passes, so the
            // project and package check wins over the later ones.
            if ( CoderResourceUtil.isIntegrateInstanceProject( resource ) || CoderResourceUtil.isIntegratePackage( resource ) )
            {
                filterForProjectAndPackage( menu );
            }
            else if ( CoderResourceUtil.isIntegrateCorePackage( resource ) || CoderResourceUtil.isIntegrateCorePackageResource( resource ) )
            {
                filterForReadOnly( menu );
            }
            else if ( CoderResourceUtil.isCodeFolder( resource ) || CoderResourceUtil.isGroovyFolder( resource ) )
            {
                filterFromSet( menu, excludedForCodeFolder );
            }
            else if ( CoderResourceUtil.isCodePackageFolder( resource ) )
            {
                filterFromSet( menu, excludedForCodePackageFolder );
            }
            else if ( CoderResourceUtil.isCodeFile( resource ) || CoderResourceUtil.isGroovyFile( resource ) )
            {
                filterFromSet( menu, excludedForCodeFiles );
            }
        }
    }

    @Override
    public void menuHidden( MenuEvent e )
    {
    }

    /**
     * Keeps only Coder's own items (IDs starting with io.toro.coder), Refresh, Go Into,
     * separators, and a null-ID item whose lowercased label starts with the Properties text; every
     * other contributed item is disposed. Example: a null-ID item labelled "P&roperties"
     * lowercases to "p&roperties" and is skipped, while a null-ID item labelled "Copy" is
     * disposed.
     */
    private void filterForReadOnly( Menu menu )
    {
        for ( MenuItem item : menu.getItems() )
        {
            if ( item.getData() instanceof IContributionItem )
            {
                IContributionItem contribItem = (IContributionItem) item.getData();
                if ( contribItem.getId() != null || !item.getText().toLowerCase().startsWith( "p&roperties" ) )
                {
                    if ( !isSeparator( contribItem ) )
                    {
                        if ( contribItem.getId() == null ||
                                ( !contribItem.getId().startsWith( "io.toro.coder" ) &&
                                !contribItem.getId().equals( "org.eclipse.ui.RefreshAction" ) &&
                                !contribItem.getId().equals( "org.eclipse.ui.framelist.goInto" ) ) )
                        {
                            item.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same rule as filterForReadOnly, but also keeps the New, Import and Export
     * submenus contributed under the common.*.menu IDs.
     */
    private void filterForProjectAndPackage( Menu menu )
    {
        for ( MenuItem item : menu.getItems() )
        {
            if ( item.getData() instanceof IContributionItem )
            {
                IContributionItem contribItem = (IContributionItem) item.getData();
                if ( contribItem.getId() != null || !item.getText().toLowerCase().startsWith( "p&roperties" ) )
                {
                    if ( !isSeparator( contribItem ) )
                    {
                        if ( contribItem.getId() == null ||
                                ( !contribItem.getId().startsWith( "io.toro.coder" ) &&
                                !contribItem.getId().equals( "org.eclipse.ui.RefreshAction" ) &&
                                !contribItem.getId().equals( "org.eclipse.ui.framelist.goInto" ) &&
                                !contribItem.getId().equals( "common.new.menu" ) &&
                                !contribItem.getId().equals( "common.import.menu" ) &&
                                !contribItem.getId().equals( "common.export.menu" ) ) )
                        {
                            item.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null contribution ID is never in these sets, so items without an ID are always kept.
     */
    private void filterFromSet( Menu menu, Set<String> excludedIds )
    {
        for ( MenuItem item : menu.getItems() )
        {
            if ( item.getData() instanceof IContributionItem )
            {
                IContributionItem contribItem = (IContributionItem) item.getData();
                if ( excludedIds.contains( contribItem.getId() ) )
                {
                    item.dispose();
                }
            }
        }
    }

    /**
     * Disposes every contributed item except Refresh. Items with a null ID are disposed too,
     * because equals is called on the constant rather than on the ID.
     */
    private void filterAll( Menu menu )
    {
        for ( MenuItem item : menu.getItems() )
        {
            if ( item.getData() instanceof IContributionItem )
            {
                IContributionItem contribItem = (IContributionItem) item.getData();
                if ( !"org.eclipse.ui.RefreshAction".equals( contribItem.getId() ) )
                {
                    item.dispose();
                }
            }
        }
    }

    private boolean isSeparator( IContributionItem item )
    {
        return item instanceof Separator;
    }
}
