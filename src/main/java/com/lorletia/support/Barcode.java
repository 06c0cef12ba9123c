package com.lorletia.support;

public class Barcode {
    /** 加载jni等级代码 */
    static {
        // The native library loads once when the class initializes, and decodeYUV cannot be called
        // until it has loaded.
        System.loadLibrary("barcode-jni");
    }

    /** 
     * 功能：通过yuv格式解析
     * @param yuv				yuv数据 byte数组
     * @param angle				手机旋转的角度(上:0,下:180,左:90,右:270)
     * @param width				摄像头像素的宽
     * @param height			摄像头像素的高
     * @param decodeFormat		解码格式
     * @param option1			附加参数
     * @param option2			附加参数
     * @return result			结果
     * */
    public native String decodeYUV(byte[] yuv, int angle, int width, int height, int decodeFormat, int option1, int option2);
}
