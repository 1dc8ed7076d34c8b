/*
 * Lets a logged-in user apply to claim a company by uploading a stamped business licence and a
 * stamped authorization letter. onCreate first checks the stored login and the companyid extra,
 * closing the screen if either fails. It then asks the server for any earlier application so its
 * review note and images can be shown. Tapping an image opens a picker, and onActivityResult
 * stores and previews the chosen Uri. The apply button builds a multipart form from newly picked
 * images, reusing images already on the server otherwise, while the canApply flag shared with the
 * request callbacks blocks a second submit.
 */
package dn.roc.fire114.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.AuthenticationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyActSimpleActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private AuthenticationInfo companyInfo;
    private DisplayMetrics dm;
    private ImageView license, authorization;
    private TextView apply;
    /**
     * canApply is 1 when a submit may start and 0 while an applyCompany call is pending; userid
     * and companyid start at values that fail the checks in onCreate.
     */
    private int canApply = 1, userid = -1, companyid = -2;
    private String authcode = "0";

    /**
     * Each list holds the Uris from the latest picker result for its image; only the first entry
     * is uploaded, and an empty list means the server copy, if any, is reused.
     */
    private List<Uri> licenseSelected = new ArrayList<>(), authorizationSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyactsimple);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A missing extra yields -2, which the below-10 check further down rejects just like any
        // real ID under 10.
        companyid = getIntent().getIntExtra("companyid", -2);

        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        // An auth code shorter than 3 characters or a userid below 1 is treated as logged out.
        if (authcode.length() < 3 || userid < 1) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            finish();
        } else if (companyid < 10) {
            Toast.makeText(this, "认证参数错误", Toast.LENGTH_LONG).show();
            finish();
        } else {
            dm = UserFunction.getDisplay(this);
            license = findViewById(R.id.companyactsimple_license);
            authorization = findViewById(R.id.companyactsimple_authorization);
            apply = findViewById(R.id.companyactsimple_apply);
            // 图标占位
            Glide.with(this).load(R.mipmap.authholder).override(dm.widthPixels/2).into(license);
            // onActivityResult treats request code 2 as the licence pick and code 3, used below,
            // as the authorization pick.
            license.setOnClickListener(v -> UserFunction.diyMatisse(this, 1, 2));
            Glide.with(this).load(R.mipmap.authholder).override(dm.widthPixels/2).into(authorization);
            authorization.setOnClickListener(v -> UserFunction.diyMatisse(this, 1, 3));

            // The realname field of the reply is compared against fixed marker strings first: one
            // means log in again, one means a bad claim ID, one leaves the screen unchanged, and
            // any other value is read as a saved application.
            UserFunction.request.getCompanyApply(authcode, userid, companyid).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    companyInfo = response.body();
                    if (companyInfo.getRealname().equals(" ")) {
                        Toast.makeText(CompanyActSimpleActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (companyInfo.getRealname().equals("参数错误")) {
                        Toast.makeText(CompanyActSimpleActivity.this, "认领ID错误", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (companyInfo.getRealname().equals("真实姓名")) {

                    } else {
                        // 审核建议
                        if (companyInfo.getReason().length() > 0) {
                            ((TextView)findViewById(R.id.companyactsimple_reason)).setText("审核建议："+companyInfo.getReason());
                            ((TextView)findViewById(R.id.companyactsimple_reason)).setVisibility(View.VISIBLE);
                        }
                        // 图片资料
                        if (companyInfo.getLicense().length() > 0) {
                            // Server images replace the placeholders without a size override.
                            Glide.with(CompanyActSimpleActivity.this).load(companyInfo.getLicense()).into(license); }
                        if (companyInfo.getAuthorization().length() > 0) {
                            Glide.with(CompanyActSimpleActivity.this).load(companyInfo.getAuthorization()).into(authorization); }
                    }
                }

                @Override public void onFailure(Call<AuthenticationInfo> call, Throwable t) {System.out.println("init"+t);}
            });

            apply.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                if (canApply != 1) {
                    Toast.makeText(CompanyActSimpleActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // A newly picked licence always wins; with none picked, a server licence URL
                    // of at least 10 characters lets the submit go on without sending the licence
                    // again, otherwise the submit stops here.
                    if (licenseSelected.size() > 0) {
                        try {
                            builder.addFormDataPart("license", "license", RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(CompanyActSimpleActivity.this, licenseSelected.get(0)))));
                        } catch (Exception e) {
                            Toast.makeText(CompanyActSimpleActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();
                        }
                    } else if (null == companyInfo.getLicense()  || companyInfo.getLicense().length() < 10) {
                        Toast.makeText(CompanyActSimpleActivity.this, "请上传盖章营业执照", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Same rule as the licence: a new pick is sent, else a server URL of at least
                    // 10 characters is required.
                    if (authorizationSelected.size() > 0) {
                        try {
                            builder.addFormDataPart("authorization", "authorization", RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(CompanyActSimpleActivity.this, authorizationSelected.get(0)))));
                        } catch (Exception e) {
                            Toast.makeText(CompanyActSimpleActivity.this, "请联系小助手解绑", Toast.LENGTH_LONG).show();
                        }
                    } else if (null == companyInfo.getAuthorization() || companyInfo.getAuthorization().length() < 10) {
                        Toast.makeText(CompanyActSimpleActivity.this, "请上传盖章授权书", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // OkHttp's MultipartBody.Builder.build() throws when no part was added, so
                    // this empty part keeps the form buildable when both images are reused from
                    // the server.
                    builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                    List<MultipartBody.Part> parts = builder.build().parts();
                    // Cleared just before enqueue and set back in both callbacks, so taps during
                    // the request only show the duplicate-submit toast.
                    canApply = 0;
                    UserFunction.request.applyCompany(parts, authcode, userid, companyid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            canApply = 1;
                            // A body of "0" means success: the waiting screen opens and this one
                            // closes; any other body is shown to the user as the message.
                            if (response.body().equals("0")) {
                                Intent i = new Intent(CompanyActSimpleActivity.this, AuthenticationWaitActivity.class);
                                startActivityForResult(i, 200);
                                finish();
                            } else {
                                Toast.makeText(CompanyActSimpleActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override public void onFailure(Call<String> call, Throwable t) { canApply = 1; }
                    });
                }
            }});
        }

        ((ImageView)findViewById(R.id.companyactsimple_back)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            finish();
        }});
        ((TextView)findViewById(R.id.companyactsimple_download)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            // Opens a fixed remote authorization template with ACTION_VIEW, leaving the download
            // to whichever app handles the link.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://app.example/app/authorization.docx");
            intent.setData(content_url);
            startActivity(intent);
        }});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matisse returns the picked Uris; only the first is previewed, at two thirds of the
        // screen width, and the list is read again when applying.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            licenseSelected = Matisse.obtainResult(data);
            Glide.with(this).load(licenseSelected.get(0)).override(dm.widthPixels*2/3).into(license);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            authorizationSelected = Matisse.obtainResult(data);
            Glide.with(this).load(authorizationSelected.get(0)).override(dm.widthPixels*2/3).into(authorization);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        System.out.println("Granted");
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Handle permission denials, e.g. show AppSettingsDialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权通知").setRationale("上传照片必须获取您的相册权限，请前往设置").build().show();
        }
    }
}
