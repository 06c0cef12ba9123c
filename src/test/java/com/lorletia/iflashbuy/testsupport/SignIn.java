package com.lorletia.iflashbuy.testsupport;

import android.content.Context;
import com.lorletia.iflashbuy.activity.common.LoginTask;
import com.lorletia.iflashbuy.utils.UserUtils;

/** Logs a stub-server user in through the app's own login request (LoginTask, as the app does on start). */
public final class SignIn {
    private SignIn() {
    }

    /** Logs in with the account and password; returns once the app holds the login, or throws. */
    public static void as(Context context, String account, String password) throws Exception {
        UserUtils.saveUserInputInfo(context, account, password);
        new LoginTask(context).execute();
        if (!Screens.waitUntil(() -> UserUtils.isLogin(context), 10000)) {
            throw new AssertionError("login of " + account + " did not come through");
        }
    }
}
