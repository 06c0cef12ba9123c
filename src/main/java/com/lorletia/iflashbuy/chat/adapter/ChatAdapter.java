/*
 * Builds the rows of a live chat list, choosing each row's layout from the message's from code: an
 * incoming or outgoing bubble, or an order, product or shop card. getView inflates the layout and
 * hands bubbles to InOutMessage, which fills in text or image content, the sender name and avatar,
 * and wires taps that open the picture or a profile page. Card rows are filled inline, and their
 * button opens the message URL by card type. setList supplies the data and setToChatId the peer
 * id; getToJid uses that peer id whenever a message's related id is the current user's own jid.
 */
package com.lorletia.iflashbuy.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.imageloader.ImageLoaderUtil;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.emoji.InputHelper;
import com.djb.library.log.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setList is called; setList replaces this
	 * reference with the caller's list rather than copying it.
	 */
	private List<ChatMessage> listMsg = new ArrayList<ChatMessage>();

	private Context cxt;
	/**
	 * Fetched again on every getView call rather than once in the constructor.
	 */
	private LayoutInflater inflater;
	/**
	 * Read once at construction; only used to build profile URLs when an avatar is tapped.
	 */
	private String userid;

	private static final String tag = "chatAdapter";


	/**
	 * Stays empty until setToChatId is called, so getToJid returns an empty peer id for the user's
	 * own messages before then.
	 */
	private String toChatId = "";

	public ChatAdapter(Context context) {
		cxt = context;
		userid = UserUtils.getUserId(context);
	}

	public void setToChatId(String id) {
		toChatId = id;
	}

	@Override
	public int getCount() {
		return listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and are not tied to a message.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null entry returns the convert view unchanged, which may itself be null.
		final ChatMessage message = listMsg.get(position);
		if (null == message) {
			return view;
		}
	
		// The recycled view is never reused: a fresh layout is inflated on each call, so no state
		// from an earlier row has to be reset.
		inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final String from = message.getFrom();
		// IN and OUT get bubbles, 4 product, 6 shop and 2 order cards; any other code, including
		// null, gets the empty placeholder layout.
		if ("IN".equals(from)) {
			view = inflater.inflate(R.layout.chat_message_in, null);
		} else if ("OUT".equals(from)) {
			view = inflater.inflate(R.layout.chat_message_out, null);
		}else if ("4".equals(from)) {
			view = inflater.inflate(R.layout.include_chat_product, null);
		}else if ("6".equals(from)) {
			view = inflater.inflate(R.layout.include_chat_shops, null);
		}else if ("2".equals(from)) {
			view = inflater.inflate(R.layout.include_chat_order, null);
		}else {
            view = inflater.inflate(R.layout.include_chat_null, null);
        }

		// A null or empty from, or an unknown code, returns the placeholder layout with nothing
		// bound.
		if (!TextUtils.isEmpty(from)) {
			if ("IN".equals(from)
					|| "OUT".equals(from)) {
				InOutMessage(view, message);
			} else if ("2".equals(from) || "4".equals(from) || "6".equals(from)) {
				// "2" order, "4" product, "6" shop card
				SGImageView imgvSG = (SGImageView) view
						.findViewById(R.id.imgv_sg);
				TextView txtName = (TextView) view.findViewById(R.id.txt_name);
				TextView txtPrice = (TextView) view
						.findViewById(R.id.txt_price);
				TextView txtOrderStatus = (TextView) view
						.findViewById(R.id.txt_order_status);
				Button btnTo = (Button) view.findViewById(R.id.btn_to);
				// For cards the file path holds the card picture.
				imgvSG.LoadImage(message.getFilePath());
				if ("2".equals(message.getFrom())) {
					// Order cards show a status line and the order number behind fixed labels,
					// plus the price; product cards show name and price; shop cards set only the
					// name.
					txtOrderStatus.setText("订单状态:"
							+ message.getFriendMessageStatus());
					txtName.setText("订单编号:" + message.getMsgContent());
					txtPrice.setText(message.getPrice());
				} else if ("4".equals(message.getFrom())) {
					txtName.setText(message.getMsgContent());
					txtPrice.setText(message.getPrice());
				} else if ("6".equals(message.getFrom())) {
					txtName.setText(message.getMsgContent());
				}
				btnTo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an empty URL the button does nothing; otherwise the same from code
						// picks the browser for orders, the SKU browser for products and the shop
						// home for shops.
						if (!TextUtils.isEmpty(message.getUrl())) {
							if ("2".equals(message.getFrom())) {
								Log.i(tag,
										"order request is url:"
												+ message.getUrl());
								IntentUtils.go2Browser(cxt,
										message.getUrl());
							} else if ("4".equals(message
									.getFrom())) {
								Log.i(tag,
										"product request is url:"
												+ message.getUrl());
								IntentUtils.go2SkuBrowser(cxt,
										message.getUrl());

							} else if ("6".equals(message
									.getFrom())) {
								Log.i(tag,
										"shop request is url:"
												+ message.getUrl());
								IntentUtils.go2ShopHome(cxt,
										message.getUrl());
							}
						}
					}
				});
			}
		}

		return view;
	}

	/**
	 * An empty file path means a text message; otherwise the path is shown as a picture. The date,
	 * name and avatar are filled in either case, followed by the tap handlers.
	 */
	private void InOutMessage(View view, final ChatMessage message) {
		SGImageView imgvNameImage = (SGImageView) view.findViewById(R.id.imgv_name_image);
		TextView txtChatDate = (TextView) view.findViewById(R.id.txt_chat_date);
		TextView txtName = (TextView) view.findViewById(R.id.txt_name);
		TextView txtRowMsg = (TextView) view.findViewById(R.id.txt_row_msg);
		SGImageView imgvRowImage = (SGImageView) view
				.findViewById(R.id.imgv_row_image);
		String msgContent = message.getMsgContent();
		String filePath = message.getFilePath();
		if (TextUtils.isEmpty(filePath)) {
			KLog.e("chatTag", "---------------");
			// The text is parsed as HTML and emoji codes are swapped for images; the content must
			// be non-null because trim is called on it.
			Spanned span = Html.fromHtml(message.getMsgContent().trim());
			txtRowMsg.setText(InputHelper.displayEmoji(cxt.getResources(),span));

			imgvRowImage.setVisibility(View.GONE);
			txtRowMsg.setVisibility(View.VISIBLE);
		} else {
			// Both directions load the same way: a path that exists on disk is loaded as a File,
			// anything else is passed to Glide as a string, and a failed load shows
			// receive_file_fail.
			if ("OUT".equals(message.getFrom())) {
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						Glide.with(cxt).load(file).error(R.drawable.receive_file_fail).into(imgvRowImage);
					} else {
						Glide.with(cxt).load(filePath).error(R.drawable.receive_file_fail).into(imgvRowImage);
					}
				}
			} else {
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						Glide.with(cxt).load(file).error(R.drawable.receive_file_fail).into(imgvRowImage);
					} else {
						Glide.with(cxt).load(filePath).error(R.drawable.receive_file_fail).into(imgvRowImage);
					}
				}
			}
			imgvRowImage.setVisibility(View.VISIBLE);
			txtRowMsg.setVisibility(View.GONE);
		}
		txtChatDate.setText(message.getDate());
		// For the user's own messages the name falls back from the stored user name to the
		// EaseModule nickname for the user's chat jid, then to the raw jid, and in that last case
		// a profile lookup is requested.
		if ("OUT".equals(message.getFrom())) {
			String currUserName = UserUtils.getUserName(cxt);
			if (TextUtils.isEmpty(currUserName)) {
				String chatJid = UserUtils.getChatJid(cxt);
				String name = EaseModule.INS.getName(chatJid);
				if (!TextUtils.isEmpty(name)) {
					txtName.setText(name);
				} else {
					txtName.setText(chatJid);
					EaseModule.INS.getEntUserInfo(chatJid, null);
				}
			} else {
				txtName.setText(currUserName);
			}

			// With no stored avatar URL the default drawable is shown; otherwise the image is
			// loaded with a corner radius of 15 and the same default.
			String imgUrl = UserUtils.getUserImg(cxt);
			if (TextUtils.isEmpty(imgUrl)) {
				Glide.with(cxt).load(R.drawable.ic_chat_default_tx).into(imgvNameImage);
			} else {
				ImageLoaderUtil.INS.loadRoundedCornersImage(cxt, imgUrl, R.drawable.ic_chat_default_tx, 15, imgvNameImage);
			}
		} else {

			// For incoming messages the peer comes from getToJid; if it has no known nickname, the
			// raw id is shown and a lookup is requested.
			String toUserName = getToJid(message);
			String nick = EaseModule.INS.getName(toUserName);
			if (!TextUtils.isEmpty(nick)) {
				txtName.setText(nick);
			} else {
				txtName.setText("" + toUserName);
				EaseModule.INS.getEntUserInfo(toUserName, null);
			}

			// Type 3 messages take the avatar id from the send id before the first @, so abc@host
			// gives abc.
			if ("3".equals(message.getMessageType())) {
				String userId = message.getSendId().split("@")[0];
				imgvNameImage.LoadChatImage(userId, R.drawable.ic_chat_default_tx);
			} else {
				// Without a known avatar URL, a lookup is requested with the extra true flag and
				// the default drawable is shown for now.
				String toHeadImg = EaseModule.INS.getImageUrl(toUserName);
				if (TextUtils.isEmpty(toHeadImg)) {
					EaseModule.INS.getEntUserInfo(toUserName, null, true);
				}
				if (!TextUtils.isEmpty(toHeadImg)) {
					ImageLoaderUtil.INS.loadRoundedCornersImage(cxt, toHeadImg, R.drawable.ic_chat_default_tx, 15, imgvNameImage);
				} else {
					imgvNameImage.setImageResource(R.drawable.ic_chat_default_tx);
				}
			}

		}

		// Opens the picture in an image viewer: an existing local file goes through a file Uri,
		// and any other path is parsed as a Uri.
		imgvRowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String filePath = message.getFilePath();
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (file.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "image/*");
						cxt.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(filePath), "image/*");
						cxt.startActivity(intent);
					}
				}
			}
		});

		// Opens a profile page in the browser. For incoming messages it uses the same peer id
		// chosen for the avatar; for outgoing messages it shows the user's own info. Card layouts
		// have no avatar, so they never reach this handler.
		imgvNameImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String toid;
				String from = message.getFrom();
				if ("IN".equals(from)) {
					if (message.getMessageType().equals("3")) {
						toid = message.getSendId().split("@")[0];
					} else {
						toid = getToJid(message);
					}
					String url = RequestChatUrl.getFriendInfoUrl(userid, toid);
					IntentUtils.go2Browser(cxt, RequestChatUrl.getUrl(url));
				} else if ("OUT".equals(from)) {
					String url = RequestChatUrl.getUserInfoUrl(userid);
					IntentUtils.go2Browser(cxt, RequestChatUrl.getUrl(url));
				}
			}
		});

	}

	/**
	 * 获取对方的用户id
	 */
	private String getToJid(ChatMessage msg) {
		// If the related id is the user's own jid, the peer is toChatId; otherwise the related id
		// is the peer. With related me@x and self me@x, the result is toChatId.
		String fromJid = msg.getRelatedId();
		String selfJid = UserUtils.getChatJid(cxt);
		boolean isSelf = TextUtils.equals(fromJid, selfJid);
		return isSelf ? toChatId : fromJid;
	}

	/**
	 * Keeps the reference and does not notify; callers call notifyDataSetChanged to redraw.
	 */
	public void setList(List<ChatMessage> listMsg) {
		this.listMsg = listMsg;
	}

}
