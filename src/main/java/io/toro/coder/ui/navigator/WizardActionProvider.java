/*
 * Builds the New, Import and Export submenus of the navigator context menu from the workbench
 * wizard registries. init creates one WizardActionGroup per registry, but only when the view site
 * is a workbench site, and records this in contribute, which then gates both fillContextMenu and
 * dispose. On each menu fill, the groups receive the current context before filling, and the New
 * submenu is adjusted for the first selected resource. The submenu IDs are the ones
 * CoderNavigatorMenuFilter keeps for Integrate projects and packages, so these menus survive its
 * pruning.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.navigator.resources.plugin.WorkbenchNavigatorMessages;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;
import org.eclipse.ui.navigator.WizardActionGroup;

/**
 *
 * Contributes the New, Import and Export wizard menus using the common.*.menu ID's,
 * hiding the File and Folder wizards for Coder resources
 *
 */
@SuppressWarnings( "restriction" )
public class WizardActionProvider extends CommonActionProvider
{
    // Create resource menus.
    private static final String NEW_MENU_NAME = "common.new.menu";
    private static final String IMPORT_MENU_NAME = "common.import.menu";
    private static final String EXPORT_MENU_NAME = "common.export.menu";

    private WizardActionGroup newWizardActionGroup;
    private WizardActionGroup importWizardActionGroup;
    private WizardActionGroup exportWizardActionGroup;

    /**
     * Stays false when init sees a site that is not an ICommonViewerWorkbenchSite. In that case
     * the three groups stay null, so every use of them checks this flag first.
     */
    private boolean contribute = false;

    @Override
    public void init( ICommonActionExtensionSite extensionSite )
    {
        super.init( extensionSite );
        if ( extensionSite.getViewSite() instanceof ICommonViewerWorkbenchSite )
        {
            final IWorkbenchWindow window =
                    ( (ICommonViewerWorkbenchSite) extensionSite.getViewSite() ).getWorkbenchWindow();

            this.newWizardActionGroup = new WizardActionGroup(
                    window,
                    PlatformUI.getWorkbench().getNewWizardRegistry(),
                    WizardActionGroup.TYPE_NEW,
                    extensionSite.getContentService() );

            this.importWizardActionGroup = new WizardActionGroup(
                    window,
                    PlatformUI.getWorkbench().getImportWizardRegistry(),
                    WizardActionGroup.TYPE_IMPORT,
                    extensionSite.getContentService() );

            this.exportWizardActionGroup = new WizardActionGroup(
                    window,
                    PlatformUI.getWorkbench().getExportWizardRegistry(),
                    WizardActionGroup.TYPE_EXPORT,
                    extensionSite.getContentService() );

            contribute = true;
        }
    }

    @Override
    public void fillContextMenu( IMenuManager menu )
    {
        if ( !contribute )
        {
            return;
        }

        // The wizard action groups fill the New, Import and Export submenus
        // with the wizards registered with the workbench.
        IMenuManager submenu =
                new MenuManager( WorkbenchNavigatorMessages.NewActionProvider_NewMenu_label, NEW_MENU_NAME );
        // The context must be set before filling, so that the group builds its entries for the
        // current selection.
        this.newWizardActionGroup.setContext( getContext() );
        this.newWizardActionGroup.fillContextMenu( submenu );
        IStructuredSelection selection = getActionSite().getStructuredViewer().getStructuredSelection();
        // An empty selection, or a first element that is not a resource, skips all adjustments and
        // leaves the full New submenu.
        if ( selection.getFirstElement() instanceof IResource )
        {
            IResource resource = (IResource) selection.getFirstElement();
            // Example: for a code folder filterFolderWizard is true, so both the File and Folder
            // wizards are hidden; for an Integrate package only File is hidden. Wizards are
            // matched by their action label, not by ID.
            if ( CoderResourceUtil.isIntegrateInstanceProject( resource ) || CoderResourceUtil.isCodeFolder( resource ) ||
                    CoderResourceUtil.isCodePackageFolder( resource ) ||
                    CoderResourceUtil.isIntegrateCorePackage( resource ) ||
                    CoderResourceUtil.isIntegratePackage( resource ) )
            {
                boolean filterFolderWizard = !CoderResourceUtil.isIntegratePackage( resource );

                for ( IContributionItem item : submenu.getItems() )
                {
                    if ( item instanceof ActionContributionItem )
                    {
                        IAction action = ( (ActionContributionItem) item ).getAction();
                        if ( "File".equals( action.getText() ) ||
                                ( filterFolderWizard && "Folder".equals( action.getText() ) ) )
                        {
                            item.setVisible( false );
                        }
                    }
                }
            }

            // For an Integrate core package the whole New submenu is hidden, after the entry
            // filtering above has already run.
            if ( CoderResourceUtil.isIntegrateCorePackage( resource ) )
            {
                submenu.setVisible( false );
            }
        }
        // The additions separator goes last, so contributions aimed at this submenu's additions
        // group land at its end.
        submenu.add( new Separator( ICommonMenuConstants.GROUP_ADDITIONS ) );
        menu.appendToGroup( ICommonMenuConstants.GROUP_NEW, submenu );

        submenu = new MenuManager( WorkbenchNavigatorMessages.PortingActionProvider_ImportResourcesMenu_label,
                                   IMPORT_MENU_NAME );
        this.importWizardActionGroup.setContext( getContext() );
        this.importWizardActionGroup.fillContextMenu( submenu );
        // Import is appended to the porting group before Export, which fixes their order in the
        // menu.
        menu.appendToGroup( ICommonMenuConstants.GROUP_PORT, submenu );

        submenu = new MenuManager( WorkbenchNavigatorMessages.PortingActionProvider_ExportResourcesMenu_label,
                                   EXPORT_MENU_NAME );
        this.exportWizardActionGroup.setContext( getContext() );
        this.exportWizardActionGroup.fillContextMenu( submenu );
        menu.appendToGroup( ICommonMenuConstants.GROUP_PORT, submenu );
    }

    @Override
    public void dispose()
    {
        // Disposal is skipped when init never created the groups.
        if ( contribute )
        {
            this.newWizardActionGroup.dispose();
            this.importWizardActionGroup.dispose();
            this.exportWizardActionGroup.dispose();
        }
        super.dispose();
    }
}
