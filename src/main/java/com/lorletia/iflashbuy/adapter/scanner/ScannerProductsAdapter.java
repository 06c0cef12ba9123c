/*
 * Lays out product cards in two columns, each with a square image, an HTML-rendered name, a price,
 * an optional struck-through market price and fee tags. The image size is worked out once in the
 * constructor and shared by every row through one LayoutParams instance. setList supplies the
 * data, and getView rebinds every visible property on each call because the views are recycled.
 */
package com.lorletia.iflashbuy.adapter.scanner;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.component.product.ProductFeeComponent;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品类适配器
 */
public class ScannerProductsAdapter extends SGBaseAdapter {
	
	private List<ProductItem> list;
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams params = null;
	private Context context;
	
	/*描述：构造函数
	 *@param context 上下文
	*/
	public ScannerProductsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// Takes three list spacings off the screen width and halves what is left, giving a square
		// for each column; for example, a width of 1080 px with a spacing of 10 px gives (1080 -
		// 30) / 2 = 525, so the image is 525 by 525.
		int imgWidth = (int) (context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimensionPixelSize(R.dimen.listview_spacing) * 3));
		imgWidth = (int) (imgWidth / 2.0);
		params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
		// The cast is to ArrayList, so passing any other List implementation throws
		// ClassCastException.
		list = (ArrayList<ProductItem>) obj;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter.getView()
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
	
		final ProductItem item = list.get(position);
		
		ViewHolder holder = null;
		
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_product_two, null);
			holder.name = (TextView) view.findViewById(R.id.txt_name);
			holder.price = (TextView) view.findViewById(R.id.txt_price);
			holder.logo = (SGImageView) view.findViewById(R.id.imgv_logo);
			holder.llytFee = (LinearLayout) view.findViewById(R.id.llyt_fee);
			holder.mprice = (TextView) view.findViewById(R.id.txt_mprice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.name.setText(Html.fromHtml(item.getName()));
		holder.price.setText("¥" + item.getPrice());
		
		// "".equals(null) is false, so the null case falls through to the second check without a
		// NullPointerException; a row with an empty or null market price has the view hidden, so
		// no stray "¥" is left showing.
		if("".equals(item.getMprice())||null==item.getMprice()){
			holder.mprice.setVisibility(View.GONE);
		}else{
			holder.mprice.setVisibility(View.VISIBLE);
			holder.mprice.setText("¥" + item.getMprice());
			// setFlags replaces every paint flag with strike-through alone, which is why
			// anti-aliasing has to be turned on again on the next line.
			holder.mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.mprice.getPaint().setAntiAlias(true);//抗锯齿 
		}
		
			// Every row is given the same params object, so changing it afterwards would resize
			// all images at once.
			holder.logo.setLayoutParams(params);
			
			// With fee tags present the name is held to one line, and otherwise it is fixed at
			// exactly two lines. Both the minimum and the maximum are set on every bind so that a
			// recycled row does not carry over the line limits of the item it showed before.
			if (!TextUtils.isEmpty(item.getFeetag())) {
				holder.name.setMinLines(1);
				holder.name.setMaxLines(1);
			} else {
				holder.name.setMaxLines(2);
				//通过代码来修改TextView的高度
				holder.name.setMinLines(2);
			}
		
		holder.logo.LoadImage(item.getImage());

		// Fills llytFee from the item's fee tag string on every bind.
		ProductFeeComponent.getFeeViews(context, holder.llytFee, item.getFeetag());
		
		return view;
	}
	
	
	protected class ViewHolder {
		
		private TextView name;		// 商品名称
		private TextView price;		// 商品价格
		private SGImageView logo;	// 图片
		private TextView mprice;
		private LinearLayout llytFee;
	}
}
