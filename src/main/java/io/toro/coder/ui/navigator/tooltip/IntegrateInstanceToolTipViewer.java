/*
 * Builds the tooltip body for navigator projects that stand for Integrate instances. hasToolTip
 * accepts a target only when it is a resource that CoderResourceUtil classifies as an instance
 * project. createToolTipContentArea looks the instance up by project name in the store fetched
 * from the bundle at construction. It then adds labels for the instance's address, its active user
 * and its secured flag.
 */
package io.toro.coder.ui.navigator.tooltip;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.IntegrateUser;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;

import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class IntegrateInstanceToolTipViewer implements ToolTipViewer {

  //--------------------------------------------< IntegrateInstanceToolTipViewer >

  public IntegrateInstanceToolTipViewer() {
    instanceStore = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
  }

  @Override
  public Composite createToolTipContentArea(Object target, TreePath treePath, Composite parent) {
    // A target that is not an IProject throws ClassCastException here, because hasToolTip checks
    // only for IResource.
    IProject project = (IProject) target;
    Composite area = new Composite(parent, SWT.NONE);

    // Default spacing with a 4-pixel margin on each side.
    GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(area);
    // If no instance has the project's name, the area is returned with no labels.
    instanceStore.getInstanceByName(project.getName()).ifPresent((instance) -> {
      CLabel addressLbl = new CLabel(area, SWT.NONE);
      addressLbl.setText("Address: " + instance.getAddress());
      addressLbl.setImage(CoderUIPlugin.getImage(Images.SERVER));

      Optional<IntegrateUser> activeUser = instanceStore.getActiveUser(instance);
      CLabel activeUserLbl = new CLabel(area, SWT.NONE);
      // When the instance has no active user, the label shows a placeholder instead of being left
      // empty.
      if (activeUser.isPresent()) {
        activeUserLbl.setText("Active User: " + activeUser.get().getName());
      } else {
        activeUserLbl.setText("Active User: <no active user>");
      }
      activeUserLbl.setImage(CoderUIPlugin.getImage(Images.USER_ACTIVE_AVATAR));

      CLabel securedLbl = new CLabel(area, SWT.NONE);
      securedLbl.setText("Secured: " + instance.isSecured());
      securedLbl.setImage(CoderUIPlugin.getImage(Images.LOCK));
    });

    return area;
  }

  @Override
  public boolean hasToolTip(Object target) {
    if (target instanceof IResource &&
        CoderResourceUtil.isIntegrateInstanceProject((IResource) target)) {
      return true;
    }

    return false;
  }

  //==========================================================< Members >

  private IntegrateInstanceStore instanceStore;

}
