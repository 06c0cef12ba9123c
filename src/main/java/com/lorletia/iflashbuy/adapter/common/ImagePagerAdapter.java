/*
 * Pages through zoomable images, one page per URL. createPage decodes the URL, starts loading it
 * into a new PhotoView with the shared ImageOptions, adds the view to fill the container and
 * returns that view as the page key. isViewFromObject compares by identity, and destroyItem
 * removes that same view.
 */
package com.lorletia.iflashbuy.adapter.common;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorletia.iflashbuy.utils.image.ImageOptions;

import java.net.URLDecoder;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
	private String[] urls;

	public ImagePagerAdapter(Activity activity, String[] urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	public View createPage(ViewGroup container, int position) {
		PhotoView view = new PhotoView(container.getContext());
		// The single-argument URLDecoder.decode uses the platform default charset.
		String url = URLDecoder.decode(urls[position]);
		view.LoadImage(url, ImageOptions.displayOptions(), ImageOptions.loadingListener());
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
