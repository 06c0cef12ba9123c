/*
 * Shares a web page link to WeChat on a background thread and reports the outcome to the caller's
 * Handler as a share_succeed or share_fialed message. regisWxin builds a WXMediaMessage from the
 * Share, adds a thumbnail when a cached copy of the share image exists, and sends it with type as
 * the scene. buildTransaction tags the request, and getBitmapBytes turns the thumbnail into JPEG
 * bytes.
 */
package com.lorletia.iflashbuy.component.share.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.utils.BitmapUtils2;
import com.lorletia.iflashbuy.utils.loadimage.ImageFileCache;
import com.lorletia.module.flashbuy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 *
 */
public class WeixinUtil {

	/**
	 * 微信分享
	 * @param activity
	 * @param handler
	 * @param share
	 * @param type
	 */
	public static void regisWxin(final Activity activity,final Handler handler,final Share share,final int type){
		// The SDK and bitmap work run off the calling thread, so results reach the caller only
		// through the handler; any exception also posts share_fialed.
		new Thread(new Runnable(){
			@Override
			public void run() {
				IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", false);
				api.registerApp("YOUR_WEIXIN_APP_ID");
					
				try {
					WXWebpageObject webpage = new WXWebpageObject();
				    webpage.webpageUrl = share.getShareUrl();
				    WXMediaMessage msg = new WXMediaMessage(webpage);
				    msg.title = activity.getString(R.string.share_title);
				    msg.description = share.getMessage();
				    
				    // 朋友圈使用分享内容作为标题
				    if(type == 1)
				    	msg.title =share.getMessage();
				    
				    Bitmap thumb = null;
				    // Only an image already in the file cache is used; with no cached path or a
				    // failed decode, the message is sent without a thumbnail.
				    String path = ImageFileCache.getInstance().getImagePath(share.getImage());
				    if(!TextUtils.isEmpty(path))
				    	thumb = BitmapUtils2.decodeBitmap(path, 200, 200, BitmapUtils2.ScaleType.FIT);
				    
				    if(thumb != null)
				    	msg.thumbData = getBitmapBytes(thumb, false);
				    
				    SendMessageToWX.Req req = new SendMessageToWX.Req();
				    req.transaction = buildTransaction("webpage");
				    req.message = msg;
				    req.scene = type;
				    boolean sent =  api.sendReq(req);
				    if(sent)
				    	handler.sendEmptyMessage(R.id.share_succeed);
				    else
				    	handler.sendEmptyMessage(R.id.share_fialed);
				} catch (Exception e) {
					handler.sendEmptyMessage(R.id.share_fialed);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * Makes a request id from the type and the current millisecond count, e.g. "webpage" followed
	 * by the millis; a null type gives the millis alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/**
	 * Crops the top-left square whose side is the shorter edge and scales it to 80x80, e.g. a
	 * 200x150 bitmap draws its 150x150 corner. The result is JPEG at quality 100 from an RGB_565
	 * bitmap, and the 80x80 bitmap is recycled after compressing.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle)
	{
		Bitmap thumbBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbBitmap);
		int width;
		int height;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		} else {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		}
		
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0,
					0, 80, 80), null);
			if (recycle)
				bitmap.recycle();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					outputStream);
			thumbBitmap.recycle();
			
			byte[] bytes = outputStream.toByteArray();
			try {
				outputStream.close();
				return bytes;
			} catch (Exception e) {
				width = bitmap.getHeight();
				height = bitmap.getHeight();
			}
		}
	}
}
