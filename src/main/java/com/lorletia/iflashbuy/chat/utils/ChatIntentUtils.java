/*
 * Builds and starts the Intents that open the chat screens: chat home, chat login, one-to-one and
 * group chat, history, circle participants, check messages and add-friend. Each public method
 * either checks NetworkState.isNetworkAvailable(cxt, true) itself or delegates to one that does.
 * When the check is false, nothing is started. The login variants give ChatLoginActivity extras
 * under the same keys that the direct variants give SingleChatActivity or MultChatActivity:
 * chat_type, jid, chat_name, entId, head_url and item.key. A receiver can therefore read one set
 * of keys from either path.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorletia.iflashbuy.chat.activity.AddFriendActivity;
import com.lorletia.iflashbuy.chat.activity.ChatHomeActivity;
import com.lorletia.iflashbuy.chat.activity.ChatLoginActivity;
import com.lorletia.iflashbuy.chat.activity.ChatMessageHistoryActivity;
import com.lorletia.iflashbuy.chat.activity.CheckMessageActivity;
import com.lorletia.iflashbuy.chat.activity.CircleParticipantActivity;
import com.lorletia.iflashbuy.chat.activity.MultChatActivity;
import com.lorletia.iflashbuy.chat.activity.SingleChatActivity;
import com.lorletia.iflashbuy.chat.constants.ChatConstant;
import com.lorletia.iflashbuy.chat.constants.ChatEventKeys;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;

public class ChatIntentUtils {

	
	 /** 
	   * 跳转聊天圈 的首页
	   *
	   * @param cxt
	   */
	 
	public  static void go2ChatHome(Activity cxt) {
		// The network is checked here and again by the overload, which passes R.id.btn_message as
		// the "type" extra.
		if (NetworkState.isNetworkAvailable(cxt, true)) {
	        go2ChatHome(cxt,R.id.btn_message);	
		}
		
    }
	 /**
	   * 跳转聊天圈的首页 
	   *
	   * @param cxt
	   * @param type
	   */
	public  static void go2ChatHome(Activity cxt,int type){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
	        Intent intent=new Intent();
	        intent.setClass(cxt, ChatHomeActivity.class);
	        intent.putExtra("type", type);
	        // With CLEAR_TOP and SINGLE_TOP, an existing ChatHomeActivity in the task has the
	        // activities above it finished and gets this intent through onNewIntent instead of
	        // being recreated.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        cxt.startActivity(intent);
		}
       }
	/**  
	   * 跳转到聊天首页  启动登陆页面
	   *
	   * @param cxt
	   */
	public  static void go2ChatLoginOfHome(Activity cxt){
		// No network check here; the two-argument overload does it.
		ChatIntentUtils.go2ChatLoginOfHome(cxt, R.id.btn_message);
	}
	
	/**  
	   * 跳转到聊天首页  启动登陆页面
	   *
	   * @param cxt
	   */
	public  static void go2ChatLoginOfHome(Activity cxt,int type){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		 Intent intent=new Intent();
		 intent.setClass(cxt, ChatLoginActivity.class);
		 intent.putExtra("type", type);
		 // chat_type is CHAT_TYPE_OTHER, and no jid or entId is added, unlike the other login
		 // variants.
		 intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_OTHER);
		 cxt.startActivity(intent);
		}
	}
	/**  
	   * 跳转到登陆界面
	   *
	   * @param cxt
	   */
	public  static void go2ChatLogin(Activity cxt){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		 Intent intent=new Intent();
		 intent.setClass(cxt, ChatLoginActivity.class);
		 // Same flags as go2ChatHome, and no extras, so ChatLoginActivity receives no chat_type.
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 cxt.startActivity(intent);
		}
	}
	
	/**  
	   * 根据聊天的群 并跳转到登陆界面
	   *
	   * @param cxt
	   */
	public  static void go2ChatLoginOfCircle(Activity cxt,String jid,String name,String headUrl){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		 Intent intent=new Intent();
		 intent.setClass(cxt, ChatLoginActivity.class);
		 // Sends CHAT_DELAY, which has the same value "3" as the CHAT_TYPE_GROUP that go2Circle
		 // sends, along with the same jid, chat_name and head_url keys.
		 intent.putExtra("chat_type", ChatConstant.CHAT_DELAY);
		 intent.putExtra("jid", jid);
		 intent.putExtra("chat_name", name);
		 intent.putExtra("head_url", headUrl);
		 cxt.startActivity(intent);
	}
	}
	
	/**  
	   * 根据 品牌Id并跳转到登陆界面
	   *
	   * @param cxt
	   */
	
	public static void go2ChatLoginOfShops(Activity cxt,String entId,String name,Item item){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.setClass(cxt, ChatLoginActivity.class);
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_SHOPS);
		intent.putExtra("chat_name", name);
		intent.putExtra("entId", entId);
		// The "item.key" key is a literal that is not in ChatConstant; the item must be Parcelable
		// or Serializable for this putExtra overload.
		intent.putExtra("item.key", item);
		cxt.startActivity(intent);
		}
	}
	/**  
	   * 跳转到产品并根据 品牌Id启动登陆页面
	   *
	   * @param cxt
	   */
	public static void go2ChatLoginOfProduct(Activity cxt,String entId,
			String brandId,String name,Item item){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.setClass(cxt, ChatLoginActivity.class);
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_PRODUCT);
		intent.putExtra("chat_name", name);
		// chat_brandid is sent only by the product variants.
		intent.putExtra("chat_brandid", brandId);
		intent.putExtra("entId", entId);
		intent.putExtra("item.key", item);
		cxt.startActivity(intent);
		}
	}
	/**  
	   * 跳转到订单并根据 品牌Id启动登陆页面
	   *
	   * @param cxt
	   */
	public static void go2ChatLoginOfOrder(Activity cxt,String entId,String name,OrderItem orderitem){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		// The order variant sends an OrderItem under the same "item.key" that the shop and product
		// variants use for Item.
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_ORDER);
		intent.putExtra("chat_name", name);
		intent.putExtra("entId", entId);
		intent.putExtra("item.key", orderitem);
    	intent.setClass(cxt, ChatLoginActivity.class);
    	cxt.startActivity(intent);
		}
	}
	/**  
	   * 跳转到好友 启动登陆页面
	   *
	   * @param cxt
	   */
	public static void go2ChatLoginOfFriends(Activity cxt,String jid,String name,Boolean isCustom){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_FRIENDS);
		intent.putExtra("jid", jid);
		intent.putExtra("chat_name", name);
		// isCustom is a Boolean object, so Java picks the Serializable overload of putExtra, and a
		// null isCustom is stored as a null extra.
		intent.putExtra("isCustom", isCustom);
    	intent.setClass(cxt, ChatLoginActivity.class);
    	cxt.startActivity(intent);
		}
	}
	

	/**
	 * Opens the login screen for a flash-buy chat, with the same extras that go2ChatToFlashbuy
	 * sends to SingleChatActivity.
	 */
	public static void go2ChatLoginOfFlashbuy(Activity cxt,String jid,String name){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
			Intent intent=new Intent();
			intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_FLASHBUY);
			intent.putExtra("jid", jid);
			intent.putExtra("chat_name", name);
			intent.setClass(cxt, ChatLoginActivity.class);
			cxt.startActivity(intent);
		}
	}
	/**  
	  * 跳转品牌 并启动SingleChatActivity
	  *
	  * @param cxt
	  */
	public static void go2CustomChatShops(Activity cxt,String entId,String name,Item item){
		// An empty customerJid makes the full overload leave out the jid extra.
		go2CustomChatShops(cxt,entId,name,item,"");
	}
	/**  
	   * 跳转品牌 并启动SingleChatActivity
	   *
	   * @param cxt
	   */
	public static void go2CustomChatShops(Activity cxt,String entId,String name,Item item,String customerJid){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_SHOPS);
		intent.putExtra("chat_name", name);
		intent.putExtra("entId", entId);
		intent.putExtra("item.key", item);
		// jid is added only for a non-empty customerJid, so the short form reaches
		// SingleChatActivity with entId but no jid.
		if(!TextUtils.isEmpty(customerJid)){
			intent.putExtra("jid", customerJid);
		}
    	intent.setClass(cxt, SingleChatActivity.class);
    	cxt.startActivity(intent);
		}
	}
	/**  
	  *跳转到产品 并启动SingleChatActivity
	  *
	  * @param cxt
	  */
	public static void go2CustomChatProduct(Activity cxt,String entId,String brandId,String name,Item item){
		// Delegates with an empty customerJid, so no jid extra is sent.
		go2CustomChatProduct(cxt,entId,brandId,name,item,"");
	}
	
	/**  
	   *跳转到产品 并启动SingleChatActivity
	   *
	   * @param cxt
	   */
	public static void go2CustomChatProduct(Activity cxt,String entId,String brandId,String name,Item item,String customerJid){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_PRODUCT);
		intent.putExtra("chat_name", name);
		intent.putExtra("chat_brandid", brandId);
		intent.putExtra("entId", entId);
		if(!TextUtils.isEmpty(customerJid)){
			intent.putExtra("jid", customerJid);
		}
		intent.putExtra("entId", entId);
		intent.putExtra("item.key", item);
    	intent.setClass(cxt, SingleChatActivity.class);
    	cxt.startActivity(intent);
		}
	}
	/**  
	   * 跳转到订单 并启动SingleChatActivity
	   *
	   * @param cxt
	   */
	public static void go2CustomChatOrder(Activity cxt,String entId,String name,OrderItem orderitem){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		Intent intent=new Intent();
		intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_ORDER);
		intent.putExtra("chat_name", name);
		intent.putExtra("entId", entId);
		intent.putExtra("item.key", orderitem);
    	intent.setClass(cxt, SingleChatActivity.class);
    	cxt.startActivity(intent);
		}
	}
	
	/**  
	   *跳转到聊天
	   *
	   * @param cxt
	   */
	public static void go2ChatToFlashbuy(Activity cxt,String jid,String nickName) {
		if (NetworkState.isNetworkAvailable(cxt, true)) {
			Intent intent=new Intent();
			// Opens SingleChatActivity directly, unlike go2ChatLoginOfFlashbuy, which goes through
			// ChatLoginActivity with the same extras.
			intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_FLASHBUY);
			intent.putExtra("jid", jid);
			intent.putExtra("chat_name", nickName);
			intent.setClass(cxt, SingleChatActivity.class);
			cxt.startActivity(intent);
		}
	}
	/**  
	   *跳转到聊天
	   *
	   * @param cxt
	   */
	public static void go2Chat(Activity cxt,String jid,String nickName,Boolean isCustom) {
		if (NetworkState.isNetworkAvailable(cxt, true)) {
			Intent intent=new Intent();
			// A friend chat carries jid, chat_name and isCustom, the same extras as
			// go2ChatLoginOfFriends.
			intent.putExtra("chat_type", ChatConstant.CHAT_TYPE_FRIENDS);
			intent.putExtra("jid", jid);
			intent.putExtra("chat_name", nickName);
			intent.putExtra("isCustom", isCustom);
			intent.setClass(cxt, SingleChatActivity.class);
			cxt.startActivity(intent);
		}
	}	
    
	/**  
	   * 跳转聊天圈并且启动MultChatActivity
	   *
	   * @param cxt
	   */
	public static void go2Circle(Activity cxt,String jid,String name,
			String headUrl) {
		if (NetworkState.isNetworkAvailable(cxt, true)) {
			Intent circle=new Intent();
    	    circle.setClass(cxt, MultChatActivity.class);
    	    // Group chats go to MultChatActivity rather than SingleChatActivity.
    	    circle.putExtra("chat_type", ChatConstant.CHAT_TYPE_GROUP);
    	    circle.putExtra("jid", jid);
    	    circle.putExtra("chat_name", name);
    	    circle.putExtra("head_url", headUrl);
		    cxt.startActivity(circle);
		}
	}
	
	 
	/**  
	   * 加载聊天记录
	   *
	   * @param cxt
	   */
	public static void go2ChatHistory(Activity cxt,String type,String jid) {
		if (NetworkState.isNetworkAvailable(cxt, true)) {
			Intent intent=new Intent();
			intent.setClass(cxt, ChatMessageHistoryActivity.class);
			intent.putExtra("chat_type", type);
			// Both jids pass through UserManager.getJid; the own jid comes from the current user
			// id in UserUtils.
			intent.putExtra(ChatConstant.JID, UserManager.getJid(jid));
			intent.putExtra(ChatConstant.MEJID, UserManager.getJid(UserUtils.getUserId(cxt)));
			cxt.startActivity(intent);
			}
	}
	/**
	 * Takes any Context and adds no flags, as go2CheckMessage also does.
	 */
	public static void go2CircleParticipant(Context cxt,String account){
		if (NetworkState.isNetworkAvailable(cxt, true)) {
		  Intent intent=new Intent();
		  intent.setClass(cxt, CircleParticipantActivity.class);
		  intent.putExtra("account", account);
		  cxt.startActivity(intent);
		}
	}
	
	  public static  void go2CheckMessage(Context cxt) {
		  if (NetworkState.isNetworkAvailable(cxt, true)) {
		  Intent intent=new Intent();
		  intent.setClass(cxt, CheckMessageActivity.class);
		  cxt.startActivity(intent);
		  }
		  
	  }
	  /** 好友  添加好友
	     */
	    public static void go2AddFriend(Activity activity,String account) {
	    	if (NetworkState.isNetworkAvailable(activity, true)) {
		        SGApplication tApplication =(SGApplication)activity.getApplicationContext();
		        // The chat login state is read from SGApplication. A logged-in user gets
		        // AddFriendActivity for a result; otherwise the login screen opens.
		        boolean isLogin = tApplication.isChatIsLogin();
		        if(isLogin){
		        	// AddFriendActivity sends the request to "jid"; the chat screens hide their
		        	// add-friend bar on its RESULT_OK for REQUEST_CODE_ADD_FRIEND.
		        	Intent intent=new Intent(activity, AddFriendActivity.class);
		        	intent.putExtra("jid", account);
		        	activity.startActivityForResult(intent, ChatEventKeys.REQUEST_CODE_ADD_FRIEND);
		        }else{
		        	//未登录
		        	go2ChatLogin(activity);
		        }
    	    }
	      
	    }
	
}
