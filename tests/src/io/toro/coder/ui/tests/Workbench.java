package io.toro.coder.ui.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.impl.IntegrateInstanceStoreImpl;
import io.toro.coder.ui.navigator.CoderNavigator;
import io.toro.coder.ui.navigator.CoderNavigatorConstants;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Test helpers: the instance store, the opened navigator, and waiting for the UI.
 */
public final class Workbench {

    private Workbench() {
    }

    public static IntegrateInstanceStoreImpl store() {
        return (IntegrateInstanceStoreImpl) CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static CoderNavigator openNavigator() throws Exception {
        CoderNavigator navigator = (CoderNavigator) page().showView(CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW);
        page().activate(navigator);
        return navigator;
    }

    /** Removes every instance and closes the navigator. */
    public static void reset() throws Exception {
        for (IntegrateInstance instance : store().getInstances()) {
            store().remove(instance.getName());
        }
        page().closeAllEditors(false);
        page().hideView(page().findView(CoderNavigatorConstants.ID_CODER_NAVIGATOR_VIEW));
        waitMillis(100);
    }

    /** Runs the UI's events until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitMillis(20);
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    public static void waitMillis(long millis) {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(10, () -> { });
                display.sleep();
            }
        }
    }

}
