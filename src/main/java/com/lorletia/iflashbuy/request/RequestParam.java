/*
 * Mutable bag of parameters for one server call. The caller creates it, sets method and whatever
 * fields that call needs, and hands it to RequestJSONObject for encoding, as GlobalHomeActivity
 * does with getUnified. Unset string fields stay empty rather than null, paging starts at page 1
 * with size 10, and device values are captured when the object is built.
 */
package com.lorletia.iflashbuy.request;

import com.lorletia.iflashbuy.constants.SGApplication;

/**
 * 接口请求参数，由RequestJSONObject生成json参数串
 */
public class RequestParam {

	/**
	 * Has no default and stays null until setMethod is called; each request names its server
	 * operation here.
	 */
	private String method; // 请求方法
	/**
	 * Built once per instance by plain concatenation with no separator, so release 4.4 gives
	 * "android4.4".
	 */
	private String system = "android" + android.os.Build.VERSION.RELEASE; // 用户手机系统
	/**
	 * Copied from the static field at construction; if SGApplication.screen is reassigned later,
	 * this instance keeps the old value.
	 */
	private String screen = SGApplication.screen; // 用户手机屏幕尺寸
	/**
	 * Same as screen: the location is whatever SGApplication.myLocation held when the object was
	 * created, not when it is sent.
	 */
	private String location = SGApplication.myLocation; // 用户位置
	private String title = ""; // 标题
	private String type = ""; // 请求类型
	private String id = ""; // 请求id
	private String customerId = ""; // 客服id
	private String param = ""; // 解析类型
	private String keyword = ""; // 搜索关键词
	private String base64Str = ""; // 上传图片的base64数据
	private String flag = "";
	/**
	 * Default paging asks for page 1 with 10 items; list screens overwrite both for further pages.
	 */
	private int page = 1; // 请求页面
	private int size = 10; // 请求长度
	private String sort = "0"; // 排序参数
	private String password = ""; // 登录密码，以loginPwd发送
	private String registerCode = ""; // 邀请码
	private String url = ""; // 扫描得到的地址

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getBase64Str() {
		return base64Str;
	}

	public void setBase64Str(String base64Str) {
		this.base64Str = base64Str;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
