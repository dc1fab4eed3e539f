/*
 * Builds the help context for the navigator view from its current tree selection. Each
 * help-context provider from the extension manager is asked for a context id for the first
 * selected element and the whole selection. Null ids are dropped, each remaining id is resolved
 * through the help system, and the resolved contexts are wrapped with the navigator's title and
 * description. The selection change mask makes the help system ask again whenever the selection
 * changes.
 */
package io.toro.coder.ui.navigator.help;

import com.google.common.collect.Iterables;

import io.toro.coder.help.CompositeContext;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.coder.ui.navigator.CoderNavigatorExtensionManager;
import io.toro.coder.ui.navigator.NavigatorMessages;

import java.util.List;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@Accessors(AccessorType.NONE)
public class NavigatorContextProvider implements IContextProvider {
  private final TreeViewer viewer;
  
  private final CoderNavigatorExtensionManager extManager;
  
  @Override
  public IContext getContext(final Object target) {
    CompositeContext _xblockexpression = null;
    {
      // The target argument is ignored, and the selection is always read from the viewer.
      final ITreeSelection selection = this.viewer.getStructuredSelection();
      // With an empty selection this is null, and providers still receive it.
      final Object firstElement = selection.getFirstElement();
      final Functions.Function1<StructuredSelectionContextProvider, String> _function = (StructuredSelectionContextProvider provider) -> {
        return provider.getContextId(firstElement, selection);
      };
      final Functions.Function1<String, IContext> _function_1 = (String contextId) -> {
        return HelpSystem.getContext(contextId);
      };
      // The class filter also drops null results from HelpSystem.getContext: if providers give
      // "a", null and an id that does not resolve, only the context for "a" is kept.
      final List<IContext> contexts = IterableExtensions.<IContext>toList(Iterables.<IContext>filter(IterableExtensions.<String, IContext>map(IterableExtensions.<String>filterNull(ListExtensions.<StructuredSelectionContextProvider, String>map(this.extManager.getHelpContextProviders(), _function)), _function_1), IContext.class));
      final String navigator = NavigatorMessages.navigator();
      final String navigatorDesc = NavigatorMessages.navigatorDesc();
      CompositeContext _compositeContext = new CompositeContext(contexts, navigator, navigatorDesc);
      _xblockexpression = (_compositeContext);
    }
    return _xblockexpression;
  }
  
  @Override
  public int getContextChangeMask() {
    return IContextProvider.SELECTION;
  }
  
  @Override
  public String getSearchExpression(final Object target) {
    // Null supplies no search expression.
    return null;
  }
  
  public NavigatorContextProvider(final TreeViewer viewer, final CoderNavigatorExtensionManager extManager) {
    super();
    this.viewer = viewer;
    this.extManager = extManager;
  }
}
