/*
 * Lists incoming friend requests with the requester's name, avatar, message and optional note. The
 * status field drives each row: untreated rows show agree and reject buttons, and handled rows
 * show the outcome text. A button tap marks the row read with its new status and sends the
 * matching presence to the requester's full jid. It then writes the row through ChatMessageImpl
 * and swaps the buttons for the result text without refreshing the list.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.util.JidUtils;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.emoji.InputHelper;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class CheckMessagesAdapter extends SGBaseAdapter {

	/**
	 * Null until setList; getCount dereferences it, so setList must come first, and the caller's
	 * list is kept rather than copied.
	 */
	private List<ChatMessage> list = null;
	private Context context;
	private LayoutInflater inflater;

	public CheckMessagesAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// An index at or past the end yields null instead of throwing.
		return i < list.size() ? list.get(i) : null;
	}

	@Override
	public void setList(Object obj) {
		list = (ArrayList<ChatMessage>) obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		ViewHolder holder;
		final ChatMessage item = list.get(position);
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = inflater.inflate(
					R.layout.chat_list_item_checkmessage, null);
			holder.name = (TextView) contentView.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) contentView
					.findViewById(R.id.imgv_logo);
			holder.checkMsg = (TextView) contentView
					.findViewById(R.id.txt_check);
			holder.message = (TextView) contentView
					.findViewById(R.id.txt_message);
			holder.btnAgree = (Button) contentView
					.findViewById(R.id.btn_agree);
			holder.btnReject = (Button) contentView
					.findViewById(R.id.btn_reject);
			holder.txtDesc = (TextView)contentView.findViewById(R.id.txt_desc);
			holder.llytCheckButton = (LinearLayout)contentView.findViewById(R.id.llyt_check_button);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.name.setText(item.getName());
		// The avatar is looked up by the related id with a corner radius of 6 and the default
		// drawable as a fallback.
		holder.logo.setRoundCorner(6);
		holder.logo.LoadChatImage(item.getRelatedId(), R.drawable.ic_chat_default_tx);
		// The message is parsed as HTML and emoji codes become images; it must be non-null because
		// trim is called on it.
		Spanned span = Html.fromHtml(item.getMsgContent().trim());
		holder.message.setText(InputHelper.displayEmoji(context.getResources(), span));
		// The note is shown with its label only when non-empty, and otherwise hidden so a recycled
		// row does not keep an older note.
		if (!TextUtils.isEmpty(item.getCheckMessage())) {
			holder.txtDesc.setText("附加信息：" + item.getCheckMessage());
			holder.txtDesc.setVisibility(View.VISIBLE);
		} else {
			holder.txtDesc.setVisibility(View.GONE);
		}

		// status: "0" untreated, "1" agreed, "2" rejected
		if (!TextUtils.isEmpty(item.getFriendMessageStatus())) {
			// An empty status is shown as untreated, in the else branch below.
			if (item.getFriendMessageStatus().equals("0")) {
				holder.llytCheckButton.setVisibility(View.VISIBLE);
				holder.checkMsg.setVisibility(View.GONE);
			} else {
				holder.llytCheckButton.setVisibility(View.GONE);
				holder.checkMsg.setVisibility(View.VISIBLE);
				// Any handled status other than 2, including unknown codes, shows the agree text.
				if (item.getFriendMessageStatus().equals("2")) {
					holder.checkMsg.setText(R.string.chat_check_reject);
				} else {
					holder.checkMsg.setText(R.string.chat_check_agree);
				}
			}
		} else {
			holder.llytCheckButton.setVisibility(View.VISIBLE);
			holder.checkMsg.setVisibility(View.GONE);
		}

		// A final copy lets the listeners update this row's views directly; they act on the
		// message bound at this position when the row was drawn.
		final ViewHolder finalHolder = holder;
		holder.btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Answers the requester on the XMPP server and stores the row's new status.
				item.setFriendMessageStatus("1");
				item.setIsRead("1");
				UserManager.sendSubscribe(Presence.Type.subscribed, JidUtils.toFullJid(item.getRelatedId()));
				// The status and read flag are set on the item first so that this write stores
				// them; a new DAO instance is made on each tap.
				new ChatMessageImpl(context).update(item);
				finalHolder.llytCheckButton.setVisibility(View.GONE);
				finalHolder.checkMsg.setVisibility(View.VISIBLE);
				finalHolder.checkMsg.setText(R.string.chat_check_agree);
			}
		});

		holder.btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors agree with status 2 and an unsubscribed presence, which declines the
				// request.
				item.setFriendMessageStatus("2");
				item.setIsRead("1");
				UserManager.sendSubscribe(Presence.Type.unsubscribed, JidUtils.toFullJid(item.getRelatedId()));
				new ChatMessageImpl(context).update(item);
				finalHolder.llytCheckButton.setVisibility(View.GONE);
				finalHolder.checkMsg.setVisibility(View.VISIBLE);
				finalHolder.checkMsg.setText(R.string.chat_check_reject);
			}
		});

		return contentView;
	}

	protected class ViewHolder {
		private TextView name, message;
		private TextView checkMsg;
		private SGImageView logo;
		private Button btnAgree;
		private Button btnReject;
		private TextView txtDesc;
		private LinearLayout llytCheckButton;
	}
}
