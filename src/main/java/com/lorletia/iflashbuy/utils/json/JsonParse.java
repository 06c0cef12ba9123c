/*
 * Parses server JSON into JsonResponseState, Page, Item and Theme objects, and fetches two fixed
 * responses with a file-cache fallback. getPage walks the "page" object and builds each item list
 * through getList and getItem. getItem calls getList again for nested "windows" and "select"
 * arrays, so item trees can nest. getJson sends the request on a worker thread and blocks until it
 * ends. It caches only responses whose state parses as 0, and otherwise serves the last cached
 * response.
 */
package com.lorletia.iflashbuy.utils.json;

import android.text.TextUtils;

import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Enterprises;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.JsonResponseState;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.pojo.Theme;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.network.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * 返回应答信息
	 * @param strJson
	 * @return
	 */
	public static JsonResponseState getState(String strJson) {

		JsonResponseState jsonResponseState = new JsonResponseState();

		try {

			JSONObject jsonObject = new JSONObject(strJson);
			
			// A missing "state" defaults to 1, so a response without it never counts as a success
			// in getJson.
			int state = jsonObject.optInt("state", 1);
			String message = jsonObject.optString("message");
			String url = jsonObject.optString("url");
			
			jsonResponseState.setMessage(message);
			jsonResponseState.setState(state);
			jsonResponseState.setUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonResponseState;
	}
	
	/**
	 * 发现(getFind)的应答：向服务器请求，成功的应答存入缓存；
	 * 请求不成功时用缓存中上次成功的应答，都没有时为""
	 * @return
	 */
	public static String getJsonFind() {
		return getJson("getFind", DataFileCache.FIND_CACHE_NAME);
	}

	/**
	 * 推广位(getPromotionHome)的应答，同getJsonFind
	 * @return
	 */
	public static String getJsonPromotionHome() {
		return getJson("getPromotionHome", DataFileCache.SALE_CACHE_NAME);
	}

	/**
	 * The method name serves both as the request's "method" value and as the key inside the named
	 * cache file.
	 */
	private static String getJson(final String method, String cacheName) {
		// A one-element array lets the anonymous Runnable hand its result back, since captured
		// locals must be effectively final.
		final String[] answer = new String[1];
		// 网络请求不能在主线程中进行：在工作线程中请求，等它结束
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JsonRequestParam para = new JsonRequestParam();
					para.setMethod(method);
					JSONObject request = new JSONObject();
					request.put("imei", ApplicationUtil.imei);
					request.put("version", para.getVersion());
					request.put("method", para.getMethod());
					request.put("system", para.getSystem());
					request.put("time", para.getTime());
					request.put("identify", ApplicationUtil.userid);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("key", "123456"));
					// The whole request object is sent as a string in the "para" form field, next
					// to a constant "key" field.
					params.add(new BasicNameValuePair("para", request.toString()));
					answer[0] = HttpUtils.getInstance().doPost(params,
							Constant.getIP() + "/iflashbuy/rest/queryform/");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			// join blocks the calling thread until the request completes, and makes the worker's
			// write to answer[0] visible here.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		DataFileCache cache = new DataFileCache(cacheName);
		// Only state 0 saves and returns the fresh response. For example, {"message":"x"} gets the
		// default state 1, so the cached copy is used instead.
		if (answer[0] != null && getState(answer[0]).getState() == 0) {
			cache.saveFile(method, answer[0]);
			return answer[0];
		}
		Object cached = cache.openFile(method);
		// openFile returns an Object. A null or non-String value results in "".
		return cached instanceof String ? (String) cached : "";
	}

	/**
	 * 页面构建信息
	 * @param strJson
	 * @return
	 */
	public static Page getPage(String strJson)  {

		// The Page is created up front, so on a JSONException it keeps whatever was set before the
		// failure.
		Page page = new Page();
		
		try
		{
			JSONObject jsonObject = new JSONObject(strJson);
			JSONObject pagejsonObject = jsonObject.optJSONObject("page");
			
			if(pagejsonObject != null){
				
				String name = pagejsonObject.optString("title");
				page.setName(name);
				
				JSONObject adJSON = pagejsonObject.optJSONObject("adList");
				if(adJSON != null)
				{
					JSONArray dataArray = adJSON.optJSONArray("items");
					if(dataArray != null){
						// The ads list is set even when items is empty. The datas list below is
						// set only when items is non-empty.
						ArrayList<Item> adList = getList(dataArray);
						page.setAdsList(adList);
					}
				}
				
				JSONObject actJSON = pagejsonObject.optJSONObject("actList");
				if(actJSON != null)
				{
					JSONArray dataArray = actJSON.optJSONArray("items");
					if(dataArray != null){
						ArrayList<Item> actList = getList(dataArray);
						page.setActList(actList);
					}
				}
				
				//如果返回主题
				JSONObject themeObject = pagejsonObject.optJSONObject("theme");
				if(themeObject != null){
					Theme theme = getTheme(themeObject);
					page.setTheme(theme);
				}
				
				//如果返回筛选项列表
				JSONObject filtersjsonObject = pagejsonObject.optJSONObject("filter");
				if(filtersjsonObject!=null){
					
					// The filter is parsed as an ordinary item, so its "select" array becomes the
					// filter's list.
					Item filter = getItem(filtersjsonObject);
					page.setFilter(filter);
				}
				
				
				JSONObject dataJSONObject = pagejsonObject.optJSONObject("datas");
				
				if(dataJSONObject != null){
					
					Data data = new Data();
					String type = dataJSONObject.optString("type");
					int totalSize = dataJSONObject.optInt("totalSize");
					
					JSONArray dataArray = dataJSONObject.optJSONArray("items");
					if(dataArray != null && dataArray.length() > 0){
						
						ArrayList<Item> list = getList(dataArray);
						data.setList(list);
						
					}
					
					// Data is attached before type and totalSize are set. Because the page holds
					// the same object, the order does not matter.
					page.setDatas(data);
					data.setType(type);
					data.setTotalSize(totalSize);
					
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return page;
	}
	
	/**
	 * 获取任务列表
	 * @param dataArray
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<Item> getList(JSONArray dataArray) throws JSONException
	{
		ArrayList<Item> list = new ArrayList<Item>();
		int length = dataArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject obj = dataArray.getJSONObject(i);
			Item item = getItem(obj);
			list.add(item);
		}
		return list;
	}
	
	/**
	 * 获取任务实体
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private static Item getItem(JSONObject obj) throws JSONException {
		// Every optString falls back to "" and every optInt to 0, so absent keys never throw.
		String clientOp = obj.optString("clientOp");
		String id = obj.optString("id"); 
		String name = obj.optString("name");
		String image = obj.optString("image");
		String url = obj.optString("url");
		String price = obj.optString("price");
		String mprice = obj.optString("mprice");
		String pricename = obj.optString("pricename");
		String particular = obj.optString("particular");
		String desc = obj.optString("desc");
		String code = obj.optString("code");
		String shelfId = obj.optString("shelfId");
		String detailUrl = obj.optString("detailUrl");
		String buyUrl = obj.optString("buyUrl");
		String favUrl = obj.optString("favUrl");
		String entId = obj.optString("entId");
		String favorites = obj.optString("favorites");
		int defaultSelect = obj.optInt("isDefault");
		String type = obj.optString("type");
		int isFav = obj.optInt("isFav");
		String date = obj.optString("time");
		String version = obj.optString("version");
		int force = obj.optInt("force");
		String realUrl = obj.optString("realUrl");
		String keyword = obj.optString("keyword");
		String addCartUrl = obj.optString("addCartUrl");
		int isBuy = obj.optInt("isBuy");
		
		String entityId = obj.optString("entityId");
		String isUp = obj.optString("isUp");
		String vedioUrl = obj.optString("vedioUrl");
		String mpricename = obj.optString("mpricename");
		String shareUrl = obj.optString("shareUrl");
		String supportReturnsUrl = obj.optString("support_returns_url");
		//是否参与砍价
		String cutFlag = obj.optString("cutFlag");
		//库存数量
		int stock = obj.optInt("stock");
		//进货价
		String pprice = obj.optString("pprice");
		String newFlag = obj.optString("newFlag");
		String commision = obj.optString("commission");
		// The "commission" key takes priority; the "commision" spelling is read only when the
		// first is absent or empty.
		if(TextUtils.isEmpty(commision)){
			commision = obj.optString("commision");
		}
		
		String flag = obj.optString("flag");
		//推广人数
		int popCount = obj.optInt("popCount");
		//销售数量
		int sales = obj.optInt("sales");
		Item item = new Item();
		item.setId(id);
		item.setName(name);
		item.setImageUrl(image);
		item.setClientOp(clientOp);
		item.setUrl(url);
		item.setPrice(price);
		item.setPricename(pricename);
		item.setMprice(mprice);
		item.setDesc(desc);
		item.setParticular(particular);
		item.setShelfId(shelfId);
		item.setCode(code);
		item.setDetailUrl(detailUrl);
		item.setBuyUrl(buyUrl);
		item.setFavUrl(favUrl);
		item.setEntId(entId);
		item.setDefaultSelect(defaultSelect);
		item.setType(type);
		item.setIsFav(isFav);
		item.setDate(date);
		item.setVersion(version);
		item.setForce(force);
		item.setRealUrl(realUrl);
		item.setKeyword(keyword);
		item.setAddCartUrl(addCartUrl);
		item.setFavorites( favorites);
		item.setIsBuy(isBuy);
		item.setEntityId(entityId);
		item.setIsUp(isUp);
		item.setVedioUrl(vedioUrl);
		item.setMpricename(mpricename);
		item.setSupportReturnsUrl(supportReturnsUrl);
		item.setShareUrl(shareUrl);
		item.setCutFlag(cutFlag);
		item.setStock(stock);
		item.setNewFlag(newFlag);
		item.setFlag(flag);
		item.setPprice(pprice);
		if(!TextUtils.isEmpty(pprice)){
			String tempPprice = StringUtil.replaceToQuestion(pprice);
			// indexOf must be greater than 0, so a leading "?" keeps the whole string in part 1.
			// For example, "12?34" splits to "12" and "34", while "12?" splits to just ["12"],
			// because split drops trailing empty strings.
			if(tempPprice.indexOf("?") > 0){
				String [] parts = tempPprice.split("\\?");
				if(parts.length>1){
					item.setTempPprice1(parts[0]);
					item.setTempPprice2(parts[1]);
				} else {
					item.setTempPprice1(parts[0]);
				}
			} else {
				item.setTempPprice1(tempPprice);
			}
		}
		
		item.setCommision(commision);
		item.setSales(sales);
		item.setPopCount(popCount);
		
		
		
		// Only each fee entry's "desc" is kept. An absent or empty array leaves fees unset.
		JSONArray feeJSONArray = obj.optJSONArray("fee");
		if(feeJSONArray != null && feeJSONArray.length() > 0){
			int length = feeJSONArray.length();
			String[] fees = new String[length];
			for(int i = 0; i < length; i++){
				JSONObject feeobj = feeJSONArray.getJSONObject(i);
				fees[i] = feeobj.optString("desc");
			}
			
			item.setFees(fees);
		}
		
		JSONArray imagesJSONArray = obj.optJSONArray("images");
		if(imagesJSONArray != null && imagesJSONArray.length() > 0){
			int length = imagesJSONArray.length();
			String[] images = new String[length];
			for(int i = 0; i < length; i++){
				JSONObject imagesObj = imagesJSONArray.getJSONObject(i);
				images[i] = imagesObj.optString("url");
			}
			
			item.setImageUrls(images);
		}
		
		
		//如果有橱窗
		JSONArray shopwindowArray = obj.optJSONArray("windows");
		
		// Only the first window's "product" array is read; any later windows are ignored.
		if(shopwindowArray != null && shopwindowArray.length() > 0){
			JSONObject jsonObject = shopwindowArray.getJSONObject(0);
			
			JSONArray jsonArray = jsonObject.optJSONArray("product");
			
			if(jsonArray != null){
				ArrayList<Item> list = getList(jsonArray);
				
				item.setList(list);
			}
			
		}
		
		JSONArray selectArray = obj.optJSONArray("select");
		if(selectArray != null && selectArray.length() > 0){
			// A non-empty "select" array replaces any list set from windows above, since both call
			// setList.
			ArrayList<Item> list = getList(selectArray);
			item.setList(list);
		}
		
	
		
		//商户对象
		JSONObject shopJsonObject = obj.optJSONObject("entView");
		if(shopJsonObject!=null){
			Enterprises shop = new Enterprises();
			
			shop.setShopId(shopJsonObject.optString("shopId"));
			shop.setShopName(shopJsonObject.optString("shopName"));
			shop.setShopUrl(shopJsonObject.optString("shopUrl"));
			// The shop's enterprise id comes from entView's own "id", separate from the item's
			// "entId".
			shop.setEnterpriseId(shopJsonObject.optString("id"));
			
			item.setShop(shop);
		}

		return item;
	}
	
	/**
	 * Missing theme keys become "" and a missing startTag becomes 0; nothing here throws.
	 */
	private static Theme getTheme(JSONObject themeObject){
		
		Theme theme = new Theme();
		
		theme.setTitle(themeObject.optString("title"));
		theme.setDesc(themeObject.optString("desc"));
		theme.setImage(themeObject.optString("image"));
		theme.setType(themeObject.optString("type"));
		theme.setVedioUrl(themeObject.optString("vedioUrl"));
		theme.setStartDate(themeObject.optString("startDate"));
		theme.setEndDate(themeObject.optString("endDate"));
		theme.setStartTag(themeObject.optInt("startTag"));
		
		return theme;
	}
}
