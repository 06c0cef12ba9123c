/*
 * Holds a chat user's id, display name and image URL, plus the time of its last refresh. Callers
 * use that time to decide when to fetch the user again.
 */
package com.lorletia.iflashbuy.ease.entity;

import android.text.TextUtils;

/**
 * 存储客服用户基本信息实体类
 */
public class ChatEntUser {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String IMAGE_URL = "imageUrl";
    public static final String ENT_ID = "entId";
    private String jid;
    private String name;
    private String imageUrl;
    /**
     * Zero until setReqTime is called, which makes isNeedUpdate true for a new instance.
     */
    public long reqTime = 0;

    public ChatEntUser(){

    }

    /**
     * 实例化
     * @param jid
     * @param name
     * @param imageUrl
     */
    public ChatEntUser(String jid, String name, String imageUrl) {
        this.jid = jid;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    /**
     * 获取用户的ID
     * @return
     */
    public String getId() {
        return jid;
    }

    /**
     * 设置用户ID
     * @param id
     */
    public void setId(String id) {
        this.jid = id;
    }

    /**
     * 获取用户的名字
     * @return
     */
    public String getName() {
        // Never returns null: a null or empty name comes back as an empty string.
        return TextUtils.isEmpty(name)?"":name;
    }

    /**
     * 设置用户的名字
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取用户图片URL
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置用户图片URL
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 更新用户信息得得到网络请求的时间
     */
    public void setReqTime() {
        this.reqTime = System.currentTimeMillis();
    }

    /**
     * 距上次请求超过5分钟时需要更新
     * @return
     */
    public boolean isNeedUpdate() {
        // The user is stale after more than 300000 ms (5 × 60 × 1000). A request made exactly
        // 300000 ms ago still counts as fresh because the test is strict.
        if(System.currentTimeMillis() - reqTime > 5 * 60 * 1000){
            return true;
        }else {
            return false;
        }
    }
}
