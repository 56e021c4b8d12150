// Stand-in for the remote GIF host (not reachable here): a small HTTP file server on this machine.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the files of one folder (stubs/gifs) at http://localhost:PORT/NAME on 127.0.0.1, as
 * image/gif. PORT is the one the shipped assets/gifs_urls.txt names. Run by hand with
 * {@code java stubs.server.GifFileServer}, or from a test with {@link #start}.
 */
public final class GifFileServer {
    public static final int PORT = 47247;
    public static final Path FOLDER = Paths.get("stubs", "gifs");

    private final HttpServer server;

    private GifFileServer(HttpServer server) {
        this.server = server;
    }

    public static GifFileServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(FOLDER) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "image/gif");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return new GifFileServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Serving " + FOLDER.toAbsolutePath() + " at http://localhost:" + PORT + "/");
    }
}
