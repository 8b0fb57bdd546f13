// Stand-in for the app's storage bucket and its diagnosis service, which can't be had here (see README.md). It
// serves the files under stubs/files by path (animals list, animal photos, privacy page) and answers
// POST /diagnosis/auth/diagnosis with an animal id and a title taken from a hash of the posted image's bytes.
// Runs alone: java stubs/server/stubserver/StubServer.java [port] [folder]; the tests and the start command start it
// in-process and point Consts' URLs at it through system properties.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String DIAGNOSIS_PATH = "/diagnosis/auth/diagnosis";
    private static final String[] TITLES = {"社交的な", "おだやかな", "好奇心旺盛な", "がんばり屋の", "マイペースな", "情熱的な"};
    private static final Pattern IMAGE = Pattern.compile("\"base64_image\"\\s*:\\s*\"data:[^,\"]*,([^\"]*)\"");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final Path folder;

    private StubServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.createContext(DIAGNOSIS_PATH, this::diagnose);
        server.start();
    }

    /** Starts serving folder on port (0 picks a free one). */
    public static StubServer start(int port, Path folder) throws IOException {
        return new StubServer(port, folder);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/files"));
        System.out.println("Serving " + stub.folder + " at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's addresses (Consts) at this server; they must be set before Consts is first read. */
    public void setAppProperties() {
        System.setProperty("URL_JSON", baseUrl() + "/json/animals_v2.json");
        System.setProperty("URL_ANIMAL_IMAGE_BASE", baseUrl() + "/animal_image/");
        System.setProperty("URL_PRIVACY_POLICY", baseUrl() + "/html/privacy.html");
        System.setProperty("diagnosisApiUri", baseUrl() + DIAGNOSIS_PATH);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    /** {"base64_image": "data:image/png;base64,…"} gives {"id": <an id of the animals list>, "title": "…"}. */
    private void diagnose(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher image = IMAGE.matcher(body);
        byte[] bytes;
        try {
            bytes = image.find() ? Base64.getDecoder().decode(image.group(1)) : null;
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || bytes == null) {
            answer(exchange, 400, "application/json", "{\"error\": \"base64_image is missing\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> ids = new ArrayList<>();
        Matcher id = ID.matcher(Files.readString(folder.resolve("json/animals_v2.json")));
        while (id.find()) {
            ids.add(id.group(1));
        }
        int hash = Arrays.hashCode(bytes) & Integer.MAX_VALUE;
        String answer = "{\"id\": " + ids.get(hash % ids.size()) + ", \"title\": \"" + TITLES[(hash / ids.size()) % TITLES.length] + "\"}";
        answer(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
