package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/** Lets a test set up a case in the server replacement's state. */
public final class ServerState {
    private ServerState() {
    }

    /** Removes the splash ad's image, so the server offers no ad. */
    public static void dropAdImage(StubServer server) {
        server.state().ad.remove("image");
    }

    /** A login token for the account with that mobile, as a login would issue it. */
    public static String tokenFor(StubServer server, String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.state().tokens.put(token, server.state().byMobile(mobile).id);
        return token;
    }

    /** Renames the account's shop, as the platform might. */
    public static void renameShop(StubServer server, String mobile, String shopName) {
        server.state().byMobile(mobile).shopName = shopName;
    }

    /** The password (MD5) the server holds for the account. */
    public static String passwordOf(StubServer server, String mobile) {
        return server.state().byMobile(mobile).pwd;
    }

    /** The address the server gives for the account's avatar. */
    public static String avatarOf(StubServer server, String mobile) {
        return "http://127.0.0.1:" + server.port() + "/" + server.state().byMobile(mobile).pic;
    }

    /** The mobile of the account the token was issued for, or null for an unknown token. */
    public static String mobileOf(StubServer server, String token) {
        String id = server.state().tokens.get(token);
        return id == null ? null : server.state().user(id).mobile;
    }

    /** The push device number the server holds for the account; forget=true clears it first. */
    public static String deviceNo(StubServer server, String mobile, boolean forget) {
        if (forget) server.state().byMobile(mobile).deviceNo = null;
        return server.state().byMobile(mobile).deviceNo;
    }

    /** The application state of the shop account with that mobile (0 none, 1 review, 2 verified, -1 rejected). */
    public static String status(StubServer server, String mobile) {
        return server.state().byMobile(mobile).status;
    }

    /** Sets the application state of the shop account with that mobile. */
    public static void setStatus(StubServer server, String mobile, String status) {
        server.state().byMobile(mobile).status = status;
    }

    /** The application last stored for the shop account with that mobile, as JSON. */
    public static String application(StubServer server, String mobile) {
        return String.valueOf(server.state().byMobile(mobile).apply);
    }

    /** The supply setting the server holds for the shop account with that mobile, as JSON. */
    public static String supplySetting(StubServer server, String mobile) {
        return String.valueOf(server.state().byMobile(mobile).supplySet);
    }

    /** Whether the service notice with that id is read on the server. */
    public static boolean noticeRead(StubServer server, String id) {
        for (State.Notice n : server.state().notices) if (n.id.equals(id)) return n.read;
        throw new AssertionError("no notice " + id);
    }

    /** Sets a demand order's state (0 open, 1 taken), as another shop's taking would. */
    public static void setDemandStatus(StubServer server, String orderId, int status) {
        server.state().demand(orderId).status = status;
    }

    /** Moves a taken order to a trade status, as the buyer or the warehouse would. */
    public static void setTradeStatus(StubServer server, String takingId, int status) {
        server.state().taking(takingId).status = status;
    }

    /** Moves the payment time of the taken order with that id (a bill's date). */
    public static void payAt(StubServer server, String takingId, long time) {
        server.state().taking(takingId).payTime = time;
    }

    /** Publishes a newer app version; force "1" makes the update forced. */
    public static void publishVersion(StubServer server, String number, String force) {
        server.state().version.put("versionNumber", number);
        server.state().version.put("isForce", force);
    }

    /** The version check links a package the server does not serve: its download answers 404. */
    public static void withdrawPackage(StubServer server) {
        server.state().version.merge("file", "?withdrawn", String::concat);
    }

    /** Adds n open demand orders like the given one, as other buyers posting the same would. */
    public static void copyDemand(StubServer server, String orderId, int n) {
        State.Demand d = server.state().demand(orderId);
        for (int i = 0; i < n; i++) {
            State.Demand c = new State.Demand();
            c.id = server.state().nid();
            c.buyerId = d.buyerId;
            c.goodsId = d.goodsId;
            c.specId = d.specId;
            c.areaId = d.areaId;
            c.price = d.price;
            c.qty = d.qty;
            c.created = d.created - i - 1;
            c.bestTime = d.bestTime;
            c.autoCancel = d.autoCancel;
            server.state().demands.add(c);
        }
    }

    /** The warehouse at which the shop with that mobile took the demand order; null when it has not. */
    public static String takenAt(StubServer server, String orderId, String mobile) {
        State.Taking t = server.state().takingOf(orderId, server.state().byMobile(mobile).id);
        return t == null ? null : t.warehouseId;
    }

    /** A bargain as "price warehouse state" (state 0 open, 1 withdrawn, 2 expired, 3 closed). */
    public static String bargain(StubServer server, String id) {
        State.Discuss x = server.state().discuss(id);
        return x.price.toPlainString() + " " + x.addressId + " " + server.state().discussStatus(x, System.currentTimeMillis());
    }

    /** The shop's open bargain on the demand order, as bargain() gives it; null when there is none. */
    public static String openBargainOn(StubServer server, String orderId, String mobile) {
        String shop = server.state().byMobile(mobile).id;
        for (State.Discuss x : server.state().discusses)
            if (x.orderId.equals(orderId) && x.shopId.equals(shop) && x.status == 0) return bargain(server, x.id);
        return null;
    }

    /** Closes every warehouse, as if there were none to ship from. */
    public static void closeWarehouses(StubServer server) {
        for (State.Place w : server.state().warehouses) w.deleted = true;
    }

    /** Adds n taken orders like the given one, as the same shop taking more would. */
    public static void copyTaking(StubServer server, String takingId, int n) {
        State.Taking t = server.state().taking(takingId);
        Gson gson = new Gson();
        for (int i = 0; i < n; i++) {
            State.Taking c = gson.fromJson(gson.toJson(t), State.Taking.class);
            c.id = server.state().nid();
            c.orderNumber = t.orderNumber + i;
            server.state().takings.add(c);
        }
    }

    /** Drops the goods' picture, so the server sends none for it. */
    public static void dropGoodsPic(StubServer server, String goodsId) {
        server.state().goods(goodsId).pic = null;
    }

    /** Drops a bargain's cancel time, so the server sends none for it. */
    public static void dropCancelTime(StubServer server, String discussId) {
        server.state().discuss(discussId).cancelTime = 0;
    }

    /** Removes the user's picture, as for a buyer who never set an avatar. */
    public static void dropAvatar(StubServer server, String userId) {
        server.state().user(userId).pic = null;
    }

    /** Adds n comments like the given one, each a little older, as more orders would bring. */
    public static void copyComment(StubServer server, String id, int n) {
        State.Comment d = null;
        for (State.Comment c : server.state().comments) if (c.id.equals(id)) d = c;
        for (int i = 0; i < n; i++) {
            State.Comment c = new State.Comment();
            c.id = server.state().nid();
            c.buyerId = d.buyerId;
            c.shopId = d.shopId;
            c.toward = d.toward;
            c.level = d.level;
            c.content = d.content;
            c.time = d.time - i - 1;
            server.state().comments.add(c);
        }
    }

    /** Holds the next request to the endpoint ("POST app/..."), the server's state unlocked, until release(). */
    public static Hold hold(StubServer server, String route) {
        Hold hold = new Hold(server.state());
        Map<String, Api.H> map = routes(server);
        synchronized (server.state()) {
            Api.H real = map.get(route);
            map.put(route, r -> {
                map.put(route, real);
                hold.await();
                return real.run(r);
            });
        }
        return hold;
    }

    public static final class Hold {
        private final State st;
        private volatile boolean held, released;

        Hold(State st) {
            this.st = st;
        }

        /** Runs on the server's thread, which holds the state's lock; waiting lets it go. */
        private void await() {
            held = true;
            try {
                while (!released) st.wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean held() {
            return held;
        }

        public void release() {
            synchronized (st) {
                released = true;
                st.notifyAll();
            }
        }
    }

    /** Makes the next request to the endpoint ("POST app/...") fail with a server error (HTTP 500). */
    public static void failNext(StubServer server, String route) {
        Map<String, Api.H> map = routes(server);
        synchronized (server.state()) {
            Api.H real = map.get(route);
            map.put(route, r -> {
                map.put(route, real);
                throw new IllegalStateException("server fault");
            });
        }
    }

    /** Leaves the field out of the replies of that route ("POST app/..."), as a backend without that record would. */
    public static void omit(StubServer server, String route, String field) {
        after(server, route, (body, reply) -> ((Map<?, ?>) reply).remove(field));
    }

    /** Adds the JSON body of each request to that route to the list. */
    public static void record(StubServer server, String route, List<JsonObject> bodies) {
        after(server, route, (body, reply) -> bodies.add(body));
    }

    /** Has the route's handler, once it has replied, hand its request body and reply to the action. */
    private static void after(StubServer server, String route, BiConsumer<JsonObject, Object> action) {
        Map<String, Api.H> all = routes(server);
        Api.H handler = all.get(route);
        all.put(route, r -> {
            Object reply = handler.run(r);
            action.accept(r.body, reply);
            return reply;
        });
    }

    /** The server's handlers by route, which the hooks above wrap. */
    @SuppressWarnings("unchecked")
    private static Map<String, Api.H> routes(StubServer server) {
        try {
            Field api = StubServer.class.getDeclaredField("api"), routes = Api.class.getDeclaredField("routes");
            api.setAccessible(true);
            routes.setAccessible(true);
            return (Map<String, Api.H>) routes.get(api.get(server));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
