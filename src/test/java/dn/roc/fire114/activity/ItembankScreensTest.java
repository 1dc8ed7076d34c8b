/*
 * Drives the question-bank screens under Robolectric, following a signed-in user from the hub
 * through certificates, chapters, practice, past and mock papers, institutions and the local
 * record store. Each test builds screens with open, waits on drawn text through StandIn.await, and
 * taps views by their text or id. It then checks the requests StandIn recorded or the rows in the
 * itembank_user_data table. The lookup helpers at the end search only visible views, so a page
 * hidden behind another never answers a lookup, and tapDialog works on the latest dialog.
 */
package dn.roc.fire114.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;
import dn.roc.fire114.common.MySqlLiteHelper;

/**
 * The exam question bank: the hub, certificates, chapters, the exam player, past and mock papers,
 * institutions, and the local records with their backup.
 */
@RunWith(RobolectricTestRunner.class)
public class ItembankScreensTest {

    /**
     * Requests are cleared after signing in, so the lastRequest checks in each test see only what
     * that test's screens sent.
     */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.signIn();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void openQuestionBankAndPickCertificate() {
        // setup() carries the screen through create, start and resume, so whatever it loads on
        // start is already under way when await begins.
        ItembankActivity bank = Robolectric.buildActivity(ItembankActivity.class).setup().get();
        // Only the first count is awaited; the second is read straight after, relying on it being
        // drawn by the time the first is.
        StandIn.await(() -> text(bank, R.id.itembank_czy_count).equals("已有3260题"));
        assertEquals("已有5120题", text(bank, R.id.itembank_gcs_count));
        bank.findViewById(R.id.itembank_to_czy).performClick();
        // getNextStartedActivity pops the intent the click started, and open builds the next
        // screen from it.
        CertificateListActivity list = open(CertificateListActivity.class, shadowOf(bank).getNextStartedActivity());
        list.findViewById(R.id.certificatelist_zjjk).performClick();
        // The picked certificate travels as the cateid extra; -1 only shows up if the extra is
        // missing.
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("cateid", -1));
        bank.findViewById(R.id.itembank_to_gcs).performClick();
        assertEquals(FireengineerActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void practiseChapterOfCertificate() {
        CertificateActivity certificate = open(CertificateActivity.class, new Intent().putExtra("cateid", 1));
        StandIn.await(() -> shows(certificate, "第二章 建筑防火"));
        assertEquals("1860", text(certificate, R.id.certificate_itembankcount));
        // The part heading must stay off this screen while its chapters are listed.
        assertFalse(shows(certificate, "第一篇 消防基础知识"));
        tapText(certificate, "第一章 燃烧和火灾");
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, shadowOf(certificate).getNextStartedActivity());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        // replaceAll drops everything up to the last slash, so only the request name and its
        // parameters are compared.
        assertEquals("chapterExam c=111&l=4&c2=1", StandIn.lastRequest("chapterExam").replaceAll(".*/", ""));
        tapText(exam, "A. 可燃物、助燃物、引火源");
        // In chapter practice a single pick reveals the analysis at once, without pressing a check
        // button.
        StandIn.await(() -> shows(exam, "可燃物、助燃物和引火源同时存在"));
        assertEquals("A", text(exam, R.id.multiexampaper_useranswers));
        assertTrue(shows(exam, "记住口诀：物、氧、火。"));
        exam.findViewById(R.id.multiexampaper_nextqicon).performClick();
        StandIn.await(() -> shows(exam, "下列属于建筑防火分区分隔设施的有？"));
    }

    @Test
    public void discussAndReportQuestionInPractice() {
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, chapterIntent());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        tapText(exam, "A. 可燃物、助燃物、引火源");
        StandIn.await(() -> shows(exam, "记住口诀：物、氧、火。"));
        // Tapping the shown comment loads its replies, requested with commentid 901.
        tapText(exam, "记住口诀：物、氧、火。");
        StandIn.await(() -> shows(exam, "引火源也叫点火源。"));
        assertNotNull(StandIn.lastRequest("/itembank/getRepeat userid=10001&commentid=901"));
        ((EditText) exam.findViewById(R.id.multiexampaper_repeat_value)).setText("口诀很实用，收藏了");
        exam.findViewById(R.id.multiexampaper_repeat_button).performClick();
        StandIn.await(() -> "审核后展现".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone would not show which comment was answered; the body ties the message to
        // question 8801 and comment 901, with repeattoid 0.
        assertTrue(StandIn.lastRequest("/itembank/comment").endsWith("itembankid=8801&userid=10001&message=口诀很实用，收藏了&repeattoid=0&comment=&targetid=901"));
        tapText(exam, "报错");
        tapDialog("报告");
        StandIn.await(() -> "已报告".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StandIn.lastRequest("/itembank/reportError userid=10001&id=8801"));
    }

    /** What the exam player stores is what the record list and the review modes read. */
    @Test
    public void practiceRecordIsReadBackByRecordsAndReviews() {
        // Picks the wrong option B, collects the question and leaves with 保存, so the record, the
        // wrong answer and the collection are all written before the other screens read them.
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, chapterIntent());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        tapText(exam, "B. 可燃物、氧气、水");
        exam.findViewById(R.id.multiexampaper_collect).performClick();
        exam.findViewById(R.id.multiexampaper_back).performClick();
        tapDialog("保存");
        assertTrue(exam.isFinishing());

        ItembankRecordActivity records = open(ItembankRecordActivity.class, new Intent().putExtra("chapterid", 1));
        StandIn.await(() -> shows(records, "第一章 燃烧和火灾"));
        tapText(records, "第一章 燃烧和火灾");
        MultiExampaperActivity resumed = open(MultiExampaperActivity.class, shadowOf(records).getNextStartedActivity());
        // A resumed record both redraws the paper and offers the unfinished-record dialog; the
        // saved pick B is already restored beneath it.
        StandIn.await(() -> shows(resumed, "燃烧的三要素是什么？") && dialogShows("检测到未完成记录"));
        assertEquals("B", text(resumed, R.id.multiexampaper_useranswers));

        MultiExampaperActivity errors = open(MultiExampaperActivity.class, new Intent().putExtra("examtype", "reviewerror").putExtra("chapterid", 1));
        StandIn.await(() -> shows(errors, "燃烧的三要素是什么？"));
        // The wrong answer is stored as question id mapped to the picked option indices: B is
        // index 1, so 8801 maps to [1].
        assertTrue(StandIn.lastRequest("getItembankErrorbook").endsWith(" e={\"8801\":[1]}"));
        MultiExampaperActivity collected = open(MultiExampaperActivity.class, new Intent().putExtra("examtype", "redocollect").putExtra("chapterid", 1));
        StandIn.await(() -> shows(collected, "下列属于建筑防火分区分隔设施的有？"));
        // The collection is a JSON array of question ids; [8801] is the one collected above.
        assertTrue(StandIn.lastRequest("getItembankCollectList").endsWith(" c=[8801]"));
    }

    @Test
    public void reviewRedoAndClearCollectionsAndWrongAnswers() {
        // Seeds two wrong answers and two collected questions for user 10001, so the review
        // screens have data without a practice run first.
        database().execSQL("INSERT INTO itembank_user_data (userid, dateline, erroranswer, collection) VALUES (10001, 0, '{\"8801\":[1],\"8803\":[0]}', '[8802,8803]')");
        CertificateActivity certificate = open(CertificateActivity.class, new Intent().putExtra("cateid", 1));
        certificate.findViewById(R.id.certificate_tocollect).performClick();
        tapDialog("查看收藏");
        MultiExampaperActivity review = open(MultiExampaperActivity.class, shadowOf(certificate).getNextStartedActivity());
        StandIn.await(() -> shows(review, "下列属于建筑防火分区分隔设施的有？"));
        // Review mode shows the correct answer AC straight away.
        assertEquals("AC", text(review, R.id.multiexampaper_answers));
        assertTrue(StandIn.lastRequest("getItembankCollectList").endsWith(" c=[8802,8803]"));

        certificate.findViewById(R.id.certificate_toerror).performClick();
        tapDialog("错题重练");
        MultiExampaperActivity redo = open(MultiExampaperActivity.class, shadowOf(certificate).getNextStartedActivity());
        StandIn.await(() -> shows(redo, "燃烧的三要素是什么？"));
        // Redoing wrong answers keeps the analysis hidden, unlike chapter practice.
        assertFalse(shows(redo, "可燃物、助燃物和引火源同时存在"));
        // Pressing multiexampaper_get drops the shown question 8801 from the stored map, leaving
        // {"8803":[0]}.
        redo.findViewById(R.id.multiexampaper_get).performClick();
        assertEquals("{\"8803\":[0]}", userData("erroranswer"));

        certificate.findViewById(R.id.certificate_toerror).performClick();
        // The first dialog picks the action and the second confirms it; the exact match in
        // tapDialog keeps 清空 from hitting 清空错题.
        tapDialog("清空错题");
        tapDialog("清空");
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        // Clearing empties the wrong-answer column to [] and leaves the collection as seeded.
        assertEquals("[]", userData("erroranswer"));
        assertEquals("[8802,8803]", userData("collection"));
    }

    @Test
    public void fireEngineerHubLeadsToChaptersPapersAndInstitutions() {
        // left before the institutions arrive: their late answer draws nothing on the closed page
        Robolectric.buildActivity(FireengineerActivity.class, new Intent()).create().start().resume().pause().stop().destroy();
        // Settling here keeps the first hub's outstanding work from running into the checks on the
        // second hub.
        StandIn.settle();
        FireengineerActivity hub = open(FireengineerActivity.class, new Intent());
        // The institutions and the question count load separately, so the wait needs both.
        StandIn.await(() -> shows(hub, "安培消防培训学校") && text(hub, R.id.fireengineer_count).equals("1860"));
        assertTrue(shows(hub, "已提供320道题"));
        hub.findViewById(R.id.fireengineer_button_5).performClick();
        // Button 5 reloads institutions with c=5; the wait needs both that request and the new
        // list.
        StandIn.await(() -> StandIn.lastRequest("mechanismlistIndex c=5") != null && shows(hub, "华安消防职业技能培训中心"));
        hub.findViewById(R.id.fireengineer_tochapter).performClick();
        // After button 5 the chapter and record links carry 5, as cateid and chapterid
        // respectively.
        assertEquals(5, shadowOf(hub).getNextStartedActivity().getIntExtra("cateid", -1));
        hub.findViewById(R.id.fireengineer_torecord).performClick();
        assertEquals(5, shadowOf(hub).getNextStartedActivity().getIntExtra("chapterid", -1));

        tapText(hub, "华安消防职业技能培训中心");
        MechanismActivity institution = open(MechanismActivity.class, shadowOf(hub).getNextStartedActivity());
        StandIn.await(() -> shows(institution, "华安模拟卷（二）"));
        assertEquals("已提供185道题", text(institution, R.id.mechanism_count));
        tapText(institution, "华安模拟卷（二）");
        Intent paper = shadowOf(institution).getNextStartedActivity();
        // A paper listed on an institution page opens in simulation mode with its own id, 7822
        // here.
        assertEquals("simulation", paper.getStringExtra("examtype"));
        assertEquals(7822, paper.getIntExtra("id", -1));

        hub.findViewById(R.id.fireengineer_tomechanismlist).performClick();
        MechanismlistActivity all = open(MechanismlistActivity.class, shadowOf(hub).getNextStartedActivity());
        StandIn.await(() -> shows(all, "安培消防培训学校"));
        tapText(all, "安培消防培训学校");
        // An institution tapped in the full list opens with cateid 61.
        assertEquals(61, shadowOf(all).getNextStartedActivity().getIntExtra("cateid", -1));
    }

    @Test
    public void chaptersShowProgressAndClearIt() {
        // Uses certificate 111, level 4 and chapter 1, the same ids as chapterIntent, so the
        // chapter list and the player both find this row.
        database().execSQL("INSERT INTO itembank_record (userid, typeid, level, catename, cateid, chapterid, record, dateline, resttime)"
                + " VALUES (10001, 1, 4, '第一章 燃烧和火灾', 111, 1, '{\"0\":[1]}', 0, 0)"); // the practice's saved answer to its first question
        ChapterActivity chapters = open(ChapterActivity.class, new Intent().putExtra("cateid", 1));
        StandIn.await(() -> shows(chapters, "已做 2/3 题") && shows(chapters, "已做 0/2 题"));
        assertTrue(shows(chapters, "操作技能"));
        tapText(chapters, "清空记录");
        StandIn.await(() -> shows(chapters, "已做 0/3 题"));
        // Clearing redraws the chapter at 0/3 and sends clearChapterExam for record 5501.
        assertNotNull(StandIn.lastRequest("clearChapterExam recordid=5501"));
        tapText(chapters, "第一章 燃烧和火灾");
        Intent practice = shadowOf(chapters).getNextStartedActivity();
        assertEquals("chapter", practice.getStringExtra("examtype"));
        assertEquals(111, practice.getIntExtra("cateid", -1));
        assertEquals(1, practice.getIntExtra("chapterid", -1));
        MultiExampaperActivity cleared = open(MultiExampaperActivity.class, practice);
        StandIn.await(() -> shows(cleared, "燃烧的三要素是什么？"));
        // No unfinished-record dialog after clearing shows the local record was removed as well.
        assertFalse(dialogShows("检测到未完成记录"));
    }

    @Test
    public void takePastPaperAndGetScore() {
        FireengineerActivity hub = open(FireengineerActivity.class, new Intent());
        hub.findViewById(R.id.fireengineer_totruetopic).performClick();
        TruetopiclistActivity papers = open(TruetopiclistActivity.class, shadowOf(hub).getNextStartedActivity());
        StandIn.await(() -> shows(papers, "2022年一级注册消防工程师《综合能力》真题"));
        tapText(papers, "2023年一级注册消防工程师《技术实务》真题");
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, shadowOf(papers).getNextStartedActivity());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        // The tapped paper is requested as cateid 7701 with chapterid 4.
        assertNotNull(StandIn.lastRequest("getTruetopic userid=10001&cateid=7701&chapterid=4"));
        // A past paper's clock starts at its whole time, 2 hours 30 minutes, split over the hour
        // and minute fields.
        assertEquals("2", text(exam, R.id.multiexampaper_hour));
        assertEquals("30", text(exam, R.id.multiexampaper_minute));
        tapText(exam, "A. 可燃物、助燃物、引火源");
        // A single-choice pick moves on by itself; the multiple-choice question further on needs
        // nextqicon.
        StandIn.await(() -> shows(exam, "下列属于建筑防火分区分隔设施的有？"));
        tapText(exam, "A. 防火墙");
        tapText(exam, "C. 防火卷帘");
        exam.findViewById(R.id.multiexampaper_nextqicon).performClick();
        StandIn.await(() -> shows(exam, "消防控制室可以无人值班。"));
        tapText(exam, "B. 错误");
        exam.findViewById(R.id.multiexampaper_apply).performClick();
        tapDialog("确认");
        // Three right answers give rightcount 3 and totalscore 120.0, printed as a float.
        assertEquals("3", text(exam, R.id.multiexampaper_rightcount));
        assertEquals("120.0", text(exam, R.id.multiexampaper_totalscore));
        exam.findViewById(R.id.multiexampaper_result_button).performClick();
        // find sees only visible views, so a non-null result means the answer-review page is on
        // screen.
        StandIn.await(() -> find(exam.getWindow().getDecorView(), R.id.multiexampaper_isShow) != null);
    }

    @Test
    public void takeMockExamFromCertificate() {
        CertificateActivity certificate = open(CertificateActivity.class, new Intent().putExtra("cateid", 1));
        certificate.findViewById(R.id.certificate_tosimulationlist).performClick();
        SimulationlistActivity papers = open(SimulationlistActivity.class, shadowOf(certificate).getNextStartedActivity());
        StandIn.await(() -> shows(papers, "消防设施操作员模拟考试（二）"));
        tapText(papers, "消防设施操作员模拟考试（一）");
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, shadowOf(papers).getNextStartedActivity());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        // The tapped mock paper is requested by its id 7801.
        assertNotNull(StandIn.lastRequest("getSimulation userid=10001&id=7801"));
        tapText(exam, "B. 可燃物、氧气、水");
        exam.findViewById(R.id.multiexampaper_apply).performClick();
        tapDialog("确认提交");
        // One wrong answer yields 0 and 0.0, and stores 8801 with pick index 1 as wrong.
        assertEquals("0", text(exam, R.id.multiexampaper_rightcount));
        assertEquals("0.0", text(exam, R.id.multiexampaper_totalscore));
        assertEquals("{\"8801\":[1]}", userData("erroranswer"));
    }

    @Test
    public void restoreRecordsResumePaperAndBackThemUp() {
        ItembankRecordActivity records = open(ItembankRecordActivity.class, new Intent().putExtra("chapterid", 4));
        // With nothing stored for chapterid 4, the empty view shows.
        assertEquals(View.VISIBLE, records.findViewById(R.id.itembankrecord_nodata).getVisibility());
        records.findViewById(R.id.itembankrecord_download).performClick();
        tapDialog("下载");
        StandIn.await(() -> "已下载覆盖完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(records, "第二篇 建筑防火"));
        // Downloading overwrites the local records and user data with the server's copy, which
        // sets the collection to [8801,8803].
        assertEquals("[8801,8803]", userData("collection"));

        tapText(records, "2023年一级注册消防工程师《技术实务》真题");
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, shadowOf(records).getNextStartedActivity());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？") && dialogShows("检测到未完成记录"));
        // Before choosing, the clock shows the saved remaining time, 1 hour 35 minutes.
        assertEquals("1", text(exam, R.id.multiexampaper_hour));
        assertEquals("35", text(exam, R.id.multiexampaper_minute));
        tapDialog("重做"); // the clock starts again from the paper's whole time, and shows it
        assertEquals("2", text(exam, R.id.multiexampaper_hour));
        assertEquals("30", text(exam, R.id.multiexampaper_minute));

        records.findViewById(R.id.itembankrecord_upload).performClick();
        tapDialog("上传");
        StandIn.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String upload = StandIn.lastRequest("ulItembankRecord");
        // The upload carries user 10001, the records array holding the downloaded paper 7701, and
        // the error map and collection as they now stand locally.
        assertTrue(upload, upload.contains("u=10001&a=ac5e2d9b&r=[") && upload.contains("\"cateid\":7701") && upload.endsWith("&e={\"8802\":[0]}&c=[8801,8803]"));
        records.findViewById(R.id.itembankrecord_upload).performClick();
        // A second upload straight after is refused at once with the 24-hour toast, before any
        // wait.
        assertEquals("24小时内只能上传一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumedPaperKeepsTheSavedPicksOfAMultipleChoice() {
        ItembankRecordActivity records = open(ItembankRecordActivity.class, new Intent().putExtra("chapterid", 4));
        records.findViewById(R.id.itembankrecord_download).performClick();
        tapDialog("下载");
        StandIn.await(() -> "已下载覆盖完成".equals(ShadowToast.getTextOfLatestToast()));
        tapText(records, "2023年一级注册消防工程师《技术实务》真题"); // saved: B to the first question (wrong), A to the second
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, shadowOf(records).getNextStartedActivity());
        // 继续 keeps the saved picks and position, which lands on the third question.
        tapDialog("继续");
        StandIn.await(() -> shows(exam, "消防控制室可以无人值班。"));
        // lastqicon steps back to the multiple-choice question whose saved pick is A.
        exam.findViewById(R.id.multiexampaper_lastqicon).performClick();
        StandIn.await(() -> shows(exam, "下列属于建筑防火分区分隔设施的有？"));
        tapText(exam, "C. 防火卷帘"); // with the saved A, the whole answer
        exam.findViewById(R.id.multiexampaper_nextqicon).performClick();
        StandIn.await(() -> shows(exam, "消防控制室可以无人值班。"));
        tapText(exam, "B. 错误");
        exam.findViewById(R.id.multiexampaper_apply).performClick();
        tapDialog("确认");
        // Two right: the first question keeps its wrong B, the second becomes AC and the third is
        // B.
        assertEquals("2", text(exam, R.id.multiexampaper_rightcount));
    }

    @Test
    public void examAnswersAreJudgedAsSets() {
        MultiExampaperActivity exam = open(MultiExampaperActivity.class, chapterIntent());
        StandIn.await(() -> shows(exam, "燃烧的三要素是什么？"));
        exam.findViewById(R.id.multiexampaper_nextqicon).performClick();
        StandIn.await(() -> shows(exam, "下列属于建筑防火分区分隔设施的有？"));
        tapText(exam, "C. 防火卷帘");
        tapText(exam, "A. 防火墙");
        // checkbutton confirms the multiple-choice pick; the user's answer keeps tap order, CA.
        exam.findViewById(R.id.multiexampaper_checkbutton).performClick();
        assertEquals("CA", text(exam, R.id.multiexampaper_useranswers));
        exam.findViewById(R.id.multiexampaper_nextqicon).performClick();
        StandIn.await(() -> shows(exam, "消防控制室可以无人值班。"));
        tapText(exam, "A. 正确");
        // Picking A on the true/false question reveals B as the right answer.
        assertEquals("B", text(exam, R.id.multiexampaper_answers));
        exam.findViewById(R.id.multiexampaper_back).performClick();
        tapDialog("保存");
        // Only the wrong true/false pick is stored, 8803 with index 0; the set-equal CA on the
        // second question and the unanswered first one are left out.
        assertEquals("{\"8803\":[0]}", userData("erroranswer"));
    }

    /**
     * Extras for chapter practice on chapter 1 under cateid 111; the seeded rows and stored
     * records in these tests use the same ids.
     */
    private static Intent chapterIntent() {
        return new Intent().putExtra("examtype", "chapter").putExtra("catename", "第一章 燃烧和火灾")
                .putExtra("cateid", 111).putExtra("chapterid", 1);
    }

    /**
     * Shared with the library tests through a static import; setup() leaves the screen resumed and
     * drawn before the caller looks at it.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Goes through MySqlLiteHelper.getInstance with the database name itembankRecord, so inserts
     * made here are what the screens read, and the screens' writes can be read back.
     */
    private static SQLiteDatabase database() {
        return MySqlLiteHelper.getInstance(RuntimeEnvironment.getApplication(), "itembankRecord", null, 1).getWritableDatabase();
    }

    /**
     * Reads one column of user 10001's row; null both when there is no row and when the value
     * itself is null.
     */
    private static String userData(String column) {
        try (Cursor c = database().query("itembank_user_data", new String[]{column}, "userid=?", new String[]{"10001"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The found view is cast to TextView; a hidden or absent id makes find return null and the
     * test fails here.
     */
    static String text(Activity activity, int id) {
        View view = find(activity.getWindow().getDecorView(), id);
        return ((TextView) view).getText().toString();
    }

    /** The shown view with this id (the exam pages repeat ids, one page is shown). */
    static View find(View view, int id) {
        // A hidden view hides its whole subtree, visible children included.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Searches depth-first in child order and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView holding the text (all of it when exact). */
    static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // exact compares the whole text; otherwise any label containing the text matches, so a
        // short text can hit a longer label first.
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text) : ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    /**
     * Only the most recent dialog is checked, and only while it is showing.
     */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text, false) != null;
    }

    static void tapText(Activity activity, String text) {
        tap(find(activity.getWindow().getDecorView(), text, false));
    }

    static void tapDialog(String text) {
        // The dialog is awaited first, then its button is matched exactly, so a label that is also
        // part of a longer title text is not taken for it.
        StandIn.await(() -> dialogShows(text));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, true));
        // The closing await with an always-true condition lets the caller continue only after one
        // more pass through StandIn.await.
        StandIn.await(() -> true);
    }

    static void tap(View view) {
        assertNotNull(view);
        // Text often sits inside a clickable row, so the tap goes to the nearest ancestor with a
        // click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
