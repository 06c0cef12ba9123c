/*
 * Static helpers let the user pick a picture from the gallery or camera, optionally cropped
 * square, and then resolve its file path in onActivityResult. For crop steps, getFilePath starts
 * the cropper and returns "" instead of a path, so a caller gets a path only when the flow ends.
 */
package com.lorletia.iflashbuy.component.choose.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lorletia.iflashbuy.activity.html.JSUploadFile;
import com.lorletia.iflashbuy.activity.html.JsCallBackParam;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.djb.library.utils.DialogHelp;
import com.djb.library.widget.CustomDialog;
import com.soundcloud.android.crop.Crop;

public class ChooseBitmapComponent {
	
	public static void create(final Activity context,final boolean isCrop){
		 DialogHelp.showArrayDialog(context, new String[] { "手机相册", "手机拍照"},new CustomDialog.OnListItemClickListener(){

			@Override
			public void onListItemClick(int position, CustomDialog dialog)
			{
				switch(position)
				{
					case 0:
						if(isCrop){
							Crop.pickImage(context);
						}else{
							SystemIntentUtils.go2GalleryView(context);
						}
						break;
					case 1:
						SystemIntentUtils.go2Camera(context, 1,isCrop);
						break;

				}
				dialog.dismiss();
			}
		 });
	}
	
	public static void uploadFile(Context context,Handler handler,String type,String name){
		System.out.println("图片的路径和名字–>" + name);
		JsCallBackParam jsCallBackParam = new JsCallBackParam();
		jsCallBackParam.setType(type);
		jsCallBackParam.setName(name);
		JSUploadFile.upload(jsCallBackParam,handler);
	}
	
	/**
	 * Returns "" for any non-OK result or any request code not listed below.
	 */
	public static String getFilePath(Activity activity,int requestCode,int resultCode,Intent data){
		String filePath = "";
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 300) {
				if (data != null) {
					Uri uri = data.getData();
					Cursor cursor = activity.getContentResolver()
							.query(uri, null, null, null, null);
					if (cursor != null) {
						try {
							// Takes the second column (index 1) of the first row returned for the
							// picked URI.
							cursor.moveToFirst();
							filePath = cursor.getString(1);
						} finally {
							cursor.close();
						}
					}
				}
			} else if (requestCode == 100) {
				filePath = SharedPreferencesUtils
						.getInstance(activity)
						.getString("media.file.path", "")
						.replaceFirst("file:///", "/").trim();
			}else if(requestCode == 500){
				// Starts a square crop of the stored photo into the temp "crop" file and returns
				// ""; the path comes back later with Crop.REQUEST_CROP.
				Crop.of(Uri.parse(SharedPreferencesUtils.getInstance(activity).getString("media.file.path", "")), Uri.fromFile(FileUtils.getTempImageFile("crop"))).asSquare().start(activity);
			}else if(requestCode == Crop.REQUEST_CROP){
				// The cropper wrote into the temp "crop" file, so its path is the result.
				filePath = FileUtils.getTempImageFile("crop").getPath();
			}else if(requestCode == Crop.REQUEST_PICK){
				Uri destination = Uri.fromFile(FileUtils.getTempImageFile("crop"));
				// A picked gallery image is cropped square into the same temp file; that result
				// also returns as Crop.REQUEST_CROP.
				Crop.of(data.getData(), destination).asSquare().start(activity);
			}
		}
		return filePath;
	}
	
	public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
