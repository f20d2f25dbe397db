// Stand-in for the school's portal server: one request's parameters (query, form, JSON, multipart) and its answer.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Exchange {

    /**
     * One part of a multipart/form-data body; filename is null for a plain field.
     */
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpExchange ex;
    private final byte[] body;
    private final Map<String, String> params = new HashMap<>();
    /**
     * This server's base as the client reached it, e.g. "http://127.0.0.1:8080/api/".
     */
    final String base;
    final Map<String, Part> parts = new HashMap<>();

    Exchange(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.body = ex.getRequestBody().readAllBytes();
        this.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/";
        decode(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /**
     * A query, form or multipart text field; null when absent.
     */
    String param(String name) {
        Part part = parts.get(name);
        return part != null && part.filename == null ? part.text() : params.get(name);
    }

    JsonObject json() {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void send(int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    void json(int code, Object answer) throws IOException {
        send(code, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    void html(int code, String title, CharSequence content) throws IOException {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + content + "</body></html>";
        send(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void decode(String pairs) {
        if (pairs == null || pairs.isEmpty())
            return;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Splits the body on "--boundary"; each part is its headers, a blank line and its bytes up to
     * the CRLF before the next boundary. The last boundary ends in "--".
     */
    private void multipart(String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        if (pos < 0)
            return;
        pos += boundary.length() + 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headEnd = indexOf("\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = indexOf(delimiter, headEnd + 4);
            if (headEnd < 0 || end < 0)
                return;
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            parts.put(attribute(head, "name"),
                    new Part(attribute(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + delimiter.length;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private int indexOf(byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= body.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (body[i + j] != target[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }
}
