/*
 * Backs an expandable list in which each IMRosterGroup is a header and its users are the children.
 * groups is the adapter's only state, and every count and lookup indexes straight into it, so
 * replacing it through setGroups is what triggers a refresh. Group and child ids are plain
 * positions. Both row kinds reuse inflated views through holders stored in the view tag.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.entity.IMRosterGroup;
import com.lorletia.iflashbuy.chat.entity.User;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 好友列表：分组（在线好友 / 好友）下列出好友，组名后显示人数；
 * 好友显示备注名（没有备注时为昵称，再没有时为 jid 中 @ 之前的部分）。
 */
public class FriendsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<IMRosterGroup> groups;

	public FriendsAdapter(Context context, List<IMRosterGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/** 替换分组并刷新 */
	public void setGroups(List<IMRosterGroup> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null group list counts as zero groups, so no other method is asked to index into it.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose users are null shows no children, so getChild is not called for it.
		List<User> users = groups.get(groupPosition).getUsers();
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Relies on childPosition being below the count returned by getChildrenCount.
		return groups.get(groupPosition).getUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the groups or their users change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_frinds_group, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		IMRosterGroup group = groups.get(groupPosition);
		// Example: a group named "Friends" with 3 users shows "Friends (3)"; a group with null
		// users shows "(0)".
		holder.nameView.setText(group.getName() + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item_friend, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		User user = (User) getChild(groupPosition, childPosition);
		String name;
		// nickNames is a shared static map keyed by JID; a JID present there wins over the user's
		// own nickname.
		if (UserManager.nickNames != null && UserManager.nickNames.containsKey(user.getJID())) {
			name = UserManager.nickNames.get(user.getJID());
		} else if (!TextUtils.isEmpty(user.getNickName())) {
			name = user.getNickName();
		} else {
			// The last fallback derives the name from the JID itself.
			name = UserManager.getName(user.getJID());
		}
		holder.nameView.setText(name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Friend rows are selectable, so taps on them reach the list's child click listener.
		return true;
	}

	private static class GroupHolder {
		TextView nameView;
	}

	private static class ChildHolder {
		TextView nameView;
	}
}
