/*
 * Stand-in for the course API server, for trying the app and for its tests; not the real service.
 * It serves the two endpoints of com.valmerix.retrofit2.ApiService on this machine's loopback
 * address, from stubs/courses.properties (course id = reply as JSON), looked up by the courseId
 * form parameter. An unknown course gets 404. The signed-in endpoint refuses an empty token with
 * 401 and, standing in for sign-in, takes any other.
 *
 * Start, from the project folder: java stubs/java/com/valmerix/stubs/CourseApiServer.java PORT
 */
package com.valmerix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CourseApiServer {

    private static final String SIGNED_IN = "/course/details";
    private static final String SIGNED_OUT = "/course/details/logout";

    private final Properties courses = new Properties();
    private final HttpServer server;
    /**
     * The path of each request served, in order.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    /**
     * Starts serving on the given port; 0 takes a free one.
     */
    public CourseApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/courses.properties"), StandardCharsets.UTF_8)) {
            courses.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SIGNED_IN, this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        String reply = courses.getProperty(form.getOrDefault("courseId", ""));
        int status = 200;
        if (!path.equals(SIGNED_IN) && !path.equals(SIGNED_OUT)) {
            status = 404;
        } else if (path.equals(SIGNED_IN) && form.getOrDefault("token", "").isEmpty()) {
            status = 401;
        } else if (reply == null) {
            status = 404;
        }
        byte[] body = (status == 200 ? reply : "{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        CourseApiServer server = new CourseApiServer(Integer.parseInt(args[0]));
        System.out.println("Course API stand-in at http://localhost:" + server.port() + "/");
    }
}
