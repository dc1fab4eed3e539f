package io.toro.coder.integrate.api;

import java.util.List;
import java.util.Optional;

/**
 * The configured instances, registered as an OSGi service.
 */
public interface IntegrateInstanceStore {

    /**
     * A copy, in the order the instances were first added.
     */
    List<IntegrateInstance> getInstances();

    /**
     * An exact, case-sensitive match of the configured name.
     */
    Optional<IntegrateInstance> getInstanceByName(String name);

    /** The instance whose project holds the given workspace path. */
    Optional<IntegrateInstance> getInstanceByLocation(String fullPath);

    /** The user that is logged in to a connected instance. */
    Optional<IntegrateUser> getActiveUser(IntegrateInstance instance);

    void addIntegrateInstanceListener(IntegrateInstanceListener listener);

    void removeIntegrateInstanceListener(IntegrateInstanceListener listener);

}
