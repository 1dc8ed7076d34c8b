/*
 * Collects an exhibition listing through a form and uploads it as a multipart request. onCreate
 * requires a positive user id, and otherwise opens LoginActivity and closes. It then wires a main
 * ScrollView and two sub-pages that are swapped by visibility: one for detail text and up to three
 * images, one for region and address. backWhere records which page is open, so the back button and
 * back key can save and return. Two checks read the same views: checkWrap gates submission on
 * required fields and recolours the submit button, while checkScore counts optional fields into
 * quality. realPublish sends the data and uses canApply to block a second upload until the server
 * answers.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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
import dn.roc.fire114.data.AuthenticationInfo;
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
 * Implements the EasyPermissions callbacks so that system permission results handed to the library
 * come back to onPermissionsGranted or onPermissionsDenied.
 */
public class PublishMicroExhibitionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView score1;
    /**
     * Screen width in pixels, read when the detail page opens; thumbnails are sized to
     * (displayWidth-150)/4, so a width of 1080 gives 232.
     */
    private int displayWidth;
    private TextView detail;
    private QMUIFloatLayout imgWrap;
    private ImageView addImg;
    private LinearLayout regionWrap,detailWrap;
    private ScrollView wrap;
    private EditText detailVal,title,companyName,address,fee,mobile;
    /**
     * Holds lastPage for the main form, or detailToWrap or regionToWrap for a sub-page; the back
     * handler chooses its action from this value.
     */
    private String backWhere="lastPage";
    /**
     * Stays -1 until onCreate reads the logged-in id; a value at or below zero is treated as not
     * logged in.
     */
    private int userid=-1;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Province and city picker for the region page; onCreate calls init and setConfig on it before
     * any click can show it.
     */
    private CityPickerView mPicker=new CityPickerView();
    /**
     * Year, month and day wheel data from YmdData that feeds the date picker.
     */
    private List<CustomCityData> ymdData = new ArrayList<>();
    private CustomCityPicker customCityPicker=null;
    /**
     * These TextViews hold form state as their text, which checkWrap, checkScore and realPublish
     * read back instead of separate fields.
     */
    private TextView saveRegion,beginTime,endTime,saveDetail,region,regionVal,supplyordemand,typename,applyBtn;
    private ImageView changeCompany;
    /**
     * Tells the shared date picker whether its next selection fills beginTime or endTime; the
     * click that opens the picker sets it.
     */
    private String dateType="beginTime";
    /**
     * Checked index passed to the choice dialog, so reopening it shows the last pick as selected.
     */
    private int supplyordemandIndex=0;
    private String[] supplyordemandList={"我需要","我提供"};
    private int typenameIndex=0;
    private String[] typenameList={"消防展","应急展","安全展","论坛会议","其他"};
    /**
     * Image Uris chosen so far, at most three; their thumbnails sit in the same order as the last
     * children of imgWrap.
     */
    private List<Uri> imgSelected=new ArrayList<>();
    /**
     * Verified company records of the user, filled by the getAuth response; realPublish matches
     * the typed company name against them.
     */
    private List<AuthenticationInfo> authList=new ArrayList<>();
    private int authIndex=0;
    /**
     * Holds the realname of each authList entry at the same index, for the company chooser dialog.
     */
    private String[] authSimpleList={};
    /**
     * canApply is 1 when no upload is running and 0 while one is. quality is 0 until checkScore
     * first runs, and 0 is under 5, so the completeness prompt appears.
     */
    private int canApply=1,quality=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicroexhibition);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The assignment and the test are one step. Without a login, LoginActivity opens, this
        // screen closes, and the return skips every view lookup below.
        if((userid=UserFunction.getUseridSimple(PublishMicroExhibitionActivity.this))<=0){
            Intent intent=new Intent(this,LoginActivity.class);
            startActivityForResult(intent,200);
            finish();
            return;
        }else {

            wrap = (ScrollView) findViewById(R.id.publish_microexhibition_wrap);
            regionWrap = (LinearLayout) findViewById(R.id.publish_microexhibition_regionwrap);
            detailWrap = (LinearLayout) findViewById(R.id.publish_microexhibition_detailwrap);
            score1 = (ImageView) findViewById(R.id.publish_microexhibition_score1);
            beginTime = (TextView) findViewById(R.id.publish_microexhibition_begin);
            endTime = (TextView) findViewById(R.id.publish_microexhibition_end);
            regionVal = (TextView) findViewById(R.id.publish_microexhibition_regionval);
            saveRegion = (TextView) findViewById(R.id.publish_microexhibition_saveRegion);
            companyName = (EditText) findViewById(R.id.publish_microexhibition_companyname);
            changeCompany = (ImageView) findViewById(R.id.publish_microexhibition_changecompany);

            // Loads the user's verified companies. With at least one, the first realname fills the
            // company field and the change icon appears. On failure the field is left as the user
            // typed it.
            UserFunction.request.getAuth(userid).enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if (response.body() != null && response.body().size() > 0) {
                        authList = response.body();
                        // enqueue delivers this response after onCreate has finished, so the
                        // company watcher below is already registered, and setting the text
                        // triggers checkScore.
                        companyName.setText(authList.get(0).getRealname());
                        authSimpleList = new String[authList.size()];
                        for (int i = 0; i < authList.size(); i++) {
                            authSimpleList[i] = authList.get(i).getRealname();
                        }
                        changeCompany.setVisibility(View.VISIBLE);
                        changeCompany.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dialog type 3 writes the chosen name into companyName and
                                // recounts the score.
                                simpleDialog(authIndex, authSimpleList, 3);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                }
            });

            companyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkScore();
                }
            });

            ymdData = new YmdData().getYmdhisData();
            // The three city-picker wheels are reused for year, month and day. The province, city
            // and district values preselect items named 2021, 1 and 15, and all three wheels loop.
            CustomConfig customConfig = new CustomConfig.Builder().title("选择日期")
                    .setCityData(ymdData).titleTextSize(14).titleTextColor("#222222")
                    .confirTextColor("#e74943").confirmText("确定").confirmTextSize(14)
                    .cancelTextColor("#606060").cancelText("取消").cancelTextSize(14)
                    .showBackground(true).visibleItemsCount(5)
                    .province("2021").city("1").district("15")
                    .provinceCyclic(true).cityCyclic(true).districtCyclic(true)
                    .setCustomItemLayout(R.layout.citypicker_ymd)
                    .setCustomItemTextViewId(R.id.citypicker_ymd)
                    .drawShadows(true)
                    .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)
                    .build();
            customCityPicker = new CustomCityPicker(this);
            customCityPicker.setCustomConfig(customConfig);
            customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                @Override
                public void onSelected(CustomCityData year, CustomCityData month, CustomCityData day) {
                    // Joins the item names with dashes and fills a missing part with zeros, so a
                    // year item named 2021 with no month or day gives 2021-00-00.
                    String date = "";
                    if (year != null) {
                        date += year.getName();
                    } else {
                        date += "0000";
                    }
                    if (month != null) {
                        date += "-" + month.getName();
                    } else {
                        date += "-00";
                    }
                    if (day != null) {
                        date += "-" + day.getName();
                    } else {
                        date += "-00";
                    }
                    // dateType decides which field gets the date; both branches recount the score,
                    // because picked dates count toward quality.
                    if (dateType.equals("beginTime")) {
                        beginTime.setText(date);
                        beginTime.setTextColor(Color.BLACK);
                        checkScore();
                    } else if (dateType.equals("endTime")) {
                        endTime.setText(date);
                        endTime.setTextColor(Color.BLACK);
                        checkScore();
                    }
                }
            });
            mPicker.init(this);
            CityConfig cityConfig = new CityConfig.Builder().confirTextColor("#e74943")
                    .cancelText("取消").setCityWheelType(CityConfig.WheelType.PRO_CITY).showBackground(true)
                    .cityCyclic(false).visibleItemsCount(12).setShowGAT(true).build();
            mPicker.setConfig(cityConfig);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Joins the three names with single spaces and turns the save button to the
                    // primary colour; saveRegion copies the text only if it is longer than five
                    // characters.
                    regionVal.setText(province.getName() + " " + city.getName() + " " + district.getName());
                    regionVal.setTextColor(Color.BLACK);
                    saveRegion.setBackgroundResource(R.color.colorPrimary);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        // Each choice click runs checkWrap(0) at once, before any pick is made; the dialog's
        // handler checks again after the selection.
        supplyordemand=(TextView)findViewById(R.id.publish_microexhibition_supplyordemand);
        supplyordemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(supplyordemandIndex,supplyordemandList,1);
                checkWrap(0);
            }
        });
        typename=(TextView)findViewById(R.id.publish_microexhibition_typename);
        typename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog(typenameIndex,typenameList,2);
                checkWrap(0);
            }
        });
        title=(EditText)findViewById(R.id.publish_microexhibition_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A re-check runs only once the title has two or more characters, which is the
                // minimum checkWrap requires.
                if(title.getText().toString().length()>1){
                    checkWrap(0);
                }
            }
        });
        detail=(TextView)findViewById(R.id.publish_microexhibition_detail);
        imgWrap=(QMUIFloatLayout)findViewById(R.id.publish_microexhibition_imgwrap);
        addImg=(ImageView)findViewById(R.id.publish_microexhibition_addimg);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The width is read here because onActivityResult reuses it for thumbnails. That
                // result only comes from the add button on this detail page.
                displayWidth = UserFunction.getDisplay(PublishMicroExhibitionActivity.this).widthPixels;
                Glide.with(PublishMicroExhibitionActivity.this).load(R.mipmap.authholder).override((displayWidth-150)/4).into(addImg);

                backWhere="detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number of free slots out of three, e.g. 2 when one image is already
                // chosen; at three a toast refuses instead.
                if(imgSelected.size()==3){
                    Toast.makeText(PublishMicroExhibitionActivity.this,"最多上传3张图",Toast.LENGTH_LONG).show();
                }else if(imgSelected.size()==2){
                    UserFunction.diyMatisse(PublishMicroExhibitionActivity.this,1,1);
                }else if(imgSelected.size()==1){
                    UserFunction.diyMatisse(PublishMicroExhibitionActivity.this,2,1);
                }else if(imgSelected.size()==0){
                    UserFunction.diyMatisse(PublishMicroExhibitionActivity.this,3,1);
                }
            }
        });

        detailVal=(EditText)findViewById(R.id.publish_microexhibition_detailval);
        saveDetail=(TextView)findViewById(R.id.publish_microexhibition_saveDetail);
        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 14 characters, i.e. at least 15, matches the threshold checkWrap
                // applies to the saved detail text.
                if(detailVal.getText().toString().length()>14){
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry leaves the main detail text as it was. The page closes either
                // way, and the submit colour is refreshed.
                if(detailVal.getText().toString().length()>0){
                    detail.setText(detailVal.getText().toString());
                    detail.setTextColor(Color.BLACK);
                }
                backWhere="lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });
        region=(TextView)findViewById(R.id.publish_microexhibition_region);
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere="regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });
        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the province and city picker; its listener above writes the result into
                // regionVal.
                mPicker.showCityPicker();
            }
        });
        address=(EditText)findViewById(R.id.publish_microexhibition_address);
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkScore();
            }
        });
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a picked region of more than five characters is copied, with the address
                // after a space. An address typed without a region is not shown on the main form,
                // but realPublish still sends it.
                if(regionVal.getText().toString().length()>5){
                    region.setText(regionVal.getText().toString()+" "+address.getText().toString());
                    region.setTextColor(Color.BLACK);
                }

                backWhere="lastPage";
                regionWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });
        beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date fields share one picker; dateType is set before showing it so the
                // listener knows which field to fill.
                dateType = "beginTime";
                customCityPicker.showCityPicker();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateType = "endTime";
                customCityPicker.showCityPicker();
            }
        });
        fee=(EditText)findViewById(R.id.publish_microexhibition_fee);
        fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkScore();
            }
        });
        mobile=(EditText)findViewById(R.id.publish_microexhibition_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A re-check runs only from five characters on, the mobile minimum in checkWrap.
                if(mobile.getText().toString().length()>4){
                    checkWrap(0);
                }
            }
        });
        applyBtn=(TextView)findViewById(R.id.publish_microexhibition_submit);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the login again at submit time and sends the user to LoginActivity if
                // userid is not positive.
                if(userid<=0){
                    Intent intent=new Intent(PublishMicroExhibitionActivity.this,LoginActivity.class);
                    startActivityForResult(intent,200);
                    finish();
                }else if(checkWrap(1)){
                    if(canApply==1){
                        // A quality under 5 means fewer than three optional fields, or checkScore
                        // has not run, so the user is asked first. Choosing to fill in more opens
                        // the region page only when the address is empty; otherwise the dialog
                        // just closes.
                        if(quality<5){
                            new QMUIDialog.MessageDialogBuilder(PublishMicroExhibitionActivity.this)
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
                                                wrap.setVisibility(View.GONE);
                                                regionWrap.setVisibility(View.VISIBLE);
                                                backWhere="regionToWrap";
                                            }
                                        }
                                    })
                                    .create(mCurrentDialogStyle).show();
                        }else {
                            realPublish();
                        }
                    }else {
                        // canApply is 0 while an upload is running, so repeated taps only get this
                        // toast.
                        Toast.makeText(PublishMicroExhibitionActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        ImageView backBtn=(ImageView)findViewById(R.id.publish_microexhibition_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a sub-page, the back control runs that page's save button, which keeps the
                // input and shows the main form again; on the main form it closes the screen.
                if(backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
                }else if(backWhere.equals("detailToWrap")){
                    saveDetail.callOnClick();
                }else {
                    finish();
                }
            }
        });
    }

    /**
     * Reads the current views into a parameter map and image parts, then posts them with the user
     * id. The four main fields, quality, mobile and typeid are always sent; the optional ones only
     * when set.
     */
    private void realPublish() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String,String> paramMap=new HashMap<String, String>();
        paramMap.put("supplyordemand",supplyordemand.getText().toString());
        paramMap.put("typename",typename.getText().toString());
        paramMap.put("title",title.getText().toString());
        paramMap.put("detail",detail.getText().toString());
        if(imgSelected.size()>0){
            try{
                for(int i=0;i<imgSelected.size();i++){
                    // Each Uri is resolved to a file path and added as part img0, img1 and so on,
                    // with its index as the file name. An exception stops the loop with a toast,
                    // so imgCount is not added, but parts already built stay.
                    RequestBody requestbody = RequestBody.create(MediaType.parse("multipart/form-data"),new File(UserUri2File.getPath(this,imgSelected.get(i))));
                    builder.addFormDataPart("img" + i,String.valueOf(i), requestbody);
                }
                paramMap.put("imgCount",String.valueOf(imgSelected.size()));
            }catch (Exception e){
                Toast.makeText(this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
            }
        }
        // A company name of two or more characters that matches a verified record sends that
        // record's id; any other name is sent with companyid 0. In the loop, a non-matching entry
        // writes the 0 fallback, and a later match overwrites it before the break.
        if(companyName.getText().length()>1){
            if(authList.size()>0){
                for(AuthenticationInfo info:authList){
                    if(info.getRealname().equals(companyName.getText().toString())){
                        paramMap.put("companyname",info.getRealname());
                        paramMap.put("companyid",String.valueOf(info.getId()));
                        break;
                    }else {
                        paramMap.put("companyname",companyName.getText().toString());
                        paramMap.put("companyid","0");
                    }
                }
            }else {
                paramMap.put("companyname",companyName.getText().toString());
                paramMap.put("companyid","0");
            }
        }
        // Uses the same more-than-five-characters test as saveRegion, so only a picked region is
        // sent.
        if(regionVal.getText().toString().length()>5){
            paramMap.put("region",regionVal.getText().toString());
        }
        if(address.getText().toString().length()>0){
            paramMap.put("address",address.getText().toString());
        }
        // A date is sent only after one has been picked, that is, when its text no longer equals
        // the literal it is compared with here.
        if(!beginTime.getText().toString().equals("请选择")){
            paramMap.put("beginTime",beginTime.getText().toString());
        }
        if(!endTime.getText().toString().equals("请选择")){
            paramMap.put("endTime",endTime.getText().toString());
        }
        // The fee is sent unless its text equals this literal, so an empty fee is still sent as an
        // empty string.
        if(!fee.getText().toString().equals("请填写费用说明")){
            paramMap.put("fee",fee.getText().toString());
        }
        paramMap.put("quality",String.valueOf(quality));
        paramMap.put("mobile",mobile.getText().toString());
        paramMap.put("typeid","22");
        // An empty holder part is always added, so the parts list is never empty, even with no
        // images.
        RequestBody requestbody = RequestBody.create(MediaType.parse("multipart/form-data"),"");
        builder.addFormDataPart("holder","holder",requestbody);
        List<MultipartBody.Part> parts = builder.build().parts();
        // canApply drops to 0 before the call is queued; every callback path below sets it back to
        // 1.
        canApply=0;
        UserFunction.request.publishExhibition(paramMap, userid,parts).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                if(response.body()==null){
                    Toast.makeText(PublishMicroExhibitionActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    canApply=1;
                    return;
                }
                // Status 0 with a msg other than 0 is success: msg goes to toMicroDetail to open
                // MicroDetailActivity, and this screen closes. A msg of 0 under status 0 is shown
                // as failure, and a non-zero status shows the server's msg.
                if(response.body().getStatus()==0){
                    if(!response.body().getMsg().equals("0")){
                        UserFunction.toMicroDetail(PublishMicroExhibitionActivity.this,MicroDetailActivity.class,response.body().getMsg());
                        finish();
                    }else {
                        Toast.makeText(PublishMicroExhibitionActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(PublishMicroExhibitionActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                }
                canApply=1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                Toast.makeText(PublishMicroExhibitionActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                canApply=1;
            }
        });
    }

    /**
     * Shows a single-choice list with checkedIndex preselected. type picks the target: 1 supply or
     * demand, 2 exhibition type, 3 company. The chosen index is stored for next time, and
     * checkWrap(0) then recolours the submit button.
     */
    private void simpleDialog(int checkedIndex, String[] strings, int type) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(checkedIndex)
                .addItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(type==1){
                            supplyordemandIndex=which;
                            supplyordemand.setText(strings[which]);
                            supplyordemand.setTextColor(Color.BLACK);
                        }else if(type==2){
                            typenameIndex=which;
                            typename.setText(strings[which]);
                            typename.setTextColor(Color.BLACK);
                        }else if(type==3){
                            authIndex=which;
                            companyName.setText(strings[which]);
                            checkScore();
                        }
                        checkWrap(0);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    /**
     * Required fields are checked in order, and only the first one that fails is reported.
     * showMsg 1 adds a toast for it, while 0 only recolours the button. Success turns the
     * button to the primary colour.
     */
    private boolean checkWrap(int showMsg){
        // The choice fields fail while their text still equals this literal. The minimum lengths
        // are title 2, detail 15 and mobile 5. The detail check reads the main-form view, so text
        // on the detail page counts only after saveDetail copies it.
        if (supplyordemand.getText().toString().equals("请选择")){
            if(showMsg==1){
                Toast.makeText(this,"请选择提供展会还是需要展会",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (typename.getText().toString().equals("请选择")){
            if(showMsg==1){
                Toast.makeText(this,"请选择展会类型",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (title.getText().toString().length()<2){
            if(showMsg==1){
                Toast.makeText(this,"请填写正确展会标题",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (detail.getText().toString().length()<15){
            if(showMsg==1){
                Toast.makeText(this,"详细介绍不能少于15字",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }else if (mobile.getText().toString().length()<5){
            if(showMsg==1){
                Toast.makeText(this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }else {
            applyBtn.setBackgroundResource(R.color.colorPrimary);
            return true;
        }

    }
    /**
     * Asks before removing a thumbnail. On confirm, the view leaves imgWrap and its Uri leaves the
     * list, so the thumbnail count and imgSelected stay equal for the next onActivityResult.
     */
    private void deleteImg(QMUIFloatLayout wrap,View imgView,List<Uri> images,Uri thisUrl) {
        new QMUIDialog.MessageDialogBuilder(PublishMicroExhibitionActivity.this)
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
                        wrap.removeView(imgView);
                        images.remove(thisUrl);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Treats requestCode 1 with RESULT_OK as a picker result; any other result only shows a
        // cancel toast.
        if (requestCode==1&&resultCode== RESULT_OK) {
            // Earlier thumbnails are the last imgSelected.size() children, so they are removed
            // before the new Uris are added and every thumbnail is rebuilt in list order. With one
            // earlier image and two new ones, one view is removed and three are added.
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));
            for (int i=0;i<imgSelected.size();i++){
                ImageView imageView=new ImageView(this);
                imageView.setPadding(5,0,5,0);
                Glide.with(this).load(imgSelected.get(i)).override((displayWidth-150)/4).into(imageView);

                // Each thumbnail's click keeps its own Uri, so deleteImg removes that exact entry
                // from imgSelected.
                Uri uriHolder=imgSelected.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(imgWrap,v,imgSelected,uriHolder);
                    }
                });
                imgWrap.addView(imageView);
            }
        } else {
            try{
                Toast.makeText(PublishMicroExhibitionActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }catch(Exception e){
                Toast.makeText(PublishMicroExhibitionActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant only prints a log line; the image picker is not reopened here.
        System.out.println("Granted");
    }
    // 申请失败
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission was permanently denied; a plain
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build().show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to the on-screen back control, so a sub-page saves and
        // returns instead of the activity closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView imageView=(ImageView)findViewById(R.id.publish_microexhibition_back);
            imageView.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Counts five optional fields: a non-empty address, a company name of two or more characters,
     * each picked date, and a non-empty fee. Five gives 10, three or four give 5, fewer give 1;
     * for example, an address, a company and one date score 3, which gives 5.
     */
    private void checkScore(){
        int score=0;
        if(address.getText().toString().length()>0){
            score++;
        }
        if(companyName.getText().toString().length()>1){
            score++;
        }
        if(!beginTime.getText().toString().equals("请选择")){
            score++;
        }
        if(!endTime.getText().toString().equals("请选择")){
            score++;
        }
        if(fee.getText().toString().length()>0){
            score++;
        }

        if(score==5){
            changeScoreImage(10);
        }else if(score>=3){
            changeScoreImage(5);
        }else {
            changeScoreImage(1);
        }
    }
    /**
     * Stores the score in quality, which realPublish sends and the submit handler compares with 5,
     * and shows the matching image; any value other than 10 or 5 falls back to 1.
     */
    private void changeScoreImage(int scoreVal){
        if(scoreVal==10){
            quality=10;
            Glide.with(this).load(R.mipmap.score10).into(score1);
        }else if(scoreVal==5){
            quality=5;
            Glide.with(this).load(R.mipmap.score5).into(score1);
        }else {
            quality=1;
            Glide.with(this).load(R.mipmap.score1).into(score1);
        }
    }
}
