package io.toro.coder.integrate.api;

/**
 * Notified by the {@link IntegrateInstanceStore} when its instances change.
 */
public interface IntegrateInstanceListener {

    /**
     * Runs on the changing thread, which may be a background thread.
     */
    void handleChanges(IntegrateInstanceChangedEvent event);

}
