/*
 * Opens the team screens from a Context. Each method first calls
 * NetworkUtils.checkNetwork(context, true) and builds an explicit Intent only when that returns
 * true. Screens that need input get it as extras, either the whole TeamListItem or a String under
 * "id". The my-team screen is opened for a result, so its caller receives request code 10014 in
 * onActivityResult.
 */
package com.lorletia.iflashbuy.boss.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorletia.iflashbuy.boss.activity.MyFeatActivity;
import com.lorletia.iflashbuy.boss.activity.MyTeamActivity;
import com.lorletia.iflashbuy.boss.activity.TeamFeatActivity;
import com.lorletia.iflashbuy.boss.activity.TeamHotListActivity;
import com.lorletia.iflashbuy.boss.activity.TeamInfoActivity;
import com.lorletia.iflashbuy.boss.activity.TeamListActivity;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListItem;
import com.lorletia.iflashbuy.net.NetworkUtils;

public class TeamNavigator {

    /**
     * 打开明星校队列表
     */
    public static void openTeamList(Context context) {
        // When checkNetwork returns false, nothing is started and the call simply returns.
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, TeamListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开明星校队热门列表
     */
    public static void openTeamHotList(Context context) {
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, TeamHotListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 打开明星校队详细信息
     */
    public static void openTeamInfo(Context context, TeamListItem item) {
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, TeamInfoActivity.class);
            // The item travels as a Serializable extra, so the started activity works on a
            // deserialized copy, and its changes do not reach this object.
            intent.putExtra(TeamListItem.key, item);
            context.startActivity(intent);
        }
    }

    /**
     * 明星校队详细信息-成员
     */
    public static void openMyFeat(Context context, String id) {
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, MyFeatActivity.class);
            // The extra name is the literal "id" rather than a shared constant, so MyFeatActivity
            // must read the same spelling.
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    /**
     * 明星校队详细信息-成绩
     */
    public static void openTeamFeat(Context context, String id) {
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            intent.setClass(context, TeamFeatActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    /**
     * 打开我的校队
     */
    public static void openMyTeam(Context context) {
        if (NetworkUtils.checkNetwork(context, true)) {
            Intent intent = new Intent();
            // The context is cast to Activity for startActivityForResult, so passing an
            // application or service Context throws ClassCastException.
            intent.setClass(context, MyTeamActivity.class);
            // 10014: 我的校队页面的请求码
            ((Activity) context).startActivityForResult(intent, 10014);
        }
    }
}
