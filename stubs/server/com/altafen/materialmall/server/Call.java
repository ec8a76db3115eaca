// Replacement for the mall's HTTP server (can't be had): one request as a handler sees it - the form fields
// (urlencoded or multipart, with uploaded files kept as bytes), the session cookie, the mall's state - and
// the helpers that build the app's JSON envelope {resultFlg, resultMsg, resultData}.
package com.altafen.materialmall.server;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Call {

    /** Name of the session cookie (the app's HttpClient keeps it in MyCookieStore). */
    public static final String SESSION_COOKIE = "JSESSIONID";

    private final MallServer server;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final String sessionId;
    private final boolean newSession;

    Call(MallServer server, IHTTPSession session) throws IOException, NanoHTTPD.ResponseException {
        this.server = server;
        Map<String, String> headers = session.getHeaders();

        if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
            // The app (xUtils/HttpClient) and curl send no charset; NanoHTTPD would then read the body as
            // US-ASCII and spoil Chinese text. Say UTF-8 (NanoHTTPD still finds the multipart boundary).
            String type = headers.get("content-type");
            if (type != null && !type.toLowerCase(Locale.ROOT).contains("charset=")) {
                headers.put("content-type", type + "; charset=UTF-8");
            }
            Map<String, String> tempFiles = new HashMap<>();
            session.parseBody(tempFiles);
            readParts(session, tempFiles);
        } else {
            copyFields(session.getParameters());
        }

        String cookie = session.getCookies().read(SESSION_COOKIE);
        if (cookie == null || cookie.isEmpty()) {
            sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            newSession = true;
        } else {
            sessionId = cookie;
            newSession = false;
        }
    }

    /**
     * NanoHTTPD puts plain fields in the parameters and every multipart part that has its own
     * Content-Type in a temp file (the parameter value then being the part's file name). A part without
     * a file name is a text field sent with a Content-Type (xUtils' StringBody does that): read it back
     * as UTF-8 text. A part with a file name is an upload: keep its bytes.
     */
    private void readParts(IHTTPSession session, Map<String, String> tempFiles) throws IOException {
        Map<String, List<String>> params = session.getParameters();
        for (Map.Entry<String, String> f : tempFiles.entrySet()) {
            String name = f.getKey();
            if ("postData".equals(name)) {          // a raw (non-form) body: no form field
                continue;
            }
            // NanoHTTPD gives "" instead of a temp file for an empty part (e.g. an empty upload)
            byte[] bytes = f.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(f.getValue()));
            List<String> values = params.get(name);
            String fileName = values == null || values.isEmpty() ? null : values.get(values.size() - 1);
            if (fileName == null || fileName.isEmpty()) {
                if (values != null && !values.isEmpty()) {
                    values.remove(values.size() - 1);
                }
                add(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                files.put(name, bytes);
            }
        }
        copyFields(params);
    }

    private void copyFields(Map<String, List<String>> params) {
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            if (e.getKey() == null || files.containsKey(e.getKey())) {
                continue;
            }
            for (String v : e.getValue()) {
                if (v != null) {
                    add(e.getKey(), v);
                }
            }
        }
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    // ---------------------------------------------------------------- request

    /** The first value of a form field (query, urlencoded body or multipart text part), or null. */
    public String param(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The first value of a form field, or the default when it is absent or blank. */
    public String param(String name, String dflt) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? dflt : v;
    }

    /** A form field as an int, or the default when absent or not a number. */
    public int intParam(String name, int dflt) {
        String v = param(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** An uploaded file's bytes by field name, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- session and state

    /** The session cookie's id; a new one (sent back as a cookie) when the client had none. */
    public String sessionId() {
        return sessionId;
    }

    public boolean isNewSession() {
        return newSession;
    }

    /** This session's own attributes (e.g. the logged-in member, a verification code), kept in memory. */
    public Map<String, Object> session() {
        return server.session(sessionId);
    }

    public MallData data() {
        return server.data();
    }

    public MallServer server() {
        return server;
    }

    // ---------------------------------------------------------------- answers

    /** Success with resultFlg as the string "1" (for beans whose resultFlg is a String). */
    public Response ok(Object resultData) {
        return envelope("1", "操作成功", resultData);
    }

    /** Success with resultFlg as the number 1 (for beans whose resultFlg is an int). */
    public Response okInt(Object resultData) {
        return envelope(1, "操作成功", resultData);
    }

    /** Failure with resultFlg as the string "0" and the message the app shows. */
    public Response fail(String msg) {
        return envelope("0", msg, null);
    }

    /** Failure with resultFlg as the number 0. */
    public Response failInt(String msg) {
        return envelope(0, msg, null);
    }

    /** Any envelope: resultFlg is written as given (a String stays a string, a Number a number). */
    public Response envelope(Object resultFlg, String resultMsg, Object resultData) {
        return MallServer.envelope(Response.Status.OK, resultFlg, resultMsg, resultData);
    }

    /** Any JSON body, e.g. for an endpoint that answers without the envelope. */
    public Response json(Object body) {
        return MallServer.json(Response.Status.OK, body);
    }
}
