/*
 * Checks that the navigator's context menu keeps different items for an empty selection, the
 * instance project, a core file, a code folder and a code file. It also checks that the New
 * submenu shows the Folder and File wizards only where expected. Each check selects an element,
 * fires the tree menu's Show event so the menu fills, records the contribution items it kept, then
 * fires Hide. Setup creates the files and waits until the tree shows them, because the selections
 * need those elements in the tree.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ContextMenuTest extends ConnectedTest {

    /**
     * Ids of the New, Import and Export submenus: the project's menu must keep all three, and the
     * core file's menu must keep none.
     */
    private static final List<String> NEW_IMPORT_EXPORT = List.of("common.new.menu", "common.import.menu",
            "common.export.menu");

    /**
     * Ids of the resource actions that only the code file's menu keeps; the project, core file and
     * code folder menus must drop all three.
     */
    private static final List<String> DELETE_MOVE_RENAME = List.of("org.eclipse.ui.DeleteResourceAction",
            "org.eclipse.ui.MoveResourceAction", "org.eclipse.ui.RenameResourceAction");

    private IFile order;

    /**
     * Contribution items of the last menu that menuIds opened; newWizards reads them, so it has to
     * be called after menuIds.
     */
    private final List<IContributionItem> items = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        order = Workbench.createFile(project, "orders/code/com/acme/Order.java");
        Workbench.createFile(project, "core/lib.txt");
        // The selections below only work once the tree holds these elements, so setup waits for
        // their labels.
        Workbench.waitFor(() -> Workbench.labels(navigator).containsAll(List.of("dev", "Order.java", "lib.txt")));
    }

    /** Opens the context menu on the element and gives the ids of the items that it keeps. */
    private List<String> menuIds(Object element) {
        navigator.getCommonViewer().setSelection(
                element == null ? StructuredSelection.EMPTY : new StructuredSelection(element), true);
        Menu menu = navigator.getCommonViewer().getTree().getMenu();
        // Show is fired by hand so the menu builds its items for the selection set above without a
        // real popup.
        menu.notifyListeners(SWT.Show, new Event());
        items.clear();
        List<String> ids = new ArrayList<>();
        for (MenuItem item : menu.getItems()) {
            // Separators are skipped so the ids hold only actions and submenus; an item with a
            // null id is recorded as the string "null".
            if (item.getData() instanceof IContributionItem && !(item.getData() instanceof Separator)) {
                items.add((IContributionItem) item.getData());
                ids.add(String.valueOf(items.get(items.size() - 1).getId()));
            }
        }
        menu.notifyListeners(SWT.Hide, new Event());
        return ids;
    }

    /** The labels of the visible wizards of the New submenu that the last menu kept. */
    private List<String> newWizards() {
        List<String> labels = new ArrayList<>();
        for (IContributionItem item : items) {
            // Only a visible New submenu counts, so a hidden New menu gives an empty list.
            if ("common.new.menu".equals(item.getId()) && item.isVisible()) {
                for (IContributionItem wizard : ((MenuManager) item).getItems()) {
                    if (wizard.isVisible() && wizard instanceof ActionContributionItem) {
                        labels.add(((ActionContributionItem) wizard).getAction().getText());
                    }
                }
            }
        }
        return labels;
    }

    @Test
    void menuIsFilteredByTheKindOfTheSelection() {
        // With nothing selected, Refresh is the only item left.
        assertEquals(List.of("org.eclipse.ui.RefreshAction"), menuIds(null));

        List<String> projectMenu = menuIds(project);
        assertTrue(projectMenu.containsAll(NEW_IMPORT_EXPORT), projectMenu::toString);
        assertTrue(projectMenu.containsAll(List.of("org.eclipse.ui.RefreshAction", "org.eclipse.ui.framelist.goInto")));
        assertTrue(Collections.disjoint(projectMenu, DELETE_MOVE_RENAME), projectMenu::toString);

        List<String> coreMenu = menuIds(project.getFile("core/lib.txt"));
        assertTrue(coreMenu.contains("org.eclipse.ui.RefreshAction"));
        assertTrue(Collections.disjoint(coreMenu, NEW_IMPORT_EXPORT) && Collections.disjoint(coreMenu, DELETE_MOVE_RENAME),
                coreMenu::toString);

        List<String> codeFolderMenu = menuIds(project.getFolder("orders/code"));
        assertTrue(Collections.disjoint(codeFolderMenu, DELETE_MOVE_RENAME), codeFolderMenu::toString);
        assertTrue(codeFolderMenu.contains("org.eclipse.ui.RefreshAction"));

        List<String> codeFileMenu = menuIds(order);
        assertTrue(codeFileMenu.containsAll(DELETE_MOVE_RENAME), codeFileMenu::toString);
    }

    @Test
    void newSubmenuHidesFileAndFolderWizardsAsCoded() {
        menuIds(project.getFolder("orders"));
        // The orders package offers Folder but not File, the code folder offers neither, and the
        // core folder leaves no visible wizard at all.
        assertTrue(newWizards().contains("Folder") && !newWizards().contains("File"), newWizards()::toString);
        menuIds(project.getFolder("orders/code"));
        assertFalse(newWizards().contains("Folder") || newWizards().contains("File"), newWizards()::toString);
        menuIds(project.getFolder("core"));
        assertEquals(List.of(), newWizards());
    }

}
