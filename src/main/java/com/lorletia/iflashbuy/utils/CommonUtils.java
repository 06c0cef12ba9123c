/*
 * Static helpers for screen metrics, dp/sp/px conversion, the network state, input checks, the
 * soft keyboard, text display length and price text. Screen width and height are read once and
 * cached in static fields, so every later call returns the first value read. Display length counts
 * narrow characters as one and others as two: length() uses the ASCII range, while editTextLimited
 * uses 0x20–0x7A. The price methods format with two decimals and use AbsoluteSizeSpan, in dip, to
 * draw the integer digits large and the symbol and decimals small.
 */
package com.lorletia.iflashbuy.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;

/**
 * Description:一些常用方法工具类
 */
public class CommonUtils {
    /**
     * A value of 0 means not yet read; the fields are never refreshed, so a rotation after the
     * first read still returns the old sizes.
     */
    private static int screen_width = 0;
    private static int screen_height = 0;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (screen_width == 0) {
            screen_width = context.getResources().getDisplayMetrics().widthPixels;
        }

        return screen_width;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (screen_height == 0) {
            screen_height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screen_height;

    }

    /**
     * dp 转px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 1.5 gives 15.0+0.5 → 15, and 3dp gives 4.5+0.5 → 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp 转px
     */
    public static int sp2px(Context context,float spValue){
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // This rounds the same way but uses scaledDensity, which also includes the user's
        // font-size setting.
        return (int) (spValue * fontScale + 0.5f);

    }

    /**
     * px转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dip2px with the same rounding: 15px at density 1.5 gives 10.0+0.5
        // → 10.
        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network it reports false rather than throwing.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 检查手机号码格式
     */
    public static boolean checkMobile(String mobile) {
        // matches() needs the whole string to fit: 11 digits, starting with 1, then one of 3, 4,
        // 5, 7 or 8. A null argument throws NullPointerException.
        return mobile.matches("[1][34578]\\d{9}");
    }

    public static boolean checkName(String name) {
        // It accepts 2–16 CJK ideographs or 2–16 word characters (letters, digits, underscore),
        // but not a mix of both, so "张a" fails.
        return name.matches("^(([\\u4e00-\\u9fa5]{2,16})|(\\w{2,16}))$");
    }

    public static boolean checkPassword(String password) {
        // Length counts UTF-16 chars; the content is not checked.
        return password.length() >= 6 && password.length() <= 20;
    }

    public static boolean checkVerifyCode(String verifyCode) {
        return verifyCode.length() == 5;
    }

    /**
     * 手机号码中间4**
     */
    public static String mobileFormat(String mobile) {
        String masked = "";
        if (checkMobile(mobile)) {
            // It keeps the first three and last four digits, so "13812345678" becomes
            // "138****5678". A number that fails checkMobile gives an empty string.
            masked = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
        }
        return masked;
    }

    /**
     * 隐藏软键盘
     */
    public static void hiddenSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // It hides only when the activity has a focused view, since that view's window token is
        // needed.
        if (context.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Activity context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check looks at the activity's current focus, not at the view passed in, so with
        // nothing focused the keyboard is not shown.
        if (context.getCurrentFocus() != null)
            imm.showSoftInput(view, 0);
    }

    /**
     * 将数组变成字符串
     */
    public static String addrList(String[] addrs) {
        String addStr = "";
        for (String add : addrs) {
            // Each element is followed by a space, so {"A","B"} gives "A B " with a trailing
            // space. A null array throws NullPointerException.
            addStr += add + " ";
        }
        return addStr;
    }

    /**
     * 获取文本显示长度
     */
    public static int length(String value) {
        int valueLength = 0;
        if (value != null) {
            //非ASCII字符算两个字符
            char[] chinaArray = value.toCharArray();
            // Each char adds 1, and each non-ASCII char adds 1 more: "ab中" gives 1+1+2 = 4. A null
            // value gives 0.
            for (int i = 0; i < chinaArray.length; i++) {
                valueLength += 1;
                if (!isLetter(chinaArray[i])) {
                    valueLength += 1;
                }
            }
        }
        return valueLength;
    }

    /**
     * 是否是ASCII字符
     */
    public static boolean isLetter(char c) {
        int k = 0x80;
        // Integer division by 0x80 is 0 only for chars below 128.
        return c / k == 0;
    }

    /**
     * 缩放比率
     */
    public static float getRatio(Context context) {
        // The scale is measured against a 480x800 base, taking the smaller axis: 1080x1920 gives
        // min(2.25, 2.4) = 2.25.
        float x = context.getResources().getDisplayMetrics().widthPixels / 480.0f;
        float y = context.getResources().getDisplayMetrics().heightPixels / 800.0f;
        return Math.min(x, y);
    }

    /**
     * 强制隐藏输入法
     */
    public static void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 生成固定位数随机数
     */
    public static String getFixLenthString(int len) {
        Random random = new Random();
        // The value lies in [10^(len+1), 2·10^(len+1)), so its text always starts with "1". With
        // len 2, 1.23456·1000 = 1234.56 becomes "123456" once the point is removed, and
        // substring(1,3) drops the leading 1 to give "23".
        double randomValue = (1 + random.nextDouble()) * Math.pow(10, len + 1);
        String fixLenthString = String.valueOf(randomValue);
        return fixLenthString.replace(".", "").substring(1, len + 1);
    }

    /**
     * editText最大字符数显示
     *
     * @param MAX 显示的最大字符数。一个汉字两个字符
     */
    public static void editTextLimited(final Context context, final EditText mEditText, final int MAX) {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is used for the checks, so leading and trailing spaces do not
                // count toward MAX.
                String editString = s.toString().trim();
                if (editString.contains("<") || editString.contains(">")) {
                    // Writing the cleaned text back also drops the trimmed spaces. setText calls
                    // this listener again with the new text.
                    mEditText.setText(editString.replaceAll("<", "").replaceAll(">", ""));
                    // 将光标置于最后
                    mEditText.setSelection(mEditText.getText().length());
                    ToastUtils.showToast(context, "不可输入字符<>");
                    return;
                }
                int displayLength = 0;    //判断是不是中文
                for (int i = 0; i < editString.length(); i++) {
                    char character = editString.charAt(i);
                    // Here only 0x20–0x7A counts as one. Control characters and '{', '|', '}', '~'
                    // count as two, unlike in isLetter.
                    if (character >= ' ' && character <= 'z') {  // [0x20, 0x7a]算一个字符
                        displayLength += 1;
                    } else {
                        displayLength += 2;
                    }
                    if (displayLength > MAX) {
                        // Removes the characters that were just inserted, wherever they were
                        // inserted in the text.
                        String withoutInsert = s.toString().substring(0, start) + s.toString().substring(start + count);
                        mEditText.setText(withoutInsert);
                        mEditText.setSelection(withoutInsert.length());
                        Toast.makeText(context, "超过最大字符数！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 设置商品显示价格
     * @param price      128.5
     * @param priceSize  价格大号字体
     * @param decimalSize 价格小号字体
     * @param showSymbol 是否显示人民币符号 true 显示
     */
    public static void setPriceText(TextView textView, double price, int priceSize, int decimalSize, boolean showSymbol) {
        // Locale.US keeps '.' as the decimal point, which indexOf below relies on; 128.5 with the
        // symbol becomes "¥ 128.50".
        String str = (showSymbol ? "¥ " : "") + String.format(Locale.US, "%.2f", price);
        SpannableString spannableString = new SpannableString(str);
        int decimalPoint = str.indexOf(".");
        if(showSymbol){
            // The symbol at index 0 gets the small size; the space at index 1 gets no span.
            spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // In "¥ 128.50" the integer digits span 2–5 at the large size; the point itself keeps the
        // TextView's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(priceSize, true), showSymbol?2:0, decimalPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), decimalPoint+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * 设置商品显示区间价格
     * @param minPrice       128
     * @param maxPrice       208
     *  @param priceSize  价格大号字体
     * @param decimalSize 价格小号字体
     */
    public static void setBetweenPriceText(TextView textView, double minPrice, double maxPrice, int priceSize, int decimalSize) {
        // For 128 and 208 this builds "¥ 128.00~¥ 208.00", with the first point at index 5 and the
        // last at index 14.
        String str = "¥ "+String.format(Locale.US, "%.2f", minPrice)+"~"+"¥ "+String.format(Locale.US, "%.2f", maxPrice);
        SpannableString spannableString = new SpannableString(str);
        int decimalPoint = str.indexOf(".");
        int decimalPoint2 = str.lastIndexOf(".");
        spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(priceSize, true),2,decimalPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offset +6 covers the two decimals plus "~¥ ". In the example, the small span is 6–11,
        // the large span for "208" is 11–14, and the last small span is 15–17.
        spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), decimalPoint+1, decimalPoint+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(priceSize, true), decimalPoint+6, decimalPoint2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(decimalSize, true), decimalPoint2+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }
}
