/*
 * Answers the tests' HTTP calls on a free local port. Each request body is parsed into a Request
 * and appended to requests, and the reply is looked up in answers by table. The handler runs on
 * the server's threads and takes the instance lock to log a request and read answers;
 * requests(String) and last(String) take the same lock. Tests put answers in before the call that
 * needs them, and stop() ends serving.
 */
package ru.belroren.ecomsupervisor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tests' HTTP server on 127.0.0.1: answers each table with the JSON a test gave it (first for
 * "table?staff_id=N", then for the table), and keeps every request in order.
 */
class FakeServer {
    /** One request: its table, its form body as sent, and the decoded fields. */
    static class Request {
        final String table;
        final String body;
        /**
         * Keeps the body's key order. A repeated key keeps its last value at its first position.
         */
        final Map<String, String> params = new LinkedHashMap<>();

        Request(String table, String body) {
            this.table = table;
            this.body = body;
        }
    }

    /**
     * Keyed by table, or by table?staff_id=N to give one agent its own reply.
     */
    final Map<String, String> answers = new HashMap<>();
    final List<Request> requests = new ArrayList<>();
    private final HttpServer server;

    FakeServer() throws IOException {
        // Port 0 lets the system pick a free port, and address() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Leading and trailing slashes are stripped, so a call to /device/x/ is logged as
            // device/x.
            String table = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Request request = new Request(table, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Pairs without "=" are dropped, and only values are URL-decoded. An empty body yields
            // no params.
            for (String pair : request.body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) request.params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String answer;
            synchronized (this) {
                requests.add(request);
                // The lookup tries the agent's key, then the table, then an empty list/staff JSON.
                // With no staff_id in the body, the first key ends in "=null".
                answer = answers.getOrDefault(table + "?staff_id=" + request.params.get("staff_id"),
                        answers.getOrDefault(table, "{\"list\":[],\"staff\":[]}"));
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The status is always 200, with the exact byte length of whatever text was chosen.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Copies the matches under the lock, so the caller gets a list in send order that later
     * requests do not change.
     */
    synchronized List<Request> requests(String table) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) if (request.table.equals(table)) found.add(request);
        return found;
    }

    /**
     * Returns the most recent request to that table, or null if there is none.
     */
    synchronized Request last(String table) {
        List<Request> found = requests(table);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    void stop() {
        server.stop(0);
    }
}
