/*
 * Click handler that opens the screen for one list item. If a startTag was set, onClick calls
 * IntentUtils.go2ProductInfo with it; otherwise it routes the item through
 * ListTypeListener.gotoList. Old pojo.Item values are first converted with
 * ListTypeListener.toItem, so both kinds end up as an entity.Item.
 */
package com.lorletia.iflashbuy.listener;

import android.content.Context;
import android.view.View;

import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.IntentUtils;

/**
 * 类描述：框策略过程中的列表实体点击跳转
 */
public class ItemOnClickListener implements View.OnClickListener {

    private Context context;
    private Item item = null;
    /** 活动状态(Theme.startTag)：给出时打开商品信息页面并带上它 */
    private Integer startTag = null;

    public ItemOnClickListener(Context context, Item item) {
        super();
        this.context = context;
        this.item = item;
    }

    public ItemOnClickListener(Context context, Item item, String title) {
        super();
        this.context = context;
        this.item = item;
        // The title is set on the caller's own item, so the change shows wherever that item is
        // shared. item must be non-null.
        item.setTitle(title);
    }


    /**
     * 旧版列表实体(pojo.Item)：转为Item后跳转
     */
    public ItemOnClickListener(Context context, com.lorletia.iflashbuy.pojo.Item item) {
        this(context, ListTypeListener.toItem(item));
    }

    public ItemOnClickListener(Context context, com.lorletia.iflashbuy.pojo.Item item, String title) {
        this(context, ListTypeListener.toItem(item), title);
        item.setTitle(title);
    }

    /**
     * 旧版列表实体(pojo.Item)的商品：带活动状态打开商品信息页面
     */
    public ItemOnClickListener(Context context, com.lorletia.iflashbuy.pojo.Item item, int startTag) {
        this(context, item);
        this.startTag = startTag;
    }

    @Override
    public void onClick(View v) {
        if (startTag != null) {
            IntentUtils.go2ProductInfo(context, item, startTag.intValue());
        } else {
            ListTypeListener.gotoList(context, item);
        }
    }
}
