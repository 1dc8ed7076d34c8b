/*
 * Runs a company certification form. On start it checks the stored login, then fetches the
 * company's record asynchronously. A new record only loads the option lists; an existing one also
 * fills every field and image. Picker dialogs fill the type, state, job and a two-step system
 * choice. Images come back through onActivityResult under request codes 1 to 4, and the logo first
 * passes through a square UCrop step. The apply button checks the fields in a fixed order and
 * builds multipart parts plus a text map for one upload, with canApply blocking repeat taps while
 * it is in flight.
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

public class CompanyActActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Read from the intent extra "id" and defaults to -2 when the extra is missing. It is passed
     * unchanged to the fetch, upload and delete calls.
     */
    private int companyid = -2;
    /**
     * 1 lets the apply button start a submission. It is set to 0 just before the upload is
     * enqueued and back to 1 in both upload callbacks, so a tap in between only shows the
     * repeat-submission toast.
     */
    private int canApply = 1;
    private int userid = -1;
    private String authcode = "0";
    /**
     * Screen metrics used to size thumbnails. For example, certificate thumbnails are (widthPixels
     * - 250) / 3, which is 276 px on a 1080 px wide screen.
     */
    private DisplayMetrics dm;
    /**
     * Style passed to create() for every QMUIDialog built here.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private ImageView realface, license, authorization, zhengshu;
    private EditText realname, mobile, wechat, card, intro, business, legalperson, capital, address, website, birthday, socialcode;
    private TextView companyType, companyState, jobT, systemT, apply;
    /**
     * Index last picked in the type dialog, passed back as the checked item when it reopens. It
     * starts at 0, so the first entry shows as checked before any pick.
     */
    private int typeIndex = 0;
    /**
     * Option arrays stay empty until the info call succeeds, so a dialog opened before then shows
     * no items.
     */
    private String[] types = new String[]{}, states = new String[]{}, systemS = new String[]{};
    /**
     * jobIndex holds the checked indexes from the last confirmed job dialog and is restored as the
     * checked items when that dialog reopens.
     */
    private int stateIndex = 0, jobIndex[] = new int[]{};
    /**
     * system1 and system2 hold the space-separated labels chosen in the two system dialogs.
     * Submission sends each one only when it is longer than one character.
     */
    private String jobs[] = new String[]{}, system1 = "", system2 = "";
    /**
     * Holds the certificate thumbnails: ones loaded from the server come first, and locally picked
     * ones are appended after them.
     */
    private QMUIFloatLayout zsWrap;
    /**
     * Stays null until the fetch returns a body. The submit checks for the license and
     * authorization read from it when no new image was picked.
     */
    private AuthenticationInfo companyInfo;
    /**
     * A non-empty list means submit uploads the cropped file at newOutStr rather than the picked
     * original. A cancelled crop resets it to empty.
     */
    private List<Uri> realfaceSelected = new ArrayList<>();
    private List<Uri> licenseSelected = new ArrayList<>();
    private List<Uri> authorizationSelected = new ArrayList<>();
    /**
     * Locally picked certificate images. Its size always equals the number of trailing thumbnails
     * in zsWrap that belong to it, which onActivityResult relies on when rebuilding them.
     */
    private List<Uri> zsSelected = new ArrayList<>();
    /**
     * Destination path for the UCrop output, built when a logo is picked and read again at submit
     * time.
     */
    private String newOutStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must be bound before the fetch is enqueued, because its
        // callback writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyact);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // -2 is used when the intent carries no id.
        this.companyid = this.getIntent().getIntExtra("id", -2);
        this.userid = UserFunction.getUseridSimple(this);
        this.authcode = UserFunction.getAuthCode(this);
        // An authcode shorter than 3 characters or a userid below 1 counts as logged out. The
        // screen shows a re-login toast and finishes, but the back and download listeners further
        // down are still registered.
        if (this.authcode.length() < 3 || this.userid < 1) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.dm = UserFunction.getDisplay(this);
            this.realface = (ImageView) this.findViewById(R.id.companyact_realface);
            this.realname = (EditText) this.findViewById(R.id.companyact_realname);
            this.companyType = (TextView) this.findViewById(R.id.companyact_companytype);
            this.companyState = (TextView) this.findViewById(R.id.companyact_companystate);
            this.jobT = (TextView) this.findViewById(R.id.companyact_job);
            this.systemT = (TextView) this.findViewById(R.id.companyact_system);
            this.intro = (EditText) this.findViewById(R.id.companyact_intro);
            this.business = (EditText) this.findViewById(R.id.companyact_business);
            this.legalperson = (EditText) this.findViewById(R.id.companyact_legalperson);
            this.capital = (EditText) this.findViewById(R.id.companyact_capital);
            this.socialcode = (EditText) this.findViewById(R.id.companyact_socialcode);
            this.birthday = (EditText) this.findViewById(R.id.companyact_birthday);
            this.address = (EditText) this.findViewById(R.id.companyact_address);
            this.website = (EditText) this.findViewById(R.id.companyact_website);
            this.license = (ImageView) this.findViewById(R.id.companyact_license);
            this.authorization = (ImageView) this.findViewById(R.id.companyact_authorization);
            this.mobile = (EditText) this.findViewById(R.id.companyact_mobile);
            this.wechat = (EditText) this.findViewById(R.id.companyact_wechat);
            this.card = (EditText) this.findViewById(R.id.companyact_card);

            this.zsWrap = (QMUIFloatLayout) this.findViewById(R.id.companyact_zs_wrap);
            this.zhengshu = (ImageView) this.findViewById(R.id.companyact_zs);
            this.apply = (TextView) this.findViewById(R.id.companyact_apply);
            // Asynchronous fetch. The click listeners below are attached right away, so a user can
            // open a dialog before the option arrays arrive.
            UserFunction.request.getCompanyInfo(this.authcode, this.userid, this.companyid).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    companyInfo = response.body();
                    // A missing body leaves the form blank with empty option lists.
                    if (companyInfo == null) {
                        return;
                    }
                    // A realname of a single space means the server rejected the session, handled
                    // like a failed login.
                    if (companyInfo.getRealname().equals(" ")) {
                        Toast.makeText(CompanyActActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                        CompanyActActivity.this.finish();
                    } else {
                        // The placeholder realname marks a company with no saved record, so only
                        // the four option lists are copied and every field stays blank.
                        if (companyInfo.getRealname().equals("真实姓名")) {
                            types = companyInfo.getCompanytypes();
                            states = companyInfo.getCompanystates();
                            jobs = companyInfo.getJobs();
                            systemS = companyInfo.getSystem();
                        } else {
                            // For an existing record, a non-empty review reason is shown above the
                            // form, prefixed with the review label.
                            if (companyInfo.getReason().length() > 0) {
                                ((TextView) CompanyActActivity.this.findViewById(R.id.companyact_reason)).setText("审核建议：" + companyInfo.getReason());
                                ((TextView) CompanyActActivity.this.findViewById(R.id.companyact_reason)).setVisibility(View.VISIBLE);
                            }
                            if (companyInfo.getRealface().length() > 0) {
                                Glide.with(CompanyActActivity.this).load(companyInfo.getRealface()).into(realface);
                            }
                            if (companyInfo.getRealname().length() > 0) {
                                realname.setText(companyInfo.getRealname());
                            }
                            if (companyInfo.getMobile().length() > 0) {
                                mobile.setText(companyInfo.getMobile());
                            }
                            // WeChat and card are filled only when longer than one character,
                            // while the other fields need just one.
                            if (companyInfo.getWechat().length() > 1) {
                                wechat.setText(companyInfo.getWechat());
                            }
                            if (companyInfo.getCard().length() > 1) {
                                card.setText(companyInfo.getCard());
                            }
                            if (companyInfo.getCompanytype().length() > 0) {
                                companyType.setText(companyInfo.getCompanytype());
                            }
                            if (companyInfo.getCompanystate().length() > 0) {
                                companyState.setText(companyInfo.getCompanystate());
                            }
                            if (companyInfo.getJob().length() > 0) {
                                jobT.setText(companyInfo.getJob());
                            }
                            // The two stored system values are shown joined by a space, but the
                            // system1 and system2 fields stay empty. A resubmission therefore
                            // passes only through the systemT length check at submit time.
                            if (companyInfo.getSystem1().length() > 0 || companyInfo.getSystem2().length() > 0) {
                                systemT.setText(companyInfo.getSystem1() + " " + companyInfo.getSystem2());
                            }
                            if (companyInfo.getIntro().length() > 0) {
                                intro.setText(companyInfo.getIntro());
                            }
                            if (companyInfo.getBusiness().length() > 0) {
                                business.setText(companyInfo.getBusiness());
                            }
                            if (companyInfo.getLegalperson().length() > 0) {
                                legalperson.setText(companyInfo.getLegalperson());
                            }
                            if (companyInfo.getCapital().length() > 0) {
                                capital.setText(companyInfo.getCapital());
                            }
                            if (companyInfo.getSocialcode().length() > 0) {
                                socialcode.setText(companyInfo.getSocialcode());
                            }
                            if (companyInfo.getBirthday().length() > 0) {
                                birthday.setText(companyInfo.getBirthday());
                            }
                            if (companyInfo.getAddress().length() > 0) {
                                address.setText(companyInfo.getAddress());
                            }
                            if (companyInfo.getWebsite().length() > 0) {
                                website.setText(companyInfo.getWebsite());
                            }
                            if (companyInfo.getLicense().length() > 0) {
                                Glide.with(CompanyActActivity.this).load(companyInfo.getLicense()).into(license);
                            }
                            if (companyInfo.getAuthorization().length() > 0) {
                                Glide.with(CompanyActActivity.this).load(companyInfo.getAuthorization()).into(authorization);
                            }
                            // Each stored certificate gets its own thumbnail. Tapping it asks for
                            // confirmation and deletes it on the server with type 1.
                            if (companyInfo.getZhengshu().size() > 0) {
                                for (int i = 0; i < companyInfo.getZhengshu().size(); i++) {
                                    ImageView zs = new ImageView(CompanyActActivity.this);
                                    zs.setPadding(5, 0, 5, 0);
                                    final String imgUrl = companyInfo.getZhengshu().get(i);
                                    // The stored value is a relative path, so it is joined to the
                                    // portal host. Thumbnails share the (width - 250) / 3 size
                                    // used for the placeholder.
                                    Glide.with(CompanyActActivity.this).load("https://portal.example" + imgUrl).override((dm.widthPixels - 250) / 3).into(zs);
                                    zs.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteImgOnline(zsWrap, v, imgUrl, 1);
                                        }
                                    });
                                    zsWrap.addView(zs);
                                }
                            }
                            // The option lists are also copied in this branch, so the dialogs work
                            // when editing an existing record.
                            types = companyInfo.getCompanytypes();
                            states = companyInfo.getCompanystates();
                            jobs = companyInfo.getJobs();
                            systemS = companyInfo.getSystem();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                    // A network failure is only logged. The form stays blank and the dialogs stay
                    // empty.
                    System.out.println("init" + t);
                }
            });
            // Each dialog reads the current index and array at tap time, so it picks up the option
            // lists once the fetch has filled them.
            this.companyType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeDialog(typeIndex, types);
                }
            });
            this.companyState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateDialog(stateIndex, states);
                }
            });
            this.jobT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jobDialog(jobIndex, jobs);
                }
            });
            this.systemT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemDialog(systemS);
                }
            });

            //上传logo
            this.realface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult handles request code 1 by sending the picked image to
                    // UCrop.
                    UserFunction.diyMatisse(CompanyActActivity.this, 1, 1);
                }
            });
            //上传营业执照
            Glide.with(this).load(R.mipmap.authholder).override(this.dm.widthPixels / 2).into(this.license);
            this.license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFunction.diyMatisse(CompanyActActivity.this, 1, 2);
                }
            });
            //上传授权书
            Glide.with(this).load(R.mipmap.authholder).override(this.dm.widthPixels / 2).into(this.authorization);
            this.authorization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFunction.diyMatisse(CompanyActActivity.this, 1, 3);
                }
            });
            //证书
            Glide.with(this).load(R.mipmap.authholder).override((this.dm.widthPixels - 250) / 3).into(this.zhengshu);

            this.zhengshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up to nine certificate images can be picked at once here; they come back
                    // under request code 4, which appends them to the earlier picks.
                    UserFunction.diyMatisse(CompanyActActivity.this, 9, 4);
                }
            });
            //提交审核
            this.apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canApply blocks a second submission while an upload is pending.
                    if (canApply == 1) {
                        // Files go into multipart parts, and text fields go into otherInfo.
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        RequestBody requestFile;
                        Map<String, String> otherInfo = new HashMap<String, String>();
                        //头像
                        if (realfaceSelected.size() > 0) {
                            try {
                                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(newOutStr));
                                builder.addFormDataPart("realface", "realface", requestFile);
                            } catch (Exception e) {
                                // On an exception the toast is shown but checking continues, so
                                // the request is sent without a logo part.
                                Toast.makeText(CompanyActActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (companyInfo == null || companyInfo.getRealface() == null || companyInfo.getRealface().length() < 10) {
                                Toast.makeText(CompanyActActivity.this, "请上传logo", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        //公司名称
                        if (realname.getText().toString().length() > 1) {
                            otherInfo.put("realname", realname.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司名称", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //企业类型
                        if (companyType.getText().toString().length() > 1) {
                            otherInfo.put("companytype", companyType.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请选择公司类型", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //经营状态

                        if (companyState.getText().toString().length() > 1) {
                            otherInfo.put("companystate", companyState.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请选择公司状态", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //服务范围
                        if (jobT.getText().toString().length() > 1) {
                            otherInfo.put("job", jobT.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请选择服务范围", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //擅长系统
                        if (system1.length() > 1) {
                            otherInfo.put("system1", system1);
                        } else if (systemT.getText().toString().length() < 3) {
                            Toast.makeText(CompanyActActivity.this, "请选择您擅长系统", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // system2 is optional and sent only if picked in this session.
                        if (system2.length() > 1) {
                            otherInfo.put("system2", system2);
                        }
                        //公司介绍
                        if (intro.getText().toString().length() > 10) {
                            otherInfo.put("introduct", intro.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请介绍一下您的公司，10字以上", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司经营范围
                        if (business.getText().toString().length() > 5) {
                            otherInfo.put("business", business.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司经营范围,5字以上", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司法人
                        if (legalperson.getText().toString().length() > 1) {
                            otherInfo.put("legalperson", legalperson.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司法人", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司注册资本
                        if (capital.getText().toString().length() > 1) {
                            otherInfo.put("capital", capital.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司注册资本", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //统一社会信用代码
                        if (socialcode.getText().toString().length() > 1) {
                            otherInfo.put("socialcode", socialcode.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写统一社会信用代码", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司成立时间
                        if (birthday.getText().toString().length() > 1) {
                            otherInfo.put("birthday", birthday.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司成立时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司联系方式
                        if (mobile.getText().toString().length() > 4 && mobile.getText().toString().length() < 13) {
                            otherInfo.put("mobile", mobile.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写一个正确的联系方式", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司地址
                        if (address.getText().toString().length() > 1) {
                            otherInfo.put("address", address.getText().toString());
                        } else {
                            Toast.makeText(CompanyActActivity.this, "请填写公司地址", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //公司网址
                        if (website.getText().toString().length() > 1) {
                            otherInfo.put("website", website.getText().toString());
                        }
                        //公司微信
                        if (wechat.getText().toString().length() > 1) {
                            otherInfo.put("wechat", wechat.getText().toString());
                        }
                        if (card.getText().toString().length() > 1) {
                            otherInfo.put("card", card.getText().toString());
                        }
                        //执照
                        if (licenseSelected.size() > 0) {
                            try {
                                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(CompanyActActivity.this, licenseSelected.get(0))));
                                builder.addFormDataPart("license", "license", requestFile);
                            } catch (Exception e) {
                                Toast.makeText(CompanyActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (companyInfo.getLicense() == null || companyInfo.getLicense().length() < 10) {
                                Toast.makeText(CompanyActActivity.this, "请上传盖章营业执照", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        //授权
                        if (authorizationSelected.size() > 0) {
                            try {
                                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(CompanyActActivity.this, authorizationSelected.get(0))));
                                builder.addFormDataPart("authorization", "authorization", requestFile);
                            } catch (Exception e) {
                                Toast.makeText(CompanyActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (companyInfo.getAuthorization() == null || companyInfo.getAuthorization().length() < 10) {
                                Toast.makeText(CompanyActActivity.this, "请上传盖章授权书", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        //证书
                        if (zsSelected.size() > 0) {
                            try {
                                for (int i = 0; i < zsSelected.size(); i++) {
                                    requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(CompanyActActivity.this, zsSelected.get(i))));
                                    builder.addFormDataPart("zhengshu" + i, String.valueOf(i), requestFile);
                                }
                                otherInfo.put("zsCount", String.valueOf(zsSelected.size()));
                            } catch (Exception e) {
                                Toast.makeText(CompanyActActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();
                            }
                        }
                        //请求
                        builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                        List<MultipartBody.Part> parts = builder.build().parts();
                        // The lock is set only after every check has passed, so a failed check
                        // never leaves the button locked.
                        canApply = 0;
                        UserFunction.request.companyUpload(parts, otherInfo, authcode, userid, companyid).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                canApply = 1;
                                // A body of "0" means the submission was accepted: the waiting
                                // screen opens and this screen finishes. Any other body is shown
                                // to the user as the error text.
                                if ("0".equals(response.body())) {
                                    Intent intent = new Intent(CompanyActActivity.this, AuthenticationWaitActivity.class);
                                    CompanyActActivity.this.startActivityForResult(intent, 200);
                                    CompanyActActivity.this.finish();
                                } else {
                                    Toast.makeText(CompanyActActivity.this, response.body() != null ? response.body() : "提交失败，请重试", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // allow a retry after a failed upload
                                canApply = 1;
                                Toast.makeText(CompanyActActivity.this, "提交失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        Toast.makeText(CompanyActActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        // Registered in both branches, so back and download work even after a failed login check.
        this.findViewById(R.id.companyact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyActActivity.this.finish();
            }
        });
        // Opens the authorization document template through ACTION_VIEW, leaving the choice of
        // viewer to the system.
        this.findViewById(R.id.companyact_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://portal.example/app/authorization.docx");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }


    /**
     * Single-choice dialog for the company type. A pick stores its index so it is pre-checked next
     * time, writes the label into companyType, and closes.
     */
    private void typeDialog(int index, final String list[]) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(index)
                .addItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        typeIndex = which;
                        companyType.setText(list[which]);
                        dialog.dismiss();
                    }
                })
                .create(this.mCurrentDialogStyle).show();
    }

    /**
     * Same as typeDialog, for the operating state, storing stateIndex and writing into
     * companyState.
     */
    private void stateDialog(int index, final String list[]) {
        new QMUIDialog.CheckableDialogBuilder(this)
                .setCheckedIndex(index)
                .addItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stateIndex = which;
                        companyState.setText(list[which]);
                        dialog.dismiss();
                    }
                })
                .create(this.mCurrentDialogStyle).show();
    }

    /**
     * Multi-choice dialog for the service scope. Taps on items do nothing; only "确定" reads the
     * checked indexes. For example, checking 0 and 2 of ["A","B","C"] stores {0,2} and shows "A C
     * " with a trailing space.
     */
    private void jobDialog(int index[], final String list[]) {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .setCheckedItems(index)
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
                jobIndex = builder.getCheckedItemIndexes();
                String showText = "";
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    showText = showText + list[builder.getCheckedItemIndexes()[i]] + " ";
                }
                jobT.setText(showText);
                dialog.dismiss();
            }
        });

        builder.create(this.mCurrentDialogStyle).show();
    }

    /**
     * First step of the system choice. It never pre-checks items, so each open starts empty. On
     * confirm it builds system1 and asks the server for second-level options, which open
     * system2Dialog.
     */
    private void systemDialog(final String list[]) {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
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
                String showText = "";
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    showText = showText + list[builder.getCheckedItemIndexes()[i]] + " ";
                }
                system1 = showText;
                // With nothing checked, system1 becomes "" and no request is made. systemT is only
                // updated in the second step.
                if (system1.length() > 0) {
                    UserFunction.request.getAuthenticationSystem(system1).enqueue(new Callback<String[]>() {
                        @Override
                        public void onResponse(Call<String[]> call, Response<String[]> response) {
                            system2Dialog(response.body());
                        }

                        // A failed request is ignored: system1 keeps its value but systemT is not
                        // updated.
                        @Override
                        public void onFailure(Call<String[]> call, Throwable t) {

                        }
                    });
                }
                dialog.dismiss();
            }
        });

        builder.create(this.mCurrentDialogStyle).show();
    }

    /**
     * Second step, listing the options the server returned for the first-step choice.
     */
    private void system2Dialog(final String list[]) {
        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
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
                String showText = "";
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    showText = showText + list[builder.getCheckedItemIndexes()[i]] + " ";
                }
                // The confirmed labels are stored in system2, and the field shows both levels, for
                // example "A " + " " + "X ".
                system2 = showText;
                systemT.setText(system1 + " " + system2);
                dialog.dismiss();
            }
        });

        builder.create(this.mCurrentDialogStyle).show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.realfaceSelected = Matisse.obtainResult(data);
            try {
                String path = UserUri2File.getPath(this, this.realfaceSelected.get(0));
                // The crop output goes in the same folder as the picked file, named after the
                // current milliseconds, for example /dir/a.jpg becomes /dir/<millis>.jpg. This
                // path is what submit later uploads.
                newOutStr = path.substring(0, path.lastIndexOf("/")) + "/" + System.currentTimeMillis() + ".jpg";
                Uri mDestinationUri = Uri.fromFile(new File(newOutStr));
                UCrop.Options options = new UCrop.Options();
                //文件压缩程度
                options.setCompressionQuality(10);
                //设置工具栏颜色
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite));
                //设置工具栏标题
                options.setToolbarTitle("编辑照片");
                //隐藏底部工具
                options.setHideBottomControls(true);
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                //开启UCrop
                UCrop.of(this.realfaceSelected.get(0), mDestinationUri).
                        withAspectRatio(1, 1).withOptions(options).start(CompanyActActivity.this);
            } catch (Exception e) {
                Toast.makeText(CompanyActActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The whole selection is stored, but only its first image is shown and later uploaded.
            this.licenseSelected = Matisse.obtainResult(data);
            Glide.with(this).load(this.licenseSelected.get(0)).override(this.dm.widthPixels * 2 / 3).into(this.license);

        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            this.authorizationSelected = Matisse.obtainResult(data);
            Glide.with(this).load(this.authorizationSelected.get(0)).override(this.dm.widthPixels * 2 / 3).into(this.authorization);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Removes the local thumbnails from the end of zsWrap before rebuilding them all with
            // the new picks, so server thumbnails keep their place in front. For example, with 2
            // server and 3 local views, views 2 to 4 are removed; after 2 more picks, 5 local
            // views are added back.
            this.zsWrap.removeViews(zsWrap.getChildCount() - this.zsSelected.size(), this.zsSelected.size());
            this.zsSelected.addAll(Matisse.obtainResult(data));
            for (int i = 0; i < this.zsSelected.size(); i++) {
                ImageView zs = new ImageView(this);
                zs.setPadding(5, 0, 5, 0);
                Glide.with(this).load(this.zsSelected.get(i)).override((dm.widthPixels - 250) / 3).into(zs);
                final Uri uriHolder = this.zsSelected.get(i);
                zs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a local thumbnail only drops it from the view and from
                        // zsSelected; nothing is sent to the server.
                        deleteImg(zsWrap, v, zsSelected, uriHolder);
                    }
                });
                this.zsWrap.addView(zs);
            }

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Glide.with(this).load(resultUri).into(this.realface);
        } else {
            // A failed or cancelled crop clears the logo selection, so submit falls back to
            // requiring a stored logo.
            if (requestCode == UCrop.REQUEST_CROP) {
                this.realfaceSelected = new ArrayList<>();
            }
            // If reading the crop error throws, a toast saying the edit was cancelled is shown
            // instead.
            try {
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(this, cropError.toString(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, "取消编辑", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to EasyPermissions, which calls the granted or denied callback
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting only logs a line; nothing is retried here.
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanently denied permission leads to the settings dialog explaining that album
        // access is needed to upload photos. A plain denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("上传照片必须获取您的相册权限，请前往设置")
                    .build()
                    .show();
        }
    }

    /**
     * Confirms, then removes one local image. Removing the Uri from the list together with the
     * view keeps zsSelected's size equal to the number of trailing local thumbnails, which the
     * rebuild in onActivityResult depends on.
     */
    private void deleteImg(final QMUIFloatLayout wrap, final View v, final List<Uri> list, final Uri uri) {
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
                        // remove(Object) drops only the first equal Uri, so a picture picked twice
                        // needs two deletions.
                        list.remove(uri);
                        dialog.dismiss();
                    }
                })
                .create(this.mCurrentDialogStyle).show();
    }

    /**
     * Confirms, then asks the server to delete an uploaded image of the given type. The view is
     * removed on any server response, whatever its body, and stays if the call fails.
     */
    private void deleteImgOnline(final QMUIFloatLayout wrap, final View v, final String imgUrl, final int type) {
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
                        UserFunction.request.deleteCompanyImg(type, imgUrl, authcode, userid, companyid).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                wrap.removeView(v);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                        // The dialog closes straight away, without waiting for the delete call to
                        // return.
                        dialog.dismiss();
                    }
                })
                .create(this.mCurrentDialogStyle).show();
    }

}
