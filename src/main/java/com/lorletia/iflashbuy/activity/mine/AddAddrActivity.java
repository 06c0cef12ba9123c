/*
 * Runs the screen for adding or editing one delivery address. On creation it loads the province,
 * city and district tree from the server, and when the intent carries an item with an id it also
 * loads that address and offers deletion. The region picker maps the chosen names back to ids
 * through the loaded tree. On confirm the form is validated, and the fields plus the user's
 * session values are sent as a URL query to the save or update endpoint. On save, update or delete
 * success it reopens the address list in the browser and finishes with RESULT_OK; back, the
 * title's left button and any failure keep or cancel instead.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.addaddr.InfoAddress;
import com.lorletia.iflashbuy.entity.addaddr.InfoGson;
import com.lorletia.iflashbuy.entity.addaddr.ProvinceData;
import com.lorletia.iflashbuy.entity.login.RegisterData;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.djb.library.utils.DialogHelp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

public class AddAddrActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three names and three ids start empty and are always set together: from the picker
     * through getIdOfData, or from the server through initData. Validation and the confirm-button
     * style treat the region as empty only when all three names concatenate to "".
     */
    String areaName = "";//区名字
    String areaId = "";//区id
    String provinceName = "";//省名字
    String provinceId = "";//省id
    String cityName = "";//市名字
    String cityId = "";//市id
    private Context context;
    /**
     * Set while the region request is in flight, and cleared by both its error and its success
     * callbacks.
     */
    private boolean isLoading = false;
    /**
     * Marks that the user asked for the picker. If the region data is still loading, the handler
     * opens the picker once the load ends and then clears this flag.
     */
    private boolean isShow = false;
    /**
     * The region tree from getRegion, filled once by startThread. If the request failed or
     * returned no data, it stays empty and the picker reports that initialisation failed.
     */
    private ArrayList<Province> data = new ArrayList<>();
    private boolean addaddr = false;
    /**
     * The handler is built while the activity is constructed, so its callback runs on that
     * thread's looper. The region request posts handler_rfresh_view here after success or error,
     * and a picker request made during loading is then served here. Returning false lets Handler's
     * own handleMessage also run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_rfresh_view:
                    if (isShow) {
                        dismissProgress();
                        if (data.size() > 0) {
                            AddressPicker picker = new AddressPicker(AddAddrActivity.this, data);
                            // Preselects the current names, so editing an address opens the picker
                            // on that address's region.
                            picker.setSelectedItem(provinceName, cityName, areaName);

                            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                                @Override
                                public void onAddressPicked(String province, String city, String county) {
                                    // The names must be assigned before setText, because setText
                                    // fires the text watcher, which reads these fields to decide
                                    // the confirm button's style.
                                    provinceName = province;
                                    areaName = county;
                                    cityName = city;
                                    txtAreaName.setText(province + city + county);
                                    getIdOfData();
                                }
                            });
                            picker.show();
                            // Cleared so that a later refresh message does not reopen the picker.
                            isShow = false;
                        } else {
                            Toast.makeText(AddAddrActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private EditText editName;
    private EditText editTel;
    private EditText editAddr;
    private TextView txtAreaName;
    private TextView txtDefault;
    private TextView confirm;
    private Item item;
    /**
     * The default-address flag as the server expects it: "1" for default, "0" otherwise. It is
     * toggled by the txt_on view and loaded by initData.
     */
    String isdefault = "0";// 0 1

    @Override
    public View initContentView() {
        // context is kept for the network callbacks and addParam, which read the application, the
        // user key and the version through it.
        context = this;
        return LayoutInflater.from(this).inflate(R.layout.activity_addaddr, null, false);
    }

    // 弹出省市联动选择器
    @SuppressWarnings("deprecation")
    public void onAddressPicker(View v) {
        // The request is recorded first. If the load is still running, only a progress indicator
        // is shown, and the handler callback opens the picker when the load ends.
        isShow = true;
        if (isLoading) {
            showProgress();
        } else {
            if (data.size() > 0) {
                AddressPicker picker = new AddressPicker(AddAddrActivity.this, data);
                picker.setSelectedItem(provinceName, cityName, areaName);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(String province, String city,
                                                String county) {
                        provinceName = province;
                        areaName = county;
                        cityName = city;
                        txtAreaName.setText(province + city + county);
                        getIdOfData();
                    }
                });
                picker.show();
                isShow = false;
            } else {
                Toast.makeText(AddAddrActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks the tree by name: province, then that province's cities, then that city's districts.
     * No loop breaks, so with duplicate names the last match wins. If a name is not found, the id
     * for that level and any deeper level keeps its previous value. For example, picking a
     * province whose name is in the tree but a city name that is not sets provinceId only.
     */
    private void getIdOfData() {
        for (int i = 0; i < data.size(); i++) {
            Province province = data.get(i);
            if (provinceName.equals(province.getName())) {
                provinceId = province.getId();
                ArrayList<City> cityList = province.getCityList();
                for (int j = 0; j < cityList.size(); j++) {
                    City city = cityList.get(j);
                    if (cityName.equals(city.getName())) {
                        cityId = city.getId();
                        ArrayList<County> districtList = city.getDistrictList();
                        for (int k = 0; k < districtList.size(); k++) {
                            County coun = districtList.get(k);
                            if (areaName.equals(coun.getName())) {
                                areaId = coun.getId();
                            }
                        }

                    }

                }

            }

        }

    }

    @Override
    public void onBackPressed() {
        // Leaving reopens the address list in the browser for this item's type, when an item was
        // passed, and reports RESULT_CANCELED.
        if (item != null) {
            // Only an item passed in the intent supplies the tag for the list URL. Without one the
            // activity just finishes.
            IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/address/list?tag=" + item.getType());
        }
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onClickTitleLeft(View v) {
        if (item != null) {
            IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/address/list?tag=" + item.getType());
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 加载省市区数据
     */
    private void startThread() {
        // The request is asynchronous. isLoading stays true until a callback runs, which is what
        // makes onAddressPicker wait instead of showing an empty picker.
        isLoading = true;

        // Uses the paging request wrapper with an empty RequestParam, so no filter is sent and the
        // whole region tree is requested.
        JSONObject requestJson = RequestJSONObject.getListToPage(this, new RequestParam());

        Map<String, String> paramsMap = new HashMap<String, String>();
        // PARA
        paramsMap.put("para", requestJson.toString());
        String url = AppConstant.getIP()
                + "/iflashbuy/rest/region/getRegion";
        OkHttpUtils.post()
                .url(url)
                .addParams("para", requestJson.toString())
                .build()
                .execute(new GenericsCallback<ProvinceData>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int bizId) {
                        // On failure data stays empty, and the posted refresh lets a waiting
                        // picker request end with the initialisation-failed toast.
                        isLoading = false;
                        handler.obtainMessage(R.id.handler_rfresh_view).sendToTarget();
                    }

                    @Override
                    public void onResponse(ProvinceData response, int bizId) {
                        try {
                            if (response != null && response.getData() != null) {
                                // Appends rather than replaces. handlerCreate only starts this
                                // load while data is empty.
                                data.addAll(response.getData());
                            }
                            isLoading = false;
                            handler.obtainMessage(R.id.handler_rfresh_view)
                                    .sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void handlerCreate() {
        setTitle("添加收货地址");
        // A passed item selects edit mode when its id is not "". With no item, or an empty id, the
        // screen adds a new address.
        item = (Item) getIntent()
                .getSerializableExtra("item.key");
        editName = (EditText) findViewById(R.id.edit_name);
        editTel = (EditText) findViewById(R.id.edit_tel);
        editAddr = (EditText) findViewById(R.id.edit_addr);
        txtAreaName = (TextView) findViewById(R.id.txt_area_name);
        confirm = (TextView) findViewById(R.id.txt_confirm);
        txtDefault = (TextView) findViewById(R.id.txt_on);

        confirm.setOnClickListener(this);
        txtDefault.setOnClickListener(this);

        if (item != null && !"".equals(item.getId())) {
            setButtonRightText("删除");
            setTitle("修改收货地址");
            setButtonRightVisibility(View.VISIBLE);
            // Fetches the stored address so initData can fill the form and the region ids.
            getAddr();
        }


        if (data.size() < 1) {
            // data is a new empty list for each instance, so the region tree is requested on every
            // creation.
            startThread();
        }

        // The same watcher is attached to all four views, so any change re-evaluates whether every
        // required field is filled.
        editName.addTextChangedListener(textWatcher);
        editTel.addTextChangedListener(textWatcher);
        editAddr.addTextChangedListener(textWatcher);

        // Watching the area label covers region changes, because the picker and initData update it
        // after setting the names.
        txtAreaName.addTextChangedListener(textWatcher);


    }

    /**
     * Fills every form field, the names and the ids from the server record. No local lookup
     * through getIdOfData is needed, because the record carries the ids. Setting the texts also
     * fires the watcher, so the confirm button reflects the loaded data.
     */
    private void initData(InfoAddress addrData) {
        editName.setText(addrData.getLinkman());
        editTel.setText(addrData.getMobile());
        editAddr.setText(addrData.getAddress());
        provinceName = addrData.getProvince();
        provinceId = addrData.getProvinceid();
        cityName = addrData.getCity();
        cityId = addrData.getCityid();
        areaName = addrData.getArea();
        areaId = addrData.getAreaId();

        txtAreaName.setText(addrData.getProvince() + addrData.getCity() + addrData.getArea());

        isdefault = addrData.getIsdefault();
        // Any value other than "1" shows the unchecked box.
        if (isdefault.equals("1")) {
            txtDefault.setBackgroundResource(R.drawable.ic_checkbox_open);
        } else {
            txtDefault.setBackgroundResource(R.drawable.ic_checkbox_close);
        }
    }

    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.txt_on:
                // Flips between "0" and "1". A loaded value other than these two becomes "0" on
                // the first tap.
                if (isdefault.equals("0")) {
                    isdefault = "1";
                    txtDefault.setBackgroundResource(R.drawable.ic_checkbox_open);
                } else {
                    isdefault = "0";
                    txtDefault.setBackgroundResource(R.drawable.ic_checkbox_close);
                }
                break;
            case R.id.txt_confirm:

                // Uses the same test as handlerCreate, so the add screen saves and the edit screen
                // updates.
                if (item == null || "".equals(item.getId())) {
                    saveAddr();
                } else {
                    updateAddr();
                }


                break;
        }
    }

    private void saveAddr() {
        // Progress is shown before validation. On any failed check, valid() dismisses it itself.
        showProgress();

        StringBuffer str = new StringBuffer();
        if (valid()) {
            addStr(str);

            JSONObject requestJson = RequestJSONObject.getUnified(this, new RequestParam());
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("para", requestJson.toString());

            // The form goes in the query string built by addStr, followed by the session values
            // from addParam, which start with "&". The result looks like
            // doSave?linkman=...&isdefault=0&imei=...&leaguerId=....
            String url = AppConstant.getIP()
                    + "/iflashbuy/rest/address/doSave?" + addParam(str);
            // Only the part before '?' is logged, so the form and session values in the query are
            // left out of the log.
            Log.i("====================", url.substring(0, url.indexOf('?')));
            OkHttpUtils.post()
                    .url(url)
                    .addParams("para", requestJson.toString())
                    .build()
                    .execute(new GenericsCallback<RegisterData>(new JsonGenericsSerializator()) {

                        @Override
                        public void onError(Call call, Exception e, int bizId) {//onFailure
                            dismissProgress();
                            Toast.makeText(AddAddrActivity.this, "新增地址失败!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(RegisterData response, int bizId) {//onSuccess
                            try {
                                // The server reports a business failure as state "Failure". The
                                // form then stays open with the server's message. Any other state
                                // opens the address list, when an item was passed, and finishes
                                // with RESULT_OK.
                                if (response.getState().equals("Failure")) {
                                    Toast.makeText(AddAddrActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    dismissProgress();
                                    return;
                                }
                                dismissProgress();
                                Toast.makeText(AddAddrActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                if (item != null) {
                                    IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/address/list?tag=" + item.getType());
                                }
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even after finish(), so the progress indicator is also
                                // dismissed on the failure return and when an exception is thrown.
                                dismissProgress();
                            }

                        }
                    });
        }

    }

    private void updateAddr() {
        showProgress();

        StringBuffer str = new StringBuffer();
        if (valid()) {
            addStr(str);
            // Only reached in edit mode, so item is not null here. The id is placed after
            // isdefault and before the session values.
            str.append("&id=" + item.getId());
            JSONObject requestJson = RequestJSONObject.getUnified(this, new RequestParam());
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("para", requestJson.toString());

            String url = AppConstant.getIP()
                    + "/iflashbuy/rest/address/update?" + addParam(str);
            Log.i("====================", url.substring(0, url.indexOf('?')));
            OkHttpUtils.post()
                    .url(url)
                    .addParams("para", requestJson.toString())
                    .build()
                    .execute(new GenericsCallback<RegisterData>(new JsonGenericsSerializator()) {

                        @Override
                        public void onError(Call call, Exception e, int bizId) {//onFailure
                            dismissProgress();
                            Toast.makeText(AddAddrActivity.this, "修改地址失败!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(RegisterData response, int bizId) {//onSuccess
                            try {
                                if (response.getState().equals("Failure")) {
                                    Toast.makeText(AddAddrActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    dismissProgress();
                                } else {
                                    dismissProgress();
                                    Toast.makeText(AddAddrActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    // No null check is needed here, unlike saveAddr, because
                                    // updateAddr runs only when item was passed.
                                    IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/address/list?tag=" + item.getType());
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissProgress();
                                Toast.makeText(AddAddrActivity.this, "修改地址失败!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }

    }

    /**
     * Called only in edit mode. It sends the item id as the request parameter and leaves the form
     * unchanged when the response has no data.
     */
    private void getAddr() {
        showProgress();

        RequestParam rp = new RequestParam();
        rp.setParam(item.getId());
        JSONObject requestJson = RequestJSONObject.getListToPage(this, rp);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("para", requestJson.toString());

        String url = AppConstant.getIP()
                + "/iflashbuy/rest/region/getAddress";
        Log.i("====================", url);
        OkHttpUtils.post()
                .url(url)
                .addParams("para", requestJson.toString())
                .build()
                .execute(new GenericsCallback<InfoGson>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int bizId) {//onFailure
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(InfoGson response, int bizId) {//onSuccess
                        try {
                            if (response != null && response.getData() != null) {
                                initData(response.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dismissProgress();
                        }

                    }
                });
    }

    /**
     * The item id is sent both in the query and inside the "para" request object. Deletion is
     * reached only through the confirmation dialog on the edit screen, where the item exists.
     */
    private void delAddr() {
        showProgress();

        RequestParam rp = new RequestParam();
        rp.setParam(item.getId());
        JSONObject requestJson = RequestJSONObject.getListToPage(this, rp);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("para", requestJson.toString());

        String url = AppConstant.getIP()
                + "/iflashbuy/rest/address/del?id=" + item.getId() + "&" + addParam(new StringBuffer());
        OkHttpUtils.post()
                .url(url)
                .addParams("para", requestJson.toString())
                .build()
                .execute(new GenericsCallback<RegisterData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int bizId) {
                        dismissProgress();
                        Toast.makeText(AddAddrActivity.this, "删除地址失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(RegisterData response, int bizId) {
                        try {
                            // On a "Failure" state the return leaves the screen open with the
                            // server's message. The finally block still dismisses the progress
                            // indicator.
                            if (response.getState().equals("Failure")) {
                                Toast.makeText(AddAddrActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(AddAddrActivity.this, "删除地址成功!", Toast.LENGTH_SHORT).show();
                            IntentUtils.go2Browser(context, AppConstant.getIP() + "/iflashbuy/rest/address/list?tag=" + item.getType());
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dismissProgress();
                        }
                    }
                });
    }

    /**
     * Accepts exactly eleven digits whose first digit is 1 to 9. For example, "12345678901"
     * passes, while "1234567890" (ten digits) and "01234567890" (leading zero) fail. Spaces or a
     * leading "+" are rejected.
     */
    private boolean isPhoneNumber(String tel) {
        String reg = "^[1-9]\\d{10}$";
        return tel.matches(reg);
    }

    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        Pattern p = Pattern.compile(str);

        Matcher m = p.matcher(email);

        return m.matches();

    }

    @Override
    protected void onClickTitleRightButton(View v) {
        // The first listener confirms and runs delAddr. The second only closes the dialog.
        DialogHelp.showDialog(this, "是否确定删除收货地址", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delAddr();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

    }

    /**
     * Percent-encodes with UTF-8, so spaces become "+" and non-ASCII text becomes %XX byte
     * sequences; "Li Lei" becomes "Li+Lei". Java always supports UTF-8, and on the declared
     * exception an empty string is returned.
     */
    private String encode(String str) {
        try {
            str = URLEncoder.encode(str.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * Checks run in order: name, region, street, phone. Only the first failing check shows a
     * toast. Each failure dismisses the progress shown by the caller before it, because the caller
     * skips the request and would not dismiss it otherwise.
     */
    private boolean valid() {
        if ("".equals(editName.getText().toString())) {
            dismissProgress();
            Toast.makeText(this, "收货人姓名不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(provinceName + cityName + areaName)) {
            dismissProgress();
            Toast.makeText(this, "所在地区不能为空!", Toast.LENGTH_SHORT).show();
        } else if ("".equals(editAddr.getText().toString())) {
            dismissProgress();
            Toast.makeText(this, "街道地址不能为空!", Toast.LENGTH_SHORT).show();
        } else if (!isPhoneNumber(editTel.getText().toString())) {
            dismissProgress();
            Toast.makeText(this, "电话号码格式不对!", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the form part of the query, starting without "&" so it can follow "?" directly. Free
     * text is encoded. The mobile is appended raw, which valid() limits to eleven digits. The ids
     * and the flag are appended as stored.
     */
    private StringBuffer addStr(StringBuffer str) {
        str.append("linkman=" + encode(editName.getText().toString()));
        str.append("&mobile=" + editTel.getText().toString());
        str.append("&address=" + encode(editAddr.getText().toString()));
        str.append("&province=" + encode(provinceName));
        str.append("&provinceid=" + provinceId);
        str.append("&city=" + encode(cityName));
        str.append("&cityid=" + cityId);
        str.append("&area=" + encode(areaName));
        str.append("&areaId=" + areaId);
        str.append("&isdefault=" + isdefault);
        return str;
    }

    /**
     * Appends the device IMEI, user key, app version and user id to the given buffer and returns
     * its text. The user id is sent twice, as idKey and as leaguerId. Each value starts with "&",
     * so the buffer should already hold a parameter, as it does after addStr.
     */
    private String addParam(StringBuffer str) {
        str.append("&imei=" + ((SGApplication) context.getApplicationContext()).getImei());// 配置手机关键信息IMEI
        str.append("&key=" + UserUtils.getKey(context));
        str.append("&version=" + SystemIntentUtils.getAppVersionName(context));
        str.append("&idKey=" + UserUtils.getUserId(context));
        str.append("&leaguerId=" + UserUtils.getUserId(context));
        return str.toString();
    }

    /**
     * Initialised with the instance, before handlerCreate attaches it. It only changes the confirm
     * button's background and does not disable it, so valid() still guards the requests.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = editName.getText().toString();
            String tel = editTel.getText().toString();
            String region = provinceName + cityName + areaName;
            String address = editAddr.getText().toString();
            // Checks only that the fields are non-empty. Phone format is left to valid(), so an
            // eleven-character non-number still shows the active style.
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(tel) ||
                    TextUtils.isEmpty(region) ||
                    TextUtils.isEmpty(address)) {
                confirm
                        .setBackgroundResource(R.drawable.ic_button_normal_v3);
            } else {
                confirm
                        .setBackgroundResource(R.drawable.ic_button_hover_v3);
            }
        }
    };

}
