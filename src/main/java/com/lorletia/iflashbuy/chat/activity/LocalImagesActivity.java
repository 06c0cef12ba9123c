/*
 * Shows a swipeable full-screen pager of images. onCreate reads an array of image URLs and a start
 * index from the launching intent. It sets a HackyViewPager backed by ImagePagerAdapter as the
 * content view and moves it to that index.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lorletia.iflashbuy.adapter.common.ImagePagerAdapter;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadImage;
import com.lorletia.module.flashbuy.R;

import uk.co.senab.photoview.HackyViewPager;

public class LocalImagesActivity extends Activity {
	private ViewPager mViewPager;
	private int curPositon = 0;
	public static final String IMAGEURL = "imageUrls";
	private String[] imageUrls = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AsyncLoadImage.getInstance().isFirst(true);
		this.setContentView(R.layout.activity_image);
		// A missing "index" extra gives 0, so the pager opens on the first image.
		curPositon = getIntent().getExtras().getInt("index");
		imageUrls = getIntent().getStringArrayExtra(IMAGEURL);
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		mViewPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
		mViewPager.setCurrentItem(curPositon);
	}

}
