/*
 * Walks the category screens under Robolectric: from the all-sort tab to the full category list
 * with its tabs, and from a second-level category menu. Each time it taps a category and checks
 * the Item carried by the ProductListActivity intent that the tap starts. The next helper takes
 * the next intent an activity started, and opened asserts that intent's target and returns its
 * item.key extra. Screens.waitUntil covers the time until the categories come in.
 */
package com.lorletia.iflashbuy.activity.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.activity.search.AllSortActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Categories: the category tab, the tabs and children from getCategory, a child opening its product list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CategoryJobTest {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Item opened(Intent intent) {
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        return (Item) intent.getSerializableExtra("item.key");
    }

    @Test
    public void categoryTabsShowTheirChildrenAndAChildOpensItsProducts() throws Exception {
        // the bottom tab's screen: hot categories and brands, and the way to all categories
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2AllSort(home);
        final AllSortActivity sort = Robolectric.buildActivity(AllSortActivity.class, next(home)).setup().get();
        // The hot categories come in asynchronously, so the tap waits until 智能手机 is on screen.
        assertTrue("hot categories", Screens.waitUntil(() -> Screens.texts(sort).contains("智能手机"), 10000));
        assertTrue(Taps.text(sort, "智能手机"));
        // Tapping a hot category must send its id 10211.
        assertEquals("10211", opened(next(sort)).getId());
        // The 全部分类 entry must start CategoryLanMuActivity, checked next.
        assertTrue(Taps.text(sort, "全部分类"));
        Intent all = next(sort);
        assertEquals(CategoryLanMuActivity.class.getName(), all.getComponent().getClassName());

        final CategoryLanMuActivity lanmu = Robolectric.buildActivity(CategoryLanMuActivity.class, all).setup().get();
        // The first tab's children 女装 and 连衣裙 must show without any tap, so the first tab is
        // chosen when the screen opens.
        assertTrue("tabs and the first tab's children", Screens.waitUntil(
                () -> Screens.texts(lanmu).containsAll(java.util.Arrays.asList("服装鞋包", "数码家电", "食品特产", "女装", "连衣裙")), 10000));
        assertTrue(Taps.text(lanmu, "连衣裙"));
        Item dress = opened(next(lanmu));
        assertEquals("10111", dress.getId());
        // The Item carries the tapped child's name as well as its id.
        assertEquals("连衣裙", dress.getName());

        // another tab shows its own children
        assertTrue(Taps.text(lanmu, "食品特产"));
        // Choosing another tab must load its own children; the wait needs both the second level 茶叶
        // and the child 绿茶.
        assertTrue("second-level children of the chosen tab", Screens.waitUntil(
                () -> Screens.texts(lanmu).contains("茶叶") && Screens.texts(lanmu).contains("绿茶"), 10000));
        assertTrue(Taps.text(lanmu, "绿茶"));
        // 绿茶 sends id 10311.
        assertEquals("10311", opened(next(lanmu)).getId());
    }

    @Test
    public void secondCategoryMenuShowsTheChildrenOfItsItem() throws Exception {
        // clientOp 19 opens the children of one category
        Item item = new Item();
        item.setId("102");
        item.setName("数码家电");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // go2SecondCategory opens the children of category 102 in HomeCategoryActivity.
        IntentUtils.go2SecondCategory(home, item);
        final HomeCategoryActivity second = Robolectric.buildActivity(HomeCategoryActivity.class, next(home)).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(second).contains("键盘鼠标"), 10000));
        // Once 键盘鼠标 has shown, the title and the other children are checked with no further wait.
        assertTrue(Screens.texts(second).containsAll(java.util.Arrays.asList("数码家电", "手机", "电脑", "智能手机")));
        assertTrue(Taps.text(second, "键盘鼠标"));
        // 键盘鼠标 must send id 10222.
        assertEquals("10222", opened(next(second)).getId());
    }
}
