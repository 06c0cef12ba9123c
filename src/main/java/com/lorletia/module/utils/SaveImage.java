/*
 * Downloads each URL of a list in turn and saves it under a name made from its list index plus the
 * URL's extension, then returns the paths that were written. Files go to the iFlashbuy folder on
 * mounted external storage when that folder already exists, and otherwise to the app's internal
 * files directory.
 */
package com.lorletia.module.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

public class SaveImage {

	private Context myContext;
	
	public SaveImage(Context c){
		myContext = c;
	}
	
	
	/******************************************************************
	 * 函数名称：saveDataOfUrl() 功能说明：根据URL地址列表，下载并保存图片文件 输入参数：URL地址列表 返回值：已保存文件路径列表
	 ******************************************************************/
	public Vector saveDataOfUrl(List<String> imalist) {
		// Returns null for a null or empty list. A failed URL is logged and skipped, so the result
		// can be shorter than the input and its positions need not match list indexes.
		Vector images = null;
		if(imalist !=null && imalist.size()> 0){
			images = new Vector();
			for(int i = 0;i<imalist.size();i++){
				String url = imalist.get(i);
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.connect();
					is = conn.getInputStream();
					String lastSegment = url.substring(url.lastIndexOf("/") + 1);
					// Because names come from the index, a later call overwrites the files of an
					// earlier one; item 2 pointing to .../banner.jpg becomes 2.jpg.
					String filename = ""+i+ (lastSegment.lastIndexOf(".") >= 0 ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");
					Log.v("Save image:","filename: "+filename);
					File imageFile ;
					if (Environment.getExternalStorageDirectory() != null && "mounted".equals(Environment.getExternalStorageState())) {
						// SD卡下的iFlashbuy目录存在时保存到该目录，否则保存到应用私有目录
						File saveDir = new File(Environment.getExternalStorageDirectory().getPath() + "/iFlashbuy");
						if (saveDir.exists()) {
							imageFile = new File(saveDir,filename);
						}else {
							imageFile = new File(myContext.getFilesDir(),filename);
						}
					}
					else{
						imageFile = new File(myContext.getFilesDir(),filename);
					}
					// An existing file is deleted first; opening the FileOutputStream below
					// creates it again.
					if(imageFile.exists()){
						imageFile.delete();
					}
					else{
						imageFile.createNewFile();
					}
					fos = new FileOutputStream(imageFile);
					byte[] buffer = new byte[200];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					
					images.add(imageFile.getPath());
					
				} 
				catch (Exception e) {
					Log.v("Save image:","error info:"+e.getMessage());
				}
				finally{
					try {
						conn.disconnect();
						fos.close();
						is.close();
					} catch (Exception e) {
						
					}
					
				}
		}
	}
		return images;
	}
}
