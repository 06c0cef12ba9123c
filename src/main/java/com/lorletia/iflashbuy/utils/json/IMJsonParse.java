/*
 * Parses chat server responses. getState reads a send acknowledgement into an IMState.
 * getUnReadMsg turns a "datas" array into IMChat sessions, each carrying its IMMessage list built
 * by getChat. Image messages arrive Base64-encoded; getChat writes them to a file and keeps the
 * file path as the message text. JSON errors are printed and swallowed, so callers get a partly
 * filled object or null rather than an exception.
 */
package com.lorletia.iflashbuy.utils.json;

import com.lorletia.iflashbuy.common.IMConstant;
import com.lorletia.iflashbuy.pojo.IMChat;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.pojo.IMState;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.helper.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天json解析类
 */
public class IMJsonParse
{
	/**
	 * 获取聊天状态
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static IMState getState(String jsonStr)
	{	
		// Created before parsing, so malformed input still returns an IMState, just without any
		// setter having been called.
		IMState imState = new IMState();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
		  
			String id = jsonObject.optString("sessionId");
	        String sendTime = jsonObject.optString("sendTime");
	        String success = jsonObject.optString("success");
	        
	        imState.setId(id);
	        imState.setSuccess(success);
	        imState.setSendTime(sendTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return imState;
	}
	
	/**
	 * 获取未读消息
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<IMChat> getUnReadMsg(String jsonStr) {
		try {

			JSONObject jsonObject = new JSONObject(jsonStr);

			JSONArray datas = jsonObject.optJSONArray("datas");
			
			// Returns null both when datas is missing or empty and when parsing fails, because the
			// catch falls through to the final return.
			if (datas != null && datas.length() > 0) {
				ArrayList<IMChat> list = new ArrayList<IMChat>();

				int length = datas.length();

				for (int i = 0; i < length; i++) {
					JSONObject obj = datas.getJSONObject(i);
					IMChat IMChatSession = getChatSession(obj);
					list.add(IMChatSession);
				}
				return list;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 获取消息对话
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private static IMChat getChatSession(JSONObject obj) throws JSONException {
		// Session fields default to "" when absent. The same session object is returned whether or
		// not it has messages.
		IMChat IMChatSession = new IMChat();
		String id = obj.optString("sessionId");
		String enterpriseId = obj.optString("enterpriseId");
		String enterpriseName = obj.optString("enterpriseName");
		
		IMChatSession.setId(id);
		IMChatSession.setEnterpriseId(enterpriseId);
		IMChatSession.setEnterpriseName(enterpriseName);
		
		JSONArray chatLogViews = obj.optJSONArray("chatLogViews");
		// When chatLogViews is missing or empty, setList is never called on the session.
		if (chatLogViews != null && chatLogViews.length() > 0) {
			ArrayList<IMMessage> list = new ArrayList<IMMessage>();

			int length = chatLogViews.length();

			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = chatLogViews.getJSONObject(i);
				IMMessage im = getChat(jsonObject);
				// This overwrites the "sender" value that getChat stored, so every message in the
				// session carries the session's enterpriseId.
				im.setEnterpriseId(enterpriseId);
				list.add(im);
			}

			IMChatSession.setList(list);

			return IMChatSession;
		}

		return IMChatSession;

	}
	
	/**
	 * 获取消息
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private static IMMessage getChat(JSONObject jsonObject) throws JSONException {
		IMMessage imMessage = new IMMessage();

		// Every message parsed here is marked FROM_SERVER with state 2000, whatever the JSON
		// contains.
		imMessage.setFrom(IMMessage.FROM_SERVER);
		imMessage.setState(2000);

		imMessage.setDate(jsonObject.optString("sendTime"));
		imMessage.setImei(jsonObject.optString("receiver"));// 移动imei
		imMessage.setEnterpriseId(jsonObject.optString("sender"));// 发送者;
		
		String message = jsonObject.optString("content");
		
		String messageType = jsonObject.optString("messageType");
		imMessage.setMessageType(messageType);
		// 图片消息：内容为Base64编码的图片，保存到本地后记录路径
		if (messageType.equals("2")) {
			byte[] imgByte = Base64.decode(message);
			
			String fileName = FileUtil.getPhotoFileName();
			
			// The file name comes from FileUtil and the directory from IMConstant.IM_PHOTO; the
			// image bytes are written there.
			String filePath = FileUtil.getDirectory(IMConstant.IM_PHOTO);
			try {
				// If writing fails, the exception is printed and setMessage is never called for
				// this message.
				String path = FileUtil.bytes2File(filePath, fileName, imgByte);
				imMessage.setMessage(path);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			imMessage.setMessage(message);
		}
		

		return imMessage;
	}
}
