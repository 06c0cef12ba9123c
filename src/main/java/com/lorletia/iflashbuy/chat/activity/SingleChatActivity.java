/*
 * Runs a one-to-one chat screen on top of ChatActivity and picks its setup from the "chat_type"
 * extra: "1" is a friend chat, "5" is a friend chat with a banner that hides itself, and anything
 * else is a customer-service chat whose peer is looked up through EaseModule. Each setup path
 * settles jid and name, then loads history twice: local database pages on a background thread and
 * remote pages through EaseModule. Both loads arrive as refreshView messages on baseHandler. Typed
 * text and uploaded images go through sendMessageSingle, which shows the message at once, packs it
 * into an 11-slot array for MsgJsonUtils and sends it. updateMsg runs on pause, finish and
 * destroy.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.AlertUtil;
import com.lorletia.iflashbuy.chat.utils.MsgJsonUtils;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.ease.callback.EntInfoCallback;
import com.lorletia.iflashbuy.ease.callback.GetChatUserCallback;
import com.lorletia.iflashbuy.ease.callback.GetHistoryCallback;
import com.lorletia.iflashbuy.ease.callback.SendMsgCallback;
import com.lorletia.iflashbuy.ease.entity.ChatEntUser;
import com.lorletia.iflashbuy.ease.entity.MessageHistory;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class SingleChatActivity extends ChatActivity {

	private static final String tag = SingleChatActivity.class.getSimpleName();
	/**
	 * Milliseconds that the chatAbout banner stays visible before runnable hides it: 3000 ms is 3
	 * seconds.
	 */
	private static final long DELAY_TIME = 3000;
	private boolean isLock = false;
	protected String entId = "";
	/**
	 * Next remote history page to request; it only advances when a page with messages comes back.
	 * A totalPage of 0 means the page count is not known yet.
	 */
	private int page = 1;
	private int totalPage;
	/**
	 * Built while the activity is constructed, so it posts to the main looper; runnable is posted
	 * from initAboutChat and removed in finish.
	 */
	private Handler handler = new Handler();
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (chatAbout != null) {
				chatAbout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public View initContentView() {
		return super.initContentView();
	}

	@Override
	public void handlerCreate() {
		super.handlerCreate();
		initTopTitle();
	}

	@Override
	protected void initData() {
		super.initData();
		// Reset so every fresh initialisation starts remote history from the first page.
		page = 1;
		chatType = getIntent().getExtras().getString("chat_type");
		// An empty type only shows a failure dialog and does no setup; every value other than "1"
		// and "5", such as "2", "3", "4" or "6", takes the customer-service path.
		if (TextUtils.isEmpty(chatType)) {
			AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
		} else if (chatType.equals("1")) {
			initFriendsChat();
		} else if (chatType.equals("5")) {
			initAboutChat();
		} else {
			initCustomChat();
		}
		EaseModule.INS.setReadStatus(UserManager.getJid(userid));
	}

	/**
	 * 数据的初始化（jid取值，name值取值） 隐藏相应的View
	 */
	private void initFriendsChat() {
		initJid();
		setGoneVisibility();
		chatAddFriend.setVisibility(View.GONE);
		toGetHistory();
	}

	private void toGetHistory() {
		getLocalChatHistory();
		getChatHistory();
	}

	private void initAboutChat() {
		initJid();
		setGoneVisibility();
		chatAbout.setVisibility(View.VISIBLE);
		handler.postDelayed(runnable, DELAY_TIME);
		toGetHistory();
	}

	protected void initJid() {
		jid = getIntent().getExtras().getString("jid");
		// The raw extra is normalised through EaseModule before the adapter and the lookups below
		// use it.
		jid = EaseModule.INS.getJid(jid);
		if (adapter != null) {
			adapter.setToChatId(jid);
		}
		if (TextUtils.isEmpty(jid)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.get_user_null), Toast.LENGTH_SHORT)
					.show();
			// finish() does not return, so the method keeps running; the user lookup below is
			// guarded by the same emptiness test.
			finish();
		}
		name = getIntent().getExtras().getString("chat_name");
		checkJid();
		Log.i(tag, "-------->jid:" + jid);
		if(!TextUtils.isEmpty(jid)){
			// A cached user sets the title at once; otherwise the name is fetched asynchronously,
			// and on failure the title keeps the chat_name extra.
			ChatEntUser chatEntUser = EaseModule.INS.getChatUser(jid);
			if(chatEntUser!=null){
				setChatName(chatEntUser.getName());
			}else{
				EaseModule.INS.getEntUserInfo(jid, new GetChatUserCallback() {
					@Override
					public void onGetChatUserSuc(String jid, ChatEntUser chatUser) {
						String userName = chatUser.getName();
						setChatName(userName);
					}

					@Override
					public void onGetChatUserFail() {
					}
				});
			}
		}

	}

	private void setChatName(String name) {
		// A fetched name that is the literal text "null" is replaced by the chat_name extra.
		if (TextUtils.equals(name, "null")) {
			this.name = getIntent().getExtras().getString("chat_name");
		} else {
			this.name = name;
		}
		setTitle(this.name);
	}

	/**
	 * 初始化客服聊天
	 */
	private void initCustomChat() {
		initEntId();
		showProgress(getString(R.string.chat_service));
		showView(chatType);
		initEntCustomer();
	}

	private void initEntId() {

		entId = getIntent().getExtras().getString("entId");
		name = getIntent().getExtras().getString("chat_name");
		String brandStr = getIntent().getExtras().getString("chat_brandid");
		// The extra is split on a comma: "12,Shoes" gives brandId "12" and brandName "Shoes";
		// fewer than two parts leaves both fields unchanged.
		if (!TextUtils.isEmpty(brandStr)) {
			String[] brandArray = brandStr.split(",");
			if (brandArray.length > 1) {
				brandId = brandArray[0];
				brandName = brandArray[1];
			}
		}
		if (!TextUtils.isEmpty(brandId)) {
			llytTogether.setVisibility(View.VISIBLE);
		} else {
			llytTogether.setVisibility(View.GONE);
		}

	}

	private void initEntCustomer() {
		jid = getIntent().getExtras().getString("jid");
		// Unlike initJid, this jid is not normalised through EaseModule.getJid before the lookup.
		ChatEntUser chatEntUser = EaseModule.INS.getChatUser(jid);
		if(chatEntUser!=null){
			name = chatEntUser.getName();
			setTitle(name);
			toGetHistory();
			dismissProgress();
		}else{
			//去拿聊天窗口聊天室名字
			EaseModule.INS.getEntInfoReq(entId,new EntInfoCallback() {
				@Override
				public void onEntInfoSuc(String entId, Data data) {
					// Replies for a different enterprise are ignored, and the progress dialog then
					// stays up.
					if (TextUtils.equals(entId,SingleChatActivity.this.entId)) {
						name = data.getUserName();
						jid = data.getAccount();
						setTitle(name);
						toGetHistory();
						dismissProgress();
					}
				}

				@Override
				public void onEntInfoFail(String entId) {
					getJidFail();
					dismissProgress();
				}
			});
		}
	}

	private void getJidFail() {
		// runOnUiThread makes the toast and finish happen on the main thread, whichever thread
		// delivers the callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						getString(R.string.chat_creat_failed),
						Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	@Override
	protected void getChatHistory() {
		getNetChatHistory();
	}

	private void getNetChatHistory() {
		// Captures the page being asked for, so a reply sets page to that value plus one. If page
		// is 2, a non-empty reply sets page to 3.
		int currPage = page;
		// Once the count is known and passed, for example totalPage 3 and page 4, a null
		// refreshView ends the refresh without a request.
		if (totalPage != 0 && page > totalPage) {
			baseHandler.obtainMessage(R.id.refreshView, null).sendToTarget();
			return;
		}
		final String toJid = UserManager.getJid(jid);
		EaseModule.INS.getMessageHistory(userid, toJid, page, size, new GetHistoryCallback() {
			@Override
			public void onGetHistorySuc(String jid, final MessageHistory history) {
				// Replies for another peer are dropped; an empty page posts nothing and does not
				// advance page.
				if (TextUtils.equals(jid,toJid)) {
					List<ChatMessage> list = history.getDataList();
					totalPage = history.getTotalPages();
					if (list != null && list.size() > 0) {
						// On the first page, shown messages are cleared before the list is posted.
						// Customer chats also get their product or order card added at the end of
						// the list.
						if (page == 1) {
							baseHandler.obtainMessage(R.id.handler_type_deleteHistory)
									.sendToTarget();
							if (!TextUtils.isEmpty(chatType)) {
								if (!TextUtils.equals(chatType, "1")
										&& !chatType.equals("5")) {
									ChatMessage chatMessage = getItemChatMessage(chatType);
									if (chatMessage != null) {
										list.add(chatMessage);
									}
								}
							}
						}
						page = currPage + 1;
						baseHandler.obtainMessage(R.id.refreshView, list)
								.sendToTarget();
					}
				}
			}
			@Override
			public void onGetHistoryFail() {
			}
		});

	}

	private void getLocalChatHistory() {
		// The database is read off the main thread and the result goes back through baseHandler;
		// with an empty jid an empty list is posted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<ChatMessage> list = new ArrayList<ChatMessage>();
				if (!TextUtils.isEmpty(jid)) {

					list = EaseModule.INS.getDbMessageListByPage(UserManager.getJid(jid));
				}
				baseHandler.obtainMessage(R.id.refreshView, list).sendToTarget();
			}
		}).start();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The superclass handles the message first, and this method returns false for every case.
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.chat_new_message:
			Object[] obj = (Object[]) msg.obj;
			if (obj != null) {
				// Slot 0 is a status: "1" with a message in slot 1 means a new message, and "0"
				// shows a send-failure toast.
				if ("1".equals(obj[0]) && obj.length > 1) {
					Log.i(tag, "it is new single message");
					ChatMessage chatMessage = (ChatMessage) obj[1];
					if (chatMessage != null
							&& !TextUtils.isEmpty(chatMessage.getMessageType())) {
						String type = chatMessage.getMessageType();
						// Types 1, 2, 4 and 6 are shown only when the related ID contains this
						// chat's jid; any other type is sent on through sendMessageSingle.
						if ("1".equals(type) || "2".equals(type)
								|| "4".equals(type) || "6".equals(type)) {
							String toId = chatMessage.getRelatedId();
							if (toId.contains(jid)) {
								refreshAdapter(chatMessage);
								updateMsg(jid, "1", name);
							}
						} else {
							sendMessageSingle(chatMessage);
						}
					}
				} else if ("0".equals(obj[0])) {
					ToastUtils.showToast(this,
							getString(R.string.chat_send_message_failed));
				}
			}

			break;
		case R.id.upload_photo:
			imgUrl = (String) msg.obj;
			// Only a remote URL triggers a send. The shown message uses the local sdPath, while
			// imgUrl travels in slot 1 of the packed array.
			if (!TextUtils.isEmpty(imgUrl)
					&& (imgUrl.startsWith("http") || imgUrl.startsWith("https"))) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setMsgContent("发送图片");
				chatMessage.setFilePath(sdPath);
				sendMessageSingle(chatMessage);

			}
			break;
		case R.id.upload_photo_fail:
			ToastUtils.showToast(this, "上传图片失败！");
			break;

		default:
			break;
		}
		return false;
	}

	protected void sendMessageSingle(ChatMessage chatMessage) {
		// setValue fills the common fields first, then direction "OUT" and type "1" are set over
		// them. refreshAdapter shows the message before sending, and a failed send does not remove
		// it.
		setValue(chatMessage);
		chatMessage.setEntId(entId);
		chatMessage.setRoomName(name);
		chatMessage.setFrom("OUT");
		chatMessage.setMessageType("1");
		refreshAdapter(chatMessage);
		// The ID is "Android" followed by the current time in milliseconds.
		String messageId = "Android" + System.currentTimeMillis();
		Object[] eArray = setObjectArray(messageId,
				chatMessage.getMsgContent(), chatMessage.getRelatedId(),
				chatMessage.getEntId());
		final String messageJson = MsgJsonUtils.toMessageJSON(eArray);
		final String toJid = UserManager.getJid(jid);
		EaseModule.INS.sendTextMessage(jid,messageJson,userid,toJid, new SendMsgCallback() {
			@Override
			public void onSendMsgSuc() {
			}
			@Override
			public void onSendMsgFail(final int code, String errorMsg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A user who is not logged in gets the chat closed.
						if (code == EMError.USER_NOT_LOGIN) {
							Toast.makeText(getApplicationContext(),
									R.string.user_is_not_login, Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(
									getApplicationContext(),
									R.string.chat_send_message_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// updateMsg also runs from finish and onPause, so leaving the screen can record the state
		// more than once.
		updateMsg(jid, chatType, name);

	}

	@Override
	public void finish() {
		super.finish();
		updateMsg(jid, chatType, name);
		// Removes a pending banner-hide so it does not run after the screen closes.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void customOnClick(View v) {
		super.customOnClick(v);
		switch (v.getId()) {
		case R.id.btn_sendMsg:// 发送消息
			// Cleared so a text message does not carry the URL of an earlier uploaded image.
			imgUrl = "";
			String msg = edtMsg.getText().toString();
			// Empty input sends nothing, but the box is still cleared.
			if (msg.length() > 0) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setMsgContent(msg);
				sendMessageSingle(chatMessage);

			}
			edtMsg.setText("");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		isLock = true;
		updateMsg(jid, chatType, name);

	}

	// 消息回调
	@Override
	public void onMessageReceivedSuc(List<EMMessage> messages) {

	}

	private void showView(String chatType) {
		// For every type except "5", the item card is shown at once and both banners are hidden.
		// Page 1 of history later clears the list and adds the card again.
		if (!chatType.equals("5")) {
			ChatMessage chatMessage = getItemChatMessage(chatType);
			if (chatMessage != null) {
				refreshAdapter(chatMessage);
			}
			chatAbout.setVisibility(View.GONE);
			chatAddFriend.setVisibility(View.GONE);
		}
	}

	@NonNull
	private ChatMessage getItemChatMessage(String chatType) {
		ChatMessage itemMessage = new ChatMessage();
		setValue(itemMessage);
		itemMessage.setMessageType("1");
		if (chatType.equals("6")) {
			item = (Item) getIntent().getExtras().getSerializable("item.key");
			if (item != null) {
				itemMessage.setMsgContent(item.getName());
				itemMessage.setFilePath(item.getImage());
				itemMessage.setFrom("6");
				itemMessage.setUrl(item.getUrl());
			}else{
				itemMessage = null;
			}
		} else if (chatType.equals("4")) {
			productItem = (ProductItem) getIntent().getExtras().getSerializable(
					"item.key");
			if (productItem != null) {
				itemMessage.setMsgContent(productItem.getName());
				itemMessage.setFilePath(productItem.getImage());
				// The price gets a yuan sign in front, so 9.9 becomes "¥9.9".
				itemMessage.setPrice("¥" + productItem.getPrice());
				itemMessage.setFrom("4");
				itemMessage.setUrl(productItem.getAddCartUrl());
			}else{
				itemMessage = null;
			}
		} else if (chatType.equals("2")) {
			orderItem = (OrderItem) getIntent().getExtras().getSerializable("item.key");
			if (orderItem != null) {
				itemMessage.setMsgContent(orderItem.getId());
				itemMessage.setFilePath(orderItem.getImage());
				itemMessage.setPrice("¥" + orderItem.getAmount());
				itemMessage.setFriendMessageStatus(orderItem.getState());
				itemMessage.setFrom("2");
				itemMessage.setUrl(orderItem.getUrl());
			}else{
				itemMessage = null;
			}
		}
		return itemMessage;
	}

	@Override
	protected void onClickTitleRightImage(View v) {
		// Opens the friend-info page for the current user and the normalised peer jid in a
		// browser.
		IntentUtils.go2Browser(this, RequestChatUrl
				.getUrl(RequestChatUrl.getFriendInfoUrl(userid,
						UserManager.getJid(jid))));
	}

	protected Object[] setObjectArray(String messageId, String messageBody,
			String toJid, String entId) {
		// Slots: 0 body, 1 image URL, 2 nickname, 3 chat type, 4 sender jid, 5 attached item, 6
		// message ID, 7 and 8 name and jid (type "3" only, otherwise null), 9 target ID, 10
		// enterprise ID.
		Object[] eArray = new Object[11];
		eArray[0] = messageBody;
		eArray[1] = imgUrl;
		eArray[2] = getNickName();
		eArray[3] = chatType;
		eArray[4] = UserManager.getJid(userid);
		if (chatType.equals("4")) {
			eArray[5] = productItem;
		} else if (chatType.equals("2")) {
			eArray[5] = orderItem;
		} else if (chatType.equals("6")) {
			eArray[5] = item;
		} else {
			// Every type other than "4" and "2" attaches item, which stays null unless type "6"
			// loaded it.
			eArray[5] = item;
		}
		eArray[6] = messageId;
		if ("3".equals(chatType)) {
			eArray[7] = name;
			eArray[8] = jid;
		}
		eArray[9] = toJid;
		eArray[10] = entId;
		return eArray;
	}

	@Override
	public void onGetChatUserSuc(String jid, ChatEntUser chatUser) {
		// Redraws the list so rows can pick up the newly fetched user details.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetChatUserFail() {

	}
}
