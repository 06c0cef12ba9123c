/*
 * Carries one team's details as Strings, extending Item with school, member counts, grade, slogan,
 * ranking, sales figures, a member image link, review status and ranking tier.
 * TeamNavigator.openTeamInfo puts an instance into an Intent under key. The receiving screen must
 * read it back with the same constant, which relies on this object and what it inherits being
 * Serializable.
 */
package com.lorletia.iflashbuy.boss.entity.teamlist;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/***
 * 明星校队--详细信息
 */
public class TeamListItem extends Item implements Serializable {

    /**
     * Extra name used by TeamNavigator.openTeamInfo; the screen that reads the item must use this
     * exact string.
     */
    public static final String key = "TeamListItem.key";

    private static final long serialVersionUID = 898296532414481696L;

    private String school = ""; //学校
    private String totalMember = ""; //总成员
    private String members = "";  //当前参与的成员
    private String grade = "";  /*等级*/
    private String slogan = "";  //口号
    /**
     * Unlike the other text fields, ranking starts as "0" rather than empty, so an item built
     * without a rank still holds a numeric value.
     */
    private String ranking = "0";  //排名
    private String tradeCount = "";  //总成交金额
    private String saleCount = "";  //售货册
    private String memberUrl = "";  //成员：图片连接
    private String status = "";  //状态： 审核状态状态(1：审核中；2：审核通过；3：审核拒绝；4：终止)
    /**
     * Defaults to "1", the first-level tier, which is the same value as HotListItem.PRIMARY.
     */
    private String tag = "1";//校队排名类型：1：一级市场排名；2：二级市场排名；

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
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

    public String getMemberUrl() {
        return memberUrl;
    }

    public void setMemberUrl(String memberUrl) {
        this.memberUrl = memberUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(String totalMember) {
        this.totalMember = totalMember;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
