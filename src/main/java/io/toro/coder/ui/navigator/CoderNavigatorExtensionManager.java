/*
 * Wires plug-in extensions into the navigator's viewer: double clicks and mouse hovers on its tree
 * are forwarded to handler objects created from two extension points. Both handler lists are built
 * on first use and then cached for the manager's lifetime. On hover, the first tool tip viewer
 * that accepts the hovered element sets the shared tool tip to that element and its path from the
 * root; otherwise the tool tip is reset. The navigator must already have its viewer when manage is
 * called, and dispose releases the tool tip updater.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.ui.control.tooltip.CoderToolTipUpdater;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.ui.navigator.tooltip.CoderNavigatorToolTip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class CoderNavigatorExtensionManager implements IDoubleClickListener {

    private CoderNavigator navigator;
    private CoderNavigatorToolTip toolTip;
    private CoderToolTipUpdater toolTipUpdater;
    private List<CoderNavigatorDoubleClickListener> doubleClickListeners;
    private List<ToolTipViewer> toolTipViewers;

    /**
     * Manages the extensions for the given navigator.
     * 
     * @param navigator the navigator whose viewer gets the double click and tool tip listeners
     */
    private CoderNavigatorExtensionManager(CoderNavigator navigator) {
        this.navigator = navigator;
        navigator.getCommonViewer().addDoubleClickListener(this);
        navigator.getCommonViewer().getTree().addListener(SWT.MouseHover, this::updateToolTip);
        // One tool tip instance serves every hover; updateToolTip only changes its target, path
        // and viewer.
        toolTip = new CoderNavigatorToolTip(navigator);
        toolTipUpdater = new CoderToolTipUpdater(toolTip);
    }

    /**
     * Manages the extensions for a navigator.
     */
    public static CoderNavigatorExtensionManager manage(CoderNavigator navigator) {
        return new CoderNavigatorExtensionManager(navigator);
    }

    /**
     * @see IDoubleClickListener#doubleClick(DoubleClickEvent)
     */
    public void doubleClick(DoubleClickEvent event) {
        // Every listener gets the same selection; the target is null when the selection is empty.
        ITreeSelection selection = navigator.getCommonViewer().getStructuredSelection();
        Object target = selection.getFirstElement();
        getDoubleClickListeners().forEach(l -> l.doubleClick(navigator, selection, target));
    }

    /**
     * Disposes the tool tip updater.
     */
    public void dispose() {
        toolTipUpdater.dispose();
    }

    List<CoderNavigatorDoubleClickListener> getDoubleClickListeners() {
        // The registry is read only once, so extensions added later are not picked up; an
        // extension whose class cannot be created is skipped after its stack trace is printed.
        if (doubleClickListeners == null) {
            doubleClickListeners = new ArrayList<>();
            IConfigurationElement[] configs = Platform.getExtensionRegistry()
                    .getConfigurationElementsFor(CoderNavigatorConstants.ID_EXT_NAV_MOUSE_CLICK_LISTENERS);
            for (IConfigurationElement config : configs) {
                try {
                    CoderNavigatorDoubleClickListener doubleClickListener =
                            (CoderNavigatorDoubleClickListener) config.createExecutableExtension("class");
                    doubleClickListeners.add(doubleClickListener);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        return doubleClickListeners;
    }

    List<ToolTipViewer> getToolTipViewers() {
        // Built once in the same way as the double-click list; registry order decides which viewer
        // is asked first in updateToolTip.
        if (toolTipViewers == null) {
            toolTipViewers = new ArrayList<>();
            IConfigurationElement[] configs = Platform.getExtensionRegistry()
                    .getConfigurationElementsFor(CoderNavigatorConstants.ID_EXT_TOOLTIP_VIEWERS);
            for (IConfigurationElement config : configs) {
                try {
                    ToolTipViewer toolTipViewer = (ToolTipViewer) config.createExecutableExtension("class");
                    toolTipViewers.add(toolTipViewer);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
        }
        return toolTipViewers;
    }

    private void updateToolTip(Event e) {
        Tree tree = navigator.getCommonViewer().getTree();
        // getItem returns null when the pointer is over no row, which falls through to reset.
        TreeItem hoverItem = tree.getItem(new Point(e.x, e.y));
        if (hoverItem != null) {
            for (ToolTipViewer toolTipViewer : getToolTipViewers()) {
                // The first viewer in registration order that claims the element wins; the return
                // stops later viewers from being asked.
                if (toolTipViewer.hasToolTip(hoverItem.getData())) {
                    List<Object> path = new ArrayList<>();
                    path.add(hoverItem.getData());
                    TreeItem parent = hoverItem.getParentItem();
                    // Collects data from the hovered item up to the root and then reverses it; for
                    // c under b under a, [c, b, a] becomes [a, b, c], the root-first order that
                    // TreePath takes.
                    while (parent != null) {
                        path.add(parent.getData());
                        parent = parent.getParentItem();
                    }
                    Collections.reverse(path);
                    TreePath treePath = new TreePath(path.toArray());
                    toolTip.setTreePath(treePath);
                    toolTip.setTarget(hoverItem.getData());
                    toolTip.setToolTipViewer(toolTipViewer);
                    return;
                }
            }
        }
        // Reached when the pointer is over no row or no viewer claims the element.
        toolTip.reset();
    }

}
