/*
 * Adapts an array of image URLs, one row per entry, to image rows that reuse a view holder. Each
 * row shows a loading placeholder, then loads the decoded URL, or shows a no-picture image when
 * the entry is null or empty.
 */
package com.lorletia.iflashbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

import java.net.URLDecoder;

/**
 * Full-screen image gallery over an array of image URLs. Each image view is tagged with the
 * decoded URL, which is how BitmapRecycle finds it again to free the bitmap.
 */
public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] imageUrls;

	public GalleryAdapter(Context context, String[] imageUrls) {
		inflater = LayoutInflater.from(context);
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null array gives 0 rows, so getItem and getView are never reached for it.
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = imageUrls[position];
		GalleryViewHolder holder;
		if (convertView == null) {
			holder = new GalleryViewHolder();
			convertView = inflater.inflate(R.layout.list_item_ads, parent, false);
			holder.image = (SGImageView) convertView.findViewById(R.id.imgv_ads);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		if (url != null && !"".equals(url)) {
			// The placeholder is set first, so a recycled row does not keep the previous image
			// while the new one loads.
			holder.image.setImageResource(R.drawable.loading_nopic);
			// Percent escapes are decoded with the platform default charset; for example, %2F
			// becomes a slash.
			String imageUrl = URLDecoder.decode(url);
			holder.image.setTag(imageUrl);
			holder.image.LoadImage(imageUrl);
		} else {
			holder.image.setImageResource(R.drawable.nopic);
		}
		return convertView;
	}

	protected class GalleryViewHolder {
		public SGImageView image;
	}
}
