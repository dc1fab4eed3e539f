package io.toro.coder.ui;

import io.toro.coder.ui.util.OverlayImageDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. It loads the icons named in {@link Images} from the bundle's icons
 * folder and keeps every image it creates until the bundle stops.
 */
public class CoderUIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "io.toro.coder.ui";

    private static CoderUIPlugin plugin;

    /**
     * Keyed by descriptor equality; every image here is disposed in stop.
     */
    private final Map<ImageDescriptor, Image> descriptorImages = new HashMap<>();

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The static accessors need the bundle to be started.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Images hold system resources, so each must be disposed.
        descriptorImages.values().forEach(Image::dispose);
        descriptorImages.clear();
        plugin = null;
        super.stop(context);
    }

    /** The image of an icon file of {@link Images}. */
    public static Image getImage(String image) {
        // Registers the descriptor first, so the registry can create the image on demand.
        getImageDescriptor(image);
        // The registry creates the image once and owns it, so callers must not dispose it.
        return plugin.getImageRegistry().get(image);
    }

    /** The image of a descriptor, created once for equal descriptors. */
    public static Image getImage(ImageDescriptor descriptor) {
        // Entries stay until stop, so each distinct descriptor keeps its image for the bundle's
        // lifetime.
        return plugin.descriptorImages.computeIfAbsent(descriptor, ImageDescriptor::createImage);
    }

    /** The descriptor of an icon file of {@link Images}. */
    public static ImageDescriptor getImageDescriptor(String image) {
        ImageRegistry registry = plugin.getImageRegistry();
        if (registry.getDescriptor(image) == null) {
            registry.put(image, imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + image));
        }
        return registry.getDescriptor(image);
    }

    /** The base icon with the overlay icon at an IDecoration quadrant (1 is top right). */
    public static Image getImageWithOverlay(String base, String overlay, int quadrant) {
        // The composite is cached by descriptor, so equal overlays are created only once.
        return getImage(new OverlayImageDescriptor.Builder(getImage(base))
                .add(getImageDescriptor(overlay), quadrant)
                .build());
    }

}
