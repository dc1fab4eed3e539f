package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.toro.coder.ui.navigator.CoderNavigator;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IFileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DoubleClickTest {

    private HttpServer server;

    private CoderNavigator navigator;

    private IFile file;

    @BeforeEach
    void setUp() throws Exception {
        server = Workbench.startServer();
        navigator = Workbench.openNavigator();
        file = Workbench.connect("dev", server).getFile("notes.txt");
        file.create(new ByteArrayInputStream("notes".getBytes()), true, null);
        RecordingDoubleClickListener.CALLS.clear();
    }

    @AfterEach
    void tearDown() throws Exception {
        Workbench.reset();
        server.stop(0);
    }

    private void doubleClick() {
        Workbench.waitFor(() -> Workbench.labels(navigator).contains("notes.txt"));
        navigator.getCommonViewer().setSelection(new StructuredSelection(file), true);
        Tree tree = navigator.getCommonViewer().getTree();
        Event event = new Event();
        event.item = tree.getSelection()[0];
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
