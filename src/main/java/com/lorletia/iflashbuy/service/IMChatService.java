package com.lorletia.iflashbuy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorletia.iflashbuy.activity.im.ContactsActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.common.IMConstant;
import com.lorletia.iflashbuy.impl.IMMessageImpl;
import com.lorletia.iflashbuy.pojo.IMChat;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.utils.UpdateTimerTask;
import com.lorletia.iflashbuy.utils.im.IMThread;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.sql.IMSQLHelper;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMChatService extends Service implements Handler.Callback{
	private Handler handler;
	private Thread thread;
	private JSONObject jsonObject;
	private String imei;
	private UpdateTimerTask task;
	
	@Override
	public void onCreate() {
		super.onCreate();
		IMSQLHelper.setContext(this);
		handler = new Handler(this);
		IMMessage imMessage = new IMMessage();
		imei = ((ApplicationUtil)getApplicationContext()).getImei();
		imMessage.setImei(imei);
		jsonObject = JsonRequest.queryUnReadMsg(imMessage);
		task = new UpdateTimerTask(handler,120);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		System.out.println("IMChatService onDestroy~");
		IMSQLHelper.close();
		task.cancel();
		super.onDestroy();
	}
	
	private void startThread(){
		if(thread == null || !thread.isAlive()){
			thread = new Thread(
					new IMThread(handler, jsonObject, 
					Constant.getIP()+IMConstant.URL_REQUEST_IM_UNREADMSG,
					1002));
			thread.start();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == R.id.thread_finish){
			ArrayList<IMChat> imChatList = (ArrayList<IMChat>)msg.obj;
			if(imChatList != null && imChatList.size()>0){
				int size = imChatList.size();
				for(int i=0;i<size;i++){
					IMChat imChat = imChatList.get(i);
					ArrayList<IMMessage> listUnReadMesg = imChat.getList();
					if(listUnReadMesg != null && listUnReadMesg.size()>0){
						
						int length = listUnReadMesg.size();
						for(int j=0;j<length;j++){
							IMMessage imMessage = listUnReadMesg.get(j);
							imMessage.setEnterpriseId(imChat.getEnterpriseId());
							imMessage.setEnterpriseName(imChat.getEnterpriseName());
							imMessage.setSessionId(imChat.getId());
							imMessage.setImei(imei);
							imMessage.setType(3);
							IMMessageImpl.insert(imMessage);
							
							//消息通知
							NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);  
			                int icon = R.drawable.push_logo;
			                CharSequence tickerText = getString(R.string.app_name);
			                long when = System.currentTimeMillis();
			                Notification notification = new Notification(icon, tickerText, when);  
			                Context context = getApplicationContext();
			                CharSequence contentTitle = getString(R.string.receive_message);
			                CharSequence contentText ="";
			                if(imMessage.getMessageType().equals("2")){
			                	contentText = getString(R.string.receive_bitmap);
			                }else if(imMessage.getMessageType().equals("3")){
			                	contentText = getString(R.string.receive_product);
			                }else{
			                	contentText = imMessage.getMessage();
			                }
			                Intent notiftIntent = new Intent(this,ContactsActivity.class);
			                notiftIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			                PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, notiftIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			                notification.defaults |= Notification.DEFAULT_SOUND;
			                notification.flags |= Notification.FLAG_AUTO_CANCEL;
			                mNotificationManager.notify(R.string.app_name, notification);  
						}
						//广播
						Intent intent = new Intent("iflashbuy.newmessage");
						sendBroadcast(intent);
					}
				}
			}
		}else if(msg.what == R.id.update_time){
			startThread();
		}
		return false;
	}
}
