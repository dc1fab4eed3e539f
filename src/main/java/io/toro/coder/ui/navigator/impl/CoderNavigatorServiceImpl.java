/*
 * Tracks which workspace resource the user is working on, using two injected context events, and
 * answers navigator queries from that state. The selection setter records the first Coder resource
 * selected while the Coder Navigator view is the active part, updating both fields. The
 * active-part setter updates only activeResource, and only when an editor on a Coder file gains
 * focus. The query methods narrow the fields by type, derive folders and projects, or look up the
 * IntegrateInstance by the resource's full workspace path.
 */
package io.toro.coder.ui.navigator.impl;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.navigator.CoderNavigatorConstants;
import io.toro.coder.ui.navigator.CoderNavigatorService;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityEditor;

public class CoderNavigatorServiceImpl implements CoderNavigatorService {

  //--------------------------------------------< CoderNavigatorService Overrides >

  @Override
  public Optional<IResource> getActiveResource() {
    // Prefers activeResource, which holds the most recent of a focused editor file and a navigator
    // selection, and falls back to selectedResource.
    if (activeResource != null) {
      return Optional.of(activeResource);
    }
    return Optional.ofNullable(selectedResource);
  }

  @Override
  public Optional<IResource> getSelectedResource() {
    return Optional.ofNullable(selectedResource);
  }

  @Override
  public Optional<IFolder> getActiveFolder() {
    Optional<IResource> activeResource = getActiveResource();
    if (activeResource.isPresent()) {
      // A folder is returned as is, and a file maps to its parent folder; a file sitting directly
      // in a project root has an IProject parent, so it yields empty.
      if (activeResource.get() instanceof IFolder) {
        return Optional.of((IFolder)activeResource.get());
      } else if (activeResource.get() instanceof IFile &&
          activeResource.get().getParent() != null &&
          activeResource.get().getParent() instanceof IFolder) {
        return Optional.of((IFolder)activeResource.get().getParent());
      }
    }
    return Optional.empty();
  }

  @Override
  public Optional<IFolder> getSelectedFolder() {
    Optional<IResource> selectedResource = getSelectedResource();
    // Unlike getActiveFolder, a selected file does not resolve to its parent folder.
    if (selectedResource.isPresent() && selectedResource.get() instanceof IFolder) {
      return Optional.of((IFolder)selectedResource.get());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IFile> getActiveFile() {
    Optional<IResource> activeResource = getActiveResource();
    if (activeResource.isPresent() && activeResource.get() instanceof IFile) {
      return Optional.of((IFile)activeResource.get());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IFile> getSelectedFile() {
    Optional<IResource> selectedResource = getSelectedResource();
    if (selectedResource.isPresent() && selectedResource.get() instanceof IFile) {
      return Optional.of((IFile)selectedResource.get());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IFolder> getSelectedIntegratePackageFolder() {
    Optional<IResource> selectedResource = getSelectedResource();
    if (selectedResource.isPresent() && CoderResourceUtil.isIntegratePackage(selectedResource.get())) {
      return Optional.of((IFolder)selectedResource.get());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IProject> getActiveCoderProject() {
    // Here the selection wins over activeResource, the reverse of getActiveResource. With a file
    // of project A selected in the navigator and an editor of project B focused afterwards, this
    // returns A.
    if (selectedResource != null) {
      return Optional.of(selectedResource.getProject());
    } else if (activeResource != null) {
      return Optional.of(activeResource.getProject());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IProject> getSelectedCoderProject() {
    if (selectedResource != null) {
      return Optional.ofNullable(selectedResource.getProject());
    }
    return Optional.empty();
  }

  @Override
  public Optional<IntegrateInstance> getActiveIntegrateInstance() {
    Optional<IResource> activeResource = getActiveResource();
    if (activeResource.isPresent()) {
      // The lookup key is the resource's full workspace path string, such as
      // /Project/dir/file.txt; the store decides which instance owns that path.
      return instanceStore.getInstanceByLocation(activeResource.get().getFullPath().toString());
    }

    return Optional.empty();
  }

  @Override
  public Optional<IntegrateInstance> getSelectedIntegrateInstance() {
    Optional<IResource> selectedResource = getSelectedResource();
    if (selectedResource.isPresent()) {
      return instanceStore.getInstanceByLocation(selectedResource.get().getFullPath().toString());
    }
    return Optional.empty();
  }

  //----------------------------------------------------------< Injections >
  @PostConstruct
  public void init() {}

  /**
   * Field-injected from the context and used only by the IntegrateInstance lookups.
   */
  @Inject
  private IntegrateInstanceStore instanceStore;

  //----------------------------------------------------------< Internal >
  private boolean isCoderNavigatorActive() {
    // Walks workbench, window, page, part and site, and returns false at the first missing link,
    // so a call made before the workbench runs or with no active part counts as inactive.
    if (PlatformUI.isWorkbenchRunning()) {
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      if (window != null) {
        IWorkbenchPage page = window.getActivePage();
        if (page != null) {
          IWorkbenchPart part = page.getActivePart();
          if (part != null) {
            IWorkbenchPartSite site = part.getSite();
            if (site != null) {
              // Only selections made in the Coder Navigator view update state; selections in other
              // views are ignored.
              return site.getId().equals(CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW);
            }
          }
        }
      }
    }
    return false;
  }

  @Inject
  private void setActiveSelection(
      @Named(IServiceConstants.ACTIVE_SELECTION)
      @org.eclipse.e4.core.di.annotations.Optional Object selection) {

    if (isCoderNavigatorActive()) {
      // Cleared before inspecting, so a selection that is empty, not structured or not a Coder
      // resource leaves no stale selectedResource, while activeResource keeps its previous value.
      selectedResource = null;
      if (selection instanceof IStructuredSelection) {
        IStructuredSelection structuredSelection = (IStructuredSelection)selection;
        // Only the first element of a multi-selection is considered.
        if (structuredSelection.getFirstElement() instanceof IResource) {
          IResource resource = (IResource) structuredSelection.getFirstElement();
          if (CoderResourceUtil.isCoderResource(resource)) {
            selectedResource = resource;
            // The selection also becomes the active resource and overrides any editor file until
            // another Coder editor gains focus.
            activeResource = resource;
          }
        }
      }
    }
  }

  @Inject
  private void setActivePart(
      @Named(IServiceConstants.ACTIVE_PART)
	@org.eclipse.e4.core.di.annotations.Optional MPart part) {
    if (part != null) {
      // Only editors hosted through the compatibility layer are inspected; any other part,
      // including the navigator view, leaves activeResource unchanged.
      if (part.getObject() instanceof CompatibilityEditor) {
        IEditorPart editor = ((CompatibilityEditor)part.getObject()).getEditor();
        if (editor.getEditorInput() instanceof IFileEditorInput) {
          IFileEditorInput fileInput = (IFileEditorInput)editor.getEditorInput();
          if (CoderResourceUtil.isCoderResource(fileInput.getFile())) {
            // Focusing an editor on a non-Coder file keeps the previous activeResource instead of
            // clearing it.
            activeResource = fileInput.getFile();
          }
        }
      }
    }
  }

  //==========================================================< Members >

  private IResource activeResource;
  /**
   * activeResource follows both navigator selections and focused Coder editor files and is never
   * cleared; selectedResource follows only navigator selections and is cleared when a selection
   * holds no Coder resource.
   */
  private IResource selectedResource;

}
