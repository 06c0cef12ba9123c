/*
 * Caches objects by key in a memory map backed by DataFileCache files, filling the map from the
 * file on a memory miss. The map is read and written only inside the synchronized get and put.
 */
package com.lorletia.iflashbuy.utils.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据缓存：内存中保存一份，同时以文件保存在指定目录，重启后从文件读回
 */
public class CacheStore {

	private final DataFileCache fileCache;
	private final Map<String, Object> memory = new HashMap<String, Object>();

	/**
	 * @param folderName 缓存目录名
	 */
	public CacheStore(String folderName) {
		fileCache = new DataFileCache(folderName);
	}

	/**
	 * 读取缓存，没有时返回null
	 */
	public synchronized Object get(String key) {
		Object obj = memory.get(key);
		if (obj == null) {
			// A null from the file is not stored, so later misses try the file again.
			obj = fileCache.openFile(key);
			if (obj != null) {
				memory.put(key, obj);
			}
		}
		return obj;
	}

	/**
	 * 保存缓存(对象需可序列化才能写入文件)
	 */
	public synchronized void put(String key, Object obj) {
		memory.put(key, obj);
		// Values that are not Serializable live only in memory and are gone with this instance.
		if (obj instanceof Serializable) {
			fileCache.saveFile(key, obj);
		}
	}

	public Object getObject(String key) {
		return get(key);
	}

	public void putObject(String key, Object obj) {
		put(key, obj);
	}
}
