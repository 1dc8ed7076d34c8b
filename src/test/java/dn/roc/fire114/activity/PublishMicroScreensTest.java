/*
 * Drives each kind of post through the app's publishing screens under Robolectric: the hub is
 * clicked by a kind's visible label, the activity it starts is built from that intent, fields are
 * filled through view ids and dialogs, and the submit view is pressed. fromHub builds the form.
 * type, choose and pickImage fill it. publish submits, waits for the form to finish, checks that
 * the detail page opens with the expected id, and returns the request line that was sent. Each
 * test then checks that line piece by piece with contains, so parameter order and unrelated
 * parameters don't affect the result. The last tests cover local field checks, failed server
 * answers, a signed-out user and tag and salary edits on the job-wanted form.
 */
package dn.roc.fire114.activity;

import static dn.roc.fire114.activity.MicroScreensTest.click;
import static dn.roc.fire114.activity.MicroScreensTest.clickInDialog;
import static dn.roc.fire114.activity.MicroScreensTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import dn.roc.fire114.R;
import dn.roc.fire114.StandIn;

/** Publishing a post: the hub opens each kind's form; the form is filled and sent; the new post's page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PublishMicroScreensTest {

    /**
     * Runs before every test. The permission grant goes through the application's shadow, so every
     * activity built later in the test sees external storage read and write as held.
     */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.signIn();
        StandIn.clearRequests();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * JUnit runs this after every test, including one whose assertion threw, so StandIn.settle is
     * always reached.
     */
    @After
    public void settle() {
        StandIn.settle();
    }

    /** The form the hub opens for a kind of post. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T fromHub(String kind) {
        // A fresh hub is built on each call. setup() takes it through create, start and resume, so
        // its views exist and can be clicked.
        PublishMicroTotalActivity hub = Robolectric.buildActivity(PublishMicroTotalActivity.class).setup().get();
        click(hub.getWindow().getDecorView(), kind);
        // getNextStartedActivity takes the intent the click started off the shadow's queue. If the
        // click started nothing, it returns null and the next line throws a NullPointerException.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        try {
            // The intent itself is handed to the new activity, so any extras the hub put in reach
            // the form. Because T is erased, the unchecked cast checks nothing here. A caller that
            // assigns the result to the wrong activity type gets a ClassCastException at its own
            // line instead.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrowing as AssertionError fails the test without every caller having to declare
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, with no focus or key events, so only text-change listeners see it.
     * The view must be an EditText or the cast throws.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Clicking the field opens its choice dialog, and then each option is clicked in turn through
     * clickInDialog. For a multi-choice field the last option is the confirm label, as in the
     * training test's two subjects followed by 确定.
     */
    private static void choose(Activity form, int id, String... options) {
        form.findViewById(id).performClick();
        for (String option : options) {
            clickInDialog(option);
        }
    }

    /** The user picks a small image in the system picker the form opened. */
    private static void pickImage(Activity form, int addImgId) {
        // The add-image click must start a GET_CONTENT intent. That same intent is what
        // receiveResult is given below to route the result back.
        form.findViewById(addImgId).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file goes in the form's cache dir, so the file Uri points at a real, readable file.
        File image = new File(form.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // receiveResult calls the form's onActivityResult as if the picker returned RESULT_OK with
        // the file's Uri as data. Tests that pick one image then expect the upload to list a part
        // named img0 before holder.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Sends the form ("就这样" if it asks for more), waits for the new post's page and returns the request sent. */
    private static String publish(Activity form, int submitId, String path, String newId) {
        form.findViewById(submitId).performClick();
        // The latest dialog may be left over from an earlier choose step. It is clicked only when
        // it is still showing and holds the 就这样 label.
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing() && MicroScreensTest.texts(prompt.getWindow().getDecorView()).contains("就这样")) {
            clickInDialog("就这样");
        }
        // The form finishing is the signal that the answer came back. Only after that is the
        // detail page's intent expected on the queue.
        StandIn.await(form::isFinishing);
        Intent detail = shadowOf(form).getNextStartedActivity();
        // The started page must be MicroDetailActivity, and its id extra must equal the id the
        // caller expects from that path's answer, e.g. 41004 for /micro/publishCommon.
        assertEquals(MicroDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newId, detail.getStringExtra("id"));
        // The lookup key has the shape "POST new /micro/publishCommon": method, host key and path.
        // This is the same head that ApiStandIn writes at the start of each request log line.
        return StandIn.lastRequest("POST new " + path);
    }

    @Test
    public void publishJobVacancy() {
        PublishMicroCommonActivity form = fromHub("企业招聘");
        // Waits for the company name to appear before typing, so the form's own fill of that field
        // does not race the test's input.
        StandIn.await(() -> ((TextView) form.findViewById(R.id.publish_microcommon_companyname)).getText().length() > 0);
        type(form, R.id.publish_microcommon_positionname, "消防维保技术员");
        // Detail, region and salary are each opened by their row, filled, and closed with their
        // save view before the next section is opened.
        form.findViewById(R.id.publish_microcommon_detail).performClick();
        type(form, R.id.publish_microcommon_detailval, "负责消防设施的日常维护保养工作");
        pickImage(form, R.id.publish_microcommon_addimg);
        form.findViewById(R.id.publish_microcommon_saveDetail).performClick();
        form.findViewById(R.id.publish_microcommon_region).performClick();
        form.findViewById(R.id.publish_microcommon_regionval).performClick();
        pick("江苏省", "南京市", "鼓楼区");
        type(form, R.id.publish_microcommon_address, "中山路100号");
        form.findViewById(R.id.publish_microcommon_saveAddress).performClick();
        form.findViewById(R.id.publish_microcommon_next).performClick();
        choose(form, R.id.publish_microcommon_experience, "1-3年");
        choose(form, R.id.publish_microcommon_education, "大专");
        form.findViewById(R.id.publish_microcommon_salary).performClick();
        choose(form, R.id.publish_microcommon_salaryBegin, "6K");
        choose(form, R.id.publish_microcommon_salaryEnd, "8K");
        choose(form, R.id.publish_microcommon_salarymouth, "13薪");
        form.findViewById(R.id.publish_microcommon_saveSalary).performClick();
        type(form, R.id.publish_microcommon_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microcommon_apply, "/micro/publishCommon", "41004");
        // The company name and companyid 9002 come from the form's own loading, not from anything
        // typed. region is the three picked names joined by single spaces. imgCount=1 and img0
        // follow from the single pickImage call.
        for (String part : new String[]{"companyname=安泰消防工程有限公司", "companyid=9002", "positionname=消防维保技术员",
                "region=江苏省 南京市 鼓楼区", "address=中山路100号", "experience=1-3年", "education=大专", "salaryBegin=6K",
                "salaryEnd=8K", "salaryMouth=13薪", "typeid=11", "imgCount=1", "userid=10001", "parts=img0,holder"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
        assertFalse(sent, sent.contains("请选择")); // skipped optional fields are not sent
    }

    @Test
    public void publishProductOffer() {
        // This form loads no company, so nothing is awaited before filling it.
        PublishMicroProductActivity form = fromHub("产品供求");
        choose(form, R.id.publish_microproduct_supplyordemand, "我提供");
        type(form, R.id.publish_microproduct_title, "GST200报警主机");
        form.findViewById(R.id.publish_microproduct_detail).performClick();
        type(form, R.id.publish_microproduct_detailval, "全新GST200火灾报警控制器两台，带合格证");
        pickImage(form, R.id.publish_microproduct_addimg);
        form.findViewById(R.id.publish_microproduct_saveDetail).performClick();
        form.findViewById(R.id.publish_microproduct_region).performClick();
        form.findViewById(R.id.publish_microproduct_regionval).performClick();
        pick("浙江省", "宁波市");
        type(form, R.id.publish_microproduct_address, "江北区工业园");
        form.findViewById(R.id.publish_microproduct_saveRegion).performClick();
        type(form, R.id.publish_microproduct_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microproduct_submit, "/micro/publishProduct", "41009");
        // quality=10 and typeid=19 are checked even though the test never sets them, so the form
        // supplies them itself. Two picked levels give a two-name region.
        for (String part : new String[]{"supplyordemand=我提供", "title=GST200报警主机", "region=浙江省 宁波市", "address=江北区工业园",
                "quality=10", "typeid=19", "parts=img0,holder"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishOtherSupplyOrDemand() {
        // No image and no region are set here. The upload must therefore list only the holder part
        // and send no region parameter at all.
        PublishMicroOtherActivity form = fromHub("其他");
        choose(form, R.id.publish_microother_supplyordemand, "我需要");
        type(form, R.id.publish_microother_title, "求购二手消防水泵两台急用");
        form.findViewById(R.id.publish_microother_detail).performClick();
        type(form, R.id.publish_microother_detailval, "流量三十升每秒，成色八成新以上，南京自提");
        form.findViewById(R.id.publish_microother_saveDetail).performClick();
        type(form, R.id.publish_microother_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microother_submit, "/micro/publishOther", "41013");
        assertTrue(sent, sent.contains("supplyordemand=我需要") && sent.contains("typeid=25") && sent.contains("parts=holder"));
        assertTrue(sent, !sent.contains("region="));
    }

    @Test
    public void publishServicePostWithProject() {
        // One blend form serves several hub kinds. The clicked label becomes its top title and is
        // sent back as typename.
        PublishMicroBlendActivity form = fromHub("维保检测");
        assertEquals("维保检测", ((TextView) form.findViewById(R.id.publish_microblend_top)).getText().toString());
        choose(form, R.id.publish_microblend_supplyordemand, "我提供");
        type(form, R.id.publish_microblend_title, "承接南京地区消防维保检测");
        form.findViewById(R.id.publish_microblend_detail).performClick();
        type(form, R.id.publish_microblend_detailval, "持证团队承接商场写字楼消防维保和年度检测");
        form.findViewById(R.id.publish_microblend_saveDetail).performClick();
        form.findViewById(R.id.publish_microblend_project).performClick();
        type(form, R.id.publish_microblend_projectname, "新街口商场年度检测");
        form.findViewById(R.id.publish_microblend_projectbegin).performClick();
        // Only year and month are picked for the project start. The form sends the projects as a
        // JSON array whose btime joins the two with " - ".
        pick("2023", "5");
        form.findViewById(R.id.publish_microblend_saveProject).performClick();
        form.findViewById(R.id.publish_microblend_region).performClick();
        form.findViewById(R.id.publish_microblend_regionval).performClick();
        pick("江苏省", "南京市");
        type(form, R.id.publish_microblend_address, "中山路100号");
        form.findViewById(R.id.publish_microblend_saveRegion).performClick();
        type(form, R.id.publish_microblend_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microblend_next, "/micro/publishBlend", "41008");
        for (String part : new String[]{"typename=维保检测", "supplyordemand=我提供", "title=承接南京地区消防维保检测",
                "projects=[{\"name\":\"新街口商场年度检测\",\"btime\":\"2023 - 5\"}]", "address=中山路100号"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void remoteRepairPostIsNationwide() {
        // Same blend form as the service test, reached through a different label.
        PublishMicroBlendActivity form = fromHub("调试维修");
        choose(form, R.id.publish_microblend_supplyordemand, "我提供");
        type(form, R.id.publish_microblend_title, "远程指导火灾报警主机调试");
        form.findViewById(R.id.publish_microblend_detail).performClick();
        type(form, R.id.publish_microblend_detailval, "熟悉各品牌报警主机，可视频远程指导调试编程");
        form.findViewById(R.id.publish_microblend_saveDetail).performClick();
        // Choosing 远程 hides the province, city and district picker. Saving the region without
        // picking then shows 远程, while the request carries 全国 不限 不限.
        choose(form, R.id.publish_microblend_service, "远程");
        form.findViewById(R.id.publish_microblend_region).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.publish_microblend_regionssq).getVisibility());
        form.findViewById(R.id.publish_microblend_saveRegion).performClick();
        assertEquals("远程", ((TextView) form.findViewById(R.id.publish_microblend_region)).getText().toString());
        type(form, R.id.publish_microblend_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microblend_next, "/micro/publishBlend", "41008");
        assertTrue(sent, sent.contains("typename=调试维修") && sent.contains("region=全国 不限 不限"));
    }

    @Test
    public void publishTrainingPost() {
        PublishMicroEducertActivity form = fromHub("教育培训");
        // As on the common form, the company name is loaded by the form, so the test waits for it
        // first.
        StandIn.await(() -> ((TextView) form.findViewById(R.id.publish_microeducert_companyname)).getText().length() > 0);
        choose(form, R.id.publish_microeducert_supplyordemand, "我提供");
        // Two subjects are ticked and 确定 confirms the choice. They are sent in typenames joined by
        // a space, in the order ticked.
        choose(form, R.id.publish_microeducert_typenames, "消防设施操作员", "注册消防工程师", "确定");
        type(form, R.id.publish_microeducert_title, "消防设施操作员考证培训招生");
        form.findViewById(R.id.publish_microeducert_detail).performClick();
        type(form, R.id.publish_microeducert_detailval, "初级中级消防设施操作员培训，小班教学，包教包会");
        form.findViewById(R.id.publish_microeducert_saveDetail).performClick();
        type(form, R.id.publish_microeducert_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microeducert_submit, "/micro/publishEducert", "41010");
        for (String part : new String[]{"typename=教育培训", "typenames=消防设施操作员 注册消防工程师", "companyname=安泰消防工程有限公司",
                "companyid=9002", "supplyordemand=我提供"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishExhibitionPost() {
        PublishMicroExhibitionActivity form = fromHub("展览会议");
        StandIn.await(() -> ((TextView) form.findViewById(R.id.publish_microexhibition_companyname)).getText().length() > 0);
        choose(form, R.id.publish_microexhibition_supplyordemand, "我需要");
        choose(form, R.id.publish_microexhibition_typename, "消防展");
        type(form, R.id.publish_microexhibition_title, "求购上海消防展展位");
        form.findViewById(R.id.publish_microexhibition_detail).performClick();
        type(form, R.id.publish_microexhibition_detailval, "参加今年上海消防展，求购标准展位两个");
        form.findViewById(R.id.publish_microexhibition_saveDetail).performClick();
        form.findViewById(R.id.publish_microexhibition_begin).performClick();
        // Year, month and day are picked and sent as beginTime joined by hyphens, unlike the " - "
        // used for month-level fields.
        pick("2024", "9", "10");
        type(form, R.id.publish_microexhibition_mobile, "13800138000");
        String sent = publish(form, R.id.publish_microexhibition_submit, "/micro/publishExhibition", "41006");
        for (String part : new String[]{"typename=消防展", "beginTime=2024-9-10", "companyid=9002", "typeid=22"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishMerchantPost() {
        PublishMicroMerchantActivity form = fromHub("招商加盟");
        StandIn.await(() -> ((TextView) form.findViewById(R.id.publish_micromerchant_companyname)).getText().length() > 0);
        // Picking another company replaces the loaded one, and the sent companyid follows the
        // choice: 9004 instead of 9002.
        choose(form, R.id.publish_micromerchant_changecompany, "恒安消防设备有限公司");
        type(form, R.id.publish_micromerchant_title, "消防器材品牌招商加盟代理");
        form.findViewById(R.id.publish_micromerchant_detail).performClick();
        type(form, R.id.publish_micromerchant_detailval, "知名消防器材品牌诚招各地代理商，提供培训");
        form.findViewById(R.id.publish_micromerchant_saveDetail).performClick();
        type(form, R.id.publish_micromerchant_mobile, "13800138000");
        String sent = publish(form, R.id.publish_micromerchant_submit, "/micro/publishMerchant", "41007");
        for (String part : new String[]{"companyname=恒安消防设备有限公司", "companyid=9004", "typeid=23"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishJobWantedResume() {
        PublishMicroJobWantedActivity form = fromHub("个人求职");
        type(form, R.id.publish_microjobwanted_title, "王小明");
        choose(form, R.id.publish_microjobwanted_sex, "男");
        form.findViewById(R.id.publish_microjobwanted_birthday).performClick();
        // Birthday and work start are picked only to month level and sent joined by " - ".
        pick("1995", "6");
        form.findViewById(R.id.publish_microjobwanted_workdate).performClick();
        pick("2018", "7");
        choose(form, R.id.publish_microjobwanted_wantedtype, "全职");
        type(form, R.id.publish_microjobwanted_wantedposition, "消防设施操作员");
        choose(form, R.id.publish_microjobwanted_salaryBegin, "6K");
        choose(form, R.id.publish_microjobwanted_salaryEnd, "8K");
        type(form, R.id.publish_microjobwanted_mobile, "13800138000");
        // next moves the form on to the page that holds the apply view that publish presses.
        form.findViewById(R.id.publish_microjobwanted_next).performClick();
        String sent = publish(form, R.id.publish_microjobwanted_apply, "/micro/publishJobWanted", "41005");
        for (String part : new String[]{"title=王小明", "sex=男", "birthday=1995 - 6", "workdate=2018 - 7", "worktype=全职",
                "position=消防设施操作员", "salarybegin=6K", "salaryend=8K", "typeid=12"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
        assertFalse(sent, sent.contains("请选择")); // no wanted place was picked
    }

    @Test
    public void publishLabourHireFilledByAi() {
        PublishMicroRecruitmentActivity2 form = fromHub("项目招工");
        // The quick form fills itself from free text. Pressing detection sends the text to the www
        // host's /inopdisai, and the awaited region text shows that the answer was applied.
        type(form, R.id.publish_microrecruitment2_content, "南京建邺项目急招4个消防水施工员，电话13800138000");
        form.findViewById(R.id.publish_microrecruitment2_detection).performClick();
        StandIn.await(() -> ((TextView) form.findViewById(R.id.publish_microrecruitment2_regionval)).getText().toString().equals("江苏省 南京市 建邺区"));
        assertEquals("消防水施工员", ((TextView) form.findViewById(R.id.publish_microrecruitment2_positionname)).getText().toString());
        // The request must carry the t parameter and a q value that opens a JSON array.
        assertTrue(StandIn.lastRequest("POST www /inopdisai").contains("t=ut7f3a9c2e5b8d41f6&q=[{"));
        // The description is extended instead of rewritten, so the next request shows which
        // version of the text is asked about.
        type(form, R.id.publish_microrecruitment2_content, "南京建邺项目急招4个消防水施工员，电话13800138000，江东中路100号");
        form.findViewById(R.id.publish_microrecruitment2_detection).performClick();
        // Waits on answered rather than on a field, because regionval already shows the region
        // from the first detection and would pass at once.
        StandIn.await(StandIn::answered);
        String asked = StandIn.lastRequest("POST www /inopdisai");
        // The q value must end the new text, which ends with the address, right before 请提取. The
        // earlier text, which ended with the phone number, must not be asked again.
        assertTrue(asked, asked.contains("江东中路100号请提取") && !asked.contains("13800138000请提取")); // only the new description is asked
        String sent = publish(form, R.id.publish_microrecruitment2_apply, "/micro/publishRecruitment2", "41011");
        // title, personcount, region, address and detail are values taken from the extraction
        // answer. The expected detail is not the typed text.
        for (String part : new String[]{"title=消防水施工员", "region=江苏省 南京市 建邺区", "address=江东中路100号", "mobile=13800138000",
                "personcount=4", "detail=南京建邺项目招消防水施工员4名，工期三个月", "typeid=13"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishLabourHireFullForm() {
        PublishMicroRecruitmentActivity2 quick = fromHub("项目招工");
        // The change view on the quick form starts the full form. Its intent is passed on to build
        // it, and that form posts to /micro/publishRecruitment yet expects the same new id, 41011.
        quick.findViewById(R.id.publish_microrecruitment2_change).performClick();
        Intent toFull = shadowOf(quick).getNextStartedActivity();
        PublishMicroRecruitmentActivity form = Robolectric.buildActivity(PublishMicroRecruitmentActivity.class, toFull).setup().get();
        type(form, R.id.publish_microrecruitment_positionname, "消防水电工");
        type(form, R.id.publish_microrecruitment_personcount, "5");
        form.findViewById(R.id.publish_microrecruitment_detail).performClick();
        type(form, R.id.publish_microrecruitment_detailval, "苏州项目招水电工五名，日结工资，工期两个月");
        pickImage(form, R.id.publish_microrecruitment_addimg);
        form.findViewById(R.id.publish_microrecruitment_saveDetail).performClick();
        form.findViewById(R.id.publish_microrecruitment_region).performClick();
        form.findViewById(R.id.publish_microrecruitment_regionval).performClick();
        pick("江苏省", "苏州市", "姑苏区");
        type(form, R.id.publish_microrecruitment_address, "干将路8号");
        form.findViewById(R.id.publish_microrecruitment_saveAddress).performClick();
        type(form, R.id.publish_microrecruitment_mobile, "13800138000");
        form.findViewById(R.id.publish_microrecruitment_next).performClick();
        String sent = publish(form, R.id.publish_microrecruitment_apply, "/micro/publishRecruitment", "41011");
        for (String part : new String[]{"title=消防水电工", "personcount=5", "region=江苏省 苏州市 姑苏区", "address=干将路8号",
                "typeid=13", "parts=img0,holder"}) {
            assertTrue(part + " in " + sent, sent.contains(part));
        }
    }

    @Test
    public void publishFormChecksAndServerAnswers() {
        PublishMicroOtherActivity form = fromHub("其他");
        // Each step adds one more valid field and submits again. The toast must name the next
        // failing check: supply or demand, then a title under 10 characters, then a detail under
        // 15, then the contact.
        String[][] steps = {{"请选择供求关系", null}, {"标题不能少于10字", "我需要"}, {"详情不能少于15字", "title"},
                {"请填写正确联系方式", "detail"}};
        for (String[] step : steps) {
            if ("我需要".equals(step[1])) {
                choose(form, R.id.publish_microother_supplyordemand, "我需要");
            } else if ("title".equals(step[1])) {
                type(form, R.id.publish_microother_title, "消防水泵求购信息网络出错");
            } else if ("detail".equals(step[1])) {
                form.findViewById(R.id.publish_microother_detail).performClick();
                type(form, R.id.publish_microother_detailval, "流量三十升每秒，成色八成新以上，南京自提");
                form.findViewById(R.id.publish_microother_saveDetail).performClick();
            }
            form.findViewById(R.id.publish_microother_submit).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // No request goes out while any check fails, so the checks run in the form before anything
        // is sent.
        assertTrue(StandIn.requests().isEmpty());
        type(form, R.id.publish_microother_mobile, "13800138000");
        // Each round's title ends in a different suffix. That lets lastRequest find this round's
        // request, and each answer maps to the toast the form must show.
        String[][] answers = {{"网络出错", "发布未成功"}, {"重复发布", "请勿重复发布相同内容"}, {"暂未通过", "发布未成功"}};
        for (String[] answer : answers) {
            type(form, R.id.publish_microother_title, "消防水泵求购信息" + answer[0]);
            // Clearing old toasts makes the assertion below see only this round's toast.
            ShadowToast.reset();
            form.findViewById(R.id.publish_microother_submit).performClick();
            clickInDialog("就这样");
            // Waits first for this round's request to be seen and then for its answer, so the
            // toast is read only after the answer was handled.
            StandIn.await(() -> StandIn.lastRequest(answer[0]) != null);
            StandIn.await(StandIn::answered);
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast()); // never "正在提交中": each answer frees the button
        }
        // None of the failed answers closes the form.
        assertFalse(form.isFinishing());

        // Clearing the userInfo preferences signs the user out. A form opened afterwards finishes
        // at once and starts LoginActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
        PublishMicroProductActivity signedOut = fromHub("产品供求");
        assertTrue(signedOut.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jobWantedSendsOnlyTheTagsStillShownAndKeepsSalaryInOrder() {
        PublishMicroJobWantedActivity form = fromHub("个人求职");
        type(form, R.id.publish_microjobwanted_title, "王小明");
        choose(form, R.id.publish_microjobwanted_sex, "女");
        form.findViewById(R.id.publish_microjobwanted_birthday).performClick();
        pick("1995", "6");
        form.findViewById(R.id.publish_microjobwanted_workdate).performClick();
        pick("2018", "7");
        choose(form, R.id.publish_microjobwanted_wantedtype, "兼职");
        // Each position is typed and then added as a tag, so two tags exist before one is removed.
        for (String position : new String[]{"消防设施操作员", "消防监控值班员"}) {
            type(form, R.id.publish_microjobwanted_wantedposition, position);
            form.findViewById(R.id.publish_microjobwanted_addposition).performClick();
        }
        ((ViewGroup) form.findViewById(R.id.publish_microjobwanted_positionholder)).getChildAt(0).performClick(); // tapped away
        choose(form, R.id.publish_microjobwanted_salaryBegin, "8K");
        // An end salary below the start is refused with a toast. The refused value is not what
        // gets sent; the later 10K is.
        choose(form, R.id.publish_microjobwanted_salaryEnd, "6K");
        assertEquals("需要大于薪资起始值", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.publish_microjobwanted_salaryEnd, "10K");
        type(form, R.id.publish_microjobwanted_mobile, "13800138000");
        form.findViewById(R.id.publish_microjobwanted_next).performClick();
        String sent = publish(form, R.id.publish_microjobwanted_apply, "/micro/publishJobWanted", "41005");
        assertTrue(sent, sent.contains("position=消防监控值班员 &") && sent.contains("salarybegin=8K") && sent.contains("salaryend=10K"));
        assertFalse(sent, sent.contains("消防设施操作员"));
    }
}
