package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 名牌推荐、特产等栏目的子条目
 */
public class Item extends com.lorletia.iflashbuy.entity.Item {
}
