/*
 * Lists the user's browsing history in a grid and supports deleting entries in bulk. Entries are
 * loaded from HistoryImpl on a background thread and appended to the shared list in handleMessage.
 * The title's custom button toggles an edit toolbar. While it is visible, tapping an item flips
 * its selection instead of opening it. The select-all checkbox fills or clears the adapter's
 * select map, which maps positions to item ids. Delete reads the ids from that map, confirms in a
 * dialog, deletes them, and then clears the list and reloads it.
 */
package com.lorletia.iflashbuy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.HistoryAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.impl.HistoryImpl;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史页面.
 */
public class HistoryActivity extends BaseActivity {

	private Button btnDelete; // 删除按钮.

	private CheckBox checkBox; // 全选checkbox

	private GridView gridView; // 列表.

	private RelativeLayout rlytToolbar; // 工具布局.

	private TextView txtNull; // 为空显示.

	private Thread pageThread; // 线程.

	private HistoryImpl historyImpl = null; // 历史service.

	private ArrayList<Item> list = new ArrayList<Item>();

	private HistoryAdapter adapter = null;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Item item = (Item) adapter.getItem(position);
			// Edit mode: flips this item's selection and calls setAll(false) before the redraw,
			// where the select-all paths use setAll(true).
			if (rlytToolbar.getVisibility() == View.VISIBLE) {
				item.setSelect(!item.isSelect());
				adapter.setAll(false);
				adapter.notifyDataSetChanged();
			} else {
				// A client op of "3" opens product info with the name replaced by the history
				// title. Any other value opens the item URL in the browser, and a null op does
				// nothing.
				if (item.getClientOp() != null) {
					if (item.getClientOp().equals("3")) {
						item.setName(getString(R.string.txt_history));
						IntentUtils.go2ProductInfo(HistoryActivity.this, item);
					}else{
						IntentUtils.go2Browser(HistoryActivity.this, item.getUrl());
					}
				}
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// When checked, every position is mapped to its item id, so the map size equals the
			// item count. When unchecked, the map is emptied.
			if (isChecked == true) {
				for (int i = 0; i < adapter.getCount(); i++) {
					Item item = (Item) adapter.getItem(i);
					adapter.getSelectMap().put(i, item.getId());
				}
			} else {
				adapter.getSelectMap().clear();
			}
			adapter.setAll(true);
			adapter.setSelect(isChecked);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		historyImpl = new HistoryImpl(this);

		initTitleView();
		initView();

		// Type 1 is passed to historyImpl.getList and returned in arg1 of the reply.
		startThread(1);
	}

	private void initView() {
		txtTitle.setText(R.string.txt_history);
		btnUserDefined.setBackgroundResource(R.drawable.ic_editor);
		btnUserDefined.setVisibility(View.VISIBLE);

		txtNull = (TextView) findViewById(R.id.txt_null);

		rlytToolbar = (RelativeLayout) findViewById(R.id.rlyt_toolbar);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.chk_all);

		gridView = (GridView) findViewById(R.id.gvw_history);
		adapter = new HistoryAdapter(this);
		adapter.setList(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2SGImageView(
				gridView, list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnDelete) {
			// An empty select map shows a notice dialog instead of the confirmation.
			int size = adapter.getSelectMap().size();
			if (size > 0) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder
						.setTitle(R.string.app_name)
						.setMessage(R.string.txt_history_delete)
						.setNegativeButton(R.string.alert_button_cancel,

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(R.string.alert_button_confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the map values, the item ids, are passed to the
										// delete call. Positions are not used.
										ArrayList<String> ids = new ArrayList<String>();
										for (Map.Entry<Integer, String> entry : adapter
												.getSelectMap().entrySet()) {
											ids.add(entry.getValue());
										}
										boolean deleted = historyImpl.delete(ids);
										if (deleted) {
											hideToolbar();
											// The list must be cleared before reloading, because
											// handleMessage appends with addAll. Without it, every
											// remaining entry would appear twice.
											list.clear();
											startThread(1);
											Toast.makeText(
													HistoryActivity.this,
													R.string.txt_history_delete_success,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													HistoryActivity.this,
													R.string.txt_history_delete_failed,
													Toast.LENGTH_SHORT).show();
										}
										dialog.dismiss();
									}
								});
				dialogBuilder.create().show();
			} else {
				BaseHelper.showCustomDialog(this, R.string.app_name,
						R.string.txt_history_delete_null);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			// The whole handler is wrapped in try/catch, so an exception while applying a result
			// is printed and the message is dropped.
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.thread_finish:
				ArrayList<Item> tempList = (ArrayList<Item>) msg.obj;
				list.addAll(tempList);
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				// Shows the empty-state text when the loaded history has no items.
				if (list.size() <= 0) {
					txtNull.setVisibility(View.VISIBLE);
				} else {
					txtNull.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void startThread(final int type) {
		// A call made while a load is still running is ignored. The reload after a delete depends
		// on the earlier thread having finished.
		if (pageThread == null || !pageThread.isAlive()) {
			pageThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread. This local list shadows the field and is handed to
					// the handler inside the message.
					ArrayList<Item> list = historyImpl.getList(type);
					Message msg = handler.obtainMessage(R.id.thread_finish,
							list);
					msg.arg1 = type;
					msg.sendToTarget();
				}
			});
			pageThread.start();
		}
	}

	/**
	 * 设置编辑按钮.
	 */
	@Override
	protected void setbtnUserDefinedClick() {
		// Shows the delete toolbar. A second press hides it and resets the selection state through
		// hideToolbar.
		if (rlytToolbar.getVisibility() != View.VISIBLE) {
			rlytToolbar.setVisibility(View.VISIBLE);
		} else {
			hideToolbar();

		}
	}

	/**
	 * 隐藏删除视图
	 */
	private void hideToolbar() {
		rlytToolbar.setVisibility(View.GONE);
		// setChecked(false) runs the checkbox listener only if the box was checked, and that
		// listener clears the select map. setAll(true) and setSelect(false) then mark all items
		// unselected before the redraw.
		checkBox.setChecked(false);
		adapter.setAll(true);
		adapter.setSelect(false);
		adapter.notifyDataSetChanged();
	}
}
