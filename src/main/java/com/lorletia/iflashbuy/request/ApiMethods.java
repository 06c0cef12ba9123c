/*
 * Lists remote method names as String constants. A name is stored in RequestData.method and
 * written by RequestJsonBuilder under the "method" key exactly as spelled, with nothing added. The
 * spelling must therefore match the server's names letter for letter.
 * RequestTask.requestMyActivity sends MY_ACTIVITY_CLICK this way.
 */
package com.lorletia.iflashbuy.request;

public class ApiMethods {

    /**
     * These names go into the body unchanged, because every builder writes data.getMethod()
     * directly with no prefix or version.
     */
    public static final String GET_FIND = "getFind";
    public static final String GET_PROMOTION_HOME = "getPromotionHome";

    /**
     * 总分类
     */
    public static final String GET_CATEGORY = "getCategory";

    /**
     * 商店分类
     */
    public static final String GET_SHOP_CATE_LIST = "getShopCateList";
    /**
     * For search-type calls the user's text goes in RequestData.keyword. The common and list
     * builders add that keyword only when it is non-empty.
     */
    public static final String GET_ALL_SEARCH = "getAllSearch";
    public static final String GET_HOT_WORD = "getHotWord";
    public static final String AUTO_KEYWORD = "autoKeyword";
    /**
     * Favorites come in read, single delete, delete-all and add forms, and getFavoriten is the
     * exact text that gets sent.
     */
    public static final String GET_FAVORITEN = "getFavoriten";
    public static final String DEL_FAVORITE = "delFavorite";
    public static final String DEL_ALL_FAVORITE = "delAllFavorite";
    public static final String ADD_FAVORITE = "addFavorite";
    public static final String GET_SHELF_LIST = "getShelfList";
    public static final String SCAN_CODE = "scanCode";
    public static final String GET_STARTUP_IMG = "getStartupImg";
    public static final String GET_INDEX = "getIndex";

    /**
     * 商品详情
     */
    public static final String GET_PRODUCT = "getProduct";
    /**
     * A paged list built with buildListParams always carries page and size, which default to 1 and
     * 10 in RequestData.
     */
    public static final String GET_PRODUCT_LIST = "getProductList";
    /**
     * Scan history is fetched and deleted through two separate method names.
     */
    public static final String GET_SCAN_HISTORY = "getScanHistory";
    public static final String DEL_SCAN_HISTORY = "delScanHistory";
    public static final String GET_SHOP_WINDOWS = "getShopWindows";
    public static final String SAVE_FEEDBACK = "saveFeedback";
    public static final String GET_POP_PRODUCTS = "getPopProducts";
    public static final String GET_THEME_PRODUCTS = "getThemeProducts";
    public static final String GET_HISTORYS = "getHistorys";
    public static final String DO_SAVE_LOG = "doSaveLog";

    /**带入活动首页**/
    public static final String GET_THEMES = "getThemes";

    /**
     * getProductByThemeId
     */
    public static final String GET_PRODUCT_BY_THEME_ID = "getProductByThemeId";

    /**
     * getInfo
     */
    public static final String GET_INFO = "getInfo";

    /**
     * 保存商品支持状态
     */
    public static final String SAVE_SUPPORT_PRODUCT_STATUS = "saveSupportProductStatus";

    /**
     * 活动会员信息
     */
    public static final String GET_LEAGUER = "getLeaguer";
    public static final String GET_SHOPS = "getShops";

    /**
     * 所有的门店
     */
    public static final String GET_ALL_SHOPS = "getAllShops";

	/**
	 * 注册
	 */
	public static final String REGISTER = "register";

	/**
	 * 登录
	 */
	public static final String LOGIN = "login";

	/**
	 * 买手活动的商品
	 */
	public static final String GET_ACTIVITY_PRODUCTS = "getActivityProducts";

	/**
	 * 推广大使的品牌
	 */
	public static final String GET_BRAND_LIST = "getBrandList";

	/**
	 * 获取活动列表
	 */
	public static final String GET_ACTIVITYS = "getActivitys";

	/**
	 * 买手的活动门店
	 */
	public static final String GET_ACTIVITY_SHOPS = "getActivityShops";


	/**
	 * 大使收银台活动销量排行列表接口
	 */
	public static final String ACTIVITY_SALES_RANKING = "14-0";

    /**
     * 删除Session
     */
    public static final String DEL_SESSION = "delSession";

    /**
     * 获取欢迎语
     */
    public static final String GET_GREET_INFO = "getGreetInfo";

    /**
     * 获取首页跳转链接
     */
    public static final String GET_PUSH_DATA = "getPushData";

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO = "getUserInfo";

//----------------------收银台相关API----------------//
    /**
     * 顾客列表
     */
    public static final String GET_ENT_CUSTOMER = "getEntCustomer";

    /**
     * 推广大使收银台收款时，请求圈子接口
     */
    public static final String GET_CIRCLE_LIST = "getCircleList";

    /**
     * 我的营销活动的点击事件
     */
    public static final String MY_ACTIVITY_CLICK = "myActivityClick";
    /**
     * 获取邀请码
     */
    public static final String GET_REGISTER_CODE = "getRegisterCode";

    /**
     * 照片上传
     */
    public static final String PHOTO_UPLOAD = "photoUpload";

    /**
     * 获取明星校队排行
     */
    public static final String GET_POPULARIZE_CATEGORY = "getPopularizeCategory";

}
