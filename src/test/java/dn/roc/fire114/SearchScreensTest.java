/*
 * Drives the app's search screens under Robolectric: each test builds an activity, types a
 * keyword, clicks a button and uses StandIn.await to wait until the answer has reached the views.
 * It then checks the request line StandIn recorded, the texts shown, and the Intent the shadow
 * activity captured when a row or link is clicked. setUp starts StandIn and empties its request
 * log before every test, so lastRequest and requests see only the current test's traffic. The
 * static helpers open, next, assertStarted, settled, row, rowText, copyLink and withTag are shared
 * by the tests below.
 */
package dn.roc.fire114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.activity.CompanyDetailActivity;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.SearchActivity;
import dn.roc.fire114.activity.SearchAuthActivity;
import dn.roc.fire114.activity.SearchLibraryActivity;
import dn.roc.fire114.activity.SearchMicroActivity;
import dn.roc.fire114.activity.SearchNewsActivity;
import dn.roc.fire114.activity.SearchQuestionActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.UserZoneActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The site-wide search and the five category searches, with the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    @Before
    public void setUp() {
        // start must run before clearRequests, and both before any activity is built, so the log
        // is empty when the first screen begins fetching.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        // Runs after every test, passing or failing, so StandIn.settle is done before the next
        // test's setUp.
        StandIn.settle();
    }

    @Test
    public void searchTheWholeAppShowsEachCategoryAndOpensItsRows() {
        SearchActivity search = open();
        ViewGroup suggest = search.findViewById(R.id.search_suggestWrap);
        // open already waited for four suggestion chips, so child 0 exists here.
        assertEquals("消火栓", ((TextView) suggest.getChildAt(0)).getText().toString());

        ((EditText) search.findViewById(R.id.search_searchvalue)).setText("灭火器");
        search.findViewById(R.id.search_searchBtn).performClick();
        // The result panel turning visible shows the answer was applied; asserting before this
        // would race the background fetch.
        StandIn.await(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        // lastRequest takes a fragment of the request and returns the recorded line as "METHOD
        // host path params"; the site-wide search sends the keyword as k.
        assertEquals("GET www /index/searcher/index k=灭火器", StandIn.lastRequest("/index/searcher/index"));
        assertEquals(View.GONE, search.findViewById(R.id.search_nodatda).getVisibility());
        // titles and titleIds are paired by index, so section i+1 must show titles[i], e.g.
        // search_3_title shows 消防资讯.
        String[] titles = {"消防文库", "消防问答", "消防资讯", "旺财供求", "旺财人脉"};
        int[] titleIds = {R.id.search_1_title, R.id.search_2_title, R.id.search_3_title, R.id.search_4_title, R.id.search_5_title};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) search.findViewById(titleIds[i])).getText().toString());
        }
        ViewGroup libRows = search.findViewById(R.id.search_1_wrap);
        assertEquals("火灾自动报警系统设计规范 GB50116.pdf", ((TextView) libRows.getChildAt(0)).getText().toString());

        // assertStarted consumes the next captured Intent, so each click must be followed by
        // exactly one check, in click order.
        libRows.getChildAt(0).performClick();
        assertStarted(search, LibraryDetailActivity.class, "31001");
        ((ViewGroup) search.findViewById(R.id.search_2_wrap)).getChildAt(1).performClick();
        assertStarted(search, QuestionDetailWapActivity.class, "52002");
        ((ViewGroup) search.findViewById(R.id.search_3_wrap)).getChildAt(0).performClick();
        assertStarted(search, NewsDetailActivity.class, "80417");
        ((ViewGroup) search.findViewById(R.id.search_4_wrap)).getChildAt(1).performClick();
        assertStarted(search, MicroDetailActivity.class, "41002");
        // people: typeid 1 a servicer, 2 a company, anything else a user's zone; the id goes on as an int
        ViewGroup people = search.findViewById(R.id.search_5_wrap);
        Class<?>[] targets = {ServicerDetailActivity.class, CompanyDetailActivity.class, UserZoneActivity.class};
        int[] ids = {9001, 9003, 10004};
        // Traced: row 0 must start ServicerDetailActivity with 9001, row 1 CompanyDetailActivity
        // with 9003, row 2 UserZoneActivity with 10004. getIntExtra falls back to 0, so an id sent
        // as a String would fail the check.
        for (int i = 0; i < 3; i++) {
            people.getChildAt(i).performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getIntExtra("id", 0));
        }
        // The news section's "more" link opens SearchNewsActivity; passing null skips the id
        // check.
        search.findViewById(R.id.search_3_more_1).performClick();
        assertStarted(search, SearchNewsActivity.class, null);
    }

    @Test
    public void searchHistoryKeepsEveryTermOfAVisitAndClearingStartsAnew() {
        SearchActivity search = open();
        search.findViewById(R.id.search_searchBtn).performClick();
        // With the field still empty the button only toasts this text.
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());
        for (String term : new String[]{"消火栓", "灭火器"}) {
            ((EditText) search.findViewById(R.id.search_searchvalue)).setText(term);
            search.findViewById(R.id.search_searchBtn).performClick();
            // Both conditions are needed: after the first term the result panel is already shown,
            // so without the k=term check the second pass could accept the first term's result.
            StandIn.await(() -> StandIn.lastRequest("k=" + term) != null && search.findViewById(R.id.search_result).isShown());
        }
        // Read from a fresh SearchActivity, so the history survives the screen that wrote it; the
        // newest term comes first: 灭火器, then 消火栓.
        assertEquals("灭火器 消火栓", String.join(" ", history(open())));

        SearchActivity again = open();
        // After clearing, history holds only terms searched since, so the later check expects just
        // 报警阀.
        again.findViewById(R.id.search_deleteRecord).performClick();
        assertEquals(0, history(again).size());
        ((EditText) again.findViewById(R.id.search_searchvalue)).setText("报警阀");
        again.findViewById(R.id.search_searchBtn).performClick();
        StandIn.await(() -> again.findViewById(R.id.search_result).isShown());
        assertEquals("报警阀", String.join(" ", history(open())));
    }

    @Test
    public void searchNewsFromTheSearchScreenListsEachArticleOnceAndOpensIt() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.search_searchvalue)).setText("考试");
        // The news button hands the typed keyword to SearchNewsActivity; next builds that screen
        // from the captured Intent.
        search.findViewById(R.id.search_zx).performClick();
        SearchNewsActivity news = next(search, SearchNewsActivity.class);
        RecyclerView list = news.findViewById(R.id.search_news_list);
        settled(list, 2);
        assertEquals("GET www /isseaas k=考试", StandIn.lastRequest("/isseaas"));
        // Exactly one /isseaas request: besides settled's row count, this also fails if the list
        // asked for a further page.
        assertEquals(1, StandIn.requests().stream().filter(r -> r.contains("/isseaas")).count());
        assertEquals("消防设施操作员考试报名流程及注意事项", rowText(list, 0, R.id.common_list_al_title));
        // Row 1, not row 0, is opened, so the id 87056 belongs to the second article.
        row(list, 1, R.id.common_list_article_or_library).performClick();
        assertStarted(news, NewsDetailActivity.class, "87056");

        // a new search that finds nothing empties the list and shows the no-data text
        ((EditText) news.findViewById(R.id.search_news_searchvalue)).setText("xyz");
        news.findViewById(R.id.search_news_searchBtn).performClick();
        StandIn.await(() -> news.findViewById(R.id.search_news_nodata).isShown());
        assertEquals(0, list.getChildCount());
        assertTrue(ShadowToast.showedToast("暂无更多相关内容"));

        // The copied link is built from the latest keyword, xyz, not from the first search's 考试.
        assertEquals("https://www.site.example/index/article/searchh?k=xyz", copyLink(news, R.id.search_news_share));
    }

    @Test
    public void searchLibraryListsDocumentsAndOpensOne() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.search_searchvalue)).setText("规范");
        search.findViewById(R.id.search_wj).performClick();
        SearchLibraryActivity library = next(search, SearchLibraryActivity.class);
        RecyclerView list = library.findViewById(R.id.search_library_list);
        // Two documents are expected and no later fetch may add to them.
        settled(list, 2);
        assertEquals("GET www /isseals k=规范", StandIn.lastRequest("/isseals"));
        assertEquals("消火栓系统施工验收要点.docx", rowText(list, 1, R.id.common_list_question_title));
        // The loading indicator must be hidden once results are shown.
        assertFalse(library.findViewById(R.id.search_library_loading).isShown());
        row(list, 0, R.id.common_list_question).performClick();
        assertStarted(library, LibraryDetailActivity.class, "31001");

        ((EditText) library.findViewById(R.id.search_library_searchvalue)).setText("");
        library.findViewById(R.id.search_library_searchBtn).performClick();
        // An empty keyword here gives a different toast from the main search screen's.
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchQuestionsListsThemAndOpensOne() {
        // Built directly with a "keyword" extra, without going through SearchActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchQuestionActivity.class).putExtra("keyword", "消火栓");
        SearchQuestionActivity questions = Robolectric.buildActivity(SearchQuestionActivity.class, intent).setup().get();
        RecyclerView list = questions.findViewById(R.id.search_question_list);
        settled(list, 2);
        assertEquals("GET www /isseaqs k=消火栓", StandIn.lastRequest("/isseaqs"));
        assertEquals("张工", rowText(list, 0, R.id.common_list_question_name));
        // Row 1's name view shows 匿名 where row 0 shows a name.
        assertEquals("匿名", rowText(list, 1, R.id.common_list_question_name));
        row(list, 1, R.id.common_list_question).performClick();
        assertStarted(questions, QuestionDetailWapActivity.class, "52002");
    }

    @Test
    public void searchPostsListsThemAndOpensOne() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.search_searchvalue)).setText("消火栓箱");
        search.findViewById(R.id.search_wx).performClick();
        SearchMicroActivity micro = next(search, SearchMicroActivity.class);
        RecyclerView list = micro.findViewById(R.id.search_micro_list);
        settled(list, 2);
        assertEquals("GET www /isseams k=消火栓箱", StandIn.lastRequest("/isseams"));
        assertEquals("求购室内消火栓箱 200 套", rowText(list, 0, R.id.common_list_question_title));
        row(list, 0, R.id.common_list_question).performClick();
        assertStarted(micro, MicroDetailActivity.class, "41001");
    }

    @Test
    public void searchServicersAndCompaniesOpensTheirPages() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.search_searchvalue)).setText("维保");
        search.findViewById(R.id.search_yh).performClick();
        SearchAuthActivity auth = next(search, SearchAuthActivity.class);
        RecyclerView list = auth.findViewById(R.id.searchauth_list);
        // Plain await instead of settled, so a further page fetch would not be caught here.
        StandIn.await(() -> list.getChildCount() == 2);
        // This endpoint carries the term as keyword, not k.
        assertEquals("GET www /index/searcher/searchAuth keyword=维保", StandIn.lastRequest("/searchAuth"));
        assertEquals("张工", rowText(list, 0, R.id.authenticationitem_name));
        // The real-name badge is visible on row 0 only.
        assertTrue(row(list, 0, R.id.authenticationitem_shiming).isShown());
        assertFalse(row(list, 1, R.id.authenticationitem_shiming).isShown());
        row(list, 0, R.id.authenticationitem_wrap).performClick();
        Intent servicer = shadowOf(auth).getNextStartedActivity();
        assertEquals(ServicerDetailActivity.class.getName(), servicer.getComponent().getClassName());
        // Unlike the other result lists, these rows pass the id as an int extra.
        assertEquals(9001, servicer.getIntExtra("id", 0));
        row(list, 1, R.id.authenticationitem_wrap).performClick();
        assertEquals(9003, shadowOf(auth).getNextStartedActivity().getIntExtra("id", 0));

        // nothing found: the old rows go, the no-data text shows
        ((EditText) auth.findViewById(R.id.searchauth_value)).setText("xyz");
        auth.findViewById(R.id.searchauth_btn).performClick();
        StandIn.await(() -> auth.findViewById(R.id.searchauth_nodata).isShown());
        // Both waits are needed: the no-data text can show before the old rows are removed.
        StandIn.await(() -> list.getChildCount() == 0);
        assertTrue(ShadowToast.showedToast("暂无更多"));
        // opened from the module page without a keyword
        SearchAuthActivity empty = Robolectric.buildActivity(SearchAuthActivity.class).setup().get();
        // Built with no Intent extras, the screen toasts at once.
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());
        // lastRequest returns null when no recorded request contains the fragment, so this proves
        // no request went out with an empty keyword.
        assertNull(StandIn.lastRequest("keyword=&"));
        // The share link is still built, with an empty keyword.
        assertEquals("https://new.sharehost.example/authentication/authsearch?keyword=", copyLink(empty, R.id.searchauth_share));
    }

    /** The search screen, once its suggestion chips have arrived. */
    static SearchActivity open() {
        // Waits for the four suggestion chips, so callers can use the screen without racing its
        // first fetch.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup suggest = search.findViewById(R.id.search_suggestWrap);
        StandIn.await(() -> suggest.getChildCount() == 4);
        return search;
    }

    /**
     * Consumes the next captured Intent, checks its target class, then builds and sets up that
     * activity from the same Intent so its extras reach the new screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * id is compared with the String extra; null skips the check for screens opened without an id.
     */
    static void assertStarted(Activity from, Class<?> type, String id) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (id != null) {
            assertEquals(id, intent.getStringExtra("id"));
        }
    }

    /** Waits until the rows are laid out and a while longer, then checks that no fetch added to them. */
    static void settled(RecyclerView list, int rows) {
        // Rows laid out first; the adapter count alone would not prove that rows exist as child
        // views.
        StandIn.await(() -> list.getChildCount() == rows);
        // The second wait ends early if the adapter count changes, otherwise after 300 ms.
        long end = System.currentTimeMillis() + 300;
        StandIn.await(() -> list.getAdapter().getItemCount() != rows || System.currentTimeMillis() > end);
        // Example: rows = 2 and a further page adds two items; the wait exits with a count of 4
        // and this assert fails.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so call this
        // only after the rows are shown.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /** Opens the share sheet from the icon, taps "复制链接" and returns what reached the clipboard. */
    static String copyLink(Activity activity, int shareIcon) {
        activity.findViewById(shareIcon).performClick();
        // Waits until the share dialog is both created and showing before reading its window.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Matches the Integer 4 through tag.equals, so a view tagged with the String "4" would not
        // match.
        withTag(sheet, 4).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children, returns the first match
     * in child order, and returns null if nothing matches.
     */
    static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the record chips in their display order, which is newest first per the test above.
     */
    private static List<String> history(SearchActivity search) {
        List<String> terms = new ArrayList<>();
        ViewGroup records = search.findViewById(R.id.search_recordWrap);
        for (int i = 0; i < records.getChildCount(); i++) {
            terms.add(((TextView) records.getChildAt(i)).getText().toString());
        }
        return terms;
    }
}
