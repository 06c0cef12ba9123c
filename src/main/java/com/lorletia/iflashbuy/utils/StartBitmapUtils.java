/*
 * Runnable that asks the server for the current startup image and keeps the cached image file and
 * the "startImageURL" preference in line with it. It must run off the main thread because it
 * executes the HTTP call synchronously. It posts a "getStartupImg" request as the form field
 * "para" and parses the reply into GsonResult. Only the first item's image URL is used, compared
 * with oldImageUrl from the constructor. A new URL is downloaded and then replaces the old image.
 * An unchanged URL is downloaded again only if its file is missing. An empty URL removes the old
 * image. Any exception is printed, and the response is closed in finally.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class StartBitmapUtils implements Runnable{
    private Context context;
    private String oldImageUrl;
    private SharedPreferencesUtils userPrefer;
    private String TAG = StartBitmapUtils.class.getSimpleName();

    public StartBitmapUtils(Context context, String oldImageUrl, SharedPreferencesUtils userPrefer) {
        this.context = context;
        this.oldImageUrl = oldImageUrl;
        this.userPrefer = userPrefer;

    }

    @Override
    public void run() {
        RequestParam requestParam = new RequestParam();
        requestParam.setMethod("getStartupImg");
        requestParam.setType("android");
        // RequestJSONObject.getUnified wraps the method and type into the JSON body that is posted
        // as "para".
        JSONObject paraunified = RequestJSONObject.getUnified(context,requestParam);
        KLog.json("下载图片："+paraunified.toString());
        FormBody formBody = null;
        Response response = null;
        try {
            formBody = new FormBody.Builder().add("para", paraunified.toString()).build();
            String url = AppConstant.getPostUrl();
            Request request = new Request.Builder().url(url).post(formBody).build();
            // execute() blocks this thread until the server answers or the call throws.
            response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                KLog.json(responseStr);
                if (responseStr != null && !"".equals(responseStr)) {
                    Gson gson = new Gson();
                    GsonResult gsonResult = gson.fromJson(responseStr, GsonResult.class);
                    // A missing page or datas section ends the run early. The stored URL and the
                    // cached file stay as they were.
                    if (gsonResult.getPage() == null) {
                        return;
                    }

                    if (null == gsonResult.getPage().getDatas()) {
                        return;
                    }

                    List<Item> items = gsonResult.getPage().getDatas().getItems();
                    if (items != null && items.size() > 0) {
                        // Only the first item counts, and any later items are ignored.
                        String newImageUrl = items.get(0).getImage();
                        String newFileName = FileUtils.convertUrlToFileName(newImageUrl);
                        String destinationDirector = ChatImageFileCache.getInstance().getDirectory();
                        // This is the expected cache path of the new image. It is used below to
                        // detect an unchanged URL whose file has gone missing.
                        File destinationFile = new File(destinationDirector + File.separator + newFileName);
                        // 如果接口返回有，并且不等于本地URL或者图片不存在
                        if (!TextUtils.isEmpty(newImageUrl) && !newImageUrl.equals(oldImageUrl)) {
                            //更新图片
                            if (ChatImageFileCache.getInstance().downLoadBitmap(context, newImageUrl)) {
                                // 返回存储成功，删除上一张图片
                                deleteBitmap();
                                // This runs only after a successful download, so a failed download
                                // keeps the old image and URL. It must come after deleteBitmap(),
                                // which clears the preference, or the new URL would be wiped.
                                userPrefer.putString("startImageURL", newImageUrl);
                            }
                        } else if (!TextUtils.isEmpty(newImageUrl) && newImageUrl.equals(oldImageUrl) && !destinationFile.exists()) {
                            //更新图片
                            if (ChatImageFileCache.getInstance().downLoadBitmap(context, newImageUrl)) {
                                // 返回存储成功，URL未变，保存URL
                                userPrefer.putString("startImageURL", newImageUrl);
                            }
                        } else if (!TextUtils.isEmpty(newImageUrl) && newImageUrl.equals(oldImageUrl) && destinationFile.exists()) {
                            // 图片已存在，只保存URL
                            userPrefer.putString("startImageURL", newImageUrl);

                        } else if (TextUtils.isEmpty(newImageUrl)) {
                            // 删除旧图片
                            deleteBitmap();
                            // deleteBitmap() clears the preference only when oldImageUrl is
                            // non-empty, so this line also covers the case where no old URL was
                            // stored.
                            userPrefer.putString("startImageURL", "");
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                // finally runs on the early returns too, so the response is closed on every path
                // that got one.
                response.close();
            }
        }
    }

    /**
     * Clears the stored URL and removes the cached file for oldImageUrl. It does nothing when
     * oldImageUrl is empty.
     */
    private void deleteBitmap() {
        if (!TextUtils.isEmpty(oldImageUrl)) {
            userPrefer.putString("startImageURL", "");
            ChatImageFileCache.getInstance().deleteBitmap(oldImageUrl);
        }
    }
}
