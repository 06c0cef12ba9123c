/*
 * Shows an error screen. onCreate reads an exception type, a method name and a message from the
 * launching intent's extras and picks a display text for the type. For any nonzero type it also
 * starts ErrorThread to post an XML report of the exception. Type 0, and any type the switch does
 * not match, shows the "info" extra instead; only type 0 skips the upload. The bottom buttons
 * route through NavigationBarHelper, and the trolley count read in onResume is both displayed and
 * passed along when opening the trolley.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.pojo.ExceptionType;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ErrorInfoActivity extends Activity implements View.OnClickListener {
    private TextView errorInfo;
    private Button hot;
    private Button scanner;
    private Button trolley;
    private Button more;
    private NavigationBarHelper nHelper;

    private String TAG = "ErrorInfoActivity";

    private String message = "";
    private String expmothod = "";
    /**
     * Zero marks a non-system error: its text comes from the "info" extra and no report is
     * uploaded.
     */
    private int exceptionType = 0;
    private String exceptionMsg = "";

    private SharedPreferences userInfo;
    /**
     * Cached trolley count, refreshed in each onResume and passed on by onClick when the trolley
     * button is pressed.
     */
    private int count;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 入栈管理实例
        ActivityList.addList(ErrorInfoActivity.this);
        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.error);
        // The custom title layout is installed only after the content is set, and txt_title is
        // looked up from it below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("提示");

        nHelper = new NavigationBarHelper(this);
        intView();
        // 获取用户信息
        userInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);

        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing type falls to the default branch
        // and skips the upload.
        exceptionType = bundle.getInt("exceptionType");
        expmothod = bundle.getString("expmothod");
        exceptionMsg = bundle.getString("exceptionMsg");
        switch (exceptionType) {
        case ExceptionType.REQUEST_TIMEOUT_EXCEPTION:
            message = getString(R.string.msg_request_timeout_exception);
            break;
        case ExceptionType.CONNECT_TIMEOUT_EXCEPTION:
            message = getString(R.string.msg_connect_timeout_exception);
            break;
        case ExceptionType.SAXXML_EXCEPTION:
            message = getString(R.string.msg_saxxml_exception);
            break;
        case ExceptionType.REQUEST_EXCEPTION:
            message = getString(R.string.msg_request_exception);
            break;
        case ExceptionType.RESPONSE_EXCEPTION:
            message = getString(R.string.msg_response_exception);
            break;
        default:
            message = bundle.getString("info");
            break;
        }
        errorInfo.setText(message);
        // The report is sent on its own thread so the network post stays off the UI thread.
        if (exceptionType != 0) {// 如果是系统错误，执行上传操作
            new ErrorThread().start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the badge reflects trolley changes made while another screen
        // was in front.
        count = userInfo.getInt("count", 0);
        nHelper.refreshTrolleyNum(count);
    }

    public void intView() {
        errorInfo = (TextView) findViewById(R.id.txt_error_info);
        hot = (Button) findViewById(R.id.btn_hot);
        scanner = (Button) findViewById(R.id.btn_scanner);
        trolley = (Button) findViewById(R.id.btn_trolley);
        more = (Button) findViewById(R.id.btn_more);
        hot.setOnClickListener(this);
        scanner.setOnClickListener(this);
        trolley.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_hot:
            nHelper.gotoFlashbuyMall();
            break;

        case R.id.btn_scanner:
            nHelper.gotoScanner();
            break;
        case R.id.btn_trolley:
            nHelper.gotoTrolley(count);
            break;
        case R.id.btn_more:
            nHelper.gotoMoreAction();
            break;
        default:
            break;
        }
    }

    // 转义 XML 特殊字符，null 保持不变
    private static String escapeXml(String text) {
        // A null result makes the string concatenation in ErrorThread write the literal text
        // "null" into the element.
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first; otherwise the entities made by later replacements would
        // be escaped again, e.g. "<" would become "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Inner class that reads the outer fields when run() executes; it is started only after
     * onCreate has set them.
     */
    public class ErrorThread extends Thread {
        @Override
        public void run() {
            // expid is an int and needs no escaping. For example, a method name "a<b" is written
            // as "<expmothod>a&lt;b</expmothod>".
            String para = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<root>" + "<app>"
                    + "1" + "</app>" + "<version>"
                    + "1.01" + "</version>" + "<method>"
                    + "collectException" + "</method>" + "<para>"
                    + "<expmothod>" + escapeXml(expmothod) + "</expmothod>" + "<expid>" + exceptionType
                    + "</expid>" + "<expmessage>" + escapeXml(exceptionMsg) + "</expmessage>"
                    + "<platform>android</platform>" + "</para>" + "</root>";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "YOUR_APP_KEY"));
            params.add(new BasicNameValuePair("para", para));
            try {
                // Any failure is caught and only logged, with no retry; the request text is logged
                // only when doPost returns normally.
                HttpUtils.getHttpClient().doPost(params);
                Log.v(TAG, "collectException request is: " + para);
            } catch (Exception e) {
                Log.v(TAG, "error info:" + e.getMessage());
            }
        }
    }

}
