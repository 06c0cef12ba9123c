/*
 * Shows the image URLs from the intent extra "imageUrls" in a GalleryView through a
 * GalleryAdapter. recycleBitmap passes the same URL array so the gallery's bitmaps can be
 * released.
 */
package com.lorletia.iflashbuy.activity;

import android.os.Bundle;

import com.lorletia.iflashbuy.adapter.GalleryAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.widget.GalleryView;
import com.lorletia.module.flashbuy.R;

public class ImageActivity extends BaseActivity {
	public static final String IMAGEURL = "imageUrls";
	private GalleryView gallery;
	private String[] imageUrls = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Null when the extra is absent. The value goes as-is to both the adapter and
		// recycleBitmap.
		imageUrls = getIntent().getStringArrayExtra(IMAGEURL);
		gallery = (GalleryView) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setAdapter(new GalleryAdapter(this, imageUrls));
	}

	@Override
	protected void recycleBitmap() {
		BitmapRecycle.recycleBitmap2Garllery(gallery, imageUrls);
	}
}
