/*
 * Wraps one FeatData payload in a serializable outer body under the field datas, passed through
 * unchanged by its getter and setter.
 */
package com.lorletia.iflashbuy.boss.entity.feat;

import java.io.Serializable;

/****
 * 明星校队--成绩  外body实体类
 */
public class FeatPage implements Serializable {

    private static final long serialVersionUID = 962696071630207245L;

    private FeatData datas;

    public FeatData getDatas() {
        return datas;
    }

    public void setDatas(FeatData datas) {
        this.datas = datas;
    }
}
