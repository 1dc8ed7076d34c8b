/*
 * Drives the post detail screen under Robolectric against the StandIn backend, one scenario per
 * test: reading each kind of post, getting the poster's phone, commenting, replying in a thread,
 * liking and reporting, sharing, and refreshing one's own post. Each test opens the screen through
 * open(), which waits until the page's info line has text before anything is asserted. A test then
 * clicks views and dialog buttons and waits on StandIn.await until the screen changes. It checks
 * the requests StandIn recorded, and the intents, toasts and clipboard text the screen produced.
 * The click and text helpers come from MicroScreensTest.
 */
package dn.roc.fire114.activity;

import static dn.roc.fire114.activity.MicroScreensTest.click;
import static dn.roc.fire114.activity.MicroScreensTest.clickInDialog;
import static dn.roc.fire114.activity.MicroScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.util.Arrays;
import java.util.List;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;

/** A post's detail page: reading it, the poster's phone, comments and replies, sharing, refreshing one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MicroDetailScreensTest {

    @Before
    public void setUp() {
        // StandIn is started and its request log cleared before each test, so request assertions
        // only see what this test caused.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        // Settles StandIn after each test, whatever the test left pending.
        StandIn.settle();
    }

    private static MicroDetailActivity open(String id) {
        // The post id travels as a String extra named "id"; setup() runs the activity through
        // create, start and resume before any check.
        MicroDetailActivity detail = Robolectric.buildActivity(MicroDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MicroDetailActivity.class).putExtra("id", id)).setup().get();
        // microdetail_info gets text only once the page has loaded far enough; viewJobWantedPost
        // shows it reads "暂无更多评论" after both comments are in, so later assertions see a filled
        // page.
        StandIn.await(() -> text(detail, R.id.microdetail_info).length() > 0);
        return detail;
    }

    private static String text(MicroDetailActivity detail, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static ViewGroup comments(MicroDetailActivity detail) {
        // Each child of this group is one top-level comment row; the tests count children to count
        // comments.
        return detail.findViewById(R.id.microdetail_comment);
    }

    @Test
    public void viewJobWantedPost() {
        // Post 41005 is a job-wanted post, so its body heading is "自我介绍" rather than the job
        // post's "职位描述".
        MicroDetailActivity detail = open("41005");
        assertEquals("消防工程师求职", text(detail, R.id.microdetail_title));
        assertEquals("自我介绍", text(detail, R.id.microdetail_detailtitle));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("五年消防工程施工和调试经验，熟悉火灾报警和水系统。"));
        assertTrue(shown.contains("南京某商场消防改造"));
        assertTrue(shown.contains("20000 平方米"));
        assertTrue(shown.contains("安泰消防工程有限公司"));
        assertTrue(shown.contains("南京工业大学"));
        assertTrue(shown.contains("一级注册消防工程师"));
        // Two comments loaded means the list ended, which is why the info line then says there are
        // no more comments.
        assertEquals(2, comments(detail).getChildCount());
        assertEquals("暂无更多评论", text(detail, R.id.microdetail_info));
        // The detail fetch passes the extra's id as serviceid.
        assertNotNull(StandIn.lastRequest("GET new /micro/microdetailmini serviceid=41005"));
    }

    @Test
    public void getPostersPhone() {
        StandIn.signIn();
        MicroDetailActivity detail = open("41001");
        // A signed-in user tapping the phone gets a confirmation dialog first; "查看" in it triggers
        // the paid viewPhoneMini request.
        detail.findViewById(R.id.microdetail_phone).performClick();
        clickInDialog("查看");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns the dial intent.
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("tel:13800131001", shadowOf(detail).getNextStartedActivity().getDataString());
        assertNotNull(StandIn.lastRequest("/micro/viewPhoneMini userid=10001&serviceid=41001"));
    }

    @Test
    public void commentOnPost() {
        StandIn.signIn();
        MicroDetailActivity detail = open("41001");
        // The composer has to be opened before its text field is filled.
        detail.findViewById(R.id.microdetail_will_comment).performClick();
        ((EditText) detail.findViewById(R.id.microdetail_comment_content)).setText("还需要人吗？");
        detail.findViewById(R.id.microdetail_comment_submit).performClick();
        // Submitting reloads the list: 2 rows become 3.
        StandIn.await(() -> comments(detail).getChildCount() == 3);
        // The asserted row text is not the typed one; the shown rows come from the
        // getCommentsListInner fetch made after the post.
        assertTrue(texts(comments(detail)).contains("已电话联系，感谢分享。"));
        // A top-level comment sends rti=0 and ti=0, while the reply in the next test sends nonzero
        // values for both.
        assertTrue(StandIn.lastRequest("POST www /xficacom").contains("t1=micro&at=comment&m=还需要人吗？&b=41001&rti=0&ti=0"));
        assertNotNull(StandIn.lastRequest("/index/comments/getCommentsListInner i=41001&t=micro&u=10001"));
    }

    @Test
    public void replyInCommentThreadAndLikeReply() {
        StandIn.signIn();
        MicroDetailActivity detail = open("41001");
        // Tapping the first comment's reply count opens the thread sheet instead of the page's own
        // composer.
        comments(detail).getChildAt(0).findViewById(R.id.comment_commentcount).performClick();
        StandIn.await(() -> detail.findViewById(R.id.microdetail_animation_outer_wrap).getVisibility() == View.VISIBLE);
        // The thread starts with 2 replies; sending one should make it "3条回复".
        assertEquals("2条回复", text(detail, R.id.microdetail_animation_inner_repeat_count));
        View sheet = detail.findViewById(R.id.microdetail_animation_inner_repeat_wrap);
        assertTrue(texts(sheet).contains("需要中级证书。"));
        ((EditText) detail.findViewById(R.id.microdetail_animation_inner_repeat_cont)).setText("请问还招人吗？");
        detail.findViewById(R.id.microdetail_animation_inner_repeat_btn).performClick();
        StandIn.await(() -> text(detail, R.id.microdetail_animation_inner_repeat_count).equals("3条回复"));
        assertTrue(StandIn.lastRequest("/xficacom").contains("at=repeat&m=请问还招人吗？&b=41001&rti=10002&ti=5101"));
        // The new reply is drawn in the sheet's first child, its text the second string there;
        // replies loaded with the thread sit under the second child.
        assertEquals("请问还招人吗？", texts(((ViewGroup) sheet).getChildAt(0)).get(1));
        // like the first reply loaded with the thread (its count was 1)
        ViewGroup reply = (ViewGroup) ((ViewGroup) ((ViewGroup) sheet).getChildAt(1)).getChildAt(0);
        // Children 2 and 3 of a reply row are its like control and like count, found by position
        // because the row has no ids the test uses; count goes 1 to 2.
        reply.getChildAt(2).performClick();
        StandIn.await(() -> ((TextView) reply.getChildAt(3)).getText().toString().equals("2"));
        assertNotNull(StandIn.lastRequest("/xfiauage u=ut7f3a9c2e5b8d41f6&i=5201&t=micro"));
    }

    @Test
    public void likeUnlikeAndReportComments() {
        StandIn.signIn();
        MicroDetailActivity detail = open("41001");
        View first = comments(detail).getChildAt(0);
        first.findViewById(R.id.comment_agreeicon).performClick();
        // Liking the first comment raises its count from 2 to 3.
        StandIn.await(() -> ((TextView) first.findViewById(R.id.comment_agreecount)).getText().toString().equals("3"));
        assertNotNull(StandIn.lastRequest("/xfiauage u=ut7f3a9c2e5b8d41f6&i=5101&t=micro"));
        View second = comments(detail).getChildAt(1); // liked by the user on load, 3 likes
        second.findViewById(R.id.comment_agreeicon).performClick();
        // The second comment was already liked, so the same tap unlikes it: 3 becomes 2.
        StandIn.await(() -> ((TextView) second.findViewById(R.id.comment_agreecount)).getText().toString().equals("2"));
        second.findViewById(R.id.comment_report).performClick();
        clickInDialog("我要举报");
        // After "我要举报" the reported comment leaves the list, 2 rows becoming 1.
        StandIn.await(() -> comments(detail).getChildCount() == 1);
        assertFalse(texts(comments(detail)).contains("价格可以再优惠一点吗？"));
        assertNotNull(StandIn.lastRequest("/index/comments/reportCommentInner t=micro&c=5102&u=10001&a=ac5e2d9b"));
    }

    @Test
    public void sharePostLink() {
        // No sign-in: sharing is open to guests.
        MicroDetailActivity detail = open("41002");
        detail.findViewById(R.id.microdetail_share).performClick();
        clickInDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // "复制链接" puts the post's web address, ending in its id 41002, on the clipboard and shows
        // "复制成功".
        assertEquals("https://www.app-host.example/index/micro/mbdetail?i=41002", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The share dialog is opened again for its second option; the test passes as long as that
        // hand-off throws nothing.
        detail.findViewById(R.id.microdetail_share).performClick();
        clickInDialog("微信"); // the WeChat SDK loads (a VerifyError fails here) and hands off; WeChat is not installed here
    }

    @Test
    public void refreshOwnPost() {
        StandIn.signIn();
        MicroDetailActivity detail = open("41004");
        // On the user's own post the report button is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.microdetail_report).getVisibility());
        detail.findViewById(R.id.microdetail_refresh).performClick();
        clickInDialog("刷新");
        // Confirming "刷新" rewrites the time label to the refreshed time and toasts "刷新成功".
        StandIn.await(() -> text(detail, R.id.microdetail_time).equals("更新于 05-13 08:00"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.lastRequest("POST www /inmicremic u=ut7f3a9c2e5b8d41f6&i=41004"));
    }

    @Test
    public void eachKindOfPostShowsItsOwnFields() {
        // Post 41004 is a job post: salary, address and the benefit tags under
        // microdetail_subsidywrap are filled.
        MicroDetailActivity job = open("41004");
        assertEquals("职位描述", text(job, R.id.microdetail_detailtitle));
        assertEquals("6K-8K * 13薪", text(job, R.id.microdetail_salary2));
        assertEquals("江苏省 南京市 鼓楼区中山路100号", text(job, R.id.microdetail_address2));
        assertTrue(texts(job.findViewById(R.id.microdetail_subsidywrap)).containsAll(
                Arrays.asList("15日发薪", "五险一金", "按单提成", "餐补", "交通补助", "全职", "8小时", "周末双休", "招3人")));
        job.findViewById(R.id.microdetail_companyname).performClick();
        // The company page takes its id as an int extra (9002), unlike the detail screen's String
        // id.
        assertEquals(9002, shadowOf(job).getNextStartedActivity().getIntExtra("id", 0));
        // Several detail screens are opened in one test; each open() waits on its own screen only.
        MicroDetailActivity fair = open("41006");
        // A fair post (41006) shows its dates in microdetail_experience and makes
        // microdetail_demand visible.
        assertEquals("详细介绍", text(fair, R.id.microdetail_detailtitle));
        assertEquals("2024-09-10 - 2024-09-12", text(fair, R.id.microdetail_experience));
        assertEquals(View.VISIBLE, fair.findViewById(R.id.microdetail_demand).getVisibility());
        // A franchise post (41007) shows microdetail_merchant and its joining terms under
        // microdetail_joininwrap.
        MicroDetailActivity franchise = open("41007");
        assertEquals("描述", text(franchise, R.id.microdetail_detailtitle));
        assertEquals(View.VISIBLE, franchise.findViewById(R.id.microdetail_merchant).getVisibility());
        assertTrue(texts(franchise.findViewById(R.id.microdetail_joininwrap)).contains("缴纳保证金即可加盟"));
    }

    @Test
    public void phoneAndCommentsNeedSignInAndCoinsOnlyOnce() {
        // Signed out, both the phone button and comment submit start LoginActivity and nothing
        // else.
        MicroDetailActivity guest = open("41002");
        guest.findViewById(R.id.microdetail_phone).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest.findViewById(R.id.microdetail_comment_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        StandIn.signIn();
        // Once signed in, 41002 dials straight away with no dialog, because the user already paid
        // for it.
        MicroDetailActivity unlocked = open("41002"); // the user already paid for this number
        unlocked.findViewById(R.id.microdetail_phone).performClick();
        assertEquals("tel:13800131002", shadowOf(unlocked).getNextStartedActivity().getDataString());
        // A post of quality 10 also dials directly.
        MicroDetailActivity quality = open("41003"); // quality 10: free for everyone
        quality.findViewById(R.id.microdetail_phone).performClick();
        assertEquals("tel:13800131003", shadowOf(quality).getNextStartedActivity().getDataString());
        // Requests were cleared in setUp, so a null here proves neither direct dial reached
        // viewPhoneMini.
        assertNull(StandIn.lastRequest("/micro/viewPhoneMini"));
        MicroDetailActivity refused = open("41012");
        refused.findViewById(R.id.microdetail_phone).performClick();
        clickInDialog("查看");
        // For 41012 the confirmed paid view is refused with the not-enough-coins toast, and no
        // dial intent is started.
        StandIn.await(() -> "通宝不足，请先赚取通宝".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}
