/*
 * Splash screen that shows a start image, refreshes login state, then moves to either the
 * first-run guide or home. handlerCreate sizes the image to the screen and reads the guide flag
 * and start image URL from userPrefer. When that URL has a local copy it waits one second before
 * changeStartBitmap shows it; otherwise it runs at once. The same runnable logs a logged-in user
 * back in and calls finishStart, which after one more second opens the guide or home and closes
 * this screen. The shared handler both schedules these steps and saves a user sent to it as a
 * login_success message.
 */
package com.lorletia.iflashbuy.activity.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.StartBitmapUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 闪购-启动页 客户端启动页面
 */
public class StartActivity extends BaseActivity {

    // 初次进入引导
    private Boolean isGuide = false;
    /**
     * Recycled in onDestroy.
     */
    private SGImageView imgvBg = null;

    // 启动图
    private String startImageURL = "";
    String path = "";
    private UserInfo user;

    @Override
    public View initContentView() {
        Log.e("startMsg", "time start");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return LayoutInflater.from(this).inflate(R.layout.activity_start, null, false);
    }

    @Override
    public void handlerCreate() {
        imgvBg = (SGImageView) findViewById(R.id.imgv_start);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgvBg.getLayoutParams();
        lp.width = SGApplication.screenWidth;
        lp.height = SGApplication.screenHeight;
        imgvBg.setLayoutParams(lp);
        imgvBg.setIsLoad(true);
        // A missing flag counts as true, so the first launch shows the guide; finishStart stores
        // false before opening it.
        isGuide = userPrefer.getBoolean("isGuide", true);
        startImageURL = userPrefer.getString("startImageURL", "");
        if (!TextUtils.isEmpty(startImageURL)) {
            // Resolves the saved URL to a local file path; path stays "" when no URL is saved.
            path = ChatImageFileCache.getInstance().getBitmapToSdPath(
                    startImageURL);
        }
        // With a local image the total wait is 1000 ms here plus 1000 ms in finishStart, 2000 ms
        // in all; without one it is 0 plus 1000 ms.
        long delay = !TextUtils.isEmpty(path) ? 1000L : 0L;
        handler.postDelayed(new Runnable() {
            public void run() {
                changeStartBitmap();
                if (UserUtils.isLogin(StartActivity.this)) {
                    // While the guide is still due, the old session is deleted first and LoginTask
                    // runs after that; otherwise LoginTask runs at once. Navigation below does not
                    // wait for either.
                    if (isGuide) {
                        loginOut();
                    } else {
                        new LoginTask(getApplicationContext())
                                .execute();
                    }
                }
                finishStart();
            }
        }, delay);
    }

    @Override
    protected void customOnClick(View v) {

    }

    private void finishStart() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isGuide) {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this,
                            StartGuideActivity.class);
                    userPrefer.putBoolean("isGuide", false);
                    startActivity(intent);
                } else {
                    IntentUtils.go2Home(StartActivity.this);
                }
                Log.e("startMsg", "time end");
                StartActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled without calling the base handler.
        return false;
    }

    @Override
    public void onDestroy() {
        imgvBg.recycle();
        super.onDestroy();
    }

    private void loginOut() {
        RequestParam param = new RequestParam();
        param.setMethod("delSession");
        JSONObject jsonObject = RequestJSONObject.getLogin(this, param, false);
        HashMap<String, String> logoutParams = new HashMap<String, String>();
        logoutParams.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the spinner is hidden, and no login follows.
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        new LoginTask(getApplicationContext())
                                .execute();
                    }
                });
    }

    private void changeStartBitmap() {

        // Once the activity is finishing, nothing is loaded and no refresh thread starts.
        if (isFinishing()) {

        } else {

            if (!TextUtils.isEmpty(path)) {
                // Loads the local copy scaled to the screen, with the bundled start drawable as
                // the fallback.
                imgvBg.LoadImage(path, R.drawable.start,
                        SGApplication.screenWidth, SGApplication.screenHeight);
            } else {
                imgvBg.setImageResource(R.drawable.start);
            }
            startThreadToBitmap();
        }

    }

    private void startThreadToBitmap() {
        // A new start image is fetched in the background only when the network is reachable;
        // StartBitmapUtils gets the current URL and userPrefer.
        if (NetworkState.isNetworkAvailable(this, false)) {// 获取启动图接口
            new Thread(new StartBitmapUtils(StartActivity.this, startImageURL,
                    userPrefer)).start();
        }
    }

    /**
     * Created with the instance, before any lifecycle callback, so it is ready when handlerCreate
     * posts to it. Returning false lets the Handler run its own handleMessage too.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.login_success:
                    if (msg.obj != null) {
                        user = (UserInfo) msg.obj;
                        // Saved with false as the flag, where LoginTask passes true.
                        UserUtils.saveLoginInfo(StartActivity.this, user, false);
                    }
                    break;
            }
            return false;
        }
    });


}
