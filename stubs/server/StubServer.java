// Replacement of the app's backend: the HTTP server (JDK HttpServer + Gson) on loopback, serving app/..., h5/... and map look-ups.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start with {@code StubServer.start(port)} (0 = a free port) or {@code java stubserver.StubServer [port] [seed.json]}.
 * The seed is read from the system property stubserver.seed, else stubs/server/seed.json under the working
 * directory, else seed.json on the classpath.
 */
public final class StubServer {

    /** One multipart part. */
    static final class Part { String name, filename, contentType; byte[] data; }

    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State st;
    private final Api api;
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private StubServer(int port, State st) throws IOException {
        this.st = st;
        this.api = new Api(st);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        try (Reader in = seed()) {
            return new StubServer(port, State.load(in));
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The server's state, for the tests that set up a case. */
    State state() { return st; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest verification code sent to the mobile (what the SMS would have carried), or null. */
    public static String lastCode(String mobile) { return LAST_CODES.get(mobile); }

    static void codeSent(String mobile, String code) {
        LAST_CODES.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("stubserver.seed", args[1]);
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8008);
        System.out.println("server on http://127.0.0.1:" + s.port() + "/");
    }

    private static Reader seed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        Path file = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        if (Files.exists(file)) return Files.newBufferedReader(file, StandardCharsets.UTF_8);
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (set -Dstubserver.seed=...)");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = ex.getRequestMethod();
            Api.Req r = new Api.Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            if (r.token != null && r.token.isEmpty()) r.token = null;
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) r.parts = multipart(raw, type);
            else if (raw.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) r.body = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // a form or a text body: the handlers read the query instead
                }
            }
            if (path.startsWith("app/public/")) { file(ex, path); return; }
            if (path.startsWith("h5/")) { page(ex, path.substring(3)); return; }
            Object reply;
            synchronized (st) {
                reply = mapLookup(path, r);
                if (reply == null) {
                    Api.H h = api.find(method, path, r);
                    if (h == null) {
                        send(ex, 404, JSON, json(envelope("404", "no such endpoint: " + method + " /" + path, false, null)));
                        return;
                    }
                    try {
                        reply = envelope("200", "success", true, h.run(r));
                    } catch (Api.Err e) {
                        reply = envelope(e.code, e.getMessage(), false, null);
                    }
                }
            }
            send(ex, 200, JSON, json(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, json(envelope("500", String.valueOf(e), false, null)));
        } finally {
            ex.close();
        }
    }

    private static final String JSON = "application/json; charset=utf-8";

    private static byte[] json(Object o) { return GSON.toJson(o).getBytes(StandardCharsets.UTF_8); }

    private static Map<String, Object> envelope(String code, String message, boolean ok, Object data) {
        return Api.map("code", code, "message", message, "success", ok, "data", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern P_NAME = Pattern.compile("name=\"([^\"]*)\""), P_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static List<Part> multipart(byte[] body, String type) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher m = P_NAME.matcher(head.replace("filename=", "file_name="));
            p.name = m.find() ? m.group(1) : "";
            m = P_FILE.matcher(head);
            p.filename = m.find() ? m.group(1) : null;
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files: images, uploads, the APK

    private void file(HttpExchange ex, String path) throws IOException {
        byte[] up;
        synchronized (st) { up = st.uploads.get(path); }
        if (up != null) {
            String lower = path.toLowerCase();
            send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", up);
            return;
        }
        Matcher img = Pattern.compile("app/public/(img|example)/([A-Za-z0-9_-]+)\\.png").matcher(path);
        if (img.matches()) {
            String name = img.group(1) + "/" + img.group(2);
            Matcher size = Pattern.compile(".*_(\\d{1,4})x(\\d{1,4})").matcher(img.group(2));
            int w = size.matches() ? Integer.parseInt(size.group(1)) : img.group(1).equals("example") ? 300 : 120;
            int h = size.matches() ? Integer.parseInt(size.group(2)) : img.group(1).equals("example") ? 200 : 120;
            send(ex, 200, "image/png", pngs.computeIfAbsent(name, k -> png(k, w, h)));
            return;
        }
        String apk = st.version.get("file");
        if (path.equals("app/public/apk/" + apk)) { send(ex, 200, "application/vnd.android.package-archive", apk()); return; }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A plain-colour PNG (colour from the name) with a darker frame. */
    static byte[] png(String name, int w, int h) {
        int c = name.hashCode();
        int[] rgb = {96 + (c >> 16 & 0x7f), 96 + (c >> 8 & 0x7f), 96 + (c & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                for (int v : rgb) raw.write(frame ? v / 2 : v);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** The download offered by the version check: a zip that names the version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("VERSION"));
            zip.write(("versionNumber=" + st.version.get("versionNumber") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- h5 pages

    private void page(HttpExchange ex, String name) throws IOException {
        String title = null, body = null;
        synchronized (st) {
            State.Page p = st.pages.get(name);
            if (p != null) { title = p.title; body = p.body; }
            if (name.startsWith("notice/"))
                for (State.Notice n : st.platformNotices)
                    if (n.id.equals(name.substring(7))) { title = n.title; body = "<p>" + State.time(n.time) + "</p>" + n.content; }
        }
        if (title == null) { send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- map look-ups (stand in for the map provider)

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Whether the day of t lies in [from, to]; both are "yyyy-MM-dd..." and may be empty. */
    static boolean inDays(long t, String from, String to) {
        String day = State.fmt("yyyy-MM-dd", t);
        if (day == null) return false;
        if (from != null && from.length() >= 10 && day.compareTo(from.substring(0, 10)) < 0) return false;
        return to == null || to.length() < 10 || day.compareTo(to.substring(0, 10)) <= 0;
    }

    private List<State.Place> allPlaces() {
        List<State.Place> all = new ArrayList<>(st.places);
        all.addAll(st.warehouses);
        return all;
    }

    /** province, city, district names of a place. */
    private String[] names(State.Place p) {
        String city = st.parentOf(p.areaId);
        return new String[]{st.areaName(st.parentOf(city)), st.areaName(city), st.areaName(p.areaId)};
    }

    private State.Place nearest(double lat, double lng) {
        return allPlaces().stream().min(Comparator.comparingDouble(p -> km(lat, lng, p.lat, p.lng))).orElse(null);
    }

    private static double num(String s) {
        try { return Double.parseDouble(s); } catch (RuntimeException e) { return 0; }
    }

    /** baidu/geocoder, baidu/poi and the reverse_geocoding/v3 path the map screen calls; null for other paths. */
    private Object mapLookup(String path, Api.Req r) {
        if (path.equals("baidu/geocoder") || path.equals("reverse_geocoding/v3")) {
            double lat = num(r.query.get("lat")), lng = num(r.query.get("lng"));
            String loc = r.query.get("location");
            if (loc != null && loc.contains(",")) { lat = num(loc.split(",")[0]); lng = num(loc.split(",")[1]); }
            // The address given back is always that of the nearest seeded place, however far it
            // lies from the point asked about, and no key parameter is read; this differs from the
            // public reverse geocoder, which checks the key and describes the given point itself.
            State.Place p = nearest(lat, lng);
            if (p == null) return Api.map("status", 1, "message", "no result");
            String[] n = names(p);
            String full = st.fullAddress(p);
            if (path.startsWith("baidu/")) return Api.map("province", n[0], "city", n[1], "district", n[2], "street", p.street, "address", full);
            return Api.map("status", 0, "result", Api.map("location", Api.map("lng", lng, "lat", lat), "formatted_address", full,
                    "business", "", "addressComponent", Api.map("country", "中国", "province", n[0], "city", n[1], "district", n[2],
                            "street", p.street, "street_number", p.address.startsWith(p.street) ? p.address.substring(p.street.length()) : p.address, "adcode", p.areaId),
                    "pois", List.of(), "sematic_description", p.name));
        }
        if (path.equals("baidu/poi")) {
            String city = r.query.getOrDefault("city", ""), kw = r.query.getOrDefault("keyword", "");
            List<State.Place> hits = new ArrayList<>();
            for (State.Place p : allPlaces()) {
                String full = st.fullAddress(p);
                if (kw.isEmpty() || p.name.contains(kw) || full.contains(kw) || kw.contains(p.name) || kw.contains(p.street)) hits.add(p);
            }
            hits.sort(Comparator.comparing(p -> city.isEmpty() || names(p)[1].startsWith(city) || city.startsWith(names(p)[1]) ? 0 : 1));
            int page = Math.max(0, (int) num(r.query.get("pageNo")));
            List<Object> out = new ArrayList<>();
            for (State.Place p : hits.subList(Math.min(hits.size(), page * 10), Math.min(hits.size(), page * 10 + 10))) {
                String[] n = names(p);
                out.add(Api.map("name", p.name, "address", n[2] + p.address, "province", n[0], "city", n[1], "area", n[2], "lat", p.lat, "lng", p.lng));
            }
            return out;
        }
        return null;
    }
}
