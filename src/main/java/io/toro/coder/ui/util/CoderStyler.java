/*
 * Holds one shared styler that turns the text of styled labels gray.
 */
package io.toro.coder.ui.util;

import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

/**
 * Stylers for styled labels.
 */
public final class CoderStyler {

    private static final Styler GRAY_STYLER = new Styler() {
        @Override
        public void applyStyles(TextStyle textStyle) {
            // Reads the display of the calling thread at styling time, so styling must run on the
            // UI thread; system colors need no disposing.
            textStyle.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
        }
    };

    private CoderStyler() {
    }

    /** Draws the text in gray. */
    public static Styler getGrayStyler() {
        return GRAY_STYLER;
    }

}
