/*
 * Shows a scan outcome from an integer `status` extra, using the same layout as `DecoderActivity`
 * but without any network request. Status 1 shows the illegal-code image, 2 and 3 show the
 * activity panel with its not-started or ended text, and 4 shows the scan-failed message. Any
 * other value, including 0 when the key is missing, leaves the layout as inflated. The intent must
 * carry an extras bundle.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

public class DecoderStatusActivity extends BaseActivity {
    private ImageView ivLllegalTip;
    private TextView txtMessage;
    private RelativeLayout llActivity;
    private TextView tvAcitivityTip;
    private Button btnActicity;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_decoder, null, false);
    }

    @Override
    public void handlerCreate() {
        ivLllegalTip = (ImageView) findViewById(R.id.iv_illegal_tip);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        llActivity = (RelativeLayout) findViewById(R.id.ll_activity);
        tvAcitivityTip = (TextView) findViewById(R.id.tv_acitivity_tip);
        btnActicity = (Button) findViewById(R.id.btn_acticity);
        // The panel button leads to the benefit screen and closes this one, as in
        // `DecoderActivity`.
        btnActicity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2GoodBenefit(DecoderStatusActivity.this);
                finish();
            }
        });

        int status = this.getIntent().getExtras().getInt("status");
        if (status == 1) {
            ivLllegalTip.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            llActivity.setVisibility(View.GONE);
            setTitle("扫描信息");
        } else if (status == 2) {
            ivLllegalTip.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            llActivity.setVisibility(View.VISIBLE);
            tvAcitivityTip.setText(R.string.red_money_unstart);
            setTitle("闪购真品");
        } else if (status == 3) {
            ivLllegalTip.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            llActivity.setVisibility(View.VISIBLE);
            tvAcitivityTip.setText(R.string.red_money_over);
            setTitle("闪购真品");
        } else if (status == 4) {
            setTitle(R.string.txt_scanner_decoder_result);
            ivLllegalTip.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("扫码失败");
            llActivity.setVisibility(View.GONE);
        }


    }


    /**
     * The button listener above handles clicks, so this hook does nothing.
     */
    @Override
    protected void customOnClick(View v) {

    }

}
