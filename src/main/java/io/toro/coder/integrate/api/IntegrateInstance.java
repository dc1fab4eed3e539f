package io.toro.coder.integrate.api;

/**
 * A configured instance. Its workspace project carries its name.
 */
public interface IntegrateInstance {

    String getName();

    /**
     * The URL the store requests to test the connection.
     */
    String getAddress();

    boolean isConnected();

    /** True when the address is https. */
    boolean isSecured();

}
