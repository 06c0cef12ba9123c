/*
 * Stand-in for the shop backend's database: the data files of stubs/server/data read on start, and
 * the writes of a run (sessions, accounts, favourites, scans, feedback, uploads, ...) kept in memory.
 */
package server;

import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    final JsonArray categories, brands, shops, products, users, regions, circles, teams;
    final JsonObject home, site, coupons;

    /** Category id -> category, every level. */
    final Map<String, JsonObject> categoryById = new LinkedHashMap<String, JsonObject>();
    /** Session key -> user id. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** Device (the imei of its login) -> the user id signed in on it; the MID pages name only the device. */
    final Map<String, String> devices = new HashMap<String, String>();
    /** Mobile number -> the verify code last sent to it. */
    final Map<String, String> verifyCodes = new HashMap<String, String>();
    /** Owner (user id, or "imei:" + device) -> favourites / scans, newest last. */
    final Map<String, List<JsonObject>> favorites = new HashMap<String, List<JsonObject>>();
    final Map<String, List<JsonObject>> scans = new HashMap<String, List<JsonObject>>();
    /** Product id -> owners who support ("顶") it. */
    final Map<String, Set<String>> supports = new HashMap<String, Set<String>>();
    /** User id -> coupon activity id -> chances used. */
    final Map<String, Map<String, Integer>> couponChances = new HashMap<String, Map<String, Integer>>();
    final Map<String, Integer> activityClicks = new HashMap<String, Integer>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    final List<JsonObject> logs = new ArrayList<JsonObject>();
    final List<JsonObject> chatHistory = new ArrayList<JsonObject>();
    final Set<String> chatActive = new HashSet<String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int seq = 1;

    Store(File dir) throws IOException {
        categories = read(dir, "categories.json").getAsJsonArray();
        brands = read(dir, "brands.json").getAsJsonArray();
        shops = read(dir, "shops.json").getAsJsonArray();
        products = read(dir, "products.json").getAsJsonArray();
        users = read(dir, "users.json").getAsJsonArray();
        regions = read(dir, "regions.json").getAsJsonArray();
        circles = read(dir, "circles.json").getAsJsonArray();
        teams = read(dir, "teams.json").getAsJsonArray();
        home = read(dir, "home.json").getAsJsonObject();
        site = read(dir, "site.json").getAsJsonObject();
        coupons = read(dir, "coupons.json").getAsJsonObject();
        index(categories);
    }

    private static JsonElement read(File dir, String name) throws IOException {
        Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(in);
        } finally {
            in.close();
        }
    }

    /** A further data file of dir (the OLD XML protocol's markets, books, ... in old.json). */
    static JsonObject data(File dir, String name) throws IOException {
        return read(dir, name).getAsJsonObject();
    }

    private void index(JsonArray level) {
        for (JsonObject c : list(level)) {
            categoryById.put(str(c, "id"), c);
            if (c.has("items")) {
                index(c.getAsJsonArray("items"));
            }
        }
    }

    String nextId(String prefix) {
        return prefix + (seq++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static JsonObject find(JsonArray a, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : list(a)) {
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The list a user object keeps under key, created when missing. */
    static JsonArray userList(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    JsonObject user(String id) {
        return find(users, "id", id);
    }

    /** The user of a session key, or null. */
    JsonObject userByKey(String key) {
        return key == null ? null : user(sessions.get(key));
    }

    /** A user by account name or bound mobile number. */
    JsonObject userByAccount(String account) {
        JsonObject u = find(users, "account", account);
        return u != null ? u : find(users, "mobilePhone", account);
    }

    JsonObject product(String id) {
        return find(products, "id", id);
    }

    JsonObject shop(String id) {
        JsonObject s = find(shops, "id", id);
        return s != null ? s : find(shops, "entId", id);
    }

    JsonObject brand(String id) {
        return find(brands, "id", id);
    }

    /** The ids of a category and all categories below it. */
    Set<String> subtree(String id) {
        Set<String> out = new HashSet<String>();
        JsonObject c = categoryById.get(id);
        if (c != null) {
            out.add(id);
            for (JsonObject child : list(c.getAsJsonArray("items"))) {
                out.addAll(subtree(str(child, "id")));
            }
        }
        return out;
    }

    /** True when the product belongs to the category, brand, shop or shop category named by id. */
    boolean productIn(JsonObject p, String id) {
        return subtree(id).contains(str(p, "categoryId")) || id.equals(str(p, "brandId"))
                || id.equals(str(p, "shopId")) || id.equals(str(p, "shopCateId"));
    }

    /** The name of whatever id names (category, brand, shop, product), or "". */
    String nameOf(String id) {
        JsonObject o = categoryById.get(id);
        if (o == null) o = brand(id);
        if (o == null) o = shop(id);
        if (o == null) o = product(id);
        return str(o, "name");
    }

    // ------------------------------------------------------------------ JSON views of the data

    static String img(String base, String name) {
        return base + "/img/" + name + ".png";
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String shopUrl(String base, JsonObject s) {
        return base + "/upload/html/shop" + str(s, "id") + ".html";
    }

    boolean isFav(String owner, String type, String entityId) {
        for (JsonObject f : favList(owner)) {
            if (type.equals(str(f, "type")) && entityId.equals(str(f, "entityId"))) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> favList(String owner) {
        List<JsonObject> l = favorites.get(owner);
        if (l == null) {
            favorites.put(owner, l = new ArrayList<JsonObject>());
        }
        return l;
    }

    /**
     * A product as the app's ProductItem reads it; owner decides isFav and isSupportProduct. The data's
     * pprice (the 神码 price), video, isUp (0 off the shelf), isSecKill, isReal, isDf, isSMJG and isSuyuan
     * show on the detail screen; isBuy (1 in stock and on the shelf) enables the MID list's buy button.
     */
    JsonObject productJson(String base, JsonObject p, String owner) {
        String id = str(p, "id");
        JsonObject s = shop(str(p, "shopId"));
        JsonObject b = brand(str(p, "brandId"));
        JsonArray images = new JsonArray();
        for (int i = 1; i <= Math.max(1, (int) num(p, "images")); i++) {
            images.add(obj("url", img(base, "product-" + id + "-" + i), "type", 0));
        }
        double price = num(p, "price"), mprice = num(p, "mprice");
        JsonArray fee = new JsonArray();
        if (mprice > price) {
            fee.add(obj("desc", "直降" + money(mprice - price) + "元", "type", "1"));
        }
        for (JsonObject c : list(coupons.getAsJsonArray("coupons"))) {
            if (str(c, "shopId").equals(str(p, "shopId"))) {
                fee.add(obj("desc", str(c, "name"), "type", "2"));
            }
        }
        // fee marks, "|"-separated: 1 a coupon of the shop, 2 below the market price, 3 free shipping (99 and up)
        List<String> feetag = new ArrayList<String>();
        if (fee.size() > (mprice > price ? 1 : 0)) feetag.add("1");
        if (mprice > price) feetag.add("2");
        if (price >= 99) feetag.add("3");
        Set<String> fans = supports.get(id);
        String detail = base + "/iflashbuy/rest/product/detail?id=" + id;
        JsonObject ad = p.has("ad") ? p.getAsJsonObject("ad") : null;
        JsonObject u = owner == null ? null : user(owner);
        boolean promoted = u != null && find(userList(u, "marks"), "productId", id) != null;
        return obj("id", id, "entityId", id, "name", str(p, "name"), "title", str(p, "name"),
                "image", img(base, "product-" + id + "-1"), "imageUrl", img(base, "product-" + id + "-1"),
                "price", money(price), "mprice", money(mprice), "pprice", p.has("pprice") ? money(num(p, "pprice")) : "",
                "stock", str(p, "stock"), "saleCount", str(p, "sales"), "sales", (int) num(p, "sales"), "mpricename", "市场价", "original", str(p, "original"),
                "isImported", (int) num(p, "isImported"), "couponEntrance", fee.size() > 1,
                "isUp", flag(p, "isUp", "1"), "isBuy", num(p, "stock") > 0 && !"0".equals(flag(p, "isUp", "1")) ? 1 : 0, "isFav", owner != null && isFav(owner, "1", id) ? "1" : "0",
                "isSupportProduct", fans != null && fans.contains(owner) ? "1" : "0", "supportNum", fans == null ? 0 : fans.size(),
                "images", images, "fee", fee, "commision", money(num(p, "commision")), "feeDetails", str(p, "desc"),
                "detail", str(p, "desc"), "brandId", str(p, "brandId"), "brandName", str(b, "name"),
                "entId", str(s, "entId"), "shopId", str(p, "shopId"), "categoryId", str(p, "categoryId"),
                "entView", s == null ? null : obj("id", str(s, "id"), "entId", str(s, "entId"), "shopName", str(s, "name"),
                        "image", img(base, "shop-" + str(s, "id")), "shopUrl", shopUrl(base, s), "tag", str(s, "tag")),
                "feetag", String.join("|", feetag), "flag", promoted ? "Y" : "N", "pricename", "闪购价",
                "particular", "<p>" + str(p, "desc") + "</p>", "isReal", flag(p, "isReal", "0"),
                "advertisement", ad == null ? null : obj("adImg", img(base, "ad-product-" + id), "adIntro", str(ad, "intro"),
                        "adVideo", str(ad, "video"), "videoImg", img(base, "ad-video-" + id)),
                "serviceCall", str(s, "phone"), "clientOp", "3", "type", "", "url", detail, "detailUrl", detail,
                "shareUrl", detail, "addCartUrl", base + "/iflashbuy/rest/shopcart/add?id=" + id,
                "buyUrl", base + "/iflashbuy/rest/order/buy?id=" + id, "leaguerUrl", base + "/iflashbuy/rest/leaguer/leaguerdata",
                "qualityUrl", base + "/iflashbuy/rest/product/serviceGuarantee", "realUrl", detail, "genuineUrl", detail,
                "traceUrl", detail, "support_returns_url", base + "/iflashbuy/rest/product/serviceGuarantee",
                "isDf", flag(p, "isDf", "0"), "isSMJG", flag(p, "isSMJG", "0"), "isSuyuan", flag(p, "isSuyuan", "0"),
                "isSecKill", (int) num(p, "isSecKill"), "newFlag", isNew(p) ? "Y" : "N",
                "vedioUrl", str(p, "video").isEmpty() ? "" : base + "/iflashbuy/video/" + str(p, "video"), "time", str(p, "time"));
    }

    /** A product's flag ("1"/"0") as its data gives it, else def. */
    private static String flag(JsonObject p, String key, String def) {
        return p.has(key) ? str(p, key) : def;
    }

    /** New: put on sale within 30 days of the newest product of the catalogue. */
    boolean isNew(JsonObject p) {
        String newest = "";
        for (JsonObject o : list(products)) {
            if (str(o, "time").compareTo(newest) > 0) newest = str(o, "time");
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long days = (f.parse(newest).getTime() - f.parse(str(p, "time")).getTime()) / 86400000L;
            return days <= 30;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** A shop as an Item: opens the shop home page (clientOp 22); products are its best sellers. */
    JsonObject shopJson(String base, JsonObject s, String owner, int productCount) {
        String id = str(s, "id");
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonObject p : list(products)) {
            if (id.equals(str(p, "shopId"))) {
                own.add(p);
            }
        }
        QueryFormHandler.sort(own, "1");
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject p : own.subList(0, Math.min(productCount, own.size()))) {
            shown.add(productJson(base, p, owner));
        }
        return obj("id", id, "entId", str(s, "entId"), "entityId", id, "shopId", id, "name", str(s, "name"),
                "title", str(s, "name"), "image", img(base, "shop-" + id), "letter", str(s, "letter"),
                "address", str(s, "address"), "phone", str(s, "phone"), "slogan", str(s, "slogan"), "tag", str(s, "tag"),
                "clientOp", "22", "type", "", "url", shopUrl(base, s), "shareUrl", shopUrl(base, s),
                "isFav", owner != null && isFav(owner, "2", id) ? "1" : "0", "productCount", own.size(),
                "product", array(shown), "products", array(shown));
    }

    /** A brand as an Item: opens the product list of the brand (clientOp 2). */
    JsonObject brandJson(String base, JsonObject b) {
        String id = str(b, "id");
        return obj("id", id, "brandId", id, "name", str(b, "name"), "title", str(b, "name"),
                "image", img(base, "brand-" + id), "letter", str(b, "letter"), "slogan", str(b, "slogan"),
                "isRecommend", (int) num(b, "isRecommend"), "clientOp", "2", "type", "");
    }

    /** A category with its children down to depth levels (0 = no children). */
    JsonObject categoryJson(String base, JsonObject c, int depth) {
        JsonArray items = new JsonArray();
        if (depth > 0) {
            for (JsonObject child : list(c.getAsJsonArray("items"))) {
                items.add(categoryJson(base, child, depth - 1));
            }
        }
        String id = str(c, "id");
        return obj("id", id, "name", str(c, "name"), "title", str(c, "name"), "image", img(base, "category-" + id),
                "flag", c.has("flag") ? str(c, "flag") : "1", "clientOp", "2", "type", "", "items", items);
    }

    /**
     * An ad, menu, activity or start entry of home.json as an Item routed by its clientOp; an entry
     * with a counter (the XBoss tile, clientOp 16) links its workbench page as counterUrl.
     */
    JsonObject linkJson(String base, JsonObject e) {
        String op = str(e, "clientOp"), target = str(e, "targetId");
        JsonObject s = shop(target);
        String url = "22".equals(op) || "18".equals(op) ? (s == null ? "" : shopUrl(base, s))
                : "3".equals(op) ? base + "/iflashbuy/rest/product/detail?id=" + target
                : base + "/iflashbuy/rest/home/getXiaoBianDetail?id=" + str(e, "id");
        JsonObject theme = find(home.getAsJsonArray("themes"), "id", target);
        String image = e.has("image") ? str(e, "image") : "link-" + str(e, "id");
        return obj("id", target.isEmpty() ? str(e, "id") : target, "relatedId", str(e, "id"), "name", str(e, "name"),
                "title", str(e, "name"), "image", img(base, image), "homeImage", img(base, "menu-" + str(e, "id")),
                "nameImage", img(base, "menu-name-" + str(e, "id")), "clientOp", op,
                "type", e.has("type") ? str(e, "type") : theme != null ? str(theme, "kind") : "", "url", url,
                "shareUrl", url, "entId", s == null ? null : str(s, "entId"),
                "counterUrl", e.has("counter") ? base + "/iflashbuy/rest/" + str(e, "counter") : null);
    }
}
