/*
 * Lets a logged-in user compose and submit a supply-or-demand post of a given type. It uses one
 * main form plus three sub-panels: detail text with up to three images, an optional project, and a
 * region. Each sub-panel replaces the main form while it is open. backWhere records which panel is
 * showing, and both the on-screen back arrow and the hardware back key go through that panel's
 * save button, so leaving a panel copies its values into the summary rows and re-runs checkWrap.
 * checkWrap decides whether the submit button is coloured, checkScore turns the number of filled
 * optional fields into quality, and realPublish sends the form as a multipart request while
 * canApply blocks a second submit.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.MicroProject;
import dn.roc.fire114.data.ResCommon;
import dn.roc.fire114.data.YmdData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult arrive at this activity.
 */
public class PublishMicroBlendActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds "lastPage" for the main form, or "detailToWrap", "projectToWrap" or "regionToWrap" for
     * a sub-panel; the back handler reads it to choose between saving a panel and finishing.
     */
    private String backWhere="lastPage";
    private LinearLayout  regionWrap, detailWrap;
    private ScrollView wrap,projectWrap;
    /**
     * Stays -1 until onCreate reads it; any value of 0 or below sends the user to LoginActivity,
     * both at start and again at submit.
     */
    private int userid=-1;
    private TextView nextStep, saveDetail,saveProject;
    private EditText projectName,projectDetail,projectArea;
    /**
     * Read from the launching Intent. "设计审图" and "调试维修" change which rows are shown, and "调试维修"
     * also changes how checkScore counts.
     */
    private String typename="";
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private TextView detail,selectProject;
    private QMUIFloatLayout imgWrap;
    private ImageView addImg;
    private int screenWidth;
    /**
     * Year and month wheel data from YmdData; the date picker uses it as its two columns.
     */
    private List<CustomCityData> ymdData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;
    /**
     * Tells the shared date picker's listener which row to fill; it is set to "proBtime" or
     * "proEtime" just before the picker opens.
     */
    private String dateType="proBtime";
    private TextView projectBegin,projectEnd;
    private CityPickerView mPicker=new CityPickerView();
    private TextView saveRegion, supplyordemand, service, selectRegion, selectRegionVal;
    private EditText address,detailVal,mobile,title;
    /**
     * Index into supplyordemandList, passed to simpleDialog so the current choice shows as
     * checked.
     */
    private int supplyordemandIndex=0;
    private String[] supplyordemandList={"我需要","我提供"};
    /**
     * Uris picked through Matisse, at most three. deleteImg removes entries along with their
     * thumbnails, so the list size always equals the number of thumbnails shown.
     */
    private List<Uri> imgSelected=new ArrayList<>();
    /**
     * Is 1 when a submit may start. realPublish sets it to 0 just before enqueueing, and every
     * callback path sets it back to 1.
     */
    private int canApply=1;
    /**
     * Index into serviceList: 0 keeps the province/city/district rows, and 1 hides them and sets
     * the region picker row to "远程".
     */
    private int serviceIndex=0;
    private String[] serviceList={"现场","远程"};
    /**
     * Cleared and refilled on each submit with the single project, so it always serializes as a
     * one-element JSON array.
     */
    private List<MicroProject> projectList=new ArrayList<>();
    private ImageView score1;
    /**
     * Last score set by changeScoreImage. It is 0 until checkScore first runs, then 1, 5 or 10;
     * any value below 5 makes submit ask the user to add more detail first.
     */
    private int quality=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicroblend);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // With no login this opens LoginActivity and closes the screen; the return skips the rest
        // of setup, which needs views this branch never looks up.
        userid = UserFunction.getUseridSimple(PublishMicroBlendActivity.this);
        if (userid<=0) {
            Intent intent=new Intent(PublishMicroBlendActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
            finish();
            return;
        }else {
            wrap = findViewById(R.id.publish_microblend_wrap);
            projectWrap = findViewById(R.id.publish_microblend_projectwrap);
            regionWrap = findViewById(R.id.publish_microblend_regionwrap);
            detailWrap = findViewById(R.id.publish_microblend_detailwrap);
            projectBegin=findViewById(R.id.publish_microblend_projectbegin);
            projectEnd=findViewById(R.id.publish_microblend_projectend);
            selectRegion = findViewById(R.id.publish_microblend_regionval);
            saveRegion = findViewById(R.id.publish_microblend_saveRegion);
            score1 = findViewById(R.id.publish_microblend_score1);

            //时间
            YmdData ymdDao=new YmdData();
            ymdData=ymdDao.getYmdData();
            // Builds two cyclic wheels (PRO_CITY) over the year/month data, where the province
            // wheel holds years and the city wheel holds months, starting at 2021 and 1.
            CustomConfig customConfig = new CustomConfig.Builder()
                    .title("选择日期")
                    .setCityData(ymdData)
                    .titleTextSize(14)
                    .titleTextColor("#222222")
                    .confirTextColor("#e74943")
                    .confirmText("确定")
                    .confirmTextSize(14)
                    .cancelTextColor("#606060")
                    .cancelText("取消")
                    .cancelTextSize(14)
                    .showBackground(true)
                    .visibleItemsCount(5)
                    .province("2021")
                    .city("1")
                    .provinceCyclic(true)
                    .cityCyclic(true)
                    .setCustomItemLayout(R.layout.citypicker_ymd)
                    .setCustomItemTextViewId(R.id.citypicker_ymd)
                    .drawShadows(true)
                    .setCityWheelType(CustomConfig.WheelType.PRO_CITY)
                    .build();
            this.customCityPicker = new CustomCityPicker(this);
            this.customCityPicker.setCustomConfig(customConfig);
            this.customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                @Override
                public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                    // Builds a label such as "2021 - 3" from year 2021 and month 3; a missing
                    // wheel value falls back to "0000" or "00".
                    String year="0000";
                    if (province!=null) year=""+province.getName();
                    String month=year+" - 00";
                    if (city!=null) month=year+" - "+city.getName();

                    // One picker serves both date rows, so dateType decides which row is filled.
                    // The score is recomputed because project dates count toward it.
                    if (dateType.equals("proBtime")){
                        projectBegin.setText(month);
                        projectBegin.setTextColor(Color.BLACK);
                        checkScore();
                    }else if (dateType.equals("proEtime")){
                        projectEnd.setText(month);
                        projectEnd.setTextColor(Color.BLACK);
                        checkScore();
                    }
                }
            });

            //region
            mPicker.init(this);
            // Configures the region picker with the library's own data; its confirm colour matches
            // the date picker.
            CityConfig config = new CityConfig.Builder()
                    .confirTextColor("#e74943")
                    .cancelText("取消")
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                    .showBackground(true)
                    .cityCyclic(false)
                    .visibleItemsCount(12)
                    .setShowGAT(true)
                    .build();
            mPicker.setConfig(config);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Joins the names with spaces; saveRegion accepts this text only when it is
                    // longer than five characters. Colouring the save button marks it as ready.
                    selectRegion.setText(province.getName()+" "+city.getName()+" "+district.getName());
                    selectRegion.setTextColor(Color.BLACK);
                    saveRegion.setBackgroundResource(R.color.colorPrimary);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // The Intent must carry "typename", because getStringExtra returns null when the extra is
        // absent and length() would then throw.
        typename=getIntent().getStringExtra("typename");
        if (typename.length()>0){
            TextView top=(TextView)findViewById(R.id.publish_microblend_top);
            top.setText(typename);
            // For "设计审图" a row is hidden and the region summary is prefilled with "全国 不限 不限",
            // whose 8 characters already pass checkWrap's region test.
            if (typename.equals("设计审图")){
                findViewById(R.id.publish_microblend_feishentu).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.publish_microblend_region)).setText("全国 不限 不限");
            }
            // For "调试维修" the service-mode row appears. Its choice, made through simpleDialog type
            // 2, decides whether the region panel needs a place or accepts "远程".
            if (typename.equals("调试维修")){
                findViewById(R.id.publish_microblend_servicewrap).setVisibility(View.VISIBLE);
                service=findViewById(R.id.publish_microblend_service);
                service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        simpleDialog(serviceIndex,serviceList,2);
                    }
                });
                findViewById(R.id.publish_microblend_expend).setVisibility(View.VISIBLE);
            }
        }

        //服务模式
        supplyordemand=findViewById(R.id.publish_microblend_supplyordemand);
        supplyordemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // simpleDialog only opens the dialog, so this checkWrap runs before any choice is
                // made; the dialog's item listener checks again once an item is picked.
                simpleDialog(supplyordemandIndex,supplyordemandList,1);
                checkWrap(0);
            }
        });

        //标题
        title=findViewById(R.id.publish_microblend_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks only once the title reaches 10 characters, the minimum that checkWrap
                // requires.
                if (title.getText().toString().length()>9){
                    checkWrap(0);
                }
            }
        });

        //内容
        detail = findViewById(R.id.publish_microblend_detail);
        imgWrap = (QMUIFloatLayout) findViewById(R.id.publish_microblend_imgwrap);
        addImg = (ImageView) findViewById(R.id.publish_microblend_addimg);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbnail size is a quarter of the screen width minus 150 px, for example
                // (1080 − 150) / 4 = 232 px. screenWidth is stored here and reused by
                // onActivityResult, which is only reached after images are added from this panel.
                screenWidth = UserFunction.getDisplay(PublishMicroBlendActivity.this).widthPixels;
                Glide.with(PublishMicroBlendActivity.this).load(R.mipmap.authholder)
                        .override((screenWidth-150)/4)
                        .into(addImg);
                backWhere="detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The middle argument falls as images are chosen: 3, 2 and 1 for 0, 1 and 2 images
                // already picked, so the total never passes three.
                if (imgSelected.size()==3){
                    Toast.makeText(PublishMicroBlendActivity.this,"最多上传3张图",Toast.LENGTH_LONG).show();
                }else if (imgSelected.size()==2){
                    UserFunction.diyMatisse(PublishMicroBlendActivity.this,1,1);
                }else if (imgSelected.size()==1){
                    UserFunction.diyMatisse(PublishMicroBlendActivity.this,2,1);
                }else if (imgSelected.size()==0){
                    UserFunction.diyMatisse(PublishMicroBlendActivity.this,3,1);
                }
            }
        });
        detailVal=findViewById(R.id.publish_microblend_detailval);
        saveDetail=findViewById(R.id.publish_microblend_saveDetail);
        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // More than 14 characters matches the 15-character minimum in checkWrap. This only
                // changes the colour, since saveDetail accepts text of any length.
                if (detailVal.getText().toString().length()>14){
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text leaves the placeholder in the summary row, and the placeholder then
                // fails checkWrap's 15-character test.
                if (detailVal.getText().toString().length()>0) {
                    detail.setText(detailVal.getText().toString());
                    detail.setTextColor(Color.BLACK);
                }
                // Returns to the main form and re-runs the checks, so the submit button reflects
                // the new detail text.
                backWhere="lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });

        //项目选择
        selectProject=findViewById(R.id.publish_microblend_project);
        selectProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backWhere="projectToWrap";
                wrap.setVisibility(View.GONE);
                projectWrap.setVisibility(View.VISIBLE);
            }
        });
        projectName=findViewById(R.id.publish_microblend_projectname);
        try {
            projectBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateType = "proBtime";
                    // The shared date picker is opened only after dateType is set, so its listener
                    // writes to the row that was tapped.
                    customCityPicker.showCityPicker();
                }
            });
            projectEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dateType = "proEtime";
                    customCityPicker.showCityPicker();
                }
            });
        } catch (Exception ignored) { }
        projectDetail=findViewById(R.id.publish_microblend_projectdetail);
        projectArea=findViewById(R.id.publish_microblend_projectarea);
        saveProject=findViewById(R.id.publish_microblend_saveProject);
        saveProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A project counts only when its name has two or more characters, the same test
                // that realPublish and checkScore use before reading the other project fields.
                if (projectName.getText().toString().length()>1){
                    selectProject.setText(projectName.getText().toString());
                    selectProject.setTextColor(Color.BLACK);
                }
                // Rescores before leaving, because the project fields make up most of the counted
                // fields.
                checkScore();
                backWhere="lastPage";
                projectWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });

        //区域
        selectRegionVal=findViewById(R.id.publish_microblend_region);
        selectRegionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backWhere="regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });

        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPicker.showCityPicker();
            }
        });
        address=findViewById(R.id.publish_microblend_address);
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than five characters means a region was picked; the typed address is
                // appended after a space to form the summary text.
                if (selectRegion.getText().toString().length()>5) {
                    selectRegionVal.setText(selectRegion.getText().toString()+" "+address.getText().toString());
                    selectRegionVal.setTextColor(Color.BLACK);
                    backWhere = "lastPage";
                    regionWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                    checkWrap(0);
                }else {
                    // With service mode "远程", simpleDialog has put "远程" in the picker row, and it
                    // is accepted without an address.
                    if (selectRegion.getText().toString().equals("远程")){
                        selectRegionVal.setText("远程");
                        selectRegionVal.setTextColor(Color.BLACK);
                        backWhere = "lastPage";
                        regionWrap.setVisibility(View.GONE);
                        wrap.setVisibility(View.VISIBLE);
                        checkWrap(0);
                    }else {
                        // Any other short value keeps the user on this panel, which also makes
                        // back stay here until a region is chosen.
                        Toast.makeText(PublishMicroBlendActivity.this,"省市区必选",Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs on every save attempt, even a rejected one, because the address is one of
                // the counted fields.
                checkScore();
            }
        });

        //手机号
        mobile = findViewById(R.id.publish_microblend_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks once the number reaches five characters, the only mobile rule that
                // checkWrap applies.
                if (mobile.getText().toString().length()>4){
                    checkWrap(0);
                }
            }
        });

        nextStep = findViewById(R.id.publish_microblend_next);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked again at submit time.
                if (userid<=0) {
                    Intent intent=new Intent(PublishMicroBlendActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                    finish();
                }else {
                    // With argument 1, checkWrap shows the first failing rule as a toast and the
                    // submit stops there.
                    if (checkWrap(1)){
                        if (canApply==1){
                            // quality is 0 here when checkScore has never run, or 1 when few
                            // optional fields are filled. The dialog lets the user publish anyway
                            // or jump to a panel to fill in more.
                            if (quality<5) {
                                new QMUIDialog.MessageDialogBuilder(PublishMicroBlendActivity.this)
                                        .setMessage("完善资料，会有更多人联系你")
                                        .addAction("就这样", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                realPublish();
                                            }
                                        })
                                        .addAction(0,"去补充", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                // With no address the user is sent to the region
                                                // panel, otherwise to the project panel; backWhere
                                                // is set so that back saves that panel.
                                                if (address.getText().length()==0) {
                                                    wrap.setVisibility(View.GONE);
                                                    regionWrap.setVisibility(View.VISIBLE);
                                                    backWhere="regionToWrap";
                                                }else {
                                                    wrap.setVisibility(View.GONE);
                                                    projectWrap.setVisibility(View.VISIBLE);
                                                    backWhere="projectToWrap";
                                                }
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                            }else{
                                realPublish();
                            }
                        } else {
                            Toast.makeText(PublishMicroBlendActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        ImageView back = (ImageView) findViewById(R.id.publish_microblend_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving a sub-panel goes through its save button, so the summary rows and checks
                // update exactly as a tap on save would. Only on the main form does back finish
                // the activity.
                if (backWhere.equals("projectToWrap")){
                    saveProject.callOnClick();
                }else if (backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
                }else if (backWhere.equals("detailToWrap")){
                    saveDetail.callOnClick();
                } else {
                    finish();
                }
            }
        });
    }

    //提交
    private void realPublish() {
        // Images go into the multipart builder and text fields go into param; the service call
        // receives both, together with userid.
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> param=new HashMap<String, String>();
        Gson gson=new Gson();
        if (typename.length()>0) param.put("typename",typename);
        // The summary rows are sent as they read, and checkWrap has already checked them at submit
        // time.
        param.put("supplyordemand",supplyordemand.getText().toString());
        param.put("title",title.getText().toString());
        param.put("detail",detail.getText().toString());
        if (imgSelected.size()>0){
            try {
                // Each image becomes a part named img0, img1 or img2, with its index as the file
                // name; imgCount carries how many parts were added.
                for (int i=0;i<imgSelected.size();i++){
                    RequestBody imgBody= RequestBody.create(MediaType.parse("multipart/form-data"),
                            new File(UserUri2File.getPath(PublishMicroBlendActivity.this,imgSelected.get(i))));
                    builder.addFormDataPart("img" + i,String.valueOf(i),imgBody);
                }
                param.put("imgCount",String.valueOf(imgSelected.size()));
            }catch (Exception e){
                Toast.makeText(PublishMicroBlendActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
            }
        }
        // Project fields left empty, and dates still showing "请选择", are not set on the
        // MicroProject.
        if (projectName.getText().toString().length()>1){
            MicroProject oneProject=new MicroProject();
            oneProject.setName(projectName.getText().toString());
            if (((EditText)findViewById(R.id.publish_microblend_projectsystem)).getText().toString().length()>0)
                oneProject.setSystem(((EditText)findViewById(R.id.publish_microblend_projectsystem)).getText().toString());
            if (((EditText)findViewById(R.id.publish_microblend_projectbrand)).getText().toString().length()>0)
                oneProject.setBrand(((EditText)findViewById(R.id.publish_microblend_projectbrand)).getText().toString());
            if (((EditText)findViewById(R.id.publish_microblend_projectmodel)).getText().toString().length()>0)
                oneProject.setModel(((EditText)findViewById(R.id.publish_microblend_projectmodel)).getText().toString());
            if (((EditText)findViewById(R.id.publish_microblend_projectpoint)).getText().toString().length()>0)
                oneProject.setPoint(((EditText)findViewById(R.id.publish_microblend_projectpoint)).getText().toString());
            if (!projectBegin.getText().toString().equals("请选择"))
                oneProject.setBtime(projectBegin.getText().toString());
            if (!projectEnd.getText().toString().equals("请选择"))
                oneProject.setEtime(projectEnd.getText().toString());
            if (projectDetail.getText().toString().length()>0) oneProject.setIntroduction(projectDetail.getText().toString());
            if (projectArea.getText().toString().length()>0) oneProject.setArea(projectArea.getText().toString());
            // Clearing first keeps earlier submit attempts from adding extra projects to the list.
            projectList.clear();
            projectList.add(oneProject);
            param.put("projects",gson.toJson(projectList));
        }
        // A remote region is sent as the same nationwide value used for "设计审图".
        if (selectRegionVal.getText().toString().equals("远程")) {
            param.put("region", "全国 不限 不限");
        }else{
            param.put("region", selectRegionVal.getText().toString());
        }
        if (address.getText().toString().length()>0) param.put("address", address.getText().toString());
        param.put("quality", String.valueOf(quality));
        // This mobile check returns before canApply changes, so a rejected submit leaves the
        // button usable.
        if (mobile.getText().toString().length()>4) param.put("mobile", mobile.getText().toString());
        else {
            Toast.makeText(PublishMicroBlendActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
            return;
        }
        // OkHttp's MultipartBody.Builder.build() throws when no part has been added, so this empty
        // part keeps the body buildable when no image was chosen.
        builder.addFormDataPart("holder", "holder",
                RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        List<MultipartBody.Part> partList = builder.build().parts();
        // Blocks further submits until a callback runs; the submit button then shows "正在提交中".
        canApply=0;

        UserFunction.request.publishBlend(param,userid,partList).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                // A missing body, which Retrofit gives for non-2xx responses, re-enables
                // submitting and shows a failure toast.
                if (response.body()==null){
                    Toast.makeText(PublishMicroBlendActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    canApply=1;
                    return;
                }
                // Status 0 with a msg other than "0" counts as success: msg is handed to
                // UserFunction.toMicroDetail and this screen closes.
                if (response.body().getStatus()==0){
                    if (!response.body().getMsg().equals("0")){
                        UserFunction.toMicroDetail(PublishMicroBlendActivity.this,MicroDetailActivity.class,response.body().getMsg());
                        finish();
                    }else{
                        Toast.makeText(PublishMicroBlendActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Any other status shows the server's msg as the toast.
                    Toast.makeText(PublishMicroBlendActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                }
                canApply=1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                // A network failure only re-enables the button and shows nothing to the user.
                canApply=1;
            }
        });
    }

    //设置提示框
    private void simpleDialog(int checkIndex, String[] checkList, int showType) {
        // showType picks the target: 1 writes into the supply/demand row and 2 into the service
        // row. checkIndex pre-checks the current choice, and storing which keeps it checked the
        // next time the dialog opens.
        QMUIDialog.CheckableDialogBuilder checkableDialogBuilder = new QMUIDialog.CheckableDialogBuilder(PublishMicroBlendActivity.this)
                .setCheckedIndex(checkIndex)
                .addItems(checkList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (showType==1) {
                            supplyordemandIndex = which;
                            supplyordemand.setText(checkList[which]);
                            supplyordemand.setTextColor(Color.BLACK);
                            checkWrap(0);
                        }else if (showType==2){
                            serviceIndex=which;
                            service.setText(checkList[which]);
                            service.setTextColor(Color.BLACK);
                            if (which==0){
                                // On-site (index 0) shows the region and address rows and resets
                                // the picker text to "请选择", which fails saveRegion's length test
                                // until a region is picked. A summary still reading "远程" is reset
                                // to the prompt, so checkWrap blocks submit.
                                findViewById(R.id.publish_microblend_regionssq).setVisibility(View.VISIBLE);
                                findViewById(R.id.publish_microblend_regionadd).setVisibility(View.VISIBLE);
                                ((TextView)findViewById(R.id.publish_microblend_regionval)).setText("请选择");
                                if (selectRegionVal.getText().toString().equals("远程")) {
                                    selectRegionVal.setText("请选择工作地点");
                                    checkWrap(0);
                                }
                            }else{
                                // Remote hides those rows and puts "远程" in the picker row, which
                                // saveRegion accepts as it is. The summary row changes only when
                                // the region panel is saved.
                                findViewById(R.id.publish_microblend_regionssq).setVisibility(View.GONE);
                                findViewById(R.id.publish_microblend_regionadd).setVisibility(View.GONE);
                                ((TextView)findViewById(R.id.publish_microblend_regionval)).setText("远程");
                            }
                        }
                        dialog.dismiss();
                    }
                });
        checkableDialogBuilder.create(mCurrentDialogStyle).show();
    }

    //判断填写项
    private boolean checkWrap(int showToast){
        // Applies the rules in a fixed order and stops at the first failure, so with showToast 1
        // only one message appears. Every failure greys nextStep, and only a full pass colours it.
        if (supplyordemand.getText().toString().equals("请选择")){
            if (showToast==1) {
                Toast.makeText(PublishMicroBlendActivity.this,"请选择提供服务还是需要服务",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if (title.getText().toString().length()<10){
            if (showToast==1) {
                Toast.makeText(PublishMicroBlendActivity.this,"标题不能少于10个字",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }
        // The detail row holds either its placeholder or the saved text, so only saved text of 15
        // or more characters passes.
        if (detail.getText().toString().length()<15){
            if (showToast==1) {
                Toast.makeText(PublishMicroBlendActivity.this,"详情不能少于15字",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }
        // The region passes with six or more characters or with exactly "远程", but never with the
        // prompt "请选择工作地点". For example, "全国 不限 不限" (8 characters) passes, and "远程" (2) passes as
        // the exception.
        if ((selectRegionVal.getText().toString().length()<6&&!selectRegionVal.getText().toString().equals("远程")) || selectRegionVal.getText().toString().equals("请选择工作地点")){
            if (showToast==1) {
                Toast.makeText(PublishMicroBlendActivity.this,"省市区为必选项",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }
        // Only the length is checked: any text of five or more characters passes.
        if (mobile.getText().toString().length()<5){
            if (showToast==1) {
                Toast.makeText(PublishMicroBlendActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }

        nextStep.setBackgroundResource(R.color.colorPrimary);
        return true;
    }

    //删除图片
    private void deleteImg(QMUIFloatLayout imgWrap, View view,List<Uri> images,Uri uri) {
        // Asks for confirmation first. Only "删除" removes both the thumbnail view and its Uri,
        // which keeps onActivityResult's removeViews count correct.
        QMUIDialog.MessageDialogBuilder messageDialog = new QMUIDialog.MessageDialogBuilder(PublishMicroBlendActivity.this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog,int index) {
                        dialog.dismiss();
                    }
                });
        messageDialog.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog,int index) {
                imgWrap.removeView(view);
                images.remove(uri);
                dialog.dismiss();
            }
        });
        messageDialog.create(mCurrentDialogStyle).show();
    }

    //获取返回图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1 && resultCode==RESULT_OK){
            // The thumbnails of earlier picks are the last children of imgWrap, so they are
            // removed and all are rebuilt from the merged list. For example, with 4 children and 1
            // image, removeViews(3, 1) drops that one thumbnail, and then both the old and the new
            // picks are added back.
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));

            for (int i=0;i<imgSelected.size();i++){
                ImageView img=new ImageView(this);
                img.setPadding(5,0,5,0);
                Glide.with(this)
                        .load(imgSelected.get(i))
                        .override((screenWidth-150)/4)
                        .into(img);
                // Each listener keeps its own Uri, so deleting removes the right entry even after
                // the list shifts.
                Uri uriHolder=imgSelected.get(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImg(imgWrap,view,imgSelected,uriHolder);
                    }
                });
                imgWrap.addView(img);
            }
        }else{
            // Any other result, including a cancelled picker or a different request code, shows a
            // cancel toast.
            try {
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is shown only when a permission is permanently denied, because the
        // system prompt can no longer appear in that case.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back reuses the on-screen back handler, so a sub-panel is saved instead of the
        // screen closing; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView back = (ImageView) findViewById(R.id.publish_microblend_back);
            back.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkScore(){
        // Counts filled optional fields: the address, then a project name of two or more
        // characters, and only with such a name the other project fields. "调试维修" has ten fields to
        // count, other types have six.
        int filledCount=0;
        if (typename.equals("调试维修")){
            if (address.getText().toString().length()>0) filledCount++;
            if (projectName.getText().toString().length()>1){
                filledCount++;
                if (((EditText)findViewById(R.id.publish_microblend_projectsystem)).getText().toString().length()>0) filledCount++;
                if (((EditText)findViewById(R.id.publish_microblend_projectbrand)).getText().toString().length()>0) filledCount++;
                if (((EditText)findViewById(R.id.publish_microblend_projectmodel)).getText().toString().length()>0) filledCount++;
                if (((EditText)findViewById(R.id.publish_microblend_projectpoint)).getText().toString().length()>0) filledCount++;
                if (!projectBegin.getText().toString().equals("请选择")) filledCount++;
                if (!projectEnd.getText().toString().equals("请选择")) filledCount++;
                if (projectDetail.getText().toString().length()>0) filledCount++;
                if (projectArea.getText().toString().length()>0) filledCount++;
            }
            // Ten of ten gives 10, five to nine give 5, and fewer give 1. For example, address,
            // name and brand make 3, which gives 1.
            if (filledCount==10) {
                changeScoreImage(10);
            }else if (filledCount>=5){
                changeScoreImage(5);
            }else{
                changeScoreImage(1);
            }
        }else{
            if (address.getText().toString().length()>0) filledCount++;
            if (projectName.getText().toString().length()>1){
                filledCount++;
                if (!projectBegin.getText().toString().equals("请选择")) filledCount++;
                if (!projectEnd.getText().toString().equals("请选择")) filledCount++;
                if (projectDetail.getText().toString().length()>0) filledCount++;
                if (projectArea.getText().toString().length()>0) filledCount++;
            }
            // Six of six gives 10, three to five give 5. For example, address, name and start date
            // make 3, which gives 5, enough to skip the prompt at submit.
            if (filledCount==6) {
                changeScoreImage(10);
            }else if (filledCount>=3){
                changeScoreImage(5);
            }else{
                changeScoreImage(1);
            }
        }
    }
    /**
     * Any value other than 10 or 5 falls to score 1; quality and the score image always change
     * together.
     */
    private void changeScoreImage(int s){
        if (s==10){
            quality=10;
            Glide.with(this).load(R.mipmap.score10).into(score1);
        }else if (s==5){
            quality=5;
            Glide.with(this).load(R.mipmap.score5).into(score1);
        }else{
            quality=1;
            Glide.with(this).load(R.mipmap.score1).into(score1);
        }
    }
}
