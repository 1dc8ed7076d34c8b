/*
 * Drives the community screens in Robolectric: the post feed, a post's detail page and its comment
 * threads, the publish forms, circle creation and editing, and the three staff review lists. Each
 * test opens a screen with the open helper shared from AuthScreensTest and acts on its views with
 * clicks, dialog taps and picked images. It then uses StandIn.await to wait for the view state to
 * change, and checks a request line with StandIn.lastRequest. The private helpers find the feed
 * list, a row at an adapter position, or a detail screen once its comment list has an adapter.
 */
package dn.roc.fire114;

import static dn.roc.fire114.AuthScreensTest.app;
import static dn.roc.fire114.AuthScreensTest.crop;
import static dn.roc.fire114.AuthScreensTest.find;
import static dn.roc.fire114.AuthScreensTest.image;
import static dn.roc.fire114.AuthScreensTest.open;
import static dn.roc.fire114.AuthScreensTest.pick;
import static dn.roc.fire114.AuthScreensTest.signInAs;
import static dn.roc.fire114.AuthScreensTest.started;
import static dn.roc.fire114.AuthScreensTest.tap;
import static dn.roc.fire114.AuthScreensTest.tapDialog;
import static dn.roc.fire114.AuthScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.CreateDynamicZoneActivity;
import dn.roc.fire114.activity.DynamicActivity;
import dn.roc.fire114.activity.DynamicDetailActivity;
import dn.roc.fire114.activity.DynamicRepeatActivity;
import dn.roc.fire114.activity.DynamicZoneAdminActivity;
import dn.roc.fire114.activity.ImageShowBannerActivity;
import dn.roc.fire114.activity.PublishDynamicActivity;
import dn.roc.fire114.activity.PublishLinkActivity;
import dn.roc.fire114.activity.ShenheActivity;
import dn.roc.fire114.activity.UpdateDynamicZoneActivity;
import dn.roc.fire114.activity.micro.ExamineActivity;
import dn.roc.fire114.activity.mine.ExamineCommentActivity;
import dn.roc.fire114.adapter.DynamicAdapter;

/** Community posts, circles and the staff review screens. */
// A tall screen, so that every row of the sample lists is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DynamicScreensTest {

    /**
     * StandIn is started and signed in before any screen opens, and clearRequests runs before the
     * test body, so the request checks that follow are not matched by lines sent during set-up.
     */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.signIn();
        StandIn.clearRequests();
        // The permissions are granted on the application's shadow, so every activity opened later
        // holds both storage permissions. This includes the forms that call pick.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void settle() {
        // JUnit's After runs this after every test, whether it passed or failed.
        StandIn.settle();
    }

    @Test
    public void browseTheFeedAndOpenAPostOrItsPictures() {
        DynamicActivity screen = open(DynamicActivity.class, null);
        RecyclerView posts = feed(screen);
        RecyclerView zones = screen.findViewById(R.id.dynamiczoneTabSegment);
        // The circle tab list fills in separately from the feed, so its item count of two is
        // awaited before searching it for a circle title.
        StandIn.await(() -> zones.getAdapter().getItemCount() == 2);
        assertNotNull(find(zones, "报警主机编程"));
        // tap finds the row by its post text. The intent started for the detail screen must carry
        // the first post's id, 7001, as an int extra.
        tap(posts, "今天调试了一台海湾主机，记录一下联动编程的要点。");
        assertEquals(7001, started(screen, DynamicDetailActivity.class).getIntExtra("id", 0));
        // The second picture in the first row starts the picture viewer with the whole photo
        // array, three entries for this post, not only the tapped picture.
        row(posts, 0).findViewById(R.id.dynamic_img2).performClick();
        assertEquals(3, started(screen, ImageShowBannerActivity.class).getStringArrayExtra("photo").length);
    }

    @Test
    public void followAnAuthorFromTheFeed() {
        DynamicActivity screen = open(DynamicActivity.class, null);
        // The follow label is read from the first feed row, and the same TextView is checked after
        // the click because its text changes in place.
        TextView follow = row(feed(screen), 0).findViewById(R.id.dynamic_follow);
        follow.performClick();
        StandIn.await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The request carries the signed-in user 10001 as userid and the first post's author 10002
        // as followid.
        assertNotNull(StandIn.lastRequest("guanzhuFromApp userid=10001&followid=10002"));
    }

    @Test
    public void likeAPostFromTheFeed() {
        DynamicActivity screen = open(DynamicActivity.class, null);
        // The like count starts at 12. The click must raise the same TextView to 13, and the
        // request names post 7001 and user 10001.
        TextView count = row(feed(screen), 0).findViewById(R.id.dynamic_dzcount);
        assertEquals("12", count.getText().toString());
        count.performClick();
        StandIn.await(() -> "13".equals(count.getText().toString()));
        assertNotNull(StandIn.lastRequest("appDynamicAgree id=7001&userid=10001"));
    }

    @Test
    public void reportAPostFromTheFeed() {
        DynamicActivity screen = open(DynamicActivity.class, null);
        // The report button is taken from the second row, so the request is for post 7002. Nothing
        // is sent until the confirm dialog's report choice is tapped.
        row(feed(screen), 1).findViewById(R.id.dynamic_report).performClick();
        tapDialog("我要举报");
        StandIn.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the post id and user id, the report request also carries the signed-in user's
        // token.
        assertNotNull(StandIn.lastRequest("dynamic/report id=7002&userid=10001&token=ac5e2d9b"));
    }

    @Test
    public void staffHidesAPostAndOthersMayNot() {
        DynamicActivity visitor = open(DynamicActivity.class, null);
        // For the default user 10001 the hide control in the first row has visibility GONE.
        assertEquals(View.GONE, row(feed(visitor), 0).findViewById(R.id.dynamic_pingbi).getVisibility());
        // After signInAs(13), a new DynamicActivity is opened, because the one above was built
        // while the ordinary user was signed in.
        signInAs(13);
        DynamicActivity staff = open(DynamicActivity.class, null);
        RecyclerView posts = feed(staff);
        row(posts, 0).findViewById(R.id.dynamic_pingbi).performClick();
        tapDialog("立即屏蔽");
        // After the confirm dialog, the hidden post is awaited to leave the adapter, which then
        // holds two items.
        StandIn.await(() -> posts.getAdapter().getItemCount() == 2);
        assertNotNull(StandIn.lastRequest("appPingbi thisid=7001"));
    }

    @Test
    public void postADynamicFromTheFeed() throws IOException {
        DynamicActivity screen = open(DynamicActivity.class, null);
        // feed is called only to wait until the first page has rows before the publish button is
        // used.
        feed(screen);
        screen.findViewById(R.id.dynamic_publish).performClick();
        // The publish button opens a choice dialog. This choice starts the post form, and the
        // choice further down starts the link form.
        tapDialog("发布动态");
        // open(Intent) builds the form from the exact intent the feed started, so the form sees
        // the feed's extras.
        PublishDynamicActivity form = open(started(screen, PublishDynamicActivity.class));
        // With the detail empty, the apply click is refused with a toast. The form stays open for
        // the rest of the test.
        form.findViewById(R.id.publishdynamic_apply).performClick();
        assertEquals("请填写动态内容", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.publishdynamic_detail)).setText("今天完成了一次消防联动测试");
        form.findViewById(R.id.publishdynamic_addimg).performClick();
        // pick answers the form's picture request with site.png, after the add-image click has
        // asked for it.
        pick(form, 1, image("site.png"));
        form.findViewById(R.id.publishdynamic_apply).performClick();
        StandIn.await(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        String sent = StandIn.lastRequest("POST new /dynamic/publishDynamic userid=10001&");
        // The upload line ends with its part names: img0 for the single picture, then holder, so
        // exactly one image part was sent.
        assertTrue(sent, sent.contains("&detail=今天完成了一次消防联动测试") && sent.endsWith("parts=img0,holder"));
        screen.findViewById(R.id.dynamic_publish).performClick();
        tapDialog("转载发布");
        // The link form is started from the same feed screen through the dialog's second choice.
        assertNotNull(started(screen, PublishLinkActivity.class));
    }

    @Test
    public void shareAWebLinkAsAPost() {
        PublishLinkActivity screen = open(PublishLinkActivity.class, null);
        ((TextView) screen.findViewById(R.id.publishlink_link)).setText("https://www.fire-tech.example/article/12");
        // The parse click fills the title field from the answer, so the title is awaited before
        // the content is typed and the form is applied.
        screen.findViewById(R.id.publishlink_parse).performClick();
        StandIn.await(() -> "海湾主机联动编程实例".equals(text(screen, R.id.publishlink_title)));
        ((TextView) screen.findViewById(R.id.publishlink_content)).setText("值得收藏");
        screen.findViewById(R.id.publishlink_apply).performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Link and title are sent together in one publishLink request, in that order.
        assertNotNull(StandIn.lastRequest("publishLink link=https://www.fire-tech.example/article/12&title=海湾主机联动编程实例&"));
    }

    @Test
    public void createACircleWithACover() throws IOException {
        CreateDynamicZoneActivity screen = open(CreateDynamicZoneActivity.class, null);
        // The cover check comes first: the toast asks for a cover even though name and intro are
        // also empty.
        screen.findViewById(R.id.createdynamiczone_apply).performClick();
        assertEquals("请上传封面图", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.createdynamiczone_realface).performClick();
        pick(screen, 1, image("cover.png"));
        // crop is called after pick, in that order, before the name and intro fields are filled.
        crop(screen);
        ((TextView) screen.findViewById(R.id.createdynamiczone_realname)).setText("检测技术交流");
        ((TextView) screen.findViewById(R.id.createdynamiczone_intro)).setText("交流消防设施检测的方法与标准。");
        screen.findViewById(R.id.createdynamiczone_apply).performClick();
        StandIn.await(screen::isFinishing);
        // A successful create finishes the form and starts the circle admin screen.
        assertNotNull(started(screen, DynamicZoneAdminActivity.class));
        String create = StandIn.lastRequest("createZone");
        // The create line must hold the entered name and end with one file part, realface,
        // followed by holder.
        assertTrue(create, create.contains("realname=检测技术交流") && create.endsWith("parts=realface,holder"));
    }

    @Test
    public void editACircleIManage() {
        DynamicZoneAdminActivity admin = open(DynamicZoneAdminActivity.class, null);
        RecyclerView zones = admin.findViewById(R.id.dynamiczoneadmin_list);
        // The wait is for two laid-out rows, not only two adapter items, because find searches the
        // shown rows for the review note.
        StandIn.await(() -> zones.getChildCount() == 2);
        assertNotNull(find(zones, "审核建议：简介过短，请补充"));
        // The edit button of the first row asks for confirmation first, and only then is the edit
        // form started.
        tap(row(zones, 0), "编辑");
        tapDialog("我要编辑");
        UpdateDynamicZoneActivity edit = open(started(admin, UpdateDynamicZoneActivity.class));
        // The edit form loads the circle itself, so the name field is awaited before the intro is
        // replaced. Otherwise the load could overwrite the typed text.
        StandIn.await(() -> "报警主机编程".equals(text(edit, R.id.updatedynamiczone_realname)));
        ((TextView) edit.findViewById(R.id.updatedynamiczone_intro)).setText("交流各品牌报警主机的编程、调试与故障处理。");
        edit.findViewById(R.id.updatedynamiczone_apply).performClick();
        StandIn.await(edit::isFinishing);
        assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
        String update = StandIn.lastRequest("updateZone");
        // No picture was picked here, so the parts list is only holder. zoneid 501 is the first
        // circle's id.
        assertTrue(update, update.contains("zoneid=501") && update.endsWith("parts=holder"));
    }

    @Test
    public void readAPostLikeItAndFollowItsAuthor() {
        DynamicDetailActivity post = post(7001);
        assertEquals("今天调试了一台海湾主机，记录一下联动编程的要点。", text(post, R.id.dynamicdetail_detail));
        // The detail shows the comment count as a label; the sample post starts with two comments.
        assertEquals("评论 2", text(post, R.id.dynamicdetail_plcount));
        post.findViewById(R.id.dynamicdetail_dzcount).performClick();
        // The detail like count is shown with a leading space, so the awaited text is " 13",
        // unlike the feed's "13".
        StandIn.await(() -> " 13".equals(text(post, R.id.dynamicdetail_dzcount)));
        post.findViewById(R.id.dynamicdetail_follow).performClick();
        StandIn.await(() -> "已关注".equals(text(post, R.id.dynamicdetail_follow)));
    }

    @Test
    public void commentOnAPost() {
        DynamicDetailActivity post = post(7001);
        RecyclerView comments = post.findViewById(R.id.dynamicdetail_comment);
        ((TextView) post.findViewById(R.id.dynamicdetail_comment_content)).setText("请问用的是哪个版本的编程软件？");
        post.findViewById(R.id.dynamicdetail_comment_submit).performClick();
        // A sent comment raises the label to three.
        StandIn.await(() -> "评论 3".equals(text(post, R.id.dynamicdetail_plcount)));
        assertEquals(3, comments.getAdapter().getItemCount());
        // The adapter is then checked for three items and the input box for being empty again.
        assertEquals("", text(post, R.id.dynamicdetail_comment_content));
        // type=1 marks a comment on the post itself. The replies in the thread tests use 3 for a
        // comment and 2 for a reply.
        assertNotNull(StandIn.lastRequest("appDynamicComment id=7001&message=请问用的是哪个版本的编程软件？&userid=10001&type=1"));
    }

    @Test
    public void likeDeleteAndReportCommentsOnAPost() {
        DynamicDetailActivity post = post(7001);
        RecyclerView comments = post.findViewById(R.id.dynamicdetail_comment);
        // Both comment rows must be laid out before row() is used on positions 0 and 1.
        StandIn.await(() -> comments.getChildCount() == 2);
        TextView likes = row(comments, 0).findViewById(R.id.dynamiccomment_dzcount);
        // The like is clicked on the row's wrap view, and the count is read from a child view,
        // which goes from 4 to 5.
        row(comments, 0).findViewById(R.id.dynamiccomment_dzwrap).performClick();
        StandIn.await(() -> "5".equals(likes.getText().toString()));
        row(comments, 1).findViewById(R.id.dynamiccomment_delete).performClick();
        // Deleting the second row, comment 3102, needs the dialog's confirm choice and removes the
        // row from the adapter.
        tapDialog("确认删除");
        StandIn.await(() -> comments.getAdapter().getItemCount() == 1);
        assertNotNull(StandIn.lastRequest("appDeleteComment id=3102&userid=10001"));
        // After the delete, position 0 still holds comment 3101. Reporting it also removes it,
        // which leaves the list empty.
        row(comments, 0).findViewById(R.id.dynamiccomment_report).performClick();
        tapDialog("我要举报");
        StandIn.await(() -> comments.getAdapter().getItemCount() == 0);
        // The comment report request uses short keys: t for the kind, c for the comment, u for the
        // user and a for the token.
        assertNotNull(StandIn.lastRequest("reportCommentInner t=dynamic&c=3101&u=10001&a=ac5e2d9b"));
    }

    @Test
    public void replyToACommentAndToOneOfItsReplies() {
        DynamicDetailActivity post = post(7001);
        RecyclerView comments = post.findViewById(R.id.dynamicdetail_comment);
        StandIn.await(() -> comments.getChildCount() == 2);
        // Tapping the body of the first comment starts its thread screen, which is then built from
        // that intent.
        row(comments, 0).findViewById(R.id.dynamiccomment_wrap).performClick();
        DynamicRepeatActivity thread = open(started(post, DynamicRepeatActivity.class));
        // The thread title shows the reply count, which is the value each later send is checked
        // against.
        StandIn.await(() -> "2条回复".equals(text(thread, R.id.dynamicrepeat_title)));
        RecyclerView replies = thread.findViewById(R.id.dynamicrepeat_repeat);
        TextView box = thread.findViewById(R.id.dynamicrepeat_content);
        box.setText("我也想要一份。");
        thread.findViewById(R.id.dynamicrepeat_submit).performClick();
        StandIn.await(() -> "3条回复".equals(text(thread, R.id.dynamicrepeat_title)));
        // A reply to the comment itself is sent with the comment's id 3101 and type=3.
        assertNotNull(StandIn.lastRequest("appDynamicComment id=3101&message=我也想要一份。&userid=10001&type=3"));
        // At least two reply rows must be laid out before the first one is tapped.
        StandIn.await(() -> replies.getChildCount() >= 2);
        // Tapping a reply sends nothing. It sets the box's hint to a reply prompt that names that
        // reply's author.
        row(replies, 0).performClick();
        assertEquals("回复 @张工:", box.getHint().toString());
        box.setText("辛苦张工！");
        thread.findViewById(R.id.dynamicrepeat_submit).performClick();
        StandIn.await(() -> "4条回复".equals(text(thread, R.id.dynamicrepeat_title)));
        // The next send goes to reply 3201 with type=2. The title reaches four, and so does the
        // adapter.
        assertNotNull(StandIn.lastRequest("appDynamicComment id=3201&message=辛苦张工！&userid=10001&type=2"));
        assertEquals(4, replies.getAdapter().getItemCount());
    }

    @Test
    public void likeFollowAndDeleteInACommentThread() {
        // The thread screen is opened directly, with only the comment id 3101 as its int extra.
        DynamicRepeatActivity thread = open(new Intent(app(), DynamicRepeatActivity.class).putExtra("id", 3101));
        StandIn.await(() -> "2条回复".equals(text(thread, R.id.dynamicrepeat_title)));
        thread.findViewById(R.id.dynamicrepeat_dzcount).performClick();
        // The thread's own like count goes from 4 to 5. The follow label below changes in the same
        // way.
        StandIn.await(() -> "5".equals(text(thread, R.id.dynamicrepeat_dzcount)));
        thread.findViewById(R.id.dynamicrepeat_follow).performClick();
        StandIn.await(() -> "已关注".equals(text(thread, R.id.dynamicrepeat_follow)));
        RecyclerView replies = thread.findViewById(R.id.dynamicrepeat_repeat);
        StandIn.await(() -> replies.getChildCount() == 2);
        // The delete button of the second reply, 3202, is found by its text and climbed to its
        // clickable parent.
        tap(row(replies, 1), "删除");
        tapDialog("确认删除");
        StandIn.await(() -> replies.getAdapter().getItemCount() == 1);
        assertNotNull(StandIn.lastRequest("appDeleteComment id=3202&userid=10001"));
    }

    @Test
    public void staffPassesANewPost() {
        // The review list is only tested for user 13.
        signInAs(13);
        ShenheActivity screen = open(ShenheActivity.class, null);
        RecyclerView posts = screen.findViewById(R.id.shenhe_list);
        StandIn.await(() -> posts.getChildCount() == 2);
        // The detail text of the row is the view whose click brings up the pass or reject dialog.
        row(posts, 0).findViewById(R.id.dynamic_detail).performClick();
        tapDialog("通过");
        StandIn.await(() -> posts.getAdapter().getItemCount() == 1);
        // Passing sends appShenhe for post 7101 with status=1 at once, so it is asserted directly.
        assertNotNull(StandIn.lastRequest("appShenhe thisid=7101&status=1"));
        // The image request for the same post is not asserted at once but awaited, because it is
        // sent after the list has already shrunk.
        StandIn.await(() -> StandIn.lastRequest("appShenheImg thisid=7101") != null);
    }

    @Test
    public void staffRejectsANewMarketplacePost() {
        signInAs(13);
        ExamineActivity screen = open(ExamineActivity.class, null);
        RecyclerView posts = screen.findViewById(R.id.examine_list);
        StandIn.await(() -> posts.getChildCount() == 2);
        // The row is found by the post's title text, and the reject choice is then tapped in the
        // dialog.
        tap(posts, "出售全新感烟探测器一批");
        tapDialog("不通过");
        StandIn.await(() -> posts.getAdapter().getItemCount() == 1);
        // The reject is sent as a GET whose path holds the post id 41002 and the status 2.
        assertNotNull(StandIn.lastRequest("GET new /m/ea/41002/2"));
    }

    @Test
    public void staffHandlesAReportedComment() {
        signInAs(13);
        ExamineCommentActivity screen = open(ExamineCommentActivity.class, null);
        RecyclerView reports = screen.findViewById(R.id.examinecomment_list);
        StandIn.await(() -> reports.getChildCount() == 2);
        // Tapping the quoted comment text in the first report starts the detail of the post it
        // belongs to, 7001.
        tap(row(reports, 0), "加微信领取免费资料:7001");
        assertEquals(7001, started(screen, DynamicDetailActivity.class).getIntExtra("id", 0));
        // The handle button of the same row opens a dialog whose delete choice removes the report
        // from the list.
        tap(row(reports, 0), "处理");
        tapDialog("删除评论");
        StandIn.await(() -> reports.getAdapter().getItemCount() == 1);
        // The handle request carries the report 6101, the comment text, the staff user 13 and
        // s1=1.
        assertNotNull(StandIn.lastRequest("reportCommentHandle t=12&i=6101&c=加微信领取免费资料&u=13&s1=1"));
    }

    /**
     * Builds the detail screen for a post id and returns once the comment list has an adapter.
     * Tests that use rows still wait for their own row counts.
     */
    private static DynamicDetailActivity post(int id) {
        DynamicDetailActivity post = open(new Intent(app(), DynamicDetailActivity.class).putExtra("id", id));
        StandIn.await(() -> ((RecyclerView) post.findViewById(R.id.dynamicdetail_comment)).getAdapter() != null);
        return post;
    }

    /** The feed list DynamicActivity builds in code, once its first page has arrived. */
    private static RecyclerView feed(Activity screen) {
        // A one-slot array lets the lambda store the list it finds, since a lambda cannot assign a
        // local variable.
        RecyclerView[] found = new RecyclerView[1];
        // The search is repeated on every poll until a list is attached and has more than one
        // laid-out row, so row(…, 1) has data.
        StandIn.await(() -> (found[0] = feedIn(screen.getWindow().getDecorView())) != null && found[0].getChildCount() > 1);
        return found[0];
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a DynamicAdapter; any other
     * list is passed over. Returns null when none is attached yet.
     */
    private static RecyclerView feedIn(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof DynamicAdapter) {
            return (RecyclerView) view;
        }
        // The loop condition also tests for ViewGroup, so a plain view ends the loop at once and
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feedIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits until a holder exists for the position, then looks it up again to return its item
     * view. The tall-screen qualifier on the class keeps the sample rows laid out.
     */
    private static View row(RecyclerView list, int position) {
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
