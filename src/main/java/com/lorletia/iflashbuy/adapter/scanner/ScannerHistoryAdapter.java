/*
 * Shows a history of scanned items as list rows with an image, a name and a time, and tapping a
 * row calls IntentUtils.go2Decoder with that entry's type, code and url. The data arrives through
 * setList, which has to run before the list view first asks for getCount, because getCount reads
 * the list directly. Each row reuses its views through a ProductViewHolder kept as the row's tag.
 */
package com.lorletia.iflashbuy.adapter.scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.List;

/**
 * 扫描历史适配器
 */
public class ScannerHistoryAdapter extends SGBaseAdapter {
	
	/**
	 * Stays null until setList is called, and getCount, getItem and getView all dereference it
	 * without a check.
	 */
	private List<Item> list;
	private LayoutInflater inflater;
	private Context context;
	
	/*描述：构造函数
	 *@param context 上下文
	*/
	public ScannerHistoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null rather than throwing, but a negative position
		// still reaches list.get.
		if (position < list.size()) {
			return list.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see com.lorletia.iflashbuy.adapter.SGBaseAdapter.setList()
	 */
	@Override
	public void setList(Object obj) {
		list = (List<Item>) obj;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter.getView()
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	
		final Item item = list.get(position);
		
		ProductViewHolder holder = null;
		
		if (view == null) {
			holder = new ProductViewHolder();
			// Inflated with a null parent, so the root layout params from the XML are not applied
			// to this row.
			view = inflater.inflate(R.layout.list_item_scanner_history, null);
			holder.name = (TextView) view.findViewById(R.id.txt_name);
			holder.logo = (SGImageView) view.findViewById(R.id.imgv_logo);
			holder.time = (TextView) view.findViewById(R.id.txt_time);
			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}
		
		holder.logo.LoadImage(item.getImage());
		holder.name.setText(item.getName());
		holder.time.setText(item.getTime());
		// The listener is set again on every bind so that a recycled row opens the item now shown
		// in it and not the one it was created for.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.go2Decoder(context, item.getType(), item.getCode(), item.getUrl());
			}
		});
		
		return view;
	}
	
	protected class ProductViewHolder {
		public SGImageView logo;	// 图片
		public TextView name;		// 商品名称
		public TextView time;
	}
}
