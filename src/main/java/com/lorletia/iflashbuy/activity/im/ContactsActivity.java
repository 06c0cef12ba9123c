/*
 * Lists the latest messages per enterprise returned by IMMessageImpl.getMessage and keeps that
 * list current. loadContacts refills the list on every resume, on each NEW_MESSAGE_ACTION
 * broadcast, after a row click has passed that enterprise to IMMessageImpl.update, and after a
 * confirmed delete. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * also reloads while the activity is paused.
 */
package com.lorletia.iflashbuy.activity.im;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.im.ContactsAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.IMConstant;
import com.lorletia.iflashbuy.impl.IMMessageImpl;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

/**
 * 即时聊天联系人：每个商家一行，显示其最近的消息（最多30个商家）。
 * 点击一行把该商家的未读消息记为已读，长按删除与该商家的会话；收到新消息时列表刷新。
 */
public class ContactsActivity extends BaseActivity {

	private ListView listView;
	private TextView txtNull;
	private ContactsAdapter adapter;
	/**
	 * The adapter gets this one instance in onCreate, so loadContacts has to change it in place
	 * with clear and addAll; assigning a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<IMMessage> list = new ArrayList<IMMessage>();

	/** IMChatService 收到新消息后广播 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list instead of inserting the incoming message, so rows always
			// match what getMessage returns.
			loadContacts();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_contacts);

		initTitleView();
		txtTitle.setText(R.string.receive_message);

		txtNull = (TextView) findViewById(R.id.txt_null);
		listView = (ListView) findViewById(R.id.lvw_contacts);
		adapter = new ContactsAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IMMessage message = list.get(position);
				// The enterprise's unread rows (status 2000) become read (1000).
				IMMessageImpl.update(message.getEnterpriseId(), IMMessageImpl.QUERY_TYPE_ENTID);
				// Reloads so the clicked row reflects the update made just above.
				loadContacts();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(list.get(position));
				// Returning true consumes the long press, so the click listener does not also fire
				// and update the messages before the user confirms the delete.
				return true;
			}
		});

		// Paired with the unregister in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		registerReceiver(newMessageReceiver, new IntentFilter(IMConstant.NEW_MESSAGE_ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made while another screen was in front.
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	/**
	 * 从本地消息表读取每个商家最近的消息
	 */
	private void loadContacts() {
		list.clear();
		list.addAll(IMMessageImpl.getMessage());
		adapter.notifyDataSetChanged();
		// The empty hint appears only when getMessage returned no rows.
		txtNull.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 删除与商家的全部消息
	 */
	private void confirmDelete(final IMMessage message) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.sure_empty)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by enterprise id, so every stored message with that enterprise
						// goes, not only the one shown in the row.
						IMMessageImpl.delete(message.getEnterpriseId());
						loadContacts();
						dialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The list holds no bitmaps of its own to release here.
	 */
	@Override
	protected void recycleBitmap() {
	}
}
