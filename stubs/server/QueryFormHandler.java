/*
 * Stand-in for the shop backend's form interface: POST para=<JSON> to /iflashbuy/rest/queryform/
 * (and the chat copy under /iflashbuyChat/rest/queryform/), the operation named by "method".
 */
package server;

import static server.Store.array;
import static server.Store.img;
import static server.Store.list;
import static server.Store.money;
import static server.StubServer.json;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers carry "state" (0 or 2 = success, 1 = refused, with "message"); lists come as
 * page.datas.items with page.datas.totalSize, paged by the request's page and size.
 */
final class QueryFormHandler implements StubServer.Handler {

    private final Store store;

    QueryFormHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(StubServer.Req r) throws IOException {
        json(r, answer(r));
    }

    private JsonObject answer(StubServer.Req r) {
        String method = r.p("method");
        String base = r.base();
        JsonObject user = store.userByKey(r.p("key"));
        String owner = user != null ? str(user, "id") : "imei:" + r.p("imei");
        switch (method) {
            case "login":
                return login(r, base);
            case "getLeaguer":
                if (user == null) return fail("请先登录");
                return items(one(obj("id", str(user, "id"), "name", str(user, "name"), "image", userImage(base, user),
                        "loginPwd", str(user, "password"), "magicalNum", str(user, "magicalNum"),
                        "account", str(user, "account"), "mobilePhone", str(user, "mobilePhone"))), "");
            case "getInfo":
                return user == null ? fail("请先登录") : items(one(info(user)), "");
            case "delSession":
                return ok(store.sessions.remove(r.p("key")) != null ? "已退出登录" : "未登录");
            case "getStartupImg": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject s : list(store.home.getAsJsonArray("startup"))) {
                    if (r.p("type").isEmpty() || r.p("type").equals(str(s, "type"))) out.add(store.linkJson(base, s));
                }
                return items(out, "");
            }
            case "getSoftVersion": {
                JsonObject v = store.site.getAsJsonObject("version");
                JsonObject answer = items(one(obj("id", str(v, "code"), "version", str(v, "name"), "desc", str(v, "desc"),
                        "force", str(v, "force"), "url", base + "/iflashbuy/download/iflashbuy-" + str(v, "name") + ".apk")), "");
                answer.getAsJsonObject("page").add("props", obj("indexVersion", (int) num(store.home, "indexVersion")));
                return answer;
            }
            case "getIndex":
                return index(base, owner);
            case "getActivitys":
                return paged(activities(base, false), r, "活动");
            case "getPushData":
                return items(activities(base, true), "");
            case "getCategory":
                return category(r, base);
            case "getPopularizeCategory": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject c : list(store.categories)) {
                    if ("1".equals(str(c, "flag"))) out.add(store.categoryJson(base, c, 0));
                }
                return items(out, "");
            }
            case "getBrandStore":
            case "getSgintBrand": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject b : list(store.brands)) {
                    if ("getBrandStore".equals(method) || b.get("sgint").getAsBoolean()) {
                        out.add(store.brandJson(base, b));
                    }
                }
                return items(out, "品牌");
            }
            case "getBrandList": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject b : list(store.brands)) {
                    for (JsonObject p : filter(r.p("id"), "", keyword(r))) {
                        if (str(b, "id").equals(str(p, "brandId"))) {
                            out.add(store.brandJson(base, b));
                            break;
                        }
                    }
                }
                return items(out, "品牌");
            }
            case "getShopCateList": {
                JsonObject s = store.shop(r.p("id"));
                List<JsonObject> out = new ArrayList<JsonObject>();
                if (s != null) {
                    for (JsonObject c : list(s.getAsJsonArray("cates"))) {
                        out.add(obj("id", str(c, "id"), "name", str(c, "name"), "image", img(base, "category-" + str(c, "id")),
                                "clientOp", "2", "type", "", "items", new JsonArray()));
                    }
                } else if (store.categoryById.containsKey(r.p("id"))) {
                    for (JsonObject c : list(store.categoryById.get(r.p("id")).getAsJsonArray("items"))) {
                        out.add(store.categoryJson(base, c, 1));
                    }
                } else {
                    return fail("店铺不存在");
                }
                return items(out, s == null ? store.nameOf(r.p("id")) : str(s, "name"));
            }
            case "getProductList":
            case "getStoreClassify":
            case "getNewPopularize": {
                List<JsonObject> found = filter(r.p("id"), r.p("param"), keyword(r));
                sort(found, "getNewPopularize".equals(method) ? "4" : r.p("sort"));
                String title = store.nameOf(r.p("id"));
                return paged(products(base, found, owner), r, title.isEmpty() ? r.p("title") : title);
            }
            case "getProduct": {
                JsonObject p = store.product(r.p("id"));
                if (p == null) return fail("该商品不存在或已下架");
                return items(one(store.productJson(base, p, owner)), str(p, "name"));
            }
            case "saveSupportProductStatus": {
                if (store.product(r.p("id")) == null) return fail("该商品不存在");
                if (!store.supports.containsKey(r.p("id"))) store.supports.put(r.p("id"), new HashSet<String>());
                store.supports.get(r.p("id")).add(owner);
                return obj("state", 0, "message", "顶成功", "supportNum", store.supports.get(r.p("id")).size());
            }
            case "getAllSearch": {
                if (String.valueOf(2).equals(r.p("type"))) return paged(shopsMatching(base, keyword(r), owner), r, keyword(r));
                List<JsonObject> found = filter("", r.p("param"), keyword(r));
                sort(found, r.p("sort"));
                return paged(products(base, found, owner), r, keyword(r));
            }
            case "autoKeyword": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                String k = keyword(r).toLowerCase(Locale.ROOT);
                for (JsonObject o : list("2".equals(r.p("type")) ? store.shops : store.products)) {
                    if (!k.isEmpty() && str(o, "name").toLowerCase(Locale.ROOT).contains(k) && out.size() < r.pInt("size", 10)) {
                        out.add(obj("id", str(o, "id"), "name", str(o, "name"), "keyword", str(o, "name")));
                    }
                }
                return items(out, "");
            }
            case "getFavoriten":
                return user == null ? fail("请先登录") : favorites(r, base, owner);
            case "addFavorite": {
                if (user == null) return fail("请先登录");
                String type = r.p("type"), id = r.p("id");
                if ("1".equals(type) ? store.product(id) == null : store.shop(id) == null) return fail("收藏的对象不存在");
                if (!store.isFav(owner, type, id)) {
                    store.favList(owner).add(obj("id", store.nextId("F"), "type", type, "entityId", id, "time", Store.now()));
                }
                return ok("收藏成功");
            }
            case "delFavorite": {
                if (user == null) return fail("请先登录");
                int before = store.favList(owner).size();
                for (JsonObject f : new ArrayList<JsonObject>(store.favList(owner))) {
                    if (r.p("id").equals(str(f, "id")) || r.p("id").equals(str(f, "entityId")) && r.p("type").equals(str(f, "type"))) {
                        store.favList(owner).remove(f);
                    }
                }
                return before == store.favList(owner).size() ? fail("未收藏") : ok("已取消收藏");
            }
            case "scanCode":
                return scan(r, base, owner);
            case "getScanHistory": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject h : scans(owner)) {
                    JsonObject p = store.product(str(h, "productId"));
                    out.add(0, obj("id", str(h, "id"), "entityId", str(h, "productId"), "name", str(h, "name"), "title", str(h, "name"),
                            "code", str(h, "code"), "codeType", str(h, "codeType"), "time", str(h, "time"),
                            "image", img(base, p != null ? "product-" + str(p, "id") + "-1" : "code-" + str(h, "code")),
                            "clientOp", p != null ? "3" : "", "url", p != null ? null : str(h, "code")));
                }
                return paged(out, r, "扫描历史");
            }
            case "delScanHistory": {
                List<JsonObject> l = scans(owner);
                if (r.p("id").isEmpty()) {
                    l.clear();
                } else {
                    for (JsonObject h : new ArrayList<JsonObject>(l)) {
                        if (("," + r.p("id") + ",").contains("," + str(h, "id") + ",")) l.remove(h);
                    }
                }
                return ok("删除成功");
            }
            case "getAllShops": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject s : list(store.shops)) {
                    if (r.p("id").isEmpty() || !store.categoryById.containsKey(r.p("id")) || !filter(r.p("id"), str(s, "id"), "").isEmpty()) {
                        out.add(store.shopJson(base, s, owner, 3));
                    }
                }
                Collections.sort(out, byField("letter"));
                return items(out, "全部门店");
            }
            case "getShops": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject s : list(store.shops)) {
                    if (s.get("week").getAsBoolean()) out.add(store.shopJson(base, s, owner, 3));
                }
                return paged(out, r, "本周推荐");
            }
            case "getCircleList": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject c : list(store.circles)) {
                    if (r.p("id").equals(str(c, "shopId"))) out.add(circleJson(base, c));
                }
                return items(out, store.nameOf(r.p("id")));
            }
            case "saveFeedback": {
                JsonElement e = r.p("param").startsWith("{") ? new JsonParser().parse(r.p("param")) : null;
                String text = e != null ? str(e.getAsJsonObject(), "context") : r.p("param");
                if (text.trim().isEmpty()) return fail("反馈内容不能为空");
                store.feedback.add(obj("user", owner, "content", text, "contact", e != null ? str(e.getAsJsonObject(), "contact") : "", "time", Store.now()));
                return ok("感谢您的反馈，第 " + store.feedback.size() + " 条意见已收到");
            }
            case "photoUpload": {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(r.p("base64Str"));
                } catch (IllegalArgumentException ex) {
                    return fail("图片数据有误");
                }
                if (bytes.length == 0) return fail("图片数据为空");
                String id = UUID.randomUUID().toString().replace("-", "");
                store.uploads.put(id, bytes);
                String url = base + "/upload/photo/" + id + ".jpg";
                if (user != null) user.addProperty("image", url);
                return obj("state", 0, "message", "上传成功", "url", url);
            }
            case "getMyMark":
                return marks(r, base, user);
            case "getMyTeam":
                return user == null ? fail("请先登录") : teams(base, user);
            case "myActivityClick": {
                Integer n = store.activityClicks.get(r.p("id"));
                store.activityClicks.put(r.p("id"), n == null ? 1 : n + 1);
                return ok("已记录");
            }
            case "getUserInfo": {
                JsonObject u = store.user(r.p("customerId"));
                if (u == null) u = user;
                if (u == null) return fail("用户不存在");
                return obj("state", 0, "message", "", "jid", str(u, "chatJid"), "pwd", str(u, "chatPwd"), "realName", str(u, "name"));
            }
            case "getEntCustomer": {
                JsonObject s = store.shop(r.p("entId"));
                if (s == null) return fail("该商家暂无客服");
                return obj("state", 0, "message", "", "data", obj("account", str(s, "chatAccount"), "userName", str(s, "name"),
                        "headImg", img(base, "shop-" + str(s, "id")), "entId", str(s, "entId")));
            }
            case "getCircles": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject c : list(store.circles)) {
                    if (r.p("account").isEmpty() || c.getAsJsonArray("members").toString().contains("\"" + r.p("account") + "\"")) {
                        out.add(circleJson(base, c));
                    }
                }
                return chatPage(out, r);
            }
            case "getParticipant": {
                JsonObject c = Store.find(store.circles, "account", r.p("account").split("@")[0]);
                if (c == null) return fail("圈子不存在");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement id : c.getAsJsonArray("members")) {
                    JsonObject u = store.user(id.getAsString());
                    if (u != null) out.add(obj("id", str(u, "id"), "account", str(u, "chatJid"), "userName", str(u, "name"),
                            "headImg", userImage(base, u), "name", str(u, "name")));
                }
                return chatPage(out, r);
            }
            default:
                return fail("未知的接口方法: " + method);
        }
    }

    // ------------------------------------------------------------------ envelopes

    static JsonObject ok(String message) {
        return obj("state", 0, "message", message);
    }

    static JsonObject fail(String message) {
        return obj("state", 1, "message", message);
    }

    static List<JsonObject> one(JsonObject o) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        l.add(o);
        return l;
    }

    /** state 0 with page.datas.items, totalSize and title. */
    static JsonObject items(List<JsonObject> items, String title) {
        JsonObject answer = ok("");
        answer.add("page", obj("datas", obj("items", array(items), "totalSize", items.size(), "title", title)));
        return answer;
    }

    /** items() of one page: page and size from the request (1 and 10 when absent). */
    static JsonObject paged(List<JsonObject> all, StubServer.Req r, String title) {
        int page = Math.max(1, r.pInt("page", 1)), size = Math.max(1, r.pInt("size", 10));
        int from = Math.min(all.size(), (page - 1) * size);
        JsonObject answer = items(all.subList(from, Math.min(all.size(), from + size)), title);
        JsonObject datas = answer.getAsJsonObject("page").getAsJsonObject("datas");
        datas.addProperty("totalSize", all.size());
        datas.addProperty("page", page);
        datas.addProperty("size", size);
        return answer;
    }

    /** The chat lists' shape: datas and totalSize at the top. */
    private static JsonObject chatPage(List<JsonObject> all, StubServer.Req r) {
        JsonObject answer = paged(all, r, "");
        JsonObject datas = answer.getAsJsonObject("page").getAsJsonObject("datas");
        answer.add("datas", datas.get("items"));
        answer.add("totalSize", datas.get("totalSize"));
        return answer;
    }

    /** The keyword as typed: the app sends it URL-encoded. */
    static String keyword(StubServer.Req r) {
        return StubServer.decode(r.p("keyword")).trim();
    }

    static Comparator<JsonObject> byField(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, field).compareTo(str(b, field));
            }
        };
    }

    // ------------------------------------------------------------------ catalogue

    /**
     * Products in id (the product itself, a category subtree, brand, shop or shop category; all when
     * empty), narrowed by param (a price range "min-max" or another such id) and by keyword.
     */
    List<JsonObject> filter(String id, String param, String keyword) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject p : list(store.products)) {
            if (!id.isEmpty() && !id.equals(str(p, "id")) && !store.productIn(p, id)) continue;
            if (param.matches("\\d+(\\.\\d+)?-\\d*(\\.\\d+)?")) {
                String[] range = param.split("-", -1);
                double price = num(p, "price");
                if (price < Double.parseDouble(range[0]) || !range[1].isEmpty() && price > Double.parseDouble(range[1])) continue;
            } else if (!param.isEmpty() && !"0".equals(param) && !store.productIn(p, param)) {
                continue;
            }
            String text = (str(p, "name") + " " + str(store.brand(str(p, "brandId")), "name")).toLowerCase(Locale.ROOT);
            if (!k.isEmpty() && !text.contains(k)) continue;
            out.add(p);
        }
        return out;
    }

    /** Sorts as the app's sort bar asks: 1 sales, 2 price high-low, 3 price low-high, 4 newest; else data order. */
    static void sort(List<JsonObject> ps, String sort) {
        final String s = sort;
        Collections.sort(ps, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("1".equals(s)) return Double.compare(num(b, "sales"), num(a, "sales"));
                if ("2".equals(s)) return Double.compare(num(b, "price"), num(a, "price"));
                if ("3".equals(s)) return Double.compare(num(a, "price"), num(b, "price"));
                if ("4".equals(s)) return str(b, "time").compareTo(str(a, "time"));
                return 0;
            }
        });
    }

    private List<JsonObject> products(String base, List<JsonObject> ps, String owner) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : ps) {
            out.add(store.productJson(base, p, owner));
        }
        return out;
    }

    private List<JsonObject> shopsMatching(String base, String keyword, String owner) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : list(store.shops)) {
            if (str(s, "name").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))
                    || !filter(str(s, "id"), "", keyword).isEmpty()) {
                out.add(store.shopJson(base, s, owner, 4));
            }
        }
        return out;
    }

    /**
     * flag -1 (or no id): the top tabs; flag 2: the tab with the current activities as its items;
     * flag 1 and others: the children of id with their own children.
     */
    private JsonObject category(StubServer.Req r, String base) {
        String id = r.p("id"), flag = r.p("flag");
        List<JsonObject> out = new ArrayList<JsonObject>();
        if ("-1".equals(flag) || id.isEmpty()) {
            for (JsonObject c : list(store.categories)) out.add(store.categoryJson(base, c, 0));
            return items(out, "分类");
        }
        JsonObject c = store.categoryById.get(id);
        if (c == null) return fail("分类不存在");
        if ("2".equals(flag)) {
            JsonObject tab = store.categoryJson(base, c, 0);
            tab.add("items", array(activities(base, false)));
            return items(one(tab), str(c, "name"));
        }
        for (JsonObject child : list(c.getAsJsonArray("items"))) out.add(store.categoryJson(base, child, 1));
        return items(out, str(c, "name"));
    }

    /** The brand-recommend tab: per top category, the brands that have products in it. */
    JsonObject brandRecommend(String base) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : list(store.categories)) {
            if (!"1".equals(str(c, "flag"))) continue;
            JsonObject group = store.categoryJson(base, c, 0);
            JsonArray brands = new JsonArray();
            for (JsonObject b : list(store.brands)) {
                if (!filter(str(c, "id"), str(b, "id"), "").isEmpty()) brands.add(store.brandJson(base, b));
            }
            group.add("items", brands);
            out.add(group);
        }
        return items(out, "品牌推荐");
    }

    /** Current activities (start <= today <= end); pushOnly keeps those marked for push. */
    List<JsonObject> activities(String base, boolean pushOnly) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String today = Store.today();
        for (JsonObject a : list(store.home.getAsJsonArray("activities"))) {
            if (str(a, "start").compareTo(today) <= 0 && str(a, "end").compareTo(today) >= 0
                    && (!pushOnly || a.get("push").getAsBoolean())) {
                out.add(store.linkJson(base, a));
            }
        }
        return out;
    }

    private JsonObject index(String base, String owner) {
        List<JsonObject> ads = new ArrayList<JsonObject>(), cats = new ArrayList<JsonObject>(), shops = new ArrayList<JsonObject>();
        for (JsonObject a : list(store.home.getAsJsonArray("ads"))) ads.add(store.linkJson(base, a));
        for (JsonObject c : list(store.categories)) {
            if ("1".equals(str(c, "flag"))) cats.add(store.categoryJson(base, c, 1));
        }
        for (JsonObject s : list(store.shops)) shops.add(store.shopJson(base, s, owner, 2));
        List<JsonObject> top = new ArrayList<JsonObject>(list(store.products));
        sort(top, "1");
        JsonObject answer = ok("");
        answer.add("result", obj("adList", array(ads), "indexCategory", array(cats), "indexBusi", array(shops),
                "indexActivity", array(activities(base, false)),
                "indexRecommend", array(products(base, top.subList(0, Math.min(6, top.size())), owner)),
                "datas", obj("items", array(shops), "totalSize", shops.size())));
        return answer;
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject login(StubServer.Req r, String base) {
        JsonObject u;
        String openid = r.p("openid");
        if (!openid.isEmpty()) {
            u = Store.find(store.users, "openid", openid);
            if (u == null) {
                u = newUser(store, ("1".equals(r.p("loginType")) ? "wx_" : "qq_") + openid, UUID.randomUUID().toString(), "");
                u.addProperty("openid", openid);
                u.addProperty("loginType", r.p("loginType"));
            }
        } else {
            u = store.userByAccount(r.p("identify"));
            if (u == null || !str(u, "password").equals(r.p("loginPwd"))) {
                return fail("用户名或密码错误");
            }
        }
        return items(one(session(store, r, u, base)), "");
    }

    /** Opens a session under the request's key (a new one when it has none) and answers the UserInfo. */
    static JsonObject session(Store store, StubServer.Req r, JsonObject u, String base) {
        String key = r.p("key").isEmpty() ? UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT) : r.p("key");
        store.sessions.put(key, str(u, "id"));
        return obj("id", str(u, "id"), "name", str(u, "name"), "account", str(u, "account"), "password", str(u, "password"),
                "key", key, "loginType", u.has("loginType") ? str(u, "loginType") : "0", "magicalNum", str(u, "magicalNum"),
                "tag", str(u, "tag"), "mobilePhone", str(u, "mobilePhone"), "isForced", str(u, "mobilePhone").isEmpty() ? "1" : "0",
                "image", userImage(base, u));
    }

    /** A new account with the next free id. */
    static JsonObject newUser(Store store, String account, String password, String mobile) {
        int max = 10000;
        for (JsonObject u : list(store.users)) max = Math.max(max, Integer.parseInt(str(u, "id")));
        String id = String.valueOf(max + 1);
        JsonObject u = obj("id", id, "account", account, "password", password, "name", account, "mobilePhone", mobile,
                "magicalNum", "SG" + id, "tag", "1", "chatJid", "sg" + id, "chatPwd", "sg" + id + "pwd");
        store.users.add(u);
        return u;
    }

    static String userImage(String base, JsonObject u) {
        return u.has("image") ? str(u, "image") : img(base, "user-" + str(u, "id"));
    }

    /** The "my" page counters, counted from the user's cart, orders and messages. */
    private JsonObject info(JsonObject user) {
        Map<String, Integer> count = new LinkedHashMap<String, Integer>();
        for (JsonObject o : list(Store.userList(user, "orders"))) {
            Integer n = count.get(str(o, "status"));
            count.put(str(o, "status"), n == null ? 1 : n + 1);
        }
        int cart = 0, unread = 0;
        for (JsonObject c : list(Store.userList(user, "cart"))) cart += (int) num(c, "quantity");
        for (JsonObject m : list(Store.userList(user, "messages"))) unread += m.get("read").getAsBoolean() ? 0 : 1;
        return obj("shopCarNum", String.valueOf(cart), "payCount", String.valueOf(orZero(count.get("nopay"))),
                "sendCount", String.valueOf(orZero(count.get("nosend"))), "overCount", String.valueOf(orZero(count.get("noover"))),
                "refundCount", String.valueOf(orZero(count.get("refund"))), "messageCount", unread);
    }

    private static int orZero(Integer n) {
        return n == null ? 0 : n;
    }

    // ------------------------------------------------------------------ favourites and scans

    private JsonObject favorites(StubServer.Req r, String base, String owner) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<JsonObject> favs = new ArrayList<JsonObject>(store.favList(owner));
        Collections.reverse(favs);
        for (JsonObject f : favs) {
            if (!r.p("type").equals(str(f, "type"))) continue;
            String entityId = str(f, "entityId");
            JsonObject o = "1".equals(r.p("type")) ? store.productJson(base, store.product(entityId), owner)
                    : store.shopJson(base, store.shop(entityId), owner, 3);
            o.addProperty("id", str(f, "id"));
            o.addProperty("entityId", entityId);
            o.addProperty("favTime", str(f, "time"));
            out.add(o);
        }
        return paged(out, r, "我的收藏");
    }

    private List<JsonObject> scans(String owner) {
        List<JsonObject> l = store.scans.get(owner);
        if (l == null) store.scans.put(owner, l = new ArrayList<JsonObject>());
        return l;
    }

    /**
     * A code resolves to the products with that barcode or Z-code (state 0), a web address
     * (state 2 with url) or a shop id (state 4 with the shop); anything else is refused.
     */
    private JsonObject scan(StubServer.Req r, String base, String owner) {
        String code = r.p("id").trim();
        if (code.isEmpty()) return fail("条码为空");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : list(store.products)) {
            if (code.equals(str(p, "barcode")) || code.equals(str(p, "zcode"))) found.add(p);
        }
        JsonObject s = store.shop(code);
        String name = !found.isEmpty() ? str(found.get(0), "name") : s != null ? str(s, "name") : code;
        scans(owner).add(obj("id", store.nextId("H"), "code", code, "codeType", r.p("type"), "time", Store.now(), "name", name,
                "productId", found.isEmpty() ? "" : str(found.get(0), "id")));
        if (!found.isEmpty()) return items(products(base, found, owner), name);
        if (code.startsWith("http://") || code.startsWith("https://")) {
            return obj("state", 2, "message", "", "url", code);
        }
        if (s != null) {
            JsonObject answer = items(one(store.shopJson(base, s, owner, 3)), name);
            answer.addProperty("state", 4);
            return answer;
        }
        return fail("未找到条码 " + code + " 对应的商品");
    }

    // ------------------------------------------------------------------ circles and teams

    private JsonObject circleJson(String base, JsonObject c) {
        return obj("id", str(c, "account"), "circleId", str(c, "id"), "account", str(c, "account"), "name", str(c, "name"),
                "userName", str(c, "name"), "image", img(base, "circle-" + str(c, "id")), "headImg", img(base, "circle-" + str(c, "id")),
                "shopId", str(c, "shopId"), "members", c.getAsJsonArray("members").size());
    }

    /** A user's sales: one row per sale, each carrying the totals (count and amount) of all of them. */
    private JsonObject marks(StubServer.Req r, String base, JsonObject user) {
        JsonObject target = r.p("id").isEmpty() ? user : store.user(r.p("id"));
        if (target == null) return fail(user == null ? "请先登录" : "用户不存在");
        double total = sales(target);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : list(Store.userList(target, "marks"))) {
            JsonObject p = store.product(str(m, "productId"));
            if (p == null) continue;
            double q = num(m, "quantity");
            out.add(obj("id", str(p, "id"), "name", str(p, "name"), "image", img(base, "product-" + str(p, "id") + "-1"),
                    "orderDate", str(m, "orderDate"), "quantity", String.valueOf((int) q), "price", money(num(p, "price")),
                    "commision", money(num(p, "commision") * q), "state", str(m, "state"),
                    "tradeCount", String.valueOf(Store.userList(target, "marks").size()), "saleCount", money(total)));
        }
        return paged(out, r, str(target, "name"));
    }

    private double sales(JsonObject u) {
        double total = 0;
        for (JsonObject m : list(Store.userList(u, "marks"))) {
            JsonObject p = store.product(str(m, "productId"));
            total += p == null ? 0 : num(p, "price") * num(m, "quantity");
        }
        return total;
    }

    private double teamSales(JsonObject t) {
        double total = 0;
        for (JsonElement id : t.getAsJsonArray("members")) {
            JsonObject u = store.user(id.getAsString());
            if (u != null) total += sales(u);
        }
        return total;
    }

    /** The user's teams, ranked by their members' sales among all teams. */
    private JsonObject teams(String base, JsonObject user) {
        List<JsonObject> all = list(store.teams);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : all) {
            if (!t.getAsJsonArray("members").toString().contains("\"" + str(user, "id") + "\"")) continue;
            int rank = 1, trades = 0;
            for (JsonObject other : all) rank += teamSales(other) > teamSales(t) ? 1 : 0;
            for (JsonElement id : t.getAsJsonArray("members")) {
                JsonObject u = store.user(id.getAsString());
                trades += u == null ? 0 : Store.userList(u, "marks").size();
            }
            out.add(obj("id", str(t, "id"), "name", str(t, "name"), "image", img(base, "team-" + str(t, "id")),
                    "school", str(t, "school"), "totalMember", str(t, "totalMember"),
                    "members", String.valueOf(t.getAsJsonArray("members").size()), "grade", str(t, "grade"),
                    "slogan", str(t, "slogan"), "ranking", String.valueOf(rank), "tradeCount", String.valueOf(trades),
                    "saleCount", money(teamSales(t)), "memberUrl", base + "/iflashbuy/rest/team/getTeam?id=" + str(t, "id"),
                    "status", str(t, "status"), "tag", str(t, "tag")));
        }
        return items(out, "我的战队");
    }
}
