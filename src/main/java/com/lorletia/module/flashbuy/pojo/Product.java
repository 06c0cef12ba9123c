package com.lorletia.module.flashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable product record. Prices are strings and counts are ints.
 */
public class Product implements Serializable{
	private String killid;
	/**
	 * Fixed so that stored or sent instances stay readable when compatible fields are added.
	 * Changing it breaks deserialization of older data.
	 */
	private static final long serialVersionUID = 3859561112329412366L;
	private String id;
	private String name;
	/**
	 * Defaults to "0", so getPrice is non-null unless null is set explicitly. The other price
	 * fields start null.
	 */
	private String price = "0";
	private String description;
	private String telphone;
	private String marketPrice;
	private String wholesalePrice;
	/**
	 * wholesalecount and number both default to 0 when never set.
	 */
	private int wholesalecount;
	private int number;
	
	private String favoritenid;//收藏夹ID
	
	/**
	 * @return the number
	 */
	public int getNumber() {
		return number;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * @return the wholesalePrice
	 */
	public String getWholesalePrice() {
		return wholesalePrice;
	}
	/**
	 * @param wholesalePrice the wholesalePrice to set
	 */
	public void setWholesalePrice(String wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}
	/**
	 * @return the killid
	 */
	public String getKillid() {
		return killid;
	}
	/**
	 * @param killid the killid to set
	 */
	public void setKillid(String killid) {
		this.killid = killid;
	}
	
	private String killflag;
	
	/**
	 * @return the killflag
	 */
	public String getKillflag() {
		return killflag;
	}
	/**
	 * @param killflag the killflag to set
	 */
	public void setKillflag(String killflag) {
		this.killflag = killflag;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}


	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}


	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}


	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}


	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getTelphone() {
		return telphone;
	}
	
	
	
	
	


	/**
	 * Option groups are kept in the order added, with no duplicate check.
	 */
	private List<Select> list = new ArrayList<Select>();
	
	public void addSelectList(Select select){
		list.add(select);
	}
	/**
	 * Returns the live list, so callers that modify it change this product.
	 */
	public List<Select> getSelectList(){
		return list;
	}
	

//存储图片地址
    private List<String> imageUrlList = new ArrayList<String>();
	
	/**
	 * URLs are appended in order. Duplicates are kept.
	 */
	public void addImageUrlList(String url){
		imageUrlList.add(url);
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getImageUrlList(){
		return imageUrlList;
	}
	
	
	private String multimedia;//多媒体地址
	
	
	
	/**
	 * @param multimedia the multimedia to set
	 */
	public void setMultimedia(String multimedia) {
		this.multimedia = multimedia;
	}
	/**
	 * @return the multimedia
	 */
	public String getMultimedia(){
		return multimedia;
	}
	

	
	private String style;//多媒体样式
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return the style
	 */
	public String getStyle(){
		return style;
	}
	
	

	private String playtime;//多媒体的播放时长
	/**
	 * @param playtime the playtime to set
	 */
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	/**
	 * @return the playtime
	 */
	public String getPlaytime(){
		return playtime;
	}
	
	

	private String mediaSize;//多媒体大小
	/**
	 * @param mediaSize the mediaSize to set
	 */
	public void setMediaSize(String mediaSize) {
		this.mediaSize = mediaSize;
	}
	/**
	 * @return the mediaSize
	 */
	public String getMediaSize(){
		return mediaSize;
	}
	
	/**
	 * Spelled isplay here, while MediaInfo uses isPlay. Accessor names follow each spelling.
	 */
	private String isplay;//用来标识是否开始播放
	/**
	 * @param isplay the isplay to set
	 */
	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}
	/**
	 * @return the isplay
	 */
	public String getIsplay(){
		return isplay;
	}
	
	private String logoImage;//品牌Logo

	/**
	 * @return the logoImage
	 */
	public String getLogoImage() {
		return logoImage;
	}
	/**
	 * @param logoImage the logoImage to set
	 */
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}
	private String enterpriseId;//品牌企业ID
	private String brandId;//品牌ID

	/**
	 * @return the marketPrice
	 */
	public String getMarketPrice() {
		return marketPrice;
	}
	/**
	 * @param marketPrice the marketPrice to set
	 */
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	/**
	 * @return the favoritenid
	 */
	public String getFavoritenid() {
		return favoritenid;
	}
	/**
	 * @param favoritenid the favoritenid to set
	 */
	public void setFavoritenid(String favoritenid) {
		this.favoritenid = favoritenid;
	}
	
	
	/**
	 * @return the enterpriseId
	 */
	public String getEnterpriseId() {
		return enterpriseId;
	}
	/**
	 * @param enterpriseId the enterpriseId to set
	 */
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	/**
	 * @return the brandId
	 */
	public String getBrandId() {
		return brandId;
	}
	/**
	 * @param brandId the brandId to set
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	/**
	 * @param wholesalecount the wholesalecount to set
	 */
	public void setWholesalecount(int wholesalecount) {
		this.wholesalecount = wholesalecount;
	}
	/**
	 * @return the wholesalecount
	 */
	public int getWholesalecount() {
		return wholesalecount;
	}
	/**
	 * Defaults to 0 until set.
	 */
	private int showret;
	/**
	 * @param showret the showret to set
	 */
	public void setShowret(int showret) {
		this.showret = showret;
	}
	/**
	 * @return the showret
	 */
	public int getShowret() {
		return showret;
	}
	
	
}
