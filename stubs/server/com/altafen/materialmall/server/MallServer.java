// Replacement for the mall's HTTP server (can't be had): a small NanoHTTPD server on port 80 at the address
// of mall.example (see stubs/hosts), answering the app's endpoints from the in-memory MallData; the https
// requests to the mall hosts reach it through RpServer's TLS port 443. Each area
// (HomeApi, ...) registers its own paths; this class only routes, builds envelopes and draws /img/*.png.
package com.altafen.materialmall.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start it with {@link #start()} (once per JVM; later calls return the same server). It is not itself a
 * NanoHTTPD: NanoHTTPD already has an instance method start(), which a static start() may not hide, so
 * the NanoHTTPD subclass is the nested {@link Http}.
 */
public final class MallServer {

    /** The host whose address the server listens on; every other host of the app points there too. */
    public static final String HOST = "mall.example";
    public static final int PORT = 80;

    /** JVM-wide mark "a MallServer is up", shared by every class loader; value = "address:port". */
    public static final String RUNNING_PROPERTY = "materialmall.stubserver.running";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static MallServer instance;

    private final MallData data = new MallData();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Http http;

    private MallServer(String address, boolean listen) {
        this.http = listen ? new Http(address) : null;
        registerAreas();
    }

    /** Every area registers its own paths: one line per area. */
    private void registerAreas() {
        HomeApi.register(this);
        AccountApi.register(this);
        MyApi.register(this);
        GoodsApi.register(this);
        CartApi.register(this);
        AddressApi.register(this);
        OrderApi.register(this);
        PayApi.register(this);
    }

    // ---------------------------------------------------------------- start

    /**
     * Starts the server once per JVM and returns it. When another class loader (Robolectric loads
     * classes more than once) already started one, nothing is bound again: the returned MallServer is
     * then a non-listening twin with its own MallData, and the state that
     * answers requests is the other one's - go through HTTP to see it.
     */
    public static synchronized MallServer start() {
        if (instance != null) {
            return instance;
        }
        // A string literal is interned JVM-wide, so this lock is shared by every class loader.
        synchronized (RUNNING_PROPERTY) {
            String address = resolve();
            if (System.getProperty(RUNNING_PROPERTY) != null) {
                instance = new MallServer(address, false);
                return instance;
            }
            MallServer server = new MallServer(address, true);
            try {
                server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new UncheckedIOException("MallServer cannot listen on " + address + ":" + PORT
                        + " (port taken, or not root?)", e);
            }
            System.setProperty(RUNNING_PROPERTY, address + ":" + PORT);
            instance = server;
            return server;
        }
    }

    private static String resolve() {
        try {
            return InetAddress.getByName(HOST).getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException(HOST + " does not resolve: run the JVM with"
                    + " -Djdk.net.hosts.file=stubs/hosts", e);
        }
    }

    public MallData data() {
        return data;
    }

    // ---------------------------------------------------------------- registry

    /** Registers the handler of one endpoint path (e.g. "/mall/goods/getHotKinds.htm"). */
    public void route(String path, Handler handler) {
        routes.put(normalise(path), handler);
    }

    Map<String, Object> session(String id) {
        return sessions.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
    }

    /**
     * Drops a host if the request line carried one (absolute form), the query, and repeated slashes:
     * "http://api.shop.example//mall/x.htm?a=1" and "//mall/x.htm" both give "/mall/x.htm".
     */
    static String normalise(String uri) {
        String p = uri == null ? "/" : uri;
        int scheme = p.indexOf("://");
        if (scheme > 0 && p.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            int slash = p.indexOf('/', scheme + 3);
            p = slash < 0 ? "/" : p.substring(slash);
        }
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        p = p.replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p : "/" + p;
    }

    // ---------------------------------------------------------------- dispatch

    public Response serve(IHTTPSession session) {
        String path = normalise(session.getUri());
        Response r;
        Call call = null;
        try {
            // Always read the body, even for a path nobody handles: a body left unread on a kept-alive
            // connection would be taken for the next request.
            call = new Call(this, session);
            Handler h = routes.get(path);
            if (h != null) {
                r = h.handle(call);
            } else if (path.startsWith("/img/")) {
                r = image(path.substring("/img/".length()));
            } else {
                r = envelope(Response.Status.NOT_FOUND, "0", "no such path: " + path, null);
            }
        } catch (Exception e) {
            System.err.println("[MallServer] " + session.getMethod() + " " + path + " failed: " + e);
            e.printStackTrace();
            r = envelope(Response.Status.INTERNAL_ERROR, "0", "server error: " + e, null);
        }
        if (call != null && call.isNewSession() && !path.startsWith("/img/")) {
            r.addHeader("Set-Cookie", Call.SESSION_COOKIE + "=" + call.sessionId() + "; Path=/");
        }
        return r;
    }

    static Response envelope(Response.IStatus status, Object resultFlg, String resultMsg, Object resultData) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("resultFlg", resultFlg);
        env.put("resultMsg", resultMsg);
        env.put("resultData", resultData);
        return json(status, env);
    }

    static Response json(Response.IStatus status, Object body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json;charset=UTF-8", GSON.toJson(body));
    }

    // ---------------------------------------------------------------- images

    /** /img/NAME.png: a 120x120 PNG of one colour, the colour taken from NAME. */
    private Response image(String name) throws IOException {
        if (!name.endsWith(".png") || name.length() <= 4 || name.contains("/")) {
            return envelope(Response.Status.NOT_FOUND, "0", "no such image: " + name, null);
        }
        byte[] png = images.get(name);
        if (png == null) {
            png = drawPng(name);
            images.put(name, png);
        }
        Response r = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "image/png",
                new ByteArrayInputStream(png), png.length);
        r.addHeader("Cache-Control", "max-age=3600");
        return r;
    }

    static byte[] drawPng(String name) throws IOException {
        int size = 120;
        int h = name.hashCode();
        float hue = ((h >>> 8) % 360) / 360f;
        float sat = 0.45f + ((h & 0xF) / 15f) * 0.4f;
        float bri = 0.65f + (((h >>> 4) & 0xF) / 15f) * 0.3f;
        int rgb = Color.HSBtoRGB(hue, sat, bri) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        java.util.Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- NanoHTTPD

    /** The NanoHTTPD that listens; everything it gets goes to {@link #serve(IHTTPSession)}. */
    private final class Http extends NanoHTTPD {
        Http(String address) {
            super(address, PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return MallServer.this.serve(session);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    }
}
