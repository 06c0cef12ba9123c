/*
 * Robolectric tests of the search screen, each opened with IntentUtils.go2Search the way the home
 * search bar does. The goods test types a keyword, picks a suggestion and checks the results. It
 * then reopens search to find the keyword in history, searches from it again, and clears it. The
 * store test switches the type in the title's pop-up, runs a store search, and checks that the
 * keyword shows only when search is opened with the store type. Each finished screen is driven
 * through pause, stop and destroy before the next one opens.
 */
package com.lorletia.iflashbuy.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Search: goods by the suggested keywords, stores, and the history kept on the device until cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchJobTest {

    /**
     * Returns and removes the next Intent the activity started, or null if it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The search screen as the home search bar opens it. */
    private static ActivityController<SearchActivity> openSearch() {
        // A plain Activity only records the Intent that go2Search starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Search(home);
        // setup takes the screen through create, start and resume; the controller is returned so
        // callers can end its lifecycle.
        return Robolectric.buildActivity(SearchActivity.class, next(home)).setup();
    }

    @Test
    public void suggestedKeywordFindsGoodsAndIsKeptInHistory() throws Exception {
        ActivityController<SearchActivity> controller = openSearch();
        final SearchActivity search = controller.get();
        // At the start no goods history exists, so the empty text shows.
        assertTrue(Screens.texts(search).contains("暂无商品搜索记录"));

        ((EditText) search.findViewById(R.id.edt_search_content)).setText("星河");
        assertTrue("suggestions for the typed text", Screens.waitUntil(
                () -> Screens.texts(search).contains("星河 快充数据线"), 10000));
        assertTrue(Taps.text(search, "星河 快充数据线"));
        Intent goods = next(search);
        assertEquals(SearchGoodsResultActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("星河 快充数据线", goods.getStringExtra("key"));
        // Picking a suggestion closes the search screen as the results open.
        assertTrue(search.isFinishing());
        controller.pause().stop().destroy();

        final SearchGoodsResultActivity result = Robolectric.buildActivity(SearchGoodsResultActivity.class, goods).setup().get();
        assertTrue("the goods found", Screens.waitUntil(() -> Screens.texts(result).contains("星河 快充数据线"), 10000));
        // A different product must be absent, so the results are for the chosen suggestion and not
        // for the typed text alone.
        assertFalse(Screens.texts(result).contains("星河 无线键鼠套装"));

        // the next search screen shows the keyword as history; tapping it searches again
        ActivityController<SearchActivity> again = openSearch();
        assertFalse(Screens.texts(again.get()).contains("暂无商品搜索记录"));
        // The history entry carries the same key, and tapping it starts the goods search again.
        assertTrue(Taps.text(again.get(), "星河 快充数据线"));
        assertEquals("星河 快充数据线", next(again.get()).getStringExtra("key"));
        again.pause().stop().destroy();

        // clearing, confirmed, empties the goods history for good
        ActivityController<SearchActivity> clear = openSearch();
        clear.get().findViewById(R.id.btn_clear_search_result).performClick();
        Dialogs.confirm();
        assertTrue(Screens.waitUntil(() -> Screens.texts(clear.get()).contains("暂无商品搜索记录"), 2000));
        clear.pause().stop().destroy();
        // A brand-new screen still shows the empty text, so the clearing reached the kept history
        // and not only the list on screen.
        assertTrue(Screens.texts(openSearch().get()).contains("暂无商品搜索记录"));
    }

    @Test
    public void storeSearchListsMatchingShopsAndKeepsItsOwnHistory() throws Exception {
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity search = controller.get();
        // switch the search type to stores in the title's pop-up
        search.findViewById(R.id.btn_search_title).performClick();
        // The pop-up is read from the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
        assertTrue(Taps.text(popup.getContentView(), search.getString(R.string.store)));
        // The condition is never true, so this is only a 100 ms pause that lets pending looper
        // work apply the type switch.
        Screens.waitUntil(() -> false, 100);
        assertTrue(Screens.texts(search).contains("暂无店铺搜索记录"));

        ((EditText) search.findViewById(R.id.edt_search_content)).setText("茶");
        // With text entered, this button starts the store search.
        search.findViewById(R.id.btn_search_cancel).performClick();
        Intent stores = next(search);
        assertEquals(SearchStoreResultActivity.class.getName(), stores.getComponent().getClassName());
        // The result screen learns it is a store search from the type extra.
        assertEquals(AppConstant.STORE, stores.getIntExtra("type", 0));
        controller.pause().stop().destroy();

        final SearchStoreResultActivity result = Robolectric.buildActivity(SearchStoreResultActivity.class, stores).setup().get();
        assertTrue("the shops found", Screens.waitUntil(() -> Screens.texts(result).contains("山茗茶庄"), 10000));
        assertFalse(Screens.texts(result).contains("星河数码专营店"));

        // the store keyword is kept apart from the goods history
        SearchActivity goods = openSearch().get();
        // The goods history is still empty, so the store keyword was not stored with the goods.
        assertTrue(Screens.texts(goods).contains("暂无商品搜索记录"));
        // Opening search with type STORE and an empty key shows the store history, where the
        // keyword must appear.
        Intent storeSearch = new Intent(goods, SearchActivity.class).putExtra("type", AppConstant.STORE).putExtra("key", "");
        assertTrue(Screens.texts(Robolectric.buildActivity(SearchActivity.class, storeSearch).setup().get()).contains("茶"));
    }
}
