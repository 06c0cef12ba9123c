/*
 * Shows a full-screen confirmation popup over a chat and, on confirm, clears that conversation's
 * history both locally and on the server. showPopupWindow toggles the popup: the first call builds
 * and shows it, and a call while it exists dismisses it. While the popup is up, the activity
 * window is dimmed to alpha 0.3. Both ways of closing it put the alpha back to 1.0 and drop the
 * popupWindow reference, so the next call rebuilds it. After a clear, the caller's handler gets a
 * refresh message.
 */
package com.lorletia.iflashbuy.chat.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;

public class ClearChatHistoryComponent {

  private PopupWindow popupWindow;
  private BaseActivity activity;
  private TextView confirm;
  private TextView cancel;
  private ClickListener clickListener;
  private String messageType;
  private String jid;
  private String mejid;
  private Handler handler;

  public ClearChatHistoryComponent(BaseActivity activity, String messageType, String jid, String mejid, Handler handler) {
    this.activity = activity;
    this.messageType = messageType;
    this.jid = jid;
    this.mejid = mejid;
    this.handler = handler;
  }

  public void showPopupWindow(View view) {
    // The listener must exist before initPopuptWindow runs, because that method attaches it to the
    // confirm and cancel views; a new one is made on every call.
    clickListener = new ClickListener();
    getPopupWindow(view);
  }

  protected void initPopuptWindow(View view) {
    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popupWindow_view = layoutInflater.inflate(R.layout.popupwindow_clear, null);
    popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT,true);
    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black)));
    popupWindow.setOutsideTouchable(true);
    // Fires for every dismissal, not only the button paths, so the dim is undone however the popup
    // closes.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        popupWindow = null;
      }
    });
    android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    params.alpha = 0.3f;
    activity.getWindow().setAttributes(params);
    TextView title = (TextView)popupWindow_view.findViewById(R.id.txt_clear_title);
    title.setText("确定清空聊天记录");
    confirm = (TextView) popupWindow_view.findViewById(R.id.txt_clean_confirm);
    confirm.setOnClickListener(clickListener);
    cancel = (TextView) popupWindow_view.findViewById(R.id.txt_clear_cance);
    cancel.setOnClickListener(clickListener);
  }

  private void getPopupWindow(View view) {
    if(null != popupWindow ){
      popupWindow.dismiss();
    }else {
      initPopuptWindow(view);
    }
  }

  private void doDeleteAll() {
    // Without a message type nothing is cleared, and the popup stays open.
    if (messageType == null || "".equals(messageType)) {
      return;
    }
    String user = UserUtils.getChatJid(activity.getApplicationContext());
    // Local history is cleared by the peer jid; the server call also takes the signed-in user's
    // chat jid.
    EaseModule.INS.clearChatHistory(jid);
    EaseModule.INS.clearNetChatHistory(user,jid);
    handler.obtainMessage(R.id.handler_type_refreshView).sendToTarget();
    ToastUtils.showToast(activity, activity.getString(R.string.clear_success));
    dismiss();
  }

  private void dismiss() {
    // Only acts while the popup is showing; popupWindow.dismiss() also triggers the dismiss
    // listener, which repeats the alpha reset and the nulling.
    if(null != popupWindow && popupWindow.isShowing()){
      android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.alpha = 1.0f;
      activity.getWindow().setAttributes(params);
      popupWindow.dismiss();
      popupWindow = null;
    }
  }

  class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()){
        case R.id.txt_clean_confirm:
          doDeleteAll();
          break;
        case R.id.txt_clear_cance:
          dismiss();
          break;
      }
      return;
    }
  }
}
