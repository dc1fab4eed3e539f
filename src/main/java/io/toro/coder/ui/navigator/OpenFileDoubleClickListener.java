/*
 * Opens a double-clicked workspace file in an editor on the navigator's page and ignores any other
 * target.
 */
package io.toro.coder.ui.navigator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Opens a double-clicked file in its editor.
 */
public class OpenFileDoubleClickListener implements CoderNavigatorDoubleClickListener {

    @Override
    public void doubleClick(CoderNavigator navigator, ITreeSelection selection, Object target) {
        if (target instanceof IFile) {
            try {
                IDE.openEditor(navigator.getSite().getPage(), (IFile) target);
            } catch (PartInitException e) {
                // An editor that fails to open is logged and shown to the user, not thrown to the
                // caller.
                StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
            }
        }
    }

}
