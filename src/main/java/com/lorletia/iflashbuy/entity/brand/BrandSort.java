/*
 * Brand entry extending Item with an entCode string and an int storeId, exposed through plain
 * getters and setters and marked Serializable.
 */
package com.lorletia.iflashbuy.entity.brand;

import com.lorletia.iflashbuy.entity.Item;

import java.io.Serializable;

/**
 * 描述：品牌
 */

public class BrandSort extends Item implements Serializable {

    private String entCode;
    private int storeId;
    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
