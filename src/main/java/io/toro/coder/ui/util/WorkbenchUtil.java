package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Looks up parts of the running workbench.
 */
public final class WorkbenchUtil {

    private WorkbenchUtil() {
    }

    /** The active part, when its site id is the given id. */
    public static Optional<IWorkbenchPart> getActivePart(String id) {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // Each step may be null, as when no window is active; any null ends in empty.
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        IWorkbenchPart part = page == null ? null : page.getActivePart();
        // The id must not be null; an active part with another site id also gives empty.
        if (part != null && id.equals(part.getSite().getId())) {
            return Optional.of(part);
        }
        return Optional.empty();
    }

}
