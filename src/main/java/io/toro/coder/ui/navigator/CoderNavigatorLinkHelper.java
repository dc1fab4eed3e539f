/*
 * Turns a file editor's input into a selection of its file so the navigator can highlight it; any
 * other input gives an empty selection. The reverse direction, bringing an already open editor for
 * a selected file to the front, is gated by a flag that starts false.
 */
package io.toro.coder.ui.navigator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.ILinkHelper;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Helps tie the selection in the text editor to the nodes in the navigator
 */
public class CoderNavigatorLinkHelper implements ILinkHelper {

    /**
     * Gates activateEditor; while false, that method returns without doing anything.
     */
    private boolean activateEditorEnabled = false;

    public CoderNavigatorLinkHelper() {
        super();
    }

    @Override
    public IStructuredSelection findSelection(IEditorInput input) {
        Object element = null;

        // Only file editor inputs are handled; any other input, or a null file, yields
        // StructuredSelection.EMPTY.
        if (input instanceof IFileEditorInput) {
            element = getSelectionElement((IFileEditorInput) input);

        }

        if (element != null) {
            return new StructuredSelection(element);
        }

        return StructuredSelection.EMPTY;
    }

    @Override
    public void activateEditor(IWorkbenchPage aPage, IStructuredSelection aSelection) {

        // Also returns early for a null or empty selection; only the first selected element is
        // used after this.
        if (!activateEditorEnabled || aSelection == null || aSelection.isEmpty()) {
            return;
        }

        Object currentItem = aSelection.getFirstElement();
        FileEditorInput newEditorInput = null;

        if (currentItem instanceof IFile) {
            newEditorInput = new FileEditorInput((IFile) currentItem);
        }

        // Only an editor that is already open on the file is brought to the top; no editor is
        // opened here.
        if (newEditorInput != null) {
            IEditorPart editor = aPage.findEditor(newEditorInput);

            if (editor != null) {
                aPage.bringToTop(editor);
            }
        }

    }

    /**
     * Get the object in the tree which corresponds to the active editor content
     */
    private Object getSelectionElement(IFileEditorInput fileInput) {
        // The file itself is the tree element, so it is returned as is.
        IFile file = fileInput.getFile();

        if (file != null) {
            return file;
        }

        return null;
    }

}
