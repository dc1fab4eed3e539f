/*
 * Command handler that asks WorkbenchUtil for the part with the Coder navigator view ID and, when
 * one is returned, casts it to CoderNavigator and moves focus to its search text. It returns null
 * because the command has no result.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.ui.util.WorkbenchUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class FocusNavigatorSearchTextHandler extends AbstractHandler
{
    @Override
    public Object execute( ExecutionEvent event ) throws ExecutionException
    {
        WorkbenchUtil.getActivePart( CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW ).ifPresent( part ->
        {
            CoderNavigator navigator = (CoderNavigator) part;
            navigator.focusSearchText();
        } );
        return null;
    }
}
