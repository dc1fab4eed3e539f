/*
 * Declares the lookups the Coder navigator offers to other UI code: the active or selected
 * resource, folder, file, Coder project and Integrate instance, plus the selected Integrate
 * package folder. Each result is wrapped in Optional, so callers can handle an absent value
 * without a null check.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public interface CoderNavigatorService
{
    Optional<IResource> getActiveResource();
    Optional<IResource> getSelectedResource();
    Optional<IFolder> getActiveFolder();
    Optional<IFolder> getSelectedFolder();
    Optional<IFile> getActiveFile();
    Optional<IFile> getSelectedFile();
    Optional<IFolder> getSelectedIntegratePackageFolder();

    Optional<IProject> getActiveCoderProject();
    Optional<IProject> getSelectedCoderProject();
    Optional<IntegrateInstance> getActiveIntegrateInstance();
    Optional<IntegrateInstance> getSelectedIntegrateInstance();
}
