/*
 * Reads the device model once from Build.MODEL and treats every model except "HTC Bee", in any
 * letter case, as able to autofocus.
 */
package com.lorletia.base;

import android.os.Build;

/**
 * 根据手机型号判断对焦模式
 *
 */
public class PhoneModel {
	/**
	 * 手机型号
	 */
	private static String model = Build.MODEL;
	
	/**
	 * 获得手机型号
	 * 
	 * @return
	 */
	public String getModel() {

		return model;

	}
	
	/**
	 * 判断当前手机型号是否支持自动对焦
	 * 
	 * @return
	 */
	public static boolean isCanAutoFocus(){
		return !model.equalsIgnoreCase("HTC Bee");
	}

}
