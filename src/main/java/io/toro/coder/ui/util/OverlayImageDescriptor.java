package io.toro.coder.ui.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A base image with overlays drawn at the corners that {@link IDecoration} names: top left, top
 * right, bottom left and bottom right. Equal bases and overlays give equal descriptors, so their
 * images can be cached.
 */
public class OverlayImageDescriptor extends CompositeImageDescriptor {

    private final Image base;

    private final List<ImageDescriptor> overlays;

    private final List<Integer> quadrants;

    /**
     * Private so instances come only from the Builder, which hands over its own copies of the
     * lists.
     */
    private OverlayImageDescriptor(Image base, List<ImageDescriptor> overlays, List<Integer> quadrants) {
        this.base = base;
        this.overlays = overlays;
        this.quadrants = quadrants;
    }

    @Override
    protected void drawCompositeImage(int width, int height) {
        // The base goes first so the overlays paint over it.
        drawImage(createCachedImageDataProvider(base), 0, 0);
        for (int i = 0; i < overlays.size(); i++) {
            CachedImageDataProvider overlay = createCachedImageDataProvider(overlays.get(i));
            // The lists are parallel: overlay i goes to quadrant i.
            int quadrant = quadrants.get(i);
            // Right quadrants line up the right edges: width 16 and overlay width 7 give x 9. Any
            // other quadrant value draws at the left.
            int x = quadrant == IDecoration.TOP_RIGHT || quadrant == IDecoration.BOTTOM_RIGHT ? width - overlay.getWidth() : 0;
            // Bottom quadrants line up the bottom edges in the same way; others draw at the top.
            int y = quadrant == IDecoration.BOTTOM_LEFT || quadrant == IDecoration.BOTTOM_RIGHT ? height - overlay.getHeight() : 0;
            drawImage(overlay, x, y);
        }
    }

    @Override
    protected Point getSize() {
        // The composite takes the base's size, whatever the overlays' sizes.
        Rectangle bounds = base.getBounds();
        return new Point(bounds.width, bounds.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OverlayImageDescriptor)) {
            return false;
        }
        OverlayImageDescriptor other = (OverlayImageDescriptor) obj;
        // Overlays compare in order, so the same overlays added in another order give unequal
        // descriptors. Keep in step with hashCode.
        return base.equals(other.base) && overlays.equals(other.overlays) && quadrants.equals(other.quadrants);
    }

    @Override
    public int hashCode() {
        return Objects.hash(base, overlays, quadrants);
    }

    /**
     * Collects the overlays of a base image.
     */
    public static class Builder {

        private final Image base;

        private final List<ImageDescriptor> overlays = new ArrayList<>();

        private final List<Integer> quadrants = new ArrayList<>();

        public Builder(Image base) {
            this.base = base;
        }

        /** Adds an overlay at an IDecoration quadrant (0 top left, 1 top right, 2 bottom left, 3 bottom right). */
        public Builder add(ImageDescriptor overlay, int quadrant) {
            overlays.add(overlay);
            quadrants.add(quadrant);
            return this;
        }

        public ImageDescriptor build() {
            // Copies, so later add calls can't change a built descriptor whose equality and hash a
            // cache relies on.
            return new OverlayImageDescriptor(base, new ArrayList<>(overlays), new ArrayList<>(quadrants));
        }

    }

}
