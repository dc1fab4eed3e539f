/*
 * Hosts the workspace tree inside a stack that shows either a not-connected page or the viewer
 * page, depending on whether the instance store holds any instances. Typing in the search field is
 * debounced into a delayed system job that pushes the text into the text search filter, refreshes
 * the tree and selects the first match. Listeners registered in init and createPartControl keep
 * the view current: workspace additions refresh the parent node, instance changes refresh matching
 * projects and switch the stack page, and a pre-disconnect broker event marks an instance name so
 * its next disconnect shows no warning. dispose unregisters those listeners and the extension
 * manager.
 */
package io.toro.coder.ui.navigator;

import com.google.common.base.Strings;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceChangedEvent;
import io.toro.coder.integrate.api.IntegrateInstanceDiff;
import io.toro.coder.integrate.api.IntegrateInstanceListener;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.DefaultPropertySheetPage;
import io.toro.coder.ui.control.UpDownFocusKeyListener;
import io.toro.coder.ui.navigator.filter.TextSearchFilterExtension;
import io.toro.coder.ui.theme.CoderStyleUtil;
import io.toro.coder.ui.util.ISelectionListener;
import io.toro.coder.ui.util.listener.ReturnPressedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoderNavigator extends CommonNavigator implements IntegrateInstanceListener {

    private static final Logger logger = LoggerFactory.getLogger(CoderNavigator.class);

    /**
     * Source of instance data; this view registers itself as a listener on it in createPartControl
     * and removes itself in dispose.
     */
    private IntegrateInstanceStore instanceStore;

    private IEventBroker eventBroker;

    private CoderNavigatorExtensionManager extensionManager;

    private TextSearchFilterExtension filterExtension;

    /**
     * The listener and handler are kept in fields so dispose can unregister the same objects that
     * init registered; a new method reference would be a different object.
     */
    private IResourceChangeListener resourceAddedListener;
    private EventHandler eventHandler;

    /**
     * The pending search job, if any; each call to filter cancels it before scheduling a new one.
     */
    private Job searchJob;

    /**
     * Names announced by the pre-disconnect event; each name is consumed by the next disconnect
     * report for that instance.
     */
    private Set<String> skipIntegrateInstanceEvents;

    /**
     * Child 0 of the stack is the not-connected page and child 1 is the viewer page;
     * showNoInstances and showTree pick between them by index.
     */
    private StackLayout stackLayout;

    private Composite stackComponent;

    private Text searchText;

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        site.getService(CoderNavigatorService.class);
        instanceStore = site.getService(IntegrateInstanceStore.class);
        eventBroker = site.getService(IEventBroker.class);
        // Listens to POST_CHANGE events only, so handling runs after the workspace change has been
        // applied.
        resourceAddedListener = this::handleWorkspaceResourceChanged;
        ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceAddedListener,
                IResourceChangeEvent.POST_CHANGE);
        // The set is created before the subscription below, so the handler never sees it null; a
        // concurrent set lets the broker handler add names while the UI timer removes them.
        this.skipIntegrateInstanceEvents = ConcurrentHashMap.newKeySet();
        eventHandler = this::handlePreDisconnectEvent;
        eventBroker.subscribe("coder/integrate/pre-disconnect",
                eventHandler);
    }

    @Override
    public void dispose() {
        super.dispose();
        extensionManager.dispose();
        instanceStore.removeIntegrateInstanceListener(this);
        eventBroker.unsubscribe(eventHandler);
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceAddedListener);
    }

    @Override
    public void createPartControl(Composite parent) {
        // Creation order fixes the child indexes: the not-connected composite becomes child 0 and
        // the viewer composite child 1.
        stackComponent = new Composite(parent, SWT.NONE);
        stackComponent.setLayout(stackLayout = new StackLayout());

        NotConnectedComposite notConnectedComposite = new NotConnectedComposite(stackComponent);

        Composite viewerComponent = new Composite(stackComponent, SWT.NONE);
        // Two columns: the toolbar and the search field share the first row, and the tree spans
        // both columns below them.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(viewerComponent);
        ToolBar toolBar = new ToolBar(viewerComponent, SWT.FLAT);
        GridDataFactory.swtDefaults().applyTo(toolBar);
        ToolItem openInstanceManagerItem = new ToolItem(toolBar, SWT.PUSH);
        CoderStyleUtil.styleFlatButton(toolBar);
        openInstanceManagerItem.setImage(CoderUIPlugin.getImageWithOverlay(Images.SERVER, Images.ADD_MUSTARD_OVERLAY, IDecoration.TOP_RIGHT));
        openInstanceManagerItem.setToolTipText("Open TORO Integrate instance manager");
        openInstanceManagerItem.addSelectionListener((ISelectionListener) (e -> {
            // Opens preferences on the instance page, with the dialog limited to the three listed
            // page ids.
            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(Display.getDefault().getActiveShell(),
                    "io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage", new String[] {
                            "io.toro.coder.ui.preference.CoderPreferencePage",
                            "io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage",
                            "io.toro.coder.integrate.ui.instance.IntegrateUserPreferencePage"
                    }, null);
            dialog.open();
        }));

        searchText = new Text(viewerComponent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        searchText.setMessage("Search...");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(searchText);
        // Both every edit and Return call filter; the delay inside filter collapses quick edits
        // into one search.
        searchText.addModifyListener(e -> filter());
        searchText.addKeyListener((ReturnPressedListener) () -> filter());
        // The common viewer is built here inside viewerComponent, so every viewer-dependent step
        // below must come after this call.
        super.createPartControl(viewerComponent);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(getCommonViewer().getControl());
        searchText.addKeyListener(new UpDownFocusKeyListener(getCommonViewer().getTree()));
        viewerComponent.setBackground(getCommonViewer().getControl().getBackground());
        // From here on, instance changes reach handleChanges; dispose removes this listener again.
        instanceStore.addIntegrateInstanceListener(this);
        // The manager attaches listeners to the viewer's tree in its constructor, so it needs the
        // viewer created above.
        extensionManager = CoderNavigatorExtensionManager.manage(this);
        CoderNavigatorMenuFilter.filter(this);
        // Picks the stack page from the current instance count; with no instances, focus goes to
        // the not-connected page.
        updateUI();
        if (instanceStore.getInstances().isEmpty()) {
            notConnectedComposite.setFocus();
        }
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // A new property sheet page is created on every request for this type; other adapter types
        // go to the superclass.
        if (adapter == IPropertySheetPage.class) {
            return adapter.cast(new DefaultPropertySheetPage());
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void handleChanges(IntegrateInstanceChangedEvent event) {
        // Maps each changed instance to the workspace project of the same name; diffs without an
        // instance, or whose project does not exist, are skipped.
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        List<IProject> changes = new ArrayList<>();
        for (IntegrateInstanceDiff diff : event.getChanges()) {
            IntegrateInstance instance = diff.getIntegrateInstance();
            if (instance != null) {
                IProject project = root.getProject(instance.getName());
                if (project != null && project.exists()) {
                    changes.add(project);
                }
            }
        }
        // Refreshes run on the UI thread and only while the workbench is running; passing true
        // also updates labels, so connection overlays are redrawn.
        if (!changes.isEmpty() && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                for (IProject project : changes) {
                    getCommonViewer().refresh(project, true);
                }
            });
        }

        // Set a delay to allow the "pre-disconnect" event time to arrive
        Display.getDefault().asyncExec(() -> Display.getDefault().timerExec(1000, () -> {
            event.getDisconnected().forEach(instance -> {
                // Do not show the disconnect warning if it is an intentional disconnect
                if (skipIntegrateInstanceEvents.contains(instance.getName())) {
                    // Removing the name silences only one disconnect per pre-disconnect event; a
                    // later unexpected loss of the same instance warns again.
                    skipIntegrateInstanceEvents.remove(instance.getName());
                    return;
                }
                // LOG together with SHOW both records the warning and shows it to the user.
                StatusManager.getManager().handle(new Status(IStatus.WARNING, CoderUIPlugin.PLUGIN_ID,
                        String.format("Connection lost with TORO Integrate instance '%s'.",
                                instance.getName())),
                        StatusManager.LOG | StatusManager.SHOW);
            });
        }));

        // The disposed check covers the view closing before this queued runnable runs.
        Display.getDefault().asyncExec(() -> {
            if (!stackComponent.isDisposed()) {
                updateUI();
            }
        });
    }

    /**
     * An empty store shows the not-connected page; any instance shows the tree.
     */
    public void updateUI() {
        if (instanceStore.getInstances().isEmpty()) {
            showNoInstances();
        } else {
            showTree();
        }
    }

    public void showTree() {
        stackLayout.topControl = stackComponent.getChildren()[1];
        // layout must be called for StackLayout to apply the new top control.
        stackComponent.layout();
    }

    public void showNoInstances() {
        stackLayout.topControl = stackComponent.getChildren()[0];
        stackComponent.layout();
    }

    public void focusSearchText() {
        searchText.setFocus();
    }

    /**
     * Scans the visible filters once and caches the result; if several match, the last one wins,
     * and if none match the field stays null and the scan repeats on the next call.
     */
    public TextSearchFilterExtension getFilterExtension() {
        if (filterExtension == null) {
            ViewerFilter[] viewerFilters = getNavigatorContentService().getFilterService().getVisibleFilters(false);
            for (ViewerFilter viewerFilter : viewerFilters) {
                if (viewerFilter instanceof TextSearchFilterExtension) {
                    filterExtension = (TextSearchFilterExtension) viewerFilter;
                }
            }
        }
        return filterExtension;
    }

    /**
     * Debounces searches: typing "abc" quickly schedules three jobs, each cancelling the one
     * before, so only the last runs, 300 ms after the final keystroke.
     */
    private void filter() {
        if (searchJob != null) {
            searchJob.cancel();
        }
        // The job only posts work to the UI thread, where the widgets and viewer must be touched;
        // the text is read when that runnable runs, so it sees the latest input.
        searchJob = Job.createSystem("Navigator search", (ICoreRunnable) monitor -> Display.getDefault().asyncExec(() -> {
            getFilterExtension().setSearchText(searchText.getText());
            getCommonViewer().refresh();
            // The first match is selected and revealed only for non-empty text; clearing the field
            // just refreshes the tree unfiltered.
            if (!Strings.isNullOrEmpty(searchText.getText())) {
                getFilterExtension().getFirstMatchPath().ifPresent(matchPath -> {
                    getCommonViewer().setSelection(new TreeSelection(matchPath), true);
                });
            }
        }));
        searchJob.schedule(300L);
    }

    /**
     * Ensures a newly added resource appears in the navigator
     * 
     * @param event The resource changed event to be handled
     */
    private void handleWorkspaceResourceChanged(IResourceChangeEvent event) {
        try {
            // Each ADDED delta refreshes its parent on the UI thread without updating labels; for
            // example, adding folder b with file c under folder a refreshes a for b, then b for c.
            event.getDelta().accept(delta -> {
                IResource resource = delta.getResource();
                if (delta.getKind() == IResourceDelta.ADDED) {
                    getCommonViewer().getTree().getDisplay().asyncExec(
                            () -> getCommonViewer().refresh(resource.getParent(), false));
                }
                // Returning true only for containers makes the visitor descend into folders and
                // projects; files have no children to visit.
                if (resource instanceof IContainer) {
                    return true;
                } else {
                    return false;
                }
            });
        } catch (CoreException e) {
            // A failed delta walk is only logged, and the tree is not refreshed for that event.
            logger.error("Failed to read resource changed event", e);
        }
    }

    private void handlePreDisconnectEvent(Event event) {
        // The event data is read as the instance name; blank or missing names are ignored.
        String integrateInstanceName = (String) event.getProperty(IEventBroker.DATA);
        if (StringUtils.isNotBlank(integrateInstanceName)) {
            skipIntegrateInstanceEvents.add(integrateInstanceName);
        }
    }

}
