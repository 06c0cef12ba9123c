/*
 * Lists the shelf entries for one item passed in by the launching intent, and routes taps to a
 * shop screen or a product screen. onCreate reads the item, and doPost builds a "getShelfList"
 * request for the item's id, which a DataThread runs. Unlike the sibling screens, handleMessage
 * takes the resulting Page directly from msg.obj and appends its items to the list the adapter
 * shares.
 */
package com.lorletia.iflashbuy.activity.finds;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.adapter.NewProductAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SalesActivity extends BaseActivity {

	private GridView mGridView = null;
	private NewProductAdapter mAdapter;
	private Context mContext;
	private JsonRequestParam param = null;
	private JSONObject jsonObject = null;
	private Thread dataThread;
	private Page page = null;
	private LinearLayout llytProress;
	private ArrayList<Item> list = new ArrayList<Item>();
	private Item item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Requires the launching intent to carry extras with a Serializable Item under "item.key".
		// doPost later reads that item's id.
		item=(Item) getIntent().getExtras().getSerializable("item.key");
        // setContentView must precede initTitleView and initView, because both look up views and
        // initView writes to txtTitle.
        setContentView(R.layout.activity_find_sales);
		initTitleView();
		initView();
		doPost();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		// One full-width column whose rows are a third of the width, so a 1080-pixel screen gives
		// 1080 by 360 cells.
		int columnWidth = getResources().getDisplayMetrics().widthPixels;
		int columnHeight = columnWidth / 3;
		mAdapter = new NewProductAdapter(this, columnWidth, columnHeight);
		mAdapter.setList(list);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new ItemClickListener());
		txtTitle.setText("促销专区");
	}
	
	private void doPost(){
		param = new JsonRequestParam();
		param.setMethod("getShelfList");
		param.setId(item.getId());
		param.setType("1");
		// Asks for page 1 with size 10, and no other code in this class changes the page.
		param.setPage(1);
		param.setSize(10);
		jsonObject = JsonRequest.getShelfList(this,
				param);
		startThread();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 Item item=list.get(position);
				// The choice depends on the position's parity. Rows 0, 2 and 4 open the shop
				// screen, and rows 1, 3 and 5 open the product screen.
				if(position%2==0){
					IntentUtils.go2SalesShop(mContext, item);
				}else{				
					IntentUtils.go2SalesProduct(mContext, item);
				}
		}
	}

	@Override
	protected void recycleBitmap() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		llytProress.setVisibility(View.GONE);
		switch (msg.what) {
		case R.id.thread_finish:
			// A null obj fails the null check and leaves the grid unchanged.
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				if (data != null && data.getList() != null) {
					list.addAll(data.getList());
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return false;
	}

	private void startThread() {
		if (NetworkState.isNetworkAvailable(SalesActivity.this, false)) {
			llytProress.setVisibility(View.VISIBLE);
			// The isAlive check keeps a running fetch from being duplicated.
			if (dataThread == null || !dataThread.isAlive()) {
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		}
	}
}
