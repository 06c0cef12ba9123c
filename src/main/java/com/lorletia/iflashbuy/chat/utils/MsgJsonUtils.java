/*
 * Converts chat message bodies to and from JSON. toMessageJSON packs positional fields into the
 * outgoing JSON text. covertMessageJSON parses a received body with Gson and copies its fields
 * back onto the same ChatMessage, deriving the message type from which id field is present. Types
 * 2, 4 and 6 pair with orderCode, productId and shopId in both directions.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.gson.ReceiveMessage;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgJsonUtils {

  public static final String fileAddress = "/chat/Img_recv/";

  /**
   * @param msgBodyFields 0:msgBody,1:imageName,2:realName,3:messageType,4:userRealJid,5:userItem,
   *            6:messageID,7:roomName,8:roomID,9:to,10:entId
   */
  public static String toMessageJSON(Object[] msgBodyFields) {
    // Fields are read by position, so the array needs at least eleven entries of the listed types;
    // a shorter array or a wrong type throws before any JSON is built.
    String msgBody = (String) msgBodyFields[0];
    String imageName = (String) msgBodyFields[1];
    String realName = (String) msgBodyFields[2];
    String messageType = (String) msgBodyFields[3];
    String userRealJid = (String) msgBodyFields[4];
    Item userItem = (Item) msgBodyFields[5];
    String messageID = (String) msgBodyFields[6];
    String roomName = (String) msgBodyFields[7];
    String roomID = (String) msgBodyFields[8];
    String to = (String) msgBodyFields[9];
    String entId = (String) msgBodyFields[10];

    JSONObject obj = new JSONObject();
    try {
      obj.put("messageID", messageID);
      obj.put("roomName", roomName);
      obj.put("roomID", roomID);
      obj.put("jid", userRealJid);
      obj.put("time", TimeRender.getDate());
      obj.put("client", "android");
      obj.put("to", to);
      obj.put("entId", entId);
      // An empty or null real name falls back to the user's jid.
      if (!TextUtils.isEmpty(realName)) {
        obj.put("name", realName);
      } else {
        obj.put("name", userRealJid);
      }
      // messageType must be non-null here. The id of userItem goes under a key chosen by type: 4
      // gives productId, 2 gives orderCode and 6 gives shopId; any other type sends only msg.
      if (messageType.equals("4")) {
        obj.put("msg", msgBody);
        if(userItem != null) {
          obj.put("productId", userItem.getId());
        }
      } else if (messageType.equals("2")) {
        obj.put("msg", msgBody);
        if(userItem != null) {
          obj.put("orderCode", userItem.getId());
        }
      } else if (messageType.equals("6")) {
        obj.put("msg", msgBody);
        if(userItem != null) {
          obj.put("shopId", userItem.getId());
        }
      } else {
        obj.put("msg", msgBody);
      }
      if (imageName != null && !imageName.equals("")) {
        obj.put("image", imageName);
      }
    } catch (JSONException e) {
    }
    // A JSONException is swallowed, so after a failed put the text holds only the fields put
    // before it.
    return obj.toString();

  }


  public static ChatMessage covertMessageJSON(ChatMessage msg) {
    String messageBody = msg.getMsgContent();
    if (messageBody == null || "".equals(messageBody)) {
      return msg;
    }
    Gson gson = new Gson();
    ReceiveMessage receiveMessage = gson.fromJson(messageBody, ReceiveMessage.class);
    if (null != receiveMessage.getMsg() && !"".equals(receiveMessage.getMsg())) {
      msg.setMsgContent(receiveMessage.getMsg());
    }
    // These checks run in order and a later match overwrites the type, so a body carrying both
    // orderCode and productId ends up as type 4.
    if (null != receiveMessage.getOrderCode() && !"".equals(receiveMessage.getOrderCode())) {
      msg.setMessageType("2");
    }
    if (null != receiveMessage.getShopId() && !"".equals(receiveMessage.getShopId())) {
      msg.setMessageType("6");
    }
    if (null != receiveMessage.getProductId() && !"".equals(receiveMessage.getProductId())) {
      msg.setMessageType("4");
    }
    if (!TextUtils.isEmpty(receiveMessage.getRoomName())) {
      msg.setRoomName(receiveMessage.getRoomName());
    }
    if (!TextUtils.isEmpty(receiveMessage.getName())) {
      msg.setName(receiveMessage.getName());
    }
    // An image wins over the text: its path goes to the file path, and the content is replaced
    // with a fixed received-image label.
    if (!TextUtils.isEmpty(receiveMessage.getImage())) {
      msg.setFilePath(receiveMessage.getImage());
      msg.setMsgContent("接收图片");
    }
    Log.i("tag", "parse time:" + receiveMessage.getTime());
    if (!TextUtils.isEmpty(receiveMessage.getTime())) {
      msg.setDate(receiveMessage.getTime());
    } else {
      msg.setDate(TimeRender.getDate());
    }
    return msg;
  }

}
