/*
 * Red packet list response: a status string and a DataBean that splits the packets into an unused
 * group and a used-or-expired group. Both groups use the same UnusedBean type, and each list has
 * its own size field next to it. The visiable flag on each packet is not filled from the response
 * but by app code, to place a section heading.
 */
package com.lorletia.iflashbuy.entity.redpack;

import java.io.Serializable;
import java.util.List;

/**
 * 我的红包返回结果
 */
public class SGRedList implements Serializable {

	private static final long serialVersionUID = 177898079094134361L;

	private String status;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * 红包列表数据：未使用、已使用或已过期
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * UnusedBean describes every packet, so used and expired entries share this type despite
		 * its name.
		 */
		private List<UnusedBean> unused;
		/**
		 * Stored as sent; nothing here keeps it equal to unused.size(), and it reads 0 when
		 * absent.
		 */
		private int unusedSize;
		/**
		 * Holds used and expired packets together; telling them apart relies on each entry's
		 * status field.
		 */
		private List<UnusedBean> usedOrExpired;
		private int usedOrExpiredSize;

		public List<UnusedBean> getUnused() {
			return unused;
		}

		public void setUnused(List<UnusedBean> unused) {
			this.unused = unused;
		}

		public int getUnusedSize() {
			return unusedSize;
		}

		public void setUnusedSize(int unusedSize) {
			this.unusedSize = unusedSize;
		}

		public List<UnusedBean> getUsedOrExpired() {
			return usedOrExpired;
		}

		public void setUsedOrExpired(List<UnusedBean> usedOrExpired) {
			this.usedOrExpired = usedOrExpired;
		}

		public int getUsedOrExpiredSize() {
			return usedOrExpiredSize;
		}

		public void setUsedOrExpiredSize(int usedOrExpiredSize) {
			this.usedOrExpiredSize = usedOrExpiredSize;
		}

		/**
		 * 红包
		 */
		public static class UnusedBean implements Serializable {

			/**
			 * Fixed at 1L, separate from the serialization identity of the outer classes.
			 */
			private static final long serialVersionUID = 1L;

			private String id;
			/**
			 * Like id and activityId, kept as a String and compared as text.
			 */
			private String couponId;
			private String activityId;
			private String name;
			/**
			 * Both amount and minAmount are Strings, so checking whether an order reaches
			 * minAmount means parsing both to numbers first.
			 */
			private String amount; // 金额
			private String minAmount; // 满多少可用
			/**
			 * The start and end times are Strings in whatever format the server sends; this class
			 * does no parsing or ordering.
			 */
			private String startTime;
			private String endTime;
			/**
			 * A String, so these codes compare as text such as "0", not as ints.
			 */
			private String status; // 0：未使用 1：已使用 2：已过期
			private String shopId;
			private String shopName;
			private String imageUrl;
			private String useRule; // 使用规则地址
			/**
			 * As a primitive it reads false unless set, so only entries that are explicitly marked
			 * show the heading.
			 */
			private boolean visiable; // 是否显示“已使用或已过期”分隔标题，只在本地设置

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getCouponId() {
				return couponId;
			}

			public void setCouponId(String couponId) {
				this.couponId = couponId;
			}

			public String getActivityId() {
				return activityId;
			}

			public void setActivityId(String activityId) {
				this.activityId = activityId;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getMinAmount() {
				return minAmount;
			}

			public void setMinAmount(String minAmount) {
				this.minAmount = minAmount;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getShopId() {
				return shopId;
			}

			public void setShopId(String shopId) {
				this.shopId = shopId;
			}

			public String getShopName() {
				return shopName;
			}

			public void setShopName(String shopName) {
				this.shopName = shopName;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}

			public String getUseRule() {
				return useRule;
			}

			public void setUseRule(String useRule) {
				this.useRule = useRule;
			}

			/**
			 * The getter keeps the visiable spelling, so bean-style access sees the property under
			 * that name.
			 */
			public boolean isVisiable() {
				return visiable;
			}

			public void setVisiable(boolean visiable) {
				this.visiable = visiable;
			}
		}
	}
}
