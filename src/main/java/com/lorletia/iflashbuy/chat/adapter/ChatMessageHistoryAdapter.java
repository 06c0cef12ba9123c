/*
 * Draws a stored chat history list, reusing one ViewHolder per recycled row. Each row shows a name
 * and date, then either emoji text, a picture, or, for order, product and shop cards, a single
 * tappable text that replaces the name, date and body. setList must be called before the list is
 * shown because getCount reads the list directly. clearData empties the list in place and redraws.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.emoji.InputHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageHistoryAdapter extends SGBaseAdapter {

	/**
	 * Null until setList, and getCount dereferences it, so setList must come first.
	 */
	private List<ChatMessage> list = null;
	private Context context;
	private LayoutInflater inflater;

	public ChatMessageHistoryAdapter(Context context) {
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
		// The cast expects an ArrayList of ChatMessage; the reference is kept, so clearData
		// empties the caller's list too.
		list = (ArrayList<ChatMessage>) obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		final ChatMessage item = list.get(position);
		ViewHolder holder;
		// The holder is built once per inflated row and kept in its tag; because rows are
		// recycled, every visibility is set again below.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.chat_list_item_message_history, null);
			holder.txtNickName = (TextView) contentView.findViewById(R.id.txt_nickName);
			holder.txtDate = (TextView) contentView.findViewById(R.id.txt_date);
			holder.txtMsgBody = (TextView) contentView.findViewById(R.id.txt_msgBody);
			holder.imgvImage = (SGImageView) contentView.findViewById(R.id.imgv_image);
			holder.txtStyleMsg = (TextView) contentView.findViewById(R.id.txt_styleMsg);

			contentView.setTag(holder);		// 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) contentView.getTag();	// 获取存储的Holder
		}
		holder.txtDate.setText(item.getDate());
		// Reset here because card rows hide the name and date, and the row may be recycled.
		holder.txtNickName.setVisibility(View.VISIBLE);
		holder.txtDate.setVisibility(View.VISIBLE);
		// Own messages use the saved user name, or else the login id before @ when a login id
		// exists.
		if ("OUT".equals(item.getFrom())) {
			if (TextUtils.isEmpty(UserUtils.getUserName(context))) {
				if(item.getLoginId() != null && !"".equals(item.getLoginId())){
					holder.txtNickName.setText(item.getLoginId().split("@")[0]);
				}
			} else {
				holder.txtNickName.setText(UserUtils.getUserName(context));
			}
		} else {
			// Other senders use the stored name, or else the related id before @, which must be
			// non-null.
			if (!TextUtils.isEmpty(item.getName())) {
				holder.txtNickName.setText(item.getName());
			} else {
				String userId = item.getRelatedId().split("@")[0];
				holder.txtNickName.setText(userId);
			}
		}
		// A file path marks a picture or card row; cards additionally hide the name, date and body
		// and show their text through formType.
		if (!TextUtils.isEmpty(item.getFilePath())) {
			holder.txtStyleMsg.setVisibility(View.GONE);
			// "2" order, "4" product, "6" shop card
			if (item.getFrom().equals("2")
					|| item.getFrom().equals("4")
					|| item.getFrom().equals("6")) {
				holder.txtNickName.setVisibility(View.GONE);
				holder.txtDate.setVisibility(View.GONE);
				holder.txtMsgBody.setVisibility(View.GONE);
				formType(item, holder.txtStyleMsg);
			}
			if ("OUT".equals(item.getFrom())) {
				holder.imgvImage.LoadImage("file://" + item.getFilePath(), R.drawable.receive_file_fail);
			} else {
				holder.imgvImage.LoadImage(item.getFilePath(), R.drawable.receive_file_fail);
			}
			holder.imgvImage.setVisibility(View.VISIBLE);
			holder.txtMsgBody.setVisibility(View.GONE);
		} else {
			holder.imgvImage.setVisibility(View.GONE);
			holder.txtStyleMsg.setVisibility(View.GONE);
			holder.txtMsgBody.setVisibility(View.VISIBLE);
			// Text rows are parsed as HTML with emoji replaced by images; the content must be
			// non-null for trim.
			Spanned span = Html.fromHtml(item.getMsgContent().trim());
			holder.txtMsgBody.setText(InputHelper.displayEmoji(context.getResources(),span));
		}
		// Set on every row, but it only opens a viewer when the path names an existing file.
		holder.imgvImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(item.getFilePath());
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					context.startActivity(intent);
				}
			}
		});

		return contentView;
	}

	/**
	 * Shows the card text and routes a tap by from code: orders open the URL in the browser, shops
	 * open the shop home, and products open the product page using the id taken from the URL,
	 * doing nothing if no id is found.
	 */
	private void formType(final ChatMessage item, TextView view) {
		view.setVisibility(View.VISIBLE);
		view.setText(item.getMsgContent());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("2".equals(item.getFrom())) {
					IntentUtils.go2Browser(context, item.getUrl());
				} else if ("6".equals(item.getFrom())) {
					IntentUtils.go2ShopHome(context, item.getUrl());
				} else if ("4".equals(item.getFrom())) {
					String productId = StringUtil.getProductId(item.getUrl());
					if (!TextUtils.isEmpty(productId)) {
						Item productItem = new Item();
						productItem.setId(productId);
						IntentUtils.go2ProductInfo(context, productItem, false);
					}
				}

            }
        });
    }


    protected class ViewHolder {
		private TextView txtDate;
		private TextView txtNickName;
		private TextView txtMsgBody;
		private TextView txtStyleMsg;
		private SGImageView imgvImage;
	}

	/**
	 * 清空数据列表
	 */
	public void clearData() {
		// Clears in place, keeping the same reference, and a null list skips straight to the
		// redraw.
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}
}
