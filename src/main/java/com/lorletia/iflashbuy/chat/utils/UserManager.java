package com.lorletia.iflashbuy.chat.utils;

import com.lorletia.iflashbuy.chat.entity.IMRosterGroup;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友联系人管理 管理好友信息、群组信息（包括群、组）
 */
public class UserManager {

  private static final String TAG = "UserManager";
  /**
   * Null before init() and after destroy(); getAllGroups copes with null.
   */
  public static Map<String, User> users = null;
  // 好友昵称备注map
  public static Map<String, String> nickNames = null;
  public static Map<String, IMRosterGroup> groupsMap = new HashMap<String, IMRosterGroup>();
  public static DataFileCache fileCache = new DataFileCache("chat");

  /**
   * 从缓存加载好友昵称备注，并初始化好友表
   */
  public static void init() {
    // The cached object must be a HashMap. When nothing is cached, an empty map is used.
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

  /**
   * Uses the nickname remark when one exists. Otherwise it takes the part before "@": "abc@host"
   * gives "abc", and no "@" gives the whole string. Any exception, for example before init(),
   * yields "".
   */
  public static String getName(String userJid) {
    String name = "";
    try {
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

  /**
   * Returns only two groups: online friends, then all friends with the online ones listed first.
   * Every user's presence must be non-null; only "unavailable" counts as offline.
   */
  public static List<IMRosterGroup> getAllGroups() {

    List<User> onlineFriends = new ArrayList<>();
    List<User> offlineFriends = new ArrayList<>();
    List<User> allFriends = new ArrayList<>();
    List<IMRosterGroup> imRosterGroups = new ArrayList<IMRosterGroup>();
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

  public static List<IMRosterGroup> getAllEntrysToGroups() {
    List<IMRosterGroup> imRosterGroups = new ArrayList<IMRosterGroup>();

    return imRosterGroups;

  }

  /**
   * Adds the user to the named group in groupsMap, creating the group on first use.
   */
  private static void getIMRosterGroup(String groupName, User user) {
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

  public static List<IMRosterGroup> getGroups() {
    List<IMRosterGroup> groups = new ArrayList<IMRosterGroup>();
    return groups;
  }

  /**
   * 获取用户别名,如:abc@host.example -> abc
   */
  public static String getJid(String userJid) {
    // Throws on a null userJid.
    return userJid.split("@")[0];
  }

  public static String getAssembleJId(String userJid) {
    try {
      if (!userJid.contains("@")) {
        StringBuffer chatJid = new StringBuffer(userJid);
        return chatJid.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return userJid;
  }

}
