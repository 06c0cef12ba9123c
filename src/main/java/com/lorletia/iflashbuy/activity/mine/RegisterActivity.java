/*
 * Runs a phone-number registration screen: it asks the server to text a verification code, checks
 * the form on the device, then posts the registration and stores the user that comes back.
 * handlerCreate binds the views and listeners, and onClick sends each button to its handler. The
 * code button goes through checkMoble to startThreadOfRegisterCode, whose response fills smsCode
 * and starts a 60-second countdown. The submit button goes through checkInput, which compares the
 * typed code with smsCode, so a code must be requested before submit can pass. doPostRegister then
 * locks the inputs and calls startThread, which on a returned user saves it and finishes with
 * RESULT_OK.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.entity.login.LoginGsonResult;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户注册界面
 *
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Rebuilt on every request by startThread and startThreadOfRegisterCode, so each holds the
     * values of the latest request sent.
     */
    private RequestParam param = null;
    private JSONObject jsonObject = null;

    private Button btn_login;

    private XEditText edt_username;

    private XEditText edt_pwd;

    private XEditText edtRegisterCode;

    private TextView edtUsernameWarn;

    private TextView edtPwdWarn;

    private TextView registerCodeWarn;

    /**
     * Code-request button; it is disabled while its countdown runs, and the finish listener set in
     * handlerCreate enables it again.
     */
    private TimeCountDownTextView btnRegisterCode;

    //显示密码
    boolean isPasswordHidden = true;
    /**
     * Password visibility toggle; the password listener shows it only while the password field
     * holds text.
     */
    private ImageView mDisplay;
    private CheckBox mChecked;
    private TextView mAgreement;

    private Context context;

    /**
     * First UserInfo from a successful registration response, which is passed to
     * UserUtils.saveLoginInfo.
     */
    private UserInfo user;

    private Item item;
    /**
     * Stays null until a code request succeeds, and while it is null checkInput rejects any typed
     * code as wrong.
     */
    private String smsCode;// 短信验证码

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_register, null, false);
    }

    @Override
    public void handlerCreate() {
        // Kept so the anonymous callbacks below can show toasts and open the browser.
        context = this;
        setTitle(R.string.Register);
        edt_username = (XEditText) findViewById(R.id.edt_username);
        edt_pwd = (XEditText) findViewById(R.id.edt_pwd);
        edtRegisterCode = (XEditText) findViewById(R.id.edt_register_code);
        edtUsernameWarn = (TextView) findViewById(R.id.edt_username_warn);
        edtPwdWarn = (TextView) findViewById(R.id.edt_pwd_warn);
        registerCodeWarn = (TextView) findViewById(R.id.txt_register_code_warn);
        btnRegisterCode = (TimeCountDownTextView) findViewById(R.id.countdown);
        mChecked = (CheckBox) findViewById(R.id.btn_checked);
        // The activity itself is the click listener for the code, display, agreement and submit
        // buttons, and onClick routes them by view id.
        btnRegisterCode.setOnClickListener(this);
        mDisplay = (ImageView) findViewById(R.id.btn_display_pwd);
        mDisplay.setOnClickListener(this);
        mAgreement = (TextView) findViewById(R.id.btn_agreement);
        mAgreement.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);


        // When the countdown ends, the button shows the resend text and is enabled again so the
        // user can request a new code.
        btnRegisterCode.setOnCountDownFinishListener(new TimeCountDownTextView.onCountDownFinishListener() {
            @Override
            public void onFinish() {
                if (btnRegisterCode != null) {
                    btnRegisterCode.setText(R.string.again_send);
                    btnRegisterCode.setEnabled(true);
                }
            }
        });
        // All three field listeners apply the same rule: the submit button gets the hover drawable
        // only when username, code and password are all non-empty. This changes only its look, not
        // whether it can be clicked, and checkInput still validates on every click.
        edt_username.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edt_username.getText().toString()) && !TextUtils.isEmpty(edtRegisterCode.getText()) &&
                        !TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    btn_login.setBackgroundResource(R.drawable.ic_button_hover_v3);
                } else {
                    btn_login.setBackgroundResource(R.drawable.ic_button_normal_v3);
                }
            }
        });

        edt_pwd.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edt_username.getText().toString()) && !TextUtils.isEmpty(edtRegisterCode.getText()) &&
                        !TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    btn_login.setBackgroundResource(R.drawable.ic_button_hover_v3);
                } else {
                    btn_login.setBackgroundResource(R.drawable.ic_button_normal_v3);
                }
                // Shows the visibility toggle only while the password has text and hides it when
                // the field is cleared.
                if (!TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    mDisplay.setVisibility(View.VISIBLE);
                } else {
                    mDisplay.setVisibility(View.GONE);
                }
            }
        });

        edtRegisterCode.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(edt_username.getText().toString()) && !TextUtils.isEmpty(edtRegisterCode.getText()) &&
                        !TextUtils.isEmpty(edt_pwd.getText().toString())) {
                    btn_login.setBackgroundResource(R.drawable.ic_button_hover_v3);
                } else {
                    btn_login.setBackgroundResource(R.drawable.ic_button_normal_v3);
                }
            }
        });
    }
    
    /**
     * Left empty because all click handling for this screen is done in onClick.
     */
    @Override
	protected void customOnClick(View v) {
	}
    
    @Override
    public void onClick(View v) {
    	// Lets BaseActivity handle the click first, before the switch deals with the ids used on
    	// this screen.
    	super.onClick(v);

        switch (v.getId()) {
            // Only checks the number here; the code request is sent only if the number is valid.
            case R.id.countdown:
                checkMoble();
                break;
            //注册
            case R.id.btn_login:
                checkInput();

                break;

            //显示密码
            case R.id.btn_display_pwd:
                // Each branch flips the flag (the ternary is a plain negation). When the password
                // is hidden it switches to plain text with the show icon, and otherwise back to
                // masked text with the hide icon.
                if (isPasswordHidden) {
                    isPasswordHidden = isPasswordHidden ? false : true;
                    mDisplay.setBackgroundResource(R.drawable.btn_show);
                    edt_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mDisplay.setBackgroundResource(R.drawable.btn_hide);
                    edt_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPasswordHidden = isPasswordHidden ? false : true;
                }
                // Moves the cursor after the last character once the field's display has been
                // switched.
                edt_pwd.setSelection(edt_pwd.getText().length());

                break;

            //用户协议
            case R.id.btn_agreement:
                // The agreement page address is built from the server base address returned by
                // AppConstant.getIP().
                IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/protocol.jsp");
                break;

            default:
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (btnRegisterCode != null) {
            // Removes the finish listener so a countdown that ends after destruction does not call
            // back into this activity's views.
            btnRegisterCode.setOnCountDownFinishListener(null);
        }
    }

    private void doPostRegister() {
        // Shows the registering progress and locks the submit button, username and password while
        // the request runs; the response callbacks unlock them again.
        setEnabled(false);
        startThread();
    }

    /**
     * true dismisses the progress and enables the submit button and the two text fields; false
     * shows the Loading_Register progress and disables them. The code field and the code button
     * are not touched.
     */
    private void setEnabled(boolean isEnable) {
        if (isEnable) {
            dismissProgress();
        } else {
            showProgress(R.string.Loading_Register);
        }
        btn_login.setEnabled(isEnable);
        edt_pwd.setEnabled(isEnable);
        edt_username.setEnabled(isEnable);
    }

    /**
     * 校验手机号，合法则获取验证码
     */
    private void checkMoble() {
        // isPhoneNumber already requires exactly 11 digits. For example, 13800138000 passes, while
        // 03800138000 fails because of its first digit.
        if (isPhoneNumber(edt_username.getText().toString()) && edt_username.getText().length() == 11) {
            edtUsernameWarn.setVisibility(View.GONE);
            startThreadOfRegisterCode();
        } else {
            edtUsernameWarn.setVisibility(View.VISIBLE);
            edtUsernameWarn.setText(R.string.edt_username);
        }
    }

    /**
     * 判断用户输入的合法性
     */
    private void checkInput() {
        // Checks run in order: phone number, password length, code present, code matches smsCode,
        // agreement ticked. Only the first failing check updates its warning, and later warnings
        // keep whatever state they had before.
        if (isPhoneNumber(edt_username.getText().toString()) && edt_username.getText().length() == 11) {
            edtUsernameWarn.setVisibility(View.GONE);
            // Length is measured after trim, so the valid range is 6 to 12 characters. For
            // example, "  abcde " counts as 5 and is rejected, while "abcdef" passes.
            if (edt_pwd.getText().toString().trim().length() < 6 || edt_pwd.getText().toString().trim().length() > 12) {
                edtPwdWarn.setVisibility(View.VISIBLE);
                edtPwdWarn.setText(R.string.edt_pwd_warn);
            } else {
                edtPwdWarn.setVisibility(View.GONE);
                String code = edtRegisterCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    registerCodeWarn.setText(R.string.input_code_null);
                    registerCodeWarn.setVisibility(View.VISIBLE);
                } else if (!code.equals(smsCode)) {
                    registerCodeWarn.setText(R.string.input_code_error);
                    registerCodeWarn.setVisibility(View.VISIBLE);
                } else {
                    registerCodeWarn.setVisibility(View.GONE);
                    if (!mChecked.isChecked()) {
                        ToastUtils.showToast(context, R.string.hint_agreement);
                    } else {
                        KLog.e("checkInput");
                        doPostRegister();
                    }
                }

            }
        } else {
            edtUsernameWarn.setVisibility(View.VISIBLE);
            edtUsernameWarn.setText(R.string.edt_username);
        }
    }

    private void startThread() {
        showProgress();
        param = new RequestParam();
        // The id and password are sent trimmed. The code sent is the server-issued smsCode, which
        // checkInput has already matched against the typed value.
        param.setId(edt_username.getText().toString().trim());
        param.setPassword(edt_pwd.getText().toString().trim());
        param.setRegisterCode(smsCode);
        jsonObject = RequestJSONObject.getRegister(this, param);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("para", jsonObject.toString());
        // The request carries one form field, para, holding the JSON that
        // RequestJSONObject.getRegister built from param.
        String url = AppConstant.getIP() + "/iflashbuy/rest/register/doRegisterSG?";
        OkHttpUtils.post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new GenericsCallback<LoginGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure it shows a network-error toast and unlocks the
                        // inputs so the user can retry.
                        dismissProgress();
                      
                        ToastUtils.showToast(context,R.string.msg_network_error);

                        setEnabled(true);

                    }

                    @Override
                    public void onResponse(LoginGsonResult response, int id) {
                        try {
                            setEnabled(true);
                            // State 1 or 2 shows the server message and keeps the screen open.
                            // Otherwise a page with a non-empty item list counts as success, and
                            // an empty list shows the message under the username field. A response
                            // with no page, no datas or no items shows nothing beyond dismissing
                            // the progress.
                            if (response != null && response.getState() == 1) {
                                ToastUtils.showToast(RegisterActivity.this, response.getMessage());
                                setEnabled(true);
                            } else if (response != null && response.getState() == 2) {
                                ToastUtils.showToast(RegisterActivity.this, response.getMessage());
                                setEnabled(true);
                            } else if (response != null && response.getPage() != null) {
                                if (response.getPage().getDatas() != null && response.getPage().getDatas().getItems() != null) {
                                    List<UserInfo> userInfos = response.getPage().getDatas().getItems();
                                    if (userInfos != null && userInfos.size() > 0) {
                                        // Saves the first returned user, then returns RESULT_OK to
                                        // the caller and closes the screen.
                                        user = userInfos.get(0);
                                        UserUtils.saveLoginInfo(context, user, true);
                                        ToastUtils.showToast(RegisterActivity.this, "注册成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        edtUsernameWarn.setVisibility(View.VISIBLE);
                                        edtUsernameWarn.setText(response.getMessage());
                                    }
                                }
                            }

                            dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context,R.string.msg_network_error);
                        } finally {
                            dismissProgress();
                        }
                    }
                });
    }


    /**
     * 发送验证码线程
     */
    private void startThreadOfRegisterCode() {
        showProgress();
        param = new RequestParam();
        // The para JSON here comes from RequestJSONObject.getUnified with an empty RequestParam,
        // since this request needs no user fields in it.
        jsonObject = RequestJSONObject.getUnified(this, param);
        Map<String, String> paramsMap = new HashMap<>();
        String username = edt_username.getText().toString().trim();
        // paramsMap only feeds the log line below, and the request itself adds the same four
        // fields through addParams.
        paramsMap.put("mobile", username);
        paramsMap.put("msgType", "register");
        paramsMap.put("app", "sg");
        paramsMap.put("para", jsonObject.toString());
        String url = AppConstant.getIP() + "/iflashbuy/rest/verifyCode/getMobileVerifyCode?";
        KLog.e("url" + url + paramsMap);
        // Sent as four form fields: para, app, msgType set to register, and mobile holding the
        // trimmed number.
        OkHttpUtils.post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .addParams("app", "sg")
                .addParams("msgType", "register")
                .addParams("mobile", username)
                .build()
                .execute(new GenericsCallback<RegisterData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context,R.string.msg_network_error);
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(RegisterData response, int id) {
                        try {
                            // A null response shows a network error, and state "Failure" shows the
                            // server message. A response with busData stores the code and starts
                            // the countdown, and any other response shows the server message.
                            if (response == null) {
                                ToastUtils.showToast(context, R.string.msg_network_error);
                            } else if ("Failure".equals(response.getState())) {
                                ToastUtils.showToast(context, response.getMsg());
                            } else if (response != null && response.getBusData() != null) {

                                // Keeps the code that came back in busData; checkInput compares
                                // the typed code against this value.
                                smsCode = response.getBusData().getCode();

                                // 60000 ms is a 60-second countdown, and the button stays disabled
                                // until the finish listener enables it again.
                                btnRegisterCode.setCountDownTimes(60000L);
                                btnRegisterCode.start();
                                btnRegisterCode.setEnabled(false);
                            } else {
                                ToastUtils.showToast(context, response.getMsg());
                            }

                            dismissProgress();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            dismissProgress();
                        } finally {
                            dismissProgress();
                        }
                    }
                });
    }

    /**
     * 11位手机号，首位不为0
     */
    private boolean isPhoneNumber(String phoneNumber) {
        // 11 - 1 gives the pattern ^[1-9]\d{10}$: one digit from 1 to 9 followed by exactly ten
        // digits. For example, 13800138000 matches, while 1380013800 (ten digits) and 03800138000
        // (leading zero) do not. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^[1-9]\\d{" + (11 - 1) + "}$");
        return pattern.matcher(phoneNumber).matches();
    }
}
