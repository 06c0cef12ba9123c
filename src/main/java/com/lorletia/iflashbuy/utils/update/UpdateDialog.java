/*
 * Builds three non-cancelable CustomDialog prompts and reports the user's choice back through the
 * caller's Handler as resource-id message codes. Accepting an update sends creat_update_pBar so
 * the caller can show a progress bar, then starts UpdateDownUtil on the given URL. Declining
 * either ends the whole process for a forced update or sends not_update so the caller can carry
 * on.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.module.flashbuy.R;
import com.djb.library.widget.CustomDialog;

/**提示对话框
 */
public class UpdateDialog {
    /**
     * 强制更新 弹出更新窗口 取消则直接退出app
     */
    public static void openForceUpdateDialog(final Context context, final Handler handler, final String updateUrl, String updateDetail) {
        final CustomDialog.Builder openDialog = new CustomDialog.Builder(context);
        openDialog.setTitle(R.string.msg_update_alert_title);
        String msg = context.getString(R.string.msg_update_alert_force_message);
        // The server-supplied detail text is shown on its own line under the fixed warning
        // message.
        openDialog.setMessage(msg + "\n" + updateDetail).setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress message is queued before the download starts, so the caller has its
                // bar before the download's later messages, such as down_file_fail or
                // update_pBar_hide, reach the same handler.
                handler.sendEmptyMessage(R.id.creat_update_pBar);
                new UpdateDownUtil(context, handler).downFile(updateUrl);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // For a forced update there is no way to keep using the current version:
                // cancelling ends the whole process.
                ActivityStackManager.getInstance().finishProcess();
            }
        });
        openDialog.setCancelable(false);
        CustomDialog open = openDialog.create();
        open.show();
    }

    /**
     * 更新提示对话框
     */
    public static void openNotforceUpdateDialog(final Context context, final Handler handler, final String updateUrl, String updateDetail) {
        final CustomDialog.Builder openDialog = new CustomDialog.Builder(context);
        openDialog.setTitle(R.string.msg_update_alert_title);
        String msg = context.getString(R.string.msg_update_alert_message);
        openDialog.setMessage(msg + "\n" + updateDetail).setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 创建处理条
                handler.sendEmptyMessage(R.id.creat_update_pBar);
                new UpdateDownUtil(context, handler).downFile(updateUrl);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Declining an optional update tells the caller to continue as if no update
                // existed.
                handler.sendEmptyMessage(R.id.not_update);
                dialog.dismiss();
            }
        });
        openDialog.setCancelable(false);
        CustomDialog open = openDialog.create();
        open.show();
    }

    /**
     * 提示消息
     */
    public static void showUpdateDialogMsg(final Context context, final Handler handler, final int info, final boolean isForce) {
        // info is a string resource id shown as the only content; there is no title and only a
        // confirm button.
        final CustomDialog.Builder openDialog = new CustomDialog.Builder(context);
        openDialog.setMessage(info).setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With isForce the process is finished first; not_update is sent in both cases.
                if (isForce) {
                    ActivityStackManager.getInstance().finishProcess();
                }
                handler.sendEmptyMessage(R.id.not_update);
            }
        });
        openDialog.setCancelable(false);
        CustomDialog open = openDialog.create();
        open.show();
    }
}
