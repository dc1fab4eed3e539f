/*
 * Static helpers for workbench UI tests, meant to run on the SWT UI thread because they rely on
 * Display.getCurrent(). A test starts a loopback HTTP server and connects an instance to it
 * through the store, which yields a workspace project of the same name. It then creates files in
 * that project and finds navigator tree items or controls to click. waitFor and waitMillis keep
 * the event loop running while the test waits, and reset closes the UI and removes the instances
 * and projects between tests.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.impl.IntegrateInstanceStoreImpl;
import io.toro.coder.ui.navigator.CoderNavigator;
import io.toro.coder.ui.navigator.CoderNavigatorConstants;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Test helpers: the instance store, the opened navigator, and waiting for the UI.
 */
public final class Workbench {

    private Workbench() {
    }

    public static IntegrateInstanceStoreImpl store() {
        // The cast assumes the registered service is the implementation class; any other
        // implementation throws ClassCastException here.
        return (IntegrateInstanceStoreImpl) CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static CoderNavigator openNavigator() throws Exception {
        // showView opens the view or brings it forward, and activate gives it focus so selection
        // and commands target it.
        CoderNavigator navigator = (CoderNavigator) page().showView(CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW);
        page().activate(navigator);
        return navigator;
    }

    /** An HTTP server on loopback that answers every request, as an instance's server does. */
    public static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 selects the default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 means no response body, so closing the exchange completes the empty
            // 200 reply.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Adds the instance at the server's address and connects it. */
    public static IProject connect(String name, HttpServer server) throws Exception {
        store().add(name, "http://127.0.0.1:" + server.getAddress().getPort(), "admin");
        assertTrue(store().connect(name));
        // getProject only returns a handle; this relies on connecting having created a project
        // named after the instance.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    /** Creates an empty file and the folders above it. */
    public static IFile createFile(IProject project, String path) throws Exception {
        IFile file = project.getFile(path);
        // IFile.create needs every parent folder to exist, so missing ones are made first.
        createFolders(file.getParent());
        file.create(new ByteArrayInputStream(new byte[0]), true, null);
        return file;
    }

    private static void createFolders(IContainer container) throws Exception {
        // Recursion stops at the project or at a folder that already exists, and creates the
        // outermost missing folder first.
        if (container instanceof IFolder && !container.exists()) {
            createFolders(container.getParent());
            ((IFolder) container).create(true, true, null);
        }
    }

    /** The item of the expanded tree that shows the text. */
    public static TreeItem item(CoderNavigator navigator, String text) {
        // expandAll makes collapsed children appear as items; without it the search would miss
        // them.
        navigator.getCommonViewer().expandAll();
        return find(navigator.getCommonViewer().getTree().getItems(), text);
    }

    private static TreeItem find(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            // Depth-first, pre-order search: an item is checked before its children, the first
            // match wins, and null means no match.
            TreeItem found = text.equals(item.getText()) ? item : find(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The labels of all items of the navigator's tree, expanded. */
    public static List<String> labels(CoderNavigator navigator) {
        navigator.getCommonViewer().expandAll();
        List<String> labels = new ArrayList<>();
        // Labels come in pre-order, so a project P holding folder f with a.txt gives [P, f,
        // a.txt].
        collect(navigator.getCommonViewer().getTree().getItems(), labels);
        return labels;
    }

    private static void collect(TreeItem[] items, List<String> labels) {
        for (TreeItem item : items) {
            labels.add(item.getText());
            collect(item.getItems(), labels);
        }
    }

    /** The first control of the type below the parent that passes the test. */
    public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            // The parent itself is never tested; each child is checked before its own descendants.
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Composite ? find((Composite) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Closes the dialog of that title once it is open. */
    public static void closeShell(String title) {
        Display display = Display.getCurrent();
        // The check repeats every 100 ms until a shell with that exact title appears. It must be
        // scheduled before the call that opens the dialog, whose modal loop keeps running timers.
        display.timerExec(100, () -> {
            for (Shell shell : display.getShells()) {
                if (title.equals(shell.getText())) {
                    shell.close();
                    return;
                }
            }
            closeShell(title);
        });
    }

    public static void click(Control control) {
        // Only a Selection event with default fields is sent, so listeners that read event details
        // see empty values.
        control.notifyListeners(SWT.Selection, new Event());
    }

    /** Closes dialogs, editors and the navigator, and removes every instance and its project. */
    public static void reset() throws Exception {
        // Pending events are dispatched first so dialogs that are still opening can be closed.
        waitMillis(100);
        Shell workbenchShell = page().getWorkbenchWindow().getShell();
        for (Shell shell : Display.getCurrent().getShells()) {
            if (shell != workbenchShell) {
                shell.close();
            }
        }
        // false closes editors without prompting, dropping unsaved changes.
        page().closeAllEditors(false);
        page().hideView(page().findView(CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW));
        waitMillis(100);
        // Each instance is dropped from the store and then its project is deleted along with its
        // contents.
        for (IntegrateInstance instance : store().getInstances()) {
            store().remove(instance.getName());
            ResourcesPlugin.getWorkspace().getRoot().getProject(instance.getName()).delete(true, true, null);
        }
    }

    /** Runs the UI's events until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitMillis(20);
        }
        // The condition is checked once more after the loop, so it passes if it became true right
        // at the deadline.
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    public static void waitMillis(long millis) {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The 10 ms timer wakes sleep so the loop can check the clock again; otherwise
                // sleep could block until some unrelated event arrives.
                display.timerExec(10, () -> { });
                display.sleep();
            }
        }
    }

}
