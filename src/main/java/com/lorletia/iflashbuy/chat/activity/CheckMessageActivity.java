package com.lorletia.iflashbuy.chat.activity;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.CheckMessagesAdapter;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's friend requests (type "0" rows stored by IMContactService), newest first,
 * with load-more paging in batches of 15.
 */
public class CheckMessageActivity extends ChatBaseActivity {

	private CustomListView listView;
	private TextView txtNull;

	private CheckMessagesAdapter adapter = null;
	private List<ChatMessage> list = new ArrayList<ChatMessage>();
	private int currentPage = 0;
	private int size = 15;

	private CustomListView.OnLoadMoreListener onLoadMoreListener = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			startThread();
		}
	};

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_checkmessages, null, false);
	}

	@Override
	public void handlerCreate() {
		initView();
		initData();
		showProgress();
		startThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		setTitle(R.string.chat_check_title);
		txtNull = (TextView) findViewById(R.id.txt_null);
		listView = (CustomListView) findViewById(R.id.lvw_messages);

		adapter = new CheckMessagesAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	private void initData() {
	}

	/**
	 * Reads page currentPage of the stored requests on a worker; with none the handler shows the
	 * empty text and turns load-more off.
	 */
	private void startThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<ChatMessage> data = new ChatMessageImpl(CheckMessageActivity.this).getCheckMessages(
						UserUtils.getUserId(CheckMessageActivity.this), currentPage, size);
				baseHandler.obtainMessage(R.id.handler_type_refreshView, data).sendToTarget();
			}
		}).start();
	}

	private void showMessages() {
		dismissProgress();
		listView.onLoadMoreComplete();
		if (list.size() > 0) {
			txtNull.setVisibility(View.GONE);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		} else {
			txtNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each batch is appended. A batch shorter than size ends paging; a full batch bumps
	 * currentPage and re-enables load-more. showMessages always dismisses the progress and completes
	 * the load-more state.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case R.id.handler_type_refreshView:
			List<ChatMessage> datas = (List<ChatMessage>) msg.obj;
			if (datas != null && datas.size() > 0) {
				list.addAll(datas);
				if (datas.size() < size) {
					listView.setCanLoadMore(false);
				} else {
					currentPage++;
					listView.setCanLoadMore(true);
					listView.setOnLoadListener(onLoadMoreListener);
				}
			} else {
				listView.setCanLoadMore(false);
			}
			showMessages();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void customOnClick(View view) {

	}
}
