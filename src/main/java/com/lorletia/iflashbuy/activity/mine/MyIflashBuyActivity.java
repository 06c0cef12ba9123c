/*
 * The "my account" screen. On each resume where a reload is due, it shows the logged-in or
 * logged-out layout and cached values from UserSession, then sends two POST requests. One,
 * getLeaguer, fetches the member's name and head image; the other, getInfo, fetches the
 * unread-message count, the order badge counts and the shop car count. Results are written both to
 * the views and back into UserSession, so the next resume can show cached values before the
 * network answers. Clicks open login, register, native screens or server web pages, and each click
 * sets needsReload, which decides whether the next onResume repeats the refresh.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.chat.util.ChatNavigator;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.entity.info.InfoGsonResult;
import com.lorletia.iflashbuy.entity.info.InfoItem;
import com.lorletia.iflashbuy.entity.leaguer.LeaguerGsonResult;
import com.lorletia.iflashbuy.entity.leaguer.LeaguerItem;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.ActivityUtil;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.UserSession;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.widget.CircleImageView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的iflashbuy界面
 */
public class MyIflashBuyActivity extends BaseActivity {

    /**
     * All of these are bound in bindViews and registered with this activity as click listener, so
     * every tap arrives in customOnClick.
     */
    private Button btnLogin, btnAllOrder, btnMyMsg, btnMyChat, btnMyWallet, btnMyFav, btnMyRecord, btnReceivingAddr,
            btnAppRecommend, btnSetting, btnService;
    private TextView txtUsername, txtCode;
    private CircleImageView imgvHead;
    /**
     * Set to this in initContentView, so it is the activity itself; UserSession, Navigator and
     * RequestJsonBuilder calls receive it.
     */
    private Context context;

    // user info
    private RequestData leaguerRequest;
    private RequestData infoRequest;
    /**
     * Created once in handlerCreate and reused by every loadLeaguer call; loadInfo builds its own
     * HttpTask instead.
     */
    private HttpTask requestManager;
    /**
     * Rebuilt on each loadLeaguer call, so it only holds the params of the latest getLeaguer
     * request.
     */
    private JSONObject leaguerParams;
    /**
     * First item of the latest getLeaguer response that had at least one item; null until such a
     * response arrives.
     */
    private LeaguerItem leaguer;

    /**
     * The system-message dot follows getInfo's message count, while the chat dot follows the local
     * chat store.
     */
    private ImageView imgvUnreadSystemMsg, imgvUnreadChatMsg;
    private Button btnRefund, btnPay, btnSend, btnReceiving,btnRegister;
    /**
     * Order badges filled by updateOrderCounts; a count above 99 is shown as "N".
     */
    private TextView txtRefundNumber, txtPayNumber, txtSendNumber, txtReceivingNumber;

    /**
     * llytLogin and llytNotLogin are toggled as an exclusive pair, and llytCode is shown only for
     * an invited user.
     */
    private LinearLayout llytLogin, llytNotLogin, llytCode;

    /**
     * Starts true so the first onResume refreshes. Each click case sets it before leaving the
     * screen: false for wallet, chat, shopping record, address, recommend and service, true for
     * the rest.
     */
    private boolean needsReload = true;

    @Override
    public View initContentView() {
        // Every later use of context, including the request builders, depends on this assignment.
        context = this;
        hasBottomMenu = true;
        hasSuspendShopCar = true;
        menu_tag = HOMEPAGE_SELECT_BG_MYZONE;
        // The layout is inflated with no parent view, so it is not attached here; the returned
        // view is what the inherited code receives.
        return LayoutInflater.from(this).inflate(R.layout.activity_myiflashbuy,
                null, false);
    }

    @Override
    public void handlerCreate() {
        // Shop car icon and count background for this screen; white is passed as the count's text
        // colour.
        setShopCarImageResource(R.drawable.ic_shopcar_selector);
        setShopCarNumBackgroundResource(R.drawable.bg_round_red, Color.WHITE);

        // Must exist before the first refreshUserState, which reaches loadLeaguer through
        // requestLeaguer.
        requestManager = new HttpTask();
        // onResume reads these views, so they must be bound before the first resume.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Profile and counts are reloaded only when the last click asked for it, or on the first
        // resume.
        if (needsReload) {
            refreshUserState();
        }
        // The chat dot is updated on every resume, even when needsReload is false, because it is
        // read from local storage with no network call.
        updateChatRedDot();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("iflashbuy.keystore.newmessage");
        // Registered on each resume and paired with the unregister in onPause, so the receiver is
        // active only while the screen is in the foreground.
        registerReceiver(newChatMessageReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Must stay paired with the register in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(newChatMessageReceiver);
        super.onPause();
    }

    @Override
    protected void showUnReadView() {
        // Keeps the inherited unread handling and adds the chat dot.
        super.showUnReadView();
        updateChatRedDot();
    }

    /**
     * Asks ChatMessageImpl whether the current user code has unread chat messages and shows or
     * hides the dot to match.
     */
    private void updateChatRedDot() {
        int userCode = UserSession.getUserCode(MyIflashBuyActivity.this);
        boolean hasUnReadMessage = ChatMessageImpl.getInstance(MyIflashBuyActivity.this).hasUnreadMessage(userCode);
        if (hasUnReadMessage) {
            imgvUnreadChatMsg.setVisibility(View.VISIBLE);
        } else {
            imgvUnreadChatMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 返回顾客详情
     */
    private void requestLeaguer() {
        // A fresh RequestData is made per call; only its method name is set before the params are
        // built.
        leaguerRequest = new RequestData();
        leaguerRequest.setMethod("getLeaguer");
        loadLeaguer();
    }

    private void loadLeaguer() {
        leaguerParams = RequestJsonBuilder.buildLeaguerJson(context, leaguerRequest);
        requestManager.setJsonParams(leaguerParams);
        // fail and timeOut are empty, so on error the screen keeps whatever was loaded from
        // UserSession in refreshUserState.
        requestManager.sendRequest(HttpTask.ACTION_POST_FORM, new RequestCallback() {
            @Override
            public void fail(String jsonStr) {
            }

            @Override
            public void callBackJson(String jsonStr) {
                try {
                    Gson gson = new Gson();
                    LeaguerGsonResult result = gson.fromJson(jsonStr,
                            LeaguerGsonResult.class);
                    // Each step of the result chain is null-checked, so an empty or partial
                    // response leaves views and session unchanged.
                    if (result != null && result.getPage() != null
                            && result.getPage().getDatas() != null
                            && result.getPage().getDatas().getItems() != null) {
                        List<LeaguerItem> items = result.getPage().getDatas()
                                .getItems();
                        if (items != null && items.size() > 0) {
                            leaguer = items.get(0);
                            // When the session says logged out, the id, login password and name
                            // from the response are saved as the leaguer account.
                            if(!UserSession.isLogin(context)){
                                UserSession.saveLeaguerAccount(context,leaguer.getId(),leaguer.getLoginPwd(),leaguer.getName());
                            }
                            // An empty name clears both the view and the cached name, so a stale
                            // name is not shown on the next resume.
                            if (!TextUtils.isEmpty(leaguer.getName())) {
                                txtUsername.setText(leaguer.getName());
                                UserSession.saveUserName(MyIflashBuyActivity.this, leaguer.getName());
                            } else {
                                txtUsername.setText("");
                                UserSession.saveUserName(MyIflashBuyActivity.this, "");
                            }

                            // loadHeadImage ignores an empty url, so this branch sets the default
                            // head drawable itself and clears the cached image.
                            if (!TextUtils.isEmpty(leaguer.getImage())) {
                                loadHeadImage(leaguer.getImage());
                                UserSession.saveHeadImage(MyIflashBuyActivity.this, leaguer.getImage());
                            } else {
                                imgvHead.setImageResource(R.drawable.ic_iflashbuy_head);
                                UserSession.saveHeadImage(MyIflashBuyActivity.this, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as malformed JSON, is printed and swallowed; views
                    // already updated before the failure keep their new values.
                    e.printStackTrace();
                }
            }

            @Override
            public void timeOut(Object error) {
            }
        });
    }

    private void bindViews() {
        // Only one of the two login layouts is visible at a time; refreshUserState picks which.
        llytNotLogin = (LinearLayout) findViewById(R.id.llyt_notlogin);//没登陆 GONE/VSIBLE
        llytLogin= (LinearLayout) findViewById(R.id.llyt_login);//登陆 VSIBLE/GONE
        llytCode = (LinearLayout) findViewById(R.id.llyt_code);
        txtCode = (TextView) findViewById(R.id.txt_code);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnAllOrder = (Button) findViewById(R.id.btn_all_order);
        btnMyChat = (Button) findViewById(R.id.btn_my_chat);
        btnMyWallet = (Button) findViewById(R.id.btn_my_wallet);
        btnMyFav = (Button) findViewById(R.id.btn_my_fav);
        btnMyRecord = (Button) findViewById(R.id.btn_my_record);
        btnReceivingAddr = (Button) findViewById(R.id.btn_receiving_addr);
        btnAppRecommend = (Button) findViewById(R.id.btn_app_recommend);

        txtUsername = (TextView) findViewById(R.id.txt_username);
        // Draws the username bold through the paint rather than through a typeface.
        txtUsername.getPaint().setFakeBoldText(true);

        imgvHead = (CircleImageView) findViewById(R.id.imgv_head);
        // The head image acts as a button and opens the member data page in customOnClick.
        imgvHead.setOnClickListener(this);

        txtPayNumber = (TextView) findViewById(R.id.txt_pay_number);
        txtSendNumber = (TextView) findViewById(R.id.txt_send_number);
        txtReceivingNumber = (TextView) findViewById(R.id.txt_receiving_number);
        txtRefundNumber = (TextView) findViewById(R.id.txt_refund_number);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnReceiving = (Button) findViewById(R.id.btn_receiving);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnRefund = (Button) findViewById(R.id.btn_refund);

        btnPay.setOnClickListener(this);
        btnReceiving.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnRefund.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnAllOrder.setOnClickListener(this);
        btnMyChat.setOnClickListener(this);
        btnMyWallet.setOnClickListener(this);
        btnMyFav.setOnClickListener(this);
        btnMyRecord.setOnClickListener(this);
        btnReceivingAddr.setOnClickListener(this);
        btnAppRecommend.setOnClickListener(this);

        btnSetting = (Button) findViewById(R.id.btn_setting);
        btnService = (Button) findViewById(R.id.btn_service);

        btnSetting.setOnClickListener(this);
        btnService.setOnClickListener(this);

        btnMyMsg = (Button) findViewById(R.id.btn_my_msg);
        btnMyMsg.setOnClickListener(this);
        imgvUnreadChatMsg = (ImageView) findViewById(R.id.imgv_unread_chat_msg);
        imgvUnreadSystemMsg = (ImageView) findViewById(R.id.imgv_unread_system_msg);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    /**
     * Cached values from UserSession are shown first, and the two requests sent at the end
     * overwrite them when their answers arrive.
     */
    private void refreshUserState() {
        if (!UserSession.isLogin(context)) {
            llytNotLogin.setVisibility(View.VISIBLE);
            llytLogin.setVisibility(View.GONE);
        } else {
            llytNotLogin.setVisibility(View.GONE);
            llytLogin.setVisibility(View.VISIBLE);
        }

        // The invitation code row is shown only for an invited user, filled with the stored code.
        boolean isInvation = UserSession.isInvitation(context);
        if(isInvation){
            llytCode.setVisibility(View.VISIBLE);
            txtCode.setText(UserSession.getInvitationCode(this));
        } else {
            llytCode.setVisibility(View.GONE);
        }

        txtUsername.setText(UserSession.getUserName(this));
        // An empty cached image leaves the current head image untouched, because loadHeadImage
        // does nothing for an empty url.
        loadHeadImage(UserSession.getHeadImage(this));
        // Both requests are in flight at once, and nothing here fixes which answer arrives first.
        requestLeaguer();
        requestInfo();
    }


    @Override
    protected void customOnClick(View v) {
        // Every case sets needsReload before navigating, and onResume reads it on return. An id
        // with no case leaves it unchanged.
        switch (v.getId()) {
            // 未登录
            case R.id.btn_login: // 登录
                needsReload = true;
                Navigator.startLogin(context);
                break;
            case R.id.btn_register: // 注册
                needsReload = true;
                Navigator.startRegister(this);
                break;
            // 登录后
            case R.id.btn_all_order: {// 全部订单
                needsReload = true;
                // Web pages are opened at paths appended to AppConfig.getServerUrl(), so the
                // server base must not end with a slash or the path doubles it.
                String servUrl = AppConfig.getServerUrl() + "/iflashbuy/rest/order/getAll";
                Navigator.startWebActivity(context,servUrl);
                break;
            }
            case R.id.btn_my_wallet: { // 我的钱包
                needsReload = false;
                String servUrl = AppConfig.getServerUrl()+"/iflashbuy/rest/payCard/list";
                Navigator.startWebActivity(context,servUrl);
                break;
            }
            case R.id.btn_my_msg: {// 消息
                needsReload = true;
                String servUrl = AppConfig.getServerUrl()+"/iflashbuy/rest/home/message";
                Navigator.startWebActivity(context,servUrl);
                break;
            }
            case R.id.btn_my_chat:// 聊天
                needsReload = false;
                // Passes R.id.btn_message, an id not bound on this screen, to ChatNavigator.
                ChatNavigator.startChat(this, R.id.btn_message);
                break;
            case R.id.btn_my_fav:// 我的收藏
                needsReload = true;
                Navigator.startFavorite(context);
                break;
            case R.id.btn_my_record:  // 我的购物记录
                needsReload = false;
                Navigator.startShoppingRecord(context);
                break;
            case R.id.btn_receiving_addr: { // 地址管理
                needsReload = false;
                String servUrl = AppConfig.getServerUrl()+"/iflashbuy/rest/address/list";
                Navigator.startWebActivity(context, servUrl);
                break;
            }
            case R.id.btn_app_recommend: {// APP SHARE
                needsReload = false;
                String servUrl = AppConfig.getServerUrl()+"/iflashbuy/rest/home/recommend";
                Navigator.startWebActivity(context,servUrl );
                break;
            }
            case R.id.btn_service:// 服务
                needsReload = false;
                // Dials the number stored in the txt_suggestion_hint_phone string resource.
                ActivityUtil.callPhone(this, getString(R.string.txt_suggestion_hint_phone));
                break;

            case R.id.btn_setting://  设置
                needsReload = true;
                 Navigator.startSetting(this);
                break;

            case R.id.imgv_head:// 查看个人信息
                needsReload = true;
                // servUrl here is declared in the switch's shared scope, which is why the later
                // cases use distinct names such as servUrlPay.
                String servUrl = AppConfig.getServerUrl()+"/iflashbuy/rest/leaguer/leaguerdata";
                Navigator.startWebActivity(context,servUrl);
                break;
            case R.id.btn_pay:// 待付款
                needsReload = true;
                String servUrlPay = AppConfig.getServerUrl()+"/iflashbuy/rest/order/getNoPay";
                Navigator.startWebActivity(context, servUrlPay);
                break;
            case R.id.btn_send:// 待发货
                needsReload =true;
                String servUrlSend = AppConfig.getServerUrl()+"/iflashbuy/rest/order/getNoSend";
                Navigator.startWebActivity(context, servUrlSend);
                break;
            case R.id.btn_receiving: // 待收货
                needsReload = true;
                String servUrlReceiving = AppConfig.getServerUrl()+"/iflashbuy/rest/order/getNoOver";
                Navigator.startWebActivity(context, servUrlReceiving);

                break;
            case R.id.btn_refund://退款
                needsReload = true;
                String servUrlRefund = AppConfig.getServerUrl()+"/iflashbuy/rest/order/getRefunding";
                Navigator.startWebActivity(context, servUrlRefund);
                break;
        }
    }

    /**
     * 获取未读消息数量
     */
    private void requestInfo() {
        // Same pattern as requestLeaguer, but with the method name getInfo.
        infoRequest = new RequestData();
        infoRequest.setMethod("getInfo");
        loadInfo();
    }

    private void loadInfo() {
        JSONObject params = RequestJsonBuilder.buildInfoJson(context, infoRequest);
        // A local HttpTask, not the field, so the params set here do not replace those set by
        // loadLeaguer on the shared instance.
        HttpTask requestManager = new HttpTask();
        requestManager.setJsonParams(params);
        requestManager.sendRequest(HttpTask.ACTION_POST_FORM, new RequestCallback() {

            @Override
            public void fail(String jsonStr) {
            }

            @Override
            public void callBackJson(String jsonStr) {
                try {
                    Gson gson = new Gson();
                    InfoGsonResult result = gson.fromJson(jsonStr,
                            InfoGsonResult.class);
                    if (result != null && result.getPage() != null
                            && result.getPage().getDatas() != null
                            && result.getPage().getDatas().getItems() != null) {
                        List<InfoItem> items = result.getPage().getDatas()
                                .getItems();
                        if (items != null && items.size() > 0) {
                            InfoItem item = items.get(0);
                            if (item != null) {
                                // Badges and the system-message dot are refreshed before the shop
                                // car count is handled.
                                updateOrderCounts(item);
                                // The shop car count is saved and shown only when non-empty. A
                                // non-numeric value makes Integer.valueOf throw
                                // NumberFormatException, which the catch below swallows, leaving
                                // the old count.
                                if(item.getShopCarNum()!=null && !"".equals(item.getShopCarNum())){
                                    UserSession.saveShopCarNum(MyIflashBuyActivity.this,Integer.valueOf(item.getShopCarNum()).intValue());
                                    showShopCarNum();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeOut(Object error) {

            }

        });
    }

    /**
     * Each badge follows the same rule. If the count is empty or at most 0, the text is cleared
     * and hidden. From 1 to 99 it is shown as received; above 99 it shows "N". For example, "0"
     * hides the badge, "7" shows 7 and "150" shows N.
     */
    private void updateOrderCounts(InfoItem item) {
        if (item.getMessageCount() > 0) {
            imgvUnreadSystemMsg.setVisibility(View.VISIBLE);
        } else {
            imgvUnreadSystemMsg.setVisibility(View.GONE);
        }
        // Calls the inherited showUnReadView directly, not this class's override, so the chat dot
        // is not re-queried here.
        UserSession.saveMessageCount(this, item.getMessageCount());
        super.showUnReadView();

        // A non-numeric count throws here, and the exception reaches the catch in loadInfo, so the
        // badges after it keep their old values.
        if (!TextUtils.isEmpty(item.getPayCount()) && Integer.valueOf(item.getPayCount()).intValue() > 0) {
            txtPayNumber.setVisibility(View.VISIBLE);
            if (Integer.valueOf(item.getPayCount()).intValue() > 99) {
                txtPayNumber.setText("N");
            } else {
                txtPayNumber.setText(item.getPayCount());
            }
        } else {
            txtPayNumber.setText("");
            txtPayNumber.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSendCount()) && Integer.valueOf(item.getSendCount()).intValue() > 0) {
            txtSendNumber.setVisibility(View.VISIBLE);
            if (Integer.valueOf(item.getSendCount()).intValue() > 99) {
                txtSendNumber.setText("N");
            } else {
                txtSendNumber.setText(item.getSendCount());
            }
        } else {
            txtSendNumber.setText("");
            txtSendNumber.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getRefundCount()) && Integer.valueOf(item.getRefundCount()).intValue() > 0) {
            txtRefundNumber.setVisibility(View.VISIBLE);
            if (Integer.valueOf(item.getRefundCount()).intValue() > 99) {
                txtRefundNumber.setText("N");
            } else {
                txtRefundNumber.setText(item.getRefundCount());
            }
        } else {
            txtRefundNumber.setText("");
            txtRefundNumber.setVisibility(View.GONE);
        }

        // The over count drives the "awaiting receipt" badge, matching the getNoOver page opened
        // by btnReceiving.
        if (!TextUtils.isEmpty(item.getOverCount()) && Integer.valueOf(item.getOverCount()).intValue() > 0) {
            txtReceivingNumber.setVisibility(View.VISIBLE);
            if (Integer.valueOf(item.getOverCount()).intValue() > 99) {
                txtReceivingNumber.setText("N");
            } else {
                txtReceivingNumber.setText(item.getOverCount());
            }
        } else {
            txtReceivingNumber.setText("");
            txtReceivingNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImage(String url) {
        // An empty or null url does nothing, leaving the current image. The default head drawable
        // is passed twice to ImageOptions.build.
        if (!TextUtils.isEmpty(url)) {
            imgvHead.LoadImage(url, ImageOptions.build(0,
                            R.drawable.ic_iflashbuy_head,
                            R.drawable.ic_iflashbuy_head)
            );
        }
    }
}
