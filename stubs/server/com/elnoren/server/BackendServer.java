// Part of the backend stand-in (stubs/server): the HTTP server on a free loopback port (config, /apis/*, /static/*).
package com.elnoren.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
    /** the colours of the pictures that stand in for the server's files, one picked by each path (white text reads on each) */
    private static final int[] PICTURE_COLOURS = {0xC62828, 0xAD1457, 0x6A1B9A, 0x4527A0, 0x283593, 0x1565C0,
            0x00695C, 0x2E7D32, 0x558B2F, 0xD84315, 0x4E342E, 0x37474F};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private volatile boolean offline;
    /** the files taken by /upload, by their /static/ path */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        state = new State("http://127.0.0.1:" + http.getAddress().getPort());
    }

    public static BackendServer start() {
        final BackendServer server;
        try {
            server = new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CommonApi.register(server);
        AccountApi.register(server);
        RoomApi.register(server);
        ImkitApi.register(server);
        GiftApi.register(server);
        ShopApi.register(server);
        MineApi.register(server);
        RoomExtraApi.register(server);
        // the dispatcher thread takes the daemon flag of the thread that starts it
        Thread starter = new Thread(server.http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers the handler of /apis/{endpoint}, e.g. on("emoji/emoji_list", ...). */
    public void on(String endpoint, Handler handler) {
        handlers.put(endpoint, handler);
    }

    /** While offline, every connection is dropped without an answer, as a lost network would. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/apis/")) {
                api(ex, path.substring("/apis/".length()));
            } else if (path.equals("/xxh/master") || path.equals("/xxh/develop")) {
                Object data;
                synchronized (state) {
                    data = CommonApi.develop(state);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope(200, "", data)));
            } else if (path.equals("/upload")) {
                upload(ex);
            } else if (path.startsWith("/static/")) {
                byte[] uploaded = uploads.get(path);
                if (uploaded != null) {
                    send(ex, 200, "application/octet-stream", uploaded);
                } else if (path.endsWith(".gif")) {
                    send(ex, 200, "image/gif", gif(path));
                } else {
                    send(ex, 200, "image/png", png(path));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException {
        Handler handler = handlers.get(endpoint);
        if (handler == null) {
            send(ex, 404, "text/plain; charset=utf-8", "unknown endpoint: " + endpoint);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        Map<String, Object> body;
        try {
            String sign = params.get("sign");
            if (sign == null || !sign.equals(Crypto.sign(params))) {
                throw new ApiError(ApiError.SIGN, "sign error");
            }
            Object data;
            synchronized (state) {
                data = handler.handle(new Req(state, params));
            }
            body = data instanceof Msg ? envelope(200, ((Msg) data).msg, new LinkedHashMap<>())
                    : envelope(200, "success", data == null ? new LinkedHashMap<>() : data);
        } catch (ApiError e) {
            body = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = envelope(500, "server error: " + e, null);
        }
        String wrapped = gson.toJson(Collections.singletonMap("decrypt", Crypto.encrypt(gson.toJson(body))));
        send(ex, 200, "application/json; charset=utf-8", wrapped);
    }

    /**
     * The upload of IMDevelopBean.upload (common's ImageUploader): multipart fields file, token, type. Answers
     * {"code":200,"msg":"","data":"<url>"} as plain JSON (OSSSignBean); the file is then served under /static/upload/.
     */
    private void upload(HttpExchange ex) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String filename = "file";
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            fields.put(name.group(1), part.substring(split + 4, part.length() - 2));
            if (name.group(3) != null) {
                filename = name.group(3).replaceAll("[^A-Za-z0-9._]", "_");
            }
        }
        Account a;
        synchronized (state) {
            a = state.byToken(fields.get("token"));
        }
        Map<String, Object> answer;
        if (a == null || !fields.containsKey("file")) {
            answer = envelope(a == null ? ApiError.LOGIN_EXPIRED : ApiError.MISSING, a == null ? "login expired" : "missing file", "");
        } else {
            String path = "/static/upload/" + fields.get("type") + "/" + uploads.size() + "_" + filename;
            uploads.put(path, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
            answer = envelope(200, "", state.baseUrl + path);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    /** A success whose answer is its msg (a rule text): data is {}. */
    public static final class Msg {
        final String msg;

        public Msg(String msg) {
            this.msg = msg;
        }
    }

    /** {"code":..,"msg":..,"data":..}; an error has no data. */
    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The picture standing in for a server file: one solid colour, picked by the path; banners twice as wide as high. */
    private static int[] picture(String path) {
        int colour = PICTURE_COLOURS[Math.floorMod(path.hashCode(), PICTURE_COLOURS.length)];
        return new int[]{path.startsWith("/static/banner/") ? 128 : 64, 64, colour};
    }

    static byte[] png(String path) {
        int[] p = picture(path);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < p[1]; y++) {
            pixels.write(0);
            for (int x = 0; x < p[0]; x++) {
                pixels.write(p[2] >> 16);
                pixels.write(p[2] >> 8);
                pixels.write(p[2]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.US_ASCII), 0, 7);
        // 8-bit RGB
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(p[0]).putInt(p[1]).put((byte) 8).put((byte) 2).array());
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            pixels.writeTo(z);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The same picture as a one-frame GIF (the emoji animations are asked for as GIFs). */
    static byte[] gif(String path) {
        int[] p = picture(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(StandardCharsets.US_ASCII), 0, 6);
        // the screen's size and a table of two colours (the picture's and black), then one image over the whole screen
        out.write(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).putShort((short) p[0]).putShort((short) p[1])
                .put((byte) 0x80).put((byte) 0).put((byte) 0).put((byte) (p[2] >> 16)).put((byte) (p[2] >> 8)).put((byte) p[2])
                .array(), 0, 13);
        out.write(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x2C).putInt(0).putShort((short) p[0])
                .putShort((short) p[1]).put((byte) 0).array(), 0, 10);
        // LZW with 3-bit codes: each two pixels (the widths are even) are a clear code (4), then 0 and 0, in 9 bits,
        // which keeps the code table from growing; 5 ends the image
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        long bits = 0;
        int count = 0;
        for (int pair = 0; pair <= p[0] * p[1] / 2; pair++) {
            boolean end = pair == p[0] * p[1] / 2;
            bits |= (end ? 5L : 4L) << count;
            count += end ? 3 : 9;
            for (; count >= 8; count -= 8, bits >>>= 8) {
                codes.write((int) bits);
            }
        }
        if (count > 0) {
            codes.write((int) bits);
        }
        out.write(2);
        byte[] data = codes.toByteArray();
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }
}
