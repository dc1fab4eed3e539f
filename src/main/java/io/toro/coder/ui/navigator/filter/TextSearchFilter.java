/*
 * Contract for contributed filters that decide whether one navigator tree element matches the
 * current search text.
 */
package io.toro.coder.ui.navigator.filter;

import org.eclipse.ui.navigator.CommonViewer;

public interface TextSearchFilter {

  //-----------------------------------------------------< TextSearchFilter >

  public boolean filter(CommonViewer viewer, String searchText, Object parentElement, Object element);

}
