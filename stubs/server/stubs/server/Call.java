/*
 * Stand-in for the app's SaaS backend (test/run use only): one HTTP request as the routes see it.
 * It reads the fields the app sends however they come (query string, JSON body, url-encoded form,
 * multipart form with files) and knows the signed-in user from the session cookie.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
    /** A failed call: answered with HTTP 200 and the envelope {rst, msg, data: null}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int rst;
        Fail(int rst, String msg) { super(msg); this.rst = rst; }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;
        Upload(String fileName, byte[] bytes) { this.fileName = fileName; this.bytes = bytes; }
    }

    final String method, path;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final List<String> cookies = new ArrayList<>();
    JsonObject json = new JsonObject();
    String msg = "success";
    String setCookie;

    Call(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        parseForm(ex.getRequestURI().getRawQuery());
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String pair : h.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) cookies.add(pair.substring(eq + 1).trim());
            }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json") || (body[0] == '{')) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                    JsonElement v = f.getValue();
                    if (v.isJsonNull()) continue;
                    fields.put(f.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A field's text; null when the app did not send it. */
    String str(String name) {
        return fields.get(name);
    }

    /** A field's text, or "" when absent. */
    String text(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** A field that must be there and not empty. */
    String need(String name) {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(1, "缺少参数 " + name);
        return v.trim();
    }

    int num(String name, int dflt) {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) return dflt;
        try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new Fail(1, "参数格式错误 " + name); }
    }

    double dbl(String name, double dflt) {
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) return dflt;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new Fail(1, "参数格式错误 " + name); }
    }

    /** A list field: a JSON array (in the body or as text, e.g. "[\"coach\"]") or comma-separated text. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        String v = fields.get(name);
        if (v == null || v.trim().isEmpty()) return out;
        v = v.trim();
        if (v.startsWith("[")) {
            JsonArray a = JsonParser.parseString(v).getAsJsonArray();
            for (JsonElement e : a) if (!e.isJsonNull()) out.add(e.getAsString());
        } else {
            for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    /** The user signed in with the session cookie, or null. */
    Integer sessionUser(Store store) {
        for (String c : cookies) {
            Integer id = store.sessions.get(c);
            if (id != null) return id;
        }
        return null;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new Fail(1, "multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name"), fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) files.put(name, new Upload(fileName, data));
                else fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
