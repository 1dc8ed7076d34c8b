/*
 * Drives the document library and Q&A screens under Robolectric with the helpers exposed by the
 * question-bank tests, starting each test with a signed-in user. Each test opens a screen from an
 * intent and waits until the server data is drawn. It then checks the intent the screen starts,
 * the toast it raises or the request StandIn recorded. Two tests clear the userInfo preferences
 * partway through, after the signed-in checks, so only screens opened afterwards take the guest
 * path.
 */
package dn.roc.fire114.activity;

import static dn.roc.fire114.activity.ItembankScreensTest.dialogShows;
import static dn.roc.fire114.activity.ItembankScreensTest.open;
import static dn.roc.fire114.activity.ItembankScreensTest.shows;
import static dn.roc.fire114.activity.ItembankScreensTest.tapDialog;
import static dn.roc.fire114.activity.ItembankScreensTest.tapText;
import static dn.roc.fire114.activity.ItembankScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;

/**
 * The document library (collections, categories, a document, my downloads) and Q&A (a question,
 * my questions, the full question list).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryQuestionScreensTest {

    @Before
    public void setUp() {
        // Requests are cleared after signing in, so request checks see only this test's traffic.
        StandIn.start();
        StandIn.signIn();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void readDocumentCollectionAndShareIt() {
        // Opens the collection with lgid 601, the id that also ends up in the copied share link.
        LibraryGroupActivity group = open(LibraryGroupActivity.class, new Intent().putExtra("lgid", 601));
        StandIn.await(() -> shows(group, "消防给水及消火栓系统技术规范 GB50974"));
        assertTrue(shows(group, "历年真题与教材精讲"));
        assertTrue(shows(group, "3410 阅读"));
        tapText(group, "消防安全案例分析真题解析");
        assertEquals("31012", shadowOf(group).getNextStartedActivity().getStringExtra("id"));
        ((RecyclerView) group.findViewById(R.id.librarygroup_list)).scrollToPosition(3);
        StandIn.await(() -> shows(group, "640 阅读"));
        tapText(group, "消防设施维护保养记录表");
        assertEquals("31003", shadowOf(group).getNextStartedActivity().getStringExtra("id"));
        group.findViewById(R.id.librarygroup_share).performClick();
        tapDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://new.docs-portal.example/library/librarygroup?id=601", clipboard.getText().toString());
    }

    @Test
    public void browseLibraryCategory() {
        LibraryListActivity list = open(LibraryListActivity.class, new Intent().putExtra("typeid", 6794).putExtra("typename", "消防工程师"));
        // The category first loads its subtypes, then each subtype's documents: 6801 at page 1 and
        // 6802 at page 999. Waiting for the last request lets the checks below see all three.
        StandIn.await(() -> shows(list, "火灾自动报警系统设计规范 GB50116") && StandIn.lastRequest("/isliblsa t=6802&p=999") != null);
        assertNotNull(StandIn.lastRequest("/isglts t=6794"));
        assertNotNull(StandIn.lastRequest("/isliblsa t=6801&p=1"));
        tapText(list, "消防给水及消火栓系统技术规范 GB50974");
        assertEquals("31002", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        list.findViewById(R.id.librarylist_search).performClick();
        // The search button passes an empty keyword, not a missing one.
        assertEquals("", shadowOf(list).getNextStartedActivity().getStringExtra("keyword"));
        // The always-true await gives pending work one more pass before the test ends.
        StandIn.await(() -> true);
    }

    @Test
    public void readCollectAndDownloadDocument() {
        LibraryDetailActivity detail = open(LibraryDetailActivity.class, new Intent().putExtra("id", "31001"));
        // Waits for both the detail, whose needscore becomes 10, and the collected-state request.
        StandIn.await(() -> text(detail, R.id.librarydetail_needscore).equals("10") && StandIn.lastRequest("appIsCollect") != null);
        assertEquals("https://new.docs-portal.example/library/applibrarydetail?source=uploads/library/31001.pdf",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.librarydetail_web)).getLastLoadedUrl());
        detail.findViewById(R.id.librarydetail_collect).performClick();
        StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StandIn.lastRequest("/micro/appcollect id=31001&userid=10001"));
        // Confirming sends the download request, then opens the file URL through an ACTION_VIEW
        // intent.
        detail.findViewById(R.id.librarydetail_download).performClick();
        tapDialog("立即下载");
        StandIn.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.lastRequest("/sblibrary/download userid=10001&libid=31001"));
        Intent file = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("https://new.docs-portal.example/uploads/library/31001.pdf", file.getDataString());
    }

    @Test
    public void documentDownloadDependsOnCoinsAndPastDownloadsAndRepairReloads() {
        LibraryDetailActivity poor = open(LibraryDetailActivity.class, new Intent().putExtra("id", "31002"));
        StandIn.await(() -> text(poor, R.id.librarydetail_needscore).equals("200"));
        // Document 31002 has not been downloaded, and its repair button stays hidden.
        assertTrue(poor.findViewById(R.id.librarydetail_repair).getVisibility() == View.GONE);
        poor.findViewById(R.id.librarydetail_download).performClick();
        // The dialog for a document that costs 200 offers earning coins, which leads to
        // SignActivity.
        tapDialog("赚取通宝");
        assertEquals(SignActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());

        LibraryDetailActivity paid = open(LibraryDetailActivity.class, new Intent().putExtra("id", "31003"));
        StandIn.await(() -> text(paid, R.id.librarydetail_needscore).equals("5"));
        // Clearing requests here lets the assertNull below show that the repeat download sends no
        // download request.
        StandIn.clearRequests();
        paid.findViewById(R.id.librarydetail_download).performClick();
        StandIn.await(() -> dialogShows("您已下载过此文件，再次下载不消耗通宝！"));
        tapDialog("立即下载");
        StandIn.await(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals("https://new.docs-portal.example/uploads/library/31003.xlsx", shadowOf(paid).getNextStartedActivity().getDataString());
        assertNull(StandIn.lastRequest("/sblibrary/download"));

        paid.findViewById(R.id.librarydetail_repair).performClick();
        StandIn.await(() -> "已提交修复".equals(ShadowToast.getTextOfLatestToast()));
        // Repair is posted with the document id 31003.
        assertNotNull(StandIn.lastRequest("POST www /insltos i=31003"));

        // Clearing userInfo signs the user out for screens opened after this line.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        LibraryDetailActivity guest = open(LibraryDetailActivity.class, new Intent().putExtra("id", "31001"));
        guest.findViewById(R.id.librarydetail_download).performClick();
        // The toast comes at once on the click, while the detail is still loading.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> text(guest, R.id.librarydetail_needscore).equals("10"));
    }

    @Test
    public void seeMyDownloadedDocuments() {
        LibdownloadlistActivity downloads = open(LibdownloadlistActivity.class, new Intent());
        StandIn.await(() -> shows(downloads, "消防设施操作员中级实操考点"));
        assertNotNull(StandIn.lastRequest("/isgudls uk=ut7f3a9c2e5b8d41f6"));
        tapText(downloads, "消防设施维护保养记录表");
        assertEquals("31003", shadowOf(downloads).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void readAnswerAndDiscussQuestion() {
        QuestionDetailWapActivity question = open(QuestionDetailWapActivity.class, new Intent().putExtra("id", "52001"));
        StandIn.await(() -> shows(question, "报警阀组压力开关不动作是什么原因？") && shows(question, "放水试验阀门开度不够也会这样。"));
        assertEquals("326", text(question, R.id.questiondetail_viewcount));
        ((EditText) question.findViewById(R.id.questiondetail_comment_content)).setText("压力开关接线端子松动也会导致无信号。");
        question.findViewById(R.id.questiondetail_comment_submit).performClick();
        StandIn.await(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new answer is added to the list on screen and the input is emptied.
        assertTrue(shows(question, "压力开关接线端子松动也会导致无信号。"));
        assertEquals("", text(question, R.id.questiondetail_comment_content));
        assertTrue(StandIn.lastRequest("commenttype=").contains("commenttype=comment&message=压力开关接线端子松动也会导致无信号。&microid=52001&userid=10001"));

        tapText(question, "先检查延迟器是否堵塞");
        EditText reply = question.findViewById(R.id.questiondetail_comment_content);
        // Tapping a comment turns the input into a reply to its author, shown in the hint.
        assertEquals("回复 李工程师:", reply.getHint().toString());
        reply.setText("延迟器怎么清洗？");
        ShadowToast.reset();
        question.findViewById(R.id.questiondetail_comment_submit).performClick();
        StandIn.await(() -> "回答成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(question, "延迟器怎么清洗？"));
        // The reply carries repeattoid 10003 and targetid 7301, the tapped comment's author and
        // id.
        assertTrue(StandIn.lastRequest("commenttype=").contains("commenttype=repeat&message=延迟器怎么清洗？&microid=52001&userid=10001&repeattoid=10003&targetid=7301"));

        // The count on the first comment loads its replies from the cms_comments_question table.
        question.findViewById(R.id.questiondetail_comment).findViewById(R.id.comment_commentcount).performClick();
        StandIn.await(() -> shows(question, "延迟器清洗后好了，谢谢！"));
        assertNotNull(StandIn.lastRequest("commentid=7301&table=cms_comments_question"));
        // the replies stand below their comment, in the server's order
        String shown = StandIn.texts(question.findViewById(R.id.questiondetail_comment), false);
        assertTrue(shown, shown.indexOf("先检查延迟器是否堵塞") < shown.indexOf("延迟器清洗后好了，谢谢！")
                && shown.indexOf("延迟器清洗后好了，谢谢！") < shown.indexOf("压力开关也要定期校验。"));
    }

    @Test
    public void answeringIsRefusedOnOwnOrClosedQuestionsAndAsksGuestsToSignIn() {
        QuestionDetailWapActivity closed = open(QuestionDetailWapActivity.class, new Intent().putExtra("id", "52002"));
        StandIn.await(() -> shows(closed, "主要考设施监控、保养和维修。"));
        // Question 52002 shows the end badge, and submitting on it is refused with a toast.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.questiondetail_end).getVisibility());
        assertTrue(shows(closed, "匿名用户"));
        closed.findViewById(R.id.questiondetail_comment_submit).performClick();
        assertEquals("该问题已完结", ShadowToast.getTextOfLatestToast());

        QuestionDetailWapActivity own = open(QuestionDetailWapActivity.class, new Intent().putExtra("id", "52004"));
        StandIn.await(() -> shows(own, "暂无回答，赶紧抢个沙发吧！"));
        // Question 52004 was asked by the signed-in user; submitting is refused and no comment
        // request is sent.
        own.findViewById(R.id.questiondetail_comment_submit).performClick();
        assertEquals("不能回答自己的提问", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest("commenttype="));

        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        QuestionDetailWapActivity guest = open(QuestionDetailWapActivity.class, new Intent().putExtra("id", "52001"));
        StandIn.await(() -> shows(guest, "报警阀组压力开关不动作是什么原因？"));
        guest.findViewById(R.id.questiondetail_comment_submit).performClick();
        // A guest who submits is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manageMyQuestionsAndAnswers() {
        MyQuestionActivity mine = open(MyQuestionActivity.class, new Intent());
        // The first page plus the 暂无更多 toast mark the list as fully loaded.
        StandIn.await(() -> shows(mine, "灭火器压力表指针在黄区还能用吗？") && "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(mine, "消火栓箱内的水带多久更换一次？"));
        // Switches to the answers tab.
        mine.findViewById(R.id.myquestion_ans_nav).performClick();
        StandIn.await(() -> shows(mine, "防火卷帘两步降的控制逻辑怎么设置？"));
        assertTrue(shows(mine, "回答(4)"));
        tapText(mine, "报警阀组压力开关不动作是什么原因？");
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionDetailWapActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("52001", detail.getStringExtra("id"));
        // Waits for the answers list's next-page request, status=2&paiming=2, to come back empty.
        StandIn.await(() -> StandIn.lastRequest("status=2&paiming=2") != null && "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browseAllQuestions() {
        QuestionListActivity list = open(QuestionListActivity.class, new Intent());
        StandIn.await(() -> shows(list, "报警阀组压力开关不动作是什么原因？"));
        tapText(list, "消防设施操作员中级实操考哪些内容？");
        assertEquals("52002", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        ((RecyclerView) list.findViewById(R.id.questionlist_list)).scrollBy(0, 500);
        StandIn.await(() -> "暂无更多".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StandIn.lastRequest("/question/miniProgram paiming=2&typeid=0"));
    }
}
