package io.toro.coder.ui.navigator;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import java.util.function.Function;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.internal.navigator.resources.workbench.ResourceExtensionContentProvider;
import org.eclipse.xtext.xbase.lib.Extension;

/**
 * Navigator content filtered by connection state: the workspace root shows nothing, and a project
 * shows its contents only while an integrate instance of the same name exists and reports
 * connected.
 */
public class CoderNavigatorContentProvider extends ResourceExtensionContentProvider {
  @Extension
  private IntegrateInstanceStore integrateInstanceStore;

  @Override
  public Object[] getElements(final Object element) {
    Object[] _xblockexpression = null;
    {
      Object[] result = null;
      // The workspace root always yields an empty array, so no projects are listed at the top
      // level.
      if ((element instanceof IWorkspaceRoot)) {
        result = new Object[0];
      }
      else {
        Object[] _switchResult = null;
        boolean _matched = false;
        // A project whose name matches no instance counts as disconnected and appears empty; every
        // other element is delegated unchanged.
        if (element instanceof IProject) {
          _matched=true;
          Object[] _xifexpression = null;
          boolean _isConnected = this.isConnected(((IProject)element));
          if (_isConnected) {
            _xifexpression = super.getElements(element);
          }
          else {
            _xifexpression = new Object[0];
          }
          _switchResult = _xifexpression;
        }
        if (!_matched) {
          Object[] _elements = super.getElements(element);
          _switchResult = _elements;
        }
        result = _switchResult;
      }
      _xblockexpression = result;
    }
    return _xblockexpression;
  }

  @Override
  public Object[] getChildren(final Object element) {
    Object[] _xifexpression = null;
    // Must stay consistent with getElements and hasChildren, otherwise a disconnected project
    // could expand or show an arrow with nothing under it.
    if ((element instanceof IProject)) {
      Object[] _xifexpression_1 = null;
      boolean _isConnected = this.isConnected(((IProject)element));
      if (_isConnected) {
        _xifexpression_1 = super.getChildren(element);
      }
      else {
        _xifexpression_1 = new Object[0];
      }
      _xifexpression = _xifexpression_1;
    }
    else {
      _xifexpression = super.getChildren(element);
    }
    return _xifexpression;
  }

  @Override
  public boolean hasChildren(final Object element) {
    boolean _xifexpression = false;
    if ((element instanceof IProject)) {
      boolean _xifexpression_1 = false;
      boolean _isConnected = this.isConnected(((IProject)element));
      // Only asks the superclass when connected; a disconnected project reports no children.
      if (_isConnected) {
        _xifexpression_1 = super.hasChildren(element);
      }
      else {
        _xifexpression_1 = false;
      }
      _xifexpression = _xifexpression_1;
    }
    else {
      _xifexpression = super.hasChildren(element);
    }
    return _xifexpression;
  }

  @Override
  public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    super.inputChanged(viewer, oldInput, newInput);
    // The store is fetched lazily here, after super, and only once; isConnected relies on this
    // having run before any content query.
    if ((this.integrateInstanceStore == null)) {
      this.integrateInstanceStore = CoderServiceUtil.<IntegrateInstanceStore>getBundleService(IntegrateInstanceStore.class);
    }
  }

  private boolean isConnected(final IProject project) {
    boolean _xblockexpression = false;
    {
      final Function<IntegrateInstance, Boolean> _function = (IntegrateInstance it) -> {
        return Boolean.valueOf(it.isConnected());
      };
      // An empty Optional from the name lookup maps to false rather than failing.
      _xblockexpression = ((Boolean) this.integrateInstanceStore.getInstanceByName(project.getName()).<Boolean>map(_function).orElse(Boolean.valueOf(false))).booleanValue();
    }
    return _xblockexpression;
  }
}
