package com.lorletia.iflashbuy.testsupport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

/** Presses the buttons of the dialog a screen shows last, as the user would. */
public final class Dialogs {
    private Dialogs() {
    }

    /** The dialog shown last, when it is still showing; else null. */
    public static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses the positive button of the showing AlertDialog. */
    public static void confirm() {
        ((AlertDialog) showing()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Presses the view showing exactly this text in the showing dialog; false when there is none. */
    public static boolean press(String text) {
        Dialog d = showing();
        View v = d == null ? null : find(d.getWindow().getDecorView(), text);
        return v != null && v.performClick();
    }

    /** The view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
