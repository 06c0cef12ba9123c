/*
 * Loads province and city tables from comma-separated asset files, read as GB2312, and answers
 * lookups between their id and name columns. The constructor reads province.txt once into two maps
 * that point in opposite directions. City queries reread city.txt on every call and keep the rows
 * whose third column equals the given province id. All reading goes through readTxt, which appends
 * lines to the shared list; each caller then drops the first line as a header and clears the list
 * afterwards, so calls must not overlap.
 */
package com.lorletia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressUtil {
	private Context context;
	private BufferedReader bufferedreader = null;
	/**
	 * Scratch buffer that readTxt fills and each caller empties; without the clear, the next read
	 * would append to stale rows.
	 */
	private List<String> list = new ArrayList<String>();
	private HashMap<String,String> provinceMap = new HashMap<String,String>();
	private HashMap<String,String> provinceMap2 = new HashMap<String,String>();
	private HashMap<String,String> cityMap = new HashMap<String,String>();
	private HashMap<String,String> cityMap2 = new HashMap<String,String>();
	
	public AddressUtil(Context context){
		this.context = context;
		initProvinceMap();
	}
	private void initProvinceMap(){
		readTxt("province.txt");
		// The first line of the file is dropped as a header row.
		list.remove(0);
		for (String str : list) {
			String[] strs = str.split(",");
			// A row 11,abc stores abc->11 here and 11->abc in provinceMap2, so provinceMap is
			// keyed by column 1 and provinceMap2 by column 0; a row without a comma throws
			// ArrayIndexOutOfBoundsException.
			this.provinceMap.put(strs[1], strs[0]);
			this.provinceMap2.put(strs[0], strs[1]);
		}
		list.clear();
	}
	
	private void readTxt(String fileName){
		try {
			InputStream is = context.getAssets().open(fileName);
			bufferedreader = new BufferedReader(new InputStreamReader(is, "GB2312"));
			String stemp;
			while ((stemp = bufferedreader.readLine()) != null) {
				list.add(stemp);
			}

		} catch (Exception e) {
		} finally {
			try {
				bufferedreader.close();
			} catch (IOException e) {
			}
		}
	}
	
	public HashMap<String,String> getProvinces(){
		return this.provinceMap;
	}
	
	public HashMap<String,String> getCitysByProvinceId(String provinceId){
		// Each call builds a new map, so a map returned earlier is not changed by later calls.
		this.cityMap = new HashMap<String,String>();
		readTxt("city.txt");
		list.remove(0);
		for (String str : list) {
			String[] strs = str.split(",");
			// provinceId is trimmed but column 2 is not; a null provinceId, for example from
			// getCityIdByName with an unknown province name, throws NullPointerException.
			if(provinceId.trim().equals(strs[2])){
				// Keyed by column 1 with column 0 as the value, which is the reverse of
				// getCityListByProvinceId.
				this.cityMap.put(strs[1], strs[0]);
			}
		}
		list.clear();
		return this.cityMap;
	}

	public HashMap<String,String> getCityListByProvinceId(String provinceId){
		this.cityMap2 = new HashMap<String,String>();
		readTxt("city.txt");
		list.remove(0);
		for (String str : list) {
			String[] strs = str.split(",");
			if(provinceId.trim().equals(strs[2])){
				this.cityMap2.put(strs[0], strs[1]);
			}
		}
		list.clear();
		return this.cityMap2;
	}
	
	public String getProvinceNameById(String provinceId){
		return this.provinceMap2.get(provinceId);
	}
	
	public String getProvinceIdByName(String provinceName){
		return this.provinceMap.get(provinceName);
	}
	
	/**
	 * Rereads city.txt on each call and looks cityId up among the column-0 keys.
	 */
	public String getCityNamebyId(String provinceId,String cityId){
		HashMap<String,String> cityMap = getCityListByProvinceId(provinceId);
		return cityMap.get(cityId);
	}
	
	public String getCityIdByName(String provinceName,String cityName){
		String provinceId = getProvinceIdByName(provinceName);
		HashMap<String,String> cityMap = getCitysByProvinceId(provinceId);
		return cityMap.get(cityName);
	}
}
