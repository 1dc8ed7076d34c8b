/*
 * Drives the news list and article screens under Robolectric, checking for each user action both
 * what the screen shows and the exact request line StandIn recorded for it. Each test starts
 * StandIn and empties its request log, then waits on conditions with StandIn.await; where the app
 * itself counts time, the test advances the main looper clock instead. The static helpers wait for
 * the article title, the comment list or a Glide load before a test reads the views. The row,
 * rowText, copyLink and assertStarted helpers come from SearchScreensTest.
 */
package dn.roc.fire114;

import static dn.roc.fire114.SearchScreensTest.assertStarted;
import static dn.roc.fire114.SearchScreensTest.copyLink;
import static dn.roc.fire114.SearchScreensTest.row;
import static dn.roc.fire114.SearchScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import dn.roc.fire114.activity.AdverDnfireActivity;
import dn.roc.fire114.activity.DnArticleActivity;
import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.NewsActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.SearchNewsActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.activity.WapDetailActivity;
import dn.roc.fire114.fragment.comment.ToggleCommentFragment;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The news list, the article screen and its comments and reply threads, with the stand-in answering. The
 * screen is tall: the article's WebView stays empty here, so the comment list would get the space a phone
 * gives the page and lay out only its first row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsScreensTest {

    @Before
    public void setUp() {
        // The log is emptied after start, so lastRequest and requests() only hold requests made
        // from here on in this test.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        // Lets work that a screen still has pending run out before the next test's setUp empties
        // the log.
        StandIn.settle();
    }

    /**
     * A method-level qualifier replaces the tall class-level screen for this test only, so the
     * list gets a phone-height viewport.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void readNewsByCategoryPagesOnAndOpensArticles() {
        // setup() takes the activity through create, start and resume, so the first tabs begin
        // loading at once.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView all = page(news, 0);
        // The ViewPager also builds the page next to the one shown, and that page loads its own 20
        // rows. Waiting for both keeps its request from racing the assertions below.
        StandIn.await(() -> all.getChildCount() > 0 && page(news, 1).getAdapter().getItemCount() == 20);
        // lastRequest takes a substring and gives the latest recorded line containing it, as
        // method, host, path and query. Here the query asks for page 1 of category 0.
        assertEquals("GET new /zx/miniProgram paiming=1&typeid=0", StandIn.lastRequest("typeid=0"));
        assertEquals(20, all.getAdapter().getItemCount());
        assertEquals("消防设施操作员考试报名流程及注意事项", rowText(all, 0, R.id.recommend_title));
        row(all, 0, R.id.recommend_title).performClick();
        // The third argument is the id the started screen should receive, or null where it gets
        // none.
        assertStarted(news, NewsDetailActivity.class, "80417");

        all.scrollToPosition(19);
        // Scrolling to the last of the 20 rows asks for page 2. The count reaching 22 shows that
        // page held 2 rows.
        StandIn.await(() -> all.getAdapter().getItemCount() == 22);
        assertEquals("GET new /zx/miniProgram paiming=2&typeid=0", StandIn.lastRequest("paiming=2"));
        StandIn.clearRequests();
        all.scrollToPosition(21); // page 2 was the last, short page: the bottom asks for nothing more
        StandIn.settle();
        // After settle, the count is still 22 and the log is empty, so the list remembered that no
        // further page exists.
        assertEquals(22, all.getAdapter().getItemCount());
        assertTrue(StandIn.requests().isEmpty());

        // pull to refresh: two seconds later the pages are built anew from page 1
        StandIn.clearRequests();
        ((QMUIPullRefreshLayout) all.getParent()).setToRefreshDirectly();
        // idleFor moves the paused main looper's clock forward and runs the delayed work that
        // falls due, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Comparing against the old RecyclerView by reference proves the page was rebuilt as a new
        // view, not just refilled.
        StandIn.await(() -> page(news, 0) != all && page(news, 0).getAdapter().getItemCount() == 20
                && page(news, 1).getAdapter().getItemCount() == 20);
        assertEquals("GET new /zx/miniProgram paiming=1&typeid=0", StandIn.lastRequest("typeid=0"));

        // the tab 考试培训 (type 6741) loads its own list
        ((ViewPager) news.findViewById(R.id.newsViewPager)).setCurrentItem(5, false);
        // Showing position 5 also builds its neighbours 4 and 6, and each of the three loads 20
        // rows. Page 4 can still be null because page() finds only pages that are children of the
        // pager.
        StandIn.await(() -> page(news, 4) != null && page(news, 4).getAdapter().getItemCount() == 20
                && page(news, 5).getAdapter().getItemCount() == 20 && page(news, 6).getAdapter().getItemCount() == 20);
        assertEquals("GET new /zx/miniProgram paiming=1&typeid=6741", StandIn.lastRequest("typeid=6741"));

        news.findViewById(R.id.news_search).performClick();
        // getNextStartedActivity takes the latest intent off the shadow's queue, so each started
        // screen is read exactly once.
        Intent search = shadowOf(news).getNextStartedActivity();
        assertEquals(SearchNewsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("keyword"));
    }

    /**
     * No signIn here, so every request carries the user id -1.
     */
    @Test
    public void readAnArticleSignedOut() {
        // share tapped before the article has arrived waits for it
        Intent early = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "80417");
        // create() alone builds the screen without starting or resuming it. Share is tapped while
        // the article is still loading, which gives the loading toast.
        NewsDetailActivity loading = Robolectric.buildActivity(NewsDetailActivity.class, early).create().get();
        loading.findViewById(R.id.newsdetail_share).performClick();
        assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
        StandIn.settle();
        // The early screen's loading is settled first and the log emptied, so its requests cannot
        // satisfy the lastRequest checks on the second screen.
        StandIn.clearRequests();

        NewsDetailActivity detail = openArticle("80417");
        assertEquals("GET new /zx/miniProgramDetail id=80417&userid=-1", StandIn.lastRequest("miniProgramDetail"));
        // The WebView shadow records the last URL loaded, which is built from the article id.
        assertEquals("https://www.portal.example/index/article/appdetail?i=80417",
                shadowOf((WebView) detail.findViewById(R.id.newsdetail_detail)).getLastLoadedUrl());
        assertEquals("作者:消防114编辑部", text(detail, R.id.newsdetail_author));
        assertEquals("浏览:1532", text(detail, R.id.newsdetail_look));
        // The three counters are joined with spaces so one assertion checks agree, collect and
        // recommend, in that order.
        assertEquals("12 5 3", text(detail, R.id.newsdetail_agree_count) + " " + text(detail, R.id.newsdetail_collect_count)
                + " " + text(detail, R.id.newsdetail_recommend_count));
        assertTrue(detail.findViewById(R.id.newsdetail_gf_wrap).isShown());
        RecyclerView comments = comments(detail, 2);
        // The comment list is fetched by POST with u=-1 while signed out.
        assertEquals("POST www /index/comments/gcla i=80417&t=article&a=0&u=-1", StandIn.lastRequest("gcla"));
        assertEquals("报名材料里的工作年限证明要单位盖章。", rowText(comments, 0, R.id.commentitem_message));
        assertEquals("暂无更多评论", text(detail, R.id.fragment_comment_nomore));

        // signed out, the counters ask for a sign-in and send nothing; comment and reactions open the login
        StandIn.clearRequests();
        detail.findViewById(R.id.newsdetail_collect_wrap).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.newsdetail_comment_submit).performClick();
        assertStarted(detail, LoginActivity.class, null);
        row(comments, 0, R.id.commentitem_agreeicon).performClick();
        assertStarted(detail, LoginActivity.class, null);
        // An empty log proves that none of the three taps above sent a request.
        assertTrue(StandIn.requests().isEmpty());

        // a read count over 300 shows the shop advert
        assertTrue(detail.findViewById(R.id.newsdetail_adver).isShown());
        detail.findViewById(R.id.newsdetail_adverdnfire).performClick();
        assertStarted(detail, AdverDnfireActivity.class, null);
        detail.findViewById(R.id.newsdetail_close).performClick();
        assertFalse(detail.findViewById(R.id.newsdetail_adver).isShown());
        // The link copied by share has a different path from the page loaded into the WebView.
        assertEquals("https://www.portal.example/index/article/mbdetail?i=80417", copyLink(detail, R.id.newsdetail_share));
    }

    @Test
    public void collectLikeAndRecommendAnArticle() {
        StandIn.signIn();
        NewsDetailActivity detail = openArticle("80417");
        // Glide's target tag prints its model as "=<value>,", so matching "=" + id + "," pins the
        // exact resource id, and an id that merely starts with the same digits does not match.
        // This waits until the agree icon shows the agreed state.
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
        // After signIn, requests carry the user id 10001 in place of -1.
        assertEquals("GET new /micro/appIsCollect id=80417&userid=10001", StandIn.lastRequest("appIsCollect"));
        // Each row is a button, its counter and the count expected after one tap. The loaded
        // counts are collect 5, agree 12 and recommend 3, so a tap gives 6, 13 and 4.
        int[][] actions = {{R.id.newsdetail_collect_wrap, R.id.newsdetail_collect_count, 6},
                {R.id.newsdetail_agree_wrap, R.id.newsdetail_agree_count, 13}, {R.id.newsdetail_recommend_wrap, R.id.newsdetail_recommend_count, 4}};
        String[] answers = {"收藏成功", "点赞成功", "推荐成功"};
        for (int i = 0; i < 3; i++) {
            int[] action = actions[i];
            detail.findViewById(action[0]).performClick();
            // action is a new local on each pass, so the lambda can capture it, which the changing
            // i cannot be.
            StandIn.await(() -> text(detail, action[1]).equals(String.valueOf(action[2])));
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("GET new /micro/apprecommend id=80417&userid=10001", StandIn.lastRequest("apprecommend"));

        // the answer "取消收藏" counts down
        NewsDetailActivity other = openArticle("87056");
        // Collecting article 87056 gives the answer "取消收藏", so its counter goes down to 1 instead
        // of up.
        other.findViewById(R.id.newsdetail_collect_wrap).performClick();
        StandIn.await(() -> text(other, R.id.newsdetail_collect_count).equals("1"));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reading time counts only while the screen is resumed, and only one unbroken stretch after
     * resume earns the reward.
     */
    @Test
    public void readingFifteenSecondsEarnsPointsOnlyInOneStretch() {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "80417");
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        // Waiting for the title means the article has arrived before the clock is moved.
        StandIn.await(() -> text(controller.get(), R.id.newsdetail_title).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.pause();
        // Ten seconds pass while paused, and they must not count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(StandIn.lastRequest("realRead"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds read before the pause plus ten after the resume make twenty in all, yet no
        // reward is requested. The earlier stretch does not carry over.
        assertNull(StandIn.lastRequest("realRead"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds complete 15 unbroken seconds since the resume, which triggers realRead
        // and its toast.
        StandIn.await(() -> "阅读奖励：通宝+1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("GET new /micro/realRead userid=10001&beid=80417", StandIn.lastRequest("realRead"));
        // Waits for the second appIsCollect request and for the comment list, so that nothing the
        // screen started is still loading when the test ends.
        StandIn.await(() -> StandIn.requests().stream().filter(r -> r.contains("appIsCollect")).count() == 2
                && comments(controller.get(), 2) != null);
    }

    @Test
    public void followTheAuthorOfAUserArticle() {
        // Signed out, tapping follow on a user's article opens the login screen.
        NewsDetailActivity signedOut = openArticle("87056");
        signedOut.findViewById(R.id.newsdetail_isuser_guanzhu).performClick();
        assertStarted(signedOut, LoginActivity.class, null);

        StandIn.signIn();
        // A new screen is opened after signIn because the first one was built signed out.
        NewsDetailActivity detail = openArticle("87056");
        assertTrue(detail.findViewById(R.id.newsdetail_isuser_wrap).isShown());
        assertEquals("张工", text(detail, R.id.newsdetail_isuser_name));
        assertEquals("关注", text(detail, R.id.newsdetail_isuser_guanzhu));
        assertFalse(detail.findViewById(R.id.newsdetail_adver).isShown());
        detail.findViewById(R.id.newsdetail_isuser_guanzhu).performClick();
        StandIn.await(() -> text(detail, R.id.newsdetail_isuser_guanzhu).equals("已关注"));
        // followid 10002 is the article author's user id, and the button text changes to "已关注"
        // once the answer arrives.
        assertEquals("GET new /zx/guanzhuFromApp userid=10001&followid=10002", StandIn.lastRequest("guanzhuFromApp"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.newsdetail_isuser_face).performClick();
        // The author's screen receives the id as an int extra, while article screens receive a
        // String.
        assertEquals(10002, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));
        // Waiting for the agree icon lets the screen's own loads finish before the test ends.
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
    }

    @Test
    public void commentOnAnArticle() {
        StandIn.signIn();
        NewsDetailActivity detail = openArticle("80417");
        comments(detail, 2);
        EditText box = detail.findViewById(R.id.newsdetail_comment_content);
        // Focusing the box swaps the bottom bar: the submit button shows and the collect button
        // hides.
        box.requestFocus();
        assertTrue(detail.findViewById(R.id.newsdetail_comment_submit).isShown());
        assertFalse(detail.findViewById(R.id.newsdetail_collect_wrap).isShown());
        box.setText("请问今年报名费多少？");
        // The log is emptied so that lastRequest("gcla") is non-null only once the list is fetched
        // again after posting.
        StandIn.clearRequests();
        detail.findViewById(R.id.newsdetail_comment_submit).performClick();
        StandIn.await(() -> StandIn.lastRequest("gcla") != null && box.getText().length() == 0);
        // A top-level comment is sent with rti=0, ti=0 and an empty c. Replies fill these in
        // below.
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=article&at=comment&m=请问今年报名费多少？&b=80417&rti=0&ti=0&c=",
                StandIn.lastRequest("xficacom"));
        comments(detail, 2);
        // After the reload the screen still holds one fragment, so reloading did not add a second
        // comment fragment.
        assertEquals(1, detail.getSupportFragmentManager().getFragments().size());
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
    }

    @Test
    public void anArticleWithAJumpLinkOpensAsAWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "80420");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // An article that carries a jump link finishes its own screen and starts the web screen
        // with that link.
        StandIn.await(detail::isFinishing);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WapDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.portal.example/topic/ebike", web.getStringExtra("linkpath"));
        // The comment list is still awaited so the screen's loading ends within this test.
        comments(detail, 2);
    }

    @Test
    public void linksInTheArticlePageOpenTheirScreens() throws Exception {
        NewsDetailActivity detail = openArticle("80417");
        // The shadow returns the object that the screen registered with the WebView under the name
        // "Blink".
        Object bridge = shadowOf((WebView) detail.findViewById(R.id.newsdetail_detail)).getJavascriptInterface("Blink");
        // The method is reached by reflection and made accessible, because the bridge's class is
        // not visible to this test.
        Method blink = bridge.getClass().getMethod("blink", String.class, String.class);
        blink.setAccessible(true);
        // Each row is an id, a link type and the screen that type should start with that id.
        Object[][] links = {{"5521", "dnarticle", DnArticleActivity.class}, {"87056", "article", NewsDetailActivity.class},
                {"52001", "question", QuestionDetailWapActivity.class}, {"41001", "micro", MicroDetailActivity.class},
                {"31001", "library", LibraryDetailActivity.class}};
        for (Object[] link : links) {
            blink.invoke(bridge, link[0], link[1]);
            assertStarted(detail, (Class<?>) link[2], (String) link[0]);
        }
        // A path starting with "/" is given the "new" host, while an absolute image URL, below,
        // passes through as it is.
        blink.invoke(bridge, "/uploads/zx/80417-2.jpg", "image");
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://new.portal.example/uploads/zx/80417-2.jpg", image.getStringExtra("url"));
        blink.invoke(bridge, "https://img.quizapp.example/a.jpg", "image");
        assertEquals("https://img.quizapp.example/a.jpg", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        // The type "web" starts a screen with the URL in the linkpath extra.
        blink.invoke(bridge, "https://www.portal.example/firelib", "web");
        assertEquals("https://www.portal.example/firelib", shadowOf(detail).getNextStartedActivity().getStringExtra("linkpath"));
        comments(detail, 2);
    }

    @Test
    public void reactToCommentsAgreeDisagreeReportAndDelete() {
        StandIn.signIn();
        NewsDetailActivity detail = openArticle("80417");
        RecyclerView comments = comments(detail, 2);
        // Row 0 offers report and not delete, while row 1 offers delete and has replies.
        assertTrue(row(comments, 0, R.id.commentitem_report).isShown());
        assertFalse(row(comments, 0, R.id.commentitem_delete).isShown());
        assertTrue(row(comments, 1, R.id.commentitem_delete).isShown());
        assertTrue(row(comments, 1, R.id.commentitem_repeatwrap).isShown());
        assertEquals("1回复 >", rowText(comments, 0, R.id.commentitem_repeatcount));

        row(comments, 0, R.id.commentitem_agreeicon).performClick();
        StandIn.await(() -> rowText(comments, 0, R.id.commentitem_agreecount).equals("6"));
        // Agreeing with comment 6001 takes its count from 5 to 6.
        assertEquals("POST www /xfiauage u=ut7f3a9c2e5b8d41f6&i=6001&t=article", StandIn.lastRequest("xfiauage"));
        // the user had agreed with 6002 (3) when the list loaded: cancelling shows 2, not the loaded 3
        row(comments, 1, R.id.commentitem_agreecount).performClick();
        StandIn.await(() -> rowText(comments, 1, R.id.commentitem_agreecount).equals("2"));
        row(comments, 0, R.id.commentitem_disagreeicon).performClick();
        // Both the request and the icon change to disagreed are awaited, because each arrives on
        // its own.
        StandIn.await(() -> StandIn.lastRequest("disagreeInner") != null
                && glideModel(row(comments, 0, R.id.commentitem_disagreeicon)).contains("=" + R.mipmap.disagreed + ","));
        assertEquals("POST www /index/agree/disagreeInner u=10001&i=6001&t=article", StandIn.lastRequest("disagreeInner"));

        row(comments, 0, R.id.commentitem_report).performClick();
        clickDialogAction("我要举报");
        // Reporting removes the comment from the list, so 2 rows become 1.
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("POST www /index/comments/reportCommentInner t=article&c=6001&u=10001&a=ac5e2d9b", StandIn.lastRequest("reportComment"));
        row(comments, 0, R.id.commentitem_delete).performClick();
        clickDialogAction("删除");
        StandIn.await(() -> comments.getAdapter().getItemCount() == 0);
        // Once 6001 is gone, row 0 is comment 6002, so the delete request names c=6002 and the
        // list empties.
        assertEquals("POST www /index/comments/deleteCommentInner t=article&c=6002&u=10001&a=ac5e2d9b", StandIn.lastRequest("deleteComment"));
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
    }

    @Test
    public void replyThreadFollowAgreeAndReply() {
        StandIn.signIn();
        NewsDetailActivity detail = openArticle("80417");
        RecyclerView comments = comments(detail, 2);
        // Tapping a comment's text opens its reply thread. The wait ends once the thread's list
        // exists and has laid out both replies.
        row(comments, 0, R.id.commentitem_message).performClick();
        StandIn.await(() -> detail.findViewById(R.id.fragment_repeat_list) != null
                && ((RecyclerView) detail.findViewById(R.id.fragment_repeat_list)).getChildCount() == 2);
        RecyclerView replies = detail.findViewById(R.id.fragment_repeat_list);
        // grla asks for the replies of comment 6001.
        assertEquals("POST www /index/comments/grla c=6001&t=article&a=0&u=10001", StandIn.lastRequest("grla"));
        assertEquals("2条回复", text(detail, R.id.fragment_repeat_animation_inner_repeat_count));
        assertEquals("张工", text(detail, R.id.fragment_repeat_animation_inner_comment_name));
        assertEquals("5人赞过", text(detail, R.id.fragment_repeat_animation_inner_comment_agree_explain));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_wrap)).getChildCount() - 1);
        assertEquals("对，还要社保记录。", rowText(replies, 0, R.id.repeatitem_message));
        row(comments, 1, R.id.commentitem_message).performClick();
        // While the thread is open, tapping another comment only gives this toast.
        assertEquals("正在打开回复列表", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.fragment_repeat_animation_inner_comment_follow).performClick();
        StandIn.await(() -> text(detail, R.id.fragment_repeat_animation_inner_comment_follow).equals("已关注"));
        assertEquals("POST www /index/follow/followInner u=10001&f=10002", StandIn.lastRequest("followInner"));
        detail.findViewById(R.id.fragment_repeat_animation_inner_comment_agree_icon).performClick();
        StandIn.await(() -> text(detail, R.id.fragment_repeat_animation_inner_comment_agree_explain).equals("6人赞过"));
        // Agreeing inside the thread updates the thread header from 5 to 6 and the row in the
        // comment list as well.
        StandIn.await(() -> rowText(comments, 0, R.id.commentitem_agreecount).equals("6"));

        EditText box = detail.findViewById(R.id.fragment_repeat_animation_inner_repeat_content);
        box.setText("补充一下，学历证明也要。");
        detail.findViewById(R.id.fragment_repeat_animation_inner_repeat_btn).performClick();
        // Replying to the comment takes the list row's reply count from 1 to 2.
        StandIn.await(() -> rowText(comments, 0, R.id.commentitem_repeatcount).equals("2回复 >"));
        // For a reply, rti is the author of the comment (10002) and ti is the comment (6001).
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=article&at=repeat&m=补充一下，学历证明也要。&b=80417&rti=10002&ti=6001&c=",
                StandIn.lastRequest("xficacom"));
        // a reply to a reply names its author and quotes it
        row(replies, 0, R.id.repeatitem_message).performClick();
        assertEquals("回复 李工程师:", box.getHint().toString());
        box.setText("同意");
        detail.findViewById(R.id.fragment_repeat_animation_inner_repeat_btn).performClick();
        // After sending, the hint goes back to the default, so the reply-to target is cleared.
        StandIn.await(() -> StandIn.lastRequest("at=repeatto") != null && box.getHint().toString().equals("请回复有价值的信息"));
        // rti now holds the reply's author, 10003, and c quotes the reply being answered.
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=article&at=repeatto&m=同意&b=80417&rti=10003&ti=6001&c=对，还要社保记录。",
                StandIn.lastRequest("xficacom"));
        // Three grla requests: one when the thread opened and one after each of the two replies.
        StandIn.await(() -> StandIn.requests().stream().filter(r -> r.contains("grla")).count() == 3);

        detail.findViewById(R.id.fragment_repeat_animation_inner_wrap_close).performClick();
        // Closing the thread removes its list from the view hierarchy, which lets row 1 open its
        // own thread.
        StandIn.await(() -> detail.findViewById(R.id.fragment_repeat_list) == null);
        row(comments, 1, R.id.commentitem_message).performClick();
        StandIn.await(() -> detail.findViewById(R.id.fragment_repeat_list) != null
                && ((RecyclerView) detail.findViewById(R.id.fragment_repeat_list)).getChildCount() == 2);
        assertEquals("POST www /index/comments/grla c=6002&t=article&a=0&u=10001", StandIn.lastRequest("grla"));
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
    }

    @Test
    public void postACommentFromTheSlideUpPanel() {
        StandIn.signIn();
        NewsDetailActivity detail = openArticle("80417");
        comments(detail, 2);
        // nothing in the app opens the panel yet: it is added as CommentFragment is, with the same arguments
        ToggleCommentFragment panel = new ToggleCommentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("beid", 80417);
        arguments.putInt("author", 0);
        arguments.putString("className", "article");
        panel.setArguments(arguments);
        // A one-element array lets the result listener's lambda write the count.
        int[] closedWith = {-1};
        // The listener is keyed "comment" and tied to the activity's lifecycle, and it keeps the
        // commentCount the panel sends when it closes.
        detail.getSupportFragmentManager().setFragmentResultListener("comment", detail, (key, result) -> closedWith[0] = result.getInt("commentCount"));
        detail.getSupportFragmentManager().beginTransaction().add(R.id.newsdetail_repeat_fragment, panel).commit();
        // The panel reads the comment count itself and shows 2 before any post.
        StandIn.await(() -> panel.getView() != null && text(detail, R.id.fragment_toggle_comment_animation_inner_comment_count).equals("2条评论"));

        StandIn.clearRequests();
        EditText box = panel.getView().findViewById(R.id.fragment_toggle_comment_animation_inner_comment_content);
        box.setText("这篇很实用，收藏了。");
        panel.getView().findViewById(R.id.fragment_toggle_comment_animation_inner_comment_btn).performClick();
        StandIn.await(() -> StandIn.lastRequest("gcla") != null && box.getText().length() == 0);
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=article&at=comment&m=这篇很实用，收藏了。&b=80417&rti=0&ti=0&c=",
                StandIn.lastRequest("xficacom"));
        StandIn.await(() -> ((RecyclerView) panel.getView().findViewById(R.id.fragment_toggle_comment_list)).getChildCount() == 2);
        panel.getView().findViewById(R.id.fragment_toggle_comment_animation_inner_wrap_close).performClick();
        // Closing sends a count of 2 and removes the panel from the fragment manager.
        StandIn.await(() -> closedWith[0] == 2 && !panel.isAdded());
        StandIn.await(() -> glideModel(detail.findViewById(R.id.newsdetail_agree)).contains("=" + R.mipmap.agreed + ","));
    }

    /** The article screen as UserFunction.toNewsDetail opens it, once its title has arrived. */
    static NewsDetailActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id);
        // setup() runs create, start and resume, so the screen starts fetching the article
        // straight away.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // A non-empty title shows that the article answer has been applied to the views.
        StandIn.await(() -> text(detail, R.id.newsdetail_title).length() > 0);
        return detail;
    }

    /** The comment list of the article screen, once it shows the given number of rows. */
    static RecyclerView comments(NewsDetailActivity detail, int rows) {
        // getChildCount counts only the rows laid out, not the adapter's items, so rows is the
        // number of rows visible. The footer starting with "暂无" shows that loading has finished.
        StandIn.await(() -> detail.findViewById(R.id.fragment_comment_list) != null
                && ((RecyclerView) detail.findViewById(R.id.fragment_comment_list)).getChildCount() == rows
                && text(detail, R.id.fragment_comment_nomore).startsWith("暂无"));
        return detail.findViewById(R.id.fragment_comment_list);
    }

    static String text(android.app.Activity activity, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What Glide was last asked to load into the view ("...[model=..., ..."). */
    static String glideModel(View view) {
        // String.valueOf turns a missing tag into "null", so contains checks on it just fail and
        // the await keeps waiting instead of throwing.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    static void clickDialogAction(String label) {
        // Waits for the latest dialog, then searches its decor view for the action whose text
        // matches exactly.
        StandIn.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View found = withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        found.performClick();
        StandIn.await(() -> true);
    }

    static View withText(View view, String label) {
        // Any TextView subclass, such as a Button, matches when its text equals the label exactly.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match, or null if
            // there is none.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView page(NewsActivity news, int position) {
        ViewPager pager = news.findViewById(R.id.newsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Tags are compared by reference, so the page's tag must be the very object getPage
            // returns. A page the pager has not built, or has dropped, gives null.
            if (pager.getChildAt(i).getTag() == NewsActivity.ContentPage.getPage(position)) {
                return recycler(pager.getChildAt(i));
            }
        }
        return null;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The search is depth-first and returns the first RecyclerView found, the view itself
        // included.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
