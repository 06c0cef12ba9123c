/*
 * Shows the chat history with one contact and loads further server pages by pull-to-refresh. The
 * first page is read from the local message database on a worker thread, then pages of 20 are
 * requested from EaseModule. Both results come back as refreshView messages to the handler, which
 * inserts each batch at the front of listMsg, the list shared with the adapter. page holds the
 * next server page and totalPage the count the server reported, and requests stop once page passes
 * it. The title-bar delete image opens ClearChatHistoryComponent, which is given the same handler.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.ChatMessageHistoryAdapter;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.ClearChatHistoryComponent;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.ease.callback.GetHistoryCallback;
import com.lorletia.iflashbuy.ease.entity.MessageHistory;
import com.lorletia.iflashbuy.widget.ChatListView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHistoryActivity extends ChatBaseActivity {

	private static final String tag = "ChatMessageHistoryActivity";

	private ChatListView listView;
	private ChatMessageHistoryAdapter adapter;
	private TextView txtNull;

	private String chatType, jid, mejid;

	/**
	 * Server page size; a batch shorter than this turns pull-to-refresh off.
	 */
	private int size = 20;

	/**
	 * Backs the adapter; batches go in at index 0, so each later-loaded batch appears above the
	 * earlier ones.
	 */
	private List<ChatMessage> listMsg = new ArrayList<ChatMessage>();

	/**
	 * Next server page to request, starting at 1; page 1 also triggers the local database read.
	 */
	private int page = 1;
	/** 总页数 */
	private int totalPage = 0;

	/**
	 * Handles the refreshView, handler_type_refreshView and handler_type_deleteHistory messages on
	 * the main thread; it is also handed to ClearChatHistoryComponent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.refreshView:
				List<ChatMessage> list = (List<ChatMessage>) msg.obj;
				if (list != null && list.size() > 0) {
					txtNull.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getImageViewRight().setClickable(true);
					// A full batch of 20 may mean more exist, so refresh is enabled with
					// onRefreshListener; for example, a batch of 12 turns it off.
					if (list.size() < size) {
						listView.setCanRefresh(false);
					} else {
						listView.setCanRefresh(true);
						listView.setOnRefreshListener(onRefreshListener);
					}
					// The selection then moves to the end of the list, so the view stays at the
					// last rows after older ones are added on top.
					listMsg.addAll(0, list);
					listView.setSelection(listMsg.size());
					adapter.setList(listMsg);
					adapter.notifyDataSetChanged();
				} else {
					// A null or empty batch shows the empty text, and the delete button is
					// disabled and given its hover image.
					listView.setCanRefresh(false);
					txtNull.setText("暂无聊天记录");
					txtNull.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					getImageViewRight().setClickable(false);
					setImageRightImageResource(R.drawable.btn_del_hover);
				}
				// Completed in both branches, so a pending pull-to-refresh ends whether or not
				// rows arrived.
				listView.onRefreshComplete();
				break;
			case R.id.handler_type_refreshView:
				// Switches to the empty state, then queues deleteHistory so the adapter is cleared
				// after this message is handled.
				txtNull.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				getImageViewRight().setClickable(false);
				setImageRightImageResource(R.drawable.btn_del_hover);
				handler.obtainMessage(R.id.handler_type_deleteHistory).sendToTarget();
				break;
			case R.id.handler_type_deleteHistory:
				adapter.clearData();
				break;
			default:
				break;
			}
		}

	};

	private ChatListView.OnRefreshListener onRefreshListener = new ChatListView.OnRefreshListener() {

		@Override
		public void onRefresh() {

			getHistory();
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_message_history, null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle(R.string.chat_history);
		setImageRightVisibility(View.VISIBLE);
		setImageRightImageResource(R.drawable.btn_del_selector);

		listView = (ChatListView) findViewById(R.id.lvw_messages_history);
		txtNull = (TextView) findViewById(R.id.txt_null);

		adapter = new ChatMessageHistoryAdapter(this);
		adapter.setList(listMsg);
		listView.setAdapter(adapter);

		chatType = getIntent().getExtras().getString("chat_type");
		jid = getIntent().getExtras().getString("jid");
		// Both ids are reduced with getNoAtJid here; the reduced jid is later passed through
		// UserManager.getJid for the database and server queries.
		jid = EaseModule.INS.getNoAtJid(jid);
		mejid = getIntent().getExtras().getString("mejid");
		mejid = EaseModule.INS.getNoAtJid(mejid);

		getHistory();
	}

	private void getHistory() {
		// Without a chat_type nothing is loaded, including on pull-to-refresh.
		if (chatType == null || "".equals(chatType))
			return;
		// The local copy is read only for the first page, while the server request runs every time
		// and is held back only by totalPage.
		if (page == 1) {
			getLocalChatHistory();
		}
		getNetChatHistory();

	}

	/**
	 * 获取本地数据
	 */
	private void getLocalChatHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChatMessage> list = new ArrayList<ChatMessage>();
				if (!TextUtils.isEmpty(jid)) {
					String chatFromId = UserManager.getJid(jid);
					list = EaseModule.INS.getDbMessageList(chatFromId);
				}
				// An empty jid still posts an empty list, which shows the empty state until server
				// data arrives.
				handler.obtainMessage(R.id.refreshView, list).sendToTarget();
			}
		}).start();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetChatHistory() {
		// Past the last known page a null list is posted when nothing is shown, which takes the
		// empty branch of refreshView; otherwise the refresh is just completed.
		final int curPage = page;
		if (totalPage != 0 && page > totalPage) {
			if (listMsg.isEmpty()) {
				handler.obtainMessage(R.id.refreshView, null).sendToTarget();
			} else {
				listView.setCanRefresh(false);
				listView.onRefreshComplete();
			}
			return;
		}
		final String toJid = UserManager.getJid(jid);
		EaseModule.INS.getMessageHistory(userid, toJid, page, size, new GetHistoryCallback() {

			@Override
			public void onGetHistorySuc(String jid, MessageHistory history) {
				// Replies for a different jid are ignored, so another conversation's results do
				// not land in this list.
				if (TextUtils.equals(jid, toJid)) {
					List<ChatMessage> list = history.getDataList();
					totalPage = history.getTotalPages();
					if (list != null && list.size() > 0) {
						// On the first server page a deleteHistory is queued before refreshView;
						// the Handler processes them in order, so the adapter is cleared first.
						if (page == 1) {
							handler.obtainMessage(R.id.handler_type_deleteHistory).sendToTarget();
						}
						// Advances from curPage, the page this request asked for: for example,
						// with totalPage 3, pages 1 to 3 load, page becomes 4, and the guard above
						// stops further requests.
						page = curPage + 1;
						handler.obtainMessage(R.id.refreshView, list).sendToTarget();
					}
				}
			}

			@Override
			public void onGetHistoryFail() {
				Log.e("hhl", " onGetHistoryFail ");
				// Posted to the handler, so the refresh header is completed on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		});
	}

	@Override
	protected void customOnClick(View view) {

	}

	@Override
	protected void onClickTitleRightImage(View view) {

		// The popup receives chatType, both reduced jids and this handler.
		new ClearChatHistoryComponent(this, chatType, jid, mejid, handler).showPopupWindow(view);
	}
}
