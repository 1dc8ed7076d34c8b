/*
 * Runs a multi-panel form for posting a recruitment ad, then uploads it as a multipart request.
 * The main, detail, region, supplementary, salary, working-hours and project panels share one
 * layout. Click handlers swap their visibility, and backWhere records the open panel so that back
 * saves it and returns to its parent. Choices come from QMUI dialogs whose indexes are kept in
 * fields, and most changes rerun checkScore to set quality and a badge. checkWrap gates the step
 * to the supplementary panel, and realPublish validates again and posts the non-placeholder
 * values.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
 * Every form value lives in the widget texts and the index fields below. Each check treats the
 * literal "请选择" label text as a choice not yet made.
 */
public class PublishMicroRecruitmentActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ScrollView wrap,salaryWrap,projectWrap;
    private LinearLayout detailWrap, regionWrap, suppleWrap,workhourWrap;
    /**
     * Names the open panel. "lastPage" means the main page, and values such as "salaryToSupple"
     * tell the back handler which save button to run and which panel to return to. Every panel
     * switch must update it, or back goes to the wrong place.
     */
    private String backWhere="lastPage";
    /**
     * Holds -1 until onCreate reads the stored id. Any value at or below zero is treated as logged
     * out.
     */
    private int userid=-1;
    private TextView nextStep,inputDetail,saveDetail,saveRegion,selectRegion,regionVal,applyBtn,saveSalary;
    private TextView selectSalary,salaryBegin,salaryEnd,salaryMouth,perdiem,salaryDay,socialSecurity,commission,subsidy,model;
    private EditText title,personcount,detail,address,mobile;
    private ImageView selectPosition,score1,score2;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Set to 1 when the publish button may submit and 0 while a request is pending. realPublish
     * clears it just before enqueuing, and each response path sets it back to 1.
     */
    private int canApply=1;
    /**
     * Checked row used when the position dialog reopens.
     */
    private int positionIndex=0;
    /**
     * Preset job titles offered by the picker beside the title field. The chosen entry is copied
     * into that field, which stays editable.
     */
    private String[] positionList={"施工班组","消防水施工员","消防电施工员","暖通空调施工员","零工","产品研发专员","产品研发工程师","产品研发设计师","产品研发经理"};
    private ImageView addImg;
    private QMUIFloatLayout imgWrap;
    /**
     * URIs of the chosen images, capped at three by the add-image handler. Its size also tells
     * onActivityResult how many thumbnail views to remove before redrawing.
     */
    private List<Uri> imgSelected = new ArrayList<>();
    /**
     * Screen width in pixels, set when the detail panel opens. Thumbnail size is
     * (displayWidth-150)/4, so a width of 1080 gives 232.
     */
    private int displayWidth;
    /**
     * Region picker. onCreate must call init on it before showCityPicker is used.
     */
    private CityPickerView mPicker=new CityPickerView();
    /**
     * Last chosen row of each single-select salary dialog, reused as the checked row when the
     * dialog reopens. salaryBIndex and salaryEIndex also keep the range start below its end, with
     * 0 meaning 面议 on both.
     */
    private int salaryBIndex=0,salaryEIndex=0,salaryMouthIndex=0,perdiemIndex=0,salaryDayIndex=0,socialSecurityIndex=0;
    /**
     * Higher index means a higher amount, which the begin/end comparison in simpleDialog relies
     * on. Index 0 is 面议.
     */
    private String[] salaryList={"面议","1K","2K","3K","4K","5K","6K","7K","8K","9K","10K","11K","12K","13K","14K","15K","16K","17K","18K","19K","20K","25K","30K"};
    private String[] salaryMouthList={"面议","12薪","13薪","14薪","15薪","16薪","17薪","18薪","19薪","20薪","21薪","22薪","23薪","24薪"};
    private String[] perdiemList={"面议","100 - 150","150 - 200","200 - 250","250 - 300","300 - 350","350 - 400","400 - 450","450 - 500","500 - 600","600 - 700","700 - 800","800 - 900","900 - 1000","1000+"};
    private String[] salaryDayList={"非固定日期","1日","2日","3日","4日","5日","6日","7日","8日","9日","10日","11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日","23日","24日","25日","26日","27日","28日","29日","30日","31日"};
    private String[] socialSecurityList={"五险","五险一金","六险","六险一金"};
    /**
     * Checked rows of the commission and subsidy multi-select dialogs. They stay empty until the
     * user confirms a choice.
     */
    private int[] commissionIndex=new int[]{},subsidyIndex=new int[]{};
    private String[] commissionList={"销售提成","计件提成","按单提成"},subsidyList={"包吃","包住","餐补","房补","交通补助","夜班补助","全勤奖","工龄奖","绩效奖"};
    private TextView workType,workHour,workVacation,saveWorkhour;
    /**
     * Checked rows for the three working-hours dialogs, mirrored the same way as the salary
     * indexes.
     */
    private int workTypeIndex=0,workHourIndex=0,workVacationIndex=0;
    private String[] workTypeList={"长白班","夜班","轮班"},workHourList={"8小时","9小时","10小时","11小时","12小时"};
    private String[] workVacationList={"周末双休","周末单休","上一休一","月休4天","月休6天","八小时工作制","弹性工作制","不加班","带薪年假"};
    private TextView selectWorkhour, saveProject,selectProject,projectBTime,projectETime;
    private EditText projectName,projectDetail;
    /**
     * Entries for the two-wheel date picker. onCreate replaces the empty list with YmdData's data.
     */
    private List<CustomCityData> ymdData= new ArrayList<>();
    /**
     * Created only in the logged-in branch of onCreate, so both date labels depend on that branch
     * having run.
     */
    private CustomCityPicker customCityPicker=null;
    /**
     * Tells the shared date picker which label to fill: "proBtime" or "proEtime". The value is set
     * just before the picker opens.
     */
    private String dateType="proBtime";
    /**
     * Holds at most one project when a post is sent. realPublish clears it before adding, so
     * repeated submits do not stack entries.
     */
    private List<MicroProject> projectList=new ArrayList<>();
    private int modelIndex=0;
    /**
     * Index 0 (月薪) selects the monthly salary rows, and index 1 (日薪) the daily-rate row. The
     * choice decides which of them is shown and scored.
     */
    private String[] modelList={"月薪","日薪"};
    /**
     * Completeness level sent with the post. It is 0 before checkScore has run, then 1, 5 or 10 as
     * changeScoreImage sets it. Below 5, the publish button first asks the user to add more.
     */
    private int quality=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicrorecruitment);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // With no stored user id the activity opens login and closes itself. The return stops
        // every lookup below from running on a finishing activity.
        userid= UserFunction.getUseridSimple(this);
        if(userid<=0){
            Intent login = new Intent(this, LoginActivity.class);
            startActivityForResult(login, 200);
            finish();
            return;
        }else {
            // Panel containers and their save buttons. The back handler reaches each save button
            // through backWhere.
            wrap=findViewById(R.id.publish_microrecruitment_wrap);
            nextStep=findViewById(R.id.publish_microrecruitment_next);
            detailWrap=findViewById(R.id.publish_microrecruitment_detailwrap);
            saveDetail=findViewById(R.id.publish_microrecruitment_saveDetail);
            regionWrap=findViewById(R.id.publish_microrecruitment_regionwrap);
            saveRegion=findViewById(R.id.publish_microrecruitment_saveAddress);
            suppleWrap=findViewById(R.id.publish_microrecruitment_supplewrap);
            applyBtn=findViewById(R.id.publish_microrecruitment_apply);
            salaryWrap=findViewById(R.id.publish_microrecruitment_salarywrap);
            saveSalary=findViewById(R.id.publish_microrecruitment_saveSalary);
            workhourWrap=findViewById(R.id.publish_microrecruitment_workhourswrap);
            saveWorkhour=findViewById(R.id.publish_microrecruitment_saveWork);
            projectWrap=findViewById(R.id.publish_microrecruitment_projectwrap);
            saveProject=findViewById(R.id.publish_microrecruitment_saveProject);
            score1=findViewById(R.id.publish_microrecruitment_score1);
            score2=findViewById(R.id.publish_microrecruitment_score2);

            //初始化日期数据
            ymdData= new YmdData().getYmdData();
            // Two-wheel picker used for the project start and end dates. Its province and city
            // wheels carry YmdData's entries, and both wheels are cyclic.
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

            customCityPicker = new CustomCityPicker(this);
            customCityPicker.setCustomConfig(customConfig);

            // Writes the picked pair as "first - second" into the label that dateType names. A
            // null wheel value falls back to "0000" or "00", so the label always has both halves.
            customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                @Override
                public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                    String proText = province != null ? "" + province.getName() : "0000";
                    String cityText = city != null ? proText+" - " + city.getName() : proText+" - 00";
                    if(dateType.equals("proBtime")){
                        projectBTime.setText(cityText);
                        projectBTime.setTextColor(Color.BLACK);
                    }else if(dateType.equals("proEtime")){
                        projectETime.setText(cityText);
                        projectETime.setTextColor(Color.BLACK);
                    }
                }
            });
        }

        title=findViewById(R.id.publish_microrecruitment_positionname);
        selectPosition=findViewById(R.id.publish_microrecruitment_selectposition);
        // Opens the position list as dialog type 13. The chosen title is copied into the title
        // field.
        selectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(positionIndex,positionList,13);
            }
        });
        personcount=findViewById(R.id.publish_microrecruitment_personcount);
        inputDetail =findViewById(R.id.publish_microrecruitment_detail);
        imgWrap=findViewById(R.id.publish_microrecruitment_imgwrap);
        addImg=findViewById(R.id.publish_microrecruitment_addimg);

        // Sizes the add-image placeholder to the thumbnail width and records the detail panel in
        // backWhere. displayWidth is set only here, and images can only be added from this panel,
        // so thumbnails drawn later always have a width to use.
        inputDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWidth= UserFunction.getDisplay(PublishMicroRecruitmentActivity.this).widthPixels;
                Glide.with(PublishMicroRecruitmentActivity.this).load(R.mipmap.authholder).override((displayWidth-150)/4).into(addImg);
                backWhere="detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });

        // Passes 3, 2 or 1 when 0, 1 or 2 images are held, that is three minus those already
        // chosen. With three held, only a toast appears. The picked images come back through
        // onActivityResult.
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgSelected.size()==3){
                    Toast.makeText(PublishMicroRecruitmentActivity.this,"最多上传3张图",Toast.LENGTH_LONG).show();
                }else if(imgSelected.size()==2){
                    UserFunction.diyMatisse(PublishMicroRecruitmentActivity.this,1,1);
                }else if(imgSelected.size()==1){
                    UserFunction.diyMatisse(PublishMicroRecruitmentActivity.this,2,1);
                }else if(imgSelected.size()==0){
                    UserFunction.diyMatisse(PublishMicroRecruitmentActivity.this,3,1);
                }
            }
        });

        detail=findViewById(R.id.publish_microrecruitment_detailval);
        // Lights the detail save button once the text passes ten characters. The save button
        // itself accepts any length.
        detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if((detail.getText().toString().length())>10){
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });

        // Copies the text to the main-page label only when it is non-empty, so an empty save keeps
        // the previous label. checkWrap(0) then recolours the next button without a toast.
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((detail.getText().toString().length())>0){
                    inputDetail.setText(detail.getText().toString());
                    inputDetail.setTextColor(Color.BLACK);
                }
                backWhere="lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });

        selectRegion=findViewById(R.id.publish_microrecruitment_region);
        // Opens the region panel. Its back press runs saveRegion.
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere="regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });

        regionVal=findViewById(R.id.publish_microrecruitment_regionval);
        // The applied config shows province, city and district wheels, with the city wheel not
        // cyclic.
        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("取消")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();

        CityConfig cityConfig2 = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();

        CityConfig cityConfig3 = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO)
                .showBackground(true)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);

        // Joins the three picked names with single spaces into the region label and lights the
        // save button. onCancel leaves the previous value untouched.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份province，城市city，地区district
                String cityText = province.getName()+" "+ city.getName()+" "+district.getName();
                regionVal.setText(cityText);
                regionVal.setTextColor(Color.BLACK);
                saveRegion.setBackgroundResource(R.color.colorPrimary);
            }
            @Override
            public void onCancel(){
            }
        });
        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });

        address=findViewById(R.id.publish_microrecruitment_address);
        // Region is required, so the picked text must exceed five characters; the free-form
        // address is appended after it on the main-page label. Back on this panel also lands here,
        // so the panel stays open with a toast until a region is picked. checkScore runs either
        // way because the address counts toward the score.
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((regionVal.getText().toString().length())>5){
                    selectRegion.setText(regionVal.getText().toString()+" "+address.getText().toString());
                    selectRegion.setTextColor(Color.BLACK);
                    backWhere="lastPage";
                    regionWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(PublishMicroRecruitmentActivity.this,"省市区必选",Toast.LENGTH_SHORT).show();
                }
                checkScore();
            }
        });

        mobile=findViewById(R.id.publish_microrecruitment_mobile);
        // Once past four characters, reruns checkWrap(0) so the next button can light up as soon
        // as this last required field is typed.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if((mobile.getText().toString().length())>4){
                    checkWrap(0);
                }
            }
        });

        // checkWrap(1) toasts the first missing field. The supplementary panel opens only when all
        // five required fields pass.
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkWrap(1)){
                    backWhere="suppleToWrap";
                    wrap.setVisibility(View.GONE);
                    suppleWrap.setVisibility(View.VISIBLE);
                }
            }
        });

        //以下薪资部分
        selectSalary=findViewById(R.id.publish_microrecruitment_salary);
        // Opens the salary panel from the supplementary panel. Back from it runs saveSalary.
        selectSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere="salaryToSupple";
                suppleWrap.setVisibility(View.GONE);
                salaryWrap.setVisibility(View.VISIBLE);
            }
        });
        salaryBegin=findViewById(R.id.publish_microrecruitment_salaryBegin);
        salaryEnd=findViewById(R.id.publish_microrecruitment_salaryEnd);
        // Dialog types 1 and 2 share salaryList. simpleDialog keeps the begin value below the end
        // value.
        salaryBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(salaryBIndex,salaryList,1);
            }
        });
        salaryEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(salaryEIndex,salaryList,2);
            }
        });

        salaryMouth=findViewById(R.id.publish_microrecruitment_salarymouth);
        salaryMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(salaryMouthIndex,salaryMouthList,3);
            }
        });

        perdiem=findViewById(R.id.publish_microrecruitment_perdiem);
        perdiem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(perdiemIndex,perdiemList,4);
            }
        });

        salaryDay=findViewById(R.id.publish_microrecruitment_salaryday);
        salaryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(salaryDayIndex,salaryDayList,5);
            }
        });

        socialSecurity=findViewById(R.id.publish_microrecruitment_socialsecurity);
        socialSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(socialSecurityIndex,socialSecurityList,6);
            }
        });

        commission=findViewById(R.id.publish_microrecruitment_commission);
        // Multi-select dialog that reopens with commissionIndex ticked and stores the confirmed
        // set back there.
        commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleDialog(commissionIndex,commissionList,1);
            }
        });

        subsidy=findViewById(R.id.publish_microrecruitment_subsidy);
        subsidy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleDialog(subsidyIndex,subsidyList,2);
            }
        });

        model=findViewById(R.id.publish_microrecruitment_model);
        // Dialog type 12 switches between the monthly and daily rows of the salary panel.
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(modelIndex,modelList,12);
            }
        });

        // Builds the supplementary-page summary. With both range ends chosen it reads "begin - end
        // * months", so 5K, 8K and 13薪 give "5K - 8K * 13薪". Otherwise it shows "日薪" plus the
        // daily rate if one is chosen, else the months label alone.
        saveSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!salaryBegin.getText().toString().equals("请选择")&&!salaryEnd.getText().toString().equals("请选择")){
                    selectSalary.setText(salaryBegin.getText().toString()+" - "+salaryEnd.getText().toString()+" * "+salaryMouth.getText().toString());
                }else {
                    if(!perdiem.getText().toString().equals("请选择")){
                        selectSalary.setText("日薪 "+perdiem.getText().toString());
                    }else {
                        selectSalary.setText(salaryMouth.getText().toString());
                    }
                }
                selectSalary.setTextColor(Color.BLACK);
                backWhere="suppleToWrap";
                salaryWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        //以下工时部分
        selectWorkhour=findViewById(R.id.publish_microrecruitment_workhours);
        selectWorkhour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere="workhourToSupple";
                suppleWrap.setVisibility(View.GONE);
                workhourWrap.setVisibility(View.VISIBLE);
            }
        });

        workType=findViewById(R.id.publish_microrecruitment_worktype);
        workType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(workTypeIndex,workTypeList,9);
            }
        });

        workHour=findViewById(R.id.publish_microrecruitment_workhour);
        workHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(workHourIndex,workHourList,10);
            }
        });

        workVacation=findViewById(R.id.publish_microrecruitment_workvacation);
        workVacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(workVacationIndex,workVacationList,11);
            }
        });

        // Joins the chosen work type, hours and vacation labels, each with a trailing space,
        // skipping placeholders. The summary changes only when at least one of them is chosen.
        saveWorkhour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String work="";
                if(!workType.getText().toString().equals("请选择")){
                    work=work+workType.getText().toString()+" ";
                }
                if(!workHour.getText().toString().equals("请选择")){
                    work=work+workHour.getText().toString()+" ";
                }
                if(!workVacation.getText().toString().equals("请选择")){
                    work=work+workVacation.getText().toString()+" ";
                }
                if(work.length()>0){
                    selectWorkhour.setText(work);
                    selectWorkhour.setTextColor(Color.BLACK);
                }
                backWhere="suppleToWrap";
                workhourWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });


        //以下大工程部分
        selectProject=findViewById(R.id.publish_microrecruitment_project);
        selectProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere="projectToSupple";
                suppleWrap.setVisibility(View.GONE);
                projectWrap.setVisibility(View.VISIBLE);
            }
        });

        projectName=findViewById(R.id.publish_microrecruitment_projectname);
        projectBTime=findViewById(R.id.publish_microrecruitment_projectbegin);
        // Both date labels share one picker. dateType is set first so the selection callback knows
        // which label to fill.
        projectBTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateType="proBtime";
                customCityPicker.showCityPicker();
            }
        });
        projectETime=findViewById(R.id.publish_microrecruitment_projectend);
        projectETime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateType="proEtime";
                customCityPicker.showCityPicker();
            }
        });
        projectDetail=findViewById(R.id.publish_microrecruitment_projectdetail);

        // A project name of two or more characters becomes the summary. A shorter name leaves the
        // summary unchanged and earns no score point.
        saveProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((projectName.getText().toString().length())>1){
                    selectProject.setText(projectName.getText().toString());
                    selectProject.setTextColor(Color.BLACK);
                }
                checkScore();
                backWhere="suppleToWrap";
                projectWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        //发布按钮
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again before anything else, because the id may be missing.
                if(userid<=0){
                    Intent login=new Intent(PublishMicroRecruitmentActivity.this, LoginActivity.class);
                    startActivityForResult(login,200);
                    finish();
                } else if(canApply==1){
                    // A quality below 5, including the initial 0 before any score, asks whether to
                    // publish as is or fill in more. At 5 or 10 the post publishes directly.
                    if(quality<5){
                        new QMUIDialog.MessageDialogBuilder(PublishMicroRecruitmentActivity.this)
                                .setMessage("完善资料，会有更多人联系你")
                                .addAction("就这样", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        realPublish();
                                    }
                                })
                                .addAction(0, "去补充", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        if(address.getText().length()==0){
                                            suppleWrap.setVisibility(View.GONE);
                                            regionWrap.setVisibility(View.VISIBLE);
                                            backWhere="regionToWrap";
                                        }else if(model.getText().toString().equals("月薪")
                                                &&(salaryBegin.getText().toString().equals("请选择")||salaryEnd.getText().toString().equals("请选择"))){
                                            suppleWrap.setVisibility(View.GONE);
                                            salaryWrap.setVisibility(View.VISIBLE);
                                            backWhere="salaryToSupple";
                                        }else if(model.getText().toString().equals("日薪")
                                                &&perdiem.getText().toString().equals("请选择")){
                                            suppleWrap.setVisibility(View.GONE);
                                            salaryWrap.setVisibility(View.VISIBLE);
                                            backWhere="salaryToSupple";
                                        }else if(salaryDay.getText().toString().equals("请选择")||socialSecurity.getText().toString().equals("请选择")
                                                ||commission.getText().toString().equals("请选择")||subsidy.getText().toString().equals("请选择")){
                                            suppleWrap.setVisibility(View.GONE);
                                            salaryWrap.setVisibility(View.VISIBLE);
                                            backWhere="salaryToSupple";
                                        }else {
                                            if(workType.getText().toString().equals("请选择")||workVacation.getText().toString().equals("请选择")){
                                                suppleWrap.setVisibility(View.GONE);
                                                workhourWrap.setVisibility(View.VISIBLE);
                                                backWhere="workhourToSupple";
                                            }else {
                                                if(projectName.getText().toString().length()<=1){
                                                    suppleWrap.setVisibility(View.GONE);
                                                    projectWrap.setVisibility(View.VISIBLE);
                                                    backWhere="projectToSupple";
                                                }
                                            }
                                        }
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }else {
                        realPublish();
                    }
                }else {
                    Toast.makeText(PublishMicroRecruitmentActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageView back=findViewById(R.id.publish_microrecruitment_back);
        // On a sub-panel, back runs that panel's save button, so leaving keeps what was entered.
        // From the supplementary panel it returns to the main page, and on the main page it closes
        // the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backWhere.equals("detailToWrap")){
                    saveDetail.callOnClick();
                }else if(backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
                }else if(backWhere.equals("salaryToSupple")){
                    saveSalary.callOnClick();
                }else if(backWhere.equals("workhourToSupple")){
                    saveWorkhour.callOnClick();
                }else if(backWhere.equals("projectToSupple")){
                    saveProject.callOnClick();
                }else if(backWhere.equals("suppleToWrap")){
                    backWhere="lastPage";
                    suppleWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                }else {
                    finish();
                }
            }
        });

        TextView change=findViewById(R.id.publish_microrecruitment_change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the other publish form and closes this one. The intent carries no
                // extras, so entries typed here are not passed on.
                Intent publish = new Intent(PublishMicroRecruitmentActivity.this, PublishMicroRecruitmentActivity2.class);
                startActivityForResult(publish, 200);
                finish();
            }
        });
    }

    /**
     * Checks the required fields in turn and toasts the first failure: a title of two or more
     * characters, a head count, a detail of ten or more characters, a region over five characters
     * and a mobile number over four. It then builds the form map and multipart parts and sends
     * them. Optional values are added only when they differ from the placeholder.
     */
    private void realPublish(){
        String title_val,personcount_val,detail_val,address_val,mobile_val;
        String region_val,perdiem_val,salaryday_val,socialSecurity_val,commission_val="",subsidy_val="";

        String workType_val,workHour_val,workVacation_val;
        List<MultipartBody.Part> parts;

        // Collects the image parts plus the holder part. Its parts list is sent alongside the map.
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> data =new HashMap<>();
        Gson gson=new Gson();
        //公共内容
        if((title.getText().toString()).length()>1){
            title_val=title.getText().toString();
            data.put("title",title_val);
            if((personcount.getText().toString().length())>0){
                personcount_val=personcount.getText().toString();
                data.put("personcount",personcount_val);
                if((inputDetail.getText().toString().length())>9){
                    detail_val=inputDetail.getText().toString();
                    data.put("detail",detail_val);
                    // Each image becomes part "img0", "img1" and so on, named by its index, with
                    // its file found through UserUri2File. imgCount carries how many there are. If
                    // any conversion throws, a toast shows and publishing continues without
                    // imgCount.
                    if((imgSelected.size())>0){
                        try {
                            for (int i=0;i<imgSelected.size();i++){
                                String imgPath= UserUri2File.getPath(this,imgSelected.get(i));
                                RequestBody icBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imgPath));
                                builder.addFormDataPart("img"+i, String.valueOf(i), icBody);
                            }
                            data.put("imgCount",String.valueOf(imgSelected.size()));
                        }catch (Exception e){
                            Toast.makeText(PublishMicroRecruitmentActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
                        }
                    }
                    if((regionVal.getText().toString().length())>5){
                        region_val=regionVal.getText().toString();
                        data.put("region",region_val);
                        // Address is optional and is sent only when longer than one character.
                        if((address.getText().toString().length())>1){
                            address_val=address.getText().toString();
                            data.put("address",address_val);
                        }
                        if((mobile.getText().toString().length())>4){
                            mobile_val=mobile.getText().toString();
                            data.put("mobile",mobile_val);

                            // The salary range is sent only when both ends are chosen, together
                            // with the months label.
                            if(!salaryBegin.getText().toString().equals("请选择")&&!salaryEnd.getText().toString().equals("请选择")){
                                data.put("salarybegin",salaryBegin.getText().toString());
                                data.put("salaryend",salaryEnd.getText().toString());
                                data.put("salarymouth",salaryMouth.getText().toString());
                            }
                            if(!perdiem.getText().toString().equals("请选择")){
                                perdiem_val=perdiem.getText().toString();
                                data.put("perdiem",perdiem_val);
                            }
                            if(!salaryDay.getText().toString().equals("请选择")){
                                salaryday_val=salaryDay.getText().toString();
                                data.put("salaryday",salaryday_val);
                            }
                            if(!socialSecurity.getText().toString().equals("请选择")){
                                socialSecurity_val=socialSecurity.getText().toString();
                                data.put("socialSecurity",socialSecurity_val);
                            }
                            if(!commission.getText().toString().equals("请选择")){
                                commission_val=commission.getText().toString();
                                data.put("commission",commission_val);
                            }
                            if(!subsidy.getText().toString().equals("请选择")){
                                subsidy_val=subsidy.getText().toString();
                                data.put("subsidy",subsidy_val);
                            }
                            if(!workType.getText().toString().equals("请选择")){
                                workType_val=workType.getText().toString();
                                data.put("workType",workType_val);
                            }
                            if(!workHour.getText().toString().equals("请选择")){
                                workHour_val=workHour.getText().toString();
                                data.put("workHour",workHour_val);
                            }
                            if(!workVacation.getText().toString().equals("请选择")){
                                workVacation_val=workVacation.getText().toString();
                                data.put("workVacation",workVacation_val);
                            }

                            // Serialised with Gson as a JSON array holding one MicroProject. Start
                            // date, end date and introduction are set only when given.
                            if(projectName.getText().toString().length()>1){
                                MicroProject temp=new MicroProject();
                                temp.setName(projectName.getText().toString());
                                if(!projectBTime.getText().toString().equals("请选择")){
                                    temp.setBtime(projectBTime.getText().toString());
                                }
                                if(!projectETime.getText().toString().equals("请选择")){
                                    temp.setEtime(projectETime.getText().toString());
                                }
                                if((projectDetail.getText().toString().length()>0)){
                                    temp.setIntroduction(projectDetail.getText().toString());
                                }
                                projectList.clear();
                                projectList.add(temp);
                                data.put("projects",gson.toJson(projectList));
                            }

                            // OkHttp's MultipartBody.Builder.build throws when no part was added,
                            // as happens when no image was chosen. This fixed "holder" part with
                            // an empty body keeps the multipart build valid in that case.
                            RequestBody holderBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                            builder.addFormDataPart("holder","holder", holderBody);
                            parts=builder.build().parts();
                            // quality is whatever the last checkScore produced, or 0 if none ran.
                            // typeid is fixed at 13 for this form.
                            data.put("quality",String.valueOf(quality));
                            data.put("typeid","13");
                            // Blocks further taps until one of the callbacks below resets it.
                            canApply=0;

                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // they can show toasts. A null body, status 0 with message "0", a
                            // non-zero status or a network failure each leave the user here with a
                            // toast. A non-zero status shows the server's own message.
                            UserFunction.request.publishRecruitment(data,userid,parts).enqueue(new Callback<ResCommon>() {
                                @Override
                                public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                                    if(response.body()==null){
                                        Toast.makeText(PublishMicroRecruitmentActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                                        canApply=1;
                                        return;
                                    }
                                    // Status 0 with any message other than "0" counts as success.
                                    // The message is handed to UserFunction.toMicroDetail with
                                    // MicroDetailActivity, and this activity closes.
                                    if(response.body().getStatus()==0){
                                        if(!response.body().getMsg().equals("0")){
                                            UserFunction.toMicroDetail(PublishMicroRecruitmentActivity.this,MicroDetailActivity.class,response.body().getMsg());
                                            finish();
                                        }else{
                                            Toast.makeText(PublishMicroRecruitmentActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        Toast.makeText(PublishMicroRecruitmentActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                                    }
                                    canApply=1;
                                }
                                @Override
                                public void onFailure(Call<ResCommon> call, Throwable t) {
                                    Toast.makeText(PublishMicroRecruitmentActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                                    canApply=1;
                                }
                            });

                        }else {
                            Toast.makeText(PublishMicroRecruitmentActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(PublishMicroRecruitmentActivity.this,"省市区为必选项",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(PublishMicroRecruitmentActivity.this,"工作详情不能少于10个字",Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(PublishMicroRecruitmentActivity.this,"请填写招工人数",Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(PublishMicroRecruitmentActivity.this,"工种名称不能少于2个字",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the five main-page fields in order and stops at the first failure: title of at least
     * 2 characters, a non-empty head count, detail of at least 10, a region label of at least 6
     * that is not its placeholder, and a mobile of at least 5. It also sets the next button's
     * colour to match the result. toast==1 adds a message for the failing field, and any other
     * value stays silent.
     */
    private boolean checkWrap(int toast){
        if((title.getText().toString()).length()<2){
            if(toast==1){
                Toast.makeText(PublishMicroRecruitmentActivity.this,"工种名称不能少于两个字",Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else {
            if((personcount.getText().toString().length())<1){
                if(toast==1){
                    Toast.makeText(PublishMicroRecruitmentActivity.this,"请填写招工人数",Toast.LENGTH_SHORT).show();
                }
                nextStep.setBackgroundResource(R.color.unlogin);
                return false;
            }else {
                if((inputDetail.getText().toString().length())<10){
                    if(toast==1){
                        Toast.makeText(PublishMicroRecruitmentActivity.this,"工作要求不能少于10字",Toast.LENGTH_SHORT).show();
                    }
                    nextStep.setBackgroundResource(R.color.unlogin);
                    return false;
                }else {
                    // The region label starts as "请选择工作地点", so both the length and the exact
                    // placeholder are checked.
                    if((selectRegion.getText().toString().length())<6||(selectRegion.getText().toString().equals("请选择工作地点"))){
                        if(toast==1){
                            Toast.makeText(PublishMicroRecruitmentActivity.this,"省市区为必选项",Toast.LENGTH_SHORT).show();
                        }
                        nextStep.setBackgroundResource(R.color.unlogin);
                        return false;
                    }else {
                        if((mobile.getText().toString().length())<5){
                            if(toast==1){
                                Toast.makeText(PublishMicroRecruitmentActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
                            }
                            nextStep.setBackgroundResource(R.color.unlogin);
                            return false;
                        }else {
                            nextStep.setBackgroundResource(R.color.colorPrimary);
                            return true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-choice dialog shared by every picker, with checkIndex preselecting the previous
     * choice. dialogType selects the label and index to update: 1 salary begin, 2 salary end, 3
     * months, 4 daily rate, 5 pay day, 6 social security, 9 work type, 10 work hours, 11 vacation,
     * 12 pay model, 13 position.
     */
    private void simpleDialog(int checkIndex, String[] dataList, int dialogType){
        new QMUIDialog.CheckableDialogBuilder(PublishMicroRecruitmentActivity.this)
                .setCheckedIndex(checkIndex)
                .addItems(dataList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialogType==1){
                            // Begin must sit below a chosen end. With the end at index 8 ("8K"),
                            // picking 8K or above is refused, while an end of 0 (面议) sets no
                            // limit. Picking 面议 as begin also sets the end to 面议.
                            if(salaryEIndex!=0&&which>=salaryEIndex){
                                Toast.makeText(PublishMicroRecruitmentActivity.this,"需要小于薪资上限",Toast.LENGTH_LONG).show();
                            }else {
                                salaryBIndex=which;
                                salaryBegin.setText(dataList[which]);
                                salaryBegin.setTextColor(Color.BLACK);
                                if(which==0){
                                    salaryEIndex=which;
                                    salaryEnd.setText(dataList[which]);
                                    salaryEnd.setTextColor(Color.BLACK);
                                }
                            }
                            checkScore();
                        }else if(dialogType==2){
                            // End must be above begin unless it is 面议. With begin at 5K (index 5),
                            // picking 3K or 5K is refused and 6K is accepted. Choosing 面议 resets
                            // begin to 面议 as well.
                            if(which<=salaryBIndex&&which!=0){
                                Toast.makeText(PublishMicroRecruitmentActivity.this,"需要大于薪资起始值",Toast.LENGTH_LONG).show();
                            }else {
                                salaryEIndex=which;
                                salaryEnd.setText(dataList[which]);
                                salaryEnd.setTextColor(Color.BLACK);
                                if(which==0){
                                    salaryBIndex=which;
                                    salaryBegin.setText(dataList[which]);
                                    salaryBegin.setTextColor(Color.BLACK);
                                }
                            }
                            checkScore();
                        }else if(dialogType==3){
                            salaryMouthIndex=which;
                            salaryMouth.setText(dataList[which]);
                            salaryMouth.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==4){
                            perdiemIndex=which;
                            perdiem.setText(dataList[which]);
                            perdiem.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==5){
                            salaryDayIndex=which;
                            salaryDay.setText(dataList[which]);
                            salaryDay.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==6){
                            socialSecurityIndex=which;
                            socialSecurity.setText(dataList[which]);
                            socialSecurity.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==9){
                            workTypeIndex=which;
                            workType.setText(dataList[which]);
                            workType.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==10){
                            workHourIndex=which;
                            workHour.setText(dataList[which]);
                            workHour.setTextColor(Color.BLACK);
                        }else if(dialogType==11){
                            workVacationIndex=which;
                            workVacation.setText(dataList[which]);
                            workVacation.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(dialogType==12){
                            modelIndex=which;
                            model.setText(dataList[which]);
                            model.setTextColor(Color.BLACK);
                            // Index 0 (月薪) shows the monthly rows and hides the daily one; index 1
                            // (日薪) does the reverse. checkScore then scores whichever set matches
                            // the model.
                            if(which==0){
                                ((LinearLayout)findViewById(R.id.publish_microrecruitment_day)).setVisibility(View.GONE);
                                ((LinearLayout)findViewById(R.id.publish_microrecruitment_mouth)).setVisibility(View.VISIBLE);
                            }else {
                                ((LinearLayout)findViewById(R.id.publish_microrecruitment_mouth)).setVisibility(View.GONE);
                                ((LinearLayout)findViewById(R.id.publish_microrecruitment_day)).setVisibility(View.VISIBLE);
                            }
                            checkScore();
                        }else if(dialogType==13){
                            positionIndex=which;
                            title.setText(dataList[which]);
                        }
                        // The dialog closes on every pick, including a refused salary choice,
                        // which keeps its previous value.
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Item clicks are ignored, and the checked set is read only on 确定. Storing the indexes lets
     * the dialog reopen with the same boxes ticked, and an empty selection puts the label back to
     * 请选择.
     */
    private void multipleDialog(int[] checked,String[] multipleDataList, int muliplyType){
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(PublishMicroRecruitmentActivity.this)
                .setCheckedItems(checked)
                .addItems(multipleDataList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Cancel leaves the stored indexes alone, so reopening shows the earlier ticks.
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        // builder.getCheckedItemIndexes is read when 确定 is pressed. The labels are joined with
        // trailing spaces, so ticking rows 0 and 2 of commissionList gives "销售提成 按单提成 ".
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                if(muliplyType==1){
                    commissionIndex=builder.getCheckedItemIndexes();
                    String commission_s="";
                    for(int i=0;i<builder.getCheckedItemIndexes().length;i++){
                        commission_s=commission_s+multipleDataList[builder.getCheckedItemIndexes()[i]]+" ";
                    }
                    if(commission_s.length()>0){
                        commission.setText(commission_s);
                        commission.setTextColor(Color.BLACK);
                    }else {
                        commission.setText("请选择");
                    }
                    checkScore();
                }else if(muliplyType==2){
                    subsidyIndex=builder.getCheckedItemIndexes();
                    String subsidy_s="";
                    for(int i=0;i<builder.getCheckedItemIndexes().length;i++){
                        subsidy_s=subsidy_s+multipleDataList[builder.getCheckedItemIndexes()[i]]+" ";
                    }
                    if(subsidy_s.length()>0){
                        subsidy.setText(subsidy_s);
                        subsidy.setTextColor(Color.BLACK);
                    }else {
                        subsidy.setText("请选择");
                    }
                    checkScore();
                }
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Removes one thumbnail after confirmation. The view and its URI go together, so
     * imgSelected.size() keeps matching the thumbnails that onActivityResult later removes.
     */
    private void deleteImg(QMUIFloatLayout wrap, View img,List<Uri> imgList, Uri imgHolder){
        QMUIDialog.MessageDialogBuilder builder=new QMUIDialog.MessageDialogBuilder(this).setMessage("确定要删除吗？");
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                wrap.removeView(img);
                imgList.remove(imgHolder);
                dialog.dismiss();
            }
        }).create(mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK carries the picker result. The last imgSelected.size() children
        // of imgWrap are the current thumbnails; they are removed, the new URIs appended and every
        // thumbnail redrawn in list order. With 1 held and 2 picked, 1 view is removed, the list
        // grows to 3 and 3 views are added.
        if(requestCode==1&&resultCode==RESULT_OK) {
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));
            for(int i=0;i<imgSelected.size();i++){
                ImageView img=new ImageView(this);
                img.setPadding(5,0,5,0);
                Glide.with(this).load(imgSelected.get(i)).override((displayWidth-150)/4).into(img);
                // Each thumbnail captures its own URI, so a delete removes that entry whatever its
                // position in the list later.
                final Uri uriHolder=imgSelected.get(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(imgWrap,v,imgSelected,uriHolder);
                    }
                });
                imgWrap.addView(img);
            }
        }else{
            // Any other request or result, such as a cancelled picker, only shows a short toast.
            try{
                Toast.makeText(PublishMicroRecruitmentActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(PublishMicroRecruitmentActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the platform result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //当某些权限拒绝时执行相关操作，当权限拒绝且不在提醒，跳转到设置页面
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Hardware back goes through the on-screen back button, so both follow backWhere.
        // Returning true stops the default finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ImageView back=findViewById(R.id.publish_microrecruitment_back);
            back.callOnClick();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Counts nine supplementary items: address over one character, salary, pay day, social
     * security, commission, subsidy, work type, vacation and a project name over one character.
     * All nine give level 10, five to eight give 5, and fewer give 1. Address, salary range, pay
     * day and social security alone make 4, so level 1.
     */
    private void checkScore(){
        int score=0;
        if(address.getText().toString().length()>1){
            score++;
        }
        // While the model is still its placeholder, the else branch applies and the daily rate is
        // what counts.
        if(model.getText().toString().equals("月薪")){
            if(!salaryBegin.getText().toString().equals("请选择")&&!salaryEnd.getText().toString().equals("请选择")){
                score++;
            }
        }else {
            if(!perdiem.getText().toString().equals("请选择")){
                score++;
            }
        }
        if(!salaryDay.getText().toString().equals("请选择")){
            score++;
        }
        if(!socialSecurity.getText().toString().equals("请选择")){
            score++;
        }
        if(!commission.getText().toString().equals("请选择")){
            score++;
        }
        if(!subsidy.getText().toString().equals("请选择")){
            score++;
        }
        if(!workType.getText().toString().equals("请选择")){
            score++;
        }
        if(!workVacation.getText().toString().equals("请选择")){
            score++;
        }
        if(projectName.getText().toString().length()>1){
            score++;
        }

        if(score==9){
            changeScoreImage(10);
        }else if(score>=5){
            changeScoreImage(5);
        }else {
            changeScoreImage(1);
        }
    }

    /**
     * Maps the level to quality and loads the same badge into both score views. Any value other
     * than 10 or 5 is treated as 1.
     */
    private void changeScoreImage(int score){
        if(score==10){
            quality=10;
            Glide.with(this).load(R.mipmap.score10).into(score1);
            Glide.with(this).load(R.mipmap.score10).into(score2);
        }else if(score==5){
            quality=5;
            Glide.with(this).load(R.mipmap.score5).into(score1);
            Glide.with(this).load(R.mipmap.score5).into(score2);
        }else {
            quality=1;
            Glide.with(this).load(R.mipmap.score1).into(score1);
            Glide.with(this).load(R.mipmap.score1).into(score2);
        }
    }
}
