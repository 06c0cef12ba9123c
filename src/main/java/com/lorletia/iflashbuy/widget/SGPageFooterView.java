/*
 * Footer view for paging. It inflates include_page_loading and starts hidden. loadingPageView
 * shows the progress bar with the loading text. loadFinishPageView shows the logo with the
 * load-more text. Neither method changes the footer's own visibility, so callers must show it
 * separately.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 页面底部翻页控件
 */
public class SGPageFooterView extends LinearLayout {
    
    private TextView txtMore;
    private ProgressBar pbarLoading;
    private ImageView imgvLogo;
    private Handler handler;

    /**
     * Returns the Handler given to setHandler, which is null until that call, instead of the
     * Handler View normally provides.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public SGPageFooterView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_page_loading, this);
        init();

    }
    
    private void init(){
        // GONE keeps the footer from taking any space until a caller makes it visible.
        this.setVisibility(GONE);
        imgvLogo = (ImageView) findViewById(R.id.imgv_loading);
        pbarLoading = (ProgressBar) findViewById(R.id.pbar_loading);
        txtMore = (TextView) findViewById(R.id.txt_loading);
    }
    
    /**
     * Switches to the in-progress state, showing the spinner and hiding the logo.
     */
    public void loadingPageView(){
        txtMore.setText(R.string.loading);
        pbarLoading.setVisibility(ProgressBar.VISIBLE);
        imgvLogo.setVisibility(ImageView.GONE);
    }
    
    /**
     * Reverts to the idle state, hiding the spinner and showing the logo and load-more text.
     */
    public void loadFinishPageView(){
        txtMore.setText(R.string.refresh_loading_more);
        pbarLoading.setVisibility(LinearLayout.GONE);
        imgvLogo.setVisibility(ImageView.VISIBLE);
    }

}
