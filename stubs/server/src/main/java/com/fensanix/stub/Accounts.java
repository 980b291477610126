/*
 * Serves an in-memory HTTP API for accounts and ticketing. The constructor seeds users, tickets,
 * cards and vouchers from server.data, and routes() then binds each path to a handler. Handlers
 * that need a signed-in user go through withUser, which finds the user from an access_token query
 * parameter or a Bearer header and answers 401 if there is none. Topups, coverage and verification
 * requirements are read by id from the ticketing section of server.data on each request, while
 * users, tokens, tickets, intents and vouchers are kept in the Store. A purchase runs createIntent
 * and then putIntent with no body, which, when server.paymentsSucceed() is true, gives a ticket
 * or, if the intent has a recipient email, a voucher that claim later turns into a ticket.
 */
package com.fensanix.stub;

import com.fensanix.stub.Http.Request;
import com.fensanix.stub.Http.Response;
import com.fensanix.stub.Store.Intent;
import com.fensanix.stub.Store.Ticket;
import com.fensanix.stub.Store.User;
import com.fensanix.stub.Store.Voucher;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** Users (OAuth login, register, recovery, terms, favourites) and ticketing. */
final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] WORDS = {"APPLE", "BRIDGE", "CASTLE", "DAISY", "EMBER", "FERN", "GARNET", "HARBOUR",
            "IVY", "JUNIPER", "KESTREL", "LANTERN", "MEADOW", "NUTMEG", "ORCHARD", "PEBBLE", "QUILL", "RIVER", "SORREL",
            "THISTLE", "UMBER", "VALE", "WILLOW", "YARROW"};
    private final Server server;
    private final Store store;

    Accounts(Server server) {
        this.server = server;
        this.store = server.store;
        seed();
    }

    private void seed() {
        ZonedDateTime now = server.now();
        for (Object u : Json.list(server.data, "users")) {
            User user = store.addUser(Json.str(u, "id"), Json.str(u, "email"), Json.str(u, "password"), Json.str(u, "name"));
            user.termsAccepted = Json.str(u, "termsAccepted");
            for (Object t : Json.list(u, "tickets")) {
                Object topup = topup(Json.str(t, "topup"));
                Ticket ticket = newTicket(user, topup, now.minusHours(Json.integer(t, "purchasedHoursAgo", 0)));
                if (Json.str(t, "activatedHoursAgo") != null) {
                    ticket.activated = now.minusHours(Json.integer(t, "activatedHoursAgo", 0));
                    ticket.remaining--;
                }
                ticket.remaining -= Json.integer(t, "used", 0);
            }
            for (Object c : Json.list(u, "cards")) {
                addCard(user, Json.str(c, "brand"), Json.str(c, "last4"), Json.integer(c, "expiryMonth", 1), Json.integer(c, "expiryYear", 2030));
            }
            for (Object f : Json.list(u, "favouriteTopups")) user.favouriteTopups.add((String) f);
        }
        for (Object v : Json.list(Json.map(server.data, "ticketing"), "vouchers")) {
            Voucher voucher = new Voucher();
            voucher.code = Json.str(v, "code");
            voucher.topupId = Json.str(v, "topup");
            voucher.purchasedBy = Json.str(v, "purchasedBy");
            voucher.purchased = now.minusDays(3);
            store.vouchers.put(voucher.code, voucher);
        }
    }

    void routes() {
        server.route("POST", "/oauth2/token", this::token);
        server.route("POST", "/oauth2/register", this::register);
        server.route("POST", "/oauth2/recover", this::recover);
        server.route("GET", "/oauth2/me", req -> withUser(req, u -> Response.json(Json.obj("sub", u.id, "email", u.email, "name", u.name))));

        server.route("GET", "/policies/terms-and-conditions", req -> Response.json(policy(req)));
        server.route("GET", "/policies/terms-and-conditions/current", this::terms);
        server.route("GET", "/policies/terms-and-conditions/versions/([^/]+)", this::terms);
        server.route("POST", "/policies/terms-and-conditions/versions/([^/]+)/accept", req -> withUser(req, u -> {
            String version = req.group(1);
            if (!version.equals(termsVersion())) return Response.problem(409, "Old terms", "Version " + version + " is not the current terms");
            u.termsAccepted = version;
            return Response.json(Json.obj("data", "Terms version " + version + " accepted", "code", 200, "status", "success"));
        }));

        server.route("GET", "/favourites/users/current/([^/]+)", req -> withUser(req, u -> favourites(req, u)));
        server.route("PUT", "/favourites/users/current/([^/]+)", req -> withUser(req, u -> {
            Object body = req.json();
            if (!(body instanceof List)) return Server.badRequest("The body is a list of links");
            List<Map<String, Object>> links = new ArrayList<>();
            for (Object o : (List<?>) body) {
                if (o instanceof Map && Json.str(o, "href") != null) links.add(Json.copy((Map<String, Object>) o));
            }
            u.favourites.put(req.group(1), links);
            return favourites(req, u);
        }));

        server.route("GET", "/ticketing/topups", req -> topups(req, req.q("category"), false));
        server.route("GET", "/ticketing/topups/([^/]+)", this::topupDetails);
        server.route("GET", "/ticketing/users/current/topups", req -> withUser(req, u -> topups(req, req.q("category"), false)));
        server.route("GET", "/ticketing/users/current/topups/favorites", req -> withUser(req, u -> topups(req, null, true)));
        server.route("GET", "/ticketing/coverage", req -> {
            List<Object> list = new ArrayList<>();
            for (Object c : Json.list(Json.map(server.data, "ticketing"), "coverage")) list.add(coverage(req, c));
            return Response.json(Server.hal(Json.obj("coverage", list), Server.self(req)));
        });
        server.route("GET", "/ticketing/coverage/([^/]+)", req -> {
            Object c = coverageData(req.group(1));
            return c == null ? Server.notFound("No coverage " + req.group(1)) : Response.json(coverage(req, c));
        });
        server.route("GET", "/ticketing/coverage/([^/]+)/area", req -> {
            Object c = coverageData(req.group(1));
            return c == null ? Server.notFound("No coverage " + req.group(1)) : Response.json(area(c));
        });
        server.route("GET", "/ticketing/verification/requirements/([^/]+)", req -> {
            Object r = requirementData(req.group(1));
            return r == null ? Server.notFound("No requirement " + req.group(1)) : Response.json(requirement(req, r, userOrNull(req)));
        });
        server.route("GET", "/ticketing/verification/requirements/([^/]+)/workflow", req -> {
            Object r = requirementData(req.group(1));
            return r == null ? Server.notFound("No requirement " + req.group(1)) : Response.json(workflow(req, r, userOrNull(req)));
        });
        server.route("GET", "/ticketing/verification/requirements/([^/]+)/locations", req -> {
            Object r = requirementData(req.group(1));
            return r == null ? Server.notFound("No requirement " + req.group(1)) : Response.json(locations(r));
        });

        server.route("GET", "/ticketing/users/current", req -> withUser(req, u -> Response.json(Json.obj("_links", Json.obj(
                "self", Json.link(req.url("/ticketing/users/current")),
                // the app puts its API base URL in front of the photo links, so they are paths
                "image:current", u.image == null ? null : Json.link("/ticketing/users/current/images/current"),
                "verifications", Json.link(req.url("/ticketing/users/current/verifications")),
                "verification:requirements", Json.link(req.url("/ticketing/users/current/verification-requirements")))))));
        server.route("GET", "/ticketing/users/current/verification-requirements", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            for (Object r : Json.list(Json.map(server.data, "ticketing"), "verificationRequirements")) list.add(requirement(req, r, u));
            return Response.json(Server.hal(Json.obj("verification:requirement", list), Server.self(req)));
        }));
        server.route("GET", "/ticketing/users/current/verifications", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            for (Object r : Json.list(Json.map(server.data, "ticketing"), "verificationRequirements")) {
                if (verified(u)) {
                    list.add(Json.obj("title", Json.str(r, "title"),
                            "expires", u.imageUploaded.toLocalDate().plusDays(Json.integer(r, "validDays", 365)).toString()));
                }
            }
            return Response.json(Server.hal(Json.obj("verification:active", list), Server.self(req)));
        }));
        server.route("POST", "/ticketing/users/current/images", this::uploadImage);
        server.route("GET", "/ticketing/users/current/images/(current|verified)", req -> withUser(req, u -> {
            if (u.image == null || ("verified".equals(req.group(1)) && !verified(u))) return Server.notFound("No photo");
            return Response.bytes(u.imageType, u.image);
        }));
        server.route("POST", "/ticketing/users/current/verification-email", req -> withUser(req, u -> {
            // no mailbox here: the stand-in takes the email as confirmed once sent
            u.emailConfirmed = true;
            return Response.empty(204);
        }));

        server.route("GET", "/ticketing/users/current/tickets", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            ZonedDateTime now = server.now();
            for (Ticket t : u.tickets) {
                refresh(t, now);
                // expired tickets stay listed for a week, so the app can move them to permits
                if (!t.converted && expiry(t).isAfter(now.minusDays(7))) list.add(ticket(req, u, t));
            }
            return Response.json(Server.hal(Json.obj("ticket", list), Server.self(req)));
        }));
        server.route("PUT", "/ticketing/users/current/tickets/([^/]+)/activate", this::activate);
        server.route("POST", "/ticketing/users/current/tickets/([^/]+)/voucher", this::convertToVoucher);
        server.route("GET", "/ticketing/users/current/permits", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            ZonedDateTime now = server.now();
            for (Ticket t : u.tickets) {
                refresh(t, now);
                if (t.converted || t.activated == null || expiry(t).isAfter(now)) continue;
                Object topup = topup(t.topupId);
                list.add(Json.obj("activated", Server.time(t.activated), "expiry", Server.time(expiry(t)),
                        "_embedded", Json.obj("passenger:class", passengerClasses(topup),
                                "coverage", coverage(req, coverageData(Json.str(topup, "coverage"))))));
            }
            return Response.json(Server.hal(Json.obj("permit", list), Server.self(req)));
        }));

        server.route("GET", "/ticketing/users/current/payment-methods", req -> withUser(req, u -> {
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> c : u.cards) cards.add(card(req, c));
            return Response.json(Server.hal(Json.obj("payment-method", cards), Server.self(req)));
        }));
        server.route("POST", "/ticketing/users/current/payment-methods", this::addCard);
        server.route("DELETE", "/ticketing/users/current/payment-methods/([^/]+)", req -> withUser(req, u -> {
            boolean removed = u.cards.removeIf(c -> req.group(1).equals(c.get("id")));
            return removed ? Response.empty(204) : Server.notFound("No card " + req.group(1));
        }));

        server.route("POST", "/ticketing/payment-intents", this::createIntent);
        server.route("PUT", "/ticketing/payment-intents/([^/]+)", this::putIntent);
        server.route("GET", "/ticketing/payment-intents/([^/]+)", req -> withUser(req, u -> {
            Intent i = store.intents.get(req.group(1));
            return i == null || !i.userId.equals(u.id) ? Server.notFound("No payment " + req.group(1)) : Response.json(intent(req, i));
        }));
        server.route("GET", "/policies/ticket-terms", req -> Response.json(checkoutTerms(req)));

        server.route("GET", "/ticketing/users/current/vouchers", req -> withUser(req, u -> {
            List<Object> list = new ArrayList<>();
            for (Voucher v : store.vouchers.values()) {
                if (u.id.equals(v.purchaserId) || u.id.equals(v.claimedBy)) list.add(voucher(req, v, u));
            }
            return Response.json(Server.hal(Json.obj("voucher", list), Server.self(req)));
        }));
        server.route("GET", "/ticketing/vouchers/([^/]+)", req -> {
            Voucher v = store.vouchers.get(normalise(req.group(1)));
            return v == null ? Server.notFound("No voucher " + req.group(1)) : Response.json(voucher(req, v, null));
        });
        server.route("PUT", "/ticketing/vouchers/([^/]+)/claim", this::claim);
    }

    // ---- users ----

    interface UserHandler {
        Response handle(User u) throws Exception;
    }

    User userOrNull(Request req) {
        String token = req.q("access_token");
        String auth = req.header("Authorization");
        if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
        return store.byToken(token);
    }

    Response withUser(Request req, UserHandler h) throws Exception {
        User u = userOrNull(req);
        if (u == null) return Response.problem(401, "Unauthorized", "A valid access_token is needed");
        return h.handle(u);
    }

    private String clientId() {
        return Json.str(Json.map(Json.map(server.configTemplate, "tokens"), "clientId"), "android");
    }

    private String clientSecret() {
        return Json.str(Json.map(Json.map(server.configTemplate, "tokens"), "clientSecret"), "android");
    }

    private Response oauthError(int status, String error, String description) {
        return Response.json(status, Json.obj("error", error, "error_description", description));
    }

    private Response token(Request req) {
        String client = first(req, "client_id", "clientId");
        if (client != null && !client.isEmpty() && !client.equals(clientId())) {
            return oauthError(401, "invalid_client", "Unknown client " + client);
        }
        if (!clientSecret().equals(first(req, "client_secret", "clientSecret"))) {
            return oauthError(401, "invalid_client", "The client secret is wrong.");
        }
        String grant = first(req, "grant_type", "grantType");
        User user;
        if ("password".equals(grant)) {
            String username = req.param("username");
            String password = req.param("password");
            user = username == null ? null : store.usersByEmail.get(username.trim().toLowerCase(Locale.ROOT));
            if (user == null || password == null || !user.password.equals(password)) {
                return oauthError(400, "invalid_grant", "The email address or password is wrong.");
            }
        } else if ("refresh_token".equals(grant)) {
            String id = store.refreshTokens.get(first(req, "refresh_token", "refreshToken"));
            user = id == null ? null : store.usersById.get(id);
            if (user == null) return oauthError(400, "invalid_grant", "The refresh token is not valid.");
        } else {
            return oauthError(400, "unsupported_grant_type", "grant_type must be password or refresh_token");
        }
        String access = store.token(), refresh = store.token();
        store.accessTokens.put(access, user.id);
        store.refreshTokens.put(refresh, user.id);
        return Response.json(Json.obj("access_token", access, "expires_in", 3600, "token_type", "Bearer",
                "scope", "passenger", "refresh_token", refresh, "sub", user.id));
    }

    /** A field under the OAuth name or its camelCase form. */
    static String first(Request req, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null) return v;
        }
        return null;
    }

    private Response register(Request req) {
        String username = req.param("username");
        String password = req.param("password");
        String confirm = req.param("confirm_password");
        if (confirm == null) confirm = req.param("confirmPassword");
        if (confirm == null) confirm = req.param("password_confirmation");
        if (username == null || !EMAIL.matcher(username.trim()).matches()) {
            return Response.problem(400, "Invalid email", "Enter a valid email address.");
        }
        if (password == null || password.length() < 8) {
            return Response.problem(400, "Password too short", "The password needs at least 8 characters.");
        }
        if (confirm != null && !confirm.equals(password)) {
            return Response.problem(400, "Passwords differ", "The two passwords do not match.");
        }
        if (store.usersByEmail.containsKey(username.trim().toLowerCase(Locale.ROOT))) {
            return Response.problem(409, "Account exists", "An account with this email address already exists.");
        }
        store.addUser(store.nextId("u-"), username, password, username.trim());
        return Response.json(201, Json.obj("data", "Account created for " + username.trim(), "code", 201, "status", "success"));
    }

    private Response recover(Request req) {
        String username = req.param("username");
        if (username == null) username = req.param("email");
        User u = username == null ? null : store.usersByEmail.get(username.trim().toLowerCase(Locale.ROOT));
        if (u == null) return Response.problem(404, "No account", "There is no account for this email address.");
        store.recoveryRequests.add(Json.obj("user", u.id, "at", Server.time(server.now())));
        return Response.json(Json.obj("data", "A password reset link was sent to " + u.email, "code", 200, "status", "success"));
    }

    private String termsVersion() {
        return Json.str(Json.map(server.data, "terms"), "version");
    }

    private Map<String, Object> policy(Request req) {
        Object t = Json.map(server.data, "terms");
        return Json.obj("title", Json.str(t, "title"), "currentVersion", Json.str(t, "version"),
                "effectiveFrom", server.today().minusDays(Json.integer(t, "effectiveFromDaysAgo", 0)).toString(),
                "_links", Json.obj("self", Json.link(req.url("/policies/terms-and-conditions")),
                        "current", Json.link(req.url("/policies/terms-and-conditions/current"))));
    }

    /**
     * The current terms. A signed-in caller also gets the link to accept them (to POST to);
     * the answer says whether that user has accepted this version.
     */
    private Response terms(Request req) {
        Object t = Json.map(server.data, "terms");
        String version = Json.str(t, "version");
        if (req.match.groupCount() >= 1 && req.group(1) != null && !req.group(1).equals(version)) {
            return Server.notFound("Only version " + version + " is kept");
        }
        User u = userOrNull(req);
        Map<String, Object> links = Json.obj("self", Json.link(req.url("/policies/terms-and-conditions/versions/" + version)),
                "accept", u == null ? null : Json.link(req.url("/policies/terms-and-conditions/versions/" + version + "/accept")));
        Response r = Response.json(Json.obj("version", version, "text", Json.str(t, "text"), "_links", links,
                "accepted", u == null ? null : version.equals(u.termsAccepted)));
        return r;
    }

    private Response favourites(Request req, User u) {
        List<Object> lines = new ArrayList<>(), stops = new ArrayList<>(), plans = new ArrayList<>(), unknown = new ArrayList<>();
        for (Map<String, Object> l : u.favourites.getOrDefault(req.group(1), new ArrayList<>())) {
            String href = Json.str(l, "href");
            if (href.contains("/network/lines/")) lines.add(l);
            else if (href.contains("/network/stops/")) stops.add(l);
            else if (href.contains("/plan") || href.contains("origin=")) plans.add(l);
            else unknown.add(l);
        }
        return Response.json(Json.obj("_links", Json.obj("self", Json.link(req.url(req.path)),
                "favourite:line", lines, "favourite:stop", stops, "favourite:plan", plans, "favourite:unknown", unknown)));
    }

    // ---- ticketing data ----

    Object topup(String id) {
        for (Object t : Json.list(Json.map(server.data, "ticketing"), "topups")) if (id.equals(Json.str(t, "id"))) return t;
        return null;
    }

    Object coverageData(String id) {
        for (Object c : Json.list(Json.map(server.data, "ticketing"), "coverage")) if (id.equals(Json.str(c, "id"))) return c;
        return null;
    }

    Object requirementData(String id) {
        for (Object r : Json.list(Json.map(server.data, "ticketing"), "verificationRequirements")) {
            if (id.equals(Json.str(r, "id"))) return r;
        }
        return null;
    }

    Map<String, Object> coverage(Request req, Object c) {
        String id = Json.str(c, "id");
        return Json.obj("id", id, "name", Json.str(c, "name"), "description", Json.str(c, "description"),
                "colors", Json.map(c, "colors"),
                "_links", Json.obj("self", Json.link(req.url("/ticketing/coverage/" + id)),
                        "area", Json.link(req.url("/ticketing/coverage/" + id + "/area"))));
    }

    static Map<String, Object> area(Object c) {
        List<Object> ring = new ArrayList<>();
        for (Object p : Json.list(c, "area")) {
            List<?> ll = (List<?>) p;
            ring.add(Json.arr(ll.get(1), ll.get(0)));
        }
        ring.add(ring.get(0));
        return Json.obj("type", "Feature", "geometry", Json.obj("type", "Polygon", "coordinates", Json.arr(ring)),
                "properties", Json.obj("name", Json.str(c, "name")));
    }

    List<Object> passengerClasses(Object topup) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> names = Json.map(Json.map(server.data, "ticketing"), "passengerClasses");
        Map<String, Object> classes = Json.map(topup, "classes");
        classes.forEach((id, n) -> list.add(Json.obj("id", id, "quantity", ((Number) n).intValue(), "name", names.get(id))));
        return list;
    }

    static String passengers(List<Object> classes) {
        List<String> parts = new ArrayList<>();
        for (Object c : classes) parts.add(Json.integer(c, "quantity", 1) + " " + Json.str(c, "name"));
        return String.join(", ", parts);
    }

    Map<String, Object> topupJson(Request req, Object t) {
        List<Object> requirements = new ArrayList<>();
        for (Object r : Json.list(t, "verification")) requirements.add(requirement(req, requirementData((String) r), userOrNull(req)));
        String schedule = Json.str(t, "schedule");
        return Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "description", Json.str(t, "description"),
                "price", Json.integer(t, "price", 0), "type", Json.str(t, "type"), "coverage", Json.str(t, "coverage"),
                "quantity", Json.integer(t, "quantity", 1), "unit", Json.str(t, "unit"), "value", Json.integer(t, "value", 1),
                "_links", Json.obj("verification:requirement", requirements),
                "_embedded", Json.obj("passenger:class", passengerClasses(t),
                        "activate:schedule", schedule == null ? null : Json.obj("description", schedule),
                        "coverage", coverage(req, coverageData(Json.str(t, "coverage"))),
                        "operator", server.operatorJson(req, null)));
    }

    private Response topups(Request req, String category, boolean favourites) {
        User u = userOrNull(req);
        Object ticketing = Json.map(server.data, "ticketing");
        List<Object> list = new ArrayList<>();
        for (Object t : Json.list(ticketing, "topups")) {
            if (category != null && !category.equals(Json.str(t, "category"))) continue;
            if (favourites) {
                // the user's favourites: marked ones and what they bought before
                boolean bought = u.tickets.stream().anyMatch(x -> x.topupId.equals(Json.str(t, "id")));
                if (!bought && !u.favouriteTopups.contains(Json.str(t, "id"))) continue;
            }
            list.add(topupJson(req, t));
        }
        List<Object> categories = new ArrayList<>();
        String title = favourites ? "Favourites" : "Tickets", description = null;
        for (Object c : Json.list(ticketing, "categories")) {
            String id = Json.str(c, "id");
            categories.add(Json.obj("href", req.url("/ticketing/topups?category=" + id), "title", Json.str(c, "title"),
                    "description", Json.str(c, "description"), "colors", Json.map(c, "colors"),
                    "_links", Json.obj("logo", Json.link(req.url("/content/images/category-" + id + ".png")))));
            if (id.equals(category)) {
                title = Json.str(c, "title");
                description = Json.str(c, "description");
            }
        }
        Map<String, Object> links = Server.self(req);
        links.put("topup:category", category == null && !favourites ? categories : new ArrayList<>());
        if (u != null && !favourites) links.put("topup:favorites", Json.link(req.url("/ticketing/users/current/topups/favorites")));
        return Response.json(Json.obj("href", req.url(req.path + (category == null ? "" : "?category=" + category)),
                "title", title, "description", description,
                "_embedded", Json.obj("topup", list, "operator", server.operatorJson(req, null)),
                "_links", links));
    }

    private Response topupDetails(Request req) {
        Object t = topup(req.group(1));
        if (t == null) return Server.notFound("No ticket type " + req.group(1));
        return Response.json(Server.hal(Json.obj("topup", Json.arr(topupJson(req, t)), "operator", server.operatorJson(req, null),
                "coverage", coverage(req, coverageData(Json.str(t, "coverage")))), Server.self(req)));
    }

    // ---- verification ----

    boolean verified(User u) {
        return u != null && u.image != null && u.emailConfirmed;
    }

    Map<String, Object> requirement(Request req, Object r, User u) {
        String id = Json.str(r, "id");
        return Json.obj("id", id, "description", Json.str(r, "description"), "type", Json.str(r, "type"),
                "summary", Json.str(r, "summary"), "title", Json.str(r, "title"), "locations", locations(r),
                "_links", Json.obj("self", Json.link(req.url("/ticketing/verification/requirements/" + id)),
                        "workflow", Json.link(req.url("/ticketing/verification/requirements/" + id + "/workflow")),
                        "locations", Json.link(req.url("/ticketing/verification/requirements/" + id + "/locations"))),
                "_embedded", Json.obj("verification:workflow", Json.arr(workflow(req, r, u))));
    }

    /**
     * Steps: add a photo, confirm the email address, have the photo checked at a travel shop; one
     * action link each, as the app shows one button a step. The last is DONE with the first two.
     */
    Map<String, Object> workflow(Request req, Object r, User u) {
        String id = Json.str(r, "id");
        boolean photo = u != null && u.image != null, email = u != null && u.emailConfirmed;
        return Json.obj("workflow", Json.str(r, "type"), "proofs", Json.arr("photo", "email"),
                "steps", Json.arr(
                        Json.obj("title", "Add your photo", "instruction", "Take a clear photo of your face.",
                                "note", "Your photo is shown on your ticket.", "stage", 1, "status", photo ? "DONE" : "NEXT",
                                "_links", Json.obj("selfie:upload", Json.link(req.url("/ticketing/users/current/images"), "Add a photo"))),
                        Json.obj("title", "Confirm your email", "instruction", "Open the link we email to you.",
                                "stage", 2, "status", email ? "DONE" : "NEXT",
                                "_links", Json.obj("requirement:notification", Json.link(req.url("/ticketing/users/current/verification-email"), "Send the email again"))),
                        Json.obj("title", "Have your photo checked", "instruction", "Bring photo ID to a travel shop if asked.",
                                "stage", 3, "status", photo && email ? "DONE" : "NEXT",
                                "_links", Json.obj("requirement:locations", Json.link(req.url("/ticketing/verification/requirements/" + id + "/locations"), "Where to verify")))));
    }

    static Map<String, Object> locations(Object r) {
        List<Object> features = new ArrayList<>();
        for (Object l : Json.list(r, "locations")) {
            features.add(Json.obj("type", "Feature", "geometry", Json.point(Json.num(l, "lat", 0), Json.num(l, "lng", 0)),
                    "properties", Json.obj("name", Json.str(l, "name"), "address", Json.str(l, "address"),
                            "description", Json.str(l, "description"))));
        }
        return Json.obj("type", "FeatureCollection", "features", features);
    }

    private Response uploadImage(Request req) throws Exception {
        return withUser(req, u -> {
            byte[] image = req.body;
            String type = "image/jpeg";
            if (req.contentType.startsWith("multipart/")) {
                int b = req.contentType.indexOf("boundary=");
                if (b < 0) return Server.badRequest("No multipart boundary");
                String boundary = req.contentType.substring(b + 9).replace("\"", "");
                image = null;
                for (byte[][] part : Multipart.parts(req.body, boundary)) {
                    String headers = new String(part[0], StandardCharsets.ISO_8859_1);
                    if (headers.contains("filename=")) {
                        image = part[1];
                        for (String h : headers.split("\r\n")) {
                            if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = h.substring(13).trim();
                        }
                    }
                }
            }
            if (image == null || image.length == 0) return Server.badRequest("No photo in the upload");
            u.image = image;
            u.imageType = type;
            u.imageUploaded = server.now();
            return Response.json(201, Json.obj("_links", Json.obj("self", Json.link(req.url("/ticketing/users/current/images/current")))));
        });
    }

    // ---- tickets ----

    Ticket newTicket(User u, Object topup, ZonedDateTime purchased) {
        Ticket t = new Ticket();
        t.id = store.nextId("t-");
        t.topupId = Json.str(topup, "id");
        t.purchased = purchased;
        t.original = Json.integer(topup, "quantity", 1);
        t.remaining = t.original;
        u.tickets.add(t);
        return t;
    }

    Duration validity(Object topup) {
        int value = Json.integer(topup, "value", 1);
        switch (Json.str(topup, "unit", "days")) {
            case "minutes":
                return Duration.ofMinutes(value);
            case "hours":
                return Duration.ofHours(value);
            default:
                return Duration.ofDays(value);
        }
    }

    ZonedDateTime expiry(Ticket t) {
        if (t.activated != null) return t.activated.plus(validity(topup(t.topupId)));
        return t.purchased.plusDays(365);
    }

    /** A carnet ride that has run out leaves the ticket ready for the next ride. */
    void refresh(Ticket t, ZonedDateTime now) {
        if (t.activated != null && t.remaining > 0 && expiry(t).isBefore(now)) t.activated = null;
    }

    boolean activatable(Ticket t, ZonedDateTime now) {
        return !t.converted && t.remaining > 0 && t.activated == null && expiry(t).isAfter(now);
    }

    Map<String, Object> ticket(Request req, User u, Ticket t) {
        ZonedDateTime now = server.now();
        Object topup = topup(t.topupId);
        List<Object> classes = passengerClasses(topup);
        List<Object> requirements = new ArrayList<>();
        for (Object r : Json.list(topup, "verification")) requirements.add(requirement(req, requirementData((String) r), u));
        String base = "/ticketing/users/current/tickets/" + t.id;
        List<Object> words = new ArrayList<>();
        for (int d = 0; d < 2; d++) {
            ZonedDateTime start = now.toLocalDate().plusDays(d).atStartOfDay(Server.LONDON);
            words.add(Json.obj("start", Server.time(start), "end", Server.time(start.plusDays(1).minusSeconds(1)),
                    "word", WORDS[Math.floorMod(start.toLocalDate().getDayOfYear() + t.topupId.hashCode(), WORDS.length)]));
        }
        String schedule = Json.str(topup, "schedule");
        return Json.obj("id", t.id, "expiry", Server.time(expiry(t)),
                "activationDate", t.activated == null ? null : Server.time(t.activated),
                "purchaseDate", Server.time(t.purchased), "purchasePrice", Json.integer(topup, "price", 0),
                "originalQuantity", t.original, "remainingQuantity", t.remaining, "passengers", passengers(classes),
                "_links", Json.obj(
                        "self", Json.link(req.url(base)),
                        "activate", activatable(t, now) ? Json.link(req.url(base + "/activate")) : null,
                        "verification:requirement", requirements,
                        "image:verified", !requirements.isEmpty() && verified(u) ? Json.link("/ticketing/users/current/images/verified") : null,
                        "convertToVoucher", t.activated == null && t.remaining == t.original && !t.converted
                                ? Json.link(req.url(base + "/voucher")) : null),
                "_embedded", Json.obj("topup", Json.arr(topupJson(req, topup)), "word", words, "passenger:class", classes,
                        "activate:schedule", Json.obj("description", schedule),
                        "coverage", coverage(req, coverageData(Json.str(topup, "coverage"))),
                        "barcode", barcode(u, t, now)));
    }

    /** A ticketer barcode: the ticket's data, signed, with a key for each day around now. */
    private Map<String, Object> barcode(User u, Ticket t, ZonedDateTime now) {
        String payload = Base64.getEncoder().encodeToString((u.id + "|" + t.id + "|" + t.topupId + "|" + Server.time(expiry(t)))
                .getBytes(StandardCharsets.UTF_8));
        List<Object> keys = new ArrayList<>();
        for (int d = -1; d <= 1; d++) {
            ZonedDateTime start = now.toLocalDate().plusDays(d).atStartOfDay(Server.LONDON);
            keys.add(Json.obj("start", Server.time(start), "end", Server.time(start.plusDays(1)),
                    "key", hmac("day-key", start.toLocalDate().toString()).substring(0, 32)));
        }
        return Json.obj("provider", "ticketer", "userId", u.id, "ticketId", t.id,
                "validFrom", Server.time(t.activated != null ? t.activated : t.purchased),
                "payload", payload, "signature", hmac("operator-signing-key", payload), "keys", keys);
    }

    static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Response activate(Request req) throws Exception {
        return withUser(req, u -> {
            Ticket t = store.ticket(u, req.group(1));
            if (t == null) return Server.notFound("No ticket " + req.group(1));
            ZonedDateTime now = server.now();
            refresh(t, now);
            if (!activatable(t, now)) {
                return Response.problem(409, "Cannot activate", t.activated != null ? "This ticket is already active."
                        : "This ticket has no journeys left or has expired.");
            }
            Object topup = topup(t.topupId);
            if (!Json.list(topup, "verification").isEmpty() && !verified(u)) {
                return Response.problem(403, "Verification needed", "Add and confirm your photo before using this ticket.");
            }
            t.activated = now;
            t.remaining--;
            return Response.json(ticket(req, u, t));
        });
    }

    // ---- cards ----

    Map<String, Object> addCard(User u, String brand, String last4, int month, int year) {
        String id = store.nextId("pm_");
        Map<String, Object> c = Json.obj("id", id, "token", id, "brand", brand, "expiryMonth", month, "expiryYear", year,
                "last4", last4, "providerId", "stripe");
        u.cards.add(c);
        return c;
    }

    Map<String, Object> card(Request req, Map<String, Object> c) {
        Map<String, Object> out = Json.copy(c);
        out.put("_links", Json.obj("self", Json.link(req.url("/ticketing/users/current/payment-methods/" + c.get("id")))));
        return out;
    }

    private Response addCard(Request req) throws Exception {
        return withUser(req, u -> {
            String token = null;
            for (String k : new String[]{"token", "paymentMethodId", "paymentMethod", "id", "source"}) {
                if (token == null) token = req.param(k);
            }
            if (token == null || token.isBlank()) return Server.badRequest("No card token");
            String brand = req.param("brand");
            String last4 = req.param("last4");
            // without Stripe, the card details come from the request or from the token itself
            if (brand == null) brand = new String[]{"visa", "mastercard", "americanexpress"}[Math.floorMod(token.hashCode(), 3)];
            if (last4 == null) last4 = String.format("%04d", Math.floorMod(token.hashCode(), 10000));
            int month = req.param("expiryMonth") != null ? Integer.parseInt(req.param("expiryMonth")) : 12;
            int year = req.param("expiryYear") != null ? Integer.parseInt(req.param("expiryYear")) : server.today().getYear() + 3;
            Map<String, Object> c = addCard(u, brand.toLowerCase(Locale.ROOT), last4, month, year);
            c.put("token", token);
            return Response.json(201, card(req, c));
        });
    }

    // ---- payments ----

    Map<String, Object> checkoutTerms(Request req) {
        Object t = Json.map(server.data, "terms");
        return Json.obj("title", "Ticket terms", "currentVersion", Long.parseLong(Json.str(t, "version")),
                "effectiveFrom", server.today().minusDays(Json.integer(t, "effectiveFromDaysAgo", 0)).toString(),
                "_links", Json.obj("self", Json.link(req.url("/policies/terms-and-conditions")),
                        "current", Json.link(req.url("/policies/terms-and-conditions/current"))));
    }

    Map<String, Object> intent(Request req, Intent i) {
        Object gateway = Json.map(Json.map(server.data, "ticketing"), "gateway");
        Object topup = topup(i.topupId);
        return Json.obj("id", i.id, "secret", i.secret, "account", Json.str(gateway, "account"),
                "publishable_key", Json.str(gateway, "publishable_key"), "gateway", "stripe",
                "amount", Json.integer(topup, "price", 0), "currency", "gbp", "status", i.status,
                "_embedded", Json.obj("policies", Json.arr(checkoutTerms(req))),
                "_links", Json.obj("self", Json.link(req.url("/ticketing/payment-intents/" + i.id))));
    }

    private boolean readIntentBody(Request req, Intent i) {
        String topupId = req.param("topupId");
        if (topupId == null || topup(topupId) == null) return false;
        i.topupId = topupId;
        Object body = req.json();
        Map<String, Object> recipient = body instanceof Map ? Json.map(body, "recipient") : null;
        i.recipientEmail = recipient == null ? null : Json.str(recipient, "email");
        i.recipientName = recipient == null ? null : Json.str(recipient, "name");
        i.deviceId = body instanceof Map ? ((Map<?, ?>) body).get("deviceId") : null;
        return true;
    }

    private Response createIntent(Request req) throws Exception {
        return withUser(req, u -> {
            Intent i = new Intent();
            i.id = store.nextId("pi_");
            i.secret = i.id + "_secret_" + store.token().substring(0, 12);
            i.userId = u.id;
            i.created = server.now();
            i.status = "requires_payment_method";
            if (!readIntentBody(req, i)) return Server.badRequest("topupId names no ticket type");
            store.intents.put(i.id, i);
            return Response.json(201, intent(req, i));
        });
    }

    /** With a body: the order changed. Without: the app asks for the result of the payment. */
    private Response putIntent(Request req) throws Exception {
        return withUser(req, u -> {
            Intent i = store.intents.get(req.group(1));
            if (i == null || !i.userId.equals(u.id)) return Server.notFound("No payment " + req.group(1));
            if (req.body.length > 0 && req.json() != null) {
                if (!"requires_payment_method".equals(i.status)) return Response.problem(409, "Paid", "This payment is complete.");
                if (!readIntentBody(req, i)) return Server.badRequest("topupId names no ticket type");
                return Response.json(intent(req, i));
            }
            // The status goes straight from requires_payment_method to succeeded with no card
            // charged or confirmed, unlike a Stripe PaymentIntent, which moves through
            // confirmation and may need further action or processing before it succeeds.
            if (server.paymentsSucceed() && "requires_payment_method".equals(i.status)) {
                i.status = "succeeded";
                Object topup = topup(i.topupId);
                if (i.recipientEmail != null) {
                    Voucher v = new Voucher();
                    v.code = store.voucherCode();
                    v.topupId = i.topupId;
                    v.purchaserId = u.id;
                    v.purchasedBy = u.name;
                    v.purchased = server.now();
                    v.recipientEmail = i.recipientEmail;
                    v.recipientName = i.recipientName;
                    store.vouchers.put(v.code, v);
                    i.resultVoucher = v.code;
                } else {
                    i.resultTicket = newTicket(u, topup, server.now()).id;
                }
            }
            List<Object> tickets = new ArrayList<>(), vouchers = new ArrayList<>();
            if (i.resultTicket != null) tickets.add(ticket(req, u, store.ticket(u, i.resultTicket)));
            if (i.resultVoucher != null) vouchers.add(voucher(req, store.vouchers.get(i.resultVoucher), u));
            return Response.json(Json.obj("status", i.status, "id", i.id,
                    "_embedded", Json.obj("ticket", tickets, "voucher", vouchers),
                    "_links", Json.obj("self", Json.link(req.url("/ticketing/payment-intents/" + i.id)))));
        });
    }

    // ---- vouchers ----

    static String normalise(String code) {
        String c = code.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        if (c.length() != 12) return code.toUpperCase(Locale.ROOT);
        return c.substring(0, 4) + "-" + c.substring(4, 8) + "-" + c.substring(8);
    }

    Map<String, Object> voucher(Request req, Voucher v, User viewer) {
        Map<String, Object> ticket = null;
        if (v.claimedBy != null && viewer != null && viewer.id.equals(v.claimedBy) && v.ticketId != null) {
            Ticket t = store.ticket(viewer, v.ticketId);
            if (t != null) ticket = ticket(req, viewer, t);
        }
        User claimer = v.claimedBy == null ? null : store.usersById.get(v.claimedBy);
        return Json.obj("code", v.code, "purchaseDate", Server.time(v.purchased), "purchasedBy", v.purchasedBy,
                "claimedBy", claimer == null ? null : claimer.email,
                "claimedDate", v.claimed == null ? null : Server.time(v.claimed),
                "recipient", v.recipientEmail == null ? null : Json.obj("email", v.recipientEmail, "name", v.recipientName),
                "_embedded", Json.obj("topup", topupJson(req, topup(v.topupId)), "ticket", ticket),
                "_links", Json.obj("self", Json.link(req.url("/ticketing/vouchers/" + v.code))));
    }

    private Response claim(Request req) throws Exception {
        return withUser(req, u -> {
            Voucher v = store.vouchers.get(normalise(req.group(1)));
            if (v == null) return Response.problem(404, "Unknown code", "There is no voucher with this code.");
            if (v.claimedBy != null) return Response.problem(409, "Already used", "This voucher has already been redeemed.");
            v.claimedBy = u.id;
            v.claimed = server.now();
            v.ticketId = newTicket(u, topup(v.topupId), server.now()).id;
            return Response.json(voucher(req, v, u));
        });
    }

    private Response convertToVoucher(Request req) throws Exception {
        return withUser(req, u -> {
            Ticket t = store.ticket(u, req.group(1));
            if (t == null) return Server.notFound("No ticket " + req.group(1));
            if (t.converted || t.activated != null || t.remaining != t.original) {
                return Response.problem(409, "Cannot gift", "Only unused tickets can be given as a gift.");
            }
            Object body = req.json();
            Map<String, Object> recipient = body instanceof Map ? Json.map(body, "recipient") : null;
            String email = recipient == null ? null : Json.str(recipient, "email");
            if (email != null && !EMAIL.matcher(email).matches()) return Server.badRequest("recipient.email is not an email address");
            t.converted = true;
            Voucher v = new Voucher();
            v.code = store.voucherCode();
            v.topupId = t.topupId;
            v.purchaserId = u.id;
            v.purchasedBy = u.name;
            v.purchased = t.purchased;
            v.recipientEmail = email;
            v.recipientName = recipient == null ? null : Json.str(recipient, "name");
            store.vouchers.put(v.code, v);
            return Response.json(201, voucher(req, v, u));
        });
    }
}
