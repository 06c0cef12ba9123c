package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The OLD delivery addresses: none yet leads to adding one, which is then changed, chosen and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldAddressJobTest {

    @Test
    public void addChangeChooseThenDeleteAnAddress() throws Exception {
        // the request the order screen's address button sends
        Intent toList = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NetworkWaitActivity.class);
        toList.putExtra("label", 17);
        toList.putExtra("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.01</version><app>1</app>"
                + "<method>addressList</method><para><imei></imei></para></root>");
        NetworkWaitActivity wait = Robolectric.buildActivity(NetworkWaitActivity.class, toList).setup().get();
        AddressActivity empty = OldScreens.next(wait, AddressActivity.class);

        AddressEditActivity edit = OldScreens.next(empty, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_linkman_edittext)).setText("王小明");
        ((EditText) edit.findViewById(R.id.edit_address_edittext)).setText("天河路 1 号");
        ((EditText) edit.findViewById(R.id.edit_phone_edittext)).setText("13900001111");
        ((EditText) edit.findViewById(R.id.edit_zipcode_edittext)).setText("510000");
        edit.findViewById(R.id.edit_btn_OK).performClick();

        AddressActivity added = OldScreens.next(edit, AddressActivity.class);
        OldScreens.row((ListView) added.findViewById(R.id.address_list), 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_edit).performClick();
        AddressEditActivity change = OldScreens.next(added, AddressEditActivity.class);
        ((EditText) change.findViewById(R.id.edit_address_edittext)).setText("天河路 2 号");
        change.findViewById(R.id.edit_btn_OK).performClick();

        AddressActivity list = OldScreens.next(change, AddressActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        String shown = ((TextView) OldScreens.row(rows, 0).findViewById(R.id.address_txt)).getText().toString();
        assertEquals("王小明  13900001111  广东省广州市天河路 2 号  510000", shown);

        OldScreens.row(rows, 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_set).performClick();
        SharedPreferences user = list.getSharedPreferences("UserInfo", 0);
        assertEquals("天河路 2 号", user.getString("address", ""));
        assertEquals("44", user.getString("provinceId", ""));
        assertTrue(list.isFinishing());

        AddressActivity again = OldScreens.next(Robolectric.buildActivity(NetworkWaitActivity.class, toList).setup().get(), AddressActivity.class);
        ListView left = (ListView) again.findViewById(R.id.address_list);
        OldScreens.row(left, 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_delete).performClick();
        assertTrue("deleted", Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, left.getAdapter().getCount());
    }
}
