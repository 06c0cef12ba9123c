/*
 * Keeps the chat contacts in static state shared by all callers: a users map, a nickname map
 * persisted in a chat file cache, and groupsMap of named groups. init must run first, since it
 * loads the nicknames and creates users; destroy drops users again. The roster methods work
 * against the live connection from XMPPManager and return null, return false or do nothing when it
 * is not connected. Names resolve in the order remark, then roster name, then the part of the jid
 * before @.
 */
package com.lorletia.iflashbuy.chat.utils;

import com.lorletia.iflashbuy.chat.entity.IMRosterGroup;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 好友联系人管理 管理好友信息、群组信息（包括群、组）
 */
public class UserManager {

  private static final String TAG = "UserManager";
  public static Map<String, User> users = null;
  // 好友昵称备注map
  public static Map<String, String> nickNames = null;
  public static Map<String, IMRosterGroup> groupsMap = new HashMap<String, IMRosterGroup>();
  public static DataFileCache fileCache = new DataFileCache("chat");

  /**
   * 从缓存加载好友昵称备注，并初始化好友表
   */
  public static void init() {
    // A missing cache file yields null, which is replaced by an empty map.
    nickNames = (HashMap<String, String>) fileCache.openFile("nick_names_map");
    if (nickNames == null) {
      nickNames = new HashMap<String, String>();
    }
    users = new HashMap<String, User>();
  }

  public static void destroy() {
    if (null != users) {
      users.clear();
      users = null;
    }
  }

  public static String getName(String userJid) {
    String name = "";
    try {
      // Before init, nickNames is null; the exception is caught and an empty name is returned.
      // With no remark, abc@host gives abc.
      if (nickNames.containsKey(userJid)) {
        name = nickNames.get(userJid);
      } else {
        name = userJid.split("@")[0];
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return name;
  }

  public static List<IMRosterGroup> getAllGroups() {

    List<User> onlineFriends = new ArrayList<>();
    List<User> offlineFriends = new ArrayList<>();
    List<User> allFriends = new ArrayList<>();
    List<IMRosterGroup> imRosterGroups = new ArrayList<IMRosterGroup>();
    // Returns two groups: online friends, and all friends with the online ones listed before the
    // offline ones. Any presence other than unavailable counts as online.
    imRosterGroups.add(new IMRosterGroup("在线好友", onlineFriends));
    imRosterGroups.add(new IMRosterGroup("好友", allFriends));
    if (users != null) {
      for (User user : users.values()) {
        if (!user.getPresence().equals("unavailable")) {
          onlineFriends.add(user);
        } else {
          offlineFriends.add(user);
        }
      }
    }
    allFriends.addAll(onlineFriends);
    allFriends.addAll(offlineFriends);
    return imRosterGroups;
  }

  /**
   * Returns a new empty list on every call; nothing is read from the roster.
   */
  public static List<IMRosterGroup> getAllEntrysToGroups() {
    List<IMRosterGroup> imRosterGroups = new ArrayList<IMRosterGroup>();

    return imRosterGroups;

  }

  /**
   * Appends to the named group in groupsMap, creating it on first use. It does not check for
   * duplicates; addUserToGroup avoids them by calling this only for entries new to the roster
   * group. The local users list shadows the static field.
   */
  private static void addToIMRosterGroup(String groupName, User user) {
    if (groupsMap.containsKey(groupName)) {
      IMRosterGroup rosterGroup = groupsMap.get(groupName);
      rosterGroup.getUsers().add(user);
    } else {
      List<User> users = new ArrayList<User>();
      users.add(user);
      IMRosterGroup imRosterGroup = new IMRosterGroup(groupName, users);
      groupsMap.put(groupName, imRosterGroup);
    }

  }

  /**
   * Returns a new empty list on every call.
   */
  public static List<IMRosterGroup> getGroups() {
    List<IMRosterGroup> groups = new ArrayList<IMRosterGroup>();
    return groups;
  }

  /**
   * 获取用户别名,如:abc@host.example -> abc
   */
  public static String getJid(String userJid) {
    // Without @ the whole string is returned; a resource is dropped too, so abc@host/Smack gives
    // abc.
    return userJid.split("@")[0];
  }

  public static String getAssembleJId(String userJid) {
    try {
      // Appends @ and the connection's service name only when the jid has none. If not connected,
      // the call fails inside the try and the jid is returned unchanged.
      if (!userJid.contains("@")) {
        StringBuffer chatJid = new StringBuffer(userJid);
        chatJid.append("@").append(XMPPManager.getConnection().getServiceName());
        return chatJid.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return userJid;
  }

  /**
   * 当前连接的花名册；未连接时为 null
   */
  private static Roster getRoster() {
    XMPPTCPConnection connection = XMPPManager.getConnection();
    if (connection == null) {
      return null;
    }
    return connection.getRoster();
  }

  /**
   * 获取好友昵称：有备注用备注，其次用花名册中的名字，都没有时为 jid 中 @ 之前的部分。
   * userJid 可带资源名，如 abc@host/Smack。
   */
  public static String getNickName(String userJid) {
    // The resource is stripped, so remarks and roster entries are looked up by bare jid. If
    // nickNames is null and the roster has no name, getName ends up returning an empty string.
    String bareJid = StringUtils.parseBareAddress(userJid);
    if (nickNames != null && nickNames.containsKey(bareJid)) {
      return nickNames.get(bareJid);
    }
    try {
      Roster roster = getRoster();
      if (roster != null) {
        RosterEntry entry = roster.getEntry(bareJid);
        if (entry != null && !TextUtils.isEmpty(entry.getName())) {
          return entry.getName();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getName(bareJid);
  }

  /**
   * 是否已是好友：花名册中有该 jid，且订阅关系为双向或已订阅对方
   */
  public static boolean isFriends(String userJid) {
    Roster roster = getRoster();
    if (roster == null || userJid == null) {
      return false;
    }
    RosterEntry entry = roster.getEntry(StringUtils.parseBareAddress(userJid));
    if (entry == null) {
      return false;
    }
    // Types from and none count as not friends.
    return entry.getType() == RosterPacket.ItemType.both
        || entry.getType() == RosterPacket.ItemType.to;
  }

  /**
   * 向 to 发送订阅类的出席信息（同意、拒绝、删除好友等）
   */
  public static void sendSubscribe(Presence.Type type, String to) {
    XMPPTCPConnection connection = XMPPManager.getConnection();
    if (connection == null) {
      Log.e(TAG, "sendSubscribe " + type + " to " + to + ": not connected");
      return;
    }
    Presence presence = new Presence(type);
    presence.setTo(to);
    try {
      // Send failures are printed and not passed to the caller.
      connection.sendPacket(presence);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 把好友加入花名册中的分组（分组不存在时先建立），并记入 groupsMap
   */
  public static void addUserToGroup(String userJid, String groupName) {
    Roster roster = getRoster();
    if (roster == null) {
      return;
    }
    // Only users already in the roster can be grouped; an unknown jid is a silent no-op.
    RosterEntry entry = roster.getEntry(StringUtils.parseBareAddress(userJid));
    if (entry == null) {
      return;
    }
    try {
      RosterGroup group = roster.getGroup(groupName);
      if (group == null) {
        group = roster.createGroup(groupName);
      }
      // groupsMap is updated only when the entry is newly added, so repeated calls do not
      // duplicate the user.
      if (!group.contains(entry)) {
        group.addEntry(entry);
        addToIMRosterGroup(groupName, transEntryToUser(entry));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 从花名册中删除好友
   */
  public static void removeEntry(String userJid) {
    Roster roster = getRoster();
    if (roster == null) {
      return;
    }
    // Not being connected or an unknown jid returns silently; removal errors are only printed.
    RosterEntry entry = roster.getEntry(StringUtils.parseBareAddress(userJid));
    if (entry == null) {
      return;
    }
    try {
      roster.removeEntry(entry);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 花名册条目转为好友：名字为花名册中的名字（没有时为 jid 中 @ 之前的部分），
   * 昵称为备注（没有时为花名册中的名字），在线状态取花名册中的出席信息，未连接时为 unavailable
   */
  public static User transEntryToUser(RosterEntry entry) {
    String jid = entry.getUser();
    User user = new User();
    user.setJID(jid);
    user.setName(TextUtils.isEmpty(entry.getName()) ? getJid(jid) : entry.getName());
    // Remarks are keyed by the entry's user jid as the roster reports it.
    if (nickNames != null && nickNames.containsKey(jid)) {
      user.setNickName(nickNames.get(jid));
    } else {
      user.setNickName(entry.getName());
    }
    String presence = Presence.Type.unavailable.toString();
    Roster roster = getRoster();
    if (roster != null) {
      // The type string of the roster's presence replaces the unavailable default; without a
      // roster or a presence, the user stays unavailable.
      Presence rosterPresence = roster.getPresence(jid);
      if (rosterPresence != null) {
        presence = rosterPresence.getType().toString();
      }
    }
    user.setPresence(presence);
    return user;
  }

  /**
   * 取好友名片（vCard）中的头像存入图片缓存，返回文件路径；没有头像或未连接时返回 null。
   * userJid 没有 @ 时补上服务器名。
   */
  public static String getVCardLogoFilePath(String userJid) {
    XMPPTCPConnection connection = XMPPManager.getConnection();
    if (connection == null || TextUtils.isEmpty(userJid)) {
      return null;
    }
    // A bare name gets the service name, so abc becomes abc@ plus the server's service name; a
    // full jid loses its resource.
    String jid = userJid.contains("@") ? StringUtils.parseBareAddress(userJid)
        : userJid + "@" + connection.getServiceName();
    try {
      VCard vCard = new VCard();
      vCard.load(connection, jid);
      byte[] avatar = vCard.getAvatar();
      if (avatar == null || avatar.length == 0) {
        return null;
      }
      // The image is cached under userJid as passed in, not under the completed jid. Load or save
      // failures are logged and give null.
      return ImageFileCache.getInstance().saveBitmapToSd(avatar, userJid);
    } catch (Exception e) {
      Log.e(TAG, "getVCardLogoFilePath " + jid + ": " + e);
      return null;
    }
  }

}
