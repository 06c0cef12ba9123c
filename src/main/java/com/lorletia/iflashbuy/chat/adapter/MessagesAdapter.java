/*
 * Binds a list of ChatMessage conversations to list rows, filling in each row's name, avatar, last
 * message, time and unread badge. The list arrives through setList or setData. It must be set
 * before the host view calls getCount or getView, because both read it directly. Names, avatar
 * URLs and unread counts come from EaseModule.INS. A missing name or avatar also triggers an
 * EaseModule.INS.getEntUserInfo call for that user. removeChatMessage deletes a row from the held
 * list and then refreshes the view.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.chat.constants.ChatConstant;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.imageloader.ImageLoaderUtil;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.emoji.InputHelper;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends SGBaseAdapter {

	/**
	 * Caches a row's child views in the inflated view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	protected class ViewHolder {
		private TextView name;
		private SGImageView logo;
		private TextView time;
		private TextView message;
		private TextView count;
	}

	private LayoutInflater inflater;
	private Context cxt;
	private List<ChatMessage> list = null;

	public MessagesAdapter(Context cxt) {
		this.cxt = cxt;
		inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// A position at or past the list size returns null instead of throwing; a negative
		// position still reaches list.get.
		if (position < list.size()) {
			obj = list.get(position);
		}
		return obj;
	}

	@Override
	public void setList(Object list) {
		// The cast checks only that the object is an ArrayList; any other type throws
		// ClassCastException here, and element types are not checked.
		this.list = (ArrayList<ChatMessage>) list;
	}

	/**
	 * 设置会话列表；保留传入列表的引用
	 */
	public void setData(List<ChatMessage> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		ChatMessage cm = list.get(position);
		View v = view;
		// A null view means there is no row to recycle, so a new row is inflated and its holder
		// stored; otherwise the holder saved in the tag is reused.
		if (view == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.chat_list_item_message, null);
			holder.name = (TextView) v.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) v.findViewById(R.id.imgv_logo);
			holder.time = (TextView) v.findViewById(R.id.txt_time);
			holder.message = (TextView) v.findViewById(R.id.txt_message);
			holder.count = (TextView) v.findViewById(R.id.txt_unReadMsg_count);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (cm != null) {
			String messageType = cm.getMessageType();
			// Rows of type CHAT_ERROR ("0") get a fixed title and the default avatar, and skip the
			// name and avatar lookups that the other branches do.
			if (TextUtils.equals(messageType, ChatConstant.CHAT_ERROR)) {//好友请求
				holder.name.setText("好友请求");
				holder.logo.setImageResource(R.drawable.ic_circle_default_tx);
			} else if (TextUtils.equals(messageType, ChatConstant.CHAT_DELAY)) {
				String name = EaseModule.INS.getName(cm.getSendId());
				if (!TextUtils.isEmpty(cm.getRoomName())) {
					holder.name.setText(cm.getRoomName());
				} else {
					holder.name.setText(name);
				}
				if (TextUtils.isEmpty(cm.getImage())) {//没有群头像
					holder.logo.setImageResource(R.drawable.ic_circle_default_tx);
				} else {
					holder.logo.LoadRoundCornerImage(cm.getImage(), R.drawable.nopic, 10);
				}

			} else {
				String imageUrl = null;
				String name = cm.getName();
				String userId = cm.getRelatedId();
				// Other rows use the related user: first the message's own name, then
				// EaseModule's. If both are empty, the raw user id is shown and getEntUserInfo is
				// called for that id.
				if (TextUtils.isEmpty(name)) {
					name = EaseModule.INS.getName(userId);
				} 
				holder.name.setText(name);
				if (TextUtils.isEmpty(name)) {
					holder.name.setText(userId);
					EaseModule.INS.getEntUserInfo(userId, null);
				}
				Context context = v.getContext();
			    // When EaseModule has no avatar URL for the user, getEntUserInfo is called with a
			    // true third argument and the default chat avatar is shown.
			    imageUrl = EaseModule.INS.getImageUrl(userId);
				if (TextUtils.isEmpty(imageUrl)) {
					EaseModule.INS.getEntUserInfo(userId, null, true);
				}
				if (!TextUtils.isEmpty(imageUrl)) {
					ImageLoaderUtil.INS.loadRoundedCornersImage(context, imageUrl, R.drawable.ic_chat_default_tx, 10, holder.logo);
				} else {
					holder.logo.setImageResource(R.drawable.ic_chat_default_tx);
				}
			}

			// The content is trimmed, parsed as HTML, then handed to InputHelper.displayEmoji; a
			// null getMsgContent throws at trim.
			Spanned fromHtml = Html.fromHtml(cm.getMsgContent().trim());
			holder.message.setText(InputHelper.displayEmoji(cxt.getResources(), fromHtml));
			holder.time.setText(cm.getDate());
			// The badge is set on every bind because the row may be recycled. Traced: a count of 5
			// shows "5", 120 shows "99+", and 0 hides the badge.
			int unReadMsgCount = EaseModule.INS.getUnreadCount(cm.getRelatedId());
			if (unReadMsgCount > 0) {

				holder.count.setVisibility(View.VISIBLE);
				if (unReadMsgCount < 100) {
					holder.count.setText(String.valueOf(unReadMsgCount));
				} else {
					holder.count.setText("99+");
				}
			} else {
				holder.count.setVisibility(View.GONE);
			}

		}

		return v;
	}

	public void removeChatMessage(int position) {
		// Removal changes the caller's own list, since setList and setData keep its reference; a
		// position at or past the size is ignored.
		if (list != null && list.size() > position) {
			list.remove(position);
			this.notifyDataSetChanged();
		}
	}
}
