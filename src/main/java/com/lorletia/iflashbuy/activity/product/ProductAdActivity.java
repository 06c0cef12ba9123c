/*
 * Shows one product advertisement passed in as the serializable extra "ad": an optional video
 * cover sized to the screen, the ad's HTML introduction in a WebView, and a tap on the cover that
 * opens the ad's video. handlerCreate reads the ad before initView, because initView uses it to
 * decide whether the cover frame is sized or hidden and what the WebView loads. The cover bitmap
 * is fetched asynchronously at the computed width and height, and its callbacks replace the
 * placeholder on the view's thread.
 */
package com.lorletia.iflashbuy.activity.product;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.product.ProductAd;
import com.lorletia.iflashbuy.utils.DownLoadImageUtils;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

/**
 * 广告详细界面
 */
@Instrumented
public class ProductAdActivity extends BaseActivity{
    private ImageView imgBtn;
    private SGImageView ivVideo;
    private WebView webView;
    private FrameLayout flVideo;

    private ProductAd ad;

    /**
     * Cover size in pixels, set in initView only when the ad has a cover image and reused as the
     * requested download size; stays 0 otherwise.
     */
    private int width;
    private int height;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_product_ad, null, false);
    }

    @Override
    public void handlerCreate() {
        // Every link of the chain is checked, so a launch without extras leaves ad null, which
        // initView treats as no cover and no intro.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ad"))
            ad = (ProductAd) getIntent().getExtras().getSerializable("ad");
        initView();
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            // The cover image is the only view whose click is handled here.
            case R.id.iv_video:
                IntentUtils.go2Vedio(this, ad.getAdVideo());
                break;
        }
    }

    private void initView() {
        setTitle("广告详情");
        ivVideo = (SGImageView) findViewById(R.id.iv_video);
        imgBtn = (ImageView) findViewById(R.id.img_btn);
        flVideo = (FrameLayout) findViewById(R.id.fl_video);

        if (ad != null && !TextUtils.isEmpty(ad.getVideoImg())) {
            // Screen width minus 30dp of margin, rounded: 1080px at density 3 gives 1080 - 90 +
            // 0.5 = 990.5, truncated to 990.
            width = (int) (SGApplication.screenWidth - 30.0F * SGApplication.density + 0.5);
            // Keeps a 290:164 aspect ratio: 990 * 164 / 290.0 = 559.86, plus 0.5 truncates to 560.
            height = (int) (width * 164 / 290.0 + 0.5);

            KLog.e("productadmsg", "width:" +width+  "  ,height:" + height);

            // Assumes the frame's parent is a RelativeLayout; the cast fails otherwise.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();
            params.width = width;
            params.height = height;
            flVideo.setLayoutParams(params);
        } else {
            // With no ad or no cover image, the whole video frame is removed from the layout.
            flVideo.setVisibility(View.GONE);
        }

        //初始化WebView
        webView = (WebView) findViewById(R.id.wv_ad);
        settingWebView(webView);
        // The intro is loaded only when there is an ad, as inline UTF-8 HTML with an empty base
        // URL and a null history URL, through the WebviewInstrumentation wrapper.
        if (ad != null)
            WebviewInstrumentation.loadDataWithBaseURL(webView, "", ad.getAdIntro(), "text/html", "UTF-8", null);

        if (ad != null && !TextUtils.isEmpty(ad.getVideoImg())){
            Log.e("admsg", "img:" + ad.getVideoImg() + "|");
            // Placeholder shown until the download reports back.
            ivVideo.setImageResource(R.drawable.nopic);
            DownLoadImageUtils.loadImage(ad.getVideoImg(), width, height, new DownLoadImageUtils.CallBack() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // View.post runs the swap on the UI thread, whatever thread the callback
                    // arrives on.
                    ivVideo.post(new Runnable() {
                        @Override
                        public void run() {
                            ivVideo.setImageBitmap(bitmap);
                            ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });
                }

                @Override
                public void onFail(Exception e) {
                    ivVideo.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download falls back to the same placeholder, stretched like
                            // a loaded cover.
                            ivVideo.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivVideo.setImageResource(R.drawable.nopic);
                        }
                    });
                }
            });
        }
        ivVideo.setOnClickListener(this);
    }

    /**
     * Wide viewport with overview mode fits the page to the screen width; file access is off,
     * JavaScript is on and may open windows, and default text is UTF-8 at size 14.
     */
    public void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        // These file-URL setters exist only from API 16, so older devices skip them.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            // From API 21, compatibility mode lets some insecure subresources load inside a secure
            // page.
            settings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDefaultFontSize(14);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


    }
}
