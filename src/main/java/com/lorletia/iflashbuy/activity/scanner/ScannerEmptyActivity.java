/*
 * Inflates the decoder layout, hides its tip image and activity block in handlerCreate, and leaves
 * the message text as the only visible content; clicks do nothing.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.module.flashbuy.R;

/**
 * 扫码无结果页：显示 "msg" 传来的提示（活动结束、无法识别等）。
 * 与 DecoderStatusActivity 一样使用解码页布局，只显示文字提示。
 */
public class ScannerEmptyActivity extends BaseActivity {

    private ImageView ivLllegalTip;
    private TextView txtMessage;
    private RelativeLayout llActivity;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_decoder, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_decoder_result);
        ivLllegalTip = (ImageView) findViewById(R.id.iv_illegal_tip);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        llActivity = (RelativeLayout) findViewById(R.id.ll_activity);

        // All three visibilities are set here, so the screen does not depend on what the inflated
        // layout declares.
        ivLllegalTip.setVisibility(View.GONE);
        llActivity.setVisibility(View.GONE);
        txtMessage.setVisibility(View.VISIBLE);
        // 网络错误时传来空串，此时保留布局中的默认提示
        String msg = getIntent().getStringExtra("msg");
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null
        // like an empty string, so both keep the layout's own text.
        if (!TextUtils.isEmpty(msg)) {
            txtMessage.setText(msg);
        }
    }

    @Override
    protected void customOnClick(View v) {

    }
}
