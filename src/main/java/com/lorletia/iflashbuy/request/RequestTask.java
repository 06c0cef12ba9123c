package com.lorletia.iflashbuy.request;

import android.content.Context;

import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;

import org.json.JSONObject;

public class RequestTask {

   private Context context;
   
   /**
    * 网络请求数据DTO
    */
   private RequestData requestData;

   /**
    * json解析数据
    */
   private JSONObject jsonParams;

   /**请求id**/
   private String id = "";

   /**请求客户端**/
   private HttpTask client = new HttpTask();

   /**
    * 构造函数
    */
   public RequestTask(Context ctx, String id) {
	   context = ctx;
	   this.id = id;
   }

   
   /**
    * Reports a click on my activity. The constructor id is sent as the request id and is left
    * out when empty.
    */
   public void requestMyActivity() {
       requestData = new RequestData();
       requestData.setId(id);
       requestData.setMethod(ApiMethods.MY_ACTIVITY_CLICK);
       sendRequest();
   }
   
   /**
    * 发送请求
    */
   private void sendRequest() {
	   // Uses common params, so page, size and sort are not sent.
	   jsonParams = RequestJsonBuilder.buildCommonParams(context, requestData);
	   client.setJsonParams(jsonParams);
	   // No result reaches the caller, because every callback returns at once.
	   client.execute(HttpTask.ACTION_POST_FORM, new RequestCallback() {
		   
		   public void timeOut(Object obj) {
			   return ;
		   }

		   public void callBackJson(String jsonString) {
			   return ;
		   }

		   public void fail(String msg) {
			   return ;
		   }
	   });
   }
}
