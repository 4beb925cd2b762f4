/*
 * The shop's HTTP transport over plain HttpURLConnection. json sends an optional JSON body with an
 * optional bearer token and returns the answer as a JSON object; download fetches raw bytes up to
 * a size cap. Every failure, whether the network, a non-2xx answer or a body that is not JSON,
 * becomes a ShopException carrying the HTTP status (0 when no answer came), a short code and a
 * message a user can read. An error answer's body is read as {"error": code, "message": text}.
 */
package dev.rift.client.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the shop service and downloads of hat files. Blocking; callers run it off the
 * render thread.
 */
final class Http {

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;
    /** Cap on a JSON answer, error bodies included. */
    private static final int MAX_JSON_BYTES = 1 << 20;

    private Http() {}

    /**
     * Sends {@code method url} with {@code body} (none when null) and {@code token} as a bearer
     * token (none when null), and returns the JSON object answered.
     */
    static JsonObject json(String method, String url, JsonObject body, String token) throws ShopException {
        HttpURLConnection http = open(url);
        try {
            http.setRequestMethod(method);
            http.setRequestProperty("Accept", "application/json");
            if (token != null) http.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
                http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                http.setDoOutput(true);
                http.setFixedLengthStreamingMode(out.length);
                try (OutputStream os = http.getOutputStream()) {
                    os.write(out);
                }
            }
            int status = http.getResponseCode();
            if (status / 100 != 2) throw error(http, status);
            String text;
            try (InputStream in = http.getInputStream()) {
                text = new String(read(in, MAX_JSON_BYTES, status), StandardCharsets.UTF_8);
            }
            JsonElement e = parse(text);
            if (e == null || !e.isJsonObject())
                throw new ShopException(status, "bad_response", "The shop sent something unexpected.");
            return e.getAsJsonObject();
        } catch (IOException e) {
            throw unreachable(e);
        } finally {
            http.disconnect();
        }
    }

    /** Downloads {@code url} without a token; more than {@code maxBytes} bytes is a failure. */
    static byte[] download(String url, int maxBytes) throws ShopException {
        HttpURLConnection http = open(url);
        try {
            int status = http.getResponseCode();
            if (status / 100 != 2) throw error(http, status);
            // A declared length over the cap fails before anything is read.
            if (http.getContentLengthLong() > maxBytes) throw tooLarge(status);
            try (InputStream in = http.getInputStream()) {
                return read(in, maxBytes, status);
            }
        } catch (IOException e) {
            throw unreachable(e);
        } finally {
            http.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws ShopException {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(CONNECT_TIMEOUT_MS);
            http.setReadTimeout(READ_TIMEOUT_MS);
            http.setUseCaches(false);
            return http;
        } catch (IOException | ClassCastException | IllegalArgumentException e) {
            throw new ShopException(0, "bad_url", "The shop server address isn't valid.");
        }
    }

    /** The service's error body turned into status, code and message. */
    private static ShopException error(HttpURLConnection http, int status) {
        String code = null, message = null;
        try (InputStream in = http.getErrorStream()) {
            JsonElement e = in != null
                    ? parse(new String(read(in, MAX_JSON_BYTES, status), StandardCharsets.UTF_8)) : null;
            if (e != null && e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                code = ShopClient.str(o, "error");
                message = ShopClient.str(o, "message");
            }
        } catch (IOException | RuntimeException ignored) {
            // no readable body: status alone
        }
        if (message == null) message = status == 401 ? "Your shop session ended. Sign in again."
                : "The shop answered with an error (HTTP " + status + ").";
        return new ShopException(status, code != null ? code : "http_" + status, message);
    }

    private static ShopException unreachable(IOException e) {
        if (e instanceof ShopException) return (ShopException) e;
        return new ShopException(0, "network", "Couldn't reach the shop. Check your connection.");
    }

    private static ShopException tooLarge(int status) {
        return new ShopException(status, "too_large", "The shop sent a file that is too large.");
    }

    private static JsonElement parse(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in, int max, int status) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > max) throw tooLarge(status);
        }
        return out.toByteArray();
    }

    /**
     * A failed shop request: {@code status} is the HTTP status (0 when none came back),
     * {@code code} the service's error code, and the message is shown to users.
     */
    static final class ShopException extends IOException {
        public final int status;
        public final String code;

        ShopException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
