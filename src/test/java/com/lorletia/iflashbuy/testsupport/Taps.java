package com.lorletia.iflashbuy.testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

/** Taps what the user taps: the shown text, handled by the nearest clickable view or list row around it. */
public final class Taps {
    private Taps() {
    }

    /** The shown TextView with this text (trimmed), or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text; false when no such text is shown. */
    public static boolean text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text under root; false when no such text is shown. */
    public static boolean text(View root, String text) {
        View view = find(root, text);
        while (view != null) {
            if (view.hasOnClickListeners()) {
                return view.performClick();
            }
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return false;
    }
}
