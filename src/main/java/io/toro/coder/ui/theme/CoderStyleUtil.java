package io.toro.coder.ui.theme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Styles controls to blend with the views they are in.
 */
public final class CoderStyleUtil {

    private CoderStyleUtil() {
    }

    /** Lets the tool bar take its parent's background, so its buttons look flat on it. */
    public static void styleFlatButton(ToolBar toolBar) {
        // Set on the parent so its children, the tool bar among them, draw the parent's
        // background.
        toolBar.getParent().setBackgroundMode(SWT.INHERIT_DEFAULT);
        // A null background is the default, which the parent's inherit mode then replaces.
        toolBar.setBackground(null);
    }

}
