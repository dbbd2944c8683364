// Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1 that keeps
// its data in memory and answers the endpoints the app calls.
package com.jaldero.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Routes every request by its last path segment ("login.json"), whatever
 * the host path before it, to the handlers that the areas register (AccountEndpoints,
 * MedsEndpoints, ProfileEndpoints). Requests are handled one at a time.
 */
public final class StandInServer {
    private static StandInServer instance;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final boolean log = Boolean.getBoolean("jaldero.standin.log");

    private StandInServer(int port) throws IOException {
        ProfileEndpoints.register(endpoints);
        AccountEndpoints.register(endpoints);
        MedsEndpoints.register(endpoints);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store();
        store.helpPage = baseUrl() + "help.html";
        Seed.fill(store);
        http.createContext("/", this::serve);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // started from a daemon thread so that the dispatcher thread is a daemon too and
        // does not keep a test JVM alive
        Thread starter = new Thread(http::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once on a free port of 127.0.0.1; later calls return the same instance. */
    public static synchronized StandInServer start() {
        return start(0);
    }

    private static synchronized StandInServer start(int port) {
        if (instance == null) {
            try {
                instance = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
        return instance;
    }

    /** "http://127.0.0.1:port/Services10/": the value for the system property "jaldero.server.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Services10/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (instance == this) instance = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        Request request = null;
        try {
            byte[] body = readAll(ex.getRequestBody());
            request = new Request(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            request.serverBase = baseUrl();
            Endpoint endpoint = endpoints.get(request.name());
            if (endpoint == null) {
                status = 404;
                out = ("{\"error\":\"no such endpoint: " + request.name() + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject answer;
                synchronized (store) {
                    try {
                        answer = endpoint.handle(request, store);
                    } catch (Replies.Failure f) {
                        answer = Replies.fail(f.root, f.getMessage());
                    }
                }
                if (request.replyStatus != 0) {
                    status = request.replyStatus;
                    if (request.replyType != null) type = request.replyType;
                    out = request.replyBody;
                } else {
                    out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            if (log) e.printStackTrace();
        }
        if (log) {
            System.err.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                    + (request != null && out != null && type.startsWith("application/json")
                    ? " " + new String(out, StandardCharsets.UTF_8) : ""));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (out == null || out.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** Starts the server (port from args[0] if given) and prints its base URL. */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        // the handler thread is a daemon: keep the process alive for manual runs
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException ignored) {
                server.stop();
            }
        }
    }
}
