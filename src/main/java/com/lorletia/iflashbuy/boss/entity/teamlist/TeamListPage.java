/*
 * Wraps one TeamListData payload in a serializable outer body under the field datas, passed
 * through unchanged by its accessors.
 */
package com.lorletia.iflashbuy.boss.entity.teamlist;

import java.io.Serializable;

/***
 * 明星校队-一级列表/二级列表-- 外body实体类
 */
public class TeamListPage implements Serializable {

    private static final long serialVersionUID = -6542342766073407043L;

    private TeamListData datas;

    public TeamListData getDatas() {
        return datas;
    }

    public void setDatas(TeamListData datas) {
        this.datas = datas;
    }
}
