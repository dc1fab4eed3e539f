/*
 * Checks two things for a connected instance project: the tool tip viewer contributed to the
 * navigator's tool tip extension point, and the navigator service's view of the selection and of
 * the active editor's file.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.ui.navigator.CoderNavigatorConstants;
import io.toro.coder.ui.navigator.CoderNavigatorService;
import io.toro.coder.ui.navigator.impl.CoderNavigatorServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

public class ToolTipAndServiceTest extends ConnectedTest {

    @Test
    void toolTipOfAConnectedInstanceProject() throws Exception {
        // Takes the first contribution to the extension point and creates an instance of its class
        // attribute.
        ToolTipViewer viewer = (ToolTipViewer) Platform.getExtensionRegistry()
                .getConfigurationElementsFor(CoderNavigatorConstants.ID_EXT_TOOLTIP_VIEWERS)[0]
                .createExecutableExtension("class");
        assertTrue(viewer.hasToolTip(project));
        // A file in the project, here .project, gets no tool tip; only the project itself does.
        assertFalse(viewer.hasToolTip(project.getFile(".project")));
        Composite area = viewer.createToolTipContentArea(project, new TreePath(new Object[] { project }),
                navigator.getCommonViewer().getTree());
        List<String> labels = new ArrayList<>();
        for (Control label : area.getChildren()) {
            labels.add(((CLabel) label).getText());
        }
        // The area is disposed as soon as its labels are read, because it was created on the
        // navigator's own tree.
        area.dispose();
        // The address carries the server's actual port, and the three rows must come in this
        // order.
        assertEquals(List.of("Address: http://127.0.0.1:" + server.getAddress().getPort(), "Active User: admin",
                "Secured: false"), labels);
    }

    @Test
    void serviceReportsTheSelectionAndTheEditorFile() throws Exception {
        IFile order = Workbench.createFile(project, "orders/code/Order.java");
        IFolder orders = project.getFolder("orders");
        Workbench.waitFor(() -> Workbench.labels(navigator).contains("Order.java"));
        CoderNavigatorService service = navigator.getSite().getService(CoderNavigatorService.class);
        assertTrue(service instanceof CoderNavigatorServiceImpl);

        navigator.getCommonViewer().setSelection(new StructuredSelection(orders), true);
        // Selecting orders makes it both the selected folder and the selected package folder, and
        // gives the project and the instance dev.
        Workbench.waitFor(() -> service.getSelectedFolder().equals(Optional.of(orders)));
        assertEquals(Optional.of(orders), service.getSelectedIntegratePackageFolder());
        assertEquals(Optional.of(project), service.getSelectedCoderProject());
        assertEquals("dev", service.getSelectedIntegrateInstance().get().getName());

        IDE.openEditor(Workbench.page(), order);
        Workbench.waitFor(() -> service.getActiveFile().equals(Optional.of(order)));
        // The active folder is the parent of the active editor's file, orders/code.
        assertEquals(Optional.of(project.getFolder("orders/code")), service.getActiveFolder());
    }

}
