/*
 * Lets the user crop the image whose Uri arrived in the intent to a square, then decodes a code
 * from the crop and hands it on. Pressing the title-bar button shows progress and runs the decode
 * on ZcodeOperator's executor. Its callback parses the JSON result into a ScannerInfo, maps the
 * code type, and passes code and type to DecodeController, or opens the empty screen. The activity
 * finishes after every handled result.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.teldato.zzm.Zcode;
import cn.teldato.zzm.net.ZcodeImageDecodeRunable;
import cn.teldato.zzm.net.ZcodeOperator;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.entity.ScannerInfo;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oginotihiro.cropview.CropView;

public class CropActivity extends BaseActivity {

    private Uri uri;
    CropView cropView;

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_crop, null, false);
    }

    @Override
    public void handlerCreate() {
        setButtonRightText("完成");
        setButtonRightVisibility(View.VISIBLE);
        setTitle("图片裁剪");

        uri = getIntent().getData();
        cropView = (CropView) findViewById(R.id.cropView);
        cropView.of(uri).asSquare().initialize(this);

        // Back on the progress dialog closes it and ends the activity; touching outside the dialog
        // cannot dismiss it, so the screen stays blocked while decoding.
        if(getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean stop=false;
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        getDialog().dismiss();
                        finish();
                        stop=true;
                    }
                    return stop;
                }
            });
        }
    }

    @Override
    protected void customOnClick(View v) {

    }

    @Override
    protected void onClickTitleRightButton(View view) {
        showProgress();
        // The crop result goes straight to the decoder; results come back through analyzeCallback.
        Bitmap cropped = cropView.getOutput();
        ZcodeOperator.getExecutor().execute(new ZcodeImageDecodeRunable(cropped,analyzeCallback));
    }

    Zcode.AnalyzeCallback analyzeCallback=new Zcode.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(String result) {
            Log.e("scannermsg","success result："+result);
            // A result is acted on only while the progress dialog is showing, so a result that
            // arrives after the user backed out is ignored.
            if(getDialog()!=null&&getDialog().isShowing()){

                dismissLoading();
                initResult(result);

            }
        }

        @Override
        public void onAnalyzeFailed(String result) {
            // Failure text goes through the same parsing as success; anything that isn't valid
            // JSON ends on the empty screen.
            if(getDialog()!=null&&getDialog().isShowing()){
                dismissLoading();
                initResult(result);
            }

        }
    };

    private void dismissLoading() {
        // Posted to the UI thread so the dialog can be dismissed whichever thread delivers the
        // callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    private void initResult(String result) {
        Log.e("scannermsg",result);
        try {
            ScannerInfo scannerInfo=new Gson().fromJson(result,ScannerInfo.class);
            if(!TextUtils.isEmpty(scannerInfo.getCode())){

                // Known types become the codes DecodeController sends: "ZZM" gives "1", "BarCode"
                // gives "2" and "qrCode" gives "3"; any other type is passed through unchanged.
                String type ="";
                type = scannerInfo.getCodeType();
                if ("ZZM".equals(scannerInfo.getCodeType())) {//智码
                    type = "1";
                } else if ("BarCode".equals(scannerInfo.getCodeType())) {//条形码
                    type = "2";
                } else if ("qrCode".equals(scannerInfo.getCodeType())) {//二维码
                    type = "3";
                }
                DecodeController.decodeController(this, scannerInfo.getCode(), type);
            }else{
                // No code means the decoder reported an error, and its errmsg is shown.
                IntentUtils.go2Empty(this, scannerInfo.errmsg);
            }
        } catch (JsonSyntaxException e) {
            IntentUtils.go2Empty(this,"无法识别出有效的码！");
        }

        // Runs on every path above, including the JSON parse failure.
        finish();
    }
}
