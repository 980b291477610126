package com.fensanix.stub;

import com.fensanix.stub.Http.Request;
import com.fensanix.stub.Http.Response;
import com.fensanix.stub.Http.Route;
import com.fensanix.stub.Network.Line;
import com.fensanix.stub.Network.PatternStop;
import com.fensanix.stub.Network.Stop;
import com.fensanix.stub.Network.Trip;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Stand-in for the operator's API: app config and release notes, the bus network (stops,
 * departures, lines, timetables, journeys, shapes, live vehicles, places, plans, disruptions,
 * bike share), users (login, register, recovery, terms, favourites), content (events,
 * attractions, offers) and ticketing. Every answer is worked out from the data set in
 * {@code data.json}, the request and the in-memory state.
 *
 * <p>Start it in-process with {@link #start(int)} and point the app's base URLs at
 * {@link #baseUrl()}; or run {@link #main(String[])} with a port.
 */
public final class Server {
    static final ZoneId LONDON = ZoneId.of("Europe/London");
    static final DateTimeFormatter API_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK);
    static final DateTimeFormatter API_DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    final Object data;
    final Object configTemplate;
    final Network network;
    final Store store = new Store();
    final Accounts accounts;
    final Content content;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private volatile Clock clock = Clock.system(LONDON);
    private volatile boolean paymentsSucceed;
    private volatile String latestVersion, minimumVersion;

    private Server() {
        data = Json.parse(resource("data.json"));
        configTemplate = Json.parse(resource("config.json"));
        network = new Network(data);
        accounts = new Accounts(this);
        content = new Content(this);
        latestVersion = Json.str(Json.map(data, "appUpdate"), "latest");
        minimumVersion = Json.str(Json.map(data, "appUpdate"), "minimum");
        routes();
        accounts.routes();
        content.routes();
    }

    /** Starts the server on 127.0.0.1 and the port given (0: any free port). */
    public static Server start(int port) throws IOException {
        Server s = new Server();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "operator-stub");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    /** {@code http://127.0.0.1:<port>}, with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Payments are answered as unpaid unless this is switched on. Only tests call it, to follow
     * the app past a purchase.
     */
    public void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    /** The newest payment intent as the app sent it: its deviceId and recipient email (tests). */
    public Map<String, Object> lastPaymentIntent() {
        synchronized (store) {
            Store.Intent last = null;
            for (Store.Intent i : store.intents.values()) last = i;
            return last == null ? null : Json.obj("deviceId", last.deviceId, "recipient", last.recipientEmail);
        }
    }

    boolean paymentsSucceed() {
        return paymentsSucceed;
    }

    /**
     * The newest app version and the oldest one still served (from the data: 34.0 and 30.0).
     * An app older than the newest gets the update-available header; older than the minimum, the
     * forced-update answer (reference 40000). For tests of the update paths.
     */
    public void setAppVersions(String latest, String minimum) {
        latestVersion = latest;
        minimumVersion = minimum;
    }

    /** Turns a module of the config (moose, puffin, events, user, watch) on or off, for tests of the start screen. */
    public void setModule(String name, boolean on) {
        Json.map(configTemplate, "modules").put(name, on);
    }

    /** Fixes the server's clock (tests); the zone is always Europe/London. */
    public void setClock(Clock c) {
        clock = c.withZone(LONDON);
    }

    ZonedDateTime now() {
        return ZonedDateTime.now(clock).withNano(0);
    }

    LocalDate today() {
        return now().toLocalDate();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    static String resource(String name) {
        try (InputStream in = Server.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing resource " + name);
            return new String(Http.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plumbing ----

    void route(String method, String regex, Http.Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Response res;
        try {
            res = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.problem(500, "Server error", String.valueOf(e));
        }
        try {
            if (res.contentType != null) ex.getResponseHeaders().set("Content-Type", res.contentType);
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean noBody = res.status == 204 || res.status == 304 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Response dispatch(HttpExchange ex) throws Exception {
        Request req = new Request();
        req.exchange = ex;
        req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        req.path = ex.getRequestURI().getPath();
        if (req.path.length() > 1 && req.path.endsWith("/")) req.path = req.path.substring(0, req.path.length() - 1);
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        req.query = Http.parseQuery(ex.getRequestURI().getRawQuery());
        req.body = Http.readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        req.contentType = ct == null ? "" : ct;
        if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
            req.form = Http.parseQuery(req.bodyText());
        }
        String version = appVersion(req.header("User-Agent"));
        boolean updatable = version != null && !req.path.equals("/") && !req.path.startsWith("/content/images/");
        if (updatable && compareVersions(version, minimumVersion) < 0) {
            List<Object> stores = new ArrayList<>();
            for (Object st : Json.list(Json.map(data, "appUpdate"), "stores")) stores.add(st);
            return Response.json(426, Json.obj("reference", 40000, "title", "Update needed",
                    "detail", "Version " + version + " is no longer supported; please update the app.", "update", stores));
        }
        String method = "HEAD".equals(req.method) ? "GET" : req.method;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            req.match = m;
            Response res;
            synchronized (store) {
                res = r.handler.handle(req);
            }
            if (updatable && compareVersions(version, latestVersion) < 0) {
                StringBuilder h = new StringBuilder();
                for (Object st : Json.list(Json.map(data, "appUpdate"), "stores")) {
                    if (h.length() > 0) h.append(',');
                    h.append(Json.str(st, "href")).append(";market=").append(Json.str(st, "rel"));
                }
                res.headers.put("x-client-update-available", h.toString());
            }
            return res;
        }
        return pathKnown ? Response.problem(405, "Method not allowed", req.method + " " + req.path)
                : Response.problem(404, "Not found", "Nothing at " + req.path);
    }

    private static final java.util.Set<String> UA_PRODUCTS = java.util.Set.of("mozilla", "applewebkit", "chrome",
            "safari", "version", "mobile", "gecko", "khtml", "dalvik", "okhttp", "linux", "android", "firefox", "wv",
            // HTTP clients and tools, which are not the app
            "java-http-client", "java", "curl", "wget", "python-requests", "python-urllib", "apache-httpclient",
            "go-http-client", "httpie", "postmanruntime");

    /**
     * The app's version from its User-Agent: the version of the first product token that is not
     * the web view's or an HTTP client's (e.g. "Mozilla/5.0 ... Marrowfield Buses/34.0" gives 34.0;
     * "curl/8.0" gives none).
     */
    static String appVersion(String userAgent) {
        if (userAgent == null) return null;
        Matcher m = java.util.regex.Pattern.compile("([A-Za-z][A-Za-z0-9 ._-]*?)/(\\d+(?:\\.\\d+)*)").matcher(userAgent);
        while (m.find()) {
            String product = m.group(1).trim().toLowerCase(Locale.ROOT);
            String last = product.contains(" ") ? product.substring(product.lastIndexOf(' ') + 1) : product;
            if (!UA_PRODUCTS.contains(last)) return m.group(2);
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        if (a == null || b == null) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---- shared views ----

    static String time(ZonedDateTime t) {
        return t.format(API_TIME);
    }

    String time(LocalDateTime t) {
        return t.atZone(LONDON).format(API_TIME);
    }

    /** A date from the app: yyyy-MM-dd, or yyyyMMdd, or dd-MM-yyyy, or dd/MM/yyyy. */
    static LocalDate parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        for (String p : new String[]{"yyyy-MM-dd", "yyyyMMdd", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
            } catch (DateTimeParseException ignored) {
                // next form
            }
        }
        return null;
    }

    /** A date-time from the app: yyyy-MM-dd'T'HH:mm:ssZ (or ISO forms). */
    ZonedDateTime parseTime(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return ZonedDateTime.parse(s, API_TIME).withZoneSameInstant(LONDON);
        } catch (DateTimeParseException e) {
            try {
                return ZonedDateTime.parse(s).withZoneSameInstant(LONDON);
            } catch (DateTimeParseException e2) {
                try {
                    return LocalDateTime.parse(s).atZone(LONDON);
                } catch (DateTimeParseException e3) {
                    return null;
                }
            }
        }
    }

    static double[] latLng(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Map<String, Object> operatorJson(Request req, String code) {
        for (Object o : Json.list(data, "operators")) {
            if (code == null || code.equals(Json.str(o, "code"))) {
                Map<String, Object> op = Json.copy((Map<String, Object>) o);
                List<?> c = (List<?>) op.remove("centre");
                op.put("logo", req.url("/content/images/operator-" + Json.str(o, "code") + ".png"));
                op.put("centre", Json.obj("type", "Feature",
                        "geometry", Json.point(((Number) c.get(0)).doubleValue(), ((Number) c.get(1)).doubleValue()),
                        "properties", Json.obj("name", Json.str(o, "name"))));
                return op;
            }
        }
        return null;
    }

    Map<String, Object> lineRef(Request req, Line l) {
        return Json.obj("id", l.id, "name", l.name, "title", l.title, "description", l.description,
                "colors", l.colors, "_links", Json.obj("self", Json.link(req.url("/network/lines/" + l.id))));
    }

    Map<String, Object> lineJson(Request req, Line l) {
        LocalDate today = today();
        LocalDate date = today;
        if (l.firstDay(today) != null && date.isBefore(l.firstDay(today))) date = l.firstDay(today);
        if (l.lastDay(today) != null && date.isAfter(l.lastDay(today))) date = l.lastDay(today);
        Map<String, Object> op = operatorJson(req, l.operatorCode);
        Map<String, Object> brand = brandJson(req, l);
        List<Object> linked = new ArrayList<>();
        for (Line other : network.lines.values()) {
            if (other != l && other.description.equals(l.description)) linked.add(lineRef(req, other));
        }
        return Json.obj("id", l.id, "name", l.name, "title", l.title, "description", l.description,
                "colors", l.colors,
                "_embedded", Json.obj(
                        "transmodel:operator", Json.obj("id", op.get("id"), "code", op.get("code"), "name", op.get("name")),
                        "brand", brand),
                "_links", Json.obj(
                        "self", Json.link(req.url("/network/lines/" + l.id)),
                        "timetable", Json.obj("href", req.url("/network/lines/" + l.id + "/timetable?direction=outbound&date=" + date),
                                "direction", "outbound", "date", date.toString()),
                        "vehicles", Json.link(req.url("/network/vehicles?line=" + l.id)),
                        "shapes", Json.link(req.url("/network/lines/" + l.id + "/shapes")),
                        "transmodel:line", linked));
    }

    Map<String, Object> brandJson(Request req, Line l) {
        Map<String, Object> brand = Json.copy(l.brand);
        boolean logo = Boolean.TRUE.equals(brand.remove("logo"));
        brand.put("_links", Json.obj("self", Json.link(req.url("/network/brands/" + Http.encode(Json.str(l.brand, "name")))),
                "logo", logo ? Json.link(req.url("/content/images/brand-" + l.id + ".png")) : null));
        return brand;
    }

    List<Line> linesAt(Stop s) {
        List<Line> result = new ArrayList<>();
        for (Line l : network.linesOn(today(), today())) if (l.serves(s.id)) result.add(l);
        return result;
    }

    Map<String, Object> stopJson(Request req, Stop s) {
        return stopJson(req, s, true);
    }

    Map<String, Object> stopJson(Request req, Stop s, boolean withLines) {
        List<Object> lines = new ArrayList<>();
        if (withLines) for (Line l : linesAt(s)) lines.add(lineRef(req, l));
        return Json.obj("commonName", s.name, "localityName", s.locality, "stopType", "bus",
                "indicator", s.indicator, "bearing", s.bearing, "atcoCode", s.id,
                "location", Json.point(s.lat, s.lng),
                "_links", Json.obj(
                        "self", Json.link(req.url("/network/stops/" + s.id)),
                        "visits", Json.link(req.url("/network/stops/" + s.id + "/visits")),
                        "vehicles", Json.link(req.url("/network/vehicles?stop=" + s.id)),
                        "transmodel:line", lines));
    }

    static Map<String, Object> hal(Object embedded, Object links) {
        return Json.obj("_embedded", embedded, "_links", links);
    }

    /** The request's own URL, less the caller's access token. */
    static Map<String, Object> self(Request req) {
        String raw = req.exchange.getRequestURI().getRawQuery();
        StringBuilder q = new StringBuilder();
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (part.isEmpty() || part.startsWith("access_token=")) continue;
                q.append(q.length() == 0 ? "?" : "&").append(part);
            }
        }
        return Json.obj("self", Json.link(req.base + req.exchange.getRequestURI().getRawPath() + q));
    }

    static Response notFound(String what) {
        return Response.problem(404, "Not found", what);
    }

    static Response badRequest(String what) {
        return Response.problem(400, "Bad request", what);
    }

    // ---- config, releases, site pages ----

    private void routes() {
        route("GET", "/", req -> Response.text(200, "text/plain; charset=utf-8",
                "Marrowfield Buses operator API stand-in. Time here: " + time(now()) + "\n"));
        route("GET", "/config/android/app", this::config);
        route("GET", "/releases/android/app", this::releases);
        route("GET", "/feedback", req -> page("Feedback",
                "<p>Thank you for helping us improve the app.</p><p>App version: " + esc(req.q("app_version"))
                        + "</p><form method=\"post\"><textarea name=\"message\"></textarea><button>Send</button></form>"));
        route("POST", "/feedback", req -> page("Feedback", "<p>Thank you, your feedback was received.</p>"));
        route("GET", "/website(/.*)?", req -> page("Marrowfield Buses",
                "<p>Buses for Marrowfield and the Vale.</p>" + ("/active-travel".equals(req.group(1))
                        ? "<h2>Active travel</h2><p>Walk, cycle or hire a Vale Bike for the first and last mile.</p>" : "")));
        routesNetwork();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Response page(String title, String body) {
        return Response.text(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private Response config(Request req) {
        String text = Json.write(configTemplate).replace("{base}", req.base);
        Map<String, Object> config = (Map<String, Object>) Json.parse(text);
        // the last release's date switches the live-bus and bike-share features on
        Map<String, Object> changelog = Json.obj();
        for (Object r : Json.list(data, "releases")) {
            int daysAgo = Json.integer(r, "daysAgo", 0);
            if (daysAgo >= 0 && Json.map(r, "features") != null) {
                for (Object group : Json.map(r, "features").values()) {
                    for (Object note : (List<?>) group) {
                        for (Object tag : Json.list(note, "tags")) {
                            changelog.computeIfAbsent(today().minusDays(daysAgo).toString(), k -> Json.obj());
                            ((Map<String, Object>) changelog.get(today().minusDays(daysAgo).toString())).put((String) tag, true);
                        }
                    }
                }
            }
        }
        config.put("changelog", changelog);
        Response r = Response.json(config);
        String clientVersion = req.header("x-config-version");
        if (clientVersion != null) r.headers.put("x-config-latest", String.valueOf(Json.integer(config, "version", 0)));
        return r;
    }

    private Response releases(Request req) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object r : Json.list(data, "releases")) {
            int daysAgo = Json.integer(r, "daysAgo", 0);
            Map<String, Object> release = Json.obj("date", today().minusDays(daysAgo).toString(),
                    "title", Json.str(r, "title"), "version", Json.str(r, "version"), "name", Json.str(r, "name"),
                    "display", Json.bool(r, "display", true), "features", Json.copy(Json.map(r, "features")));
            result.add(release);
        }
        result.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("date")).reversed());
        return Response.json(result);
    }

    // ---- network ----

    private void routesNetwork() {
        route("GET", "/network/stops", this::stops);
        route("GET", "/network/stops/([^/]+)", req -> {
            Stop s = network.stops.get(req.group(1));
            return s == null ? notFound("No stop " + req.group(1)) : Response.json(stopJson(req, s));
        });
        route("GET", "/network/stops/([^/]+)/visits", this::visits);
        route("GET", "/network/lines", this::lines);
        route("GET", "/network/lines/([^/]+)", req -> {
            Line l = network.lines.get(req.group(1));
            return l == null ? notFound("No line " + req.group(1)) : Response.json(lineJson(req, l));
        });
        route("GET", "/network/lines/([^/]+)/timetable", this::timetable);
        route("GET", "/network/lines/([^/]+)/directions/(outbound|inbound)", req -> {
            Line l = network.lines.get(req.group(1));
            return l == null ? notFound("No line " + req.group(1)) : Response.json(direction(req, l, req.group(2)));
        });
        route("GET", "/network/lines/([^/]+)/directions/(outbound|inbound)/waypoints/(\\d+)", req -> {
            Line l = network.lines.get(req.group(1));
            int i = Integer.parseInt(req.group(3));
            if (l == null || i >= l.outbound.size()) return notFound("No waypoint " + req.path);
            return Response.json(waypoint(req, l, req.group(2), i));
        });
        route("GET", "/network/lines/([^/]+)/shapes", this::shapes);
        route("GET", "/network/journeys/([^/]+)", this::journey);
        route("GET", "/network/vehicles", this::vehicles);
        route("GET", "/network/vehicles/([^/]+)", this::vehicle);
        route("POST", "/network/vehicles/([^/]+)/occupancy", req -> Response.json(202, Json.obj("status", "received",
                "vehicle", req.group(1), "occupancy", req.param("occupancy"))));
        route("GET", "/network/disruptions", this::disruptions);
        route("GET", "/network/disruptions/([^/]+)", req -> {
            for (Object d : Json.list(data, "disruptions")) {
                if (req.group(1).equals(Json.str(d, "id"))) {
                    return page(Json.str(d, "header"), "<p>" + esc(Json.str(d, "description")) + "</p>");
                }
            }
            return notFound("No disruption " + req.group(1));
        });
        route("GET", "/network/brands/([^/]+)", req -> Response.json(Json.obj("name", req.group(1))));
        route("GET", "/places", this::places);
        route("GET", "/plan", this::plan);
        route("GET", "/bikeshare/schemes", this::schemes);
        route("GET", "/bikeshare/schemes/([^/]+)", this::scheme);
        // the third-party bus-stop checker, reached through a setting
        route("GET", "(?:/busstopchecker)?/stops/getStopsInBox/([-0-9.]+)/([-0-9.]+)/([-0-9.]+)/([-0-9.]+)/(\\d+)", this::busStopChecker);
        route("GET", "/operator", req -> Response.json(operatorJson(req, null)));
    }

    private Response stops(Request req) {
        String search = req.q("search");
        List<String> bounds = req.qs("bounds[]");
        if (bounds.isEmpty()) bounds = req.qs("bounds");
        double[] a = bounds.size() > 0 ? latLng(bounds.get(0)) : null;
        double[] b = bounds.size() > 1 ? latLng(bounds.get(1)) : null;
        if (bounds.size() > 0 && (a == null || b == null)) return badRequest("bounds[] takes two lat,lng corners");
        List<Object> result = new ArrayList<>();
        for (Stop s : network.stops.values()) {
            if (a != null) {
                double latMin = Math.min(a[0], b[0]), latMax = Math.max(a[0], b[0]);
                double lngMin = Math.min(a[1], b[1]), lngMax = Math.max(a[1], b[1]);
                if (s.lat < latMin || s.lat > latMax || s.lng < lngMin || s.lng > lngMax) continue;
            }
            if (search != null && !search.isBlank() && !matches(search, s.name, s.locality, s.indicator, s.id)) continue;
            result.add(stopJson(req, s));
        }
        return Response.json(hal(Json.obj("naptan:stop", result), self(req)));
    }

    static boolean matches(String search, String... fields) {
        String[] words = search.toLowerCase(Locale.ROOT).trim().split("\\s+");
        String hay = String.join(" ", java.util.Arrays.stream(fields).map(f -> f == null ? "" : f).toArray(String[]::new))
                .toLowerCase(Locale.ROOT);
        for (String w : words) if (!hay.contains(w)) return false;
        return true;
    }

    private Response visits(Request req) {
        Stop s = network.stops.get(req.group(1));
        if (s == null) return notFound("No stop " + req.group(1));
        LocalDateTime now = now().toLocalDateTime();
        int limit = req.q("limit") != null ? Integer.parseInt(req.q("limit")) : 20;
        LocalDate today = today();
        List<Trip> running = network.running(now);
        class Visit {
            Trip trip;
            LocalDateTime aimed, expected;
        }
        List<Visit> visits = new ArrayList<>();
        for (LocalDate d : new LocalDate[]{today.minusDays(1), today, today.plusDays(1)}) {
            for (Trip t : network.trips(d, today)) {
                List<PatternStop> p = t.pattern();
                for (int i = 0; i < p.size() - 1; i++) { // no departure from the last stop
                    if (!p.get(i).stop.id.equals(s.id)) continue;
                    Visit v = new Visit();
                    v.trip = t;
                    v.aimed = t.timeAt(i);
                    boolean live = running.contains(t) || (t.start.isAfter(now) && t.start.isBefore(now.plusMinutes(30)));
                    // a running bus is late by its delay; one not yet started leaves on time
                    if (running.contains(t)) v.expected = v.aimed.plusMinutes(t.delayMinutes());
                    else if (live) v.expected = v.aimed;
                    LocalDateTime when = v.expected != null ? v.expected : v.aimed;
                    if (when.isBefore(now.minusSeconds(30)) || when.isAfter(now.plusHours(3))) continue;
                    visits.add(v);
                }
            }
        }
        visits.sort(Comparator.comparing(v -> v.expected != null ? v.expected : v.aimed));
        List<Object> result = new ArrayList<>();
        for (Visit v : visits.subList(0, Math.min(limit, visits.size()))) {
            LocalDateTime when = v.expected != null ? v.expected : v.aimed;
            long mins = Duration.between(now, when).toMinutes();
            String display = mins < 1 ? "Due" : mins < 60 ? mins + " mins" : when.toLocalTime().toString();
            if (mins == 1) display = "1 min";
            result.add(Json.obj("displayTime", display,
                    "aimedDepartureTime", time(v.aimed),
                    "expectedDepartureTime", v.expected == null ? null : time(v.expected),
                    "destinationName", v.trip.destination().name,
                    "_links", Json.obj(
                            "self", Json.link(req.url("/network/stops/" + s.id + "/visits/" + v.trip.id())),
                            "transmodel:line", lineRef(req, v.trip.line),
                            "timetable:journey", Json.link(req.url("/network/journeys/" + v.trip.id())))));
        }
        return Response.json(hal(Json.obj("timetable:visit", result), self(req)));
    }

    private Response lines(Request req) {
        LocalDate today = today();
        LocalDate date = parseDate(req.q("date"));
        if (date == null) date = today;
        List<Object> lines = new ArrayList<>();
        for (Line l : network.linesOn(date, today)) lines.add(lineJson(req, l));
        Map<String, Object> links = self(req);
        TreeSet<LocalDate> changes = network.changeDates(today);
        LocalDate next = changes.higher(date);
        LocalDate currentFrom = changes.floor(date);
        if (next != null) {
            links.put("future", Json.obj("href", req.url("/network/lines?date=" + next), "title", "From " + next,
                    "description", "Timetables from " + next, "date", next.toString()));
        }
        if (currentFrom != null) {
            LocalDate before = currentFrom.minusDays(1);
            links.put("past", Json.obj("href", req.url("/network/lines?date=" + before), "title", "Until " + before,
                    "description", "Timetables until " + before, "date", before.toString()));
        }
        return Response.json(hal(Json.obj("transmodel:line", lines), links));
    }

    Map<String, Object> direction(Request req, Line l, String dir) {
        List<PatternStop> p = l.pattern(dir);
        List<Object> vias = new ArrayList<>();
        for (int i = 1; i < p.size() - 1; i++) if (p.get(i).principal || p.size() <= 4) vias.add(p.get(i).stop.name);
        return Json.obj("name", dir, "origin", p.get(0).stop.name, "destination", p.get(p.size() - 1).stop.name,
                "vias", vias, "_links", Json.obj("self", Json.link(req.url("/network/lines/" + l.id + "/directions/" + dir))));
    }

    Map<String, Object> waypoint(Request req, Line l, String dir, int i) {
        PatternStop ps = l.pattern(dir).get(i);
        return Json.obj("id", String.valueOf(i), "principle", ps.principal || i == 0 || i == l.outbound.size() - 1,
                "_links", Json.obj("self", Json.link(waypointHref(req, l, dir, i)), "naptan:stop", stopJson(req, ps.stop)));
    }

    String waypointHref(Request req, Line l, String dir, int i) {
        return req.url("/network/lines/" + l.id + "/directions/" + dir + "/waypoints/" + i);
    }

    private Response timetable(Request req) {
        Line l = network.lines.get(req.group(1));
        if (l == null) return notFound("No line " + req.group(1));
        String dir = req.q("direction") == null ? "outbound" : req.q("direction").toLowerCase(Locale.ROOT);
        if (!dir.equals("outbound") && !dir.equals("inbound")) {
            // a direction may also be named by its destination
            dir = l.pattern("inbound").get(l.outbound.size() - 1).stop.name.equalsIgnoreCase(req.q("direction")) ? "inbound" : "outbound";
        }
        LocalDate date = parseDate(req.q("date"));
        if (date == null) date = today();
        List<Object> waypoints = new ArrayList<>();
        for (int i = 0; i < l.outbound.size(); i++) waypoints.add(waypoint(req, l, dir, i));
        List<Object> journeys = new ArrayList<>();
        for (Trip t : network.trips(l, dir, date, today())) journeys.add(journeyJson(req, t, false));
        return Response.json(Json.obj(
                "_links", Json.obj(
                        "self", Json.link(req.url("/network/lines/" + l.id + "/timetable?direction=" + dir + "&date=" + date)),
                        "transmodel:line", Json.arr(lineRef(req, l)),
                        "transmodel:direction", Json.arr(direction(req, l, "outbound"), direction(req, l, "inbound")),
                        "switch", Json.obj("href", req.url("/network/lines/" + l.id + "/timetable{?direction,date}"), "templated", true)),
                "_embedded", Json.obj(
                        "transmodel:direction", direction(req, l, dir),
                        "timetable:waypoint", waypoints,
                        "timetable:journey", journeys)));
    }

    Map<String, Object> journeyJson(Request req, Trip t, boolean withStops) {
        List<Object> visits = new ArrayList<>();
        List<PatternStop> p = t.pattern();
        for (int i = 0; i < p.size(); i++) {
            String at = time(t.timeAt(i));
            Map<String, Object> links = Json.obj("self", Json.link(req.url("/network/journeys/" + t.id() + "/visits/" + i)),
                    "naptan:stop", stopJson(req, p.get(i).stop, withStops),
                    "timetable:waypoint", Json.link(waypointHref(req, t.line, t.direction, i)));
            visits.add(Json.obj("aimedArrivalTime", i == 0 ? null : at,
                    "aimedDepartureTime", i == p.size() - 1 ? null : at, "_links", links));
        }
        return Json.obj(
                "_links", Json.obj("self", Json.link(req.url("/network/journeys/" + t.id())),
                        "transmodel:line", lineRef(req, t.line),
                        "shapes", Json.link(req.url("/network/lines/" + t.line.id + "/shapes?direction=" + t.direction))),
                "_embedded", Json.obj("timetable:visit", visits, "transmodel:line", withStops ? lineJson(req, t.line) : null));
    }

    private Response journey(Request req) {
        Trip t = network.trip(req.group(1), today());
        return t == null ? notFound("No journey " + req.group(1)) : Response.json(journeyJson(req, t, true));
    }

    private Response shapes(Request req) {
        Line l = network.lines.get(req.group(1));
        if (l == null) return notFound("No line " + req.group(1));
        List<Object> features = new ArrayList<>();
        for (String dir : new String[]{"outbound", "inbound"}) {
            if (req.q("direction") != null && !req.q("direction").equals(dir)) continue;
            List<Object> coords = new ArrayList<>();
            for (PatternStop ps : l.pattern(dir)) coords.add(Json.arr(Json.round(ps.stop.lng), Json.round(ps.stop.lat)));
            features.add(Json.obj("type", "Feature",
                    "geometry", Json.obj("type", "LineString", "coordinates", coords),
                    "properties", Json.obj("line", l.id, "direction", dir, "colour", Json.str(l.colors, "background"))));
        }
        return Response.json(Json.obj("type", "FeatureCollection", "features", features));
    }

    private Map<String, Object> vehicleFeature(Request req, Trip t, LocalDateTime now) {
        double[] pos = network.position(t, now);
        return Json.obj("type", "Feature",
                "geometry", Json.point(pos[0], pos[1]),
                "properties", Json.obj("line", t.line.name, "vehicle", t.vehicleId(), "operator", t.line.operatorCode,
                        "direction", t.direction, "bearing", (int) Math.round(pos[2]),
                        "meta", Json.obj("journey", t.id(), "destination", t.destination().name,
                                "delay", t.delayMinutes(), "nextStop", t.pattern().get((int) pos[3]).stop.id)),
                "_embedded", Json.obj("transmodel:line", lineRef(req, t.line)));
    }

    private Response vehicles(Request req) {
        LocalDateTime now = now().toLocalDateTime();
        String stop = req.q("stop");
        List<String> lineIds = new ArrayList<>(req.qs("lines[]"));
        lineIds.addAll(req.qs("line"));
        List<String> bounds = req.qs("bounds[]");
        double[] a = bounds.size() > 1 ? latLng(bounds.get(0)) : null;
        double[] b = bounds.size() > 1 ? latLng(bounds.get(1)) : null;
        List<Object> features = new ArrayList<>();
        for (Trip t : network.running(now)) {
            if (!lineIds.isEmpty() && !lineIds.contains(t.line.id)) continue;
            double[] pos = network.position(t, now);
            if (stop != null) {
                // buses still to call at the stop
                boolean ahead = false;
                List<PatternStop> p = t.pattern();
                for (int i = (int) pos[3]; i < p.size(); i++) if (p.get(i).stop.id.equals(stop)) ahead = true;
                if (!ahead) continue;
            }
            if (a != null && b != null && (pos[0] < Math.min(a[0], b[0]) || pos[0] > Math.max(a[0], b[0])
                    || pos[1] < Math.min(a[1], b[1]) || pos[1] > Math.max(a[1], b[1]))) continue;
            features.add(vehicleFeature(req, t, now));
        }
        return Response.json(Json.obj("type", "FeatureCollection", "features", features));
    }

    private Response vehicle(Request req) {
        LocalDateTime now = now().toLocalDateTime();
        for (Trip t : network.running(now)) {
            if (!t.vehicleId().equals(req.group(1))) continue;
            Object fleet = Json.map(data, "vehicles").get(t.vehicleId());
            int hour = now.getHour();
            boolean peak = (hour >= 7 && hour < 9) || (hour >= 16 && hour < 18);
            String occupancy = peak ? "STANDING_ROOM_ONLY" : (hour >= 9 && hour < 16) ? "FEW_SEATS_AVAILABLE" : "MANY_SEATS_AVAILABLE";
            Map<String, Object> meta = Json.obj("journey", t.id(), "delay", t.delayMinutes());
            if (fleet != null) {
                meta.put("registration", Json.str(fleet, "registration"));
                meta.putAll(Json.map(fleet, "meta"));
            }
            Map<String, Object> brand = brandJson(req, t.line);
            return Response.json(Json.obj("id", t.vehicleId(), "operator", t.line.operatorCode, "direction", t.direction,
                    "destination", t.destination().name,
                    "_links", Json.obj("transmodel:line", lineRef(req, t.line),
                            "notice", Json.link(req.url("/network/journeys/" + t.id())),
                            "self", Json.link(req.url("/network/vehicles/" + t.vehicleId()))),
                    "_embedded", Json.obj("line", lineRef(req, t.line), "operator", operatorJson(req, t.line.operatorCode),
                            "brand", brand, "meta", meta,
                            "occupancy", Json.obj("general", occupancy, "_links", Json.obj("report",
                                    Json.link(req.url("/network/vehicles/" + t.vehicleId() + "/occupancy")))),
                            "livery", fleet == null ? null : Json.map(fleet, "livery"))));
        }
        return notFound("Vehicle " + req.group(1) + " is not on the road now");
    }

    private Response disruptions(Request req) {
        ZonedDateTime now = now();
        List<Object> alerts = new ArrayList<>();
        for (Object d : Json.list(data, "disruptions")) {
            ZonedDateTime start = now.plusHours(Json.integer(d, "startHours", 0)).withMinute(0).withSecond(0);
            ZonedDateTime end = now.plusHours(Json.integer(d, "endHours", 24)).withMinute(0).withSecond(0);
            if (end.isBefore(now)) continue; // over
            List<Object> lines = new ArrayList<>(), stops = new ArrayList<>();
            for (Object id : Json.list(d, "lines")) {
                Line l = network.lines.get((String) id);
                if (l != null) lines.add(lineRef(req, l));
            }
            for (Object id : Json.list(d, "stops")) {
                Stop s = network.stops.get((String) id);
                if (s != null) stops.add(stopJson(req, s));
            }
            String display = start.format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.UK)) + " - "
                    + end.format(DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.UK));
            alerts.add(Json.obj("id", Json.str(d, "id"), "header", Json.str(d, "header"),
                    "description", Json.str(d, "description"),
                    "activePeriods", Json.arr(Json.obj("start", time(start), "end", time(end), "time_range_display", display)),
                    "cause", Json.str(d, "cause"), "effect", Json.str(d, "effect"),
                    "_embedded", Json.obj("line", lines, "stop", stops, "operator", Json.arr(operatorJson(req, null))),
                    "_links", Json.obj("info", Json.link(req.url("/network/disruptions/" + Json.str(d, "id"))))));
        }
        return Response.json(hal(Json.obj("alert", alerts), self(req)));
    }

    private Response places(Request req) {
        String search = req.q("search");
        double[] near = latLng(req.q("near"));
        class Hit {
            Map<String, Object> json;
            double distance;
            int rank;
        }
        List<Hit> hits = new ArrayList<>();
        if (search == null || search.isBlank()) return Response.json(hal(Json.obj("place", new ArrayList<>()), self(req)));
        String lower = search.toLowerCase(Locale.ROOT).trim();
        for (Stop s : network.stops.values()) {
            if (!matches(search, s.name, s.locality, s.indicator)) continue;
            Hit h = new Hit();
            h.distance = near == null ? 0 : Network.metres(near[0], near[1], s.lat, s.lng);
            h.rank = s.name.toLowerCase(Locale.ROOT).startsWith(lower) ? 0 : 1;
            h.json = Json.obj("id", s.id, "type", "stop", "commonName", s.name, "localityName", s.locality,
                    "distance", near == null ? null : String.valueOf(Math.round(h.distance)),
                    "location", Json.point(s.lat, s.lng), "_links", Json.obj("naptan:stop", stopJson(req, s)));
            hits.add(h);
        }
        for (Object p : Json.list(data, "places")) {
            if (!matches(search, Json.str(p, "name"), Json.str(p, "locality"))) continue;
            Hit h = new Hit();
            double lat = Json.num(p, "lat", 0), lng = Json.num(p, "lng", 0);
            h.distance = near == null ? 0 : Network.metres(near[0], near[1], lat, lng);
            h.rank = Json.str(p, "name").toLowerCase(Locale.ROOT).startsWith(lower) ? 0 : 1;
            h.json = Json.obj("id", Json.str(p, "id"), "type", Json.str(p, "type"), "commonName", Json.str(p, "name"),
                    "localityName", Json.str(p, "locality"),
                    "distance", near == null ? null : String.valueOf(Math.round(h.distance)),
                    "location", Json.point(lat, lng), "_links", Json.obj());
            hits.add(h);
        }
        hits.sort(Comparator.comparingInt((Hit h) -> h.rank).thenComparingDouble(h -> h.distance));
        List<Object> result = new ArrayList<>();
        for (Hit h : hits) result.add(h.json);
        return Response.json(hal(Json.obj("place", result), self(req)));
    }

    private Response plan(Request req) {
        double[] o = latLng(req.q("origin")), d = latLng(req.q("destination"));
        if (o == null || d == null) return badRequest("origin and destination take lat,lng");
        ZonedDateTime leave = parseTime(req.q("leaveAfter")), arrive = parseTime(req.q("arriveBy"));
        boolean arriveBy = leave == null && arrive != null;
        ZonedDateTime when = leave != null ? leave : arrive != null ? arrive : now();
        List<Network.Plan> plans = network.plan(o[0], o[1], d[0], d[1], when.toLocalDateTime().withSecond(0), arriveBy, today(), 4);
        List<Object> result = new ArrayList<>();
        for (Network.Plan p : plans) result.add(planJson(req, p));
        String od = "origin=" + Http.encode(req.q("origin")) + "&destination=" + Http.encode(req.q("destination"));
        Map<String, Object> links = self(req);
        if (!plans.isEmpty()) {
            LocalDateTime firstDepart = plans.stream().map(Network.Plan::depart).min(Comparator.naturalOrder()).get();
            LocalDateTime lastDepart = plans.stream().map(Network.Plan::depart).max(Comparator.naturalOrder()).get();
            LocalDateTime firstArrive = plans.stream().map(Network.Plan::arrive).min(Comparator.naturalOrder()).get();
            links.put("earlier", Json.link(req.url("/plan?" + od + "&arriveBy=" + Http.encode(time(firstArrive.minusMinutes(1)))), "Earlier"));
            links.put("later", Json.link(req.url("/plan?" + od + "&leaveAfter=" + Http.encode(time(lastDepart.plusMinutes(1)))), "Later"));
            if (firstDepart.isAfter(lastDepart)) throw new IllegalStateException();
        }
        return Response.json(hal(Json.obj("plan:plan", result), links));
    }

    private Map<String, Object> planJson(Request req, Network.Plan p) {
        List<Object> legs = new ArrayList<>();
        int paces = 0;
        for (Network.Leg l : p.legs) {
            List<Object> path = new ArrayList<>();
            List<Object> stops = new ArrayList<>();
            int legPaces = 0;
            if (l.trip == null) {
                path.add(Json.arr(Json.round(l.fromLng), Json.round(l.fromLat)));
                path.add(Json.arr(Json.round(l.toLng), Json.round(l.toLat)));
                legPaces = (int) Math.round(l.metres / Network.METRES_PER_PACE);
                paces += legPaces;
            } else {
                for (int i = l.from; i <= l.to; i++) {
                    Stop s = l.trip.pattern().get(i).stop;
                    path.add(Json.arr(Json.round(s.lng), Json.round(s.lat)));
                    stops.add(stopJson(req, s));
                }
            }
            legs.add(Json.obj("departureDateTime", time(l.depart), "arrivalDateTime", time(l.arrive),
                    "distance", String.valueOf(l.metres), "mode", l.trip == null ? "walk" : "bus",
                    "_links", Json.obj("transmodel:line", l.trip == null ? null : lineRef(req, l.trip.line), "naptan:stop", stops),
                    "path", Json.obj("type", "LineString", "coordinates", path), "paces", legPaces));
        }
        return Json.obj("_embedded", Json.obj("plan:leg", legs), "paces", paces);
    }

    private Response schemes(Request req) {
        List<Object> schemes = new ArrayList<>();
        for (Object s : Json.list(data, "bikeshare")) {
            schemes.add(Json.link(req.url("/bikeshare/schemes/" + Json.str(s, "id")), Json.str(s, "title")));
        }
        return Response.json(Json.obj("_links", Json.obj("self", Json.link(req.url("/bikeshare/schemes")), "scheme", schemes)));
    }

    private Response scheme(Request req) {
        for (Object s : Json.list(data, "bikeshare")) {
            if (!req.group(1).equals(Json.str(s, "id"))) continue;
            Map<String, Object> schemeLink = Json.link(req.url("/bikeshare/schemes/" + Json.str(s, "id")), Json.str(s, "title"));
            int hour = now().getHour();
            List<Object> stations = new ArrayList<>(), bikes = new ArrayList<>();
            int taken = 0;
            for (Object st : Json.list(s, "stations")) {
                int capacity = Json.integer(st, "capacity", 10);
                // bikes drift from the station to the town centre through the day
                int available = Math.floorMod(Json.str(st, "id").hashCode() + hour * 3, capacity + 1);
                taken += capacity - available;
                stations.add(Json.obj("id", Json.str(st, "id"), "name", Json.str(st, "name"),
                        "location", Json.point(Json.num(st, "lat", 0), Json.num(st, "lng", 0)),
                        "available", available, "capacity", capacity,
                        "_links", Json.obj("scheme", schemeLink, "self", Json.link(req.url("/bikeshare/schemes/" + Json.str(s, "id") + "/stations/" + Json.str(st, "id"))))));
            }
            List<Object> free = Json.list(s, "bikes");
            for (int i = 0; i < free.size() && i < Math.max(1, taken / 4); i++) {
                Object bk = free.get(i);
                bikes.add(Json.obj("id", Json.str(bk, "id"), "location", Json.point(Json.num(bk, "lat", 0), Json.num(bk, "lng", 0)),
                        "_links", Json.obj("scheme", schemeLink, "self", Json.link(req.url("/bikeshare/schemes/" + Json.str(s, "id") + "/bikes/" + Json.str(bk, "id"))))));
            }
            return Response.json(Json.obj("colors", Json.map(s, "colors"),
                    "_embedded", Json.obj("bike", bikes, "station", stations),
                    "_links", Json.obj("scheme", schemeLink, "self", Json.link(req.url(req.path)))));
        }
        return notFound("No bike share scheme " + req.group(1));
    }

    private Response busStopChecker(Request req) {
        double latLow = Double.parseDouble(req.group(1)), latHigh = Double.parseDouble(req.group(2));
        double lngLow = Double.parseDouble(req.group(3)), lngHigh = Double.parseDouble(req.group(4));
        int limit = Integer.parseInt(req.group(5));
        List<Object> result = new ArrayList<>();
        for (Object c : Json.list(data, "busStopChecker")) {
            Stop s = network.stops.get(Json.str(c, "atco"));
            if (s == null || s.lat < Math.min(latLow, latHigh) || s.lat > Math.max(latLow, latHigh)
                    || s.lng < Math.min(lngLow, lngHigh) || s.lng > Math.max(lngLow, lngHigh)) continue;
            if (result.size() >= limit) break;
            boolean agrees = s.bearing.equals(Json.str(c, "road_bearing"));
            result.add(Json.obj("atco", s.id, "latitude", String.valueOf(s.lat), "longitude", String.valueOf(s.lng),
                    "naptan_bearing", s.bearing, "naptan_street", Json.str(c, "naptan_street"),
                    "osm_street", Json.str(c, "osm_street"), "confidence_is_correct", agrees ? 95 : 40,
                    "road_bearing", Json.str(c, "road_bearing"), "common_name", s.name, "locality", s.locality,
                    "locality_name", s.locality, "locality_name_clean", s.locality.toLowerCase(Locale.ROOT).replace(' ', '-')));
        }
        return Response.json(result);
    }
}
