/*
 * Shows the scanner help image under a title bar and frees that image's bitmap when the base class
 * calls recycleBitmap.
 */
package com.lorletia.iflashbuy.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.module.flashbuy.R;

public class ScannerHelpActivity  extends BaseActivity {
 
	private ImageView imgvHelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sanner_help);
		
		initTitleView();
		
		txtTitle.setText(R.string.txt_scanner_help_title);
		
		imgvHelp=(ImageView) findViewById(R.id.imgv_scanner_help);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void recycleBitmap() {
		// The cast assumes the help image is a BitmapDrawable.
		BitmapDrawable draw=(BitmapDrawable) imgvHelp.getDrawable();
		// The view is detached first so it never draws a bitmap that is about to be recycled.
		imgvHelp.setImageBitmap(null);
		if(draw!=null&&draw.getBitmap()!=null&&!draw.getBitmap().isRecycled()){
			Bitmap bitmap=draw.getBitmap();
			bitmap.recycle();
		}
		
	}

}
