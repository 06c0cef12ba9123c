package com.lorletia.support;

public class ZZMDecoder implements Decoder {
	/**
	 * 加载jni等级代码
	 */
	static {
		// The library loads when the class initializes, and every native method in this class
		// binds to it rather than to CDecoder's library.
		System.loadLibrary("ZZMDecoder-jni");
	}
	
	
	@Override
	/** 获得jni传递过来的信息 */
	public native String stringFromJNI();

	/**
	 * 功能:解码jpegData 
	 * @param jpegData jpeg数据
	 * @return 二维码
	 * */
	@Override
	public native String decodeJPEG(byte[] jpegData, int decodeFormat);

	/**
	 * 功能:解码yuvData数据 
	 * @param yuvData yuv数据
	 * @param seventeenCodeFilePath 文件地址
	 * @param width 摄像头像素的宽
	 * @param height 摄像头像素的高
	 * @return 二维码
	 * */
	@Override
	public native String decodeYUV(byte[] yuvData,  String seventeenCodeFilePath,
			int width, int height, int left,int top,int right,int bottom);

	/**
	 * Takes the same arguments as decodeYUV but returns the result as raw bytes instead of a
	 * String.
	 */
	@Override
	public native byte[] decodeYUVByte(byte[] yuvData, String seventeenCodeFilePath,
			int width, int height, int left, int top, int right,
			int bottom);
	
	
}
