// Stand-in for the song server (https://songs.example/), not reachable here: a small HTTP file server on this machine.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the song server (https://songs.example/), which can't be had here. Answers
 * GET /<Name>.mp3 with the file of that name in stubs/songs (or the folder given as the second
 * argument), 404 for anything else. Listens on 127.0.0.1, on the port given as the first argument
 * or a free one, and prints the port on its first output line.
 *
 *     java stubs/server/SongServer.java [port] [folder]
 */
public class SongServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/songs");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = folder.resolve(name);
            boolean found = exchange.getRequestMethod().equals("GET") && name.endsWith(".mp3")
                    && !name.contains("/") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", found ? "audio/mpeg" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
