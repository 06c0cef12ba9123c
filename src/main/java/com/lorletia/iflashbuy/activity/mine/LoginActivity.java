/*
 * Drives the login screen, where a user signs in with account and password or through QQ or
 * WeChat, and every path ends in a LoginComponent that reports back through the handler field. A
 * password login validates the fields, disables the form with setEnabled(false) and calls login().
 * QQ login goes from loginWithQQ to onActivityResult to loginListener, which stores the token,
 * calls thridLogin with type "2" and fetches the nickname through mHandler. WeChat login sends an
 * authorisation request and sets isLoginByWechat; onResume then exchanges the stored code in
 * getOpenid and calls thridLogin with type "1". The isThrirdLoginFlag field decides whether
 * failures appear in the inline warning, and the static SDK objects are shared by every instance
 * of the screen.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.component.LoginComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.XEditText;
import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.wxapi.WxLoginInfo;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.djb.library.utils.DialogHelp;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登陆界面
 */
public class LoginActivity extends BaseActivity {
    private Button btn_login;
    private Button btnRegiter;
    private Button btn_forget_pwd;

    protected Button btnWechat;
    protected Button btnQQ;

    private TextView warn;
    private XEditText edt_username, edt_pwd;
    /**
     * Read from the inputs only when the password login is clicked, yet the success branch always
     * saves them, so after a QQ or WeChat login they hold the last typed values or stay empty.
     */
    private String userName = "";
    private String password = "";

    private ImageView mDisplay;
    /**
     * True while the password is masked; the eye button flips it on each click.
     */
    boolean isPasswordHidden = true;
    /**
     * Set true by the QQ and WeChat buttons and false by the password button; when true, a null
     * result or a failure leaves the inline warning hidden.
     */
    boolean isThrirdLoginFlag = false; //是否是第三方登录
    /**
     * Comes from the launching intent's extras; it is passed on to LoginComponent and decides
     * whether leaving sets RESULT_CANCELED.
     */
    private boolean fromBrowns = false;

    /*QQ */
    private com.tencent.connect.UserInfo mInfo;
    /**
     * Static, so it is created once in handlerCreate and reused by later instances; loginWithQQ
     * and initOpenidAndToken assume it is not null.
     */
    public static Tencent mTencent;

    /* 微信 */
    public static boolean isLoginByWechat = false;
    /**
     * Created in handlerCreate with signature checking on, or in loginWithWeixin with it off if
     * still null.
     */
    public static IWXAPI mWeixinAPI;

    /**
     * Set in initContentView to this activity and used by the handler, dialogs and LoginComponent.
     */
    private Context context;


    /**
     * Receives LoginComponent results by what (login_success, login_failed, login_timeout) and
     * dialogDiss from the QQ listener; getOpenid also posts runnables to it so their UI work runs
     * on this handler's thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Re-enables the form first, so the progress dialog closes whether or not user
                // data came back.
                case R.id.login_success:
                    setEnabled(true);
                    Object object = msg.obj;
                    // A null payload means the server found no matching account; only password
                    // logins show the username warning.
                    if (object == null) {  //没有信息
                        if (!isThrirdLoginFlag) {
                            warn.setVisibility(View.VISIBLE);
                            warn.setText(R.string.edt_username_warn);
                        }
                    } else {
                        UserInfo userInfo = (UserInfo) object;
                        // Order matters: chat is closed before the new login info is stored, then
                        // the result is set to RESULT_OK so the caller sees success even if a
                        // bind-phone screen opens next.
                        UserUtils.closeChat(context);
                        UserUtils.saveLoginInfo(context, userInfo, true);
                        UserUtils.saveUserInputInfo(context, userName, password);
                        LoginActivity.this.setResult(RESULT_OK);

                        // A password login whose account matches isEmail and has no mobile number
                        // opens the bind-phone screen with the user id and its forced flag before
                        // this screen finishes.
                        if (!isThrirdLoginFlag && isEmail(userInfo.getAccount())) {
                            if (userInfo.getMobilePhone() == null || userInfo.getMobilePhone().isEmpty() ) {
                                IntentUtils.go2BindPhone(context, userInfo.getId()+"", userInfo.getIsForced());
                            }
                        }
                        finish();
                    }

                    break;
                case R.id.login_failed:
                    //账号密码错误
                    if (!isThrirdLoginFlag) {
                        warn.setVisibility(View.VISIBLE);
                        warn.setText(R.string.msg_username_no_pass);
                    }
                    setEnabled(true);
                    break;
                // Unlike a failure, a timeout shows its warning for third-party logins too.
                case R.id.login_timeout:
                    //请求超时
                    warn.setVisibility(View.VISIBLE);
                    warn.setText(R.string.warn_netword_timeout);
                    setEnabled(true);
                    break;
                // Only closes the progress dialog; the form's enabled state is left as it was.
                case R.id.dialogDiss:
                    dismissProgress();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public static boolean isEmail(String address) {
        String emailAddressPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(emailAddressPattern);
        java.util.regex.Matcher m = p.matcher(address);
        return m.matches();
    }
    @Override
    public View initContentView() {
        context = this;
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null, false);
    }

    @Override
    public void handlerCreate() {
        // Extras are read first so fromBrowns is set before any button can start a login.
        setTitle(R.string.Login);
        getExtralData();
        // The SDK objects are built only when the static fields are still null, so the app id used
        // on first creation stays for later screens.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            mWeixinAPI.registerApp("YOUR_WX_APP_ID");
        }
        edt_username = (XEditText) findViewById(R.id.edt_username);
        edt_pwd = (XEditText) findViewById(R.id.edt_pwd);
        warn = (TextView) findViewById(R.id.warn);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        /* QQ */
        btnQQ = (Button) findViewById(R.id.btn_qq);
        btnQQ.setOnClickListener(this);
        /* 微信 */
        btnWechat = (Button) findViewById(R.id.btn_wechat);
        btnWechat.setOnClickListener(this);

        btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);
        btn_forget_pwd.setOnClickListener(this);

        btnRegiter = (Button) findViewById(R.id.btn_register);
        btnRegiter.setOnClickListener(this);

        mDisplay = (ImageView) findViewById(R.id.btn_display_pwd);
        mDisplay.setOnClickListener(this);

        /* 设置注册按钮 */
        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.btn_register);

        // The login button gets the hover background only while both fields hold text; this
        // watcher and the password one share the same check so either field can switch it.
        edt_username.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edt_username.getText().toString()) && !TextUtils.isEmpty(edt_pwd.getText())) {
                    btn_login.setBackgroundResource(R.drawable.ic_button_hover_v3);
                } else {
                    btn_login.setBackgroundResource(R.drawable.ic_button_normal_v3);
                }
            }
        });

        edt_pwd.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edt_username.getText().toString()) && !TextUtils.isEmpty(edt_pwd.getText())) {
                    btn_login.setBackgroundResource(R.drawable.ic_button_hover_v3);
                } else {
                    btn_login.setBackgroundResource(R.drawable.ic_button_normal_v3);
                }
                // The eye button is shown only while the password has text, so it cannot be
                // toggled on an empty field.
                if (!TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    mDisplay.setVisibility(View.VISIBLE);
                } else {
                    mDisplay.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Without extras fromBrowns keeps its default false.
     */
    public void getExtralData() {
        Bundle extral = this.getIntent().getExtras();
        if (extral != null) {
            fromBrowns = extral.getBoolean("fromBrowns", false);
        }
    }

    /**
     * Runs only with a valid QQ session, which initOpenidAndToken sets up first; the profile reply
     * goes to mHandler as what 0, and errors and cancels are ignored.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new com.tencent.connect.UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity; it only saves the QQ nickname.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Assumes the QQ profile reply is a JSONObject; if "nickname" is absent nothing is
                // saved.
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    try {
                        UserUtils.save(LoginActivity.this, response.getString("nickname"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    };

    /**
     * RESULT_CANCELED is set only for launches with fromBrowns; otherwise any result already set
     * stays as it is.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromBrowns) {
            this.setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The title bar's left button follows the same rule as the back key.
     */
    @Override
    public void onClickTitleLeft(View v) {
        if (fromBrowns) {
            this.setResult(RESULT_CANCELED);
        }
        finish();
    }


    /**
     * A missing key throws JSONException, which the empty catch swallows, so no server login is
     * started; when all three values are non-empty the token and openid are set on mTencent before
     * thridLogin, so updateUserInfo later finds a valid session.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                //发起网络请求，校验QQ登陆信息
                thridLogin("2", token, openId, "YOUR_QQ_APP_ID");
            }
        } catch (Exception e) {
        }
    }

    //统一设置登录界面控件的可用或不可用的状态
    private void setEnabled(boolean enabled) {
        // false shows the login progress dialog and locks the account fields and text buttons; the
        // QQ, WeChat and eye buttons stay usable in both states.
        if (enabled) {
            dismissProgress();
        } else {
            showProgress(R.string.Loading_Login);
        }
        btn_login.setEnabled(enabled);
        btn_forget_pwd.setEnabled(enabled);
        btnRegiter.setEnabled(enabled);
        edt_pwd.setEnabled(enabled);
        edt_username.setEnabled(enabled);
    }


    @Override
    protected void customOnClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                // Clearing the flag here makes a later failure or empty result show the inline
                // warning.
                isThrirdLoginFlag = false;
                // If no network is available nothing else happens and the form stays enabled.
                if (NetworkState.isNetworkAvailable(this, true)) {
                    userName = edt_username.getText().toString().trim();
                    password = edt_pwd.getText().toString().trim();
                    // Values are trimmed first, so a field of only spaces counts as empty and gets
                    // the matching warning.
                    if (TextUtils.isEmpty(userName)) {
                        warn.setVisibility(View.VISIBLE);
                        warn.setText(R.string.edt_username_warn);
                    } else if (TextUtils.isEmpty(password)) {
                        warn.setVisibility(View.VISIBLE);
                        warn.setText(R.string.edt_pwd);
                    } else {
                        setEnabled(false);
                        login();
                    }
                }
                break;
            case R.id.btn_display_pwd:
                // Both branches flip isPasswordHidden: when hidden, the text is shown plainly with
                // the show icon; otherwise it is masked again with the hide icon.
                if (isPasswordHidden) {
                    isPasswordHidden = (isPasswordHidden) ? false : true;
                    mDisplay.setBackgroundResource(R.drawable.btn_show);
                    edt_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mDisplay.setBackgroundResource(R.drawable.btn_hide);
                    edt_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPasswordHidden = (isPasswordHidden) ? false : true;
                }
                // Changing the transformation moves the cursor, so it is put back after the last
                // character.
                edt_pwd.setSelection(edt_pwd.getText().length());
                break;
            case R.id.btn_register:
                //注册
                IntentUtils.go2Register(this);
                break;
            case R.id.btn_forget_pwd:
                // 忘记密码
                IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/leaguer/toGetBackPasswd");
                break;
            /* QQ登陆 */
            case R.id.btn_qq:
                isThrirdLoginFlag = true;
                loginWithQQ();
                break;
            /* 微信登陆 */
            case R.id.btn_wechat:
                isThrirdLoginFlag = true;
                loginWithWeixin();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onClickTitleRightButton(View v) {
        // 注册
        IntentUtils.go2Register(this);
    }

    /**
     * QQ登陆
     */
    private void loginWithQQ() {

        // If a QQ session is already valid, nothing happens: no progress dialog and no new login.
        if (!mTencent.isSessionValid()) {
            showProgress("登录中...");
            mTencent.login(this, "get_simple_userinfo", loginListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat result comes back only as a code saved through UserUtils; if one is present
        // it is exchanged for a token, and if it is still empty the progress dialog is closed, for
        // example when the user comes back without authorising.
        if (isLoginByWechat) {
            if (!TextUtils.isEmpty(UserUtils.getWXCode(this))) {
                getOpenid(UserUtils.getWXCode(this));
            }
        }
        if (isLoginByWechat) {
            if (TextUtils.isEmpty(UserUtils.getWXCode(this))) {
                dismissProgress();
            }
        }
    }

    /**
     * 微信登陆
     */
    private void loginWithWeixin() {
        // Clearing the saved code first stops onResume from using a code left by an earlier
        // attempt.
        UserUtils.saveWXCode(this, "");
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        }
        // When WeChat is not installed, a dialog appears; its first button opens the WeChat
        // website through ACTION_VIEW and its second only closes the dialog.
        if (!mWeixinAPI.isWXAppInstalled()) {
            DialogHelp.showDialog(context, context.getResources().getString(R.string.wechat_uninstall),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Uri uri = Uri.parse("http://weixin.qq.com");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                            thread.start();

                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            showProgress("登录中...");
            // Set before sendReq so that onResume, when the user returns, knows to look for a
            // code.
            isLoginByWechat = true;
            mWeixinAPI.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // Asks for user-info scope and sends a fixed state string with the request.
            req.scope = "snsapi_userinfo";
            req.state = "iflashbuy_shangou_wx_login";
            mWeixinAPI.sendReq(req);
        }
    }

    /**
     * 登录操作
     */
    private void login() {
        try {
            // A new LoginComponent is built for each attempt and given the handler so its result
            // comes back as a message; exceptions are only printed.
            LoginComponent comp = new LoginComponent(context, handler);
            comp.login(userName, password, fromBrowns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登陆
     *
     * @param type      第三方的类型 1 微信 2 qq
     */
    private void thridLogin(String type, String token, String openId,
                            String clientKey) {
        // An empty token shows a toast and sends no request; type is "1" for WeChat and "2" for
        // QQ, and clientKey is the matching app id.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showToast(context, "accessToken为空！");
        } else {
            try {
                LoginComponent comp = new LoginComponent(context, handler);
                comp.thirdLogin(type, token, openId, clientKey, fromBrowns);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* QQ */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful register result counts as being logged in: chat is closed and this screen
        // finishes with RESULT_OK.
        if (requestCode == ResultConstant.RESULT_TYPE_REGISTER) {
            if (resultCode == RESULT_OK) {
                UserUtils.closeChat(context);
                setResult(RESULT_OK);
                finish();
            }

        } else if (requestCode == 10100) {// QQ
            // Both QQ request codes pass the result to the Tencent SDK with loginListener, so the
            // authorisation reaches BaseUiListener.onComplete; the first is passed on only with
            // its matching result code.
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        } else if (requestCode == 11101) {// QQ
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

    }

    /**
     * Turns a null or empty QQ reply, an error or a cancel into a dialogDiss message so the
     * progress dialog closes; only a non-empty JSON reply reaches doComplete, which does nothing
     * in this base class.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            if (null == response) {
                ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "qq第三方授权失败");
                handler.sendEmptyMessage(R.id.dialogDiss);
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object counts as a failed authorisation, just like null.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "qq第三方授权失败");
                handler.sendEmptyMessage(R.id.dialogDiss);
                return;
            }
            ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "qq第三方授权成功");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(LoginActivity.this.getApplicationContext(), "qq第三方授权失败");
            handler.sendEmptyMessage(R.id.dialogDiss);
        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(R.id.dialogDiss);
        }

    }

    /**
     * initOpenidAndToken runs before updateUserInfo because the profile request needs the token it
     * sets on mTencent.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };


    /**
     * The code is exchanged for an access token and openid with an OkHttpUtils GET started on a
     * new thread; both callbacks post to the handler so toasts and dialogs change on its thread.
     */
    public void getOpenid(final String code) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code
                            + "&grant_type=authorization_code";
                    OkHttpUtils.get().url(url).build().execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception exception, int id) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtils.showToast(LoginActivity.this, "获取微信openid失败");
                                }
                            });
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // The body is parsed with Gson into WxLoginInfo; a null result or an
                            // empty access token is handled as a failure below.
                            final WxLoginInfo wxLoginInfo = new Gson().fromJson(response, WxLoginInfo.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (wxLoginInfo == null || TextUtils.isEmpty(wxLoginInfo.getAccess_token())) {
                                        dismissProgress();
                                        ToastUtils.showToast(LoginActivity.this, "获取微信openid失败");
                                        return;
                                    }
                                    // Type "1" marks a WeChat login; the server check uses the
                                    // exchanged token and openid.
                                    thridLogin("1", wxLoginInfo.getAccess_token(),
                                            wxLoginInfo.getOpenid(), "YOUR_WX_APP_ID");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }


}
