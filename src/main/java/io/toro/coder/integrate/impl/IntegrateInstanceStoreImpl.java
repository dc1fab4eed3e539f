/*
 * Keeps the configured instances in a name-keyed map loaded from preference child nodes at
 * activation, and ties each instance's connected state to an open workspace project of the same
 * name. add and remove write the preferences and the map under the store's lock; connect probes
 * the address, then creates and opens the project; disconnect posts an event, then closes it. A
 * daemon thread probes connected instances and closes those that stop answering. Each change ends
 * with one listener event, sent after the lock is released.
 */
package io.toro.coder.integrate.impl;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceChangedEvent;
import io.toro.coder.integrate.api.IntegrateInstanceDiff;
import io.toro.coder.integrate.api.IntegrateInstanceListener;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.IntegrateUser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Holds the configured instances in the bundle's instance preferences and keeps their
 * connections. While an instance is connected, its address is checked every few seconds; when it
 * stops answering, the instance is disconnected and the listeners hear of it.
 */
@Component(service = IntegrateInstanceStore.class)
public class IntegrateInstanceStoreImpl implements IntegrateInstanceStore {

    /** Posted with the instance name as data before an intentional disconnect. */
    private static final String TOPIC_PRE_DISCONNECT = "coder/integrate/pre-disconnect";

    /**
     * Delay before the first pass and between the end of one pass and the start of the next, so a
     * pass slowed by silent addresses pushes the next one back rather than overlapping it.
     */
    private static final int CHECK_SECONDS = 3;

    /**
     * Set as both the connect and the read timeout, so one probe of a silent address can wait
     * about twice this, four seconds, before it fails.
     */
    private static final int TIMEOUT_MILLIS = 2000;

    /**
     * Insertion order is the order getInstances returns; outside activate every access is under
     * this object's lock.
     */
    private final Map<String, Instance> instances = new LinkedHashMap<>();

    private final List<IntegrateInstanceListener> listeners = new CopyOnWriteArrayList<>();

    private ScheduledExecutorService checker;

    @Activate
    void activate() throws BackingStoreException, CoreException {
        Preferences node = getPreferences();
        for (String name : node.childrenNames()) {
            Preferences instanceNode = node.node(name);
            // Each child node name is one instance; a missing key reads as an empty string, so an
            // instance saved without a user gets "" and getActiveUser then returns empty.
            instances.put(name, new Instance(name, instanceNode.get("address", ""), instanceNode.get("user", "")));
            // No instance is connected yet, so a project left open by the last session is closed.
            IProject project = getProject(name);
            if (project.isOpen()) {
                project.close(null);
            }
        }
        checker = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Instance connection check");
            thread.setDaemon(true);
            return thread;
        });
        checker.scheduleWithFixedDelay(this::checkConnections, CHECK_SECONDS, CHECK_SECONDS, TimeUnit.SECONDS);
    }

    @Deactivate
    void deactivate() {
        checker.shutdownNow();
    }

    @Override
    public synchronized List<IntegrateInstance> getInstances() {
        // A copy, so callers can iterate while the map changes; the Instance objects are shared,
        // so their connected flag stays current.
        return new ArrayList<>(instances.values());
    }

    @Override
    public synchronized Optional<IntegrateInstance> getInstanceByName(String name) {
        return Optional.ofNullable(instances.get(name));
    }

    @Override
    public Optional<IntegrateInstance> getInstanceByLocation(String fullPath) {
        // The first segment of a workspace path is the project name, so "/dev/code/A.java"
        // resolves to the instance named dev; the root path has no segments and gives empty.
        Path path = new Path(fullPath);
        if (path.segmentCount() == 0) {
            return Optional.empty();
        }
        return getInstanceByName(path.segment(0));
    }

    @Override
    public Optional<IntegrateUser> getActiveUser(IntegrateInstance instance) {
        // The cast requires an Instance made by this store; the user counts only while connected
        // and non-empty.
        Instance configured = (Instance) instance;
        if (!configured.isConnected() || configured.getUser().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(configured::getUser);
    }

    @Override
    public void addIntegrateInstanceListener(IntegrateInstanceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeIntegrateInstanceListener(IntegrateInstanceListener listener) {
        listeners.remove(listener);
    }

    /** Adds an instance, or replaces the one of that name, and saves it. */
    public void add(String name, String address, String user) throws BackingStoreException {
        Instance instance = new Instance(name, address, user);
        synchronized (this) {
            // The preferences are flushed before the map changes, so a BackingStoreException from
            // flush leaves the map as it was and sends no event.
            Preferences instanceNode = getPreferences().node(name);
            instanceNode.put("address", address);
            instanceNode.put("user", user);
            instanceNode.flush();
            // A replaced instance's object is dropped and the new one starts disconnected,
            // whatever its project's state.
            instances.put(name, instance);
        }
        notifyListeners(instance, false);
    }

    /** Disconnects the instance if it is connected, then removes it and its saved settings. */
    public void remove(String name) throws BackingStoreException, CoreException {
        // Runs first so listeners hear of the disconnect and the project is closed while the
        // instance still exists; for an unknown or disconnected name it does nothing.
        disconnect(name);
        Instance instance;
        synchronized (this) {
            instance = instances.remove(name);
            if (instance == null) {
                return;
            }
            Preferences node = getPreferences();
            node.node(name).removeNode();
            node.flush();
        }
        notifyListeners(instance, false);
    }

    /**
     * Sends a request to the instance's address. If it is answered, the instance is connected and
     * its project is created if missing and opened.
     *
     * @return whether the instance is connected
     */
    public boolean connect(String name) throws CoreException {
        Instance instance;
        synchronized (this) {
            instance = instances.get(name);
            // The probe runs while holding the lock, so other synchronized calls wait for it, up
            // to the timeouts.
            if (instance == null || !isAnswering(instance.getAddress())) {
                return false;
            }
            IProject project = getProject(name);
            if (!project.exists()) {
                project.create(null);
            }
            project.open(null);
            instance.connected = true;
        }
        notifyListeners(instance, false);
        return true;
    }

    /** Announces the disconnect through the pre-disconnect event, then disconnects the instance. */
    public void disconnect(String name) throws CoreException {
        Instance instance = (Instance) getInstanceByName(name).orElse(null);
        if (instance == null || !instance.isConnected()) {
            return;
        }
        // post delivers asynchronously, so subscribers may receive the name after the connection
        // is already closed.
        PlatformUI.getWorkbench().getService(IEventBroker.class).post(TOPIC_PRE_DISCONNECT, name);
        closeConnection(instance);
    }

    private void checkConnections() {
        // Iterates a snapshot, so the probes run without the store's lock; only instances
        // connected when it was taken are probed.
        for (IntegrateInstance instance : getInstances()) {
            if (instance.isConnected() && !isAnswering(instance.getAddress())) {
                try {
                    // Disconnects found here post no pre-disconnect event; listeners learn of them
                    // only through the event's disconnected list.
                    closeConnection((Instance) instance);
                } catch (CoreException e) {
                    // The instance stays connected and is checked again next time.
                    e.printStackTrace();
                }
            }
        }
    }

    private void closeConnection(Instance instance) throws CoreException {
        synchronized (this) {
            IProject project = getProject(instance.getName());
            if (project.exists()) {
                project.close(null);
            }
            instance.connected = false;
        }
        notifyListeners(instance, true);
    }

    private void notifyListeners(Instance instance, boolean disconnected) {
        // Each event carries one diff; the disconnected list holds the same instance only when
        // closeConnection calls this.
        IntegrateInstanceChangedEvent event = new IntegrateInstanceChangedEvent(
                List.of(new IntegrateInstanceDiff(instance)), disconnected ? List.of(instance) : List.of());
        // Listeners run on the caller's thread, for example the UI thread for page actions and the
        // checker thread for failed probes.
        listeners.forEach(listener -> listener.handleChanges(event));
    }

    private static boolean isAnswering(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status, 404 or 500 included, counts as answering, since only the arrival of a
            // response is checked.
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (IOException | ClassCastException e) {
            return false;
        }
    }

    /** The workspace project named after an instance. */
    private static IProject getProject(String name) {
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    private static Preferences getPreferences() {
        // Each child of this node is one instance with address and user keys, stored under the ui
        // bundle's id.
        return InstanceScope.INSTANCE.getNode("io.toro.coder.ui").node("instances");
    }

    /**
     * A configured instance: its name, address and user name.
     */
    public static class Instance implements IntegrateInstance {

        private final String name;
        private final String address;
        private final String user;
        private volatile boolean connected;

        Instance(String name, String address, String user) {
            this.name = name;
            this.address = address;
            this.user = user;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        public String getUser() {
            return user;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isSecured() {
            return address.startsWith("https:");
        }

    }

}
