/*
 * Runs one chat screen whose mode comes from the chat_type extra. Type 3 joins an XMPP multi-user
 * room; types 1 and 5 open a one-to-one Smack chat with the jid extra; any other type first posts
 * a getEntCustomer request and opens the one-to-one chat with the returned account. listMsg feeds
 * the adapter. Local history pages are read on a worker thread and prepended through the private
 * handler, while incoming messages reach handleMessage and are appended only when they match this
 * conversation. Outgoing text and images pass through sendMessage, which stamps, shows,
 * serializes, sends and stores them. updateMsg runs on pause, finish and destroy, and unread rows
 * are reloaded on resume.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.ChatAdapter;
import com.lorletia.iflashbuy.chat.constants.ChatEventKeys;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.GsonResult;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.AlertUtil;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.ChatRequestJSONObject;
import com.lorletia.iflashbuy.chat.utils.ChatRequestParam;
import com.lorletia.iflashbuy.chat.utils.MsgJsonUtils;
import com.lorletia.iflashbuy.chat.utils.UserChatManager;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.chat.utils.XMPPManager;
import com.lorletia.iflashbuy.component.ChooseBitmapComponent;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.http.HttpCallbackListener;
import com.lorletia.iflashbuy.http.HttpConnection;
import com.lorletia.iflashbuy.utils.DebugLog;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

public class CustomServiceActivity extends ChatBaseActivity {
	
	private static final  String tag="CustonServiceActivity";
	/** listview */
	private CustomListView listview;
	private ChatAdapter adapter;
	/**
	 * Display list for the adapter, oldest first. A history page is prepended by replacing this
	 * reference with the page list. Incoming, sent and card messages are appended to it.
	 */
	private List<ChatMessage> listMsg=new ArrayList<ChatMessage>();

	/** edt_message_content */
	private EditText edtMsg;
	/** btn_sendMsg */
	/** btn_friends and btn_together*/
	private Button sendMsg,btnFriends,btnTogether,btnGroup;
	/** imgb_image */
	private ImageButton sendImage;
	/** bottom layout  ...add friend ...message */
	private View chatAddFriend,chatAbout;
	/** txt_addfriend */
	private TextView txtAddFriend;
	private LinearLayout llytPhone,llytTogether;
	/**
	 * Only one of these two is used per send: sendMessage picks by isMultChat. Each stays null
	 * when creation fails, and sendMessage retries creation lazily.
	 */
	private Chat newchat;
	private MultiUserChat multChat;
	private ChatMessageImpl chatMessageImpl;
	/**progressbar*/
	private ProgressBar pb;
	/**page and size*/
	private int page=1,size=20;
	/**chat type default chat:1*/
	private String chatType="1";
	/**
	 * An empty jid means no peer is known yet. checkJid turns a missing jid into "", and initData
	 * stops on that.
	 */
	private String entId="",brandId="",brandName="",jid="",name="";
	private Data data;
	private ProductItem productItem;
	private OrderItem orderItem;
	/**
	 * isLock becomes true on the first onPause and is never reset, so every later onResume reloads
	 * unread messages.
	 */
	private boolean isMultChat=false,isLock=false;
	private HttpConnection httpConnection;
	private Item item;
	/**
	 * Resource suffix for one-to-one chats: "bob" becomes "bob@<service>/Smack" via getLongJid
	 * plus this constant.
	 */
	private static final String smack="/Smack";
	@Override
	public View initContentView() {
		chatMessageImpl=new ChatMessageImpl(this);
		httpConnection=new HttpConnection();
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_custom_service, null, false);
	}

	/**
	 * initView must run before initData, which toggles the views it finds. initTopTitle runs last
	 * because it reads the name and jid that initData sets.
	 */
	@Override
	public void handlerCreate() {
		initView();
		initData();
		initTopTitle();
	}
	private void initView(){
		listview=(CustomListView) findViewById(R.id.lv_message);
		adapter=new ChatAdapter(this);
		listview.setAdapter(adapter);
		edtMsg=(EditText) findViewById(R.id.edt_message_content);
		sendMsg=(Button) findViewById(R.id.btn_sendMsg);
		sendImage=(ImageButton) findViewById(R.id.imgb_image);
		pb=(ProgressBar) findViewById(R.id.pb_bar);
		sendMsg.setOnClickListener(this);
		sendImage.setOnClickListener(this);
		
		chatAddFriend=findViewById(R.id.chat_addfriend);
		chatAbout=findViewById(R.id.chat_about);
		llytPhone=(LinearLayout) findViewById(R.id.llyt_phone);
		txtAddFriend=(TextView) findViewById(R.id.txt_addfriend);		
		btnFriends=(Button) findViewById(R.id.btn_friends);
		btnTogether=(Button) findViewById(R.id.btn_together);
		llytTogether=(LinearLayout) findViewById(R.id.llyt_together);
		btnGroup=(Button) findViewById(R.id.btn_group);
		btnFriends .setOnClickListener(this);
		btnTogether.setOnClickListener(this);
		btnGroup.setOnClickListener(this);
		txtAddFriend.setOnClickListener(this);
		llytPhone.setOnClickListener(this);
	}
    private void initData(){
		// Falls back to the stored user id when the inherited userid is empty.
		if(userid==null||"".equals(userid)){
			userid=UserUtils.getUserId(this);
		}
		chatType=getIntent().getExtras().getString("chat_type");
		Log.i(tag, "-------->chatType:"+chatType);
		// Without a chat type no chat is created; the screen stays open behind the failure dialog.
		if(chatType==null||"".equals(chatType)){
			AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
			return;
		}
		if(chatType.equals("3")){//chat_type 3：群聊
			initJid();
			// checkJid leaves jid as "" when the extra is missing, so the room is never joined.
			if("".equals(jid))return;
			isMultChat=true;
			// The optional data.key extra supplies the nickname used when joining the room.
			data=(Data) getIntent().getExtras().getSerializable("data.key");
			setGoneVisibility();
			creatRoom();
			getChatHistory();
		}else if(chatType.equals("1")){//chat_type 1：普通聊天
			initJid();
			if("".equals(jid))return;
			// A custom-service chat counts as a friend without a roster check. Otherwise
			// UserManager.isFriends decides, and non-friends see the add-friend bar.
			Boolean isCustom = getIntent().getExtras().getBoolean("isCustom");
			Log.i(tag, "------------>isCustom:"+isCustom);
			setGoneVisibility();
			boolean isFriend=isCustom?true:UserManager.isFriends(getLongJid(jid));
			Log.i(tag, userid+" and "+jid+" is "+isFriend);
			if(!isFriend){
				chatAddFriend.setVisibility(View.VISIBLE);
			}else{
				chatAddFriend.setVisibility(View.GONE);
			}
			creatUserChat(getLongJid(jid)+smack);
			getChatHistory();
		}else if(chatType.equals("5")){//chat_type 5：关于聊天
			initJid();
			if("".equals(jid))return;
			setGoneVisibility();
			chatAbout.setVisibility(View.VISIBLE);
			creatUserChat(getLongJid(jid)+smack);
		}else{
			initEntId();
			initEntCustomer();
		}
	}
	/**
	 * The chat_name extra wins; otherwise the nickname for the assembled jid is used. When both
	 * are empty no title is set here, and the enterprise callback sets it later.
	 */
	private void initTopTitle(){
		setImageRightImageResource(R.drawable.btn_personal_document_selector);
		setImageRightVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(name)) {
			setTitle(name);
		} else {
			if (!TextUtils.isEmpty(jid)) {
				setTitle(UserManager.getNickName(UserManager.getAssembleJId(jid)));
			}
		}
	}
	private void initJid(){
		jid=getIntent().getExtras().getString("jid");
		Log.i(tag, "-------->jid:"+jid);
		checkJid();
		name=getIntent().getExtras().getString("chat_name");
		Log.i(tag, "-------->name:"+name);
	}
	/**
	 * chat_brandid is split on commas: "12,Shoes" gives brandId "12" and brandName "Shoes". A
	 * value without a comma leaves both empty and keeps the Together row hidden.
	 */
	private void initEntId(){
		entId=getIntent().getExtras().getString("entId");
		DebugLog.i(tag, "-------->entId:"+entId);
		String brand=getIntent().getExtras().getString("chat_brandid");
		Log.i(tag, "-------->brand:"+brand);
		if(brand!=null&&!"".equals(brand)){
			String[] arr= brand.split(",");
			if(arr.length>1){
			brandId=arr[0];
			brandName=arr[1];
			}
		}
		if(brandId==null||"".equals(brandId)){
			llytTogether.setVisibility(View.GONE);
		}else{
			llytTogether.setVisibility(View.VISIBLE);
		}
		name=getIntent().getExtras().getString("chat_name");
	}
	private void initEntCustomer() {
		// The request body must be attached before startThread posts it. If building it throws,
		// the error is only printed.
		setParams();
		startThread();
	}
	/**
	 * On failure only a dialog is shown and newchat stays null. isMultChat is forced false so
	 * sendMessage takes the one-to-one path.
	 */
	private void creatUserChat(String friend){
		ChatManager cm=UserChatManager.getChatManager();
		newchat=UserChatManager.creatUserChat(cm, friend);
		if(newchat==null){
			AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
		}
		isMultChat=false;
	}
	private void creatRoom(){
		// A bare room name gets the conference subdomain: "sale" becomes
		// "sale@conference.<service>".
		if(jid.split("@").length<2){
			jid=jid+"@"+"conference."+XMPPManager.getConnection().getServiceName();
		}
		// The nickname in the room is the data extra's user name when present, otherwise the
		// room's short name. The password is empty.
		if(data==null){
		multChat=UserChatManager.joinMultiUserChat(this, getShortJid(userid), jid, "", getShortJid(jid));
		}else{
		multChat=UserChatManager.joinMultiUserChat(this, getShortJid(userid), jid, "", data.getUserName());
		}
		isMultChat=true;
		if(multChat==null){
			AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
			Log.i(tag, userid+"加入会议室【"+jid+"】失败........");
		}else{
			Log.i(tag, userid+"加入会议室【"+jid+"】成功........");
		}
	}
	private void setParams(){
		ChatRequestParam param=new ChatRequestParam();
		param.setMethod("getEntCustomer");
		param.setEntId(entId);
		try {
			JSONObject jsonObj=ChatRequestJSONObject.getUnified(this, param);
			httpConnection.setRequestParams(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void startThread(){
		httpConnection.setUrl(RequestChatUrl.getUrl(RequestChatUrl.request_data_url));
		httpConnection.create(HttpConnection.POST, new HttpCallbackListener() {
			
			@Override
			public void callBackJson(String result) {
				// The account field of the parsed result becomes jid. A null data object ends the
				// callback with nothing done.
				GsonResult model=new Gson().fromJson(result,GsonResult.class);
				Data data=model.getData();
				if(data!=null){
					jid=data.getAccount();
					if(jid!=null&&!"".equals(jid)){
					String[] arr=jid.split("@");
					// Keeps only the first two @-separated parts: "a@b@c" becomes "a@b".
					if(arr.length>2){
						jid=arr[0]+"@"+arr[1];
					}
					name=data.getUserName();
					if(name!=null&&!"".equals(name)){
						setTitle(name);
					}else{
						String nickName = UserManager.getNickName(UserManager.getAssembleJId(jid));
						setTitle(nickName);
					}
					// showView adds the product, order or item card before the chat is opened.
					showView(chatType);
					creatUserChat(getLongJid(jid)+smack);
					}else{
						// An empty account repeats the whole request, and each empty answer
						// triggers one more.
						initEntCustomer();//to get customer   jid  again;
					}
				}
			}
			
			@Override
			public void fail(String message) {
				AlertUtil.showDialog(CustomServiceActivity.this, getString(R.string.chat_creat_failed));
			}
			@Override
			public void timeOut(Object result) {
				AlertUtil.showDialog(CustomServiceActivity.this, getString(R.string.chat_creat_failed));
			}
		});
	}
	/** refresh listviwe and get message from database*/
	private void getChatHistory(){
		// Database reads run off the UI thread. The page is posted to handler as refreshView, so
		// listMsg and the adapter are only touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChatMessage> chatMessages; 
				if(isMultChat&&jid!=null&&!"".equals(jid)){
					chatMessages=chatMessageImpl.getCircleMessage(getShortJid(userid), getShortJid(jid), "3", page, size);
					Log.i(tag, "----> multchat history size :"+chatMessages.size()+",page:"+page);
				}else{
					chatMessages=chatMessageImpl.getHistoryByChat(getShortJid(userid), getShortJid(jid), "1",page,size);
					Log.i(tag, "----> chat history size :"+chatMessages.size()+",page:"+page);
				}
				handler.obtainMessage(R.id.refreshView, chatMessages).sendToTarget();
			}
		}).start();
	}
	/**
	 * Attached only after a full page arrives; each pull loads the next older page.
	 */
	private CustomListView.OnRefreshListener onRefreshListener=new CustomListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getChatHistory();
		}
	};
	/**
	 * Created by the no-argument Handler constructor in a field initializer, so it runs on the
	 * looper of the thread that builds the activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case R.id.refreshView:
				List<ChatMessage> olderMessages=(List<ChatMessage>) msg.obj;
				int position=olderMessages.size();
				if(olderMessages!=null&&olderMessages.size()>0){
					// With size 20, a 20-row page bumps page and keeps refresh on, while a 7-row
					// page disables refresh because no older rows remain.
					if(olderMessages.size()<size)listview.setCanRefresh(false);
					else{
						page++;
						listview.setCanRefresh(true);
						listview.setOnRefreshListener(onRefreshListener);
						}
					// Prepends by appending the current list to the older page and then adopting
					// the page list as listMsg.
					olderMessages.addAll(listMsg);
					listMsg=olderMessages;
					adapter.setList(listMsg);
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
					// position is the number of prepended rows: after 20 rows, selection moves to
					// index 21.
					listview.setSelection(position+1);	
				}else{
					listview.onRefreshComplete();
					listview.setCanRefresh(false);
				}	
				break;
			// what 2 shows the bar reset to 0 of 100, only if it is hidden. what 3 sets the
			// progress from arg1.
			case 2:
				if(pb.getVisibility()==View.GONE){
					pb.setMax(100);
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				pb.setProgress(msg.arg1);
				break;
			}
		}
		
	};
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case R.id.chat_new_message:
			Log.i(tag, "it is new message");
			boolean ok=false;
			// obj must be an Object[] holding the ChatMessage at index 1; anything else is
			// ignored.
			ChatMessage newMessage = msg.obj instanceof Object[] ? (ChatMessage)((Object[])msg.obj)[1] : null;
			if(newMessage!=null&&newMessage.getMessageType()!=null&&!newMessage.getMessageType().equals("")){
				if (newMessage.getMessageType().equals("-1")) {
					ToastUtils.showToast(this, getString(R.string.chat_send_message_failed));
				}else if(newMessage.getMessageType().equals("3")){
					if(isMultChat&&newMessage.getRelatedId().contains(UserChatManager.currentChatUser.split("@")[0])){
						ok=true;
					}
				}else if(newMessage.getMessageType().equals("1")||newMessage.getMessageType().equals("2")||
						newMessage.getMessageType().equals("4")||newMessage.getMessageType().equals("6")){
					if((!isMultChat)&&(newMessage.getRelatedId().contains(UserChatManager.currentChatUser.split("@")[0]))){
						ok=true;
					}
				}else{
					boolean isSendMessage=sendMessage(newMessage);
					if(!isSendMessage){
						ToastUtils.showToast(this, R.string.chat_send_message_failed);
					}
				}
				// Accepted messages are appended, shown, and passed to updateMsg straight away.
				if(ok){
					listMsg.add(newMessage);
					adapter.setList(listMsg);
					listview.setSelection(listMsg.size() - 1);
					adapter.notifyDataSetChanged();
					updateMsg();
				Log.i(tag,"receive message body:"+newMessage.getMsgContent()+",roomName:"+newMessage.getRoomName()+",image:"+newMessage.getFilePath()+",from:"+newMessage.getRelatedId()+",to:"+newMessage.getLoginId());
				}
			}
			break;
		case R.id.handler_type_deleteHistory:
			// Only the in-memory list is emptied; the adapter is not notified here.
			listMsg.clear();
			break;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ChatEventKeys.REQUEST_CODE_ADD_FRIEND:
				if(resultCode == RESULT_OK){
					chatAddFriend.setVisibility(View.GONE);
				}
				break;
			case ChooseBitmapComponent.REQUEST_CAMERA://拍照
			{
				if (resultCode == RESULT_OK) {
					// 此path为原始path
					Uri photoUri = ChooseBitmapComponent.getTempCameraResultFilePath(this);
					Cursor cursor = this.getContentResolver().query(photoUri, null, null, null, null);
					if (cursor != null){
						cursor.moveToFirst();
						String cameraPath = cursor.getString(1);
						cursor.close();
						if (cameraPath.length() > 0) {
							ChatMessage cm = new ChatMessage();
							// The picture is sent with a fixed caption as its text body;
							// sendMessage stamps every other field.
							cm.setMsgContent("发送图片");
							cm.setFilePath(cameraPath);
							sendMessage(cm);
						}
					}
				}else{
					ToastUtils.showToast(this, R.string.send_image_fail);
				}
			}
			break;
			case ChooseBitmapComponent.REQUEST_GALLERY://选择相册
			{
				if (resultCode == RESULT_OK) {
					if (data != null) {
						ContentResolver resolver =  this.getContentResolver();
						Uri uri = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// The path comes from the MediaStore DATA column. When that column is
						// absent the path is null and nothing is sent.
						Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
						String sdPath = "";
						if (cursor != null) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							sdPath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
							cursor.close();
							System.out.println("图片的路径和名字–>" + sdPath);
							if (sdPath != null && sdPath.length() > 0) {
								ChatMessage cm = new ChatMessage();
								cm.setMsgContent("发送图片");
								cm.setFilePath(sdPath);
								sendMessage(cm);
							}
						}else{
							// With no cursor at all, the path is derived from the URI by FileUtil
							// instead.
							if (uri != null) {
								sdPath = FileUtil.getUriFilePath(uri);
								System.out.println("图片的路径和名字–>" + sdPath);
								if (sdPath.length() > 0) {
									ChatMessage cm = new ChatMessage();
									cm.setMsgContent("发送图片");
									cm.setFilePath(sdPath);
									sendMessage(cm);
								}
							}
						}
					}else{
						// The toast covers only an OK result with no intent. A cancelled gallery
						// pick shows nothing, unlike the camera case.
						ToastUtils.showToast(this, R.string.send_image_fail);
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_friends:
				// btn_friends and btn_group both open chat home with different tab ids and close
				// this screen.
				ChatIntentUtils.go2ChatHome(this, R.id.btn_friends);
				finish();
				break;
			case R.id.llyt_phone:	
				SystemIntentUtils.go2Phone(this, "4000000000");
				break;
			case R.id.txt_addfriend:	
				// Its result arrives in onActivityResult as REQUEST_CODE_ADD_FRIEND and hides the
				// add-friend bar.
				ChatIntentUtils.go2AddFriend(this, getLongJid(jid));
				break;
			case R.id.btn_together:	
				ChatIntentUtils.go2Circle(this, brandId,brandName,null);
				finish();
				break;
			case R.id.btn_group:
				ChatIntentUtils.go2ChatHome(this, R.id.btn_circle);
				finish();
				break;
			case R.id.imgb_image:
				// The picked or captured image comes back through onActivityResult.
				ChooseBitmapComponent.create(this);
				break;
			case R.id.btn_sendMsg:
				String msg = edtMsg.getText().toString();
				// Empty input is not sent, but the field is cleared either way. The fields set
				// here are overwritten again by sendMessage.
				if (msg.length() > 0) {
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setLoginId(getShortJid(userid));
					chatMessage.setDate(TimeRender.getDate());
					chatMessage.setRelatedId(getShortJid(jid));
					chatMessage.setMsgContent(msg);
					chatMessage.setRoomName(name);
					chatMessage.setName(UserUtils.getUserName(this));
					chatMessage.setFrom("OUT");
					chatMessage.setIsRead("1");
					boolean isSendMessage=sendMessage(chatMessage);
					if(!isSendMessage){
						ToastUtils.showToast(this, R.string.chat_send_message_failed);
					}
				}
				edtMsg.setText("");
				break;
		}
	}
	private boolean sendMessage(ChatMessage chatMessage) {
		boolean result=true;
		// A reconnection is attempted, but sending continues without waiting for it.
		if(!XMPPManager.conn.isConnected()){
			XMPPManager.reconnection(this);
		}
		// These stamps overwrite whatever the caller set, so image messages from onActivityResult
		// get the same addressing as typed text.
		chatMessage.setLoginId(getShortJid(userid));
		chatMessage.setDate(TimeRender.getDate());
		chatMessage.setRelatedId(getShortJid(jid));
		chatMessage.setRoomName(name);
		// The display name falls back to userid when no user name is stored.
		chatMessage.setName(TextUtils.isEmpty(UserUtils.getUserName(this))?userid:UserUtils.getUserName(this));
		chatMessage.setFrom("OUT");
		chatMessage.setIsRead("1");
		try {
			org.jivesoftware.smack.packet.Message message;
			if(isMultChat){
				chatMessage.setMessageType("3");
				// The message is shown before the network send, so it stays in the list even when
				// the send throws and false is returned.
				listMsg.add(chatMessage);
				adapter.setList(listMsg);
				listview.setSelection(listMsg.size() - 1);
				adapter.notifyDataSetChanged();	
				if(multChat==null){
					creatRoom();
				}
				// A room-created message is addressed to the room. Its generated packet id is
				// copied into slot 6 of the body array.
				message=multChat.createMessage();
				Log.i(tag,"--------------->multchat packid:"+message.getPacketID());
				message.setBody(MsgJsonUtils.toMessageJSON(setObjectArray(message.getPacketID(),
						chatMessage.getMsgContent(),chatMessage.getFilePath())));
				multChat.sendMessage(message);
			}else{
				// The one-to-one message type mirrors chatType for 4, 2 and 6; every other type is
				// sent as "1".
				if("4".equals(chatType)){
					chatMessage.setMessageType("4");
				}else if("2".equals(chatType)){
					chatMessage.setMessageType("2");
				}else if("6".equals(chatType)){
					chatMessage.setMessageType("6");
				}
				else {
					chatMessage.setMessageType("1");
				}
				listMsg.add(chatMessage);
				adapter.setList(listMsg);
				listview.setSelection(listMsg.size() - 1);
				adapter.notifyDataSetChanged();	
				message=new org.jivesoftware.smack.packet.Message();
				Log.i(tag,"--------------->chat packid:"+message.getPacketID());
				message.setBody(MsgJsonUtils.toMessageJSON(setObjectArray(message.getPacketID(),
						chatMessage.getMsgContent(),chatMessage.getFilePath())));
				message.setFrom(getLongJid(userid));
				if(newchat==null){
					creatUserChat(getLongJid(jid)+smack);
				}
				newchat.sendMessage(message);
			}
			// The local copy is stored only when a connection object exists, and only after the
			// send did not throw.
			if(XMPPManager.getConnection()!=null){
				chatMessageImpl.insert(chatMessage);
				Log.i(tag,"send message body:"+chatMessage.getMsgContent()+",image:"+chatMessage.getFilePath()+",from:"+userid+",to:"+jid);
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			XMPPManager.reconnection(this);
			result=false;
			Log.e(tag, "sendMessage1:"+e.getMessage());
		} catch (XMPPException e){
			e.printStackTrace();
			result=false;
			Log.e(tag, "sendMessage2:"+e.getMessage());
		}catch (Exception e){
			e.printStackTrace();
			result=false;
			Log.e(tag, "sendMessage3:"+e.getMessage());
		}
	
	return result;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		updateMsg();
	}
	@Override
	public void finish() {
		super.finish();
		updateMsg();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only after a pause: unread rows of this conversation and chatType are appended at the
		// end of the list.
		if(isLock){// add messages not read while the activity was paused
			List<ChatMessage> lists=chatMessageImpl.getNotReadMessage(getShortJid(userid), getShortJid(jid),chatType);
			Log.i(tag, "not read message list size:"+lists.size());
			listMsg.addAll(lists);
			adapter.setList(listMsg);
			listview.setSelection(listMsg.size() - 1);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isLock=true;
		updateMsg();
	}
	/**
	 * Hides the three optional bars; each initData branch then shows at most one of them again.
	 */
	private void setGoneVisibility(){
		chatAbout.setVisibility(View.GONE);
		llytTogether.setVisibility(View.GONE);
		chatAddFriend.setVisibility(View.GONE);
	}
	/**
	 * Called from the enterprise callback. For any type but 5 it builds one card message, appends
	 * it, and stores it locally. A type with no branch below gets a card with no content.
	 */
	private void showView(String chatType){
		if(!chatType.equals("5")){//chat_type 5 : about
			ChatMessage cm =new ChatMessage();
			cm.setLoginId(getShortJid(userid));
			cm.setDate(TimeRender.getDate());
			cm.setRelatedId(getShortJid(jid));
			cm.setIsRead("1");
			cm.setMessageType("1");
			if(chatType.equals("6")){//chat_type 6 : item
				item=(Item)getIntent().getExtras().getSerializable("item.key");
				cm.setMsgContent(item.getName());
				cm.setFilePath(item.getImage());
				cm.setFrom("6");
				cm.setUrl(item.getUrl());
			}
			if(chatType.equals("4")){//chat_type 4:product
				productItem=(ProductItem) getIntent().getExtras().getSerializable("item.key");
				cm.setMsgContent(productItem.getName());
				cm.setFilePath(productItem.getImage());
				// The price gets a yen-sign prefix, so 99 is shown as ¥99. The order branch does
				// the same with its amount.
				cm.setPrice("\u00A5"+productItem.getPrice());
				cm.setFrom("4");
				cm.setUrl(productItem.getAddCartUrl());
			}
			if(chatType.equals("2")){//chat_type 2:order
				orderItem=(OrderItem) getIntent().getExtras().getSerializable("item.key");
				cm.setMsgContent(orderItem.getId());
				cm.setFilePath(orderItem.getImage());
				cm.setPrice("\u00A5"+orderItem.getAmount());
				cm.setFriendMessageStatus(orderItem.getState());
				cm.setFrom("2");
				cm.setUrl(orderItem.getUrl());
			}
			listMsg.add(cm);
			adapter.setList(listMsg);
			listview.setSelection(listMsg.size() - 1);
			adapter.notifyDataSetChanged();	
			// The card is stored but never sent over XMPP here.
			chatMessageImpl.insert(cm);
			chatAbout.setVisibility(View.GONE);
			chatAddFriend.setVisibility(View.GONE);
		}
	}
	/**
	 * An empty or missing jid becomes "" and shows the failure dialog. A jid with more than one @
	 * keeps only its first two parts.
	 */
	private void checkJid(){
		if(jid==null||"".equals(jid)){
			jid="";
			AlertUtil.showDialog(this, getString(R.string.chat_creat_failed));
			return;
		}else{
			String[] arr=jid.split("@");
			if(arr.length>2){
				jid=arr[0]+"@"+arr[1];
			}
		}
	}
	@Override
	protected void onClickTitleRightImage(View v) {
		// Opens room info for room chats and friend info for all other types, both using the short
		// jid.
		if(chatType.equals("3")){//chat_type 3 : multi chat
			IntentUtils.go2Browser(this, RequestChatUrl.getUrl(RequestChatUrl.getRoomInfoUrl(userid,getShortJid(jid))));//"聊天室信息"
		}else{
			IntentUtils.go2Browser(this, RequestChatUrl.getUrl(RequestChatUrl.getFriendInfoUrl(userid,getShortJid(jid))));//"好友信息"
		}	
	}
	/**have @domain */
	private String getLongJid(String s){
		// Appends the connection's service name when there is no "@": "bob" becomes
		// "bob@<service>".
		s=s.split("@").length<2?s+"@"+XMPPManager.getConnection().getServiceName():s;
		return s;
	}
	/**not have @domain */
	private String getShortJid(String s){
		// Keeps only the part before the first "@": "bob@host/Smack" becomes "bob".
		s=s.split("@").length>1?s.split("@")[0]:s;
		return s;
	}
	/**
	 * Fills slots 0 to 8 of an 11-slot array and leaves 9 and 10 null. Slot 5 holds the product,
	 * order or item object for types 4, 2 and 6, and item for every other type. Slots 7 and 8
	 * carry the room name and jid only for type 3.
	 */
	private Object[] setObjectArray(String packId,String message,String imgPath) {
		Object[] obj = new Object[11];
		obj[0] = message;//String
		obj[1] = imgPath;//String
		obj[2] = TextUtils.isEmpty(UserUtils.getUserName(this))?userid:UserUtils.getUserName(this);//String
		obj[3] = chatType;//String
		obj[4] = getShortJid(userid);//String
		if(chatType.equals("4")){
			obj[5] = productItem;//object
		}else if(chatType.equals("2")){
			obj[5] = orderItem;//object
		}else if(chatType.equals("6")){
			obj[5] = item;//object
		}else {
			obj[5] = item;//object
		}
		obj[6]=packId;
		if("3".equals(chatType)){
		obj[7] = name;//String
		obj[8] = jid;//String
		}
		return obj;
	}
	/** update the not read messages of this conversation */
	private void updateMsg(){
		chatMessageImpl.updateNotReadMessage(getShortJid(userid), getShortJid(jid), chatType,name);
	}
}
