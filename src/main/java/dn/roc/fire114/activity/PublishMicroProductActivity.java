/*
 * Collects a supply-or-demand product listing from a logged-in user and uploads it as one
 * multipart request. onCreate binds the views and wires listeners. The main form (wrap) swaps with
 * a detail panel and a region panel, and backWhere records which panel is open so a back press
 * saves it and returns to the form. checkWrap validates the fields in a fixed order and recolors
 * the submit button, checkScore turns the address field into a quality value, and realPublish
 * posts the form map plus image parts, guarded by canApply. Picked images arrive in
 * onActivityResult with request code 1 and are kept in imgSelected, paired with thumbnail views in
 * imgWrap.
 */
package dn.roc.fire114.activity;

import android.app.Activity;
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

public class PublishMicroProductActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private ScrollView wrap;
    private LinearLayout regionWrap;
    private LinearLayout detailWrap;
    private ImageView score1;
    private TextView regionVal;
    private TextView saveRegion;
    /**
     * Navigation state read by the back handler: "lastPage" means the main form is showing,
     * "detailToWrap" the detail panel and "regionToWrap" the region panel; each panel opener sets
     * it and each panel's save button resets it to "lastPage".
     */
    private String backWhere = "lastPage";
    /**
     * Read once in onCreate; a value of zero or below sends the user to LoginActivity, both on
     * create and on submit.
     */
    private int userid = -1;

    private CityPickerView mPicker=new CityPickerView();

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private TextView supplyordemand;
    /**
     * Index of the current choice in supplyordemandList, passed back to simpleDialog so the
     * chooser reopens with that item checked.
     */
    private int supplyordemandIndex = 0;
    private String[] supplyordemandList = new String[]{"我需要","我提供"};
    private EditText title;
    private TextView detail;
    private QMUIFloatLayout imgWrap;
    private ImageView addImg;
    private int displayWidth;

    private EditText detailVal;
    private TextView saveDetail;
    private TextView selectRegion;
    private EditText address;
    private EditText mobile;

    private TextView applyBtn;
    /**
     * Image URIs in pick order, at most 3. The same URI objects are captured by the thumbnail
     * click listeners, so deleteImg can remove the matching entry by equality.
     */
    private List<Uri> imgSelected = new ArrayList<>();
    /**
     * 1 when a submit may start, 0 while a publish request is in flight.
     */
    private int canApply = 1;
    /**
     * Written by changeScoreImage (10 or 1 from checkScore) and sent as "quality". Its start value
     * of 0 is below 5, so submitting before the address is ever edited shows the fill-in prompt.
     */
    private int quality = 0;

    /**
     * Binds every view and wires all listeners. Nothing validates until the user edits a field or
     * taps submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicroproduct);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        /*登录检查*/
            userid = UserFunction.getUseridSimple(PublishMicroProductActivity.this);
            // Without a positive user id, LoginActivity is started and this activity finishes; the
            // return skips all view binding, so none of the listeners below exist in that case.
            if (userid <= 0){
                Intent intent = new Intent(PublishMicroProductActivity.this, LoginActivity.class);
                startActivityForResult(intent,200);
                finish();
                return;
            } else {

        wrap = (ScrollView) findViewById(R.id.publish_microproduct_wrap);
        regionWrap = (LinearLayout) findViewById(R.id.publish_microproduct_regionwrap);
        detailWrap = (LinearLayout) findViewById(R.id.publish_microproduct_detailwrap);
        score1 = (ImageView) findViewById(R.id.publish_microproduct_score1);
        regionVal = (TextView) findViewById(R.id.publish_microproduct_regionval);
        saveRegion = (TextView) findViewById(R.id.publish_microproduct_saveRegion);

        /*地址选择器初始化*/
        mPicker.init(this);
        // Province and city wheel with a red confirm label, 12 visible rows and no wrap-around
        // scrolling.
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
                // Joins the three picked names with single spaces. The longer text then passes the
                // more-than-five-characters test that saveRegion and realPublish use to treat a
                // region as chosen.
                regionVal.setText(province.getName()+" "+city.getName()+" "+district.getName());
                regionVal.setTextColor(Color.BLACK);
                saveRegion.setBackgroundResource(R.color.colorPrimary);
            }

            @Override
            public void onCancel() {
            }
        });
            }
        /*产品类型*/
        supplyordemand = (TextView) findViewById(R.id.publish_microproduct_supplyordemand);
        supplyordemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity 1 tells simpleDialog to write the pick into the supply-or-demand field.
                simpleDialog(supplyordemandIndex,supplyordemandList,1);
                checkWrap(0);
            }
        });
        /*产品型号*/
        title = (EditText) findViewById(R.id.publish_microproduct_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks only once the model name reaches 2 characters, the minimum checkWrap
                // accepts.
                if (title.getText().toString().length() > 1){
                    checkWrap(0);
                }
            }
        });
        /*详细说明*/
        detail = (TextView) findViewById(R.id.publish_microproduct_detail);
        imgWrap = (QMUIFloatLayout) findViewById(R.id.publish_microproduct_imgwrap);
        addImg = (ImageView) findViewById(R.id.publish_microproduct_addimg);
        // Opens the detail panel. It also computes the thumbnail width that onActivityResult
        // reuses later.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWidth = UserFunction.getDisplay(PublishMicroProductActivity.this).widthPixels;
                // Four thumbnails per row after 150 px of margins. On a 1080 px wide screen,
                // (1080-150)/4 = 232 px.
                Glide.with(PublishMicroProductActivity.this).load(R.mipmap.authholder).override((displayWidth-150)/4).into(addImg);
                backWhere = "detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);

            }
        });
        // Asks the picker for the slots still free out of 3. Already holding 2 images, the first
        // argument is 1, and at 3 only a toast appears. The trailing 1 matches the request code
        // that onActivityResult accepts.
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgSelected.size() == 3){
                    Toast.makeText(PublishMicroProductActivity.this,"最多上传3张图",Toast.LENGTH_LONG).show();
                } else {
                    if (imgSelected.size() == 2){
                        UserFunction.diyMatisse(PublishMicroProductActivity.this,1,1);
                    } else {
                        if (imgSelected.size() == 1){
                            UserFunction.diyMatisse(PublishMicroProductActivity.this,2,1);
                        } else {
                            if (imgSelected.size() == 0){
                                UserFunction.diyMatisse(PublishMicroProductActivity.this,3,1);
                            }
                        }
                    }
                }
            }
        });

        detailVal = (EditText) findViewById(R.id.publish_microproduct_detailval);
        saveDetail = (TextView) findViewById(R.id.publish_microproduct_saveDetail);
        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 14 characters means at least 15, the same minimum checkWrap demands,
                // so the save button turns primary-colored exactly when the text will pass
                // validation.
                if (detailVal.getText().toString().length() > 14){
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                } else {
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });
        // Copies any non-empty detail text to the main form, even a short one, which checkWrap
        // then rejects. It then returns to the form and rechecks.
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (detailVal.getText().toString().length() > 0){
                detail.setText(detailVal.getText().toString());
                detail.setTextColor(Color.BLACK);
            }
            // Also reached from the back button, so leaving the panel with back saves the same way
            // as tapping save.
            backWhere = "lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                checkWrap(0);
            }
        });
        /*地址选择*/
        selectRegion = (TextView) findViewById(R.id.publish_microproduct_region);
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backWhere = "regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });
        // Opens the wheel configured above. Its onSelected fills regionVal.
        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });
        address = (EditText) findViewById(R.id.publish_microproduct_address);
        // The address is the only field checkScore counts, so each edit recomputes the quality
        // score and the score image.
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
        // Writes "region address" into the main form's location field only after a region was
        // picked. With no pick, the location text stays short and checkWrap fails on the region
        // step.
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionVal.getText().toString().length() > 5){
                    selectRegion.setText(regionVal.getText().toString()+" "+address.getText().toString());
                    selectRegion.setTextColor(Color.BLACK);
                }
                checkWrap(0);
                backWhere = "lastPage";
                regionWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });

        /*联系方式*/
        mobile = (EditText) findViewById(R.id.publish_microproduct_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks once 5 characters are entered, matching checkWrap's minimum length for
                // the contact field.
                if (mobile.getText().toString().length() > 4){
                    checkWrap(0);
                }
            }
        });
        applyBtn = (TextView) findViewById(R.id.publish_microproduct_submit);
        // Submit flow: login check, then checkWrap(1), which toasts the first failing rule, then
        // the in-flight guard, then the quality prompt, then the upload.
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid <= 0){
                    Intent intent = new Intent(PublishMicroProductActivity.this, LoginActivity.class);
                    startActivityForResult(intent,200);
                    finish();
                } else {
                    if (checkWrap(1)){
                        if (canApply == 1){
                            // checkScore only yields 10 (address filled) or 1 (empty), so this
                            // prompt appears whenever the address is blank. For example, an empty
                            // address gives quality 1, and 1 is below 5.
                            if (quality < 5){
                                new QMUIDialog.MessageDialogBuilder(PublishMicroProductActivity.this)
                                        .setMessage("完善资料，会有更多人联系你")
                                        .addAction("就这样", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                realPublish();
                                            }
                                        })
                                        .addAction(0, "去补充", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            // "去补充" reopens the region panel, which holds the
                                            // address field, and marks it as open so back returns
                                            // to the form.
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                wrap.setVisibility(View.GONE);
                                                regionWrap.setVisibility(View.VISIBLE);
                                                backWhere ="regionToWrap";
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            } else {
                                realPublish();
                            }
                        } else {
                            Toast.makeText(PublishMicroProductActivity.this,"正在提交中",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Back from a panel presses that panel's save button, which saves its contents and returns
        // to the form. From the main form, back finishes the activity.
        ImageView goBack = (ImageView)findViewById(R.id.publish_microproduct_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backWhere.equals("regionToWrap")){
                    saveRegion.callOnClick();
            }else {
                    if (backWhere.equals("detailToWrap")){
                        saveDetail.callOnClick();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Sends text fields in productInfo and files in partList. Region and address are included only
     * when filled, and imgCount only when images exist. Any failure while resolving image paths
     * ends the method before canApply changes, so submit stays available.
     */
    private void realPublish(){
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        Map<String, String> productInfo = new HashMap<>();
        productInfo.put("supplyordemand", supplyordemand.getText().toString());
        productInfo.put("title", title.getText().toString());
        productInfo.put("detail", detail.getText().toString());
        productInfo.put("mobile", mobile.getText().toString());
        /*地址相关信息存储*/
        if (regionVal.getText().toString().length() > 5){
            productInfo.put("region", regionVal.getText().toString());
        }
        // An empty address is left out of the map rather than sent as an empty value.
        if (address.getText().toString().length() > 0){
            productInfo.put("address", address.getText().toString());
        }
        if (imgSelected.size() > 0){
            try{
                // Parts are named img0, img1, img2 with the index as file name. If a path lookup
                // throws, a toast is shown and the request is not sent.
                for (int i=0;i<imgSelected.size();i++) {
                    // Each URI is turned into a file path by UserUri2File, and that file becomes
                    // the part body.
                    MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
                    RequestBody requestFile = RequestBody.create(MEDIA_TYPE, new File(UserUri2File.getPath(PublishMicroProductActivity.this, imgSelected.get(i))));
                    builder.addFormDataPart("img" + i, String.valueOf(i), requestFile);
                }
                productInfo.put("imgCount", String.valueOf(imgSelected.size()));
            }catch (Exception e){
                Toast.makeText(PublishMicroProductActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
                return;
            }
        }
        productInfo.put("quality", String.valueOf(quality));
        // Fixed "19" sent with every listing from this screen.
        productInfo.put("typeid", "19");
        // OkHttp's MultipartBody.Builder.build throws when no part was added. This empty "holder"
        // part means the body always has at least one part, even when no images were picked.
        RequestBody fileholder = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        builder.addFormDataPart("holder", "holder", fileholder);
        List<MultipartBody.Part> partList = builder.build().parts();
        // Set before enqueue and reset to 1 in both callbacks, so a second tap on submit while a
        // request is pending only shows the "正在提交中" toast.
        canApply = 0;
        // The form map, the user id and the multipart parts go to the publishProduct endpoint.
        // Callbacks run asynchronously after enqueue.
        Call<ResCommon> call = UserFunction.request.publishProduct(productInfo,userid,partList);
        call.enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                // A missing body, such as after an HTTP error response, counts as a failed
                // publish.
                if (response.body() == null){
                    Toast.makeText(PublishMicroProductActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    canApply = 1;
                    return;
                }
                // Status 0 is success. Msg then carries a value that is handed to toMicroDetail to
                // open the new listing, and this screen finishes. Msg "0" is treated as a failure.
                if (response.body().getStatus() == 0){
                    String data = response.body().getMsg();
                    if (!data.equals("0")){
                        UserFunction.toMicroDetail(PublishMicroProductActivity.this,MicroDetailActivity.class,response.body().getMsg());
                        finish();
                    } else {
                        Toast.makeText(PublishMicroProductActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-zero status shows the server's own message to the user.
                    Toast.makeText(PublishMicroProductActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                }
                canApply = 1;
            }

            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                Toast.makeText(PublishMicroProductActivity.this,"发布未成功",Toast.LENGTH_LONG).show();
                canApply = 1;
            }
        });
    }

    /**
     * Shows a single-choice list with checkedIndex preselected. Identity selects which field
     * receives the pick; only 1, the supply-or-demand field, is handled.
     */
    private void simpleDialog(int checkedIndex, String[] list , int identity){
        new QMUIDialog.CheckableDialogBuilder(PublishMicroProductActivity.this)
                .setCheckedIndex(checkedIndex)
                .addItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the index so the next opening checks the same item, and turns the
                        // text black to mark the field as filled.
                        if (identity == 1){
                            supplyordemandIndex = which;
                            supplyordemand.setText(list[which]);
                            supplyordemand.setTextColor(Color.BLACK);
                        }
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Checks the fields in order: type, model name, detail, location, contact. It stops at the
     * first failure, greys the submit button and returns false. Passing every check colors the
     * button primary and returns true. With tips 1, a toast names the failing field; with 0, only
     * the button color changes.
     */
    private boolean checkWrap(int tips) {
        // "请选择" is the text the type field holds until simpleDialog writes a choice.
        if (supplyordemand.getText().toString().equals("请选择")){
            if (tips == 1){
                Toast.makeText(PublishMicroProductActivity.this,"请选择提供产品还是需要产品",Toast.LENGTH_SHORT).show();
            }
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        } else {
            if (title.getText().toString().length() < 2){
                if (tips == 1){
                    Toast.makeText(PublishMicroProductActivity.this, "请填写正确型号名称", Toast.LENGTH_SHORT).show();
                }
                applyBtn.setBackgroundResource(R.color.unlogin);
                return false;
            } else {
            // The detail must be at least 15 characters. For example, 14 characters fail here even
            // though saveDetail accepted them.
            if (detail.getText().toString().length() < 15){
                if (tips == 1){
                    Toast.makeText(PublishMicroProductActivity.this,"详细介绍不能少于15字",Toast.LENGTH_SHORT).show();
                }
                applyBtn.setBackgroundResource(R.color.unlogin);
                return false;
            } else {
                // A location shorter than 6 characters fails, which covers the case where
                // saveRegion never wrote a region.
                if (selectRegion.getText().length() < 6 || selectRegion.getText().equals("请选择服务地点")){
                    if (tips == 1){
                        Toast.makeText(PublishMicroProductActivity.this,"省市区为必选项",Toast.LENGTH_SHORT).show();
                    }
                    applyBtn.setBackgroundResource(R.color.unlogin);
                    return false;
                } else {
                    if (mobile.getText().toString().length() < 5){
                        if (tips == 1){
                            Toast.makeText(PublishMicroProductActivity.this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
                        }
                        applyBtn.setBackgroundResource(R.color.unlogin);
                        return false;
                    } else {
                        applyBtn.setBackgroundResource(R.color.colorPrimary);
                        return true;
                    }
                }
            }
                }
        }
    }

    /**
     * Confirms before removing one picked image. Removing both the view and its URI keeps the last
     * imgSelected.size() children of imgWrap equal to the thumbnails, which onActivityResult
     * relies on.
     */
    private void deleteImg(QMUIFloatLayout imgWrap, View view, List<Uri> images, Uri current) {
        new QMUIDialog.MessageDialogBuilder(this)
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
                        imgWrap.removeView(view);
                        // List.remove(Object) removes the first URI equal to current, the one
                        // captured when this thumbnail was built.
                        images.remove(current);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Handles the image picker result (request code 1). Any other code, or a cancelled pick, only
     * shows a "取消" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Removes the existing thumbnails, then rebuilds all of them from the grown list. For
            // example, with 2 held and 1 new, 2 views are removed and 3 are added back, so the
            // views stay in step with imgSelected.
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());
            imgSelected.addAll(Matisse.obtainResult(data));
            for (int i=0;i<imgSelected.size();i++){
                ImageView imageView = new ImageView(PublishMicroProductActivity.this);
                imageView.setPadding(5,0,5,0);
                Glide.with(this).load(imgSelected.get(i)).override((displayWidth - 150) / 4).into(imageView);
                // Captured per iteration, so each thumbnail deletes its own URI rather than
                // whatever index it had when built.
                Uri uriHolder = imgSelected.get(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(imgWrap,v,imgSelected,uriHolder);
                    }
                });
                imgWrap.addView(imageView);
            }
        }else{
            try {
                Toast.makeText(PublishMicroProductActivity.this,"取消", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(PublishMicroProductActivity.this,"取消", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Passes the system permission result to EasyPermissions, which then calls
     * onPermissionsGranted or onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }

    /**
     * Shows the settings dialog only when a permission was permanently denied. Ordinary denials
     * are ignored and the user can be asked again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }
    /**
     * Routes the hardware back key through the on-screen back button, so the panel save-and-return
     * logic applies to it too, and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            ImageView goBack = (ImageView)findViewById(R.id.publish_microproduct_back);
            goBack.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts the filled optional fields, of which only the address is checked. One filled field
     * maps to score 10, none to score 1.
     */
    private void checkScore(){
        int filledCount = 0;
        if (address.getText().toString().length() > 0)    filledCount++;
        if (filledCount == 1){
            changeScoreImage(10);
        } else {
            changeScoreImage(1);
        }
    }

    /**
     * Sets quality and shows the matching score image. 10 and 5 have their own images, and any
     * other value falls back to 1.
     */
    private void changeScoreImage(int score){
        if (score == 10){
            quality = 10;
            Glide.with(this).load(R.mipmap.score10).into(score1);
        } else {
            if (score == 5){
                quality = 5;
                Glide.with(this).load(R.mipmap.score5).into(score1);
            } else {
                quality = 1;
                Glide.with(this).load(R.mipmap.score1).into(score1);
            }
        }
    }

}
