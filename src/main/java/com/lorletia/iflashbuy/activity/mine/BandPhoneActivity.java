/*
 * Lets the user attach a mobile number to the account given by the "id" extra. Tapping the
 * countdown view validates the number and asks the server for an SMS code. The code returned in
 * that response is kept in smsCode, and a 60-second countdown starts. Tapping the submit button
 * checks the number again and compares the typed code with smsCode; only then does it post mobile,
 * code and id to the bind endpoint, and it closes the screen 1.5 seconds after a success. The
 * isForced extra decides whether leaving without binding also logs the user out.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.entity.common.CommonJson;
import com.lorletia.iflashbuy.entity.login.RegisterData;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.TimeCountDownTextView;
import com.lorletia.iflashbuy.widget.XEditText;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

public class BandPhoneActivity extends BaseActivity {
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    private XEditText edtUsername;
    private XEditText edtRegisterCode;
    /**
     * Code taken from the last verify-code response; it stays null until that request succeeds, so
     * checkInput rejects every typed code before then because a non-empty string never equals
     * null.
     */
    private String smsCode;
    private Button btnLogin;
    private ImageButton imgbtnGoback;
    private TextView btnNoBind;
    private TextView edtUsernameWarn; // 错误显示
    private TextView registerCodeWarn; // 错误显示
    private Context context;
    private TimeCountDownTextView btnRegisterCode;
    private Item item;
    private UserInfo user;
    public static Tencent mTencent;
    public static IWXAPI mWeixinAPI;
    private int recLen = 0;
    // 0： 不强制绑定，1：强制绑定
    private String isForced;
    /**
     * Account id taken from the "id" extra and sent unchanged as the "id" parameter of the bind
     * request.
     */
    private String id;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_band_phone, null, false);
    }


    @Override
    public void handlerCreate() {
        // Kept so that code inside the anonymous listeners and callbacks can reach the activity,
        // where `this` would mean the callback object.
        context = this;
        setTitle(R.string.bindPhone);
        edtUsername = (XEditText) findViewById(R.id.edt_username);
        edtRegisterCode = (XEditText) findViewById(R.id.edt_register_code);
        imgbtnGoback = (ImageButton) findViewById(R.id.imgbtn_goback);
        btnNoBind = (TextView) findViewById(R.id.btn_unbind);
        edtUsernameWarn = (TextView) findViewById(R.id.edt_username_warn);
        registerCodeWarn = (TextView) findViewById(R.id.txt_register_code_warn);
        btnRegisterCode = (TimeCountDownTextView) findViewById(R.id.countdown);
        btnRegisterCode.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnNoBind.setOnClickListener(this);
        // Both extras are read only when the intent carries extras; isForced is then compared with
        // "0" and "1" through equals, so callers must supply it.
        if (getIntent().getExtras() != null) {
            id = getIntent().getStringExtra("id");
            isForced = getIntent().getStringExtra("isForced");

        }

        // "0" marks binding as optional, so the skip button is made visible; for any other value
        // it keeps the visibility set in the layout.
        if (isForced.equals("0")) {
            btnNoBind.setVisibility(View.VISIBLE);
        }
        //手机号
        edtUsername.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                // The submit button gets the active background only while both fields are
                // non-empty; this changes only its look, and the click is still validated in
                // checkInput.
                if (!TextUtils.isEmpty(edtUsername.getText().toString())
                    && !TextUtils.isEmpty(edtRegisterCode.getText())) {

                    btnLogin.setBackgroundResource(R.drawable.btn_submit_on);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.btn_submit_un);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Same rule as the phone field, so editing either field refreshes the button's look.
        edtRegisterCode.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edtUsername.getText().toString())
                    && !TextUtils.isEmpty(edtRegisterCode.getText())) {

                    btnLogin.setBackgroundResource(R.drawable.btn_submit_on);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.btn_submit_un);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                checkInput();
                break;
            // Opens the protocol page on the host returned by AppConstant.getIP().
            case R.id.btn_agree:
                IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/protocol.jsp");
                break;
            case R.id.countdown:
                // The countdown view doubles as the send-code button; the number is validated
                // before any code is requested.
                checkMoble();
                break;
            case R.id.btn_unbind:
                // In forced mode, declining clears the login state before closing, so the user
                // does not stay logged in without a bound phone; otherwise the screen only closes.
                if (isForced.equals("1")) {
                    UserUtils.loginOut(this);
                    UserUtils.setLogin(this, false);
                    finish();
                    KLog.e("强制绑定，不绑退出登陆");
                } else {
                    finish();
                    KLog.e("不强制绑定");
                }

                break;
            // The back arrow follows the same forced/optional rule as the skip button.
            case R.id.imgbtn_goback:
                KLog.e("imgbtn_goback");
                if (isForced.equals("1")) {
                    UserUtils.loginOut(this);
                    UserUtils.setLogin(this, false);
                    finish();
                    KLog.e("强制绑定，不绑退出登陆");
                } else {
                    finish();
                    KLog.e("不强制绑定");
                }
                break;
            default:
                break;
        }

        // Set again on every click, replacing the previous listener; when the 60-second countdown
        // ends it restores the "send again" text and re-enables the view that was disabled after a
        // code was sent.
        btnRegisterCode.setOnCountDownFinishListener(new TimeCountDownTextView.onCountDownFinishListener() {

            @Override
            public void onFinish() {
                if (btnRegisterCode != null) {
                    btnRegisterCode.setText(R.string.again_send);
                    btnRegisterCode.setEnabled(true);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // System back also closes the screen, and in forced mode it logs out first, the same as
        // the skip button.
        super.onBackPressed();
        // finishAfterTransition exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
        if (isForced.equals("1")) {
            UserUtils.loginOut(this);
            UserUtils.setLogin(this, false);
            finish();
            KLog.e("强制绑定，不绑退出登陆");
        } else {
            finish();
            KLog.e("不强制绑定");
        }
    }


    private void doPostRegister() {
        // Disables input and shows the progress dialog before posting; the request callbacks call
        // setEnabled(true) to undo both.
        setEnabled(false);
        startThread();

    }

    /**
     * 设置选项是否可用
     *
     * @param enabled 是否可用，不可用时显示加载进度
     */
    private void setEnabled(boolean enabled) {
        if (enabled) {
            dismissProgress();
        } else {
            showProgress(R.string.Loading_Bind);
        }
        // Only the button and the phone field are toggled; the code field stays editable while the
        // request runs.
        btnLogin.setEnabled(enabled);
        edtUsername.setEnabled(enabled);
    }


    /**
     * 检测手机号码
     */
    private void checkMoble() {
        // Rejects anything but 11 digits with a non-zero first digit, e.g. "12345678901" passes
        // and "01234567890" fails; the length test is already implied by the pattern.
        if (!isPhoneNumber(edtUsername.getText().toString())
            || edtUsername.getText().length() < 11) {
            edtUsernameWarn.setVisibility(View.VISIBLE);
            edtUsernameWarn.setText(R.string.edt_username);
            return;
        } else {
            edtUsernameWarn.setVisibility(View.GONE);
            // The warning is hidden only once the number is valid, and the SMS request starts
            // right after.
            startThreadOfRegisterCode();
        }
    }

    /**
     * 检测输入
     */
    private void checkInput() {
        // Same phone validation as checkMoble, so the bind request never goes out with a malformed
        // number.
        if (!isPhoneNumber(edtUsername.getText().toString())
            || edtUsername.getText().length() < 11) {
            edtUsernameWarn.setVisibility(View.VISIBLE);
            edtUsernameWarn.setText(R.string.edt_username);
            return;
        } else {
            edtUsernameWarn.setVisibility(View.GONE);
            // The code is trimmed, so spaces around it do not cause a mismatch.
            String code=edtRegisterCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                registerCodeWarn.setText(R.string.input_code_null);
                registerCodeWarn.setVisibility(View.VISIBLE);
            }else if(!code.equals(smsCode)){
                registerCodeWarn.setText(R.string.input_code_error);
                registerCodeWarn.setVisibility(View.VISIBLE);
            }else{
                registerCodeWarn.setVisibility(View.GONE);
                doPostRegister();
            }
        }

    }

    private void startThread() {
        param = new RequestParam();
        // Builds the "para" JSON from a fresh RequestParam; it is posted together with the
        // explicit form fields below.
        jsonObject = RequestJSONObject.getRegister(this, param);

        HashMap<String, String> parmasMap = new HashMap<String, String>();
        parmasMap.put("mobile", edtUsername.getText().toString().trim());
        parmasMap.put("verifyCode", smsCode);
        parmasMap.put("id", id);
        parmasMap.put("para", jsonObject.toString());

        // Posts para, mobile, the locally held smsCode and id as form parameters.
        String url = AppConstant.getIP()+ "/iflashbuy/rest/register/doBandPhone?";
        OkHttpUtils
            .post()//
            .url(url)//
            .addParams("para", jsonObject.toString())
            .addParams("mobile", edtUsername.getText().toString().trim())
            .addParams("verifyCode", smsCode)
            .addParams("id", id)
            .build()//
            .execute(new GenericsCallback<CommonJson>(new JsonGenericsSerializator()) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.showToast(context, R.string.msg_network_error);
                    setEnabled(true);
                }

                @Override
                public void onResponse(CommonJson response, int id) {
                    try {
                        // Success means the status equals AppConstant.success; the server message
                        // is shown in both branches.
                        if (response.getStatus().equals(AppConstant.success)) {
                            ToastUtils.showToast(BandPhoneActivity.this,
                                response.getMessage());
                            // 1.5秒后关闭页面
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            };
                            handler.postDelayed(runnable, 1500);
                        } else {
                            ToastUtils.showToast(
                                BandPhoneActivity.this,
                                response.getMessage());
                        }
                        // Inputs are re-enabled on both outcomes, even when a success is about to
                        // close the screen.
                        setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

    }

    private void startThreadOfRegisterCode() {
        // The progress dialog shown here is dismissed on every callback path below.
        showProgress();
        param = new RequestParam();
        jsonObject = RequestJSONObject.getUnified(this, param);

        HashMap<String, String> parmasMap = new HashMap<String, String>();
        parmasMap.put("mobile", edtUsername.getText().toString().trim());
        // The values "bandPhone" and "sg" are fixed and sent with every code request from this
        // screen.
        parmasMap.put("msgType", "bandPhone");
        parmasMap.put("app", "sg");
        parmasMap.put("para", jsonObject.toString());

        String url = AppConstant.getIP()+ "/iflashbuy/rest/verifyCode/getMobileVerifyCode?";
        OkHttpUtils
            .post()//
            .url(url)//
            .addParams("para", jsonObject.toString())
            .addParams("mobile", edtUsername.getText().toString().trim())
            .addParams("msgType", "bandPhone")
            .addParams("app", "sg")
            .build()//
            .execute(
                new GenericsCallback<RegisterData>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                        ToastUtils.showToast(context, "网络错误！请稍后重试！");
                    }

                    @Override
                    public void onResponse(RegisterData response, int id) {
                        try {
                            // A "Failure" state shows the server message; any other state takes
                            // the code from busData.
                            if (response.getState().equals("Failure")) {
                                ToastUtils.showToast(context, response.getMsg());
                            } else {
                                if (response != null && response.getBusData() != null) {
                                    // The code the server returned is stored for the local
                                    // comparison in checkInput.
                                    smsCode = response.getBusData().getCode();
                                    // 1000 * 60 = 60000 ms, so the countdown runs 60 seconds; the
                                    // view stays disabled until the finish listener re-enables it.
                                    btnRegisterCode.setCountDownTimes(1000 * 60);
                                    btnRegisterCode.start();
                                    btnRegisterCode.setEnabled(false);
                                } else {
                                    ToastUtils.showToast(context, response.getMsg());
                                }
                            }
                            dismissProgress();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } finally {
                            dismissProgress();
                        }
                    }

                });

    }


    private boolean isPhoneNumber(String mobiles) {
        // Anchored at both ends: a digit 1–9 followed by exactly ten digits, 11 in total, so
        // spaces, dashes or a leading "+" make the match fail.
        Pattern p = Pattern.compile("^[1-9]\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy");
        // Drops the countdown finish listener so a countdown still running does not call back into
        // the destroyed screen.
        if (btnRegisterCode != null) {
            btnRegisterCode.setOnCountDownFinishListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void customOnClick(View view) {

    }

}
