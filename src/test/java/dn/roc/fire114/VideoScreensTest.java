/*
 * Drives the short-video screens under Robolectric against StandIn: each test builds an activity,
 * waits with StandIn.await until the answered data shows in its views, acts on those views, then
 * checks both the screen and the request lines StandIn logged. The setUp and settle pair frames
 * every test, so the log holds only that test's requests and the sample user 10001 is signed in
 * throughout. Rows are found by their text through helpers shared with PasswordToolScreensTest.
 * The local helpers below open the list, the feed and the comment card, and each waits for its
 * first data before returning.
 */
package dn.roc.fire114;

import static dn.roc.fire114.PasswordToolScreensTest.tapInDialog;
import static dn.roc.fire114.PasswordToolScreensTest.find;
import static dn.roc.fire114.PasswordToolScreensTest.next;
import static dn.roc.fire114.PasswordToolScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import dn.roc.fire114.activity.video.SearchVideoActivity;
import dn.roc.fire114.activity.video.VideoListActivity;
import dn.roc.fire114.activity.video.ViewPagerVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Short videos: the category lists, the search and the vertical feed with its comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Before
    public void setUp() {
        // Has to run before any activity is built, because the app's base URLs come from the
        // properties StandIn.start sets.
        StandIn.start();
        // An empty log lets lastRequest and the request counts below see only what this test sent.
        StandIn.clearRequests();
        // Stores user 10001 with its token and auth code; the u=, a= and token parameters asserted
        // below come from this sign-in.
        StandIn.signIn();
    }

    @After
    public void settle() {
        // Waits for calls and image loads still running, so nothing they post to the main looper
        // runs in the next test's application.
        StandIn.settle();
    }

    @Test
    public void categoryTabsListVideosAndOpenTheFeed() {
        VideoListActivity list = videoList();
        // Opening the list requests page 1 of the first category, t=0.
        assertNotNull(StandIn.lastRequest("/index/video/videoList p=1&t=0"));

        ((ViewPager) list.findViewById(R.id.videolist_viewPager)).setCurrentItem(1);
        // Selecting tab 1 builds that page, which fetches its own list, so the row appears only
        // after that answer.
        StandIn.await(() -> find(list, "感烟探测器安装要点") != null);
        // The click goes to the row that holds the title, not the title view itself.
        row(find(list, "感烟探测器安装要点")).performClick();
        Intent feed = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewPagerVideoActivity.class.getName(), feed.getComponent().getClassName());
        // The feed receives the tapped video's id and its category as typeid: 3304 and 1 for this
        // row.
        assertEquals(3304, feed.getIntExtra("id", 0));
        assertEquals(1, feed.getIntExtra("typeid", 0));

        // Cleared so the wait below sees only the request the refresh sends.
        StandIn.clearRequests();
        ((QMUIPullRefreshLayout) row(find(list, "感烟探测器安装要点")).getParent().getParent()).setToRefreshDirectly();
        StandIn.await(() -> StandIn.lastRequest("p=1&t=0") != null); // every page is built anew, back on the first tab
        // The refresh rebuilds every page, so all of them must show videos again before the pager
        // is checked.
        StandIn.await(() -> loaded(list));
        // After the rebuild the pager is back on tab 0, although tab 1 was selected before the
        // refresh.
        assertEquals(0, ((ViewPager) list.findViewById(R.id.videolist_viewPager)).getCurrentItem());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        VideoListActivity list = videoList();
        ((ViewPager) list.findViewById(R.id.videolist_viewPager)).setCurrentItem(4);
        // Tab 4 is selected and the test waits for its first video and for every built page to
        // show its list.
        StandIn.await(() -> find(list, "消防演练第1集") != null && loaded(list));
        RecyclerView videos = (RecyclerView) row(find(list, "消防演练第1集")).getParent();
        // The first page of tab 4 is a full page of 20 videos.
        assertEquals(20, videos.getAdapter().getItemCount());
        assertNull(StandIn.lastRequest("p=2&t=4")); // a full first page does not reach the end yet

        // Scrolling to the last row of a full page requests page 2, which adds two videos here: 20
        // + 2 = 22.
        videos.scrollToPosition(19);
        StandIn.await(() -> videos.getAdapter().getItemCount() == 22);
        videos.scrollToPosition(21);
        // Scrolling to row 21 binds the 22nd video, so its title can be found.
        StandIn.await(() -> find(list, "消防演练第22集") != null);
        videos.scrollBy(0, 50); // at the end again: a short page was the last
        // A condition that holds at once makes await only idle the main looper, running what the
        // scroll posted.
        StandIn.await(() -> true);
        assertEquals(22, videos.getAdapter().getItemCount());
        // Page 2 was requested once, and no second load followed the short page; page 1 was
        // requested once too.
        assertEquals(1, StandIn.requests().stream().filter(line -> line.contains("p=2&t=4")).count());
        assertEquals(1, StandIn.requests().stream().filter(line -> line.contains("p=1&t=4")).count());
    }

    @Test
    public void searchFindsVideosAndOpensTheFeed() {
        VideoListActivity list = videoList();
        list.findViewById(R.id.videolist_search).performClick();
        SearchVideoActivity search = next(list, SearchVideoActivity.class);
        search.findViewById(R.id.searchvideo_btn).performClick();
        // An empty search term is refused with a toast.
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.searchvideo_value)).setText("无结果");
        search.findViewById(R.id.searchvideo_btn).performClick();
        // A term with no results shows the no-data view.
        StandIn.await(() -> search.findViewById(R.id.searchvideo_nodata).getVisibility() == View.VISIBLE);

        ((EditText) search.findViewById(R.id.searchvideo_value)).setText("灭火");
        search.findViewById(R.id.searchvideo_btn).performClick();
        StandIn.await(() -> find(search, "电动车充电火灾警示") != null);
        // A search with results hides the no-data view again.
        assertEquals(View.GONE, search.findViewById(R.id.searchvideo_nodata).getVisibility());
        // The term goes to the www API as parameter k.
        assertEquals("GET www /index/searcher/searchVideo k=灭火", StandIn.lastRequest("searchVideo"));
        row(find(search, "电动车充电火灾警示")).performClick();
        // A search row opens the feed with that video's id, 3303.
        assertEquals(3303, shadowOf(search).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void feedPlaysEachPageAndTakesLikes() {
        ViewPagerVideoActivity feed = feed();
        // The feed asks for its first page around video 3301 in category 0, then fetches the likes
        // of the three videos it got in one request.
        assertEquals("GET www /index/video/videoSourceList p=1&i=3301&t=0", StandIn.lastRequest("videoSourceList"));
        assertEquals("GET www /index/video/likeList is=3301,3302,3303", StandIn.lastRequest("likeList"));
        View page = page(feed, 0);
        // Page 0 is the first video, which the backend answered with 2 likes.
        assertEquals("2", ((TextView) page.findViewById(R.id.videoitem_agree_count)).getText().toString());

        page.findViewById(R.id.videoitem_player).performClick();
        // Tapping page 0's player makes position 0 the playing one.
        assertEquals(0, GSYVideoManager.instance().getPlayPosition());
        ((ViewPager2) feed.findViewById(R.id.view_pager2)).setCurrentItem(1);
        // Swiping the pager to page 1 moves playback to position 1.
        StandIn.await(() -> GSYVideoManager.instance().getPlayPosition() == 1);

        // The like goes to page 0's view, which keeps its count after the swipe: 2 becomes 3 once
        // the answer arrives.
        page.findViewById(R.id.videoitem_agree_icon).performClick();
        StandIn.await(() -> ((TextView) page.findViewById(R.id.videoitem_agree_count)).getText().toString().equals("3"));
        assertEquals("POST www /index/video/likeAction i=3301&u=10001", StandIn.lastRequest("likeAction"));
    }

    @Test
    public void viewerCommentsOnAVideo() {
        ViewPagerVideoActivity feed = comments(feed());
        // Opening the comment card requests the comment list with video 3301, type video, a=10002
        // and the signed-in user.
        assertEquals("POST www /index/comments/gcla i=3301&t=video&a=10002&u=10001", StandIn.lastRequest("gcla"));
        StandIn.clearRequests();
        // A one-element array lets the anonymous observer count reloads, since a local captured by
        // an inner class must be effectively final.
        int[] reloads = {0};
        ((RecyclerView) feed.findViewById(R.id.viewpagervideo_comment_list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        ((EditText) feed.findViewById(R.id.viewpagervideo_comment_value)).setText("学到了，谢谢分享");
        feed.findViewById(R.id.viewpagervideo_comment_button).performClick();
        // Sending a comment reloads the list once, which notifyDataSetChanged reports as
        // onChanged.
        StandIn.await(() -> reloads[0] == 1); // the list is loaded again
        // A top-level comment sends at=comment with rti=0 and ti=0, and the user's token as u.
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=video&at=comment&m=学到了，谢谢分享&b=3301&rti=0&ti=0&c=", StandIn.lastRequest("xficacom"));
        // The input is emptied after the comment is sent.
        assertEquals("", ((EditText) feed.findViewById(R.id.viewpagervideo_comment_value)).getText().toString());
        assertNotNull(StandIn.lastRequest("gcla"));
        // The reloaded list shows this row again, so the list was replaced rather than emptied.
        assertNotNull(find(feed, "讲得很清楚，收藏了"));
    }

    @Test
    public void commentsAreLikedReportedDeletedAndAnswered() {
        ViewPagerVideoActivity feed = comments(feed());
        // The row whose agree, disagree, reply and report controls are used below.
        View other = row(find(feed, "讲得很清楚，收藏了"));
        TextView count = other.findViewById(R.id.commentitem_agreecount);
        count.performClick();
        // Tapping the count agrees with comment 7301; the shown count becomes 4 after the answer.
        StandIn.await(() -> count.getText().toString().equals("4"));
        assertEquals("POST www /xfiauage u=ut7f3a9c2e5b8d41f6&i=7301&t=video", StandIn.lastRequest("xfiauage"));
        other.findViewById(R.id.commentitem_disagreeicon).performClick();
        // The disagree request is awaited because no visible change marks its answer.
        StandIn.await(() -> StandIn.lastRequest("disagreeInner") != null);
        assertEquals("POST www /index/agree/disagreeInner u=10001&i=7301&t=video", StandIn.lastRequest("disagreeInner"));

        other.findViewById(R.id.commentitem_repeatcount).performClick(); // "1回复 >": the reply thread
        StandIn.await(() -> find(feed, "同感") != null);
        EditText reply = feed.findViewById(R.id.fragment_repeat_animation_inner_repeat_content);
        reply.setText("我也觉得");
        feed.findViewById(R.id.fragment_repeat_animation_inner_repeat_btn).performClick();
        StandIn.await(() -> find(feed, "2回复 >") != null); // the thread's new count reaches the comment
        // A reply sends at=repeat with rti=10002 and ti=7301, the comment replied to, where a
        // top-level comment sends 0 for both.
        assertEquals("POST www /xficacom u=ut7f3a9c2e5b8d41f6&t1=video&at=repeat&m=我也觉得&b=3301&rti=10002&ti=7301&c=", StandIn.lastRequest("xficacom"));

        feed.findViewById(R.id.fragment_repeat_animation_inner_wrap_close).performClick();
        // Closing removes the reply card's views, so the lookup returns null.
        StandIn.await(() -> feed.findViewById(R.id.fragment_repeat_animation_inner_wrap_close) == null);
        row(find(feed, "讲得很清楚，收藏了")).findViewById(R.id.commentitem_report).performClick();
        tapInDialog("我要举报");
        // Confirming the report in the dialog takes comment 7301 off the list.
        StandIn.await(() -> find(feed, "讲得很清楚，收藏了") == null);
        // Report and delete both carry type, comment id, user id and auth code.
        assertEquals("POST www /index/comments/reportCommentInner t=video&c=7301&u=10001&a=ac5e2d9b", StandIn.lastRequest("reportCommentInner"));
        row(find(feed, "压把要一次按到底吗？")).findViewById(R.id.commentitem_delete).performClick();
        tapInDialog("删除");
        // Confirming deletion removes comment 7302 from the list.
        StandIn.await(() -> find(feed, "压把要一次按到底吗？") == null);
        assertEquals("POST www /index/comments/deleteCommentInner t=video&c=7302&u=10001&a=ac5e2d9b", StandIn.lastRequest("deleteCommentInner"));
    }

    /** The video lists as the home screen opens them, once their first pages are shown. */
    private static VideoListActivity videoList() {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // Returns only after the first tab's first video shows and every page built so far has its
        // list.
        StandIn.await(() -> find(list, "灭火器的正确使用方法") != null && loaded(list));
        return list;
    }

    /** Whether every tab page built so far shows its videos. */
    private static boolean loaded(VideoListActivity list) {
        // ViewPager holds only the pages built so far as children, which is why only those are
        // checked.
        ViewGroup pages = list.findViewById(R.id.videolist_viewPager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pages.getChildAt(i); // a pull-to-refresh layout around the list
            // The list is the page's last child; an empty adapter means that page has not shown
            // its answer yet.
            if (((RecyclerView) page.getChildAt(page.getChildCount() - 1)).getAdapter().getItemCount() == 0) {
                return false;
            }
        }
        // With no page built the loop checks nothing and the result is true.
        return true;
    }

    /** The feed as the video list opens it on video 3301, once its videos are shown. */
    private static ViewPagerVideoActivity feed() {
        ViewPagerVideoActivity feed = Robolectric.buildActivity(ViewPagerVideoActivity.class,
                new Intent().putExtra("id", 3301).putExtra("typeid", 0)).setup().get();
        // The first video's title shows once the feed's first page is answered.
        StandIn.await(() -> find(feed, "灭火器的正确使用方法") != null);
        return feed;
    }

    private static View page(ViewPagerVideoActivity feed, int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) ((ViewPager2) feed.findViewById(R.id.view_pager2)).getChildAt(0);
        // findViewHolderForAdapterPosition returns null for a page that is not laid out, so only
        // shown pages can be asked for.
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the comment card of the first video. */
    private static ViewPagerVideoActivity comments(ViewPagerVideoActivity feed) {
        // The comment button sits on the page's view; the card opens once the comment list is
        // answered.
        page(feed, 0).findViewById(R.id.videoitem_comment).performClick();
        StandIn.await(() -> find(feed, "压把要一次按到底吗？") != null);
        return feed;
    }
}
