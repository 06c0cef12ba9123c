/*
 * Shows an array of image URL strings as ad rows, each image sized to the width and height given
 * to the constructor. Each bind either shows a loading placeholder and calls LoadImage with the
 * URL as the view's tag, or shows the nopic drawable when the URL is null or empty. setList takes
 * a String array and must be called before getCount or getView.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.utils.async.AsyncLoadImage;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class ProductImagesAdapter extends ListAdapter{
	private String[] list;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams params = null;
	
	public ProductImagesAdapter(Context context,int width,int height) {
		// Calls isFirst(true) on the shared AsyncLoadImage instance each time one of these
		// adapters is built.
		AsyncLoadImage.getInstance().isFirst(true);
		inflater = LayoutInflater.from(context);
		params = new LinearLayout.LayoutParams(width,height);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list.length>0 ? list[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = list[position];
		HomeViewHolder holder;
		if (convertView == null) {
			holder = new HomeViewHolder();			
			convertView = inflater.inflate(R.layout.list_item_ads, parent, false);
			holder.image = (SGImageView) convertView.findViewById(R.id.imgv_ads);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}

		// The fixed size is set on every bind, so recycled rows get it too.
		holder.image.setLayoutParams(params);
		if (url != null && !"".equals(url)) {
			// Replaces whatever image a recycled row still shows before the new load is started.
			holder.image.setImageResource(R.drawable.loading_nopic);
			holder.image.setTag(url);
			holder.image.LoadImage();
		}else{
			holder.image.setImageResource(R.drawable.nopic);
		}
		
		return convertView;
	}

	@Override
	public void setList(Object list) {
		this.list = (String[])list;
	}

	protected class HomeViewHolder {
		public SGImageView image;
	}
	
}
