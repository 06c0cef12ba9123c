/*
 * Wraps one HotListData payload in a serializable outer body under the field datas, passed through
 * unchanged by its accessors.
 */
package com.lorletia.iflashbuy.boss.entity.hotlist;

import java.io.Serializable;

/***
 * 明星校队-热门排行 外body实体类
 */

public class HotListPage implements Serializable {

    private static final long serialVersionUID = 7251939131801675136L;

    private HotListData datas;

    public HotListData getDatas() {
        return datas;
    }

    public void setDatas(HotListData datas) {
        this.datas = datas;
    }
}
