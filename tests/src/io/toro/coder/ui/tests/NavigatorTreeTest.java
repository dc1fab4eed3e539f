/*
 * Checks the navigator tree of a connected instance, which covers several behaviors. These are the
 * label and contents after a disconnect, the icon for each kind of resource, the order of
 * children, linking with the active editor, and the property sheet adapter. It also checks live
 * updates, the NavigatorUtil lookups and the CoderResourceUtil predicates that classify resources.
 * Setup makes a core folder, a Java file under orders/code/com/acme, a zeta folder holding a file
 * and a top-level alpha.txt, then waits for the tree to show them.
 */
package io.toro.coder.ui.tests;

import static io.toro.coder.filesystem.resources.CoderResourceUtil.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.control.DefaultPropertySheetPage;
import io.toro.coder.ui.navigator.NavigatorUtil;
import io.toro.coder.ui.util.OverlayImageDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class NavigatorTreeTest extends ConnectedTest {

    private IFile order;

    @BeforeEach
    void setUp() throws Exception {
        project.getFolder("core").create(true, true, null);
        order = Workbench.createFile(project, "orders/code/com/acme/Order.java");
        Workbench.createFile(project, "zeta/readme.txt");
        Workbench.createFile(project, "alpha.txt");
        Workbench.waitFor(() -> Workbench.labels(navigator).containsAll(List.of("dev", "Order.java")));
    }

    /**
     * Builds the server icon with the overlay in quadrant 1, top right, and gets its image from
     * the plugin. The assertSame checks rely on equal descriptors giving the same image, which
     * OverlayImageDescriptor's equals and hashCode allow.
     */
    private static Image overlaid(String overlay) {
        return CoderUIPlugin.getImage(new OverlayImageDescriptor.Builder(CoderUIPlugin.getImage(Images.SERVER))
                .add(CoderUIPlugin.getImageDescriptor(overlay), 1).build());
    }

    @Test
    void projectShowsItsContentOnlyWhileConnected() throws Exception {
        Workbench.store().disconnect("dev");
        // After a disconnect the project stays in the tree, labelled Not Connected, and has no
        // children.
        Workbench.waitFor(() -> Workbench.labels(navigator).equals(List.of("dev (Not Connected)")));
    }

    @Test
    void iconsFollowTheResourceKind() throws Exception {
        // A started overlay while connected and a stopped one after disconnect; orders shows as a
        // package, code as a plain folder and acme as a Java package.
        assertSame(overlaid(Images.STARTED_OVERLAY), Workbench.item(navigator, "dev").getImage());
        assertSame(CoderUIPlugin.getImage(Images.INTEGRATE_PACKAGE), Workbench.item(navigator, "orders").getImage());
        assertSame(CoderUIPlugin.getImage(Images.FOLDER), Workbench.item(navigator, "code").getImage());
        assertSame(CoderUIPlugin.getImage(Images.JAVA_PACKAGE), Workbench.item(navigator, "acme").getImage());
        Workbench.store().disconnect("dev");
        Workbench.waitFor(() -> Workbench.item(navigator, "dev (Not Connected)") != null);
        assertSame(overlaid(Images.STOPPED_OVERLAY), Workbench.item(navigator, "dev (Not Connected)").getImage());
    }

    @Test
    void corePackageFirstThenFoldersThenFiles() {
        List<String> children = new ArrayList<>();
        for (TreeItem item : Workbench.item(navigator, "dev").getItems()) {
            children.add(item.getText());
        }
        // retainAll drops any other children but keeps the tree's order, so only the relative
        // order is checked: the core package, then folders, then files.
        children.retainAll(List.of("core", "orders", "zeta", "alpha.txt"));
        assertEquals(List.of("core", "orders", "zeta", "alpha.txt"), children);
    }

    @Test
    void linkingSelectsTheFileOfTheActiveEditor() throws Exception {
        navigator.setLinkingEnabled(true);
        IDE.openEditor(Workbench.page(), order);
        Workbench.waitFor(() -> order.equals(navigator.getCommonViewer().getStructuredSelection().getFirstElement()));
    }

    @Test
    void propertiesComeFromThePropertySheetPage() {
        assertTrue(navigator.getAdapter(IPropertySheetPage.class) instanceof DefaultPropertySheetPage);
    }

    @Test
    void addedResourceAppearsUnderItsParent() throws Exception {
        Workbench.createFile(project, "orders/code/com/acme/Invoice.java");
        Workbench.waitFor(() -> Workbench.labels(navigator).contains("Invoice.java"));
    }

    @Test
    void navigatorUtilFindsProjectAndPackage() {
        IFolder orders = project.getFolder("orders");
        TreeSelection selection = new TreeSelection(new TreePath(new Object[] { project, orders, order }));
        assertEquals(project, NavigatorUtil.getProject(selection, order));
        assertEquals(orders, NavigatorUtil.getPackage(selection, order));
        assertEquals(project, NavigatorUtil.getIntegrateInstanceProject("dev"));
        // The Select file dialog is expected to be closed by the helper called just before, so
        // browsing ends with no file chosen.
        Workbench.closeShell("Select file");
        assertEquals(Optional.empty(), NavigatorUtil.browseWorkspace(navigator.getSite().getShell(), "java"));
    }

    @Test
    void resourceKinds() {
        IFolder core = project.getFolder("core");
        IFolder code = project.getFolder("orders/code");
        IFolder groovy = project.getFolder("orders/groovy");
        IProject plain = project.getWorkspace().getRoot().getProject("plain");
        assertTrue(isIntegrateInstanceProject(project) && !isIntegrateInstanceProject(plain));
        assertTrue(isIntegratePackage(project.getFolder("orders")) && !isIntegratePackage(core));
        assertTrue(isIntegrateCorePackage(core) && !isIntegrateCorePackage(code));
        assertTrue(isIntegrateCorePackageResource(core.getFile("a.txt")) && !isIntegrateCorePackageResource(core));
        // A code folder is code directly under a package, the core package included, while a
        // folder inside it, such as com, is a code package folder instead.
        assertTrue(isCodeFolder(code) && isCodeFolder(core.getFolder("code")) && !isCodeFolder(code.getFolder("com")));
        assertTrue(isGroovyFolder(groovy) && !isGroovyFolder(code));
        assertTrue(isCodePackageFolder(code.getFolder("com")) && !isCodePackageFolder(code));
        assertTrue(isGroovyPackageFolder(groovy.getFolder("x")) && !isGroovyPackageFolder(groovy));
        // A Java file is a code file only under code; a text file there, or a Java file under
        // groovy, is not.
        assertTrue(isCodeFile(order) && !isCodeFile(code.getFile("com/a.txt")) && !isCodeFile(groovy.getFile("x/A.java")));
        assertTrue(isGroovyFile(groovy.getFile("x/A.groovy")) && !isGroovyFile(code.getFile("com/A.groovy")));
        IResource plainFolder = plain.getFolder("orders/code");
        // The same paths in a project that is not an instance project are not Coder resources and
        // match no kind.
        assertFalse(isCoderResource(plainFolder) || isCodeFolder(plainFolder) || isIntegratePackage(plain.getFolder("x")));
    }

}
