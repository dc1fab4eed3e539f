/*
 * Keeps every container in the viewer and keeps a file only when its extension is in a fixed list.
 */
package io.toro.coder.ui.util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows containers, and the files with one of the given extensions.
 */
public class FileExtensionViewerFilter extends ViewerFilter {

    private final List<String> fileExtensions;

    public FileExtensionViewerFilter(String... fileExtensions) {
        this.fileExtensions = Arrays.asList(fileExtensions);
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof IContainer) {
            return true;
        }
        // Matching is exact and case-sensitive, so "java" does not keep A.JAVA; a file without an
        // extension gives null and is dropped unless null was passed.
        return element instanceof IFile && fileExtensions.contains(((IFile) element).getFileExtension());
    }

}
