/*
 * Reads the navigator's display strings from a resource bundle that is loaded once when the class
 * initialises. Each public constant holds a key, and the two named accessors fetch those same
 * keys.
 */
package io.toro.coder.ui.navigator;

import io.toro.coder.xtend.common.annotations.Messages;

import java.util.ResourceBundle;

@Messages
public class NavigatorMessages {
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("io.toro.coder.ui.navigator.NavigatorMessages");
  
  public final static String NAVIGATOR = "navigator";
  
  public final static String NAVIGATOR_DESC = "navigator_desc";
  
  public static String getMessage(final String key) {
    // ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
    return NavigatorMessages.resourceBundle.getString(key);
  }
  
  public static String navigator() {
    return NavigatorMessages.resourceBundle.getString("navigator");
  }
  
  public static String navigatorDesc() {
    return NavigatorMessages.resourceBundle.getString("navigator_desc");
  }
}
