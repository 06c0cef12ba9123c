/*
 * Builds dialogs and shows them at once. Most methods use AlertDialog.Builder, and the list picker
 * uses CustomDialog.Builder. Each method returns the dialog already showing, so a caller can keep
 * it and dismiss it later. The OK and Cancel labels come from the framework's string resources.
 */
package com.djb.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.djb.library.widget.CustomDialog;

/**
 * 常用对话框：确认/取消、单按钮提示、自定义 View、列表选择。
 * 创建后立即显示，并返回该对话框。
 */
public class DialogHelp {

    /**
     * A new builder is made for each call, so settings never carry over from one dialog to the
     * next.
     */
    private static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * 确认对话框：确定按钮回调 onOkClickListener，取消按钮回调 onCancelClickListener。
     */
    public static AlertDialog showDialog(Context context, String message,
                                         DialogInterface.OnClickListener onOkClickListener,
                                         DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, onOkClickListener);
        builder.setNegativeButton(android.R.string.cancel, onCancelClickListener);
        // builder.show() creates the dialog, displays it and returns it in one step.
        return builder.show();
    }

    /**
     * 只有一个确定按钮的提示框，不可按返回键取消。
     */
    public static AlertDialog showSingleDialog(Context context, String message,
                                               DialogInterface.OnClickListener onOkClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(message);
        // Neither the back key nor an outside tap closes it, so OK is the only way out. A null
        // listener still closes the dialog, because AlertDialog dismisses after any button click.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, onOkClickListener);
        return builder.show();
    }

    /**
     * 以 view 为内容的对话框；titleId、messageId 不大于 0 时不设置。
     * 确定按钮回调 onOkClickListener，取消按钮直接关闭。
     */
    public static AlertDialog showViewDialog(Context context, View view, int titleId, int messageId,
                                             DialogInterface.OnClickListener onOkClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        // Resource ids are positive, so 0 or a negative value means the title, and likewise the
        // message below, is left out.
        if (titleId > 0) {
            builder.setTitle(titleId);
        }
        if (messageId > 0) {
            builder.setMessage(messageId);
        }
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, onOkClickListener);
        // With a null listener the Cancel button only closes the dialog, since AlertDialog
        // dismisses after a button click.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }

    /**
     * 列表选择框，点击条目回调 listener（由 listener 决定是否关闭）。
     */
    public static CustomDialog showArrayDialog(Context context, String[] arrays,
                                               CustomDialog.OnListItemClickListener listener) {
        // An item tap passes the position and the dialog to the listener. CustomDialog closes by
        // itself only when the listener is null, so a listener that wants the dialog closed must
        // call dismiss.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setItems(arrays, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
