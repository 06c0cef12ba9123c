package com.lorletia.iflashbuy.testsupport;

import android.view.View;
import android.view.WindowManagerGlobal;
import java.util.List;

/** Presses a view of the pop-up windows a screen shows (PopupWindow and the like), newest window first. */
public final class Windows {
    private Windows() {
    }

    /** Clicks the shown view with this id in the newest window holding one; false when none does. */
    public static boolean press(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view.performClick();
            }
        }
        return false;
    }
}
