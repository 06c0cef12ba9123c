/*
 * Frees the image memory held by SGImageView widgets before a screen or list is thrown away. Most
 * methods find each widget under a parent view by using an image URL or resource id as its view
 * tag, then call recycle() on it, skipping lookups that find nothing. The shop variant also walks
 * each shop's nested products and clears Glide's load on each view it finds. The chat variant also
 * passes every image URL to AsyncLoadChatImage. A null list or array makes a method return at
 * once, and the lists are only read.
 */
package com.lorletia.iflashbuy.utils;

import android.view.View;

import com.bumptech.glide.Glide;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductImage;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.shop.ShopItem;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadChatImage;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.djb.library.log.KLog;

import java.net.URLDecoder;
import java.util.List;

public class BitmapRecycle {
    /**
     * 将任意含Item的list循环回收
     */
    public static void recycleBitmap2SGImageView(View parentView, List<Item> itemList) {
        // A null list returns at once, and an empty list simply skips the loop.
        if (itemList == null) {
            return;
        }
        int count = itemList.size();
        SGImageView imageView;
        for (int i = 0; i < count; i++) {
            // findViewWithTag matches by equals, so the view must have been tagged with exactly
            // this image string. The cast throws ClassCastException if the tagged view is not an
            // SGImageView.
            imageView = (SGImageView) parentView.findViewWithTag(itemList.get(i).getImage());
            if (imageView != null) {
                imageView.recycle();
            }
        }
    }

    /**
     * 将ProductList循环回收
     */
    public static void recycleBitmap2ProductList(View parentView, List<ProductItem> itemList) {
        if (itemList == null) {
            return;
        }
        int count = itemList.size();
        SGImageView imageView;
        for (int i = 0; i < count; i++) {
            // This is the same lookup as for Item lists, keyed by the ProductItem's image string.
            imageView = (SGImageView) parentView.findViewWithTag(itemList.get(i).getImage());
            if (imageView != null) {
                imageView.recycle();
            }
        }
    }

    /**
     * 将晒单图片回收
     */
    public static void recycleBitmap2Garllery(View parentView, String[] urls) {
        if (urls == null) {
            return;
        }
        SGImageView imageView;
        for (String url : urls) {
            // Each URL is decoded before the lookup, so the views must carry the decoded form as
            // their tag; for example, a "%20" in the URL matches a tag with a space at that spot.
            imageView = (SGImageView) parentView.findViewWithTag(URLDecoder.decode(url));
            if (imageView != null) {
                imageView.recycle();
            }
        }
    }

    /**
     * 将int型tag的数组循环回收
     */
    public static void recycleBitmap2SGImageView(View parentView, int[] resIds) {
        if (resIds == null) {
            return;
        }
        SGImageView imageView;
        for (int resId : resIds) {
            // The int is autoboxed to an Integer, so only a view whose tag is an Integer of equal
            // value matches, not a String tag such as "123".
            imageView = (SGImageView) parentView.findViewWithTag(resId);
            if (imageView != null) {
                imageView.recycle();
            }
        }
    }

    /**
     * 回收商品图片列表
     */
    public static void recycleBitmap2Product(View parentView, List<ProductImage> itemList) {
        if (itemList == null) {
            return;
        }
        int count = itemList.size();
        SGImageView imageView;
        for (int i = 0; i < count; i++) {
            // The lookup is keyed by the ProductImage URL, and the log line is written once for
            // each view found.
            imageView = (SGImageView) parentView.findViewWithTag(itemList.get(i).getUrl());
            if (imageView != null) {
                KLog.e("viewFlow销毁 imageView！=null");
                imageView.recycle();
            }
        }
    }

    /**
     * 回收商家推荐的循环回收
     */
    public static void recycleBitmap2ShopsProduct(View parentView, List<ShopItem> itemList) {
        if (itemList == null) {
            return;
        }
        int count = itemList.size();
        SGImageView imageView;
        ShopItem item;
        for (int i = 0; i < count; i++) {
            item = itemList.get(i);
            //循环回收店铺
            imageView = (SGImageView) parentView.findViewWithTag(item.getImage());
            if (imageView != null) {
                imageView.recycle();
            }
            //循环回收其所套的商品
            List<Item> products = item.getProduct();
            if (products != null) {
                int size = products.size();
                for (int j = 0; j < size; j++) {
                    imageView = (SGImageView) parentView.findViewWithTag(products.get(j).getImage());
                    if (imageView != null) {
                        imageView.recycle();
                    }
                    if (imageView != null) {
                        // After recycling, the view is also cleared in Glide, so the load Glide
                        // tracks for this view is released as well.
                        Glide.clear(imageView);
                    }
                }
            }
        }
    }

    /**
     * 单个view回收bitmap
     */
    public static void recycleBitmap2SGImageView(SGImageView sgImageView) {
        if (sgImageView == null) {
            return;
        }
        if (sgImageView.getTag() != null) {
        }
        // The view is recycled whatever its tag holds; only a null view is skipped.
        sgImageView.recycle();
    }

    /**
     * 聊天商品回收
     */
    public static void recycleBitmap2Chat(View parentView, List<Item> itemList) {
        if (itemList == null) {
            return;
        }
        int count = itemList.size();
        SGImageView imageView;
        Item item;
        for (int i = 0; i < count; i++) {
            item = itemList.get(i);
            imageView = (SGImageView) parentView.findViewWithTag(item.getImage());
            if (imageView != null) {
                imageView.recycle();
            }
            // The loader is told to recycle this URL for every item, even when no view was found
            // under the parent.
            AsyncLoadChatImage.getInstance().recycle(item.getImage());
        }
    }

    public static void recycleBitmap(List<Item> itemList) {
        if (itemList == null) {
            return;
        }
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            Item item = itemList.get(i);
        }
    }

    public static void recycleChatBitmap(List<Data> itemList) {
        if (itemList == null) {
            return;
        }
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            Data item = itemList.get(i);
        }
    }
}
