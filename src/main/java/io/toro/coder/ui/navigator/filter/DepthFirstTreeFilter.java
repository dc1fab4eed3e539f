/*
 * Decides whether a tree element is shown for a search pattern: it is visible when any descendant
 * is visible or, failing that, when the subclass's filter accepts it. Descendants are walked depth
 * first through the viewer's content provider. Each result is memoized per element, and the path
 * to the first accepted element is recorded; both reset when the search pattern changes.
 */
package io.toro.coder.ui.navigator.filter;

import io.toro.coder.ui.util.SearchPatternFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.SearchPattern;

public abstract class DepthFirstTreeFilter extends SearchPatternFilter {
    /**
     * Element-to-visibility results persist across select calls until setSearchPattern clears
     * them; the constructor flag picks a concurrent map.
     */
    private Map<Object, Boolean> cache;
    private TreePath firstMatchPath;

    public DepthFirstTreeFilter() {
        this(false);
    }

    public DepthFirstTreeFilter(boolean concurrent) {
        this.cache = (concurrent ? new ConcurrentHashMap<>() : new HashMap<>());
    }

    public final boolean select(Viewer viewer, SearchPattern searchPattern, Object parentElement, Object element) {
        if (viewer == null) {
            // With no viewer there is no content provider to walk, so every element passes.
            return true;
        }
        return isElementVisible((TreeViewer) viewer, searchPattern, new ArrayList<>(), parentElement, element);
    }

    private boolean isElementVisible(TreeViewer viewer, SearchPattern searchPattern, List<Object> path, Object parentElement, Object element) {
        if (cache.containsKey(element)) {
            return cache.get(element);
        }

        path.add(element);

        // Children are tried first and the OR short-circuits, so an element with a visible
        // descendant never reaches filter. For root A with children B (rejected) and C (accepted),
        // the recorded first match is [A, C].
        boolean match = (isChildrenMatch(viewer, searchPattern, path, parentElement, element)
                || isLeafMatch(viewer, searchPattern, path, parentElement, element));

        // A later cache hit returns early, so a cached element never updates firstMatchPath.
        cache.put(element, match);

        return match;
    }

    private boolean isAnyVisible(TreeViewer viewer, SearchPattern searchPattern, List<Object> path, Object parentElement, Object[] elements) {
        boolean elementFound = false;
        // Stops at the first visible child, leaving later siblings unevaluated and uncached.
        for (int i = 0; i < elements.length && !elementFound; i++) {
            Object element = elements[i];
            // Each child gets its own copy so sibling branches don't append to one shared path.
            elementFound = isElementVisible(viewer, searchPattern, new ArrayList<>(path), parentElement, element);
        }
        return elementFound;
    }

    private boolean isLeafMatch(TreeViewer viewer, SearchPattern searchPattern, List<Object> path, Object parentElement, Object element) {
        boolean matches = filter(viewer, searchPattern, parentElement, element);

        // remember the path of the first matching element
        if (matches && firstMatchPath == null) {
            firstMatchPath = new TreePath(path.toArray(new Object[path.size()]));
        }

        return matches;
    }

    private boolean isChildrenMatch(TreeViewer viewer, SearchPattern searchPattern, List<Object> path, Object parentElement, Object element) {
        ITreeContentProvider contentProvider = (ITreeContentProvider) viewer.getContentProvider();

        // visible if any descendant matches
        Object[] children = contentProvider.getChildren(element);
        if (children != null && children.length > 0) {
            return isAnyVisible(viewer, searchPattern, path, element, children);
        }

        return false;
    }

    protected abstract boolean filter(TreeViewer viewer, SearchPattern searchPattern, Object parentElement, Object element);

    public Optional<TreePath> getFirstMatchPath() {
        return Optional.ofNullable(firstMatchPath);
    }

    @Override
    public void setSearchPattern(String searchPattern) {
        super.setSearchPattern(searchPattern);
        firstMatchPath = null;
        cache.clear();
    }
}
