/*
 * Maps a JSON array to a list of Item objects. getList walks the array in order and turns each
 * element into an Item through getItem, which copies six string fields.
 */
package com.lorletia.iflashbuy.parse;

import com.lorletia.iflashbuy.entity.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJsonParse{
	
	/**
	 * 　图片、仅显示标题、专题、商品
	 * 
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	private static Item getItem(JSONObject object) throws JSONException {
		// optString yields an empty string for a missing key, so a partial object still produces
		// an Item with blank fields.
		String clientOp = object.optString("clientOp");
		String id = object.optString("id");
		String name = object.optString("name");
		String image = object.optString("image");
		String url = object.optString("url");
		String type = object.optString("type");
		Item item = new Item();
		item.setId(id);
		item.setName(name);
		item.setImage(image);
		item.setClientOp(clientOp);
		item.setUrl(url);
		item.setType(type);
		return item;
	}

	/**　
	 * 　专门处理对象中的商品列表
	 * @param dataArray
	 * @return 集合
	 * @throws JSONException
	 */
	private static ArrayList<Item> getList(JSONArray dataArray)
			throws JSONException {
		ArrayList<Item> itemList = new ArrayList<Item>();
		int arrayLength = dataArray.length();
		for (int i = 0; i < arrayLength; i++) {
			// getJSONObject throws if an element is not an object, and the exception ends the
			// whole call; an empty array gives an empty list.
			JSONObject eachItemJson = dataArray.getJSONObject(i);
			Item item = getItem(eachItemJson);
			itemList.add(item);
		}
		return itemList;
	}

}
