/*
 * Stand-in for the backend methods only the MID screens use: the bargain (砍价) form methods
 * getCutProductBuy, cutProductById and getCutSorts, the promotion page getPromotionHome, the order
 * (param 0/1/2, no sort) of the MID promotion list getPopProducts, and the
 * MID IM service's REST paths /FlashChat/rest/chat/saveChatLog/ and /FlashChat/rest/chat/queryChat.
 * Data: stubs/server/data/cuts.json (the products on bargain, cuts per device, cut steps and the
 * lowest price) and imchat.json (each shop's reply to a customer's message); the cuts made and the
 * chat messages of a run are kept in memory.
 */
package server;

import static server.Store.array;
import static server.Store.img;
import static server.Store.list;
import static server.Store.money;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bargains are per device (the request's imei): each cut takes the next step of the product's steps
 * off its price, never below the floor, until the device's cuts are used up. The board lists every
 * device's price, lowest first. A chat message saved for a shop gets the shop's reply, computed from
 * the message, waiting for the device until its next queryChat.
 */
final class MidHandler implements StubServer.Handler {

    /** The handler of the running server (a fresh one, with no cuts or messages, on each start). */
    static MidHandler current;

    private final Store store;
    private final JsonArray cuts, replies;
    /** productId -> imei -> cuts made. */
    private final Map<String, Map<String, Integer>> made = new LinkedHashMap<String, Map<String, Integer>>();
    /** imei -> replies not yet fetched. */
    private final Map<String, List<JsonObject>> unread = new LinkedHashMap<String, List<JsonObject>>();
    private final List<JsonObject> chatLog = new ArrayList<JsonObject>();

    MidHandler(Store store, File dataDir) throws IOException {
        this.store = store;
        this.cuts = read(new File(dataDir, "cuts.json")).getAsJsonArray();
        this.replies = read(new File(dataDir, "imchat.json")).getAsJsonArray();
        current = this;
    }

    private static com.google.gson.JsonElement read(File f) throws IOException {
        Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(in);
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ form methods

    /** The answer to a form method of the MID screens, or null when the method is not one of them. */
    JsonObject form(StubServer.Req r) {
        String base = r.base(), imei = r.p("imei");
        switch (r.p("method")) {
            case "getCutProductBuy": {
                JsonObject cut = Store.find(cuts, "productId", r.p("id"));
                JsonObject p = store.product(r.p("id"));
                if (cut == null || p == null) return QueryFormHandler.fail("该商品没有砍价活动");
                int left = (int) num(cut, "cutNum") - made(r.p("id"), imei);
                return QueryFormHandler.items(QueryFormHandler.one(obj("buyFlag", bought(r.p("identify"), r.p("id")) ? 1 : 0,
                        "cutNum", left, "stock", (int) num(p, "stock"), "isUp", num(p, "stock") > 0 ? 1 : 0,
                        "cutImg", gif(base, "cut-" + r.p("id") + "-idle"), "cutIngImg", gif(base, "cut-" + r.p("id") + "-ing"))), str(p, "name"));
            }
            case "cutProductById": {
                JsonObject cut = Store.find(cuts, "productId", r.p("id"));
                JsonObject p = store.product(r.p("id"));
                if (cut == null || p == null) return QueryFormHandler.fail("该商品没有砍价活动");
                int done = made(r.p("id"), imei);
                if (done >= num(cut, "cutNum")) return QueryFormHandler.fail("砍价次数已用完");
                if (num(p, "stock") > 0) {
                    done++;
                    made.get(r.p("id")).put(imei, done);
                }
                double before = price(cut, p, done - 1), after = price(cut, p, done);
                String desc = num(p, "stock") > 0 ? "这一刀砍掉 " + money(before - after) + " 元，现价 " + money(after) + " 元" : "已抢光";
                JsonArray images = new JsonArray();
                for (int i = 1; i <= Math.max(1, (int) num(p, "images")); i++) images.add(obj("url", img(base, "product-" + r.p("id") + "-" + i)));
                JsonObject product = obj("id", r.p("id"), "name", str(p, "name"), "price", money(num(p, "price")),
                        "stock", (int) num(p, "stock"), "isUp", num(p, "stock") > 0 ? 1 : 0, "images", images,
                        "buyUrl", base + "/iflashbuy/rest/order/buy?id=" + r.p("id"));
                JsonObject cutInfo = obj("cutPrice", money(after), "cutNum", (int) num(cut, "cutNum") - done, "desc", desc,
                        "img", img(base, "cut-" + r.p("id") + "-ing"));
                return QueryFormHandler.items(QueryFormHandler.one(obj("product", product, "cutInfo", cutInfo)), str(p, "name"));
            }
            case "getCutSorts": {
                final JsonObject cut = Store.find(cuts, "productId", r.p("id"));
                final JsonObject p = store.product(r.p("id"));
                if (cut == null || p == null) return QueryFormHandler.fail("该商品没有砍价活动");
                List<JsonObject> board = new ArrayList<JsonObject>();
                Map<String, Integer> byDevice = made.get(r.p("id"));
                if (byDevice != null) {
                    for (Map.Entry<String, Integer> e : byDevice.entrySet()) {
                        if (e.getValue() == 0) continue;
                        String who = e.getKey().length() > 4 ? e.getKey().substring(e.getKey().length() - 4) : e.getKey();
                        board.add(obj("userName", "闪购用户" + who, "price", money(num(p, "price")),
                                "cutPrice", money(price(cut, p, e.getValue()))));
                    }
                }
                Collections.sort(board, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(Double.parseDouble(str(a, "cutPrice")), Double.parseDouble(str(b, "cutPrice")));
                    }
                });
                return QueryFormHandler.paged(board, r, "砍价排行");
            }
            case "getPromotionHome": {
                // the shops with products sold below their market price, the biggest saving first
                final Map<String, Double> saving = new LinkedHashMap<String, Double>();
                Map<String, Integer> count = new LinkedHashMap<String, Integer>();
                for (JsonObject p : list(store.products)) {
                    double off = num(p, "mprice") - num(p, "price");
                    if (off <= 0) continue;
                    String shop = str(p, "shopId");
                    saving.put(shop, Math.max(off, saving.containsKey(shop) ? saving.get(shop) : 0));
                    count.put(shop, (count.containsKey(shop) ? count.get(shop) : 0) + 1);
                }
                List<String> ids = new ArrayList<String>(saving.keySet());
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Double.compare(saving.get(b), saving.get(a));
                    }
                });
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (String id : ids) {
                    JsonObject s = store.shop(id);
                    out.add(obj("id", id, "entId", str(s, "entId"), "name", str(s, "name"), "clientOp", "2",
                            "image", img(base, "shop-" + id), "desc", count.get(id) + " 件商品直降，最多省 " + money(saving.get(id)) + " 元"));
                }
                JsonObject answer = QueryFormHandler.items(out, "促销");
                List<JsonObject> ads = new ArrayList<JsonObject>();
                for (JsonObject a : list(store.home.getAsJsonArray("ads"))) ads.add(store.linkJson(base, a));
                answer.getAsJsonObject("page").add("adList", obj("items", array(ads)));
                return answer;
            }
            case "getPopProducts": {
                // the MID promotion list sends its order (0 default, 1 newest, 2 price) as param and no sort
                if (!r.p("sort").isEmpty()) return null;
                final String order = r.p("param");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject p : list(store.products)) {
                    if (num(p, "commision") > 0) found.add(p);
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        if ("1".equals(order)) return str(b, "time").compareTo(str(a, "time"));
                        if ("2".equals(order)) return Double.compare(num(a, "price"), num(b, "price"));
                        return Double.compare(num(b, "sales"), num(a, "sales"));
                    }
                });
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject p : found) out.add(store.productJson(base, p, "imei:" + imei));
                return QueryFormHandler.paged(out, r, r.p("title").isEmpty() ? "推广商品" : r.p("title"));
            }
            default:
                return null;
        }
    }

    /** The shake area's pictures are GIFs (its GifView plays GIF files). */
    private static String gif(String base, String name) {
        return base + "/img/" + name + ".gif";
    }

    private int made(String productId, String imei) {
        if (!made.containsKey(productId)) made.put(productId, new LinkedHashMap<String, Integer>());
        Integer n = made.get(productId).get(imei);
        return n == null ? 0 : n;
    }

    /** The price after the first n cuts: the steps taken in turn (the last one again past the end), never below the floor. */
    private static double price(JsonObject cut, JsonObject p, int n) {
        double price = num(p, "price");
        JsonArray steps = cut.getAsJsonArray("steps");
        for (int i = 0; i < n && steps.size() > 0; i++) {
            price -= steps.get(Math.min(i, steps.size() - 1)).getAsDouble();
        }
        return Math.max(num(cut, "floor"), price);
    }

    /** Whether the signed-in user (the request's identify) has an order of the product. */
    private boolean bought(String userId, String productId) {
        JsonObject u = store.user(userId);
        if (u == null) return false;
        for (JsonObject o : list(Store.userList(u, "orders"))) {
            if (productId.equals(str(o, "productId"))) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ /FlashChat/rest/chat/

    @Override
    public void handle(StubServer.Req r) throws IOException {
        if (r.path.startsWith("/FlashChat/rest/chat/saveChatLog")) {
            // the device's message to a shop: kept, and the shop's reply waits for the device
            String imei = r.p("imei"), ent = r.p("enterpriseId"), time = Store.now();
            JsonObject shop = store.shop(ent);
            if (imei.isEmpty() || shop == null) {
                StubServer.json(r, obj("success", "false", "sessionId", "", "sendTime", time));
                return;
            }
            String session = ent + "-" + imei;
            chatLog.add(obj("sessionId", session, "sender", imei, "receiver", ent, "content", r.p("content"),
                    "messageType", r.p("messageType"), "sendTime", time));
            JsonObject rule = Store.find(replies, "enterpriseId", ent);
            if (rule != null && !"2".equals(r.p("messageType"))) {
                JsonObject reply = obj("sessionId", session, "enterpriseId", ent, "enterpriseName", str(shop, "name"),
                        "sender", ent, "receiver", imei, "content", String.format(str(rule, "reply"), r.p("content")),
                        "messageType", "1", "sendTime", time);
                chatLog.add(reply);
                if (!unread.containsKey(imei)) unread.put(imei, new ArrayList<JsonObject>());
                unread.get(imei).add(reply);
            }
            StubServer.json(r, obj("success", "true", "sessionId", session, "sendTime", time));
        } else if (r.path.startsWith("/FlashChat/rest/chat/queryChat")) {
            // the device's unread replies, by session (of one shop when enterpriseId is given); read once
            List<JsonObject> waiting = unread.containsKey(r.p("imei")) ? unread.get(r.p("imei")) : new ArrayList<JsonObject>();
            Map<String, JsonObject> sessions = new LinkedHashMap<String, JsonObject>();
            List<JsonObject> kept = new ArrayList<JsonObject>();
            for (JsonObject m : waiting) {
                if (!r.p("enterpriseId").isEmpty() && !r.p("enterpriseId").equals(str(m, "enterpriseId"))) {
                    kept.add(m);
                    continue;
                }
                JsonObject s = sessions.get(str(m, "sessionId"));
                if (s == null) {
                    s = obj("sessionId", str(m, "sessionId"), "enterpriseId", str(m, "enterpriseId"),
                            "enterpriseName", str(m, "enterpriseName"), "chatLogViews", new JsonArray());
                    sessions.put(str(m, "sessionId"), s);
                }
                s.getAsJsonArray("chatLogViews").add(obj("sender", str(m, "sender"), "receiver", str(m, "receiver"),
                        "content", str(m, "content"), "messageType", str(m, "messageType"), "sendTime", str(m, "sendTime")));
            }
            unread.put(r.p("imei"), kept);
            StubServer.json(r, obj("datas", array(new ArrayList<JsonObject>(sessions.values())), "totalSize", sessions.size()));
        } else {
            StubServer.notFound(r);
        }
    }
}
