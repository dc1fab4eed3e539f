/*
 * Checks connecting an instance to a loopback server, the disconnect that follows when the server
 * stops, a deliberate disconnect, and the preference page's check on an empty name. Before each
 * test a server is started, and two listeners are registered: one keeps warning messages, the
 * other keeps instance change events. Teardown removes both listeners before it resets the
 * workbench and stops the server.
 */
package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.integrate.api.IntegrateInstanceChangedEvent;
import io.toro.coder.integrate.api.IntegrateInstanceListener;
import io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage;
import io.toro.coder.ui.navigator.CoderNavigator;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class InstanceConnectionTest {

    private HttpServer server;

    private final List<String> warnings = new CopyOnWriteArrayList<>();

    private final List<IntegrateInstanceChangedEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Keeps only warnings, because the tests look for the lost-connection warning or for no
     * warning at all.
     */
    private final ILogListener logListener = (status, plugin) -> {
        if (status.getSeverity() == IStatus.WARNING) {
            warnings.add(status.getMessage());
        }
    };

    private final IntegrateInstanceListener instanceListener = events::add;

    @BeforeEach
    void setUp() throws Exception {
        server = Workbench.startServer();
        Platform.addLogListener(logListener);
        Workbench.store().addIntegrateInstanceListener(instanceListener);
    }

    @AfterEach
    void tearDown() throws Exception {
        Workbench.store().removeIntegrateInstanceListener(instanceListener);
        Platform.removeLogListener(logListener);
        Workbench.reset();
        server.stop(0);
    }

    @Test
    void connectingOpensTheProjectShownInTheNavigator() throws Exception {
        CoderNavigator navigator = Workbench.openNavigator();
        IProject project = Workbench.connect("dev", server);
        assertTrue(project.isOpen());
        project.getFolder("orders").create(true, true, null);
        Workbench.waitFor(() -> Workbench.labels(navigator).containsAll(List.of("dev", "orders")));
    }

    @Test
    void stoppedServerDisconnectsWithAWarning() throws Exception {
        Workbench.openNavigator();
        IProject project = Workbench.connect("dev", server);
        server.stop(0);
        // Waits for an event that lists disconnected instances, which the stopped server has to
        // cause with no call from the test.
        Workbench.waitFor(() -> events.stream().anyMatch(event -> !event.getDisconnected().isEmpty()));
        assertFalse(project.isOpen());
        // The warning must start with "Connection lost" and end with the quoted instance name and
        // a period, as in "...'dev'.".
        Workbench.waitFor(() -> warnings.stream().anyMatch(w -> w.startsWith("Connection lost") && w.endsWith("'dev'.")));
    }

    @Test
    void intentionalDisconnectLogsNoWarning() throws Exception {
        Workbench.openNavigator();
        Workbench.connect("dev", server);
        Workbench.store().disconnect("dev");
        // The last event is read at once, so the test relies on disconnect firing its event before
        // it returns.
        assertEquals("dev", events.get(events.size() - 1).getDisconnected().get(0).getName());
        // A fixed 1.5 second wait gives a late warning time to be logged before the list is
        // checked for emptiness.
        Workbench.waitMillis(1500);
        assertTrue(warnings.isEmpty(), warnings::toString);
    }

    @Test
    void pageRejectsAnEmptyName() {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
                "io.toro.coder.integrate.ui.instance.IntegrateInstancePreferencePage", null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        IntegrateInstancePreferencePage page = (IntegrateInstancePreferencePage) dialog.getSelectedPage();
        // Pressing Add with the name left empty must set the page's error message and add no
        // instance to the store.
        Workbench.click(Workbench.find(dialog.getShell(), Button.class, button -> "Add".equals(button.getText())));
        assertEquals("Enter a name.", page.getErrorMessage());
        assertTrue(Workbench.store().getInstances().isEmpty());
    }

}
