/*
 * Stand-in for the outside servers the app asks (tools.example, messages.example, updata.example
 * and the translation server fanyi.example), which can't be had here. It serves what an operator
 * puts in a folder per host, <root>/<host>/<path>, and answers fanyi.example's /translate as a
 * plain stand-in: word by word from stubs/glossary.txt, keeping a word it doesn't know. start()
 * points the JVM's http.proxyHost/http.proxyPort at it, so the app's own URLs stay unchanged.
 */
package com.brasavex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer server;
    private final File root;
    private final Map<String, String> glossary = new HashMap<>();

    private StubServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        for (String line : Files.readAllLines(new File("stubs/glossary.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] pair = line.split("=", 2);
            if (pair.length == 2) {
                glossary.put(pair[0].trim().toLowerCase(), pair[1].trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves root on a free port and sends the JVM's HTTP through it. */
    public static StubServer start(File root) throws IOException {
        StubServer stub = new StubServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (host.equals("fanyi.example") && path.equals("/translate")) {
            String query = exchange.getRequestURI().getRawQuery();
            String q = query != null && query.startsWith("q=") ? URLDecoder.decode(query.substring(2), "UTF-8") : "";
            body = ("{\"translation\":\"" + json(translate(q)) + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, host + path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String translate(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String known = glossary.get(word.toLowerCase());
            sb.append(sb.length() == 0 ? "" : " ").append(known != null ? known : word);
        }
        return sb.toString();
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
