/*
 * Shows the device's scan history as a list and lets the user reopen or delete entries. Every
 * network call uses one shared request object and one worker thread: a method name is set on
 * requestParam, JsonRequest builds the JSON, and a DataThread posts the result back to
 * handleMessage. handleMessage dispatches on the message id and on arg1, which carries the load
 * type given to the thread. The title button toggles an edit mode, marked by the visible toolbar,
 * in which taps select rows instead of opening them. A request made while the previous thread is
 * still alive is not sent.
 */
package com.lorletia.iflashbuy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.ScannerHistoryAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.JsonResponseState;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ScannerHistoryActivity extends BaseActivity {

	private static final String TAG = ScannerHistoryActivity.class
			.getSimpleName();

	/**
	 * Load types passed to DataThread and read back as msg.arg1 in handleMessage; the initial
	 * history load passes none and falls to the last branch there.
	 */
	private static final int LOAD_TYPE_DELETE = 1000;
	private static final int LOAD_TYPE_GETCODE = 1001;
	private TextView txtNull;
	private LinearLayout llytLoading;
	/**
	 * Reused for every request, so a field such as type, once set for one call, stays set on later
	 * ones unless overwritten.
	 */
	private JsonRequestParam requestParam;
	/**
	 * Guards every request: a new one starts only when this is null or has finished.
	 */
	private Thread pageThread;
	private JSONObject jsonObject = null;
	/**
	 * The adapter is given this same list, so changes here show after notifyDataSetChanged.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	private ScannerHistoryAdapter adapter = null;
	private RelativeLayout rlytToolbar;
	private ListView listView;
	private CheckBox checkBox;
	private Button btnDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner_history);
		initTitleView();
		initView();
		// The IMEI and the page size of 50 are set once here and kept for all later requests from
		// this screen.
		requestParam = new JsonRequestParam();
		requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
		requestParam.setSize(50);
		startThread();
	}

	private void initView() {
		txtTitle.setText(R.string.txt_scanner_history);
		btnUserDefined.setBackgroundResource(R.drawable.ic_editor);
		btnUserDefined.setVisibility(View.VISIBLE);

		txtNull = (TextView) findViewById(R.id.txt_null);
		llytLoading = (LinearLayout) findViewById(R.id.llyt_progress);
		rlytToolbar = (RelativeLayout) findViewById(R.id.rlyt_toolbar);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.chk_all);
		listView = (ListView) findViewById(R.id.lvw_scanner_history);
		adapter = new ScannerHistoryAdapter(this);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Item item = (Item) adapter.getItem(arg2);
			// The toolbar being visible is what marks edit mode.
			if (rlytToolbar.getVisibility() == View.VISIBLE) {
				item.setSelect(!item.isSelect());
				adapter.setAll(LOAD_TYPE_DELETE);
				adapter.notifyDataSetChanged();
			} else {
				// Outside edit mode a tap looks up the scanned code; handleMessage then opens a
				// product page or a product list.
				doPostInfo(item.getCode(), item.getType());
			}
		}

	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Selection map keys are row positions and values are item ids; the delete step
				// relies on both.
				for (int i = 0; i < adapter.getCount(); i++) {
					Item item = (Item) adapter.getItem(i);
					adapter.getSelectMap().put(i, item.getId());
				}
			} else {
				adapter.getSelectMap().clear();
			}
			adapter.setAll(2000);
			adapter.setSelect(isChecked);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void setbtnUserDefinedClick() {
		super.setbtnUserDefinedClick();
		// Entering edit mode shows the toolbar. Leaving it also unchecks select-all, which fires
		// the listener and clears the selection map if the box was checked.
		if (rlytToolbar.getVisibility() != View.VISIBLE) {
			rlytToolbar.setVisibility(View.VISIBLE);
			adapter.setAll(LOAD_TYPE_DELETE);
			adapter.notifyDataSetChanged();
		} else {
			rlytToolbar.setVisibility(View.GONE);
			checkBox.setChecked(false);
			adapter.setAll(3000);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnDelete) {
			// With nothing selected a notice dialog is shown and no request is made.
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
										// Joins the selected ids with commas in the map's
										// iteration order, e.g. ids "7" and "9" give "7,9".
										String temp = "";
										for (Map.Entry<Integer, String> entry : adapter
												.getSelectMap().entrySet()) {
											if ("".equals(temp)) {
												temp = entry.getValue();
											} else {
												temp += "," + entry.getValue();
											}
										}
										// If a request is still running, the delete is skipped but
										// the dialog still closes.
										if (pageThread == null
												|| !pageThread.isAlive()) {
											requestParam
													.setMethod("delScanHistory");
											requestParam.setId(temp);
											jsonObject = JsonRequest
													.getUnified(
															ScannerHistoryActivity.this,
															requestParam);
											pageThread = new Thread(
													new DataThread(handler,
															jsonObject,
															LOAD_TYPE_DELETE));
											pageThread.start();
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

	private void doPostInfo(String code, String type) {
		if (pageThread == null || !pageThread.isAlive()) {
			requestParam.setMethod("scanCode");
			requestParam.setId(code);
			// An empty type is sent as "1".
			requestParam.setType(TextUtils.isEmpty(type) ? "1" : type);
			jsonObject = JsonRequest.getUnified(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject,
					LOAD_TYPE_GETCODE));
			pageThread.start();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Page page;
			// Any reply hides the loading view, whatever its kind.
			llytLoading.setVisibility(View.GONE);
			switch (msg.what) {
			case R.id.thread_finish_scanner:
				// The scanner finish message carries a URL, which is opened in the browser when it
				// is not empty.
				String url = (String) msg.obj;
				if (!TextUtils.isEmpty(url)) {
					IntentUtils.go2Browser(this, url);
				}
				break;
			case R.id.thread_finish:
				page = (Page) msg.obj;
				if (msg.arg1 == LOAD_TYPE_DELETE) {
					JsonResponseState state = page.getJsonResponseState();
					// A state of 0 counts as success; the toast below shows the server message
					// either way.
					if (state.getState() == 0) {
						int size = adapter.getSelectMap().entrySet().size();
						// When every row is selected the list is cleared outright; otherwise rows
						// are removed one by one by position.
						if (size != list.size()) {
							ArrayList<Integer> indexs = new ArrayList<Integer>();
							for (Map.Entry<Integer, String> entry : adapter
									.getSelectMap().entrySet()) {
								int index = entry.getKey();
								indexs.add(index);
							}
							// Positions are removed in reverse of the map's iteration order. With
							// keys in ascending order, this means removing a later row does not
							// shift an earlier one: selecting rows 1 and 3 of five removes row 3,
							// then row 1, leaving rows 0, 2 and 4. Positions past the end of the
							// list are skipped.
							for (int i = size - 1; i >= 0; i--) {
								int index = indexs.get(i);
								if (index < list.size()) {
									list.remove(index);
								}
							}
						} else {
							list.clear();
						}
						// After a delete the screen leaves edit mode in the same way the title
						// button does.
						rlytToolbar.setVisibility(View.GONE);
						checkBox.setChecked(false);
						adapter.setAll(3000);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(this, state.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.arg1 == LOAD_TYPE_GETCODE) {
					Data data = page.getDatas();
					if (data != null && data.getList() != null) {
						// The total size picks the screen: exactly one match opens the product
						// page, more than one opens the product list, and zero opens nothing.
						int size = data.getTotalSize();
						if (size == 1) {
							IntentUtils.go2ProductInfo(this, page);
						} else if (size > 1) {
							IntentUtils.go2ProductList(this, page);
						}
					}

				} else {
					// The initial history load appends the returned items; an empty or missing
					// list leaves the current rows as they are.
					Data data = page.getDatas();
					if (data != null) {
						ArrayList<Item> tempList = data.getList();
						if (tempList != null && tempList.size() > 0) {
							list.addAll(tempList);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					}
				}

				// The empty-state text is updated to match the list after every finished request.
				if (list != null && list.size() <= 0) {
					txtNull.setVisibility(View.VISIBLE);
				} else {
					txtNull.setVisibility(View.GONE);
				}
				break;
			case R.id.thread_failed:
			case R.id.thread_exception:
				Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Loads the history with the shared parameters; called from onCreate.
	 */
	public void startThread() {
		if (pageThread == null || !pageThread.isAlive()) {
			requestParam.setMethod("getScanHistory");
			jsonObject = JsonRequest.getUnified(this, requestParam);
			pageThread = new Thread(new DataThread(handler, jsonObject));
			pageThread.start();
		}
	}

	@Override
	protected void recycleBitmap() {
		// Frees images held by the list's image views for the current items.
		BitmapRecycle.recycleBitmap2SGImageView(listView, list);
	}
}
