/*
 * Runs a stepped form that publishes a new dispatch request, or edits an existing one when the
 * launching intent carries a positive dispatchid, and sends it to the server as a multipart
 * upload. onCreate checks the stored token, attaches text watchers that copy each input into a
 * field and recolour the step buttons, then either loads the stored dispatch into the inputs or
 * fetches the user's publishing identities. The showStepN methods each hide every panel through
 * initState, show one panel and install its click handlers. Step 1 checks title and service, step
 * 2 builds the device list from pickers that getDevideType fills, step 3 collects description,
 * budget and images, and step 4's next button calls submit. All form values live in the activity's
 * fields, shared by watchers, dialogs, picker callbacks and submit; submit checks them all again
 * and uses canApply to block a second send while one is in flight.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.DeviceInfo;
import dn.roc.fire114.data.DispatchResInfo;
import dn.roc.fire114.data.YmdData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form state is held in plain fields rather than read from the views at submit time, except for
 * visitor count and mobile, which submit reads directly from their EditTexts.
 */
public class PublishHaveExpandActivity extends AppCompatActivity {

    //显示与隐藏
    private LinearLayout step1;
    /**
     * label1 is step 1's next button; every later step has a pair where labelN1 goes back and
     * labelN2 goes forward, as wired in showStep2 to showStep5. Their background only signals
     * readiness, and each click handler validates again on its own.
     */
    private TextView label1;
    private LinearLayout step2;
    private TextView label21;
    private TextView label22;
    private LinearLayout step3;
    private TextView label31;
    private TextView label32;
    private LinearLayout step4;
    private TextView label41;
    private TextView label42;
    private LinearLayout step5;
    private TextView label51;
    private TextView label52;

    //提交份数：只允许一次
    private int canApply = 1;

    //登录凭证
    private String userToken = "0";

    //年月日
    private List<CustomCityData> ymdData = new ArrayList<>();

    //自定义对象的选择器
    private CustomCityPicker customCityPicker = null;

    //地市县的选择器
    private JDCityPicker cityPicker = null;

    //一句话描述
    private String title = "";

    //服务内容
    private String[] serviceList = {"编程调试","故障维修","工程安装"};
    /**
     * Set by complexDialog as the picked service names joined with a trailing space each, or by
     * the edit-mode load; an empty string means no service chosen.
     */
    private String service = "";
    /**
     * The three index fields remember the last picked position and become the preselected row the
     * next time the matching simpleDialog opens.
     */
    private int cateIndex = 0;
    /**
     * Filled by getDevideType responses; until the first response arrives the category dialog has
     * no rows to show.
     */
    private String[] cateList = {};
    private int brandIndex = 0;
    private String[] brandList = {};
    private int modelIndex = 0;
    private String[] modelList = {};
    /**
     * Sent as JSON in submit; the edit-mode load replaces this list with the server's list, and
     * every row's close icon removes its own entry.
     */
    private List<DeviceInfo> devicesList = new ArrayList<>();

    //详细描述
    private String describe = "";
    /**
     * Only checked for being non-empty; no number format is enforced before it is sent.
     */
    private String budget = "";//推荐预算
    /**
     * Local picks from the image picker; onActivityResult appends to it and submit uploads each
     * entry as a file part.
     */
    private List<Uri> imageSelected = new ArrayList<>();
    /**
     * Stored image paths of the dispatch being edited; deleting a shown server image removes its
     * path here, and submit sends what remains as lastImageStr.
     */
    private List<String> lastImage = new ArrayList<>();

    //预计上门时间
    private String year = "";
    /**
     * Filled from the date picker or the edit-mode load; in edit mode day is parsed as an integer
     * to choose the display format.
     */
    private String month = "";
    private String day = "";

    //服务地址
    private String provincestr = "";
    /**
     * These names only change through the region picker or the edit-mode load; the region text
     * view is display only.
     */
    private String citystr = "";
    private String districtstr = "";
    private String address = "";
    /**
     * Only set in submit, after the mobile input passes the length and format checks.
     */
    private String mobile = "";

    //哪个身份
    private int authIndex = 0;
    /**
     * Identity ids appended in the same order as the names shown in the identity dialog, so a
     * chosen row maps to an id by position.
     */
    private ArrayList<Integer> authids = new ArrayList<>();
    /**
     * Zero means no publishing identity settled yet; submit refuses to send until it is positive.
     */
    private int expandid = 0;//发布到哪个扩展

    /**
     * A value above zero switches onCreate into edit mode and is sent as dispatchid so the server
     * updates instead of creating.
     */
    private int dispatchid = 0;//编辑模式的派单ID

    /**
     * Style resource shared by every QMUI dialog this screen creates.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Only used by the customer-service dialog; it is rebuilt on each tap.
     */
    private AlertDialog.Builder builder;

    /**
     * Builds the whole screen: login check, input watchers, edit-mode load or identity lookup,
     * category fetch, step panels, back and help buttons, and both pickers. The network calls are
     * queued before the step views are looked up, but their callbacks run afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_publish);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //派ID
        dispatchid = getIntent().getIntExtra("dispatchid",0);

        //检查登录情况
        userToken = UserFunction.getUserToken(PublishHaveExpandActivity.this);
        // Any token shorter than 10 characters counts as not logged in; the screen opens
        // LoginActivity and closes itself, so none of the setup in the else branch runs.
        if(userToken.length()<10){
            //登录
            Intent intent = new Intent(PublishHaveExpandActivity.this, LoginActivity.class);
            startActivityForResult(intent,200);
            finish();
        }else{
            //一句话描述输入
            EditText titleInput = findViewById(R.id.dispatch_publish_title_input);
            // Keeps title in step with the title input and recolours the counter and label1 on
            // every edit.
            titleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    //获取一句话描述
                    EditText title = findViewById(R.id.dispatch_publish_title_input);
                    // The view is looked up again instead of using s; both give the same text for
                    // this input.
                    PublishHaveExpandActivity.this.title = title.getText().toString();

                    //提示
                    TextView title1 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_title_input_count);
                    // Example: typing 21 characters shows 21/20字 in colorPrimary and greys label1,
                    // while 0 characters greys it in the tip colour.
                    title1.setText(PublishHaveExpandActivity.this.title.length()+"/20字");
                    if(PublishHaveExpandActivity.this.title.length()>20){
                        title1.setTextColor(getColor(R.color.colorPrimary));
                        PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else if(PublishHaveExpandActivity.this.title.length()==0){
                        title1.setTextColor(getColor(R.color.tipColor));
                        PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else{
                        // With a title of 1 to 20 characters, label1 turns active only once a
                        // service is chosen; complexDialog repeats this same chain after a service
                        // pick, so whichever of the two is filled last activates the button.
                        if(PublishHaveExpandActivity.this.service.length()==0){
                            title1.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else{
                            title1.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                        }
                    }
                }
            });

            // Keeps describe in step with the description input and drives the step-3 readiness
            // colour on label32.
            EditText describeInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input);
            describeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    //获取详细描述
                    EditText describe = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input);
                    PublishHaveExpandActivity.this.describe = describe.getText().toString();
                    //提示字数
                    TextView describeCount = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input_count);
                    describeCount.setText(PublishHaveExpandActivity.this.describe.length()+"/1000字");
                    // Over 1000 characters the counter turns colorPrimary; the step-3 next handler
                    // rejects the same length.
                    if(PublishHaveExpandActivity.this.describe.length()>1000){
                        describeCount.setTextColor(getColor(R.color.colorPrimary));
                        PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else if(PublishHaveExpandActivity.this.describe.length()==0){
                        describeCount.setTextColor(getColor(R.color.tipColor));
                        PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else{
                        // label32 turns active only when description is 1 to 1000 characters,
                        // budget is non-empty and at least one new or stored image exists. The
                        // budget watcher and onActivityResult run the same chain, so any of these
                        // inputs can complete it.
                        if(PublishHaveExpandActivity.this.budget.length()==0){
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else if(PublishHaveExpandActivity.this.imageSelected.size()<1&&PublishHaveExpandActivity.this.lastImage.size()<1){
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else{
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                        }
                    }
                }
            });

            // Keeps budget in step with its input and re-runs the step-3 readiness chain using the
            // description counter view.
            EditText budgetInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_budget_input);
            budgetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    EditText budget = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_budget_input);
                    PublishHaveExpandActivity.this.budget = budget.getText().toString();

                    //提示
                    TextView describeCount = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input_count);
                    // The counter text is left as the description watcher last set it; only its
                    // colour and label32 change here.
                    if(PublishHaveExpandActivity.this.describe.length()>1000){
                        describeCount.setTextColor(getColor(R.color.colorPrimary));
                        PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else if(PublishHaveExpandActivity.this.describe.length()==0){
                        describeCount.setTextColor(getColor(R.color.tipColor));
                        PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else{
                        if(PublishHaveExpandActivity.this.budget.length()==0){
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else if(PublishHaveExpandActivity.this.imageSelected.size()<1&&PublishHaveExpandActivity.this.lastImage.size()<1){
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else{
                            describeCount.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                        }
                    }
                }
            });

            // Only the address decides label42's colour; the date and region picks are checked
            // when label42 is clicked.
            EditText addressInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_address_input);
            addressInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    EditText address = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_address_input);
                    PublishHaveExpandActivity.this.address = address.getText().toString();
                    if(PublishHaveExpandActivity.this.address.length()==0){
                        PublishHaveExpandActivity.this.label42.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else{
                        PublishHaveExpandActivity.this.label42.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                    }
                }
            });

            // A positive dispatchid loads the stored dispatch into the form; otherwise the user's
            // publishing identities are fetched to settle expandid.
            if(dispatchid>0){
                //填入值
                UserFunction.request2.getMydispatchInfo(userToken,dispatchid).enqueue(new Callback<DispatchResInfo>() {
                    // Retrofit on Android runs this callback on the main thread after onCreate has
                    // returned, so the label fields assigned further down are already set when the
                    // watchers fired by the setText calls below use them.
                    @Override
                    public void onResponse(Call<DispatchResInfo> call, Response<DispatchResInfo> response) {
                        // A missing body, such as on an HTTP error, stops here with a message and
                        // leaves the form empty.
                        if(response.body()==null){
                            Toast.makeText(PublishHaveExpandActivity.this,"错误，请联系客服小助手",Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A msg of "0" means the dispatch was returned; any other msg is shown as
                        // the error text in the else branch.
                        if(response.body().getMsg().equals("0")){
                            try{
                                // Taking expandid from the stored dispatch is why edit mode skips
                                // the identity lookup. service is assigned before the title text
                                // is set, so the title watcher fired by that setText already sees
                                // a service and can activate label1.
                                expandid = response.body().getDispatch().getExpandid();
                                //发布什么事
                                service = response.body().getDispatch().getService();
                                ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_service_input)).setText(response.body().getDispatch().getService());

                                //发布什么标题
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_title_input)).setText(response.body().getDispatch().getTitle());

                                //设备清单
                                devicesList = response.body().getDispatch().getDeviceslistarray();
                                // Rebuilds one row per stored device with category, brand plus
                                // model, count with installed state, and a close icon, in the same
                                // layout the step-2 add button produces.
                                for(int i=0;i<devicesList.size();i++){
                                    QMUIFloatLayout tmpLinear = new QMUIFloatLayout(PublishHaveExpandActivity.this);
                                    TextView cate = new TextView(PublishHaveExpandActivity.this);
                                    TextView brand = new TextView(PublishHaveExpandActivity.this);
                                    TextView count = new TextView(PublishHaveExpandActivity.this);
                                    ImageView close = new ImageView(PublishHaveExpandActivity.this);
                                    DeviceInfo info = new DeviceInfo();
                                    cate.setText(devicesList.get(i).getCate()+" ");
                                    info.setCate(devicesList.get(i).getCate());
                                    brand.setText(" "+devicesList.get(i).getBrand()+" "+devicesList.get(i).getModel()+" ");
                                    info.setBrand(devicesList.get(i).getBrand());
                                    info.setModel(devicesList.get(i).getModel());
                                    // Example: count 3 with complete 1 reads " 3个 已安装"; any
                                    // complete value other than 1 reads 未安装.
                                    count.setText(" "+devicesList.get(i).getCount()+"个 "+(devicesList.get(i).getComplete()==1?"已安装":"未安装"));
                                    info.setCount(devicesList.get(i).getCount());
                                    info.setComplete(devicesList.get(i).getComplete());
                                    // The close icon is scaled to 60x60 and padded 20 px on the
                                    // left so it sits apart from the count text.
                                    Glide.with(PublishHaveExpandActivity.this).load(R.mipmap.closeadvan).override(60,60).into(close);
                                    close.setPadding(20,0,0,0);
                                    tmpLinear.addView(cate);
                                    tmpLinear.addView(brand);
                                    tmpLinear.addView(count);
                                    tmpLinear.addView(close);
                                    // The handler captures the same object held in devicesList, so
                                    // remove() drops exactly that row's entry; removing the last
                                    // one greys label22.
                                    DeviceInfo finalDevice = devicesList.get(i);
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LinearLayout wrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_devices_wrap);
                                            wrap.removeView(tmpLinear);
                                            devicesList.remove(finalDevice);
                                            if(devicesList.size()==0){
                                                PublishHaveExpandActivity.this.label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                                            }
                                        }
                                    });
                                    LinearLayout wrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_devices_wrap);
                                    wrap.addView(tmpLinear);
                                }
                                // label22 is set active without checking the list; its click
                                // handler still refuses to advance when devicesList is empty.
                                PublishHaveExpandActivity.this.label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));

                                //详细描述
                                lastImage = response.body().getDispatch().getImgpatharray();
                                // lastImage is filled before the description text is set below, so
                                // the describe watcher already counts these stored images when
                                // colouring label32.
                                for (String imgpath : lastImage) {
                                    //加载到wrap
                                    ImageView cell = new ImageView(PublishHaveExpandActivity.this);
                                    // Each stored path is appended to a fixed upload directory
                                    // address and shown as a 300x300 cell. These cells carry no
                                    // Uri tag, so onActivityResult leaves them in place when it
                                    // rebuilds the local picks.
                                    Glide.with(PublishHaveExpandActivity.this).load("https://files.dispatch-host.example/uploads/dispatch/"+imgpath).override(300,300).into(cell);
                                    //删除
                                    cell.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap asks for confirmation and then drops the path
                                            // from lastImage, so submit no longer lists it.
                                            deleteImgOnline(PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_upload_image_wrap),v,lastImage,imgpath);
                                        }
                                    });
                                    //加入wrap
                                    QMUIFloatLayout wrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_upload_image_wrap);
                                    wrap.addView(cell);
                                }
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input)).setText(response.body().getDispatch().getDescribe());
                                //预算
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_budget_input)).setText(response.body().getDispatch().getBudget());

                                //预计上门日期
                                year = response.body().getDispatch().getYear();
                                month = response.body().getDispatch().getMonth();
                                day = response.body().getDispatch().getDay();
                                // day arrives as text: a value above 0 shows year - month - day, 0
                                // or less shows only year - month, and non-numeric or null text
                                // throws into the catch below, leaving later fields such as
                                // address unfilled.
                                if(Integer.parseInt(day)>0){
                                    ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_time_input)).setText(year+" - "+month+" - "+day);
                                }else{
                                    ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_time_input)).setText(year+" - "+month);
                                }

                                //上门人数
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_comecount_input)).setText(response.body().getDispatch().getComecount());

                                //服务地址
                                provincestr = response.body().getDispatch().getProvince();
                                // The dispatch's county value becomes districtstr, which submit
                                // sends under the key district.
                                citystr = response.body().getDispatch().getCity();
                                districtstr = response.body().getDispatch().getCounty();
                                ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_region_input)).setText(provincestr+" "+citystr+" "+districtstr);

                                //详细地址
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_address_input)).setText(response.body().getDispatch().getAddress());
                                ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_mobile_input)).setText(response.body().getDispatch().getMobile());

                            }catch (Exception e){
                                // Any exception stops filling at the point it is thrown; fields
                                // set before it keep their values and the user sees a format
                                // error.
                                System.out.println(e.toString());
                                Toast.makeText(PublishHaveExpandActivity.this,"编辑格式错误",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // The server's msg text is shown as the error.
                            Toast.makeText(PublishHaveExpandActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<DispatchResInfo> call, Throwable t) {
                        // Network or parsing failures show the throwable's text; the form stays
                        // empty.
                        Toast.makeText(PublishHaveExpandActivity.this,t.toString(),Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                //发布状态
                //选择哪个身份发
                UserFunction.request2.getSelfUsersexpands(userToken).enqueue(new Callback<List<AuthenticationInfo>>() {
                    // Settles which identity publishes: none closes the screen, one is taken
                    // directly, and several open the identity dialog.
                    @Override
                    public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                        try{
                            //签约用户
                            if(response.body().size()==0){
                                // Publishing needs at least one identity, so an empty list ends
                                // this screen.
                                Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                                finish();
                            }else if(response.body().size()==1){
                                // With a single identity no dialog is shown and expandid is set at
                                // once.
                                expandid = response.body().get(0).getId();//自动就这一个
                            }else{
                                //超过1个身份：认证列表
                                String[] authlist = new String[response.body().size()];
                                // authlist and authids are filled in the same position order, so
                                // the dialog row index picks the matching id in simpleDialog.
                                for(int i=0;i<response.body().size();i++){
                                    authids.add(response.body().get(i).getId());
                                    authlist[i] = response.body().get(i).getRealname();
                                }
                                //弹出选择
                                simpleDialog(authIndex,authlist, 4);
                            }
                        }catch (Exception e){
                            // An exception, such as a null body on an error response, is handled
                            // like having no identity and closes the screen.
                            Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                        Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                        // A failed request also closes the screen, because expandid could not be
                        // settled.
                        finish();
                    }
                });
            }
            //获取设备类型
            this.getDevideType("","");

            //步骤显示与隐藏（1-5）
            step1 = findViewById(R.id.dispatch_publish_1step);
            // The step panels and buttons are looked up here, after the network calls above were
            // queued; those callbacks only run after onCreate returns, so they find these fields
            // assigned.
            label1 = findViewById(R.id.dispatch_publish_label1);

            step2 = findViewById(R.id.dispatch_publish_2step);
            label21 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label21);
            label22 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label22);

            step3 = findViewById(R.id.dispatch_publish_3step);
            label31 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label31);
            label32 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label32);

            step4 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_4step);
            label41 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label41);
            label42 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label42);

            step5 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_5step);
            label51 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label51);
            label52 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_label52);
            // The form always opens on step 1, in edit mode as well.
            showStep1();

            //返回
            ImageView back = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow steps back by firing the visible step's previous-button
                    // handler; on step 1, or when no step is visible, it closes the screen.
                    if(step1.getVisibility()==View.VISIBLE){
                        finish();
                    }else if(step2.getVisibility()==View.VISIBLE){
                        //返回
                        label21.callOnClick();
                    }else if(step3.getVisibility()==View.VISIBLE){
                        //返回
                        label31.callOnClick();
                    }else if(step4.getVisibility()==View.VISIBLE){
                        //返回
                        label41.callOnClick();
                    }else if(step5.getVisibility()==View.VISIBLE){
                        //返回
                        label51.callOnClick();
                    }else{
                        finish();
                    }
                }
            });

            //客服小助手
            ImageView service = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_service);
            // Help icon: offers to copy a support contact ID to the clipboard.
            service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishHaveExpandActivity.this.builder = new AlertDialog.Builder(PublishHaveExpandActivity.this)
                            .setTitle("联系客服")
                            .setMessage("不会发布？请第一时间联系小助手。\n\n" +
                                    "一键复制小助手微信号，即可前往微信添加。\n\n" +
                                    "添加时请写明来意。")
                            .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The contact ID is copied as plain text with an empty clip
                                    // label.
                                    ClipData clipData = ClipData.newPlainText("","support_helper01");
                                    ClipboardManager clipboardManager = (ClipboardManager) PublishHaveExpandActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(PublishHaveExpandActivity.this,"微信号复制成功，前往微信添加",Toast.LENGTH_LONG).show();
                                }
                            }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // A new dialog is created from the rebuilt builder on every tap.
                    builder.create().show();
                }
            });


            // YmdData supplies the year, month and day wheels, fed to the picker as if they were
            // province, city and district data; that is why the default year, month and day below
            // are set through province, city and district.
            this.ymdData = new YmdData().getYmdhisData();
            //自定义布局
            CustomConfig customConfig = new CustomConfig.Builder()
                    .title("选择日期")  //标题
                    .setCityData(ymdData)//日期数据源
                    .titleTextSize(14)//标题文字大小
                    .titleTextColor("#222222")//标题文字颜色
                    .confirTextColor("#E74943")//确定按钮文字颜色
                    .confirmText("确定")//确定按钮文字
                    .confirmTextSize(14)//确定按钮文字大小
                    .cancelTextColor("#606060")//取消按钮文字颜色
                    .cancelText("取消")//取消按钮文字
                    .cancelTextSize(14)//取消按钮文字大小
                    .showBackground(true) //是否显示半透明背景
                    .visibleItemsCount(5)//显示item的个数
                    .province("2024")//默认显示的年份
                    .city("1")//默认显示的月份
                    .district("1")//默认显示的日期
                    .provinceCyclic(true)//年份滚轮是否可以循环滚动
                    .cityCyclic(true)//月份滚轮是否可以循环滚动
                    .districtCyclic(true)//日期滚轮是否循环滚动
                    .setCustomItemLayout(R.layout.citypicker_ymd)
                    .setCustomItemTextViewId(R.id.citypicker_ymd)
                    .drawShadows(true)//滚轮显示阴影效果
                    .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)//显示类型
                    .build();
            //底部弹出器
            this.customCityPicker = new CustomCityPicker(this);
            //配置
            this.customCityPicker.setCustomConfig(customConfig);
            //选择的回掉
            this.customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                // Builds the shown date from whichever wheels returned a value and copies each
                // returned name into year, month or day.
                @Override
                public void onSelected(CustomCityData year, CustomCityData month, CustomCityData day) {
                    // The placeholder "0000" only stays when no year comes back; the year field
                    // then keeps its earlier value, so step 4 still rejects an empty year.
                    String ymd = "0000";
                    if(year!=null){
                        //年
                        ymd = year.getName();
                        PublishHaveExpandActivity.this.year = year.getName();
                    }
                    if(month!=null){
                        //月
                        ymd = ymd+" - "+month.getName();
                        PublishHaveExpandActivity.this.month = month.getName();
                    }else{
                        // A missing month shows "00" but leaves the month field unchanged, so
                        // submit sends whatever month held before.
                        ymd =ymd+" - 00";
                    }

                    // Example: year Y, month 5 and no day display as "Y - 5 - 00", while the day
                    // field keeps its previous value.
                    if(day!=null){
                        //日
                        ymd = ymd+" - "+day.getName();
                        PublishHaveExpandActivity.this.day = day.getName();
                    }else{
                        ymd = ymd+" - 00";
                    }
                    //显示到页面
                    TextView text = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_time_input);
                    // The time text view is display only; submit reads the year, month and day
                    // fields.
                    text.setText(ymd);
                }
            });

            //地市县
            //显示对象
            this.cityPicker = new JDCityPicker();
            //显示配置
            JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
            // The picker shows province, city and district wheels together.
            jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
            //初始化
            this.cityPicker.init(this);
            // init binds the picker to this activity before the config is applied and the listener
            // is attached.
            cityPicker.setConfig(jdCityConfig);
            //绑定选择行为
            this.cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                // The chosen names go into provincestr, citystr and districtstr, which step 4 and
                // submit check; the region text is only for display.
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    super.onSelected(province, city, district);
                    //保存选择的地市县
                    PublishHaveExpandActivity.this.provincestr = province.getName();
                    PublishHaveExpandActivity.this.citystr = city.getName();
                    PublishHaveExpandActivity.this.districtstr = district.getName();
                    //显示在界面上
                    String tips = province.getName()+" "+city.getName()+" "+district.getName();
                    TextView regionInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_region_input);
                    regionInput.setText(tips);
                }
                @Override
                public void onCancel() {
                    // Cancelling leaves any earlier region pick untouched.
                    super.onCancel();
                }
            });

        }

    }

    //隐藏所有步骤
    private void initState(){
        //整体隐藏
        step1.setVisibility(View.GONE);
        // Hides every step panel and every step button so each showStepN can reveal exactly one
        // panel and its buttons. The schedule dots are not reset here, so a dot coloured by a
        // later step stays coloured after going back.
        step2.setVisibility(View.GONE);
        step3.setVisibility(View.GONE);
        step4.setVisibility(View.GONE);
        step5.setVisibility(View.GONE);
        //按钮隐藏
        label1.setVisibility(View.GONE);

        // Step 1 has only label1; steps 2 to 5 each have a previous and a next button.
        label21.setVisibility(View.GONE);
        label22.setVisibility(View.GONE);

        label31.setVisibility(View.GONE);
        label32.setVisibility(View.GONE);

        label41.setVisibility(View.GONE);
        label42.setVisibility(View.GONE);

        label51.setVisibility(View.GONE);
        label52.setVisibility(View.GONE);
    }
    /**
     * Every visit re-attaches this step's handlers; setOnClickListener replaces the earlier
     * handler, so repeated visits do not stack them.
     */
    private void showStep1(){
        initState();
        //步骤点
        TextView schedule1 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_schedule1);
        schedule1.setBackgroundColor(getColor(R.color.colorPrimary));

        //发布内容
        TextView service_input = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_service_input);
        // Tapping the service field opens the multi-select dialog, whose confirm action writes
        // service and both service views.
        service_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complexDialog(serviceList, 1);
            }
        });

        //下一步
        label1.setOnClickListener(new View.OnClickListener() {
            // Advances only when the title is 1 to 20 characters and a service is chosen; each
            // failure shows its own short message and stays on step 1.
            @Override
            public void onClick(View v) {
                //判断字符串
                if(PublishHaveExpandActivity.this.title.length()>20){
                    Toast.makeText(PublishHaveExpandActivity.this,"一句话描述不能超过20字",Toast.LENGTH_SHORT).show();
                }else if(PublishHaveExpandActivity.this.title.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"一句话描述不能为空",Toast.LENGTH_SHORT).show();
                }else if(service.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"服务类型必选",Toast.LENGTH_SHORT).show();
                }else{
                    //进入第2步
                    ((TextView) findViewById(R.id.dispatch_publish_title_value)).setText(PublishHaveExpandActivity.this.title);
                    // The title is copied into its summary view before step 2 is shown.
                    showStep2();
                }
            }
        });

        step1.setVisibility(View.VISIBLE);
        label1.setVisibility(View.VISIBLE);
    }

    /**
     * Device step: category, brand and model pickers chained through getDevideType, plus a list of
     * added devices that needs at least one entry to advance.
     */
    private void showStep2(){
        initState();
        //步骤点
        TextView schedule2 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_schedule2);
        schedule2.setBackgroundColor(getColor(R.color.colorPrimary));

        //所有组件的事件
        TextView cateInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_device_cate_input);
        // Category, brand and model each open a single-choice dialog; simpleDialog's type argument
        // 1, 2 or 3 decides which field the pick fills.
        cateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cateList comes from the getDevideType call made in onCreate; if that call has
                // not answered yet, the dialog has no rows.
                simpleDialog(cateIndex,cateList, 1);
            }
        });
        TextView brandInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_device_brand_input);
        brandInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(brandIndex,brandList, 2);
            }
        });
        TextView modelInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_device_model_input);
        modelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(modelIndex,modelList, 3);
            }
        });
        //添加
        TextView addDevice = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_add_device);
        // Adds the device currently described by the four inputs and the switch to devicesList and
        // to the visible list.
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read back from the views, so a picked category, brand or model
                // only counts once its dialog has written it into the view.
                String cate = ((TextView)findViewById(R.id.dispatch_publish_device_cate_input)).getText().toString();
                String brand = ((TextView)findViewById(R.id.dispatch_publish_device_brand_input)).getText().toString();
                String model = ((TextView)findViewById(R.id.dispatch_publish_device_model_input)).getText().toString();
                String count = ((TextView)findViewById(R.id.dispatch_publish_device_count_input)).getText().toString();
                Boolean complete = ((Switch)findViewById(R.id.dispatch_publish_device_complete_input)).isChecked();
                if(cate.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"设备类型必选",Toast.LENGTH_SHORT).show();
                }else if(brand.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"设备品牌必选",Toast.LENGTH_SHORT).show();
                }else if(model.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"设备型号必选",Toast.LENGTH_SHORT).show();
                }else if(count.length()==0||Long.parseLong(count)<=0||Long.parseLong(count)>Integer.MAX_VALUE){
                    Toast.makeText(PublishHaveExpandActivity.this,"设备数量必须大于0",Toast.LENGTH_SHORT).show();
                }else{
                    // Each row is a float layout holding category, brand plus model, count with
                    // installed state, and a close icon.
                    QMUIFloatLayout tmpLinear = new QMUIFloatLayout(PublishHaveExpandActivity.this);
                    TextView cateView = new TextView(PublishHaveExpandActivity.this);
                    TextView brandView = new TextView(PublishHaveExpandActivity.this);
                    TextView countView = new TextView(PublishHaveExpandActivity.this);
                    ImageView close = new ImageView(PublishHaveExpandActivity.this);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    cateView.setText(cate+" ");
                    deviceInfo.setCate(cate);
                    brandView.setText(" "+brand+" "+model+" ");
                    deviceInfo.setBrand(brand);
                    deviceInfo.setModel(model);
                    countView.setText(" "+count+"个 "+(complete?"已安装":"未安装"));
                    // This int parse only runs after the check above has accepted the count.
                    deviceInfo.setCount(Integer.parseInt(count));
                    // The switch state is stored as 1 for installed and 0 otherwise, matching the
                    // value the edit-mode load reads.
                    deviceInfo.setComplete(complete?1:0);
                    Glide.with(PublishHaveExpandActivity.this).load(R.mipmap.closeadvan).override(60,60).into(close);
                    close.setPadding(20,0,0,0);
                    tmpLinear.addView(cateView);
                    tmpLinear.addView(brandView);
                    tmpLinear.addView(countView);
                    tmpLinear.addView(close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout wrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_devices_wrap);
                            wrap.removeView(tmpLinear);
                            // Removes this row's own DeviceInfo instance; when the list becomes
                            // empty label22 turns grey again.
                            devicesList.remove(deviceInfo);
                            if(devicesList.size()==0){
                                PublishHaveExpandActivity.this.label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                            }
                        }
                    });
                    LinearLayout wrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_devices_wrap);
                    wrap.addView(tmpLinear);
                    // The entry is added after its row view, so the list and the shown rows stay
                    // in the same order.
                    devicesList.add(deviceInfo);

                    //清空
                    ((TextView)findViewById(R.id.dispatch_publish_device_cate_input)).setText("");
                    ((TextView)findViewById(R.id.dispatch_publish_device_brand_input)).setText("");
                    ((TextView)findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                    ((TextView)findViewById(R.id.dispatch_publish_device_count_input)).setText("");
                    ((Switch)findViewById(R.id.dispatch_publish_device_complete_input)).setChecked(false);
                    // After clearing the inputs label22 turns active because the list now has at
                    // least one device; brandList and modelList keep the previous picks' entries
                    // until a new category is chosen.
                    PublishHaveExpandActivity.this.label22.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                }
            }
        });
        //上一步
        label21.setOnClickListener(new View.OnClickListener() {
            // Going back keeps devicesList and its rows; only the visible panel changes.
            @Override
            public void onClick(View v) {
                showStep1();
            }
        });
        //下一步
        label22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the list size is checked here; the contents were validated when each device
                // was added.
                if(devicesList.size()>0){
                    showStep3();
                }else{
                    Toast.makeText(PublishHaveExpandActivity.this,"至少需要添加一个设备",Toast.LENGTH_SHORT).show();
                }
            }
        });

        step2.setVisibility(View.VISIBLE);
        label21.setVisibility(View.VISIBLE);
        label22.setVisibility(View.VISIBLE);
    }

    /**
     * Description step: the text watchers and image picker feed describe, budget and
     * imageSelected, and the next button checks them.
     */
    private void showStep3(){
        initState();
        //步骤点
        TextView schedule3 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_schedule3);
        schedule3.setBackgroundColor(getColor(R.color.colorPrimary));
        //图片
        LinearLayout uploadImage = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_upload_image);
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker; its results arrive in onActivityResult, which only
                // handles request code 1.
                UserFunction.diyMatisse(PublishHaveExpandActivity.this,9,1);
            }
        });
        //上一步
        label31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep2();
            }
        });
        //下一步
        label32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the same order as the label32 colour chain: description
                // length, budget, then at least one new or stored image.
                if(PublishHaveExpandActivity.this.describe.length()>1000){
                    Toast.makeText(PublishHaveExpandActivity.this,"详细描述不能超过1000字",Toast.LENGTH_SHORT).show();
                }else if(PublishHaveExpandActivity.this.describe.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"详细描述不能为空",Toast.LENGTH_SHORT).show();
                }else if(budget.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"请先填写一个预算",Toast.LENGTH_SHORT).show();
                }else if(imageSelected.size()<1&&lastImage.size()<1){
                    Toast.makeText(PublishHaveExpandActivity.this,"附件至少一张图片",Toast.LENGTH_SHORT).show();
                }else{
                    //进入第4步
                    ((TextView) findViewById(R.id.dispatch_publish_describe_value)).setText(PublishHaveExpandActivity.this.describe);
                    // The description is copied into its summary view before step 4 is shown.
                    showStep4();
                }
            }
        });

        step3.setVisibility(View.VISIBLE);
        label31.setVisibility(View.VISIBLE);
        label32.setVisibility(View.VISIBLE);
    }

    /**
     * Date and address step; its next button validates the remaining fields and submits straight
     * away.
     */
    private void showStep4(){
        initState();
        //步骤点
        TextView schedule4 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_schedule4);
        schedule4.setBackgroundColor(getColor(R.color.colorPrimary));

        //选地市县
        TextView regionInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_region_input);
        regionInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出框
                PublishHaveExpandActivity.this.cityPicker.showCityPicker();
            }
        });

        //选时间
        TextView timeInput = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_time_input);
        // Opens the year/month/day picker configured in onCreate.
        timeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出器
                PublishHaveExpandActivity.this.customCityPicker.showCityPicker();
            }
        });

        //上一步
        label41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back leaves the date and region picks in their fields.
                showStep3();
            }
        });
        //下一步
        label42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only year, province and address are checked here; submit checks everything
                // again, including the stricter year and province lengths.
                if(year.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"预估上门时间必选",Toast.LENGTH_SHORT).show();
                }else if(provincestr.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"服务地址必选",Toast.LENGTH_SHORT).show();
                }else if(address.length()==0){
                    Toast.makeText(PublishHaveExpandActivity.this,"详细地址必填",Toast.LENGTH_SHORT).show();
                }else{
                    // A passing step 4 submits directly; submit may still refuse and show its own
                    // message.
                    submit();
                }
            }
        });

        step4.setVisibility(View.VISIBLE);
        label41.setVisibility(View.VISIBLE);
        label42.setVisibility(View.VISIBLE);
    }
    /**
     * Shows step 5; its next button swaps the form for the waiting panel and sends the acknowledge
     * button to HallActivity.
     */
    private void showStep5(){
        initState();
        //步骤点
        TextView schedule5 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_schedule5);
        schedule5.setBackgroundColor(getColor(R.color.colorPrimary));

        //上一步
        label51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep4();
            }
        });
        //下一步
        label52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_actwrap)).setVisibility(View.GONE);
                ((LinearLayout)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_waitwrap)).setVisibility(View.VISIBLE);
                ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_iknow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() only marks the screen to close, so the following
                        // startActivityForResult still opens the next screen.
                        finish();
                        Intent intent = new Intent(PublishHaveExpandActivity.this, HallActivity.class);
                        startActivityForResult(intent,200);
                    }
                });
            }
        });

        step5.setVisibility(View.VISIBLE);
        label51.setVisibility(View.VISIBLE);
        label52.setVisibility(View.VISIBLE);
    }

    //提交
    private void submit(){
        // canApply is 0 only while a publish request is in flight, so a second tap during that
        // time is refused.
        if(canApply!=1){
            Toast.makeText(PublishHaveExpandActivity.this,"请勿重复提交",Toast.LENGTH_LONG).show();
            return;
        }
        // Form-type multipart builder that collects image parts and the closing holder part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //文件+附属数据
        Map<String, String> data = new HashMap<>();
        // Gson serialises devicesList and lastImage into JSON strings for the text fields.
        Gson gson = new Gson();

        //检查所有字段的合法性
        if(expandid>0){
            // The chosen identity is always sent; dispatchid is added only in edit mode so the
            // server can tell an update from a new dispatch.
            data.put("expandid", String.valueOf(expandid));//哪个身份
            //编辑模式：派活ID
            if(dispatchid>0){
                data.put("dispatchid",String.valueOf(dispatchid));
            }
        }else{
            //重新获取哪个身份
            UserFunction.request2.getSelfUsersexpands(userToken).enqueue(new Callback<List<AuthenticationInfo>>() {
                // With no identity settled, the lookup runs again and submit ends without sending;
                // once expandid is set here or through the identity dialog, tapping step 4's next
                // button again submits.
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    try{
                        //签约用户
                        if(response.body().size()==0){
                            Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                        }else if(response.body().size()==1){
                            // A single identity is taken at once, but the user still has to submit
                            // again.
                            expandid = response.body().get(0).getId();//自动就这一个
                        }else{
                            //超过1个身份：认证列表
                            String[] authlist = new String[response.body().size()];
                            for(int i=0;i<response.body().size();i++){
                                authids.add(response.body().get(i).getId());
                                authlist[i] = response.body().get(i).getRealname();
                            }
                            //弹出选择
                            simpleDialog(authIndex,authlist, 4);
                        }
                    }catch (Exception e){
                        Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    Toast.makeText(PublishHaveExpandActivity.this,"请先入驻旺财人脉",Toast.LENGTH_LONG).show();
                }
            });
            // Nothing is sent on this pass, whatever the lookup returns.
            return;
        }

        // Example: a title of 25 characters fails here, and so does an empty one.
        if(title.length()>0&&title.length()<=20){
            data.put("title",title);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"一句话描述需要在1-20字之间",Toast.LENGTH_LONG).show();
            return;
        }
        // service needs more than one character; picking nothing in complexDialog leaves an empty
        // string, which fails, while any single pick adds its name plus a trailing space.
        if(service.length()>1){
            data.put("service",service);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"服务类型必选",Toast.LENGTH_LONG).show();
            return;
        }
        // The device list is sent as one JSON array string under devicesList.
        if(devicesList.size()>0){
            data.put("devicesList",gson.toJson(devicesList));
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"设备清单至少需要一项",Toast.LENGTH_LONG).show();
            return;
        }
        // The same 1 to 1000 character range the step-3 button enforces is checked again here.
        if(describe.length()>0&&describe.length()<=1000){
            data.put("describe",describe);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"详细的描述需要在1-1000字之间",Toast.LENGTH_LONG).show();
            return;
        }
        // Budget is sent as typed, with no numeric check.
        if(budget.length()>0){
            data.put("budget",budget);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"请填写一个大概预算",Toast.LENGTH_LONG).show();
            return;
        }
        // The year needs more than two characters; month and day are sent as they stand, even if
        // no wheel ever set them and they are still empty.
        if(year.length()>2){
            data.put("year",year);
            data.put("month",month);
            data.put("day",day);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"预估上门时间必选",Toast.LENGTH_LONG).show();
            return;
        }
        //上门人数
        String comecountStr = ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_comecount_input)).getText().toString();
        // Visitor count is optional: empty text, text that does not parse, and values of 0 or less
        // are left out; for example "3" is sent as "3" and "abc" is left out.
        if(comecountStr.length()>0){
            int comecount = 0;
            try{
                comecount = Integer.parseInt(comecountStr);
            }catch (NumberFormatException e){}
            if(comecount>0){
                data.put("comecount",String.valueOf(comecount));
            }
        }

        // A province of one character or less counts as not chosen; city and district are sent
        // alongside it without their own checks.
        if(provincestr.length()>1){
            data.put("province",provincestr);
            data.put("city",citystr);
            data.put("district",districtstr);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"服务地址必选",Toast.LENGTH_LONG).show();
            return;
        }
        // The address field is filled by the address watcher, so it matches the input's current
        // text.
        if(address.length()>0){
            data.put("address",address);
        }else{
            Toast.makeText(PublishHaveExpandActivity.this,"详细地址必填",Toast.LENGTH_LONG).show();
            return;
        }
        String mobileStr = ((EditText)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_mobile_input)).getText().toString();
        // Mobile is optional: an empty or one-character entry is skipped without any message,
        // while longer text has to pass UserFunction.checkMobile before it is sent.
        if(mobileStr.length()>1){
            this.mobile = mobileStr;
            if(!UserFunction.checkMobile(mobile)){
                Toast.makeText(PublishHaveExpandActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                return;
            }
            data.put("mobile",mobile);
        }

        // Only stored paths still present are sent; deleted ones were removed from lastImage by
        // deleteImgOnline.
        if(lastImage.size()>=1){
            //拷贝后台的文件名，已删除的不列入
            data.put("lastImageStr",gson.toJson(lastImage));
        }
        // New images become file parts; if there are none, the dispatch still needs at least one
        // stored image.
        if(imageSelected.size()>=1){
            //整合File列表
            try{
                for(int i=0;i<imageSelected.size();i++){
                    // Each Uri is resolved to a file path through UserUri2File; a failure for any
                    // image aborts the whole submit with a help message.
                    RequestBody uploadImage = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(PublishHaveExpandActivity.this, imageSelected.get(i))));
                    // Parts are named img0, img1 and so on with the index as the file name, and
                    // imgCount tells the server how many to read.
                    builder.addFormDataPart("img"+i, String.valueOf(i), uploadImage);
                }
                data.put("imgCount", String.valueOf(imageSelected.size()));
            }catch (Exception e){
                Toast.makeText(PublishHaveExpandActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
                return;
            }
        }else if(lastImage.size()<1){
            // Neither new nor stored images remain, so nothing is sent.
            Toast.makeText(PublishHaveExpandActivity.this,"至少上传一张说明图",Toast.LENGTH_LONG).show();
            return;
        }

        // An empty holder part is always added, so the part list is never empty even when no new
        // image is uploaded.
        builder.addFormDataPart("holder","holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        // Only the parts are passed on; the text fields go separately in data.
        List<MultipartBody.Part> parts = builder.build().parts();
        //提交
        canApply = 0;
        // canApply is set to 0 just before this call and reset to 1 in every branch of both
        // callbacks.
        UserFunction.request2.publishDispatch(userToken,data,parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A body of "0" means the publish succeeded; any other body is shown as the
                // server's message.
                try{
                    //正常：返回0
                    if(response.body().equals("0")){
                        ((LinearLayout)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_actwrap)).setVisibility(View.GONE);
                        ((LinearLayout)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_waitwrap)).setVisibility(View.VISIBLE);
                        ((TextView)PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_iknow)).setOnClickListener(new View.OnClickListener() {
                            // Acknowledging the success panel closes this screen and opens
                            // MypublishActivity.
                            @Override
                            public void onClick(View v) {
                                finish();
                                Intent intent = new Intent(PublishHaveExpandActivity.this, MypublishActivity.class);
                                startActivityForResult(intent,200);
                            }
                        });
                    }else{
                        // The server's reply text is shown as the error message.
                        Toast.makeText(PublishHaveExpandActivity.this,response.body(),Toast.LENGTH_LONG).show();
                    }
                    // Submitting is enabled again after success as well, so the form can still be
                    // sent from the waiting panel's state.
                    canApply = 1;//恢复提交功能
                }catch (Exception e){
                    Toast.makeText(PublishHaveExpandActivity.this,"错误，请联系客服小助手",Toast.LENGTH_LONG).show();
                    // A null body or any other exception in handling also enables submitting
                    // again.
                    canApply = 1;//恢复提交功能
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure re-enables submitting and shows the error.
                Toast.makeText(PublishHaveExpandActivity.this,t.toString(),Toast.LENGTH_LONG).show();
                canApply = 1;//恢复提交功能
            }
        });
    }


//简单的选择框
    private void simpleDialog(int checkedIndex, String[] dialogItems,int type) {
        // Type 4 is the identity choice; types 1 to 3 fill the device category, brand and model
        // inputs.
        if(type==4){
            new QMUIDialog.CheckableDialogBuilder(this)
                    .setCheckedIndex(checkedIndex)
                    .setTitle("请选择以下那个身份发布")
                    .addItems(dialogItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PublishHaveExpandActivity.this.authIndex = which;
                            // The picked row is mapped to an id through authids by position;
                            // closing the dialog without a pick leaves expandid at 0.
                            expandid = authids.get(which);//全局ID
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }else{
            // Shares one single-choice dialog for the three device fields, using type to choose
            // which field to fill.
            new QMUIDialog.CheckableDialogBuilder(this)
                    .setCheckedIndex(checkedIndex)
                    .addItems(dialogItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new category clears brand and model and asks getDevideType for
                            // that category's brands, so older brand and model picks cannot carry
                            // over.
                            if(type==1){
                                cateIndex = which;//设备类型
                                ((TextView)findViewById(R.id.dispatch_publish_device_cate_input)).setText(dialogItems[which]);
                                ((TextView)findViewById(R.id.dispatch_publish_device_brand_input)).setText("");
                                ((TextView)findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                                //加载该类型的品牌
                                PublishHaveExpandActivity.this.getDevideType(dialogItems[which], "");
                            }else if(type==2){
                                // A new brand clears model and asks for the models of the current
                                // category and this brand.
                                brandIndex = which;
                                ((TextView)findViewById(R.id.dispatch_publish_device_brand_input)).setText(dialogItems[which]);
                                ((TextView)findViewById(R.id.dispatch_publish_device_model_input)).setText("");
                                //获取型号信息
                                String cate = ((TextView)findViewById(R.id.dispatch_publish_device_cate_input)).getText().toString();
                                // The category is read from its view, so it is the one last shown
                                // there.
                                PublishHaveExpandActivity.this.getDevideType(cate, dialogItems[which]);
                            }else if(type==3){
                                // Choosing a model fetches nothing further.
                                modelIndex = which;
                                ((TextView)findViewById(R.id.dispatch_publish_device_model_input)).setText(dialogItems[which]);
                            }
                            // Every choice closes the dialog straight away; there is no confirm
                            // button.
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }
    }

//复选框
    private void complexDialog(String[] dialogItems,int type) {
        // Multi-select dialog for the service types; the checked rows are only read when confirm
        // is pressed.
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .addItems(dialogItems, new DialogInterface.OnClickListener() {
                    // Taps on rows need no handling here; the builder keeps the checked state
                    // itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });

        // Confirm joins the checked names and writes them into service, then refreshes the step-1
        // button colour.
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                String tips = "";
                // Example: checking rows 0 and 2 of serviceList gives "编程调试 工程安装 " with a trailing
                // space; checking nothing gives "".
                for(int i=0;i<builder.getCheckedItemIndexes().length;i++){
                    tips+=dialogItems[builder.getCheckedItemIndexes()[i]]+" ";
                }
                // service is replaced on every confirm, even when type is not 1.
                PublishHaveExpandActivity.this.service = tips;
                // For the service list, both the input view and the step summary view show the new
                // value.
                if(type==1){
                    //服务内容
                    ((TextView) findViewById(R.id.dispatch_publish_service_input)).setText(PublishHaveExpandActivity.this.service);
                    ((TextView) findViewById(R.id.dispatch_publish_service_value)).setText(PublishHaveExpandActivity.this.service);

                    //提示
                    TextView title1 = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_title_input_count);
                    // Repeats the title watcher's colour chain so label1 reflects the new service
                    // without the title being edited again.
                    if(PublishHaveExpandActivity.this.title.length()>20){
                        title1.setTextColor(getColor(R.color.colorPrimary));
                        PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else if(PublishHaveExpandActivity.this.title.length()==0){
                        title1.setTextColor(getColor(R.color.tipColor));
                        PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                    }else{
                        if(PublishHaveExpandActivity.this.service.length()==0){
                            title1.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }else{
                            title1.setTextColor(getColor(R.color.tipColor));
                            PublishHaveExpandActivity.this.label1.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                        }
                    }
                }
                // Cancel and confirm both close the dialog; only confirm changes service.
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }


    //获取设备类型
    private void getDevideType(String cate,String brand){
        // Which list a response fills depends on which arguments are empty: ("", "") fills
        // cateList, (category, "") fills brandList and (category, brand) fills modelList.
        UserFunction.request2.getDeviceType(cate,brand).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // A missing body leaves the previous list in place.
                if(response.body()==null){
                    return;
                }
                // Example: the call from onCreate with two empty strings refreshes cateList;
                // picking a category sends it with an empty brand and refreshes brandList.
                if(cate.length()==0){
                    //获取到了类型
                    PublishHaveExpandActivity.this.cateList = new String[response.body().size()];
                    // Each list is replaced by a new array of the response size, so rows from an
                    // older category do not remain.
                    for(int i=0;i<response.body().size();i++){
                        PublishHaveExpandActivity.this.cateList[i] = response.body().get(i);
                    }
                }else if(brand.length()==0){
                    //获取到了品牌
                    PublishHaveExpandActivity.this.brandList = new String[response.body().size()];
                    // Brand results replace the previous brands of any earlier category.
                    for(int i=0;i<response.body().size();i++){
                        PublishHaveExpandActivity.this.brandList[i] = response.body().get(i);
                    }
                }else{
                    //获取到了型号
                    PublishHaveExpandActivity.this.modelList = new String[response.body().size()];
                    // Model results replace the previous models.
                    for(int i=0;i<response.body().size();i++){
                        PublishHaveExpandActivity.this.modelList[i] = response.body().get(i);
                    }
                }

            }
            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // A failed lookup keeps the old list and shows the error text.
                Toast.makeText(PublishHaveExpandActivity.this,t.toString(),Toast.LENGTH_LONG).show();
            }
        });
    }


//更改图片要删除
    private void deleteImg(QMUIFloatLayout wrap, View v, List<Uri> imageSelected, Uri holder){
        // Confirmation dialog for removing a newly picked image; cancelling leaves both the view
        // and the list untouched.
        new QMUIDialog.MessageDialogBuilder(PublishHaveExpandActivity.this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Removes the cell view and its Uri from the list passed in, which is
                        // imageSelected.
                        wrap.removeView(v);
                        imageSelected.remove(holder);
                        // If no new or stored image remains, label32 turns grey; adding images
                        // again is needed before step 3 can advance.
                        if(imageSelected.size()<1&&lastImage.size()<1){
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

//接收返回图片的消息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles picker results; any other request code or a cancelled pick is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker opened from step 3.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //清除
            QMUIFloatLayout wrap = this.findViewById(R.id.dispatch_publish_upload_image_wrap);
            // Walks backwards so removing a child does not shift the indexes still to be visited;
            // only cells tagged with a Uri (local picks) are removed, and stored server images
            // stay.
            for(int j=wrap.getChildCount()-1;j>=0;j--){
                if(wrap.getChildAt(j).getTag(R.id.dispatch_publish_upload_image_wrap) instanceof Uri){
                    wrap.removeViewAt(j);
                }
            }
            //保存到全局变量
            imageSelected.addAll(Matisse.obtainResult(data));
            //加载到wrap
            for(int i=0;i<this.imageSelected.size();i++){
                // All local picks are redrawn, old and new, because the loop above removed their
                // cells. Example: 2 earlier picks plus 3 new ones give 5 entries and 5 cells.
                ImageView cell = new ImageView(this);
                Glide.with(this).load(this.imageSelected.get(i)).override(300,300).into(cell);
                //删除
                Uri uriHolder = imageSelected.get(i);
                // The Uri tag marks the cell as a local pick for the next rebuild and identifies
                // it for deletion.
                cell.setTag(R.id.dispatch_publish_upload_image_wrap, uriHolder);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the Uri captured for this cell, so deleting removes exactly this
                        // pick from imageSelected.
                        deleteImg(PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_upload_image_wrap),v,imageSelected,uriHolder);
                    }
                });
                //加入wrap
                QMUIFloatLayout tmpWrap = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_upload_image_wrap);
                tmpWrap.addView(cell);
            }

            //提示
            TextView describeCount = PublishHaveExpandActivity.this.findViewById(R.id.dispatch_publish_describe_input_count);
            // Re-runs the step-3 readiness chain because images were added; the description
            // counter text is left unchanged.
            if(PublishHaveExpandActivity.this.describe.length()>1000){
                describeCount.setTextColor(getColor(R.color.colorPrimary));
                PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            }else if(PublishHaveExpandActivity.this.describe.length()==0){
                describeCount.setTextColor(getColor(R.color.tipColor));
                PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
            }else{
                if(PublishHaveExpandActivity.this.budget.length()==0){
                    describeCount.setTextColor(getColor(R.color.tipColor));
                    PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                }else if(PublishHaveExpandActivity.this.imageSelected.size()<1&&PublishHaveExpandActivity.this.lastImage.size()<1){
                    describeCount.setTextColor(getColor(R.color.tipColor));
                    PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                }else{
                    describeCount.setTextColor(getColor(R.color.tipColor));
                    PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_background_radius));
                }
            }
        }
    }

    //更改图片要删除在线的图片
    private void deleteImgOnline(QMUIFloatLayout wrap, View v, List<String> lastImage, String imgpath){
        // Confirmation dialog for removing a stored image; confirming drops its path from the list
        // passed in, which is lastImage.
        new QMUIDialog.MessageDialogBuilder(PublishHaveExpandActivity.this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Removing the view and the path together keeps the screen and the
                        // lastImageStr sent by submit in agreement.
                        wrap.removeView(v);
                        lastImage.remove(imgpath);
                        // Greys label32 when neither new nor stored images remain, matching the
                        // check in step 3's next handler.
                        if(PublishHaveExpandActivity.this.imageSelected.size()<1&&lastImage.size()<1){
                            PublishHaveExpandActivity.this.label32.setBackground(getDrawable(R.drawable.dispatch_publish_button_grey_background_radius));
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
}
