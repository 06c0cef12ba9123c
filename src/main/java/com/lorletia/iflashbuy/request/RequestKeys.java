/*
 * Defines the JSON key names that RequestJsonBuilder writes, so changing a value here renames that
 * key in every body the builder produces. Some keys are string literals in that builder instead,
 * such as identify, loginPwd and registerCode. NAME, TIME, ACCOUNT, ENT_ID and LEAGUER_ID are not
 * used by RequestJsonBuilder, and UrlBuilder writes leaguerId as its own literal.
 */
package com.lorletia.iflashbuy.request;

public class RequestKeys {

    /**
     * 版本号
     */
    public static final String VERSION = "version";

    /**
     * 接口方法名
     */
    public static final String METHOD = "method";

    /**
     * 用户系统
     */
    public static final String SYSTEM = "system";

    /**
     * 用户手机屏幕
     */
    public static final String SCREEN = "screen";
    
    /**
     * imei
     */
    public static final String IMEI = "imei";
     
    /**
     * 唯一会话标识
     */
    public static final String ID_KEY = "idKey";
    
    /**
     * 用户经纬度
     */
    public static final String LOCATION = "location";

    /**
     * 公用id
     */
    public static final String ID = "id";

    /**
     * 操作类型
     */
    public static final String TYPE = "type";

    /**
     * 请求长度
     */
    public static final String SIZE = "size";

    /**
     * 请求页数
     */
    public static final String PAGE = "page";

    /**
     * 页面标题
     */
    public static final String TITLE = "title";

    /**
     * 货架二级地址id
     */
    public static final String PARAM = "param";
    
    /**
     * 搜索关键词
     */
    public static final String KEYWORD = "keyword";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 请求时间
     */
    public static final String TIME = "time";

    /**
     * 排序参数
     */
    public static final String SORT = "sort";

    /**
     * 唯一标识
     */
    public static final String KEY = "key";

    /**
     * 账号
     */
    public static final String ACCOUNT = "account";
    
    /** 读取企业id  */
    public static final String ENT_ID="entId";
        
	/** 销售员id  */
    public static final String LEAGUER_ID="leaguerId";
    
    /**
     * 地址
     */
    public static final String ADDRESS="address";
    
    
    /**
     * 图片数据
     */
    public static final String BASE64_STR="base64Str";
    
    /**
     * 渠道
     */
    public static final String CHANNEL="channel";
}
