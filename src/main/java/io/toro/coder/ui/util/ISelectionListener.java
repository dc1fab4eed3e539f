package io.toro.coder.ui.util;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A selection listener that a lambda implements: it handles widgetSelected only.
 */
@FunctionalInterface
public interface ISelectionListener extends SelectionListener {

    /**
     * Left abstract so a lambda can supply it; default selection, such as a double click, does
     * nothing.
     */
    @Override
    void widgetSelected(SelectionEvent e);

    @Override
    default void widgetDefaultSelected(SelectionEvent e) {
        // Default selection is not handled.
    }

}
