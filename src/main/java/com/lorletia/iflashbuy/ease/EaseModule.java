/*
 * Wraps the EMClient chat SDK and a REST chat-history server behind one enum singleton that the
 * app uses for registration, login, sending, history and unread counts. init must run first. It
 * stores the context, restores the cached user directory from SharedPreferences, configures
 * EMClient, and attaches the message and connection listeners. Outgoing text is first posted to
 * the server through postMessageToSave, and it reaches the SDK only after that post gets a
 * response. Incoming chat messages are converted to ChatMessage, broadcast inside the app, saved
 * to the server and fanned out to the registered ReceivedMsgCallback objects. A ChatEntUser cache,
 * guarded by the instance lock, maps ids to names and images and is written back to
 * SharedPreferences after updates.
 */
package com.lorletia.iflashbuy.ease;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.GsonResult;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.ChatRequestJSONObject;
import com.lorletia.iflashbuy.chat.utils.ChatRequestParam;
import com.lorletia.iflashbuy.chat.utils.MsgJsonUtils;
import com.lorletia.iflashbuy.chat.utils.UserManager;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.ease.callback.ConnectedCallback;
import com.lorletia.iflashbuy.ease.callback.DeleteNetChatHistory;
import com.lorletia.iflashbuy.ease.callback.EaseLoginCallback;
import com.lorletia.iflashbuy.ease.callback.EaseLogoutCallback;
import com.lorletia.iflashbuy.ease.callback.EaseRegCallback;
import com.lorletia.iflashbuy.ease.callback.EntInfoCallback;
import com.lorletia.iflashbuy.ease.callback.GetChatUserCallback;
import com.lorletia.iflashbuy.ease.callback.GetHistoryCallback;
import com.lorletia.iflashbuy.ease.callback.IsEaseRegisterCallback;
import com.lorletia.iflashbuy.ease.callback.PostMsgCallback;
import com.lorletia.iflashbuy.ease.callback.ReceivedMsgCallback;
import com.lorletia.iflashbuy.ease.callback.RecentChatCallback;
import com.lorletia.iflashbuy.ease.callback.SendMsgCallback;
import com.lorletia.iflashbuy.ease.entity.ChatEntUser;
import com.lorletia.iflashbuy.ease.entity.MessageHistory;
import com.lorletia.iflashbuy.framework.NotificationCenter;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.TimeRender;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信模块
 */
public enum EaseModule {
    /**
     * The single enum constant makes the module a process-wide singleton, so the callback map,
     * user cache and context below are shared by every caller.
     */
    INS;


    /**
     * Number of messages requested from ChatUtil.getDbMessageListByPage when a page of local
     * history is read.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * 获取环信用户
     */
    private static final String FIND_ENT_USER = "user/findEntUser?username=%s";
    /**
     * SharedPreferences key inside the COMMON file. The JSON from getEntUserStoreString is stored
     * under it, and parseStoreString reads it at init.
     */
    private static final String CHAT_USER = "CHAT_USER";
    /**
     * 请求聊天历史
     */
    private static final String GET_HISTORYS = "chatHis/getHistorys?myusername=%s&username=%s&curPage=%s&pageSize=%s";
    /**
     * Its single %s takes the local user name; userType is fixed at 1.
     */
    private static final String RECENT_CHAT = "chatHis/getRecents?myusername=%s&userType=1";
    /**
     * clearNetChatHistory posts a form with myusername and username to this path.
     */
    private static final String DELETE_NET_CHAT_HISTORY = "chatHis/deleteHistory";
    /**
     * Receives the form built in postMessageToSave, for sent text messages and for incoming chat
     * messages.
     */
    private static final String SAVE_HISTORYS = "chatHis/saveHistorys";
    /**
     * Name of the private SharedPreferences file used by storeSpValue and getSpValue.
     */
    private static final String COMMON = "common";

    /**
     * Passed to EMClient.setDebugMode during init.
     */
    private boolean isDebug = true;
    /**
     * 主界面连接监听
     */
    private ConnectedCallback connectedCallback;
    /**
     * 消息回调
     */
    private Map<String, ReceivedMsgCallback> receivedMsgCallbackMap;
    /**
     * 环信account
     * key  = id
     * value = ChatEntUser
     */
    private ArrayMap<String, ChatEntUser> chatUserMap = new ArrayMap<>();
    /**
     * Set by init and used for resources, SharedPreferences, broadcasts and system services. The
     * disconnect handler casts it to SGApplication, so it must be that application object.
     */
    private Context context;
    /**
     * 是否已注册为环信用户
     */
    private HashMap<String, Boolean> easeRegisterOkMap = new HashMap<>();
    /**
     * Looked up again from the system service each time a batch of incoming chat messages triggers
     * vibration.
     */
    private Vibrator vibrator;
    /**
     * 用户注册的URL
     */
    private static final String USER_REGISTER = "user/activeHXAccount?username=%s&userType=1";


    /**
     * Order matters here. context is stored before parseStoreString because reading
     * SharedPreferences goes through it. receivedMsgCallbackMap is replaced by a new empty map
     * before the message listener is attached, so any callbacks added before init are dropped.
     */
    public void init(Context context) {
        this.context = context;
        parseStoreString();

        EMOptions options = initChatOptions();
        receivedMsgCallbackMap = new HashMap<>();
        //初始化
        EMClient.getInstance().init(context, options);
        //设置debug模式
        EMClient.getInstance().setDebugMode(isDebug);
        //添加消息监听
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        //添加连接监听
        addConnectionListener();
        initCallback();
    }


    /**
     * Registers the callback interfaces with NotificationCenter so that getObserver can later
     * return dispatchers for GetChatUserCallback, ConnectedCallback and DeleteNetChatHistory.
     * Those dispatchers are used when no direct callback is given.
     */
    private void initCallback() {
        NotificationCenter.INSTANCE.addCallbacks(GetChatUserCallback.class);
        NotificationCenter.INSTANCE.addObserver(ConnectedCallback.class);
        NotificationCenter.INSTANCE.addObserver(DeleteNetChatHistory.class);
        NotificationCenter.INSTANCE.addObserver(ConnectedCallback.class);
    }


    /**
     * Holds one direct listener, and a later call replaces it. The disconnect handler notifies
     * this listener as well as the NotificationCenter observer.
     */
    public void setConnectedCallback(ConnectedCallback connectedCallback) {
        this.connectedCallback = connectedCallback;
    }

    /**
     * Callbacks are keyed by token, so a second add with the same token replaces the first. The
     * lock matches the snapshot taken in onMessageReceived.
     */
    public synchronized void addReceivedCallback(String token, ReceivedMsgCallback receivedMsgCallback) {
        if (receivedMsgCallbackMap == null) {
            receivedMsgCallbackMap = new HashMap<>();
        }
        receivedMsgCallbackMap.put(token, receivedMsgCallback);
    }

    /**
     * Relies on the map created by init or addReceivedCallback; an unknown token leaves the map
     * unchanged.
     */
    public synchronized void removeReceivedCallback(String token) {
        receivedMsgCallbackMap.remove(token);
    }

    /**
     * 初始化选项
     *
     * @return EMOptions
     */
    private EMOptions initChatOptions() {
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // Read acknowledgements are requested, while delivery acknowledgements on the next line
        // stay off. These options take effect only because init passes them to EMClient.init.
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        return options;
    }


    /**
     * 环信register
     * 在新建的子线程中执行
     *
     * @param username userId
     * @param pwd      pwd
     */
    public void register(final String username, final String pwd, final EaseRegCallback callback) {
        // createAccount blocks on the network, so the work runs on a fresh thread. Both callback
        // methods are invoked from that thread, not from the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("hhl", " start  createAccount ");
                    // 调用此方法在聊天服务器注册
                    EMClient.getInstance().createAccount(username, pwd);//同步方法
                    Log.e("hhl", " end  createAccount ");
                    if (callback != null) {
                        callback.onRegisterSuc();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    //注册失败
                    int errorCode = e.getErrorCode();
                    Log.e("hhl", " error ,e = " + e.getMessage());
                    String message;
                    boolean isOK = false;
                    // Each SDK error code selects a localized message. USER_ALREADY_EXIST is
                    // treated as success, so registering an existing account still ends in
                    // onRegisterSuc and its message is discarded.
                    if (errorCode == EMError.NETWORK_ERROR) {
                        message = context.getResources().
                                getString(R.string.network_anomalies);
                    } else if (errorCode == EMError.USER_ALREADY_EXIST) {
                        message = context.getResources().
                                getString(R.string.user_already_exists);
                        isOK = true;
                    } else if (errorCode == EMError.USER_AUTHENTICATION_FAILED) {
                        message = context.getResources().
                                getString(R.string.registration_failed_without_permission);
                    } else if (errorCode == EMError.USER_ILLEGAL_ARGUMENT) {
                        message = context.getResources().
                                getString(R.string.illegal_user_name);
                    } else {
                        message = context.getResources().
                                getString(R.string.registration_failed);
                    }
                    if (isOK) {
                        if (callback != null) {
                            callback.onRegisterSuc();
                        }
                    } else {
                        if (callback != null) {
                            callback.onRegisterFail(message);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 注销
     */
    public void logoutSync() {
        // Blocks until the SDK finishes logging out; true asks the SDK to unbind the device token
        // as part of the logout.
        EMClient.getInstance().logout(true);
    }

    /**
     * 获取缓存的环信对象
     *
     * @param id
     * @return
     */
    public synchronized String getName(String id) {
        // Returns an empty string rather than null for an unknown id, so callers such as
        // onMessageReceived can use the result as a display name directly.
        ChatEntUser chatEntUser = chatUserMap.get(id);
        return chatEntUser != null ? chatEntUser.getName() : "";
    }

    /**
     * @param id
     * @return
     */
    public synchronized String getImageUrl(String id) {
        // Same lookup as getName: an empty string when the id is not cached.
        ChatEntUser chatEntUser = chatUserMap.get(id);
        return chatEntUser != null ? chatEntUser.getImageUrl() : "";
    }

    /**
     * 获取缓存的用户对象
     *
     * @param id
     * @return
     */
    public synchronized ChatEntUser getChatUser(String id) {
        // A null id yields null without touching the map.
        return id == null ? null : chatUserMap.get(id);
    }

    /**
     * 是否已连接
     *
     * @return
     */
    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }


    /**
     * 登出
     *
     * @param callback
     */
    public void logout(final EaseLogoutCallback callback) {
        //注销
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onLogoutSuc();
                }
            }

            @Override
            public void onError(int code, String error) {
                // Every SDK error code collapses into onLogoutFail, with no code or text passed
                // on.
                if (callback != null) {
                    callback.onLogoutFail();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * 登录
     *
     * @param userId   username
     * @param pwd      pwd
     * @param callback LoginCallback
     */
    public void login(String userId, String pwd, final EaseLoginCallback callback) {
        //登录
        EMClient.getInstance().login(userId, pwd, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // 登录成功后调用, 将离线消息加载到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // callback is called here and in onError without a null check, so login needs a
                // non-null EaseLoginCallback.
                callback.onLoginSuc();
            }

            @Override
            public void onError(int code, String error) {
                callback.onLoginFail();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }


    /**
     * 发送消息总入口
     *
     * @param fromUsername 消息接收方的环信Id
     * @param content      ChatMessage json
     * @param session      session
     * @param toUsername   对方的环信Id
     * @param callback     发送消息
     */
    public void sendTextMessage(String fromUsername, String content, final String session, final String toUsername, final SendMsgCallback callback) {
        //创建一条文本消息，content为消息文字内容，第二个参数为接收方用户的id
        final EMMessage message = EMMessage.createTxtSendMessage(content, fromUsername);
        // The message is saved on the chat server first, with session as myusername and toUsername
        // as username, and it is handed to the SDK only after that post gets a response.
        // fromUsername is the second argument of createTxtSendMessage, which the SDK treats as the
        // receiver.
        postMessageToSave(message, session, toUsername, new PostMsgCallback() {
            @Override
            public void onPostMsgSuc() {
                toSendMessage(message, callback);
            }

            @Override
            public void onPostMsgFail() {
                if (callback != null) {
                    // A failed save never reaches the SDK; it is reported as code 0 with an empty
                    // message.
                    callback.onSendMsgFail(0, "");
                }
            }
        });
    }

    /**
     * 发送消息
     *
     * @param message
     * @param callback
     */
    private void toSendMessage(final EMMessage message, final SendMsgCallback callback) {
        //设置消息发送回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSendMsgSuc();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e("hhl", " MessageStatusCallback , onError, code = " + code + "," + error);
                if (callback != null) {
                    callback.onSendMsgFail(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });

        // The status callback is attached before sendMessage so that the result of this send
        // reaches the SendMsgCallback.
        EMClient.getInstance().chatManager().sendMessage(message);

    }


    /**
     * 是否已注册为环信用户
     *
     * @param session  session
     * @param callback callback
     */
    public void isEaseRegister(final String session, final IsEaseRegisterCallback callback) {
        // Only positive answers are cached per session, so an unregistered session is asked again
        // on every call. A cached hit answers synchronously on the caller's thread, and callback
        // must be non-null on that path.
        if (easeRegisterOkMap.get(session) != null) {
            callback.onEaseRegisterSuc();
        } else {
            // The session fills the %s of USER_REGISTER; the code field of the JSON reply decides
            // the outcome.
            String url = String.format(getUrl(USER_REGISTER), session);
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onEaseRegisterFail();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is decoded with the platform default charset. Unparsable JSON
                    // leaves jsonObject null and ends in onEaseRegisterFail.
                    byte[] bytes = response.body().bytes();
                    String json = new String(bytes);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // optInt gives 0 when code is missing, and 0 falls into the registered
                        // branch.
                        int code = jsonObject.optInt("code");
                        if (code == 3) {//未注册环信用户
                            if (callback != null) {
                                callback.onEaseRegisterFail();
                            }
                        } else {//已注册为环信用户
                            if (callback != null) {
                                callback.onEaseRegisterSuc();
                            }
                            // The entry is recorded after the callback runs, so a callback that
                            // calls isEaseRegister again for the same session finds no cache entry
                            // yet.
                            easeRegisterOkMap.put(session, Boolean.TRUE);
                        }
                    } else {
                        if (callback != null) {
                            callback.onEaseRegisterFail();
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取企业的环信的account
     *
     * @param entId
     */
    public void getEntInfoReq(final String entId, final EntInfoCallback callback) {
        // Builds the unified request envelope through ChatRequestJSONObject with method
        // getEntCustomer and the entId, then posts it as the para form field.
        ChatRequestParam param = new ChatRequestParam();
        param.setMethod("getEntCustomer");
        param.setEntId(entId);
        final JSONObject jsonObject = ChatRequestJSONObject.getUnified(context, param);
        Map<String, String> params = new HashMap<String, String>();
        params.put("para", jsonObject.toString());
        String url = RequestChatUrl.getUrl(RequestChatUrl.request_data_url);
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                //请求失败
                if (callback != null) {
                    callback.onEntInfoFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(GsonResult response, int id) {
                if (response != null && response.getData() != null) {
                    Data data = response.getData();
                    String account = data.getAccount();
                    if (!TextUtils.isEmpty(account)) {
                        // Accounts with more than one @ are cut to their first two segments. For
                        // example, a@b@c splits into three parts and becomes a@b, while a@b or a
                        // plain name is kept as is.
                        String[] split = account.split("@");
                        if (split.length > 2) {
                            account = split[0] + "@" + split[1];
                        }
                        data.setAccount(account);
                        // The trimmed account becomes the cache key in saveChatEnt, so later
                        // getName or getChatUser lookups must use the same form.
                        saveChatEnt(data);
                        if (callback != null) {
                            callback.onEntInfoSuc(entId, data);
                        }
                    } else {
                        if (callback != null) {
                            // An empty or missing account counts as failure with an empty message.
                            callback.onEntInfoFail("");
                        }
                    }
                } else {
                    //请求成功，但没有数据
                    if (callback != null) {
                        callback.onEntInfoFail("");
                    }
                }
            }
        });
    }


    /**
     * 获取环信用户
     * 异步获取
     *
     * @param id       ID
     * @param callback 回调 GetEntUserCallback
     */
    public void getEntUserInfo(final String id, final GetChatUserCallback callback) {
        // Fetches one user by id. Results go to callback, or to the NotificationCenter
        // GetChatUserCallback observer when callback is null.
        String url = String.format(getUrl(FIND_ENT_USER), id);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onGetChatUserFail();
                } else {
                    NotificationCenter.INSTANCE.getObserver(GetChatUserCallback.class).onGetChatUserFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String json = new String(bytes);
                ChatEntUser chatEntUser = parseChatUser(json);
                if (chatEntUser == null) {
                    // A response without a usable data object reuses the failure path with a null
                    // exception, so listeners cannot tell it apart from a network failure.
                    onFailure(call, null);
                    return;
                }
                // The write takes the enum's lock because it runs on an OkHttp callback thread
                // while the synchronized getters may run on other threads.
                synchronized (EaseModule.this) {
                    chatUserMap.put(id, chatEntUser);
                }
                // After every successful fetch, the whole cache is rewritten to SharedPreferences,
                // not just this entry.
                String userStoreString = getEntUserStoreString();
                storeSpValue(CHAT_USER, userStoreString);
                if (callback != null) {
                    callback.onGetChatUserSuc(id, chatEntUser);
                } else {
                    NotificationCenter.INSTANCE.getObserver(GetChatUserCallback.class).onGetChatUserSuc(id, chatEntUser);
                }
            }
        });
    }

    /**
     * 获取环信用户
     *
     * @param id       id
     * @param callback GetChatUserCallback
     * @param isOnLine true , 缓存有效时使用缓存 , false , 始终在线查询
     */
    public void getEntUserInfo(final String id, final GetChatUserCallback callback, boolean isOnLine) {
        // When the cached entry is used, the callback fires synchronously on the caller's thread;
        // otherwise it fires later from the network callback or the NotificationCenter observer.
        ChatEntUser chatEntUser = getChatUser(id);
        if (isOnLine) {
            if (chatEntUser == null || chatEntUser.isNeedUpdate()) {
                getEntUserInfo(id, callback);
            } else {
                if (callback != null) {
                    callback.onGetChatUserSuc(id, chatEntUser);
                }
            }
        } else {
            getEntUserInfo(id, callback);
        }
    }


    /**
     * 添加ChatEntUser
     *
     * @param id
     * @param name
     */
    public synchronized void putChatEntUser(String id, String name) {
        // Adds a placeholder with an empty image URL, replacing any entry for id. It is written to
        // SharedPreferences only when saveChatEnt or getEntUserInfo next rewrites the whole cache.
        chatUserMap.put(id, new ChatEntUser(id, name, ""));
    }

    /**
     * 解析Result
     *
     * @param json
     * @return ChatEntUser
     */
    private ChatEntUser parseChatUser(String json) {
        // Returns null when the reply has no data object or is not JSON. Example: data with
        // username u1, an empty name and account acc1 gives a user with id u1 and name acc1.
        ChatEntUser chatEntUser = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return null;
            }
            String id = jsonObject.optString("username");
            String name = jsonObject.optString("name");
            String imageUrl = jsonObject.optString("imgurl");
            String account = jsonObject.optString("account");
            if (TextUtils.isEmpty(name)) {
                name = account;
            }
            chatEntUser = new ChatEntUser(id, name, imageUrl);
            // The request time is set here and not for entries built by putChatEntUser,
            // saveChatEnt or parseStoreString.
            chatEntUser.setReqTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatEntUser;
    }


    /**
     * 获取用户之间的消息历史
     * 异步
     *
     * @param myUsername myUsername
     * @param username   username
     * @param curPage    当前的页码
     * @param pageSize   pageSize
     * @param callback   回调
     */
    public void getMessageHistory(String myUsername, final String username, int curPage, int pageSize, final GetHistoryCallback callback) {
        // All four values fill %s slots. For example, curPage 2 and pageSize 30 give
        // curPage=2&pageSize=30 in the query after the getUrl base.
        String url = String.format(getUrl(GET_HISTORYS), myUsername, username, curPage, pageSize);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onGetHistoryFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String json = new String(bytes);
                // A null result from parsing becomes onGetHistoryFail, but a parsed reply with no
                // data array still succeeds with an empty list.
                MessageHistory messageHistory = parseMessageHistory(json, username);
                if (callback != null) {
                    if (messageHistory != null) {
                        callback.onGetHistorySuc(username, messageHistory);
                    } else {
                        callback.onGetHistoryFail();
                    }
                }
            }
        });
    }

    /**
     * 清除网络聊天历史记录
     *
     * @param fromUser
     * @param toUser
     */
    public void clearNetChatHistory(String fromUser, final String toUser) {
        // Results go only to the NotificationCenter DeleteNetChatHistory observer, keyed by
        // toUser. Any HTTP response, whatever its status, counts as success, and the body is read
        // but not inspected.
        String url = getUrl(DELETE_NET_CHAT_HISTORY);
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder.add("myusername", fromUser).add("username", toUser).build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NotificationCenter.INSTANCE.getObserver(DeleteNetChatHistory.class).onDeleteNEtChatHisFail(toUser);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String json = new String(bytes);
                NotificationCenter.INSTANCE.getObserver(DeleteNetChatHistory.class).onDeleteNetChatHisSuc(toUser);
            }
        });
    }


    /**
     * 获取最近的聊天列表
     *
     * @param myUsername myUsername
     * @param callback
     */
    public void getRecentChatList(String myUsername, final RecentChatCallback callback) {
        // The callback runs on an OkHttp thread, and onRecentChatSuc can receive null when
        // parseRecent fails.
        String url = String.format(getUrl(RECENT_CHAT), myUsername);
        Log.e("hhl", " url = " + url);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onRecentChatFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                String json = new String(bytes);
                List<ChatMessage> conversationList = parseRecent(json);
                if (callback != null) {
                    callback.onRecentChatSuc(conversationList);
                }
            }
        });
    }

    /**
     * Returns null for invalid JSON or a missing data array, otherwise a list that may be empty.
     * Each row starts with its account as room name and name and imgurl as image. A cached
     * ChatEntUser for the related id overrides room name and image, and rows without a related id
     * are dropped.
     */
    private List<ChatMessage> parseRecent(String json) {
        List<ChatMessage> list = null;
        JSONObject jsonObject;
        try {
            // The raw body passes through ChatUtil.decode before it is parsed as JSON.
            json = ChatUtil.decode(json);
            jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                list = new ArrayList<>();
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = data.optJSONObject(i);
                    ChatMessage chatMessage = ChatUtil.parseChatMessage2(context, jsonObject);
                    String account = jsonObject.optString("account");
                    String imgeUrl = jsonObject.optString("imgurl");
                    chatMessage.setImage(imgeUrl);
                    chatMessage.setRoomName(account);
                    chatMessage.setName(account);
                    String id = chatMessage.getRelatedId();
                    if (!TextUtils.isEmpty(id)) {
                        ChatEntUser chatUser = getChatUser(id);
                        if (chatUser != null) {
                            chatMessage.setRoomName(chatUser.getName());
                            chatMessage.setImage(chatUser.getImageUrl());
                        }
                        list.add(chatMessage);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }


    /**
     * Strips everything from the first @, so user@host gives user; null or empty input is returned
     * unchanged.
     */
    public String getJid(String toChatUsername) {
        return !TextUtils.isEmpty(toChatUsername) ? toChatUsername.split("@")[0] : toChatUsername;
    }

    /**
     * 获取 unreadMsgCount
     *
     * @param toUsername
     * @return
     */
    public int getUnreadCount(String toUsername) {
        // Returns 0 for an empty name, or when the SDK has no conversation for that name.
        int unreadMsgCount = 0;
        if (!TextUtils.isEmpty(toUsername)) {
            //获取此会话的所有消息
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toUsername);
            if (conversation != null) {
                unreadMsgCount = conversation.getUnreadMsgCount();
                Log.e("hhl", " toUsername = " + toUsername + " ,  unreadMsgCount = " + unreadMsgCount);
            }
        }
        return unreadMsgCount;
    }

    /**
     * 获取未读总数
     *
     * @return int
     */
    public int getUnreadMessageCount() {
        return ChatUtil.getUnreadMessageCount();
    }

    /**
     * 设置为已读状态
     *
     * @param toUsername toUsername
     */
    public void setReadStatus(String toUsername) {
        //获取此会话的所有消息
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toUsername);
        // Without a conversation there is nothing to mark, so the call does nothing.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }


    /**
     * @param toUsername
     * @return
     */
    public int getMessageCount(String toUsername) {
        //获取此会话的所有消息
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toUsername);
        if (conversation != null) {
            // Counts every message in the conversation, read or not, and returns 0 when no
            // conversation exists.
            return conversation.getAllMsgCount();
        } else {
            return 0;
        }
    }

    /**
     * 清空聊天记录
     *
     * @param toUsername toUsername
     */
    public void clearChatHistory(String toUsername) {
        // The true argument also deletes the stored messages, not just the conversation entry.
        EMClient.getInstance().chatManager().deleteConversation(toUsername, true);
    }


    /**
     * Saves one message on the chat server and is used for text sends and for incoming chat
     * messages. myusername and username name the conversation from the local user's side, while
     * from, to and id come from the message itself.
     */
    private void postMessageToSave(EMMessage message, String myusername, String username, final PostMsgCallback postMsgCallback) {
        String url = getUrl(SAVE_HISTORYS);
        String id = message.getMsgId();
        String from = message.getFrom();
        String to = message.getTo();
        EMMessageBody body = message.getBody();
        String content = "";
        if (body instanceof EMTextMessageBody) {
            content = ((EMTextMessageBody) body).getMessage();
        }
        String sendTime = "";
        try {
            // The text content is itself JSON, and its time field becomes sendTime. For example,
            // content {"time":"T","text":"hi"} gives T, and content that is not JSON leaves
            // sendTime empty.
            sendTime = new JSONObject(content).optString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody.Builder builder = new FormBody.Builder();
        FormBody formBody = builder
                .add("from", from)
                .add("to", to)
                .add("content", content)
                .add("sendTime", sendTime)
                .add("type", "chat")
                .add("id", id)
                .add("isRead", "0")
                .add("myusername", myusername)
                .add("username", username)
                .build();
        final Request request = new Request.Builder()
                .url(url)  //请求接口。如果需要传参拼接到接口后面。
                .post(formBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("hhl", " onFailure,e = " + e.getMessage());
                if (postMsgCallback != null) {
                    postMsgCallback.onPostMsgFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed unread and any HTTP status counts as saved, so a server error
                // still lets sendTextMessage go on to the SDK send.
                response.close();
                if (postMsgCallback != null) {
                    postMsgCallback.onPostMsgSuc();
                }

            }
        });
    }

    /**
     * Builds every REST URL from IPConfig.iflashuby_chat_ip3, then /iflashbuyChat/rest/, then the
     * relative path. Templates with %s are formatted after this call, as in
     * String.format(getUrl(RECENT_CHAT), name).
     */
    public String getUrl(String url) {
        return new StringBuffer().append(IPConfig.iflashuby_chat_ip3).append("/iflashbuyChat/rest/").append(url).toString();
    }


    /**
     * 发送图片
     *
     * @param toChatUsername 接收方
     * @param imagePath      图片地址
     * @param direct         是否发送原图
     * @param callback
     */
    public void sendImageMessage(String toChatUsername, String imagePath, boolean direct, final SendMsgCallback callback) {
        //imagePath为图片本地路径，false为不发送原图，需要发送原图传true
        EMMessage message = EMMessage.createImageSendMessage(imagePath, direct, toChatUsername);
        //设置消息发送回调
        message.setMessageStatusCallback(new EMCallBack() {
            // Unlike sendTextMessage, image messages go straight to the SDK without a save on the
            // chat server; the status callback is attached before sendMessage runs.
            @Override
            public void onSuccess() {
                Log.e("hhl", " MessageStatusCallback , onSuccess");
                if (callback != null) {
                    callback.onSendMsgSuc();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e("hhl", " MessageStatusCallback , onError," + error);
                if (callback != null) {
                    callback.onSendMsgFail(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                // Upload progress is only logged and not forwarded to the SendMsgCallback.
                Log.e("hhl", " MessageStatusCallback , onProgress,");
            }
        });
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * 添加好友
     *
     * @param chatUserName chatUserName
     * @param reason       reason
     */
    public void addFriend(String chatUserName, String reason) {
        // addContact runs synchronously on the caller's thread; failures are only printed, so the
        // caller gets no result.
        try {
            EMClient.getInstance().contactManager().addContact(chatUserName, reason);
            Log.e("hhl", " addContact");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from init. Each call registers a newly created MyConnectionListener and sets a
     * contact listener whose handlers are all empty, so friend events are received and ignored.
     */
    public void addConnectionListener() {
        //注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(new MyConnectionListener());
        //监听好友相关事件
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String username) {

            }

            @Override
            public void onContactDeleted(String username) {

            }

            @Override
            public void onContactInvited(String username, String reason) {

            }

            @Override
            public void onFriendRequestAccepted(String username) {

            }

            @Override
            public void onFriendRequestDeclined(String username) {

            }
        });
    }

    /**
     * Attached in init. onMessageReceived does the work, and the other handlers only log.
     */
    private EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            List<ChatMessage> cMsg = new ArrayList<>();
            for (EMMessage message : messages) {
                String from = message.getFrom();
                EMMessageBody body = message.getBody();
                // A message with no body ends the whole handler at once, which also skips later
                // messages in the batch, the callback fan-out and the vibration.
                if (body == null) {
                    return;
                }
                String content = "";
                if (body instanceof EMTextMessageBody) {
                    content = ((EMTextMessageBody) body).getMessage();
                }
                // Only single-chat messages are converted, broadcast and saved; other chat types
                // still reach the ReceivedMsgCallbacks below in the raw list.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    String sessionUserId = UserUtils.getUserId(context);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setLoginId(sessionUserId);
                    chatMessage.setMsgContent(content);
                    // IN and read flag 0 mark this copy as incoming and unread before MsgJsonUtils
                    // expands the JSON content.
                    chatMessage.setFrom("IN");
                    chatMessage.setIsRead("0");
                    chatMessage.setRelatedId(from);

                    // covertMessageJSON produces the ChatMessage used from here on, and its
                    // message type is set to 1.
                    ChatMessage chatMsg = MsgJsonUtils.covertMessageJSON(chatMessage);
                    chatMsg.setMessageType("1");
                    /**
                     * 获取友好名称
                     */
                    chatMsg.setName(getName(from));
                    // The name comes from the user cache and is empty for senders that have not
                    // been fetched yet.
                    cMsg.add(chatMsg);
                    sendBroadcast("1", chatMsg);
                    // Received messages are saved to the server with the local chat jid as
                    // myusername and the sender as username, with no result callback.
                    postMessageToSave(message, UserUtils.getChatJid(context), from, null);
                }
            }

            Log.e("hhl", "onMessageReceived # " + getStringBuffer(messages));
            List<ReceivedMsgCallback> receivedMsgCallbacks;
            // The callbacks are copied under the lock so they run outside it and can add or remove
            // themselves without disturbing the map.
            synchronized (EaseModule.this) {
                receivedMsgCallbacks = new ArrayList<>(receivedMsgCallbackMap.values());
            }
            for (ReceivedMsgCallback receivedMsgCallback : receivedMsgCallbacks) {
                if (receivedMsgCallback != null) {
                    receivedMsgCallback.onMessageReceivedOK(messages);
                }
            }
            if (cMsg != null && cMsg.size() > 0) {
                // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
                // 400, wait 100, vibrate 400. The repeat index -1 then stops it. It fires once per
                // batch that held at least one chat message.
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                long[] patter = {100, 400, 100, 400};   // 停止 开启 停止 开启
                vibrator.vibrate(patter, -1);           //-1 表示不重复
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            Log.e("hhl", " onMessageReceived # " + getStringBuffer(messages));
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            Log.e("hhl", " onMessageRead # " + getStringBuffer(messages));
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            Log.e("hhl", " onMessageDelivered # " + getStringBuffer(messages));
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            Log.e("hhl", " onMessageRecalled # " + getStringBuffer(messages));
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            Log.e("hhl", " onMessageChanged # " + message.toString());
        }
    };

    //实现ConnectionListener接口
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            // Both forced-offline cases stamp the current TimeRender date with spaces removed and
            // notify the direct callback and the NotificationCenter observer. They then clear the
            // saved chat user info and mark the application as logged out of chat.
            if (error == EMError.USER_REMOVED) {
                String date = TimeRender.getDate();
                String time = date.replace(" ", "");
                // 显示帐号已经被移除
                Log.e("hhl", " EMError.USER_REMOVED ");
                if (connectedCallback != null) {
                    connectedCallback.onUserRemoved(time);
                }
                NotificationCenter.INSTANCE.getObserver(ConnectedCallback.class).onUserRemoved(time);
                UserUtils.saveChatUserInfo(context, "", "", "");
                ((SGApplication) context).setChatIsLogin(false);
            } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {

                String date = TimeRender.getDate();
                String time = date.replace(" ", "");
                // 显示帐号在其他设备登陆
                Log.e("hhl", " EMError.USER_LOGIN_ANOTHER_DEVICE ");
                if (connectedCallback != null) {
                    connectedCallback.onLoginAnotherDevice(time);
                }
                NotificationCenter.INSTANCE.getObserver(ConnectedCallback.class).onLoginAnotherDevice(time);
                UserUtils.saveChatUserInfo(context, "", "", "");
                ((SGApplication) context).setChatIsLogin(false);
            } else {
                // Other disconnect codes are split by network state, into a connection failure
                // when a network exists and a plain disconnect otherwise. Only the direct callback
                // hears these two cases.
                if (NetUtils.hasNetwork(context)) {
                    Log.e("hhl", " fail to connect to room ");
                    if (connectedCallback != null) {
                        connectedCallback.onConnectedFail();
                    }
                } else {
                    Log.e("hhl", " net unavailable");
                    if (connectedCallback != null) {
                        connectedCallback.onDisconnected();
                    }
                }
            }
        }
    }


    /**
     * 获取数据库聊天记录
     *
     * @param relatedJid relatedJid
     * @return List
     */
    public List<ChatMessage> getDbMessageListByPage(String relatedJid) {
        // Finds the conversation's last message among loadLastConversationList and loads up to
        // PAGE_SIZE stored messages through ChatUtil from that message id. The converted page gets
        // the last message appended at its end. A relatedJid with no matching conversation yields
        // an empty list.
        ChatMessage lastConversation = null;
        List<ChatMessage> lastConversationList = loadLastConversationList();
        if (lastConversationList != null) {
            for (ChatMessage chatMessage : lastConversationList) {
                String id = chatMessage.getRelatedId();
                if (TextUtils.equals(relatedJid, id)) {
                    lastConversation = chatMessage;
                    break;
                }
            }
        }
        List<ChatMessage> list = new ArrayList<>();
        if (lastConversation != null) {
            String msgId = lastConversation.getMsgId();
            List<EMMessage> emMessageList = ChatUtil.getDbMessageListByPage(relatedJid, msgId, PAGE_SIZE);
            for (EMMessage emMessage : emMessageList) {
                ChatMessage chatMessage = ChatUtil.transToChatMessage(context, emMessage);
                if (chatMessage != null) {
                    list.add(chatMessage);
                }
            }
        }
        if (lastConversation != null) {
            // The anchor message is added after the page, so it is the last element of the
            // returned list.
            list.add(lastConversation);
        }
        return list;
    }

    /**
     * 获取数据库聊天记录的最后一条
     *
     * @return List
     */
    public List<ChatMessage> loadLastConversationList() {
        // Converts the last message of each stored conversation. When conversion returns null, the
        // conversation is marked read through its peer (to when the local jid sent the message,
        // from otherwise), so it does not keep counting as unread.
        List<EMConversation> emConversationList = ChatUtil.loadConversationList();
        List<ChatMessage> list = new ArrayList<>();
        if (emConversationList != null) {
            for (EMConversation emConversation : emConversationList) {
                EMMessage lastMessage = emConversation.getLastMessage();
                ChatMessage chatMessage = ChatUtil.transToChatMessage(context, lastMessage);
                if (chatMessage != null) {
                    list.add(chatMessage);
                } else {
                    boolean sentByMe = TextUtils.equals(UserManager.getJid(UserUtils.getChatJid(context)), lastMessage.getFrom());
                    setReadStatus(sentByMe ? lastMessage.getTo() : lastMessage.getFrom());
                }
            }
        }
        return list;
    }

    /**
     * 获取用户名
     *
     * @param account
     * @return
     */
    public String getNoAtJid(String account) {
        // account must not be null. a@b gives a, and text without @ comes back unchanged.
        if (account.contains("@")) {
            return account.substring(0, account.indexOf("@"));
        }
        return account;
    }

    public List<ChatMessage> getDbMessageList(String username) {
        // Converts every stored message ChatUtil returns for username and skips those that
        // transToChatMessage cannot convert.
        List<EMMessage> emMessageList = ChatUtil.getDbMessageList(username);
        List<ChatMessage> list = new ArrayList<>();
        for (EMMessage emMessage : emMessageList) {
            ChatMessage chatMessage = ChatUtil.transToChatMessage(context, emMessage);
            if (chatMessage != null) {
                list.add(chatMessage);
            }
        }
        return list;
    }







    @NonNull
    private StringBuffer getStringBuffer(List<EMMessage> messages) {
        // Appends each body's text followed by a comma, trailing one included, so bodies b1 and b2
        // give b1,b2,.
        StringBuffer buffer = new StringBuffer();
        for (EMMessage message : messages) {
            EMMessageBody body = message.getBody();
            buffer.append(body.toString()).append(",");
        }
        return buffer;
    }


    /**
     * setPackage limits delivery to this application's receivers. onMessageReceived passes 1 as
     * chat_response for incoming chat messages.
     */
    private void sendBroadcast(final String chat_response, final ChatMessage chatMsg) {
        Intent intent = new Intent();
        intent.setAction("iflashbuy.keystore.newmessage");
        intent.setPackage(context.getPackageName());
        //这里将对象传入是为了实现对象的序列化传递
        intent.putExtra(ChatMessage.KEY, chatMsg);
        intent.putExtra("chat_response", chat_response);
        context.sendBroadcast(intent);
    }

    /**
     * 存储静态变量
     *
     * @param key
     * @param value
     */
    private void storeSpValue(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
        // commit writes synchronously and returns only once the preferences file has been updated.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 获取静态变量的值
     *
     * @param key
     * @return
     */
    private String getSpValue(String key) {
        SharedPreferences sp = context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
        // A missing key returns an empty string, which parseStoreString treats as no saved cache.
        return sp.getString(key, "");
    }


    /**
     * Caches the enterprise account under its account, with userName as name and headImg as image,
     * then rewrites the whole cache. A null data still rewrites the stored cache from the current
     * map.
     */
    public synchronized void saveChatEnt(Data data) {
        if (data != null) {
            String account = data.getAccount();
            ChatEntUser chatEntUser = new ChatEntUser(account, data.getUserName(), data.getHeadImg());
            chatUserMap.put(account, chatEntUser);
        }
        String userStoreString = getEntUserStoreString();
        storeSpValue(CHAT_USER, userStoreString);
    }


    /**
     * 保存环信企业用户部分信息
     *
     * @return String
     */
    private synchronized String getEntUserStoreString() {
        // Writes id, name and imageUrl for every entry, the keys that parseStoreString reads back.
        // For example, one user gives [{"id":"u1","name":"N","imageUrl":""}].
        JSONArray jsonArray = new JSONArray();
        ChatEntUser chatEntUser;
        for (Map.Entry<String, ChatEntUser> entry : chatUserMap.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            chatEntUser = entry.getValue();
            try {
                jsonObject.put("id", chatEntUser.getId());
                jsonObject.put("name", chatEntUser.getName());
                jsonObject.put("imageUrl", chatEntUser.getImageUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }


    /**
     * 解析消息历史
     *
     * @param json
     * @return MessageHistory
     */
    private MessageHistory parseMessageHistory(String json, String userName) {
        // Unwraps message objects that arrive as escaped JSON strings. After ChatUtil.decode,
        // every backslash is removed and the quotes around braces are dropped. For example,
        // "c":"{\"a\":\"b\"}" becomes "c":"{"a":"b"}" and then "c":{"a":"b"}.
        MessageHistory messageHistory = null;
        JSONObject jsonObject;
        json = ChatUtil.decode(json);
        json = json.replace("\\", "");
        json = json.replace("\"{\"", "{\"");
        json = json.replace("\"}\"", "\"}");
        List<ChatMessage> list = new ArrayList<>();
        ChatMessage chatMessage;
        try {
            // Invalid JSON returns null. Valid JSON without a data array still gives a history
            // with an empty list and the reply's totalPages, or 0 when that field is absent.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject != null) {
            int totalPages = jsonObject.optInt("totalPages");
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = data.optJSONObject(i);
                    chatMessage = ChatUtil.parseChatMessage2(context, jsonObject);
                    if (chatMessage != null) {
                        String from = chatMessage.getRelatedId();
                        // When userName equals the local user's own jid, each row keeps its
                        // related id. Otherwise every row is tied to userName, which also becomes
                        // the key for the cached name and image.
                        if (TextUtils.equals(UserManager.getJid(UserUtils.getChatJid(context)), userName)) {
                            chatMessage.setRelatedId(from);
                        } else {
                            chatMessage.setRelatedId(userName);
                            from = userName;
                        }
                        ChatEntUser chatUser = getChatUser(from);
                        if (chatUser != null) {
                            chatMessage.setRoomName(chatUser.getName());
                            chatMessage.setImage(chatUser.getImageUrl());
                        }
                        // Inserting at index 0 reverses the server order, so the last row of the
                        // reply comes first.
                        list.add(0, chatMessage);
                    }
                }
            }
            messageHistory = new MessageHistory();
            messageHistory.setDataList(list);
            messageHistory.setTotalPages(totalPages);
        }
        return messageHistory;
    }


    /**
     * Rebuilds chatUserMap during init from the JSON array written by getEntUserStoreString. A
     * JSON error stops the loop but keeps entries already added.
     */
    private void parseStoreString() {
        String userStoreString = getSpValue(CHAT_USER);
        if (!TextUtils.isEmpty(userStoreString)) {
            JSONArray jsonArray;
            JSONObject jsonObject;
            try {
                jsonArray = new JSONArray(userStoreString);
                if (jsonArray != null) {
                    ChatEntUser chatEntUser;
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        String id = jsonObject.optString("id");
                        String entId = jsonObject.optString("entId");
                        String name = jsonObject.optString("name");
                        String imageUrl = jsonObject.optString("imageUrl");
                        chatEntUser = new ChatEntUser(id, name, imageUrl);
                        // Entries are keyed by their stored id, which is the map key they had when
                        // the cache was written.
                        chatUserMap.put(id, chatEntUser);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



}
