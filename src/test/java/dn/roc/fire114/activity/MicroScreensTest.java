/*
 * Drives the marketplace browsing screens under Robolectric against StandIn: the hub with its
 * newest, local, supply and demand tabs, a category's ranked list, and the older tabbed hall. Each
 * test waits on StandIn.await for list rows to appear, filters by region through the city picker's
 * chain of list dialogs, and checks the query StandIn recorded and the post id in the intent a
 * tapped row starts. The static helpers for reading texts, picking dialog items and clicking by
 * text are shared with the other screen tests.
 */
package dn.roc.fire114.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;
import dn.roc.fire114.common.UserFunction;

/** Browsing the 旺财 marketplace: the hub's tabs and region filter, a category's list, the older tab hall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every row of a list is laid out
public class MicroScreensTest {

    @Before
    public void setUp() {
        // Every test starts StandIn and clears its request log, so a test's request assertions are
        // not matched by earlier traffic.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void answerEverything() {
        // Whatever StandIn still has pending is settled after each test.
        StandIn.settle();
    }

    @Test
    public void browseMarketplaceTabsAndOpenPost() {
        // A stored city with a validity of the current second makes the hub count the address as
        // fresh, which is what shows the local tab awaited below.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("useraddress", "南京市").putInt("useraddressValidity", UserFunction.getCurrentTimeSeconds()).commit();
        MicroModuleActivity hub = Robolectric.buildActivity(MicroModuleActivity.class).setup().get();
        // The newest tab fills with 5 rows.
        StandIn.await(() -> titles(hub, R.id.micromodule_newest_list).size() == 5);
        assertEquals("招聘消防工程预算员", titles(hub, R.id.micromodule_newest_list).get(0));
        StandIn.await(() -> hub.findViewById(R.id.micromodule_local).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.micromodule_local).performClick();
        StandIn.await(() -> titles(hub, R.id.micromodule_local_list).size() == 2);
        // The local tab queries typeid 666 with the stored city as keyword.
        assertNotNull(StandIn.lastRequest("typeid=666&keyword=南京市"));
        hub.findViewById(R.id.micromodule_supply).performClick();
        StandIn.await(() -> titles(hub, R.id.micromodule_supply_list).contains("出售全新感烟探测器一批"));
        hub.findViewById(R.id.micromodule_demand).performClick();
        StandIn.await(() -> titles(hub, R.id.micromodule_demand_list).contains("求购消防展位两个"));
        // Row 1 of the demand list starts the detail screen with String id 41001.
        row(hub, R.id.micromodule_demand_list, 1).performClick();
        assertEquals("41001", shadowOf(hub).getNextStartedActivity().getStringExtra("id"));
        hub.findViewById(R.id.micromodule_publish).performClick();
        assertEquals(PublishMicroTotalActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterMarketplaceByRegion() {
        // No stored city here, so the newest tab starts from its unfiltered 5 rows.
        MicroModuleActivity hub = Robolectric.buildActivity(MicroModuleActivity.class).setup().get();
        StandIn.await(() -> titles(hub, R.id.micromodule_newest_list).size() == 5);
        hub.findViewById(R.id.micromodule_region).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Choosing "全部" at city and district keeps the whole province, so the keyword is "江苏省" and
        // the newest list drops from 5 rows to 3.
        pick("江苏省", "全部", "全部");
        StandIn.await(() -> titles(hub, R.id.micromodule_newest_list).size() == 3);
        assertNotNull(StandIn.lastRequest("paiming=1&typeid=777&keyword=江苏省"));
    }

    @Test
    public void browseCategoryAndRegion() {
        MicroModuleActivity hub = Robolectric.buildActivity(MicroModuleActivity.class).setup().get();
        hub.findViewById(R.id.micromodule_t1).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // MicroRankActivity from that intent itself.
        Intent toRank = shadowOf(hub).getNextStartedActivity();
        MicroRankActivity rank = Robolectric.buildActivity(MicroRankActivity.class, toRank).setup().get();
        assertEquals("企业招聘", ((TextView) rank.findViewById(R.id.microrank_toptitle)).getText().toString());
        StandIn.await(() -> titles(rank, R.id.microrank_list).size() == 2);
        rank.findViewById(R.id.microrank_select).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Choosing a city sends the city as keyword: typeid 11 with "苏州市" leaves 1 row.
        pick("江苏省", "苏州市", "全部");
        StandIn.await(() -> titles(rank, R.id.microrank_list).size() == 1);
        assertNotNull(StandIn.lastRequest("typeid=11&keyword=苏州市"));
        row(rank, R.id.microrank_list, 0).performClick();
        assertEquals("41012", shadowOf(rank).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void browseTabbedHallFilteredByCity() {
        MicroActivity hall = Robolectric.buildActivity(MicroActivity.class).setup().get();
        View pager = hall.findViewById(R.id.micro_ViewPager);
        StandIn.await(() -> texts(pager).contains("招聘消防工程预算员"));
        // The hall's first load sends typeid 0 with an empty keyword.
        assertNotNull(StandIn.lastRequest("/micro/microlistData paiming=1&typeid=0&keyword="));
        hall.findViewById(R.id.micro_more).performClick();
        pick("江苏省", "南京市");
        // After a region is picked the title turns into a hint for leaving filter mode.
        assertEquals("下拉退出筛选模式", ((TextView) hall.findViewById(R.id.micro_title)).getText().toString());
        // The title was already shown before filtering, so the wait also needs the filtered
        // request, or it would pass at once.
        StandIn.await(() -> StandIn.lastRequest("typeid=0&keyword=南京市") != null && texts(pager).contains("招聘消防工程预算员"));
        click(pager, "承接消防维保及检测业务");
        assertEquals("41003", shadowOf(hall).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void categoryWithoutPostsSaysSo() {
        // Category 21 has no posts: the no-data view shows, a "暂无更多" toast appears and the list
        // has 0 rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroRankActivity.class).putExtra("typeid", 21).putExtra("title", "产品认证");
        MicroRankActivity rank = Robolectric.buildActivity(MicroRankActivity.class, intent).setup().get();
        StandIn.await(() -> rank.findViewById(R.id.microrank_nodata).getVisibility() == View.VISIBLE);
        assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());
        assertEquals(0, titles(rank, R.id.microrank_list).size());
    }

    // ---- helpers

    /** Picks one item per level of the city picker's dialogs. */
    static void pick(String... names) {
        // Each name answers the dialog shown last, so every click must bring up the next level's
        // dialog before the next name is looked up.
        for (String name : names) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            int position = -1;
            // The scan does not stop at a match, so with duplicate labels the last one is clicked.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(name)) {
                    position = i;
                }
            }
            // Fails with the missing name as message when no item matches.
            assertTrue(name, position >= 0);
            // A fresh row view from the adapter stands in for the tapped one; the position doubles
            // as the item id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            StandIn.await(() -> true);
        }
    }

    /**
     * Expects every child of the list to hold a microitem_title TextView.
     */
    static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.microitem_title)).getText().toString());
        }
        return titles;
    }

    static View row(Activity activity, int listId, int index) {
        // The microitem_wrap view inside a row is the one the tests tap to open a post.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index).findViewById(R.id.microitem_wrap);
    }

    /** Every text a TextView under root shows. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Only TextViews that are shown count, so text in hidden views or hidden tabs is left out;
        // EditTexts count too. Results come in depth-first child order.
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks what shows text under root, as a finger on it would (the nearest view that takes clicks). */
    static void click(View root, String text) {
        // assertNotNull fails with the searched text as message when ItembankScreensTest.find
        // returns nothing.
        View view = ItembankScreensTest.find(root, text, true);
        assertNotNull(text, view);
        // Walks up from the view showing the text until a view is clickable or has a listener,
        // stopping at the root whose parent is not a View.
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.await(() -> true);
    }

    /** Clicks text in the dialog shown last. */
    static void clickInDialog(String text) {
        // Searches the whole decor view of the newest dialog, buttons included; a null dialog
        // makes this throw.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
