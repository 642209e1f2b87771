/*
 * Answers requests recorded by a MockWebServer from a JSON document that the StubServer base hands
 * to load(), keeping users, sessions, used referrals, scan events and logs in memory. In answer(),
 * paths under /files/ go to file(), other paths outside the script prefix get 404, and script
 * routes are keyed as method plus the rest of the path. A sent X-SB-Token is checked against the
 * sessions map and X-Identifier first, and an expired session is dropped and its 401 carries a new
 * token. The first switch holds the routes open without a session; the second needs a session's
 * user and gets 401 without one. Replies are built by wrapped() with api_version, timestamp,
 * http_code, result, sbaas_version and data.
 */
package com.dorbetec.rajaampat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's back end (Endpoint via APIClient, configuration key API_URL): the
 * "external/rajaampat/script/..." routes the app calls, answered from users, sessions, messages,
 * promotions, default banners, card backgrounds, privacy policies, versions and referral codes
 * loaded from a JSON file (see stubs/servers/data/backend.json).
 *
 * Sessions follow SBaasInterceptor's headers: provisioning issues X-SB-Token and X-Identifier; a
 * token sent with another identifier or unknown is refused with 401, an expired one with 401 and a
 * fresh X-SB-Token. List routes send X-Cache-Control and answer 304 while the app's copy is
 * current; the last_update routes answer 304 when nothing is newer.
 */
public class BackendServer extends StubServer implements Sessions {

    private static final String SCRIPT = "/external/rajaampat/script/";
    private static final int PAGE_SIZE = 10;

    private static class Session {
        long user;
        String identifier;
        long expiresAt;
    }

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> referralsUsed = new HashSet<>();
    private final List<JsonObject> scanEvents = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private JsonObject data;
    private long sessionTtl;
    private long cacheTtl;

    public BackendServer(File dataFile) {
        super(dataFile);
    }

    @Override
    protected void load(JsonObject data) {
        this.data = data;
        sessionTtl = num(data, "session_ttl_seconds") * 1000;
        cacheTtl = num(data, "cache_ttl_seconds");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(num(u.getAsJsonObject(), "sbaas_user_id"), u.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("sessions")) {
            JsonObject o = e.getAsJsonObject();
            Session s = new Session();
            s.user = num(o, "sbaas_user_id");
            s.identifier = str(o, "identifier");
            s.expiresAt = num(o, "expires_at");
            sessions.put(str(o, "token"), s);
        }
    }

    @Override
    public synchronized Long userOf(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || expired(s) ? null : s.user;
    }

    /** The message token last registered for the user (register-message-token), or null. */
    public synchronized String messageToken(long user) {
        return str(users.get(user), "message_token");
    }

    @Override
    protected MockResponse answer(RecordedRequest r) {
        String path = path(r);
        if (path.startsWith("/files/")) {
            return file(path);
        }
        if (!path.startsWith(SCRIPT)) {
            return text(404, "Not found");
        }
        String route = r.getMethod() + " " + path.substring(SCRIPT.length());
        Long user = null;
        String token = r.getHeader("X-SB-Token");
        if (token != null) {
            Session s = sessions.get(token);
            if (s == null || !s.identifier.equals(r.getHeader("X-Identifier"))) {
                return wrapped(401, "Invalid token", null);
            }
            if (expired(s)) {
                sessions.remove(token);
                return wrapped(401, "Token expired", null)
                        .setHeader("X-SB-Token", newSession(s.user, s.identifier));
            }
            user = s.user;
        }
        switch (route) {
            case "POST provisioning-v2":
                return provisioning(body(r).getAsJsonObject());
            case "GET version":
                return version(Integer.parseInt(query(r, "version_code")), query(r, "phone_model"));
            case "POST check-force-migrate": {
                String model = str(body(r).getAsJsonObject(), "device_model");
                JsonObject result = new JsonObject();
                result.addProperty("shouldForceMigrate",
                        data.getAsJsonArray("force_migrate_models").contains(new JsonPrimitive(String.valueOf(model))));
                return wrapped(200, "OK", result);
            }
            case "GET privacy-policy-get-active":
                return privacyPolicy();
            case "GET app-messages": {
                int page = Integer.parseInt(query(r, "page"));
                List<JsonObject> list = visible("messages", user).stream()
                        .sorted(Comparator.comparingLong((JsonObject m) -> num(m, "published_date")).reversed())
                        .skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
                return cached(r, "app-messages", page == 0, list);
            }
            case "GET message":
                return byKey(visible("messages", user), "id", query(r, "id"));
            case "GET app-messages-by-id":
                return byKey(items("messages"), "encrypted_id", query(r, "id"));
            case "GET app-deleted-messages": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : items("messages")) {
                    if (isTrue(m, "is_delete") && segmentOf(m, user)) {
                        JsonObject d = new JsonObject();
                        d.add("id", m.get("id"));
                        d.add("updated_date", m.get("updated_date"));
                        list.add(d);
                    }
                }
                return cached(r, "app-deleted-messages", true, list);
            }
            case "GET app-promotions": {
                long since = Long.parseLong(query(r, "date"));
                long now = System.currentTimeMillis();
                List<JsonObject> list = visible("promotions", user).stream()
                        .filter(p -> num(p, "end_date_timestamp") >= now && num(p, "updated_date") > since)
                        .collect(Collectors.toList());
                return cached(r, "app-promotions", true, list);
            }
            case "GET app-promotion-by-id":
                return byKey(items("promotions"), "encrypted_id", query(r, "id"));
            case "GET get-promotion-default": {
                long since = Long.parseLong(query(r, "last_update"));
                List<JsonObject> list = items("promotion_defaults").stream()
                        .filter(p -> !isTrue(p, "is_delete")).collect(Collectors.toList());
                boolean newer = list.stream().anyMatch(p -> num(p, "updated_date") > since);
                return newer ? wrapped(200, "OK", list) : new MockResponse().setResponseCode(304);
            }
            case "GET get-background-card": {
                long since = Long.parseLong(query(r, "last_update"));
                List<JsonObject> list = items("backgrounds").stream()
                        .filter(b -> num(b, "last_update") > since).collect(Collectors.toList());
                return list.isEmpty() ? new MockResponse().setResponseCode(304) : wrapped(200, "OK", list);
            }
            case "POST user-log-submit":
                return log(r, user);
            default:
                break;
        }
        if (user == null) {
            return wrapped(401, "Unauthorized", null);
        }
        JsonObject account = users.get(user);
        switch (route) {
            case "POST register-message-token": {
                String messageToken = str(body(r).getAsJsonObject(), "message_token");
                if (messageToken == null || messageToken.isEmpty()) {
                    return wrapped(400, "message_token is required", null);
                }
                account.addProperty("message_token", messageToken);
                return wrapped(200, "OK", "Message token registered");
            }
            case "POST update-cards": {
                JsonObject b = body(r).getAsJsonObject();
                JsonArray cards = b.has("issuers") && b.get("issuers").isJsonArray()
                        ? b.getAsJsonArray("issuers") : new JsonArray();
                account.add("cards", cards);
                if (str(b, "message_token") != null) {
                    account.addProperty("message_token", str(b, "message_token"));
                }
                return wrapped(200, "OK", cards.size() + " cards registered");
            }
            case "POST rfid-scan-event": {
                String type = str(body(r).getAsJsonObject(), "rfid_type");
                if (type == null) {
                    return wrapped(400, "rfid_type is required", null);
                }
                JsonObject event = new JsonObject();
                event.addProperty("sbaas_user_id", user);
                event.addProperty("rfid_type", type);
                event.addProperty("time", System.currentTimeMillis());
                scanEvents.add(event);
                return wrapped(200, "OK", "Scan event " + scanEvents.size() + " recorded");
            }
            case "POST refferal-submit":
                return referral(body(r).getAsJsonObject(), user);
            case "POST app-logout":
                sessions.remove(token);
                return wrapped(200, "OK", "Logged out");
            case "POST delete-users-from-cms": {
                if (num(body(r).getAsJsonObject(), "sbaas_user_id") != user) {
                    return wrapped(403, "Not this user's account", null);
                }
                if (isTrue(account, "delete_blocked")) {
                    return wrapped(400, "Account cannot be deleted yet", null);
                }
                long deleted = user;
                users.remove(deleted);
                sessions.values().removeIf(s -> s.user == deleted);
                return wrapped(200, "OK", "User deleted");
            }
            default:
                return wrapped(404, "Unknown script " + route, null);
        }
    }

    private MockResponse provisioning(JsonObject body) {
        JsonObject account = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("samsung_account_id")) {
                account = e.getValue().getAsJsonObject();
            }
        }
        String accountId = str(account, "samsung_account_id");
        if (accountId == null) {
            return wrapped(400, "Samsung account is required", null);
        }
        String accessToken = str(account, "access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            return wrapped(401, "Samsung account access token is required", null);
        }
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (accountId.equals(str(u, "samsung_account_id"))) {
                user = u;
            }
        }
        if (user == null) {
            long id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(1000L) + 1;
            user = new JsonObject();
            user.addProperty("sbaas_user_id", id);
            user.addProperty("samsung_account_id", accountId);
            users.put(id, user);
        }
        long id = num(user, "sbaas_user_id");
        user.add("account", account);
        String device = str(body, "imei") + "/" + str(body, "asn") + "/" + str(body, "ssn");
        String identifier = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
        sessions.values().removeIf(s -> s.user == id && s.identifier.equals(identifier));
        String token = newSession(id, identifier);

        JsonObject result = new JsonObject();
        result.addProperty("sbaas_user_id", id);
        result.add("samsungAccountUser", account);
        return wrapped(200, "OK", result).setHeader("X-SB-Token", token).setHeader("X-Identifier", identifier);
    }

    private MockResponse version(int versionCode, String phoneModel) {
        JsonObject match = null;
        for (JsonObject v : items("versions")) {
            JsonArray models = v.getAsJsonArray("phone_models");
            if (models == null ? match == null : models.contains(new JsonPrimitive(String.valueOf(phoneModel)))) {
                match = v;
            }
        }
        if (match == null) {
            return wrapped(404, "No version for this model", null);
        }
        JsonObject result = new JsonObject();
        result.add("latest_version_code", match.get("latest_version_code"));
        result.addProperty("is_force_update", versionCode < num(match, "minimum_version_code"));
        result.add("model_type", match.get("model_type"));
        return wrapped(200, "OK", result);
    }

    private MockResponse privacyPolicy() {
        long now = System.currentTimeMillis();
        JsonObject active = null;
        for (JsonObject p : items("privacy_policies")) {
            if (num(p, "published_date") <= now && (active == null || num(p, "published_date") > num(active, "published_date"))) {
                active = p;
            }
        }
        return active == null ? wrapped(404, "No active privacy policy", null) : wrapped(200, "OK", List.of(active));
    }

    private MockResponse referral(JsonObject body, long user) {
        String code = str(body, "code");
        long issuer = num(body, "issuer_code");
        boolean known = items("referral_codes").stream()
                .anyMatch(c -> str(c, "code").equalsIgnoreCase(String.valueOf(code)) && num(c, "issuer_code") == issuer);
        if (!known) {
            return wrapped(400, "Invalid referral code", null);
        }
        if (!referralsUsed.add(user + "/" + issuer)) {
            return wrapped(400, "Referral already submitted for this issuer", null);
        }
        return wrapped(200, "OK", "Referral code " + code + " accepted");
    }

    /** The e-money card scans reported so far (rfid-scan-event): sbaas_user_id, rfid_type, time. */
    public synchronized List<JsonObject> scanEvents() {
        return new ArrayList<>(scanEvents);
    }

    /** The logs received so far: sbaas_user_id, the form fields, file_size and file (base64). */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    private MockResponse log(RecordedRequest r, Long user) {
        MediaType type = MediaType.parse(String.valueOf(r.getHeader("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) {
            return wrapped(400, "multipart body expected", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("sbaas_user_id", user);
        try (MultipartReader reader = new MultipartReader(r.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                String name = disposition.replaceAll(".*; name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    byte[] file = part.body().readByteArray();
                    entry.addProperty("file_size", file.length);
                    entry.addProperty("file", Base64.getEncoder().encodeToString(file));
                } else {
                    entry.addProperty(name, part.body().readUtf8());
                }
            }
        } catch (IOException e) {
            return wrapped(400, "Bad multipart body", null);
        }
        if (num(entry, "file_size") == 0) {
            return wrapped(400, "Log file is required", null);
        }
        logs.add(entry);
        return wrapped(200, "OK", "Log " + logs.size() + " received");
    }

    // ---- state helpers

    private boolean expired(Session s) {
        return s.expiresAt > 0 && s.expiresAt < System.currentTimeMillis();
    }

    private String newSession(long user, String identifier) {
        Session s = new Session();
        s.user = user;
        s.identifier = identifier;
        s.expiresAt = sessionTtl > 0 ? System.currentTimeMillis() + sessionTtl : 0;
        String token = newId();
        sessions.put(token, s);
        return token;
    }

    private List<JsonObject> items(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Items of the user's segments (segment 0 or none: everybody) that are not deleted. */
    private List<JsonObject> visible(String name, Long user) {
        return items(name).stream().filter(i -> !isTrue(i, "is_delete") && segmentOf(i, user))
                .collect(Collectors.toList());
    }

    private boolean segmentOf(JsonObject item, Long user) {
        long segment = num(item, "segment_id");
        JsonObject u = user == null ? null : users.get(user);
        return segment == 0 || (u != null && u.has("segments")
                && u.getAsJsonArray("segments").contains(new JsonPrimitive(segment)));
    }

    private MockResponse byKey(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (String.valueOf(value).equals(str(o, key))) {
                return wrapped(200, "OK", List.of(o));
            }
        }
        return wrapped(404, "Not found", null);
    }

    /**
     * 304 while the X-Cache-Control entry the app sent for this api names the same nonce (newest
     * update, in seconds) and has not expired; otherwise the list with a fresh entry.
     */
    private MockResponse cached(RecordedRequest r, String api, boolean cacheable, List<JsonObject> list) {
        long nonce = list.stream().mapToLong(o -> num(o, "updated_date")).max().orElse(0) / 1000;
        long now = System.currentTimeMillis() / 1000;
        if (!cacheable || cacheTtl == 0) {
            return wrapped(200, "OK", list);
        }
        String sent = r.getHeader("X-Cache-Control");
        if (sent != null && !sent.isEmpty()) {
            JsonObject entry = JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject(api);
            if (entry != null && num(entry, "nonce") == nonce && num(entry, "expired_at") > now) {
                return new MockResponse().setResponseCode(304);
            }
        }
        JsonObject control = new JsonObject();
        control.addProperty("api", api);
        control.addProperty("expired_at", now + cacheTtl);
        control.addProperty("nonce", nonce);
        return wrapped(200, "OK", list).setHeader("X-Cache-Control", control.toString());
    }

    private MockResponse wrapped(int code, String result, Object payload) {
        JsonObject o = new JsonObject();
        o.add("api_version", data.get("api_version"));
        o.addProperty("timestamp", System.currentTimeMillis());
        o.addProperty("http_code", code);
        o.addProperty("result", result);
        o.add("sbaas_version", data.get("sbaas_version"));
        o.add("data", GSON.toJsonTree(payload));
        return json(code, o);
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
