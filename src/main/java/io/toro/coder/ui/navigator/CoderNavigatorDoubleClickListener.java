/*
 * Contract for handlers run on a navigator double click, given the view, its tree selection and a
 * target.
 */
package io.toro.coder.ui.navigator;

import org.eclipse.jface.viewers.ITreeSelection;

public interface CoderNavigatorDoubleClickListener {

    void doubleClick(CoderNavigator navigator, ITreeSelection selection, Object target);

}
