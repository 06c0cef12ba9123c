/*
 * Describes one product as shown to and bought by the user: three price strings, many link
 * strings, flags held as strings or ints, lists of fees and images, and nested view and
 * advertisement objects. It extends Item, and a handful of its fields carry table and column
 * annotations from the app's sqlite element package, so the same object can back a table row and
 * also travel through Java serialization. Every method except compareTo is a plain getter or
 * setter that touches only its own field.
 */
package com.lorletia.iflashbuy.entity.product;

import com.lorletia.iflashbuy.entity.EntView;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.sqlite.element.Column;
import com.lorletia.iflashbuy.sqlite.element.Id;
import com.lorletia.iflashbuy.sqlite.element.Table;

import java.io.Serializable;
import java.util.List;

/**
 * The table name is a fixed string, so it stays ProductItem even if the class is renamed.
 */
@Table(name = "ProductItem")
public class ProductItem extends Item  implements Serializable ,Comparable<Item> {
	/**
	 * Maps table_id to the _id column and marks it as the identifier. It is an int defaulting to 0
	 * and is separate from entityId and brandId.
	 */
	@Id
    @Column(name="_id")
    private int table_id;
	/**
	 * Fixed version for Java serialization. Changing it makes previously serialized ProductItem
	 * objects fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5223474304993500358L;
	/**
	 * Starts as "1", so an item whose data never sets isUp counts as on sale. The status is held
	 * as a string rather than a number.
	 */
	private String isUp = "1"; // 商品的状态（1：上架 0：下架）
	private String feetag;
	/**
	 * Only price, mprice, pprice, addCartUrl and supportNum carry column annotations, besides
	 * table_id. Prices are strings, so any arithmetic must parse them and handle null or empty
	 * values.
	 */
	@Column(name = "price")
	private String price;
	@Column(name = "mprice")
	private String mprice;
	@Column(name = "pprice")
	private String pprice;
	/**
	 * Many string fields start as "" rather than null, so their getters return "" until set.
	 * Fields without an initializer, such as detailUrl, traceUrl or entityId, return null instead.
	 */
	private String particular = "";
	private String detailUrl;
	@Column(name = "addCartUrl")
	private String addCartUrl;
	private String support_returns_url;
	private String leaguerUrl;
	private String qualityUrl;
	/**
	 * Both lists start null, and the getters return the stored list reference, not a copy.
	 */
	private List<ProductFee> fee;
	private List<ProductImage> images;
	private String isReal;
	@Column(name = "supportNum")
	private int supportNum=0;
	private String isSupportProduct;
	private String vedioUrl = "";
	/**
	 * Starts as "N" rather than null.
	 */
	private String newFlag = "N";// 新品标志
	private EntView entView;
	private String commision = "";// 商品佣金
	private String stock = "";
	private String isDf;
	private String isSMJG;
	private String feeDetails = "";
	private String detail = "";
	private String genuineUrl = "";
	private String realUrl = "";
	private String bkUrl = "";
	private String pricename = "";
	private String brandId = "";
	private String brandName = "";
	private String buyUrl = "";
	private String original = "";
	private String serviceCall = "";
	private String traceUrl;
	private String isSuyuan;
	/**
	 * isImported and isSecKill are ints while isReal, isDf and isSuyuan are strings, so flag
	 * checks differ by field type.
	 */
	private int isImported;
	/**
	 * A primitive boolean, so it is false until set. Its getter follows the isX naming rather than
	 * getX.
	 */
	private boolean  couponEntrance;
	private String entityId;
	private int isSecKill = 0;
	private String certificateUrl;
	/**
	 * Advertisement media for the product. It stays null when absent, since no default object is
	 * created.
	 */
	private ProductAd advertisement;
	public ProductAd getAdvertisement() {
		return advertisement;
	}
	public void setAdvertisement(ProductAd advertisement) {
		this.advertisement = advertisement;
	}
	public String getIsSMJG() {
		return isSMJG;
	}
	public void setIsSMJG(String isSMJG) {
		this.isSMJG = isSMJG;
	}
	
	
	public String getTraceUrl() {
		return traceUrl;
	}
	public void setTraceUrl(String traceUrl) {
		this.traceUrl = traceUrl;
	}
	public String getIsSuyuan() {
		return isSuyuan;
	}
	public void setIsSuyuan(String isSuyuan) {
		this.isSuyuan = isSuyuan;
	}
	public int getIsImported() {
		return isImported;
	}
	public void setIsImported(int isImported) {
		this.isImported = isImported;
	}
	public boolean isCouponEntrance() {
		return couponEntrance;
	}
	public void setCouponEntrance(boolean couponEntrance) {
		this.couponEntrance = couponEntrance;
	}
	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	public int getIsSecKill() {
		return isSecKill;
	}
	public void setIsSecKill(int isSecKill) {
		this.isSecKill = isSecKill;
	}
	public String getOriginal() {
		return original;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
	public String getCertificateUrl() {
		return certificateUrl;
	}
	public void setCertificateUrl(String certificateUrl) {
		this.certificateUrl = certificateUrl;
	}
	public String getBuyUrl() {
		return buyUrl;
	}
	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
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
	public String getNewFlag() {
		return newFlag;
	}
	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}
	public String getCommision() {
		return commision;
	}
	public void setCommision(String commision) {
		this.commision = commision;
	}
	public String getIsSupportProduct() {
		return isSupportProduct;
	}
	public void setIsSupportProduct(String isSupportProduct) {
		this.isSupportProduct = isSupportProduct;
	}
	public List<ProductFee> getFee() {
		return fee;
	}
	public void setFee(List<ProductFee> fee) {
		this.fee = fee;
	}
	public List<ProductImage> getImages() {
		return images;
	}
	public void setImages(List<ProductImage> images) {
		this.images = images;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMprice() {
		return mprice;
	}
	public void setMprice(String mprice) {
		this.mprice = mprice;
	}
	public String getPprice() {
		return pprice;
	}
	public void setPprice(String pprice) {
		this.pprice = pprice;
	}
	public String getFeetag() {
		return feetag;
	}
	public void setFeetag(String feetag) {
		this.feetag = feetag;
	}
	public String getIsUp() {
		return isUp;
	}
	public void setIsUp(String isUp) {
		this.isUp = isUp;
	}
	public String getParticular() {
		return particular;
	}
	public void setParticular(String particular) {
		this.particular = particular;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getAddCartUrl() {
		return addCartUrl;
	}
	public void setAddCartUrl(String addCartUrl) {
		this.addCartUrl = addCartUrl;
	}
	public String getSupport_returns_url() {
		return support_returns_url;
	}
	public void setSupport_returns_url(String support_returns_url) {
		this.support_returns_url = support_returns_url;
	}
	public String getLeaguerUrl() {
		return leaguerUrl;
	}
	public void setLeaguerUrl(String leaguerUrl) {
		this.leaguerUrl = leaguerUrl;
	}
	public String getQualityUrl() {
		return qualityUrl;
	}
	public void setQualityUrl(String qualityUrl) {
		this.qualityUrl = qualityUrl;
	}
	public String getIsReal() {
		return isReal;
	}
	public void setIsReal(String isReal) {
		this.isReal = isReal;
	}
	public int getSupportNum() {
		return supportNum;
	}
	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}
	public String getVedioUrl() {
		return vedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
	public EntView getEntView() {
		return entView;
	}
	public void setEntView(EntView entView) {
		this.entView = entView;
	}
	public String getIsDf() {
		return isDf;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public void setIsDf(String isDf) {
		this.isDf = isDf;
	}
	public String getFeeDetails() {
		return feeDetails;
	}
	public void setFeeDetails(String feeDetails) {
		this.feeDetails = feeDetails;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getGenuineUrl() {
		return genuineUrl;
	}
	public void setGenuineUrl(String genuineUrl) {
		this.genuineUrl = genuineUrl;
	}
	public String getBkUrl() {
		return bkUrl;
	}
	public void setBkUrl(String bkUrl) {
		this.bkUrl = bkUrl;
	}
	public String getServiceCall() {
		return serviceCall;
	}
	public void setServiceCall(String serviceCall) {
		this.serviceCall = serviceCall;
	}
    public int getTable_id() {
        return this.table_id;
    }
    public void setTable_id(int table_id) {
        this.table_id = table_id;
    }
	/**
	 * Returns 0 for every argument, so any sort using this ordering sees all items as equal.
	 * Stable sorts such as Collections.sort therefore keep the existing order.
	 */
	@Override
	public int compareTo(Item item) {
		return 0;
	}


}
