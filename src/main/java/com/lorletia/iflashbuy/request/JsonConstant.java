/*
 * Names the JSON keys that RequestJSONObject writes into request bodies, so every builder spells
 * them the same way. Each constant's value equals its name except identify, which maps to the key
 * idKey.
 */
package com.lorletia.iflashbuy.request;

public class JsonConstant {

    public static final String system = "system";// 手机系统
    public static final String title = "title";// 请求标题
    public static final String type = "type";// 请求类型
    public static final String id = "id";// 请求id
    public static final String param = "param";// 请求参数
    public static final String keyword = "keyword";// 搜索关键字
    public static final String method = "method";// 请求接口方法名
    public static final String name = "name";// 用户名
    public static final String account = "account";// 帐号
    public static final String screen = "screen";// 屏幕信息
    public static final String location = "location";// 经纬度
    public static final String address = "address";// 地址
    public static final String page = "page";// 页码
    public static final String base64Str = "base64Str";// 二维码
    public static final String imei = "imei";
    public static final String key = "key";
    public static final String channel = "channel";
    public static final String version = "version";
    public static final String time = "time";
    /**
     * The builders send the stored user id under idKey through this constant. getLogin and
     * getRegister also write a separate literal identify key carrying param.getId().
     */
    public static final String identify = "idKey";
    public static final String sort = "sort";
    public static final String size = "size";
    public static final String flag = "flag";
    public static final String entId = "entId";
    public static final String leaguerId = "leaguerId";
}
