/*
 * Checks that AdsController's fetchAdsFlag returns the value a server sends, and null when the
 * response lacks it. The JVM's proxy properties point its request at one of two loopback servers
 * in turn.
 */
package com.dortavex.killrobber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import adserver.AdFlagServer;

/** fetchAdsFlag against servers on loopback, reached through the JVM's HTTP proxy setting. */
public class AdsControllerTest {

    @Test
    public void fetchAdsFlagReturnsTheServersHeaderOrNullWithoutIt() throws Exception {
        Emulator.start();
        AdFlagServer adServer = new AdFlagServer(0, "true");
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() once the proxy is switched.
        HttpServer silentServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        silentServer.createContext("/", exchange -> {
            // A length of -1 sends a 200 with no body and no added header.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        silentServer.start();
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + adServer.getPort());
            assertEquals("true", AdsController.getInstance().fetchAdsFlag());
            System.setProperty("http.proxyPort", "" + silentServer.getAddress().getPort());
            assertNull(AdsController.getInstance().fetchAdsFlag());
        } finally {
            adServer.stop();
            silentServer.stop(0);
        }
    }
}
