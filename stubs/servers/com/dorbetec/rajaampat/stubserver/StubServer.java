/*
 * Each request is answered on MockWebServer's threads under a lock on the StubServer object, which
 * load also holds, so two answers never run at once and no answer runs while load does.
 */
package com.dorbetec.rajaampat.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in plumbing shared by the local server replacements: one MockWebServer on a free local
 * port whose dispatcher answers every request from the in-memory state a subclass loads from its
 * JSON data file. "{base}" in that file becomes the server's own URL (e.g. for image or page
 * links), known only once it is listening.
 */
public abstract class StubServer implements Closeable {

    protected static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final File dataFile;
    protected String base;

    protected StubServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts listening, loads the data and returns the base URL ("http://host:port/"). */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (StubServer.this) {
                    try {
                        return answer(request);
                    } catch (RuntimeException e) {
                        // A RuntimeException from answer becomes a 400 carrying its message
                        // instead of failing the connection; for example, StoreServer asked
                        // without sdkVer hands null to Integer.parseInt, whose
                        // NumberFormatException comes back as "Bad request: …".
                        return text(400, "Bad request: " + e.getMessage());
                    }
                }
            }
        });
        server.start();
        base = server.url("/").toString();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        synchronized (this) {
            load(JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject());
        }
        return base;
    }

    public String url() {
        return base;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    protected abstract void load(JsonObject data);

    protected abstract MockResponse answer(RecordedRequest request);

    // ---- request helpers

    protected static String path(RecordedRequest r) {
        return r.getRequestUrl().encodedPath();
    }

    protected static String query(RecordedRequest r, String name) {
        return r.getRequestUrl().queryParameter(name);
    }

    protected static JsonElement body(RecordedRequest r) {
        String text = r.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    /** A field of an application/x-www-form-urlencoded body (the web pages' forms). */
    protected static String form(String body, String name) {
        return HttpUrl.get("http://form/?" + body).queryParameter(name);
    }

    protected static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    protected static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    protected static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- responses

    protected static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    protected static MockResponse html(String page) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }

    protected static MockResponse text(int code, String text) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(text);
    }

    /** GET /files/NAME: a file of the "files" folder beside the data file (images the data links). */
    protected MockResponse file(String path) {
        String name = path.substring("/files/".length());
        File f = new File(new File(dataFile.getParentFile(), "files"), name);
        if (!name.matches("[A-Za-z0-9_.-]+") || !f.isFile()) {
            return text(404, "Not found");
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        try {
            return new MockResponse().setHeader("Content-Type", type)
                    .setBody(new okio.Buffer().write(Files.readAllBytes(f.toPath())));
        } catch (IOException e) {
            return text(500, e.getMessage());
        }
    }

    protected static MockResponse redirect(String location) {
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    protected static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
