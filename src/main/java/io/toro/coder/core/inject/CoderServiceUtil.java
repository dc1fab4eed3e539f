package io.toro.coder.core.inject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Looks up OSGi services for code that is not injected.
 */
public final class CoderServiceUtil {

    private CoderServiceUtil() {
    }

    /**
     * The registered service of the given type, or null when none is registered.
     */
    public static <T> T getBundleService(Class<T> service) {
        // The bundle holding this class must be started, as only then does it have a bundle
        // context.
        BundleContext context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
        ServiceReference<T> reference = context.getServiceReference(service);
        // With several registrations, the reference is the one the framework ranks highest.
        return reference == null ? null : context.getService(reference);
    }

}
