/*
 * Checks the OLD mall's product lists in Robolectric. The hot list opens best seller first, and a
 * keyword search narrows it or tells of no hit by toast. After the box is edited but not searched,
 * scrolling to the end pages on the last search. A catalogue opens its product list. Each test
 * starts from FlashbuyMallActivity and follows the screens it opens with OldScreens.next. Rows are
 * read through OldScreens.row, which builds each row from the adapter, so no layout pass is
 * needed.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The OLD mall's product lists: hot products and a keyword search in them (one with no hit, one paged on after the
 * box is edited), a catalogue's products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldProductListsJobTest {

    /**
     * Reads the product name from the row built for position, so it works on rows that are not
     * laid out.
     */
    private static String name(ListView list, int position) {
        return ((TextView) OldScreens.row(list, position).findViewById(R.id.product_name)).getText().toString();
    }

    @Test
    public void hotProductsBestSellerFirstAndKeywordSearch() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_hotproduct).performClick();
        HotActivity hot = OldScreens.next(mall, HotActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.hot_listview);
        assertEquals("星河 快充数据线", name(list, 0));

        EditText keyword = (EditText) hot.findViewById(R.id.edit_search);
        keyword.requestFocus();
        keyword.setText("山茗");
        hot.findViewById(R.id.btn_search).performClick();
        // "山茗" matches 3 hot products; waiting on the count shows that the search answer has
        // replaced the list.
        assertTrue("search result shown", Screens.waitUntil(() -> list.getAdapter().getCount() == 3, 10000));
        assertEquals("山茗 茶香核桃酥", name(list, 0));

        keyword.setText("白茶");
        hot.findViewById(R.id.btn_search).performClick();
        // Only one toast has been shown in this test so far, so a count of 1 means the no-hit
        // message has arrived.
        assertTrue("no hit told", Screens.waitUntil(() -> ShadowToast.shownToastCount() == 1, 10000));
        assertEquals("暂时没有搜索到相关信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchedHotListPagesOnAfterTheBoxIsEdited() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_hotproduct).performClick();
        HotActivity hot = OldScreens.next(mall, HotActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.hot_listview);
        // Keeps the current adapter so the search answer can be detected as a new adapter
        // instance.
        ListAdapter shown = list.getAdapter();
        // an empty box finds all 14 hot products, 2 pages
        hot.findViewById(R.id.btn_search).performClick();
        assertTrue("search result shown", Screens.waitUntil(() -> list.getAdapter() != shown, 10000));

        // a keyword typed but not searched, then the user scrolls to the loading row
        ((EditText) hot.findViewById(R.id.edit_search)).setText("山茗");
        // Reports every row, footer included, as visible from position 0, which puts the loading
        // row in view; going idle then asks for the next page.
        hot.onScroll(list, 0, list.getCount(), list.getCount());
        hot.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The wait's result is ignored so that the assertion below reports the actual count when
        // paging falls short.
        Screens.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 14, 10000);
        // 14 rows is the whole hot list, so the second page kept the empty search; paging with the
        // typed "山茗" would give 3.
        assertEquals(14, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void catalogueListsItsProducts() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_magazine).performClick();
        BookListActivity books = OldScreens.next(mall, BookListActivity.class);
        ListView list = (ListView) books.findViewById(R.id.book_listview);
        assertEquals("夏季新品画册", ((TextView) OldScreens.row(list, 0).findViewById(R.id.book_name)).getText().toString());
        // Taps the second catalogue (position 1, id 0), passing the row view the adapter builds.
        list.performItemClick(OldScreens.row(list, 1), 1, 0);

        BookProductListActivity products = OldScreens.next(books, BookProductListActivity.class);
        ListView rows = (ListView) products.findViewById(R.id.pl_list);
        // The footer is subtracted because the adapter's count includes it; 4 products are
        // expected.
        assertEquals(4, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertEquals("星河 S6 智能手机 64G", name(rows, 0));
    }
}
