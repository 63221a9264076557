/* Stand-in for the game's server, which can't be had here: answers the app's /config and /log
   requests and serves the game page from www/ beside it. Run from the project's root:
   java stubs/server/gameserver/GameServer.java */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each request in received and prints it, then answers /config with JSON carrying code 0
 * and base plus the page mapped to project_id in projects.properties, or code 1 for an unknown id;
 * answers /log with code 0; serves other paths from stubs/server/www, or 404.
 */
public class GameServer {
    /** Every request, as "METHOD uri UA=… Referer=…", in the order received. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Properties projects = load("stubs/server/projects.properties");
    private final HttpServer server;
    private final String base;

    /** Starts on 127.0.0.1 and the port of server_url in the app's settings file. */
    public GameServer() throws IOException {
        int port = URI.create(load("src/main/assets/game_config.properties").getProperty("server_url")).getPort();
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String record = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " UA=" + exchange.getRequestHeaders().getFirst("User-Agent")
                + " Referer=" + exchange.getRequestHeaders().getFirst("Referer");
        received.add(record);
        System.out.println(record);
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        File file = new File("stubs/server/www" + path);
        int status = 200;
        byte[] body;
        if (path.equals("/config")) {
            String id = query.replaceFirst("^project_id=", "");
            String page = projects.getProperty(id);
            body = (page == null ? "{\"code\":1,\"msg\":\"unknown project " + id + "\"}"
                    : "{\"code\":0,\"msg\":\"ok\",\"data\":{\"iOS_return_url\":\"" + base + page + "\"}}").getBytes("UTF-8");
        } else if (path.equals("/log")) {
            body = "{\"code\":0,\"msg\":\"logged\"}".getBytes("UTF-8");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (FileReader in = new FileReader(path)) {
            properties.load(in);
        }
        return properties;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("game server stand-in on " + new GameServer().base);
    }
}
