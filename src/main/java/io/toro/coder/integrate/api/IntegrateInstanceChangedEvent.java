package io.toro.coder.integrate.api;

import java.util.List;

/**
 * Tells the store's listeners which instances changed, and which of them lost their connection.
 */
public class IntegrateInstanceChangedEvent {

    private final List<IntegrateInstanceDiff> changes;

    /**
     * Empty when no connection was lost.
     */
    private final List<IntegrateInstance> disconnected;

    public IntegrateInstanceChangedEvent(List<IntegrateInstanceDiff> changes, List<IntegrateInstance> disconnected) {
        // Both lists are kept as given, without copying.
        this.changes = changes;
        this.disconnected = disconnected;
    }

    public List<IntegrateInstanceDiff> getChanges() {
        return changes;
    }

    public List<IntegrateInstance> getDisconnected() {
        return disconnected;
    }

}
