/*
 * Hides the contents of workspace projects in a navigator tree unless an integrate instance with
 * the same name as the project reports that it is connected. The workspace root gives no top-level
 * elements, and every other element is passed to the resource content provider unchanged. The
 * instance store is looked up in inputChanged, so the project checks rely on the viewer having set
 * its input first.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.internal.navigator.resources.workbench.ResourceExtensionContentProvider;

public class CoderNavigatorContentProvider extends ResourceExtensionContentProvider {
  /**
   * Stays null until the first inputChanged call, and isConnected dereferences it without a check.
   */
  private IntegrateInstanceStore integrateInstanceStore;

  @Override
  public Object[] getElements(final Object element) {
    if (element instanceof IWorkspaceRoot) {
      // With the workspace root as input, the top level is empty.
      return new Object[0];
    }
    else if (element instanceof IProject) {
      // Projects use the same connection gate in getElements, getChildren and hasChildren, so a
      // disconnected project shows no children and no expand marker.
      if (this.isConnected((IProject) element)) {
        return super.getElements(element);
      }
      else {
        return new Object[0];
      }
    }
    else {
      return super.getElements(element);
    }
  }

  @Override
  public Object[] getChildren(final Object element) {
    if (element instanceof IProject) {
      if (this.isConnected((IProject) element)) {
        return super.getChildren(element);
      }
      else {
        return new Object[0];
      }
    }
    else {
      return super.getChildren(element);
    }
  }

  @Override
  public boolean hasChildren(final Object element) {
    if (element instanceof IProject) {
      if (this.isConnected((IProject) element)) {
        return super.hasChildren(element);
      }
      else {
        return false;
      }
    }
    else {
      return super.hasChildren(element);
    }
  }

  @Override
  public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    super.inputChanged(viewer, oldInput, newInput);
    // The store is looked up only once, and later input changes reuse it.
    if (this.integrateInstanceStore == null) {
      this.integrateInstanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
    }
  }

  private boolean isConnected(final IProject project) {
    // A missing instance counts as disconnected: a project named "alpha" with no instance "alpha"
    // gives an empty Optional, which becomes false.
    return this.integrateInstanceStore.getInstanceByName(project.getName()).map(IntegrateInstance::isConnected).orElse(false);
  }
}
