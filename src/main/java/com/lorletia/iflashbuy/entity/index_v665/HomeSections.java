/*
 * Gson-bound container for the six home page sections, each held as a typed object under its own
 * JSON key. Every field carries Expose, so it is still filled when Gson is set to skip unannotated
 * fields. A section missing from the JSON stays null, so any getter here can return null and a
 * caller has to check it before drawing that section.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页各栏目数据
 */
public class HomeSections implements java.io.Serializable {
	/** 
	* @Fields bigBrands :  名牌推荐
	*/ 
	@SerializedName("bigBrands")
	@Expose
	private BigBrands bigBrands;
	/** 
	* @Fields sgNewProducts :  闪购新品
	*/ 
	@SerializedName("sgNewProducts")
	@Expose
	private SgNewProducts sgNewProducts;
	/** 
	* @Fields goodBenefits :  好福利
	*/ 
	@SerializedName("goodBenefits")
	@Expose
	private GoodBenefits goodBenefits;
	/** 
	* @Fields hotCategory :  好品类
	*/ 
	@SerializedName("hotCategory")
	@Expose
	private HotCategory hotCategory;
	/** 
	* @Fields specialty :  特产
	*/ 
	@SerializedName("specialty")
	@Expose
	private Specialty specialty;
	/** 
	* @Fields recommend :  小编推荐
	*/ 
	@SerializedName("recommend")
	@Expose
	private Recommend recommend;

	/**
	 * Returns null when the payload had no bigBrands key; the same holds for every getter below.
	 */
	public BigBrands getBigBrands() {
		return bigBrands;
	}

	public void setBigBrands(BigBrands bigBrands) {
		this.bigBrands = bigBrands;
	}

	public SgNewProducts getSgNewProducts() {
		return sgNewProducts;
	}

	public void setSgNewProducts(SgNewProducts sgNewProducts) {
		this.sgNewProducts = sgNewProducts;
	}

	public GoodBenefits getGoodBenefits() {
		return goodBenefits;
	}

	public void setGoodBenefits(GoodBenefits goodBenefits) {
		this.goodBenefits = goodBenefits;
	}

	public HotCategory getHotCategory() {
		return hotCategory;
	}

	public void setHotCategory(HotCategory hotCategory) {
		this.hotCategory = hotCategory;
	}

	public Specialty getSpecialty() {
		return specialty;
	}

	public void setSpecialty(Specialty specialty) {
		this.specialty = specialty;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}
}
