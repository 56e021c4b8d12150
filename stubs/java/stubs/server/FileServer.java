// Stand-in for the app's remote hosts (the song server https://songs.example/ and the GIF host),
// not reachable here: a small HTTP file server on this machine.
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
 * Serves the files of one folder at http://127.0.0.1:PORT/NAME (GET), 404 for anything else:
 * stubs/songs as the song server (GET /<Name>.mp3), stubs/gifs as the GIF host on the port the
 * shipped assets/gifs_urls.txt names. Run by hand with
 * {@code java -cp target/classes stubs.server.FileServer FOLDER [PORT]}, or from a test with
 * {@link #start}.
 */
public final class FileServer {
    private final HttpServer server;

    private FileServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free one; {@link #port} tells which. */
    public static FileServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (exchange.getRequestMethod().equals("GET") && file.startsWith(folder) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type",
                        file.toString().endsWith(".gif") ? "image/gif" : "audio/mpeg");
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
        return new FileServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FileServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + Paths.get(args[0]).toAbsolutePath() + " at http://127.0.0.1:" + server.port() + "/");
    }
}
