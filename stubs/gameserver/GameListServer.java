package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the game-list server that cache/AppFilter posts the installed-app list to (the real
 * server can't be had). It takes AppFilter's form POST, reads the package names under "list" in
 * the posted JSON, and answers, in the shape AppFilter reads, with those of them that the games
 * file (one package name a line, # for comments, read at each request) names as games.
 * Start: {@code java stubs/gameserver/GameListServer.java [port] [games file]} from the project
 * folder (defaults 8098 and stubs/gameserver/games.txt); AppFilter's default address points here.
 */
public class GameListServer {
    public static final int DEFAULT_PORT = 8098;
    public static final String DEFAULT_GAMES_FILE = "stubs/gameserver/games.txt";

    /** The form field and reply keys: the app's hidden dataKey, statusKey and codeKey, blank here. */
    static final String DATA_KEY = "";
    static final String STATUS_KEY = "";
    static final String CODE_KEY = "";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path games = Paths.get(args.length > 1 ? args[1] : DEFAULT_GAMES_FILE);
        HttpServer server = start(port, games);
        System.out.println("game-list stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ with games from " + games.toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port, final Path gamesFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String payload = formField(readAll(exchange.getRequestBody()), DATA_KEY);
                if (!"POST".equals(exchange.getRequestMethod()) || payload == null) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                Set<String> known = readGames(gamesFile);
                StringBuilder games = new StringBuilder();
                for (String pkg : stringArray(payload, "list")) {
                    if (known.contains(pkg)) {
                        games.append(games.length() == 0 ? "" : ",").append(quote(pkg));
                    }
                }
                String reply = "{" + quote(STATUS_KEY) + ":{" + quote(CODE_KEY) + ":0},"
                        + quote(DATA_KEY) + ":[" + games + "]}";
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Set<String> readGames(Path file) throws IOException {
        Set<String> games = new HashSet<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                games.add(line);
            }
        }
        return games;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The value of an application/x-www-form-urlencoded field, or null. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (eq >= 0 && key.equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The strings of the JSON array under the given key of a flat JSON object. */
    private static List<String> stringArray(String json, String key) {
        List<String> values = new ArrayList<>();
        int at = json.indexOf(quote(key));
        at = at < 0 ? -1 : json.indexOf('[', at);
        if (at < 0) {
            return values;
        }
        StringBuilder value = null;
        for (int i = at + 1; i < json.length() && !(value == null && json.charAt(i) == ']'); i++) {
            char c = json.charAt(i);
            if (value == null) {
                if (c == '"') {
                    value = new StringBuilder();
                }
            } else if (c == '\\') {
                value.append(json.charAt(++i));
            } else if (c == '"') {
                values.add(value.toString());
                value = null;
            } else {
                value.append(c);
            }
        }
        return values;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
