/*
 * A dialog whose whole layout is built in code by its Builder. The builder only stores the title,
 * message, items, button labels and listeners. create() turns whatever was set into a white
 * vertical panel in a fixed order: title, scrollable message, items, then the button row. The
 * window is 85% of the screen width. Parts that were not set are left out, so a dialog with only
 * items has no buttons. Taps on items and buttons go to the stored listeners, and the dialog
 * closes by itself only when the matching listener is null.
 */
package com.djb.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 自定义对话框：标题、内容（或列表）、取消/确定两个按钮，界面在代码中构建。
 * 通过 {@link Builder} 创建。
 */
public class CustomDialog extends Dialog {

    /** 列表对话框的条目点击 */
    public interface OnListItemClickListener {
        /**
         * Receives the tapped index in the items array and the dialog, so the handler can decide
         * whether to dismiss it.
         */
        void onListItemClick(int position, CustomDialog dialog);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values, and nothing is built until create(). Each setter returns the
     * builder so calls can be chained. If a setter is called twice, the later value wins.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private CharSequence[] items;
        private OnListItemClickListener listItemClickListener;
        /**
         * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The resource is resolved here with the builder's context, so an unknown id throws at
            // this call rather than in create().
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // The int overloads resolve the text and then delegate to the String versions, so the
            // label and listener are stored in one place. toString drops any styling the resource
            // text had.
            return setPositiveButton(context.getText(positiveButtonText).toString(), listener);
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(negativeButtonText).toString(), listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /** 列表条目，点击时回调 listener（对话框不会自动关闭） */
        public Builder setItems(CharSequence[] items, OnListItemClickListener listener) {
            this.items = items;
            this.listItemClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // This must run before setContentView, which create() calls later. It removes the
            // platform title area, so the TextView built below is the only heading.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 16dp converted to pixels; on a screen of density 3.0 this is 48 px.
            int padding = dp(16);

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, 0);
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (message != null) {
                // The message sits in a ScrollView so that long text can scroll.
                ScrollView scroll = new ScrollView(context);
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                messageView.setPadding(padding, padding, padding, padding);
                scroll.addView(messageView);
                root.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (items != null) {
                // Each row is a TextView created up front inside a plain LinearLayout, with no
                // recycling, so all rows exist at once.
                LinearLayout list = new LinearLayout(context);
                list.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < items.length; i++) {
                    // The anonymous listener needs a final copy of i to know which row it belongs
                    // to.
                    final int position = i;
                    TextView itemView = new TextView(context);
                    itemView.setText(items[i]);
                    itemView.setTextColor(Color.BLACK);
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    itemView.setGravity(Gravity.CENTER_VERTICAL);
                    // Each row is at least 48dp tall, even when its text is short.
                    itemView.setMinHeight(dp(48));
                    itemView.setPadding(padding, 0, padding, 0);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a listener, the dialog stays open until the listener dismisses
                            // it. Without one, a tap just closes the dialog.
                            if (listItemClickListener != null) {
                                listItemClickListener.onListItemClick(position, dialog);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    list.addView(itemView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                root.addView(list, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The button row is added only when at least one label is set. With a single button,
            // that button fills the row, because each button has weight 1.
            if (negativeButtonText != null || positiveButtonText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setPadding(padding / 2, 0, padding / 2, padding / 2);
                // The negative button is added first, so Cancel sits on the left and OK on the
                // right.
                if (negativeButtonText != null) {
                    buttons.addView(createButton(dialog, negativeButtonText, negativeButtonClickListener,
                            DialogInterface.BUTTON_NEGATIVE), buttonParams());
                }
                if (positiveButtonText != null) {
                    buttons.addView(createButton(dialog, positiveButtonText, positiveButtonClickListener,
                            DialogInterface.BUTTON_POSITIVE), buttonParams());
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            // When this is false, neither the back key nor an outside tap closes the dialog.
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // 宽度为屏幕的 85%
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                // For example, a screen 1080 px wide gives a window 918 px wide. The height keeps
                // the window's default.
                lp.width = (int) (metrics.widthPixels * 0.85f);
                window.setAttributes(lp);
            }
            return dialog;
        }

        /**
         * 有监听时交给监听处理（是否关闭由监听决定），没有监听时直接关闭。
         */
        private Button createButton(final CustomDialog dialog, CharSequence text,
                                    final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            // The framework ids button1 and button2 give the two buttons fixed ids. Any value of
            // which other than BUTTON_POSITIVE gets button2.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to the
                        // listener. The listener has to dismiss the dialog itself if it should
                        // close.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private LinearLayout.LayoutParams buttonParams() {
            // Width 0 with weight 1 splits the row equally between the buttons, whatever the
            // length of their labels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            return params;
        }

        private int dp(int value) {
            // Converts dp to pixels using the display density and truncates the result. At density
            // 1.5, 4dp gives exactly 6 px; any fractional part is dropped.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
