/*
 * Checks that the navigator puts a not-connected placeholder on top of its stack layout and brings
 * the tree's composite to the top once an instance is added.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.ui.navigator.CoderNavigator;
import io.toro.coder.ui.navigator.NotConnectedComposite;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class NavigatorViewTest {

    @AfterEach
    void tearDown() throws Exception {
        Workbench.reset();
    }

    @Test
    void showsPlaceholderUntilAnInstanceIsAdded() throws Exception {
        CoderNavigator navigator = Workbench.openNavigator();
        Composite viewer = navigator.getCommonViewer().getTree().getParent();
        StackLayout stack = (StackLayout) viewer.getParent().getLayout();
        assertTrue(stack.topControl instanceof NotConnectedComposite);

        // The instance points at port 1 on loopback, and the test waits only for the placeholder
        // to be replaced, not for a connection.
        Workbench.store().add("dev", "http://127.0.0.1:1", "admin");
        Workbench.waitFor(() -> stack.topControl == viewer);
        assertSame(viewer, stack.topControl);
    }

}
