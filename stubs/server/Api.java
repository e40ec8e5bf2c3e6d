// Replacement of the app's backend: the app/... endpoints the app calls, each answered from State.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import stubserver.State.Category;
import stubserver.State.Comment;
import stubserver.State.Demand;
import stubserver.State.Discuss;
import stubserver.State.Goods;
import stubserver.State.Log;
import stubserver.State.Notice;
import stubserver.State.Place;
import stubserver.State.Spec;
import stubserver.State.Taking;
import stubserver.State.User;

import static stubserver.State.money;
import static stubserver.State.time;
import static stubserver.State.fmt;

final class Api {

    /** A reply that is not a success: code and message go into the envelope. */
    static final class Err extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;
        Err(String code, String message) { super(message); this.code = code; }
    }

    /** One request as the handlers see it. */
    static final class Req {
        String param, token, base;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        List<StubServer.Part> parts = new ArrayList<>();

        /** A value from the JSON body, else from the query string (numbers come back as text). */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(key);
        }

        int i(String key, int def) {
            try { return Integer.parseInt(s(key).trim()); } catch (RuntimeException e) { return def; }
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
    }

    interface H { Object run(Req r) throws Err; }

    private final Map<String, H> routes = new HashMap<>();
    private final State st;
    private final SecureRandom random = new SecureRandom();
    private static final String[][] TABS = {{"全部", "ALL"}, {"待付款", "DFK"}, {"待发货", "DFH"}, {"已发货", "YFH"},
            {"已完成", "YWC"}, {"已取消", "YQX"}, {"售后", "SH"}};

    /** The handler for "METHOD path"; a last segment that is an id matches a "/*" route and lands in param. */
    H find(String method, String path, Req r) {
        H h = routes.get(method + " " + path);
        int cut = path.lastIndexOf('/');
        if (h == null && cut > 0) {
            h = routes.get(method + " " + path.substring(0, cut) + "/*");
            r.param = path.substring(cut + 1);
        }
        return h;
    }

    private void on(String key, H h) { routes.put(key, h); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok() { return new LinkedHashMap<>(); }

    Api(State st) {
        this.st = st;
        login();
        account();
        goodsAndMessages();
        orders();
        discuss();
        shopFigures();
    }

    // ---------------------------------------------------------------- accounts

    private User user(Req r) throws Err {
        String id = r.token == null ? null : st.tokens.get(r.token);
        User u = id == null ? null : st.user(id);
        if (u == null) throw new Err("50001", "登录已失效，请重新登录");
        return u;
    }

    private User supplier(Req r) throws Err {
        User u = user(r);
        if (!"2".equals(u.status)) throw new Err("101", "您还不是认证供应商，请先完成入驻认证");
        return u;
    }

    /** Application state checks: at login only verified suppliers pass; at registration they do not. */
    private static void checkStatus(User u, boolean login) throws Err {
        switch (u.status) {
            case "-1": throw new Err("103", "您的入驻申请未通过审核");
            case "1": throw new Err("104", "您的入驻申请正在审核中");
            case "0": if (login) throw new Err("102", "您还不是供应商，是否立即申请成为供应商？"); return;
            default: if (!login) throw new Err("20001", "该手机号已注册，请直接登录");
        }
    }

    private User loginGate(String mobile) throws Err {
        User u = st.byMobile(mobile);
        if (u == null) throw new Err("20002", "该手机号尚未注册");
        checkStatus(u, true);
        return u;
    }

    private void sendCode(String mobile) throws Err {
        if (mobile == null || mobile.length() != 11) throw new Err("400", "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        st.codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        StubServer.codeSent(mobile, code);
    }

    /** Only the latest code of the mobile, within five minutes, once. */
    private void useCode(String mobile, String code) throws Err {
        String[] c = mobile == null ? null : st.codes.get(mobile);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 300_000L)
            throw new Err("20004", "验证码错误或已过期");
        st.codes.remove(mobile);
    }

    private Map<String, Object> userInfo(User u, String token, Req r) {
        Map<String, Object> m = map("zmdUserId", u.id, "zmdName", u.name, "zmdHeadpic", img(r, u.pic), "zmdMobile", u.mobile,
                "shopName", u.shopName, "supplierNo", u.supplierNo, "status", u.status);
        if (token != null) m.put("X-Auth-Token", token);
        return m;
    }

    private Map<String, Object> issue(User u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.id);
        String device = r.s("deviceNo");
        if (device != null && !device.isEmpty()) u.deviceNo = device;
        return userInfo(u, token, r);
    }

    private void login() {
        on("POST app/LoginByMobile/sendValidateCodeToLogin/0", r -> {
            sendCode(loginGate(r.s("mobile")).mobile);
            return ok();
        });
        on("POST app/LoginByMobile/loginByMobile/0", r -> {
            User u = loginGate(r.s("zmdMobile"));
            useCode(u.mobile, r.s("validateCode"));
            return issue(u, r);
        });
        on("POST app/LoginByMobile/loginByPwd/0", r -> {
            User u = loginGate(r.s("username"));
            String pwd = r.s("password");
            if (u.pwd == null || pwd == null || !u.pwd.equalsIgnoreCase(pwd)) throw new Err("20003", "账号或密码错误");
            return issue(u, r);
        });
        on("POST app/LoginByMobile/sendValidateCodeToRegister/0", r -> {
            User u = st.byMobile(r.s("zmdMobile"));
            if (u != null) checkStatus(u, false);
            sendCode(r.s("zmdMobile"));
            return ok();
        });
        on("POST app/LoginByMobile/shopRegistCheck", r -> {
            String mobile = r.s("zmdMobile");
            User u = st.byMobile(mobile);
            if (u != null) checkStatus(u, false);
            useCode(mobile, r.s("validateCode"));
            if (u == null) {
                u = new User();
                u.id = st.nid();
                u.role = "shop";
                u.mobile = mobile;
                u.name = mobile.substring(0, 3) + "****" + mobile.substring(7);
                u.status = "0";
                u.supplierNo = "GYS" + u.id;
                u.joined = System.currentTimeMillis();
                st.users.add(u);
            }
            return ok();
        });
        on("POST app/LoginByMobile/sendValidateCodeToChangPwd/0", r -> {
            if (st.byMobile(r.s("zmdMobile")) == null) throw new Err("20002", "该手机号尚未注册");
            sendCode(r.s("zmdMobile"));
            return ok();
        });
        on("POST app/LoginByMobile/forgetPassword/0", r -> {
            User u = st.byMobile(r.s("zmdMobile"));
            if (u == null) throw new Err("20002", "该手机号尚未注册");
            useCode(u.mobile, r.s("validateCode"));
            String pwd = r.s("passWord");
            if (pwd == null || pwd.isEmpty()) throw new Err("400", "请输入新密码");
            u.pwd = pwd.toLowerCase();
            return ok();
        });
        on("POST app/LoginByMobile/changePWD", r -> {
            User u = user(r);
            String old = r.s("passWord"), pwd = r.s("newPassWord");
            if (u.pwd == null || old == null || !u.pwd.equalsIgnoreCase(old)) throw new Err("20005", "原密码错误");
            if (pwd == null || pwd.isEmpty()) throw new Err("400", "请输入新密码");
            u.pwd = pwd.toLowerCase();
            return ok();
        });
    }

    // ---------------------------------------------------------------- shop account, application, settings

    String img(Req r, String pic) {
        if (pic == null || pic.isEmpty()) return null;
        if (pic.startsWith("http")) return pic;
        return r.base + (pic.contains("/") ? "/" + pic : "/app/public/img/" + pic + ".png");
    }

    private void account() {
        on("GET app/shop/detail", r -> userInfo(user(r), null, r));
        on("POST app/zmdUser/addDeviceNo", r -> {
            user(r).deviceNo = r.s("deviceNo");
            return ok();
        });
        on("POST app/zmdUser/upload", r -> {
            User u = user(r);
            List<String> saved = store(r, "file");
            if (saved.isEmpty()) throw new Err("400", "请选择图片");
            u.pic = saved.get(0);
            return img(r, u.pic);
        });
        on("POST app/file/uploadImgs", r -> {
            List<String> urls = new ArrayList<>();
            for (String key : store(r, "files")) urls.add(img(r, key));
            if (urls.isEmpty()) throw new Err("400", "请选择图片");
            return urls;
        });
        on("GET app/shop/refuseDetail", r -> {
            String mobile = r.s("zmdMobile");
            User u = mobile == null || mobile.isEmpty() ? user(r) : st.byMobile(mobile);
            if (u == null) throw new Err("20002", "该手机号尚未注册");
            JsonObject v = u.apply == null ? new JsonObject() : u.apply.deepCopy();
            for (String k : new String[]{"shopFront", "contactFront", "contactBack", "businessLicense"})
                if (v.has(k) && !v.get(k).isJsonNull()) v.addProperty(k, img(r, v.get(k).getAsString()));
            v.addProperty("status", u.status);
            if (!"-1".equals(u.status)) v.remove("refuseInfoJSON");
            return v;
        });
        on("POST app/shop/authentication", r -> {
            User u = st.byMobile(r.s("zmdMobile"));
            if (u == null) throw new Err("20002", "该手机号尚未注册");
            if ("2".equals(u.status)) throw new Err("20001", "您已是认证供应商");
            if ("1".equals(u.status)) throw new Err("104", "您的入驻申请正在审核中");
            for (String k : new String[]{"storeName", "contactName", "contactMobile", "address", "latitude", "longitude"})
                if (r.s(k) == null || r.s(k).isEmpty()) throw new Err("400", "请完善入驻信息");
            JsonObject a = r.body.deepCopy();
            a.remove("zmdMobile");
            u.apply = a;
            u.status = "1";
            u.shopName = r.s("storeName");
            u.lat = Double.parseDouble(r.s("latitude"));
            u.lng = Double.parseDouble(r.s("longitude"));
            return ok();
        });
        on("GET app/supplySet/get", r -> {
            User u = user(r);
            return u.supplySet != null ? u.supplySet : map("limitGoods", 0, "orderAreas", List.of(), "goodsIds", List.of());
        });
        on("POST app/supplySet/set", r -> {
            User u = user(r);
            u.supplySet = r.body.deepCopy();
            return ok();
        });
        on("POST app/sys/config/all", r -> st.config);
        on("GET app/sys/api/indexDataForShop", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            int unread = 0, open = 0, bids = 0;
            for (Notice n : st.notices) if (u.id.equals(n.shopId) && !n.read) unread++;
            for (Demand d : st.demands) if (st.open(d, now)) open++;
            for (Discuss x : st.discusses) if (x.shopId.equals(u.id) && st.discussStatus(x, now) == 0) bids++;
            return map("unreadCount", unread, "totalDemand", open, "totalDiscussing", bids,
                    "totalOrder", mine(u, t -> t.status > 0).size(), "totalToBePaid", mine(u, t -> t.status == 1).size(),
                    "totalToBeDelivered", mine(u, t -> t.status == 2).size());
        });
        on("GET app/appVc/getLatest/1", r -> map("versionNumber", st.version.get("versionNumber"),
                "publishDate", st.version.get("publishDate"), "updateNotes", st.version.get("updateNotes"),
                "isForce", st.version.get("isForce"), "fileHref", r.base + "/app/public/apk/" + st.version.get("file")));
        on("GET app/banner/starBanner", r -> {
            List<Object> ads = new ArrayList<>();
            if (st.ad.get("image") != null) ads.add(map("imagePath", img(r, st.ad.get("image")), "url", r.base + "/" + st.ad.get("url")));
            return ads;
        });
    }

    /** Keeps the multipart parts called name; returns their server paths. */
    private List<String> store(Req r, String name) {
        List<String> keys = new ArrayList<>();
        for (StubServer.Part p : r.parts) {
            if (!name.equals(p.name) || p.data.length == 0) continue;
            String file = p.filename == null ? "upload.jpg" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            String key = "app/public/upload/" + st.nid() + "_" + file;
            st.uploads.put(key, p.data);
            keys.add(key);
        }
        return keys;
    }

    // ---------------------------------------------------------------- areas, goods, notices

    private void goodsAndMessages() {
        on("GET app/ZmdArea/selectArea", r -> {
            List<Object> out = new ArrayList<>();
            String parent = r.s("parentid");
            for (State.Area a : st.areas)
                if (a.parentId.equals(parent)) out.add(map("id", a.id, "areaname", a.name, "parentid", a.parentId, "parentName", st.areaName(a.parentId)));
            return out;
        });
        on("GET app/zmdGoods/selectCategory", r -> {
            List<Object> out = new ArrayList<>();
            for (Category c : st.categories)
                if (c.parentId.equals(r.s("parentCategoryId"))) out.add(map("categoryId", c.id, "name", c.name));
            return out;
        });
        on("POST app/zmdGoods/getListByParam", r -> {
            String cat = r.s("categoryId"), title = r.s("title");
            List<Object> out = new ArrayList<>();
            for (Goods g : st.goods) {
                if (cat != null && !cat.isEmpty() && !cat.equals(g.categoryId)) continue;
                if (title != null && !title.isEmpty() && !g.name.contains(title)) continue;
                out.add(map("id", g.id, "name", g.name, "categoryId", g.categoryId, "zmdCategoryNamename", st.category(g.categoryId).name));
            }
            return out;
        });
        on("POST app/zmdGoods/skuStandard/detailByOrderId/*", r -> {
            Demand d = demand(r.param);
            Goods g = st.goods(d.goodsId);
            Spec s = st.spec(g, d.specId);
            return map("goodsPic", img(r, g.pic), "goodsPrice", money(d.price), "fullGoodsName", g.name + " " + s.title,
                    "summary", s.summary, "goodsQty", String.valueOf(d.qty), "attrs", s.attrs);
        });

        on("POST app/noticePlatform/list", r -> {
            List<Notice> all = new ArrayList<>(st.platformNotices);
            all.sort(Comparator.comparingLong((Notice n) -> n.time).reversed());
            List<Object> out = new ArrayList<>();
            for (Notice n : page(all, r)) out.add(platformNotice(n, r));
            return out;
        });
        on("POST app/noticePlatform/detail/*", r -> {
            for (Notice n : st.platformNotices) if (n.id.equals(r.param)) return platformNotice(n, r);
            throw new Err("404", "通知不存在");
        });
        on("POST app/noticePrivate/listForShop", r -> {
            User u = user(r);
            List<Notice> mine = new ArrayList<>();
            for (Notice n : st.notices) if (u.id.equals(n.shopId)) mine.add(n);
            mine.sort(Comparator.comparingLong((Notice n) -> n.time).reversed());
            List<Object> out = new ArrayList<>();
            for (Notice n : page(mine, r))
                out.add(map("id", n.id, "title", n.title, "content", n.content, "senderImage", img(r, n.image),
                        "createTime", time(n.time), "read", n.read ? "1" : "0", "type", n.type, "targetId", n.targetId));
            return listData(out, mine.size(), r);
        });
        on("POST app/noticePrivate/read", r -> {
            User u = user(r);
            for (Notice n : st.notices)
                if (n.id.equals(r.s("id")) && u.id.equals(n.shopId)) { n.read = true; return ok(); }
            throw new Err("404", "消息不存在");
        });
        on("POST app/noticePrivate/readAll", r -> {
            User u = user(r);
            for (Notice n : st.notices) if (u.id.equals(n.shopId)) n.read = true;
            return ok();
        });
    }

    private Map<String, Object> platformNotice(Notice n, Req r) {
        return map("id", n.id, "title", n.title, "content", n.content, "titleImage", img(r, n.image),
                "url", n.url == null ? null : r.base + "/" + n.url, "publishTime", time(n.time));
    }

    static <T> List<T> page(List<T> all, Req r) {
        int no = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        if (size <= 0) size = 10;
        int from = (no - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> listData(List<Object> list, int total, Req r) {
        int no = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        return map("list", list, "total", total, "hasNextPage", no * Math.max(1, size) < total);
    }

    // ---------------------------------------------------------------- order items

    private Demand demand(String id) throws Err {
        Demand d = st.demand(id);
        if (d == null) throw new Err("404", "订单不存在");
        return d;
    }

    private Category category(Demand d) { return st.category(st.goods(d.goodsId).categoryId); }

    private String fullName(Demand d) {
        Goods g = st.goods(d.goodsId);
        return g.name + " " + st.spec(g, d.specId).title;
    }

    private int buyerOrders(String buyerId) {
        int n = 0;
        for (Demand d : st.demands) if (d.buyerId.equals(buyerId)) n++;
        return n;
    }

    /** Puts price, quantity and the money figures computed from them into m. */
    private void putMoney(Map<String, Object> m, Demand d, BigDecimal price, int qty) {
        BigDecimal total = State.total(price, qty), fee = State.fee(total, category(d).serviceRate);
        m.put("goodsPrice", money(price));
        m.put("goodsQty", String.valueOf(qty));
        m.put("goodsTotalMoney", money(total));
        m.put("orderTotalMoney", money(total));
        m.put("serviceFee", money(fee));
        m.put("shopIncome", money(total.subtract(fee)));
    }

    private Map<String, Object> demandItem(Demand d, Req r, long now) {
        Goods g = st.goods(d.goodsId);
        Spec s = st.spec(g, d.specId);
        Category c = category(d);
        User b = st.user(d.buyerId);
        int status = st.open(d, now) ? 0 : d.status == 0 ? -1 : d.status;
        int bids = 0;
        for (Discuss x : st.discusses) if (x.orderId.equals(d.id) && st.discussStatus(x, now) == 0) bids++;
        String bestText = fmt("MM月dd日 HH:mm", d.bestTime) + "前送达";
        Map<String, Object> m = map("orderId", d.id, "goodsPic", img(r, g.pic), "fullGoodsName", g.name + " " + s.title,
                "standardId", s.id, "skuId", s.id, "standardTitle", s.title, "serviceRate", c.serviceRate, "categoryName", c.name,
                "orderBuyerid", b.id, "orderBuyerName", b.name, "zmdUserNo", b.userNo, "userHeadpic", img(r, b.pic),
                "satisfactionLevel", st.level("buyer", b.id), "userOrderQty", String.valueOf(buyerOrders(b.id)),
                "orderTime", time(d.created), "orderStarttime", time(d.created), "bestTime", time(d.bestTime),
                "bestTimeText", bestText, "bestTimeText2", fmt("yyyy-MM-dd HH:mm", d.bestTime), "autoCancelTime", time(d.autoCancel),
                "tradeStatus", status, "tradeStatusText", status == 0 ? "待接单" : status == 1 ? "已被接单" : "已失效",
                "shopCountText", bids == 0 ? "暂无供应商议价" : bids + "家供应商已议价",
                "logistics", map("depositoryText", st.region(d.areaId), "bestTimeText", bestText));
        putMoney(m, d, d.price, d.qty);
        return m;
    }

    private static String[] statusText(int s) {
        switch (s) {
            case 1: return new String[]{"待付款", "已接单，等待采购商付款", "#FF7A00"};
            case 2: return new String[]{"待发货", "采购商已付款，请尽快发货", "#FF4A4A"};
            case 3: return new String[]{"已发货", "货物运输中，送达仓库后请出示收货码", "#3256E1"};
            case 7: return new String[]{"已送达", "货物已送达，等待采购商确认收货", "#3256E1"};
            case 8: return new String[]{"已完成", "交易完成", "#999999"};
            default: return new String[]{"已取消", "订单已取消", "#999999"};
        }
    }

    private Map<String, Object> takingItem(Taking t, Req r, long now) {
        Demand d = st.demand(t.orderId);
        Map<String, Object> m = demandItem(d, r, now);
        putMoney(m, d, t.price, t.qty);
        String[] text = statusText(t.status);
        Place w = st.warehouse(t.warehouseId);
        User shop = st.user(t.shopId);
        List<String> ops = new ArrayList<>();
        if (t.status == 1) ops.add("cancel");
        else if (t.status == 2) { ops.add("deliverGoods"); ops.add("nav"); }
        else if (t.status == 3) { ops.add("tracking"); ops.add("nav"); }
        else if (t.status == 7) ops.add("tracking");
        else if (t.status == 8) ops.add(t.commented ? "commented" : "comment");
        else ops.add("del");
        if (t.refund != null) ops.add("3".equals(t.refund.status) ? "viewAftermarket" : "dealAftermarket");
        String city = st.parentOf(w.areaId), province = st.parentOf(city);
        Map<String, Object> lg = map("id", t.id, "depositoryText", w.name, "bestTimeText", m.get("bestTimeText"),
                "expectTime", fmt("yyyy-MM-dd HH:mm", d.bestTime), "consignorName", w.contact, "consignorMobile", w.mobile,
                "consignorProvinceText", st.areaName(province), "consignorCityText", st.areaName(city), "consignorAreaText", st.areaName(w.areaId),
                "consignorAddress", w.address, "fullConsignorAddress", st.fullAddress(w),
                "consignorLatitude", String.valueOf(w.lat), "consignorLongitude", String.valueOf(w.lng));
        if (t.deliverTime > 0) {
            lg.put("consignorPlateNumber", shop.plate);
            lg.put("consignorDriverName", shop.name);
            lg.put("consignorDriverMobile", shop.mobile);
            lg.put("consignorDepartureTime", time(t.deliverTime));
        }
        m.put("logistics", lg);
        m.put("orderTakingId", t.id);
        m.put("orderNumber", t.orderNumber);
        m.put("tradeStatus", t.status);
        m.put("tradeStatusText", text[0]);
        m.put("tradeStatusDetail", text[1]);
        m.put("tradeStatusRichText", "<font color=\"" + text[2] + "\">" + text[0] + "</font>");
        m.put("operation", ops);
        m.put("depositoryText", w.name);
        m.put("warehouseText", w.name);
        m.put("orderShopName", shop.shopName);
        m.put("supplierNo", shop.supplierNo);
        m.put("orderTakingTime", time(t.created));
        m.put("orderPayTime", time(t.payTime));
        m.put("orderPayTimeShort", fmt("HH:mm", t.payTime));
        m.put("orderFinishTime", time(t.finishTime));
        m.put("timeText", fmt("MM-dd HH:mm", t.created));
        return m;
    }

    private List<Taking> mine(User u, Predicate<Taking> keep) {
        List<Taking> out = new ArrayList<>();
        for (Taking t : st.takings) if (t.shopId.equals(u.id) && !t.deleted && keep.test(t)) out.add(t);
        out.sort(Comparator.comparingLong((Taking t) -> t.created).reversed());
        return out;
    }

    private static boolean inTab(Taking t, String tab) {
        switch (tab == null ? "" : tab) {
            case "DFK": return t.status == 1;
            case "DFH": return t.status == 2;
            case "YFH": return t.status == 3;
            case "YWC": return t.status == 7 || t.status == 8;
            case "YQX": return t.status < 0;
            case "SH": return t.refund != null;
            default: return true;
        }
    }

    private Taking ownTaking(User u, String id) throws Err {
        Taking t = st.taking(id);
        if (t == null || t.deleted || !t.shopId.equals(u.id)) throw new Err("404", "订单不存在");
        return t;
    }

    private Taking ownTakingOfOrder(User u, String orderId) throws Err {
        Taking t = orderId == null ? null : st.takingOf(orderId, u.id);
        if (t == null) throw new Err("404", "订单不存在");
        return t;
    }

    private static void log(Taking t, String text) { t.logs.add(0, new Log(text, System.currentTimeMillis())); }

    private void notice(User u, String type, String targetId, String title, String content) {
        Notice n = new Notice();
        n.id = st.nid();
        n.shopId = u.id;
        n.type = type;
        n.targetId = targetId;
        n.title = title;
        n.content = content;
        n.image = "notice";
        n.time = System.currentTimeMillis();
        st.notices.add(n);
    }

    /** The platform's warehouses and the shop's own addresses that are not deleted. */
    private static boolean usable(User u, Place w) { return !w.deleted && (w.shopId == null || w.shopId.equals(u.id)); }

    /** An address the shop added itself; the platform's warehouses are not the shop's to change. */
    private Place ownPlace(User u, String id) throws Err {
        Place p = st.warehouse(id);
        if (p == null || !usable(u, p)) throw new Err("404", "地址不存在");
        if (p.shopId == null) throw new Err("400", "平台仓库不能修改或删除");
        return p;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** A warehouse or address as DeliveryAddressItem reads it, with its distance from (la, ln). */
    private Map<String, Object> addressItem(User u, Place w, double la, double ln) {
        String wc = st.parentOf(w.areaId), wp = st.parentOf(wc);
        return map("id", w.id, "memName", w.contact, "memMobile", w.mobile, "memProvinceText", st.areaName(wp),
                "memCityText", st.areaName(wc), "memAreaText", st.areaName(w.areaId), "memProvince", wp, "memCity", wc,
                "memArea", w.areaId, "address", w.address, "isdefault", w.id.equals(u.defaultAddress) ? "1" : "2", "label", w.name,
                "distance", la == 0 && ln == 0 ? null : String.format(java.util.Locale.ROOT, "%.1fkm", StubServer.km(la, ln, w.lat, w.lng)),
                "latitude", String.valueOf(w.lat), "longitude", String.valueOf(w.lng));
    }

    // ---------------------------------------------------------------- demand orders, taken orders, comments

    private void orders() {
        on("POST app/order/demandList", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            List<String> goodsIds = r.list("goodsArray"), areaIds = r.list("areaArray");
            long end = Long.MAX_VALUE;
            try {
                if (r.s("bestTimeEnd") != null) end = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.s("bestTimeEnd")).getTime();
            } catch (ParseException e) {
                throw new Err("400", "时间格式不正确");
            }
            List<Demand> hits = new ArrayList<>();
            int open = 0;
            for (Demand d : st.demands) {
                if (!st.open(d, now)) continue;
                open++;
                String city = st.parentOf(d.areaId);
                if (!goodsIds.isEmpty() && !goodsIds.contains(d.goodsId)) continue;
                if (!areaIds.isEmpty() && !areaIds.contains(city) && !areaIds.contains(d.areaId) && !areaIds.contains(st.parentOf(city))) continue;
                if (d.bestTime > end) continue;
                hits.add(d);
            }
            hits.sort(Comparator.comparingLong((Demand d) -> d.created).reversed());
            List<Object> list = new ArrayList<>();
            for (Demand d : page(hits, r)) list.add(demandItem(d, r, now));
            int unread = 0, bids = 0;
            for (Notice n : st.notices) if (u.id.equals(n.shopId) && !n.read) unread++;
            for (Discuss x : st.discusses) if (x.shopId.equals(u.id) && st.discussStatus(x, now) == 0) bids++;
            return map("list", list, "totalDemand", String.valueOf(open),
                    "totalToBePaid", String.valueOf(mine(u, t -> t.status == 1).size()),
                    "totalToBeDelivered", String.valueOf(mine(u, t -> t.status == 2).size()),
                    "totalDeal", String.valueOf(mine(u, t -> t.status == 8).size()),
                    "totalToBeDeal", String.valueOf(bids), "unreadCount", String.valueOf(unread));
        });
        on("POST app/order/demandDetailForShop/*", r -> {
            user(r);
            return demandItem(demand(r.param), r, System.currentTimeMillis());
        });
        on("POST app/address/list", r -> {
            User u = user(r);
            Demand d = st.demand(r.s("orderId"));
            String city = d == null ? null : st.parentOf(d.areaId);
            double lat = u.lat, lng = u.lng;
            try { lat = Double.parseDouble(r.s("latitude")); lng = Double.parseDouble(r.s("longitude")); } catch (RuntimeException ignored) { }
            List<Place> found = new ArrayList<>();
            // Without an order: the shop's own addresses, as its address list manages them.
            for (Place w : st.warehouses)
                if (usable(u, w) && (d == null ? u.id.equals(w.shopId) : city.equals(st.parentOf(w.areaId)))) found.add(w);
            final double la = lat, ln = lng;
            found.sort(Comparator.comparingDouble(w -> StubServer.km(la, ln, w.lat, w.lng)));
            List<Object> out = new ArrayList<>();
            for (Place w : found) out.add(addressItem(u, w, la, ln));
            return out;
        });
        on("POST app/address/addOrUpdateReal", r -> {
            User u = user(r);
            String id = r.s("id"), area = r.s("memArea"), contact = r.s("memName"), mobile = r.s("memMobile"), address = r.s("address");
            Place p = id == null || id.isEmpty() ? null : ownPlace(u, id);
            if (st.area(area) == null || st.area(st.parentOf(area)) == null || blank(contact) || blank(mobile) || blank(address))
                throw new Err("400", "请填写完整地址信息");
            if (p == null) {
                p = new Place();
                p.id = st.nid();
                p.shopId = u.id;
                st.warehouses.add(p);
            }
            p.areaId = area;
            p.contact = contact.trim();
            p.mobile = mobile.trim();
            p.address = address.trim();
            p.name = p.address;
            // The form has no map point: the address lies where a known place of its district is.
            p.lat = 0;
            p.lng = 0;
            for (Place q : st.places) if (q.areaId.equals(area)) { p.lat = q.lat; p.lng = q.lng; break; }
            if ("1".equals(r.s("isdefault"))) u.defaultAddress = p.id;
            else if (p.id.equals(u.defaultAddress)) u.defaultAddress = null;
            return ok();
        });
        on("POST app/address/delete/*", r -> {
            User u = user(r);
            Place p = ownPlace(u, r.param);
            p.deleted = true;
            if (p.id.equals(u.defaultAddress)) u.defaultAddress = null;
            return ok();
        });
        on("POST app/order/acceptOrder", r -> {
            User u = supplier(r);
            long now = System.currentTimeMillis();
            Demand d = demand(r.s("orderId"));
            if (!st.open(d, now)) throw new Err("60001", "该需求已被抢单或已失效，请再接再厉");
            Place w = st.warehouse(r.s("addressId"));
            if (w == null || !usable(u, w)) throw new Err("400", "请选择发货仓库");
            BigDecimal price = price(r);
            int qty = r.i("goodsQty", 0);
            if (qty <= 0) throw new Err("400", "请输入正确的数量");
            Taking t = new Taking();
            t.id = st.nid();
            t.orderId = d.id;
            t.shopId = u.id;
            t.warehouseId = w.id;
            t.orderNumber = "DM" + fmt("yyyyMMdd", now) + t.id;
            t.price = price;
            t.qty = qty;
            t.status = 1;
            t.created = now;
            st.takings.add(t);
            d.status = 1;
            for (Discuss x : st.discusses) if (x.orderId.equals(d.id) && x.status == 0) x.status = 3;
            log(t, "您已接单，等待采购商付款");
            notice(u, "2", t.id, "接单成功", "您已成功接单：" + fullName(d) + "，等待采购商付款");
            return ok();
        });

        on("POST app/order/tab", r -> {
            User u = user(r);
            List<Object> out = new ArrayList<>();
            for (String[] tab : TABS) out.add(map("name", tab[0], "status", tab[1], "count", mine(u, t -> inTab(t, tab[1])).size()));
            return out;
        });
        on("POST app/order/listByStatus", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            String kw = r.s("keyword");
            List<Taking> found = mine(u, t -> inTab(t, r.s("status")) && (kw == null || kw.isEmpty() || t.orderNumber.contains(kw)
                    || fullName(st.demand(t.orderId)).contains(kw) || st.user(st.demand(t.orderId).buyerId).userNo.contains(kw)));
            List<Object> out = new ArrayList<>();
            for (Taking t : page(found, r)) out.add(takingItem(t, r, now));
            return out;
        });
        on("POST app/order/orderTakingListForShop", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            int status = r.i("tradeStatus", 0);
            List<Object> out = new ArrayList<>();
            for (Taking t : page(mine(u, t -> status == 0 || t.status == status), r)) out.add(takingItem(t, r, now));
            return map("totalToBePaid", mine(u, t -> t.status == 1).size(), "totalToBeDelivered", mine(u, t -> t.status == 2).size(),
                    "totalToBeArrived", mine(u, t -> t.status == 3).size(), "totalOrderTaking", mine(u, t -> t.status > 0).size(), "list", out);
        });
        on("POST app/order/platformList", r -> {
            user(r);
            String from = r.s("orderTimeStart"), to = r.s("orderTimeEnd");
            List<Taking> deals = new ArrayList<>();
            for (Taking t : st.takings) if (t.status > 0 && StubServer.inDays(t.created, from, to)) deals.add(t);
            deals.sort(Comparator.comparingLong((Taking t) -> t.created).reversed());
            List<Object> out = new ArrayList<>();
            for (Taking t : page(deals, r)) {
                Demand d = st.demand(t.orderId);
                User b = st.user(d.buyerId), s = st.user(t.shopId);
                Map<String, Object> m = map("orderId", d.id, "zmdUserNo", b.userNo, "userSatisfactionLevel", st.level("buyer", b.id),
                        "supplierNo", s.supplierNo, "supplierSatisfactionLevel", st.level("shop", s.id),
                        "goodsPic", img(r, st.goods(d.goodsId).pic), "fullGoodsName", fullName(d), "timeText", fmt("MM-dd HH:mm", t.created));
                putMoney(m, d, t.price, t.qty);
                out.add(m);
            }
            return listData(out, deals.size(), r);
        });
        on("POST app/order/detail/*", r -> takingItem(ownTaking(user(r), r.param), r, System.currentTimeMillis()));
        on("POST app/order/taking/logs/*", r -> {
            List<Object> out = new ArrayList<>();
            for (Log l : ownTaking(user(r), r.param).logs) out.add(map("description", l.text, "occurrenceTime", time(l.time)));
            return out;
        });
        on("POST app/order/cancelTaking/*", r -> {
            Taking t = ownTaking(user(r), r.param);
            if (t.status != 0 && t.status != 1) throw new Err("400", "当前订单状态不能取消");
            t.status = -1;
            t.cancelTime = System.currentTimeMillis();
            st.demand(t.orderId).status = -1;
            log(t, "您已取消接单");
            return ok();
        });
        on("POST app/order/del/*", r -> {
            Taking t = ownTaking(user(r), r.param);
            if (t.status >= 0) throw new Err("400", "当前订单状态不能删除");
            t.deleted = true;
            return ok();
        });
        on("POST app/order/deliverGoods", r -> {
            User u = user(r);
            List<String> ids = r.list("orderIds");
            if (ids.isEmpty()) throw new Err("400", "请至少选中一个订单");
            List<Taking> ts = new ArrayList<>();
            for (String id : ids) {
                Taking t = ownTakingOfOrder(u, id);
                if (t.status != 2) throw new Err("400", "订单" + t.orderNumber + "当前不能发货");
                ts.add(t);
            }
            for (Taking t : ts) {
                t.status = 3;
                t.deliverTime = System.currentTimeMillis();
                log(t, "您已发货，请将货物送至" + st.warehouseName(t.warehouseId));
            }
            Place w = st.warehouse(ts.get(0).warehouseId);
            return map("title", "发货成功", "content", "请将货物送至" + w.name + "：" + st.fullAddress(w),
                    "consignorLatitude", String.valueOf(w.lat), "consignorLongitude", String.valueOf(w.lng));
        });
        on("POST app/order/duomaiReceiveCode", r -> {
            Taking t = ownTaking(user(r), r.s("orderTakingId"));
            if (t.status != 3) throw new Err("400", "货物未发出，不能确认送达");
            if (t.receiveCode == null) t.receiveCode = "DMRC-" + t.id + "-" + String.format("%06d", random.nextInt(1_000_000));
            return map("title", "确认送达", "content", "请仓库人员扫描二维码确认收货", "qrCode", t.receiveCode);
        });
        on("POST app/order/detailsOfOrderAftermarket/*", r -> {
            Taking t = ownTakingOfOrder(user(r), r.param);
            State.Refund f = t.refund;
            if (f == null) throw new Err("404", "该订单没有售后申请");
            boolean done = "3".equals(f.status);
            List<String> photos = new ArrayList<>();
            for (String p : f.photos) photos.add(img(r, p));
            Map<String, Object> m = map("status", f.status, "statusText", done ? "退款成功" : "待处理",
                    "statusDetail", done ? "您已同意退款，款项将退回采购商" : "采购商申请退款，请尽快处理",
                    "statusDescribeOne", "退款金额：¥" + money(f.money),
                    "statusDescribeTwo", done ? "处理时间：" + time(f.done) : "同意后退款金额将从本单结算中扣除",
                    "fullGoodsName", fullName(st.demand(t.orderId)), "refundMoney", money(f.money), "reason", f.reason,
                    "description", f.description, "createTime", time(f.created), "photos", photos);
            m.put("goodsPrice", money(t.price));
            m.put("goodsQty", String.valueOf(t.qty));
            return m;
        });
        on("POST app/order/dealAftermarket/*", r -> {
            Taking t = ownTakingOfOrder(user(r), r.param);
            if (t.refund == null || "3".equals(t.refund.status)) throw new Err("400", "没有待处理的售后申请");
            t.refund.status = "3";
            t.refund.done = System.currentTimeMillis();
            log(t, "您已同意退款¥" + money(t.refund.money));
            return ok();
        });

        on("POST app/comment/commentToBuyer", r -> {
            User u = user(r);
            Taking t = ownTakingOfOrder(u, r.s("orderId"));
            if (t.status != 8 || t.commented) throw new Err("400", "该订单不能评价");
            Comment c = new Comment();
            c.id = st.nid();
            c.toward = "buyer";
            c.buyerId = st.demand(t.orderId).buyerId;
            c.shopId = u.id;
            c.orderId = t.orderId;
            c.content = r.s("content") == null ? "" : r.s("content");
            try { c.level = Float.parseFloat(r.s("satisfactionLevel")); } catch (RuntimeException e) { c.level = 5; }
            c.time = System.currentTimeMillis();
            st.comments.add(c);
            t.commented = true;
            log(t, "您已评价采购商");
            return ok();
        });
        on("POST app/comment/getAllCommentOfBuyer", r -> {
            user(r);
            return comments(r, "buyer", r.s("userId"));
        });
        on("POST app/comment/getShopComment", r -> {
            User u = user(r);
            String shop = r.s("shopId");
            return comments(r, "shop", shop == null || shop.isEmpty() ? u.id : shop);
        });
        on("POST app/zmdUser/score", r -> {
            user(r);
            User b = st.user(r.s("userId") == null ? "" : r.s("userId"));
            if (b == null || !"buyer".equals(b.role)) throw new Err("404", "采购商不存在");
            return map("zmdName", b.name, "ZmdHeadpic", img(r, b.pic), "satisfactionLevel", st.level("buyer", b.id),
                    "days", String.valueOf(days(b.joined)), "orderQty", String.valueOf(buyerOrders(b.id)), "zmdUserNo", b.userNo);
        });
        on("POST app/shop/score", r -> {
            User u = user(r);
            return map("shopHeadPic", img(r, u.pic), "shopName", u.shopName, "shopDays", String.valueOf(days(u.joined)),
                    "shopOrderQty", String.valueOf(mine(u, t -> t.status > 0).size()), "satisfactionLevel", st.level("shop", u.id));
        });
    }

    private static long days(long since) { return Math.max(1, (System.currentTimeMillis() - since) / 86_400_000L); }

    private Map<String, Object> comments(Req r, String toward, String id) {
        int level = r.i("level", 0);
        List<Comment> found = new ArrayList<>();
        for (Comment c : st.comments) {
            if (!c.toward.equals(toward) || !("buyer".equals(toward) ? c.buyerId : c.shopId).equals(id)) continue;
            if (level == 3 && c.level < 4 || level == 2 && (c.level < 3 || c.level >= 4) || level == 1 && c.level >= 3) continue;
            found.add(c);
        }
        found.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Comment c : page(found, r)) {
            User b = st.user(c.buyerId), s = st.user(c.shopId);
            Map<String, Object> m = map("content", c.content, "publishDate", fmt("yyyy-MM-dd", c.time), "satisfactionLevel", c.level);
            if ("buyer".equals(toward)) { m.put("zmdName", s.shopName); m.put("zmdHeadPic", img(r, s.pic)); m.put("supplierNo", s.supplierNo); }
            else { m.put("zmdName", b.name); m.put("zmdHeadPic", img(r, b.pic)); m.put("zmdUserNo", b.userNo); }
            out.add(m);
        }
        return listData(out, found.size(), r);
    }

    // ---------------------------------------------------------------- price proposals

    private BigDecimal price(Req r) throws Err {
        try {
            BigDecimal p = new BigDecimal(r.s("goodsPrice").trim());
            if (p.signum() > 0) return p;
        } catch (RuntimeException ignored) { }
        throw new Err("400", "请输入正确的价格");
    }

    private Discuss ownDiscuss(User u, String id) throws Err {
        Discuss x = id == null ? null : st.discuss(id);
        if (x == null || !x.shopId.equals(u.id)) throw new Err("404", "议价不存在");
        return x;
    }

    private void discuss() {
        on("POST app/discuss/shopIncome", r -> {
            user(r);
            Demand d = demand(r.s("orderId"));
            Map<String, Object> m = map("orderId", d.id, "categoryName", category(d).name, "serviceRate", category(d).serviceRate);
            putMoney(m, d, price(r), d.qty);
            return m;
        });
        on("POST app/discuss/add", r -> {
            User u = supplier(r);
            long now = System.currentTimeMillis();
            Demand d = demand(r.s("orderId"));
            if (!st.open(d, now)) throw new Err("60001", "该需求已被抢单或已失效，请再接再厉");
            if (st.warehouse(r.s("addressId")) == null) throw new Err("400", "请选择送达仓库");
            BigDecimal p = price(r);
            for (Discuss x : st.discusses) if (x.orderId.equals(d.id) && x.shopId.equals(u.id) && x.status == 0) x.status = 1;
            Discuss x = new Discuss();
            x.id = st.nid();
            x.orderId = d.id;
            x.shopId = u.id;
            x.addressId = r.s("addressId");
            x.price = p;
            x.basePrice = d.price;
            x.baseQty = d.qty;
            x.created = now;
            x.cancelTime = Math.min(now + 30 * 60_000L, d.autoCancel);
            st.discusses.add(x);
            return ok();
        });
        on("POST app/discuss/update", r -> {
            User u = supplier(r);
            Discuss x = ownDiscuss(u, r.s("orderDiscussId"));
            if (st.discussStatus(x, System.currentTimeMillis()) != 0) throw new Err("400", "该议价已失效");
            if (st.warehouse(r.s("addressId")) == null) throw new Err("400", "请选择送达仓库");
            x.price = price(r);
            x.addressId = r.s("addressId");
            x.read = false;
            return ok();
        });
        on("POST app/discuss/withdraw", r -> {
            Discuss x = ownDiscuss(user(r), r.s("orderDiscussId"));
            if (st.discussStatus(x, System.currentTimeMillis()) != 0) throw new Err("400", "该议价已失效");
            x.status = 1;
            return ok();
        });
        on("POST app/discuss/invalid", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            for (Discuss x : st.discusses) if (x.shopId.equals(u.id) && st.discussStatus(x, now) != 0) x.cleared = true;
            return ok();
        });
        on("POST app/discuss/orders", r -> {
            User u = user(r);
            long now = System.currentTimeMillis();
            List<Discuss> found = new ArrayList<>();
            int valid = 0;
            for (Discuss x : st.discusses) {
                if (!x.shopId.equals(u.id) || x.cleared) continue;
                found.add(x);
                if (st.discussStatus(x, now) == 0) valid++;
            }
            found.sort(Comparator.comparingLong((Discuss x) -> x.created).reversed());
            List<Object> out = new ArrayList<>();
            for (Discuss x : page(found, r)) {
                Demand d = st.demand(x.orderId);
                Place w = st.warehouse(x.addressId);
                Map<String, Object> m = demandItem(d, r, now);
                m.put("orderDiscussId", x.id);
                m.put("addressId", x.addressId);
                m.put("warehouseText", w.name);
                m.put("addressText", st.fullAddress(w));
                m.put("goodsDiscussPrice", money(x.price));
                m.put("discussStatus", st.discussStatus(x, now));
                m.put("isReadDiscuss", x.read ? 1 : 0);
                m.put("upPrice", money(d.price.subtract(x.basePrice)));
                m.put("upGoodsQty", d.qty - x.baseQty);
                m.put("cancelTime", time(x.cancelTime));
                x.read = true;
                out.add(m);
            }
            return map("totalVaildDiscuss", String.valueOf(valid), "list", out);
        });
    }

    // ---------------------------------------------------------------- shop income and sales figures

    /** Paid takings: 1 settled (finished), 2 to be settled (arrived), 3 unconfirmed (paid, not arrived). */
    private static int billState(Taking t) { return t.status == 8 ? 1 : t.status == 7 ? 2 : 3; }

    private List<Taking> bills(User u) { return mine(u, t -> t.payTime > 0 && t.status >= 2); }

    private BigDecimal gross(Taking t) { return State.total(t.price, t.qty); }

    private BigDecimal fee(Taking t) { return State.fee(gross(t), category(st.demand(t.orderId)).serviceRate); }

    private BigDecimal refunded(Taking t) { return t.refund != null && "3".equals(t.refund.status) ? t.refund.money : BigDecimal.ZERO; }

    private BigDecimal settle(Taking t) { return income(t).subtract(refunded(t)); }

    /** The taken order's shopIncome: its goods money less the service fee. */
    private BigDecimal income(Taking t) { return gross(t).subtract(fee(t)); }

    private BigDecimal sum(List<Taking> ts, java.util.function.Function<Taking, BigDecimal> f) {
        BigDecimal s = BigDecimal.ZERO;
        for (Taking t : ts) s = s.add(f.apply(t));
        return s;
    }

    private Map<String, Object> accountItem(Taking t, Req r) {
        Demand d = st.demand(t.orderId);
        User b = st.user(d.buyerId);
        int state = billState(t);
        return map("id", t.id, "orderNumber", t.orderNumber, "refundMoney", money(refunded(t)), "zmdUserNo", b.userNo,
                "goodsPrice", money(t.price), "goodsQty", String.valueOf(t.qty), "fullGoodsName", fullName(d),
                "orderPayTime", time(t.payTime), "orderSettleTime", state == 1 ? time(t.finishTime) : null,
                "goodsTotalMoney", money(gross(t)), "serviceFee", money(fee(t)), "orderSettleMoney", money(settle(t)),
                "userHeadpic", img(r, b.pic), "statusText", new String[]{"已结算", "待结算", "未确认"}[state - 1]);
    }

    private void shopFigures() {
        on("GET app/supplyManage/getData", r -> {
            User u = user(r);
            List<Taking> all = bills(u), settled = new ArrayList<>(), pending = new ArrayList<>();
            for (Taking t : all) (billState(t) == 1 ? settled : pending).add(t);
            List<Object> rows = new ArrayList<>();
            String[][] counts = {{"待付款", "DFK"}, {"待发货", "DFH"}, {"已发货", "YFH"}, {"已完成", "YWC"}};
            for (String[] c : counts) rows.add(map("name", c[0], "value", String.valueOf(mine(u, t -> inTab(t, c[1])).size())));
            rows.add(map("name", "待结算(元)", "value", money(sum(pending, this::settle))));
            rows.add(map("name", "已结算(元)", "value", money(sum(settled, this::settle))));
            return map("money", money(sum(all, this::income)), "dataList", rows);
        });
        on("POST app/staff/list", r -> {
            User u = user(r);
            List<State.Staff> mine = new ArrayList<>();
            for (State.Staff x : st.staff) if (u.id.equals(x.shopId)) mine.add(x);
            List<Object> out = new ArrayList<>();
            for (State.Staff x : page(mine, r)) out.add(map("id", x.id, "name", x.name));
            return out;
        });
        on("POST app/supplyManage/getRevenueData", r -> {
            List<Taking> all = bills(user(r));
            List<Taking> settled = new ArrayList<>(), pending = new ArrayList<>();
            for (Taking t : all) (billState(t) == 1 ? settled : pending).add(t);
            return map("shopIncome", money(sum(all, this::income)), "settledMoney", money(sum(settled, this::settle)),
                    "toBeSettledMoney", money(sum(pending, this::settle)));
        });
        on("POST app/bill/toBeSettledList", r -> {
            List<Taking> pending = new ArrayList<>();
            for (Taking t : bills(user(r))) if (billState(t) != 1) pending.add(t);
            List<Object> out = new ArrayList<>();
            for (Taking t : pending)
                out.add(map("billDescribe", fullName(st.demand(t.orderId)), "billTime", fmt("MM月dd日", t.payTime), "billMoney", money(settle(t))));
            Map<String, Object> m = map("list", out, "total", out.size(), "hasNextPage", false);
            m.put("toBeSettledMoney", money(sum(pending, this::settle)));
            return m;
        });
        on("POST app/supplyManage/getBillListByDate", r -> {
            String state = r.s("status"), kw = r.s("keyword"), from = r.s("orderPayTimeStart"), to = r.s("orderPayTimeEnd");
            List<Taking> found = new ArrayList<>();
            for (Taking t : bills(user(r))) {
                if (!StubServer.inDays(t.payTime, from, to)) continue;
                if (state != null && !state.isEmpty() && !state.equals(String.valueOf(billState(t)))) continue;
                Demand d = st.demand(t.orderId);
                if (kw != null && !kw.isEmpty() && !t.orderNumber.contains(kw) && !fullName(d).contains(kw)
                        && !st.user(d.buyerId).userNo.contains(kw)) continue;
                found.add(t);
            }
            List<Object> out = new ArrayList<>();
            for (Taking t : page(found, r)) out.add(accountItem(t, r));
            return map("list", out, "totalMoney", money(sum(found, this::settle)));
        });
        on("POST app/supplyManage/getRevenueDataByMonth", r -> {
            List<Taking> all = bills(user(r));
            String month = r.s("month") == null ? fmt("yyyy-MM", System.currentTimeMillis()) : r.s("month");
            List<Taking> paid = new ArrayList<>();
            BigDecimal refunds = BigDecimal.ZERO;
            for (Taking t : all) {
                if (month.equals(fmt("yyyy-MM", t.payTime))) paid.add(t);
                if (refunded(t).signum() > 0 && month.equals(fmt("yyyy-MM", t.refund.done))) refunds = refunds.add(refunded(t));
            }
            List<List<Taking>> byState = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (Taking t : paid) byState.get(billState(t) - 1).add(t);
            List<Object> income = new ArrayList<>(), outcome = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
            } catch (ParseException e) {
                throw new Err("400", "月份格式不正确");
            }
            int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= last; day++) {
                c.set(Calendar.DAY_OF_MONTH, day);
                String full = fmt("yyyy-MM-dd", c.getTimeInMillis());
                BigDecimal in = BigDecimal.ZERO, back = BigDecimal.ZERO;
                for (Taking t : all) {
                    if (full.equals(fmt("yyyy-MM-dd", t.payTime))) in = in.add(income(t));
                    if (refunded(t).signum() > 0 && full.equals(fmt("yyyy-MM-dd", t.refund.done))) back = back.add(refunded(t));
                }
                String date = fmt("MM-dd", c.getTimeInMillis());
                income.add(map("money", money(in), "date", date, "fullDate", full, "day", String.valueOf(day)));
                outcome.add(map("money", money(back), "date", date, "fullDate", full, "day", String.valueOf(day)));
            }
            return map("shopIncome", money(sum(paid, this::income)), "settledMoney", money(sum(byState.get(0), this::settle)),
                    "toBeSettledMoney", money(sum(byState.get(1), this::settle)), "toBeConfirmedMoney", money(sum(byState.get(2), this::settle)),
                    "serviceFee", money(sum(paid, this::fee)), "refundMoney", money(refunds), "incomeList", income, "outcomeList", outcome);
        });
        on("POST app/supplyManage/getRevenueListByDate", r -> {
            String day = r.s("fullDate");
            boolean refunds = "2".equals(r.s("type"));
            List<Object> out = new ArrayList<>();
            for (Taking t : bills(user(r))) {
                boolean hit = refunds ? refunded(t).signum() > 0 && String.valueOf(day).equals(fmt("yyyy-MM-dd", t.refund.done))
                        : String.valueOf(day).equals(fmt("yyyy-MM-dd", t.payTime));
                if (hit) out.add(accountItem(t, r));
            }
            return out;
        });
        on("POST app/shopManage/head", r -> {
            List<Taking> all = bills(user(r));
            int qty = 0;
            for (Taking t : all) qty += t.qty;
            return map("money", money(sum(all, this::gross)), "orderQty", String.valueOf(all.size()), "goodsQty", String.valueOf(qty));
        });
        on("POST app/shopManage/chart", r -> {
            List<Taking> all = bills(user(r));
            List<Object> out = new ArrayList<>();
            for (int back = 6; back >= 0; back--) {
                long t0 = System.currentTimeMillis() - back * 86_400_000L;
                String day = fmt("yyyy-MM-dd", t0);
                List<Taking> that = new ArrayList<>();
                for (Taking t : all) if (day.equals(fmt("yyyy-MM-dd", t.payTime))) that.add(t);
                out.add(map("shortDate", fmt("MM-dd", t0), "money", money(sum(that, this::gross)), "orderQty", String.valueOf(that.size()), "date", day));
            }
            return out;
        });
        on("POST app/shopManage/bottomList", r -> {
            List<Object> out = new ArrayList<>();
            for (Taking t : bills(user(r))) {
                if (!String.valueOf(r.s("date")).equals(fmt("yyyy-MM-dd", t.payTime))) continue;
                Demand d = st.demand(t.orderId);
                out.add(map("orderId", d.id, "orderTakingId", t.id, "fullGoodsName", fullName(d), "orderPayTimeShort", fmt("HH:mm", t.payTime),
                        "goodsTotalMoney", money(gross(t)), "userHeadpic", img(r, st.user(d.buyerId).pic)));
            }
            return out;
        });
    }
}
