/*
 * Turns commands sent from a WebView page into native Android actions through one method that page
 * script can call. Each command is a '|'-separated string: its first part picks the action and the
 * later parts are that action's arguments, and one command may bundle several sub-commands.
 * Actions that start another screen or a system app call the intent helpers directly with the
 * hosting Activity. Actions that change the page's own UI are sent as messages to the Handler
 * given at construction, and its owner turns them into dialogs, buttons, payments or JavaScript
 * callbacks. A few commands return a string straight back to the calling script, and the rest
 * return an empty string.
 */
package com.lorletia.iflashbuy.activity.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lorletia.iflashbuy.boss.utils.BossIntentUtils;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.component.share.ShareUtil;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.entity.UserInfo;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.utils.DebugLog;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.pojo.Contact;
import com.lorletia.iflashbuy.utils.xmlparse.ContactHandler;
import com.lorletia.iflashbuy.utils.contact.ContactUtil;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *         <p>
 *         JavaScript交互类
 *         </p>
 */
public class JsToBrowser {

    /**
     * Hosting Activity, used to start other screens, read the application object, and set a result
     * or finish the page when a command asks for it.
     */
    private Activity context;
    /**
     * Receives each command whose work belongs to the page's owner; the message's what value names
     * the action and its obj carries the arguments.
     */
    private Handler handler;

    public JsToBrowser(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Called by page script through the WebView bridge on a thread owned by the WebView, not the
     * main thread, which is why some branches post dialogs and toasts to the handler. A malformed
     * command, such as one with too few parts, a non-numeric count or bad JSON, throws inside the
     * try block and is only logged. The script then receives whatever result had been set,
     * normally an empty string.
     */
    @JavascriptInterface
    public String invoke(String command) {
    	// Logs the raw command before parsing, so commands that later fail still show up in the
    	// log.
    	KLog.e("******JsToBrowser******", command);
        // Stays empty unless one of the few value-returning branches sets it.
        String jsFuncResult = "";
        try {
            // js 调用原生方法
            String[] params = command.split("\\|");
            // The pattern escapes '|' because split takes a regex; split also drops trailing empty
            // parts, so a command ending in '|' yields fewer params than its separators suggest.
            String flag = params[0];
            // The flag is stored as the type, so any message that carries jsParam also carries the
            // command that produced it.
            JsCallBackParam jsParam = new JsCallBackParam();
            jsParam.setType(flag);
            if ("1000".equals(flag)) {
                // Batch command: params[1] holds sub-commands separated by '#', each written with
                // '-' in place of '|'. For example "1000|2-0-123#20" runs invoke("2|0|123") and
                // then invoke("20"). Every '-' is replaced, including any inside argument values,
                // and the sub-results are discarded, so the batch returns an empty string.
                String[] splitFlag = params[1].split("#");
                for (int i = 0; i < splitFlag.length; i++) {
                    invoke(splitFlag[i].replaceAll("-", "|"));
                }
            } else if ("1".equals(flag)) {
                // 获取IMEI
                jsFuncResult = ((SGApplication) context.getApplication())
                        .getImei();
            } else if ("2".equals(flag)) {
              
				// 弹出拨打电话框
                String phoneType = params[1];
                String phoneNumber = params[2];
                // The number type and the number both travel in jsParam to the handler, which
                // shows the dial prompt; nothing is dialled here.
                jsParam.setDataType(phoneType);
				jsParam.setText(phoneNumber);
                handler.obtainMessage(R.id.js_show_number_dialog, jsParam)
                        .sendToTarget();
            } else if ("3".equals(flag)) {
              
				// 本地存储
                String fileName = params[1];
                String fileContent = params[2];
				jsParam.setText(fileContent);
                // Returns "0" to the script when DataFileCache under the "js" name saves the
                // content, and "1" otherwise.
                if (new DataFileCache("js").saveFile(fileName, fileContent)) {
                    jsFuncResult = "0";
                } else {
                    jsFuncResult = "1";
                }
            } else if ("4".equals(flag)) {
                
				// 本地读取
                String fileName = params[1];
                // Reads back content that command 3 saved under the same "js" cache name; the cast
                // expects openFile to yield a String.
                String fileContent = (String) new DataFileCache("js").openFile(fileName);
                jsParam.setText(fileContent);
                jsParam.setDataType(fileName);
                // The answer reaches the page through the handler rather than the return value:
                // text holds the content and dataType holds the file name that was asked for.
                handler.obtainMessage(R.id.js_callback_function, jsParam)
                        .sendToTarget();
            } else if ("5".equals(flag)) {
            } else if ("6".equals(flag)) {
               
				// 页面跳转
                String listType = params[1];
                // params[1] picks the target screen; values not matched below, like the empty
                // branches, do nothing.
                if (listType.equals("5")) {
                    // Type 5 opens a product list for id params[2], with the list type itself
                    // stored on the Item.
                    String typeid = params[2];
					Item item =new Item();
					item.setId(typeid);
					item.setType(listType);
					IntentUtils.go2ProductList(context, item, false);
                } else if (listType.equals("6")) {
                    String typeid = params[2];
					
					// Type 6 opens a product detail page for id params[2], with client op "3".
					Item  item =new Item();
					item.setId(typeid);
					item.setClientOp("3");
                    IntentUtils.go2ProductInfo(context, item, false);
                } else if (listType.equals("7")) {
                    IntentUtils.go2MyIflashbuy(context);
                } else if (listType.equals("8")) {
                    IntentUtils.go2Home(context);
                } else if (listType.equals("9")) {
                    IntentUtils.go2Scanner(context);
                } else if (listType.equals("10")) {
				} else if (listType.equals("13")) {
                   
					// 商品推广列表
                    IntentUtils.go2PopularizeProductList(context);
                } else if (listType.equals("14")) {

                } else if (listType.equals("15")) {

                } else if (listType.equals("16")) {
					// 注册
                    IntentUtils.go2Register(context);
                } else if (listType.equals("17")) {
					// 登录
                    if (params.length > 2) {
                        // The sub-flag picks the login route: "1" uses go2LoginToShanlb, "3" and
                        // "4" both use go2LoginToIflashbuy, and "5" or any other value sends
                        // js_login_back to the handler instead of starting a screen.
                        String loginFlag = params[2];
                        if (loginFlag.equals("1")) {
                            KLog.e("log---17----1");
                            IntentUtils.go2LoginToShanlb(context);
                        } else if (loginFlag.equals("3")) {
                            KLog.e("log---17----3");
                            IntentUtils.go2LoginToIflashbuy(context);
                        } else if (loginFlag.equals("4")) {
                            KLog.e("log---17----4");
                            IntentUtils.go2LoginToIflashbuy(context);
                        } else if (loginFlag.equals("5")) {
                            KLog.e("log---17----5");
                            handler.obtainMessage(R.id.js_login_back)
                                    .sendToTarget();
                        } else {
                            KLog.e("log---17----other");
                            handler.obtainMessage(R.id.js_login_back)
                                    .sendToTarget();
                        }

                    } else {
                        // With no sub-flag, the default login reached from the browser is opened.
                        IntentUtils.go2LoginFromBrowns(context);
                    }
                } else if (listType.equals("18")) {
                   
					// 我的团
                    if (params[2].equals("1")) {
                        // 跳到我的团并关闭本页
                        BossIntentUtils.go2MyTeam(context);
                        // Setting RESULT_OK before finishing lets a caller waiting on this page
                        // for a result see success.
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        BossIntentUtils.go2MyTeam(context);
                    }

                } else if (listType.equals("19")) {
                    
					// 我的团列表
                    BossIntentUtils.go2BossTeamList(context);
                } else if (listType.equals("20")) {
                   
					// 帖子列表
                    handler.obtainMessage(R.id.js_show_shophome_circle)
                            .sendToTarget();
                } else if (listType.equals("21")) {
                   
					// 跳转到SgintHome页面
                    Item item = new Item();
                    // The URL is optional; without it the Item is passed with no URL set.
                    if (params.length > 2) {
                        item.setUrl(params[2]);
                    }
                    IntentUtils.go2SgintHome(context, item);
                } else if (listType.equals("30")) {
                   
					// 添加地址
                    Item item = new Item();
                    if (params.length > 2) {
                        item.setType(params[2]);
                    }
                    // Type 30 carries only an optional address type; types 30 and 31 both reach
                    // the handler as the same add-address message.
                    handler.obtainMessage(R.id.js_add_address, item)
                            .sendToTarget();
                } else if (listType.equals("31")) {
                   
					// 添加地址(id-类型)
                    Item item = new Item();
                    if (params.length > 2) {
                        // Type 31 packs the id and the type into one part as "id-type", so "88-2"
                        // gives id "88" and type "2"; with no dash only the id is set.
                        String[] param2 = params[2].split("-");
                        item.setId(param2[0]);
                        if (param2.length > 1) {
                            item.setType(param2[1]);
                        }
                    }
                    handler.obtainMessage(R.id.js_add_address, item)
                            .sendToTarget();
                } else if (listType.equals("133")) {
                   
					// 商品搜索列表
                    String typeid = params[2];
                    // Type 133 opens a search-result list for id params[2], using a fixed filter
                    // JSON with empty category and price fields and discount "1".
                    Item item = new Item();
                    item.setType("shop_seach");
                    item.setId(typeid);
                    IntentUtils
                            .go2ProductList(
                                    context,
                                    item,
                                    false,
                                    "{\"cate\":\"\",\"minPrice\":\"\",\"maxPrice\":\"\",\"discount\":\"1\"}",
                                    true);
                }
            } else if ("7".equals(flag)) {
              
				// camera
                String str_facing = "0";
                if (params.length > 1) {
                    str_facing = params[1];
                }
                // Only "1" enables editing; a missing or other value opens the camera without it.
                boolean isCanEdit = str_facing.equals("1") ? true : false;
                SystemIntentUtils.go2Camera(context, 1, isCanEdit);
            } else if ("8".equals(flag)) {
                
				// photo
                int cropFlag = 0;
                if (params.length > 1) {
                    cropFlag = params[1].equals("1") ? 1 : 0;
                }

                // "1" picks the image through the crop library's picker, and anything else opens
                // the plain gallery.
                if (cropFlag == 1) {
                    Crop.pickImage(context);
                } else {
                    SystemIntentUtils.go2GalleryView(context);
                }
            } else if ("9".equals(flag)) {
               
				// 上传
                if (NetworkState.isNetworkAvailable(context, true)){
	                // The upload dialog is requested only when the network check passes; the add
	                // type defaults to "1" when the command has no second part.
	                final String add_type = params.length>1?params[1]:"1";
	                handler.obtainMessage(R.id.js_show_upload_dialog,add_type).sendToTarget();
	                
				}
            } else if ("10".equals(flag)) {
              
				// 显示按钮,返回JS
                String rightButtonName = params[1];
                String callBackFunction = params[2];
                // Commands 10, 11 and 35 all take a button label in name and a second value in
                // text. They differ only in the message the handler receives, which decides
                // whether that value is a callback, a URL or an action.
                jsParam.setName(rightButtonName);
				jsParam.setText(callBackFunction);
                handler.obtainMessage(R.id.js_show_right_button_callBackFunction,jsParam).sendToTarget();
            } else if ("11".equals(flag)) {
              
				// 显示按钮,打开地址
                String rightButtonName = params[1];
                String callBackFunction = params[2];
				jsParam.setName(rightButtonName);
				jsParam.setText(callBackFunction);
                handler.obtainMessage(R.id.js_show_right_button_url,jsParam).sendToTarget();
            } else if ("13".equals(flag)) {
              
				// 银联支付
                String orderid = params[1];
                System.out.println(orderid);
                // Commands 13 and 14 forward only the order id; the handler starts the matching
                // payment.
                handler.obtainMessage(R.id.js_invoke_unionpay, orderid)
                        .sendToTarget();
            } else if ("14".equals(flag)) {
              
				// 支付宝支付
                String orderid = params[1];
                handler.obtainMessage(R.id.js_invoke_alipay, orderid)
                        .sendToTarget();
            } else if ("15".equals(flag)) {
              
				// 直接拨打电话
                String requestPhoneNumber = params[1];
                // Dials at once, unlike command 2, which only asks the handler for a prompt.
                SystemIntentUtils.go2Phone(context, requestPhoneNumber);
            } else if ("16".equals(flag)) {

                // Although the variable is named for JSON, the contact data is parsed as XML by
                // ContactHandler. Because the command is split on '|', the XML cannot contain that
                // character.
                String jsonByContact = params[1];
                try {
                    StringReader sr = new StringReader(jsonByContact);
                    InputSource is = new InputSource(sr);
                    ContactHandler mySaxHandler = new ContactHandler();
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    // External entity loading is switched off where the parser supports these
                    // features. A parser that rejects them throws SAXException, which is ignored
                    // so that parsing still goes ahead.
                    try {
                        // 不加载外部实体
                        parser.getXMLReader().setFeature(
                                "http://xml.org/sax/features/external-general-entities", false);
                        parser.getXMLReader().setFeature(
                                "http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                    }
                    parser.parse(is, mySaxHandler);
                    final Contact contact = mySaxHandler.getContact();
                    final String message = "是否将联系人“" + contact.getName() + "”保存到通讯录?";
                    // The confirmation dialog needs a Looper thread, so it is posted to the
                    // handler instead of being built on this bridge thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(context)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                    // 添加联系人之前先删除
                    if (null != contact.getName()
                            && !"".equals(contact.getName())) {
                        // Deleting by name first keeps repeated saves of the same contact from
                        // making duplicates; a null or empty name skips the delete and still adds
                        // the contact.
                        ContactUtil.deleteContact(context, contact.getName());
                    }

                    // 添加联系人
                    ContactUtil.addContact(context, contact);
                    Toast.makeText(context,
                            R.string.system_addContact_to_success,
                            Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(context,
                                                        R.string.system_addContact_to_exception,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        }
                    });
                } catch (Exception e) {
                    // Parse and parser-setup failures end here, before any dialog is posted.
                    e.printStackTrace();
                    Toast.makeText(context,
                            R.string.system_addContact_to_exception,
                            Toast.LENGTH_SHORT).show();
                }

            } else if ("17".equals(flag)) {
              
				// 播放视频
                String videoName = params[1];
                String videoURL = params[2];
				jsParam.setType(videoName);
				jsParam.setText(videoURL);
                // The video plays only when the network check passes.
                if (NetworkState.isNetworkAvailable(context, true)) {
                    VideoUtil.playVideo(context, videoURL, videoName);
                }
            } else if ("18".equals(flag)) {
              
				// 购物车商品数量变化
                int cartProductNumber = Integer.parseInt(params[1]);
                // params[1] was parsed as an int, so a non-numeric value throws before this
                // message and ends in the outer catch.
                handler.obtainMessage(R.id.js_update_shopcar_number,
                        cartProductNumber).sendToTarget();
            } else if ("19".equals(flag)) {
              
				// 打开店铺首页
                String url = params[1];
                IntentUtils.go2ShopHome(context, url);
            } else if ("20".equals(flag)) {
              
				// 关闭webview
                context.finish();
            } else if ("21".equals(flag)) {
              
				// 清除历史记录
                handler.obtainMessage(R.id.js_webview_clear_history)
                        .sendToTarget();
            } else if ("22".equals(flag)) {
             
				// 店铺首页底部栏
                handler.obtainMessage(R.id.js_show_shophome_bottombar, params)
                        .sendToTarget();
            } else if ("33".equals(flag)) {
              
				// 打开页面并等待返回结果
                String url = params[1];
                // A page opened this way can end itself with command 34, 49 or 53, each of which
                // sets RESULT_OK and finishes.
                IntentUtils.go2BrowserForResult(context, url);
            } else if ("34".equals(flag)) {
              
				// Same effect as commands 49 and 53: report success to any waiting caller and
				// close.
				context.setResult(Activity.RESULT_OK);
				context.finish();
			} else if ("35".equals(flag)) {
			   
				// 显示按钮,返回JS
				String rightButtonName = params[1];
				String callBackFunction = params[2];
				jsParam.setName(rightButtonName);
				jsParam.setText(callBackFunction);
				handler.obtainMessage(R.id.js_show_right_button_action, jsParam)
						.sendToTarget();
			} else if ("36".equals(flag)) {
             
				// 调用系统短信界面
				String phoneNumber = params[1];
				String content = params[2];
				// The recipient is params[1] and the message body is params[2].
				SystemIntentUtils.go2Message(context, phoneNumber, content);
			} else if ("37".equals(flag)) {
			} else if ("38".equals(flag)) {
				String url = params[1];
				SystemIntentUtils.go2Browser(context, url);
			} else if ("39".equals(flag)) {
				// Needs at least eight parts: parts 1 to 3 and 6 to 7 are read, while 4 and 5 are
				// skipped. Missing parts throw before updateLoginInfo runs, so the stored login
				// info is left as it was.
				UserInfo info = new UserInfo();
				info.setId(params[1]);
				info.setName(params[2]);
				info.setPassword(params[3]);
				info.setTag(params[6]);
				info.setMagicalNum(params[7]);
				UserUtils.updateLoginInfo(context, info);
			} else if ("40".equals(flag)) {
				// The login info is returned to the script and also sent through the callback
				// message.
				jsFuncResult = UserUtils.getLoginInfo(context);
				jsParam.setText(jsFuncResult);
				handler.obtainMessage(R.id.js_callback_function, jsParam)
						.sendToTarget();
            } else if ("41".equals(flag)) {
             
				// Only the flag travels in jsParam; the handler shows the date picker.
				handler.obtainMessage(R.id.js_show_pickerdate_dialog, jsParam)
						.sendToTarget();
			} else if ("42".equals(flag)) {
			} else if ("43".equals(flag)) {
				// umpay 支付
				String role = params[1];
				// Fields are packed into jsParam by role: text holds the role, name the order code
				// and dataType the order id.
				String orderid = params[2];
				String orderCode = params[3];
				jsParam.setText(role);
				jsParam.setName(orderCode);
				jsParam.setDataType(orderid);
				handler.obtainMessage(R.id.js_invoke_umpay, jsParam)
						.sendToTarget();
			} else if ("44".equals(flag)) {
				// 浏览图片
				String[] url = params[1].split(",");
				// params[1] is a comma-separated URL list, so "a.jpg,b.jpg" gives two images.
				IntentUtils.go2Images(context, url);
			} else if ("45".equals(flag)) {
				// 获得当前应用的版本名称
				jsFuncResult = SystemIntentUtils.getAppVersionName(context);
				// As with command 40, the version name is returned and also sent as a callback.
				jsParam.setText(jsFuncResult);
				handler.obtainMessage(R.id.js_callback_function, jsParam)
						.sendToTarget();
            } else if ("46".equals(flag)) {
             
				// Returns at once and does nothing else.
				return "";
			} else if ("47".equals(flag)) {
              
				handler.obtainMessage(R.id.js_show_password_dialog, jsParam)
						.sendToTarget();
			} else if ("48".equals(flag)) {
				// params1-goodsId,params2-客户端操作
				String goodsId = params[1];
				// params[1] is the goods id and params[2] the client op, both passed to the SKU
				// browser.
				String clientOp = params[2];
				IntentUtils.go2SkuBrowser(context, goodsId, clientOp);
            } else if ("49".equals(flag)) {
             
				context.setResult(Activity.RESULT_OK);
				context.finish();
				
			} else if ("51".equals(flag)) {
                
				// 弹出Ewm框
                String code = params[1];
				// The code string is handed to the handler to show in a dialog.
				jsParam.setText(code);
                handler.obtainMessage(R.id.js_show_code_dialog, jsParam)
                        .sendToTarget();
            } else if ("52".equals(flag)) {
              
				// 重新加载方式打开页面
                String url = params[1];
                IntentUtils.go2BrowserReLoad(context, url);
            } else if ("53".equals(flag)) {
             
				context.setResult(Activity.RESULT_OK);
				context.finish();
			} else if ("54".equals(flag)) {
				// 获得ImeiKey
				jsFuncResult = UserUtils.getImeiKey(context);
				// The ImeiKey is returned and also sent as a callback, as in commands 40 and 45.
				jsParam.setText(jsFuncResult);
				handler.obtainMessage(R.id.js_callback_function, jsParam)
						.sendToTarget();
			} else if ("55".equals(flag)) {
				// 分享信息
				String content = params[1];
				// Needs six parts: after the flag come content, title, image URL, image type and
				// city location; fewer parts throw before any share is sent.
				String title = params[2];
				final String imageUrl = params[3];
				if (!TextUtils.isEmpty(imageUrl)) {
					ChatImageFileCache chatImageFileCache = ChatImageFileCache
							.getInstance();
					// The image is downloaded only when it is not already cached on storage, and
					// on a new thread so that the network fetch does not hold up this bridge call.
					if (TextUtils.isEmpty(chatImageFileCache
							.getBitmapToSdPath(imageUrl))) {
						Runnable getBitmapThread = new Runnable() {
							public void run() {
								downloadBitmap();
							}

							private void downloadBitmap() {
								ChatImageFileCache chatImageFileCache = ChatImageFileCache
										.getInstance();
								chatImageFileCache.downLoadBitmap(context,
										imageUrl);
							}
						};
						new Thread(getBitmapThread).start();
					}
				}
				String imageType = params[4];
				String cityLocation = params[5];
				// The share is built and sent without waiting for that download. Its description
				// is the title followed by the city location, so title "Sale" with location
				// "-east" gives "Sale-east"; the content goes in the share's temp field.
				Share share = ShareUtil.getCommShare(context, title, imageUrl, imageType, title + cityLocation);
				share.setTemp(content);
				handler.obtainMessage(R.id.js_show_right_button_share, share)
						.sendToTarget();
			} else if ("58".equals(flag)) {
				// 分享信息
				String content = params[1];
				String title = params[2];
				// Same steps as command 55; only the message differs, js_show_xboss_share instead
				// of the right-button share.
				final String imageUrl = params[3];
				if (!TextUtils.isEmpty(imageUrl)) {
					ChatImageFileCache chatImageFileCache = ChatImageFileCache
							.getInstance();
					if (TextUtils.isEmpty(chatImageFileCache
							.getBitmapToSdPath(imageUrl))) {
						Runnable getBitmapThread = new Runnable() {
							public void run() {
								downloadBitmap();
							}

							private void downloadBitmap() {
								ChatImageFileCache chatImageFileCache = ChatImageFileCache
										.getInstance();
								chatImageFileCache.downLoadBitmap(context,
										imageUrl);
							}
						};
						new Thread(getBitmapThread).start();
					}
				}
				String imageType = params[4];
				String cityLocation = params[5];
				Share share = ShareUtil.getCommShare(context, title, imageUrl, imageType, title + cityLocation);
				share.setTemp(content);
				handler.obtainMessage(R.id.js_show_xboss_share, share)
						.sendToTarget();
			}
			 else if ("87".equals(flag)) {
				// 微信退出
				handler.obtainMessage(R.id.js_show_wechat_exit).sendToTarget();
			} 
			 else if ("88".equals(flag)) {
				// 微信支付
				if (params.length > 1) {
					String payinfo = params[1];
					// Without a payment string nothing is sent; either way the command returns an
					// empty string.
					handler.obtainMessage(R.id.js_show_weixin_pay, payinfo).sendToTarget();
					Log.i("payinfo", payinfo+"");
				}
				return "";
				} 
			 else if ("89".equals(flag)) {
				// 显示loading
				handler.obtainMessage(R.id.js_show_loading).sendToTarget();
				return "";
			}
			 else if ("90".equals(flag)) {
				// 隐藏loading
				handler.obtainMessage(R.id.js_hiden_loading).sendToTarget();
				return "";
			}
			 else if ("91".equals(flag)) {
				// 银联支付
				Log.e("upaymsg", "调用银联支付接口罗");
				if(params.length>1){
					// When payment data is present it goes to the handler. Otherwise a toast is
					// posted, because a toast needs a Looper thread and this method runs on the
					// bridge thread.
					handler.obtainMessage(R.id.js_invoke_new_unionpay, params[1]).sendToTarget();
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(context, "调用银联参数不对");
						}
					});
				}

				return "";
			}else if ("121".equals(flag)) {
                // 打开页面并关闭本页
                String shopHomeUrl = params[1];
                // The new page is started before this one finishes, so the user lands on it.
                IntentUtils.go2Browser(context, shopHomeUrl);
                context.finish();
				return "";
			}else if ("126".equals(flag)) {//找红包.
				KLog.e("JsToBrowner", "126");
				String json = params[1];
				// params[1] must be JSON with an entId string; a missing key or bad JSON throws
				// JSONException, which the catch below handles.
				JSONObject object = new JSONObject(json);
				String entId=object.getString("entId");
				handler.obtainMessage(R.id.js_show_red_money, entId).sendToTarget();
				return "";
			}else if ("127".equals(flag)) {//向别人要钱.
				KLog.e("JsToBrowner", "127");
				String json = params[1];
				JSONObject object = new JSONObject(json);
				String entId=object.getString("entId");
				if(UserUtils.isLogin(context)){
					IntentUtils.go2ReciveMoneyList(context, entId);
				}else{
					IntentUtils.go2LoginFromBrowns(context);
				}
				return "";
			}
			 else if ("201".equals(flag)) {
              
				//chat
				String chatType = params[1];
				String chatTypeText = params[2];
				String jsonData = params[3];
				// Checks run in order: empty data shows an error, no login opens the login screen,
				// and only then does chatType pick the chat. Types "0" and "3" open a circle chat,
				// "5" a live-room chat, "2" an order chat, "6" a shop chat, and any other value a
				// friend chat.
				if(TextUtils.isEmpty(jsonData)){
					ToastUtils.showToast(context, R.string.data_error);
				}else if(!UserUtils.isLogin(context)){
					IntentUtils.go2Login(context);
				}else if(chatType.equals("3") || chatType.equals("0")){//圈子
					ChatIntentUtils.go2ChatLoginOfCircle(context, jsonData,chatTypeText,"");
				}else if(chatType.equals("5")){//直播间聊天跳转
					// Only the text before the first '@' is passed, so "room9@host" gives "room9".
					ChatIntentUtils.go2ChatLoginOfFlashbuy(context, jsonData.split("@")[0],chatTypeText);
				}else if(chatType.equals("2")){//订单沟通
					Gson gson = new Gson();
					// Order data is JSON mapped onto OrderItem; a null result or a missing entId
					// shows the data error instead of opening the chat.
					OrderItem orderItem=gson.fromJson(jsonData, OrderItem.class);
					if(orderItem==null||TextUtils.isEmpty(orderItem.getEntId())){
						ToastUtils.showToast(context, R.string.data_error);
					}else{
						ChatIntentUtils.go2ChatLoginOfOrder(context, orderItem.getEntId(),chatTypeText, orderItem);
					}
				}else if(chatType.equals("6")){//沟通商品--跳转到店铺
					Gson gson = new Gson();
					Item item=gson.fromJson(jsonData, Item.class);
					if(!UserUtils.isLogin(context)){
						IntentUtils.go2Login(context);
					}else{
						ChatIntentUtils.go2ChatLoginOfShops(context, item.getEntId(),chatTypeText,item);
					}
					
				}else{//好友
					// Ids starting with "user_" are passed with true as personal friends; all
					// other ids are passed with false.
					if(jsonData.split("@")[0].startsWith("user_")){//个人好友
						ChatIntentUtils.go2ChatLoginOfFriends(context, jsonData.split("@")[0],chatTypeText,true);
					}else{
						ChatIntentUtils.go2ChatLoginOfFriends(context, jsonData.split("@")[0],chatTypeText,false);
					}
				}
				return "";
			}
			 else if ("202".equals(flag)) {//添加好友
				//chat
				String jsonData = params[1];
				ChatIntentUtils.go2AddFriend(context, jsonData);
				return "";
			} 
			 else if ("203".equals(flag)) {//删除好友
				// Shows the success toast, then hands params[2] to the handler for the page's
				// script; params[1] is not read.
				ToastUtils.showToast(context, context.getString(R.string.chat_del_friend_success));
				String fromAcc = params[2];
				jsParam.setText(fromAcc);
				handler.obtainMessage(R.id.js_load_javascript, jsParam)
				.sendToTarget();
				return "";
				} 
			 else if ("204".equals(flag)) {//创建聊天
				String jidArrray = params[1];
				ChatIntentUtils.go2CircleParticipant(context,jidArrray);
				return "";
				} 
			 else if ("205".equals(flag)) {//聊天记录
				String jidArrray = params[1];
				String url = params[2];
				// params[1] and params[2] are passed, in that order, to the chat history screen.
				ChatIntentUtils.go2ChatHistory(context,jidArrray,url);
				return "";
				} 
			 else if ("206".equals(flag)) {
				return "";
				} 
			 else if ("207".equals(flag)) {
				ChatIntentUtils.go2ChatLoginOfHome(context, R.id.btn_circle);
				return "";
				}
			 else if ("122".equals(flag)) {

                 // Every field is optional and taken by position in this order: id, client op,
                 // image, name, URL, type. Parts beyond the command's length stay unset, so
                 // "122|7" sets only the id.
                 Item item = new Item();
                 if (params.length > 1) {
                     item.setId(params[1]);
                 }
                 if (params.length > 2) {
                     item.setClientOp(params[2]);
                 }
                 if (params.length > 3) {
                     item.setImage(params[3]);
                 }
                 if (params.length > 4) {
                     item.setName(params[4]);
                 }
                 if (params.length > 5) {
                     item.setUrl(params[5]);
                 }
                 if (params.length > 6) {
                     item.setType(params[6]);
                 }

                 ListTypeListener.gotoList(context, item);



				return "";
				}
			 else if ("301".equals(flag)) {//查看大图
				 String json = params[1];
				 // params[1] is JSON whose imgUrl opens on its own in the image viewer at index 0.
				 JSONObject jsonObject = new JSONObject(json);
				 String url = jsonObject.getString("imgUrl");
				 String[] urls = {url};
                 IntentUtils.go2SingleImages(context,0,urls);
				return "";
			}
            else if ("92".equals(flag)) {//选择支付方式
                // Falls through to the final return, so the script gets an empty string.
                handler.obtainMessage(R.id.js_choose_pay).sendToTarget();
            }
        } catch (Exception e) {
            // Failures from any branch end here. The cause is logged as well, and it may be null
            // when the exception has no cause.
            e.printStackTrace();
            KLog.e("JsToBrowner", e);
            DebugLog.e("******JsToBrowser******", String.valueOf(e.getCause()));
        }
        return jsFuncResult;
    }

}
