/*
 * Shows image files full-screen in a swipeable Gallery, starting at a requested index. onCreate
 * reads the "images" path vector and "position" from the intent extras and installs the adapter.
 * The adapter decodes each path when its view is requested, downsampled to roughly screen size,
 * and shows a placeholder when decoding yields nothing.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lorletia.module.flashbuy.data.ActivityList;

import java.util.Vector;

/**
 * 图片浏览：逐张左右滑动查看已下载的图片（"images"为图片文件路径，"position"为首先显示的一张）
 */
public class PhotoActivity extends Activity {

	/**
	 * 图片文件路径
	 */
	private Vector images;

	private Gallery gallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		ActivityList.addList(this);

		Bundle bundle = getIntent().getExtras();
		images = (Vector) bundle.getSerializable("images");
		if (images == null) {
			images = new Vector();
		}
		// The index defaults to 0; values outside the list are ignored by the check below, which
		// leaves the gallery on its first item.
		int position = bundle.getInt("position", 0);

		gallery = (Gallery) findViewById(R.id.gallery_photo);
		gallery.setAdapter(new PhotoAdapter());
		if (position >= 0 && position < images.size()) {
			gallery.setSelection(position);
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(PhotoActivity.this);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Each element is cast to String, so the vector must hold file paths. A null bitmap,
			// such as from a missing or unreadable file, shows R.drawable.nopic instead.
			Bitmap bitmap = decodeSampled((String) images.get(position));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.nopic);
			}
			return imageView;
		}

		private Bitmap decodeSampled(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image bounds into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int reqWidth = getResources().getDisplayMetrics().widthPixels;
			int reqHeight = getResources().getDisplayMetrics().heightPixels;
			int sample = 1;
			// The sample doubles while the halved image would still cover the screen in both
			// dimensions, so the result is not smaller than the screen unless the source already
			// is. Example: a 2160x3840 file on a 1080x1920 screen gives sample 2, since the next
			// halving to 540x960 falls short.
			while (options.outWidth / (sample * 2) >= reqWidth
					&& options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
