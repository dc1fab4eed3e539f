package io.toro.coder.core.inject;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * A context function that makes the implementation of the service named by the context key, with
 * its injections from the context in which it is looked up.
 */
public abstract class AbstractServiceInjector extends ContextFunction {

    @Override
    public Object compute(IEclipseContext context, String contextKey) {
        Class<?> service;
        try {
            // The context key is taken as a fully qualified class name and loaded through this
            // injector's own class loader, so the service type must be visible to this bundle.
            service = getClass().getClassLoader().loadClass(contextKey);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service class " + contextKey, e);
        }
        Class<?> implementation = getImplementation(service);
        if (implementation == null) {
            // Null means this injector supplies nothing for the key.
            return null;
        }
        // Injected from the context of the lookup, not the one where the function was registered.
        Object instance = ContextInjectionFactory.make(implementation, context);
        configureService(instance);
        return instance;
    }

    /** The class that implements the service, or null when this injector supplies none. */
    protected abstract <T> Class<? extends T> getImplementation(Class<T> service);

    /** Sets up a service after it is made and injected. */
    protected abstract void configureService(Object service);

}
