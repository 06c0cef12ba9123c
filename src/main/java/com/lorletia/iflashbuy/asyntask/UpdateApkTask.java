/*
 * Downloads an update APK to external storage and installs it if its package name and signatures
 * match the installed app. doInBackground takes the download URL and version as params[0] and
 * params[1] and builds file names from SGApplication.uid plus the version. It reuses a finished
 * APK of that name, or else streams into a .temp file and renames it to .apk, and returns the APK
 * path, or "" on failure. onPostExecute copies the certification preferences file out, resets
 * "count" and sets "isGuide" in UserInfo, then checks the archive. If it passes, it records
 * "apk_install_version", starts the system installer and finishes the process; a rejected file is
 * deleted and a toast shown, and an empty result shows a download-failure toast.
 */
package com.lorletia.iflashbuy.asyntask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.http.HttpUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.djb.library.log.KLog;
import com.djb.library.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 系统更新。
 *
 */
public class UpdateApkTask  extends AsyncTask<String, Integer, String> {
    private Context context;
    private String downloadUrl;
    /**
     * Set in doInBackground and read again in onPostExecute to build the saved apk_install_version
     * value.
     */
    private String downloadVersion;

    public UpdateApkTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String filePath = "";
        // A missing or empty URL returns "" without touching storage.
        if (params==null||params.length==0||TextUtils.isEmpty(params[0])){
            return filePath;
        }else {
            Log.e("updateMsg", "下载更新");
            downloadUrl=params[0];
            downloadVersion=params[1];
            // Example: uid "u1" and version "2.0" give "iFlashbuy_u12.0_.apk" and
            // "iFlashbuy_u12.0_.temp".
            String apkFileName = "iFlashbuy_" + SGApplication.uid + downloadVersion + "_.apk";
            String tempFileName = "iFlashbuy_" + SGApplication.uid + downloadVersion +"_.temp";
            // apk_install_version holds the uid plus version saved at the last install, so the
            // previous APK's name is rebuilt from it; with nothing stored, the fixed name
            // iFlashbuy.apk is removed instead.
            String install = SharedPreferencesUtils.getInstance(context).getString("apk_install_version", "");
            String deleteApkFileName;
            if (TextUtils.isEmpty(install)) {
                deleteApkFileName = "iFlashbuy.apk";
            } else {
                deleteApkFileName = "iFlashbuy_" + install + "_.apk";
            }
            KLog.e("apkFilename:" + apkFileName);
            KLog.e("tempFilename:" + tempFileName);
            KLog.e("deleteFilename:" + deleteApkFileName);
            InputStream inputStream = null;
            FileOutputStream out = null;
            // With no mounted external storage the method returns "" and onPostExecute shows the
            // failure toast.
            if (Environment.getExternalStorageDirectory() == null
                    || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return filePath;
            } else {
                File tempFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
                File apkFile = new File(Environment.getExternalStorageDirectory(), apkFileName);
                File deleteApkFile = new File(Environment.getExternalStorageDirectory(), deleteApkFileName);
                // A file already at this uid-and-version name is returned without downloading;
                // onPostExecute still checks it with isApkCanInstall.
                if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                    return apkFile.getAbsolutePath();
                } else {
                    try {
                        if (deleteApkFile.exists()) {
                            deleteApkFile.delete();
                        }

                        // A null stream from doGet2 counts as a failed download.
                        inputStream = HttpUtils.getInstance().doGet2(downloadUrl);
                        if (inputStream != null) {
                            // Writing into a fresh temp file and renaming it only after the full
                            // copy keeps a partial download from sitting under the .apk name,
                            // which the early return above would otherwise reuse.
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            if (!tempFile.exists()) {
                                tempFile.createNewFile();
                            }
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }

                            out = new FileOutputStream(tempFile);
                            // Reads in chunks of up to 1 MiB (1024 * 1024 bytes).
                            byte[] buffer = new byte[1024 * 1024];
                            int len = -1;
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            // If the rename fails, control falls through to the final return of
                            // "".
                            if (tempFile.renameTo(apkFile)) {
                                return apkFile.getAbsolutePath();
                            }
                        } else {
                            return filePath;
                        }
                    } catch (Exception e) {
                        return filePath;
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return filePath;
    }
    @Override
    protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                KLog.e("install apk:" + result);
                try {
                    // Copies certification.xml from the app's shared_prefs folder to external
                    // storage under a name prefixed with the package name; a failure here or in
                    // the preference writes is only printed and does not stop the install.
                    FileUtils.copyFile(new File("data/data/" + context.getPackageName() + "/shared_prefs/certification.xml"), new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "certification.xml"));
                    SharedPreferencesUtils userPrefer = new SharedPreferencesUtils(context, "UserInfo");
                    userPrefer.putInt("count", 0);
                    userPrefer.putBoolean("isGuide", true);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (isApkCanInstall(context, result)) {
                    // Recorded only after the archive passes the check, so the next update can
                    // delete this APK by the name rebuilt from this value.
                    SharedPreferencesUtils.getInstance(context).putString("apk_install_version", SGApplication.uid + downloadVersion);
                    File file = new File(result);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    // The process is finished right after the installer activity is started.
                    ActivityStackManager.getInstance().finishProcess();
                }else{
                    File file = new File(result);
                    if (file != null && file.exists()) {
                        file.delete();
                        ToastUtils.showToast(context, "apk安装文件有文件，请重新下载！");
                    }
                }
            } else {
                ToastUtils.showToast(context, "更新文件下载失败！");
            }
    }

    /**
     * True only when the archive parses, its package name equals this app's, both signature arrays
     * are present and non-empty for the archive, and Arrays.equals matches them element by element
     * in order; any exception gives false.
     */
    private boolean isApkCanInstall(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info == null)
                return false;
            if (!context.getPackageName().equals(info.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0
                    || installed == null || installed.signatures == null)
                return false;
            return Arrays.equals(info.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
