/*
 * Serializable pair of lists, one of HotBrand and one of HotCategory entries, reached only through
 * getters and setters; both stay null until a setter is called.
 */
package com.lorletia.iflashbuy.entity.search;

import java.io.Serializable;
import java.util.List;

public class CatagraSort implements Serializable {
    private List<HotBrand> hotBrand;
    private List<HotCategory> hotCategory;

    public List<HotBrand> getHotBrand() {
        return hotBrand;
    }

    public void setHotBrand(List<HotBrand> hotBrand) {
        this.hotBrand = hotBrand;
    }

    public List<HotCategory> getHotCategory() {
        return hotCategory;
    }

    public void setHotCategory(List<HotCategory> hotCategory) {
        this.hotCategory = hotCategory;
    }

}
