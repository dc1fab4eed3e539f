package io.toro.coder.integrate.api;

/**
 * A user of an instance.
 */
public interface IntegrateUser {

    /**
     * The user name as configured for the instance.
     */
    String getName();

}
