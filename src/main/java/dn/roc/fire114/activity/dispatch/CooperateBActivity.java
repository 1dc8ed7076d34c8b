/*
 * Shows the provider side (乙方) of one dispatch order as a six-stage progress screen. It also lets
 * that provider confirm the service, notify the client (甲方) for acceptance, and request a
 * withdrawal. onCreate reads the order id and user token and sets up a two-panel toggle between
 * the progress panel and a second panel. Every onResume fetches the order from the server and
 * stores its id, status and schedule in fields. It then calls initSchedule, which rebuilds the
 * stage views from that schedule. The click handlers that initSchedule wires read those same
 * fields when they send requests, so they depend on the fetch having completed first.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;
import dn.roc.fire114.data.DispatchSchedule;
import dn.roc.fire114.data.DispatchScheduleItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are shared between the lifecycle methods, the Retrofit callbacks and the click listeners.
 * Retrofit on Android delivers callbacks on the main thread, which is why the callbacks can touch
 * views directly.
 */
public class CooperateBActivity extends AppCompatActivity {
    /**
     * Starts as "0", and onCreate replaces it with the stored token. Only tokens longer than 10
     * characters pass the check in onCreate.
     */
    private String userToken = "0";
    //订单id
    private int applyid = 0;
    //服务id
    private int dispatchid = 0;
    //订单正常服务状态
    private int  dispatchStatue=0;
    //服务流程
    private LinearLayout step1;
    /**
     * Second panel, shown only by showStep2. At most one of step1 and step2 is visible at a time.
     */
    private LinearLayout step2;
    /**
     * Button under step 1 that switches to step 2. Its listener is reattached on every showStep1
     * call.
     */
    private TextView label1;
    /**
     * Button under step 2 that returns to step 1. The back arrow also triggers it through
     * callOnClick.
     */
    private TextView label2;
    /**
     * Dialog style passed to create() for the confirm, notify and withdraw dialogs.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Null until the first getDispatchSchedule response arrives. Each later response replaces it,
     * and initSchedule then redraws from it.
     */
    private DispatchSchedule schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_cooperate_b);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // applyid defaults to 0 when the extra is absent, and 0 fails the check below.
        Intent intent = this.getIntent();
        applyid=intent.getIntExtra("applyid",0);

        userToken=UserFunction.getUserToken(this);
        // Rejects a token of 10 characters or fewer, or a non-positive applyid. The user is told
        // to go back and refresh, and finish() is requested.
        if (userToken.length()<=10||applyid<=0){
            Toast.makeText(this, "数据错误，请返回刷新", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        step1=findViewById(R.id.dispatch_cooperateb_1step);
        label1=findViewById(R.id.dispatch_cooperateb_label1);
        step2=findViewById(R.id.dispatch_cooperateb_2step);
        label2=findViewById(R.id.dispatch_cooperateb_label2);

        // The progress panel is the starting view. The schedule content inside it is filled later,
        // asynchronously, from onResume.
        showStep1();

        ImageView back = findViewById(R.id.dispatch_cooperateb_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back on step 1 closes the screen. Back on step 2 returns to step 1 by reusing
                // label2's listener instead of closing. The final branch covers the case where
                // neither panel is visible.
                if(step1.getVisibility()==View.VISIBLE){
                    finish();
                }else if (step2.getVisibility()==View.VISIBLE){
                    label2.callOnClick();
                }else {
                    finish();
                }
            }
        });
    }

    /**
     * Hides both panels and both labels, so each showStepN starts from nothing visible and then
     * reveals only its own panel and label.
     */
    private void initState(){
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
    }
    /**
     * Highlights the first tab, rebinds label1, and reveals step 1. Rebinding replaces any earlier
     * listener, so repeated calls never stack handlers.
     */
    private void showStep1(){
        initState();
        TextView textView=findViewById(R.id.dispatch_cooperateb_schedule1);
        textView.setBackgroundColor(getColor(R.color.colorPrimary));
        label1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dispatchStatue is 0 until onResume's response sets it. Only status 2 opens step
                // 2; any other value shows the "evaluation only after service completes" toast.
                if(dispatchStatue==2){
                    showStep2();
                }else {
                    Toast.makeText(CooperateBActivity.this, "服务完成后才可以评价", Toast.LENGTH_SHORT).show();
                }
            }
        });
        step1.setVisibility(View.VISIBLE);
        label1.setVisibility(View.VISIBLE);
    }
    /**
     * Highlights the second tab and binds label2 back to showStep1, so the two methods form a
     * simple toggle.
     */
    private void showStep2(){
        initState();
        TextView textView=findViewById(R.id.dispatch_cooperateb_schedule2);
        textView.setBackgroundColor(getColor(R.color.colorPrimary));
        label2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStep1();
            }
        });
        step2.setVisibility(View.VISIBLE);
        label2.setVisibility(View.VISIBLE);
    }
    //初始化服务流程
    private void initSchedule(){
        // Reads the six stage lists and fills stages 1 and 2 every time. Stages 3 to 6 are filled
        // only when some stage-2 item has a non-empty value (step2done). The whole body sits in
        // one try, so any exception stops the remaining stages from being drawn and shows nothing
        // to the user.
        try {
            // firstStep is read by index: entry 0 is the client's confirmation and entry 1 is the
            // provider's. A non-empty value means that party has confirmed, and the entry's time
            // is shown next to it.
            List<DispatchScheduleItem> firstStep=schedule.getFirstStep();
            List<DispatchScheduleItem> secondStep=schedule.getSecondStep();
            List<DispatchScheduleItem> thirdStep=schedule.getThirdStep();
            List<DispatchScheduleItem> fourthStep=schedule.getFourthStep();
            List<DispatchScheduleItem> fifthStep=schedule.getFifthStep();
            List<DispatchScheduleItem> sixthStep=schedule.getSixthStep();
            //初始化服务确认流程确认时间
            if(firstStep.get(0).getValue().length()>0){
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step1)).setTextColor(getColor(R.color.linkcolor));
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step1)).setText("甲方已确认 "+firstStep.get(0).getTime());
            }
            // If the provider has already confirmed, the confirm button 1step21 is swapped for the
            // label 1step22 with the confirmation time. Otherwise the button opens a confirmation
            // dialog.
            if(firstStep.get(1).getValue().length()>0){
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step21)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step22)).setText("乙方已确认 "+firstStep.get(1).getTime());
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step22)).setVisibility(View.VISIBLE);
            }else{
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step21)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses. Confirm posts confirmedSchedule with the token,
                        // applyid, dispatchid from the last fetch, and 2, the same value onResume
                        // passes to getDispatchSchedule.
                        new QMUIDialog.MessageDialogBuilder(CooperateBActivity.this)
                                .setTitle("确认开启服务")
                                .setMessage("确认前请先进行充分沟通，一旦确认服务，不可更改。")
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        UserFunction.request2.confirmedSchedule(
                                                userToken,
                                                applyid,
                                                dispatchid,
                                                2
                                        ).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    // A body of exactly "0" means success, and the
                                                    // button is swapped for the label without a time,
                                                    // since the response carries none. Any other body
                                                    // shows the "confirmation expired, go back and
                                                    // re-enter" toast. A null body throws, and the empty
                                                    // catch absorbs it.
                                                    if(response.body().equals("0")){
                                                        ((TextView)findViewById(R.id.dispatch_cooperateb_1step21)).setVisibility(View.GONE);
                                                        ((TextView)findViewById(R.id.dispatch_cooperateb_1step22)).setText("乙方已确认");
                                                        ((TextView)findViewById(R.id.dispatch_cooperateb_1step22)).setVisibility(View.VISIBLE);
                                                    }else{
                                                        Toast.makeText(CooperateBActivity.this, "确认过期，请返回重新进入", Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception e){

                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                                // On a network failure nothing changes, so the
                                                // confirm button stays and can be tapped again.
                                                ;
                                            }});
                                        // The dialog closes right after the call is queued,
                                        // without waiting for the response.
                                        dialog.dismiss();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();
                    }
                });
            }
            // The stage-1 marker turns to the primary colour only when both entries are non-empty.
            // For example, values "x" and "" leave it uncoloured.
            if(firstStep.get(0).getValue().length()>0 && firstStep.get(1).getValue().length()>0){
                ((TextView)findViewById(R.id.dispatch_cooperateb_1step0)).setBackgroundColor(getColor(R.color.colorPrimary));
            }
            //初始化服务支付流程
            ((LinearLayout)findViewById(R.id.dispatch_cooperateb_2step2)).removeAllViews();
            // Set to 1 if any stage-2 item has a non-empty value. For example, values "" and "x"
            // give 1, and an empty list gives 0. This flag gates everything from stage 3 onward.
            int step2done=0;
            // The container is emptied just before this loop so that every onResume reload redraws
            // rather than appending duplicate rows. Each item becomes a horizontal row of its info
            // followed by its time.
            for (DispatchScheduleItem item:secondStep){
                LinearLayout row = new LinearLayout(this);
                row.setPadding(0,10,0,10);
                TextView title = new TextView(this);
                TextView bmInfo = new TextView(this);
                title.setText(item.getInfo()+" ");
                row.addView(title);
                bmInfo.setText(" "+item.getTime());
                row.addView(bmInfo);
                ((LinearLayout)findViewById(R.id.dispatch_cooperateb_2step2)).addView(row);
                if(item.getValue().length()>0){
                    step2done=1;
                }
            }
            if (secondStep.get(0).getTime().length()>0){
            }
            ((TextView) findViewById(R.id.dispatch_cooperateb_2step1)).setText("甲方打款明细");
            // Once a payment is recorded, stage 2 is marked done and the placeholder 3step11 gives
            // way to the 3step12 button. That button opens AddScheduleActivity with applyid and
            // dispatchid. Returning from it triggers onResume, which re-fetches and redraws, so a
            // new entry appears without any result handling here.
            if(step2done==1){
                ((TextView)findViewById(R.id.dispatch_cooperateb_2step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.dispatch_cooperateb_3step11)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.dispatch_cooperateb_3step12)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(CooperateBActivity.this,AddScheduleActivity.class);
                        intent.putExtra("applyid",applyid);
                        intent.putExtra("dispatchid",dispatchid);
                        startActivityForResult(intent,200);
                    }
                });
                ((TextView)findViewById(R.id.dispatch_cooperateb_3step12)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.dispatch_cooperateb_3step2)).removeAllViews();
                //初始化服务消息流程
                for (DispatchScheduleItem item:thirdStep){
                    // Each stage-3 item becomes a vertical block. The info text is added only when
                    // non-empty, the image row only when the item has images, and the time line
                    // always.
                    LinearLayout step = new LinearLayout(this);
                    step.setOrientation(LinearLayout.VERTICAL);
                    step.setPadding(0,10,0,10);
                    TextView info = new TextView(this);
                    info.setPadding(0,10,0,10);
                    LinearLayout imgs = new LinearLayout(this);
                    TextView time = new TextView(this);
                    time.setPadding(50,10,0,10);
                    if(item.getInfo().length()>0){
                        info.setText(item.getInfo());
                        info.setTextSize(20);
                        info.setTextColor(getColor(R.color.wordColor));
                        step.addView(info);
                    }
                    if(item.getImgs().size()>0){
                        for (String src:item.getImgs()){
                            ImageView img = new ImageView(this);
                            // Glide loads each image into a 300x300 view. Tapping an image passes
                            // its full path to ImageShowActivity. Returning from that screen
                            // triggers onResume and a full redraw.
                            Glide.with(this).load("https://images.example/uploads/dispatch/"+src).override(300,300).into(img);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CooperateBActivity.this,ImageShowActivity.class);
                                    intent.putExtra("url","https://images.example/uploads/dispatch/"+src);
                                    startActivityForResult(intent,200);
                                }
                            });
                            imgs.addView(img);
                        }
                        step.addView(imgs);
                    }
                    time.setText(item.getTime());
                    time.setTextSize(14);
                    time.setTextColor(getColor(R.color.tipColor));
                    step.addView(time);
                    ((LinearLayout)findViewById(R.id.dispatch_cooperateb_3step2)).addView(step);
                }
                // get(0) is only read when thirdStep is non-empty, so the rest of the schedule
                // is still drawn.
                if(!thirdStep.isEmpty() && thirdStep.get(0).getTime().length()>0){
                }
                ((TextView)findViewById(R.id.dispatch_cooperateb_4step11)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.dispatch_cooperateb_4step12)).setOnClickListener(new View.OnClickListener() {
                    // Confirming posts noticeSchedule with the token, applyid and dispatchid. A
                    // body of "0" relabels the button to "client notified" and marks stage 4. Any
                    // other body is shown verbatim as a toast, so the server's message reaches the
                    // user.
                    public void onClick(View v) {
                        new QMUIDialog.MessageDialogBuilder(CooperateBActivity.this)
                                .setTitle("通知甲方验收")
                                .setMessage("甲方验收成功后，即完成服务。")
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        UserFunction.request2.noticeSchedule(
                                                userToken,
                                                applyid,
                                                dispatchid
                                        ).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    if(response.body().equals("0")){
                                                        ((TextView) findViewById(R.id.dispatch_cooperateb_4step12)).setText("已成功通知甲方");
                                                        ((TextView)findViewById(R.id.dispatch_cooperateb_4step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                                                    }else {
                                                        Toast.makeText(CooperateBActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }catch (Exception e){

                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                                ;
                                            }});
                                        // As with the other dialogs, it closes as soon as the
                                        // request is queued.
                                        dialog.dismiss();
                                    }
                                })
                                .create(mCurrentDialogStyle).show();
                    }
                });
                ((TextView)findViewById(R.id.dispatch_cooperateb_4step12)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.dispatch_cooperateb_4step2)).removeAllViews();
                // Unlike stage 2's non-empty test, stage 4 counts as done only when some item's
                // value equals "0" exactly. For example, values "1" and "0" give 1, while "1"
                // alone gives 0.
                int step4done=0;
                for (DispatchScheduleItem item:fourthStep){
                    LinearLayout row = new LinearLayout(this);
                    row.setPadding(0,10,0,10);
                    TextView title = new TextView(this);
                    TextView bmInfo = new TextView(this);
                    title.setText(item.getInfo()+" ");
                    row.addView(title);
                    bmInfo.setText(" "+item.getTime());
                    row.addView(bmInfo);
                    ((LinearLayout)findViewById(R.id.dispatch_cooperateb_4step2)).addView(row);
                    if(item.getValue().equals("0")){
                        step4done=1;
                    }
                }
                // get(0) is only read when fourthStep is non-empty.
                if (!fourthStep.isEmpty() && fourthStep.get(0).getTime().length()>0){
                }
                ((TextView)findViewById(R.id.dispatch_cooperateb_3step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                // Stage 3's marker is coloured unconditionally on this path, since reaching it
                // already means payment is recorded. Stage 4 is coloured only when step4done is
                // set here, or by the status-2 branch below.
                if(step4done==1){
                    ((TextView)findViewById(R.id.dispatch_cooperateb_4step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                }
                ((LinearLayout)findViewById(R.id.dispatch_cooperateb_5step2)).removeAllViews();
                    //初始化甲方验收记录
                    for (DispatchScheduleItem item:fifthStep){
                        // Client acceptance records use the same block layout as stage 3: optional
                        // text, optional tappable images, then the time.
                        LinearLayout step = new LinearLayout(this);
                        step.setOrientation(LinearLayout.VERTICAL);
                        step.setPadding(0,10,0,10);
                        TextView info = new TextView(this);
                        info.setPadding(0,10,0,10);
                        LinearLayout imgs = new LinearLayout(this);
                        TextView time = new TextView(this);
                        time.setPadding(50,10,0,10);
                        if(item.getInfo().length()>0){
                            info.setText(item.getInfo());
                            info.setTextSize(20);
                            info.setTextColor(getColor(R.color.wordColor));
                            step.addView(info);
                        }
                        if(item.getImgs().size()>0){
                            for (String src:item.getImgs()){
                                ImageView img = new ImageView(this);
                                Glide.with(this).load("https://images.example/uploads/dispatch/"+src).override(300,300).into(img);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(CooperateBActivity.this,ImageShowActivity.class);
                                        intent.putExtra("url","https://images.example/uploads/dispatch/"+src);
                                        startActivityForResult(intent,200);
                                    }
                                });
                                imgs.addView(img);
                            }
                            step.addView(imgs);
                        }
                        time.setText(item.getTime());
                        time.setTextSize(14);
                        time.setTextColor(getColor(R.color.tipColor));
                        step.addView(time);
                        ((LinearLayout)findViewById(R.id.dispatch_cooperateb_5step2)).addView(step);
                    }
                if(fifthStep.get(0).getTime().length()>0){
                }
                ((TextView) findViewById(R.id.dispatch_cooperateb_5step1)).setText("甲方验收记录明细");

                // Status 2 marks stages 4 and 5 done regardless of step4done. It also replaces
                // placeholder 6step11 with the withdrawal button. The same status gates step 2 in
                // showStep1.
                if(dispatchStatue==2){
                    ((TextView)findViewById(R.id.dispatch_cooperateb_4step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.dispatch_cooperateb_5step0)).setBackgroundColor(getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.dispatch_cooperateb_6step11)).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.dispatch_cooperateb_6step12)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new QMUIDialog.MessageDialogBuilder(CooperateBActivity.this)
                                    .setTitle("申请提现")
                                    .setMessage("申请后，5个工作日内可完成提现。")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "提现", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // The withdrawal request sends the token, applyid and
                                            // dispatchid. A body of "0" relabels the button to
                                            // "withdrawal request submitted", and any other body
                                            // is shown as a toast.
                                            UserFunction.request2.withdrawSchedule(
                                                    userToken,
                                                    applyid,
                                                    dispatchid
                                            ).enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> response) {
                                                    try {
                                                        if(response.body().equals("0")){
                                                            ((TextView) findViewById(R.id.dispatch_cooperateb_6step12)).setText("乙方提现申请已提交");
                                                        }else{
                                                            Toast.makeText(CooperateBActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch (Exception e){

                                                    }
                                                }
                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {
                                                    ;
                                                }});
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }
                    });
                    ((TextView)findViewById(R.id.dispatch_cooperateb_6step12)).setVisibility(View.VISIBLE);
                }
                ((LinearLayout)findViewById(R.id.dispatch_cooperateb_6step2)).removeAllViews();
                // Stage-6 rows are drawn whenever payment is recorded, even when the status is not
                // 2 and the withdrawal button stays hidden. Each item is shown as info followed by
                // time.
                for (DispatchScheduleItem item:sixthStep){
                    LinearLayout row = new LinearLayout(this);
                    row.setPadding(0,10,0,10);
                    TextView title = new TextView(this);
                    TextView bmInfo = new TextView(this);
                    title.setText(item.getInfo()+" ");
                    row.addView(title);
                    bmInfo.setText(" "+item.getTime());
                    row.addView(bmInfo);
                    ((LinearLayout)findViewById(R.id.dispatch_cooperateb_6step2)).addView(row);
                }
            }
        }catch (Exception e){

        }

    }
    @Override
    protected void onResume() {
        // Re-fetching on every resume, not just in onCreate, is what refreshes the screen after
        // returning from AddScheduleActivity or ImageShowActivity.
        super.onResume();
        //初始化服务基本信息
        UserFunction.request2.getDispatchSchedule(applyid,userToken,2).enqueue(new Callback<DispatchItem>() {
            @Override
            public void onResponse(Call<DispatchItem> call, Response<DispatchItem> response) {
                try {
                    // dispatchid must be stored before initSchedule wires the click handlers,
                    // because those handlers send it. Until the first successful response it stays
                    // 0.
                    dispatchid=response.body().getId();
                    dispatchStatue=response.body().getStatus();
                    if(dispatchStatue==2){
                        // Status 2 gives label1 the active button background. This matches the
                        // check in showStep1 that only status 2 may open step 2. Other statuses
                        // leave the background untouched.
                        label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }
                    schedule=response.body().getSchedule();
                    // Runs only after schedule is assigned from this response. A null body throws
                    // earlier, inside this try, so initSchedule is skipped.
                    initSchedule();
                }catch (Exception e){

                }
            }
            @Override
            public void onFailure(Call<DispatchItem> call, Throwable t) {
                // A failed fetch leaves the previously drawn schedule and field values in place.
                ;
            }});
    }


}
