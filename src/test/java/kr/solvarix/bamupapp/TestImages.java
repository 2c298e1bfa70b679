/*
 * Starts a local HTTP server for tests with the image encoded once in memory; the caller owns the
 * returned running server and must stop it.
 */
package kr.solvarix.bamupapp;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** Serves a 300x200 PNG at /image.png on 127.0.0.1; any other path answers 404. */
class TestImages {
    static HttpServer serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, so callers read the real one from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/image.png");
            // Length -1 means no response body; otherwise Content-Length is the exact PNG byte
            // count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found)
                exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
