/*
 * Parses query-style "key=value" text taken from URLs and adds a few small string helpers.
 * parseParams is the shared parser: it splits on "&", trims each pair and maps the key to its
 * value as a String. getParams, getProductId and WapParamSplit differ only in which part of the
 * URL they pass to it.
 */
package com.lorletia.iflashbuy.utils;

import com.lorletia.iflashbuy.pojo.WapParam;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
    /**
     * 根据url获取查询参数
     *
     * @param url 带请求参数的路径
     * @return 包含所有查询参数的Map
     */
    public static Map<String, Object> getParams(String url) {
        Map<String, Object> params;
        // The substring starts one past the "/" of the last "/id=", so it begins at "id=". For
        // example, "a/b/id=5&t=2" gives {id=5, t=2}. Without "/id=", the result is an empty map.
        int posOfEnd = url.lastIndexOf("/id=");
        if (posOfEnd != -1) {
            params = parseParams(url.substring(posOfEnd + 1));
        } else {
            params = parseParams("");
        }
        return params;
    }

    /**
     * 将请求参数中不同key-value拼成Map里面
     *
     * @param params url请求参数
     */
    public static Map<String, Object> parseParams(String params) {
        Map<String, Object> ref = new HashMap<>();
        if (params.length() > 0) {
            String[] keyValuePairs = params.split("&");
            // Pairs that are empty after trimming are skipped. A repeated key keeps its last
            // value, because HashMap.put replaces it.
            for (int nthString = 0; nthString < keyValuePairs.length; ++nthString) {
                String str = (keyValuePairs[nthString]).trim();
                if (str.length() > 0) {
                    // The split is at the first '=', so "a=b=c" maps "a" to "b=c". A pair with no
                    // '=' maps the whole text to "".
                    int posOfEquals = str.indexOf('=');
                    if (posOfEquals != -1) {
                        ref.put((str.substring(0, posOfEquals)).trim(), (str.substring(posOfEquals + 1)).trim());
                    } else {
                        ref.put(str, "");
                    }
                }
            }
        }
        return ref;
    }

    /**
     * 根据url获取商品id
     *
     * @param url 带请求参数的路径
     * @return 商品id
     */
    public static String getProductId(String url) {
        try {
            // A URL that starts with "id=" has index 0 and fails the > 0 test, so it returns "".
            if (url.indexOf("id=") > 0){
                // Turning every "?" into "&" lets a "?" after the id end its value. For example,
                // "p?id=7?s=1" becomes "p&id=7&s=1", whose substring "id=7&s=1" gives "7".
                url=url.replace("?", "&");
                Map<String, Object> params = parseParams(url.substring(url.indexOf("id=")));
                return (String) params.get("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 将文件名（去掉后缀）中的一个字符替换为 ？
     * 按点分割，替换一个字符为?，再拼接后缀；只有一个字符时不替换
     * @param fileName 要替换的字符串
     * @return 替换后的字符串
     */
    public static String replaceToQuestion(String fileName){
        // Only the first two dot-separated parts are used. For example, "a.b.c" keeps the stem "a"
        // and the suffix ".b", and ".c" is dropped.
        String[] nameArray = fileName.split("\\.");
        String substring = nameArray[0];
        String houzhui = "";
        if (nameArray.length>1){
            houzhui = "."+nameArray[1];
        }
        // A one-character stem leaves fileName exactly as it was passed in.
        if (substring.length()==1){

        }else  if (substring.length()==2){
            StringBuffer stringBuffer = new StringBuffer(substring);
            // Stems of two or three characters replace the second character. For example, "ab.txt"
            // becomes "a?.txt" and "abc" becomes "a?c".
            fileName = stringBuffer.replace(1, 2, "?").append(houzhui).toString();
        }else  if (substring.length()==3){
            StringBuffer stringBuffer = new StringBuffer(substring);
            fileName = stringBuffer.replace(1, 2, "?").append(houzhui).toString();
        }else{
            StringBuffer stringBuffer = new StringBuffer(substring);
            // Longer stems replace the second-to-last character. For example, "abcde.png" replaces
            // index 3, which gives "abc?e.png".
            fileName = stringBuffer.replace(substring.length()-2, substring.length()-1, "?").append(houzhui).toString();
        }

        return fileName;
    }
    /**

     * 在字符串的指定位置插入字符串

     * 返回拼接后的新字符串

     * @param insertStr

     * 插入的字符串

     * @param index

     * 插入的位置

     * @return 返回的拼接后的新字符串

     */

    public static String insertString(String insertStr, String inserted,
                                      int index) {

        // index must be between 0 and inserted.length, or StringBuffer throws. For example,
        // ("-", "abcd", 2) gives "ab-cd".
        StringBuffer sb = new StringBuffer(inserted);

        // 插入字符串

        sb.insert(index, insertStr);


        return sb.toString();

    }

    /**
     * 字符串是否为空（null或只有空白）
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, because it is trimmed before the length check.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 解析网页唤起应用的地址中的参数id、name、type（"?"之后，没有"?"时为最后一个"/"之后）
     */
    public static WapParam WapParamSplit(String uri) {
        String query = uri;
        // The query is the text after the first '?', or else after the last '/', or else the whole
        // uri. For example, "x/y?id=9&name=a%20b" gives id "9", name "a b" and type null.
        int pos = uri.indexOf('?');
        if (pos == -1) {
            pos = uri.lastIndexOf('/');
        }
        if (pos != -1) {
            query = uri.substring(pos + 1);
        }
        Map<String, Object> params = parseParams(query);
        WapParam param = new WapParam();
        param.setId(paramValue(params, "id"));
        String name = paramValue(params, "name");
        try {
            // If decoding fails, the exception is printed and the raw undecoded name is kept.
            name = name == null ? null : URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.setName(name);
        param.setType(paramValue(params, "type"));
        return param;
    }

    private static String paramValue(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // A missing key gives null, not "", so callers must check WapParam fields for null.
        return value == null ? null : value.toString();
    }
}
