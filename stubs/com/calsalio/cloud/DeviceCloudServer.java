// Stand-in for the device cloud's HTTP API (the "open"/"clife" hosts of the SDK), which can't be had:
// the JDK's HttpServer on 127.0.0.1 that answers the SDK's paths from in-memory device state,
// computing each answer from the request. Runs and tests point the SDK's host setting at url().
package com.calsalio.cloud;

import com.google.gson.Gson;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Paths are registered with {@link #route(String, Route)}; each answer is the cloud's JSON
 * {"code":0,"msg":"success","data":...} ({@link #ok}) or an error code ({@link #fail}).
 */
public class DeviceCloudServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    /** Answers one registered path. */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** A request as a route sees it: the path, its query, form or multipart fields and its files. */
    public static class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final byte[] body;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = readAll(exchange.getRequestBody());
            readForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(body, UTF8));
            }
        }

        private void readForm(String form) throws IOException {
            if (form == null) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            // ISO-8859-1 keeps one char per byte, so part bodies come back byte for byte
            String text = new String(body, Charset.forName("ISO-8859-1"));
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = attribute(headers, "name");
                byte[] bytes = content.getBytes(Charset.forName("ISO-8859-1"));
                if (headers.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    fields.put(name, new String(bytes, UTF8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }
    }

    private HttpServer server;
    private final AtomicInteger requestCount = new AtomicInteger();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** Sensor data uploaded per deviceId, in upload order. */
    public final Map<String, byte[]> deviceData = new ConcurrentHashMap<>();
    /** "extVersion/mainVersion" reported per deviceId. */
    public final Map<String, String> bleVersions = new ConcurrentHashMap<>();
    /** Log files received, by file name. */
    public final Map<String, byte[]> logFiles = new ConcurrentHashMap<>();

    public DeviceCloudServer() {
        route("/v1/device/data/upload", call -> {
            String deviceId = call.fields.get("deviceId");
            byte[] data = call.files.get("data");
            if (deviceId == null || data == null) return fail(100010100, "deviceId and data are required");
            byte[] old = deviceData.get(deviceId);
            byte[] all = old == null ? data : concat(old, data);
            deviceData.put(deviceId, all);
            return ok(String.valueOf(all.length));
        });
        route("/v1/device/setBleVersion", call -> {
            String deviceId = call.fields.get("deviceId");
            String ext = call.fields.get("extVersion");
            if (deviceId == null || ext == null) return fail(100010100, "deviceId and extVersion are required");
            bleVersions.put(deviceId, ext + "/" + call.fields.get("mainVersion"));
            return ok(ext);
        });
        route(LOG_UPLOAD_PATH, call -> {
            if (call.files.isEmpty()) return fail(100010100, "no log file");
            logFiles.putAll(call.files);
            return ok(String.valueOf(call.files.size()));
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        int status = 200;
        String answer;
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.path);
            if (route == null) {
                status = 404;
                answer = fail(404, "no such path: " + call.path);
            } else {
                answer = route.answer(call);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        if (exchange.getResponseCode() != -1) {
            return; // the route sent a file itself
        }
        byte[] bytes = answer.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The path that the log SDK's upload service posts its files to. */
    public static final String LOG_UPLOAD_PATH = "/v1/app/log/upload";

    /** Registers (or replaces) the route of a path such as "/v1/device/getBind". */
    public DeviceCloudServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public DeviceCloudServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The base URL, "http://127.0.0.1:PORT", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requestCount() {
        return requestCount.get();
    }

    public void shutdown() {
        server.stop(0);
    }

    public static String ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("msg", "success");
        body.put("data", data);
        return GSON.toJson(body);
    }

    public static String fail(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return GSON.toJson(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
