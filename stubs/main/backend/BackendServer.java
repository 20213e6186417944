// Stand-in for the app's backend: the HTTP server behind every api host (JDK com.sun.net.httpserver only).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP plumbing of the stand-in backend: answers every {@code /api/v2|v3/...} path with the envelope
 * {@code {"code":0,"data":{...}}} or {@code {"code":N,"message":"...","details":{...}}} (always HTTP 200), reads the
 * user from {@code Authorization: Bearer <token>}, and serves small images ({@code /static/*.png}) and pages
 * ({@code /h5/*}) that the answers link to. The rules live in {@link State}.
 */
public final class BackendServer {

    private final HttpServer server;
    private final State state = new State();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer b = new BackendServer(http);
            http.createContext("/", b::serve);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bound port. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
    }

    /** The state behind this server (clock, reports). */
    public State state() {
        return state;
    }

    /** Runs the backend until killed; port from the first argument, else 18080. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend listening on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String method = ex.getRequestMethod().toUpperCase();
            if ("POST".equals(method)) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith("/static/")) {
                send(ex, "image/png", png(path));
                return;
            }
            if (path.startsWith("/h5/")) {
                send(ex, "text/html; charset=utf-8", page(path, params, base).getBytes(StandardCharsets.UTF_8));
                return;
            }
            params.put("__base", base);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Map<String, Object> data = state.handle(method, path, params, token);
                reply.put("code", 0);
                reply.put("data", data);
            } catch (State.ApiError e) {
                reply.put("code", e.code);
                reply.put("message", e.getMessage());
                reply.put("details", e.details);
            } catch (RuntimeException e) {
                reply.put("code", 50000);
                reply.put("message", "服务器错误: " + e);
                reply.put("details", new LinkedHashMap<>());
            }
            byte[] body = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            send(ex, "application/json; charset=utf-8", body);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of a form / query string ("k=v&k2=v2", URL-encoded) to {@code out}. */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A 64x64 single-colour PNG whose colour follows from its path (avatars, draw products). */
    static byte[] png(String path) throws IOException {
        int h = path.hashCode();
        byte[] rgb = {(byte) (0x60 | (h & 0x9f)), (byte) (0x60 | ((h >> 8) & 0x9f)), (byte) (0x60 | ((h >> 16) & 0x9f))};
        byte[] raw = new byte[64 * (1 + 64 * 3)];
        for (int y = 0, i = 0; y < 64; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 64; x++, i += 3) {
                System.arraycopy(rgb, 0, raw, i, 3);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A plain page for the news / video channel urls and the draw rules. */
    private static String page(String path, Map<String, String> p, String base) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(path).append("</title></head><body>");
        if (path.startsWith("/h5/rule")) {
            sb.append("<p>每期夺宝首次使用金币参与，之后观看视频获取更多夺宝码，开奖时间见活动页。</p>");
        } else {
            String cid = p.getOrDefault("cid", "0");
            for (int i = 1; i <= 5; i++) {
                sb.append("<p><a href=\"").append(base).append(path).append("?cid=").append(cid).append("&item=")
                        .append(i).append("\">").append(path.substring(4)).append(' ').append(cid).append('-')
                        .append(i).append("</a></p>");
            }
        }
        return sb.append("</body></html>").toString();
    }
}
