/*
 * Gallery adapter that turns a vector of image file paths into square thumbnails on a white
 * background, decoded at reduced resolution to save memory.
 */
package com.lorletia.module.flashbuy.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.Vector;

/**
 * 缩略图Gallery适配器：images的每个元素是图片文件路径，按缩小的尺寸解码
 */
public class IndexImageAdapter extends BaseAdapter {

	/** 缩略图边长（dp） */
	private static final int THUMB_SIZE_DP = 60;
	/** 解码时的缩小倍数 */
	private static final int SAMPLE_SIZE = 4;

	/**上下文对象 */
	private Context myContext;
	private Vector images;
	private int size;

	public IndexImageAdapter(Context context, Vector images) {
		myContext = context;
		this.images = images;
		// Converts the dp edge length to pixels; for example, density 2.0 gives 120 px.
		this.size = (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the path stored at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is never reused.
		ImageView view = new ImageView(myContext);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of each dimension, a sixteenth of the pixels.
			options.inSampleSize = SAMPLE_SIZE;
			view.setImageBitmap(BitmapFactory.decodeFile((String) images.elementAt(position), options));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setLayoutParams(new Gallery.LayoutParams(size, size));
			view.setBackgroundColor(Color.WHITE);
		} catch (Exception e) {
			// A non-String element or another exception lands here, leaving the view without the
			// thumbnail size or white background; only the scale type is set.
			Log.v("IndexImageAdapter:", "error info:" + e.getMessage());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return view;
	}
}
