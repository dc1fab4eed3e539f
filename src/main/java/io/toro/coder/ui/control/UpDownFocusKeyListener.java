package io.toro.coder.ui.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Moves the focus into a tree when arrow down or up is pressed.
 */
public class UpDownFocusKeyListener extends KeyAdapter {

    private final Tree tree;

    public UpDownFocusKeyListener(Tree tree) {
        this.tree = tree;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
            // Cancels the key, so the source control does not also act on it. The tree receives
            // only the focus.
            e.doit = false;
            tree.setFocus();
        }
    }

}
