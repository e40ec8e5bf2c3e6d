// Replacement of the app's backend: the in-memory state, seeded at start from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Everything the server knows. Field names match the keys of seed.json. */
final class State {

    static final class Area { String id, name, parentId; }

    static final class Category { String id, name, parentId, serviceRate; }

    static final class Spec { String id, title, summary; List<Map<String, String>> attrs = new ArrayList<>(); }

    static final class Goods { String id, name, categoryId, pic; List<Spec> specs = new ArrayList<>(); }

    /** A place on the map; warehouses are places with a contact (shopId: the shop that added it, null for the platform's). */
    static final class Place { String id, name, areaId, street, address, contact, mobile, shopId; double lat, lng; boolean deleted; }

    /** A shop account (role "shop") or a buyer (role "buyer"). Status: 0 none, 1 review, 2 verified, -1 rejected. */
    static final class User {
        String id, role, mobile, name, pic, pwd, status, shopName, supplierNo, userNo, plate, deviceNo, defaultAddress;
        double lat, lng;
        long joined;
        JsonObject apply, supplySet;
    }

    /** A buyer's demand order. Status: 0 open, 1 taken, -1 closed. */
    static final class Demand {
        String id, buyerId, goodsId, specId, areaId;
        BigDecimal price;
        int qty, status;
        long created, bestTime, autoCancel;
    }

    static final class Log { String text; long time; Log(String text, long time) { this.text = text; this.time = time; } }

    /** After-sale request. Status: 1 waiting for the shop, 2 waiting again after a reply, 3 refunded. */
    static final class Refund {
        String status, reason, description;
        BigDecimal money;
        long created, done;
        List<String> photos = new ArrayList<>();
    }

    /** An order taken by a shop. Status: 1 to be paid, 2 to be delivered, 3 delivered, 7 arrived, 8 finished, -1 cancelled. */
    static final class Taking {
        String id, orderId, shopId, warehouseId, orderNumber, receiveCode;
        BigDecimal price;
        int qty, status;
        long created, payTime, deliverTime, arriveTime, finishTime, cancelTime;
        boolean deleted, commented;
        Refund refund;
        List<Log> logs = new ArrayList<>();
    }

    /** A shop's price proposal on a demand. Status: 0 open, 1 withdrawn, 3 closed (2, expired, is computed). */
    static final class Discuss {
        String id, orderId, shopId, addressId;
        BigDecimal price, basePrice;
        int baseQty, status;
        long created, cancelTime;
        boolean read, cleared;
    }

    /** toward "buyer": a shop rates a buyer; toward "shop": a buyer rates a shop. */
    static final class Comment { String id, buyerId, shopId, orderId, toward, content; float level; long time; }

    /** A service notice (shopId set) or a platform notice (url: an h5 page of its own, else the app shows content). */
    static final class Notice { String id, shopId, title, content, image, type, targetId, url; long time; boolean read; }

    static final class Page { String title, body; }

    /** A member of a shop's staff. */
    static final class Staff { String id, shopId, name; }

    List<Area> areas = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    List<Place> warehouses = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Demand> demands = new ArrayList<>();
    List<Taking> takings = new ArrayList<>();
    List<Discuss> discusses = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Notice> platformNotices = new ArrayList<>();
    List<Staff> staff = new ArrayList<>();
    Map<String, String> ad = new HashMap<>();
    Map<String, String> version = new HashMap<>();
    Map<String, String> config = new HashMap<>();
    Map<String, Page> pages = new HashMap<>();

    transient Map<String, String> tokens = new HashMap<>();
    /** mobile -> {code, issued millis} */
    transient Map<String, String[]> codes = new HashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient int seq = 1000;

    String nid() { return String.valueOf(++seq); }

    // ---- loading ----

    private static final Pattern REL = Pattern.compile("([+-])((?:\\d+[dhm])*)(?:@(\\d\\d):(\\d\\d))?");
    private static final Pattern UNIT = Pattern.compile("(\\d+)([dhm])");

    /** Seed times are relative to the start: "-2d", "+3h30m", "+1d@08:00" (a day offset at a fixed time). */
    static long relative(String s, long now) {
        Matcher m = REL.matcher(s.trim());
        if (!m.matches()) throw new IllegalArgumentException("bad seed time: " + s);
        long delta = 0;
        Matcher u = UNIT.matcher(m.group(2));
        while (u.find()) {
            long n = Long.parseLong(u.group(1));
            delta += n * (u.group(2).equals("d") ? 86_400_000L : u.group(2).equals("h") ? 3_600_000L : 60_000L);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now + (m.group(1).equals("-") ? -delta : delta));
        if (m.group(3) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTimeInMillis();
    }

    static State load(Reader in) {
        final long now = System.currentTimeMillis();
        TypeAdapter<Long> time = new TypeAdapter<Long>() {
            @Override public void write(JsonWriter out, Long v) throws IOException { out.value(v); }
            @Override public Long read(JsonReader r) throws IOException {
                if (r.peek() == JsonToken.STRING) return relative(r.nextString(), now);
                return r.nextLong();
            }
        };
        Gson gson = new GsonBuilder().registerTypeAdapter(long.class, time).registerTypeAdapter(Long.class, time).create();
        State st = gson.fromJson(in, State.class);
        st.tokens = new HashMap<>();
        st.codes = new HashMap<>();
        st.uploads = new HashMap<>();
        st.seq = 1000;
        for (Taking t : st.takings) {
            if (t.orderNumber == null) t.orderNumber = "DM" + fmt("yyyyMMdd", t.created) + t.id;
            if (t.logs.isEmpty()) st.seedLogs(t);
        }
        return st;
    }

    /** The log a seeded taking would have gathered, newest first. */
    private void seedLogs(Taking t) {
        if (t.created > 0) t.logs.add(0, new Log("您已接单，等待采购商付款", t.created));
        if (t.payTime > 0) t.logs.add(0, new Log("采购商已付款，请尽快发货", t.payTime));
        if (t.deliverTime > 0) t.logs.add(0, new Log("您已发货，请将货物送至" + warehouseName(t.warehouseId), t.deliverTime));
        if (t.arriveTime > 0) t.logs.add(0, new Log("货物已送达仓库，等待采购商确认收货", t.arriveTime));
        if (t.finishTime > 0) t.logs.add(0, new Log("采购商已确认收货，交易完成", t.finishTime));
        if (t.cancelTime > 0) t.logs.add(0, new Log("订单已取消", t.cancelTime));
        if (t.refund != null) t.logs.add(0, new Log("采购商申请退款：" + t.refund.reason, t.refund.created));
    }

    // ---- look-ups ----

    Area area(String id) { for (Area a : areas) if (a.id.equals(id)) return a; return null; }

    String areaName(String id) { Area a = area(id); return a == null ? "" : a.name; }

    String parentOf(String id) { Area a = area(id); return a == null ? null : a.parentId; }

    Category category(String id) { for (Category c : categories) if (c.id.equals(id)) return c; return null; }

    Goods goods(String id) { for (Goods g : goods) if (g.id.equals(id)) return g; return null; }

    Spec spec(Goods g, String id) { for (Spec s : g.specs) if (s.id.equals(id)) return s; return g.specs.isEmpty() ? null : g.specs.get(0); }

    Place warehouse(String id) { for (Place p : warehouses) if (p.id.equals(id)) return p; return null; }

    String warehouseName(String id) { Place p = warehouse(id); return p == null ? "" : p.name; }

    User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }

    User byMobile(String mobile) {
        for (User u : users) if ("shop".equals(u.role) && u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    Demand demand(String id) { for (Demand d : demands) if (d.id.equals(id)) return d; return null; }

    Taking taking(String id) { for (Taking t : takings) if (t.id.equals(id)) return t; return null; }

    /** The shop's latest taking of a demand order that is not deleted. */
    Taking takingOf(String orderId, String shopId) {
        Taking found = null;
        for (Taking t : takings) if (t.orderId.equals(orderId) && t.shopId.equals(shopId) && !t.deleted) found = t;
        return found;
    }

    Discuss discuss(String id) { for (Discuss d : discusses) if (d.id.equals(id)) return d; return null; }

    boolean open(Demand d, long now) { return d.status == 0 && d.autoCancel > now; }

    /** 0 open, 1 withdrawn, 2 expired, 3 closed. */
    int discussStatus(Discuss x, long now) {
        if (x.status != 0) return x.status;
        Demand d = demand(x.orderId);
        if (d == null || d.status != 0) return 3;
        return x.cancelTime <= now || d.autoCancel <= now ? 2 : 0;
    }

    /** Province, city and district names run together, the city left out where it repeats the province. */
    String region(String district) {
        String city = parentOf(district), province = areaName(parentOf(city));
        return province + (areaName(city).equals(province) ? "" : areaName(city)) + areaName(district);
    }

    String fullAddress(Place p) { return region(p.areaId) + p.address; }

    // ---- money and text helpers ----

    static BigDecimal total(BigDecimal price, int qty) { return price.multiply(BigDecimal.valueOf(qty)).setScale(2, RoundingMode.HALF_UP); }

    static BigDecimal fee(BigDecimal total, String ratePercent) {
        return total.multiply(new BigDecimal(ratePercent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String fmt(String pattern, long t) { return t <= 0 ? null : new SimpleDateFormat(pattern).format(new Date(t)); }

    static String time(long t) { return fmt("yyyy-MM-dd HH:mm:ss", t); }

    /** Average rating in one decimal, 5.0 when there is none. */
    String level(String toward, String id) {
        double sum = 0;
        int n = 0;
        for (Comment c : comments) {
            if (!c.toward.equals(toward)) continue;
            if (id.equals("buyer".equals(toward) ? c.buyerId : c.shopId)) { sum += c.level; n++; }
        }
        return String.format(java.util.Locale.ROOT, "%.1f", n == 0 ? 5.0 : sum / n);
    }
}
