/*
 * Shows product images in a square, screen-wide gallery with a "current/total" hint over it. The
 * constructor finds the views and sizes the gallery, and initImagesView fills the gallery and
 * attaches a selection listener that keeps the hint in step. translucentGuideView turns the hint
 * into a blank overlay the size of the gallery and detaches that listener. recycleBitmap passes
 * the gallery and the stored urls to a bitmap recycling helper.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.adapter.ProductImagesAdapter;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.widget.SGGallery;
import com.lorletia.module.flashbuy.R;

public class ProductGalleryComponent {
	private FrameLayout flytGallery = null;
	private SGGallery gallery = null;
	private TextView txtHints = null;
	private Activity context = null;
	private int width = 0;
	/**
	 * Last non-empty url array given to initImagesView. It is null until then, and recycleBitmap
	 * passes it on as it is.
	 */
	private String[] imageUrls = null;

	private OnItemSelectedListener indexSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is zero-based, so selecting position 2 in a five-image adapter shows "3/5".
			txtHints.setText(new StringBuilder(String.valueOf(position + 1))
			.append("/").append(parent.getCount()).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public ProductGalleryComponent(Activity activity) {
		context = activity;
		flytGallery = (FrameLayout) context.findViewById(R.id.flyt_gallery);
		gallery = (SGGallery) context.findViewById(R.id.gry_product_image);
		// gallery高宽应一致，保证图片显示比例
		FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) gallery
				.getLayoutParams();
		// Screen width is used for both sides so the gallery is square; a 1080-pixel-wide screen
		// gives a 1080 by 1080 gallery.
		width = context.getResources().getDisplayMetrics().widthPixels;
		pLayoutParams.width = width;
		pLayoutParams.height = width;
		gallery.setLayoutParams(pLayoutParams);

		txtHints = (TextView) context.findViewById(R.id.txt_product_image_hints);
	}

	public void initImagesView(String[] urls) {
		if (urls != null && urls.length > 0) {
			imageUrls = urls;

			// 显示图片
			flytGallery.setVisibility(View.VISIBLE);
			ProductImagesAdapter adapter = new ProductImagesAdapter(context, width, width);
			adapter.setList(urls);
			gallery.setAdapter(adapter);
			gallery.setOnItemSelectedListener(indexSelectedListener);

			// 图片索引
			initGuideView(urls);
		}else{
			// On null or empty input only the placeholder background is set, and the frame's
			// visibility and the stored urls stay as they were.
			gallery.setBackgroundResource(R.drawable.nopic);
		}
	}

	public void hideGuideView() {
		txtHints.setVisibility(View.GONE);
	}

	public void translucentGuideView() {
		// 高宽与gallery一致，保证图片倒映区域与图片一致
		FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) txtHints
				.getLayoutParams();
		width = context.getResources().getDisplayMetrics().widthPixels;
		pLayoutParams.width = width;
		pLayoutParams.height = width;
		txtHints.setLayoutParams(pLayoutParams);

		txtHints.setText("");
		// Removing the listener keeps later selections from writing "n/total" back into the now
		// blank overlay.
		gallery.setOnItemSelectedListener(null);
	}

	private void initGuideView(String[] urls) {
		int length = urls.length;
		txtHints.setText(new StringBuilder().append("1").append("/")
				.append(length).toString());
	}

	public void recycleBitmap(){
		BitmapRecycle.recycleBitmap2Garllery(gallery, imageUrls);
	}
}
