/*
 * Shows the user's browsing history as a two-column product grid, newest first, with a title
 * button that clears it. initContentView gets the history store before handlerCreate builds the
 * views and loads the data. When a clear succeeds, handleMessage receives handler_clear_success,
 * empties the shared list and hides the clear button. onDestroy recycles the grid's bitmaps for
 * that same list.
 */
package com.lorletia.iflashbuy.activity.product;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.component.ClearComponent;
import com.lorletia.iflashbuy.dao.impl.ProductHistoryImpl;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.widget.PageGridView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹
 */
public class ProductHistoryActivity extends BaseActivity {

	private TextView txtNull;
	/**
	 * One list shared by the adapter, the clear handler and the bitmap recycling in onDestroy.
	 */
	private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
	private ProductHistoryImpl historyImpl;
	private PageGridView pageGridView;
	private GridView gridView;
	private ProductListAdapter adapter;
	private Context context;
	@Override
	public View initContentView() {
		context = this;
		historyImpl = ProductHistoryImpl.getInstance(context);
		hasSuspendHome = true;
		return LayoutInflater.from(this).inflate(R.layout.activity_product_history, null,false);
	}

	@Override
	public void handlerCreate() {
		initView();
		initData();
	}

	private void initView(){
		setTitle("我的足迹");
		// Clear-history button; initData hides it again when nothing is stored.
		setImageRightImageResource(R.drawable.btn_del_selector);

		txtNull = (TextView) findViewById(R.id.txt_null);
		pageGridView = (PageGridView) findViewById(R.id.pull_gridview_history);
		gridView = pageGridView.getGridView();
	}

	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

    private void initData(){

        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.listview_spacing);
        gridView.setVerticalSpacing(spaceHeight);
        gridView.setHorizontalSpacing(spaceHeight);
        gridView.setPadding(spaceHeight,spaceHeight,spaceHeight,spaceHeight);
        gridView.setNumColumns(2);//两列必须设置这行

        // A null or empty result shows the no-data text and hides the clear button; otherwise the
        // items are reversed into the list and a two-column adapter is created.
        List<ProductItem> history = historyImpl.find();
        if (history != null && history.size() > 0) {
            setImageRightVisibility(View.VISIBLE);
            list.addAll(descSort(history));
            adapter = new ProductListAdapter(ProductHistoryActivity.this, true, "");
            adapter.setList(list);
            gridView.setAdapter(adapter);
        } else {
            txtNull.setVisibility(View.VISIBLE);
            setImageRightVisibility(View.GONE);
        }
    }

	@Override
	public void onDestroy() {
		// Bitmaps are recycled before the base teardown, while the grid and the list still exist.
		BitmapRecycle.recycleBitmap2ProductList(gridView, list);
		super.onDestroy();
	}

	@Override
	protected void onClickTitleRightImage(View v) {
		// Builds a clear-confirmation popup anchored to the tapped button, handing it baseHandler
		// and the tag deleteHistory.
		ClearComponent clearComp = new ClearComponent(ProductHistoryActivity.this, "deleteHistory", 0, baseHandler, getString(R.string.clear_browsing_history));
		clearComp.showPopupWindow(v);
	}

	/**
	 * Returns a reversed copy and leaves the input untouched: stored [A, B, C] is shown as [C, B,
	 * A], so the last stored item comes first.
	 */
	private List<ProductItem> descSort(List<ProductItem> list){
		List<ProductItem> items = new ArrayList<>();
		for(int i=list.size()-1;i>=0;i--){
			items.add(list.get(i));
		}
		return items;
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// After the stored history is cleared, the grid is emptied in place and the empty text is
		// shown.
		case R.id.handler_clear_success:
			list.clear();
			txtNull.setVisibility(View.VISIBLE);
            list.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            setImageRightVisibility(View.GONE);
			break;
		}
		// Returns false after the base handling, so the message is not reported as consumed.
		return false;
	}
}
