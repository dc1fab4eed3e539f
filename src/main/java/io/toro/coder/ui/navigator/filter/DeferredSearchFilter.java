/*
 * Abstract JFace filter that holds a search pattern for subclasses to test against; the text is
 * wrapped in .* on both sides, unescaped, so regex characters in it keep their meaning.
 */
package io.toro.coder.ui.navigator.filter;

import org.eclipse.jface.viewers.IFilter;

public abstract class DeferredSearchFilter implements IFilter {

  //----------------------------------------------------< DeferredSearchFilter >

  public void setSearchString(String search) {
    this.searchString = ".*" + search + ".*";
  }

  //==================================================================< Members >

  public String searchString;

}
