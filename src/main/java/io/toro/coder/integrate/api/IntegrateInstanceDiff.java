package io.toro.coder.integrate.api;

/**
 * One changed instance of an {@link IntegrateInstanceChangedEvent}.
 */
public class IntegrateInstanceDiff {

    private final IntegrateInstance integrateInstance;

    public IntegrateInstanceDiff(IntegrateInstance integrateInstance) {
        // The store passes the instance that changed.
        this.integrateInstance = integrateInstance;
    }

    /** The changed instance, or null when the change names none. */
    public IntegrateInstance getIntegrateInstance() {
        return integrateInstance;
    }

}
