/*
 * Launches the flash-buy screens that the navigation bar buttons lead to, and updates the trolley
 * count badge. Each goto method builds an explicit Intent from the stored Context and starts it at
 * once. refreshTrolleyNum looks up the badge in that same Context's layout.
 */
package com.lorletia.module.flashbuy.viewhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorletia.module.flashbuy.FlashbuyMallActivity;
import com.lorletia.module.flashbuy.MoreActionActivity;
import com.lorletia.module.flashbuy.NetworkWaitActivity;
import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.ScannerActivity;
import com.lorletia.module.flashbuy.TrolleyActivity;

public class NavigationBarHelper {
	
	/**
	 * Used to start activities, and cast to Activity in refreshTrolleyNum, so callers should pass
	 * an Activity.
	 */
	private Context context;
	
	public NavigationBarHelper(Context context){
		this.context = context;
	}
	
	
	/**
	 * 点击秒市按钮
	 */
	public void gotoFlashbuyMall(){
		Intent intFlashbuymarket = new Intent();
		intFlashbuymarket.setClass(context, FlashbuyMallActivity.class);
		context.startActivity(intFlashbuymarket);
	}
	
	
	/**
	 * 点击扫描按钮
	 */
	public void gotoScanner(){
		Intent sIntent = new Intent();
        sIntent.setClass(context, ScannerActivity.class);
        // CLEAR_TOP reuses a ScannerActivity already in the task and finishes the screens above
        // it, instead of stacking a second scanner.
        sIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(sIntent);
	}
	
	
	/**
	 * 点击购车按钮
	 */
	public void gotoTrolley(int count){
		Intent intTrolley = new Intent();
		// Only a count of exactly zero opens the wait screen with the TROLLEY_NULL label; negative
		// counts still open TrolleyActivity.
		if(count == 0){
			intTrolley.setClass(context, NetworkWaitActivity.class);
			Bundle intbundle = new Bundle();
			intbundle.putInt("label", NetworkWaitActivity.TROLLEY_NULL);
			intTrolley.putExtras(intbundle);
			
		}else{
			intTrolley.setClass(context, TrolleyActivity.class);
		}
		context.startActivity(intTrolley);
	}
	
	
	/**
	 * 点击更多按钮 
	 */
	public void gotoMoreAction(){
		Intent intMore = new Intent();
		intMore.setClass(context,MoreActionActivity.class);
		context.startActivity(intMore);
	}
	
	
	public TextView refreshTrolleyNum(int count){
		TextView txtNumber = (TextView) ((Activity)context).findViewById(R.id.txt_number);
		// Counts of zero or below hide the badge with GONE, so it takes no layout space; a count
		// of 3 shows "3".
		if (count > 0) {
			txtNumber.setVisibility(View.VISIBLE);
			txtNumber.setText(String.valueOf(count));
		}
		else{
			txtNumber.setVisibility(View.GONE);
		}
		return txtNumber;
	}
}
