/*
 * Stand-in for the shop backend's REST paths under /iflashbuy/rest/ (register, address, region,
 * coupons, shop search, home feed, category index, logs) and for the scan-decode API; any other
 * path under /iflashbuy/ is a web page (PageHandler).
 */
package server;

import static server.QueryFormHandler.fail;
import static server.QueryFormHandler.items;
import static server.QueryFormHandler.one;
import static server.QueryFormHandler.paged;
import static server.Store.array;
import static server.Store.img;
import static server.Store.list;
import static server.StubServer.json;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths (all POST unless noted):
 * <pre>
 * /iflashbuy/rest/verifyCode/getMobileVerifyCode  mobile, msgType -> {state: Success|Failure, msg, busData: {code}}
 * /iflashbuy/rest/register/doRegisterSG   para{identify, loginPwd, registerCode, key} -> page.datas.items [UserInfo]
 * /iflashbuy/rest/register/doBandPhone    mobile, verifyCode, id -> {status: success|error, message}
 * /iflashbuy/rest/region/getRegion        -> {data: [{id, name, cityList: [{id, name, districtList: [{id, name}]}]}]}
 * /iflashbuy/rest/region/getAddress       para{key, param = address id} -> {data: {linkman, mobile, ...}}
 * /iflashbuy/rest/address/doSave|update|del   query fields + key -> {state: Success|Failure, msg}
 * /iflashbuy/rest/coupon/mylist.do        userId -> {data: {unused, unusedSize, usedOrExpired, usedOrExpiredSize}}
 * /iflashbuy/rest/coupon/list.do         userId, entId -> {status, data: [coupons of the running activities usable in the shop]}
 * /iflashbuy/rest/coupon/openbox.do       userId -> {status: success|error, message, couponId, name, amount, ...}
 * /iflashbuy/rest/coupon/fetch.do         activityId, couponId, userId -> {status, errorCode, data: {leftChance}}
 * /iflashbuy/rest/shop/search             para{keyword, page, size} -> page.datas.items [shop + products]
 * /iflashbuy/rest/home/getDynamicIndex    para{page, size} -> {state, status, data: {adList, backImg, shadow, categoryHot}}
 * /iflashbuy/rest/category/brandRecommend para -> page.datas.items [top category + items: brands]
 * /iflashbuy/rest/category/categoryIndex  para -> {state, data: {hotBrand, hotCategory}}
 * /iflashbuy/rest/log/appStartLog|uploadShareLog|uploadExceptionLog  device, key, op, sys, uuid, version, logs
 * /scan/decodej, /code-api/scan/decodej   token, code, version -> {codeType: ZZM, code} or {errcode, errmsg}
 * </pre>
 */
final class RestHandler implements StubServer.Handler {

    private static final String REST = "/iflashbuy/rest/";

    private final Store store;
    private final PageHandler pages;
    private final QueryFormHandler form;
    private final SecureRandom random = new SecureRandom();

    RestHandler(Store store) {
        this.store = store;
        this.pages = new PageHandler(store);
        this.form = new QueryFormHandler(store);
    }

    @Override
    public void handle(StubServer.Req r) throws IOException {
        String path = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        if (path.endsWith("/scan/decodej")) {
            json(r, decode(r));
            return;
        }
        String base = r.base();
        JsonObject answer;
        switch (path.startsWith(REST) ? path.substring(REST.length()) : path) {
            case "verifyCode/getMobileVerifyCode":
                answer = verifyCode(r);
                break;
            case "register/doRegisterSG":
                answer = register(r, base);
                break;
            case "register/doBandPhone":
                answer = bandPhone(r);
                break;
            case "region/getRegion":
                answer = obj("state", 0, "data", store.regions);
                break;
            case "region/getAddress": {
                JsonObject a = address(store.userByKey(r.p("key")), r.p("param"));
                answer = a == null ? fail("地址不存在") : obj("state", 0, "data", a);
                break;
            }
            case "address/doSave":
            case "address/update":
            case "address/del":
                answer = saveAddress(r, path.substring(path.lastIndexOf('/') + 1));
                break;
            case "coupon/mylist.do":
                answer = myCoupons(r, base);
                break;
            case "coupon/list.do":
                answer = shopCoupons(r, base);
                break;
            case "coupon/openbox.do":
                answer = openBox(r, base);
                break;
            case "coupon/fetch.do":
                answer = fetchCoupon(r);
                break;
            case "shop/search": {
                List<JsonObject> out = new ArrayList<JsonObject>();
                String k = QueryFormHandler.keyword(r).toLowerCase(Locale.ROOT);
                String owner = store.sessions.get(r.p("key"));
                for (JsonObject s : list(store.shops)) {
                    if (str(s, "name").toLowerCase(Locale.ROOT).contains(k) || str(s, "address").toLowerCase(Locale.ROOT).contains(k)
                            || !form.filter(str(s, "id"), "", k).isEmpty()) {
                        out.add(store.shopJson(base, s, owner, 4));
                    }
                }
                answer = paged(out, r, k);
                break;
            }
            case "home/getDynamicIndex":
                answer = dynamicIndex(r, base);
                break;
            case "category/brandRecommend":
                answer = form.brandRecommend(base);
                break;
            case "category/categoryIndex":
                answer = categoryIndex(base);
                break;
            case "log/appStartLog":
            case "log/uploadShareLog":
            case "log/uploadExceptionLog": {
                JsonElement logs = r.f("logs").isEmpty() ? new JsonArray() : new JsonParser().parse(r.f("logs"));
                store.logs.add(obj("kind", path.substring(path.lastIndexOf('/') + 1), "device", r.f("device"), "key", r.f("key"),
                        "op", r.f("op"), "sys", r.f("sys"), "uuid", r.f("uuid"), "version", r.f("version"), "logs", logs, "time", Store.now()));
                answer = obj("status", "success", "message", "已记录", "count", logs.isJsonArray() ? logs.getAsJsonArray().size() : 1);
                break;
            }
            case "leaguer/doGetBackPasswd":
                pages.resetPassword(r);
                return;
            default:
                pages.handle(r);
                return;
        }
        json(r, answer);
    }

    // ------------------------------------------------------------------ accounts

    private static JsonObject result(boolean success, String msg) {
        return obj("state", success ? "Success" : "Failure", "msg", msg);
    }

    private JsonObject verifyCode(StubServer.Req r) {
        String mobile = r.f("mobile");
        if (!mobile.matches("1\\d{10}")) return result(false, "手机号格式不正确");
        JsonObject holder = store.userByAccount(mobile);
        if ("register".equals(r.f("msgType")) && holder != null) return result(false, "该手机号已注册");
        if ("getBackPasswd".equals(r.f("msgType")) && holder == null) return result(false, "该手机号未注册");
        if ("bandPhone".equals(r.f("msgType")) && Store.find(store.users, "mobilePhone", mobile) != null) return result(false, "该手机号已被绑定");
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.verifyCodes.put(mobile, code);
        JsonObject answer = result(true, "验证码已发送至 " + mobile);
        answer.add("busData", obj("code", code, "mobile", mobile));
        return answer;
    }

    private JsonObject register(StubServer.Req r, String base) {
        String mobile = r.p("identify"), pwd = r.p("loginPwd");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (store.userByAccount(mobile) != null) return fail("该手机号已注册");
        if (!r.p("registerCode").equals(store.verifyCodes.get(mobile))) return fail("验证码错误");
        if (pwd.length() < 6) return fail("密码至少 6 位");
        store.verifyCodes.remove(mobile);
        JsonObject u = QueryFormHandler.newUser(store, mobile, pwd, mobile);
        return items(one(QueryFormHandler.session(store, r, u, base)), "注册成功");
    }

    private JsonObject bandPhone(StubServer.Req r) {
        JsonObject u = store.user(r.f("id"));
        String mobile = r.f("mobile");
        String msg = u == null ? "用户不存在" : !r.f("verifyCode").equals(store.verifyCodes.get(mobile)) ? "验证码错误" : null;
        if (msg != null) return obj("status", "error", "message", msg);
        store.verifyCodes.remove(mobile);
        u.addProperty("mobilePhone", mobile);
        return obj("status", "success", "message", "手机号 " + mobile + " 绑定成功");
    }

    // ------------------------------------------------------------------ addresses

    static JsonObject address(JsonObject user, String id) {
        return user == null ? null : Store.find(Store.userList(user, "addresses"), "id", id);
    }

    private JsonObject saveAddress(StubServer.Req r, String op) {
        JsonObject user = store.userByKey(r.f("key"));
        if (user == null) return result(false, "请先登录");
        JsonArray list = Store.userList(user, "addresses");
        JsonObject a = address(user, r.f("id"));
        if (!"doSave".equals(op) && a == null) return result(false, "地址不存在");
        if ("del".equals(op)) {
            list.remove(a);
            return result(true, "删除地址成功");
        }
        if (r.f("linkman").isEmpty() || !r.f("mobile").matches("[1-9]\\d{10}") || r.f("address").isEmpty()) {
            return result(false, "请填写完整的收货人、手机号和地址");
        }
        if (a == null) {
            list.add(a = obj("id", store.nextId("A")));
        }
        for (String k : new String[] {"linkman", "mobile", "address", "province", "provinceid", "city", "cityid", "area", "areaId", "isdefault"}) {
            a.addProperty(k, r.f(k));
        }
        if ("1".equals(r.f("isdefault"))) {
            for (JsonObject other : list(list)) {
                if (other != a) other.addProperty("isdefault", "0");
            }
        }
        return result(true, "doSave".equals(op) ? "新增地址成功" : "修改地址成功");
    }

    // ------------------------------------------------------------------ coupons

    private JsonObject coupon(String id) {
        return Store.find(store.coupons.getAsJsonArray("coupons"), "id", id);
    }

    private JsonObject myCoupons(StubServer.Req r, String base) {
        JsonObject user = store.user(r.f("userId"));
        if (user == null) return obj("status", "error", "message", "请先登录");
        List<JsonObject> unused = new ArrayList<JsonObject>(), past = new ArrayList<JsonObject>();
        String today = Store.today();
        for (JsonObject own : list(Store.userList(user, "coupons"))) {
            JsonObject c = coupon(str(own, "couponId"));
            if (c == null) continue;
            String end = plusDays(str(own, "date"), (int) num(c, "days"));
            boolean used = own.get("used").getAsBoolean(), expired = end.compareTo(today) < 0;
            JsonObject shop = store.shop(str(c, "shopId"));
            JsonObject bean = obj("id", str(c, "id"), "couponId", str(c, "id"), "activityId", str(own, "activityId"),
                    "name", str(c, "name"), "amount", Store.money(num(c, "amount")), "minAmount", Store.money(num(c, "minAmount")),
                    "startTime", str(own, "date"), "endTime", end, "status", used ? "1" : expired ? "2" : "0",
                    "shopId", str(c, "shopId"), "shopName", shop == null ? "全场通用" : str(shop, "name"),
                    "imageUrl", img(base, "coupon-" + str(c, "id")), "useRule", base + "/iflashbuy/couponUseRule.html?couponId=" + str(c, "id"));
            (used || expired ? past : unused).add(bean);
        }
        return obj("status", "success", "data", obj("unused", array(unused), "unusedSize", unused.size(),
                "usedOrExpired", array(past), "usedOrExpiredSize", past.size()));
    }

    /**
     * The coupons a shop (entId; none = every shop) hands out in the running activities (not the
     * box); status "0" can be claimed, "1" already held, "2" no chances left.
     */
    private JsonObject shopCoupons(StubServer.Req r, String base) {
        JsonObject user = store.user(r.f("userId"));
        JsonObject shop = store.shop(r.f("entId"));
        if (!r.f("entId").isEmpty() && shop == null) return obj("status", "error", "message", "店铺不存在");
        JsonArray out = new JsonArray();
        String today = Store.today();
        for (JsonObject a : list(store.coupons.getAsJsonArray("activities"))) {
            if (a.has("box") && a.get("box").getAsBoolean() || str(a, "start").compareTo(today) > 0 || str(a, "end").compareTo(today) < 0) {
                continue;
            }
            for (JsonElement id : a.getAsJsonArray("coupons")) {
                JsonObject c = coupon(id.getAsString());
                if (c == null || shop != null && !str(c, "shopId").isEmpty() && !str(c, "shopId").equals(str(shop, "id"))) continue;
                JsonObject owner = store.shop(str(c, "shopId"));
                String status = user != null && owns(user, str(c, "id")) ? "1" : user != null && chancesLeft(user, a) <= 0 ? "2" : "0";
                out.add(obj("id", str(c, "id"), "couponId", str(c, "id"), "activityId", str(a, "id"), "name", str(c, "name"),
                        "amount", Store.money(num(c, "amount")), "minAmount", Store.money(num(c, "minAmount")),
                        "startTime", today, "endTime", plusDays(today, (int) num(c, "days")), "status", status,
                        "shopId", str(c, "shopId"), "shopName", owner == null ? "全场通用" : str(owner, "name"),
                        "imageUrl", img(base, "coupon-" + str(c, "id")), "useRule", base + "/iflashbuy/couponUseRule.html?couponId=" + str(c, "id")));
            }
        }
        return obj("status", "success", "message", "", "data", out);
    }

    private static String plusDays(String date, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /** Chances the user has left in a coupon activity. */
    private int chancesLeft(JsonObject user, JsonObject activity) {
        Map<String, Integer> used = store.couponChances.get(str(user, "id"));
        Integer n = used == null ? null : used.get(str(activity, "id"));
        return (int) num(activity, "chances") - (n == null ? 0 : n);
    }

    private void give(JsonObject user, JsonObject activity, String couponId) {
        Map<String, Integer> used = store.couponChances.get(str(user, "id"));
        if (used == null) store.couponChances.put(str(user, "id"), used = new HashMap<String, Integer>());
        Integer n = used.get(str(activity, "id"));
        used.put(str(activity, "id"), n == null ? 1 : n + 1);
        Store.userList(user, "coupons").add(obj("couponId", couponId, "activityId", str(activity, "id"), "used", false, "date", Store.today()));
    }

    private boolean owns(JsonObject user, String couponId) {
        return Store.find(Store.userList(user, "coupons"), "couponId", couponId) != null;
    }

    /** The box gives the first of its coupons the user does not hold yet, once per chance. */
    private JsonObject openBox(StubServer.Req r, String base) {
        JsonObject user = store.user(r.f("userId"));
        JsonObject box = null;
        for (JsonObject a : list(store.coupons.getAsJsonArray("activities"))) {
            if (a.has("box") && a.get("box").getAsBoolean()) box = a;
        }
        if (user == null || box == null) return obj("status", "error", "message", user == null ? "请先登录" : "暂无宝箱");
        if (chancesLeft(user, box) <= 0) return obj("status", "error", "message", "宝箱已经开过了");
        String chosen = null;
        for (JsonElement id : box.getAsJsonArray("coupons")) {
            if (chosen == null && !owns(user, id.getAsString())) chosen = id.getAsString();
        }
        if (chosen == null) chosen = box.getAsJsonArray("coupons").get(0).getAsString();
        give(user, box, chosen);
        JsonObject c = coupon(chosen);
        return obj("status", "success", "message", "恭喜获得" + str(c, "name"), "id", chosen, "couponId", chosen,
                "activityId", str(box, "id"), "name", str(c, "name"), "amount", Store.money(num(c, "amount")),
                "image", img(base, "coupon-" + chosen), "shareUrl", base + "/iflashbuy/couponUseRule.html?couponId=" + chosen,
                "leftChance", chancesLeft(user, box));
    }

    private JsonObject fetchCoupon(StubServer.Req r) {
        JsonObject user = store.user(r.f("userId"));
        JsonObject activity = Store.find(store.coupons.getAsJsonArray("activities"), "id", r.f("activityId"));
        if (user == null) return obj("status", "error", "errorCode", "1", "message", "请先登录");
        if (activity == null || !activity.getAsJsonArray("coupons").toString().contains("\"" + r.f("couponId") + "\"")) {
            return obj("status", "error", "errorCode", "2", "message", "红包不存在");
        }
        if (chancesLeft(user, activity) <= 0) return obj("status", "fail", "errorCode", "3", "message", "领取次数已用完");
        give(user, activity, r.f("couponId"));
        return obj("status", "success", "message", "领取成功", "data", obj("leftChance", chancesLeft(user, activity)));
    }

    // ------------------------------------------------------------------ home and category index

    /** The home feed: ads, background and shadow, and one page of menu tiles. */
    private JsonObject dynamicIndex(StubServer.Req r, String base) {
        List<JsonObject> menus = new ArrayList<JsonObject>(), ads = new ArrayList<JsonObject>();
        for (JsonObject m : list(store.home.getAsJsonArray("menus"))) menus.add(store.linkJson(base, m));
        for (JsonObject a : list(store.home.getAsJsonArray("ads"))) ads.add(store.linkJson(base, a));
        int page = Math.max(1, r.pInt("page", 1)), size = Math.max(1, r.pInt("size", 10));
        int from = Math.min(menus.size(), (page - 1) * size);
        return obj("state", 0, "status", "success", "message", "", "data", obj("adList", array(ads),
                "backImg", img(base, str(store.home, "backImg")), "shadow", img(base, str(store.home, "shadow")),
                "categoryHot", array(menus.subList(from, Math.min(menus.size(), from + size))), "totalSize", menus.size()));
    }

    /** Hot brands and hot (leaf) categories, ranked by the sales of their products. */
    private JsonObject categoryIndex(String base) {
        final Map<String, Double> sales = new HashMap<String, Double>();
        for (JsonObject p : list(store.products)) {
            for (String id : new String[] {str(p, "brandId"), str(p, "categoryId")}) {
                Double s = sales.get(id);
                sales.put(id, (s == null ? 0 : s) + num(p, "sales"));
            }
        }
        Comparator<JsonObject> hot = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(value(b), value(a));
            }

            private double value(JsonObject o) {
                Double s = sales.get(str(o, "id"));
                return s == null ? 0 : s;
            }
        };
        List<JsonObject> brands = new ArrayList<JsonObject>(), cats = new ArrayList<JsonObject>();
        for (JsonObject b : list(store.brands)) {
            if (sales.containsKey(str(b, "id"))) brands.add(store.brandJson(base, b));
        }
        Map<String, String> parent = new HashMap<String, String>();
        for (JsonObject c : store.categoryById.values()) {
            for (JsonObject child : list(c.getAsJsonArray("items"))) parent.put(str(child, "id"), str(c, "id"));
        }
        for (JsonObject c : store.categoryById.values()) {
            if (!sales.containsKey(str(c, "id"))) continue;
            JsonObject cat = store.categoryJson(base, c, 0);
            int children = c.has("items") ? c.getAsJsonArray("items").size() : 0;
            cat.addProperty("pid", parent.containsKey(str(c, "id")) ? Integer.parseInt(parent.get(str(c, "id"))) : 0);
            cat.addProperty("sonCategoryCount", children);
            cat.addProperty("lastNode", children == 0);
            cats.add(cat);
        }
        Collections.sort(brands, hot);
        Collections.sort(cats, hot);
        for (int i = 0; i < cats.size(); i++) cats.get(i).addProperty("sortValue", i + 1);
        return obj("state", 0, "message", "", "data", obj("hotBrand", array(brands), "hotCategory", array(cats)));
    }

    // ------------------------------------------------------------------ scan decode

    /** The decode API knows the Z-codes and barcodes of the catalogue. */
    private JsonObject decode(StubServer.Req r) {
        String code = r.f("code").trim();
        String error = r.f("token").trim().isEmpty() ? "1:token无效" : code.isEmpty() ? "4:参数code不能为空"
                : r.f("version").isEmpty() ? "5:参数version不能为空" : null;
        if (error == null) {
            for (JsonObject p : list(store.products)) {
                if (code.equals(str(p, "zcode")) || code.equals(str(p, "barcode"))) {
                    return obj("codeType", "ZZM", "code", str(p, "zcode"));
                }
            }
            error = "6:未识别的码";
        }
        return obj("codeType", "ZZM", "errcode", error.substring(0, error.indexOf(':')), "errmsg", error.substring(error.indexOf(':') + 1));
    }
}
