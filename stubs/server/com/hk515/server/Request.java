package com.hk515.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API stand-in (see StubServer): one call as a handler sees it. The path
 * "Controller/Action/123?x=1" gives route "Controller/Action", args ["123"] and query {x=1}; the
 * body is the posted JSON (empty when none was sent).
 * Generation A (the oldest screens, docclient.BaseActivity) posts to "gena/doctorapi/Controller/Action"
 * or "gena/documentapi/Controller/Action" (settings gena_doctor_api_url, gena_document_api_url): its
 * route is "gena/Controller/Action", genA is true, and its body {"ParaHashMd5","ParaHashCBC"} is
 * decrypted and checked here (GenA), so that body holds the JSON that the screen built.
 */
public class Request {
    /** Path prefix of generation B's requests (see StubServer). */
    static final String GEN_B = "b/";
    /** Path prefix of generation A's requests (see above and StubServer). */
    static final String GEN_A = "gena/";
    public final String method;
    public final String route;
    public final List<String> args = new ArrayList<>();
    public final Map<String, String> query = new HashMap<>();
    /** The posted JSON as sent (an object, an array or JsonNull). */
    public final JsonElement raw;
    /** The posted object; empty when the body is not a JSON object. */
    public final JsonObject body;
    public StubData data;
    /** A request of generation A (see above). */
    public final boolean genA;
    private final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String prefix = "";
        if (path.startsWith(GEN_B)) {
            // Generation B: "b/[api/]Controller/Action"; its "api/" prefix is no part of the route.
            prefix = GEN_B;
            path = path.substring(GEN_B.length()).replaceFirst("(?i)^api/", "");
        } else if (path.startsWith(GEN_A)) {
            // Generation A: "gena/doctorapi/Controller/Action" or "gena/documentapi/...".
            prefix = GEN_A;
            path = path.substring(GEN_A.length()).replaceFirst("^[^/]*/", "");
        }
        genA = prefix.equals(GEN_A);
        String[] segments = path.split("/");
        route = prefix + (segments.length > 1 ? segments[0] + "/" + segments[1] : segments[0]);
        if (segments.length > 2) {
            args.addAll(Arrays.asList(segments).subList(2, segments.length));
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        try {
            raw = text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new Failure(200, "请求数据不是JSON");
        }
        JsonObject object = raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
        body = genA && object.has("ParaHashCBC") ? GenA.decode(object) : object;
    }

    /** A body field (or else a query value) as text; "" when absent or null. */
    public String str(String key) {
        JsonElement value = body.get(key);
        if (value == null && genA) {
            // Generation A's screens spell one key several ways (UserName, Username, PassWord, Password).
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    value = entry.getValue();
                }
            }
        }
        if (value == null || value.isJsonNull()) {
            return query.containsKey(key) ? query.get(key) : "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public int integer(String key, int fallback) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Generation B's page of the rows: body "PageIndex" (from 1, default 1) and "PageSize" (default 20). */
    public <T> List<T> page(List<T> rows) {
        int size = Math.max(integer("PageSize", 20), 1);
        int from = Math.max(integer("PageIndex", 1) - 1, 0) * size;
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    public String arg(int index) {
        return index < args.size() ? args.get(index) : "";
    }

    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The doctor named by the Basic auth header, or null when it is missing or wrong. */
    public JsonObject optionalUser() {
        String auth = header("Authorization");
        if (!auth.startsWith("Basic ")) {
            return null;
        }
        String[] pair;
        try {
            pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return pair.length == 2 ? data.authenticate(pair[0], pair[1]) : null;
    }

    /** The signed-in doctor; answers HTTP 401 (the app then sends the user to login) when there is none. */
    public JsonObject user() {
        JsonObject user = optionalUser();
        if (user == null) {
            throw new Failure(401, "账号错误，请重新登录");
        }
        return user;
    }

    /** Answers IsSuccess false with the message. */
    public static Failure fail(String message) {
        return new Failure(200, message);
    }

    /** The stream's bytes, to its end; the stream is closed. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Thrown by a handler: HTTP status 200 gives IsSuccess false with this ReturnMessage. */
    public static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Returned by a handler whose success carries a ReturnMessage too. */
    public static class Reply {
        final Object data;
        final String message;
        /** Generation A's ReturnCode ("" unless a handler gives one). */
        final String code;

        public Reply(Object data, String message) {
            this(data, message, "");
        }

        public Reply(Object data, String message, String code) {
            this.data = data;
            this.message = message;
            this.code = code;
        }

        /** Generation A: a field beside IsSuccess in the answer (GetQuestionDetail's IsForce). */
        final JsonObject fields = new JsonObject();

        public Reply put(String name, boolean value) {
            fields.addProperty(name, value);
            return this;
        }
    }
}
