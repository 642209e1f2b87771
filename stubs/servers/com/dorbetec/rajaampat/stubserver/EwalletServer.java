package com.dorbetec.rajaampat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the partner e-wallet (EndpointDana via APIDana, configuration key DANA_URL): the
 * "v1.0/dana/..." routes and the web pages WebPageActivity opens from them. Accounts (phone, PIN,
 * name, balance, bound user and device, transaction history) and merchant QR codes come from a
 * JSON file (see stubs/servers/data/ewallet.json); X-Sb-Token is checked against the back end's
 * sessions.
 *
 * Codes: 600N000 success per route; errors 6900001 (bad token), 6900007 (public id not bound to
 * this user), 6900014 (account bound on another device), 6900002 (bad request). The binding page
 * ends on a ".../domain.com/...?authCode=" address and the payment pages on
 * ".../samsung.com/result?status=", which WebPageActivity intercepts. WebPageActivity adds its
 * "Android" JavaScript interface to card pages only, so these pages do not call it.
 */
public class EwalletServer extends StubServer {

    private static final String API = "/v1.0/dana/";

    private final Sessions sessions;
    private final List<JsonObject> accounts = new ArrayList<>();
    private final List<JsonObject> merchants = new ArrayList<>();
    /** Binding-page state → sbaas user id. */
    private final Map<String, Long> bindStates = new HashMap<>();
    /** Auth code → [account, sbaas user id], used once by provisioning. */
    private final Map<String, Object[]> authCodes = new HashMap<>();
    /** Top-up or payment reference → [account, merchant or null]. */
    private final Map<String, JsonObject[]> pending = new HashMap<>();

    public EwalletServer(File dataFile, Sessions sessions) {
        super(dataFile);
        this.sessions = sessions;
    }

    @Override
    protected void load(JsonObject data) {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            for (JsonElement t : account.getAsJsonArray("history")) {
                JsonObject row = t.getAsJsonObject();
                if (row.has("days_ago")) {
                    row.addProperty("transactionTime", time(now - num(row, "days_ago") * 86_400_000L));
                    row.remove("days_ago");
                }
            }
            accounts.add(account);
        }
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            merchants.add(e.getAsJsonObject());
        }
    }

    @Override
    protected MockResponse answer(RecordedRequest r) {
        String path = path(r);
        if (path.startsWith(API)) {
            return api(r, path.substring(API.length()));
        }
        String body = r.getBody().readUtf8();
        switch (r.getMethod() + " " + path) {
            case "GET /dana/bind":
                return bindPage(query(r, "state"), "");
            case "POST /dana/bind":
                return bind(form(body, "state"), form(body, "phone"), form(body, "pin"));
            case "GET /dana/topup":
            case "GET /dana/pay":
                return payPage(query(r, "ref"));
            case "POST /dana/topup":
            case "POST /dana/pay":
                return pay(form(body, "ref"), form(body, "amount"));
            default:
                if (path.contains("/domain.com/") || path.contains("/samsung.com/result")) {
                    return html(page("DANA", "<p>Done. Return to the app.</p>"));
                }
                return text(404, "Not found");
        }
    }

    private MockResponse api(RecordedRequest r, String route) {
        Long user = sessions.userOf(r.getHeader("X-Sb-Token"));
        JsonObject body = r.getMethod().equals("POST") ? body(r).getAsJsonObject() : new JsonObject();
        if (user == null || (body.has("sbaasId") && !String.valueOf(user).equals(str(body, "sbaasId")))) {
            return reply(401, 6900001, "Invalid token", null);
        }
        if (route.equals("binding-page")) {
            String state = newId();
            bindStates.put(state, user);
            return reply(200, 6001000, "Successful", redirectData("dana/bind?state=" + state));
        }
        if (route.equals("provisioning")) {
            Object[] grant = authCodes.remove(String.valueOf(str(body, "authCode")));
            if (grant == null || !user.equals(grant[1])) {
                return reply(400, 6900002, "Invalid auth code", null);
            }
            JsonObject account = (JsonObject) grant[0];
            String device = str(account, "device_id");
            if (device != null && !device.equals(str(body, "deviceId"))) {
                return reply(400, 6900014, "Account is linked on another device", null);
            }
            account.addProperty("sbaas_id", user);
            account.addProperty("device_id", str(body, "deviceId"));
            JsonObject data = new JsonObject();
            data.add("publicUserId", account.get("public_id"));
            return reply(200, 6002000, "Successful", data);
        }
        JsonObject account = null;
        for (JsonObject a : accounts) {
            if (str(a, "public_id").equals(r.getHeader("X-Public-Id")) && num(a, "sbaas_id") == user) {
                account = a;
            }
        }
        if (account == null) {
            return reply(401, 6900007, "Account is not linked", null);
        }
        switch (route) {
            case "balance": {
                JsonObject data = new JsonObject();
                data.add("name", account.get("name"));
                data.addProperty("balance", String.valueOf(num(account, "balance")));
                return reply(200, 6004000, "Successful", data);
            }
            case "topup": {
                String ref = newId();
                pending.put(ref, new JsonObject[] {account, null});
                return reply(200, 6005000, "Successful", redirectData("dana/topup?ref=" + ref));
            }
            case "qr-mpm-decode": {
                for (JsonObject m : merchants) {
                    if (str(m, "qr_content").equals(str(body, "qrContent"))) {
                        String ref = newId();
                        pending.put(ref, new JsonObject[] {account, m});
                        return reply(200, 6006000, "Successful", redirectData("dana/pay?ref=" + ref));
                    }
                }
                return reply(400, 6900002, "Unknown QR code", null);
            }
            case "transaction-history":
                return reply(200, 6003000, "Successful", history(account, body));
            case "account-unbinding":
                account.remove("sbaas_id");
                account.remove("device_id");
                return reply(200, 6007000, "Successful", new JsonObject());
            default:
                return reply(404, 6900002, "Unknown route", null);
        }
    }

    /** Rows between fromDate and toDate (seconds) with the status asked for ("All": any), newest first. */
    private JsonArray history(JsonObject account, JsonObject body) {
        long from = Long.parseLong(str(body, "fromDate")) * 1000;
        long to = Long.parseLong(str(body, "toDate")) * 1000;
        String status = str(body, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("history")) {
            JsonObject row = e.getAsJsonObject();
            long at = parseTime(str(row, "transactionTime"));
            if (at >= from && at <= to && ("All".equals(status) || str(row, "status").equalsIgnoreCase(status))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> str(b, "transactionTime").compareTo(str(a, "transactionTime")));
        JsonArray result = new JsonArray();
        rows.stream().limit(Long.parseLong(str(body, "size"))).forEach(result::add);
        return result;
    }

    private MockResponse bindPage(String state, String error) {
        if (!bindStates.containsKey(state)) {
            return html(page("DANA", "<p>This link has expired.</p>"));
        }
        return html(page("Link your DANA account", "<p>" + error + "</p>"
                + "<form method=\"post\" action=\"/dana/bind\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + escape(state) + "\">"
                + "<p><label>Phone number <input name=\"phone\" inputmode=\"tel\"></label></p>"
                + "<p><label>PIN <input name=\"pin\" type=\"password\" inputmode=\"numeric\"></label></p>"
                + "<p><button type=\"submit\">Link account</button></p></form>"));
    }

    private MockResponse bind(String state, String phone, String pin) {
        Long user = bindStates.get(state);
        for (JsonObject a : accounts) {
            if (user != null && str(a, "phone").equals(phone) && str(a, "pin").equals(pin)) {
                bindStates.remove(state);
                String code = newId();
                authCodes.put(code, new Object[] {a, user});
                return redirect(base + "callback/domain.com/oauth?authCode=" + code + "&state=" + state);
            }
        }
        return bindPage(state, "Wrong phone number or PIN.");
    }

    private MockResponse payPage(String ref) {
        JsonObject[] p = pending.get(ref);
        if (p == null) {
            return html(page("DANA", "<p>This link has expired.</p>"));
        }
        JsonObject merchant = p[1];
        String action = merchant == null ? "/dana/topup" : "/dana/pay";
        String amount = merchant == null
                ? "<p><label>Amount (IDR) <input name=\"amount\" inputmode=\"numeric\"></label></p>"
                : "<p>" + escape(str(merchant, "name")) + "</p><p>IDR " + num(merchant, "amount") + "</p>";
        return html(page(merchant == null ? "Top up DANA" : "Pay with DANA",
                "<p>" + escape(str(p[0], "name")) + " · balance IDR " + num(p[0], "balance") + "</p>"
                        + "<form method=\"post\" action=\"" + action + "\">"
                        + "<input type=\"hidden\" name=\"ref\" value=\"" + escape(ref) + "\">" + amount
                        + "<p><button type=\"submit\">" + (merchant == null ? "Top up" : "Pay") + "</button></p></form>"));
    }

    /** A top-up raises the balance; a payment lowers it when it covers the amount. Either adds a history row. */
    private MockResponse pay(String ref, String amountText) {
        JsonObject[] p = pending.remove(ref);
        if (p == null) {
            return html(page("DANA", "<p>This link has expired.</p>"));
        }
        JsonObject account = p[0];
        JsonObject merchant = p[1];
        long amount = merchant != null ? num(merchant, "amount") : amountText.matches("[0-9]{1,12}") ? Long.parseLong(amountText) : 0;
        long balance = num(account, "balance");
        boolean ok = amount > 0 && (merchant == null || balance >= amount);
        if (ok) {
            account.addProperty("balance", merchant == null ? balance + amount : balance - amount);
        }
        JsonObject row = new JsonObject();
        row.addProperty("transactionId", newId());
        row.addProperty("merchantOrderId", merchant == null ? "TOPUP-" + ref.substring(0, 8) : str(merchant, "merchant_id"));
        row.addProperty("orderTitle", merchant == null ? "Top Up" : str(merchant, "name"));
        row.addProperty("amount", String.valueOf(amount));
        row.addProperty("currency", "IDR");
        row.addProperty("status", ok ? "Complete" : "Failed");
        row.addProperty("transactionTime", time(System.currentTimeMillis()));
        account.getAsJsonArray("history").add(row);
        return redirect(base + "samsung.com/result?status=" + (ok ? "SUCCESS" : "FAILED"));
    }

    private JsonObject redirectData(String relative) {
        JsonObject data = new JsonObject();
        data.addProperty("redirectUrl", base + relative);
        return data;
    }

    private MockResponse reply(int http, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        o.add("responseData", data);
        return json(http, o);
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                + content + "</body></html>";
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String time(long millis) {
        return format().format(new Date(millis));
    }

    private static long parseTime(String text) {
        try {
            return format().parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad transactionTime " + text);
        }
    }
}
