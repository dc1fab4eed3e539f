package io.toro.coder.ui.control;

import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * The property sheet page of the views: it shows the properties that the selected elements adapt
 * to.
 */
public class DefaultPropertySheetPage extends PropertySheetPage {
}
