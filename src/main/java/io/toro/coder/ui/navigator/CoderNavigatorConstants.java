package io.toro.coder.ui.navigator;

/**
 * The values are the ids passed to the navigator and extension registry lookups, so they must
 * equal the declared ids.
 */
public interface CoderNavigatorConstants {

    /** The navigator id. */
    public static final String ID_CODER_NAVIGATOR_VIEW = "io.toro.coder.ui.navigator.CoderNavigator";

    /** The extension key of the mouse double click listeners. */
    public static final String ID_EXT_NAV_MOUSE_CLICK_LISTENERS = "io.toro.coder.ui.navigator.doubleClickListeners";

    /** The extension key of the text search filters. */
    public static final String ID_EXT_TEXT_SEARCH_FILTER = "io.toro.coder.ui.navigator.filter.textSearchFilter";

    /** The extension key of the tool tip viewers. */
    public static final String ID_EXT_TOOLTIP_VIEWERS = "io.toro.coder.ui.navigator.tooltip.toolTipViewers";

}
