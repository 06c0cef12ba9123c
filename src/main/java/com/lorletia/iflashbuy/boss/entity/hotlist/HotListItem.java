/*
 * Holds one row of a ranking list. It adds school, amount, sales and rank text to the fields
 * inherited from Item, and each added field starts as empty text rather than null.
 */
package com.lorletia.iflashbuy.boss.entity.hotlist;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/****
 * 明星校队-热门排行
 */
public class HotListItem extends Item implements Serializable {

    private static final long serialVersionUID = 6150873542040300373L;

    /**
     * PRIMARY "1" and FINAL "2" match the tag values listed on TeamListItem.tag for first-level
     * and second-level ranking.
     */
    public static String PRIMARY = "1"; //一级排行
    public static String FINAL = "2"; //二级排行

    private String school = "";  //学校
    private String tradeCount = ""; //总成交金额
    private String saleCount = "";  //售货册
    private String ranking = "";   //排名

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(String tradeCount) {
        this.tradeCount = tradeCount;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
