package com.fensanix.stub;

import com.fensanix.stub.Http.Request;
import com.fensanix.stub.Http.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** What's on (events, attractions, offers), images and icons, and the Twitter users/show stand-in. */
final class Content {
    private final Server server;

    Content(Server server) {
        this.server = server;
    }

    void routes() {
        server.route("GET", "/content/events-this-month", req -> Response.json(events(req, true)));
        server.route("GET", "/content/events-later-this-year", req -> Response.json(events(req, false)));
        server.route("GET", "/content/attractions", req -> {
            List<Object> result = new ArrayList<>();
            for (Object a : Json.list(Json.map(server.data, "content"), "attractions")) result.add(attraction(req, a, null));
            return Response.json(result);
        });
        server.route("GET", "/content/attraction-types", req -> {
            List<Object> result = new ArrayList<>();
            for (Object t : Json.list(Json.map(server.data, "content"), "attractionTypes")) {
                result.add(Json.obj("value", Json.str(t, "value"),
                        "field_attraction_category_icon", req.url("/content/icons/" + Json.str(t, "icon") + ".svg")));
            }
            return Response.json(result);
        });
        server.route("GET", "/content(?:/([a-z]{2}(?:-x-[a-z]+)?))?/node/(\\d+)", this::node);
        server.route("GET", "/content/offers", req -> {
            List<Object> result = new ArrayList<>();
            for (Object o : Json.list(Json.map(server.data, "content"), "offers")) {
                result.add(Json.obj("uuid", values(uuid(o)), "title", values(Json.str(o, "title")),
                        "body", Json.arr(body(Json.str(o, "body"))),
                        "field_location", Json.arr(Json.point(Json.num(o, "lat", 0), Json.num(o, "lng", 0))),
                        "field_lead_image", Json.arr(image(req, "offer-" + Json.integer(o, "node", 0), Json.str(o, "title"))),
                        "field_website", Json.arr(Json.obj("uri", Json.str(o, "website"), "title", Json.str(o, "business"))),
                        "field_business", values(Json.str(o, "business")),
                        "translations", new ArrayList<>(), "videos", new ArrayList<>()));
            }
            return Response.json(result);
        });
        server.route("GET", "/content/icons/([a-z-]+)\\.svg", req -> Response.text(200, "image/svg+xml",
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\">"
                        + "<circle cx=\"12\" cy=\"12\" r=\"10\" fill=\"#" + colour(req.group(1)) + "\"/></svg>"));
        server.route("GET", "/content/images/([A-Za-z0-9-]+)\\.png", req -> Response.bytes("image/png", png(req.group(1))));
        // twitter4j's users/show, with its REST base URL set to {base}/twitter/1.1/
        server.route("GET", "(?:/twitter)?/1\\.1/users/show\\.json", this::twitterUser);
        server.route("GET", "(?:/twitter)?/1\\.1/statuses/user_timeline\\.json", this::twitterTimeline);
    }

    private static List<Object> values(String v) {
        return v == null ? new ArrayList<>() : Json.arr(Json.obj("value", v));
    }

    private static Map<String, Object> body(String text) {
        return Json.obj("value", text, "processed", "<p>" + Server.esc(text) + "</p>", "summary", text);
    }

    private static String uuid(Object item) {
        return String.format("6d61726f-0000-4000-8000-%012d", Json.integer(item, "node", 0));
    }

    private static Map<String, Object> image(Request req, String name, String alt) {
        return Json.obj("url", req.url("/content/images/" + name + ".png"), "alt", alt);
    }

    private static String colour(String name) {
        return String.format("%06X", name.hashCode() & 0x7F7F7F);
    }

    private Object attractionData(int node) {
        for (Object a : Json.list(Json.map(server.data, "content"), "attractions")) {
            if (Json.integer(a, "node", 0) == node) return a;
        }
        return null;
    }

    private Map<String, Object> attraction(Request req, Object a, String lang) {
        int node = Json.integer(a, "node", 0);
        List<Object> translations = new ArrayList<>();
        for (Object l : Json.list(a, "translations")) {
            translations.add(Json.obj("lang", l, "url", "/" + l + "/node/" + node));
        }
        List<Object> accessibility = new ArrayList<>();
        for (Object f : Json.list(a, "accessibility")) {
            List<?> pair = (List<?>) f;
            accessibility.add(Json.obj("key", pair.get(0), "label", pair.get(1),
                    "icon", req.url("/content/icons/" + pair.get(0) + ".svg")));
        }
        String typeName = Json.str(a, "type");
        String icon = "place";
        for (Object t : Json.list(Json.map(server.data, "content"), "attractionTypes")) {
            if (typeName.equals(Json.str(t, "value"))) icon = Json.str(t, "icon");
        }
        String title = Json.str(a, "title"), text = Json.str(a, "body");
        if ("fr".equals(lang)) {
            title = title + " (français)";
            text = "Bienvenue ! " + text;
        } else if ("en-x-simple".equals(lang)) {
            text = Json.str(a, "simple");
        }
        return Json.obj("uuid", values(uuid(a)), "title", values(title), "body", Json.arr(body(text)),
                "field_location", Json.arr(Json.point(Json.num(a, "lat", 0), Json.num(a, "lng", 0))),
                "field_lead_image", Json.arr(image(req, "attraction-" + node, title)),
                "field_website", Json.arr(Json.obj("uri", Json.str(a, "website"), "title", title)),
                "field_video_link", new ArrayList<>(),
                "translations", translations,
                "field_attraction_type", Json.arr(Json.obj("value", typeName, "field_attraction_category_icon",
                        Json.arr(Json.obj("url", req.url("/content/icons/" + icon + ".svg"), "alt", typeName, "styles", new ArrayList<>())))),
                "field_accessibility", accessibility,
                "field_area", values(Json.str(a, "area")));
    }

    private Response node(Request req) {
        String lang = req.group(1);
        int node = Integer.parseInt(req.group(2));
        Object a = attractionData(node);
        if (a != null) {
            if (lang != null && !Json.list(a, "translations").contains(lang)) {
                return Server.notFound("No " + lang + " translation of node " + node);
            }
            return Response.json(attraction(req, a, lang));
        }
        for (Object e : Json.list(Json.map(server.data, "content"), "events")) {
            if (Json.integer(e, "node", 0) == node) return Response.json(event(req, e));
        }
        return Server.notFound("No content node " + node);
    }

    private Map<String, Object> event(Request req, Object e) {
        LocalDate today = server.today();
        int node = Json.integer(e, "node", 0);
        LocalDate from = today.plusDays(Json.integer(e, "fromDays", 0)), to = today.plusDays(Json.integer(e, "toDays", 0));
        Object attractionNode = ((Map<?, ?>) e).get("attraction");
        Object a = attractionNode == null ? null : attractionData(((Number) attractionNode).intValue());
        double lat = a != null ? Json.num(a, "lat", 0) : Json.num(e, "lat", 0);
        double lng = a != null ? Json.num(a, "lng", 0) : Json.num(e, "lng", 0);
        String price = Json.str(e, "price");
        return Json.obj("uuid", values(uuid(e)), "title", values(Json.str(e, "title")),
                "body", Json.arr(body(Json.str(e, "body"))),
                "field_location", Json.arr(Json.point(lat, lng)),
                "field_lead_image", Json.arr(image(req, "event-" + node, Json.str(e, "title"))),
                "field_website", new ArrayList<>(), "field_video_link", new ArrayList<>(), "translations", new ArrayList<>(),
                "field_price_from", values(price),
                "field_date_from", Json.arr(Json.obj("value", from.toString())),
                "field_date_to", Json.arr(Json.obj("value", to.toString())),
                "field_location_attraction", a == null ? new ArrayList<>() : Json.arr(Json.obj("url", "/node/" + Json.integer(a, "node", 0))),
                "field_location_use_custom", Json.arr(Json.obj("value", a == null)),
                "field_location_alternate", a == null ? values(Json.str(e, "title") + ", Marrowfield") : new ArrayList<>());
    }

    /** Events not yet over: starting this month, or starting later (within a year). */
    private List<Object> events(Request req, boolean thisMonth) {
        LocalDate today = server.today();
        LocalDate monthEnd = today.withDayOfMonth(today.lengthOfMonth());
        List<Object> result = new ArrayList<>();
        for (Object e : Json.list(Json.map(server.data, "content"), "events")) {
            LocalDate from = today.plusDays(Json.integer(e, "fromDays", 0)), to = today.plusDays(Json.integer(e, "toDays", 0));
            if (to.isBefore(today)) continue;
            boolean inMonth = !from.isAfter(monthEnd);
            if (thisMonth != inMonth) continue;
            if (!thisMonth && from.isAfter(today.plusYears(1))) continue;
            result.add(event(req, e));
        }
        return result;
    }

    /** A 64x64 PNG of one colour, written by hand (no AWT). */
    private static byte[] png(String name) throws IOException {
        int rgb = Integer.parseInt(colour(name), 16), size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** statuses/user_timeline: the account's tweets in the data, newest first, at most count. */
    private Response twitterTimeline(Request req) {
        Map<String, Object> account = twitterAccount(req);
        if (account == null) return twitterUser(req);
        // The count defaults to 20, as in Twitter's user_timeline, but this stub sets no upper
        // limit, unlike the real endpoint, which caps count at 200.
        int count = req.q("count") == null ? 20 : Integer.parseInt(req.q("count"));
        List<Object> tweets = new ArrayList<>();
        for (Object t : Json.list(server.data, "tweets")) {
            if (Json.str(t, "screen_name").equalsIgnoreCase((String) account.get("screen_name"))) tweets.add(t);
        }
        tweets.sort((a, b) -> Integer.compare(Json.integer(a, "minutesAgo", 0), Json.integer(b, "minutesAgo", 0)));
        List<Object> statuses = new ArrayList<>();
        for (Object t : tweets.subList(0, Math.min(count, tweets.size()))) {
            ZonedDateTime at = server.now().minusMinutes(Json.integer(t, "minutesAgo", 0));
            // Tweet ids here are the post time in whole seconds times 1000, plus the last three
            // digits of the user id, not Twitter's snowflake ids. For a user id of 12345, the id
            // ends in 345.
            long id = at.toEpochSecond() * 1000 + ((Number) account.get("id")).longValue() % 1000;
            // The favourite and retweet counts are always zero, and source is the plain word web.
            // Twitter reports real counts and gives source as an HTML link.
            statuses.add(Json.obj("id", id, "id_str", String.valueOf(id), "text", Json.str(t, "text"),
                    "created_at", at.format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)),
                    "source", "web", "truncated", false, "favorited", false, "retweeted", false,
                    "favorite_count", 0, "retweet_count", 0, "lang", "en", "user", account));
        }
        return Response.json(statuses);
    }

    private Response twitterUser(Request req) {
        Map<String, Object> account = twitterAccount(req);
        return account != null ? Response.json(account)
                : Response.json(404, Json.obj("errors", Json.arr(Json.obj("code", 50, "message", "User not found."))));
    }

    private Map<String, Object> twitterAccount(Request req) {
        String name = req.q("screen_name");
        String id = req.q("user_id");
        for (Object u : Json.list(server.data, "twitter")) {
            if ((name != null && name.equalsIgnoreCase(Json.str(u, "screen_name")))
                    || (id != null && id.equals(String.valueOf((long) Json.num(u, "id", 0))))) {
                ZonedDateTime joined = server.now().minusDays(Json.integer(u, "joinedDaysAgo", 365));
                String created = joined.format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH));
                long userId = (long) Json.num(u, "id", 0);
                // Every account comes back with verified fixed to true, protected false, url null,
                // and favourites and listed counts of zero. Twitter reports each account's own
                // values for these.
                return Json.obj("id", userId, "id_str", String.valueOf(userId),
                        "name", Json.str(u, "name"), "screen_name", Json.str(u, "screen_name"),
                        "location", Json.str(u, "location"), "description", Json.str(u, "description"),
                        "url", null, "protected", false, "verified", true,
                        "followers_count", Json.integer(u, "followers_count", 0),
                        "friends_count", Json.integer(u, "friends_count", 0),
                        "statuses_count", Json.integer(u, "statuses_count", 0),
                        "favourites_count", 0, "listed_count", 0, "utc_offset", null, "time_zone", null,
                        "geo_enabled", false, "lang", "en", "created_at", created,
                        "profile_image_url", req.url("/content/images/twitter-" + Json.str(u, "screen_name") + ".png"),
                        "profile_image_url_https", req.url("/content/images/twitter-" + Json.str(u, "screen_name") + ".png"),
                        "profile_background_color", "C8102E", "profile_text_color", "333333",
                        "profile_link_color", "0057B8", "profile_sidebar_fill_color", "FFFFFF",
                        "profile_sidebar_border_color", "FFFFFF", "profile_use_background_image", false,
                        "default_profile", false, "default_profile_image", false, "show_all_inline_media", false,
                        "contributors_enabled", false, "is_translator", false, "follow_request_sent", false,
                        "following", false, "notifications", false);
            }
        }
        return null;
    }
}
