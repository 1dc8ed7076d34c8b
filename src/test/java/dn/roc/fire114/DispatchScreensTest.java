/*
 * Drives the work-order hall and the screens it opens under Robolectric against StandIn, which
 * each test starts and clears of recorded requests, signing in only where a test needs a user.
 * Tests click through screens, use next to take each started intent and check which screen it
 * names, build that screen from the intent, and compare shown texts and the requests StandIn
 * recorded. SERVICERS and SERVICER_IDS are parallel arrays that the hall's recommended servicers
 * are checked against. The last test begins signed out to show the hall's own entries lead to
 * login until a sign-in.
 */
package dn.roc.fire114;

import static dn.roc.fire114.ShopScreensTest.clickText;
import static dn.roc.fire114.ShopScreensTest.text;
import static dn.roc.fire114.ShopScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.dispatch.ApplyActivity;
import dn.roc.fire114.activity.dispatch.CateListActivity;
import dn.roc.fire114.activity.dispatch.DetailActivity;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.activity.dispatch.MyapplyActivity;
import dn.roc.fire114.activity.dispatch.MypublishActivity;
import dn.roc.fire114.activity.dispatch.PublishActivity;
import dn.roc.fire114.activity.dispatch.RuleCenterActivity;
import dn.roc.fire114.activity.dispatch.SearchActivity;

/** The work-order hall and what it leads to: categories, search, an order's page, applying, the rules. */
@RunWith(RobolectricTestRunner.class)
public class DispatchScreensTest {

    /**
     * Names and ids pair by index, so the name at index 2 goes with 9005; all eight are expected
     * across two batches of four.
     */
    private static final String[] SERVICERS = {"张工", "李工程师", "赵师傅", "钱工", "孙技术员", "周工程师", "吴师傅", "郑工"};
    private static final int[] SERVICER_IDS = {9001, 9003, 9005, 9006, 9007, 9008, 9009, 9010};

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void hallShowsOrdersRecommendedServicersAndTheUsersCity() {
        StandIn.signIn();
        HallActivity hall = Robolectric.setupActivity(HallActivity.class);
        RecyclerView list = hall.findViewById(R.id.dispatch_hall_newest_list);
        // Waits for both the four newest orders and the city label, which loads separately.
        StandIn.await(() -> list.getChildCount() == 4 && hall.findViewById(R.id.dispatch_hall_local).getVisibility() == View.VISIBLE);
        assertEquals("南京市", text(hall, R.id.dispatch_hall_local));
        assertEquals("写字楼火灾报警系统年度检测", text(list.getChildAt(0), R.id.dispatch_item_title));
        assertEquals("进行中", text(list.getChildAt(0), R.id.dispatch_item_status));
        assertEquals("预算：3000元", text(list.getChildAt(0), R.id.dispatch_item_budget));
        // Row 0 shows a budget in yuan, row 2 shows 商议 instead of an amount, and row 3 an
        // applicant count in place of a budget.
        assertEquals("预算：商议", text(list.getChildAt(2), R.id.dispatch_item_budget));
        assertEquals("报名人数：2人", text(list.getChildAt(3), R.id.dispatch_item_budget)); // the user's own order
        assertEquals("服务：编程调试", text(list.getChildAt(1), R.id.dispatch_item_service));

        // The banner is the first child of its wrap; the first view of its first page is clicked
        // and opens a news article by string id.
        com.youth.banner.Banner banner = (com.youth.banner.Banner) ((android.view.ViewGroup) hall.findViewById(R.id.dispatch_hall_bannerwrap)).getChildAt(0);
        ((android.view.ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        assertEquals("126491", next(hall, NewsDetailActivity.class).getStringExtra("id"));

        // 换一批 shows the four servicers not shown before
        Set<String> first = shownServicers(hall);
        hall.findViewById(R.id.dispatch_hall_exchange).performClick();
        Set<String> all = shownServicers(hall);
        all.addAll(first);
        // Each set holds four distinct names, so a union of eight means the second batch shares
        // none with the first.
        assertEquals(8, all.size());

        hall.findViewById(R.id.dispatch_hall_person_2_item).performClick();
        Intent servicer = next(hall, ServicerDetailActivity.class);
        String name = text(hall, R.id.dispatch_hall_person_2_name);
        // The id sent is looked up from the shown name: a name at index 2 of SERVICERS must send
        // 9005.
        assertEquals(SERVICER_IDS[java.util.Arrays.asList(SERVICERS).indexOf(name)], servicer.getIntExtra("id", 0));

        list.getChildAt(1).findViewById(R.id.dispatch_item).performClick();
        Intent detail = next(hall, DetailActivity.class);
        assertEquals(2103, detail.getIntExtra("dispatchid", 0));
        assertEquals(0, detail.getIntExtra("dispatchst", -1));
        // Row 1 opens its order with id 2103, status 0 and a link path ending in that id.
        assertTrue(detail.getStringExtra("linkpath").endsWith("/index/Dispatchs/mbdetail?i=2103"));
    }

    @Test
    public void categoryTilesAndSearchListTheMatchingOrders() {
        StandIn.signIn();
        HallActivity hall = Robolectric.setupActivity(HallActivity.class);
        hall.findViewById(R.id.dispatch_hall_t2).performClick();
        Intent cate = next(hall, CateListActivity.class);
        assertEquals("故障维修", cate.getStringExtra("catename"));
        StandIn.await(() -> hall.findViewById(R.id.dispatch_hall_local).getVisibility() == View.VISIBLE);
        hall.findViewById(R.id.dispatch_hall_local).performClick();
        Intent search = next(hall, SearchActivity.class);
        // Waits for the hall's own list before the other screens are built from the saved intents.
        StandIn.await(() -> ((RecyclerView) hall.findViewById(R.id.dispatch_hall_newest_list)).getChildCount() == 4);

        CateListActivity cateList = Robolectric.buildActivity(CateListActivity.class, cate).setup().get();
        RecyclerView rows = cateList.findViewById(R.id.dispatch_catelist_list);
        StandIn.await(() -> rows.getChildCount() == 2);
        assertEquals("故障维修", text(cateList, R.id.dispatch_catelist_title));
        // The category list asks dispatchList for page 1 with t=2 and an empty keyword, while
        // search below uses t=0 and a keyword.
        assertTrue(StandIn.lastRequest("dispatchList").endsWith("p=1&t=2&k="));
        rows.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        assertEquals(2103, next(cateList, DetailActivity.class).getIntExtra("dispatchid", 0));

        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        RecyclerView found = searching.findViewById(R.id.dispatch_catelist_list);
        StandIn.await(() -> found.getChildCount() == 2);
        // Search opened from the city label starts with the city as its keyword.
        assertEquals("南京市", ((EditText) searching.findViewById(R.id.dispatch_catelist_keyword)).getText().toString());
        assertTrue(StandIn.lastRequest("dispatchList").endsWith("p=1&t=0&k=南京市"));
        ((EditText) searching.findViewById(R.id.dispatch_catelist_keyword)).setText("应急照明");
        StandIn.clearRequests();
        searching.findViewById(R.id.dispatch_catelist_searchbtn).performClick();
        StandIn.await(() -> StandIn.lastRequest("dispatchList") != null && found.getChildCount() == 2);
        // Requests were cleared first, so the await waits for the search this click makes, not the
        // one made on opening.
        assertTrue(StandIn.lastRequest("dispatchList").endsWith("p=1&t=0&k=应急照明"));
    }

    @Test
    public void applyingToAnOpenOrderFromItsPage() {
        StandIn.signIn();
        DetailActivity detail = detail(2105, 0);
        assertEquals("https://www.dispatchapp.example/index/Dispatchs/mbdetail?i=2105",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.dispatch_detail_web)).getLastLoadedUrl());
        detail.findViewById(R.id.dispatch_detail_apply).performClick();
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, next(detail, ApplyActivity.class)).setup().get();
        StandIn.await(() -> StandIn.lastRequest("checkAppy") != null);
        // checkAppy is asked with the order id as bi before the form is used.
        assertTrue(StandIn.lastRequest("checkAppy").endsWith("t=ut7f3a9c2e5b8d41f6&bi=2105"));
        ((EditText) apply.findViewById(R.id.dispatch_apply_budget)).setText("900");
        ((EditText) apply.findViewById(R.id.dispatch_apply_wechat)).setText("wx_wang");
        ((EditText) apply.findViewById(R.id.dispatch_apply_detail)).setText("本周可上门");
        apply.findViewById(R.id.dispatch_apply_submit).performClick();
        StandIn.await(apply::isFinishing);
        // With no earlier application a=0; budget, contact id and detail follow as b, w and d.
        assertEquals("POST www /index/dispatchs/applyAct t=ut7f3a9c2e5b8d41f6&a=0&i=2105&b=900&w=wx_wang&d=本周可上门",
                StandIn.lastRequest("applyAct"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEarlierApplicationIsUpdatedNotRepeated() {
        StandIn.signIn();
        DetailActivity detail = detail(2103, 0);
        detail.findViewById(R.id.dispatch_detail_apply).performClick();
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, next(detail, ApplyActivity.class)).setup().get();
        EditText budget = apply.findViewById(R.id.dispatch_apply_budget);
        // The form fills from the earlier application, so the await waits for its 1200 budget.
        StandIn.await(() -> budget.getText().toString().equals("1200"));
        assertEquals("有主机调试经验，可周末上门", text(apply, R.id.dispatch_apply_detail));
        budget.setText("");
        apply.findViewById(R.id.dispatch_apply_submit).performClick();
        // An empty price is refused with a toast before anything is sent.
        assertEquals("请填写报价", ShadowToast.getTextOfLatestToast());
        budget.setText("1100");
        apply.findViewById(R.id.dispatch_apply_submit).performClick();
        StandIn.await(apply::isFinishing);
        // The resubmit carries a=3301 rather than 0, so the earlier application is updated instead
        // of a new one made.
        assertTrue(StandIn.lastRequest("applyAct").contains("a=3301&i=2103&b=1100"));

        // an order in progress takes no applications
        assertEquals(View.GONE, detail(2101, 1).findViewById(R.id.dispatch_detail_apply).getVisibility());
    }

    @Test
    public void theRulesOpenTheirArticles() {
        // Runs signed out: the rule tiles and the rule center open without a sign-in.
        HallActivity hall = Robolectric.setupActivity(HallActivity.class);
        hall.findViewById(R.id.dispatch_hall_rule_3_item).performClick();
        assertEquals("126440", next(hall, NewsDetailActivity.class).getStringExtra("id"));
        hall.findViewById(R.id.dispatch_hall_rulecenter).performClick();
        RuleCenterActivity rules = Robolectric.buildActivity(RuleCenterActivity.class, next(hall, RuleCenterActivity.class)).setup().get();
        clickText(rules.getWindow().getDecorView(), "服务报名规则");
        assertEquals("126492", next(rules, NewsDetailActivity.class).getStringExtra("id"));
        // Waits for the hall list to load before the test ends.
        StandIn.await(() -> ((RecyclerView) hall.findViewById(R.id.dispatch_hall_newest_list)).getChildCount() == 4);
    }

    @Test
    public void theHallsOwnEntriesNeedASignIn() {
        ActivityController<HallActivity> controller = Robolectric.buildActivity(HallActivity.class).setup();
        HallActivity hall = controller.get();
        int[] gated = {R.id.dispatch_hall_publish, R.id.dispatch_hall_join, R.id.dispatch_hall_t3, R.id.dispatch_hall_t4};
        for (int id : gated) {
            hall.findViewById(id).performClick();
            // Signed out, each gated entry starts LoginActivity instead, and next consumes that
            // intent before the following click.
            next(hall, LoginActivity.class);
        }
        DetailActivity detail = detail(2105, 0);
        detail.findViewById(R.id.dispatch_detail_apply).performClick();
        // Applying from an order page is gated the same way.
        next(detail, LoginActivity.class);

        StandIn.signIn(); // as LoginActivity does before the user comes back
        // The hall is paused and resumed after sign-in; the same clicks then open their screens.
        controller.pause().resume();
        Class<?>[] screens = {PublishActivity.class, AuthenticationActivity.class, MypublishActivity.class, MyapplyActivity.class};
        for (int i = 0; i < gated.length; i++) {
            hall.findViewById(gated[i]).performClick();
            // gated and screens pair by index: publish opens PublishActivity, join opens
            // AuthenticationActivity, and t3 and t4 open the user's published and applied lists.
            next(hall, screens[i]);
        }
        StandIn.await(() -> ((RecyclerView) hall.findViewById(R.id.dispatch_hall_newest_list)).getChildCount() == 4);
        assertTrue(StandIn.lastRequest("userRegion") == null); // the city is asked for a signed-in user only
    }

    /**
     * Reads the four name slots; a set size of 4 requires them distinct, and each must come from
     * SERVICERS.
     */
    private static Set<String> shownServicers(Activity hall) {
        Set<String> names = new HashSet<>();
        int[] ids = {R.id.dispatch_hall_person_1_name, R.id.dispatch_hall_person_2_name, R.id.dispatch_hall_person_3_name, R.id.dispatch_hall_person_4_name};
        for (int id : ids) {
            names.add(text(hall, id));
        }
        assertEquals(4, names.size());
        assertTrue(java.util.Arrays.asList(SERVICERS).containsAll(names));
        return names;
    }

    /**
     * Builds an order page with the id, status and a link path ending in the id, the three extras
     * the hall passes.
     */
    private static DetailActivity detail(int id, int status) {
        Intent intent = new Intent().putExtra("dispatchid", id).putExtra("dispatchst", status)
                .putExtra("linkpath", "https://www.dispatchapp.example/index/Dispatchs/mbdetail?i=" + id);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The screen started last, which must be {@code screen}. */
    static Intent next(Activity from, Class<?> screen) {
        // Each call takes one started intent off the queue, so calls must follow the order the
        // screens were started in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The intent is returned so tests can read its extras or build the next screen from it.
        return intent;
    }
}
