/*
 * Each constant is a file name under icons/ and doubles as the image registry key, so
 * CoderUIPlugin.getImage and getImageDescriptor take these values directly.
 */
package io.toro.coder.ui;

/**
 * The icon files in the bundle's icons folder.
 */
public interface Images {

    String SERVER = "server.png";
    String ADD_MUSTARD_OVERLAY = "add_overlay.png";
    String STARTED_OVERLAY = "started_overlay.png";
    String STOPPED_OVERLAY = "stopped_overlay.png";
    String INTEGRATE_PACKAGE = "package.png";
    String JAVA_PACKAGE = "java_package.png";
    String FOLDER = "folder.png";
    String ADD_SERVER_BIG = "add_server_big.png";
    String USER_ACTIVE_AVATAR = "user_active.png";
    String LOCK = "lock.png";

}
