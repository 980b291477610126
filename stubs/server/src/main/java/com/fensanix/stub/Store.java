package com.fensanix.stub;

import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory state: users and their tokens, favourites, tickets, cards and photo; vouchers and
 * payment intents. Seeded from the data set, lost when the server stops. Callers lock on it.
 */
final class Store {
    static final class User {
        String id, email, password, name;
        String termsAccepted;
        final List<Ticket> tickets = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final Map<String, List<Map<String, Object>>> favourites = new HashMap<>();
        final List<String> favouriteTopups = new ArrayList<>();
        byte[] image;
        String imageType;
        ZonedDateTime imageUploaded;
        boolean emailConfirmed;
    }

    static final class Ticket {
        String id, topupId;
        ZonedDateTime purchased, activated;
        int original, remaining;
        boolean converted; // turned into a gift voucher
    }

    static final class Voucher {
        String code, topupId, purchasedBy, purchaserId, claimedBy, ticketId;
        String recipientEmail, recipientName;
        ZonedDateTime purchased, claimed;
    }

    static final class Intent {
        String id, secret, userId, topupId, recipientEmail, recipientName, status;
        Object deviceId; // as the app sent it
        ZonedDateTime created;
        String resultTicket, resultVoucher;
    }

    final Map<String, User> usersByEmail = new LinkedHashMap<>();
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    final Map<String, Intent> intents = new LinkedHashMap<>();
    final List<Map<String, Object>> recoveryRequests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(5000);

    String nextId(String prefix) {
        return prefix + sequence.incrementAndGet();
    }

    String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Character.forDigit(random.nextInt(16), 16));
        return b.toString();
    }

    /** A voucher code in the XXXX-XXXX-XXXX shape the app normalises to. */
    String voucherCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (i > 0 && i % 4 == 0) b.append('-');
            b.append(letters.charAt(random.nextInt(letters.length())));
        }
        return b.toString();
    }

    User addUser(String id, String email, String password, String name) {
        User u = new User();
        u.id = id;
        u.email = email.trim().toLowerCase(Locale.ROOT);
        u.password = password;
        u.name = name;
        usersByEmail.put(u.email, u);
        usersById.put(u.id, u);
        return u;
    }

    User byToken(String token) {
        if (token == null) return null;
        String id = accessTokens.get(token);
        return id == null ? null : usersById.get(id);
    }

    Ticket ticket(User u, String id) {
        for (Ticket t : u.tickets) if (t.id.equals(id)) return t;
        return null;
    }
}
