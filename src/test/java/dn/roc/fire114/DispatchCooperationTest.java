/*
 * Covers the dispatch screens after an order is published and applied for. These are the
 * publisher's order list, the applicant list and choosing an applicant, the client's cooperation
 * screen (pay, accept, reject), the applicant's own list with quote updates, and the contractor's
 * step-by-step cooperation screen. Every test signs in and grants storage permission first, opens
 * a screen, waits through StandIn.await for its data, then checks the visible state and the exact
 * request line StandIn records. Screens started by a tap are caught with next() and built from
 * that same intent, so they receive exactly the extras their caller set. Which buttons a
 * cooperation screen shows follows from the applyid passed, so each test picks the id whose data
 * gives the state it needs.
 */
package dn.roc.fire114;

import static dn.roc.fire114.DispatchPublishTest.pick;
import static dn.roc.fire114.DispatchPublishTest.pickImage;
import static dn.roc.fire114.DispatchScreensTest.next;
import static dn.roc.fire114.ShopScreensTest.text;
import static dn.roc.fire114.ShopScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.dispatch.AddScheduleActivity;
import dn.roc.fire114.activity.dispatch.ApplyActivity;
import dn.roc.fire114.activity.dispatch.ApplyListActivity;
import dn.roc.fire114.activity.dispatch.CooperateActivity;
import dn.roc.fire114.activity.dispatch.CooperateBActivity;
import dn.roc.fire114.activity.dispatch.DetailActivity;
import dn.roc.fire114.activity.dispatch.HowToPayActivity;
import dn.roc.fire114.activity.dispatch.MyapplyActivity;
import dn.roc.fire114.activity.dispatch.MypublishActivity;
import dn.roc.fire114.activity.dispatch.RejectActivity;

/** After publishing and applying: my orders and applications, choosing an applicant, and both sides of a cooperation. */
@RunWith(RobolectricTestRunner.class)
public class DispatchCooperationTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.clearRequests();
        // Signing in here puts the token t into every request, and the storage permission is
        // needed by the two tests that pick images.
        StandIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void managingMyPublishedOrdersAndChoosingAnApplicant() {
        MypublishActivity mine = Robolectric.setupActivity(MypublishActivity.class);
        RecyclerView all = mine.findViewById(R.id.dispatch_mypublish_all_list);
        // Rows are added only after the list request answers, so the count is awaited rather than
        // read once.
        StandIn.await(() -> all.getChildCount() == 2);
        // For a publisher, the budget field shows the applicant count instead of a price.
        assertEquals("报名人数：2人", text(all.getChildAt(0), R.id.dispatch_item_budget));
        // Tapping a row opens an action dialog, and pick chooses one of its entries by its text.
        all.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        pick("工单详情");
        // The detail screen gets a link path carrying order id 2104 and ig=1.
        assertTrue(next(mine, DetailActivity.class).getStringExtra("linkpath").endsWith("mbdetail?i=2104&ig=1"));
        all.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        pick("结束工单");
        // Ending takes two choices, the action and then its confirmation, before endDispatch is
        // sent.
        pick("结束");
        StandIn.await(() -> "工单已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.lastRequest("endDispatch").endsWith("t=ut7f3a9c2e5b8d41f6&i=2104"));
        // the ended order's list is asked for again, and shown once
        StandIn.await(() -> StandIn.requests().stream().filter(r -> r.contains("getMypublish")).count() == 2 && all.getChildCount() == 2);

        all.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        pick("报名列表");
        // The applicant screen is built from the intent next() caught, so it sees the order id the
        // row passed.
        ApplyListActivity applicants = Robolectric.buildActivity(ApplyListActivity.class, next(mine, ApplyListActivity.class)).setup().get();
        StandIn.await(() -> texts(applicants).contains("赵师傅\n苏州市"));
        // The applicant list asks for page 1 of order 2104.
        assertTrue(StandIn.lastRequest("getApplyListById").endsWith("p=1&i=2104&t=ut7f3a9c2e5b8d41f6"));
        android.view.ViewGroup rows = applicants.findViewById(R.id.dispatch_applylist_wrap);
        // The second applicant's id, 3306, is sent with the order id, and the screen closes once
        // the confirmed choice succeeds.
        ShopScreensTest.clickText(rows.getChildAt(1), "选择TA");
        pick("确认");
        StandIn.await(applicants::isFinishing);
        assertEquals("POST www /index/dispatchs/chooseApply t=ut7f3a9c2e5b8d41f6&a=3306&i=2104", StandIn.lastRequest("chooseApply"));
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());

        // Switching tabs hides the all-orders wrapper and fills the success list, which is a
        // separate RecyclerView.
        mine.findViewById(R.id.dispatch_mypublish_success).performClick();
        RecyclerView success = mine.findViewById(R.id.dispatch_mypublish_success_list);
        StandIn.await(() -> success.getChildCount() == 2);
        assertEquals(View.GONE, mine.findViewById(R.id.dispatch_mypublish_all_wrap).getVisibility());
        success.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        pick("合作详情");
        // Cooperation detail is opened by apply id (3302 here), not by order id.
        assertEquals(3302, next(mine, CooperateActivity.class).getIntExtra("applyid", 0));

        // The service button opens a dialog whose positive button copies an id and confirms it
        // with a toast.
        mine.findViewById(R.id.dispatch_mypublish_service).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> "微信号复制成功，前往微信添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("support_assistant", clipboard());
    }

    @Test
    public void theClientPaysForTheWork() {
        // Apply 3310 is a cooperation awaiting payment: the pay button shows and accept stays
        // hidden.
        CooperateActivity cooperate = cooperate(3310);
        StandIn.await(() -> cooperate.findViewById(R.id.dispatch_cooperate_pay).getVisibility() == View.VISIBLE);
        assertEquals("张工", text(cooperate, R.id.dispatch_cooperate_name));
        assertEquals(View.GONE, cooperate.findViewById(R.id.dispatch_cooperate_accept).getVisibility());
        // The how-to-pay screen copies two payment details. Each copy replaces the clipboard, so
        // each assertion follows its own tap.
        cooperate.findViewById(R.id.dispatch_cooperate_howtopay).performClick();
        HowToPayActivity howToPay = Robolectric.buildActivity(HowToPayActivity.class, next(cooperate, HowToPayActivity.class)).setup().get();
        howToPay.findViewById(R.id.dispatch_howtopay_copyzfb).performClick();
        assertEquals("payee@payments.example", clipboard());
        howToPay.findViewById(R.id.dispatch_howtopay_copybank).performClick();
        assertEquals("123456789", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Clearing first means lastRequest("getCooperate") below turns non-null only when the
        // screen reloads after paying.
        StandIn.clearRequests();
        cooperate.findViewById(R.id.dispatch_cooperate_pay).performClick();
        pick("确认");
        StandIn.await(() -> "打款信息已提交".equals(ShadowToast.getTextOfLatestToast()) && StandIn.lastRequest("getCooperate") != null);
        // The payment notice carries apply 3310 and order 2104.
        assertEquals("POST www /index/dispatchs/paymentSchedule t=ut7f3a9c2e5b8d41f6&a=3310&i=2104", StandIn.lastRequest("paymentSchedule"));
        // A non-empty mobile field shows the reloaded data has been bound to the screen.
        StandIn.await(() -> text(cooperate, R.id.dispatch_cooperate_mobile).length() > 0);
    }

    @Test
    public void theClientAcceptsOrRejectsTheWork() throws IOException {
        // Apply 3302 is at the inspection stage: accept shows, pay stays hidden, and the service
        // record is listed with its time.
        CooperateActivity cooperate = cooperate(3302);
        StandIn.await(() -> cooperate.findViewById(R.id.dispatch_cooperate_accept).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cooperate.findViewById(R.id.dispatch_cooperate_pay).getVisibility());
        assertTrue(texts(cooperate).contains("更换漏水喷淋管段 05-10 15:00"));
        cooperate.findViewById(R.id.dispatch_cooperate_accept).performClick();
        pick("确认");
        StandIn.await(() -> "验收成功".equals(ShadowToast.getTextOfLatestToast()));
        // Acceptance is sent for apply 3302 on order 2102.
        assertEquals("POST www /index/dispatchs/acceptSchedule t=ut7f3a9c2e5b8d41f6&a=3302&i=2102", StandIn.lastRequest("acceptSchedule"));

        // Rejecting opens a separate form screen that takes a reason and an image chosen through
        // pickImage.
        cooperate.findViewById(R.id.dispatch_cooperate_reject).performClick();
        RejectActivity reject = Robolectric.buildActivity(RejectActivity.class, next(cooperate, RejectActivity.class)).setup().get();
        ((EditText) reject.findViewById(R.id.dispatch_reject_input)).setText("三楼仍有漏水");
        reject.findViewById(R.id.dispatch_reject_upload).performClick();
        pickImage(reject);
        reject.findViewById(R.id.dispatch_reject_submit).performClick();
        StandIn.await(() -> "操作成功，审核后放出".equals(ShadowToast.getTextOfLatestToast()));
        // A second submit before the form finishes is refused on the spot with a toast, and the
        // count below shows only one rejectSchedule request.
        reject.findViewById(R.id.dispatch_reject_submit).performClick(); // again, in the second before the form closes
        assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
        StandIn.await(reject::isFinishing);
        assertEquals(1, StandIn.requests().stream().filter(line -> line.contains("rejectSchedule")).count());
        String sent = StandIn.lastRequest("rejectSchedule");
        // The parts here are img0 then holder, the reverse of the chat upload. d carries the order
        // id and i the reason.
        assertTrue(sent, sent.startsWith("POST www /index/dispatchs/rejectSchedule t=ut7f3a9c2e5b8d41f6&") && sent.endsWith(" parts=img0,holder"));
        assertTrue(sent, sent.contains("a=3302") && sent.contains("d=2102") && sent.contains("i=三楼仍有漏水") && sent.contains("imgCount=1"));
        // Nothing was cleared in this test, so two getCooperate lines mean one load beyond the
        // first.
        StandIn.await(() -> StandIn.requests().stream().filter(line -> line.contains("getCooperate")).count() == 2
                && text(cooperate, R.id.dispatch_cooperate_name).length() > 0);
    }

    @Test
    public void myApplicationsAndUpdatingAQuote() {
        MyapplyActivity mine = Robolectric.setupActivity(MyapplyActivity.class);
        RecyclerView all = mine.findViewById(R.id.dispatch_myapply_all_list);
        StandIn.await(() -> all.getChildCount() == 2);
        assertEquals("报名项目小区消防控制室设备调试", text(all.getChildAt(0), R.id.dispatch_apply_item_title));
        // Status and quote are shown with label prefixes, and the first row is still awaiting
        // selection at 1200.
        assertEquals("报名状态：待选取", text(all.getChildAt(0), R.id.dispatch_apply_item_status));
        assertEquals("我的报价：1200元", text(all.getChildAt(0), R.id.dispatch_apply_item_budget));
        // The second row hides its detail action.
        assertEquals(View.GONE, all.getChildAt(1).findViewById(R.id.dispatch_apply_item_detail).getVisibility());
        all.getChildAt(0).findViewById(R.id.dispatch_apply_item).performClick();
        // The quote form first loads the current quote through getMyapplyInfo for apply 3301 and
        // fills it into the budget box.
        pick("更新报价");
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, next(mine, ApplyActivity.class)).setup().get();
        EditText budget = apply.findViewById(R.id.dispatch_apply_budget);
        StandIn.await(() -> budget.getText().toString().equals("1200"));
        assertTrue(StandIn.lastRequest("getMyapplyInfo").endsWith("i=3301"));
        budget.setText("1000");
        apply.findViewById(R.id.dispatch_apply_submit).performClick();
        StandIn.await(apply::isFinishing);
        // The update is resubmitted through applyAct with the apply id, order 2103 and the new
        // budget.
        assertTrue(StandIn.lastRequest("applyAct").contains("a=3301&i=2103&b=1000"));

        mine.findViewById(R.id.dispatch_myapply_success).performClick();
        RecyclerView success = mine.findViewById(R.id.dispatch_myapply_success_list);
        StandIn.await(() -> success.getChildCount() == 2);
        assertEquals("报名状态：合作中", text(success.getChildAt(0), R.id.dispatch_apply_item_status));
        // A cooperating row opens the contractor's cooperation screen directly, with no action
        // dialog.
        success.getChildAt(0).findViewById(R.id.dispatch_apply_item).performClick();
        assertEquals(3303, next(mine, CooperateBActivity.class).getIntExtra("applyid", 0));
    }

    @Test
    public void theContractorRecordsTheServiceAndAsksForInspection() throws IOException {
        // Apply 3303 has its start confirmed by both sides, so the service-record step shows and
        // the withdrawal step stays hidden.
        CooperateBActivity cooperate = cooperateB(3303);
        StandIn.await(() -> cooperate.findViewById(R.id.dispatch_cooperateb_3step12).getVisibility() == View.VISIBLE);
        assertEquals("乙方已确认 05-10 16:00", text(cooperate, R.id.dispatch_cooperateb_1step22));
        assertTrue(texts(cooperate).contains("已到现场检查报警主机"));
        assertEquals(View.GONE, cooperate.findViewById(R.id.dispatch_cooperateb_6step12).getVisibility());

        cooperate.findViewById(R.id.dispatch_cooperateb_3step12).performClick();
        AddScheduleActivity record = Robolectric.buildActivity(AddScheduleActivity.class, next(cooperate, AddScheduleActivity.class)).setup().get();
        // Empty service text is refused with a toast before any request is sent.
        record.findViewById(R.id.dispatch_addschedule_submit).performClick();
        assertEquals("请填写服务内容", ShadowToast.getTextOfLatestToast());
        ((EditText) record.findViewById(R.id.dispatch_addschedule_input)).setText("更换两只感烟探测器");
        record.findViewById(R.id.dispatch_addschedule_upload).performClick();
        pickImage(record);
        record.findViewById(R.id.dispatch_addschedule_submit).performClick();
        StandIn.await(record::isFinishing);
        assertEquals("服务记录已添加", ShadowToast.getTextOfLatestToast());
        String sent = StandIn.lastRequest("addSchedule");
        // As in the reject form, the parts go img0 then holder, and d is order 2101.
        assertTrue(sent, sent.contains("a=3303") && sent.contains("d=2101") && sent.contains("i=更换两只感烟探测器")
                && sent.contains("imgCount=1") && sent.endsWith(" parts=img0,holder"));

        // After the confirmed notice, the step's button text changes to say the client was told.
        cooperate.findViewById(R.id.dispatch_cooperateb_4step12).performClick();
        pick("确认");
        StandIn.await(() -> text(cooperate, R.id.dispatch_cooperateb_4step12).equals("已成功通知甲方"));
        assertEquals("POST www /index/dispatchs/noticeSchedule t=ut7f3a9c2e5b8d41f6&a=3303&i=2101", StandIn.lastRequest("noticeSchedule"));
        cooperate.findViewById(R.id.dispatch_cooperateb_label1).performClick();
        // The evaluation tab is refused until the service is finished.
        assertEquals("服务完成后才可以评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContractorConfirmsTheStartAndLaterWithdraws() {
        // From the contractor's side of apply 3310, only the client has confirmed, so the record
        // step stays hidden until the contractor confirms too.
        CooperateBActivity fresh = cooperateB(3310);
        StandIn.await(() -> StandIn.lastRequest("getDispatchSchedule") != null && text(fresh, R.id.dispatch_cooperateb_1step1).startsWith("甲方已确认"));
        assertEquals(View.GONE, fresh.findViewById(R.id.dispatch_cooperateb_3step12).getVisibility());
        fresh.findViewById(R.id.dispatch_cooperateb_1step21).performClick();
        pick("确认");
        StandIn.await(() -> fresh.findViewById(R.id.dispatch_cooperateb_1step22).getVisibility() == View.VISIBLE);
        assertEquals("乙方已确认", text(fresh, R.id.dispatch_cooperateb_1step22));
        // Here the token travels as t1, because t is a separate parameter with the value 2.
        assertEquals("POST www /index/dispatchs/confirmedSchedule t1=ut7f3a9c2e5b8d41f6&a=3310&i=2108&t=2", StandIn.lastRequest("confirmedSchedule"));

        // Apply 3304 is at the finished stage, so its withdrawal step shows.
        CooperateBActivity done = cooperateB(3304);
        StandIn.await(() -> done.findViewById(R.id.dispatch_cooperateb_6step12).getVisibility() == View.VISIBLE);
        done.findViewById(R.id.dispatch_cooperateb_6step12).performClick();
        pick("提现");
        StandIn.await(() -> text(done, R.id.dispatch_cooperateb_6step12).equals("乙方提现申请已提交"));
        assertEquals("POST www /index/dispatchs/withdrawSchedule t=ut7f3a9c2e5b8d41f6&a=3304&i=2107", StandIn.lastRequest("withdrawSchedule"));
        done.findViewById(R.id.dispatch_cooperateb_label1).performClick(); // the evaluation tab opens once the service is done
        assertEquals(View.VISIBLE, done.findViewById(R.id.dispatch_cooperateb_2step).getVisibility());
        // The back control leaves the evaluation tab and shows the step view again.
        done.findViewById(R.id.dispatch_cooperateb_back).performClick();
        assertEquals(View.VISIBLE, done.findViewById(R.id.dispatch_cooperateb_1step).getVisibility());
    }

    @Test
    public void cooperationScreensWithoutTheirIdsTurnBack() {
        // These four still finish even though they get an applyid, so each needs more than that
        // extra. Every one of their toasts ends with the same hint to go back and refresh.
        Class<?>[] screens = {RejectActivity.class, AddScheduleActivity.class, ApplyListActivity.class, ApplyActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("applyid", 3302)).create().get();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请返回刷新"));
        }
        // The two cooperation screens get no extras at all, and each shows the data-error toast.
        for (Class<?> screen : new Class<?>[]{CooperateActivity.class, CooperateBActivity.class}) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).create().get(); // a finish in onCreate skips onResume
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals("数据错误，请返回刷新", ShadowToast.getTextOfLatestToast());
        }
        // None of the six screens sent a request, since each finished before loading anything.
        assertTrue(StandIn.requests().isEmpty());
    }

    /**
     * setup runs create, start and resume, so whatever the screen loads on becoming visible has
     * begun, and tests then wait for it.
     */
    private static CooperateActivity cooperate(int applyid) {
        return Robolectric.buildActivity(CooperateActivity.class, new Intent().putExtra("applyid", applyid)).setup().get();
    }

    /**
     * Same as cooperate(), but for the contractor's cooperation screen.
     */
    private static CooperateBActivity cooperateB(int applyid) {
        return Robolectric.buildActivity(CooperateBActivity.class, new Intent().putExtra("applyid", applyid)).setup().get();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so it throws if nothing has been copied yet.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
