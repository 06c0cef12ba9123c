/*
 * Reads the image whose path arrives in the callback param's name, Base64-encodes its bytes and
 * posts the result to the handler. Images larger than 307200 bytes (300 KiB) are first rescaled by
 * FileUtil.fitSizePic, written as a timestamped JPEG on external storage, read back from that copy
 * and then deleted. On success the param carries the encoded text and the path that was read, sent
 * as js_callback_function. An IOException sends js_upload_failed_msg instead.
 */
package com.lorletia.iflashbuy.utils.browser;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.helper.Base64;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSUploadFile {

	public static void upload(final JsCallBackParam callBackParam,
			final Handler handler) {
		String path = callBackParam.getName();
		// An empty path ends the call without sending any message.
		if (!"".equals(path)) {
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String time = df.format(date);
			String filename = "iflashbuy_" + time + ".jpg";
			File img= new File(path);
			try {
				InputStream inStream = null;
				String absolutePath = "";
				byte[] buff = null;
				// Files of 307200 bytes or less skip rescaling and are read directly.
				if (img.length() > 307200L) {
					// 压缩文件
					Bitmap bitmap = FileUtil.fitSizePic(img);
					File fitfile = new File(Environment
							.getExternalStorageDirectory(), filename);
					FileOutputStream fos = new FileOutputStream(fitfile);
					try {
						// Quality 100 keeps JPEG loss as low as possible, so any size reduction
						// comes from the rescaling.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} finally {
						fos.close();
					}

					inStream = new FileInputStream(fitfile);
					absolutePath = fitfile.getAbsolutePath();

					// The buffer is sized from the file length now, because the copy is deleted
					// before it is read through the stream that is already open.
					buff = new byte[Integer.parseInt(String.valueOf(fitfile
							.length()))];

					fitfile.delete();

				} else {
					inStream = new FileInputStream(img);

					absolutePath = img.getAbsolutePath();

					buff = new byte[Integer.parseInt(String.valueOf(img.length()))];

				}
				try {
					inStream.read(buff);
				} finally {
					inStream.close();
				}
				callBackParam.setText(Base64.encode(buff));
				// For large images this is the path of the temporary copy, which has been deleted
				// by this point.
				callBackParam.setName(absolutePath);

				handler.obtainMessage(R.id.js_callback_function, callBackParam)
						.sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(R.id.js_upload_failed_msg);
			}
		}
	}
}
