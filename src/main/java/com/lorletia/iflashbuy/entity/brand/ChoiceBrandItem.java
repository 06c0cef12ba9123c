/*
 * Featured brand record that adds string-valued flags, limits, price and delivery settings to
 * Item. Each value has a plain getter and setter with no parsing or checks.
 */
package com.lorletia.iflashbuy.entity.brand;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 描述：精选品牌实体类
 */

public class ChoiceBrandItem extends Item implements Serializable {

    private String isBuy;

    // 是否维护商品库 '0'代表关闭状态 '1'代表开启状态,
    private String isSgint;

    // 配送方式 100  保税仓, 110通关, 111实物
    private String deliveryMethod;

    private String entUrl;

    /**
     * limitNum and supportNum are text, so any comparison between them has to parse both first.
     */
    private String limitNum;

    private String supportNum;

    /**
     * Price stays a string as received; a caller needing a number must parse it and handle empty
     * or malformed text itself.
     */
    private String price;

    // '0'代表关闭状态 '1'代表开启状态
    private String isSecKill;

    private String feeState ;

    private String isSupportProduct;
    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * Returns the raw flag string; the '0'/'1' meaning noted on the field is not checked here.
     */
    public String getIsSgint() {
        return isSgint;
    }

    public void setIsSgint(String isSgint) {
        this.isSgint = isSgint;
    }

    /**
     * Returns the delivery code as text, so compare it with strings such as "100" rather than
     * ints.
     */
    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getEntUrl() {
        return entUrl;
    }

    public void setEntUrl(String entUrl) {
        this.entUrl = entUrl;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsSecKill() {
        return isSecKill;
    }

    public void setIsSecKill(String isSecKill) {
        this.isSecKill = isSecKill;
    }

    public String getFeeState() {
        return feeState;
    }

    public void setFeeState(String feeState) {
        this.feeState = feeState;
    }

    public String getIsSupportProduct() {
        return isSupportProduct;
    }

    public void setIsSupportProduct(String isSupportProduct) {
        this.isSupportProduct = isSupportProduct;
    }
}
