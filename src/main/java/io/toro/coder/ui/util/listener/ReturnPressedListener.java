package io.toro.coder.ui.util.listener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * A key listener that a lambda implements: it runs when Return or keypad Enter is pressed.
 */
@FunctionalInterface
public interface ReturnPressedListener extends KeyListener {

    void returnPressed();

    @Override
    default void keyPressed(KeyEvent e) {
        // Both codes count, since keypad Enter reports KEYPAD_CR; modifiers are not checked, so
        // Ctrl+Return also fires.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            returnPressed();
        }
    }

    @Override
    default void keyReleased(KeyEvent e) {
        // Only the press counts.
    }

}
