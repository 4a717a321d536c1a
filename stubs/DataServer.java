// Stand-in for the app's data server, which can't be had here. A JDK-only program on
// 127.0.0.1:8080: `java stubs/DataServer.java`. GET /data answers the data file of the bundle
// named in the X-BUNDLE header (stubs/data/<bundle>.json); any other path is a file in stubs/data
// (mod files, thumbnails); what it has no file for is 404.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class DataServer {

    public static void main(String[] args) throws Exception {
        final Path dir = Path.of("stubs/data");
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final Path file = dir.resolve(path.equals("/data")
                    ? exchange.getRequestHeaders().getFirst("X-BUNDLE") + ".json" : path.substring(1));
            if (Files.isRegularFile(file)) {
                final byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Data server on http://127.0.0.1:8080/ serving " + dir);
    }
}
