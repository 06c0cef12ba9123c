/*
 * Drives the purchase flows end to end against the stub backend and the module's local product.db.
 * The flows cover favourites added from the hot list and removed, the return and deletion of an
 * existing order, phone payment, and an order placed with a new, edited default address that is
 * then listed and cancelled. They also cover the price-change dialog that appears when the cart's
 * stored price differs from the server's. The helpers chain the screens: scanned opens a product
 * from a code, ordered puts it in the cart and reaches the order form, and newAddress starts the
 * first address form. After a default address is chosen, OrderSubmitActivity is rebuilt from its
 * original intent so the new instance is created after the address exists.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.data.MyHelper;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The OLD favourites, cart and order: a scanned product kept and bought, its address added, changed and chosen, the order submitted, paid by phone, listed and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldOrderJobTest {

    private static ProductInfoActivity scanned(String code) throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // handleDecodeForWeb takes the code directly, without camera frames.
        scanner.handleDecodeForWeb(code);
        return OldScreens.next(scanner, ProductInfoActivity.class);
    }

    /** The scanned product bought alone: its order form. */
    private static OrderSubmitActivity ordered(String code) throws Exception {
        ProductInfoActivity info = scanned(code);
        // Buy must come before the go-to-cart button so the product is in the cart when the cart
        // opens.
        info.findViewById(R.id.btn_product_buy).performClick();
        info.findViewById(R.id.btn_product_gobalance).performClick();
        TrolleyActivity cart = OldScreens.next(info, TrolleyActivity.class);
        cart.findViewById(R.id.btn_trolley_submit).performClick();
        OrderSubmitActivity submit = OldScreens.next(cart, OrderSubmitActivity.class);
        return submit;
    }

    /** The first address, asked for from the order form: its form, with name and phone filled in. */
    private static AddressEditActivity newAddress(OrderSubmitActivity submit) throws Exception {
        submit.findViewById(R.id.btn_ordersubmit_address).performClick();
        // With no saved address the list opens the edit form by itself, which is why
        // AddressEditActivity is taken from `none`.
        AddressActivity none = OldScreens.next(submit, AddressActivity.class);
        AddressEditActivity edit = OldScreens.next(none, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_linkman_edittext)).setText("王小明");
        ((EditText) edit.findViewById(R.id.edit_phone_edittext)).setText("13900001111");
        return edit;
    }

    /** "My previous orders", from the more screen. */
    private static OrderListActivity previousOrders() throws Exception {
        MoreActionActivity more = Robolectric.buildActivity(MoreActionActivity.class).setup().get();
        more.findViewById(R.id.btn_more_previousorders).performClick();
        return OldScreens.next(more, OrderListActivity.class);
    }

    /** The first order of the list, opened. */
    private static OrderInfoActivity firstOrderOf(OrderListActivity orders) throws Exception {
        ListView list = (ListView) orders.findViewById(R.id.ol_list);
        list.performItemClick(OldScreens.row(list, 0), 0, 0);
        return OldScreens.next(orders, OrderInfoActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static void pick(Spinner spinner, String item) {
        // Selects an entry by its displayed text, so the text passed in must match an adapter
        // entry exactly.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }

    @Test
    public void favouriteIsListedInMyFavourites() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_hotproduct).performClick();
        HotActivity hot = OldScreens.next(mall, HotActivity.class);
        // Adds hot rows 1 then 0, the reverse of the hot list's order; the favourites list's first
        // row must then be "星河 快充数据线".
        for (int i = 1; i >= 0; i--) {
            OldScreens.row((ListView) hot.findViewById(R.id.hot_listview), i).findViewById(R.id.product_btn).performClick();
            Dialogs.showing().findViewById(R.id.txt_product_operate_collect).performClick();
            assertTrue("added", Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // Resetting keeps the next wait from matching the toast of the previous add.
            ShadowToast.reset();
        }

        MoreActionActivity more = Robolectric.buildActivity(MoreActionActivity.class).setup().get();
        more.findViewById(R.id.btn_more_favoriten).performClick();
        FavoritesActivity favourites = OldScreens.next(more, FavoritesActivity.class);
        ListView rows = (ListView) favourites.findViewById(R.id.list_favorites);
        assertEquals("星河 快充数据线",
                ((TextView) OldScreens.row(rows, 0).findViewById(R.id.product_name)).getText().toString());

        OldScreens.row(rows, 0).findViewById(R.id.product_btn).performClick();
        Dialogs.showing().findViewById(R.id.txt_favorites_operate_delete).performClick();
        assertTrue("one removed", Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The adapter count includes footer views, so they are subtracted to count product rows.
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        OldScreens.row(rows, 0).findViewById(R.id.product_btn).performClick();
        Dialogs.showing().findViewById(R.id.txt_favorites_operate_deleteAll).performClick();
        assertTrue("all removed", Screens.waitUntil(() -> "已清空收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After everything is removed, the empty-list text is shown.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_favorites_null).getVisibility());
    }

    @Test
    public void clearedOrderIsReturnedThenDeleted() throws Exception {
        OrderListActivity orders = previousOrders();
        ListView list = (ListView) orders.findViewById(R.id.ol_list);
        // The stub's first order is the cleared one, so its item offers the return button.
        OrderInfoActivity info = firstOrderOf(orders);
        View giveBack = OldScreens.row((ListView) info.findViewById(R.id.order_listview), 0).findViewById(R.id.order_product_item_btn);
        giveBack.performClick();
        Dialog form = Dialogs.showing();
        ((EditText) form.findViewById(R.id.operate_reason)).setText("包装破损");
        form.findViewById(R.id.operate_btn).performClick();
        assertTrue("returned", Screens.waitUntil(() -> "退货申请已提交".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The return button is disabled once the request has been sent.
        assertFalse(giveBack.isEnabled());

        OldScreens.row(list, 0).findViewById(R.id.order_btn).performClick();
        Dialogs.showing().findViewById(R.id.order_operate_delete).performClick();
        assertTrue("deleted", Screens.waitUntil(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Deleting the order finishes the order list.
        assertTrue(orders.isFinishing());
    }

    @Test
    public void returnWithoutAQuantityAsksForIt() throws Exception {
        OrderInfoActivity info = firstOrderOf(previousOrders());
        OldScreens.row((ListView) info.findViewById(R.id.order_listview), 0).findViewById(R.id.order_product_item_btn).performClick();
        Dialog form = Dialogs.showing();
        ((EditText) form.findViewById(R.id.operate_num)).setText("");
        ((EditText) form.findViewById(R.id.operate_reason)).setText("包装破损");
        form.findViewById(R.id.operate_btn).performClick();
        assertTrue("asked", Screens.waitUntil(() -> info.getString(R.string.msg_return_num).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(info.isFinishing());
    }

    @Test
    public void phonePaymentAsksForTheAmountInCents() throws Exception {
        // the seckill cable (session K1, 19.90) of shop 302, sent within the shop's own city: no freight
        OrderSubmitActivity submit = ordered("6901234500066");
        AddressEditActivity edit = newAddress(submit);
        // The city matches the shop's own city, which keeps freight out of the total.
        pick((Spinner) edit.findViewById(R.id.edit_city_spinner), "深圳市");
        ((EditText) edit.findViewById(R.id.edit_address_edittext)).setText("科技园 8 号");
        edit.findViewById(R.id.edit_btn_OK).performClick();
        AddressActivity added = OldScreens.next(edit, AddressActivity.class);
        OldScreens.row((ListView) added.findViewById(R.id.address_list), 0).findViewById(R.id.address_opreate).performClick();
        // Making the address the default is what lets the rebuilt order form pick it up.
        Dialogs.showing().findViewById(R.id.address_operate_set).performClick();

        // Rebuilt from the same intent, so the order form carries the same products.
        submit = Robolectric.buildActivity(OrderSubmitActivity.class, submit.getIntent()).setup().get();
        submit.findViewById(R.id.rb_pay_phone).performClick();
        submit.findViewById(R.id.btn_ordersubmit_submit).performClick();
        OrderSucceedActivity done = OldScreens.next(submit, OrderSucceedActivity.class);
        ((EditText) done.findViewById(R.id.edit_ordersuccess_payername)).setText("王小明");
        ((EditText) done.findViewById(R.id.edit_ordersuccess_payerphone)).setText("13900001111");
        done.findViewById(R.id.btn_success_pay).performClick();
        Intent pay = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // 19.90 is sent in cents: 19.90 × 100 = 1990, with no freight added.
        assertEquals("1990", pay.getData().getQueryParameter("money"));
    }

    @Test
    public void buySubmitTheOrderThenSeeItInTheOrderList() throws Exception {
        OrderSubmitActivity submit = ordered("6901234500097");

        AddressEditActivity edit = newAddress(submit);
        ((EditText) edit.findViewById(R.id.edit_address_edittext)).setText("五一路 8 号");
        edit.findViewById(R.id.edit_btn_OK).performClick();
        AddressActivity added = OldScreens.next(edit, AddressActivity.class);
        OldScreens.row((ListView) added.findViewById(R.id.address_list), 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_edit).performClick();
        AddressEditActivity change = OldScreens.next(added, AddressEditActivity.class);
        pick((Spinner) change.findViewById(R.id.edit_province_spinner), "四川省");
        pick((Spinner) change.findViewById(R.id.edit_city_spinner), "成都市");
        ((EditText) change.findViewById(R.id.edit_address_edittext)).setText("天府大道 2 号");
        change.findViewById(R.id.edit_btn_OK).performClick();
        AddressActivity addresses = OldScreens.next(change, AddressActivity.class);
        ListView rows = (ListView) addresses.findViewById(R.id.address_list);
        // The row text is linkman, phone, then province, city and street run together, each part
        // followed by two spaces.
        assertEquals("王小明  13900001111  四川省成都市天府大道 2 号  ",
                ((TextView) OldScreens.row(rows, 0).findViewById(R.id.address_txt)).getText().toString());
        OldScreens.row(rows, 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_set).performClick();

        submit = Robolectric.buildActivity(OrderSubmitActivity.class, submit.getIntent()).setup().get();
        submit.findViewById(R.id.btn_ordersubmit_submit).performClick();
        OrderSucceedActivity done = OldScreens.next(submit, OrderSucceedActivity.class);
        String orderId = ((TextView) done.findViewById(R.id.txt_ordersuccess_orderid2)).getText().toString();
        // Order ids returned by the submit begin with "D".
        assertTrue(orderId, orderId.startsWith("D"));
        // the address is no longer needed
        submit.findViewById(R.id.btn_ordersubmit_address).performClick();
        ListView kept = (ListView) OldScreens.next(submit, AddressActivity.class).findViewById(R.id.address_list);
        OldScreens.row(kept, 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_delete).performClick();
        assertTrue("deleted", Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // With the only address deleted, the list is empty.
        assertEquals(0, kept.getAdapter().getCount());

        // The query button on the success screen opens the order list, whose first row must be the
        // new order.
        done.findViewById(R.id.btn_ordersuccess_query).performClick();
        OrderListActivity orders = OldScreens.next(done, OrderListActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.ol_list);
        assertEquals("订单号:" + orderId, ((TextView) OldScreens.row(list, 0).findViewById(R.id.order_id)).getText().toString());
        list.performItemClick(OldScreens.row(list, 0), 0, 0);
        OrderInfoActivity shown = OldScreens.next(orders, OrderInfoActivity.class);
        String total = ((TextView) shown.findViewById(R.id.order_totalamount)).getText().toString();
        assertTrue(total + Screens.texts(shown), total.contains("268"));

        // not yet handled: the order can still be cancelled from the list
        OldScreens.row(list, 0).findViewById(R.id.order_btn).performClick();
        Dialogs.showing().findViewById(R.id.order_operate_cancel).performClick();
        assertTrue("cancelled", Screens.waitUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void priceChangeResubmitsColourAndSizeUnderTheirOptions() throws Exception {
        // the dress put in the cart in colour C02 and size S03 while it cost 189.00; it costs 199.00 now
        NetworkWaitActivity wait = priceChangeAsked("price='189.00', selecttype1='color', colorname='米白', colorid='C02',"
                + " selecttype2='size', sizename='M', sizeid='S03'");
        // Confirming accepts the new price and resubmits the order.
        Dialogs.confirm();
        OrderSucceedActivity done = OldScreens.next(wait, OrderSucceedActivity.class);
        done.findViewById(R.id.btn_ordersuccess_query).performClick();
        ListView list = (ListView) OldScreens.next(done, OrderListActivity.class).findViewById(R.id.ol_list);
        // The product name is followed by the colour id and size id, showing the options were
        // resent under their own ids.
        assertEquals("青岚 碎花雪纺连衣裙,C02,S03",
                ((TextView) OldScreens.row(list, 0).findViewById(R.id.order_productname)).getText().toString());
    }

    @Test
    public void priceChangeResubmitThatFailsShowsTheErrorScreen() throws Exception {
        NetworkWaitActivity wait = priceChangeAsked("price='189.00'");
        String backend = IPConfig.iflashuby_ip;
        // Port 0 yields a free port, and the socket is closed as the block ends, so the address
        // has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            IPConfig.iflashuby_ip = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try {
            Dialogs.confirm();
            ErrorInfoActivity error = OldScreens.next(wait, ErrorInfoActivity.class);
            assertEquals("服务器响应异常", ((TextView) error.findViewById(R.id.txt_error_info)).getText().toString());
        } finally {
            // Restored so that later tests talk to the stub backend again.
            IPConfig.iflashuby_ip = backend;
        }
    }

    /** The dress bought alone, changed in the cart as given, to a new default address: the price-change dialog of its order. */
    private static NetworkWaitActivity priceChangeAsked(String cartChange) throws Exception {
        OrderSubmitActivity submit = ordered("6901234500011");
        // Opens the same product.db the cart reads, at MyHelper.VERSION so no upgrade runs.
        SQLiteDatabase db = new MyHelper(submit, "product.db", null, MyHelper.VERSION).getWritableDatabase();
        // The fragment follows "update product set" with no WHERE clause, so every cart row
        // changes; the cart here holds the dress bought alone.
        db.execSQL("update product set " + cartChange);
        db.close();
        AddressEditActivity edit = newAddress(submit);
        ((EditText) edit.findViewById(R.id.edit_address_edittext)).setText("五一路 8 号");
        edit.findViewById(R.id.edit_btn_OK).performClick();
        AddressActivity added = OldScreens.next(edit, AddressActivity.class);
        OldScreens.row((ListView) added.findViewById(R.id.address_list), 0).findViewById(R.id.address_opreate).performClick();
        Dialogs.showing().findViewById(R.id.address_operate_set).performClick();

        submit = Robolectric.buildActivity(OrderSubmitActivity.class, submit.getIntent()).setup().get();
        submit.findViewById(R.id.btn_ordersubmit_submit).performClick();
        // The wait screen is built from the intent the submit started, because Robolectric does
        // not launch it.
        NetworkWaitActivity wait = Robolectric.buildActivity(NetworkWaitActivity.class,
                shadowOf(submit).getNextStartedActivity()).setup().get();
        assertTrue("price change asked", Screens.waitUntil(
                () -> Dialogs.showing() != null && !(Dialogs.showing() instanceof ProgressDialog), 10000));
        return wait;
    }
}
