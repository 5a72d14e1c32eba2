// Part of the backend stand-in (stubs/server): a test-side client that signs, posts and decrypts like the app.
package com.elnoren.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class ApiClient {
    private final String baseUrl;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** POSTs time, token, the key/value pairs and their sign to /apis/{endpoint}; returns {code, msg, data}. */
    public JsonObject post(String endpoint, String token, String... keyValues) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("token", token == null ? "" : token);
        params.put("sign", Crypto.sign(params));
        return postRaw(endpoint, params);
    }

    /** POSTs the params as they are (no time, token or sign added). */
    public JsonObject postRaw(String endpoint, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/apis/" + endpoint).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("HTTP " + c.getResponseCode() + " for " + endpoint);
        }
        Gson gson = new Gson();
        JsonObject wrapped = gson.fromJson(read(c.getInputStream()), JsonObject.class);
        return gson.fromJson(Crypto.decrypt(wrapped.get("decrypt").getAsString()), JsonObject.class);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
