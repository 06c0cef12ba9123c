/*
 * Turns a local image path from the page into Base64 JPEG data, synchronously on the caller's
 * thread. The image is scaled to fit 480x800 and written at quality 80 to a timestamped file on
 * external storage. The file is read back and deleted. The data then goes to handler as
 * js_callback_function; an IOException posts js_upload_file_failed instead.
 */
package com.lorletia.iflashbuy.activity.html;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorletia.iflashbuy.utils.Base64;
import com.lorletia.iflashbuy.utils.ScalingUtilities;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JSUploadFile
{

	@SuppressLint("SimpleDateFormat")
	public static void upload(JsCallBackParam jsCallBackParam, Handler handler) {
		final String localPath = jsCallBackParam.getName();

		// An empty path posts nothing to the handler.
		if(!"".equals(localPath)){
			FileInputStream fis = null;
			Bitmap bitmap = null;
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// The name has second resolution, so two uploads within the same second write the same
			// file.
			String fileNm = "iflashbuy_" + sdf.format(date)+".jpg";

			try
			{
				bitmap = ScalingUtilities.decodeFile(localPath, 480, 800, ScalingUtilities.ScalingLogic.FIT);
				if (bitmap == null) {
					throw new IOException("Unable to decode image: " + localPath);
				}
				File file = new File(Environment.getExternalStorageDirectory(), fileNm);
				FileOutputStream fos = new FileOutputStream(file);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				fis = new FileInputStream(file);
				String outputPath = file.getAbsolutePath();
				int fileLength = Integer.parseInt(String.valueOf(file.length()));
				// The file is deleted while fis still has it open; reading continues through that
				// open stream.
				file.delete();
				byte fileByte[] = new byte[fileLength];
				fis.read(fileByte);

				jsCallBackParam.setText(Base64.encode(fileByte));
				// name is replaced with the absolute path of the temporary file, which is already
				// deleted.
				jsCallBackParam.setName(outputPath);
				Message msg = handler.obtainMessage(R.id.js_callback_function, jsCallBackParam);
				msg.sendToTarget();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(R.id.js_upload_file_failed);
			}finally{
				if(fis != null){
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
	
				// The decoded bitmap is recycled whether or not the upload succeeded.
				if(bitmap != null){
					bitmap.recycle();
				}
			}
		}
		
	}

}
