/*
 * Builds the update prompts. The forced and optional prompts append the server message to a
 * localized text. Confirming either one posts creat_update_pBar to handler and starts
 * UpdateDownloader with the given URL. Declining a forced update ends the process, and declining
 * an optional one posts not_update. showAlertDialog shows one OK button for a given message
 * resource.
 */
package com.lorletia.iflashbuy.utils.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.module.flashbuy.R;

public class UpdateDialogs {

	public static void showForceUpdateDialog(final Context context, 
			final Handler handler,
			final String updateUrl,
			final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(R.string.msg_update_alert_title)
		.setMessage(context.getString(R.string.msg_update_alert_force_message) + "\n" + message)
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A forced update cannot be skipped: Cancel ends the whole process.
				ActivityStackManager.getInstance().finishProcess();
			}
		})
		.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sent before the download starts so the handler can show progress;
				// UpdateDownloader later posts update_pBar_hide or a failure message.
				handler.sendEmptyMessage(R.id.creat_update_pBar);
				UpdateDownloader updateDownloader = new UpdateDownloader(context, handler);
				updateDownloader.downloadApk(updateUrl);
				dialog.dismiss();
			}
			
		});
		
		AlertDialog infoDialog = builder.create();
		// Not cancelable, so back or an outside touch cannot close it without choosing a button.
		infoDialog.setCancelable(false);
		infoDialog.show();
	}
	
	public static void showOptionalUpdateDialog(final Context context, 
			final Handler handler,
			final String updateUrl,
			final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(R.string.msg_update_alert_title)
		.setMessage(context.getString(R.string.msg_update_alert_message) + "\n" + message)
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(R.id.not_update);	
				dialog.dismiss();
			}
		})
		.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(R.id.creat_update_pBar);
				UpdateDownloader updateDownloader = new UpdateDownloader(context, handler);
				updateDownloader.downloadApk(updateUrl);
				dialog.dismiss();
			}
		});
		
		// Set on the builder here, which has the same effect as the forced dialog's setCancelable
		// on the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	public static void showAlertDialog(final Context context, 
			final Handler handler, int messageId, final boolean exitOnOK) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.alert_title)
		.setMessage(messageId)
		.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// With exitOnOK the process is ended first; not_update is sent in both cases.
				if (exitOnOK) {
					ActivityStackManager.getInstance().finishProcess();
				}
				handler.sendEmptyMessage(R.id.not_update);
			}
		});
		builder.create().show();
	}
}
