package io.toro.coder.ui.tests;

import io.toro.coder.ui.navigator.CoderNavigator;

import com.sun.net.httpserver.HttpServer;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts each test with the navigator open and the instance dev connected to a server on loopback.
 */
abstract class ConnectedTest {

    protected HttpServer server;

    protected CoderNavigator navigator;

    protected IProject project;

    @BeforeEach
    void connect() throws Exception {
        // The server starts first because connecting needs its address.
        server = Workbench.startServer();
        navigator = Workbench.openNavigator();
        project = Workbench.connect("dev", server);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Reset runs while the server still answers; stopping it first loses the connection, which
        // logs a warning.
        Workbench.reset();
        server.stop(0);
    }

}
