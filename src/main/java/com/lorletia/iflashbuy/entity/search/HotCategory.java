/*
 * Extends Item with a pid, a sort value, a count of sub-categories, an untyped subCategorys value
 * and a lastNode flag, each read and written only through plain getters and setters.
 */
package com.lorletia.iflashbuy.entity.search;

import com.lorletia.iflashbuy.entity.Item;

public class HotCategory extends Item {
    private int pid;
    private int sortValue;
    private int sonCategoryCount;
    /**
     * Typed as Object, so whatever is stored comes back untyped and a caller must cast it to use
     * it.
     */
    private Object subCategorys;
    private boolean lastNode;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public int getSonCategoryCount() {
        return sonCategoryCount;
    }

    public void setSonCategoryCount(int sonCategoryCount) {
        this.sonCategoryCount = sonCategoryCount;
    }

    public Object getSubCategorys() {
        return subCategorys;
    }

    public void setSubCategorys(Object subCategorys) {
        this.subCategorys = subCategorys;
    }

    public boolean isLastNode() {
        return lastNode;
    }

    public void setLastNode(boolean lastNode) {
        this.lastNode = lastNode;
    }
}
