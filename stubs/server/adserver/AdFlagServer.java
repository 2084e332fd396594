package adserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server that AdsController.fetchAdsFlag() asks (the real one can't be had).
 * It listens on a loopback port and answers every request on any path as an HTTP proxy would be
 * asked it: a POST that carries smAppId and RequestCode: get gets the VservAppAdsEnabled header
 * with the value it was started with; any other request gets no header. Start it with
 * java stubs/server/adserver/AdFlagServer.java PORT [VALUE] and point the game's JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public final class AdFlagServer {

    private final HttpServer server;

    public AdFlagServer(int port, final String flagValue) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            try (InputStream body = exchange.getRequestBody()) {
                body.readAllBytes();
            }
            if ("POST".equals(exchange.getRequestMethod())
                    && exchange.getRequestHeaders().getFirst("smAppId") != null
                    && "get".equals(exchange.getRequestHeaders().getFirst("RequestCode"))) {
                exchange.getResponseHeaders().set("VservAppAdsEnabled", flagValue);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdFlagServer server = new AdFlagServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "true");
        System.out.println("Ad flag stand-in on 127.0.0.1:" + server.getPort());
    }
}
