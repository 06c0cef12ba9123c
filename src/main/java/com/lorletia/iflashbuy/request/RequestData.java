/*
 * Carries the values of one API call: the method name plus paging, id, type, title, sort, keyword,
 * login and upload fields, which the RequestJsonBuilder methods read to fill a JSON body. System,
 * screen, channel and location get their defaults when the object is built. Screen and location
 * are copied from SGApplication statics at that moment. The two-argument constructor sets only
 * context and id, for the click report that request() sends.
 */
package com.lorletia.iflashbuy.request;

import android.content.Context;

import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.constants.SGApplication;

/**
 * Http请求参数
 *
 */
public class RequestData {

	// 请求方法
	private String method;

	// 用户手机系统
	private String system = "android" + android.os.Build.VERSION.RELEASE;

	// 用户手机屏幕尺寸
	private String screen = SGApplication.screen;

	// 默认来源
	private String channel = AppConfig.queryFormPath;

	// 标题
	private String title = "";

	// 请求页面
	private int page = 1;

	// 请求长度
	private int size = 10;

	// 请求id
	private String id = "";

	// 请求类型
	private String type = "";

	// 用户位置
	private String location = SGApplication.myLocation;
 
	// 解析类型
	private String param = "";
	
	/**
     * 排序参数
     */
    private String sort = "0";
    
    /**
     * 搜索关键词
     */
    private String keyword = "";
    
    /**
     * Read only by buildAccountParams, which sends it under "loginPwd" even when it is empty.
     */
    private String loginPwd = "";
    
    /**
     * Sent as "registerCode" by buildAccountParams whether empty or not.
     */
    private String registerCode = "";
    
    /**
     * buildUploadParams always sends this value, while buildCommonParams adds it only when it is
     * non-empty.
     */
    private String base64Str = "";
    
    /**
     * 上报点击时使用的上下文，见request()
     */
    private Context context;

    /**
     * Leaves method null until setMethod or setAction is called, and leaves context null, so
     * request() needs an object made with the two-argument constructor.
     */
    public RequestData() {
    }

    /**
     * 点击上报：id为被点击的活动id
     */
    public RequestData(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /**
     * 发送点击上报请求（我的活动点击），结果不回传
     */
    public void request() {
        // Makes a fresh RequestTask from only the context and id kept here; every other field of
        // this object plays no part in that call.
        new RequestTask(context, id).requestMyActivity();
    }

    /**
     * 请求方法，同setMethod
     */
    public void setAction(String action) {
        // setAction and setMethod write the same field, so whichever is called last wins.
        this.method = action;
    }

    /**
     * 登录密码，以loginPwd发送
     */
    public void setPassword(String password) {
        // Same field as setLoginPwd.
        this.loginPwd = password;
    }

    /**
     * 上传的图片（base64），以base64Str发送
     */
    public void setPhoto(String photo) {
        this.base64Str = photo;
    }

    public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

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

	/**
	 * The default is SGApplication.screen as it was when this object was built.
	 */
	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Page starts at 1. buildListParams sends page and size without any range check, so zero or
	 * negative values reach the server unchanged.
	 */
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The default is SGApplication.myLocation taken at construction. Later changes to that static
	 * are not seen by this object.
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	
	public String getRegisterCode() {
		return registerCode;
	}
	
	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}
	
	public String getBase64Str() {
        return base64Str;
    }

    public void setBase64Str(String base64Str) {
        this.base64Str = base64Str;
    }
}
