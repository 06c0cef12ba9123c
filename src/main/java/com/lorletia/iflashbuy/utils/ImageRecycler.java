/*
 * Frees image memory when a list screen goes away. It walks the list's current child views
 * recursively and cancels Glide loads on every ImageView it finds. It also removes each item image
 * or user head image string from the AsyncLoadImage cache.
 */
package com.lorletia.iflashbuy.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadImage;

import java.util.List;

/**
 * 页面销毁时释放列表图片占用的内存
 */
public class ImageRecycler {

	/**
	 * 释放列表中显示的图片及条目图片的内存缓存
	 *
	 * @param listView 列表
	 * @param items    列表数据
	 */
	public static void recycleItemImages(AbsListView listView, List<Item> items) {
		if (listView != null) {
			// getChildCount covers only the rows currently laid out, not every item in the
			// adapter; the items loop below handles the cache for all of them.
			for (int i = 0; i < listView.getChildCount(); i++) {
				clearImages(listView.getChildAt(i));
			}
		}
		if (items != null) {
			// Null items and items without an image are skipped; the cache is cleared by the image
			// string.
			for (Item item : items) {
				if (item != null && item.getImage() != null) {
					AsyncLoadImage.getInstance().clear(item.getImage());
				}
			}
		}
	}

	/**
	 * 从内存缓存中移除头像
	 */
	public static void removeHeadImagesFromCache(List<Data> datas) {
		if (datas == null) {
			return;
		}
		for (Data data : datas) {
			if (data != null && data.getHeadImg() != null) {
				AsyncLoadImage.getInstance().clear(data.getHeadImg());
			}
		}
	}

	/** 停止并释放view及其子view中图片的加载 */
	private static void clearImages(View view) {
		if (view instanceof ImageView) {
			Glide.clear(view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recursion descends through nested layouts, so an ImageView at any depth is reached.
			for (int i = 0; i < group.getChildCount(); i++) {
				clearImages(group.getChildAt(i));
			}
		}
	}
}
