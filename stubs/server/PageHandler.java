/*
 * Stand-in for the shop backend's web pages (orders, cart, wallet, messages, addresses, profile,
 * shop home, product detail, about, protocol, coupon rules, ...) as plain HTML made from the data,
 * plus the computed PNG and GIF images, uploaded photos and the update download.
 */
package server;

import static server.Store.img;
import static server.Store.list;
import static server.Store.money;
import static server.StubServer.num;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Pages find the user by the key (or leaguerId, or the imei of a device signed in) the app appends to their address. */
final class PageHandler implements StubServer.Handler {

    private final Store store;

    PageHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(StubServer.Req r) throws IOException {
        String path = r.path, base = r.base();
        if (path.startsWith("/img/") && (path.endsWith(".png") || path.endsWith(".gif"))) {
            String name = path.substring(5, path.length() - 4), format = path.substring(path.length() - 3);
            // a shop's picture is its banner: it carries the shop's name
            JsonObject shop = name.startsWith("shop-") ? store.shop(name.substring(5)) : null;
            StubServer.send(r.ex, 200, "image/" + format, png(name, r.f("w"), r.f("h"), shop != null ? str(shop, "name") : "", format));
            return;
        }
        if (path.startsWith("/upload/photo/")) {
            byte[] photo = store.uploads.get(path.substring(14).replace(".jpg", ""));
            if (photo == null) StubServer.notFound(r);
            else StubServer.send(r.ex, 200, "image/jpeg", photo);
            return;
        }
        if (path.startsWith("/iflashbuy/download/") && path.endsWith(".apk")) {
            StubServer.send(r.ex, 200, "application/vnd.android.package-archive", apk());
            return;
        }
        if (path.startsWith("/iflashbuy/video/")) {
            JsonObject theme = Store.find(store.home.getAsJsonArray("themes"), "video", path.substring(17));
            if (theme == null) theme = Store.find(store.products, "video", path.substring(17));
            if (theme == null) theme = Store.find(store.site.getAsJsonObject("scan").getAsJsonArray("medias"), "video", path.substring(17));
            if (theme == null) StubServer.notFound(r);
            else StubServer.send(r.ex, 200, "video/mp4", video(theme));
            return;
        }
        JsonObject user = store.userByKey(r.f("key"));
        if (user == null) user = store.user(r.f("leaguerId"));
        if (user == null) user = store.user(store.devices.get(r.f("imei")));
        String rest = path.startsWith("/iflashbuy/rest/") ? path.substring(16) : path;
        StringBuilder b = new StringBuilder();
        String title;
        if (rest.startsWith("order/")) {
            title = orders(b, user, base, rest.substring(6), r.f("id"));
        } else if (rest.startsWith("shopcart/")) {
            title = "购物车";
            cart(b, user, base, "shopcart/add".equals(rest) ? r.f("id") : "");
        } else if (path.startsWith("/upload/html/shop") || path.startsWith("/shop/") || "ent/getBrand".equals(rest)) {
            String id = path.startsWith("/upload/html/shop") ? path.substring(17).replace(".html", "")
                    : !r.f("shopId").isEmpty() ? r.f("shopId") : r.f("entId");
            JsonObject s = store.shop(id);
            if (s == null) {
                StubServer.notFound(r);
                return;
            }
            title = str(s, "name");
            shop(b, s, base);
            if (!"ent/getBrand".equals(rest)) {
                // the shop home asks the app for its bottom bar: 22|shop id|ent id|followed (1/0)|share address|image|
                // the bar's kind (the shop's "bar": 2 the shop-categories button, 0 and 3 no brand button, else it)
                boolean followed = user != null && store.isFav(str(user, "id"), "2", id);
                b.append("<script>Global.invoke('22|").append(id).append('|').append(str(s, "entId")).append('|')
                        .append(followed ? "1" : "0").append('|').append(Store.shopUrl(base, s)).append('|')
                        .append(img(base, "shop-" + id)).append('|').append(str(s, "bar")).append("');</script>");
                // a shop with circles links them (6|20); one with red packets of its own shows their entry (126)
                if (Store.find(store.circles, "shopId", id) != null) b.append(link("javascript:Global.invoke('6|20')", "店铺圈子"));
                if (Store.find(store.coupons.getAsJsonArray("coupons"), "shopId", id) != null) {
                    b.append("<script>Global.invoke('126|{\"entId\":\"").append(str(s, "entId")).append("\"}');</script>");
                }
            }
        } else {
            title = simplePage(b, rest, user, r, base);
            if (title == null) {
                StubServer.notFound(r);
                return;
            }
        }
        html(r, title, b.toString());
    }

    private String simplePage(StringBuilder b, String rest, JsonObject user, StubServer.Req r, String base) {
        switch (rest) {
            case "/iflashbuy/about/about.html":
                b.append(p(str(store.site, "about"))).append(p("版本 " + str(store.site.getAsJsonObject("version"), "name")));
                return "关于我们";
            case "/iflashbuy/protocol.jsp":
                b.append(p(str(store.site, "protocol")));
                return "用户协议";
            case "/iflashbuy/couponUseRule.html": {
                JsonObject c = Store.find(store.coupons.getAsJsonArray("coupons"), "id", r.f("couponId"));
                if (c != null) b.append(p(str(c, "name") + "：满 " + money(num(c, "minAmount")) + " 元可用，有效期 " + (int) num(c, "days") + " 天"));
                b.append(p(str(store.site, "couponRule")));
                return "红包使用规则";
            }
            case "/iflashbuy/about/overseas.html":
                b.append(p(str(store.site, "overseas")));
                return "海购攻略";
            case "product/serviceGuarantee":
                b.append(p(str(store.site, "service")));
                return "服务保障";
            case "product/detail": {
                JsonObject pr = store.product(r.f("id"));
                if (pr == null) return null;
                JsonObject v = store.productJson(base, pr, null);
                b.append("<img src=\"").append(str(v, "image")).append("\" width=\"160\">")
                        .append(p("¥" + str(v, "price") + "（原价 ¥" + str(v, "mprice") + "）"))
                        .append(p(str(pr, "desc"))).append(p("产地：" + str(pr, "original") + "　库存：" + str(pr, "stock")))
                        .append(p("店铺：" + str(v.getAsJsonObject("entView"), "shopName")))
                        .append(link(str(v, "addCartUrl"), "加入购物车")).append(" ").append(link(str(v, "buyUrl"), "立即购买"));
                return str(pr, "name");
            }
            case "product/recomendBrand":
                for (JsonObject br : list(store.brands)) {
                    if (num(br, "isRecommend") > 0) b.append(p(str(br, "name") + " — " + str(br, "slogan")));
                }
                return "品牌推荐";
            case "home/getXiaoBianDetail": {
                JsonObject e = Store.find(store.home.getAsJsonArray("activities"), "id", r.f("id"));
                if (e == null) e = Store.find(store.home.getAsJsonArray("ads"), "id", r.f("id"));
                if (e == null) e = Store.find(store.home.getAsJsonArray("menus"), "id", r.f("id"));
                if (e == null) return null;
                b.append(p(e.has("start") ? "活动时间：" + str(e, "start") + " 至 " + str(e, "end") : ""));
                for (JsonObject pr : list(store.products)) {
                    if (store.productIn(pr, str(e, "targetId"))) productRow(b, pr, base);
                }
                return str(e, "name");
            }
            case "home/message":
                if (user == null) return login(b);
                for (JsonObject m : list(Store.userList(user, "messages"))) {
                    b.append(p("[" + str(m, "date") + "] " + str(m, "title") + (m.get("read").getAsBoolean() ? "" : "（新）")))
                            .append(p(str(m, "content")));
                    m.addProperty("read", true);
                }
                return "我的消息";
            case "home/recommend":
                for (JsonElement e : store.site.getAsJsonArray("apps")) {
                    b.append(p(str(e.getAsJsonObject(), "name") + "：" + str(e.getAsJsonObject(), "desc")));
                }
                return "推荐应用";
            case "payCard/list": {
                if (user == null) return login(b);
                double total = 0;
                for (JsonObject c : list(Store.userList(user, "payCards"))) {
                    boolean valid = str(c, "expire").compareTo(Store.today()) >= 0;
                    total += valid ? num(c, "balance") : 0;
                    b.append(p(str(c, "name") + "　余额 ¥" + money(num(c, "balance")) + "　" + (valid ? "有效期至 " + str(c, "expire") : "已过期")));
                }
                b.append(p("可用余额合计 ¥" + money(total)));
                return "我的钱包";
            }
            case "address/list": {
                if (user == null) return login(b);
                // the page's links call the app's bridge: 6|30|tag adds an address, 6|31|id-tag edits one
                String tag = r.f("tag").isEmpty() ? "0" : r.f("tag");
                for (JsonObject a : list(Store.userList(user, "addresses"))) {
                    b.append(p(("1".equals(str(a, "isdefault")) ? "[默认] " : "") + str(a, "linkman") + " " + str(a, "mobile")))
                            .append(p(str(a, "province") + str(a, "city") + str(a, "area") + str(a, "address")))
                            .append(link("javascript:Global.invoke('6|31|" + str(a, "id") + "-" + tag + "')", "编辑"));
                }
                if (Store.userList(user, "addresses").size() == 0) b.append(p("还没有收货地址"));
                b.append(link("javascript:Global.invoke('6|30|" + tag + "')", "新增收货地址"));
                return "收货地址";
            }
            case "leaguer/leaguerdata":
                if (user == null) return login(b);
                b.append("<img src=\"").append(QueryFormHandler.userImage(base, user)).append("\" width=\"80\">")
                        .append(p("昵称：" + str(user, "name"))).append(p("账号：" + str(user, "account")))
                        .append(p("手机：" + (str(user, "mobilePhone").isEmpty() ? "未绑定" : str(user, "mobilePhone"))))
                        .append(p("神奇码：" + str(user, "magicalNum")));
                return "个人资料";
            case "leaguer/toGetBackPasswd":
                b.append("<form method=\"post\" action=\"/iflashbuy/rest/verifyCode/getMobileVerifyCode\">")
                        .append("<p>手机号 <input name=\"mobile\"><input type=\"hidden\" name=\"msgType\" value=\"getBackPasswd\">")
                        .append("<button>获取验证码</button></p></form>")
                        .append("<form method=\"post\" action=\"/iflashbuy/rest/leaguer/doGetBackPasswd\">")
                        .append("<p>手机号 <input name=\"mobile\"></p><p>验证码 <input name=\"verifyCode\"></p>")
                        .append("<p>新密码 <input name=\"pwd\" type=\"password\"></p><button>重置密码</button></form>");
                return "找回密码";
            case "leaguer/szg":
            case "leaguer/toApplyV6":
                b.append(p("申请入驻后即可在工作台推广商品并获得佣金。"));
                b.append(p(user == null ? "请先登录后申请。" : str(user, "name") + "，您的神奇码为 " + str(user, "magicalNum") + "。"));
                return "申请入驻";
            case "home/myhome": {
                if (user == null) return login(b);
                int cart = 0, unread = 0;
                for (JsonObject c : list(Store.userList(user, "cart"))) cart += (int) num(c, "quantity");
                for (JsonObject m : list(Store.userList(user, "messages"))) unread += m.get("read").getAsBoolean() ? 0 : 1;
                b.append("<img src=\"").append(QueryFormHandler.userImage(base, user)).append("\" width=\"80\">")
                        .append(p(str(user, "name") + "（" + str(user, "magicalNum") + "）"))
                        .append(p("购物车 " + cart + " 件　订单 " + Store.userList(user, "orders").size() + " 个　未读消息 " + unread + " 条"))
                        .append(link(base + "/iflashbuy/rest/order/getAll?key=" + r.f("key") + "&imei=" + r.f("imei"), "全部订单")).append(" ")
                        .append(link(base + "/iflashbuy/rest/address/list?key=" + r.f("key") + "&imei=" + r.f("imei"), "收货地址"));
                return "我的闪购";
            }
            case "leaguer/loginOut":
            case "leaguer/ios/out": {
                // the page logs the session of the key out
                boolean was = store.sessions.remove(r.f("key")) != null;
                was |= store.devices.remove(r.f("imei")) != null;
                b.append(p(was ? "您已退出登录" : "当前未登录"));
                return "退出登录";
            }
            case "counter/myCounter":
            case "counter/myCounterV6":
                if (user == null) return login(b);
                b.append(p(str(user, "name") + " 的工作台"));
                for (JsonObject m : list(Store.userList(user, "marks"))) {
                    JsonObject pr = store.product(str(m, "productId"));
                    if (pr != null) b.append(p(str(m, "orderDate") + " " + str(pr, "name") + " × " + (int) num(m, "quantity")));
                }
                return "我的工作台";
            case "counter/scholarshipRanking":
            case "team/levelDesc":
            case "team/getTeam":
            case "team/toCreate":
                return teams(b, r.f("id"));
            default:
                return null;
        }
    }

    /** The teams ranked by their members' sales, or one team's members. */
    private String teams(StringBuilder b, String id) {
        JsonObject one = Store.find(store.teams, "id", id);
        for (JsonObject t : list(store.teams)) {
            if (one != null && t != one) continue;
            double total = 0;
            StringBuilder members = new StringBuilder();
            for (JsonElement m : t.getAsJsonArray("members")) {
                JsonObject u = store.user(m.getAsString());
                if (u == null) continue;
                members.append(str(u, "name")).append(" ");
                for (JsonObject mark : list(Store.userList(u, "marks"))) {
                    JsonObject pr = store.product(str(mark, "productId"));
                    total += pr == null ? 0 : num(pr, "price") * num(mark, "quantity");
                }
            }
            b.append(p(str(t, "name") + "（" + str(t, "school") + "，" + str(t, "grade") + " 级）销售额 ¥" + money(total)))
                    .append(p("成员：" + members));
        }
        return one != null ? str(one, "name") : "校队排行";
    }

    /** Orders of one status (all for getAll); order/buy places an unpaid order for the product. */
    private String orders(StringBuilder b, JsonObject user, String base, String which, String productId) {
        if (user == null) return login(b);
        JsonArray all = Store.userList(user, "orders");
        if ("buy".equals(which)) {
            if (store.product(productId) == null) {
                b.append(p("商品不存在"));
                return "立即购买";
            }
            all.add(obj("id", "O" + System.currentTimeMillis(), "productId", productId, "quantity", 1, "status", "nopay", "date", Store.today()));
            which = "getNoPay";
        }
        String status = "getNoPay".equals(which) ? "nopay" : "getNoSend".equals(which) ? "nosend"
                : "getNoOver".equals(which) ? "noover" : "getRefunding".equals(which) ? "refund" : "";
        String[] names = {"nopay", "待付款", "nosend", "待发货", "noover", "待收货", "refund", "退款中", "done", "已完成"};
        for (JsonObject o : list(all)) {
            if (!status.isEmpty() && !status.equals(str(o, "status"))) continue;
            JsonObject pr = store.product(str(o, "productId"));
            String label = str(o, "status");
            for (int i = 0; i < names.length; i += 2) label = names[i].equals(label) ? names[i + 1] : label;
            b.append(p("订单 " + str(o, "id") + "　" + str(o, "date") + "　" + label));
            if (pr != null) b.append(p(str(pr, "name") + " × " + (int) num(o, "quantity") + "　¥" + money(num(pr, "price") * num(o, "quantity"))));
        }
        if (b.length() == 0) b.append(p("暂无订单"));
        return status.isEmpty() ? "全部订单" : "nopay".equals(status) ? "待付款" : "nosend".equals(status) ? "待发货"
                : "noover".equals(status) ? "待收货" : "退款/售后";
    }

    private void cart(StringBuilder b, JsonObject user, String base, String addId) {
        if (user == null) {
            login(b);
            return;
        }
        JsonArray cart = Store.userList(user, "cart");
        if (store.product(addId) != null) {
            JsonObject line = Store.find(cart, "productId", addId);
            if (line == null) cart.add(obj("productId", addId, "quantity", 1));
            else line.addProperty("quantity", (int) num(line, "quantity") + 1);
        }
        double total = 0;
        for (JsonObject line : list(cart)) {
            JsonObject pr = store.product(str(line, "productId"));
            if (pr == null) continue;
            total += num(pr, "price") * num(line, "quantity");
            productRow(b, pr, base);
            b.append(p("数量 " + (int) num(line, "quantity")));
        }
        b.append(p(cart.size() == 0 ? "购物车是空的" : "合计 ¥" + money(total)));
    }

    private void shop(StringBuilder b, JsonObject s, String base) {
        b.append("<img src=\"").append(img(base, "shop-" + str(s, "id"))).append("\" width=\"120\">")
                .append(p(str(s, "slogan"))).append(p("地址：" + str(s, "address"))).append(p("电话：" + str(s, "phone")));
        for (JsonObject c : list(s.getAsJsonArray("cates"))) {
            b.append("<h3>").append(esc(str(c, "name"))).append("</h3>");
            for (JsonObject pr : list(store.products)) {
                if (str(c, "id").equals(str(pr, "shopCateId"))) productRow(b, pr, base);
            }
        }
    }

    private void productRow(StringBuilder b, JsonObject pr, String base) {
        b.append("<p><img src=\"").append(img(base, "product-" + str(pr, "id") + "-1")).append("\" width=\"48\"> ")
                .append(link(base + "/iflashbuy/rest/product/detail?id=" + str(pr, "id"), str(pr, "name")))
                .append(" ¥").append(money(num(pr, "price"))).append("</p>");
    }

    private static String login(StringBuilder b) {
        b.append(p("请先登录"));
        return "请先登录";
    }

    /** The form of the find-password page: a sent verify code lets the password be set anew. */
    void resetPassword(StubServer.Req r) throws IOException {
        JsonObject u = Store.find(store.users, "mobilePhone", r.f("mobile"));
        String msg = u == null ? "该手机号未注册" : !r.f("verifyCode").equals(store.verifyCodes.get(r.f("mobile"))) ? "验证码错误"
                : r.f("pwd").length() < 6 ? "密码至少 6 位" : null;
        if (msg == null) {
            store.verifyCodes.remove(r.f("mobile"));
            u.addProperty("password", r.f("pwd"));
            msg = "密码已重置，请用新密码登录";
        }
        html(r, "找回密码", p(msg));
    }

    static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    static String link(String href, String text) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void html(StubServer.Req r, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        StubServer.send(r.ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain picture (format png or gif) for any name: its colour comes from the name, with a lighter centre square and the label on it. */
    static byte[] png(String name, String w, String h, String label, String format) throws IOException {
        int width = size(w), height = size(h);
        int hash = name.hashCode();
        int rgb = 0x404040 | (hash & 0xBFBFBF);
        int light = ((rgb >> 1) & 0x7F7F7F) + 0x808080;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean centre = x > width / 4 && x < width * 3 / 4 && y > height / 4 && y < height * 3 / 4;
                image.setRGB(x, y, centre ? light : rgb);
            }
        }
        if (!label.isEmpty()) {
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, Math.min(height / 5, width / (label.length() + 1)))));
            FontMetrics m = g.getFontMetrics();
            g.drawString(label, (width - m.stringWidth(label)) / 2, (height - m.getHeight()) / 2 + m.getAscent());
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static int size(String s) {
        try {
            return Math.max(1, Math.min(1024, Integer.parseInt(s)));
        } catch (NumberFormatException e) {
            return 120;
        }
    }

    /**
     * A theme's or product's video: an MP4 file type box, a free box naming the theme and a media data box of
     * 4 KiB per second of its length.
     */
    static byte[] video(JsonObject theme) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "free", str(theme, "name").getBytes(StandardCharsets.UTF_8));
        // Unlike a playable MP4, the file has no moov box, so the media data carries no track or
        // sample tables and players can't decode it. The mdat bytes come from a linear
        // congruential sequence seeded with the hash of the theme's id, so the same theme always
        // gives the same bytes.
        byte[] media = new byte[4096 * Math.max(1, (int) num(theme, "seconds"))];
        int seed = str(theme, "id").hashCode();
        for (int i = 0; i < media.length; i++) {
            seed = seed * 1103515245 + 12345;
            media[i] = (byte) (seed >>> 16);
        }
        box(out, "mdat", media);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int size = 8 + body.length;
        out.write(new byte[] { (byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size });
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    /** The update download: an archive naming the version on offer. */
    private byte[] apk() throws IOException {
        JsonObject v = store.site.getAsJsonObject("version");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive holds only version.txt, with no AndroidManifest.xml, code or signature, so
        // Android's package installer can't install it, unlike a real APK served as an update.
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("versionCode=" + str(v, "code") + "\nversionName=" + str(v, "name") + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
