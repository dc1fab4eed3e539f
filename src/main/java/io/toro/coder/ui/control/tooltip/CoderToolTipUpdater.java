package io.toro.coder.ui.control.tooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows a tool tip when a modifier key is pressed while the mouse rests over its control, and hides
 * it when the key is released. Without it, a modifier pressed during a hover shows nothing until
 * the mouse moves.
 */
public class CoderToolTipUpdater {

    private final CoderToolTip toolTip;

    private final Display display;

    private final Listener keyListener = this::handleKey;

    public CoderToolTipUpdater(CoderToolTip toolTip) {
        this.toolTip = toolTip;
        this.display = toolTip.getControl().getDisplay();
        // Display filters see keys whatever control has the focus, so dispose must be called to
        // remove them.
        display.addFilter(SWT.KeyDown, keyListener);
        display.addFilter(SWT.KeyUp, keyListener);
    }

    /** Removes the key listeners. */
    public void dispose() {
        display.removeFilter(SWT.KeyDown, keyListener);
        display.removeFilter(SWT.KeyUp, keyListener);
    }

    private void handleKey(Event event) {
        Control control = toolTip.getControl();
        // Only modifier keys are handled, since their key codes lie within SWT.MODIFIER_MASK.
        if ((event.keyCode & SWT.MODIFIER_MASK) == 0 || control.isDisposed()) {
            return;
        }
        if (event.type == SWT.KeyUp) {
            // Releasing any modifier hides the tool tip, even if another one is still held.
            toolTip.hide();
        } else if (display.getCursorControl() == control) {
            // The control hides its tool tip on every key press, so the hover is replayed after it.
            Point location = control.toControl(display.getCursorLocation());
            // A key-down's stateMask lacks the key just pressed, so the key is added for
            // hasModifier to see.
            int stateMask = event.stateMask | event.keyCode;
            display.asyncExec(() -> {
                if (!control.isDisposed()) {
                    Event hover = new Event();
                    // The location is relative to the control, as a MouseHover event carries it.
                    hover.x = location.x;
                    hover.y = location.y;
                    hover.stateMask = stateMask;
                    control.notifyListeners(SWT.MouseHover, hover);
                }
            });
        }
    }

}
