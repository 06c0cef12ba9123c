/*
 * Serializable holder of an int show value and a result string, filled by one of three
 * constructors or by setters; the one-argument constructor leaves result null.
 */
package com.lorletia.iflashbuy.entity.redpack;

import java.io.Serializable;

/**
 *描述：拆红包的事件
 */
public class OpenBoxEvent implements Serializable {
    public int show;
    public String result;

    public OpenBoxEvent() {

    }

    public OpenBoxEvent(int show,String result) {
        this.show = show;
        this.result=result;
    }
    public OpenBoxEvent(int show) {
        this.show = show;
    }

    /**
     * Returns the raw int, not a boolean, despite the is- prefix.
     */
    public int isShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
