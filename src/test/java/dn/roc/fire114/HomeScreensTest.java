/*
 * Drives IndexActivity in Robolectric from launch. The tests cover the splash advert and its
 * countdown, the privacy consent panel, the requests and service set going at start, deep links,
 * the update dialog, the unread badge, the home feed and the five bottom tabs. Most tests sign in,
 * or not, through StandIn or the userInfo preferences, and build the screen with home(), which
 * skips the splash and waits for the feed. They then click views and check either the next started
 * intent with assertStarted or a request line through StandIn. The fields home and homeScreen hold
 * the screen under test and its controller for the helpers.
 */
package dn.roc.fire114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.Banner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.*;
import dn.roc.fire114.activity.aimodel.ChatFFActivity;
import dn.roc.fire114.activity.dispatch.DetailActivity;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.activity.micro.ExamineActivity;
import dn.roc.fire114.activity.mine.ExamineCommentActivity;
import dn.roc.fire114.activity.video.VideoListActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.fragment.IndexFragment;
import dn.roc.fire114.service.PullService;

/** The program's start and the home screen: IndexActivity, the splash, and the five bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * A title from the first feed page. Finding it in the screen's text marks the feed as loaded.
     */
    private static final String FEED_ARTICLE = "消防设施操作员考试报名流程及注意事项";
    /**
     * The screen under test. The non-static helpers read it, and each test sets it again whenever
     * it builds a new screen.
     */
    private Activity home;
    /**
     * The controller of the last screen that home() built, kept so that a test can pause and
     * resume that screen.
     */
    private ActivityController<IndexActivity> homeScreen;

    @Before
    public void setUp() {
        // No one is signed in here. Each test that needs a user signs in itself before building
        // the screen.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void tearDown() {
        StandIn.settle();
    }

    // ---- the start: splash, consent, what IndexActivity sets going ----

    @Test
    public void splashRunsIntoHomeScreen() {
        // setup runs the activity through create, start and resume, so the splash is already
        // showing when the asserts run.
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View splash = home.findViewById(R.id.adver);
        assertTrue(splash.isShown());
        assertFalse(home.findViewById(R.id.index_top).isShown());
        // No skip is clicked, so the wait covers the whole countdown, until the top bar and the
        // first feed title appear.
        StandIn.await(() -> !splash.isShown() && home.findViewById(R.id.index_top).isShown() && texts(home).contains(FEED_ARTICLE));
        assertTrue(home.findViewById(R.id.index_bottom).isShown());
        assertNotNull(StandIn.lastRequest("GET new /index/getOpenAdver"));
    }

    @Test
    public void splashAdvertTapOpensItsTarget() {
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Position 0 is the first advert, and its target is the article 80417.
        tapAdvert(0);
        assertStarted(NewsDetailActivity.class, "id", "80417");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tap ended the countdown
        // After one second of main-looper time the top bar is shown.
        assertTrue(home.findViewById(R.id.index_top).isShown());
    }

    @Test
    public void splashMicroAdvertOpensTheWangcaiTab() {
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        tapAdvert(1); // a micro advert without id: the splash ends on the wangcai tab
        StandIn.await(() -> texts(home).contains("写字楼火灾报警系统年度检测") && home.findViewById(R.id.index_top).isShown());
        // Nothing is started, because this advert switches the tab inside the home screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyConsentAgreeOrDecline() {
        home = home();
        View tip = home.findViewById(R.id.index_tip);
        assertTrue(tip.isShown());
        // printed captures standard output during the agree click, because the advert library logs
        // its init result there.
        String out = printed(() -> home.findViewById(R.id.index_agree).performClick());
        assertFalse(tip.isShown());
        assertTrue(out, out.contains("youtui 初始化回调, result = true"));
        assertFalse(home.isFinishing());
        // A fresh screen is built with still no one signed in, and declining there finishes the
        // activity.
        home = home();
        home.findViewById(R.id.index_cencal).performClick();
        assertTrue(home.isFinishing());
        StandIn.signIn();
        // With a user signed in, the consent panel is not shown on a new screen.
        home = home();
        assertFalse(home.findViewById(R.id.index_tip).isShown());
    }

    @Test
    public void startSetsGoingServiceAdSdkVersionUnreadAndSplash() {
        StandIn.signIn();
        // The screen is built inside printed so that the init log written during start-up is
        // caught.
        String out = printed(() -> home = home());
        assertTrue(out.contains("youtui 初始化回调, result = true"));
        // The service start is read from the application's shadow, not the activity's.
        assertEquals(PullService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        // Each of these four lines must be recorded during start-up: the version check, the unread
        // and blacklist count, the splash advert and the user activity report.
        for (String call : new String[]{"GET new /micro/getVersion brand=", "GET www /index/users/userInfoCountBlack u=10001",
                "GET new /index/getOpenAdver", "GET new /index/userActivity userid=10001&channel=1"}) {
            assertNotNull(call, StandIn.lastRequest(call));
        }
        // Opening the mine tab loads an advert, and the library logs that load's failure with code
        // 404.
        out = printed(() -> {
            openTab(R.id.bottom_nav_mine);
            StandIn.await(() -> texts(home).contains("消防小王"));
        });
        assertTrue(out, out.contains("youtui 广告加载失败，code = 404"));
    }

    @Test
    public void pullServiceAsksForTheUnreadCountEveryMinute() {
        StandIn.signIn();
        // The service is built and started on its own, with no activity involved.
        Robolectric.buildService(PullService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // After 59 seconds nothing has been requested, so no poll fires at start.
        assertTrue(StandIn.requests().isEmpty());
        // Each further 60 seconds must add exactly one unread-count request: after 119 seconds the
        // count is 1, and after 179 seconds it is 2.
        for (int minute = 1; minute <= 2; minute++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // The minute is copied into an effectively final local so that the lambda can read it.
            long polls = minute;
            StandIn.await(() -> StandIn.requests().stream().filter(line -> line.equals("GET www /index/users/userInfoCountBlack u=10001")).count() == polls);
        }
    }

    // ---- IndexActivity: top bar, deep links, update, unread count ----

    @Test
    public void topBarPublishSearchAndScan() {
        StandIn.signIn();
        home = home();
        // The four publish forms in the order of the sheet's items. Each item view is found by its
        // integer tag, 0 to 3.
        Class<?>[] forms = {PublishMicroTotalActivity.class, PublishQuestionActivity.class, PublishDynamicActivity.class, PublishLinkActivity.class};
        for (int item = 0; item < forms.length; item++) {
            home.findViewById(R.id.index_top_publish).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // findViewWithTag compares with equals, so the boxed Integer loop index matches the
            // item's tag.
            sheet.getWindow().getDecorView().findViewWithTag(item).performClick();
            // assertStarted takes the intent off the started queue, so each round checks only its
            // own start.
            assertStarted(forms[item], null, null);
        }
        home.findViewById(R.id.index_top_search).performClick();
        assertStarted(SearchActivity.class, null, null);
        home.findViewById(R.id.index_top_scan).performClick();
        assertStarted(ScanCodeActivity.class, null, null);
    }

    @Test
    public void askAQuestionFromThePublishSheet() throws IOException {
        StandIn.signIn();
        // The storage permissions are granted before the form is opened, because this form picks a
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = home();
        home.findViewById(R.id.index_top_publish).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        // The question form is built from the intent the sheet's item 1 started.
        Activity form = Robolectric.buildActivity(PublishQuestionActivity.class, assertStarted(PublishQuestionActivity.class, null, null)).setup().get();
        ((TextView) form.findViewById(R.id.publishquestion_content)).setText("主机显示故障但现场正常，怎么排查？");
        form.findViewById(R.id.publishquestion_submit).performClick();
        // With only the content filled in, submit stops at the missing title with a toast, and no
        // publishQuestion request is sent.
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest("publishQuestion"));
        ((TextView) form.findViewById(R.id.publishquestion_title)).setText("烟感报故障怎么处理");
        ((TextView) form.findViewById(R.id.publishquestion_score)).setText("20");
        // One click on anonymous sets it, and it is sent as is_anonymous=1.
        form.findViewById(R.id.publishquestion_anonymous).performClick();
        form.findViewById(R.id.publishquestion_addimg).performClick();
        AuthScreensTest.pick(form, 1, AuthScreensTest.image("panel.png"));
        form.findViewById(R.id.publishquestion_submit).performClick();
        StandIn.await(form::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        String sent = StandIn.lastRequest("POST new /question/publishQuestion userid=10001&");
        // Each field must appear in the upload line: title, content, reward score, anonymity and
        // the image count of one.
        for (String value : new String[]{"title=烟感报故障怎么处理", "content=主机显示故障但现场正常，怎么排查？", "money_score=20", "is_anonymous=1", "imgCount=1"}) {
            assertTrue(sent, sent.contains(value));
        }
        // The single picture is sent as part img0, followed by holder.
        assertTrue(sent, sent.endsWith("parts=img0,holder"));
    }

    @Test
    public void deepLinkOpensItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fire114://app/article?id=87056"));
        // The package manager must resolve a fire114 scheme link to IndexActivity.
        assertEquals(IndexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        home = Robolectric.buildActivity(IndexActivity.class, link).setup().get();
        // Launching with the article link starts the news detail with the link's id as a string
        // extra.
        assertStarted(NewsDetailActivity.class, "id", "87056");
    }

    @Test
    public void deepLinkRulesByPath() {
        // A vote link needs a signed-in user: with none, nothing starts and a login toast is
        // shown.
        home = link("fire114://app/vote?id=12");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        home = link("fire114://app/dispatch?id=2101");
        // A dispatch link starts the dispatch detail with a web path that holds the id, and with
        // the same id as the int extra dispatchid.
        Intent detail = assertStarted(DetailActivity.class, "linkpath", "https://www.site.example/index/Dispatchs/mbdetail?i=2101");
        assertEquals(2101, detail.getIntExtra("dispatchid", 0));
        home = link("fire114://app/library?id=31001");
        assertStarted(LibraryDetailActivity.class, "id", "31001");
        StandIn.signIn();
        // Once signed in, the same vote link opens a web page whose path holds the vote id 12 and
        // the user 10001.
        home = link("fire114://app/vote?id=12");
        assertStarted(WapDetailActivity.class, "linkpath", "https://www.site.example/index/vote/voteActive?i=12&c=a&u=10001");
    }

    @Test
    public void updateDialogOffersTheStoreOfTheBrand() {
        ShadowBuild.setBrand("Xiaomi"); // the stand-in reports build 170 to this brand, 166 (the app's own) to others
        home = home();
        // The update dialog appears only after the version answer has arrived, so it is awaited.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("检测到新版本，请及时更新"));
        assertTrue(texts(update.getWindow().getDecorView()).contains("1.新增消防短视频频道\n2.优化题库练习体验"));
        // The positive button starts the store page for the app's package, addressed to that
        // brand's store package.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=dn.roc.fire114", store.getDataString());
        assertEquals("com.xiaomi.market", store.getPackage());
        // The brand set above is sent in lower case in the version request.
        assertNotNull(StandIn.lastRequest("GET new /micro/getVersion brand=xiaomi"));
    }

    @Test
    public void unreadCountAndBlacklistOnResume() {
        StandIn.signIn();
        home = home();
        // For user 10001 the badge shows 2.
        StandIn.await(() -> home.findViewById(R.id.index_notify_count).isShown());
        assertEquals("2", ((TextView) home.findViewById(R.id.index_notify_count)).getText().toString());
        // That user is not blacklisted, so nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        signIn(10004, "ut9c1e5a7d3b2f4e06"); // the stand-in reports this user as blacklisted
        home = home();
        StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The blacklisted user is sent to the login screen, and the badge stays hidden.
        assertStarted(LoginActivity.class, null, null);
        assertFalse(home.findViewById(R.id.index_notify_count).isShown());
    }

    // ---- the home feed (IndexFragment, RecommendAdapter) ----

    @Test
    public void homeFeedShowsItemsAndTapOpensOne() {
        home = home();
        assertTrue(texts(home).contains("消防短视频")); // indexParam's item3
        // shownText finds the visible title in feed item 1, and tap climbs from it to the first
        // ancestor with a click listener.
        tap(shownText(feedItem(1), FEED_ARTICLE));
        assertStarted(NewsDetailActivity.class, "id", "80417");
        // The first page is requested with paiming=1, an empty type and userid=-1, since no one is
        // signed in.
        assertNotNull(StandIn.lastRequest("GET new /index/appNewIndexData paiming=1&type=&userid=-1"));
        feed().scrollBy(0, 100000); // the end of the list asks for the next page
        StandIn.await(() -> StandIn.lastRequest("GET new /index/appNewIndexData paiming=2&type=&userid=-1") != null);
        // The tab strip's first child holds one view per tab. Tabs 2 and 3 read touches, so touch
        // is used instead of a click.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabSegment)).getChildAt(0);
        touch(tabs.getChildAt(2)); // 资讯 also opens the news screen, 动态 the community
        StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertStarted(NewsActivity.class, null, null);
        touch(tabs.getChildAt(3));
        StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertStarted(DynamicActivity.class, null, null);

        // 技术 holds one short page: at its end nothing more is asked for
        ((ViewPager) home.findViewById(R.id.contentViewPager)).setCurrentItem(4, false);
        // Page 4 loads its own first page. The wait covers its request, the answer and the seven
        // items that arrive.
        StandIn.await(() -> StandIn.lastRequest("paiming=1&type=技术") != null && StandIn.answered() && feed().getAdapter().getItemCount() == 7);
        // Requests are cleared before the scroll, so the null check below can only match a request
        // caused by the scroll.
        StandIn.clearRequests();
        feed().scrollBy(0, 100000);
        StandIn.settle();
        // After scrolling to the end and settling, the list still holds seven items and no further
        // request of that type was made.
        assertEquals(7, feed().getAdapter().getItemCount());
        assertNull(StandIn.lastRequest("type=技术"));
    }

    @Test
    public void feedTapsOpenTheScreenOfEachKind() {
        home = home();
        // Feed item 2 holds a question. Its title starts the question page with id 52001.
        tap(shownText(feedItem(2), "报警阀组压力开关不动作是什么原因？"));
        assertStarted(QuestionDetailWapActivity.class, "id", "52001");
        // The author name in the same item starts the author's zone, with 10002 as an int extra.
        tap(shownText(feedItem(2), "张工"));
        assertEquals(10002, assertStarted(UserZoneActivity.class, null, null).getIntExtra("id", 0));
        tap(shownText(feedItem(3), "火灾自动报警系统设计规范 GB50116.pdf"));
        assertStarted(LibraryDetailActivity.class, "id", "31001");
        // Item 4 is a post, and its single image starts the post detail for 7001.
        feedItem(4).findViewById(R.id.recommend_singleImg).performClick();
        assertEquals(7001, assertStarted(DynamicDetailActivity.class, null, null).getIntExtra("id", 0));
        // Item 6 is a link, and its wrap view starts a web page with the link's address.
        feedItem(6).findViewById(R.id.recommend_link_wrap).performClick();
        assertStarted(WapDetailActivity.class, "linkpath", "https://mp.weixin.example/s/extinguisher");
    }

    @Test
    public void followAuthorFromFeed() {
        StandIn.signIn();
        home = home();
        // In feed item 4, the view recommend_time1 holds the follow label, which starts as
        // unfollowed.
        TextView follow = feedItem(4).findViewById(R.id.recommend_time1);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        StandIn.await(() -> follow.getText().toString().equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follow request names the signed-in user and the item's author, 10003.
        assertNotNull(StandIn.lastRequest("GET new /zx/guanzhuFromApp userid=10001&followid=10003"));
    }

    @Test
    public void likeDynamicFromFeed() {
        StandIn.signIn();
        home = home();
        // The post's like count in the feed goes from 12 to 13 on the same view.
        TextView likes = feedItem(4).findViewById(R.id.recommend_dyagree_text);
        assertEquals("12", likes.getText().toString());
        likes.performClick();
        StandIn.await(() -> likes.getText().toString().equals("13"));
        assertNotNull(StandIn.lastRequest("GET new /dynamic/appDynamicAgree id=7001&userid=10001"));
    }

    @Test
    public void signedOutFeedActionsAskForLogin() {
        home = home();
        // Consent is given first, and the requests are cleared after it, so the final empty check
        // sees only what the six clicks sent.
        home.findViewById(R.id.index_agree).performClick();
        StandIn.clearRequests();
        for (View action : new View[]{feedItem(4).findViewById(R.id.recommend_time1), feedItem(4).findViewById(R.id.recommend_dyagree_text),
                home.findViewById(R.id.index_shop), home.findViewById(R.id.index_aimodel), home.findViewById(R.id.index_to_article_3),
                home.findViewById(R.id.index_top_scan)}) {
            // The toast is reset so that each action's login toast is checked, not one left over
            // from the action before.
            ShadowToast.reset();
            action.performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        // The six signed-out clicks together start nothing and send nothing.
        assertTrue(StandIn.requests().toString(), StandIn.requests().isEmpty());
    }

    @Test
    public void dailySignInFromFeed() {
        StandIn.signIn();
        home = home();
        // Feed item 0 is the sign-in card. Its button opens the popup on the home screen, not in
        // the list.
        feedItem(0).findViewById(R.id.recommend_sign).performClick();
        View popup = home.findViewById(R.id.index_sign_wrap);
        StandIn.await(popup::isShown);
        // The popup shows 3 days and a reward of 99.
        assertEquals("3", ((TextView) home.findViewById(R.id.index_sign_days)).getText().toString());
        assertEquals("奖励 99 通宝", ((TextView) home.findViewById(R.id.index_sign_score)).getText().toString());
        assertNotNull(StandIn.lastRequest("GET new /micro/appSign userid=10001&token="));
        // Once signed, the feed no longer holds the daily sign-in card.
        assertFalse(texts(feed()).contains("每日签到"));
        home.findViewById(R.id.index_sign_close).performClick();
        StandIn.await(() -> !popup.isShown());
    }

    @Test
    public void homeTilesOpenTheModules() {
        StandIn.signIn();
        home = home();
        // Pairs of tile id and the screen each tile must start, checked in order by the loop
        // below.
        Object[][] tiles = {{R.id.index_micro, MicroModuleActivity.class}, {R.id.index_wangcai, AuthModuleActivity.class},
                {R.id.index_shop, ShopActivity.class}, {R.id.index_password, PasswordToolActivity.class},
                {R.id.index_news, NewsActivity.class}, {R.id.index_dispatch, HallActivity.class},
                {R.id.index_aimodel, ChatFFActivity.class}, {R.id.index_to_article_3, VideoListActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertStarted((Class<?>) tile[1], null, null);
        }
        home.findViewById(R.id.index_to_article_1).performClick();
        assertStarted(NewsDetailActivity.class, "id", "79298");
        // The library tile switches to the library tab inside home rather than starting a screen,
        // so the test waits for a library title.
        home.findViewById(R.id.index_library).performClick();
        StandIn.await(() -> texts(home).contains("火灾自动报警系统设计规范 GB50116"));
        // The test returns to the index tab first, and the question tile then switches to the
        // question tab in the same way.
        openTab(R.id.bottom_nav_index);
        home.findViewById(R.id.index_question).performClick();
        StandIn.await(() -> texts(home).contains("消防设施操作员中级实操考哪些内容？"));
    }

    // ---- the bottom tabs ----

    @Test
    public void questionTabShowsQuestionsAndOpensOne() {
        home = home();
        openTab(R.id.bottom_nav_question);
        StandIn.await(() -> texts(home).contains("湿式报警阀放水试验时压力开关没有信号反馈，已检查线路。"));
        // The newest list holds the question 52001, found by its shown title.
        tap(shownText(home.findViewById(R.id.question_newest_list), "报警阀组压力开关不动作是什么原因？"));
        assertStarted(QuestionDetailWapActivity.class, "id", "52001");
        home.findViewById(R.id.question_to_search).performClick();
        // The search screen is started with an empty keyword.
        assertStarted(SearchQuestionActivity.class, "keyword", "");
        home.findViewById(R.id.question_to_auth).performClick();
        assertStarted(AuthModuleActivity.class, null, null);
    }

    @Test
    public void questionListsLoadOnceAndPage() {
        home = home();
        openTab(R.id.bottom_nav_question);
        RecyclerView newest = home.findViewById(R.id.question_newest_list);
        StandIn.await(() -> newest.getChildCount() > 0);
        newest.scrollBy(0, 10000); // the end of the short list opens the full list
        assertStarted(QuestionListActivity.class, null, null);
        // The score list loads when its header is clicked, and it is awaited before scrolling.
        home.findViewById(R.id.question_score).performClick();
        RecyclerView score = home.findViewById(R.id.question_score_list);
        StandIn.await(() -> score.getChildCount() > 0);
        score.scrollBy(0, 10000);
        // Page 2 is requested, and its answer is awaited before the requests are cleared.
        StandIn.await(() -> StandIn.lastRequest("navid=3&page=2") != null);
        StandIn.await(StandIn::answered);
        StandIn.clearRequests();
        // Scrolling back a little and to the end again must request page 2 once more, with the
        // list still at three items.
        score.scrollBy(0, -50);
        score.scrollBy(0, 10000); // page 2 brought nothing, so the next end asks for page 2 again
        StandIn.await(() -> StandIn.lastRequest("navid=3&page=2") != null);
        assertEquals(3, score.getAdapter().getItemCount());
        StandIn.clearRequests();
        // Going back to the newest list sends nothing, because it has already loaded.
        home.findViewById(R.id.question_newest).performClick();
        assertTrue(StandIn.requests().isEmpty());
    }

    @Test
    public void answerRankingAndAskAnExpert() {
        home = home();
        openTab(R.id.bottom_nav_question);
        home.findViewById(R.id.question_rank).performClick();
        RecyclerView ranks = home.findViewById(R.id.question_rank_list);
        // The first ranking shows an answer count of 12, and after switching to the total ranking
        // the count shown is 526.
        StandIn.await(() -> texts(ranks).contains("回答数：12"));
        home.findViewById(R.id.question_rankTotal).performClick();
        StandIn.await(() -> texts(ranks).contains("回答数：526"));
        View first = ranks.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(first).contains("王师傅"));
        // In the first row of the total ranking, the face starts the zone of user 10004.
        first.findViewById(R.id.userrank_userface).performClick();
        assertEquals(10004, assertStarted(UserZoneActivity.class, null, null).getIntExtra("id", 0));
        first.findViewById(R.id.userrank_askTo).performClick();
        // The ask button starts a private letter with an empty name and id 10004.
        Intent letter = assertStarted(PrivateLetterActivity.class, "name", "");
        assertEquals(10004, letter.getIntExtra("id", 0));
    }

    @Test
    public void libraryTabShowsGroupsAndListsAndOpensThem() {
        home = home();
        openTab(R.id.bottom_nav_library);
        StandIn.await(() -> texts(home).contains("员工消防安全培训课件"));
        tap(shownText(home.findViewById(R.id.library_newest_wrap), "消防给水及消火栓系统技术规范 GB50974"));
        assertStarted(LibraryDetailActivity.class, "id", "31002");
        // The title shown in the first group slot is kept, so that after the change click that
        // slot must no longer show it.
        String group = ((TextView) home.findViewById(R.id.library_lg_title_one)).getText().toString();
        home.findViewById(R.id.library_lg_wrap_one).performClick();
        int lgid = assertStarted(LibraryGroupActivity.class, null, null).getIntExtra("lgid", 0);
        // The test accepts any group id from 601 to 607, since the slot's group can vary.
        assertTrue(lgid >= 601 && lgid <= 607);
        home.findViewById(R.id.library_lg_change).performClick();
        assertFalse(texts(home.findViewById(R.id.library_lg_wrap_one)).contains(group));
        home.findViewById(R.id.library_one_thumb).performClick();
        // The thumbnail and the second option start the document list with their type names and
        // their numeric type ids.
        assertEquals(6794, assertStarted(LibraryListActivity.class, "typename", "消防工程师").getIntExtra("typeid", 0));
        home.findViewById(R.id.library_op2).performClick();
        assertEquals(10120, assertStarted(LibraryListActivity.class, "typename", "政策法规").getIntExtra("typeid", 0));
        home.findViewById(R.id.library_newest_more).performClick();
        // The newest-documents list is built from its intent and must request t=0&p=1 and show a
        // known title.
        Activity newest = Robolectric.buildActivity(LibraryListActivity.class, assertStarted(LibraryListActivity.class, "typename", "最新文档")).setup().get();
        StandIn.await(() -> texts(newest).contains("火灾自动报警系统设计规范 GB50116"));
        assertNotNull(StandIn.lastRequest("/isliblsa t=0&p=1"));
        // The youth Banner is the first child of the library banner container. Positions 1 and 2
        // are its first and second slides.
        Banner banner = (Banner) ((ViewGroup) home.findViewById(R.id.library_banner)).getChildAt(0);
        tapBanner(banner, 1);
        assertStarted(NewsDetailActivity.class, "id", "80417");
        tapBanner(banner, 2);
        assertStarted(LibraryDetailActivity.class, "id", "31001");
    }

    @Test
    public void wangcaiTabShowsHubAndOpensItsEntries() {
        home = home();
        openTab(R.id.bottom_nav_micro);
        // The hub figures 1286 and 352 mark that the tab has loaded.
        StandIn.await(() -> texts(home).contains("1286"));
        assertTrue(texts(home).contains("352"));
        View dispatches = page(home.findViewById(R.id.dog_dispatchWrap));
        assertTrue(texts(dispatches).contains("商场喷淋管道漏水维修"));
        dispatches.findViewById(R.id.threeitemsv_wrap_2).performClick();
        // The second dispatch slot starts the dispatch detail with a path holding 2102, and 2102
        // as dispatchid.
        assertEquals(2102, assertStarted(DetailActivity.class, "linkpath",
                "https://www.dispatch-site.example/index/Dispatchs/mbdetail?i=2102").getIntExtra("dispatchid", 0));
        View people = page(home.findViewById(R.id.dog_authWrap));
        assertTrue(texts(people).contains("安泰消防工程有限公司"));
        // In the people page, slot 1 starts a service provider's detail (9001) and slot 2 a
        // company's detail (9002).
        people.findViewById(R.id.multipleitemsh_wrap_1).performClick();
        assertEquals(9001, assertStarted(ServicerDetailActivity.class, null, null).getIntExtra("id", 0));
        people.findViewById(R.id.multipleitemsh_wrap_2).performClick();
        assertEquals(9002, assertStarted(CompanyDetailActivity.class, null, null).getIntExtra("id", 0));
        View posts = page(home.findViewById(R.id.dog_microWrap));
        posts.findViewById(R.id.threeitemsv_wrap_3).performClick();
        assertStarted(MicroDetailActivity.class, "id", "41003");
        // The demand marker of slot 1 and the supply marker of slot 2 in the posts page must be
        // shown.
        assertTrue(posts.findViewById(R.id.threeitemsv_demand_1).isShown());
        assertTrue(posts.findViewById(R.id.threeitemsv_supply_2).isShown());
        // Pairs of entry view and the screen it must start, checked in order by the loop below.
        Object[][] entries = {{R.id.wangcai_fa, PublishMicroTotalActivity.class}, {R.id.dog_ck, MicroModuleActivity.class},
                {R.id.wangcai_rz, AuthenticationActivity.class}, {R.id.dog_zr, AuthModuleActivity.class}, {R.id.dog_gd, HallActivity.class}};
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            assertStarted((Class<?>) entry[1], null, null);
        }
        home.findViewById(R.id.dog_to_article_3).performClick();
        assertStarted(NewsDetailActivity.class, "id", "87497");
    }

    @Test
    public void mineTabShowsSignedInUsersFigures() {
        StandIn.signIn();
        home = home();
        openTab(R.id.bottom_nav_mine);
        StandIn.await(() -> texts(home).contains("消防小王"));
        // Pairs of view id name, resolved by id(), and the text the signed-in user's figure must
        // show.
        String[][] figures = {{"mine_totalscore", "1350"}, {"mine_agreecount", "86"}, {"mine_fanscount", "23"},
                {"mine_guestcount", "412"}, {"mine_myinfo_tips", "3"}};
        for (String[] figure : figures) {
            assertEquals(figure[1], ((TextView) home.findViewById(id(figure[0]))).getText().toString());
        }
        assertFalse(home.findViewById(R.id.mine_login).isShown());
        assertNotNull(StandIn.lastRequest("GET www /index/users/appMypage u=10001"));

        // signing out in the settings: back on the tab, no one's figures are left
        home.findViewById(R.id.mine_myset).performClick();
        // The settings screen is built from the intent the set entry started, and its sign-out is
        // clicked there.
        Robolectric.buildActivity(MyCommonSetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.mycommonset_loginout).performClick();
        // Pausing and resuming the home controller makes the mine tab show the signed-out state.
        homeScreen.pause().resume();
        assertEquals("未登录", ((TextView) home.findViewById(R.id.mine_username)).getText().toString());
        // Only the first four figures must read 0. The fifth, the tips badge, is checked for being
        // hidden instead.
        for (int i = 0; i < 4; i++) {
            assertEquals("0", ((TextView) home.findViewById(id(figures[i][0]))).getText().toString());
        }
        assertFalse(home.findViewById(R.id.mine_myinfo_tips).isShown());
    }

    @Test
    public void mineGrowthBadgesAndAnnualReview() {
        signIn(10002, "ut4e8a1d9c3b7f2a05"); // the stand-in asks this user for the annual review
        // Stored score 1300 and agree count 86 are written before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("mscore", "1300").putString("magree", "86").commit();
        home = home();
        openTab(R.id.bottom_nav_mine);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && texts(home).contains("消防小王"));
        // The badge shows +50, which is the loaded total 1350 minus the stored 1300.
        assertEquals("+50", ((TextView) home.findViewById(R.id.mine_tscore)).getText().toString());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的旺财人脉信息需要年审"));
        tap(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往年审"));
        assertStarted(ServicerActActivity.class, null, null);
        // Afterwards, the first stored figure read by UserFunction.getMineZone is the new total,
        // 1350.
        assertEquals("1350", UserFunction.getMineZone(home).get(0));
    }

    @Test
    public void mineEntriesOpenPersonalScreens() {
        StandIn.signIn();
        home = home();
        openTab(R.id.bottom_nav_mine);
        StandIn.await(() -> texts(home).contains("消防小王"));
        Object[][] entries = {{"mine_myinfo", MyInfoActivity.class}, {"mine_mycollect", MyCollectActivity.class},
                {"mine_libdownload", LibdownloadlistActivity.class}, {"mine_sign", SignActivity.class}, {"mine_shop", ShopActivity.class},
                {"mine_invite", InviteActivity.class}, {"mine_g24", ScoreRecordActivity.class}, {"mine_g31", MyMicroActivity.class},
                {"mine_mywenda", MyQuestionActivity.class}, {"mine_g38", PrivateLetterListActivity.class},
                {"mine_g41", AuthenticationActivity.class}, {"mine_myset", MyCommonSetActivity.class}, {"mine_g48", CommonSetActivity.class},
                {"mine_t1", RankingListActivity.class}, {"mine_t3", MyRealFansActivity.class}, {"mine_userface", MyCommonSetActivity.class},
                {"mine_itembank", ItembankActivity.class}, {"mine_password", PasswordToolActivity.class}};
        // Each entry is clicked on the same screen, and its started intent is taken off the queue
        // by assertStarted.
        for (Object[] entry : entries) {
            home.findViewById(id((String) entry[0])).performClick();
            assertStarted((Class<?>) entry[1], null, null);
        }
        home.findViewById(R.id.mine_myfans).performClick();
        // The fans entry starts the list with the signed-in user's id 10001.
        assertEquals(10001, assertStarted(MyfansActivity.class, null, null).getIntExtra("id", 0));
        home.findViewById(R.id.mine_g35).performClick();
        assertStarted(RecommendListActivity.class, "name", "评论列表");
        home.findViewById(R.id.mine_guifan).performClick();
        // The last entry opens a web page whose path holds the user 10001.
        assertStarted(WapDetailActivity.class, "linkpath", "https://www.portal.example/index/vote/voteList?c=a&u=10001");
    }

    @Test
    public void mineEntriesAskSignedOutUsersToLogIn() {
        home = home();
        openTab(R.id.bottom_nav_mine);
        assertEquals("未登录", ((TextView) home.findViewById(R.id.mine_username)).getText().toString());
        for (String entry : new String[]{"mine_myinfo", "mine_sign", "mine_g38", "mine_t1", "mine_guifan"}) {
            ShadowToast.reset();
            home.findViewById(id(entry)).performClick();
            // The entry's name is the assert message, so a failing entry is named in the error.
            assertEquals(entry, "请先登录", ShadowToast.getTextOfLatestToast());
        }
        // None of the five signed-out clicks starts a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.mine_login).performClick();
        // Both the login button and the username start the login screen.
        assertStarted(LoginActivity.class, null, null);
        home.findViewById(R.id.mine_username).performClick();
        assertStarted(LoginActivity.class, null, null);
        home.findViewById(R.id.mine_mineadver).performClick(); // the signed-out advert shows the wangcai tab
        StandIn.await(() -> texts(home).contains("写字楼火灾报警系统年度检测"));
    }

    @Test
    public void mineFeedbackCopiesTheAssistantsId() {
        home = home();
        openTab(R.id.bottom_nav_mine);
        home.findViewById(R.id.mine_g44).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the copied id.
        assertEquals("assistant_id_example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号复制成功，前往微信添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moderatorEntriesOpenTheReviewScreens() {
        // User 13 signed in through the preferences sees the three review entries.
        signIn(13, "ut13a7c2e9f4b1d8e3");
        home = home();
        openTab(R.id.bottom_nav_mine);
        Object[][] entries = {{R.id.mine_shenhe1, ExamineCommentActivity.class}, {R.id.mine_shenhe2, ShenheActivity.class},
                {R.id.mine_shenhe3, ExamineActivity.class}};
        for (Object[] entry : entries) {
            View view = home.findViewById((Integer) entry[0]);
            // Each entry must be shown before it is clicked, and each starts its own review
            // screen.
            assertTrue(view.isShown());
            view.performClick();
            assertStarted((Class<?>) entry[1], null, null);
        }
        StandIn.signIn();
        home = home();
        openTab(R.id.bottom_nav_mine);
        // For the ordinary user the post review entry is not shown.
        assertFalse(home.findViewById(R.id.mine_shenhe2).isShown());
    }

    @Test
    public void withoutSplashTheMineTabOpens() {
        StandIn.signIn();
        // With showAdver set to false, the top bar is shown at once.
        home = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("showAdver", false)).setup().get();
        assertTrue(home.findViewById(R.id.index_top).isShown());
        StandIn.await(() -> texts(home).contains("消防小王"));
        // The splash view is not in the hierarchy at all, and no splash advert is requested.
        assertNull(home.findViewById(R.id.adver));
        assertNull(StandIn.lastRequest("getOpenAdver"));
    }

    // ---- helpers ----

    /** The home screen as the launcher opens it, with the splash skipped and the feed shown. */
    private Activity home() {
        homeScreen = Robolectric.buildActivity(IndexActivity.class).setup();
        Activity activity = homeScreen.get();
        activity.findViewById(R.id.adver_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the countdown's next tick ends the splash
        StandIn.await(() -> activity.findViewById(R.id.index_top).isShown() && texts(activity).contains(FEED_ARTICLE));
        StandIn.await(StandIn::answered);
        return activity;
    }

    /**
     * After the tab click the answers are awaited, so the tab's content has loaded when the test
     * goes on.
     */
    private void openTab(int tab) {
        home.findViewById(tab).performClick();
        StandIn.await(StandIn::answered);
    }

    /**
     * Builds a home screen launched by a view intent for the given link and waits for the answers.
     */
    private Activity link(String uri) {
        Activity activity = Robolectric.buildActivity(IndexActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        StandIn.await(StandIn::answered);
        return activity;
    }

    /**
     * Writes the user id and token into userInfo, so a test can sign in as a user other than the
     * one StandIn.signIn uses.
     */
    private static void signIn(int userid, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userid", String.valueOf(userid)).putString("utoken", token).commit();
    }

    /**
     * position counts adverts from 0. In the banner's adapter the first advert is at 1, hence
     * position + 1.
     */
    private void tapAdvert(int position) {
        Banner banner = home.findViewById(R.id.adver_banner);
        StandIn.await(() -> banner.getAdapter() != null);
        tapBanner(banner, position + 1);
    }

    /** Shows the banner page at an adapter position (1 is the first advert of a looping banner) and taps it. */
    private static void tapBanner(Banner banner, int position) {
        ViewPager2 pager = banner.getViewPager2();
        // setCurrentItem without smooth scroll shows the page at once. The pager's first child is
        // its inner RecyclerView, where the holder is looked up.
        pager.setCurrentItem(position, false);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        StandIn.await(() -> pages.findViewHolderForAdapterPosition(position) != null);
        pages.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The shown page of a youth Banner. */
    private static View page(Banner banner) {
        // Returns the item view at the pager's current item, after waiting for its holder.
        ViewPager2 pager = banner.getViewPager2();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        StandIn.await(() -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    /** The list of the home feed's shown tab. */
    private RecyclerView feed() {
        // ViewPager children are not kept in page order, so each page is matched by its tag
        // against IndexFragment.ContentPage for the current item. The comparison is by reference.
        ViewPager pager = home.findViewById(R.id.contentViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getTag() == IndexFragment.ContentPage.getPage(pager.getCurrentItem())) {
                for (int j = 0; j < page.getChildCount(); j++) {
                    if (page.getChildAt(j) instanceof RecyclerView) {
                        return (RecyclerView) page.getChildAt(j);
                    }
                }
            }
        }
        // No shown page has a RecyclerView child.
        throw new AssertionError("no feed");
    }

    /**
     * Scrolls to the position first, so that a holder can be created for it.
     */
    private View feedItem(int position) {
        RecyclerView feed = feed();
        feed.scrollToPosition(position);
        StandIn.await(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the next started intent and fails when there is none. It checks the class and, when an
     * extra name is given, that extra's string value, then returns the intent for further checks.
     */
    private Intent assertStarted(Class<?> screen, String extra, String value) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
        return intent;
    }

    /**
     * Resolves a view id from its name at run time. Returns 0 when no such id exists in the
     * package.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "dn.roc.fire114");
    }

    private static String texts(Object screen) {
        // Passes false to StandIn.texts for all of this class's text checks.
        return StandIn.texts(screen, false);
    }

    /**
     * Depth-first search: returns the first shown TextView whose whole text equals the given text,
     * or null.
     */
    private static View shownText(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap reaches the innermost view that takes clicks. */
    private static void tap(View view) {
        // A null view fails here.
        assertNotNull(view);
        // Otherwise the loop climbs parents until one has a click listener, and only that view is
        // clicked.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger's tap, for views that read touches rather than clicks. */
    private static void touch(View view) {
        // Sends a down and an up at point (1,1) with the same down time, 50 ms apart.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Swaps System.out for an autoflushing stream over a buffer, and restores the old stream in
     * finally even if the action throws. Returns what was printed.
     */
    private static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(copy, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return copy.toString();
    }
}
