/*
 * Robolectric tests that drive the password tool's home, brand picker, search list, detail,
 * correction form and new-entry form through their real views, then check the screens that start
 * next and the requests each action sends. Each test builds its activities with Robolectric. Each
 * hands StandIn.await a condition on the drawn views, because lists and details fill in only after
 * an answer arrives. Sent requests are checked as recorded strings of the form "METHOD new path
 * params", so the parameter order and user id are part of every assertion. The helpers below find
 * views by their visible text, climb to list rows and tap dialog entries by label.
 */
package dn.roc.fire114;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.activity.LibraryListActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.PasswordToolActivity;
import dn.roc.fire114.activity.PasswordtoolAddActivity;
import dn.roc.fire114.activity.PasswordtoolDetailActivity;
import dn.roc.fire114.activity.PasswordtoolListActivity;
import dn.roc.fire114.activity.PasswordtoolSelectActivity;
import dn.roc.fire114.activity.PasswordtoolSubmitActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device-password tool: home, brand picker, search list, detail, correction and new entries. */
@RunWith(RobolectricTestRunner.class)
public class PasswordToolScreensTest {

    /**
     * Runs before every test, so each one starts with StandIn started and its request log emptied.
     */
    @Before
    public void setUp() {
        // Started before any activity is built, since the screens send requests as soon as they
        // are set up.
        StandIn.start();
        // Emptied so that lastRequest and requests only see what the current test sent.
        StandIn.clearRequests();
    }

    /**
     * Runs after every test, including those that leave a late answer pending, as the destroyed
     * detail screen does at the end of the brand-link test.
     */
    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void homeShowsNewestEntriesAndOpensTheirDetail() {
        // The helper returns only once the newest entry JB-QB-GST200 is on screen, so the help
        // count below has already been drawn.
        PasswordToolActivity home = home();
        assertEquals("12860", ((TextView) home.findViewById(R.id.pt_index_helpcount)).getText().toString());

        // row climbs from the model text to its whole list row, because the click target is a
        // sibling view inside that row, not the text itself.
        row(find(home, "JB-QB-GST200")).findViewById(R.id.pt_index_item_to_detail).performClick();
        // next checks that the click started the detail screen and builds it from the same intent,
        // so the entry id travels with it.
        PasswordtoolDetailActivity detail = next(home, PasswordtoolDetailActivity.class);
        // The detail is drawn only after its answer arrives, so the test waits for the main
        // password 2010 before checking the other fields.
        StandIn.await(() -> find(detail, "2010") != null);
        assertNotNull(find(detail, "火灾报警控制器"));
        assertNotNull(find(detail, "已帮助了 356 人"));
        assertNotNull(find(detail, "李工"));
        assertNotNull(find(detail, "匿名用户")); // the anonymous alternative password
        assertNotNull(find(detail, "4321"));
        // No signIn was called in this test, so the request carries userid=-1.
        assertEquals("GET new /passwordtool/detail id=5101&userid=-1", StandIn.lastRequest("/passwordtool/detail"));
    }

    @Test
    public void brandTileListsItsModelsAndChipsNarrowThem() {
        PasswordToolActivity home = home();
        // Tile 1 opens the list as a keyword search for 海湾, which also fills the keyword field.
        home.findViewById(R.id.pt_index_to_list_1).performClick();
        PasswordtoolListActivity list = next(home, PasswordtoolListActivity.class);
        StandIn.await(() -> find(list, "GST-QKP04") != null);
        assertEquals("GET new /passwordtool/search type=keyword&value=海湾", StandIn.lastRequest("/passwordtool/search"));
        assertEquals("海湾", ((EditText) list.findViewById(R.id.pt_list_keyword)).getText().toString());
        assertNotNull(find(list, "JBF-11S"));

        // Picking the name chip 气体灭火控制器 hides JBF-11S and JB-QB-GST200 and keeps GST-QKP04.
        chip(list, R.id.pt_list_name_tog, R.id.pt_list_name_float, "气体灭火控制器");
        StandIn.await(() -> find(list, "JBF-11S") == null);
        assertNotNull(find(list, "GST-QKP04"));
        assertNull(find(list, "JB-QB-GST200"));
        // The name chip stays picked when the brand chip is added, so both filters apply at once.
        chip(list, R.id.pt_list_brand_tog, R.id.pt_list_brand_float, "北大青鸟"); // name and brand together: none
        StandIn.await(() -> find(list, "GST-QKP04") == null);
        // With brand 北大青鸟 still picked, switching the name back shows JBF-11S but not
        // JB-QB-GST200, which has the same name but the brand 海湾.
        chip(list, R.id.pt_list_name_tog, R.id.pt_list_name_float, "火灾报警控制器");
        StandIn.await(() -> find(list, "JBF-11S") != null);
        assertNull(find(list, "JB-QB-GST200"));

        row(find(list, "JBF-11S")).performClick();
        // The row for JBF-11S carries id 5102, the entry the brand-link test later opens under
        // brandid 15.
        assertEquals("5102", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void brandPickerOpensBrandListsManualsAndHelp() {
        PasswordToolActivity home = home();
        home.findViewById(R.id.pt_index_to_select).performClick();
        PasswordtoolSelectActivity select = next(home, PasswordtoolSelectActivity.class);
        StandIn.await(() -> find(select, "汉王") != null);
        // The brand picker's initials strip is expected to hold exactly two groups for the brands
        // it receives.
        assertEquals(2, ((ViewGroup) select.findViewById(R.id.pt_select_initials_wrap)).getChildCount());

        // Tapping the 海湾 brand row starts the list as a brandid search with value 12, not as a
        // keyword search.
        row(find(select, "海湾")).findViewById(R.id.pt_select_brandwrap).performClick();
        Intent brand = shadowOf(select).getNextStartedActivity();
        assertEquals("brandid", brand.getStringExtra("type"));
        assertEquals("12", brand.getStringExtra("brandid"));
        // The list is built from the started intent, so its search uses type=brandid; under brand
        // 12, JBF-11S does not appear.
        PasswordtoolListActivity list = Robolectric.buildActivity(PasswordtoolListActivity.class, brand).setup().get();
        StandIn.await(() -> find(list, "GST-QKP04") != null);
        assertNull(find(list, "JBF-11S"));
        assertEquals("GET new /passwordtool/search type=brandid&value=12", StandIn.lastRequest("/passwordtool/search"));

        ViewGroup hot = select.findViewById(R.id.pt_select_hotbrand);
        // The second hot-brand tile (index 1) opens the list for brandid 15.
        hot.getChildAt(1).performClick();
        assertEquals("15", shadowOf(select).getNextStartedActivity().getStringExtra("brandid"));
        select.findViewById(R.id.pt_select_to_sms).performClick();
        Intent manuals = shadowOf(select).getNextStartedActivity();
        assertEquals(LibraryListActivity.class.getName(), manuals.getComponent().getClassName());
        // The manuals entry is asserted by its integer extra alone; its key and value are taken as
        // the screen sends them.
        assertEquals(6798, manuals.getIntExtra("typeid", 0));
        select.findViewById(R.id.pt_select_to_jx).performClick();
        Intent help = shadowOf(select).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), help.getComponent().getClassName());
        // Only the presence of the id in the extras' text form is checked, not the key it sits
        // under.
        assertTrue(help.getExtras().toString().contains("79298"));
        select.findViewById(R.id.pt_select_to_list).performClick();
        // Each plain list entry, both here and from home, starts the list with no type extra,
        // which leaves it idle until something is typed.
        assertNull(shadowOf(select).getNextStartedActivity().getStringExtra("type"));
        select.findViewById(R.id.pt_select_add).performClick();
        assertEquals(PasswordtoolAddActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.pt_index_to_add).performClick();
        assertEquals(PasswordtoolAddActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.pt_index_to_list).performClick();
        assertNull(shadowOf(home).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void searchWithoutResultOffersToAddTheModel() {
        PasswordtoolListActivity list = Robolectric.buildActivity(PasswordtoolListActivity.class).setup().get();
        // A condition that is already true still passes through StandIn.await before the check
        // that no search was sent.
        StandIn.await(() -> true);
        assertNull(StandIn.lastRequest("/passwordtool/search")); // no type: nothing is searched yet
        ((EditText) list.findViewById(R.id.pt_list_keyword)).setText("未知型号");
        // Setting the text alone starts the keyword search. An empty answer shows the add button
        // and hides the result list.
        StandIn.await(() -> list.findViewById(R.id.pt_list_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.pt_list_list_wrap).getVisibility());
        assertEquals("GET new /passwordtool/search type=keyword&value=未知型号", StandIn.lastRequest("/passwordtool/search"));

        list.findViewById(R.id.pt_list_add).performClick();
        assertEquals(PasswordtoolAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserRatesAndReportsAPassword() {
        // After signIn the requests carry userid=10001 instead of -1.
        StandIn.signIn();
        PasswordtoolDetailActivity detail = detail("5101");
        TextView useful = detail.findViewById(R.id.pt_detail_agree_t);
        // Entry 5101 starts at 5 useful marks; one tap by a user who has not marked it raises the
        // label to 6.
        assertEquals("有用(5)", useful.getText().toString());
        useful.performClick();
        StandIn.await(() -> useful.getText().toString().equals("有用(6)"));
        assertEquals("GET new /passwordtool/agreed id=5101&userid=10001", StandIn.lastRequest("/passwordtool/agreed"));

        // The alternative password 1111 belongs to provided entry 6101, so its mark goes to agreep
        // with that id, not the main entry's.
        TextView provided = (TextView) row(find(detail, "1111")).findViewById(R.id.pt_detail_provide_agree_t);
        provided.performClick();
        StandIn.await(() -> provided.getText().toString().equals("有用(3)"));
        assertEquals("GET new /passwordtool/agreep id=6101&userid=10001", StandIn.lastRequest("/passwordtool/agreep"));

        // Reporting asks for confirmation first; tapInDialog presses the confirm label and waits
        // for the dialog to close.
        detail.findViewById(R.id.pt_detail_report_t).performClick();
        tapInDialog("确定");
        StandIn.await(() -> "报错成功，感谢反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("GET new /passwordtool/report id=5101&userid=10001&type=main", StandIn.lastRequest("/passwordtool/report"));
        row(find(detail, "4321")).findViewById(R.id.pt_detail_provide_report_t).performClick();
        tapInDialog("确定");
        // lastRequest is queried with a parameter fragment, so the wait ends once the report for
        // the alternative is recorded.
        StandIn.await(() -> StandIn.lastRequest("type=provide") != null);
        assertEquals("GET new /passwordtool/report id=6102&userid=10001&type=provide", StandIn.lastRequest("/passwordtool/report"));
        // Two toasts are expected, one for each confirmed report.
        StandIn.await(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void undoingOwnUsefulMarkLowersTheCount() {
        StandIn.signIn();
        PasswordtoolDetailActivity liked = detail("5103"); // agree "show": the user's own mark is in the count
        TextView useful = liked.findViewById(R.id.pt_detail_agree_t);
        // For entry 5103 the user's own mark is already counted, so the first tap removes it and
        // takes 3 down to 2.
        assertEquals("有用(3)", useful.getText().toString());
        useful.performClick();
        StandIn.await(() -> useful.getText().toString().equals("有用(2)"));

        PasswordtoolDetailActivity detail = detail("5101"); // an alternative already marked useful, "有用(7)"
        TextView provided = (TextView) row(find(detail, "4321")).findViewById(R.id.pt_detail_provide_agree_t);
        provided.performClick();
        // The alternative 4321 is already marked useful, so the same tap takes its count from 7 to
        // 6.
        StandIn.await(() -> provided.getText().toString().equals("有用(6)"));
    }

    @Test
    public void detailLinksToBrandListAndAsksGuestsToSignIn() {
        PasswordtoolDetailActivity detail = detail("5102");
        assertEquals(View.GONE, detail.findViewById(R.id.pt_detail_userwrap).getVisibility()); // no author
        detail.findViewById(R.id.pt_detail_brandcontent).performClick();
        Intent brand = shadowOf(detail).getNextStartedActivity();
        // The brand link passes both the brand id and its name to the list it starts.
        assertEquals("15", brand.getStringExtra("brandid"));
        assertEquals("北大青鸟", brand.getStringExtra("brandname"));
        // The log is emptied here so the check below covers only the two guest taps.
        StandIn.clearRequests();
        detail.findViewById(R.id.pt_detail_agree_t).performClick();
        // A guest's useful tap opens login instead of sending agreed.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.pt_detail_correct_t).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Neither guest tap sent a request.
        assertTrue(StandIn.requests().isEmpty());

        // an entry the server answers with an error: the page stays, and the brand link waits for a detail
        PasswordtoolDetailActivity unknown = Robolectric.buildActivity(PasswordtoolDetailActivity.class,
                new Intent().putExtra("id", "5199")).setup().get();
        // Waits only until the error answer for 5199 has come back, since no detail will be drawn
        // to wait for.
        StandIn.await(StandIn::answered);
        unknown.findViewById(R.id.pt_detail_brandcontent).performClick();
        // Without a loaded detail the brand link only shows a toast and starts nothing.
        assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        // left before the detail arrives: its late answer draws nothing on the closed page
        Robolectric.buildActivity(PasswordtoolDetailActivity.class, new Intent().putExtra("id", "5101")).create().start().resume().pause().stop().destroy();
        // Lets the pending answer for the destroyed page arrive; the test passes as long as
        // handling it throws nothing.
        StandIn.settle();
    }

    @Test
    public void detailIsSharedAsALink() {
        PasswordtoolDetailActivity detail = detail("5101");
        detail.findViewById(R.id.pt_detail_share_t).performClick();
        // Sharing opens a dialog or sheet; its copy-link entry is tapped by its exact label.
        tapInDialog("复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the detail link built from entry id 5101.
        assertEquals("https://passwordtool.example/passwordtool/detailh?id=5101", clipboard.getText().toString());
    }

    @Test
    public void correctionIsSubmittedForReview() {
        StandIn.signIn();
        PasswordtoolDetailActivity detail = detail("5101");
        detail.findViewById(R.id.pt_detail_correct_t).performClick();
        PasswordtoolSubmitActivity submit = next(detail, PasswordtoolSubmitActivity.class);
        // The correction form is filled from the detail's model and brand and is not typed into.
        assertEquals("JB-QB-GST200", ((TextView) submit.findViewById(R.id.pt_submit_model)).getText().toString());
        assertEquals("海湾", ((TextView) submit.findViewById(R.id.pt_submit_brand)).getText().toString());

        ((EditText) submit.findViewById(R.id.pt_submit_password)).setText("246");
        // A three-digit password is rejected with a toast before anything is sent.
        submit.findViewById(R.id.pt_submit_submit).performClick();
        assertEquals("密码长度至少4位", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.pt_submit_password)).setText("2468");
        ((Switch) submit.findViewById(R.id.pt_submit_anonymous)).setChecked(true);
        // With four digits and the anonymous switch on, the submit sends anonymous=1.
        submit.findViewById(R.id.pt_submit_submit).performClick();
        StandIn.await(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("POST new /passwordtool/provide id=5101&password=2468&anonymous=1&userid=10001", StandIn.lastRequest("/passwordtool/provide"));
        // The form closes itself once the submission succeeds.
        StandIn.await(submit::isFinishing);
    }

    @Test
    public void newEntryIsCheckedAndSubmittedForReview() {
        StandIn.signIn();
        PasswordtoolAddActivity add = Robolectric.buildActivity(PasswordtoolAddActivity.class).setup().get();
        EditText model = add.findViewById(R.id.pt_add_model);
        // Focus is put on the model field first, because the model check runs when focus leaves
        // that field.
        model.requestFocus();
        model.setText("JB-QB-GST200");
        add.findViewById(R.id.pt_add_name).requestFocus(); // leaving the model field checks it
        StandIn.await(() -> "已存在该型号".equals(ShadowToast.getTextOfLatestToast()));
        // The check sends only the model, even though the user is signed in.
        assertEquals("GET new /passwordtool/checkmodel model=JB-QB-GST200", StandIn.lastRequest("checkmodel"));

        model.setText("JB-QB-GST500");
        ((EditText) add.findViewById(R.id.pt_add_brand)).setText("海湾");
        ((EditText) add.findViewById(R.id.pt_add_name)).setText("火灾报警控制器");
        ((EditText) add.findViewById(R.id.pt_add_password)).setText("2010");
        // The anonymous switch is left untouched here, so the request carries anonymous=0.
        add.findViewById(R.id.pt_add_submit).performClick();
        StandIn.await(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("POST new /passwordtool/add brand=海湾&model=JB-QB-GST500&name=火灾报警控制器&password=2010&anonymous=0&userid=10001",
                StandIn.lastRequest("/passwordtool/add"));
        StandIn.await(add::isFinishing);
    }

    @Test
    public void newEntryFormRules() {
        // One intent holding an id is used to open both forms.
        Intent entry = new Intent().putExtra("id", "5101");
        for (Class<? extends Activity> form : Arrays.asList(PasswordtoolAddActivity.class, PasswordtoolSubmitActivity.class)) {
            // Built by a signed-out user, each form starts login as soon as it is set up.
            ActivityController<? extends Activity> guest = Robolectric.buildActivity(form, entry).setup();
            assertEquals(LoginActivity.class.getName(), shadowOf(guest.get()).getNextStartedActivity().getComponent().getClassName());
            guest.pause().resume(); // back from the login screen, still signed out: the form stays, login is not forced again
            assertNull(shadowOf(guest.get()).getNextStartedActivity());
        }

        StandIn.signIn();
        PasswordtoolAddActivity add = Robolectric.buildActivity(PasswordtoolAddActivity.class).setup().get();
        // Each row holds brand, model, name, password and the expected toast, and breaks exactly
        // one rule, so the order of the checks does not matter. The four breaks are a
        // one-character brand, the four-character model GST5, a one-character name and the
        // three-digit password 201.
        String[][] cases = {{"海", "JB-QB-GST500", "控制器", "2010", "品牌字数不够"}, {"海湾", "GST5", "控制器", "2010", "型号字数不够"},
                {"海湾", "JB-QB-GST500", "控", "2010", "名称字数不够"}, {"海湾", "JB-QB-GST500", "控制器", "201", "密码长度至少4位"}};
        for (String[] c : cases) {
            ((EditText) add.findViewById(R.id.pt_add_brand)).setText(c[0]);
            ((EditText) add.findViewById(R.id.pt_add_model)).setText(c[1]);
            ((EditText) add.findViewById(R.id.pt_add_name)).setText(c[2]);
            ((EditText) add.findViewById(R.id.pt_add_password)).setText(c[3]);
            add.findViewById(R.id.pt_add_submit).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // The queued work gets one pass before the check that none of the four rejected submits
        // sent an add request.
        StandIn.await(() -> true);
        assertNull(StandIn.lastRequest("/passwordtool/add"));
    }

    /** Opens the drawer with toggle and picks the chip with this text (the drawer's slide is not run here). */
    private static void chip(Activity list, int toggle, int chips, String text) {
        // The toggle opens the drawer; only the chips are clicked, since the drawer's slide is not
        // run.
        list.findViewById(toggle).performClick();
        ViewGroup group = list.findViewById(chips);
        // Only direct children of the chip group are searched, and each must be a TextView whose
        // whole text equals the label.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test at once when no chip has this text, rather than returning with nothing
        // picked.
        throw new AssertionError("no chip " + text);
    }

    /** The tool's home as the home screen opens it, once its newest entries are shown. */
    private static PasswordToolActivity home() {
        // setup runs the activity through create, start and resume, which sends the request for
        // the newest entries.
        PasswordToolActivity home = Robolectric.buildActivity(PasswordToolActivity.class).setup().get();
        StandIn.await(() -> find(home, "JB-QB-GST200") != null);
        return home;
    }

    private static PasswordtoolDetailActivity detail(String id) {
        PasswordtoolDetailActivity detail = Robolectric.buildActivity(PasswordtoolDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Reads the screen's passwordToolData field directly. The wait ends only when the entry is
        // loaded and its main password is drawn.
        StandIn.await(() -> detail.passwordToolData != null && find(detail, detail.passwordToolData.getPassword()) != null);
        return detail;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the last started screen is not of the expected type, then builds that screen
        // from the same intent so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the action or item with this label on the dialog or sheet shown last. */
    static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The leading "\0" asks find for an exact match, so a label that is part of a longer text
        // is not tapped by mistake.
        StandIn.await(() -> find(dialog.getWindow().getDecorView(), "\0" + label) != null);
        View target = find(dialog.getWindow().getDecorView(), "\0" + label);
        // The label's TextView may sit inside a clickable container, so the loop climbs to the
        // first ancestor that has a click listener.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Returns only once the dialog has closed, so the next step sees the state after the tap.
        StandIn.await(() -> !dialog.isShowing());
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown TextView under root whose text contains text (is it, after a leading "\0"), or null. */
    static TextView find(View root, String text) {
        // Views that are not shown, or that have a hidden ancestor, never match. A text starting
        // with "\0" must equal the view's text exactly; any other text only needs to be contained,
        // so "2010" also matches a longer label that holds it.
        if (root instanceof TextView && root.isShown() && (text.startsWith("\0") ? ("\0" + ((TextView) root).getText()).equals(text)
                : ((TextView) root).getText().toString().contains(text))) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match found is the one returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that holds this view. */
    static View row(View view) {
        // Climbs until the parent is a RecyclerView; the view passed in must lie inside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
