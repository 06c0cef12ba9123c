/*
 * Entry of the benefits section; each field is bound through Gson to the JSON key named in its
 * SerializedName, and Expose keeps it when Gson drops unannotated fields.
 */
package com.lorletia.iflashbuy.entity.index_v665;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 好福利的子条目，标题为title
 */
public class BenefitItem extends com.lorletia.iflashbuy.entity.Item {
	/** 
	* @Fields imageid1 :  头像
	*/ 
	@SerializedName("imageid1")
	@Expose
	private String imageid1;
	/** 
	* @Fields leftTime :  剩余时间（毫秒）
	*/ 
	@SerializedName("leftTime")
	@Expose
	private String leftTime;

	public String getImageid1() {
		return imageid1;
	}

	public void setImageid1(String imageid1) {
		this.imageid1 = imageid1;
	}

	/**
	 * Returns the raw string, so callers have to parse it into a number of milliseconds before
	 * doing any arithmetic.
	 */
	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
}
