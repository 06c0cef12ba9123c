/*
 * Shows a two-entry dialog that starts either the system image picker or the camera, with the
 * result going to the calling activity. For the camera, a new media-store image row is inserted
 * first and its Uri is saved in shared preferences. The caller's result handler then reads that
 * Uri back through getTempCameraResultFilePath once the camera returns. The caller must handle
 * both request codes in its own onActivityResult.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.djb.library.utils.DialogHelp;
import com.djb.library.widget.CustomDialog;

/**
 * 选择图片：弹出“手机相册 / 手机拍照”选择框。
 * 相册以 REQUEST_GALLERY 返回所选图片的 Uri；拍照的照片先登记到媒体库，以 REQUEST_CAMERA 返回，
 * 其 Uri 由 getTempCameraResultFilePath 取回。
 */
public class ChooseBitmapComponent {
	/** 拍照请求码 */
	public static final int REQUEST_CAMERA = 10001;
	/** 选择相册请求码 */
	public static final int REQUEST_GALLERY = 10002;
	/** 拍照照片在媒体库中的 Uri 的保存键 */
	private static final String KEY_CAMERA_URI = "choose.bitmap.camera.uri";

	public static void create(final Activity context) {
		// 列表位置与标签顺序一致：0 为相册，1 为拍照
		DialogHelp.showArrayDialog(context, new String[] { "手机相册", "手机拍照" }, new CustomDialog.OnListItemClickListener() {

			@Override
			public void onListItemClick(int position, CustomDialog dialog) {
				switch (position) {
					case 0:
						openGallery(context);
						break;
					case 1:
						openCamera(context);
						break;
				}
				dialog.dismiss();
			}
		});
	}

	private static void openGallery(Activity context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		context.startActivityForResult(intent, REQUEST_GALLERY);
	}

	private static void openCamera(Activity context) {
		openCamera(context, REQUEST_CAMERA);
	}

	/**
	 * 拍照：照片先登记到媒体库，以 requestCode 返回，其 Uri 由 getTempCameraResultFilePath 取回。
	 */
	public static void openCamera(Activity context, int requestCode) {
		// 照片先在媒体库中登记，拍照程序写入该 Uri
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// insert returns null when the row can't be created; an empty string is then saved, which
		// getTempCameraResultFilePath turns into null.
		Uri photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		SharedPreferencesUtils.getInstance(context).putString(KEY_CAMERA_URI,
				photoUri == null ? "" : photoUri.toString());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full picture to this Uri instead of
		// returning only a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 最近一次拍照照片在媒体库中的 Uri；没有拍过照时为 null。
	 */
	public static Uri getTempCameraResultFilePath(Activity context) {
		// Only the latest Uri is kept, so a second openCamera call before the result is read
		// replaces the first.
		String uri = SharedPreferencesUtils.getInstance(context).getString(KEY_CAMERA_URI, "");
		return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
	}
}
