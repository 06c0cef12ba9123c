/*
 * Shows a flash-buy fallback screen built from intent extras: a message, a numbered item list, a
 * rotating strip of flash-buy titles, and a name/code form that sends a purchase request. On
 * creation it plays a video, either at once from a path cached under the media key in the "cache"
 * preferences or after a CommonDownloadThread reports the download finished, unless isExit has
 * been set by a buy or back press. A TextChange thread posts TEXT_CHANGE every three seconds to
 * the main-thread handler, which advances index and shows the next title in a TextSwitcher whose
 * child views come from makeView. The buy button runs MyBuy on a worker thread, which posts XML to
 * the server, turns the reply or error into buyMessage and posts BUY so the handler closes the
 * progress dialog and shows a toast.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.pojo.ScareBuying;
import com.lorletia.module.flashbuy.saxparser.BaseHandler;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.module.utils.CommonDownloadHandler;
import com.lorletia.module.utils.CommonDownloadThread;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

/**
 * Implements ViewFactory so the TextSwitcher can ask makeView for the clickable TextViews it swaps
 * between.
 */
public class NoFlashbuyActivity extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private String TAG = "NoFlashbuyActivity";

    /**
     * Message codes for handler: BUY ends a purchase attempt, TEXT_CHANGE rotates the title strip.
     */
    private static final int BUY = 0;
    private static final int TEXT_CHANGE = 1;  
    
    // 控件
    private TextView txtContent;
    private TextView txtConcessions;
    private TextView txtMsg;
    private Button guangguang;
    private Button scannerShopping;
    private Button btnBuy;
    private TextView txtDmcode;
    private TextView txtName;
    private EditText editName;
    private Button hot;
    private Button scanner;
    private Button trolley;
    private Button more;

    private LinearLayout noFlashbuyLinear;
    private TextSwitcher textSwitcher;

    /**
     * Opened in onCreate, so onResume, which runs after it, can read the trolley count from it.
     */
    private SharedPreferences userInfo;
    private NavigationBarHelper nHelper;
    /**
     * Trolley count, re-read on every resume and passed to gotoTrolley so that screen opens with
     * the current number.
     */
    private int count;

    private ProgressDialog progressDialog;
    
    /**
     * Flash-buy entries from the intent; index selects the one whose title is shown and which a
     * tap on the title opens.
     */
    private List<ScareBuying> killList;
    private List<String> itemList;
    
    // 视频
    private String eMultiMedia;
    /**
     * Expected video size as text; parsed into fileSize, and blank leaves fileSize at -1.
     */
    private String eMediaSize;
    String path = "";
    /**
     * Stays -1 unless a size extra is given; a download starts only when this is above zero.
     */
    int fileSize = -1;

    Thread videoThread;
    Thread textThread;
    String filename, fileNa, fileEx;
    int downLoadFileSize;
    /**
     * Set by the buy button and the back key; once true, a finished download no longer opens the
     * video player.
     */
    boolean isExit = false;
    
    /**
     * Position in killList of the title now shown; starts at 0 and wraps back to 0 after the last
     * entry.
     */
    private int index = 0;
    
    private String dmcode = "";
    private String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityList.addList(this);
        // A window feature must be requested before setContentView, and the custom title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.no_flashbuy);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("闪购");

        nHelper = new NavigationBarHelper(this);
        // Runs after setContentView, since findViewById finds nothing before the layout is set.
        intView();
        
        Bundle bundle = getIntent().getExtras();
        message = bundle.getString("info");
        eMultiMedia = bundle.getString("media");
        eMediaSize = bundle.getString("size");
        itemList = bundle.getStringArrayList("itemList");
        dmcode = bundle.getString("dmcode");
        name = bundle.getString("name");
        killList = (List<ScareBuying>) bundle.getSerializable("killList");

        // 视频
        if (eMediaSize != null && !eMediaSize.equals("")) {
            // A non-numeric size makes parseInt throw NumberFormatException, which ends onCreate.
            fileSize = Integer.parseInt(eMediaSize);
        }
        // 从缓存中获取视频文件路径
        SharedPreferences cachePrefs = this.getSharedPreferences("cache", MODE_PRIVATE);
        // An empty result means no cached file for this media key, so the video must be downloaded
        // first.
        String filepath = cachePrefs.getString(eMultiMedia, "");
        if (filepath.equals("")) {
            // 在本地下载视频文件
            if (eMultiMedia != null && !eMultiMedia.equals("") && fileSize > 0) {
                // Download result arrives through NoFlashbuyHandler, which starts the player in
                // handleDownloadFinish.
                videoThread = new CommonDownloadThread(this, eMultiMedia, fileSize, new NoFlashbuyHandler(), true);
                videoThread.start();
            }
        } else {
            path = filepath;
            Log.v(TAG, "play, exit status is: " + isExit);
            // isExit is still false at this point, so a cached video opens the player straight
            // away.
            if (!isExit) {
                Intent intent = new Intent();
                intent.setClass(NoFlashbuyActivity.this, VideoActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("path", path);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        }
        
        txtMsg.setText(message);
        // 显示编号的条目列表
        if (itemList != null && itemList.size() > 0){
            txtConcessions.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemList.size(); i++) {
                // content starts as the empty string, so the first item gets no leading newline;
                // for items "a" and "b" the text becomes "1. a" then "1. a\n2. b".
                if ("".equals(content)) {
                    content = (i+1) + ". " +itemList.get(i);
                } else {
                    content = content + "\n" +(i+1) + ". " + itemList.get(i);
                }
            }
            txtContent.setText(content);
        } 
        //显示闪购商品信息，可翻页
        if (killList != null && killList.size() > 0) {
            noFlashbuyLinear.setVisibility(View.VISIBLE);
            // Set before the animations and before the rotation thread starts, so the switcher has
            // views when the first TEXT_CHANGE arrives.
            textSwitcher.setFactory(this);
            Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            textSwitcher.setInAnimation(in);
            textSwitcher.setOutAnimation(out);
            // Started only when there are titles, since the handler indexes into killList on each
            // TEXT_CHANGE.
            textThread = new Thread(new TextChange());
            textThread.start();
        }
        
        userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        imei = userInfo.getString("imei", "");
        // With a name from the intent only the name is shown; otherwise the code is shown and the
        // editable name field replaces the name label, and MyBuy reads that field.
        if(name != null && !"".equals(name)) {
            txtName.setText("名称：" + name);
        } else {
            txtDmcode.setText("码号：" + dmcode);
            txtName.setVisibility(View.GONE);
            editName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so the trolley badge reflects changes made on other screens.
        count = userInfo.getInt("count", 0);
        nHelper.refreshTrolleyNum(count);
    }

    @Override
    protected void onDestroy() {
        // Stops the title rotation; without it the thread would keep posting TEXT_CHANGE after the
        // screen is gone.
        if (textThread != null) {
            textThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Download callbacks; the visible, progress and create-failure hooks do nothing, so only a
     * finished download and the storage alert reach the user.
     */
    class NoFlashbuyHandler extends CommonDownloadHandler {
        @Override
        protected void handleDownloadVisable(int filesize) {
            
        }

        @Override
        protected void handleDownloadProcess(int filesize, int downLoadFileSize) {
        }

        @Override
        protected void handleDownloadFinish(String filepath) {
            // The player opens with the downloaded file's path unless the user has already pressed
            // buy or back.
            path = filepath;
            Log.v(TAG, "play, exit status is: " + isExit);
            if (!isExit) {
                Intent intent = new Intent();
                intent.setClass(NoFlashbuyActivity.this, VideoActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("path", path);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        }

        @Override
        protected void handleCreatedFail() {
            
        }

        @Override
        protected void handleMemoryUseup() {
            // Alert titled with the app name and a single confirm button that only closes it.
            AlertDialog.Builder build = new AlertDialog.Builder(NoFlashbuyActivity.this);
            build.setTitle(getString(R.string.app_name));
            build.setMessage(R.string.alert_msg_sdcard_null);
            build.setPositiveButton(R.string.alert_btn_confirm, null);
            build.show();
        }
        
    }
    
    public void intView() {
        txtContent = (TextView) findViewById(R.id.txt_no_content);
        txtConcessions = (TextView) findViewById(R.id.txt_no_concessions);
        txtMsg = (TextView) findViewById(R.id.txt_no_msg);
        guangguang = (Button) findViewById(R.id.btn_no_guangguang);
        guangguang.setOnClickListener(this);
        scannerShopping = (Button) findViewById(R.id.btn_no_scannershopping);
        scannerShopping.setOnClickListener(this);
        btnBuy = (Button) findViewById(R.id.btn_no_buy);
        btnBuy.setOnClickListener(this);
        txtDmcode = (TextView) findViewById(R.id.txt_no_dmcode);
        txtName = (TextView) findViewById(R.id.txt_no_name);
        editName = (EditText) findViewById(R.id.edit_no_name);

        hot = (Button) findViewById(R.id.btn_hot);
        scanner = (Button) findViewById(R.id.btn_scanner);
        trolley = (Button) findViewById(R.id.btn_trolley);
        more = (Button) findViewById(R.id.btn_more);

        hot.setOnClickListener(this);
        scanner.setOnClickListener(this);
        trolley.setOnClickListener(this);
        more.setOnClickListener(this);

        noFlashbuyLinear = (LinearLayout) findViewById(R.id.no_flashbuy_linear);
        textSwitcher = (TextSwitcher) findViewById(R.id.no_flashbuy_textswitcher);
    }

    @Override
    public void onClick(View v) {
        // Bottom navigation buttons and the matching in-page buttons share targets, so hot and
        // guangguang both open the flash-buy mall.
        switch (v.getId()) {
        case R.id.btn_hot:
        case R.id.btn_no_guangguang:
            nHelper.gotoFlashbuyMall();
            break;
        case R.id.btn_scanner:
        case R.id.btn_no_scannershopping:
            nHelper.gotoScanner();
            break;
        case R.id.btn_trolley:
            nHelper.gotoTrolley(count);
            break;
        case R.id.btn_more:
            nHelper.gotoMoreAction();
            break;
        case R.id.btn_no_buy:
            // Without a network nothing happens, and no dialog or thread is started.
            if (NetworkState.isNetworkAvailable(this)) {
                // Set before buying so a download that finishes later does not push the video
                // player over this screen.
                isExit = true;
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("提示");
                progressDialog.setMessage(getString(R.string.dialog_handling));
                progressDialog.setIndeterminate(false);
                // Not cancelable, so it stays until the BUY message dismisses it; every path in
                // MyBuy posts exactly one BUY.
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new MyBuy()).start();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs off the main thread because the HTTP post blocks; results reach the UI only through
     * handler.
     */
    class MyBuy implements Runnable {
        @Override
        public void run() {
            // 使用传入的名称，没有则使用用户输入的名称
            String newName = "";
            // Passed-in name wins; the typed name is used only when no name came with the intent.
            if (name != null && !"".equals(name)) {
                newName = name;
            } else {
                newName = editName.getText().toString();
            }
            // Code and name are escaped with htmlEncode, so a name "A&B" is sent as "A&amp;B"; a
            // null dmcode becomes the text "null" through String.valueOf.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                    + "<version>1.01</version>"
                    + "<app>1</app>"
                    + "<method>collectbuyinfo</method>"
                    + "<para>"
                    + "<imei>" + imei + "</imei>"
                    + "<code>" + TextUtils.htmlEncode(String.valueOf(dmcode)) + "</code>"
                    + "<content>" + TextUtils.htmlEncode(newName) + "</content>"
                    + "</para>"
                    + "</root>";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
            // Request goes as two form fields, the key and the whole XML document under "para".
            params.add(new BasicNameValuePair("para", xml));
            String response = "";
            try {
                // On any exception the error is only logged and response stays "", which leads
                // into the error-message branch below.
                response = HttpUtils.getHttpClient().doPost(params);
            } catch (Exception e) {
                Log.v(TAG, "error info:" + e.getMessage());
            }
            
            Log.v(TAG, "request is: " + xml);
            Log.v(TAG, "response is: " + response);
            if (response != null && !"".equals(response)) {
                // Parses the reply as XML; BaseHandler collects the message text and state used
                // below.
                StringReader read = new StringReader(response);
                InputSource source = new InputSource(read);
                BaseHandler xHandler = new BaseHandler();
                SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();

                try {
                    SAXParser mSAXParser = mSAXParserFactory.newSAXParser();
                    mSAXParser.parse(source, xHandler);
                    buyMessage = xHandler.getMessage();
                    String state = xHandler.getState(); // 用来判断是否购买成功
                    // A BUY message goes out whether or not the reply carries a non-empty state. Its
                    // message text is shown whatever the state says.
                    if(state != null && !"".equals(state)) {
                        Message msg = new Message();
                        msg.what = BUY;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = BUY;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse shows the same text as the SAXXML_EXCEPTION
                    // case.
                    buyMessage = getString(R.string.msg_saxxml_exception);
                    Message msg = new Message();
                    msg.what = BUY;
                    handler.sendMessage(msg);
                    Log.e(TAG, e.getMessage());
                }
            } else {
                // Chooses the toast text from the error kind that ExceptionType reports after the
                // failed request.
                switch (ExceptionType.getExceptionType()) {
                case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
                    buyMessage = getString(R.string.msg_request_timeout_exception);
                    break;
                case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
                    buyMessage = getString(R.string.msg_connect_timeout_exception);
                    break;
                case ExceptionType.SAXXML_EXCEPTION:
                    buyMessage = getString(R.string.msg_saxxml_exception);
                    break;
                case ExceptionType.REQUEST_EXCEPTION:
                    buyMessage = getString(R.string.msg_request_exception);
                    break;
                case ExceptionType.RESPONSE_EXCEPTION:
                    buyMessage = getString(R.string.msg_response_exception);
                    break;
                // Unknown codes get the same text as RESPONSE_EXCEPTION.
                default:
                    buyMessage = getString(R.string.msg_response_exception);
                    break;
                }
                Message msg = new Message();
                msg.what = BUY;
                handler.sendMessage(msg);
            }

        }
    }

    private String message;
    private String buyMessage = "";
    /**
     * Created with the activity on the main thread, so its messages run there and can touch views
     * and the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BUY:
                // Dismissed here rather than in MyBuy because MyBuy runs off the main thread.
                progressDialog.dismiss();
                editName.setText("");
                // The name field is cleared after every attempt, success or not.
                Toast.makeText(NoFlashbuyActivity.this, buyMessage, Toast.LENGTH_SHORT).show();
                break;
            case TEXT_CHANGE:
                // Advances before showing, so with three entries the titles go 1, 2, 0, 1 and the
                // first title shown is the second entry; with one entry index stays 0.
                if (index < killList.size()-1) {
                    index++;
                } else {
                    index = 0;
                }
                textSwitcher.setText(killList.get(index).getTitle());
                
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts one TEXT_CHANGE at once and then one about every three seconds until interrupted.
     */
    class TextChange implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();  
                message.what = TEXT_CHANGE; 
                NoFlashbuyActivity.this.handler.sendMessage(message);  
                try {  
                     Thread.sleep(3000);  
                } catch (InterruptedException e) {  
                    // Sleep clears the interrupt flag when it throws, so it is set again here to
                    // let the while test end the loop.
                    Thread.currentThread().interrupt();
                }  
            }
        }
    }
    
    @Override
    public View makeView() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(18);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads killList at index when tapped, so the entry opened is the one whose title
                // is currently showing.
                if (NetworkState.isNetworkAvailable(NoFlashbuyActivity.this)) {
                    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                            + "<version>1.02</version>"
                            + "<app>1</app>"
                            + "<method>getsecondkillProduct</method>"
                            + "<para>"
                            + "<secondkillid>" + killList.get(index).getId() + "</secondkillid>"
                            + "<imei>" + imei + "</imei>"
                            + "<page>0</page>"
                            + "<size>10</size>"
                            + "</para>"
                            + "</root>";
                    Log.d(TAG, "secondkillprodcut request is: " + xml);
                    Intent intent = new Intent();
                    // The wait screen receives the request XML, the entry id and the
                    // GET_KILL_PRODUCT label, and sends the request itself.
                    intent.setClass(NoFlashbuyActivity.this, NetworkWaitActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("label", NetworkWaitActivity.GET_KILL_PRODUCT);
                    bundle.putString("killid", killList.get(index).getId());
                    bundle.putString("xml", xml);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return textView;
    }
    
    /**
     * Builds the numbered list text in onCreate; its empty start value marks the first item.
     */
    String content = "";
    /**
     * Device id read from the UserInfo preferences in onCreate and sent in both request documents,
     * empty if none is stored.
     */
    String imei = ""; // 设备号
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks exit so a download finishing after this does not open the video player.
            isExit = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
