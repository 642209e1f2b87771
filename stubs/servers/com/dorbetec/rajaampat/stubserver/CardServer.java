/*
 * Serves three HTML pages with no session check, then resolves X-Sb-Token to a user through the
 * Sessions given to the constructor and answers 401 when userOf gives null. Registrations are
 * keyed by the sbaasId read from the JSON data in load(). register() adds a "waiting" entry with a
 * new briXKey unless the user's existing entry is not "rejected". The card route gives card
 * details only for an "activated" entry whose briXKey matches the one sent. The pages' scripts
 * call a JavaScript object named Android and post to these routes with the token it returns.
 * Replies carry responseCode, responseMessage and responseData.
 */
package com.dorbetec.rajaampat.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the co-branded card service (EndpointSamsungCard via APISamsungCard, configuration
 * key SAMSUNG_CARD_BRI_CARD_STATUS_URL): URL configuration, registration status by sbaas user id,
 * FCM token update, and the registration, status and card pages (keys
 * SAMSUNG_CARD_REGISTRATION_URL, SAMSUNG_CARD_REGISTRATION_STATUS_URL,
 * SAMSUNG_CARD_BRI_CARD_CARD_MANAGEMENT_URL) that WebPageActivity shows with its "Android"
 * JavaScript interface. Configuration and registrations come from a JSON file (see
 * stubs/servers/data/card.json); X-Sb-Token is checked against the back end's sessions.
 */
public class CardServer extends StubServer {

    private final Sessions sessions;
    private final Map<Long, JsonObject> registrations = new LinkedHashMap<>();
    private final Map<Long, String> fcmTokens = new HashMap<>();
    private JsonElement configList;

    public CardServer(File dataFile, Sessions sessions) {
        super(dataFile);
        this.sessions = sessions;
    }

    @Override
    protected void load(JsonObject data) {
        configList = data.get("configList");
        for (JsonElement e : data.getAsJsonArray("registrations")) {
            registrations.put(num(e.getAsJsonObject(), "sbaasId"), e.getAsJsonObject());
        }
    }

    /** The FCM token last sent for the user (fcm_token_update), or null. */
    public synchronized String fcmToken(long user) {
        return fcmTokens.get(user);
    }

    @Override
    protected MockResponse answer(RecordedRequest r) {
        String route = r.getMethod() + " " + path(r);
        switch (route) {
            case "GET /cobranding/registration":
                return html(page("Card registration", REGISTRATION));
            case "GET /cobranding/status":
                return html(page("Registration status", STATUS));
            case "GET /cobranding/card":
                return html(page("My card", CARD));
            default:
                break;
        }
        Long user = sessions.userOf(r.getHeader("X-Sb-Token"));
        if (user == null) {
            return reply(401, "Invalid token", null);
        }
        switch (route) {
            case "GET /apiv2/configuration/get": {
                JsonObject o = new JsonObject();
                o.add("configList", configList);
                return json(200, o);
            }
            case "POST /apiv2/cobranding/bri-card-status": {
                if (!user.equals(body(r).getAsLong())) {
                    return reply(401, "Token does not belong to this user", null);
                }
                JsonObject status = registrations.get(user);
                return status == null ? reply(404, "No registration", null) : reply(200, "OK", statusOf(status));
            }
            case "POST /apiv2/internal/fcm_token_update": {
                JsonObject b = body(r).getAsJsonObject();
                JsonObject o = new JsonObject();
                boolean mine = String.valueOf(user).equals(str(b, "sbaasId")) && str(b, "fcmToken") != null;
                if (mine) {
                    fcmTokens.put(user, str(b, "fcmToken"));
                }
                o.addProperty("http_code", mine ? 200 : 400);
                o.addProperty("data", mine ? "FCM token updated" : "sbaasId and fcmToken of this user are required");
                return json(mine ? 200 : 400, o);
            }
            case "POST /apiv2/cobranding/register":
                return register(user, body(r).getAsJsonObject());
            case "POST /apiv2/cobranding/card": {
                JsonObject status = registrations.get(user);
                String key = str(body(r).getAsJsonObject(), "briXKey");
                if (status == null || !"activated".equals(str(status, "status"))) {
                    return reply(404, "No active card", null);
                }
                if (!str(status, "briXKey").equals(key)) {
                    return reply(403, "Card key does not match", null);
                }
                JsonObject card = new JsonObject();
                card.add("cardNumber", status.get("cardNumber"));
                card.add("creditLimit", status.get("creditLimit"));
                card.add("registerDate", status.get("registerDate"));
                return reply(200, "OK", card);
            }
            default:
                return reply(404, "Not found", null);
        }
    }

    /** A new application waits for review; one that is pending or active is not replaced. */
    private MockResponse register(long user, JsonObject form) {
        JsonObject old = registrations.get(user);
        if (old != null && !"rejected".equals(str(old, "status"))) {
            return reply(409, "Already registered", statusOf(old));
        }
        for (String field : new String[] {"name", "idPhoto", "selfiePhoto"}) {
            String value = str(form, field);
            if (value == null || value.isEmpty()) {
                return reply(400, field + " is required", null);
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("sbaasId", user);
        status.addProperty("status", "waiting");
        status.add("rejectedTime", null);
        status.addProperty("registerDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        status.add("digisignLink", null);
        status.addProperty("briXKey", newId());
        status.add("name", form.get("name"));
        registrations.put(user, status);
        return reply(200, "OK", statusOf(status));
    }

    /** What the status route tells about a registration (no card details). */
    private static JsonObject statusOf(JsonObject registration) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"status", "rejectedTime", "registerDate", "digisignLink", "briXKey"}) {
            o.add(key, registration.get(key));
        }
        return o;
    }

    private MockResponse reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        o.add("responseData", data);
        return json(code, o);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><script>" + SCRIPT + "</script></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    /** Calls to this service from the pages, with the app's session as the app would send it. */
    private static final String SCRIPT = ""
            + "function api(path, body) {\n"
            + "  return fetch(path, {method: 'POST', headers: {'Content-Type': 'application/json',\n"
            + "    'X-Sb-Token': Android.getSbaasToken()}, body: JSON.stringify(body)})\n"
            + "    .then(function (r) { return r.json(); });\n"
            + "}\n"
            + "function show(id, text) { document.getElementById(id).textContent = text; }\n";

    private static final String REGISTRATION = ""
            + "<p id=\"who\"></p>"
            + "<p><label>Full name <input id=\"name\" onchange=\"keep()\"></label></p>"
            + "<p><label>Monthly income <input id=\"income\" inputmode=\"numeric\" onchange=\"keep()\"></label></p>"
            + "<p>ID card: <span id=\"ID\">no photo</span> <button onclick=\"photo('ID')\">Take photo</button></p>"
            + "<p>Selfie: <span id=\"SELFIE\">no photo</span> <button onclick=\"photo('SELFIE')\">Take photo</button></p>"
            + "<p>Tax card: <span id=\"NPWP\">no photo</span> <button onclick=\"photo('NPWP')\">Take photo</button></p>"
            + "<p><button onclick=\"submitForm()\">Submit</button> <button onclick=\"Android.closeWebview()\">Close</button></p>"
            + "<p id=\"msg\"></p>"
            + "<script>\n"
            + "var photos = {}, waiting = null;\n"
            + "show('who', Android.getSamsungAccountEmail());\n"
            + "var saved = Android.getSamsungCardSavedData();\n"
            + "if (saved) { saved = JSON.parse(saved); name.value = saved.name || ''; income.value = saved.income || ''; }\n"
            + "function keep() { Android.setSamsungCardSavedData(JSON.stringify({name: name.value, income: income.value})); }\n"
            + "function photo(type) { keep(); waiting = type; Android.openCamera(type); }\n"
            + "setInterval(function () {\n"
            + "  if (!waiting) return;\n"
            + "  if (Android.getCameraIsSuccess()) { photos[waiting] = Android.getCamera(); show(waiting, 'taken'); waiting = null; }\n"
            + "  else if (Android.getCameraIsError()) { show(waiting, 'failed, try again'); waiting = null; }\n"
            + "}, 500);\n"
            + "function submitForm() {\n"
            + "  Android.callBiometric();\n"
            + "  var check = setInterval(function () {\n"
            + "    if (Android.isBiometricSuccess()) { clearInterval(check); send(); }\n"
            + "    else if (Android.isBiometricFail()) { clearInterval(check); show('msg', 'Verification failed.'); }\n"
            + "  }, 500);\n"
            + "}\n"
            + "function send() {\n"
            + "  api('/apiv2/cobranding/register', {sbaasId: Android.getSbaasId(), name: name.value, income: income.value,\n"
            + "      idPhoto: photos.ID, selfiePhoto: photos.SELFIE, npwpPhoto: photos.NPWP,\n"
            + "      email: Android.getSamsungAccountEmail(), deviceModel: Android.getDeviceModel(),\n"
            + "      imei: Android.getImei(), fcmToken: Android.getFCMToken()})\n"
            + "    .then(function (j) {\n"
            + "      if (j.responseCode != 200) { show('msg', j.responseMessage); return; }\n"
            + "      Android.setBriXKey(j.responseData.briXKey);\n"
            + "      Android.setSamsungCardSavedData('');\n"
            + "      Android.closeWebview();\n"
            + "    });\n"
            + "}\n"
            + "</script>";

    private static final String STATUS = ""
            + "<p id=\"status\">Loading…</p><p id=\"since\"></p>"
            + "<p><button onclick=\"Android.closeWebview()\">Close</button></p>"
            + "<script>\n"
            + "fetch('/apiv2/cobranding/bri-card-status', {method: 'POST', headers: {'Content-Type': 'application/json',\n"
            + "    'X-Sb-Token': Android.getSbaasToken()}, body: Android.getSbaasId()})\n"
            + "  .then(function (r) { return r.json(); })\n"
            + "  .then(function (j) {\n"
            + "    if (j.responseCode != 200) { show('status', 'No application yet.'); return; }\n"
            + "    show('status', 'Status: ' + j.responseData.status);\n"
            + "    show('since', 'Applied on ' + j.responseData.registerDate);\n"
            + "  });\n"
            + "</script>";

    private static final String CARD = ""
            + "<p id=\"number\">Loading…</p><p id=\"limit\"></p>"
            + "<p><button onclick=\"Android.copyToClipboard(document.getElementById('number').textContent)\">Copy number</button>"
            + " <button onclick=\"Android.closeWebview()\">Close</button></p>"
            + "<script>\n"
            + "api('/apiv2/cobranding/card', {sbaasId: Android.getSbaasId(), briXKey: Android.getBriXKey()})\n"
            + "  .then(function (j) {\n"
            + "    if (j.responseCode != 200) { show('number', j.responseMessage); return; }\n"
            + "    show('number', j.responseData.cardNumber);\n"
            + "    show('limit', 'Credit limit IDR ' + j.responseData.creditLimit);\n"
            + "  });\n"
            + "</script>";
}
