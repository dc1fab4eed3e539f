package io.toro.coder.ui.control.tooltip;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds the tool tip of the tree elements that it claims.
 */
public interface ToolTipViewer {

    /** True when this viewer builds the tool tip of the target. */
    boolean hasToolTip(Object target);

    /** Builds the tool tip content of a claimed target at its tree path. */
    Composite createToolTipContentArea(Object target, TreePath treePath, Composite parent);

}
