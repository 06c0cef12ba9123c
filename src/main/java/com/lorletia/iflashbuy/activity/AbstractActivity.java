/*
 * Base activity that registers itself with ActivityStackManager, sets up preferences, a progress
 * dialog and a Handler whose callback is this class, then builds its layout through subclass
 * hooks. Update results arrive as messages on baseHandler: an update message stores version data
 * and shows UpdateAppDialog, and a later MSG_START_DOWNLOAD starts UpdateService with a file name
 * built from that data.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.update.UpdateItem;
import com.lorletia.iflashbuy.service.UpdateService;
import com.lorletia.iflashbuy.utils.DialogUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadChatImage;
import com.lorletia.iflashbuy.utils.update.UpdateDialog;
import com.lorletia.iflashbuy.widget.dialog.UserProgressDialog;
import com.lorletia.module.flashbuy.R;
import com.djb.library.widget.UpdateAppDialog;

/**
 * Activity基类
 */
public abstract class AbstractActivity extends FragmentActivity implements Handler.Callback,View.OnClickListener {

	protected SharedPreferencesUtils userPrefer = null;
	public Handler baseHandler;
	public String apkFileName;
	//标记更新是否是强制 强制＝true ，否则＝flase
	public boolean isForce=false;
	private UserProgressDialog mProgress;
	protected Bundle savedInstanceState;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState=savedInstanceState;
		/**
		 * 加载图片可以不适用背景图片
		 */
		getWindow().setBackgroundDrawable(null);
		// Registered here and removed in onDestroy, so ActivityStackManager can finish every live
		// activity on exit.
		ActivityStackManager.getInstance().addList(this);
		userPrefer=new SharedPreferencesUtils(this, "UserInfo");

		baseHandler=new Handler(this);
		mProgress=new UserProgressDialog(this);

		// The channel is fetched from the application only while the shared constant is still
		// empty, so the first activity fills it for all later ones.
		if("".equals(AppConstant.CHANNEL_VALUE)){
			AppConstant.CHANNEL_VALUE= ((SGApplication)getApplication()).getChannelValue();
		}
		// A subclass returning true must call setContentView itself, and handlerCreate is then
		// skipped; a null initContentView leaves the content unset but still runs handlerCreate.
		if(!onCreateActivity(savedInstanceState)) {
			View view = initContentView();
			if(view!=null) {
				setContentView(view);
			}
			handlerCreate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AsyncLoadChatImage.getInstance().isFirst(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().remove(this);
	}

	/**
	 * look if you need to deal the activity by this your self.
	 * </T> attention, you must set content view if use your self oncreate</T>
	 * @param savedInstanceState
	 * @return true if deal by your self false, if you didnt need.
	 */
	protected boolean onCreateActivity(Bundle savedInstanceState) {
		return false;
	};

	/**
	 * 子类需实现
	 * @return
	 */
	public abstract View initContentView();

	/**
	 * 子类需实现
	 */
	public abstract void handlerCreate();

	@Override
	public void onClick(View v) {
		customOnClick(v);
	}

	/**
	 * 自定义点击监听
	 * @param v
	 */
	protected abstract void customOnClick(View v);

	public void dismissProgress(){
		// Checks isShowing so every message branch can call it whether or not the dialog is up.
		if(mProgress!=null&&mProgress.isShowing()){
			mProgress.dismiss();
		}
	}

	public UserProgressDialog getDialog(){
		return mProgress;
	}

	public void showProgress(){
		mProgress.show();
	}

	public void showProgress2(String msg){
		mProgress.setTipText(msg);
		mProgress.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.not_update:
		case R.id.update_no_version:
			dismissProgress();
			notUpdate(version);
			break;
		case R.id.update_pBar_hide:
			dismissProgress();
			break;
		case R.id.creat_update_pBar:
			dismissProgress();
			break;
		case UpdateAppDialog.MSG_EXIT_APP:
			Log.e("updateMsg", "不升级关闭应用");
			dismissProgress();
			ActivityStackManager.getInstance().finishProcess();
			finish();
			break;
		case R.id.no_sdcard:
			dismissProgress();
			DialogUtils.showDialog(this,R.string.app_name, R.string.msg_update_insertcard);
			break;
		case R.id.sdcard_is_full:
			dismissProgress();
			// isForce is passed on to the dialog; this class only ever sets it to true, never back
			// to false.
			UpdateDialog.showUpdateDialogMsg(this, baseHandler, R.string.msg_update_sdcard_full,isForce);
			break;
		case R.id.down_file_fail:
			dismissProgress();
			UpdateDialog.showUpdateDialogMsg(this, baseHandler, R.string.msg_update_faildown,isForce);
			break;
		case R.id.update_force:
			dismissProgress();
			UpdateItem updateItem=(UpdateItem) msg.obj;
			if(updateItem!=null){
				isForce=true;
				String downUrl=updateItem.getUrl();
				String desc=updateItem.getDesc();
				// versionId and version are stored for the later download message, which builds
				// the APK name from them.
				versionId=updateItem.getId();
				version=updateItem.getVersion();
				new UpdateAppDialog(this, desc, true, downUrl, baseHandler).show();
			}else{
				// A null payload is treated like having no update, with an empty version.
				notUpdate("");
			}

			break;
		case R.id.update_notforce:
			dismissProgress();
			UpdateItem updateItem2=(UpdateItem) msg.obj;
			if(updateItem2!=null){
				String downUrl=updateItem2.getUrl();
				String desc=updateItem2.getDesc();
				version=updateItem2.getVersion();
				versionId=updateItem2.getId();
				new UpdateAppDialog(this, desc, false, downUrl, baseHandler).show();
			}else{
				notUpdate("");
			}

			break;
		case UpdateAppDialog.MSG_START_DOWNLOAD:
			dismissProgress();
			// Example: version 2.1 and versionId 15 give shangou2.115.apk, because the two values
			// are joined with no separator.
			apkFileName="shangou"+version+versionId+".apk";
			Intent intent=new Intent(this,UpdateService.class);
			intent.putExtra("notificationId", 1);
			// The download URL comes from the message object's toString, so msg.obj must be
			// non-null here.
			intent.putExtra("UpdateUrl", msg.obj.toString());
			intent.putExtra("appName", apkFileName);
			startService(intent);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which the plain Handler
		// built in onCreate leaves empty.
		return false;
	}

	/**
	 * 子类需实现,否则版本最新
	 */
	protected void notUpdate(String version){};

	/**
	 * Written by the update messages and read by notUpdate and the download step; both start
	 * empty.
	 */
	private String version="";
	private String versionId="";
}
