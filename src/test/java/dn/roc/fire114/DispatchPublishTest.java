/*
 * Drives the work-order publishing screens under Robolectric against StandIn, which each test
 * starts, clears of recorded requests and signs in before, and settles after. Each test fills a
 * form the way a user would, through clicks and the dialog helpers at the bottom, then reads the
 * request StandIn recorded for publishAct and checks it for expected key=value fragments. pick
 * answers whatever dialog is on top, choose reopens a picker until its items have loaded, and
 * pickImage answers the image chooser a screen has just launched, so each must be called right
 * after the click that opens its dialog or chooser.
 */
package dn.roc.fire114;

import static dn.roc.fire114.AuthScreensTest.find;
import static dn.roc.fire114.DispatchScreensTest.next;
import static dn.roc.fire114.ShopScreensTest.clickText;
import static dn.roc.fire114.ShopScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.activity.dispatch.MypublishActivity;
import dn.roc.fire114.activity.dispatch.PublishActivity;
import dn.roc.fire114.activity.dispatch.PublishByAiActivity;

/** Publishing a work order: the four-step form, editing one, and the AI-assisted form. */
@RunWith(RobolectricTestRunner.class)
public class DispatchPublishTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.clearRequests();
        StandIn.signIn();
        // Both storage permissions are granted on the shadow application before any screen is
        // built, so every test runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void settle() {
        StandIn.settle();
    }

    @Test
    public void publishingAWorkOrderStepByStep() throws IOException {
        HallActivity hall = Robolectric.setupActivity(HallActivity.class);
        hall.findViewById(R.id.dispatch_hall_publish).performClick();
        // next takes the intent the hall's publish button started and checks it names
        // PublishActivity; building the screen from that intent gives it the same extras the app
        // would.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(hall, PublishActivity.class)).setup().get();
        // The screen opens an identity dialog by itself; the test waits for it, and the first pick
        // answers it.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        pick("安泰消防工程有限公司"); // the identity to publish as

        ((EditText) publish.findViewById(R.id.dispatch_publish_title_input)).setText("商场防火卷帘门维修");
        // The counter shows characters typed against the 20 limit, so the nine-character title
        // reads 9/20字.
        assertEquals("9/20字", text(publish, R.id.dispatch_publish_title_input_count));
        publish.findViewById(R.id.dispatch_publish_service_input).performClick();
        pick("故障维修");
        pick("消防检查");
        // The service dialog takes several picks before 确定; both chosen services are later sent
        // together in one service field, each followed by a space.
        pick("确定");
        // label1 leaves step one; the later steps are left by label22, label32 and label42, the
        // last of which submits.
        publish.findViewById(R.id.dispatch_publish_label1).performClick();

        choose(publish.findViewById(R.id.dispatch_publish_device_cate_input), "火灾报警控制器");
        choose(publish.findViewById(R.id.dispatch_publish_device_brand_input), "海湾");
        choose(publish.findViewById(R.id.dispatch_publish_device_model_input), "GST-QKP04");
        // The model list is fetched for the category and brand already chosen, so category and
        // brand must be picked before the model.
        assertTrue(StandIn.lastRequest("getDeviceType").endsWith("s1=火灾报警控制器&b=海湾"));
        ((EditText) publish.findViewById(R.id.dispatch_publish_device_count_input)).setText("2");
        ((Switch) publish.findViewById(R.id.dispatch_publish_device_complete_input)).setChecked(true);
        publish.findViewById(R.id.dispatch_publish_add_device).performClick();
        // Adding moves the filled-in device into the list area; with count 2 and the switch on, it
        // is later sent as count 2, complete 1.
        assertEquals(1, ((ViewGroup) publish.findViewById(R.id.dispatch_publish_devices_wrap)).getChildCount());
        publish.findViewById(R.id.dispatch_publish_label22).performClick();

        ((EditText) publish.findViewById(R.id.dispatch_publish_describe_input)).setText("三楼防火卷帘门无法下降，需检修");
        ((EditText) publish.findViewById(R.id.dispatch_publish_budget_input)).setText("600");
        publish.findViewById(R.id.dispatch_publish_upload_image).performClick();
        // pickImage answers the chooser this click launched, so it must come straight after the
        // click.
        pickImage(publish);
        publish.findViewById(R.id.dispatch_publish_label32).performClick();

        publish.findViewById(R.id.dispatch_publish_time_input).performClick();
        pick("2026");
        pick("6");
        pick("18");
        // Year, month and day are picked in three dialogs in turn and shown joined by " - ".
        assertEquals("2026 - 6 - 18", text(publish, R.id.dispatch_publish_time_input));
        publish.findViewById(R.id.dispatch_publish_region_input).performClick();
        pick("江苏省");
        pick("南京市");
        pick("鼓楼区");
        ((EditText) publish.findViewById(R.id.dispatch_publish_address_input)).setText("中山路8号");
        ((EditText) publish.findViewById(R.id.dispatch_publish_mobile_input)).setText("13800138000");
        publish.findViewById(R.id.dispatch_publish_label42).performClick();
        // The wait panel becomes visible once the submission has gone, so only then is the
        // recorded publishAct request read.
        StandIn.await(() -> publish.findViewById(R.id.dispatch_publish_waitwrap).getVisibility() == View.VISIBLE);
        String sent = StandIn.lastRequest("publishAct");
        for (String field : new String[]{"expandid=9002", "title=商场防火卷帘门维修", "service=故障维修 消防检查 ",
                "devicesList=[{\"cate\":\"火灾报警控制器\",\"brand\":\"海湾\",\"model\":\"GST-QKP04\",\"count\":2,\"complete\":1}]",
                "describe=三楼防火卷帘门无法下降，需检修", "budget=600", "year=2026", "month=6", "day=18", "province=江苏省",
                "city=南京市", "district=鼓楼区", "address=中山路8号", "mobile=13800138000", "imgCount=1", "parts=img0,holder"}) {
            // Each fragment is checked on its own, so field order in the request doesn't matter;
            // imgCount=1 and parts=img0,holder go with the single picked image.
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        publish.findViewById(R.id.dispatch_publish_iknow).performClick();
        next(publish, MypublishActivity.class);
        // The acknowledgement button opens the user's published list and closes the publish
        // screen.
        assertTrue(publish.isFinishing());
        // The hall, still running underneath, is waited on until a userRegion request has been
        // made and its city label shows the city picked in step four.
        StandIn.await(() -> StandIn.lastRequest("userRegion") != null && text(hall, R.id.dispatch_hall_local).equals("南京市"));
    }

    @Test
    public void eachStepNamesWhatIsMissing() {
        PublishActivity publish = Robolectric.setupActivity(PublishActivity.class);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        // The identity dialog is dismissed unanswered; none of the step checks below asks for it.
        ShadowDialog.getLatestDialog().dismiss();
        View next1 = publish.findViewById(R.id.dispatch_publish_label1);
        expectToast(next1, "一句话描述不能为空");
        ((EditText) publish.findViewById(R.id.dispatch_publish_title_input)).setText("商场防火卷帘门维修商场防火卷帘门维修商场门");
        // A 21-character title passes the empty check but trips the 20-character limit; each rule
        // is met in turn so the next one's toast can show.
        expectToast(next1, "一句话描述不能超过20字");
        ((EditText) publish.findViewById(R.id.dispatch_publish_title_input)).setText("防火卷帘门维修");
        expectToast(next1, "服务类型必选");
        publish.findViewById(R.id.dispatch_publish_service_input).performClick();
        pick("故障维修");
        pick("确定");
        next1.performClick();

        expectToast(publish.findViewById(R.id.dispatch_publish_add_device), "设备类型必选");
        choose(publish.findViewById(R.id.dispatch_publish_device_cate_input), "气体灭火系统");
        expectToast(publish.findViewById(R.id.dispatch_publish_add_device), "设备品牌必选");
        // With a category but no brand and nothing added yet, leaving step two names the empty
        // device list.
        expectToast(publish.findViewById(R.id.dispatch_publish_label22), "至少需要添加一个设备");
        choose(publish.findViewById(R.id.dispatch_publish_device_brand_input), "利达");
        choose(publish.findViewById(R.id.dispatch_publish_device_model_input), "GST-QKP01");
        ((EditText) publish.findViewById(R.id.dispatch_publish_device_count_input)).setText("0");
        // A count of 0 is refused when adding; 1 passes and the device is added.
        expectToast(publish.findViewById(R.id.dispatch_publish_add_device), "设备数量必须大于0");
        ((EditText) publish.findViewById(R.id.dispatch_publish_device_count_input)).setText("1");
        publish.findViewById(R.id.dispatch_publish_add_device).performClick();
        publish.findViewById(R.id.dispatch_publish_label22).performClick();

        View next3 = publish.findViewById(R.id.dispatch_publish_label32);
        expectToast(next3, "详细描述不能为空");
        ((EditText) publish.findViewById(R.id.dispatch_publish_describe_input)).setText("气体灭火系统年检");
        expectToast(next3, "请先填写一个预算");
        ((EditText) publish.findViewById(R.id.dispatch_publish_budget_input)).setText("0");
        // A budget of 0 is accepted, since the next complaint is the missing picture rather than
        // the budget.
        expectToast(next3, "附件至少一张图片");
    }

    @Test
    public void editingAPublishedOrderKeepsItsPictures() {
        ActivityController<MypublishActivity> mineScreen = Robolectric.buildActivity(MypublishActivity.class).setup();
        MypublishActivity mine = mineScreen.get();
        androidx.recyclerview.widget.RecyclerView list = mine.findViewById(R.id.dispatch_mypublish_all_list);
        // The published list loads two orders; the first row's dialog offers 修改工单, which opens the
        // form carrying that order's id.
        StandIn.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.dispatch_item).performClick();
        pick("修改工单");
        Intent edit = next(mine, PublishActivity.class);
        assertEquals(2104, edit.getIntExtra("dispatchid", 0));

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, edit).setup().get();
        StandIn.await(() -> text(publish, R.id.dispatch_publish_title_input).equals("工厂气体灭火系统安装"));
        assertTrue(StandIn.lastRequest("getMydispatchInfo").endsWith("t=ut7f3a9c2e5b8d41f6&i=2104"));
        assertEquals("2025 - 6 - 18", text(publish, R.id.dispatch_publish_time_input));
        // The form is filled from getMydispatchInfo, requested with the order id; date and region
        // come back in the same joined forms the pickers produce.
        assertEquals("江苏省 苏州市 工业园区", text(publish, R.id.dispatch_publish_region_input));
        publish.findViewById(R.id.dispatch_publish_label1).performClick();
        publish.findViewById(R.id.dispatch_publish_label22).performClick();
        ViewGroup pictures = publish.findViewById(R.id.dispatch_publish_upload_image_wrap);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        // Tapping an existing picture offers 删除; removing one of the two leaves a single old
        // picture.
        pick("删除");
        publish.findViewById(R.id.dispatch_publish_label32).performClick();
        // Requests are cleared so the publishAct read below can only come from this submit.
        StandIn.clearRequests();
        publish.findViewById(R.id.dispatch_publish_label42).performClick();
        StandIn.await(() -> publish.findViewById(R.id.dispatch_publish_waitwrap).getVisibility() == View.VISIBLE);
        String sent = StandIn.lastRequest("publishAct");
        for (String field : new String[]{"dispatchid=2104", "expandid=9001", "lastImageStr=[\"d2104b.jpg\"]", "comecount=3",
                "devicesList=[{\"cate\":\"气体灭火系统\",\"brand\":\"海湾\",\"model\":\"GST-QKP04\",\"count\":2,\"complete\":0}]",
                "district=工业园区", "parts=holder"}) {
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        // No new picture was added, so imgCount is absent and parts holds only holder, while the
        // kept picture's name goes in lastImageStr and the order id is sent as dispatchid.
        assertTrue(!sent.contains("imgCount"));
        // back on the list, the edited order is asked for again, and shown once
        mineScreen.pause().resume();
        // Resuming the list makes it ask getMypublish again, and the await requires two rows
        // still, not the edited one repeated.
        StandIn.await(() -> StandIn.lastRequest("getMypublish") != null && list.getChildCount() == 2);
    }

    @Test
    public void publishingWithTheAiFillingTheForm() throws IOException {
        Intent intent = new Intent().putExtra("service", "编程调试");
        PublishByAiActivity publish = Robolectric.buildActivity(PublishByAiActivity.class, intent).setup().get();
        publish.findViewById(R.id.dispatch_aipublish_detection).performClick();
        // Detection with an empty content box only shows a toast and sends nothing.
        assertEquals("请用一句话描述您的工单需求", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.dispatch_aipublish_content)).setText("南京建邺区江东中路100号两台海湾报警主机要调试，预算800");
        publish.findViewById(R.id.dispatch_aipublish_detection).performClick();
        StandIn.await(() -> publish.findViewById(R.id.dispatch_aipublish_nextstep).getVisibility() == View.VISIBLE);
        assertTrue(StandIn.lastRequest("/inopdisai").contains("两台海湾报警主机要调试"));
        assertEquals("JB-QB-GST200", text(publish, R.id.dispatch_aipublish_goodsmodel));
        assertEquals("江苏省 南京市 建邺区", text(publish, R.id.dispatch_aipublish_region));
        // The first AI request carries the typed sentence; its answer fills model, region and the
        // switch, and reveals the next-step button.
        assertTrue(((Switch) publish.findViewById(R.id.dispatch_aipublish_goodscomplete)).isChecked());

        publish.findViewById(R.id.dispatch_aipublish_nextstep).performClick();
        EditText title = publish.findViewById(R.id.dispatch_aipublish_title);
        StandIn.await(() -> title.getText().toString().equals("海湾报警控制器上门调试"));
        // The next step makes a second AI request asking for a title and description, and the
        // title box is filled from its answer; the user may still edit it before publishing.
        assertTrue(StandIn.lastRequest("/inopdisai").contains("整理成“标题”和“描述”"));
        title.setText("海湾报警主机调试");
        publish.findViewById(R.id.dispatch_aipublish_publish).performClick();
        assertEquals("预估上门时间必选", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.dispatch_aipublish_time).performClick();
        pick("2026");
        pick("7");
        pick("1");
        publish.findViewById(R.id.dispatch_aipublish_publish).performClick();
        // Publish checks the visit time before the picture, so the two toasts come in that order.
        assertEquals("至少上传一张说明图", ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.dispatch_aipublish_upload).performClick();
        pickImage(publish);
        publish.findViewById(R.id.dispatch_aipublish_publish).performClick();
        StandIn.await(() -> publish.findViewById(R.id.dispatch_aipublish_wait_wrap).getVisibility() == View.VISIBLE);
        String sent = StandIn.lastRequest("publishAct");
        for (String field : new String[]{"title=海湾报警主机调试", "service=编程调试", "budget=800", "comecount=1", "year=2026",
                "devicesList=[{\"cate\":\"火灾报警控制器\",\"brand\":\"海湾\",\"model\":\"JB-QB-GST200\",\"count\":2,\"complete\":1}]",
                "province=江苏省", "district=建邺区", "address=江东中路100号", "imgCount=1", "parts=img0,holder"}) {
            // budget=800 and the address come from the typed sentence through the AI answer, and
            // service from the extra the screen was started with.
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        publish.findViewById(R.id.dispatch_aipublish_iknow).performClick();
        next(publish, MypublishActivity.class);
    }

    /** Opens a picker whose items come from the stand-in, again while they have not arrived, and picks {@code item}. */
    private static void choose(View opener, String item) {
        StandIn.await(() -> {
            opener.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            StandIn.await(() -> true);
            if (find(dialog.getWindow().getDecorView(), item) != null) {
                return true;
            }
            // A dialog still without the item is dismissed, so the next try opens a fresh one with
            // whatever has arrived by then.
            dialog.dismiss();
            return false;
        });
        // pick then chooses the item in the dialog the last try left open.
        pick(item);
    }

    private static void expectToast(View button, String toast) {
        button.performClick();
        // Only the text of the most recent toast is compared, so the click must be what shows it.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks {@code text} in the dialog on top: an item of its list, or a view showing it. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // A dialog holding a ListView is matched on String.valueOf of each adapter item, and the
        // click passes i as both position and id.
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                    list.performItemClick(null, i, i);
                    StandIn.await(() -> true);
                    // Returning here keeps a matched list item from also being searched for as
                    // text.
                    return;
                }
            }
        }
        // With no list, or no item equal to the text, falls back to clicking the view in the
        // dialog that shows the text.
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search from view, returning the first ListView in child order, or null when the
     * tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the image picker the screen has just opened with one picture. */
    static void pickImage(Activity screen) throws IOException {
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Four bytes are written so the picked file is not empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // getNextStartedActivity takes the next started intent off the queue, which must be the
        // ACTION_GET_CONTENT chooser the screen just launched.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picture comes back as a file Uri with RESULT_OK, the way a chooser answers.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
