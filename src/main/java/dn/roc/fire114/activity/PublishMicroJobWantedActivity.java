/*
 * Collects a job-seeking profile across several stacked pages and uploads it, together with up to
 * three pictures, as one multipart request. The first page holds the required fields, which
 * checkWrap checks. The next button opens a supplement page whose sub-pages edit a
 * self-introduction, pictures, skill and certificate tags, and lists of project, job and education
 * entries. One shared date wheel and one region wheel serve many fields: dateType and regionType
 * name the target view just before each show, and backWhere records which page is showing so the
 * back button and the back key can save and return. checkScore turns the filled supplement
 * sections into quality, which decides whether apply first urges more detail before realPublish
 * validates again and sends everything.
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
 * Implements the EasyPermissions callbacks so that results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied below.
 */
public class PublishMicroJobWantedActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * These are the pages of the form. The handlers below switch between them in pairs, hiding the
     * page being left and showing the one being entered, and each switch is paired with a new
     * backWhere value.
     */
    private ScrollView initWrap, suppleWrap, projectWrap,jobWrap, eduWrap;
    private LinearLayout detailWrap;

    /**
     * userid stays -1 until onCreate reads it, and any value of zero or less sends the user to
     * LoginActivity. mCurrentDialogStyle is the style passed to create() for the dialogs built
     * here, except the apply prompt, which names its style directly.
     */
    private int userid = -1, mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Replaced in onCreate by the rows from YmdData, which feed the two-wheel date picker.
     */
    private List<CustomCityData> ymdData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;
    /**
     * Names the text view that the next date-wheel confirmation writes into. Each date field's
     * click handler sets it just before showing the picker, because customCityPicker is shared by
     * eight fields.
     */
    private String dateType = "birthday";
    /**
     * Created with the activity but unusable until mPicker.init(this) runs in onCreate.
     */
    private CityPickerView mPicker = new CityPickerView();

    /**
     * regionType picks which of the two region views the region wheel fills. backWhere is the
     * navigation state read by the back handler: lastPage, suppleToWrap, detailToSupple,
     * projectToSupple, jobToSupple or eduToSupple.
     */
    private String regionType = "wantedPlace", backWhere = "lastPage";

    //姓名 性别 出生年月 求职状态 最早工作时间 期望地点 期望职位 期望薪资 联系方式
    private EditText realName, mobile, wantedPosition;
    /**
     * Each select view starts with the placeholder 请选择, and that exact text is how checkWrap and
     * realPublish tell an unset choice from a chosen one. Any change to the placeholder in the
     * layout or in the reset code has to change every comparison too.
     */
    private TextView selectSex, selectBirthday, selectWorkData, selectWorkStatus, selectWorkType, salaryBegin, salaryEnd,
            selectRegion, nextStep, detailPrama, projectRegion, projectBTime, projectETime,
            jobBTime, jobETime, eduStage, eduBTime, eduETime;
    private ImageView addPosition, addImg, addSkill, addCert, score1, score2;

    /**
     * Each index field holds the last chosen position of its list, so reopening a dialog
     * pre-checks that position.
     */
    private int sexIndex = 0;
    private String[] sexList = new String[]{"男", "女", "保密"};

    private int workStatusIndex = 0;
    private String[] workStatusList = new String[]{"正在找工作", "关注行情"};

    private int workTypeIndex = 0;
    private String[] workTypeList = new String[]{"全职", "兼职"};

    /**
     * Positions in salaryList, not amounts. Index 0 is 面议, which simpleDialog treats as a value
     * that pairs with itself rather than as the lowest salary.
     */
    private int salaryBIndex = 0, salaryEIndex = 0;
    private String[] salaryList = new String[]{"面议", "1K", "2K", "3K", "4K", "5K", "6K", "7K", "8K", "9K", "10K", "11K", "12K", "13K", "14K", "15K", "16K", "17K", "18K", "19K", "20K", "25K", "30K"};

    //期望岗位 技能 展示图片
    private QMUIFloatLayout positionHolder, imgWrap, skillHolder,certHolder;

    /**
     * Space-joined text of the position tags, rebuilt after every add and again in realPublish.
     * For example, tags A and B give "A B ", with a trailing space.
     */
    private String positionPrama = "";
    //回调的图片数组
    private List<Uri> imgSelected = new ArrayList<>();
    //简介对话框
    private EditText detailVal;
    //储存简介并跳转
    private TextView saveDetail;
    //宽
    private int displayWidth;

    private EditText wantedSkill, wantedCert;

    /**
     * Space-joined tag texts, built the same way as positionPrama.
     */
    private String skillPrama = "", certPrama = "";

    /**
     * Entry i of each of these lists has its chip at child i of the matching holder, because
     * entries and chips are always added and removed together. The save handlers rely on this when
     * they remove a same-named entry by index. Jobs and educations reuse MicroProject: jobs have
     * no region, and educations store the major in introduction and the level in stage.
     */
    private List<MicroProject> projectList = new ArrayList<>();
    private LinearLayout projectHolder;
    private EditText projectName, projectIntro;
    private TextView addProject,saveProject;

    private List<MicroProject> jobList = new ArrayList<>();
    private LinearLayout jobHolder;
    private EditText jobName, jobIntro;
    private TextView addJob,saveJob;

    private int educationIndex =0;
    private String[] educationList = new String[]{"小学", "初中", "中专/中技", "高中", "大专", "本科", "硕士", "博士"};
    private List<MicroProject> eduList = new ArrayList<>();
    private LinearLayout eduHolder;
    private EditText eduName, eduMajor;
    private TextView addEdu,saveEdu;

    private TextView applyBtn;

    /**
     * canApply is 0 only while a publish request is in flight, which blocks a second tap. quality
     * is 0 until checkScore first runs and then is 1, 5 or 10. Any value below 5 makes apply show
     * the prompt.
     */
    private int canApply = 1,quality = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicrojobwanted);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A user id of zero or less means nobody is logged in, so the login page is opened and
        // this activity finishes instead of setting up its pickers.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
            finish();
        } else {
            initWrap = findViewById(R.id.publish_microjobwanted_wrap);
            suppleWrap = findViewById(R.id.publish_microjobwanted_supplementwrap);
            detailWrap = findViewById(R.id.publish_microjobwanted_detailwrap);
            projectWrap = findViewById(R.id.publish_microjobwanted_projectwrap);
            jobWrap = findViewById(R.id.publish_microjobwanted_jobwrap);
            eduWrap = findViewById(R.id.publish_microjobwanted_eduwrap);
            score1 = findViewById(R.id.publish_microjobwanted_score1);
            score2 = findViewById(R.id.publish_microjobwanted_score2);

            // The date picker is the library's custom city picker, fed with the YmdData rows. Its
            // two wheels are used as the two parts of a date, and the first row on each wheel is
            // preset through province("2021") and city("1").
            ymdData = new YmdData().getYmdData();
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

            // One picker instance serves all eight date fields. The listener below routes each
            // result by dateType.
            customCityPicker = new CustomCityPicker(this);
            customCityPicker.setCustomConfig(customConfig);
            customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                @Override
                public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                    // A missing wheel item falls back to "0000" or "00". The text is always "first
                    // - second": with the preset rows it is "2021 - 1", and with both items
                    // missing it is "0000 - 00".
                    String tmp1 = "0000";
                    if (province != null) {
                        tmp1 = province.getName() + "";
                    }
                    String tmp2 = tmp1 + " - 00";
                    if (city != null) {
                        tmp2 = tmp1 + " - " + city.getName();
                    }

                    // The dateType values match those set by the birthday, work date, project, job
                    // and education click handlers. An unknown value writes nothing. Writing also
                    // turns the text black, replacing the placeholder look.
                    if (dateType.equals("birthday")) {
                        selectBirthday.setText(tmp2);
                        selectBirthday.setTextColor(Color.BLACK);
                    } else if (dateType.equals("workDate")) {
                        selectWorkData.setText(tmp2);
                        selectWorkData.setTextColor(Color.BLACK);
                    }else if (dateType.equals("projectBegin")){
                        projectBTime.setText(tmp2);
                        projectBTime.setTextColor(Color.BLACK);
                    }else if (dateType.equals("projectEnd")){
                        projectETime.setText(tmp2);
                        projectETime.setTextColor(Color.BLACK);
                    }else if (dateType.equals("jobBegin")){
                        jobBTime.setText(tmp2);
                        jobBTime.setTextColor(Color.BLACK);
                    }else if (dateType.equals("jobEnd")){
                        jobETime.setText(tmp2);
                        jobETime.setTextColor(Color.BLACK);
                    }else if (dateType.equals("eduBegin")){
                        eduBTime.setText(tmp2);
                        eduBTime.setTextColor(Color.BLACK);
                    }else if (dateType.equals("eduEnd")){
                        eduETime.setText(tmp2);
                        eduETime.setTextColor(Color.BLACK);
                    }
                }
            });

            // The region wheel must be initialised with this activity before setConfig and
            // showCityPicker are called. PRO_CITY limits it to the province and city wheels, so
            // district is not expected here.
            mPicker.init(this);
            CityConfig cityConfig = new CityConfig.Builder()
                    .confirTextColor("#e74943")
                    .cancelText("取消")
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                    .showBackground(true)
                    .cityCyclic(false)
                    .visibleItemsCount(12)
                    .setShowGAT(true)
                    .build();
            mPicker.setConfig(cityConfig);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Only two region targets exist. The text is province, city and, when present,
                    // district separated by single spaces.
                    if (regionType.equals("wantedPlace")) {
                        selectRegion.setText(province.getName() + " " + city.getName() + (district != null ? " " + district.getName() : ""));
                        selectRegion.setTextColor(Color.BLACK);
                    }else if (regionType.equals("projectRegion")){
                        projectRegion.setText(province.getName()+" "+city.getName()+(district != null ? " "+district.getName() : ""));
                        projectRegion.setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        realName = findViewById(R.id.publish_microjobwanted_title);

        selectSex = findViewById(R.id.publish_microjobwanted_sex);
        selectSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third argument tells simpleDialog which field to fill. Here 1 is sex, and
                // the handlers below use 2 to 6 for work status, work type, salary begin, salary
                // end and education stage.
                simpleDialog(sexIndex, sexList, 1);
            }
        });

        selectBirthday = findViewById(R.id.publish_microjobwanted_birthday);
        selectBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the target before showing, so the shared picker's listener writes the
                // result into the birthday view.
                dateType = "birthday";
                customCityPicker.showCityPicker();
            }
        });

        selectWorkData = findViewById(R.id.publish_microjobwanted_workdate);
        selectWorkData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "workDate";
                customCityPicker.showCityPicker();
            }
        });

        selectWorkStatus = findViewById(R.id.publish_microjobwanted_workstatus);
        selectWorkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(workStatusIndex, workStatusList, 2);
            }
        });

        selectWorkType = findViewById(R.id.publish_microjobwanted_wantedtype);
        selectWorkType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(workTypeIndex, workTypeList, 3);
            }
        });

        salaryBegin = findViewById(R.id.publish_microjobwanted_salaryBegin);
        salaryBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryBIndex, salaryList, 4);
            }
        });
        salaryEnd = findViewById(R.id.publish_microjobwanted_salaryEnd);
        salaryEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(salaryEIndex, salaryList, 5);
            }
        });

        selectRegion = findViewById(R.id.publish_microjobwanted_wantedplace);
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionType = "wantedPlace";
                mPicker.showCityPicker();
            }
        });

        wantedPosition = findViewById(R.id.publish_microjobwanted_wantedposition);
        addPosition = findViewById(R.id.publish_microjobwanted_addposition);
        positionHolder = findViewById(R.id.publish_microjobwanted_positionholder);

        // The add button appears only when the input has two or more characters, so a blank or
        // one-character position cannot be added as a tag.
        wantedPosition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (wantedPosition.getText().toString().length() > 1) {
                    addPosition.setVisibility(View.VISIBLE);
                } else {
                    addPosition.setVisibility(View.GONE);
                }
            }
        });
        addPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three chips already present means the limit is reached. In that case nothing is
                // added and the typed text stays in the box.
                if (positionHolder.getChildCount() > 2) {
                    Toast.makeText(PublishMicroJobWantedActivity.this, "期望职位最多填三个", Toast.LENGTH_SHORT).show();
                } else {
                    // addPramaToView builds the chip. The loop below assumes each chip it makes is
                    // a LinearLayout whose first child is a TextView; any other child shape would
                    // throw ClassCastException.
                    UserFunction.addPramaToView(PublishMicroJobWantedActivity.this, positionHolder, wantedPosition.getText().toString(), "");
                    wantedPosition.setText("");
                }

                // Rebuilt from the holder on every tap, including a refused one, so the text
                // always matches the chips on screen.
                positionPrama = "";
                for (int i = 0; i < positionHolder.getChildCount(); i++) {
                    positionPrama = positionPrama + ((TextView) ((LinearLayout) positionHolder.getChildAt(i)).getChildAt(0)).getText().toString() + " ";
                }
            }
        });

        mobile = findViewById(R.id.publish_microjobwanted_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the silent check only when the number reaches eleven characters, so the
                // next button turns to its active color once every required field is valid. A
                // later change to another field does not recolor it until the next check.
                if (mobile.getText().toString().length() == 11) {
                    checkWrap(0);
                }
            }
        });

        nextStep = findViewById(R.id.publish_microjobwanted_next);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkWrap(1) shows a toast naming the first missing field. Only a full pass
                // moves on to the supplement page and makes back return to this first page.
                if (checkWrap(1)) {
                    backWhere = "suppleToWrap";
                    initWrap.setVisibility(View.GONE);
                    suppleWrap.setVisibility(View.VISIBLE);
                }
            }
        });

        //以下为完善信息section

        //展示的简介
        detailPrama = findViewById(R.id.publish_microjobwanted_detail);
        //展示的图片
        imgWrap = findViewById(R.id.publish_microjobwanted_imgwrap);
        addImg = findViewById(R.id.publish_microjobwanted_addimg);
        detailPrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the width here so the placeholder and the picked thumbnails share one
                // size. On a 1080-pixel screen the override is (1080 - 150) / 4 = 232 pixels.
                displayWidth = UserFunction.getDisplay(PublishMicroJobWantedActivity.this).widthPixels;
                Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.authholder)
                        .override((displayWidth - 150) / 4)
                        .into(addImg);


                backWhere = "detailToSupple";
                suppleWrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });
        // Passes the free slots to diyMatisse: 3, 2 and 1 for zero, one and two pictures already
        // picked, that is 3 minus the current count. Three pictures show a toast, and no other
        // count is handled.
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgSelected.size() == 3) {
                    Toast.makeText(PublishMicroJobWantedActivity.this, "最多上传3张图", Toast.LENGTH_LONG).show();
                } else if (imgSelected.size() == 2) {
                    UserFunction.diyMatisse(PublishMicroJobWantedActivity.this, 1, 1);
                } else if (imgSelected.size() == 1) {
                    UserFunction.diyMatisse(PublishMicroJobWantedActivity.this, 2, 1);
                } else if (imgSelected.size() == 0) {
                    UserFunction.diyMatisse(PublishMicroJobWantedActivity.this, 3, 1);
                }
            }
        });
        //简介
        detailVal = findViewById(R.id.publish_microjobwanted_detailval);
        saveDetail = findViewById(R.id.publish_microjobwanted_saveDetail);
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A text shorter than ten characters is not copied to the summary view, but the
                // page still closes. realPublish and checkScore read detailVal directly and apply
                // the same ten-character rule themselves.
                if (detailVal.getText().toString().length() < 10) {
                    Toast.makeText(PublishMicroJobWantedActivity.this, "自我介绍超过10字才有效", Toast.LENGTH_LONG).show();
                } else {
                    detailPrama.setText(detailVal.getText().toString());
                    detailPrama.setTextColor(Color.BLACK);
                }
                // Rescores after every save. The back handler also calls this click, so leaving
                // the page always rescores too.
                checkScore();

                backWhere = "suppleToWrap";
                detailWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        //技能
        wantedSkill = findViewById(R.id.publish_microjobwanted_skill);
        addSkill = findViewById(R.id.publish_microjobwanted_addskill);
        skillHolder = findViewById(R.id.publish_microjobwanted_skillholder);
        wantedSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same two-character rule as the position box. The rescore here means typing a
                // skill that has not been added yet already counts toward quality.
                if (wantedSkill.getText().toString().length() > 1) {
                    addSkill.setVisibility(View.VISIBLE);
                } else {
                    addSkill.setVisibility(View.GONE);
                }

                checkScore();
            }
        });
        addSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Five chips already present refuses the add, keeping at most five skill tags.
                if (skillHolder.getChildCount() > 4) {
                    Toast.makeText(PublishMicroJobWantedActivity.this, "职业技能最多填5个", Toast.LENGTH_SHORT).show();
                } else {
                    UserFunction.addPramaToView(PublishMicroJobWantedActivity.this, skillHolder, wantedSkill.getText().toString(), "");
                    wantedSkill.setText("");
                }

                skillPrama = "";
                for (int i = 0; i < skillHolder.getChildCount(); i++) {
                    skillPrama = skillPrama + ((TextView) ((LinearLayout) skillHolder.getChildAt(i)).getChildAt(0)).getText().toString() + " ";
                }

                checkScore();
            }
        });

        //证书
        wantedCert = findViewById(R.id.publish_microjobwanted_certificate);
        addCert = findViewById(R.id.publish_microjobwanted_addcertificate);
        certHolder = findViewById(R.id.publish_microjobwanted_certificateholder);
        wantedCert.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (wantedCert.getText().toString().length() > 1) {
                    addCert.setVisibility(View.VISIBLE);
                }else {
                    addCert.setVisibility(View.GONE);
                }

                checkScore();
            }
        });
        // Unlike positions and skills, certificates have no chip limit. Every tap adds the current
        // text, and the watcher only shows the button for two or more characters.
        addCert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunction.addPramaToView(PublishMicroJobWantedActivity.this, certHolder, wantedCert.getText().toString(), "");
                wantedCert.setText("");

                certPrama = "";
                for (int i = 0; i < certHolder.getChildCount(); i++) {
                    certPrama = certPrama + ((TextView) ((LinearLayout) certHolder.getChildAt(i)).getChildAt(0)).getText().toString() + " ";
                }

                checkScore();
            }
        });

        //项目经验
        projectHolder = findViewById(R.id.publish_microjobwanted_projectholder);
        projectName = findViewById(R.id.publish_microjobwanted_projectname);
        projectBTime = findViewById(R.id.publish_microjobwanted_projectbegin);
        projectETime = findViewById(R.id.publish_microjobwanted_projectend);
        projectRegion = findViewById(R.id.publish_microjobwanted_projectregion);
        projectIntro = findViewById(R.id.publish_microjobwanted_projectintro);
        addProject = findViewById(R.id.publish_microjobwanted_project);
        saveProject = findViewById(R.id.publish_microjobwanted_saveProject);

        addProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere = "projectToSupple";
                suppleWrap.setVisibility(View.GONE);
                projectWrap.setVisibility(View.VISIBLE);
            }
        });
        projectBTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "projectBegin";
                customCityPicker.showCityPicker();
            }
        });
        projectETime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "projectEnd";
                customCityPicker.showCityPicker();
            }
        });
        projectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionType="projectRegion";
                mPicker.showCityPicker();
            }
        });
        saveProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Names shorter than two characters are refused with a toast. The page closes
                // either way and the form keeps its contents.
                if (projectName.getText().toString().length() >= 2){
                    //防止重复添加，先移除已经存在的
                    int index = -1;
                    // Finds an earlier entry with the same name. Because list and holder stay
                    // aligned, the same index removes both its chip and its entry, so saving after
                    // an edit replaces the entry rather than adding a duplicate.
                    for (int i=0;i<projectList.size();i++){
                        if (projectList.get(i).getName().equals(projectName.getText().toString())){
                            index = i;
                            break;
                        }
                    }
                    if (index >=0){
                        projectHolder.removeViewAt(index);
                        projectList.remove(index);
                    }

                    MicroProject microProject = new MicroProject();

                    microProject.setName(projectName.getText().toString());
                    // Placeholder values are left out, so unset fields stay null in the entry and
                    // are left out of the JSON that gson builds from it.
                    if (!projectBTime.getText().toString().equals("请选择")){
                        microProject.setBtime(projectBTime.getText().toString());
                    }
                    if (!projectETime.getText().toString().equals("请选择")){
                        microProject.setEtime(projectETime.getText().toString());
                    }
                    if(!projectRegion.getText().toString().equals("请选择")){
                        microProject.setRegion(projectRegion.getText().toString());
                    }
                    if (projectIntro.getText().toString().length()>0){
                        microProject.setIntroduction(projectIntro.getText().toString());
                    }

                    //在view里面添加项目
                    LinearLayout tmpLinear = new LinearLayout(PublishMicroJobWantedActivity.this);
                    tmpLinear.setPadding(0,20,0,20);

                    TextView tmpTextView = new TextView(PublishMicroJobWantedActivity.this);
                    tmpTextView.setPadding(20,20,20,20);
                    tmpTextView.setBackgroundResource(R.drawable.authmodule_brand_background_radius);
                    tmpTextView.setText(projectName.getText().toString());

                    tmpLinear.addView(tmpTextView);
                    // Tapping a chip offers delete or edit. Both actions hold the exact entry and
                    // chip objects, so they stay correct after other entries change position.
                    tmpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new QMUIDialog.MessageDialogBuilder(PublishMicroJobWantedActivity.this)
                                    .setTitle("请选择将要进行的操作")
                                    .addAction("删除", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // Removes by object rather than by index, which keeps
                                            // list and holder aligned whatever the entry's current
                                            // position is.
                                            projectHolder.removeView(tmpLinear);
                                            projectList.remove(microProject);
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "编辑", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // Copies the entry back into the form. The entry stays
                                            // in the list until the next save finds it by name;
                                            // fields of one character or less are not restored.
                                            projectName.setText(microProject.getName());
                                            if (microProject.getBtime()!=null && microProject.getBtime().length()>1){
                                                projectBTime.setText(microProject.getBtime());
                                                projectBTime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getEtime()!=null && microProject.getEtime().length()>1){
                                                projectETime.setText(microProject.getEtime());
                                                projectETime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getRegion()!=null && microProject.getRegion().length()>1){
                                                projectRegion.setText(microProject.getRegion());
                                                projectRegion.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getIntroduction()!=null && microProject.getIntroduction().length()>1){
                                                projectIntro.setText(microProject.getIntroduction());
                                            }
                                            backWhere = "projectToSupple";
                                            suppleWrap.setVisibility(View.GONE);
                                            projectWrap.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }
                    });

                    // The chip is added before the entry so both land at the same index.
                    projectHolder.addView(tmpLinear);
                    //最后将内容缓存并清除文本框
                    projectList.add(microProject);
                    // Resets every field to empty or to the placeholder and its placeholder color,
                    // so the next entry starts blank and unset fields are recognised again.
                    projectName.setText("");
                    projectBTime.setText("请选择");
                    projectBTime.setTextColor(0xFFCBCBCB);
                    projectETime.setText("请选择");
                    projectETime.setTextColor(0xFFCBCBCB);
                    projectRegion.setText("请选择");
                    projectRegion.setTextColor(0xFFCBCBCB);
                    projectIntro.setText("");
                }else{
                    Toast.makeText(PublishMicroJobWantedActivity.this,"项目名称大于2字才有效",Toast.LENGTH_LONG).show();
                }

                checkScore();

                // Always returns to the supplement page, whether the save was accepted or refused.
                backWhere = "suppleToWrap";
                projectWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        //工作经历
        jobHolder = findViewById(R.id.publish_microjobwanted_jobholder);
        jobName = findViewById(R.id.publish_microjobwanted_jobname);
        jobBTime=findViewById(R.id.publish_microjobwanted_jobbegin);
        jobETime=findViewById(R.id.publish_microjobwanted_jobend);
        jobIntro=findViewById(R.id.publish_microjobwanted_jobintro);
        addJob = findViewById(R.id.publish_microjobwanted_job);
        saveJob = findViewById(R.id.publish_microjobwanted_saveJob);

        addJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere = "jobToSupple";
                suppleWrap.setVisibility(View.GONE);
                jobWrap.setVisibility(View.VISIBLE);
            }
        });
        jobBTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "jobBegin";
                customCityPicker.showCityPicker();
            }
        });
        jobETime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "jobEnd";
                customCityPicker.showCityPicker();
            }
        });
        saveJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Job entries follow the project logic above but carry no region. Their name rule
                // refers to the company name.
                if (jobName.getText().toString().length() >= 2){
                    //防止重复添加，先移除已经存在的
                    int index = -1;
                    for (int i=0;i<jobList.size();i++){
                        if (jobList.get(i).getName().equals(jobName.getText().toString())){
                            index = i;
                            break;
                        }
                    }
                    if (index >=0){
                        jobHolder.removeViewAt(index);
                        jobList.remove(index);
                    }

                    // A new entry object is made on each save, so an edited entry is never changed
                    // in place; the old one was removed above.
                    MicroProject microProject = new MicroProject();

                    microProject.setName(jobName.getText().toString());
                    if (!jobBTime.getText().toString().equals("请选择")){
                        microProject.setBtime(jobBTime.getText().toString());
                    }
                    if (!jobETime.getText().toString().equals("请选择")){
                        microProject.setEtime(jobETime.getText().toString());
                    }
                    if (jobIntro.getText().toString().length()>0){
                        microProject.setIntroduction(jobIntro.getText().toString());
                    }

                    //在view里面添加
                    LinearLayout tmpLinear = new LinearLayout(PublishMicroJobWantedActivity.this);
                    tmpLinear.setPadding(0,20,0,20);

                    TextView tmpTextView = new TextView(PublishMicroJobWantedActivity.this);
                    tmpTextView.setPadding(20,20,20,20);
                    tmpTextView.setBackgroundResource(R.drawable.authmodule_brand_background_radius);
                    tmpTextView.setText(jobName.getText().toString());

                    tmpLinear.addView(tmpTextView);
                    tmpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new QMUIDialog.MessageDialogBuilder(PublishMicroJobWantedActivity.this)
                                    .setTitle("请选择将要进行的操作")
                                    .addAction("删除", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            jobHolder.removeView(tmpLinear);
                                            jobList.remove(microProject);
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "编辑", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            jobName.setText(microProject.getName());
                                            if (microProject.getBtime()!=null && microProject.getBtime().length()>1){
                                                jobBTime.setText(microProject.getBtime());
                                                jobBTime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getEtime()!=null && microProject.getEtime().length()>1){
                                                jobETime.setText(microProject.getEtime());
                                                jobETime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getIntroduction()!=null && microProject.getIntroduction().length()>1){
                                                jobIntro.setText(microProject.getIntroduction());
                                            }
                                            backWhere = "jobToSupple";
                                            suppleWrap.setVisibility(View.GONE);
                                            jobWrap.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }
                    });

                    jobHolder.addView(tmpLinear);
                    //最后将内容缓存并清除文本框
                    jobList.add(microProject);
                    jobName.setText("");
                    jobBTime.setText("请选择");
                    jobBTime.setTextColor(0xFFCBCBCB);
                    jobETime.setText("请选择");
                    jobETime.setTextColor(0xFFCBCBCB);
                    jobIntro.setText("");
                }else{
                    Toast.makeText(PublishMicroJobWantedActivity.this,"公司名称大于2字才有效",Toast.LENGTH_LONG).show();
                }

                checkScore();

                backWhere = "suppleToWrap";
                jobWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        //教育经历
        eduHolder = findViewById(R.id.publish_microjobwanted_eduholder);
        eduStage=findViewById(R.id.publish_microjobwanted_edustage);
        eduName=findViewById(R.id.publish_microjobwanted_eduname);
        eduBTime=findViewById(R.id.publish_microjobwanted_edubegin);
        eduETime=findViewById(R.id.publish_microjobwanted_eduend);
        eduMajor=findViewById(R.id.publish_microjobwanted_edumajor);
        addEdu = findViewById(R.id.publish_microjobwanted_edu);
        saveEdu = findViewById(R.id.publish_microjobwanted_saveEdu);

        addEdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere = "eduToSupple";
                suppleWrap.setVisibility(View.GONE);
                eduWrap.setVisibility(View.VISIBLE);
            }
        });
        eduStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(educationIndex, educationList, 6);
            }
        });
        eduBTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "eduBegin";
                customCityPicker.showCityPicker();
            }
        });
        eduETime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateType = "eduEnd";
                customCityPicker.showCityPicker();
            }
        });
        saveEdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Education entries follow the same logic, keyed on the school name.
                if (eduName.getText().toString().length() >= 2){
                    //防止重复添加，先移除已经存在的
                    int index = -1;
                    for (int i=0;i<eduList.size();i++){
                        if (eduList.get(i).getName().equals(eduName.getText().toString())){
                            index = i;
                            break;
                        }
                    }
                    if (index >=0){
                        eduHolder.removeViewAt(index);
                        eduList.remove(index);
                    }

                    MicroProject microProject = new MicroProject();

                    // The chosen level goes into stage and the major into introduction, so the
                    // server sees these fields under the names MicroProject gives them.
                    microProject.setName(eduName.getText().toString());
                    if (!eduStage.getText().toString().equals("请选择")){
                        microProject.setStage(eduStage.getText().toString());
                    }
                    if (!eduBTime.getText().toString().equals("请选择")){
                        microProject.setBtime(eduBTime.getText().toString());
                    }
                    if (!eduETime.getText().toString().equals("请选择")){
                        microProject.setEtime(eduETime.getText().toString());
                    }
                    if (eduMajor.getText().toString().length()>0){
                        microProject.setIntroduction(eduMajor.getText().toString());
                    }

                    //在view里面添加
                    LinearLayout tmpLinear = new LinearLayout(PublishMicroJobWantedActivity.this);
                    tmpLinear.setPadding(0,20,0,20);

                    TextView tmpTextView = new TextView(PublishMicroJobWantedActivity.this);
                    tmpTextView.setPadding(20,20,20,20);
                    tmpTextView.setBackgroundResource(R.drawable.authmodule_brand_background_radius);
                    tmpTextView.setText(eduName.getText().toString());

                    tmpLinear.addView(tmpTextView);
                    tmpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new QMUIDialog.MessageDialogBuilder(PublishMicroJobWantedActivity.this)
                                    .setTitle("请选择将要进行的操作")
                                    .addAction("删除", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            eduHolder.removeView(tmpLinear);
                                            eduList.remove(microProject);
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "编辑", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            eduName.setText(microProject.getName());
                                            if (microProject.getStage()!=null && microProject.getStage().length()>1){
                                                eduStage.setText(microProject.getStage());
                                                eduStage.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getBtime()!=null && microProject.getBtime().length()>1){
                                                eduBTime.setText(microProject.getBtime());
                                                eduBTime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getEtime()!=null && microProject.getEtime().length()>1){
                                                eduETime.setText(microProject.getEtime());
                                                eduETime.setTextColor(Color.BLACK);
                                            }
                                            if (microProject.getIntroduction()!=null && microProject.getIntroduction().length()>1){
                                                eduMajor.setText(microProject.getIntroduction());
                                            }
                                            backWhere = "eduToSupple";
                                            suppleWrap.setVisibility(View.GONE);
                                            eduWrap.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }
                    });

                    eduHolder.addView(tmpLinear);
                    //最后将内容缓存并清除文本框
                    eduList.add(microProject);
                    eduName.setText("");
                    eduStage.setText("请选择");
                    eduStage.setTextColor(0xFFCBCBCB);
                    eduBTime.setText("请选择");
                    eduBTime.setTextColor(0xFFCBCBCB);
                    eduETime.setText("请选择");
                    eduETime.setTextColor(0xFFCBCBCB);
                    eduMajor.setText("");
                }else{
                    Toast.makeText(PublishMicroJobWantedActivity.this,"学校名称大于2字才有效",Toast.LENGTH_LONG).show();
                }

                checkScore();

                backWhere = "suppleToWrap";
                eduWrap.setVisibility(View.GONE);
                suppleWrap.setVisibility(View.VISIBLE);
            }
        });

        applyBtn = findViewById(R.id.publish_microjobwanted_apply);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the login check made in onCreate before publishing.
                if (userid <= 0) {
                    Intent intent = new Intent(PublishMicroJobWantedActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                    finish();
                } else {
                    // canApply is 0 while a request is pending, so further taps only show a toast
                    // until a callback resets it.
                    if (canApply == 1) {
                        // A quality below 5 means fewer than three supplement sections are filled,
                        // or none has been scored yet. The user can publish anyway or go on to
                        // fill in more.
                        if (quality < 5) {
                            new QMUIDialog.MessageDialogBuilder(PublishMicroJobWantedActivity.this)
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

                                            // Opens the first empty section, in the order
                                            // introduction, project, job, education. If all four
                                            // are filled, only the dialog closes; the tags may be
                                            // what is missing.
                                            if (detailVal.getText().toString().length() < 10) {
                                                suppleWrap.setVisibility(View.GONE);
                                                detailWrap.setVisibility(View.VISIBLE);

                                                backWhere = "detailToSupple";
                                            }else if (projectList.size() == 0) {
                                                suppleWrap.setVisibility(View.GONE);
                                                projectWrap.setVisibility(View.VISIBLE);

                                                backWhere = "projectToSupple";
                                            } else if (jobList.size() ==0){
                                                suppleWrap.setVisibility(View.GONE);
                                                jobWrap.setVisibility(View.VISIBLE);

                                                backWhere = "jobToSupple";
                                            } else if (eduList.size() == 0) {
                                                suppleWrap.setVisibility(View.GONE);
                                                eduWrap.setVisibility(View.VISIBLE);

                                                backWhere = "eduToSupple";
                                            }

                                        }
                                    })
                                    .create( R.style.QMUI_Dialog).show();
                        } else {
                            realPublish();
                        }
                    } else {
                        Toast.makeText(PublishMicroJobWantedActivity.this, "正在提交中", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // All back navigation goes through this handler, including the back key via onKeyDown.
        findViewById(R.id.publish_microjobwanted_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each state maps to one step back. A sub-page is left by running its save button,
                // which stores valid input, rescores and returns to the supplement page; lastPage,
                // or any other state, finishes the activity.
                if (backWhere.equals("suppleToWrap")){
                    backWhere = "lastPage";
                    suppleWrap.setVisibility(View.GONE);
                    initWrap.setVisibility(View.VISIBLE);
                }else if (backWhere.equals("detailToSupple")){
                    saveDetail.callOnClick();
                }else if (backWhere.equals("projectToSupple")){
                    saveProject.callOnClick();
                }else if (backWhere.equals("jobToSupple")){
                    saveJob.callOnClick();
                }else if (backWhere.equals("eduToSupple")){
                    saveEdu.callOnClick();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * Checks the required fields again in the same order as checkWrap and stops at the first
     * failure with a toast. It then adds the optional fields and pictures and sends a single
     * request. Nothing is sent, and canApply is left unchanged, until every check passes.
     */
    private void realPublish(){
        //调用接口发布求职信息
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Text fields go into this map and files go into multipart parts. The two travel as
        // separate arguments of publishJobWanted.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        // A tag tapped away since the last add is gone from its holder, so the texts follow the views.
        positionPrama = tagText(positionHolder);
        skillPrama = tagText(skillHolder);
        certPrama = tagText(certHolder);

        if (realName.getText().toString().length() > 1) {
            params.put("title", realName.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "姓名不能少于2字", Toast.LENGTH_LONG).show();
            return;
        }

        if (!selectSex.getText().toString().equals("请选择")) {
            params.put("sex", selectSex.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择性别", Toast.LENGTH_LONG).show();
            return;
        }

        if (!selectBirthday.getText().toString().equals("请选择")) {
            params.put("birthday", selectBirthday.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择出生年月", Toast.LENGTH_LONG).show();
            return;
        }

        if (!selectWorkData.getText().toString().equals("请选择")) {
            params.put("workdate", selectWorkData.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择首次参加工作时间", Toast.LENGTH_LONG).show();
            return;
        }

        // Work status is optional and is sent only once chosen.
        if (!selectWorkStatus.getText().toString().equals("请选择")) {
            params.put("workstatus", selectWorkStatus.getText().toString());
        }

        if (!selectWorkType.getText().toString().equals("请选择")) {
            params.put("worktype", selectWorkType.getText().toString());
            // The work region is sent together with the work type, once a place was picked.
            if (!selectRegion.getText().toString().equals("请选择")) params.put("workregion", selectRegion.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择求职类型", Toast.LENGTH_LONG).show();
            return;
        }

        // Chips take priority. Text still in the box counts only when no chip exists, matching the
        // position rule in checkWrap.
        if (positionPrama.length() > 1) {
            params.put("position", positionPrama);
        } else if (wantedPosition.getText().toString().length() > 1) {
            params.put("position", wantedPosition.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请填写期望职位", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!salaryBegin.getText().toString().equals("请选择")) {
            params.put("salarybegin", salaryBegin.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择起始薪资", Toast.LENGTH_LONG).show();
            return;
        }
        if (!salaryEnd.getText().toString().equals("请选择")) {
            params.put("salaryend", salaryEnd.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请选择薪资上限", Toast.LENGTH_LONG).show();
            return;
        }

        // The same UserFunction.checkMobile test as checkWrap, so a number typed after leaving the
        // first page is still checked here.
        if (UserFunction.checkMobile(mobile.getText().toString())) {
            params.put("mobile", mobile.getText().toString());
        } else {
            Toast.makeText(PublishMicroJobWantedActivity.this, "请填写正确手机号", Toast.LENGTH_LONG).show();
            return;
        }

        // Only introductions of ten or more characters are sent, the same limit that saveDetail
        // and checkScore use.
        if (detailVal.getText().toString().length() > 9) {
            params.put("detail", detailVal.getText().toString());
        }

        if (imgSelected.size() > 0) {
            try {
                for (int i = 0; i < imgSelected.size(); i++) {
                    // Each picked URI is turned into a file path by UserUri2File, and the file is
                    // sent as a part named img0, img1 and so on, with its position as the file
                    // name. If any step throws, a toast shows, imgCount is left out and publishing
                    // goes on.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(PublishMicroJobWantedActivity.this, imgSelected.get(i))));
                    multipartBodyBuilder.addFormDataPart("img" + i, String.valueOf(i), requestBody);
                }
                params.put("imgCount", String.valueOf(imgSelected.size()));
            } catch (Exception e) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请联系小助手帮助", Toast.LENGTH_LONG).show();
            }
        }

        // Like positions, skills and certificates prefer chips and otherwise fall back to the text
        // still in the box; both are optional.
        if (skillPrama.length() > 1) {
            params.put("skill", skillPrama);
        } else if (wantedSkill.getText().toString().length() > 1) {
            params.put("skill", wantedSkill.getText().toString());
        }

        if (certPrama.length() > 1) {
            params.put("certificate", certPrama);
        } else if (wantedCert.getText().toString().length() > 1) {
            params.put("certificate", wantedCert.getText().toString());
        }

        // The three lists are sent as JSON arrays, each only when it has entries.
        if (projectList.size() > 0) {
            params.put("projects", gson.toJson(projectList));
        }

        if (jobList.size() > 0) {
            params.put("jobs", gson.toJson(jobList));
        }

        if (eduList.size() > 0){
            params.put("educations",gson.toJson(eduList));
        }

        // Sends the score last computed by checkScore.
        params.put("quality", String.valueOf(quality));
        params.put("typeid", "12");
        // OkHttp's MultipartBody.Builder.build() throws when no part was added, so this empty part
        // keeps the build valid when no pictures were picked.
        multipartBodyBuilder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));

        List<MultipartBody.Part> parts = multipartBodyBuilder.build().parts();

        // Cleared only after all validation passes, and set back to 1 in both callbacks, so a
        // failed request never leaves apply blocked.
        canApply = 0;

        UserFunction.request.publishJobWanted(params, userid, parts).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                // An empty body and a status of 0 with msg "0" both show the same failure toast. A
                // status of 0 with any other msg passes that msg to toMicroDetail and closes this
                // page. Any non-zero status shows msg as the error text.
                if (response.body() == null) {
                    Toast.makeText(PublishMicroJobWantedActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                } else if (response.body().getStatus() == 0) {
                    if (!response.body().getMsg().equals("0")) {
                        UserFunction.toMicroDetail(PublishMicroJobWantedActivity.this, MicroDetailActivity.class, response.body().getMsg());

                        finish();
                    } else {
                        Toast.makeText(PublishMicroJobWantedActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PublishMicroJobWantedActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }

                canApply = 1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                // A network failure only re-enables apply; no message is shown.
                canApply = 1;
            }
        });
    }

    /**
     * Single-choice dialog over strings, with position checkedIndex pre-checked. type picks the
     * target: 1 sex, 2 work status, 3 work type, 4 salary begin, 5 salary end, 6 education stage.
     * Inside the click handler, i is the clicked position.
     */
    private void simpleDialog(int checkedIndex, String[] strings, int type) {
        new QMUIDialog.CheckableDialogBuilder(PublishMicroJobWantedActivity.this)
                .setCheckedIndex(checkedIndex)
                .addItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (type == 1) {
                            sexIndex = i;
                            selectSex.setText(strings[i]);
                            selectSex.setTextColor(Color.BLACK);
                        } else if (type == 2) {
                            workStatusIndex = i;
                            selectWorkStatus.setText(strings[i]);
                            selectWorkStatus.setTextColor(Color.BLACK);
                        } else if (type == 3) {
                            workTypeIndex = i;
                            selectWorkType.setText(strings[i]);
                            selectWorkType.setTextColor(Color.BLACK);
                        } else if (type == 4) {
                            // Salary begin is accepted when the upper limit is still index 0 or
                            // lies above the pick. With the limit at 10K (index 10), picking 12K
                            // is refused and 5K is accepted. Choosing index 0 here also sets the
                            // limit to 0, so 面议 always appears on both ends.
                            if (salaryEIndex == 0 || i < salaryEIndex) {
                                salaryBIndex = i;
                                salaryBegin.setText(strings[i]);
                                salaryBegin.setTextColor(Color.BLACK);

                                if (i == 0) {
                                    salaryEIndex = i;
                                    salaryEnd.setText(strings[i]);
                                    salaryEnd.setTextColor(Color.BLACK);
                                }
                            } else {
                                Toast.makeText(PublishMicroJobWantedActivity.this, "需要小于薪资上限", Toast.LENGTH_LONG).show();
                            }
                        } else if (type == 5) {
                            // Salary end is accepted above the begin index or at 0. With begin at
                            // 3K (index 3), 3K is refused and 4K accepted. Choosing 0 resets begin
                            // to 0 as well.
                            if (i > salaryBIndex || i == 0) {
                                salaryEIndex = i;
                                salaryEnd.setText(strings[i]);
                                salaryEnd.setTextColor(Color.BLACK);

                                if (i == 0) {
                                    salaryBIndex = i;
                                    salaryBegin.setText(strings[i]);
                                    salaryBegin.setTextColor(Color.BLACK);
                                }
                            } else {
                                Toast.makeText(PublishMicroJobWantedActivity.this, "需要大于薪资起始值", Toast.LENGTH_LONG).show();
                            }
                        }else if (type ==6){
                            educationIndex = i;
                            eduStage.setText(strings[i]);
                            eduStage.setTextColor(Color.BLACK);
                        }

                        // Dismisses on every tap, including a refused salary pick, so the user
                        // reopens the dialog to choose again.
                        dialogInterface.dismiss();
                    }
                }).create(mCurrentDialogStyle).show();
    }

    //检查必填校验
    private boolean checkWrap(int types) {
        // With types 1 a toast names the first failing field; with 0 the check is silent and only
        // recolors the next button. Every path sets that color, so it always reflects the latest
        // check.
        if (realName.getText().toString().length() < 2) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (selectSex.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (selectBirthday.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择出生年月", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (selectWorkData.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择参加工作时间", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (selectWorkType.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择求职类型", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (positionPrama.length() < 2 && wantedPosition.getText().toString().length() < 2) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请填写期望职位", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (salaryBegin.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择起始薪资", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (salaryEnd.getText().toString().equals("请选择")) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请选择薪资上限", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (!UserFunction.checkMobile(mobile.getText().toString())) {
            if (types == 1) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            }
            nextStep.setBackgroundResource(R.color.unlogin);
            return false;
        }else {
            nextStep.setBackgroundResource(R.color.colorPrimary);
            return true;
        }
    }

    /**
     * Joins the first TextView of each chip with a trailing space, for example "A B " for two
     * chips, and returns an empty string for an empty holder. It relies on the chip shape built by
     * addPramaToView.
     */
    private String tagText(QMUIFloatLayout holder) {
        String text = "";
        for (int i = 0; i < holder.getChildCount(); i++) {
            text = text + ((TextView) ((LinearLayout) holder.getChildAt(i)).getChildAt(0)).getText().toString() + " ";
        }
        return text;
    }

    /**
     * Asks before removing. Confirming removes the view from wrap and the matching URI from list,
     * which keeps the picture count used by addImg and onActivityResult in step with the
     * thumbnails.
     */
    private void deleteImg(QMUIFloatLayout wrap, View view, List<Uri> list, Uri uri) {
        new QMUIDialog.MessageDialogBuilder(PublishMicroJobWantedActivity.this).setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                wrap.removeView(view);
                list.remove(uri);
                dialog.dismiss();
            }
        }).create(mCurrentDialogStyle).show();
    }

    /**
     * Handles results with request code 1 and RESULT_OK as picked pictures. Every other result,
     * including a cancelled pick, only shows the cancel toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Removes the thumbnails made last time, which are assumed to be the last
            // imgSelected.size() children of imgWrap, before the loop recreates one for every URI.
            // With two old pictures and one new, two views are removed and three are added.
            imgWrap.removeViews(imgWrap.getChildCount() - imgSelected.size(), imgSelected.size());

            imgSelected.addAll(Matisse.obtainResult(data));
            for (int i = 0; i < imgSelected.size(); i++) {
                ImageView image = new ImageView(PublishMicroJobWantedActivity.this);
                image.setPadding(5, 0, 5, 0);
                Glide.with(PublishMicroJobWantedActivity.this).load(imgSelected.get(i))
                        .override((displayWidth - 150) / 4)
                        .into(image);
                // Captured per iteration so each thumbnail's delete removes its own URI, even
                // after the list is later reordered by deletions.
                Uri uriHolder = imgSelected.get(i);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteImg(imgWrap, view, imgSelected, uriHolder);
                    }
                });

                imgWrap.addView(image);
            }
        } else {
            try {
                Toast.makeText(PublishMicroJobWantedActivity.this, "取消", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(PublishMicroJobWantedActivity.this, "取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only permanently denied permissions lead to the settings dialog. A plain denial does
        // nothing, so the request can be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(PublishMicroJobWantedActivity.this, perms)) {
            new AppSettingsDialog.Builder(PublishMicroJobWantedActivity.this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    /**
     * The back key is routed to the on-screen back button and consumed, so sub-pages save and step
     * back instead of closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.publish_microjobwanted_back).callOnClick();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //以下用于完整度计算
    private void checkScore() {
        // Scores six supplement sections: introduction of ten or more characters, skill,
        // certificate, and at least one project, job and education entry. Skill and certificate
        // count typed text as well as chips.
        int resultScore = 0;

        if (detailVal.getText().toString().length() > 9) {
            resultScore++;
        }
        if (skillPrama.length() > 1 || wantedSkill.getText().toString().length() > 1){
            resultScore++;
        }
        if (certPrama.length() > 1 || wantedCert.getText().toString().length() > 1){
            resultScore++;
        }
        if(projectList.size() > 0){
            resultScore++;
        }
        if(jobList.size() > 0){
            resultScore++;
        }
        if (eduList.size() > 0){
            resultScore++;
        }

        // All six give 10 stars, three to five give 5, and fewer give 1. For example,
        // introduction, skill and one project score 3, so quality becomes 5 and apply publishes
        // without the prompt.
        if (resultScore == 6) {
            changeScoreImage(10);
        } else if (resultScore >= 3) {
            changeScoreImage(5);
        } else {
            changeScoreImage(1);
        }
    }

    /**
     * Sets quality and loads the matching badge into both score views. Values other than 10 and 5
     * fall through to 1.
     */
    private void changeScoreImage(int stars) {
        if (stars == 10) {
            quality = 10;

            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score10).into(score1);
            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score10).into(score2);
        } else if (stars == 5) {
            quality = 5;

            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score5).into(score1);
            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score5).into(score2);
        } else {
            quality = 1;

            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score1).into(score1);
            Glide.with(PublishMicroJobWantedActivity.this).load(R.mipmap.score1).into(score2);
        }
    }
}
