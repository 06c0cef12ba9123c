package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for one media or draw entry. Flags such as isPlay and isDraw are kept as
 * text, not booleans.
 */
public class MediaInfo implements Serializable{
	private String drawTitle;//中奖活动名称
	private String playtime;//多媒体播放时间
	private String style;//多媒体类型
	/**
	 * The only string field with a default ("0"). Every other string field starts null.
	 */
	private String isSet = "0";
	/**
	 * @return the drawTitle
	 */
	public String getDrawTitle() {
		return drawTitle;
	}
	/**
	 * @param drawTitle the drawTitle to set
	 */
	public void setDrawTitle(String drawTitle) {
		this.drawTitle = drawTitle;
	}
	/**
	 * @return the playtime
	 */
	public String getPlaytime() {
		return playtime;
	}
	/**
	 * @param playtime the playtime to set
	 */
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return the isSet
	 */
	public String getIsSet() {
		return isSet;
	}
	/**
	 * @param isSet the isSet to set
	 */
	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * @return the isPlay
	 */
	public String getIsPlay() {
		return isPlay;
	}
	/**
	 * @param isPlay the isPlay to set
	 */
	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}
	/**
	 * @return the drawid
	 */
	public String getDrawid() {
		return drawid;
	}
	/**
	 * @param drawid the drawid to set
	 */
	public void setDrawid(String drawid) {
		this.drawid = drawid;
	}
	/**
	 * @return the mediaSize
	 */
	public String getMediaSize() {
		return mediaSize;
	}
	/**
	 * @param mediaSize the mediaSize to set
	 */
	public void setMediaSize(String mediaSize) {
		this.mediaSize = mediaSize;
	}
	/**
	 * @return the isDraw
	 */
	public String getIsDraw() {
		return isDraw;
	}
	/**
	 * @param isDraw the isDraw to set
	 */
	public void setIsDraw(String isDraw) {
		this.isDraw = isDraw;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * These fields are declared after their accessors. Java field order has no effect on
	 * behaviour.
	 */
	private String displayName;//展示名称
	private String isPlay;//是否立即播放
	private String drawid;//中奖ID
	private String mediaSize;//多媒体大小
	private String isDraw;//是否为抽奖
	private String message;//消息
	public String getShowInfo() {
		return showInfo;
	}
	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
	}
	private String showInfo;//展示信息
	private String multimedia;//多媒体名称
	/**
	 * @return the multimedia
	 */
	public String getMultimedia() {
		return multimedia;
	}
	/**
	 * @param multimedia the multimedia to set
	 */
	public void setMultimedia(String multimedia) {
		this.multimedia = multimedia;
	}
	public List<String> getImageUrlList() {
		return imageUrlList;
	}
	/**
	 * Stores the caller's list itself, so later changes by the caller show up here, and passing
	 * null makes the getter return null.
	 */
	public void setImageUrlList(List<String> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}

	/**
	 * Starts as an empty list, so getImageUrlList is non-null until a setter passes null.
	 */
	private List<String> imageUrlList = new ArrayList<String>();	
	/**
	 * Fixed so that serialized instances stay readable when compatible fields are added. Changing
	 * it breaks reading previously serialized data.
	 */
	private static final long serialVersionUID = -7857101467602205002L;
}
