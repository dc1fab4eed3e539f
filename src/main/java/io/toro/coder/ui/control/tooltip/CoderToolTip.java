package io.toro.coder.ui.control.tooltip;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A tool tip of a control that can require a modifier key to be held.
 */
public abstract class CoderToolTip extends ToolTip {

    private final Control control;

    public CoderToolTip(Control control) {
        super(control);
        this.control = control;
    }

    /** True while Ctrl, Shift, Alt or Command is held. */
    public boolean hasModifier(Event event) {
        // Any one modifier counts, alone or combined; other keys and mouse buttons are ignored.
        return (event.stateMask & SWT.MODIFIER_MASK) != 0;
    }

    public Control getControl() {
        return control;
    }

}
