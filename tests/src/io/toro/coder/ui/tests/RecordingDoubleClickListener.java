package io.toro.coder.ui.tests;

import io.toro.coder.ui.navigator.CoderNavigator;
import io.toro.coder.ui.navigator.CoderNavigatorDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeSelection;

/**
 * Contributed by the test fragment: records the double clicks that it is told of.
 */
public class RecordingDoubleClickListener implements CoderNavigatorDoubleClickListener {

    /**
     * Static because the platform creates the listener, so tests reach the calls through the
     * class.
     */
    static final List<Object[]> CALLS = new ArrayList<>();

    @Override
    public void doubleClick(CoderNavigator navigator, ITreeSelection selection, Object target) {
        // Stored in the order navigator, selection, target, as DoubleClickTest compares them.
        CALLS.add(new Object[] { navigator, selection, target });
    }

}
