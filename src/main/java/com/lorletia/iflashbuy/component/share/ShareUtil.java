/*
 * Builds Share objects for a product, a shop, a theme and a product share that carries the user's
 * code. Each one fills name, image and url, plus a shareUrl that falls back to the dowm_app_url
 * string when the item's own is empty. Each also fills two texts, message and messageToUrl. The
 * private get* helpers build both texts from a lead string. When isUrl is true they append the
 * item name, then its share URL followed by a space if one exists, then the dowm_app string.
 * getCommShare builds the same shape from raw values and uses the given message for both texts.
 */
package com.lorletia.iflashbuy.component.share;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;

/**
 * 分享帮助类
 */
public class ShareUtil {

    /**
     * 商品内容
     */
    public static Share shareProduct(Context context, ProductItem item) {
        Share share = new Share();
        share.setName(item.getName());
        // The fallback applies only to shareUrl; setUrl below always receives item.getUrl() as is.
        if (TextUtils.isEmpty(item.getShareUrl())) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(item.getShareUrl());
        }
        // message holds only the product_desc lead. messageToUrl adds the name, the share URL and
        // the download text.
        share.setMessage(getProduct(context, item, false));//内容
        share.setMessageToUrl(getProduct(context, item, true));//内容加链接
        share.setImage(item.getImage());
        share.setUrl(item.getUrl());//链接
        return share;
    }

    /**
     * 店铺内容
     */
    public static Share shareShop(Context context, Item item) {
        Share share = new Share();
        share.setName(item.getName());
        if (TextUtils.isEmpty(item.getShareUrl())) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(item.getShareUrl());
        }
        share.setMessage(getShop(context, item, false));
        share.setMessageToUrl(getShop(context, item, true));
        share.setImage(item.getImage());
        share.setUrl(item.getUrl());//链接
        return share;
    }

    /**
     * 专题
     */
    public static Share shareTheme(Context context, Item item) {
        Share share = new Share();
        share.setName(item.getName());
        if (TextUtils.isEmpty(item.getShareUrl())) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(item.getShareUrl());
        }
        share.setMessage(getTheme(context, item, false));
        share.setMessageToUrl(getTheme(context, item, true));
        share.setImage(item.getImage());
        share.setUrl(item.getUrl());//链接
        return share;
    }

    /**
     * 带神码的商品分享
     */
    public static Share shareShanlb(Context context, ProductItem item) {
        Share share = new Share();
        share.setName(item.getName());
        if (TextUtils.isEmpty(item.getShareUrl())) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(item.getShareUrl());
        }
        // Both fields are built with isUrl true, so message and messageToUrl hold identical text
        // here, unlike the other three builders.
        share.setMessage(getShanlb(context, item, true));
        share.setMessageToUrl(getShanlb(context, item, true));
        share.setImage(item.getImage());
        share.setUrl(item.getUrl());//链接
        return share;
    }

    /**
     * 商品
     *
     * @return String
     */
    private static String getProduct(Context context, ProductItem item, boolean isUrl) {
        // Example with isUrl true and an empty share URL: the result is product_desc + name +
        // dowm_app with no space between them. The space is appended only after a non-empty URL.
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getResources().getString(R.string.product_desc));
        if (isUrl) {
            buffer.append(item.getName());
            if (!TextUtils.isEmpty(item.getShareUrl())) {
                buffer.append(item.getShareUrl());
                buffer.append(" ");
            }
            buffer.append(context.getResources().getString(R.string.dowm_app));
        }
        return buffer.toString();
    }

    /**
     * 商店
     *
     * @return String
     */
    private static String getShop(Context context, Item item, boolean isUrl) {
        StringBuffer buffer = new StringBuffer();
        // Same shape as getProduct, but led by the shop_desc string.
        buffer.append(context.getResources().getString(R.string.shop_desc));
        if (isUrl) {
            buffer.append(item.getName());
            if (!TextUtils.isEmpty(item.getShareUrl())) {
                buffer.append(item.getShareUrl());
                buffer.append(" ");
            }
            buffer.append(context.getResources().getString(R.string.dowm_app));
        }
        return buffer.toString();
    }

    /**
     * 专题
     *
     * @return String
     */
    private static String getTheme(Context context, Item item, boolean isUrl) {
        StringBuffer buffer = new StringBuffer();
        // Same shape again, led by theme_desc.
        buffer.append(context.getResources().getString(R.string.theme_desc));
        if (isUrl) {
            buffer.append(item.getName());
            if (!TextUtils.isEmpty(item.getShareUrl())) {
                buffer.append(item.getShareUrl());
                buffer.append(" ");
            }
            buffer.append(context.getResources().getString(R.string.dowm_app));
        }
        return buffer.toString();
    }

    /**
     * 神码分享内容
     *
     * @return String
     */
    private static String getShanlb(Context context, ProductItem item, boolean isUrl) {
        // The lead text embeds the user's code from UserUtils.getUserShqCode and the item's
        // getPprice value, so the message changes per user even for the same product.
        StringBuffer buffer = new StringBuffer("亲，输入神码");
        buffer.append(UserUtils.getUserShqCode(context));
        buffer.append("，商品价格立即");
        buffer.append(item.getPprice());
        buffer.append("元哦~");
        if (isUrl) {
            buffer.append(item.getName());
            if (!TextUtils.isEmpty(item.getShareUrl())) {
                buffer.append(item.getShareUrl());
                buffer.append(" ");
            }
            buffer.append(context.getResources().getString(R.string.dowm_app));
        }
        return buffer.toString();
    }

    public static Share getCommShare(Context context, String name, String logo, String shareUrl, String message) {
        Share share = new Share();
        share.setName(name);
        // Unlike the item builders, url below receives the raw shareUrl argument. When only the
        // fallback is used, url stays empty or null while shareUrl holds the download link.
        if (TextUtils.isEmpty(shareUrl)) {
            share.setShareUrl(context.getResources().getString(R.string.dowm_app_url));
        } else {
            share.setShareUrl(shareUrl);
        }

        // The caller's message is stored in both fields unchanged; no lead text, name or download
        // text is added.
        share.setMessage(message);
        share.setMessageToUrl(message);

        share.setImage(logo);
        share.setUrl(shareUrl);
        return share;
    }

}
