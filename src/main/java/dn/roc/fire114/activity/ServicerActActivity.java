/*
 * Collects a service provider's authentication application: it pre-fills the form from the server,
 * lets the user pick a job, systems, a region and images, and submits everything as one upload.
 * onCreate first checks the stored login values, then fetches the existing application with
 * getServicerInfo2 to fill the form and load the job and system option lists, and wires a picker
 * to each field and image slot. Picked images come back through onActivityResult into per-slot Uri
 * lists; the face photo goes through a UCrop square crop written to newOutStr. The apply button
 * checks the fields, builds multipart parts plus a params map, verifies the SMS code with
 * verifyCode and only then calls servicerUpload2. The canSend and canApply flags block repeat
 * requests while one is in flight.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthenticationInfo;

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

public class ServicerActActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * canApply and canSend are 1 when a request may start and 0 while one is pending; userid stays
     * -1 until onCreate reads it, and the login check rejects any value below 1.
     */
    private int canApply=1,canSend=1,userid=-1;
    /**
     * provinceH, cityH and districtH hold only a region chosen in the picker during this session;
     * while they are empty, apply accepts the region text instead, which may come from the fetched
     * application.
     */
    private String authcode="0",userToken="0",provinceH="",cityH="",districtH="";
    private ImageView realFace,sfzZ,sfzF,zhengshu,mingpian;
    private EditText realName,brand,company,email,card,title,introduct,mobile,vcode,wechat;
    private TextView systemT,jobT,region,apply,sendCode;
    private QMUIFloatLayout zsWrap,mpWrap;
    /**
     * Request codes 1 to 5 tie each image slot to its own branch in onActivityResult;
     * WITH_ACTIVITY is the code used when opening AuthenticationWaitActivity after a successful
     * upload.
     */
    private static final int
            REQUEST_SELECT_IMG_1 = 1,
            REQUEST_SELECT_IMG_2 = 2,
            REQUEST_SELECT_IMG_3 = 3,
            REQUEST_SELECT_IMG_4 = 4,
            REQUEST_SELECT_IMG_5 = 5,
            WITH_ACTIVITY = 200;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Holds the fetched application; it is null until the response arrives, or if the body was
     * empty, and apply checks for that before relying on a face photo already on the server.
     */
    private AuthenticationInfo servicerInfo;
    /**
     * Checked positions from the last confirmed job dialog, passed back in so reopening the dialog
     * restores them; it starts empty, so nothing is pre-checked, even for a fetched job.
     */
    private int[] jobIndex =new int[]{};
    /**
     * Option lists filled from the fetched info; they stay empty until that response arrives, so a
     * dialog opened earlier shows no items.
     */
    private String[] jobs =new String[]{},systemS=new String[]{};
    /**
     * system1 holds the top-level systems chosen in systemDialog and system2 the sub-systems from
     * system2Dialog, each joined with a trailing space after every name.
     */
    private String system1="",system2="";
    /**
     * One Uri list per image slot; the face and ID-card lists are replaced on each pick, while the
     * certificate and business-card lists grow with each pick and shrink through deleteImg.
     */
    private List<Uri> realfaceSelected = new ArrayList<>(),sfzzSelected = new ArrayList<>(),
            sfzfSelected = new ArrayList<>(),zsSelected = new ArrayList<>(),mpSelected = new ArrayList<>();
    /**
     * File path the face crop is written to; apply uploads this file only if the face list is
     * non-empty and the file exists on disk.
     */
    private String newOutStr="";
    /**
     * Screen metrics used to size every thumbnail to (widthPixels - 250) / 3, so a 1080 px wide
     * screen gives 276 px thumbnails.
     */
    private DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceract);
        QMUIStatusBarHelper.setStatusBarLightMode(this);//白色状态栏
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        userToken = UserFunction.getUserToken(this);
        // The token must be longer than 10 characters, the auth code at least 3 characters and the
        // user id positive; otherwise the screen closes and none of the listeners in the else
        // branch are set.
        if (userToken.length()<=10 || authcode.length()<3 || userid<1){
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            this.finish();
        }
        else {
            dm = UserFunction.getDisplay(this);
            realFace =findViewById(R.id.serviceract_realface);
            realName=findViewById(R.id.serviceract_realname);
            brand =findViewById(R.id.serviceract_brand);
            company =findViewById(R.id.serviceract_company);
            email=findViewById(R.id.serviceract_email);
            card =findViewById(R.id.serviceract_card);
            title=findViewById(R.id.serviceract_title);
            introduct =findViewById(R.id.serviceract_intro);
            sfzZ=findViewById(R.id.serviceract_sfz_z);
            sfzF=findViewById(R.id.serviceract_sfz_f);
            zhengshu =findViewById(R.id.serviceract_zs);
            mingpian =findViewById(R.id.serviceract_mp);
            zsWrap=findViewById(R.id.serviceract_zs_wrap);
            mpWrap=findViewById(R.id.serviceract_mp_wrap);
            jobT =findViewById(R.id.serviceract_job);
            region=findViewById(R.id.serviceract_region);
            systemT =findViewById(R.id.serviceract_system);
            mobile=findViewById(R.id.serviceract_mobile);
            vcode =findViewById(R.id.serviceract_code);
            sendCode=findViewById(R.id.serviceract_send);
            wechat=findViewById(R.id.serviceract_wechat);
            apply =findViewById(R.id.serviceract_apply);
            //首先 请求身份认证信息 若返回realname为空 重新登录 为默认值时只取选项 其他情况填满信息
            UserFunction.request2.getServicerInfo2(userToken, 1).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    servicerInfo = response.body();
                    // An empty body leaves the form blank and the job and system lists empty, so
                    // their dialogs show no options.
                    if (servicerInfo == null) return;
                    if (servicerInfo.getRealname().equals(" "))
                    {Toast.makeText(ServicerActActivity.this,"请重新登录",Toast.LENGTH_LONG).show();finish();}
                    else{
                        // With the default name the text fields are left as they are, and only the
                        // two option lists are taken.
                        if (servicerInfo.getRealname().equals("真实姓名")){
                            jobs=servicerInfo.getJobs();
                            systemS=servicerInfo.getSystem();
                        }
                        else{
                            // A non-empty review reason is shown in a TextView that is otherwise
                            // hidden.
                            if (servicerInfo.getReason().length()>0)
                            {((TextView)findViewById(R.id.serviceract_reason)).setText("审核建议："+servicerInfo.getReason());
                                ((TextView)findViewById(R.id.serviceract_reason)).setVisibility(View.VISIBLE);}
                            if (servicerInfo.getRealface().length()>0){
                                Glide.with(ServicerActActivity.this)
                                        .load(servicerInfo.getRealface())
                                        .into(realFace);
                            }
                            if (servicerInfo.getRealname().length()>0)
                                realName.setText(servicerInfo.getRealname());
                            if (servicerInfo.getMobile().length()>0)
                                mobile.setText(servicerInfo.getMobile());
                            // WeChat needs more than one character to be filled, unlike the fields
                            // around it that need only one.
                            if (servicerInfo.getWechat().length()>1)
                                wechat.setText(servicerInfo.getWechat());
                            if (servicerInfo.getBrand().length()>0)
                                brand.setText(servicerInfo.getBrand());
                            if (servicerInfo.getSystem1().length()>0||servicerInfo.getSystem2().length()>0)
                                systemT.setText(servicerInfo.getSystem1()+" "+servicerInfo.getSystem2());
                            if (servicerInfo.getJob().length()>0)
                                jobT.setText(servicerInfo.getJob());
                            if (servicerInfo.getCompany().length()>0)
                                company.setText(servicerInfo.getCompany());
                            if (servicerInfo.getEmail().length()>0)
                                email.setText(servicerInfo.getEmail());
                            if (servicerInfo.getCard().length()>0)
                                card.setText(servicerInfo.getCard());
                            if (servicerInfo.getTitle().length()>0)
                                title.setText(servicerInfo.getTitle());
                            // The region label is set only when all three parts are present;
                            // provinceH and the others stay empty, so on submit the label text
                            // itself must pass the six-character check.
                            if (servicerInfo.getProvince().length()>0&&servicerInfo.getCity().length()>0&&servicerInfo.getDistrict().length()>0)
                                region.setText(servicerInfo.getProvince()+" "+servicerInfo.getCity()+" "+servicerInfo.getDistrict());
                            // The introduction is filled only when it has at least 10 characters,
                            // the same minimum apply enforces.
                            if (servicerInfo.getIntro().length()>9)
                                introduct.setText(servicerInfo.getIntro());
                            if (servicerInfo.getSfzz().length()>0){
                                Glide.with(ServicerActActivity.this)//实名认证文件
                                        .load(servicerInfo.getSfzz())
                                        .into(sfzZ);
                            }
                            if (servicerInfo.getSfzf().length()>0){
                                Glide.with(ServicerActActivity.this)//实名认证文件
                                        .load(servicerInfo.getSfzf())
                                        .into(sfzF);
                            }
                            // Each certificate path from the server is appended to the image host
                            // prefix for display, while the bare path is kept for deletion.
                            if (servicerInfo.getZhengshu().size()>0){
                                for (int i=0;i<servicerInfo.getZhengshu().size();i++){
                                    ImageView zsView = new ImageView(ServicerActActivity.this);
                                    zsView.setPadding(5, 0, 5, 0);
                                    // The relative path, not the full URL, is what deleteImgOnline
                                    // sends to the server.
                                    final String imgUrl =servicerInfo.getZhengshu().get(i);
                                    Glide.with(ServicerActActivity.this)
                                            .load("https://img.host.example"+servicerInfo.getZhengshu().get(i))
                                            .override((dm.widthPixels - 250) / 3)
                                            .into(zsView);
                                    zsView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Type 1 tells the server this image is a certificate.
                                            deleteImgOnline(zsWrap,v,imgUrl,1);
                                        }
                                    });
                                    // These server-side views are added before any local picks, so
                                    // the trailing-view removal in onActivityResult leaves them in
                                    // place.
                                    zsWrap.addView(zsView);
                                }
                            }
                            // Business-card images follow the same steps as the certificates, but
                            // are deleted with type 2.
                            if (servicerInfo.getMingpian().size()>0) {
                                for (int i = 0; i < servicerInfo.getMingpian().size(); i++) {
                                    ImageView mpView = new ImageView(ServicerActActivity.this);
                                    mpView.setPadding(5, 0, 5, 0);
                                    final String imgUrl =servicerInfo.getMingpian().get(i);
                                    Glide.with(ServicerActActivity.this)
                                            .load("https://img.host.example" + servicerInfo.getMingpian().get(i))
                                            .override((dm.widthPixels - 250) / 3)
                                            .into(mpView);
                                    mpView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteImgOnline(mpWrap,v,imgUrl,2);
                                        }
                                    });
                                    mpWrap.addView(mpView);
                                }
                            }
                            // The option lists are taken in both branches, so the dialogs work
                            // whether or not an application already exists.
                            jobs=servicerInfo.getJobs();
                            systemS=servicerInfo.getSystem();
                        }
                    }
                }
                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                    // A network failure is only printed; the form stays blank and the option lists
                    // stay empty.
                    System.out.println(t);
                }
            });

            sendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a code request is pending, a second tap only shows a toast.
                    if (canSend!=1)
                        Toast.makeText(ServicerActActivity.this, "请勿重复发送", Toast.LENGTH_LONG).show();
                    else{
                        Boolean mobileOK = UserFunction.checkMobile(mobile.getText().toString());
                        if(!mobileOK)
                            Toast.makeText(ServicerActActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                        else {
                            // The button is greyed and locked before the request starts; both
                            // callbacks unlock it, but neither restores the background.
                            sendCode.setBackgroundResource(R.color.unlogin);
                            canSend=0;
                            UserFunction.request2.getVCode(mobile.getText().toString(),userToken).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    // The server's reply text is shown as it is, whether it
                                    // reports success or an error.
                                    Toast.makeText(ServicerActActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                    canSend=1;
                                }
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    canSend=1;
                                    }
                            });
                        }
                    }
                }
            });

            jobT.setOnClickListener(new View.OnClickListener() {//选择擅长行业
                @Override
                public void onClick(View v) {
                    // jobIndex is passed in so the dialog opens with the last confirmed choices
                    // checked.
                    jobDialog(jobIndex,jobs);
                }
            });

            systemT.setOnClickListener(new View.OnClickListener() {//选择擅长系统
                @Override
                public void onClick(View v) {
                    // Choosing systems is two steps: this dialog picks top-level systems, then
                    // system2Dialog offers their sub-systems from the server.
                    systemDialog(systemS);
                }
            });

            //省市区联动
            final JDCityPicker cityPicker = new JDCityPicker();

            JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
            // The picker shows three levels: province, city and district.
            jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);

            cityPicker.init(this);
            cityPicker.setConfig(jdCityConfig);

            cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    super.onSelected(province, city, district);
                    region.setText(province.getName()
                            + " " + city.getName() + " " + district.getName());
                    // The three names are kept separately because apply sends them as three
                    // params.
                    provinceH=province.getName();cityH=city.getName();districtH=district.getName();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });

            region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cityPicker.showCityPicker();
                }
            });

            /*以下为授权资质相关 点击开相册 有
            人像
                    身份证正反面
                    证书
                    名片*/
            realFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for one face image; onActivityResult then passes it to UCrop before it
                    // is shown.
                    UserFunction.diyMatisse(ServicerActActivity.this,1, REQUEST_SELECT_IMG_1);
                }
            });

            sfzZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One image for the front of the ID card, handled under REQUEST_SELECT_IMG_2.
                    UserFunction.diyMatisse(ServicerActActivity.this,1, REQUEST_SELECT_IMG_2);
                }
            });

            sfzF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One image for the back of the ID card, handled under REQUEST_SELECT_IMG_3.
                    UserFunction.diyMatisse(ServicerActActivity.this,1, REQUEST_SELECT_IMG_3);
                }
            });

            // The add-image placeholders use the same size as the thumbnails, so picked images
            // line up with them.
            Glide.with(this)
                    .load(R.mipmap.authholder)
                    .override((dm.widthPixels - 250) / 3)
                    .into(zhengshu);

            zhengshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows up to 9 certificate images per pick; picks add to the ones already
                    // chosen.
                    UserFunction.diyMatisse(ServicerActActivity.this,9, REQUEST_SELECT_IMG_4);
                }
            });

            Glide.with(this)
                    .load(R.mipmap.authholder)
                    .override((dm.widthPixels - 250) / 3)
                    .into(mingpian);

            mingpian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allows up to 9 business-card images per pick, handled under
                    // REQUEST_SELECT_IMG_5.
                    UserFunction.diyMatisse(ServicerActActivity.this,9, REQUEST_SELECT_IMG_5);
                }
            });

            //提交
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canApply is 0 only between the start of verifyCode and the end of the
                    // upload, so this blocks a second submit during that time.
                    if (canApply!=1)
                        Toast.makeText(ServicerActActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                    else{
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    final Map<String,String> params=new HashMap<>();
                        // A new cropped face is uploaded if one exists; otherwise the fetched face
                        // URL must be at least 10 characters long, or the submit stops with a
                        // toast.
                        if (realfaceSelected.size() > 0 && new File(newOutStr).exists()) {
                            try {
                                    RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                            new File(newOutStr));
                                    builder.addFormDataPart("realface","realface", requestBody1);
                                }
                                catch (Exception ex){Toast.makeText(ServicerActActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();}
                            }
                        else
                            if (servicerInfo==null || servicerInfo.getRealface()==null || servicerInfo.getRealface().length()<10)
                            {Toast.makeText(ServicerActActivity.this, "请上传头像", Toast.LENGTH_LONG).show();
                                return;
                            }

                        // The real name needs at least two characters; a single character is
                        // rejected.
                        if (realName.getText().toString().length()>1)
                            params.put("realname", realName.getText().toString());
                        else
                        {Toast.makeText(ServicerActActivity.this, "请填写真实姓名", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The mobile number is checked here as well as before sending the code,
                        // because the field may have been edited since.
                        Boolean mobileOK = UserFunction.checkMobile(mobile.getText().toString());
                        if(!mobileOK)
                        {Toast.makeText(ServicerActActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                            return;}
                        else params.put("mobile",mobile.getText().toString());
                        // The job text comes from the dialog, which adds a space after each name,
                        // so one chosen job with a one-character name already gives length 2 and
                        // passes.
                        if (jobT.getText().toString().length()>1)
                            params.put("job",jobT.getText().toString());
                        else
                            {Toast.makeText(ServicerActActivity.this, "请选择职业", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Optional fields are sent only when they have at least two characters;
                        // shorter values are left out of params rather than sent empty.
                        if (brand.getText().toString().length()>1)
                            params.put("brand", brand.getText().toString());
                        if (system1.length()>1)
                            params.put("system1", system1);
                        if (system2.length()>1)
                            params.put("system2", system2);
                        if (company.getText().toString().length()>1)
                            params.put("company", company.getText().toString());
                        if (email.getText().toString().length()>1)
                            params.put("email", email.getText().toString());
                        if (card.getText().toString().length()>1)
                            params.put("card", card.getText().toString());
                        if (title.getText().toString().length()>1)
                            params.put("title", title.getText().toString());
                        if (wechat.getText().toString().length()>1)
                            params.put("wechat", wechat.getText().toString());
                        // A region picked this session is sent as three params; otherwise only the
                        // label is checked, so three one-character names joined by two spaces
                        // (length 5) fail the six-character minimum.
                        if (provinceH.length()>1&&cityH.length()>1&&districtH.length()>1)
                        {params.put("province", provinceH);
                        params.put("city", cityH);
                        params.put("district", districtH);
                        }
                        else
                        if (region.getText().toString().length()<6){
                            Toast.makeText(ServicerActActivity.this, "请选择地区", Toast.LENGTH_LONG).show();return;}
                        // The introduction must have at least 10 characters, matching the toast
                        // text.
                        if (introduct.getText().toString().length()>9)
                            params.put("introduct",introduct.getText().toString());
                        else{
                            Toast.makeText(ServicerActActivity.this, "请详细介绍您的能力，10字以上", Toast.LENGTH_LONG).show();
                            return;}
                        //以上为基本信息 以下为图片审核资料

                        if (sfzzSelected.size() > 0) {
                            try {
                                RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                        new File(UserUri2File.getPath(ServicerActActivity.this,sfzzSelected.get(0))));
                                builder.addFormDataPart("sfzz","sfzz", requestBody2);
                            }
                            catch (Exception ex){Toast.makeText(ServicerActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();}
                        }

                        if (sfzfSelected.size() > 0) {
                            try {
                                RequestBody requestBody3 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                        new File(UserUri2File.getPath(ServicerActActivity.this,sfzfSelected.get(0))));
                                builder.addFormDataPart("sfzf","sfzf", requestBody3);
                            }
                            catch (Exception ex){Toast.makeText(ServicerActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();}
                        }

                        // Certificate parts are named zhengshu0, zhengshu1 and so on, with the
                        // index as file name, and zsCount tells the server how many there are:
                        // three images give zhengshu0 to zhengshu2 and zsCount "3".
                        if (zsSelected.size() > 0) {
                            try {
                                String sname = "zhengshu";
                                for (int i=0;i<zsSelected.size();i++) {
                                    RequestBody requestBody3 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                            new File(UserUri2File.getPath(ServicerActActivity.this,zsSelected.get(i))));
                                    builder.addFormDataPart(sname+i,String.valueOf(i), requestBody3);
                                }
                                params.put("zsCount",String.valueOf(zsSelected.size()));
                            }
                            catch (Exception ex){Toast.makeText(ServicerActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();}
                        }

                        // Business cards use the same numbering with the prefix mingpian and the
                        // count in mpCount.
                        if (mpSelected.size() > 0) {
                            try {
                                String sname = "mingpian";
                                for (int i=0;i<mpSelected.size();i++) {
                                    RequestBody requestBody3 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                            new File(UserUri2File.getPath(ServicerActActivity.this,mpSelected.get(i))));
                                    builder.addFormDataPart(sname+i, String.valueOf(i), requestBody3);
                                }
                                params.put("mpCount",String.valueOf(mpSelected.size()));

                            }
                            catch (Exception ex){Toast.makeText(ServicerActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();}
                        }

                        // The empty holder part is always added, so the parts list holds at least
                        // one entry even when no image was chosen.
                        RequestBody requestBody5 = RequestBody.create(MediaType.parse("multipart/form-data"),
                                "");//请求体
                        builder.addFormDataPart("holder","holder", requestBody5);
                        final List<MultipartBody.Part> parts = builder.build().parts();
                        // The lock is set only after every check above has passed, so an early
                        // return never leaves the button blocked.
                        canApply=0;
                        try{
                        // The SMS code is checked first, and the upload is sent only when that
                        // reply body is exactly "ok".
                        UserFunction.request2.verifyCode(mobile.getText().toString(), vcode.getText().toString()).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if ("ok".equals(response.body()))
                                    //手机验证码通过 接着
                                    UserFunction.request2.servicerUpload2(parts,params, userToken).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        // The lock is cleared before the result is read, so a
                                        // rejected upload can be corrected and sent again.
                                        canApply=1;
                                        // A body of "0" means success: the wait screen opens with
                                        // where=1 and this screen closes.
                                        if (response.body().equals("0")) {
                                            Intent intent = new Intent(ServicerActActivity.this, AuthenticationWaitActivity.class);
                                            intent.putExtra("where",1);
                                            startActivityForResult(intent, WITH_ACTIVITY);
                                            finish();
                                        }
                                        else {
                                            // Any other body is shown to the user as an error
                                            // message.
                                            Toast.makeText(ServicerActActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        canApply=1;
                                    }
                                });
                                else{
                                    //验证码错误
                                    Toast.makeText(ServicerActActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                    // A wrong code shows the server's message and unlocks submit,
                                    // with no upload sent.
                                    canApply=1;
                                }
                            }
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A failed code request only unlocks submit, with no message
                                // shown.
                                canApply=1;}});
                    }catch (Exception e){ canApply=1;}}
                }});
            }

        ((ImageView)findViewById(R.id.serviceract_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**多选对话框，用于职业，最多选3个*/
    private void jobDialog(int[] list, final String[] lists){
        // Opens a multi-choice dialog over the server's job list, with the last confirmed choices
        // pre-checked.
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(ServicerActActivity.this)
                .setCheckedItems(list)
                .addItems(lists, new DialogInterface.OnClickListener() {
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
                // If more than three are checked, a toast is shown and the dialog stays open,
                // leaving jobIndex and the label unchanged.
                int checkedCount = builder.getCheckedItemIndexes().length;
                if (checkedCount>3)
                    Toast.makeText(ServicerActActivity.this,"最多选择3个",Toast.LENGTH_LONG).show();
                else {
                    jobIndex=builder.getCheckedItemIndexes();
                    // The label joins the names with a trailing space, so indexes [0, 2] of ["a",
                    // "b", "c"] give "a c ".
                    String put = "";
                    for (int i = 0; i < builder.getCheckedItemIndexes().length; i++)
                        put += lists[builder.getCheckedItemIndexes()[i]] + " ";
                    jobT.setText(put);
                    dialog.dismiss();
                }
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**多选对话框，用于系统*/
    private void systemDialog(final String[] lists){
        // Starts the two-step system choice; previous choices are not pre-checked here.
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(ServicerActActivity.this)
                .addItems(lists, new DialogInterface.OnClickListener() {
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
                String put="";
                for(int i=0;i<builder.getCheckedItemIndexes().length;i++)
                    put+=lists[builder.getCheckedItemIndexes()[i]]+" ";
                // system1 is overwritten even with an empty choice, while system2 keeps its value
                // from any earlier round.
                system1 =put;
                // The sub-system request is made only when something was chosen; with an empty
                // choice the dialog closes and systemT is not updated.
                if (system1.length()>0)
                    UserFunction.request.getAuthenticationSystem(system1).enqueue(new Callback<String[]>() {
                        @Override
                        public void onResponse(Call<String[]> call, Response<String[]> response) {
                            // The sub-system list from the response body goes straight into the
                            // second dialog.
                            system2Dialog(response.body());
                        }
                        @Override
                        public void onFailure(Call<String[]> call, Throwable t) {}});
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Second step of the system choice: the sub-systems for the chosen top-level systems, shown by
     * systemDialog's response callback.
     */
    private void system2Dialog(final String[] list){
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(ServicerActActivity.this)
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
                String put="";
                for(int i=0;i<builder.getCheckedItemIndexes().length;i++)
                    put+=list[builder.getCheckedItemIndexes()[i]]+" ";
                system2 =put;
                // The label joins both levels, so system1 "X " and system2 "Y " give "X  Y " with
                // two spaces in the middle.
                systemT.setText(system1+" "+system2);
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Removes a locally picked image before upload: it takes the thumbnail out of the layout and
     * the Uri out of its list, with no network call.
     */
    private void deleteImg(final QMUIFloatLayout wrap, final View v, final List<Uri> photos,final Uri p){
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
                        wrap.removeView(v);
                        // Removing the Uri keeps the list size equal to the number of local
                        // thumbnails, which the view-removal count in onActivityResult relies on.
                        photos.remove(p);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Deletes an image already stored on the server, with type 1 for a certificate and 2 for a
     * business card, after the user confirms.
     */
    private void deleteImgOnline(final QMUIFloatLayout wrap, final View v, final String imgUrl, final int type){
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
                        UserFunction.request.deleteServiceImg(type, imgUrl, authcode, userid).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // The thumbnail is removed on any response, whatever the body
                                // says; on failure it stays.
                                wrap.removeView(v);
                            }
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the face, a destination next to the picked file is named after the current time in
        // milliseconds, and UCrop opens a 1:1 crop at compression quality 10; its result comes
        // back under UCrop.REQUEST_CROP.
        if (requestCode == REQUEST_SELECT_IMG_1 && resultCode == RESULT_OK) {
            realfaceSelected = Matisse.obtainResult(data);
            try{
                String s = UserUri2File.getPath(ServicerActActivity.this,realfaceSelected.get(0));
                // For example, "/a/b/pic.png" becomes "/a/b/" followed by the millisecond count
                // and ".jpg".
                s=s.substring(0,s.lastIndexOf("/"))+"/"+System.currentTimeMillis()+".jpg";
                newOutStr=s;Uri destinationUri = Uri.fromFile(new File(s));
                UCrop.Options options = new UCrop.Options();
                options.setCompressionQuality(10);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite));
                options.setToolbarTitle("编辑照片");
                options.setHideBottomControls(true);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                UCrop.of(realfaceSelected.get(0), destinationUri)
                        .withAspectRatio(1, 1)
                        .withOptions(options)
                        .start(ServicerActActivity.this);
            }catch (Exception e){Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();}
        } else if (requestCode == REQUEST_SELECT_IMG_2 && resultCode == RESULT_OK) {
            // A new ID-card pick replaces the earlier one and shows it in the slot right away.
            sfzzSelected = Matisse.obtainResult(data);
            Glide.with(this)
                    .load(sfzzSelected.get(0))
                    .into(sfzZ);
        } else if (requestCode == REQUEST_SELECT_IMG_3 && resultCode == RESULT_OK)  {
            sfzfSelected = Matisse.obtainResult(data);
            Glide.with(this)
                    .load(sfzfSelected.get(0))
                    .into(sfzF);
        } else if (requestCode == REQUEST_SELECT_IMG_4 && resultCode == RESULT_OK)  {
            // Certificate picks: the last zsSelected.size() children, which are the earlier local
            // thumbnails, are removed; the new picks are added to the list and every local
            // thumbnail is rebuilt. With 5 children of which 2 are local and 3 new picks, children
            // 3 and 4 are removed and 5 thumbnails are added.
            int a = zsWrap.getChildCount();
            zsWrap.removeViews(a-zsSelected.size(),zsSelected.size());
            zsSelected.addAll(Matisse.obtainResult(data));
            for (int i=0;i<zsSelected.size();i++){
                ImageView zsView = new ImageView(ServicerActActivity.this);
                zsView.setPadding(5, 0, 5, 0);
                //小图
                Glide.with(this)
                        .load(zsSelected.get(i))
                        .override((dm.widthPixels - 250) / 3)
                        .into(zsView);
                //点击删除
                final Uri a1 = zsSelected.get(i);
                zsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(zsWrap,v,zsSelected,a1);
                    }
                });
                zsWrap.addView(zsView);
            }
        }
        else if (requestCode == REQUEST_SELECT_IMG_5 && resultCode == RESULT_OK)  {
            // Business-card picks follow the same remove-and-rebuild steps as the certificates.
            int a = mpWrap.getChildCount();
            mpWrap.removeViews(a-mpSelected.size(),mpSelected.size());
            mpSelected.addAll(Matisse.obtainResult(data));
            for (int i=0;i<mpSelected.size();i++){
                ImageView mpView = new ImageView(ServicerActActivity.this);
                mpView.setPadding(5, 0, 5, 0);
                //小图
                Glide.with(this)
                        .load(mpSelected.get(i))
                        .override((dm.widthPixels - 250) / 3)
                        .into(mpView);
                //点击删除
                final Uri a2 = mpSelected.get(i);
                mpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(mpWrap,v,mpSelected,a2);
                    }
                });
                mpWrap.addView(mpView);
            }
        }
        else {
            // A finished crop is only previewed here; apply reads the cropped file from newOutStr.
            if (resultCode== RESULT_OK&&requestCode==UCrop.REQUEST_CROP) {
                final Uri imageUri = UCrop.getOutput(data);
                Glide.with(this)
                        .load(imageUri)
                        .into(realFace);
            } else try {
                Toast.makeText(this, UCrop.getError(data).toString(), Toast.LENGTH_SHORT).show();
            }catch (Exception e){Toast.makeText(this, "取消编辑", Toast.LENGTH_SHORT).show();}
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this).setTitle("授权通知").setRationale("上传照片必须获取您的相册权限，请前往设置").build().show();
        }
    }
}
