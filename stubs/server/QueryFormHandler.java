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
 * page.datas.items with page.datas.totalSize, paged by the request's page and size. Themes
 * (getShopWindows, getThemeProducts, getProductByThemeId) add page.theme; getIndex sends its
 * menu rows as {items}. A request that still claims a login (idKey/leaguerId) under a key this
 * server has no session for gets oprType "1" (log in again) with oprMsg.
 */
final class QueryFormHandler implements StubServer.Handler {

    private final Store store;

    QueryFormHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(StubServer.Req r) throws IOException {
        JsonObject answer = answer(r);
        // the app still holds a login (user id or key in idKey/leaguerId) whose session this server does not know
        String method = r.p("method");
        boolean claims = !r.p("idKey").isEmpty() || !r.p("leaguerId").isEmpty();
        if (claims && store.userByKey(r.p("key")) == null && !"login".equals(method) && !"register".equals(method)) {
            answer.addProperty("oprType", "1");
            answer.addProperty("oprMsg", "登录已失效，请重新登录");
        }
        json(r, answer);
    }

    private JsonObject answer(StubServer.Req r) {
        String method = r.p("method");
        String base = r.base();
        JsonObject user = store.userByKey(r.p("key"));
        // the MID screens' posts (form key 123456) carry no session: they name their user by id in identify
        if (user == null && "123456".equals(r.f("key"))) user = store.user(r.p("identify"));
        String owner = user != null ? str(user, "id") : "imei:" + r.p("imei");
        JsonObject mid = MidHandler.current == null ? null : MidHandler.current.form(r);
        if (mid != null) return mid;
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
                store.devices.remove(r.p("imei"));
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
            case "getActivitys": {
                // id narrows to the activities whose target lies in it (a category or the target itself), type to their clientOp
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject a : activities(base, false)) {
                    JsonObject e = Store.find(store.home.getAsJsonArray("activities"), "id", str(a, "relatedId"));
                    boolean in = r.p("id").isEmpty() || r.p("id").equals(str(e, "targetId")) || store.subtree(r.p("id")).contains(str(e, "targetId"));
                    if (in && (r.p("type").isEmpty() || r.p("type").equals(str(e, "clientOp")))) out.add(a);
                }
                return paged(out, r, r.p("title").isEmpty() ? "活动" : r.p("title"));
            }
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
                if ("14-0".equals(r.p("id"))) return paged(products(base, salesRanking(), owner), r, "活动销量排行");
                JsonObject listTheme = Store.find(store.home.getAsJsonArray("themes"), "id", r.p("id"));
                if (listTheme != null && listTheme.has("categoryId")) {
                    // a theme's products (clientOp 2, type 23) with the theme for the list's header
                    List<JsonObject> found = filter(str(listTheme, "categoryId"), r.p("param"), keyword(r));
                    sort(found, r.p("sort"));
                    JsonObject answer = paged(products(base, found, owner), r, str(listTheme, "name"));
                    answer.getAsJsonObject("page").add("theme", themeJson(base, listTheme));
                    return answer;
                }
                if ("30".equals(r.p("type"))) {
                    // a scanned media's product list (DecodeController, state 3)
                    JsonObject media = Store.find(store.site.getAsJsonObject("scan").getAsJsonArray("medias"), "id", r.p("id"));
                    if (media == null) return fail("该视频不存在");
                    List<JsonObject> found = new ArrayList<JsonObject>();
                    for (JsonElement id : media.getAsJsonArray("products")) {
                        if (store.product(id.getAsString()) != null) found.add(store.product(id.getAsString()));
                    }
                    sort(found, r.p("sort"));
                    return paged(products(base, found, owner), r, str(media, "name"));
                }
                // fall through: a catalogue list
            case "getStoreClassify":
            case "getNewPopularize": {
                List<JsonObject> found = filter(r.p("id"), r.p("param"), keyword(r));
                if ("getNewPopularize".equals(method)) found.retainAll(popularize("", "")); // products to promote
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
                            "code", str(h, "code"), "codeType", str(h, "codeType"), "type", str(h, "codeType"), "time", str(h, "time"),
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
                // a theme's shops when id names a theme with shops; else the shops of the week
                JsonObject t = Store.find(store.home.getAsJsonArray("themes"), "id", r.p("id"));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject s : list(store.shops)) {
                    boolean in = t != null && t.has("shops") ? t.getAsJsonArray("shops").toString().contains("\"" + str(s, "id") + "\"")
                            : s.get("week").getAsBoolean();
                    if (in) out.add(store.shopJson(base, s, owner, 3));
                }
                return paged(out, r, t != null && t.has("shops") ? str(t, "name") : "本周推荐");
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
                if (!r.p("sysError").isEmpty()) {
                    // the app's chat error report (ErrorLogToService): kept as a log
                    store.logs.add(obj("kind", "chatError", "key", r.p("key"), "imei", r.p("imei"), "para", r.para, "time", Store.now()));
                    return ok("已记录");
                }
                JsonObject c = Store.find(store.circles, "account", r.p("account").split("@")[0]);
                if (c == null) return fail("圈子不存在");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement id : c.getAsJsonArray("members")) {
                    JsonObject u = store.user(id.getAsString());
                    if (u != null) out.add(obj("id", str(u, "id"), "account", str(u, "chatJid"), "userName", str(u, "name"),
                            "headImg", userImage(base, u), "name", str(u, "name"),
                            "letter", str(u, "chatJid").substring(0, 1).toUpperCase(Locale.ROOT)));
                }
                return chatPage(out, r);
            }
            case "getPopProducts":
                return paged(products(base, popularize(r.p("param"), r.p("sort")), owner), r,
                        r.p("title").isEmpty() ? "推广商品" : r.p("title"));
            case "getActivityProducts": {
                JsonObject a = couponActivity(r.p("id"));
                if (a == null) return fail("活动不存在");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject p : filter("", r.p("param"), keyword(r))) {
                    if (activityCovers(a, str(p, "shopId"))) found.add(p);
                }
                sort(found, r.p("sort"));
                return paged(products(base, found, owner), r, str(a, "name"));
            }
            case "getActivityShops": {
                JsonObject a = couponActivity(r.p("id"));
                if (a == null) return fail("活动不存在");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject s : list(store.shops)) {
                    if (activityCovers(a, str(s, "id"))) out.add(store.shopJson(base, s, owner, 3));
                }
                return paged(out, r, str(a, "name"));
            }
            case "getShopWindows": {
                JsonObject t = Store.find(store.home.getAsJsonArray("themes"), "id", r.p("id"));
                if (t == null || !t.has("shops")) return fail("橱窗不存在");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement id : t.getAsJsonArray("shops")) {
                    JsonObject s = store.shop(id.getAsString());
                    if (s != null) out.add(store.shopJson(base, s, owner, 4));
                }
                JsonObject answer = paged(out, r, str(t, "name"));
                answer.getAsJsonObject("page").add("theme", themeJson(base, t));
                return answer;
            }
            case "getThemeProducts": {
                JsonObject t = Store.find(store.home.getAsJsonArray("themes"), "id", r.p("id"));
                if (t == null || !t.has("categoryId")) return fail("专题不存在");
                List<JsonObject> found = filter(str(t, "categoryId"), r.p("param"), keyword(r));
                sort(found, r.p("sort"));
                JsonObject answer = paged(products(base, found, owner), r, str(t, "name"));
                answer.getAsJsonObject("page").add("theme", themeJson(base, t));
                return answer;
            }
            case "delAllFavorite": {
                if (user == null) return fail("请先登录");
                int removed = 0;
                for (JsonObject f : new ArrayList<JsonObject>(store.favList(owner))) {
                    if (r.p("type").isEmpty() || r.p("type").equals(str(f, "type"))) {
                        store.favList(owner).remove(f);
                        removed++;
                    }
                }
                return ok("已清空 " + removed + " 条收藏");
            }
            case "getTeams":
                return teamRanking(r, base, user);
            case "getMemberMark": {
                JsonObject t = Store.find(store.teams, "id", r.p("id"));
                if (t == null) return fail("校队不存在");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonElement id : t.getAsJsonArray("members")) {
                    JsonObject m = store.user(id.getAsString());
                    if (m != null) out.addAll(markRows(base, m));
                }
                Collections.sort(out, byField("orderDate"));
                Collections.reverse(out);
                return paged(out, r, str(t, "name"));
            }
            case "addTeam": {
                if (user == null) return fail("请先登录");
                JsonObject t = Store.find(store.teams, "id", r.p("id"));
                if (t == null) return fail("校队不存在");
                JsonArray members = t.getAsJsonArray("members");
                if (members.toString().contains("\"" + str(user, "id") + "\"")) return fail("您已是该校队成员");
                if (members.size() >= num(t, "totalMember")) return fail("该校队人数已满");
                members.add(str(user, "id"));
                JsonObject answer = teams(base, user);
                answer.addProperty("message", "已加入" + str(t, "name"));
                return answer;
            }
            case "getShelfList": {
                List<JsonObject> found = filter(r.p("id"), r.p("param"), keyword(r));
                sort(found, r.p("sort"));
                return paged(products(base, found, owner), r, store.nameOf(r.p("id")).isEmpty() ? r.p("title") : store.nameOf(r.p("id")));
            }
            case "getSpecialPrice": {
                // sold below the market price, biggest cut first
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject p : filter(r.p("id"), r.p("param"), keyword(r))) {
                    if (num(p, "price") < num(p, "mprice")) found.add(p);
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(1 - num(b, "price") / num(b, "mprice"), 1 - num(a, "price") / num(a, "mprice"));
                    }
                });
                return paged(products(base, found, owner), r, r.p("title").isEmpty() ? "特价" : r.p("title"));
            }
            case "getFind": {
                List<JsonObject> ads = new ArrayList<JsonObject>();
                for (JsonObject a : list(store.home.getAsJsonArray("ads"))) ads.add(store.linkJson(base, a));
                JsonObject answer = paged(activities(base, false), r, "发现");
                answer.getAsJsonObject("page").add("adList", obj("items", array(ads)));
                return answer;
            }
            case "getThemes": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject t : list(store.home.getAsJsonArray("themes"))) {
                    if (!r.p("type").isEmpty() && !r.p("type").equals(str(t, "kind"))) continue;
                    JsonObject row = themeJson(base, t);
                    row.addProperty("title", str(t, "name"));
                    row.addProperty("clientOp", "1");
                    row.addProperty("type", str(t, "kind"));
                    row.addProperty("desc", str(t, "start") + " 至 " + str(t, "end"));
                    row.addProperty("commision", money(num(t, "commision")));
                    out.add(row);
                }
                return paged(out, r, r.p("title").isEmpty() ? "专题" : r.p("title"));
            }
            case "getProductByThemeId": {
                JsonObject p = store.product(r.p("id"));
                if (p == null) return fail("该商品不存在或已下架");
                JsonObject theme = Store.find(store.home.getAsJsonArray("themes"), "id", r.p("param"));
                for (JsonObject t : list(store.home.getAsJsonArray("themes"))) {
                    if (theme == null && t.has("categoryId") && store.productIn(p, str(t, "categoryId"))) theme = t;
                }
                JsonObject answer = items(one(store.productJson(base, p, owner)), str(p, "name"));
                if (theme != null) answer.getAsJsonObject("page").add("theme", themeJson(base, theme));
                return answer;
            }
            case "getHistorys": {
                // the user's promoted products that sold: type 0 all, 1 the last 7 days, 2 the last 30 days
                if (user == null) return fail("请先登录");
                int days = "1".equals(r.p("type")) ? 7 : "2".equals(r.p("type")) ? 30 : -1;
                String since = days < 0 ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject m : list(Store.userList(user, "marks"))) {
                    JsonObject p = store.product(str(m, "productId"));
                    if (p == null || str(m, "orderDate").compareTo(since) < 0) continue;
                    JsonObject row = store.productJson(base, p, owner);
                    row.addProperty("time", str(m, "orderDate"));
                    row.addProperty("popCount", (int) num(m, "quantity"));
                    out.add(row);
                }
                return paged(out, r, "推广历史");
            }
            case "getHotWord": {
                List<JsonObject> top = new ArrayList<JsonObject>(list(store.products));
                sort(top, "1");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject p : top.subList(0, Math.min(r.pInt("size", 10), top.size()))) {
                    String word = str(store.brand(str(p, "brandId")), "name");
                    boolean seen = false;
                    for (JsonObject o : out) seen |= word.equals(str(o, "keyword"));
                    if (!seen) out.add(obj("id", str(p, "brandId"), "name", word, "keyword", word));
                }
                return items(out, "热门搜索");
            }
            case "doSaveLog": {
                store.logs.add(obj("kind", "doSaveLog", "key", r.p("key"), "imei", r.p("imei"), "para", r.para, "time", Store.now()));
                return ok("已记录");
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
            if (param.startsWith("{")) {
                if (!matchesFilter(p, new JsonParser().parse(param).getAsJsonObject())) continue;
            } else if (param.matches("\\d+(\\.\\d+)?-\\d*(\\.\\d+)?")) {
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

    /**
     * The filter screen's choice: {"brandId"|"cate": id, "minPrice": "", "maxPrice": "", "discount": "0"|"1"};
     * empty fields do not filter, discount 1 keeps the products sold below their market price; the search
     * inside a shop sends {"keyword": text}, kept when the name or brand holds it.
     */
    private boolean matchesFilter(JsonObject p, JsonObject f) {
        String k = str(f, "keyword").trim().toLowerCase(Locale.ROOT);
        String text = (str(p, "name") + " " + str(store.brand(str(p, "brandId")), "name")).toLowerCase(Locale.ROOT);
        if (!k.isEmpty() && !text.contains(k)) return false;
        String within = !str(f, "brandId").isEmpty() ? str(f, "brandId") : str(f, "cate");
        if (!within.isEmpty() && !"0".equals(within) && !store.productIn(p, within)) return false;
        double price = num(p, "price");
        if (str(f, "minPrice").matches("\\d+(\\.\\d+)?") && price < Double.parseDouble(str(f, "minPrice"))) return false;
        if (str(f, "maxPrice").matches("\\d+(\\.\\d+)?") && price > Double.parseDouble(str(f, "maxPrice"))) return false;
        return !"1".equals(str(f, "discount")) || price < num(p, "mprice");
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

    /**
     * Products to promote (with a commission): category id in param ("0" or empty = all); sort
     * category (by category, best sellers first), sales-desc, a price band 0 (all), 1 (below
     * 100), 2 (100 to 500), 3 (above 500) cheapest first, comm-asc or comm-desc.
     */
    List<JsonObject> popularize(String category, String sort) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : list(store.products)) {
            double price = num(p, "price");
            if (num(p, "commision") <= 0) continue;
            if (!category.isEmpty() && !"0".equals(category) && !store.productIn(p, category)) continue;
            if ("1".equals(sort) && price >= 100 || "2".equals(sort) && (price < 100 || price > 500) || "3".equals(sort) && price <= 500) {
                continue;
            }
            out.add(p);
        }
        final String s = sort;
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("comm-asc".equals(s)) return Double.compare(num(a, "commision"), num(b, "commision"));
                if ("comm-desc".equals(s)) return Double.compare(num(b, "commision"), num(a, "commision"));
                if (s.matches("[0-3]")) return Double.compare(num(a, "price"), num(b, "price"));
                if ("category".equals(s) && !str(a, "categoryId").equals(str(b, "categoryId"))) {
                    return str(a, "categoryId").compareTo(str(b, "categoryId"));
                }
                return Double.compare(num(b, "sales"), num(a, "sales"));
            }
        });
        return out;
    }

    /** The products sold through the users' promotions (their marks), most pieces first. */
    List<JsonObject> salesRanking() {
        final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
        for (JsonObject u : list(store.users)) {
            for (JsonObject m : list(Store.userList(u, "marks"))) {
                Integer n = sold.get(str(m, "productId"));
                sold.put(str(m, "productId"), (n == null ? 0 : n) + (int) num(m, "quantity"));
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : sold.keySet()) {
            if (store.product(id) != null) out.add(store.product(id));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return sold.get(str(b, "id")) - sold.get(str(a, "id"));
            }
        });
        return out;
    }

    /** A coupon activity of coupons.json by id. */
    JsonObject couponActivity(String id) {
        return Store.find(store.coupons.getAsJsonArray("activities"), "id", id);
    }

    /** True when one of the activity's coupons can be used in the shop (a coupon without shop: everywhere). */
    boolean activityCovers(JsonObject activity, String shopId) {
        for (JsonElement id : activity.getAsJsonArray("coupons")) {
            JsonObject c = Store.find(store.coupons.getAsJsonArray("coupons"), "id", id.getAsString());
            if (c != null && (str(c, "shopId").isEmpty() || str(c, "shopId").equals(shopId))) return true;
        }
        return false;
    }

    /** A theme's head: picture, video, dates and startTag (0 not started, 1 running, 2 ended). */
    static JsonObject themeJson(String base, JsonObject t) {
        String today = Store.today();
        int tag = today.compareTo(str(t, "start")) < 0 ? 0 : today.compareTo(str(t, "end")) > 0 ? 2 : 1;
        return obj("id", str(t, "id"), "name", str(t, "name"), "image", img(base, "theme-" + str(t, "id")),
                "vedioUrl", str(t, "video").isEmpty() ? "" : base + "/iflashbuy/video/" + str(t, "video"), "startDate", str(t, "start"), "endDate", str(t, "end"), "startTag", tag);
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
        answer.add("result", obj("adList", array(ads), "indexCategory", obj("items", array(cats)), "indexBusi", obj("items", array(shops)),
                "indexActivity", obj("items", array(activities(base, false))),
                "indexRecommend", obj("items", array(products(base, top.subList(0, Math.min(6, top.size())), owner))),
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
        store.devices.put(r.p("imei"), str(u, "id"));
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
     * A code resolves to the products with that barcode or Z-code (state 0), a coupon activity
     * (state 11), a code of site.json's scan section (states 3, 8, 10, 14), a web address (state 2
     * with url) or a shop id (state 4 with the shop); anything else is refused.
     */
    private JsonObject scan(StubServer.Req r, String base, String owner) {
        String code = r.p("id").trim();
        if (code.isEmpty()) return fail("条码为空");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : list(store.products)) {
            if (code.equals(str(p, "barcode")) || code.equals(str(p, "zcode"))) found.add(p);
        }
        JsonObject activity = Store.find(store.coupons.getAsJsonArray("activities"), "code", code);
        if (activity != null) {
            // a platform coupon activity: 0 running (its product list opens), 2 not started, 3 over
            String today = Store.today();
            int status = today.compareTo(str(activity, "start")) < 0 ? 2 : today.compareTo(str(activity, "end")) > 0 ? 3 : 0;
            scans(owner).add(obj("id", store.nextId("H"), "code", code, "codeType", r.p("type"), "time", Store.now(),
                    "name", str(activity, "name"), "productId", ""));
            JsonObject answer = obj("state", 11, "message", str(activity, "name"));
            answer.add("page", obj("couponActivity", obj("id", Integer.parseInt(str(activity, "id")), "status", status,
                    "name", str(activity, "name"))));
            return answer;
        }
        JsonObject ofSite = scanOfSite(base, code);
        if (ofSite != null) {
            JsonObject p = store.product(str(ofSite, "productId"));
            ofSite.remove("productId");
            scans(owner).add(obj("id", store.nextId("H"), "code", code, "codeType", r.p("type"), "time", Store.now(),
                    "name", str(ofSite, "message"), "productId", p == null ? "" : str(p, "id")));
            return ofSite;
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

    /**
     * The codes of site.json's scan section: a media code (state 3 with page.flashMedia: the product
     * when one shop sells it, isMultShop 1, else the media's product list), a zone (state 8, its name
     * as message), a code known to be illegal (state 10) or an XBoss product's code (state 14 with
     * its url); null for any other code. productId names the product for the scan history.
     */
    private JsonObject scanOfSite(String base, String code) {
        JsonObject scan = store.site.getAsJsonObject("scan");
        JsonObject media = Store.find(scan.getAsJsonArray("medias"), "code", code);
        if (media != null) {
            boolean one = "1".equals(str(media, "isMultShop"));
            String video = str(media, "video").isEmpty() ? str(store.product(str(media, "productId")), "video") : str(media, "video");
            JsonObject answer = obj("state", 3, "message", str(media, "name"), "productId", one ? str(media, "productId") : "");
            answer.add("page", obj("flashMedia", obj("id", one ? str(media, "productId") : str(media, "id"),
                    "isMultShop", str(media, "isMultShop"), "imageUrl", img(base, "media-" + str(media, "id")),
                    "vedioUrl", video.isEmpty() ? "" : base + "/iflashbuy/video/" + video)));
            return answer;
        }
        JsonObject zone = Store.find(scan.getAsJsonArray("zones"), "code", code);
        if (zone != null) return obj("state", 8, "message", str(zone, "name"));
        if (scan.getAsJsonArray("illegal").toString().contains("\"" + code + "\"")) return obj("state", 10, "message", "非法的码");
        JsonObject x = Store.find(scan.getAsJsonArray("xboss"), "code", code);
        if (x != null && store.product(str(x, "productId")) != null) {
            return obj("state", 14, "message", store.nameOf(str(x, "productId")), "productId", str(x, "productId"),
                    "url", base + "/iflashbuy/rest/product/detail?id=" + str(x, "productId"));
        }
        return null;
    }

    // ------------------------------------------------------------------ circles and teams

    private JsonObject circleJson(String base, JsonObject c) {
        return obj("id", str(c, "account"), "circleId", str(c, "id"), "account", str(c, "account"), "name", str(c, "name"),
                "userName", str(c, "name"), "image", img(base, "circle-" + str(c, "id")), "headImg", img(base, "circle-" + str(c, "id")),
                "shopId", str(c, "shopId"), "members", c.getAsJsonArray("members").size());
    }

    /** A user's sales: one row per sale, each carrying the totals (count and amount) of all of them. */
    /** The signed-in user's own sales; id is the team they are asked in (MyFeatActivity passes the team id). */
    private JsonObject marks(StubServer.Req r, String base, JsonObject user) {
        if (user == null) return fail("请先登录");
        if (!r.p("id").isEmpty() && Store.find(store.teams, "id", r.p("id")) == null) return fail("校队不存在");
        return paged(markRows(base, user), r, str(user, "name"));
    }

    /** One row per sale of the user, each carrying the user's totals (count and amount). */
    private List<JsonObject> markRows(String base, JsonObject target) {
        double total = sales(target);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : list(Store.userList(target, "marks"))) {
            JsonObject p = store.product(str(m, "productId"));
            if (p == null) continue;
            double q = num(m, "quantity");
            out.add(obj("id", str(p, "id"), "name", str(p, "name"), "title", str(target, "name"),
                    "image", img(base, "product-" + str(p, "id") + "-1"),
                    "orderDate", str(m, "orderDate"), "quantity", String.valueOf((int) q), "price", money(num(p, "price")),
                    "commision", money(num(p, "commision") * q), "state", str(m, "state"),
                    "tradeCount", String.valueOf(Store.userList(target, "marks").size()), "saleCount", money(total)));
        }
        return out;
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

    /**
     * The team ranking: type 1 (or none) all teams, type 2 the teams in the finals (status 2);
     * best sales first, each with its rank, member count and trades.
     */
    private JsonObject teamRanking(StubServer.Req r, String base, JsonObject user) {
        List<JsonObject> ranked = new ArrayList<JsonObject>();
        for (JsonObject t : list(store.teams)) {
            if (!"2".equals(r.p("type")) || "2".equals(str(t, "status"))) ranked.add(t);
        }
        Collections.sort(ranked, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(teamSales(b), teamSales(a));
            }
        });
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : ranked) {
            JsonObject row = teamJson(base, t, out.size() + 1);
            row.addProperty("isFav", user != null && t.getAsJsonArray("members").toString().contains("\"" + str(user, "id") + "\"") ? "1" : "0");
            out.add(row);
        }
        return paged(out, r, "2".equals(r.p("type")) ? "决赛排行" : "初赛排行");
    }

    private JsonObject teamJson(String base, JsonObject t, int rank) {
        int trades = 0;
        for (JsonElement id : t.getAsJsonArray("members")) {
            JsonObject u = store.user(id.getAsString());
            trades += u == null ? 0 : Store.userList(u, "marks").size();
        }
        return obj("id", str(t, "id"), "name", str(t, "name"), "image", img(base, "team-" + str(t, "id")),
                "school", str(t, "school"), "totalMember", str(t, "totalMember"),
                "members", String.valueOf(t.getAsJsonArray("members").size()), "grade", str(t, "grade"),
                "slogan", str(t, "slogan"), "ranking", String.valueOf(rank), "tradeCount", String.valueOf(trades),
                "saleCount", money(teamSales(t)), "memberUrl", base + "/iflashbuy/rest/team/getTeam?id=" + str(t, "id"),
                "status", str(t, "status"), "tag", str(t, "tag"));
    }

    /** The user's teams, ranked by their members' sales among all teams. */
    private JsonObject teams(String base, JsonObject user) {
        List<JsonObject> all = list(store.teams);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : all) {
            if (!t.getAsJsonArray("members").toString().contains("\"" + str(user, "id") + "\"")) continue;
            int rank = 1;
            for (JsonObject other : all) rank += teamSales(other) > teamSales(t) ? 1 : 0;
            out.add(teamJson(base, t, rank));
        }
        return items(out, "我的战队");
    }
}
