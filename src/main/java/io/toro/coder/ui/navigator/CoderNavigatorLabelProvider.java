/*
 * Supplies icons and styled labels for navigator elements. Resources are matched in a fixed order:
 * instance projects get a server icon with a started or stopped overlay taken from the instance
 * store, then integrate packages, then code or Groovy package folders, then plain folders;
 * anything else falls back to the element's workbench adapter. Images from that adapter are
 * created through a local resource manager that is built on first use and released in dispose.
 * Text comes from the same adapter, and closed instance projects get a gray "(Not Connected)"
 * suffix.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.util.CoderStyler;
import io.toro.coder.ui.util.OverlayImageDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class CoderNavigatorLabelProvider extends LabelProvider
        implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    private ResourceManager resourceManager;

    private IntegrateInstanceStore integrateInstanceStore;

    public CoderNavigatorLabelProvider() {
        // The store is looked up once here; getImage asks it for connection state on every call.
        this.integrateInstanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            if (CoderResourceUtil.isIntegrateInstanceProject(resource)) {
                IProject project = (IProject) resource;
                OverlayImageDescriptor.Builder overlayBuilder =
                        new OverlayImageDescriptor.Builder(CoderUIPlugin.getImage(Images.SERVER));
                // The overlay goes top right: started when connected, stopped otherwise; if no
                // instance has the project's name, no overlay is added and the plain server icon
                // is used.
                integrateInstanceStore.getInstanceByName(project.getName()).ifPresent(integrateInstance -> {
                    if (integrateInstance.isConnected()) {
                        overlayBuilder.add(CoderUIPlugin.getImageDescriptor(Images.STARTED_OVERLAY), IDecoration.TOP_RIGHT);
                    } else {
                        overlayBuilder.add(CoderUIPlugin.getImageDescriptor(Images.STOPPED_OVERLAY), IDecoration.TOP_RIGHT);
                    }
                });
                return CoderUIPlugin.getImage(overlayBuilder.build());
            } else if (CoderResourceUtil.isIntegratePackage(resource)) {
                return CoderUIPlugin.getImage(Images.INTEGRATE_PACKAGE);
            } else if (CoderResourceUtil.isCodePackageFolder(resource) || CoderResourceUtil.isGroovyPackageFolder(resource)) {
                return CoderUIPlugin.getImage(Images.JAVA_PACKAGE);
            } else if (resource.getType() == IResource.FOLDER) {
                return CoderUIPlugin.getImage(Images.FOLDER);
            } else {
                // For other resources, a missing adapter or descriptor gives no image; otherwise
                // the image is held by the local manager until dispose.
                IWorkbenchAdapter adapter = getAdapter(element);
                if (adapter == null) {
                    return null;
                }
                ImageDescriptor descriptor = adapter.getImageDescriptor(element);
                if (descriptor == null) {
                    return null;
                }
                return (Image) getResourceManager().get(descriptor);
            }
        } else {
            // Non-resource elements use the base LabelProvider behaviour, which gives no image.
            return super.getImage(element);
        }
    }

    public String getText(Object element) {
        IWorkbenchAdapter adapter = getAdapter(element);
        // An element with no workbench adapter gets an empty label rather than null, so
        // getStyledText always has text to wrap.
        if (adapter == null) {
            return "";
        }
        return adapter.getLabel(element);
    }

    @Override
    public StyledString getStyledText(Object element) {
        StyledString str = new StyledString(getText(element));
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            // The suffix depends on whether the project is open, not on the instance store's
            // connection flag that drives the icon overlay.
            if (CoderResourceUtil.isIntegrateInstanceProject(resource) &&
                    resource instanceof IProject) {
                IProject project = (IProject) element;
                if (!project.isOpen()) {
                    str.append(" (Not Connected)", CoderStyler.getGrayStyler());
                }
            }
        }
        return str;
    }

    private IWorkbenchAdapter getAdapter(Object o) {
        return Adapters.adapt(o, IWorkbenchAdapter.class);
    }

    private ResourceManager getResourceManager() {
        // Created on first use; dispose releases it and nulls the field, so a later call builds a
        // new one.
        if (resourceManager == null) {
            resourceManager = new LocalResourceManager(JFaceResources.getResources());
        }
        return resourceManager;
    }

    @Override
    public void dispose() {
        if (resourceManager != null) {
            resourceManager.dispose();
            resourceManager = null;
        }
        super.dispose();
    }

}
