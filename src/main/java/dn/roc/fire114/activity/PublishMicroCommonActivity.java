/*
 * Collects a job posting over several panels of one screen and uploads it as a multipart request.
 * onCreate wires every view. The main panel (wrap) opens detail and region sub-panels, and the
 * supplement panel opens salary and work sub-panels. backWhere records which panel is open, so the
 * back icon and the hardware back key know where to return. checkWrap gates the step from the main
 * panel to the supplement panel, and checkSupplement gates the apply button. checkScore turns the
 * optional fields into the quality value, and realPublish checks the fields again, builds the
 * request and guards against a second submit with canApply.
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
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.ResCommon;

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
 * Also receives EasyPermissions callbacks, so a denied gallery permission can send the user to the
 * system settings.
 */
public class PublishMicroCommonActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The handlers keep one of these panels visible at a time. detailWrap and regionWrap are
     * entered from wrap, while salaryWrap and workWrap are entered from supplementWrap.
     */
    private ScrollView wrap, supplementWrap;
    private LinearLayout detailWrap, regionWrap, workWrap;
    private ScrollView salaryWrap;

    private ImageView changeCompany;
    private EditText companyName;
    /**
     * Stays -1 until onCreate reads the stored user. Any value of 0 or less is treated as logged
     * out, and the user is sent to LoginActivity.
     */
    private int userid = -1;
    /**
     * Filled only by a successful non-empty getAuth answer. realPublish matches the typed company
     * name against it to decide which companyid to send.
     */
    private List<AuthenticationInfo> authList = new ArrayList<>();

    /**
     * Style applied to every QMUI dialog this screen creates.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Row preselected in the company picker. simpleDialog type 1 updates it, so reopening the
     * picker shows the last choice.
     */
    private int authIndex = 0;
    /**
     * Holds the names from authList in the same order, so a picked row index is also a valid index
     * into authList.
     */
    private String[] authSimpleList = new String[0];

    private EditText positionName;
    private ImageView selectPosition;
    /**
     * Only sets the preselected row of the position picker. The position field stays freely
     * editable, so its text need not match positionList.
     */
    private int positionIndex = 0;
    private String[] positionList = new String[]{"项目经理", "消防技术负责人","消防维保技术员",
            "消防设施检测员", "消防工程预算员", "消防弱电施工员", "消防水系统施工员",
            "消防设施操作员", "一级注册消防工程师", "消防监控值班员", "消防主管",
            "消防安全管理员", "消防设计师", "造价工程师", "预算员", "造价员",
            "招投标人员", "施工员", "调试工程师", "销售员", "业务员",
            "销售经理", "区域经理", "产品研发专员", "产品研发工程师",
            "产品研发设计师", "产品研发经理"
    };

    private TextView inputDetail;
    private QMUIFloatLayout imgWrap;
    private ImageView addImg;
    /**
     * Measured each time the detail panel opens. Thumbnails and the add button are sized to
     * (displayWidth - 150) / 4, for example (1080 - 150) / 4 = 232 px on a 1080-pixel-wide screen.
     */
    private int displayWidth;
    /**
     * Chosen image URIs, at most three. Their thumbnails sit at the end of imgWrap in the same
     * order, and realPublish uploads them as img0, img1 and img2.
     */
    private List<Uri> imgSelected = new ArrayList<>();
    private EditText detail;

    private TextView selectRegion, regionVal;
    private EditText address;
    /**
     * City picker whose selection fills regionVal. It is initialised and configured in onCreate
     * before the first showCityPicker call.
     */
    private CityPickerView mPicker=new CityPickerView();
    private int pickerMode=2;

    private TextView nextStep;

    private TextView selectExperience;
    private int experienceIndex = 0;
    private String[] experienceList=new String[]{"不限","1年以内","1-3年","3-5年","5-10年","10年以上"};

    private TextView selectEducation;
    private int educationIndex = 0;
    private String[] educationList=new String[]{"不限","初中及以下","中专/中技","高中","大专","本科","硕士","博士"};

    private TextView selectSalary;
    private TextView salaryBegin, salaryEnd ,salaryMouth,salaryDay,socialSecurity;
    /**
     * Indexes into salaryList for the lower and upper bound. Index 0 is 面议, and simpleDialog types
     * 4 and 5 compare these indexes to keep the lower bound below the upper one.
     */
    private int salaryBIndex = 0;
    private int salaryEIndex = 0;
    private String[] salaryList = new String[]{"面议","1K","2K","3K","4K","5K","6K","7K","8K","9K","10K",
            "11K","12K","13K","14K","15K","16K","17K","18K","19K","20K","25K","30K"};
    private int salaryMouthIndex = 0;
    private String[] salaryMouthList = new String[]{"面议", "12薪", "13薪", "14薪", "15薪", "16薪", "17薪", "18薪", "19薪", "20薪",
            "21薪", "22薪", "23薪", "24薪"};
    private int salaryDayIndex = 0;
    private String[] salaryDayList = new String[]{"非固定日期", "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
    private int socialSecurityIndex = 0;
    private String[] socialSecurityList = new String[]{"五险", "五险一金", "六险", "六险一金"};
    private TextView commission,subsidy;
    /**
     * Checked rows of the commission multi-select. It starts empty and is replaced whenever the
     * dialog is confirmed, so the next opening shows the same rows ticked.
     */
    private int[] commissionIndex = new int[0];
    private String[] commissionList = new String[]{"销售提成", "计件提成", "按单提成"};
    /**
     * Checked rows of the subsidy multi-select, kept the same way as commissionIndex.
     */
    private int[] subsidyIndex = new int[0];
    private String[] subsidyList = new String[]{"包吃","包住","餐补","房补","交通补助","夜班补助","全勤奖","工龄奖","绩效奖"};
    private TextView selectWork,workType,workHour,workVacation;
    private int workTypeIndex = 0;
    private String[] workTypeList = new String[]{"长白班", "夜班","轮班"};
    private int workHourIndex = 0;
    private String[] workHourList = new String[]{"8小时", "9小时","10小时","11小时","12小时"};
    private int workVacationIndex = 0;
    private String[] workVacationList = new String[]{"周末双休", "周末单休","上一休一","月休4天","月休6天","八小时工作制","弹性工作制","不加班","带薪年假"};

    private EditText personCount,mobile;


    private TextView applyBtn;



    /**
     * Tells the back handler which panel is open. The values used are lastPage, detailToWrap,
     * regionToWrap, suppleToWrap, salaryToSupple and workToSupple, and lastPage or any other value
     * closes the screen.
     */
    private String backWhere = "lastPage";
    /**
     * Submission latch: 1 means idle. realPublish sets it to 0 just before the request and
     * both callbacks set it back to 1. While it is 0, the apply button only shows a toast instead of
     * submitting again.
     */
    private int canApply = 1;

    private ImageView score1,score2;
    /**
     * Stays 0 until checkScore first runs, then holds 1, 5 or 10. The apply button asks for more
     * details when it is below 5, and realPublish sends it as the quality field.
     */
    private int quality = 0;

    /**
     * Sets up the layout and checks the login first. Every listener below is registered even on
     * the logged-out path, because only the panel lookups and the company request sit inside the
     * else branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicrocommon);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        userid = UserFunction.getUseridSimple(this);
        // Starts login and closes this screen straight away, so the form is not left behind the
        // login page.
        if (userid <= 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
            finish();
        } else {
            wrap = (ScrollView) findViewById(R.id.publish_microcommon_wrap);
            supplementWrap = (ScrollView) findViewById(R.id.publish_microcommon_supplementwrap);
            detailWrap = (LinearLayout) findViewById(R.id.publish_microcommon_detailwrap);
            regionWrap = (LinearLayout) findViewById(R.id.publish_microcommon_regionwrap);
            salaryWrap = (ScrollView) findViewById(R.id.publish_microcommon_salarywrap);
            workWrap = (LinearLayout) findViewById(R.id.publish_microcommon_workhourswrap);
            score1 = (ImageView) findViewById(R.id.publish_microcommon_score1);
            score2 = (ImageView) findViewById(R.id.publish_microcommon_score2);


            // The company name can be typed freely or replaced by a pick from the authenticated
            // company list.
            companyName = (EditText) findViewById(R.id.publish_microcommon_companyname);
            changeCompany = (ImageView) findViewById(R.id.publish_microcommon_changecompany);

            // Loads the user's authenticated companies. If any exist, the first becomes the
            // default company name and their names feed the company picker. With an empty list or an
            // error answer the change-company icon is never made visible.
            UserFunction.request.getAuth(userid).enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if (response.body() != null && response.body().size() > 0) {
                        authList = response.body();
                        companyName.setText(authList.get(0).getRealname());
                        authSimpleList = new String[authList.size()];
                        for (int i = 0; i < authList.size(); i++) {
                            authSimpleList[i] = authList.get(i).getRealname();
                        }
                        changeCompany.setVisibility(View.VISIBLE);
                        changeCompany.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                simpleDialog(authIndex, authSimpleList, 1);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {

                }
            });

        }

        //岗位选择
        positionName = (EditText) findViewById(R.id.publish_microcommon_positionname);
        selectPosition = (ImageView) findViewById(R.id.publish_microcommon_selectposition);
        // Type 12 writes the chosen title into the editable position field, and that change then
        // reaches the text watcher below.
        selectPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(positionIndex, positionList, 12);
            }
        });

        //岗位名称
        positionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Two characters is the same minimum that checkWrap and realPublish apply.
                // checkWrap(0) only recolours the next button here, so the user sees no toast
                // while typing.
                if (positionName.getText().length() > 1) {
                    checkWrap(0);
                }
            }
        });

        //岗位详情
        inputDetail = (TextView) findViewById(R.id.publish_microcommon_detail);
        imgWrap = (QMUIFloatLayout) findViewById(R.id.publish_microcommon_imgwrap);
        addImg = (ImageView) findViewById(R.id.publish_microcommon_addimg);
        inputDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sizes the add-image placeholder to the same quarter-width as the thumbnails, so
                // the placeholder and the thumbnails line up in imgWrap.
                displayWidth = UserFunction.getDisplay(PublishMicroCommonActivity.this).widthPixels;
                Glide.with(PublishMicroCommonActivity.this).load(R.mipmap.authholder).override((displayWidth - 150) / 4).into(addImg);
                // Marks the detail panel as open, so back saves the text and returns to the main
                // panel.
                backWhere = "detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number passed shrinks as images are added: nothing picked passes 3, one
                // picked passes 2, and two picked pass 1. With three picked, only a toast is
                // shown.
                if(imgSelected.size()==3) {
                    Toast.makeText(PublishMicroCommonActivity.this, "最多上传3张图",Toast.LENGTH_LONG).show();
                }else if(imgSelected.size()==2) {
                    UserFunction.diyMatisse(PublishMicroCommonActivity.this, 1, 1);
                }else if(imgSelected.size()==1) {
                    UserFunction.diyMatisse(PublishMicroCommonActivity.this, 2, 1);
                }else if(imgSelected.size()==0) {
                    UserFunction.diyMatisse(PublishMicroCommonActivity.this, 3, 1);
                }
            }
        });

        detail = (EditText) findViewById(R.id.publish_microcommon_detailval);
        detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Ten characters matches the minimum in checkWrap and realPublish. Only the save
                // button's colour changes; the button itself works at any length.
                if (detail.getText().length() > 9) {
                    ((TextView) findViewById(R.id.publish_microcommon_saveDetail)).setBackgroundResource(R.color.colorPrimary);
                }else{
                    ((TextView) findViewById(R.id.publish_microcommon_saveDetail)).setBackgroundResource(R.color.unlogin);
                }

            }
        });

        ((TextView) findViewById(R.id.publish_microcommon_saveDetail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty detail leaves the summary text as it was. checkWrap reads this summary
                // (inputDetail), not the editor, when it checks the ten-character rule.
                if (detail.getText().length() > 0) {
                    inputDetail.setText(detail.getText());
                    inputDetail.setTextColor(Color.BLACK);
                }
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                backWhere = "lastPage";
                checkWrap(0);
            }
        });

        //地址
        regionVal = (TextView) findViewById(R.id.publish_microcommon_regionval);
        mPicker.init(this);
        CityConfig cityConfig=new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("取消")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        CityConfig cityConfig2=new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .cityCyclic(false)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        CityConfig cityConfig3=new CityConfig.Builder()
                .confirTextColor("#e74943")
                .cancelText("切换")
                .setCityWheelType(CityConfig.WheelType.PRO)
                .showBackground(true)
                .visibleItemsCount(12)
                .setShowGAT(true)
                .build();
        // Only the province-city-district wheel is applied, so onSelected always receives all
        // three levels.
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Writes the three names with single spaces between them. Elsewhere a region
                // counts as picked when this text is longer than 5 characters.
                regionVal.setText(province.getName() + " " + city.getName() + " " + district.getName());
                regionVal.setTextColor(Color.BLACK);
            }

            @Override
            public void onCancel() {
            }
        });

        selectRegion = (TextView) findViewById(R.id.publish_microcommon_region);
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the region panel does not start the picker yet. The picker opens only
                // when regionVal is tapped.
                backWhere = "regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });

        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPicker.showCityPicker();
            }
        });

        address = (EditText) findViewById(R.id.publish_microcommon_address);
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The save button turns active only with an address of two or more characters and
                // a picked region. checkScore runs on every edit because a non-empty address
                // counts toward the quality score.
                if(address.getText().length()>1&&regionVal.getText().length()>5){
                    ((TextView) findViewById(R.id.publish_microcommon_saveAddress)).setBackgroundResource(R.color.colorPrimary);
                }else{
                    ((TextView) findViewById(R.id.publish_microcommon_saveAddress)).setBackgroundResource(R.color.unlogin);
                }
                checkScore();
            }
        });

        ((TextView) findViewById(R.id.publish_microcommon_saveAddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address may be empty here, and then the summary ends with a trailing space.
                // checkWrap needs the summary to be at least 6 characters and different from its
                // placeholder.
                if (regionVal.getText().length() > 5) {
                    selectRegion.setText(regionVal.getText() + " " + address.getText());
                    selectRegion.setTextColor(Color.BLACK);
                    regionWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                    backWhere = "lastPage";
                    checkWrap(0);
                } else {
                    Toast.makeText(PublishMicroCommonActivity.this, "省市区必选", Toast.LENGTH_SHORT).show();
                }
            }
        });


        nextStep = (TextView) findViewById(R.id.publish_microcommon_next);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 shows a toast for the first field that fails, in form order, and the
                // supplement panel opens only once all four checks pass.
                if (checkWrap(1)) {
                    backWhere = "suppleToWrap";
                    wrap.setVisibility(View.GONE);
                    supplementWrap.setVisibility(View.VISIBLE);
                }
            }
        });

        selectExperience= (TextView) findViewById(R.id.publish_microcommon_experience);
        selectExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(experienceIndex,experienceList,2);
            }
        });

        selectEducation= (TextView) findViewById(R.id.publish_microcommon_education);
        selectEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(educationIndex,educationList,3);
            }
        });

        selectSalary = (TextView) findViewById(R.id.publish_microcommon_salary);
        selectSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the salary summary hides the supplement panel and shows the salary
                // panel. Back then goes through the salaryToSupple branch of the back handler.
                supplementWrap.setVisibility(View.GONE);
                salaryWrap.setVisibility(View.VISIBLE);
                backWhere = "salaryToSupple";
            }
        });
        salaryBegin = (TextView) findViewById(R.id.publish_microcommon_salaryBegin);
        salaryEnd = (TextView) findViewById(R.id.publish_microcommon_salaryEnd);
        salaryBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryBIndex, salaryList, 4);
            }
        });
        salaryEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryEIndex, salaryList, 5);
            }
        });
        salaryMouth = (TextView) findViewById(R.id.publish_microcommon_salarymouth);
        salaryMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryMouthIndex, salaryMouthList, 6);
            }
        });
        salaryDay = (TextView) findViewById(R.id.publish_microcommon_salaryday);
        salaryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryDayIndex, salaryDayList, 7);
            }
        });
        socialSecurity = (TextView) findViewById(R.id.publish_microcommon_socialsecurity);
        socialSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(socialSecurityIndex, socialSecurityList, 8);
            }
        });

        commission= (TextView) findViewById(R.id.publish_microcommon_commission);
        commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multipleDialog(commissionIndex,commissionList,1);
            }
        });

        subsidy = (TextView)findViewById(R.id.publish_microcommon_subsidy);
        subsidy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multipleDialog(subsidyIndex,subsidyList,2);
            }
        });
        ((TextView) findViewById(R.id.publish_microcommon_saveSalary)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bounds must be picked before saving. If either one is 面议, the summary
                // collapses to 面议; otherwise it reads, for example, "3K - 5K * 13薪", using
                // whatever text the months field shows at that moment.
                if (salaryBegin.getText().equals("请选择")) {
                    Toast.makeText(PublishMicroCommonActivity.this, "请选择起薪", Toast.LENGTH_SHORT).show();
                } else if (salaryEnd.getText().equals("请选择")) {
                    Toast.makeText(PublishMicroCommonActivity.this, "请选择薪资上限", Toast.LENGTH_SHORT).show();
                } else {
                    if (salaryBegin.getText().equals("面议") || salaryEnd.getText().equals("面议")) {
                        selectSalary.setText("面议");
                    } else {
                        selectSalary.setText(salaryBegin.getText() + " - " + salaryEnd.getText() + " * " +salaryMouth.getText());
                    }
                    selectSalary.setTextColor(Color.BLACK);
                    salaryWrap.setVisibility(View.GONE);
                    supplementWrap.setVisibility(View.VISIBLE);
                    backWhere = "suppleToWrap";
                    // The salary summary is one of the four required supplement fields, so the
                    // apply button is recoloured now.
                    checkSupplement(0);
                }

            }
        });

        selectWork = (TextView) findViewById(R.id.publish_microcommon_workhours);
        selectWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supplementWrap.setVisibility(View.GONE);
                workWrap.setVisibility(View.VISIBLE);
                backWhere = "workToSupple";
            }
        });
        workType = (TextView) findViewById(R.id.publish_microcommon_worktype);
        workType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(workTypeIndex, workTypeList, 9);
            }
        });
        workHour= (TextView) findViewById(R.id.publish_microcommon_workhour);
        workHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(workHourIndex, workHourList, 10);
            }
        });
        workVacation= (TextView) findViewById(R.id.publish_microcommon_workvacation);
        workVacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(workVacationIndex, workVacationList, 11);
            }
        });
        ((TextView) findViewById(R.id.publish_microcommon_saveWork)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the chosen parts, each followed by a space, and skips any part still
                // reading 请选择. If nothing was chosen, the summary keeps its earlier text.
                String workWrapText = "";
                if(!workType.getText().equals("请选择")){
                    workWrapText += workType.getText()+" ";
                }
                if(!workHour.getText().equals("请选择")){
                    workWrapText += workHour.getText()+" ";
                }
                if(!workVacation.getText().equals("请选择")){
                    workWrapText += workVacation.getText()+" ";
                }
                if(workWrapText.length()>0){
                    selectWork.setText(workWrapText);
                    selectWork.setTextColor(Color.BLACK);
                }
                workWrap.setVisibility(View.GONE);
                supplementWrap.setVisibility(View.VISIBLE);
                // Work hours are optional, so leaving this panel runs neither checkSupplement nor
                // checkScore.
                backWhere = "suppleToWrap";
            }
        });




        personCount= (EditText) findViewById(R.id.publish_microcommon_personcount);
        personCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The head count is optional and only affects the quality score.
                checkScore();
            }
        });
        mobile= (EditText) findViewById(R.id.publish_microcommon_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Five characters is the minimum that checkSupplement and realPublish accept.
                // Shortening the number below that does not recolour the apply button until
                // another check runs.
                if(mobile.getText().toString().length()>4) {
                    checkSupplement(0);
                }
            }
        });

        ((ImageView) findViewById(R.id.publish_microcommon_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each sub-panel branch saves that panel's entry the same way its save button
                // does, then returns to the panel it came from.
                if (backWhere.equals("detailToWrap")) {
                    if(detail.getText().length()>0){
                        inputDetail.setText(detail.getText());
                        inputDetail.setTextColor(Color.BLACK);
                    }
                    detailWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                    backWhere = "lastPage";
                    checkWrap(0);
                } else if (backWhere.equals("regionToWrap")) {
                    // Without a picked region, back only shows a toast and the region panel stays
                    // open.
                    if (regionVal.getText().length() > 5) {
                        selectRegion.setText(regionVal.getText() + " " + address.getText());
                        selectRegion.setTextColor(Color.BLACK);
                        regionWrap.setVisibility(View.GONE);
                        wrap.setVisibility(View.VISIBLE);
                        backWhere = "lastPage";
                        checkWrap(0);
                    } else {
                        Toast.makeText(PublishMicroCommonActivity.this, "省市区必选", Toast.LENGTH_SHORT).show();
                    }
                }else if(backWhere.equals("suppleToWrap")){
                    // Leaving the supplement panel keeps its choices and runs no checks.
                    supplementWrap.setVisibility(View.GONE);
                    wrap.setVisibility(View.VISIBLE);
                    backWhere = "lastPage";
                }else if(backWhere.equals("salaryToSupple")){
                    // Back from the salary panel repeats the save-button rules, so the panel
                    // cannot be left while either bound is unset.
                    if (salaryBegin.getText().equals("请选择")) {
                        Toast.makeText(PublishMicroCommonActivity.this, "请选择起薪", Toast.LENGTH_SHORT).show();
                    } else if (salaryEnd.getText().equals("请选择")) {
                        Toast.makeText(PublishMicroCommonActivity.this, "请选择薪资上限", Toast.LENGTH_SHORT).show();
                    } else {
                        if (salaryBegin.getText().equals("面议") || salaryEnd.getText().equals("面议")) {
                            selectSalary.setText("面议");
                        } else {
                            selectSalary.setText(salaryBegin.getText() + " - " + salaryEnd.getText()+" * "+salaryMouth.getText());
                        }
                        selectSalary.setTextColor(Color.BLACK);
                        salaryWrap.setVisibility(View.GONE);
                        supplementWrap.setVisibility(View.VISIBLE);
                        backWhere = "suppleToWrap";
                        checkSupplement(0);
                    }
                }else if(backWhere.equals("workToSupple")){
                    String workWrapText = "";
                    if(!workType.getText().equals("请选择")){
                        workWrapText += workType.getText()+" ";
                    }
                    if(!workHour.getText().equals("请选择")){
                        workWrapText += workHour.getText()+" ";
                    }
                    if(!workVacation.getText().equals("请选择")){
                        workWrapText += workVacation.getText()+" ";
                    }
                    if(workWrapText.length()>0){
                        selectWork.setText(workWrapText);
                        selectWork.setTextColor(Color.BLACK);
                    }
                    workWrap.setVisibility(View.GONE);
                    supplementWrap.setVisibility(View.VISIBLE);
                    backWhere = "suppleToWrap";
                } else {
                    // On the main panel, or for any unmatched backWhere value, back closes the
                    // screen.
                    finish();
                }
            }
        });

        applyBtn= (TextView) findViewById(R.id.publish_microcommon_apply);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the login again, because the form is built even when onCreate redirected
                // to login.
                if(userid<=0){
                    Intent intent = new Intent(PublishMicroCommonActivity.this, LoginActivity.class);
                    startActivityForResult(intent,200);
                    finish();
                }else if(checkSupplement(1)){
                    if(canApply==1){
                        // A quality below 5 covers both 0 (no optional field touched yet) and 1
                        // (fewer than four optional fields filled), and in that case the user is
                        // asked to add more.
                        if(quality<5){
                            new QMUIDialog.MessageDialogBuilder(PublishMicroCommonActivity.this)
                                    .setMessage("完善资料，会有更多人联系你")
                                    .addAction("就这样", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            realPublish();
                                        }
                                    }).addAction(0, "去补充", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // Jumps to the first optional group that is still incomplete:
                                    // address, then the salary extras, then work type or vacation.
                                    // If none of these is incomplete, for example when only the
                                    // head count is empty, the dialog just closes.
                                    if(address.getText().length()==0){
                                        supplementWrap.setVisibility(View.GONE);
                                        regionWrap.setVisibility(View.VISIBLE);
                                        // The region panel was opened from the supplement panel,
                                        // but back from it leads to the main panel, because
                                        // regionToWrap returns there.
                                        backWhere = "regionToWrap";
                                    }else if (salaryDay.getText().equals("请选择") || socialSecurity.getText().equals("请选择")
                                            ||commission.getText().equals("请选择")|| subsidy.getText().equals("请选择")) {
                                        supplementWrap.setVisibility(View.GONE);
                                        salaryWrap.setVisibility(View.VISIBLE);
                                        backWhere = "salaryToSupple";
                                    }else if(workType.getText().equals("请选择")|| workVacation.getText().equals("请选择")){
                                        supplementWrap.setVisibility(View.GONE);
                                        workWrap.setVisibility(View.VISIBLE);
                                        backWhere = "workToSupple";
                                    }
                                }
                            }).create(mCurrentDialogStyle).show();
                        }else{
                            realPublish();
                        }
                    }else{
                        // The latch is still 0 from a request in flight, so the user only gets a
                        // toast.
                        Toast.makeText(PublishMicroCommonActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }

    /**
     * Validates and sends the posting. Each required field is checked in form order, and the first
     * one missing shows a toast and returns before anything is sent. Optional fields are added
     * only when set. salaryMouth is always sent, even if still unset.
     */
    private void realPublish(){
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String,String> params = new HashMap<>();
        //公司名称
        if(companyName.getText().length()>1){
            // Any entry whose name matches the typed company sends that entry's id. Each
            // non-matching entry writes the typed name with id 0, and the loop stops at a match.
            // For example, with [A, B] and B typed, checking A puts (B, 0), then checking B
            // overwrites it with B's id.
            if(authList.size()>0){
                for(AuthenticationInfo info:authList){
                    if(info.getRealname().equals(companyName.getText().toString())){
                        params.put("companyname",info.getRealname());
                        params.put("companyid",String.valueOf(info.getId()));
                        break;
                    }else{
                        params.put("companyname",companyName.getText().toString());
                        params.put("companyid","0");
                    }
                }
            }else{
                params.put("companyname",companyName.getText().toString());
                params.put("companyid","0");
            }
        }else{
            // Returning before the request leaves canApply at 1, so the user can fix the field and
            // press apply again.
            Toast.makeText(this,"公司名不能少于2字",Toast.LENGTH_LONG).show();
            return;
        }
        //职位
        if(positionName.getText().length()>1){
            params.put("positionname",positionName.getText().toString());
        }else{
            Toast.makeText(this,"职位名不能少于2字",Toast.LENGTH_LONG).show();
            return;
        }
        //职位描述
        if(detail.getText().length()>9){
            params.put("detail",detail.getText().toString());
        }else{
            Toast.makeText(this,"职位描述不能少于10字",Toast.LENGTH_LONG).show();
            return;
        }
        //职位描述图片
        if(imgSelected.size()>0) {
            try {
                for (int i = 0; i < imgSelected.size(); i++) {
                    RequestBody imageBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(this, imgSelected.get(i))));
                    builder.addFormDataPart("img" + i, String.valueOf(i), imageBody);
                }
                params.put("imgCount",String.valueOf(imgSelected.size()));
            }catch (Exception e){
                Toast.makeText(this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
            }
        }
        //省市区
        if(regionVal.getText().length()>5){
            params.put("region",regionVal.getText().toString());
        }else{
            Toast.makeText(this,"请选择省市区",Toast.LENGTH_LONG).show();
            return;
        }
        //详细地址
        if(address.getText().length()>0){
            params.put("address",address.getText().toString());
        }
        //经验
        if(!selectExperience.getText().equals("请选择")){
            params.put("experience",selectExperience.getText().toString());
        }else{
            Toast.makeText(this,"请选择经验要求",Toast.LENGTH_LONG).show();
            return;
        }
        //学历
        if(!selectEducation.getText().equals("请选择")){
            params.put("education",selectEducation.getText().toString());
        }else{
            Toast.makeText(this,"请选择学历要求",Toast.LENGTH_LONG).show();
            return;
        }
        //薪资
        if(!salaryBegin.getText().equals("请选择")){
            params.put("salaryBegin",salaryBegin.getText().toString());
        }else{
            Toast.makeText(this,"请选择薪资下限",Toast.LENGTH_LONG).show();
            return;
        }
        if(!salaryEnd.getText().equals("请选择")){
            params.put("salaryEnd",salaryEnd.getText().toString());
        }else{
            Toast.makeText(this,"请选择薪资上限",Toast.LENGTH_LONG).show();
            return;
        }
        params.put("salaryMouth",salaryMouth.getText().toString());
        // Salary day, social security, commission, subsidy, work type, hours and vacation are sent
        // only when chosen, and they never block publishing.
        if(!salaryDay.getText().equals("请选择")){
            params.put("salaryDay",salaryDay.getText().toString());
        }
        if(!socialSecurity.getText().equals("请选择")){
            params.put("socialSecurity",socialSecurity.getText().toString());
        }
        if(!commission.getText().equals("请选择")){
            params.put("commission",commission.getText().toString());
        }
        if(!subsidy.getText().equals("请选择")){
            params.put("subsidy",subsidy.getText().toString());
        }
        if(!workType.getText().equals("请选择")){
            params.put("workType",workType.getText().toString());
        }
        if(!workHour.getText().equals("请选择")){
            params.put("workHour",workHour.getText().toString());
        }
        if(!workVacation.getText().equals("请选择")){
            params.put("workVacation",workVacation.getText().toString());
        }
        if(personCount.getText().length()>0){
            params.put("personCount",personCount.getText().toString());
        }
        // Always sent, as 0, 1, 5 or 10, depending on the last checkScore result.
        params.put("quality",String.valueOf(quality));
        if(mobile.getText().toString().length()>4){
            params.put("mobile",mobile.getText().toString());
            // typeid 11 is put only on this successful mobile branch, so every request that is
            // sent carries it.
            params.put("typeid","11");
        }else{
            Toast.makeText(this,"请填写正确联系方式",Toast.LENGTH_LONG).show();
            return;
        }

        // The empty holder part means the parts list always has at least one entry, even when no
        // image was picked.
        RequestBody holderBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), "");
        builder.addFormDataPart("holder", "holder", holderBody);
        List<MultipartBody.Part> parts= builder.build().parts();

        // The latch closes only after every check has passed. A validation return above leaves it
        // open.
        canApply=0;
        UserFunction.request.publishCommon(params,userid,parts).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                // Status 0 with msg other than "0" counts as success. msg is handed to
                // toMicroDetail to open the new post, and this screen closes. Status 0 with msg
                // "0", or an error answer, means not published. Any other status shows msg as the
                // error text.
                if(response.body() == null){
                    Toast.makeText(PublishMicroCommonActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                }else if(response.body().getStatus()==0){
                    if(!response.body().getMsg().equals("0")) {
                        UserFunction.toMicroDetail(PublishMicroCommonActivity.this, MicroDetailActivity.class, response.body().getMsg());
                        finish();
                    }else{
                        Toast.makeText(PublishMicroCommonActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(PublishMicroCommonActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                }
                // Reopens the latch after any answer, so a rejected or failed publish can be tried
                // again.
                canApply=1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                // A network failure shows nothing, but it reopens the latch so apply works again.
                canApply=1;
            }
        });
    }

    /**
     * The type code picks which field a selection writes: 1 company, 2 experience, 3 education, 4
     * and 5 salary bounds, 6 months, 7 pay day, 8 social security, 9 work type, 10 hours, 11
     * vacation and 12 position. checkIndex is preselected, and any valid pick closes the dialog.
     */
    private void simpleDialog(int checkIndex, String[] listData, int type) {
        new QMUIDialog.CheckableDialogBuilder(PublishMicroCommonActivity.this)
                .setCheckedIndex(checkIndex)
                .addItems(listData, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            authIndex = which;
                            companyName.setText(listData[which]);
                        } else if(type==2){
                            experienceIndex = which;
                            selectExperience.setText(listData[which]);
                            selectExperience.setTextColor(Color.BLACK);
                            checkSupplement(0);
                        } else if(type==3){
                            educationIndex = which;
                            selectEducation.setText(listData[which]);
                            selectEducation.setTextColor(Color.BLACK);
                            checkSupplement(0);
                        } else if(type==4){
                            // With an upper bound set to anything but 面议, the lower bound must
                            // have a smaller index. For example, with the upper bound at 5K (index
                            // 5), choosing 5K is refused and 4K is accepted. Choosing 面议 is always
                            // accepted.
                            if(salaryEIndex!=0 && which >= salaryEIndex) {
                                Toast.makeText(PublishMicroCommonActivity.this,"需要小于薪资上限",Toast.LENGTH_LONG).show();
                            } else {
                                salaryBIndex = which;
                                salaryBegin.setText(listData[which]);
                                salaryBegin.setTextColor(Color.BLACK);
                                // Picking 面议 for one bound sets the other to 面议 as well, so a
                                // range never mixes 面议 with an amount.
                                if(which==0){
                                    salaryEIndex = which;
                                    salaryEnd.setText(listData[which]);
                                    salaryEnd.setTextColor(Color.BLACK);
                                }
                                // The save-salary button looks active only when neither bound
                                // reads 请选择.
                                if(salaryBegin.getText().equals("请选择")||salaryEnd.getText().equals("请选择")){
                                    ((TextView) findViewById(R.id.publish_microcommon_saveSalary)).setBackgroundResource(R.color.unlogin);
                                }else {
                                    ((TextView) findViewById(R.id.publish_microcommon_saveSalary)).setBackgroundResource(R.color.colorPrimary);
                                }
                            }
                        } else if(type==5){
                            // An upper bound must have a larger index than the lower one unless it
                            // is 面议. While the lower index is 0, either unpicked or 面议, any amount
                            // is accepted, but the summary still collapses to 面议 if the lower
                            // bound reads 面议.
                            if(which<=salaryBIndex&&which!=0){
                                Toast.makeText(PublishMicroCommonActivity.this,"需要大于薪资起始值",Toast.LENGTH_LONG).show();
                            } else {
                                salaryEIndex = which;
                                salaryEnd.setText(listData[which]);
                                salaryEnd.setTextColor(Color.BLACK);
                                if(which==0){
                                    salaryBIndex = which;
                                    salaryBegin.setText(listData[which]);
                                    salaryBegin.setTextColor(Color.BLACK);
                                }
                                if(salaryEnd.getText().equals("请选择")||salaryBegin.getText().equals("请选择")){
                                    ((TextView) findViewById(R.id.publish_microcommon_saveSalary)).setBackgroundResource(R.color.unlogin);
                                }else {
                                    ((TextView) findViewById(R.id.publish_microcommon_saveSalary)).setBackgroundResource(R.color.colorPrimary);
                                }
                            }
                        } else if(type==6){
                            // The months multiplier affects only the salary summary text. It is
                            // not counted in the score and does not gate saving.
                            salaryMouthIndex = which;
                            salaryMouth.setText(listData[which]);
                            salaryMouth.setTextColor(Color.BLACK);
                        }else if(type==7){
                            salaryDayIndex = which;
                            salaryDay.setText(listData[which]);
                            salaryDay.setTextColor(Color.BLACK);
                            // Types 7, 8, 9 and 11 refresh the score because checkScore counts
                            // those fields. Hours (type 10) and months are not counted.
                            checkScore();
                        }else if(type==8){
                            socialSecurityIndex = which;
                            socialSecurity.setText(listData[which]);
                            socialSecurity.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(type==9){
                            workTypeIndex = which;
                            workType.setText(listData[which]);
                            workType.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(type==10){
                            workHourIndex = which;
                            workHour.setText(listData[which]);
                            workHour.setTextColor(Color.BLACK);
                        }else if(type==11) {
                            workVacationIndex = which;
                            workVacation.setText(listData[which]);
                            workVacation.setTextColor(Color.BLACK);
                            checkScore();
                        }else if(type==12){
                            // Writing into the position field fires its watcher, which runs
                            // checkWrap(0).
                            positionIndex=which;
                            positionName.setText(listData[which]);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Clicks on single rows are ignored, and the selection is read only when 确定 is pressed. Type 1
     * writes commission and type 2 writes subsidy; 取消 keeps the earlier choice.
     */
    private void multipleDialog(int[] checkIndex, String[] listData, int type){
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .setCheckedItems(checkIndex)
                .addItems(listData, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                String stringTips = "";
                if(type==1) {
                    // Stores the ticked rows for the next opening, then joins their names with
                    // trailing spaces. If nothing is ticked, the index array is emptied but the
                    // label keeps its old text, and checkScore reads the label.
                    commissionIndex = builder.getCheckedItemIndexes();
                    for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                        stringTips += listData[builder.getCheckedItemIndexes()[i]] + " ";
                    }
                    if(stringTips.length()>0){
                        commission.setText(stringTips);
                        commission.setTextColor(Color.BLACK);
                    }
                    checkScore();
                }else if(type==2){
                    subsidyIndex = builder.getCheckedItemIndexes();
                    for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                        stringTips += listData[builder.getCheckedItemIndexes()[i]] + " ";
                    }
                    if(stringTips.length()>0){
                        subsidy.setText(stringTips);
                        subsidy.setTextColor(Color.BLACK);
                    }
                    checkScore();
                }

                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Checks company, position, detail summary and region in that order. Both modes recolour the
     * next button; only mode 1 shows the toast for the first failure. Returns true only when all
     * four pass.
     */
    private boolean checkWrap(int mode) {
        if (companyName.getText().length() < 2) {
            if(mode==1) {
                Toast.makeText(this, "公司名不能少于2字", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        } else if (positionName.getText().length() < 2) {
            if(mode==1) {
                Toast.makeText(this, "职位名不能少于2字", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        } else if (inputDetail.getText().length() < 10) {
            if(mode==1) {
                Toast.makeText(this, "职位描述不能少于10字", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        } else if (selectRegion.getText().length() < 6 || selectRegion.getText().equals("请选择工作地点")) {
            if(mode==1) {
                Toast.makeText(this, "省市区为必选项", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        } else {
            nextStep.setBackgroundResource(R.color.colorPrimary);
            return true;
        }
    }

    /**
     * Checks experience, education, the salary summary and a mobile of at least 5 characters in
     * that order. It colours the apply button and, in mode 1, shows a toast for the first field
     * that fails.
     */
    private boolean checkSupplement(int mode){
        if (selectExperience.getText().equals("请选择") ) {
            if(mode==1) {
                Toast.makeText(this, "请选择经验要求", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        } else if (selectEducation.getText().equals("请选择")) {
            if(mode==1) {
                Toast.makeText(this, "请选择学历要求", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        } else if (selectSalary.getText().equals("请选择")) {
            if(mode==1) {
                Toast.makeText(this, "请选择薪资范围", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        } else if(mobile.getText().toString().length()<5){
            if(mode==1) {
                Toast.makeText(this, "请填写正确联系方式", Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        applyBtn.setBackgroundResource(R.color.colorPrimary);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removes the existing thumbnails, which are the last imgSelected.size() children of
        // imgWrap, then appends the new picks and redraws every image. For example, two existing
        // images plus one new pick remove 2 views and add 3.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));
            for(int i=0;i<imgSelected.size();i++) {
                ImageView imageV = new ImageView(this);
                imageV.setPadding(5, 0, 5, 0);
                Glide.with(PublishMicroCommonActivity.this).load(imgSelected.get(i)).override((displayWidth - 150) / 4).into(imageV);
                // Each thumbnail captures its own URI, so deleting it removes the matching list
                // entry no matter where it sits in the list.
                final Uri uriHolder = imgSelected.get(i);
                imageV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImg(imgWrap,view,imgSelected, uriHolder);
                    }
                });
                imgWrap.addView(imageV);
            }
        } else {
            // Every other result, including other request codes, shows the cancel toast.
            try {
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * After confirmation, removes the tapped thumbnail and the first list entry equal to its URI.
     * The count drops too, so the add button again allows more images.
     */
    private void deleteImg(final QMUIFloatLayout wrap, final View child, final List<Uri> list, final Uri uri){
        new QMUIDialog.MessageDialogBuilder(PublishMicroCommonActivity.this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                wrap.removeView(child);
                list.remove(uri);
                dialog.dismiss();
            }
        }).create(mCurrentDialogStyle).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PublishMicroCommonActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial leads to the system settings screen through this dialog. A one-time
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Sends the hardware back key through the same handler as the back icon, and returns true
        // so the activity is not closed directly.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            ((ImageView) findViewById(R.id.publish_microcommon_back)).callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Counts eight optional fields: pay day, social security, work type, vacation, commission,
     * subsidy, address and head count. All 8 give 10, fewer than 4 give 1, and 4 to 7 give 5. For
     * example, 5 filled fields give 5.
     */
    private void checkScore() {
        int i = 0;
        if(!salaryDay.getText().equals("请选择")){
            i++;
        }
        if(!socialSecurity.getText().equals("请选择")){
            i++;
        }
        if(!workType.getText().equals("请选择")){
            i++;
        }
        if(!workVacation.getText().equals("请选择")){
            i++;
        }
        if(!commission.getText().equals("请选择")){
            i++;
        }
        if(!subsidy.getText().equals("请选择")){
            i++;
        }
        if (address.getText().length() > 0) {
            i++;
        }
        if (personCount.getText().length() > 0) {
            i++;
        }
        if (i == 8) {
            changeScoreImage(10);
        } else if (i < 4) {
            changeScoreImage(1);
        } else {
            changeScoreImage(5);
        }
    }

    /**
     * Stores the score in quality and shows the matching image in both score views. Any value
     * other than 10 or 5 is stored as 1.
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
        }else{
            quality=1;
            Glide.with(this).load(R.mipmap.score1).into(score1);
            Glide.with(this).load(R.mipmap.score1).into(score2);
        }
    }

    /**
     * Opens the city picker by tapping regionVal in code, and prints the stack trace if the tap
     * throws.
     */
    private Runnable runnable= new Runnable() {
        @Override
        public void run() {
            try {
                regionVal.callOnClick();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

}
