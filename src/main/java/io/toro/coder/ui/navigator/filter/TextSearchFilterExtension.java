/*
 * Keeps a navigator tree element when it or any descendant is accepted by at least one
 * TextSearchFilter contributed through the extension registry. select starts a depth-first walk
 * through isElementVisible, isChildrenMatch and isAnyVisible, carrying the path of visited
 * elements, while isLeafMatch asks each contributed filter. Answers are memoised per element, and
 * the path of the first leaf match is recorded. setSearchText must be called before filtering, and
 * it resets both the memo and the recorded path.
 */
package io.toro.coder.ui.navigator.filter;

import com.google.common.base.Strings;

import io.toro.coder.ui.navigator.CoderNavigatorConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.navigator.CommonViewer;

public class TextSearchFilterExtension extends ViewerFilter {

  //-----------------------------------------------< ViewerFilter Overrides >

  @Override
  public boolean select(Viewer viewer_, Object parentElement, Object element) {
    // An empty or unset search keeps every element without walking the tree or touching the cache.
    if (Strings.isNullOrEmpty(searchText)) {
      return true;
    }
    CommonViewer viewer = (CommonViewer)viewer_;
    // The path starts as a fresh list, so a recorded TreePath begins at the element being tested,
    // not at the viewer's root.
    return isElementVisible(viewer, new ArrayList<Object>(), parentElement, element);
  }

  @Override
  public Object[] filter(Viewer viewer, Object parentElement, Object[] elements) {
    // If not empty filter string filter elements
    if (Strings.isNullOrEmpty(searchText)) {
      return elements;
    } else {
      return super.filter(viewer, parentElement, elements);
    }
  }

  //-----------------------------------------------< TextSearchFilterExtension >

  private boolean isElementVisible(
      CommonViewer viewer,
      List<Object> path,
      Object parentElement,
      Object element) {
    // Answers are keyed by element alone, so an element reached again under another parent reuses
    // its first answer until setSearchText clears the cache.
    if (cache.containsKey(element)) {
      return cache.get(element);
    }

    path.add(element);
    // Children are tested first, so a matching descendant records firstMatchPath before this
    // element could; when a child matches, the leaf filters are never asked about this element.
    boolean match = isChildrenMatch(viewer, path, parentElement, element) ||
        isLeafMatch(viewer, path, parentElement, element);
    cache.put(element, match);
    return match;
  }

  private boolean isAnyVisible(
	CommonViewer viewer,
	List<Object> path,
	Object parentElement,
	Object[] elements) {
    boolean elementFound = false;
    // Stops at the first visible child; each child gets its own copy of the path, so entries added
    // for one sibling never appear in another's path.
    for (int i = 0; i < elements.length && !elementFound; i++) {
      Object element = elements[i];
      elementFound = isElementVisible(viewer, new ArrayList<Object>(path), parentElement, element);
    }    
    return elementFound;
  }

  public boolean isLeafMatch(
      CommonViewer viewer,
      List<Object> path,
      Object parentElement,
      Object element) {
    boolean matches = false;

    // Every filter is asked even after one matches; only the first match since the last
    // setSearchText is recorded.
    for (TextSearchFilter filter : getFilters()) {
      if (filter.filter(viewer, searchText, parentElement, element)) {
        if (firstMatchPath == null)
          firstMatchPath = new TreePath(path.toArray(new Object[path.size()]));
        matches = true;
      }
    }

    return matches;
  }

  public boolean isChildrenMatch(
      CommonViewer viewer,
      List<Object> path,
      Object parentElement,
      Object element) {
    ITreeContentProvider contentProvider = (ITreeContentProvider) viewer.getContentProvider();
    Object[] children = contentProvider.getChildren(element);
    // Elements without children are judged by the leaf filters alone.
    if (children != null && children.length > 0) {
      return isAnyVisible(viewer, path, element, children);
    }
    return false;
  }

  private List<TextSearchFilter> getFilters() {
    // Contributed filters are created once, on first use, and then reused; an extension whose
    // class cannot be created is printed and skipped.
    if (filters == null) {
      filters = new ArrayList<>();
      IConfigurationElement[] configs = Platform.getExtensionRegistry()
          .getConfigurationElementsFor(CoderNavigatorConstants.ID_EXT_TEXT_SEARCH_FILTER);
      for (IConfigurationElement config : configs) {
        try {
          TextSearchFilter filter = (TextSearchFilter) config.createExecutableExtension("class");
          filters.add(filter);
        } catch (CoreException e) {
          e.printStackTrace();
        }
      }
    }
    return filters;
  }

  public Optional<TreePath> getFirstMatchPath() {
    return Optional.ofNullable(firstMatchPath);
  }

  public void setSearchText(String searchText) {
    // Contributed filters receive lowercase text. A null argument throws NullPointerException
    // here.
    this.searchText = searchText.toLowerCase();
    this.firstMatchPath = null;
    cache.clear();
  }

  //==========================================================< Members >

  private String searchText;
  private List<TextSearchFilter> filters;
  private Map<Object, Boolean> cache = new HashMap<>();
  private TreePath firstMatchPath;
}
