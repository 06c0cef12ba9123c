/*
 * Runs a product image carousel in the host activity's layout, with one dot per image beneath it.
 * setAdapter rebuilds the image list, putting an ad image (type 1) first when an ad is given and
 * then the product images, and recreates the dots. The selection listener moves the highlight from
 * the last dot to the selected one. destroy hands the gallery and images to bitmap recycling.
 */
package com.lorletia.iflashbuy.component.product;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorletia.iflashbuy.adapter.product.ProductImageAdapter;
import com.lorletia.iflashbuy.entity.product.ProductAd;
import com.lorletia.iflashbuy.entity.product.ProductImage;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.widget.SGGallery;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品组件
 */
public class ProductGalleryComponent {

	private SGGallery gallery;

	private LinearLayout linearGuide;

	private FrameLayout frameProduct;

	/**
	 * Index of the dot now highlighted; the listener clears it before moving to the new index.
	 */
	private int lastIndex;

	private Activity context;

	private ProductImageAdapter adapter;

	private List<ProductImage> images = new ArrayList<ProductImage>();

	private ProductAd productAd;

	/**
	 * Images are sized to the full screen width and to the height given to the constructor.
	 */
	private int width = 0, height = 0;

	/**
	 * The views are looked up by id in the activity, so its content must already hold them.
	 */
	public ProductGalleryComponent(Activity context, int height) {
		this.context = context;
		this.height = height;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.width = dm.widthPixels;

		frameProduct = (FrameLayout) context.findViewById(R.id.flyt_gallery);
		linearGuide = (LinearLayout) context.findViewById(R.id.llyt_guide);
		gallery = (SGGallery) context.findViewById(R.id.gry_product_image);
		gallery.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height));
		gallery.setOnItemSelectedListener(indexSelectedListener);
	}

	// 填充图片列表
	public void setAdapter(List<ProductImage> productImages, ProductAd ad) {
		images.clear();

		if (ad != null) {// 广告
			ProductImage image = new ProductImage();
			image.setUrl(ad.getAdImg());
			image.setType(1);
			images.add(image);
		}

		// With no product images the whole frame is hidden even when an ad was given, so an ad
		// alone is not shown.
		if (productImages != null && productImages.size() > 0) {
			images.addAll(productImages);

			frameProduct.setVisibility(View.VISIBLE);
			initGuideView();// 初始化指示图标

			adapter = new ProductImageAdapter(context, width, height);
			adapter.bindData(images);
			gallery.setAdapter(adapter);
		} else {
			frameProduct.setVisibility(View.GONE);
		}

		// Dots are hidden when there is at most one product image; the count ignores the ad, so an
		// ad plus one product image also hides them. A null list skips this check.
		if (productImages != null && productImages.size() <= 1) {
			linearGuide.setVisibility(View.GONE);
		}
	}

	// 初始化指示图标
	private void initGuideView() {
		// Called only with a non-empty image list, so getChildAt(0) exists.
		lastIndex = 0;
		linearGuide.removeAllViews();
		int size = images.size();
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dim6);
		for (int i = 0; i < size; i++) {
			ImageView image = new ImageView(context);
			image.setBackgroundResource(R.drawable.ic_banner_unselect);
			image.setLayoutParams(p);
			linearGuide.addView(image);
		}
		linearGuide.getChildAt(lastIndex).setBackgroundResource(
				R.drawable.ic_banner_select);
	}

	// 索引选择器监听
	private OnItemSelectedListener indexSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int index,
				long id) {
			// Dots and adapter items both come from images, so each selected index has a dot.
			linearGuide.getChildAt(lastIndex).setBackgroundResource(
					R.drawable.ic_banner_unselect);
			lastIndex = index;
			linearGuide.getChildAt(lastIndex).setBackgroundResource(
					R.drawable.ic_banner_select);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public void destroy() {

		if (gallery != null) {
			KLog.e("viewFlow销毁");
			BitmapRecycle.recycleBitmap2Product(gallery, images);
		}

	}

}
