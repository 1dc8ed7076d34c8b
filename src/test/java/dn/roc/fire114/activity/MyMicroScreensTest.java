/*
 * Drives the "my posts" screen under Robolectric as a signed-in user against StandIn. Posts move
 * between the in-progress, paused, ended and unaudited lists as the pause, resume, end and delete
 * actions are confirmed in dialogs. Each test reads rows by list and position, waits on
 * StandIn.await for a post's title to appear in its new list, and checks the request each action
 * sent.
 */
package dn.roc.fire114.activity;

import static dn.roc.fire114.activity.MicroScreensTest.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;

/** My posts: the four state tabs and the pause, resume, end, delete and republish actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MyMicroScreensTest {

    @Before
    public void setUp() {
        StandIn.start();
        // Signing in comes before clearRequests, so sign-in traffic never matches a request
        // assertion.
        StandIn.signIn();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    private static View row(MyMicroActivity screen, int listId, int index) {
        // getChildAt returns null for an index past the end, which title() relies on.
        return ((ViewGroup) screen.findViewById(listId)).getChildAt(index);
    }

    private static String title(MyMicroActivity screen, int listId, int index) {
        View row = row(screen, listId, index);
        // A missing or hidden row reads as "", so await conditions can poll before the list fills
        // without throwing.
        return row == null || !row.isShown() ? "" : ((TextView) row.findViewById(R.id.mymicroitem_title)).getText().toString();
    }

    @Test
    public void pauseResumeEndAndDeleteMyPosts() {
        MyMicroActivity screen = Robolectric.buildActivity(MyMicroActivity.class).setup().get();
        StandIn.await(() -> title(screen, R.id.mymicro_inglist, 1).equals("消防工程师求职"));
        // Pausing in-progress row 0 (post 41004) moves it to the top of the paused list and toasts
        // "已暂停".
        row(screen, R.id.mymicro_inglist, 0).findViewById(R.id.mymicroitem_stop).performClick();
        clickInDialog("暂停");
        StandIn.await(() -> title(screen, R.id.mymicro_stoplist, 0).equals("承接消防管道安装施工"));
        assertEquals("已暂停", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.lastRequest("/micro/stopServiceMini userid=10001&id=41004"));

        // Resuming paused row 0 (post 41008) puts it back at the top of the in-progress list.
        row(screen, R.id.mymicro_stoplist, 0).findViewById(R.id.mymicroitem_goon).performClick();
        clickInDialog("继续");
        StandIn.await(() -> title(screen, R.id.mymicro_inglist, 0).equals("招聘消防维保技术员"));
        assertNotNull(StandIn.lastRequest("/micro/goonServiceSimple userid=10001&id=41008"));

        // Ending in-progress row 1 (post 41005) shows it in the ended list; the wait looks at that
        // list's row 1.
        row(screen, R.id.mymicro_inglist, 1).findViewById(R.id.mymicroitem_end).performClick();
        clickInDialog("结束");
        StandIn.await(() -> title(screen, R.id.mymicro_endlist, 1).equals("招消防水电工5名"));
        assertNotNull(StandIn.lastRequest("/micro/endServiceMini userid=10001&id=41005"));

        // The log is cleared so "status=3" can only match the ended list's reload after the
        // delete.
        StandIn.clearRequests();
        row(screen, R.id.mymicro_endlist, 0).findViewById(R.id.mymicroitem_delete).performClick();
        clickInDialog("删除");
        // Waits for that reload and for a row still in the ended list, then checks the delete
        // toast and the delServiceMini request for post 41010.
        StandIn.await(() -> StandIn.lastRequest("status=3") != null && title(screen, R.id.mymicro_endlist, 0).length() > 0);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.lastRequest("/micro/delServiceMini userid=10001&id=41010"));
    }

    @Test
    public void republishAndOpenPostAwaitingReview() {
        MyMicroActivity screen = Robolectric.buildActivity(MyMicroActivity.class).setup().get();
        StandIn.await(() -> title(screen, R.id.mymicro_inglist, 0).equals("招聘消防维保技术员"));
        row(screen, R.id.mymicro_inglist, 0).findViewById(R.id.mymicroitem_update).performClick();
        // Confirming "重发" starts PublishMicroTotalActivity rather than sending a request.
        clickInDialog("重发");
        Intent hub = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishMicroTotalActivity.class.getName(), hub.getComponent().getClassName());

        screen.findViewById(R.id.mymicro_unaudited).performClick();
        StandIn.await(() -> title(screen, R.id.mymicro_unlist, 0).equals("求购消防展位两个"));
        // Posts awaiting review have no pause button.
        assertEquals(View.GONE, row(screen, R.id.mymicro_unlist, 0).findViewById(R.id.mymicroitem_stop).getVisibility());
        // Tapping a row's title opens the detail screen with the post's String id.
        row(screen, R.id.mymicro_unlist, 0).findViewById(R.id.mymicroitem_title).performClick();
        assertEquals("41006", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void myPostsNeedSignIn() {
        // Clearing the userInfo preferences undoes setUp's sign-in for this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        MyMicroActivity screen = Robolectric.buildActivity(MyMicroActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Signed out, the screen toasts "请先登录" and finishes itself.
        assertTrue(screen.isFinishing());
    }
}
