package io.toro.coder.integrate.api;

/**
 * A user of an Integrate instance.
 */
public interface IntegrateUser {

    String getName();

}
