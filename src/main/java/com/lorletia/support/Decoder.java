package com.lorletia.support;

/**
 * 码解码器接口：由各解码库的jni类实现（ZZMDecoder 解智码，CDecoder 解二维码）。
 */
public interface Decoder {

	/** 获得jni传递过来的信息 */
	String stringFromJNI();

	/**
	 * 功能:解码jpegData
	 * @param jpegData jpeg数据
	 * @return 码内容
	 */
	String decodeJPEG(byte[] jpegData, int decodeFormat);

	/**
	 * 功能:解码yuvData数据中 left、top、right、bottom 给出的区域
	 * @param yuvData yuv数据
	 * @param seventeenCodeFilePath 文件地址
	 * @param width 摄像头像素的宽
	 * @param height 摄像头像素的高
	 * @return 码内容
	 */
	String decodeYUV(byte[] yuvData, String seventeenCodeFilePath,
			int width, int height, int left, int top, int right, int bottom);

	/**
	 * 与decodeYUV相同，结果为原始字节
	 */
	byte[] decodeYUVByte(byte[] yuvData, String seventeenCodeFilePath,
			int width, int height, int left, int top, int right, int bottom);
}
