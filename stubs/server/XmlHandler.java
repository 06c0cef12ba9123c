/*
 * Stand-in for the shop backend's OLD XML protocol: the form posts of com/lorletia/utils/HttpUtils
 * (key, para=<root><version/><app/><method/><para>..</para></root>) answered in the XML the SAX
 * handlers of com/lorletia/module/flashbuy/saxparser read, from the same data files (plus old.json:
 * markets, shop numbers, books, seckill sessions, freight rules); a run's writes (addresses, favourites, scans,
 * orders) live in memory, per device (imei).
 */
package server;

import static server.StubServer.num;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Answers a post whose para is XML; any other post on the path goes on to the form handler it was
 * registered with (the JSON methods share the path).
 */
final class XmlHandler implements HttpHandler {

    private final Store store;
    private final JsonObject old;
    private final HttpHandler others;

    /** Device -> addresses / favourites / scans / orders, oldest first. */
    private final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> scans = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> orders = new HashMap<String, List<JsonObject>>();
    /** Device -> quickbuy id given at register. */
    private final Map<String, String> registered = new HashMap<String, String>();
    /** What was posted to the record-only methods (countUserMsg, addFeedback, collectException, collectbuyinfo, submitDrawInfo), oldest first. */
    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    XmlHandler(Store store, JsonObject old, HttpHandler others) {
        this.store = store;
        this.old = old;
        this.others = others;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = StubServer.readAll(ex.getRequestBody());
        String para = null;
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("para=")) {
                para = StubServer.decode(pair.substring(5)).trim();
            }
        }
        if (para == null || !para.startsWith("<")) {
            ex.setStreams(new ByteArrayInputStream(body), null);
            others.handle(ex);
            return;
        }
        try {
            String answer;
            synchronized (store) {
                answer = answer(parse(para), "http://" + host(ex));
            }
            StubServer.send(ex, 200, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StubServer.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    /** The request: method, the para's child elements as text, and the para element itself. */
    static final class XReq {
        String method = "";
        final Map<String, String> p = new LinkedHashMap<String, String>();
        Element para;

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int pInt(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The select element of the given type attribute ("" when absent). */
        String select(String type) {
            for (Element e : children(para, "select")) {
                if (type.equals(e.getAttribute("type"))) {
                    return e.getTextContent().trim();
                }
            }
            return "";
        }
    }

    static XReq parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        XReq r = new XReq();
        Element root = d.getDocumentElement();
        List<Element> m = children(root, "method");
        r.method = m.isEmpty() ? "" : m.get(0).getTextContent().trim();
        List<Element> para = children(root, "para");
        r.para = para.isEmpty() ? root : para.get(0);
        for (Element e : children(r.para, null)) {
            if (!r.p.containsKey(e.getTagName())) {
                r.p.put(e.getTagName(), e.getTextContent());
            }
        }
        return r;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<Element>();
        NodeList l = parent.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) {
            Node n = l.item(i);
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    static String text(Element parent, String name) {
        List<Element> l = children(parent, name);
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }

    // ------------------------------------------------------------------ answers

    private String answer(XReq r, final String base) throws IOException {
        String imei = r.p("imei");
        Xml x = new Xml();
        switch (r.method) {
            case "register": {
                String id = registered.get(imei);
                if (id == null) {
                    registered.put(imei, id = store.nextId("Q"));
                }
                return x.ok("注册成功").tag("quickbuyid", id).tag("imei", imei).end();
            }
            case "getVersionId": {
                JsonObject v = store.site.getAsJsonObject("version");
                return x.ok("").tag("verId", str(v, "code")).tag("version", str(v, "name"))
                        .tag("force", str(v, "force")).cdata("url", base + "/iflashbuy/download/iflashbuy-" + str(v, "name") + ".apk").end();
            }
            case "submitDrawInfo":
                if (Store.find(old.getAsJsonArray("draws"), "id", r.p("drawid")) == null) {
                    return x.fail("1", "抽奖活动不存在").end();
                }
                if (r.p("name").isEmpty() || r.p("number").isEmpty()) {
                    return x.fail("1", "请填写姓名和电话").end();
                }
                // fall through: recorded
            case "countUserMsg":
            case "addFeedback":
            case "collectException":
            case "collectbuyinfo": {
                Map<String, String> got = new LinkedHashMap<String, String>(r.p);
                got.put("method", r.method);
                received.add(got);
                return x.ok(r.method.equals("submitDrawInfo") ? "中奖信息已提交，请留意领奖通知" : "提交成功").end();
            }
            case "getSpecialMarketsList":
                return page(x, r, named(old.getAsJsonArray("markets"), r), new Item() {
                    public void write(Xml x, JsonObject m) {
                        x.open("market").tag("id", str(m, "id")).tag("marketname", str(m, "name"))
                                .tag("url", Store.shopUrl(base, store.shop(m.getAsJsonArray("shops").get(0).getAsString())))
                                .close("market");
                    }
                });
            case "getProductCategorys":
            case "getNoveltyProductCategorys": {
                final boolean novelty = r.method.startsWith("getNovelty");
                List<JsonObject> cats = new ArrayList<JsonObject>();
                for (JsonObject c : Store.list(store.categories)) {
                    if (!products(r, novelty, str(c, "id")).isEmpty()) {
                        cats.add(c);
                    }
                }
                return page(x, r, cats, new Item() {
                    public void write(Xml x, JsonObject c) {
                        x.open("category").tag("id", str(c, "id")).tag("name", str(c, "name"))
                                .tag("logoima", Store.img(base, "category-" + str(c, "id"))).close("category");
                    }
                });
            }
            case "getSMProductList":
            case "getNoveltyProductList":
            case "getProductShop":
            case "getProductInfoByBrand":
            case "hotProductList":
            case "getBookProductList":
                return productPage(x, r, imei, base, products(r, r.method.equals("getNoveltyProductList"), r.p("cateid")));
            case "searchInfoByKeyword":
                return search(x, r, imei, base);
            case "getsecondkillProduct": {
                JsonObject k = Store.find(old.getAsJsonArray("secondkill"), "id",
                        r.p("secondkillid").isEmpty() ? r.p("killid") : r.p("secondkillid"));
                if (k == null) {
                    return x.fail("1", "秒杀活动已结束").end();
                }
                return productPage(x, r, imei, base, products(r, false, ""));
            }
            case "secondkillMessageList": {
                x.ok("");
                for (JsonObject k : Store.list(old.getAsJsonArray("secondkill"))) {
                    x.open("item").tag("secondkillid", str(k, "id")).tag("title", str(k, "title")).close("item");
                }
                return x.end();
            }
            case "getCurrentConcessionary": {
                x.ok("");
                for (JsonElement c : old.getAsJsonArray("concessions")) {
                    x.tag("content", c.getAsString());
                }
                return x.end();
            }
            case "getShopList": {
                List<JsonObject> shops = new ArrayList<JsonObject>();
                JsonObject m = Store.find(old.getAsJsonArray("markets"), "id", r.p("marketid"));
                for (JsonObject s : Store.list(store.shops)) {
                    if ((m == null || contains(m.getAsJsonArray("shops"), str(s, "id")))
                            && str(s, "name").contains(r.p("keyword"))) {
                        shops.add(s);
                    }
                }
                return page(x, r, shops, new Item() {
                    public void write(Xml x, JsonObject s) {
                        x.open("shop").tag("id", str(s, "id")).tag("shopName", str(s, "name"))
                                .tag("shopNo", str(old.getAsJsonObject("shopNo"), str(s, "id"))).close("shop");
                    }
                });
            }
            case "brandList":
                return page(x, r, named(store.brands, r), brandItem(base));
            case "getBookList":
                return page(x, r, named(old.getAsJsonArray("books"), r), new Item() {
                    public void write(Xml x, JsonObject b) {
                        x.open("book").tag("id", str(b, "id")).tag("name", str(b, "name")).close("book");
                    }
                });
            case "getproduct":
                return code(x, r, imei, base);
            case "getProductInfoById": {
                JsonObject p = store.product(r.p("productid"));
                if (p == null) {
                    return x.fail("1", "商品不存在").end();
                }
                x.ok("").tag("scope", String.valueOf(r.pInt("scope", 0)));
                product(x, p, imei, base, true);
                return x.end();
            }
            case "getScanCodeHistory":
                return page(x, r, reversed(own(scans, imei)), new Item() {
                    public void write(Xml x, JsonObject h) {
                        x.open("history").tag("code", str(h, "code")).tag("productname", str(h, "name"))
                                .tag("datatime", str(h, "time")).close("history");
                    }
                });
            case "favoritenList":
                return productPage(x, r, imei, base, favProducts(imei));
            case "addfavoriten": {
                JsonObject p = store.product(r.p("productid"));
                if (p == null) {
                    return x.fail("1", "商品不存在").end();
                }
                if (favId(imei, str(p, "id")) != null) {
                    return x.fail("1", "该商品已收藏").end();
                }
                own(favorites, imei).add(StubServer.obj("id", store.nextId("F"), "productId", str(p, "id")));
                return x.ok("收藏成功").end();
            }
            case "deletefavoriten": {
                List<JsonObject> l = own(favorites, imei);
                for (JsonObject f : l) {
                    if (str(f, "id").equals(r.p("favoritenid"))) {
                        l.remove(f);
                        return x.ok("删除成功").end();
                    }
                }
                return x.fail("1", "收藏不存在").end();
            }
            case "deleteallfavoriten":
                own(favorites, imei).clear();
                return x.ok("已清空收藏").end();
            case "addressList": {
                x.ok("");
                for (JsonObject a : own(addresses, imei)) {
                    x.open("addressitem").tag("addressid", str(a, "id")).tag("province", str(a, "province"))
                            .tag("city", str(a, "city")).tag("address", str(a, "address"))
                            .tag("linkman", str(a, "linkman")).tag("phone", str(a, "phone"))
                            .tag("zipcode", str(a, "zipcode")).close("addressitem");
                }
                return x.end();
            }
            case "addaddress":
            case "updateaddress": {
                if (r.p("linkman").isEmpty() || r.p("address").isEmpty() || r.p("phone").isEmpty()) {
                    return x.fail("1", "请填写收货人、地址和电话").end();
                }
                JsonObject a = r.method.equals("addaddress") ? null : address(r.p("addressid"));
                if (a == null) {
                    if (r.method.equals("updateaddress")) {
                        return x.fail("1", "地址不存在").end();
                    }
                    own(addresses, imei).add(a = StubServer.obj("id", store.nextId("A")));
                }
                for (String k : new String[] {"province", "city", "address", "linkman", "phone", "zipcode"}) {
                    a.addProperty(k, r.p(k));
                }
                return x.ok("保存成功").end();
            }
            case "deleteAddress":
                for (List<JsonObject> l : addresses.values()) {
                    for (JsonObject a : l) {
                        if (str(a, "id").equals(r.p("addressid"))) {
                            l.remove(a);
                            return x.ok("删除成功").end();
                        }
                    }
                }
                return x.fail("1", "地址不存在").end();
            case "separateOrderbyEnterprise":
                return split(x, r);
            case "order":
                return order(x, r, imei);
            case "orderlist":
                return page(x, r, reversed(orders(imei)), new Item() {
                    public void write(Xml x, JsonObject o) {
                        x.open("item").tag("orderid", str(o, "id")).tag("datatime", str(o, "time"))
                                .tag("status", str(o, "status")).tag("productname", orderNames(o)).close("item");
                    }
                });
            case "getorderinfo": {
                JsonObject o = order(imei, r.p("orderid"));
                if (o == null) {
                    return x.fail("1", "订单不存在").end();
                }
                x.ok("").tag("orderid", str(o, "id")).tag("datatime", str(o, "time"))
                        .tag("destname", str(o, "linkman")).tag("adderess", str(o, "address"))
                        .tag("postcode", str(o, "zipcode")).tag("telphone", str(o, "phone"))
                        .tag("sendtime", str(o, "sendTime")).tag("paymethod", str(o, "paymethod"))
                        .tag("sendmethod", str(o, "sendmethod")).tag("freight", str(o, "freight"))
                        .tag("subtotal", str(o, "subtotal")).tag("amount", str(o, "amount"))
                        .tag("status", str(o, "status"))
                        .tag("remarks", str(o, "remarks")).tag("receiptname", str(o, "receipt"))
                        .tag("showret", "9".equals(str(o, "status")) ? "1" : "0");
                for (JsonObject i : Store.list(o.getAsJsonArray("items"))) {
                    x.open("product").tag("id", str(i, "id")).tag("productname", str(i, "name"))
                            .tag("quantity", str(i, "quantity")).tag("price", str(i, "price"))
                            .tag("showret", str(i, "returned").isEmpty() ? "1" : "0").close("product");
                }
                return x.end();
            }
            case "canncelorder":
            case "deleteorder":
            case "returnorder": {
                JsonObject o = order(imei, r.p("orderid"));
                if (o == null) {
                    return x.fail("1", "订单不存在").end();
                }
                if (r.method.equals("deleteorder")) {
                    orders(imei).remove(o);
                    return x.ok("订单已删除").end();
                }
                if (r.method.equals("canncelorder")) {
                    if (!"2".equals(str(o, "status")) && !"12".equals(str(o, "status")) && !"16".equals(str(o, "status"))) {
                        return x.fail("1", "订单已处理，不能取消").end();
                    }
                    o.addProperty("status", "3");
                    return x.ok("订单已取消").end();
                }
                int n = 0;
                for (Element pe : children(r.para, "product")) {
                    for (JsonObject i : Store.list(o.getAsJsonArray("items"))) {
                        if (str(i, "id").equals(text(pe, "productid"))) {
                            i.addProperty("returned", text(pe, "retprodreason"));
                            n++;
                        }
                    }
                }
                if (n == 0) {
                    return x.fail("1", "请选择退货商品").end();
                }
                o.addProperty("status", "13");
                return x.ok("退货申请已提交").end();
            }
            default:
                return x.fail("1", "unknown method: " + r.method).end();
        }
    }

    /**
     * A keyword search within what the screen shows, named by scope: 1 markets, 6 brands, 13 a market's
     * shops, 15 books; the others products (3 a market's category, 5 novelty, 7 a brand's, 8 hot, 11 a
     * seckill's, 14 a shop's, 16 a book's).
     */
    private String search(Xml x, XReq r, String imei, String base) throws IOException {
        final String keyword = r.p("keyword").replace("%3c", "<").replace("%3e", ">");
        r.p.put("keyword", keyword);
        int scope = r.pInt("scope", 0);
        String listMethod = scope == 1 ? "getSpecialMarketsList" : scope == 6 ? "brandList"
                : scope == 13 ? "getShopList" : scope == 15 ? "getBookList" : null;
        if (listMethod != null) {
            r.method = listMethod;
            return answer(r, base);
        }
        if (scope == 8) {
            r.method = "hotProductList";
        }
        return productPage(x, r, imei, base, products(r, scope == 5, r.p("cateid")));
    }

    /** The entries whose name holds the keyword (all when there is none). */
    private static List<JsonObject> named(JsonArray a, XReq r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : Store.list(a)) {
            if (str(o, "name").toLowerCase(Locale.ROOT).contains(r.p("keyword").toLowerCase(Locale.ROOT))) {
                out.add(o);
            }
        }
        return out;
    }

    private Item brandItem(final String base) {
        return new Item() {
            public void write(Xml x, JsonObject b) {
                x.open("item").tag("id", str(b, "id")).tag("name", str(b, "name"))
                        .tag("logoima", Store.img(base, "brand-" + str(b, "id")))
                        .open("url type=\"0\"").text(str(b, "slogan")).close("url").close("item");
            }
        };
    }

    interface Item {
        void write(Xml x, JsonObject o);
    }

    /** One page (page from 1, size) of items with total = the number of pages; a keyword that finds none says so. */
    private String page(Xml x, XReq r, List<JsonObject> all, Item item) {
        int size = Math.max(1, r.pInt("size", 10));
        int page = Math.max(1, r.pInt("page", 1));
        x.ok(all.isEmpty() && !r.p("keyword").isEmpty() ? "暂时没有搜索到相关信息" : "").tag("total", String.valueOf((all.size() + size - 1) / size));
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            item.write(x, all.get(i));
        }
        return x.end();
    }

    private String productPage(Xml x, XReq r, final String imei, final String base, List<JsonObject> all) {
        return page(x, r, all, new Item() {
            public void write(Xml x, JsonObject p) {
                product(x, p, imei, base, false);
            }
        });
    }

    /** The products a list method asks for: market/category, novelty, shop, brand, book, seckill, keyword. */
    private List<JsonObject> products(XReq r, boolean novelty, String cateid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonObject market = Store.find(old.getAsJsonArray("markets"), "id", r.p("marketid"));
        JsonObject book = Store.find(old.getAsJsonArray("books"), "id", r.p("bookid"));
        JsonObject kill = Store.find(old.getAsJsonArray("secondkill"), "id",
                r.p("secondkillid").isEmpty() ? r.p("killid") : r.p("secondkillid"));
        for (JsonObject p : Store.list(store.products)) {
            String id = str(p, "id");
            if ((market == null || contains(market.getAsJsonArray("shops"), str(p, "shopId")))
                    && (cateid.isEmpty() || store.subtree(cateid).contains(str(p, "categoryId")))
                    && (!novelty || store.isNew(p))
                    && (r.p("shopid").isEmpty() || r.p("shopid").equals(str(p, "shopId")))
                    && (r.p("brandid").isEmpty() || r.p("brandid").equals(str(p, "brandId")))
                    && (book == null || contains(book.getAsJsonArray("products"), id))
                    && (kill == null || killPrice(kill, id) != null)
                    && str(p, "name").toLowerCase(Locale.ROOT).contains(r.p("keyword").toLowerCase(Locale.ROOT))) {
                out.add(p);
            }
        }
        if (r.method.equals("hotProductList")) {
            Collections.sort(out, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(num(b, "sales"), num(a, "sales"));
                }
            });
        } else if (novelty) {
            Collections.sort(out, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return str(b, "time").compareTo(str(a, "time"));
                }
            });
        }
        return out;
    }

    private static Double killPrice(JsonObject kill, String productId) {
        for (JsonObject k : Store.list(kill.getAsJsonArray("products"))) {
            if (productId.equals(str(k, "id"))) {
                return num(k, "price");
            }
        }
        return null;
    }

    /** The seckill session a product is on, or null. */
    private JsonObject killOf(String productId) {
        for (JsonObject k : Store.list(old.getAsJsonArray("secondkill"))) {
            if (killPrice(k, productId) != null) {
                return k;
            }
        }
        return null;
    }

    private void product(Xml x, JsonObject p, String imei, String base, boolean full) {
        String id = str(p, "id");
        JsonObject kill = killOf(id);
        double price = kill != null ? killPrice(kill, id) : num(p, "price");
        JsonObject ws = old.getAsJsonObject("wholesale").getAsJsonObject(id);
        x.open("product").tag("productid", id).tag("productname", str(p, "name"))
                .tag("price", Store.money(price)).tag("marketprice", Store.money(num(p, "mprice")))
                .tag("logoima", Store.img(base, "product-" + id + "-1"));
        if (ws != null) {
            x.tag("wholesaleprice", Store.money(num(ws, "price"))).tag("wholesalecount", str(ws, "count"));
        }
        String fav = favId(imei, id);
        if (fav != null) {
            x.tag("favoritenid", fav);
        }
        if (full) {
            JsonObject shop = store.shop(str(p, "shopId"));
            x.tag("description", str(p, "desc")).tag("telphone", str(shop, "phone"))
                    .tag("ecode", str(p, "shopId")).tag("brandid", str(p, "brandId"))
                    .tag("killflag", kill != null ? "1" : "0");
            if (kill != null) {
                x.tag("killid", str(kill, "id"));
            }
            x.open("images");
            for (int i = 1; i <= Math.max(1, (int) num(p, "images")); i++) {
                x.tag("ima", Store.img(base, "product-" + id + "-" + i));
            }
            x.close("images");
        }
        x.close("product");
    }

    /** A scanned or typed code: one product opens its info, a catalogue page's code its products, a flash-media code its media (state 5, with its video's address and size), none state 2; each is recorded. */
    private String code(Xml x, XReq r, String imei, String base) throws IOException {
        String code = r.p("code");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : Store.list(store.products)) {
            if (!code.isEmpty() && (code.equals(str(p, "barcode")) || code.equalsIgnoreCase(str(p, "zcode"))
                    || code.equals(str(p, "id")))) {
                found.add(p);
            }
        }
        for (JsonObject b : Store.list(old.getAsJsonArray("books"))) {
            if (!code.isEmpty() && code.equalsIgnoreCase(str(b, "code"))) {
                for (JsonElement id : b.getAsJsonArray("products")) {
                    found.add(store.product(id.getAsString()));
                }
            }
        }
        for (JsonObject m : Store.list(old.getAsJsonArray("media"))) {
            if (code.equalsIgnoreCase(str(m, "code"))) {
                own(scans, imei).add(StubServer.obj("code", code, "time", Store.now(), "name", str(m, "title")));
                x.fail("5", str(m, "title")).tag("text", str(m, "text"));
                JsonObject film = Store.find(store.site.getAsJsonObject("scan").getAsJsonArray("medias"), "video", str(m, "video"));
                if (film != null) {
                    x.open("multimedia size=\"" + PageHandler.video(film).length + "\"").text(base + "/iflashbuy/video/" + str(m, "video"))
                            .close("multimedia");
                }
                x.open("images");
                for (int i = 1; i <= (int) num(m, "images"); i++) {
                    x.tag("ima", Store.img(base, "media-" + str(m, "code") + "-" + i));
                }
                return x.close("images").end();
            }
        }
        own(scans, imei).add(StubServer.obj("code", code, "time", Store.now(),
                "name", found.isEmpty() ? "" : str(found.get(0), "name")));
        if (found.isEmpty()) {
            return x.fail("2", "该商品暂未参加闪购").end();
        }
        x.ok("");
        for (JsonObject d : Store.list(old.getAsJsonArray("draws"))) {
            if (str(d, "productId").equals(str(found.get(0), "id"))) {
                x.tag("isdraw", "1").tag("drawid", str(d, "id")).open("message title=\"" + Xml.esc(str(d, "title")) + "\"")
                        .close("message");
            }
        }
        for (JsonObject p : found) {
            product(x, p, imei, base, true);
        }
        return x.end();
    }

    /** The enterprises of the cart (the para's ecode elements, one per cart row), each once, with its freight rule. */
    private String split(Xml x, XReq r) {
        Map<String, List<JsonObject>> byEnt = new LinkedHashMap<String, List<JsonObject>>();
        for (Element e : children(r.para, "ecode")) {
            if (store.shop(e.getTextContent().trim()) != null) {
                byEnt.put(e.getTextContent().trim(), null);
            }
        }
        if (byEnt.isEmpty()) {
            return x.fail("1", "购物车中没有可结算的商品").end();
        }
        x.ok("");
        for (Map.Entry<String, List<JsonObject>> e : byEnt.entrySet()) {
            JsonObject s = store.shop(e.getKey());
            JsonObject f = old.getAsJsonObject("freight").getAsJsonObject(e.getKey());
            x.open("enterprise").tag("ecode", e.getKey()).tag("name", str(s, "name"));
            if (f != null) {
                x.open("sa p=\"" + str(f, "p") + "\" c=\"" + str(f, "c") + "\"").close("sa")
                        .tag("intracity", str(f, "intracity")).tag("freightin", str(f, "freightin"))
                        .tag("freightout", str(f, "freightout")).tag("money", str(f, "money"))
                        .tag("number", str(f, "number")).open("messlist");
                for (JsonElement n : f.getAsJsonArray("notes")) {
                    x.tag("emesssage", n.getAsString());
                }
                x.close("messlist");
            }
            x.close("enterprise");
        }
        return x.end();
    }

    /** An order: prices checked against the data (state 4 with the current prices when one changed). */
    private String order(Xml x, XReq r, String imei) {
        List<Element> items = children(r.para, "product");
        if (items.isEmpty()) {
            return x.fail("1", "订单中没有商品").end();
        }
        if (r.p("linkman").isEmpty() || r.p("address").isEmpty() || r.p("phone").isEmpty()) {
            return x.fail("1", "请填写收货地址").end();
        }
        JsonArray lines = new JsonArray();
        StringBuilder changed = new StringBuilder();
        double subtotal = 0;
        for (Element pe : items) {
            JsonObject p = store.product(text(pe, "productid"));
            if (p == null) {
                return x.fail("1", "商品不存在：" + text(pe, "productid")).end();
            }
            int quantity = Integer.parseInt(text(pe, "quantity"));
            JsonObject kill = killOf(str(p, "id"));
            JsonObject ws = old.getAsJsonObject("wholesale").getAsJsonObject(str(p, "id"));
            double price = kill != null ? killPrice(kill, str(p, "id"))
                    : ws != null && quantity >= num(ws, "count") ? num(ws, "price") : num(p, "price");
            double sent = parseDouble(text(pe, "price"));
            if (Math.abs(sent - price) > 0.001) {
                changed.append("<product id=\"").append(str(p, "id")).append("\" price=\"").append(Store.money(price))
                        .append("\" count=\"").append(ws != null ? str(ws, "count") : "0")
                        .append("\" killflag=\"").append(kill != null ? "1" : "0").append("\"/>");
            }
            subtotal += price * quantity;
            String spec = "";
            for (Element s : children(pe, "select")) {
                spec += s.getTextContent().trim().isEmpty() || "null".equals(s.getTextContent().trim())
                        ? "" : "," + s.getTextContent().trim();
            }
            lines.add(StubServer.obj("id", str(p, "id"), "name", str(p, "name") + spec, "quantity", quantity,
                    "price", Store.money(price)));
        }
        if (changed.length() > 0) {
            return x.fail("4", "商品价格有变动，是否按新价格提交？").raw(changed.toString()).end();
        }
        JsonObject f = old.getAsJsonObject("freight").getAsJsonObject(r.p("ecode"));
        double freight = f == null || subtotal >= num(f, "money") ? 0
                : r.p("province").equals(str(f, "p")) ? (r.p("city").equals(str(f, "c")) ? num(f, "intracity") : num(f, "freightin"))
                : num(f, "freightout");
        String paymethod = r.select("paymethod").isEmpty() ? "0" : r.select("paymethod");
        JsonObject o = StubServer.obj("id", store.nextId("D" + Store.today().replace("-", "")),
                "time", Store.now(), "status", "2", "ecode", r.p("ecode"), "quickbuyid", r.p("quickbuyid"),
                "linkman", r.p("linkman"), "province", r.p("province"), "city", r.p("city"),
                "address", r.p("address"), "phone", r.p("phone"), "zipcode", r.p("zipcode"),
                "sendTime", r.p("sendTime"), "remarks", r.p("remarks"), "paymethod", paymethod,
                "sendmethod", r.select("sendmethod"), "receipt", text(firstOr(r.para, "receipt"), "name"),
                "subtotal", Store.money(subtotal), "freight", Store.money(freight),
                "amount", Store.money(subtotal + freight), "items", lines);
        orders(imei).add(o);
        return x.ok("订单提交成功").tag("orderid", str(o, "id")).tag("amount", str(o, "amount"))
                .tag("datatime", str(o, "time")).tag("paymethod", paymethod)
                .tag("other", "请在 24 小时内完成支付").end();
    }

    private static Element firstOr(Element parent, String name) {
        List<Element> l = children(parent, name);
        return l.isEmpty() ? parent : l.get(0);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String orderNames(JsonObject o) {
        StringBuilder b = new StringBuilder();
        for (JsonObject i : Store.list(o.getAsJsonArray("items"))) {
            b.append(b.length() > 0 ? "，" : "").append(str(i, "name"));
        }
        return b.toString();
    }

    /** A device's orders: at first the data's past orders (a cleared one, open to returns), then its own. */
    private List<JsonObject> orders(String imei) {
        if (!orders.containsKey(imei)) {
            for (JsonObject o : Store.list(old.getAsJsonArray("orders"))) {
                own(orders, imei).add(o.deepCopy());
            }
        }
        return own(orders, imei);
    }

    private JsonObject order(String imei, String id) {
        return Store.find(Store.array(orders(imei)), "id", id);
    }

    private JsonObject address(String id) {
        for (List<JsonObject> l : addresses.values()) {
            JsonObject a = Store.find(Store.array(l), "id", id);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> favProducts(String imei) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : reversed(own(favorites, imei))) {
            JsonObject p = store.product(str(f, "productId"));
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    private String favId(String imei, String productId) {
        for (JsonObject f : own(favorites, imei)) {
            if (productId.equals(str(f, "productId"))) {
                return str(f, "id");
            }
        }
        return null;
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (v.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> own(Map<String, List<JsonObject>> m, String imei) {
        List<JsonObject> l = m.get(imei);
        if (l == null) {
            m.put(imei, l = new ArrayList<JsonObject>());
        }
        return l;
    }

    private static List<JsonObject> reversed(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<JsonObject>(l);
        Collections.reverse(out);
        return out;
    }
}
