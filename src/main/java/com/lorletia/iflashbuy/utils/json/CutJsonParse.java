/*
 * Parses bargain-list JSON responses into lists of Cut, CutSort and CutProduct objects. Each
 * public method takes the same path: page object, then its datas object, then the items array, and
 * hands every item to a private builder that copies fields into a new pojo. If any level is
 * missing, or the items array is empty, the method returns null instead of an empty list. A
 * malformed response string, or an items entry that is not an object, ends in a JSONException
 * thrown to the caller.
 */
package com.lorletia.iflashbuy.utils.json;

import com.lorletia.iflashbuy.pojo.Cut;
import com.lorletia.iflashbuy.pojo.CutProduct;
import com.lorletia.iflashbuy.pojo.CutSort;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CutJsonParse {
	/**
	 * 获取砍价列表
	 * 
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<Cut> getCutList(String strJson)
			throws JSONException {
		// A string that is not a JSON object throws here. A valid object without a "page" member
		// only leads to the null return below.
		JSONObject pagejsonObject = new JSONObject(strJson)
				.optJSONObject("page");
		if (pagejsonObject != null) {
			JSONObject dataJSONObject = pagejsonObject.optJSONObject("datas");
			if (dataJSONObject != null) {
				JSONArray dataArray = dataJSONObject.optJSONArray("items");
				// An empty items array returns null, the same as a missing one. Callers must
				// null-check instead of testing for an empty list.
				if (dataArray != null && dataArray.length() > 0) {
					ArrayList<Cut> list = new ArrayList<Cut>();
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						// getJSONObject throws if an entry is not an object. One bad entry aborts
						// the whole list; no partial list is returned.
						JSONObject obj = dataArray.getJSONObject(i);
						Cut cut = getCut(obj);
						list.add(cut);
					}
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * 获取砍价排序数据
	 * 
	 * @param strJson
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<CutSort> getCutSortList(String strJson)
			throws JSONException {
		// Same page, datas, items walk as getCutList; only the per-item builder differs.
		JSONObject pagejsonObject = new JSONObject(strJson)
				.optJSONObject("page");
		if (pagejsonObject != null) {
			JSONObject dataJSONObject = pagejsonObject.optJSONObject("datas");
			if (dataJSONObject != null) {
				JSONArray dataArray = dataJSONObject.optJSONArray("items");
				if (dataArray != null && dataArray.length() > 0) {
					ArrayList<CutSort> list = new ArrayList<CutSort>();
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						CutSort cut = getCutSort(obj);
						list.add(cut);
					}
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * 获取砍价进动态列表数据
	 * 
	 * @param strJson
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<CutProduct> getCutProductList(String strJson)
			throws JSONException {
		// Same walk again. The builder here can also throw when an item lacks its nested objects.
		JSONObject pagejsonObject = new JSONObject(strJson)
				.optJSONObject("page");
		if (pagejsonObject != null) {
			JSONObject dataJSONObject = pagejsonObject.optJSONObject("datas");
			if (dataJSONObject != null) {
				JSONArray dataArray = dataJSONObject.optJSONArray("items");
				if (dataArray != null && dataArray.length() > 0) {
					ArrayList<CutProduct> list = new ArrayList<CutProduct>();
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						CutProduct cut = getCutProduct(obj);
						list.add(cut);
					}
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * 获取砍价任务
	 * 
	 * @return
	 * @throws JSONException
	 */
	private static Cut getCut(JSONObject obj) throws JSONException {
		// optInt gives 0 and optString gives "" for absent keys, so a sparse item still yields a
		// Cut with default values.
		int buyFlag = obj.optInt("buyFlag");
		int cutNum = obj.optInt("cutNum");
		String cutImg = obj.optString("cutImg");
		String cutIngImg = obj.optString("cutIngImg");
		int stock = obj.optInt("stock");
		int isUp = obj.optInt("isUp");

		Cut cut = new Cut();
		cut.setBuyFlag(buyFlag);
		cut.setCutImg(cutImg);
		cut.setCutIngImg(cutIngImg);
		cut.setCutNum(cutNum);
		cut.setStock(stock);
		cut.setIsUp(isUp);

		return cut;
	}

	/**
	 * 获取砍价排序数据
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private static CutSort getCutSort(JSONObject obj) throws JSONException {
		String price = obj.optString("price");
		// The "cutPrice" key is stored as the new price, while "price" keeps the price before
		// cutting.
		String newPrice = obj.optString("cutPrice");
		String userName = obj.optString("userName");

		CutSort cutSort = new CutSort();
		cutSort.setNewPrice(newPrice);
		cutSort.setPrice(price);
		cutSort.setUserName(userName);

		return cutSort;
	}

	/**
	 * 获取砍价动态信息
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private static CutProduct getCutProduct(JSONObject obj)
			throws JSONException {
		// Unlike the opt calls, getJSONObject throws when "product" or "cutInfo" is missing. That
		// failure propagates out of getCutProductList.
		JSONObject productObj = obj.getJSONObject("product");
		String id = productObj.optString("id");
		String name = productObj.optString("name");
		String price = productObj.optString("price");
		int stock = productObj.optInt("stock");
		String buyUrl = productObj.optString("buyUrl");
		int isUp = productObj.optInt("isUp");

		JSONObject cutInfoObj = obj.getJSONObject("cutInfo");
		// cutPrice comes from cutInfo, not from product. So price and newCutPrice are read from
		// two different nested objects.
		String newCutPrice = cutInfoObj.optString("cutPrice");
		int cutNum = cutInfoObj.optInt("cutNum");
		String desc = cutInfoObj.optString("desc");
		String cutImageUrl = cutInfoObj.optString("img");

		CutProduct cutProduct = new CutProduct();
		cutProduct.setId(id);
		cutProduct.setName(name);
		cutProduct.setPrice(price);
		cutProduct.setStock(stock);
		cutProduct.setNewCutPrice(newCutPrice);
		cutProduct.setCutNum(cutNum);
		cutProduct.setDesc(desc);
		cutProduct.setCutImageUrl(cutImageUrl);
		cutProduct.setBuyUrl(buyUrl);
		cutProduct.setIsUp(isUp);

		// Images are read from the product object, taking each element's "url". When the array is
		// absent or empty, setImageUrls is never called.
		JSONArray imagesJSONArray = productObj.optJSONArray("images");
		if (imagesJSONArray != null && imagesJSONArray.length() > 0) {
			int length = imagesJSONArray.length();
			String[] images = new String[length];
			for (int i = 0; i < length; i++) {
				JSONObject imagesObj = imagesJSONArray.getJSONObject(i);
				images[i] = imagesObj.optString("url");
			}
			cutProduct.setImageUrls(images);
		}
		return cutProduct;
	}
}
