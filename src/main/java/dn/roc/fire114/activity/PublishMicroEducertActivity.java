/*
 * Runs a publish form for a supply-or-demand post in the education/training or product
 * certification category, with one main screen and two sub-screens for detail text plus images and
 * for region plus address. onCreate wires every view; checkWrap gates and colours the submit
 * button, and checkScore sets the quality score from the optional fields. realPublish builds a
 * multipart request from the form and the shared fields imgSelected, authList, quality and
 * canApply. The backWhere field records which sub-screen is open, so the back arrow and the
 * hardware back key return to the main screen before the activity can finish.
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
import com.bumptech.glide.RequestBuilder;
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

public class PublishMicroEducertActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds "lastPage", "regionToWrap" or "detailToWrap". The back handler reads it to decide
     * whether to save and close a sub-screen or to finish the activity.
     */
    private String backWhere = "lastPage";
    /**
     * Stays -1 until onCreate reads the stored user id. A value of 0 or less sends the user to
     * LoginActivity.
     */
    private int userid = -1;
    private String typename = "";
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private CityPickerView mPicker = new CityPickerView();

    private ScrollView wrap;
    private LinearLayout regionWrap,detailWrap;
    private EditText address,title,detailVal,mobile,companyName;
    private TextView typenames,supplyordemand,detail,regionVal,applyBtn,saveRegion,saveDetail,region;
    private ImageView changeCompany,score1;

    private int supplyordemandIndex = 0;
    /**
     * Checked positions from the last confirmed multi-select dialog. They are fed back into the
     * next dialog so earlier choices show as checked.
     */
    private int[] typenamesIndex = new int[]{};
    private String[] supplyordemandList = new String[]{"我需要","我提供"};
    private String[] certList = new String[]{"CCC认证","自愿性认证","产品技术鉴定","防爆认证","煤安认证","UL认证","FM认证","VDS认证","CE认证","LPCB认证","其他"};
    private String[] eduList = new String[]{"消防设施操作员","注册消防工程师","灭火救援员","消防安全责任人管理人员","社会消防安全","其他"};
    /**
     * Position of the chosen entry in authSimpleList, used to pre-check the company dialog.
     */
    private int authIndex = 0;
    /**
     * Real names from authList, in the same order, so a dialog position maps straight back to an
     * authList entry.
     */
    private String[] authSimpleList = new String[]{};

    private ImageView addImg;
    private QMUIFloatLayout imgWrap;
    /**
     * Image Uris picked so far, at most three. Thumbnails in imgWrap and the uploaded img0..img2
     * parts are built from this list.
     */
    private List<Uri> imgSelected = new ArrayList<>();
    private List<AuthenticationInfo> authList = new ArrayList<>();
    /**
     * Assigned when the detail screen opens. Thumbnails are then sized to (displayWidth-150)/4
     * pixels, so a 1080 px wide screen gives 232 px images.
     */
    private int displayWidth;
    /**
     * 1 when a submit may start and 0 while publishEducert is pending.
     */
    private int canApply = 1;
    /**
     * Stays 0 until checkScore first runs, then holds 1, 5 or 10. The submit button prompts for
     * more data below 5, and the value is sent as the "quality" field.
     */
    private int quality = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicroeducert);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Views are looked up inside this branch only for a logged-in user. The else branch
        // finishes and returns, so the code below never runs with these fields unset.
        userid = UserFunction.getUseridSimple(this);
        if (userid > 0){
            wrap = findViewById(R.id.publish_microeducert_wrap);
            regionWrap = findViewById(R.id.publish_microeducert_regionwrap);
            detailWrap = findViewById(R.id.publish_microeducert_detailwrap);
            score1 = findViewById(R.id.publish_microeducert_score1);
            regionVal = findViewById(R.id.publish_microeducert_regionval);
            saveRegion = findViewById(R.id.publish_microeducert_saveRegion);


            companyName = findViewById(R.id.publish_microeducert_companyname);
            changeCompany = findViewById(R.id.publish_microeducert_changecompany);

            // Loads the user's verified companies. On a non-empty result the first real name fills
            // the company field, which also triggers checkScore through its watcher, and the
            // switch icon is shown. A failed or empty result leaves the field for manual entry.
            UserFunction.request.getAuth(userid).enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if (response.body() != null && response.body().size() > 0){
                        authList = response.body();
                        companyName.setText(authList.get(0).getRealname());

                        authSimpleList = new String[authList.size()];
                        for (int i =0;i<authList.size();i++){
                            authSimpleList[i] = authList.get(i).getRealname();
                        }
                        changeCompany.setVisibility(View.VISIBLE);
                        changeCompany.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simpleDialog(authIndex,authSimpleList,2);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {

                }
            });

            // The company name counts toward the quality score, so every edit recomputes it.
            companyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    checkScore();
                }
            });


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

            // Shows the picked place as "province city district" in black and highlights the save
            // button. saveRegion later copies this text only if it is longer than five characters.
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    regionVal.setText(province.getName() + " " + city.getName() + " " + district.getName());
                    regionVal.setTextColor(Color.BLACK);
                    saveRegion.setBackgroundResource(R.color.colorPrimary);
                }

                @Override
                public void onCancel() {

                }
            });
        }else {
            // Opens login and closes this screen. The return skips the rest of onCreate, which
            // relies on the views found above.
            Intent intent = new Intent(PublishMicroEducertActivity.this,LoginActivity.class);
            startActivityForResult(intent,200);
            finish();
            return;
        }


        // A missing extra becomes "", which leaves the category row without a click handler and
        // omits the "typename" field from the request.
        typename = getIntent().getStringExtra("typename");
        if (typename == null) typename = "";
        typenames = findViewById(R.id.publish_microeducert_typenames);
        if (typename.length() > 0){
            ((TextView) findViewById(R.id.publish_microeducert_top)).setText(typename);

            typenames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the two category names matched here open a list. Any other non-empty
                    // typename gives a row whose click only re-checks the form.
                    if (typename.equals("教育培训")){
                        multipleDialog(typenamesIndex,eduList,1);
                    }else if (typename.equals("产品认证")){
                        multipleDialog(typenamesIndex,certList,1);
                    }
                    // The dialog is shown without blocking, so this check runs on the state before
                    // the user confirms a choice.
                    checkWrap(0);
                }
            });
        }

        supplyordemand = findViewById(R.id.publish_microeducert_supplyordemand);
        supplyordemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog(supplyordemandIndex,supplyordemandList,1);
                checkWrap(0);
            }
        });


        title = findViewById(R.id.publish_microeducert_title);
        // Re-checks only once the title reaches 10 characters, the minimum checkWrap requires.
        // Shorter titles leave the button colour as it was.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (title.getText().toString().length()>9){
                    checkWrap(0);
                }
            }
        });


        detail = findViewById(R.id.publish_microeducert_detail);
        imgWrap = findViewById(R.id.publish_microeducert_imgwrap);
        addImg = findViewById(R.id.publish_microeducert_addimg);

        // Switches to the detail sub-screen and sets backWhere, so back saves the detail instead
        // of leaving. The placeholder image is sized with the same width formula as the
        // thumbnails.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWidth = UserFunction.getDisplay(PublishMicroEducertActivity.this).widthPixels;
                Glide.with(PublishMicroEducertActivity.this).load(R.mipmap.authholder).override((displayWidth-150)/4).into(addImg);
                backWhere = "detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only the slots still free out of three: with one image already picked
                // the picker is opened with 2. The result comes back through onActivityResult with
                // request code 1.
                if (imgSelected.size() == 3){
                    Toast.makeText(PublishMicroEducertActivity.this,"最多上传3张图",Toast.LENGTH_LONG).show();
                }else if (imgSelected.size() == 2){
                    UserFunction.diyMatisse(PublishMicroEducertActivity.this,1,1);
                }else if (imgSelected.size() == 1){
                    UserFunction.diyMatisse(PublishMicroEducertActivity.this,2,1);
                }else if (imgSelected.size() == 0){
                    UserFunction.diyMatisse(PublishMicroEducertActivity.this,3,1);
                }
            }
        });


        detailVal = findViewById(R.id.publish_microeducert_detailval);
        saveDetail = findViewById(R.id.publish_microeducert_saveDetail);

        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Highlights save from 15 characters, matching the 15-character minimum in
                // checkWrap.
                if (detailVal.getText().toString().length() > 14){
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });

        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty detail leaves the main row's existing text unchanged, so checkWrap
                // still sees the old value.
                if (detailVal.getText().toString().length() > 0){
                    detail.setText(detailVal.getText().toString());
                    detail.setTextColor(Color.BLACK);
                }

                backWhere = "lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                // Closing the sub-screen re-runs the silent validity check, because the detail
                // length is one of its conditions.
                checkWrap(0);
            }
        });


        region = findViewById(R.id.publish_microeducert_region);
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere = "regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });

        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });


        address = findViewById(R.id.publish_microeducert_address);
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkScore();
            }
        });


        // Commits "region address" to the main row only when a region was picked, then returns to
        // the main screen. The address is shown only when the region check passes, but realPublish
        // still sends it on its own.
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionVal.getText().toString().length() > 5){
                    region.setText(regionVal.getText().toString() + " " + address.getText().toString());
                    region.setTextColor(Color.BLACK);
                }

                backWhere = "lastPage";
                regionWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });


        mobile = findViewById(R.id.publish_microeducert_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the form once at least 5 characters are typed, the length checkWrap
                // accepts.
                if (mobile.getText().toString().length() > 4){
                    checkWrap(0);
                }
            }
        });


        applyBtn = findViewById(R.id.publish_microeducert_submit);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userid <=0){
                    Intent intent = new Intent(PublishMicroEducertActivity.this,LoginActivity.class);
                    startActivityForResult(intent,200);
                    finish();
                }else {
                    // checkWrap(1) shows a toast naming the first failing field and stops the
                    // submit.
                    if (checkWrap(1)){ //检测合法性

                        if (canApply == 1){
                            // A quality under 5 means neither the address nor a company name of
                            // two or more characters is filled. The user can publish anyway or go
                            // to the region screen to add an address.
                            if (quality < 5){
                                new QMUIDialog.MessageDialogBuilder(PublishMicroEducertActivity.this)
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
                                                // Opens the region screen only when the address is
                                                // empty. If only the company is missing, the dialog
                                                // just closes.
                                                if (address.getText().toString().length() == 0){
                                                    wrap.setVisibility(View.GONE);
                                                    regionWrap.setVisibility(View.VISIBLE);
                                                    backWhere = "regionToWrap";
                                                }
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                            }else {
                                realPublish();
                            }

                        }else {
                            Toast.makeText(PublishMicroEducertActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });


        ((ImageView) findViewById(R.id.publish_microeducert_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from a sub-screen runs its save button, so anything typed there is
                // kept before the main screen returns.
                if (backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
                }else if (backWhere.equals("detailToWrap")){
                    saveDetail.callOnClick();
                }else {
                    finish();
                }
            }
        });

    }





    /**
     * Collects the form into a string map and a list of multipart parts, then posts them. The
     * response either opens the new post's detail page or shows a toast.
     */
    private void realPublish(){
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String,String> modelInfo = new HashMap<>();
        if (typename.length() > 0){
            modelInfo.put("typename",typename);
        }
        modelInfo.put("supplyordemand",supplyordemand.getText().toString());
        modelInfo.put("typenames",typenames.getText().toString());
        modelInfo.put("title",title.getText().toString());
        modelInfo.put("detail",detail.getText().toString());

        // Each image goes in a part named img0, img1, … with its index as the file name, and
        // imgCount tells the server how many to read. If any Uri fails to resolve, the toast
        // shows, imgCount is not set, and parts added before the failure remain.
        if (imgSelected.size() > 0){
            try {
                File file;
                for (int i = 0;i<imgSelected.size();i++){
                    file = new File(UserUri2File.getPath(PublishMicroEducertActivity.this,imgSelected.get(i)));
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    requestBodyBuilder.addFormDataPart("img"+i, String.valueOf(i), requestBody);
                }
                modelInfo.put("imgCount",String.valueOf(imgSelected.size()));
            }catch (Exception e){
                Toast.makeText(PublishMicroEducertActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
            }
        }

        // Sends company fields only for names of two or more characters. If the text equals a
        // verified name, that entry's id is sent; otherwise companyid is "0". With names ["A","B"]
        // and text "B", the first pass writes text/"0", then the second matches, overwrites with
        // B's id and breaks.
        if (companyName.getText().length() > 1){
            if (authList.size() > 0){
                for (AuthenticationInfo ai : authList){
                    if (ai.getRealname().equals(companyName.getText().toString())){
                        modelInfo.put("companyname",ai.getRealname());
                        modelInfo.put("companyid",String.valueOf(ai.getId()));
                        break;
                    }else {
                        modelInfo.put("companyname",companyName.getText().toString());
                        modelInfo.put("companyid","0");
                    }
                }
            }else {
                modelInfo.put("companyname",companyName.getText().toString());
                modelInfo.put("companyid","0");
            }
        }

        // The region and address are sent only when they were actually entered, using the same
        // length rules as the region screen.
        if (regionVal.getText().toString().length() > 5){
            modelInfo.put("region",regionVal.getText().toString());
        }
        if (address.getText().toString().length() > 0){
            modelInfo.put("address",address.getText().toString());
        }

        modelInfo.put("quality",String.valueOf(quality));
        modelInfo.put("mobile",mobile.getText().toString());

        // An empty "holder" part makes sure the parts list has at least one entry even when no
        // image was chosen.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        requestBodyBuilder.addFormDataPart("holder", "holder", requestBody);
        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();


        // canApply blocks a second submit while this request is in flight. It is set back to 1
        // in both callbacks.
        canApply = 0;
        UserFunction.request.publishEducert(modelInfo,userid,parts).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                if (response.body() == null){
                    Toast.makeText(PublishMicroEducertActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    canApply = 1;
                    return;
                }
                // Status 0 with a message other than "0" is treated as success: the message is
                // passed to the detail page as the new post's identifier and this screen closes.
                if (response.body().getStatus() == 0){
                    if (!response.body().getMsg().equals("0")){ //进入详情页面
                        UserFunction.toMicroDetail(PublishMicroEducertActivity.this,MicroDetailActivity.class,response.body().getMsg());
                        finish();
                    }else {
                        Toast.makeText(PublishMicroEducertActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // For a non-zero status the server's message is shown as-is.
                    Toast.makeText(PublishMicroEducertActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                }
                canApply = 1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                canApply = 1;
            }
        });
    }


    /**
     * Single-choice dialog shared by two fields. Type 1 fills supply-or-demand, and type 2 fills
     * the company name from authSimpleList and rescores. The index pre-checks the current choice.
     */
    private void simpleDialog(int index,final String[] list,final int type) {
        new QMUIDialog.CheckableDialogBuilder(PublishMicroEducertActivity.this)
                .setCheckedIndex(index)
                .addItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1){
                            supplyordemandIndex=which;
                            supplyordemand.setText(list[which]);
                            supplyordemand.setTextColor(Color.BLACK);
                        }else if (type == 2){
                            authIndex = which;
                            companyName.setText(list[which]);
                            checkScore();
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }


    /**
     * Multi-choice dialog. Checked items are read only when confirm is pressed, and cancel keeps
     * the previous choice. Only type 1, the category row, is handled.
     */
    private void multipleDialog(int[] indexArray,final String[] list,final int type) {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(PublishMicroEducertActivity.this)
                .setCheckedItems(indexArray)
                .addItems(list, new DialogInterface.OnClickListener() {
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
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                if (type == 1){
                    // With items 0 and 2 of eduList checked, the row shows both names joined by
                    // spaces with a trailing space. If nothing is checked, the indexes are cleared
                    // but the row text stays as it was.
                    typenamesIndex = builder.getCheckedItemIndexes();
                    String allNames = "";
                    for (int i = 0;i<builder.getCheckedItemIndexes().length;i++){
                        allNames += list[builder.getCheckedItemIndexes()[i]] + " ";
                    }
                    if (allNames.length() > 0){
                        typenames.setText(allNames);
                        typenames.setTextColor(Color.BLACK);
                    }
                }
                dialog.dismiss();
            }
        });

        builder.create(mCurrentDialogStyle).show();
    }


    /**
     * Checks the required fields in order (supply or demand, category, title of at least 10,
     * detail of at least 15, contact of at least 5 characters) and stops at the first failure.
     * Type 0 only recolours the submit button, and type 1 also toasts the reason.
     */
    private boolean checkWrap(int type){
        // The "请选择" text means no choice has been made yet. Any dialog pick replaces it.
        if (supplyordemand.getText().toString().equals("请选择")){
            if (type == 1){
                Toast.makeText(PublishMicroEducertActivity.this,"请选择提供服务还是需要服务",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if (typenames.getText().toString().equals("请选择")){
            if (type == 1){
                Toast.makeText(PublishMicroEducertActivity.this,"请选择所属分类",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if (title.getText().toString().length() < 10){
            if (type == 1){
                Toast.makeText(PublishMicroEducertActivity.this,"标题不能少于10个字",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if (detail.getText().toString().length() < 15){
            if (type == 1){
                Toast.makeText(PublishMicroEducertActivity.this,"详情不能少于15字",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if (mobile.getText().toString().length() < 5){
            if (type == 1){
                Toast.makeText(PublishMicroEducertActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }

        applyBtn.setBackgroundResource(R.color.colorPrimary);
        return true;
    }

    /**
     * Asks for confirmation, then removes both the thumbnail view and its Uri. Because the list
     * passed in is imgSelected, the three-image count in the add handler shrinks too.
     */
    private void deleteImg(final QMUIFloatLayout imgWrap, final View pView,final List<Uri> thisImgSelected,final Uri uri){
        new QMUIDialog.MessageDialogBuilder(PublishMicroEducertActivity.this)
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
                        imgWrap.removeView(pView);
                        thisImgSelected.remove(uri);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick only shows the toast.
        if (requestCode == 1 && resultCode == RESULT_OK){
            // Drops the thumbnails added last time, which are the last imgSelected.size() children
            // of imgWrap. The loop then rebuilds one thumbnail per Uri in the merged list, so no
            // image is shown twice.
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));

            for (int i = 0;i<imgSelected.size();i++){
                ImageView imageView = new ImageView(this);
                imageView.setPadding(5,0,5,0);
                Glide.with(PublishMicroEducertActivity.this).load(imgSelected.get(i)).override((displayWidth-150)/4).into(imageView);

                // Each click listener captures its own Uri, so deleting removes exactly that image
                // even after list positions shift.
                final Uri uriHolder = imgSelected.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(imgWrap,v,imgSelected,uriHolder);
                    }
                });

                imgWrap.addView(imageView);
            }
        }else {
            try{
                Toast.makeText(PublishMicroEducertActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(PublishMicroEducertActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A permanently denied permission can only be restored in system settings, so a dialog
        // sends the user there to allow photo access. An ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build().show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same handler as the back arrow, so sub-screens close with
        // their save logic instead of ending the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView back =  findViewById(R.id.publish_microeducert_back);
            back.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts the optional fields that are filled: an address of any length, and a company name of
     * two or more characters. Two gives score 10, one gives 5 and none gives 1.
     */
    private void checkScore(){
        int scoreCount = 0;
        if (address.getText().toString().length() > 0){
            scoreCount += 1;
        }
        if (companyName.getText().toString().length() > 1){
            scoreCount += 1;
        }

        if (scoreCount == 2){
            changeScoreImage(10);
        }else if (scoreCount >= 1){
            changeScoreImage(5);
        }else {
            changeScoreImage(1);
        }
    }

    /**
     * Sets quality and the star image together so they always agree. Any value other than 10 or 5
     * is treated as 1.
     */
    private void changeScoreImage(int score){
        if (score == 10){
            quality = 10;
            Glide.with(PublishMicroEducertActivity.this).load(R.mipmap.score10).into(score1);
        }else if (score == 5){
            quality = 5;
            Glide.with(PublishMicroEducertActivity.this).load(R.mipmap.score5).into(score1);
        }else {
            quality = 1;
            Glide.with(PublishMicroEducertActivity.this).load(R.mipmap.score1).into(score1);
        }
    }

}
