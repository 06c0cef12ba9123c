/*
 * One list entry with 52 fields, mostly Strings, plus eight ints, one boolean, two String arrays,
 * a child list and a shop. Children in list form a tree of Items, and shop links to an
 * Enterprises. Each setter stores the given reference and each getter returns it, so arrays and
 * lists are shared with callers, not copied. No equals or hashCode is defined, so items compare by
 * identity.
 */
package com.lorletia.iflashbuy.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据项（商品、广告、分类等）
 */
public class Item implements Serializable {

	/**
	 * Keep this value while Java-serialized items must still load. Every field type, including
	 * String arrays, Enterprises and the nested ArrayList of Item, is serializable, so a whole
	 * tree writes in one pass.
	 */
	private static final long serialVersionUID = 1121941237030998459L;

	private String addCartUrl;
	private String buyUrl;
	private String clientOp;
	private String code;
	private String commision;
	private String cutFlag;
	private String date;
	private String desc;
	private String detailUrl;
	private String entId;
	private String entityId;
	/**
	 * fees and imageUrls stay null, not empty, when unset, so check for null before reading
	 * length.
	 */
	private String[] fees;
	private String flag;
	private String id;
	private String imageUrl;
	private String[] imageUrls;
	/**
	 * The int fields isBuy, isFav, popCount, sales, stock, defaultSelect, force and shareType read
	 * 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int isBuy;
	private int isFav;
	/**
	 * isUp is a String here but an int in Cut, so compare it as text here.
	 */
	private String isUp;
	private String keyword;
	private String label;
	/**
	 * Child Items of the same class; a tree is walked by recursing through getList, and a leaf may
	 * have either a null list or an empty one.
	 */
	private ArrayList<Item> list;
	private String mprice;
	private String mpricename;
	private String name;
	private String newFlag;
	private String particular;
	private int popCount;
	/**
	 * pprice, price, mprice, tempPprice1 and tempPprice2 are Strings, so sums or comparisons need
	 * parsing and a guard for null or non-numeric text.
	 */
	private String pprice;
	private String price;
	private String pricename;
	private String realUrl;
	private int sales;
	private String shareUrl;
	/**
	 * Null when no shop was set, so callers must check before reading its ids.
	 */
	private Enterprises shop;
	private int stock;
	private String supportReturnsUrl;
	private String tempPprice1;
	private String tempPprice2;
	private String title;
	private String type;
	private String url;
	private String vedioUrl;
	/**
	 * select defaults to false; defaultSelect is a separate int, and setting one leaves the other
	 * unchanged.
	 */
	private boolean select;
	private int defaultSelect;
	private String favUrl;
	private String favorites;
	/**
	 * force is an int here but a String in update.UpdateItem, so the two classes are read
	 * differently.
	 */
	private int force;
	private int shareType;
	private String shelfId;
	private String trulyId;
	private String version;

	public String getAddCartUrl() {
		return addCartUrl;
	}

	public void setAddCartUrl(String addCartUrl) {
		this.addCartUrl = addCartUrl;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String getClientOp() {
		return clientOp;
	}

	public void setClientOp(String clientOp) {
		this.clientOp = clientOp;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCommision() {
		return commision;
	}

	public void setCommision(String commision) {
		this.commision = commision;
	}

	public String getCutFlag() {
		return cutFlag;
	}

	public void setCutFlag(String cutFlag) {
		this.cutFlag = cutFlag;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String[] getFees() {
		// Returns the stored array itself, so writing into it changes this item.
		return fees;
	}

	public void setFees(String[] fees) {
		// Keeps the caller's array, so later changes to that array show up here too.
		this.fees = fees;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public String getIsUp() {
		return isUp;
	}

	public void setIsUp(String isUp) {
		this.isUp = isUp;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayList<Item> getList() {
		// Returns the live list, so adding or removing through it changes this item's children.
		return list;
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
	}

	public String getMprice() {
		return mprice;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getMpricename() {
		return mpricename;
	}

	public void setMpricename(String mpricename) {
		this.mpricename = mpricename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}

	public String getParticular() {
		return particular;
	}

	public void setParticular(String particular) {
		this.particular = particular;
	}

	public int getPopCount() {
		return popCount;
	}

	public void setPopCount(int popCount) {
		this.popCount = popCount;
	}

	public String getPprice() {
		return pprice;
	}

	public void setPprice(String pprice) {
		this.pprice = pprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricename() {
		return pricename;
	}

	public void setPricename(String pricename) {
		this.pricename = pricename;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public Enterprises getShop() {
		return shop;
	}

	public void setShop(Enterprises shop) {
		this.shop = shop;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getSupportReturnsUrl() {
		return supportReturnsUrl;
	}

	public void setSupportReturnsUrl(String supportReturnsUrl) {
		this.supportReturnsUrl = supportReturnsUrl;
	}

	public String getTempPprice1() {
		return tempPprice1;
	}

	public void setTempPprice1(String tempPprice1) {
		this.tempPprice1 = tempPprice1;
	}

	public String getTempPprice2() {
		return tempPprice2;
	}

	public void setTempPprice2(String tempPprice2) {
		this.tempPprice2 = tempPprice2;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}

	public boolean isSelect() {
		// The boolean getter uses the is-prefix, so JavaBeans tools report the property as select.
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getDefaultSelect() {
		return defaultSelect;
	}

	public void setDefaultSelect(int defaultSelect) {
		this.defaultSelect = defaultSelect;
	}

	public String getFavUrl() {
		return favUrl;
	}

	public void setFavUrl(String favUrl) {
		this.favUrl = favUrl;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}

	public int getForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShelfId() {
		return shelfId;
	}

	public void setShelfId(String shelfId) {
		this.shelfId = shelfId;
	}

	public String getTrulyId() {
		return trulyId;
	}

	public void setTrulyId(String trulyId) {
		this.trulyId = trulyId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
