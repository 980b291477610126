package com.fensanix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request, response and routing for the stand-in server. */
final class Http {
    private Http() {
    }

    static final class Request {
        String method;
        String path;
        String base;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, List<String>> form = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        HttpExchange exchange;
        Matcher match;
        Store.User user;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        /** A field from the query, a form body or a JSON object body, in that order. */
        String param(String name) {
            String v = q(name);
            if (v != null) return v;
            List<String> f = form.get(name);
            if (f != null && !f.isEmpty()) return f.get(0);
            Object json = json();
            if (json instanceof Map) {
                Object o = ((Map<?, ?>) json).get(name);
                if (o != null) return o instanceof Double && ((Double) o) == Math.rint((Double) o)
                        ? String.valueOf(((Double) o).longValue()) : o.toString();
            }
            return null;
        }

        String group(int i) {
            return match.group(i);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Object json() {
            String text = bodyText().trim();
            if (!(text.startsWith("{") || text.startsWith("["))) return null;
            try {
                return Json.parse(text);
            } catch (RuntimeException e) {
                return null;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A URL on this server, as the client reached it. */
        String url(String path) {
            return base + path;
        }
    }

    static final class Response {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();

        static Response json(Object value) {
            return json(200, value);
        }

        static Response json(int status, Object value) {
            Response r = new Response();
            r.status = status;
            r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response text(int status, String contentType, String text) {
            Response r = new Response();
            r.status = status;
            r.contentType = contentType;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response bytes(String contentType, byte[] bytes) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = bytes;
            return r;
        }

        static Response empty(int status) {
            Response r = new Response();
            r.status = status;
            r.contentType = null;
            return r;
        }

        /** An error in the problem+json shape that the app's ErrorResponse reads. */
        static Response problem(int status, String title, String detail) {
            Response r = json(status, Json.obj("type", "about:blank", "title", title, "status", status,
                    "detail", detail));
            r.contentType = "application/problem+json";
            return r;
        }
    }

    interface Handler {
        Response handle(Request req) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
