package com.fensanix.stub;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The bus network of the data set: stops, lines with their stopping patterns and service rules, and
 * what follows from them (trips on a date, times at stops, where each bus is now, plans).
 */
final class Network {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");
    static final double WALK_METRES_PER_MINUTE = 80;
    static final double METRES_PER_PACE = 0.75;

    static final class Stop {
        String id, name, locality, indicator, bearing;
        double lat, lng;
    }

    static final class PatternStop {
        final Stop stop;
        final int offset;
        final boolean principal;

        PatternStop(Stop stop, int offset, boolean principal) {
            this.stop = stop;
            this.offset = offset;
            this.principal = principal;
        }
    }

    static final class Service {
        Set<DayOfWeek> days = new TreeSet<>();
        LocalTime first, last;
        int every;
    }

    static final class Line {
        String id, name, title, description, operatorCode;
        Map<String, Object> colors, brand;
        List<PatternStop> outbound = new ArrayList<>();
        int inboundOffset;
        List<Service> services = new ArrayList<>();
        List<String> fleet = new ArrayList<>();
        Integer startsInDays, endedDaysAgo;

        List<PatternStop> pattern(String direction) {
            if ("inbound".equals(direction)) {
                List<PatternStop> in = new ArrayList<>();
                int total = runtime();
                for (int i = outbound.size() - 1; i >= 0; i--) {
                    PatternStop p = outbound.get(i);
                    in.add(new PatternStop(p.stop, total - p.offset, p.principal));
                }
                return in;
            }
            return outbound;
        }

        int runtime() {
            return outbound.get(outbound.size() - 1).offset;
        }

        LocalDate firstDay(LocalDate today) {
            return startsInDays == null ? null : today.plusDays(startsInDays);
        }

        LocalDate lastDay(LocalDate today) {
            return endedDaysAgo == null ? null : today.minusDays(endedDaysAgo);
        }

        boolean runsOn(LocalDate date, LocalDate today) {
            LocalDate from = firstDay(today), to = lastDay(today);
            return (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to));
        }

        boolean serves(String stopId) {
            return outbound.stream().anyMatch(p -> p.stop.id.equals(stopId));
        }

        /** First-stop departure times of the outbound trips on that date (by the service rules). */
        List<LocalTime> outboundStarts(LocalDate date) {
            List<LocalTime> times = new ArrayList<>();
            for (Service s : services) {
                if (!s.days.contains(date.getDayOfWeek())) continue;
                for (LocalTime t = s.first; !t.isAfter(s.last); t = t.plusMinutes(s.every)) {
                    times.add(t);
                    if (t.plusMinutes(s.every).isBefore(t)) break; // wrapped past midnight
                }
            }
            times.sort(Comparator.naturalOrder());
            return times;
        }
    }

    /** One run of a line in one direction on one date. */
    static final class Trip {
        final Line line;
        final String direction;
        final LocalDate date;
        final LocalDateTime start;
        final int number; // position of this run in the day's outbound sequence

        Trip(Line line, String direction, LocalDate date, LocalDateTime start, int number) {
            this.line = line;
            this.direction = direction;
            this.date = date;
            this.start = start;
            this.number = number;
        }

        String id() {
            return line.id + "~" + direction + "~" + date.format(DAY) + "~" + start.format(HHMM);
        }

        List<PatternStop> pattern() {
            return line.pattern(direction);
        }

        LocalDateTime timeAt(int index) {
            return start.plusMinutes(pattern().get(index).offset);
        }

        LocalDateTime end() {
            return start.plusMinutes(line.runtime());
        }

        Stop destination() {
            List<PatternStop> p = pattern();
            return p.get(p.size() - 1).stop;
        }

        String vehicleId() {
            if (line.fleet.isEmpty()) return line.id + "-" + number;
            return line.fleet.get(number % line.fleet.size());
        }

        /** Minutes late, worked out from the trip so that every answer agrees (0 to 3). */
        int delayMinutes() {
            return Math.floorMod(id().hashCode(), 4);
        }
    }

    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Line> lines = new LinkedHashMap<>();

    Network(Object data) {
        for (Object o : Json.list(data, "stops")) {
            Stop s = new Stop();
            s.id = Json.str(o, "id");
            s.name = Json.str(o, "name");
            s.locality = Json.str(o, "locality");
            s.indicator = Json.str(o, "indicator");
            s.bearing = Json.str(o, "bearing", "N");
            s.lat = Json.num(o, "lat", 0);
            s.lng = Json.num(o, "lng", 0);
            stops.put(s.id, s);
        }
        for (Object o : Json.list(data, "lines")) {
            Line l = new Line();
            l.id = Json.str(o, "id");
            l.name = Json.str(o, "name");
            l.title = Json.str(o, "title");
            l.description = Json.str(o, "description", "");
            l.operatorCode = Json.str(o, "operator");
            l.colors = Json.map(o, "colors");
            l.brand = Json.map(o, "brand");
            for (Object p : Json.list(o, "stops")) {
                List<?> ps = (List<?>) p;
                Stop stop = stops.get((String) ps.get(0));
                if (stop == null) throw new IllegalStateException("Unknown stop " + ps.get(0) + " on line " + l.id);
                l.outbound.add(new PatternStop(stop, ((Number) ps.get(1)).intValue(), Boolean.TRUE.equals(ps.get(2))));
            }
            l.inboundOffset = Json.integer(o, "inboundOffset", 5);
            for (Object so : Json.list(o, "services")) {
                Service s = new Service();
                for (Object d : Json.list(so, "days")) s.days.add(day((String) d));
                s.first = LocalTime.parse(Json.str(so, "first"));
                s.last = LocalTime.parse(Json.str(so, "last"));
                s.every = Json.integer(so, "every", 60);
                l.services.add(s);
            }
            for (Object f : Json.list(o, "fleet")) l.fleet.add((String) f);
            if (Json.str(o, "startsInDays") != null) l.startsInDays = Json.integer(o, "startsInDays", 0);
            if (Json.str(o, "endedDaysAgo") != null) l.endedDaysAgo = Json.integer(o, "endedDaysAgo", 0);
            lines.put(l.id, l);
        }
    }

    static DayOfWeek day(String name) {
        for (DayOfWeek d : DayOfWeek.values()) {
            if (d.name().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return d;
        }
        throw new IllegalArgumentException("Unknown day " + name);
    }

    /** All trips of a line in one direction on a date, in start order. */
    List<Trip> trips(Line line, String direction, LocalDate date, LocalDate today) {
        List<Trip> trips = new ArrayList<>();
        if (!line.runsOn(date, today)) return trips;
        List<LocalTime> starts = line.outboundStarts(date);
        for (int n = 0; n < starts.size(); n++) {
            LocalDateTime start = date.atTime(starts.get(n));
            if ("inbound".equals(direction)) start = start.plusMinutes(line.runtime() + line.inboundOffset);
            trips.add(new Trip(line, direction, date, start, n));
        }
        return trips;
    }

    List<Trip> trips(LocalDate date, LocalDate today) {
        List<Trip> all = new ArrayList<>();
        for (Line l : lines.values()) {
            all.addAll(trips(l, "outbound", date, today));
            all.addAll(trips(l, "inbound", date, today));
        }
        return all;
    }

    /** A trip from its id (line~direction~yyyyMMdd~HHmm), or null. */
    Trip trip(String id, LocalDate today) {
        String[] parts = id.split("~");
        if (parts.length != 4) return null;
        Line line = lines.get(parts[0]);
        if (line == null) return null;
        LocalDate date;
        try {
            date = LocalDate.parse(parts[2], DAY);
        } catch (RuntimeException e) {
            return null;
        }
        for (Trip t : trips(line, parts[1], date, today)) {
            if (t.id().equals(id)) return t;
        }
        return null;
    }

    /** Trips on the road at that moment (with their delay taken into account). */
    List<Trip> running(LocalDateTime now) {
        List<Trip> result = new ArrayList<>();
        LocalDate today = now.toLocalDate();
        for (LocalDate d : new LocalDate[]{today.minusDays(1), today}) {
            for (Trip t : trips(d, today)) {
                LocalDateTime s = t.start.plusMinutes(t.delayMinutes());
                LocalDateTime e = t.end().plusMinutes(t.delayMinutes());
                if (!now.isBefore(s) && now.isBefore(e)) result.add(t);
            }
        }
        result.sort(Comparator.comparing((Trip t) -> t.start));
        return result;
    }

    /** Where a running trip's bus is: {lat, lng, bearing in degrees, index of the next stop}. */
    double[] position(Trip t, LocalDateTime now) {
        List<PatternStop> p = t.pattern();
        double minutes = Duration.between(t.start.plusMinutes(t.delayMinutes()), now).getSeconds() / 60.0;
        for (int i = 0; i + 1 < p.size(); i++) {
            PatternStop a = p.get(i), b = p.get(i + 1);
            if (minutes < b.offset || i + 2 == p.size()) {
                double span = Math.max(1, b.offset - a.offset);
                double f = Math.max(0, Math.min(1, (minutes - a.offset) / span));
                double lat = a.stop.lat + (b.stop.lat - a.stop.lat) * f;
                double lng = a.stop.lng + (b.stop.lng - a.stop.lng) * f;
                return new double[]{lat, lng, bearing(a.stop.lat, a.stop.lng, b.stop.lat, b.stop.lng), i + 1};
            }
        }
        Stop last = p.get(p.size() - 1).stop;
        return new double[]{last.lat, last.lng, 0, p.size() - 1};
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Lines that run on the date, in data order. */
    List<Line> linesOn(LocalDate date, LocalDate today) {
        List<Line> result = new ArrayList<>();
        for (Line l : lines.values()) if (l.runsOn(date, today)) result.add(l);
        return result;
    }

    /** Dates on which the set of running lines changes (first day of a new set). */
    TreeSet<LocalDate> changeDates(LocalDate today) {
        TreeSet<LocalDate> dates = new TreeSet<>();
        for (Line l : lines.values()) {
            if (l.firstDay(today) != null) dates.add(l.firstDay(today));
            if (l.lastDay(today) != null) dates.add(l.lastDay(today).plusDays(1));
        }
        return dates;
    }

    // ---- journey planning ----

    /** One leg of a plan: a walk (line == null) or a ride from pattern index a to b of a trip. */
    static final class Leg {
        Trip trip;
        int from, to;
        double fromLat, fromLng, toLat, toLng;
        LocalDateTime depart, arrive;
        int metres;
    }

    static final class Plan {
        final List<Leg> legs = new ArrayList<>();

        LocalDateTime depart() {
            return legs.get(0).depart;
        }

        LocalDateTime arrive() {
            return legs.get(legs.size() - 1).arrive;
        }
    }

    private static Leg walk(double aLat, double aLng, double bLat, double bLng, LocalDateTime depart) {
        Leg w = new Leg();
        w.fromLat = aLat;
        w.fromLng = aLng;
        w.toLat = bLat;
        w.toLng = bLng;
        // streets are not straight: 1.25 times the straight line
        w.metres = (int) Math.round(metres(aLat, aLng, bLat, bLng) * 1.25);
        w.depart = depart;
        w.arrive = depart.plusMinutes((long) Math.ceil(w.metres / WALK_METRES_PER_MINUTE));
        return w;
    }

    private static Leg ride(Trip t, int a, int b) {
        Leg r = new Leg();
        r.trip = t;
        r.from = a;
        r.to = b;
        Stop s = t.pattern().get(a).stop, e = t.pattern().get(b).stop;
        r.fromLat = s.lat;
        r.fromLng = s.lng;
        r.toLat = e.lat;
        r.toLng = e.lng;
        r.depart = t.timeAt(a);
        r.arrive = t.timeAt(b);
        double m = 0;
        for (int i = a; i < b; i++) {
            Stop x = t.pattern().get(i).stop, y = t.pattern().get(i + 1).stop;
            m += metres(x.lat, x.lng, y.lat, y.lng);
        }
        r.metres = (int) Math.round(m * 1.2);
        return r;
    }

    /**
     * Plans from origin to destination: rides on one line or two (changing at a shared stop), with
     * walks at both ends; a walk alone when that is quicker or nothing runs. Leaving after a time
     * gives the earliest arrivals; arriving by a time gives the latest departures.
     */
    List<Plan> plan(double oLat, double oLng, double dLat, double dLng, LocalDateTime time, boolean arriveBy,
                    LocalDate today, int max) {
        double walkLimit = 1200;
        List<Plan> candidates = new ArrayList<>();
        LocalDate[] dates = arriveBy
                ? new LocalDate[]{time.toLocalDate().minusDays(1), time.toLocalDate()}
                : new LocalDate[]{time.toLocalDate().minusDays(1), time.toLocalDate(), time.toLocalDate().plusDays(1)};
        List<Trip> trips = new ArrayList<>();
        for (LocalDate d : dates) trips.addAll(trips(d, today));

        for (Trip t : trips) {
            List<PatternStop> p = t.pattern();
            for (int a = 0; a < p.size() - 1; a++) {
                Stop sa = p.get(a).stop;
                if (metres(oLat, oLng, sa.lat, sa.lng) > walkLimit) continue;
                for (int b = a + 1; b < p.size(); b++) {
                    Stop sb = p.get(b).stop;
                    if (metres(dLat, dLng, sb.lat, sb.lng) <= walkLimit) {
                        addPlan(candidates, oLat, oLng, dLat, dLng, time, arriveBy, ride(t, a, b), null);
                    }
                    // one change at stop b onto another line
                    for (Trip u : trips) {
                        if (u.line == t.line) continue;
                        List<PatternStop> q = u.pattern();
                        for (int c = 0; c < q.size() - 1; c++) {
                            if (!q.get(c).stop.id.equals(sb.id)) continue;
                            if (u.timeAt(c).isBefore(t.timeAt(b).plusMinutes(2))) continue;
                            if (u.timeAt(c).isAfter(t.timeAt(b).plusMinutes(40))) continue;
                            for (int e = c + 1; e < q.size(); e++) {
                                Stop se = q.get(e).stop;
                                if (metres(dLat, dLng, se.lat, se.lng) <= walkLimit) {
                                    addPlan(candidates, oLat, oLng, dLat, dLng, time, arriveBy, ride(t, a, b), ride(u, c, e));
                                }
                            }
                        }
                    }
                }
            }
        }
        // one plan per set of buses: the one leaving last (least waiting), then with fewest legs
        Map<String, Plan> best = new LinkedHashMap<>();
        for (Plan p : candidates) {
            StringBuilder key = new StringBuilder();
            for (Leg l : p.legs) if (l.trip != null) key.append(l.trip.id()).append(' ');
            Plan old = best.get(key.toString());
            if (old == null || p.arrive().isBefore(old.arrive())
                    || (p.arrive().equals(old.arrive()) && p.depart().isAfter(old.depart()))
                    || (p.arrive().equals(old.arrive()) && p.depart().equals(old.depart()) && p.legs.size() < old.legs.size())) {
                best.put(key.toString(), p);
            }
        }
        List<Plan> result = new ArrayList<>(best.values());
        // drop a plan when another leaves no earlier and arrives no later (and is not the same)
        List<Plan> kept = new ArrayList<>();
        for (Plan p : result) {
            boolean dominated = false;
            for (Plan o : result) {
                if (o == p || o.depart().isBefore(p.depart()) || o.arrive().isAfter(p.arrive())) continue;
                if (o.depart().isAfter(p.depart()) || o.arrive().isBefore(p.arrive()) || o.legs.size() < p.legs.size()
                        || (o.legs.size() == p.legs.size() && result.indexOf(o) < result.indexOf(p))) {
                    dominated = true;
                    break;
                }
            }
            if (!dominated) kept.add(p);
        }
        if (arriveBy) {
            kept.sort(Comparator.comparing(Plan::depart).reversed());
        } else {
            kept.sort(Comparator.comparing(Plan::arrive));
        }
        if (kept.size() > max) kept = new ArrayList<>(kept.subList(0, max));
        if (arriveBy) kept.sort(Comparator.comparing(Plan::depart));
        double direct = metres(oLat, oLng, dLat, dLng);
        if (kept.isEmpty() || direct < 600) {
            Plan w = new Plan();
            LocalDateTime start = time;
            Leg only = walk(oLat, oLng, dLat, dLng, start);
            if (arriveBy) only = walk(oLat, oLng, dLat, dLng, time.minusSeconds(Duration.between(only.depart, only.arrive).getSeconds()));
            w.legs.add(only);
            kept.add(0, w);
        }
        kept.sort(Comparator.comparing(Plan::depart));
        return kept;
    }

    private void addPlan(List<Plan> out, double oLat, double oLng, double dLat, double dLng, LocalDateTime time,
                         boolean arriveBy, Leg first, Leg second) {
        Leg last = second == null ? first : second;
        Leg walkIn = walk(oLat, oLng, first.fromLat, first.fromLng, first.depart);
        long walkInSeconds = Duration.between(walkIn.depart, walkIn.arrive).getSeconds();
        walkIn = walk(oLat, oLng, first.fromLat, first.fromLng, first.depart.minusSeconds(walkInSeconds));
        Leg walkOut = walk(last.toLat, last.toLng, dLat, dLng, last.arrive);
        if (arriveBy) {
            if (walkOut.arrive.isAfter(time) || walkOut.arrive.isBefore(time.minusHours(3))) return;
        } else {
            if (walkIn.depart.isBefore(time) || walkIn.depart.isAfter(time.plusHours(3))) return;
        }
        // walking to and from the buses must be shorter than walking all the way
        if (walkIn.metres + walkOut.metres >= metres(oLat, oLng, dLat, dLng) * 1.25) return;
        Plan p = new Plan();
        if (walkIn.metres > 20) p.legs.add(walkIn);
        p.legs.add(first);
        if (second != null) p.legs.add(second);
        if (walkOut.metres > 20) p.legs.add(walkOut);
        out.add(p);
    }
}
