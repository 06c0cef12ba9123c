/*
 * A shared data item that lists, ads, menus, scan history and subclasses such as CategoryItem and
 * ExhibitionItem all reuse. Only the fields annotated with Column map to database columns; the
 * rest live only on the object and in its serialized form. Many fields are filled only by some
 * endpoints, so any of them may be null or zero for a given item.
 */
package com.lorletia.iflashbuy.entity;

import com.lorletia.iflashbuy.sqlite.element.Column;

import java.io.Serializable;

/**
 * 列表、广告、菜单等通用数据项
 * Gson按字段名解析接口返回的json：id、name、image、url、type、clientOp ...
 * 带Column注解的字段随子类（如浏览历史ProductItem）保存到数据库
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 887609437941958140L;

	/**
	 * Starts as an empty string, so getId returns non-null until setId is given null; callers
	 * compare with "" to tell a new record from an existing one.
	 */
	@Column(name = "id")
	private String id = ""; // 未设置时为空串：如AddAddrActivity以"".equals(id)区分新增与修改
	@Column(name = "name")
	private String name;
	@Column(name = "image")
	private String image;
	@Column(name = "url")
	private String url;
	@Column(name = "type")
	private String type; // 列表类型/扫描码类型
	@Column(name = "clientOp")
	private String clientOp; // 客户端操作指令，由ListTypeListener/ActionDispatcher分派
	@Column(name = "entId")
	private String entId; // 商家ID
	@Column(name = "shareUrl")
	private String shareUrl;
	/**
	 * From here on no field has a Column annotation, so these values are not mapped to any
	 * database column.
	 */
	private String title;
	private String keyword;
	private String flag;
	/**
	 * Kept as a String, so compare it with "1" rather than parsing it.
	 */
	private String isFav; // 是否收藏（1：已收藏 0：未收藏）
	/**
	 * An int, so it stays 0 when the JSON has no such key, which never equals the
	 * recommended-brand value 3.
	 */
	private int isRecommend; // 3：推荐品牌
	private String letter; // 首字母，用于A-Z排序
	/**
	 * An int defaulting to 0, so an item whose section was never set appears to sit in the first
	 * group.
	 */
	private int section; // 首字母所在分组的位置
	private String counterUrl; // XBoss柜台地址
	private String code; // 扫描的码
	private String time; // 扫描时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClientOp() {
		return clientOp;
	}

	public void setClientOp(String clientOp) {
		this.clientOp = clientOp;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public String getCounterUrl() {
		return counterUrl;
	}

	public void setCounterUrl(String counterUrl) {
		this.counterUrl = counterUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
