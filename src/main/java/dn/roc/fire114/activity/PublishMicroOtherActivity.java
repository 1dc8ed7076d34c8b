/*
 * Runs a form screen where a logged-in user writes a supply-or-demand post with a type, title,
 * detail text, images, region, address and contact, and then submits it. Three panels share the
 * screen: the main form (wrap), a detail panel and a region panel. backWhere records which panel
 * is open, so the back arrow and the hardware back key save that panel and return to the form.
 * checkWrap validates the fields and colors the submit button, and the address field sets the
 * quality score. realPublish sends a form map and multipart image parts through
 * UserFunction.request.publishOther, with canApply blocking a second submit while the first is in
 * flight.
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

public class PublishMicroOtherActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {

    /**
     * Main form panel, hidden while the detail or region panel is shown and made visible again
     * when that panel is saved.
     */
    private ScrollView wrap;
    /**
     * Holds "lastPage", "detailToWrap" or "regionToWrap"; the back handler chooses between saving
     * a sub-panel and finishing the activity by this value.
     */
    private String backWhere;
    /**
     * Starts at -1 and is replaced by the stored id; any value of zero or below is treated as not
     * logged in.
     */
    private int userid;
    private TextView supplyordemand,selectRegion;
    private CityPickerView mPicker;
    private EditText mobile,address;
    private LinearLayout regionWrap;
    private int mCurrentDialogStyle;
    /**
     * Index of the current choice in supplyordemandList, passed to the dialog so it opens with
     * that item checked.
     */
    private int supplyordemandIndex;
    private String[] supplyordemandList;
    private TextView saveRegion,applyBtn,regionVal,saveDetail,detail;
    private LinearLayout detailWrap;
    private EditText detailVal;
    private EditText title;
    private ImageView addImg,score1;
    /**
     * Set only when the detail button is clicked; thumbnails are sized to (displayWidth-150)/4, so
     * a 1080 px wide screen gives 232 px.
     */
    private int displayWidth;
    /**
     * Selected image URIs in pick order; their thumbnail views are kept as the last children of
     * imgWrap, which onActivityResult relies on when it redraws them.
     */
    private List<Uri> imgSelected;
    private QMUIFloatLayout imgWrap;
    /**
     * 1 when idle and 0 while a publish request is pending; both network callbacks reset it to 1.
     */
    private int canApply = 1;
    /**
     * Starts at 0 and is only changed by changeScoreImage, so it stays 0 until the address field
     * is first edited.
     */
    private int quality= 0;//评分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicroother);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backWhere = "lastPage";
        userid = -1;
        mPicker = new CityPickerView();
        mCurrentDialogStyle = R.style.QMUI_Dialog;
        supplyordemandIndex = 0;
        supplyordemandList = new String[]{"我需要","我提供"};
        imgSelected = new ArrayList<>();

        // A non-positive id sends the user to login and finishes; the return skips all view wiring
        // below, so none of the later listeners exist in that case.
        userid = UserFunction.getUseridSimple(this);//获取用户自己id
        if(userid<=0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent,200);
            finish();
            return;
        }else{//已登录初始化
            wrap = findViewById(R.id.publish_microother_wrap);
            regionWrap = findViewById(R.id.publish_microother_regionwrap);
            detailWrap = findViewById(R.id.publish_microother_detailwrap);
            score1 = findViewById(R.id.publish_microother_score1);

            regionVal = findViewById(R.id.publish_microother_regionval);
            saveRegion = findViewById(R.id.publish_microother_saveRegion);

            // The picker needs init with this activity before setConfig and the listener are
            // applied.
            mPicker.init(this);
            CityConfig cityConfig = new CityConfig.Builder()
                    .confirTextColor("#e74943")
                    .cancelText("取消")
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                    .showBackground(true)
                    .cityCyclic(false)
                    .visibleItemsCount(12).setShowGAT(true)
                    .build();
            mPicker.setConfig(cityConfig);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // The chosen names are joined with spaces; saveRegion and realPublish keep
                    // this text only when it is longer than five characters.
                    regionVal.setText(province.getName()+" "+city.getName()+" "+district.getName());
                    regionVal.setTextColor(Color.BLACK);
                    // Highlights the save button once a region has been picked.
                    saveRegion.setBackgroundResource(R.color.colorPrimary);
                }
                @Override
                public void onCancel() {
                }
            });
        }

        supplyordemand = findViewById(R.id.publish_microother_supplyordemand);
        supplyordemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 tells simpleDialog to write the chosen item into supplyordemand and
                // supplyordemandIndex.
                simpleDialog(supplyordemandIndex,supplyordemandList,1);
                // Passing 0 recolors the submit button without showing any toast.
                checkWrap(0);
            }
        });

        title = findViewById(R.id.publish_microother_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates only once the title reaches 10 characters, the same minimum that
                // checkWrap enforces.
                if(title.getText().toString().length()>9) {
                    checkWrap(0);
                }
            }
        });

        detail = findViewById(R.id.publish_microother_detail);//详情外wrap按钮
        imgWrap = findViewById(R.id.publish_microother_imgwrap);//图片wrap
        addImg = findViewById(R.id.publish_microother_addimg);//添加图片按钮
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The width is measured here because both the add-image placeholder and the
                // thumbnails in onActivityResult use it.
                displayWidth = UserFunction.getDisplay(PublishMicroOtherActivity.this).widthPixels;
                Glide.with(PublishMicroOtherActivity.this).load(R.mipmap.authholder)
                        .override((displayWidth-150)/4)
                        .into(addImg);

                // Lets the back arrow save the detail panel instead of leaving the activity.
                backWhere = "detailToWrap";
                wrap.setVisibility(View.GONE);
                detailWrap.setVisibility(View.VISIBLE);
            }
        });
        detailVal = findViewById(R.id.publish_microother_detailval);
        saveDetail = findViewById(R.id.publish_microother_saveDetail);
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At three images picking is refused; for 2, 1 and 0 images the second argument is
                // 3 minus the current count (1, 2, 3), and the picked result is handled in
                // onActivityResult under request code 1.
                if(imgSelected.size()==3) {
                    Toast.makeText(PublishMicroOtherActivity.this, "最多上传3张图", Toast.LENGTH_LONG).show();
                }else if(imgSelected.size()==2) {
                    UserFunction.diyMatisse(PublishMicroOtherActivity.this,2-1,1);
                }else if(imgSelected.size()==1) {
                    UserFunction.diyMatisse(PublishMicroOtherActivity.this,3-1,1);
                }else if(imgSelected.size()==0) {
                    UserFunction.diyMatisse(PublishMicroOtherActivity.this,4-1,1);
                }
            }
        });
        detailVal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Colors the save button once the text reaches 15 characters, the same minimum
                // checkWrap applies to the detail.
                if(detailVal.getText().toString().length()>14) {
                    saveDetail.setBackgroundResource(R.color.colorPrimary);
                }else{
                    saveDetail.setBackgroundResource(R.color.unlogin);
                }
            }
        });
        saveDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text leaves detail as it was; detail's own text, not detailVal, is what
                // checkWrap and realPublish read.
                if(detailVal.getText().toString().length()>0) {
                    detail.setText(detailVal.getText().toString());
                    detail.setTextColor(Color.BLACK);
                }
                backWhere = "lastPage";
                detailWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
                // Recolors the submit button now that the detail may have changed.
                checkWrap(0);
            }
        });

        selectRegion = findViewById(R.id.publish_microother_region);
        selectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the back arrow save the region panel instead of leaving the activity.
                backWhere = "regionToWrap";
                wrap.setVisibility(View.GONE);
                regionWrap.setVisibility(View.VISIBLE);
            }
        });
        regionVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//城市选择
                // The selection arrives in the onSelected listener set up in onCreate.
                mPicker.showCityPicker();
            }
        });
        address = findViewById(R.id.publish_microother_address);
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every address edit recomputes quality, so clearing the address drops the score
                // back to 1.
                checkScore();
            }
        });
        saveRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a picked region longer than five characters is copied, with the address
                // appended; otherwise selectRegion keeps its current text.
                if(regionVal.getText().toString().length()>5) {
                    selectRegion.setText(regionVal.getText().toString()+" "+address.getText().toString());
                    selectRegion.setTextColor(Color.BLACK);
                }
                checkWrap(0);
                backWhere = "lastPage";
                regionWrap.setVisibility(View.GONE);
                wrap.setVisibility(View.VISIBLE);
            }
        });

        mobile = findViewById(R.id.publish_microother_mobile);
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates once the contact reaches 5 characters, the minimum checkWrap
                // requires.
                if(mobile.getText().toString().length()>4) {
                    checkWrap(0);
                }
            }
        });

        applyBtn = findViewById(R.id.publish_microother_submit);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the login check so the click never publishes with a non-positive userid.
                if(userid<=0) {//未登录
                    Intent intent = new Intent(PublishMicroOtherActivity.this, LoginActivity.class);
                    startActivityForResult(intent,200);
                    finish();
                }else{//已登录
                    // Passing 1 shows a toast naming the first failing field and stops the submit.
                    if(checkWrap(1)) {
                        // A 0 here means a request is still pending, so the user only gets a toast
                        // and nothing is sent again.
                        if (canApply == 1) {
                            // A quality below 5 (0 before any address edit, 1 with an empty
                            // address) asks the user to confirm; the first action publishes anyway
                            // and the second opens the region panel.
                            if(quality<5) {
                                new QMUIDialog.MessageDialogBuilder(PublishMicroOtherActivity.this)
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
                                                wrap.setVisibility(View.GONE);
                                                regionWrap.setVisibility(View.VISIBLE);
                                                backWhere = "regionToWrap";
                                            }
                                        })
                                        .create(R.style.QMUI_Dialog).show();
                            }else{
                                realPublish();
                            }
                        } else {
                            Toast.makeText(PublishMicroOtherActivity.this, "正在提交中", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        ImageView publish_microother_back = findViewById(R.id.publish_microother_back);
        publish_microother_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on a sub-panel runs that panel's save button, which saves the input, shows
                // the form again and resets backWhere; only on the main form does back close the
                // activity.
                if(backWhere.equals("regionToWrap")) {
                    saveRegion.callOnClick();
                }else if(backWhere.equals("detailToWrap")) {
                    saveDetail.callOnClick();
                }else {
                    finish();
                }
            }
        });
    }

    /**
     * Reads the current field texts and image URIs and sends them in one request; the caller must
     * have passed checkWrap, since nothing is validated here.
     */
    private void realPublish() {//真正提交
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String,String> formData = new HashMap<>();
        formData.put("supplyordemand",supplyordemand.getText().toString());
        formData.put("title",title.getText().toString());
        formData.put("detail",detail.getText().toString());
        formData.put("mobile",mobile.getText().toString());

        // The region is sent only when a region was picked in the picker, using the same length
        // test as saveRegion.
        if(regionVal.getText().toString().length()>5) {
            formData.put("region",regionVal.getText().toString());
        }
        if(address.getText().toString().length()>0) {
            formData.put("address",address.getText().toString());
        }

        if (imgSelected.size()>0) {//有图片
            try {
                for (int i = 0; i < imgSelected.size(); i++) {
                    // Each URI is resolved to a file path and sent as part "img0", "img1" and so
                    // on, with the index as file name; any resolving failure jumps to the catch.
                    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(this,imgSelected.get(i))));
                    builder.addFormDataPart("img" + i,String.valueOf(i), body);
                }
                // imgCount is put only when every image resolved to a file. If any conversion
                // throws, the toast is shown and nothing is published.
                formData.put("imgCount",String.valueOf(imgSelected.size()));
            }catch (Exception e) {
                Toast.makeText(this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
                return;
            }
        }

        // quality is sent as it stands, so a user who never edited the address sends 0.
        formData.put("quality",String.valueOf(quality));
        formData.put("typeid","25");
        // OkHttp's MultipartBody.Builder.build throws when no part was added, so this empty part
        // lets a post with no images still build.
        builder.addFormDataPart("holder","holder", RequestBody.create(MediaType.parse("multipart/form-data"),""));
        List<MultipartBody.Part> parts = builder.build().parts();
        // Set just before enqueue; onResponse and onFailure both set it back to 1, so after either
        // outcome the user can submit again.
        canApply = 0;
        UserFunction.request.publishOther(formData,userid,parts).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                if (response.body() == null) {
                    Toast.makeText(PublishMicroOtherActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                } else if (response.body().getStatus() == 0) {
                    // With status 0, a msg other than "0" is passed to toMicroDetail as the new
                    // post's identifier and the form closes; "0" counts as failure.
                    if (!response.body().getMsg().equals("0")) {
                        UserFunction.toMicroDetail(PublishMicroOtherActivity.this,MicroDetailActivity.class,response.body().getMsg());
                        finish();
                    } else {
                        Toast.makeText(PublishMicroOtherActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any non-zero status shows the server's msg as the error text.
                    Toast.makeText(PublishMicroOtherActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }
                canApply = 1;
            }
            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                Toast.makeText(PublishMicroOtherActivity.this, "发布未成功", Toast.LENGTH_LONG).show();
                canApply = 1;
            }
        });
    }

    /**
     * Shows a single-choice dialog with item index checked; only type 1 is handled, and the choice
     * is written to the type field before the dialog closes.
     */
    private void simpleDialog(int index, String[] list, final int type) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(index)
                .addItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(type==1) {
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
     * Checks in a fixed order: type chosen, title of at least 10 characters, detail of at least
     * 15, contact of at least 5. It stops at the first failure, greys the submit button and toasts
     * only when tip is 1; when every check passes it colors the button and returns true.
     */
    private boolean checkWrap(int tip) {//检查提交内容
        // "请选择" is compared with the type field's text; a type picked in simpleDialog replaces it.
        if(supplyordemand.getText().toString().equals("请选择")) {
            if(tip==1)
                Toast.makeText(this,"请选择供求关系",Toast.LENGTH_SHORT).show();
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if(!(title.getText().toString().length()>9)) {
            if(tip==1)
                Toast.makeText(this,"标题不能少于10字",Toast.LENGTH_SHORT).show();
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if(!(detail.getText().toString().length()>14)) {
            if(tip==1)
                Toast.makeText(this,"详情不能少于15字",Toast.LENGTH_SHORT).show();
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        if(!(mobile.getText().toString().length()>4)) {
            if(tip==1)
                Toast.makeText(this,"请填写正确联系方式",Toast.LENGTH_SHORT).show();
            applyBtn.setBackgroundResource(R.color.unlogin);
            return false;
        }
        applyBtn.setBackgroundResource(R.color.colorPrimary);
        return true;
    }

    /**
     * After the user confirms, removes the thumbnail view and its URI together, which keeps
     * imgSelected the same length as the thumbnails trailing imgWrap.
     */
    private void deleteImg(final QMUIFloatLayout layout, final View view,
                           final List<Uri> list, final Uri uri) {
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
                        layout.removeView(view);
                        list.remove(uri);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {//相册选择结果
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the image picker; any other result, including a cancelled pick, only
        // shows the cancel toast.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Drops the thumbnails drawn last time, which are the last imgSelected.size()
            // children; for example 3 children and 2 images gives removeViews(1, 2). Every image
            // is then redrawn from the combined list.
            imgWrap.removeViews(imgWrap.getChildCount()-imgSelected.size(),imgSelected.size());//remove last time selected
            // New picks are appended, so earlier selections are kept.
            imgSelected.addAll(Matisse.obtainResult(intent));
            for(int i=0;i<imgSelected.size();i++) {//show
                ImageView img = new ImageView(PublishMicroOtherActivity.this);
                img.setPadding(5,0,5,0);
                Glide.with(PublishMicroOtherActivity.this)
                        .load(imgSelected.get(i))
                        .override((displayWidth-150)/4)
                        .into(img);
                // Captured per thumbnail so that a click deletes this image's URI and not one
                // chosen by position.
                final Uri uriHolder = imgSelected.get(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the clicked view so exactly this thumbnail is removed from
                        // imgWrap.
                        deleteImg(imgWrap,v,imgSelected,uriHolder);
                    }
                });
                imgWrap.addView(img);
            }
        }else{
            try {
                Toast.makeText(PublishMicroOtherActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                Toast.makeText(PublishMicroOtherActivity.this,"取消",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog, because the system will no longer
        // show its own request dialog in that case.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is routed through the back arrow so it saves an open sub-panel in the same way;
        // returning true consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView publish_microother_back = findViewById(R.id.publish_microother_back);
            publish_microother_back.callOnClick();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Gives score 10 when the address has any text and 1 when it is empty.
     */
    private void checkScore() {//根据是否填写地址更新资料评分
        int addressFilled = address.getText().toString().length()>0 ? 1 : 0;
        if(addressFilled==1) {
            changeScoreImage(10);
        }else{
            changeScoreImage(1);
        }
}

    /**
     * Sets quality and the matching score image together; any score other than 10 or 5 is stored
     * as 1.
     */
    private void changeScoreImage(int score) {
        if(score==10) {
            quality = 10;
            Glide.with(this).load(R.mipmap.score10).into(score1);
        }else if (score==5) {
            quality = 5;
            Glide.with(this).load(R.mipmap.score5).into(score1);
        }else{
            quality = 1;
            Glide.with(this).load(R.mipmap.score1).into(score1);
        }
    }
}
