package com.fensanix.stub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServerTest {
    private Server server;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = Server.start(0);
        // a Wednesday at noon
        server.setClock(Clock.fixed(ZonedDateTime.parse("2026-06-17T12:00:00+01:00[Europe/London]").toInstant(), Server.LONDON));
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpResponse<String> call(String method, String path, String body, String contentType) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path));
        if (contentType != null) b.header("Content-Type", contentType);
        b.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) throws Exception {
        HttpResponse<String> r = call("GET", path, null, null);
        assertEquals(path + ": " + r.body(), 200, r.statusCode());
        return (Map<String, Object>) Json.parse(r.body());
    }

    @Test
    public void configPointsBackAtTheServer() throws Exception {
        Map<String, Object> config = get("/config/android/app");
        assertEquals(2L, config.get("version"));
        assertEquals(server.baseUrl() + "/feedback", Json.str(Json.map(Json.map(config, "api"), "feedbackUrl"), "android"));
        assertEquals(true, Json.map(config, "modules").get("puffin"));
    }

    @Test
    public void stopsInBoundsAndDeparturesFromTimetables() throws Exception {
        Map<String, Object> stops = get("/network/stops?search=&bounds[]=52.7020,-0.8990&bounds[]=52.6980,-0.8920");
        List<Object> found = Json.list(Json.map(stops, "_embedded"), "naptan:stop");
        assertEquals(2, found.size()); // Market Square and Railway Station
        Map<String, Object> visits = get("/network/stops/269MF001/visits");
        List<Object> list = Json.list(Json.map(visits, "_embedded"), "timetable:visit");
        assertFalse(list.isEmpty());
        assertTrue(Json.str(list.get(0), "aimedDepartureTime").startsWith("2026-06-17T12:"));
    }

    @Test
    public void busesAreOnTheRoadAtNoon() throws Exception {
        List<Object> features = Json.list(get("/network/vehicles?line=1"), "features");
        assertFalse(features.isEmpty());
        String id = Json.str(Json.map(features.get(0), "properties"), "vehicle");
        assertEquals(id, Json.str(get("/network/vehicles/" + id), "id"));
    }

    @Test
    public void planRidesABus() throws Exception {
        Map<String, Object> plan = get("/plan?origin=52.7012,-0.8985&destination=52.7093,-0.9108");
        List<Object> plans = Json.list(Json.map(plan, "_embedded"), "plan:plan");
        assertFalse(plans.isEmpty());
        boolean bus = false;
        for (Object leg : Json.list(Json.map(plans.get(0), "_embedded"), "plan:leg")) bus |= "bus".equals(Json.str(leg, "mode"));
        assertTrue(bus);
        assertNotNull(Json.map(Json.map(plan, "_links"), "later"));
    }

    @Test
    public void loginChecksThePasswordAndPaymentsStayUnpaidUntilSwitched() throws Exception {
        assertEquals(400, call("POST", "/oauth2/token", "grant_type=password&client_secret=marrowfield-android-secret&username=rider@marrowfield.example&password=nope",
                "application/x-www-form-urlencoded").statusCode());
        HttpResponse<String> login = call("POST", "/oauth2/token", "grant_type=password&client_secret=marrowfield-android-secret&username=rider@marrowfield.example&password=Marrowfield1",
                "application/x-www-form-urlencoded");
        assertEquals(200, login.statusCode());
        String token = Json.str(Json.parse(login.body()), "access_token");
        assertEquals(401, call("GET", "/ticketing/users/current/tickets", null, null).statusCode());
        int before = Json.list(Json.map(get("/ticketing/users/current/tickets?access_token=" + token), "_embedded"), "ticket").size();

        HttpResponse<String> created = call("POST", "/ticketing/payment-intents?access_token=" + token,
                "{\"topupId\":\"adult-week\",\"deviceId\":\"d\",\"gateway\":\"stripe\"}", "application/json");
        String id = Json.str(Json.parse(created.body()), "id");
        assertEquals("requires_payment_method", Json.str(Json.parse(call("PUT", "/ticketing/payment-intents/" + id + "?access_token=" + token, null, null).body()), "status"));

        server.setPaymentsSucceed(true);
        Object paid = Json.parse(call("PUT", "/ticketing/payment-intents/" + id + "?access_token=" + token, null, null).body());
        assertEquals("succeeded", Json.str(paid, "status"));
        assertEquals(1, Json.list(Json.map(paid, "_embedded"), "ticket").size());
        assertEquals(before + 1, Json.list(Json.map(get("/ticketing/users/current/tickets?access_token=" + token), "_embedded"), "ticket").size());
    }
}
