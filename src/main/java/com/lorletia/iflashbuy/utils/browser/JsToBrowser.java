/*
 * Turns command strings sent from a web page into native actions on the Activity it holds. invoke
 * splits the string on '|'; field 0 is the command number and the remaining fields are positional
 * arguments. Each branch either returns a string straight away, posts a Message whose payload is
 * usually a JsCallBackParam tagged with the command number to the held Handler, or starts another
 * screen through IntentUtils or SystemIntentUtils. Any exception, including a missing argument, is
 * caught and logged, and the method returns whatever returnValue holds at that point. Unknown
 * numbers do nothing and return "".
 */
package com.lorletia.iflashbuy.utils.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Contact;
import com.lorletia.iflashbuy.pojo.Enterprises;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.pojo.Member;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.contact.ContactUtil;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.vedio.VideoUtil;
import com.lorletia.iflashbuy.utils.xmlparse.ContactHandler;
import com.lorletia.module.flashbuy.R;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class JsToBrowser {
	private Activity context;
	private Handler handler;

	public JsToBrowser(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public String invoke(String param) {
		// 只记录指令编号，参数中可能含有密码
		Log.d("******JsToBrowser******", param.split("\\|")[0]);
		String returnValue = "";
		try {
			String[] params = param.split("\\|");
			String number = params[0];
			JsCallBackParam jsParam = new JsCallBackParam();
			// Every message that carries jsParam therefore also carries the command number that
			// produced it.
			jsParam.setType(number);
			// Batch command: field 1 holds sub-commands separated by '#', with '-' standing in for
			// '|', so "1000|6-1#20" runs "6|1" and then "20". Their return values are discarded
			// and "" is returned. Arguments inside a batch therefore cannot contain '-' or '#'.
			if (number.equals("1000")) {
				String invokeParam = params[1];
				String[] invokes = invokeParam.split("#");
				for (int i = 0; i < invokes.length; i++) {
					String invoke = invokes[i].replaceAll("-", "|");
					invoke(invoke);
				}
				return returnValue;
			} else if (number.equals("1")) {
				// 获取imei
				returnValue = ((ApplicationUtil) context.getApplication()).getImei();

			} else if (number.equals("2")) {
				// 打开对话框
				String productID = params[1];
				String productNumber = params[2];

				// The product ID travels in dataType and the quantity in text, because
				// JsCallBackParam has no dedicated fields for them.
				jsParam.setDataType(productID);
				jsParam.setText(productNumber);

				Message msg = handler.obtainMessage(R.id.js_show_dialog,
						jsParam);
				msg.sendToTarget();
			} else if (number.equals("3")) {
				// 保存文件
				String dataType = params[1];
				String text = params[2];
				jsParam.setText(text);
				DataFileCache cache = new DataFileCache(DataFileCache.JS_CACHE_NAME);
				boolean state = cache.saveFile(dataType, text);
				
				// The page receives "0" when the save succeeds and "1" when it fails.
				if (state) {
					returnValue = "0";
				} else {
					returnValue = "1";
				}

			} else if (number.equals("4")) {
				// 读取文件
				String dataType = params[1];
				DataFileCache cache = new DataFileCache(DataFileCache.JS_CACHE_NAME);
				// openFile returns an Object; anything other than a String makes this cast throw,
				// and the outer catch swallows it.
				String text = (String) cache.openFile(dataType);
				jsParam.setText(text);
				jsParam.setDataType(dataType);

				Message msg = handler.obtainMessage(R.id.js_callback_function, jsParam);
				msg.sendToTarget();
			} else if (number.equals("5")) {
				// 打开聊天窗口
				String entId = params[1];
				String orderId = params[2];
				String entName = params[3];

				// The entity name fills both the shop name and the enterprise name. The item is
				// given type "2" together with the order ID.
				Enterprises shop=new Enterprises();
				shop.setShopName(entName);
				shop.setEnterpriseName(entName);
				
				Item item = new Item();
				item.setType(String.valueOf(2));
				item.setId(orderId);
				item.setEntId(entId);
				item.setShop(shop);
				IntentUtils.go2Chat(context, item);
			} else if (number.equals("6")) {
				// 跳转原生界面
				/*
				 * 1 会话列表 2 全部收藏3 全部关注 4 消息设置 5 按照一级分类查看商品 6 商品详情7 iflashbuy8
				 * 闪购商城9 扫描10 商店商品列表
				 */
				
				String dataType = params[1];
				// Sub-codes with no branch here, for example 11 and 12, do nothing.
				if (dataType.equals("1")) {
					// 会话列表
					IntentUtils.go2History(context);

				} else if (dataType.equals("2")) {
					// 全部收藏
					IntentUtils.go2Favorit(context,1);

				} else if (dataType.equals("3")) {
					// 全部关注
					IntentUtils.go2Favorit(context,2);
				} else if (dataType.equals("4")) {
					// 消息设置
					IntentUtils.go2Setting(context);
				} else if (dataType.equals("5")) {
					// 按照一级分类查看商品
					String id = params[2];

					Item item = new Item();
					item.setId(id);
					item.setType(dataType);
					IntentUtils.go2ProductList(context, item);
				} else if (dataType.equals("6")) {
					// 商品详情
					String id = params[2];

					Item item = new Item();
					item.setId(id);
					item.setClientOp("3");
					IntentUtils.go2ProductInfo(context, item);
				} else if (dataType.equals("7")) {
					// 进入iflashbuy

					String tag = "";
					// The tag is optional; without a third field the URL ends with an empty tag.
					if (params.length > 2) {
						tag = params[2];
					}
					IntentUtils.go2Iflashbuy(context,Constant.getIP()+"/iflashbuy/rest/home/myhome?tag=" + tag);
				} else if (dataType.equals("8")) {
					// 闪购商城
					IntentUtils.goMall(context);
				} else if (dataType.equals("9")) {
					// 扫描
					IntentUtils.goScanner(context);
				} else if (dataType.equals("10")) {
					// 商店商品列表
					String id = params[2];

					Item item = new Item();
					item.setId(id);
					item.setType(dataType);
					IntentUtils.go2ShopList(context, item);

				} else if (dataType.equals("13")) {
					// 开通宣传区
					IntentUtils.go2PopularizeZone(context);
				} else if (dataType.equals("14")) {
					// 常用工具
					String url = params[2];
					// The first-use flag is changed to "N" before the workbench opens, and the
					// current Activity is then finished.
					if(LoginUtil.getUserFirst(context).equals("Y")){

						LoginUtil.setUserFirst(context, "N");
					}
					IntentUtils.go2Workbench(context,url);
					context.finish();
				}else if(dataType.equals("15")){
					//查看宣传历史
					Item item = new Item();
					item.setType("103");
					item.setName(context.getString(R.string.popularize_history));
					IntentUtils.go2PopularizeProducts(context, item);
				}
			} else if (number.equals("7")) {
				// 打开相机
				SystemIntentUtils.go2Camera(context);
			} else if (number.equals("8")) {
				// 打开相册
				SystemIntentUtils.go2GalleryView(context);
			} else if (number.equals("9")) {
				// 上传图片
				Message msg = handler.obtainMessage(R.id.js_show_uploaddialog);
				msg.sendToTarget();
			} else if (number.equals("10")) {
				// 动态设置按钮名称
				String name = params[1];
				String text = params[2];

				jsParam.setName(name);
				jsParam.setText(text);
				Message msg = handler.obtainMessage(
						R.id.js_show_button_action, jsParam);
				msg.sendToTarget();
			} else if (number.equals("11")) {
				// 动态设置按钮地址
				String name = params[1];
				String text = params[2];

				jsParam.setName(name);
				jsParam.setText(text);

				Message msg = handler
						.obtainMessage(R.id.js_show_button_url, jsParam);
				msg.sendToTarget();
			} else if (number.equals("12")) {
				// 下载
			} else if (number.equals("13")) {
				// 银行卡插件参数
				String xml = params[1];

				jsParam.setText(xml);
				Message msg = handler
						.obtainMessage(R.id.invoke_plug_in, jsParam);
				msg.sendToTarget();
			} else if (number.equals("14")) {
				// 支付宝插件参数
				String xml = params[1];
				jsParam.setText(xml);
				Message msg = handler.obtainMessage(R.id.invoke_plug_in_alipay,
						jsParam);
				msg.sendToTarget();
			} else if (number.equals("43")) {
				// 联动支付
				String tradeNo = params[1];
				String cardType = params[2];
				String bankName = params[3];
				jsParam.setText(tradeNo);
				jsParam.setName(bankName);
				jsParam.setDataType(cardType);
				Message msg = handler.obtainMessage(R.id.invoke_plug_in_umpay,
						jsParam);
				msg.sendToTarget();
			} else if (number.equals("15")) {
				// 打电话
				String phone = params[1];
				SystemIntentUtils.go2Phone(context, phone);
			} else if (number.equals("16")) {
				// 添加通讯录
				String xml = params[1];
				// This inner try turns a parse or contact failure into a failure toast instead of
				// letting it reach the outer catch silently.
				try {
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					ContactHandler personHandler = new ContactHandler();
					SAXParserFactory factory = SAXParserFactory.newInstance();
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
						// 解析器不支持这些特性时保持默认设置
					}
					SAXParser sax = factory.newSAXParser();
					sax.parse(source, personHandler);
					Contact person = personHandler.getContact();
					// A contact with the same non-empty name is deleted first, so adding it again
					// replaces it rather than creating a duplicate. A contact without a name is
					// added without any deletion.
					if (person.getName() != null
							&& !"".equals(person.getName())) {
						ContactUtil.deleteContact(context, person.getName());
					}
					ContactUtil.addContact(context, person);
					Toast.makeText(context,
							R.string.system_addContact_to_success,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							R.string.system_addContact_to_exception,
							Toast.LENGTH_SHORT).show();
				}

			} else if (number.equals("17")) {
				// 视频
				String type = params[1];
				String url = params[2];
				// When the network check fails, nothing plays and the page gets no message.
				if (NetworkState.isNetworkAvailable(context, true)) {
					VideoUtil.play(context, handler, jsParam, url, type);
				}
			} else if (number.equals("18")) {
				// 显示购物车数量
				int count = Integer.parseInt(params[1]);
				handler.obtainMessage(R.id.js_update_trolley_number, count)
						.sendToTarget();

			} else if (number.equals("19")) {
				// 跳转橱窗页面
				String url = params[1];
				Item item = new Item();
				String shopId = params[2];
				String entId = params[3];
				item.setEntId(entId);
				item.setId(shopId);
				Enterprises shop=new Enterprises();
				shop.setShopId(shopId);
				item.setShop(shop);
				item.setUrl(url);
				item.setType("2");
				IntentUtils.go2HtmlShopWindow(context, item, url);
			} else if (number.equals("20")) {
				context.finish();
			} else if (number.equals("21")) {
				// 清除搜索历史
				handler.obtainMessage(R.id.js_clear_history).sendToTarget();
			} else if (number.equals("22")) {
				// 分享，关注，取消关注
				Item item = new Item();
				// Six fields are required; if any is missing, the index error is caught and no
				// message is posted.
				String shopId = params[1];
				String entId = params[2];
				String isFav = params[3];
				String shareUrl = params[4];
				String imageUrl = params[5];
				
				item.setEntId(entId);
				Enterprises shop=new Enterprises();
				shop.setShopId(shopId);
				item.setShop(shop);
				item.setIsFav(Integer.parseInt(isFav));
				item.setShareUrl(shareUrl);
				item.setImageUrl(imageUrl);
				handler.obtainMessage(R.id.js_show_button_windowshop, item)
						.sendToTarget();
			} else if (number.equals("23")) {
				// 跳转通讯录界面
				IntentUtils.go2Contacts(context);
			} else if (number.equals("24")) {
				// 返回通讯录
				String json = params[1];
				// The JSON string is returned to whichever Activity started this one, under the
				// extra key "JSON", and this Activity closes.
				Intent intent = new Intent();
				intent.putExtra("JSON", json);
				context.setResult(Activity.RESULT_OK, intent);
				context.finish();
			} else if (number.equals("25")) {
				// 查看我的中聊天界面未读消息数目
				handler.obtainMessage(R.id.js_update_chat_unReadMessage,
						jsParam).sendToTarget();
			} else if (number.equals("33")) {
				// 跳转系统浏览器的url
				String url = params[1];
				IntentUtils.go2BrowserForResult(context, url);
			} else if (number.equals("34")) {
				// 从系统浏览器返回
				context.setResult(Activity.RESULT_OK);
				context.finish();
			} else if (number.equals("35")) {
				// 动态设置按钮功能
				String name = params[1];
				String text = params[2];

				jsParam.setName(name);
				jsParam.setText(text);
				handler.obtainMessage(R.id.js_show_button_funtion, jsParam)
						.sendToTarget();
			} else if (number.equals("36")) {
				// 发送短信
				String phone = params[1];
				String message = params[2];
				SystemIntentUtils.go2Message(context, phone, message);
			} else if(number.equals("37")) {
				// 跳转到聊天室
				String enterpriseId = params[1];
				IMMessage imMsg = new IMMessage();
				
				imMsg.setEnterpriseId(enterpriseId);
				imMsg.setShopName(context.getString(R.string.chat_title_null));
				imMsg.setType(3);
				IntentUtils.go2Chat(context, imMsg);
			} else if(number.equals("38")) {
				// 打开系统浏览器
				String url = params[1];
				SystemIntentUtils.go2Browser(context, url);
			} else if(number.equals("39")) {
				//用户登录调用登录相关
				Member member=new Member();
				String id=params[1];
				String name=params[2];
				String password=params[3];
				// If field 4 is missing or is not a valid long, the inner catch leaves the current
				// time in place. Fields 5 to 7 are still required, and a missing one aborts the
				// save through the outer catch.
				long time=System.currentTimeMillis();
				try{
					time=Long.parseLong(params[4]);
				}catch(Exception e){
					e.printStackTrace();
				}
				String isAutoLogin=params[5];
				String tag=params[6];
				String num=params[7];
				
				member.setId(id);
				member.setName(name);
				member.setPassword(password);
				member.setTime(time);
				member.setIsAutoLogin(isAutoLogin);
				member.setTag(tag);
				member.setNum(num);
				LoginUtil.saveLoginInfo(context,member);
			}else if(number.equals("40")){
				//获取用户登录信息
				returnValue=LoginUtil.getLoginInfo(context);
				jsParam.setText(returnValue);
				handler.obtainMessage(R.id.js_callback_function, jsParam)
				.sendToTarget();
			
			}else if(number.equals("41")){
				//在页面上显示模态弹出日期选择框
				handler.obtainMessage(R.id.js_pickerdate_didalog, jsParam)
				.sendToTarget();
			}else if(number.equals("42")){
				//在页面上显示模态弹出确认操作选择框
				handler.obtainMessage(R.id.js_confirm_didalog, jsParam)
				.sendToTarget();
			}else if(number.equals("44")){
				//查看图片
				String urls=params[1];
				// Field 1 is a comma-separated list of image URLs, so "a.jpg,b.jpg" opens a viewer
				// with two images.
				String[] imageUrls=urls.split(",");
				IntentUtils.go2ImageActivity(context, imageUrls);
			}else if(number.equals("45")){
				//获取版本号
				returnValue=SystemIntentUtils.getAppVersionName(context);
				jsParam.setText(returnValue);
				handler.obtainMessage(R.id.js_callback_function, jsParam)
				.sendToTarget();
			}else if(number.equals("46")){
				//中国银行的插件
				String data=params[1];
				jsParam.setText(data);
				handler.obtainMessage(R.id.invoke_plug_in_bocpay, jsParam).sendToTarget();
			}else if(number.equals("121")){
				// Opens the URL in the in-app browser and finishes the current Activity.
				String url=params[1];
				IntentUtils.go2Browser(context,url);
				context.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For commands that only post a message or open a screen, this is still "".
		return returnValue;
	}
}
