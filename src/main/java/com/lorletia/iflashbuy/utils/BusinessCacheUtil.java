package com.lorletia.iflashbuy.utils;

import android.text.TextUtils;

import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: BusinessCacheUtil
 * @Description: 业务缓存相关的处理类
 */
public class BusinessCacheUtil {

	public static void saveFavorite(int generalType, String id, boolean add) {
		try {
			DataFileCache dataCache = new DataFileCache("Favorit");
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (HashMap<Object, Object>) dataCache.openFile("Favorit");
			if (map != null) {
				boolean isFound = false;
				Iterator<Object> iter = map.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					if (key != null && key.equals(id)) {
						int storedType = Integer.valueOf(map.get(key).toString());
						if (generalType == storedType) {
							isFound=true;
							map.remove(key);
							if (add){
								map.put(id, generalType);
							}
						}
						break;
					}
				}
				if (!isFound && add){//如果没有找到
					map.put(id, generalType);
				}
				dataCache.saveFile("Favorit", map);
			} else {
				@SuppressWarnings("unchecked")
				Map<Object, Object> newMap = new HashMap();
				newMap.put(id, generalType);
				dataCache.saveFile("Favorit", newMap);
			}
		} catch (Exception e) {
		}
	}

	public static int isFavorite(String id, int generalType) {
		try {
			if (!TextUtils.isEmpty(id)) {
				DataFileCache dataCache = new DataFileCache("Favorit");
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = (HashMap<Object, Object>) dataCache.openFile("Favorit");
				if (map != null) {
					Iterator<Object> iter = map.keySet().iterator();
					Object key = null;
					while (iter.hasNext()) {
						key = iter.next();
						if (key.equals(id)) {
							int storedType = Integer.valueOf(map.get(key).toString());
							if (storedType == generalType){
								return 1;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static void clearFavorite(int general) {//根据类型清除cache
		try {
			DataFileCache dataCache = new DataFileCache("Favorit");
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (HashMap<Object, Object>) dataCache.openFile("Favorit");
			if(map != null){
				Iterator<Object> iter = map.keySet().iterator();
				Object key;
				Map <Object,Object>tempMap = new HashMap<Object, Object>();
				while (iter.hasNext()) {
					key = iter.next();
					int storedType = Integer.valueOf(map.get(key).toString());
					if (general != storedType){
						tempMap.put(key,map.get(key).toString());
					}
				}
				//重新保存一遍
				Map newMap = new HashMap<Object, Object>();
				if(tempMap != null){
					newMap.putAll(tempMap);
				}
				dataCache.saveFile("Favorit", newMap);
			}
		} catch (Exception e) {
		}
	}

	public static void saveGroupItems(String id, Data data) {
		try {
			DataFileCache dataCache = new DataFileCache("Category");
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (HashMap<Object, Object>) dataCache.openFile("Category");
			if (map == null){
				map=new HashMap<Object, Object>();
			}
			map.put(id, data);
			dataCache.saveFile("Category", map);
		} catch (Exception e) {
		}
	}
	
	public static Data getGroupItems(String id) {
		Data data = null;
		try {
			DataFileCache dataCache = new DataFileCache("Category");
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (HashMap<Object, Object>) dataCache.openFile("Category");
			if(map == null){
				return null;
			}
			if(map.containsKey(id)){
				data = (Data)map.get(id);
			}
		} catch (Exception e) {
		}
		return data;
	}

}
