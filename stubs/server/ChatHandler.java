/*
 * Stand-in for the chat backend's REST paths under /iflashbuyChat/rest/: account activation, user
 * lookup and the stored chat history.
 */
package server;

import static server.Store.img;
import static server.Store.list;
import static server.StubServer.json;
import static server.StubServer.obj;
import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET  user/activeHXAccount?username=   -> {code: 0 | 3 (unknown user), username}
 * GET  user/findEntUser?username=       -> {code, data: {username, name, imgurl, account}}
 * POST chatHis/saveHistorys             from, to, content, sendTime, type, id, isRead, myusername, username
 * GET  chatHis/getHistorys?myusername=&username=&curPage=&pageSize=  -> {totalPages, data: [...]} latest sendTime first
 * GET  chatHis/getRecents?myusername=   -> {data: [last message per peer + account, imgurl]}
 * POST chatHis/deleteHistory            myusername, username
 * GET  user/friendInfo?userid=&toid=, user/userInfo?userid=, room/roomInfo?userid=&roomid=,
 *      user/groups?account=             web pages: a user (with another's 加为好友 link, bridge call 202), a circle,
 *                                       the user's circles and their members
 * POST any other path with para={method, ...}: the form interface (QueryFormHandler)
 * </pre>
 * The two history lists are sent URL-encoded, as the app URL-decodes them before parsing. Each side
 * keeps its own copy of a message (myusername): history, recents and delete answer the requester's.
 */
final class ChatHandler implements StubServer.Handler {

    private static final String ROOT = "/iflashbuyChat/rest/";

    private final Store store;
    private final QueryFormHandler form;

    ChatHandler(Store store) {
        this.store = store;
        this.form = new QueryFormHandler(store);
    }

    @Override
    public void handle(StubServer.Req r) throws IOException {
        String base = r.base();
        String me = r.f("myusername"), peer = r.f("username");
        switch (r.path.substring(ROOT.length())) {
            case "user/activeHXAccount":
                if (person(base, peer) == null) {
                    json(r, obj("code", 3, "message", "用户未注册", "username", peer));
                } else {
                    store.chatActive.add(peer);
                    json(r, obj("code", 0, "message", "已激活", "username", peer));
                }
                return;
            case "user/findEntUser": {
                JsonObject p = person(base, peer);
                json(r, obj("code", p == null ? 3 : 0, "data", p != null ? p : obj("username", peer, "name", "", "imgurl", "", "account", peer)));
                return;
            }
            case "chatHis/saveHistorys": {
                JsonObject m = obj("id", r.f("id").isEmpty() ? store.nextId("MSG") : r.f("id"), "from", r.f("from"), "to", r.f("to"),
                        "content", r.f("content"), "sendTime", r.f("sendTime").isEmpty() ? Store.now() : r.f("sendTime"),
                        "type", r.f("type"), "isRead", r.f("isRead"), "myusername", me, "username", peer);
                // each side keeps its own copy (sender's and receiver's, one id); the same copy again replaces it
                for (JsonObject old : new ArrayList<JsonObject>(store.chatHistory)) {
                    if (str(old, "id").equals(str(m, "id")) && own(old, me)) store.chatHistory.remove(old);
                }
                store.chatHistory.add(m);
                json(r, obj("code", 0, "message", "已保存", "count", store.chatHistory.size()));
                return;
            }
            case "chatHis/getHistorys": {
                List<JsonObject> between = new ArrayList<JsonObject>();
                for (JsonObject m : store.chatHistory) {
                    if (own(m, me) && pair(m, me, peer)) between.add(0, m);
                }
                Collections.sort(between, new Comparator<JsonObject>() { // by send time, not arrival
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "sendTime").compareTo(str(a, "sendTime"));
                    }
                });
                int page = Math.max(1, parse(r.f("curPage"), 1)), size = Math.max(1, parse(r.f("pageSize"), 20));
                int from = Math.min(between.size(), (page - 1) * size);
                JsonArray data = new JsonArray();
                for (JsonObject m : between.subList(from, Math.min(between.size(), from + size))) data.add(m);
                encoded(r, obj("code", 0, "curPage", page, "totalPages", (between.size() + size - 1) / size,
                        "totalSize", between.size(), "data", data));
                return;
            }
            case "chatHis/getRecents": {
                Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
                for (JsonObject m : store.chatHistory) {
                    if (!own(m, me)) continue;
                    String other = jid(str(m, "from")).equals(jid(me)) ? jid(str(m, "to")) : jid(str(m, "to")).equals(jid(me)) ? jid(str(m, "from")) : null;
                    if (other != null) {
                        last.remove(other);
                        last.put(other, m);
                    }
                }
                JsonArray data = new JsonArray();
                for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                    JsonObject p = person(base, e.getKey());
                    JsonObject row = e.getValue().deepCopy();
                    row.addProperty("account", p != null ? str(p, "name") : e.getKey());
                    row.addProperty("imgurl", p != null ? str(p, "imgurl") : "");
                    row.addProperty("relatedId", e.getKey());
                    data.add(row);
                }
                encoded(r, obj("code", 0, "data", data));
                return;
            }
            case "chatHis/deleteHistory": {
                int before = store.chatHistory.size();
                for (JsonObject m : new ArrayList<JsonObject>(store.chatHistory)) {
                    if (own(m, me) && pair(m, me, peer)) store.chatHistory.remove(m);
                }
                json(r, obj("code", 0, "message", "已删除", "count", before - store.chatHistory.size()));
                return;
            }
            case "user/friendInfo":
            case "user/userInfo": {
                String id = "user/userInfo".equals(r.path.substring(ROOT.length())) ? r.f("userid") : r.f("toid");
                JsonObject p = person(base, id);
                if (p == null) {
                    StubServer.notFound(r);
                    return;
                }
                StringBuilder b = new StringBuilder("<img src=\"" + PageHandler.esc(str(p, "imgurl")) + "\" width=\"80\">")
                        .append(PageHandler.p("昵称：" + str(p, "name"))).append(PageHandler.p("账号：" + str(p, "account")));
                List<String> rooms = circlesOf(str(p, "username"));
                b.append(PageHandler.p("所在圈子：" + (rooms.isEmpty() ? "无" : String.join("、", rooms))));
                if (!r.f("toid").isEmpty()) {
                    int count = 0;
                    for (JsonObject m : store.chatHistory) count += own(m, r.f("userid")) && pair(m, r.f("userid"), r.f("toid")) ? 1 : 0;
                    b.append(PageHandler.p("与您的聊天记录：" + count + " 条"))
                            .append(PageHandler.link("javascript:Global.invoke('202|" + jid(r.f("toid")) + "')", "加为好友"));
                }
                PageHandler.html(r, r.f("toid").isEmpty() ? "我的资料" : "好友信息", b.toString());
                return;
            }
            case "room/roomInfo": {
                JsonObject c = Store.find(store.circles, "account", jid(r.f("roomid")));
                if (c == null) {
                    StubServer.notFound(r);
                    return;
                }
                StringBuilder b = new StringBuilder(PageHandler.p("店铺：" + store.nameOf(str(c, "shopId"))))
                        .append(PageHandler.p("成员（" + c.getAsJsonArray("members").size() + "）："));
                for (com.google.gson.JsonElement id : c.getAsJsonArray("members")) {
                    JsonObject u = store.user(id.getAsString());
                    if (u != null) b.append(PageHandler.p(str(u, "name") + (id.getAsString().equals(str(person(base, r.f("userid")), "id")) ? "（我）" : "")));
                }
                PageHandler.html(r, str(c, "name"), b.toString());
                return;
            }
            case "user/groups": {
                JsonObject self = person(base, r.f("account"));
                if (self == null) {
                    StubServer.notFound(r);
                    return;
                }
                StringBuilder b = new StringBuilder();
                for (JsonObject c : list(store.circles)) {
                    if (!c.getAsJsonArray("members").toString().contains("\"" + str(self, "id") + "\"")) continue;
                    b.append("<h3>").append(PageHandler.esc(str(c, "name"))).append("</h3>");
                    for (com.google.gson.JsonElement id : c.getAsJsonArray("members")) {
                        JsonObject u = store.user(id.getAsString());
                        if (u != null && !id.getAsString().equals(str(self, "id"))) b.append(PageHandler.p(str(u, "name")));
                    }
                }
                if (b.length() == 0) b.append(PageHandler.p("还没有加入圈子"));
                PageHandler.html(r, "我的好友", b.toString());
                return;
            }
            default:
                if (r.para.has("method")) {
                    form.handle(r);
                } else {
                    StubServer.notFound(r);
                }
        }
    }

    /** A user (by chat id, user id or account) or a shop's service account, as the chat reads it. */
    private JsonObject person(String base, String username) {
        String id = jid(username);
        for (JsonObject u : list(store.users)) {
            if (id.equals(str(u, "chatJid")) || id.equals(str(u, "id")) || id.equals(str(u, "account"))) {
                return obj("username", str(u, "chatJid"), "name", str(u, "name"), "account", str(u, "chatJid"),
                        "imgurl", QueryFormHandler.userImage(base, u), "id", str(u, "id"));
            }
        }
        JsonObject s = Store.find(store.shops, "chatAccount", id);
        return s == null ? null : obj("username", id, "name", str(s, "name"), "account", id, "imgurl", img(base, "shop-" + str(s, "id")));
    }

    /** The names of the circles the chat account belongs to. */
    private List<String> circlesOf(String chatJid) {
        List<String> out = new ArrayList<String>();
        JsonObject u = Store.find(store.users, "chatJid", jid(chatJid));
        for (JsonObject c : list(store.circles)) {
            if (u != null && c.getAsJsonArray("members").toString().contains("\"" + str(u, "id") + "\"")) out.add(str(c, "name"));
        }
        return out;
    }

    /** The account part of a chat address: "sg10001@host/res" -> "sg10001". */
    private static String jid(String s) {
        return s.split("[@/]")[0];
    }

    /** True when the copy is the one kept for username (its myusername). */
    private static boolean own(JsonObject m, String username) {
        return jid(str(m, "myusername")).equals(jid(username));
    }

    private static boolean pair(JsonObject m, String a, String b) {
        String from = jid(str(m, "from")), to = jid(str(m, "to"));
        return from.equals(jid(a)) && to.equals(jid(b)) || from.equals(jid(b)) && to.equals(jid(a));
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void encoded(StubServer.Req r, JsonObject answer) throws IOException {
        try {
            byte[] body = URLEncoder.encode(answer.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
            StubServer.send(r.ex, 200, "text/plain; charset=utf-8", body);
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
    }
}
