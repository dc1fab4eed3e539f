/*
 * Checks that a double click on a file in the navigator reaches the listener contributed by the
 * test fragment with the navigator, the selection and the target, and that it opens the file in
 * exactly one editor. The double click is simulated by selecting the file and firing
 * DefaultSelection on the tree.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IFileEditorInput;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DoubleClickTest extends ConnectedTest {

    private IFile file;

    @BeforeEach
    void setUp() throws Exception {
        file = Workbench.createFile(project, "notes.txt");
        // CALLS is static and shared across tests, so it is cleared first to count only this
        // test's double click.
        RecordingDoubleClickListener.CALLS.clear();
    }

    private void doubleClick() {
        Workbench.waitFor(() -> Workbench.labels(navigator).contains("notes.txt"));
        navigator.getCommonViewer().setSelection(new StructuredSelection(file), true);
        Tree tree = navigator.getCommonViewer().getTree();
        Event event = new Event();
        event.item = tree.getSelection()[0];
        // DefaultSelection carrying the selected item is the SWT event a tree sends on a double
        // click or Enter.
        tree.notifyListeners(SWT.DefaultSelection, event);
    }

    @Test
    void contributedListenerReceivesTheDoubleClick() {
        doubleClick();
        assertEquals(1, RecordingDoubleClickListener.CALLS.size());
        Object[] call = RecordingDoubleClickListener.CALLS.get(0);
        assertArrayEquals(new Object[] { navigator, navigator.getCommonViewer().getStructuredSelection(), file }, call);
    }

    @Test
    void doubleClickOpensTheFileOnce() {
        doubleClick();
        assertEquals(1, Workbench.page().getEditorReferences().length);
        assertEquals(file, ((IFileEditorInput) Workbench.page().getActiveEditor().getEditorInput()).getFile());
    }

}
