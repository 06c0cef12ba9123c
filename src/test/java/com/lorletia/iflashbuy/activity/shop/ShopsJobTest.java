/*
 * Checks the shops screens against the stub backend. The week tab and the all tab each fill a
 * ListView with id lvw_shops inside their own fragment. list() finds that ListView by fragment
 * class, and names() reads the Item names from it in adapter order. The tests cover the week and
 * all contents, the A-Z order and the shop click that starts ShopHomeActivity. They also recreate
 * the screen and count fragments per tab, draw the SideBar onto a recording Canvas and tap each
 * drawn letter, and open a theme's shop list through ListTypeListener. Data arrives
 * asynchronously, so every check first waits through Screens.waitUntil.
 */
package com.lorletia.iflashbuy.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shops: this week's shops and all shops A-Z from the backend; a shop opens its home page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShopsJobTest {

    /** The shop list of the tab's fragment (both tabs name their list alike). */
    private static ListView list(ShopsActivity screen, Class<? extends Fragment> tab) {
        // Fragments whose view is not created yet are skipped, since no list can be found in them.
        // The first matching fragment that has a view wins.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lvw_shops);
            }
        }
        // Throwing AssertionError turns a missing tab into a test failure that names the fragment
        // class.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Walks every adapter position and keeps only rows that are Item, in order. Rows of any other
     * type are skipped, and an adapter with no rows gives an empty list.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Item) {
                out.add(((Item) row).getName());
            }
        }
        return out;
    }

    @Test
    public void weekAndAllShopsListAndAShopOpensItsHome() throws Exception {
        Item menu = new Item();
        menu.setId("");
        menu.setName("店铺");
        menu.setClientOp("13");
        final ShopsActivity screen = Robolectric.buildActivity(ShopsActivity.class,
                new Intent().putExtra("item.key", menu)).setup().get();

        final ListView week = list(screen, WeekShopsFragment.class);
        assertTrue("week shops", Screens.waitUntil(() -> names(week).size() > 0, 10000));
        assertTrue(names(week).contains("青岚服饰旗舰店"));
        // The tea shop must be missing from the week list but present in the all list below, which
        // shows the two tabs are fed from different data.
        assertFalse(names(week).contains("山茗茶庄"));

        screen.findViewById(R.id.btn_all).performClick();
        // The all tab's fragment is added on the click, so the lookup waits until the manager
        // holds more than one fragment.
        Screens.waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() > 1, 5000);
        final ListView all = list(screen, AllShopsFragment.class);
        assertTrue("all shops", Screens.waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0, 10000));
        List<String> shops = names(all);
        assertTrue(shops.contains("山茗茶庄"));
        // The relative index order of three names checks the A-Z sort. The contains check above
        // ensures the tea shop's index is not -1.
        assertTrue("A-Z", shops.indexOf("青岚服饰旗舰店") < shops.indexOf("山茗茶庄")
                && shops.indexOf("山茗茶庄") < shops.indexOf("星河数码专营店"));

        // ListView positions count header rows first, so the header count is added to the index
        // within names. For example, with one header, name index 1 becomes click position 2.
        int row = shops.indexOf("山茗茶庄") + all.getHeaderViewsCount();
        all.performItemClick(all.getAdapter().getView(row, null, all), row, all.getItemIdAtPosition(row));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());
        // The shop opens as a web page whose url ends in that shop's html path.
        assertTrue(home.getStringExtra("url").endsWith("/upload/html/shop303.html"));
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentATab() throws Exception {
        // Guards against the recreated activity adding a second copy of each tab's fragment on top
        // of the restored ones.
        Item menu = new Item();
        menu.setId("");
        menu.setName("店铺");
        ActivityController<ShopsActivity> controller = Robolectric.buildActivity(ShopsActivity.class,
                new Intent().putExtra("item.key", menu)).setup();
        // The all tab is opened first so that both fragments exist before recreation.
        controller.get().findViewById(R.id.btn_all).performClick();
        // a rotation: the screen is built again over the fragments it had
        controller.recreate();
        ShopsActivity screen = controller.get();
        // Runs the pending fragment transactions so that getFragments reflects the state after
        // restoring.
        screen.getSupportFragmentManager().executePendingTransactions();
        int week = 0, all = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            week += f instanceof WeekShopsFragment ? 1 : 0;
            all += f instanceof AllShopsFragment ? 1 : 0;
        }
        // Exactly one fragment of each type means the recreated screen reused its restored
        // fragments.
        assertEquals(1, week);
        assertEquals(1, all);
    }

    /**
     * The qualifiers fix a small screen size, so the bar gets a definite height to draw into.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void aTouchOnEachDrawnLetterOfTheBarPicksThatLetter() throws Exception {
        Item menu = new Item();
        menu.setId("");
        menu.setName("店铺");
        final ShopsActivity screen = Robolectric.buildActivity(ShopsActivity.class,
                new Intent().putExtra("item.key", menu)).setup().get();
        screen.findViewById(R.id.btn_all).performClick();
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.sidrbar) != null
                && screen.findViewById(R.id.sidrbar).getHeight() > 0, 5000));
        SideBar bar = (SideBar) screen.findViewById(R.id.sidrbar);
        final List<Object[]> drawn = new ArrayList<Object[]>();
        // The Canvas override records each drawn letter with its baseline y minus a third of the
        // text size. For example, a size 12 letter at baseline 30 is recorded at y 26.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(new Object[] {text, y - paint.getTextSize() / 3});
            }
        });
        // Every entry of SideBar.letters must be drawn exactly once, so that every letter gets a
        // touch below.
        assertEquals(SideBar.letters.length, drawn.size());
        TextView picked = (TextView) screen.findViewById(R.id.txt_dialog);
        for (Object[] letter : drawn) {
            float y = (Float) letter[1];
            // A down and an up at x 10 and the recorded y must select that letter, which
            // txt_dialog then shows.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
            assertEquals(letter[0], picked.getText().toString());
        }
    }

    @Test
    public void themeShopsListTheShopsOfTheTheme() throws Exception {
        Item tile = new Item();
        tile.setId("TH1");
        tile.setName("夏日好店");
        tile.setClientOp("14");
        // A bare Activity hosts the navigation call, and the intent that gotoList starts is read
        // back from it to build ThemeShopsActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListTypeListener.gotoList(home, tile, 0);
        ThemeShopsActivity screen = Robolectric.buildActivity(ThemeShopsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView shops = (ListView) screen.findViewById(R.id.lvw_shops);
        assertTrue("theme shops", Screens.waitUntil(() -> names(shops).size() > 0, 10000));
        // Exact list equality checks both the contents of the theme list and its order.
        assertEquals(Arrays.asList("青岚服饰旗舰店", "山茗茶庄", "闪购国际"), names(shops));
    }
}
