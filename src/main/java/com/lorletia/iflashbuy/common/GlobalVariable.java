/*
 * Names shared by request code. The strings under the REST interface heading are operation names,
 * and each one equals its field name with a lowercase first letter, except GetHotWordh, whose
 * value is "getHotWord". The ints are thread IDs that keep the results of the three bargain
 * requests apart. PREFEFERENTIAL_ID is the identifier of the preferential zone.
 */
package com.lorletia.iflashbuy.common;

public class GlobalVariable {

    /*************** REST接口参数 -- 开始  ***************/
    public static final String GetProductList = "getProductList";
    public static final String GetCategory = "getCategory";
    public static final String GetProduct = "getProduct";
    public static final String GetShelfList = "getShelfList";
    
    public static final String GetPromotionHome = "getPromotionHome";//推广位
    /** 参数-专题列表 **/
    public static final String GetThemes = "getThemes";  
    /** 参数-专题商品列表 **/
    public static final String GetThemeProducts= "getThemeProducts";
    
    public static final  String GetShopCateList= "getShopCateList";
    /** 参数-专题商品列表 **/
    public static final String GetProductByThemeId= "getProductByThemeId";
    
    /**
     * These three bargain operations match, by name, the three Thread_Type_ IDs further down.
     */
    public static final String GetCutProductBuy= "getCutProductBuy";
    public static final String GetCutSorts= "getCutSorts";
    public static final String CutProductById= "cutProductById";
    
    /** 参数-自动补齐 **/
    public static final String AutoKeyword = "autoKeyword";
    /** 参数-保存反馈意见 **/
    public static final String SaveFeedback = "saveFeedback";
    /** 参数-保存日志 **/
    public static final String DoSaveLog  = "doSaveLog";
    public static final String GetIndex = "getIndex";
    /** 参数-获取热门搜索 */
    public static final String GetHotWordh="getHotWord";
    
    /**
     * Favourite, history, popular and find queries; the operations that change favourites are
     * declared below them.
     */
    public static final String GetFavoriten = "getFavoriten";
    public static final String GetHistorys = "getHistorys";
    public static final String GetPopProducts = "getPopProducts";
    public static final String GetFind = "getFind";
    /** 参数-取消收藏 */
    public static final String DelFavorite = "delFavorite";
    
    /** 参数-添加收藏 */
    public static final String AddFavorite = "addFavorite";
    /** 参数-清除收藏 */
    public static final String DelAllFavorite = "delAllFavorite";
    
    /** 参数-获取橱窗首页广告图 */
    public static final String GetShopWindows = "getShopWindows";
    /** 参数-获取启动广告图 */
    public static final String GetStartupImg = "getStartupImg";
    /** 参数-获取扫描历史 */
    public static final String GetScanHistory = "getScanHistory";
    /** 参数-删除扫描记录 */
    public static final String DelScanHistory = "delScanHistory";
    /** 参数-获取全部搜索 */
    public static final String GetAllSearch = "getAllSearch";
    
    /** 参数-根据扫描商品信息获取商品详情 */
    public static final String ScanCode = "scanCode";
    /*************** REST接口参数 -- 结束  ***************/
    
    /*************** 线程ID参数 -- 开始  ***************/
    /** 线程ID--砍价商品列表 **/
    public static final int Thread_Type_GetCutProductBuy = 1111;
  //线程ID-专题：分类商品列表
    public static final int Thread_Type_GetCutSorts = 2222;
  	//线程ID-专题：砍价
    public static final int Thread_Type_CutProductById = 3333;
    /*************** 线程ID参数 -- 结束  ***************/
    
    
    /*************** 其他 -- 开始  ***************/
   /** 优惠专区ID标识符 */
   public static final String  PREFEFERENTIAL_ID="14-0";
    /*************** 其他 -- 结束  ***************/
}
