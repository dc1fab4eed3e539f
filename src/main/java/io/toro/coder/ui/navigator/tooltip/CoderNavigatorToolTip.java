/*
 * Tooltip on the navigator's tree whose body comes from a pluggable ToolTipViewer. Callers set the
 * viewer, the target element and the tree path before it shows, and createToolTipContentArea hands
 * those to the viewer.
 */
package io.toro.coder.ui.navigator.tooltip;

import io.toro.coder.ui.control.tooltip.CoderToolTip;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.ui.navigator.CoderNavigator;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class CoderNavigatorToolTip extends CoderToolTip {

  public CoderNavigatorToolTip(CoderNavigator navigator) {
    super(navigator.getCommonViewer().getTree());
    // Mouse presses do not hide the tooltip.
    setHideOnMouseDown(false);
  }

  //------------------------------------------------< CoderToolTip overrides >
  @Override
  protected Composite createToolTipContentArea(Event event, Composite parent) {
    return toolTipViewer.createToolTipContentArea(target, treePath, parent);
  }

  //------------------------------------------------< CoderNavigatorToolTip >
  public void setToolTipViewer(ToolTipViewer toolTipViewer) {
    this.toolTipViewer = toolTipViewer;
  }

  public void setTarget(Object target) {
    this.target = target;
  }

  public void setTreePath(TreePath treePath) {
    this.treePath = treePath;
  }

  /**
   * treePath is left as it is. Without a viewer, shouldCreateToolTip refuses until
   * setToolTipViewer is called again.
   */
  public void reset() {
    this.toolTipViewer = null;
    this.target = null;
  }

  @Override
  protected boolean shouldCreateToolTip(Event event) {
    // The modifier test comes first, so without it no tooltip appears even when a viewer is set;
    // after that, both the base check and a set viewer are needed.
    if (!hasModifier(event)) {
      return false;
    }
    if (super.shouldCreateToolTip(event) && toolTipViewer != null) {
      return true;
    }

    return false;
  }

  private ToolTipViewer toolTipViewer;
  private Object target;
  private TreePath treePath;
}
