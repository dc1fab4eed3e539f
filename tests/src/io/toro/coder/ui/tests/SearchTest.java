/*
 * Checks the navigator's search field in three ways: typed text leaves matching resources with
 * their ancestors and selects the first match, clearing the text restores the full tree, and the
 * focus command moves focus to the field. Setup finds the field as the Text with the SEARCH style
 * under the tree's parent.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SearchTest extends ConnectedTest {

    private IFile order;

    private Text searchText;

    @BeforeEach
    void setUp() throws Exception {
        order = Workbench.createFile(project, "orders/code/com/acme/Order.java");
        Workbench.createFile(project, "orders/readme.txt");
        Workbench.createFile(project, "notes.txt");
        Workbench.waitFor(() -> Workbench.labels(navigator).containsAll(List.of("dev", "Order.java", "notes.txt")));
        searchText = Workbench.find(navigator.getCommonViewer().getTree().getParent(), Text.class,
                text -> (text.getStyle() & SWT.SEARCH) != 0);
    }

    @Test
    void typingLeavesTheMatchesAndTheirAncestorsWithTheFirstSelected() {
        // The mixed-case text still matches Order.java because matching ignores case, while
        // readme.txt and notes.txt drop out.
        searchText.setText("ORDER.j");
        Workbench.waitFor(() -> Workbench.labels(navigator).equals(
                List.of("dev", "orders", "code", "com", "acme", "Order.java")));
        Workbench.waitFor(() -> order.equals(navigator.getCommonViewer().getStructuredSelection().getFirstElement()));
    }

    @Test
    void emptyTextShowsEverything() {
        searchText.setText("readme");
        // readme.txt stays, together with only its ancestors dev and orders.
        Workbench.waitFor(() -> Workbench.labels(navigator).equals(List.of("dev", "orders", "readme.txt")));
        searchText.setText("");
        Workbench.waitFor(() -> Workbench.labels(navigator).containsAll(List.of("Order.java", "notes.txt")));
    }

    @Test
    void focusCommandFocusesTheSearchField() throws Exception {
        // The tree takes focus first, so the check shows that the command moved it.
        navigator.getCommonViewer().getTree().setFocus();
        navigator.getSite().getService(IHandlerService.class)
                .executeCommand("io.toro.coder.ui.navigator.focusSearchText", null);
        assertSame(searchText, Display.getCurrent().getFocusControl());
    }

}
