/*
 * Lets a logged-in user view and replace the front and back photos of an identity card and submit
 * them for verification. onCreate checks the stored credentials and fetches the current record to
 * show either the existing photos or a placeholder. It also wires the two image views to a picker,
 * whose results come back through onActivityResult into sfzzSelected and sfzfSelected. The submit
 * button builds a multipart form from whichever new pictures were picked, relies on the fetched
 * record for any side not replaced, and uses canApply to block double submission. The
 * EasyPermissions callbacks route runtime permission results and send the user to settings after a
 * permanent denial.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateIdCardActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Submission gate: 1 lets a tap on apply send, 0 means an upload is in flight; it drops to 0
     * just before enqueueing and returns to 1 in both network callbacks.
     */
    private int canApply=1;
    /**
     * These defaults fail the credential check in onCreate, so missing stored values close the
     * screen.
     */
    private int userid = -1;
    private String authcode="0";
    private String userToken="0";
    /**
     * Record fetched from the server; it stays null until the fetch succeeds, and the submit
     * checks then treat both sides as not yet uploaded.
     */
    private AuthenticationInfo userInfo;

    private ImageView sfzf,sfzz;

    /**
     * Fallback width in pixels, replaced by the real display width; every image is requested at
     * half of it.
     */
    private int screenWidth = 300;

    /**
     * Picker results per side; only the first Uri is uploaded, and an empty list means the user
     * kept the server's existing picture.
     */
    private List<Uri> sfzzSelected=new ArrayList<>();
    private List<Uri> sfzfSelected=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updateidcard);
        QMUIStatusBarHelper.setStatusBarLightMode(this);//黑字
        userid=UserFunction.getUseridSimple(UpdateIdCardActivity.this);
        authcode=UserFunction.getAuthCode(UpdateIdCardActivity.this);
        userToken=UserFunction.getUserToken(UpdateIdCardActivity.this);
        screenWidth = UserFunction.getDisplay(UpdateIdCardActivity.this).widthPixels;
        // The userid must be at least 1, the authcode at least 3 characters and the token at least
        // 10, or the user is told to log in again and the activity finishes.
        if(userToken.length()>=10&&authcode.length()>=3&&userid>=1){
            sfzz = (ImageView)this.findViewById(R.id.updateidcard_sfz_z);
            sfzf = (ImageView)this.findViewById(R.id.updateidcard_sfz_f);
            // The fetch is asynchronous while the listeners below are set at once, so a tap on
            // apply before it returns sees userInfo as null and is refused.
            UserFunction.request.getServicerInfo(authcode,userid).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    userInfo=response.body();
                    if(userInfo==null){
                        Toast.makeText(UpdateIdCardActivity.this,"获取信息失败，请稍后重试",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A real name of a single space or the field's placeholder text means
                    // onboarding is not done, so identity upload is refused and the screen closes.
                    if(userInfo.getRealname().equals(" ")||userInfo.getRealname().equals("真实姓名")){
                        Toast.makeText(UpdateIdCardActivity.this,"先入驻，后实名",Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        // A non-empty stored URL shows that photo and reveals the caption under
                        // it; otherwise the placeholder image is drawn.
                        if(userInfo.getSfzz().length()>0){
                            // override asks Glide for a target size of half the screen width, e.g.
                            // 540 px on a 1080 px display.
                            Glide.with(UpdateIdCardActivity.this).load(userInfo.getSfzz()).override(screenWidth/2).into(sfzz);
                            TextView opt = UpdateIdCardActivity.this.findViewById(R.id.updateidcard_sfz_z_t);opt.setVisibility(View.VISIBLE);
                        }else{
                            Glide.with(UpdateIdCardActivity.this).load(R.mipmap.authholder).override(screenWidth/2).into(sfzz);
                        }
                        if(userInfo.getSfzf().length()>0){
                            Glide.with(UpdateIdCardActivity.this).load(userInfo.getSfzf()).override(screenWidth/2).into(sfzf);
                            TextView opt = UpdateIdCardActivity.this.findViewById(R.id.updateidcard_sfz_f_t);opt.setVisibility(View.VISIBLE);
                        }else{
                            Glide.with(UpdateIdCardActivity.this).load(R.mipmap.authholder).override(screenWidth/2).into(sfzf);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                    Toast.makeText(UpdateIdCardActivity.this,"网络错误，请稍后重试",Toast.LENGTH_LONG).show();
                }
            });

            sfzz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last argument matches request code 2, which onActivityResult maps to the
                    // front side; the back side below uses 3.
                    UserFunction.diyMatisse(UpdateIdCardActivity.this,1,2);
                }
            });

            sfzf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFunction.diyMatisse(UpdateIdCardActivity.this,1,3);
                }
            });

            TextView apply = (TextView)this.findViewById(R.id.updateidcard_apply);
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(canApply==1){
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        // Sent empty; the request call takes a map alongside the parts.
                        HashMap<String, String> map = new HashMap<>();
                        // A newly picked picture is read from the file path resolved from its Uri;
                        // if resolving or reading throws, the user is asked to pick again and
                        // nothing is sent.
                        if(sfzzSelected.size()>0){
                            try {
                                builder.addFormDataPart("sfzz", "sfzz", RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(UpdateIdCardActivity.this,sfzzSelected.get(0)))));
                            }catch (Exception e){
                                Toast.makeText(UpdateIdCardActivity.this,"身份证正面图片读取失败，请重新选择",Toast.LENGTH_LONG).show();
                                return;
                            }
                        }else{
                            // With no new pick, the side counts as present only if the stored URL
                            // has at least 10 characters, so an empty or short value blocks
                            // submission.
                            if(userInfo==null || userInfo.getSfzz()==null || userInfo.getSfzz().length()<10){
                                Toast.makeText(UpdateIdCardActivity.this,"请上传身份证正面",Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if(sfzfSelected.size()>0){
                            try {
                                builder.addFormDataPart("sfzf", "sfzf", RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(UpdateIdCardActivity.this,sfzfSelected.get(0)))));
                            }catch (Exception e){
                                Toast.makeText(UpdateIdCardActivity.this,"请联系小助手解绑",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            if(userInfo==null || userInfo.getSfzf()==null || userInfo.getSfzf().length()<10){
                                Toast.makeText(UpdateIdCardActivity.this,"请上传身份证反面",Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // OkHttp's MultipartBody.Builder.build() throws when no part was added, as
                        // happens when both sides are already on the server and neither was
                        // replaced; this empty part keeps the body valid.
                        builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                        List<MultipartBody.Part> parts = builder.build().parts();
                        // Cleared before enqueueing, so a second tap during the upload shows the
                        // duplicate-submission toast instead of sending again.
                        canApply=0;
                        UserFunction.request2.servicerUpload2(parts,map,userToken)
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        canApply=1;
                                        // A body of exactly "0" means success and opens the
                                        // waiting screen; any other body is shown to the user as
                                        // the server's message.
                                        if("0".equals(response.body())){
                                            Intent intent = new Intent(UpdateIdCardActivity.this,AuthenticationWaitActivity.class);
                                            startActivityForResult(intent,200);
                                            finish();
                                        }else{
                                            Toast.makeText(UpdateIdCardActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        canApply=1;
                                        Toast.makeText(UpdateIdCardActivity.this,"提交失败，请检查网络后重试",Toast.LENGTH_LONG).show();
                                    }
                                });
                    }else{
                        Toast.makeText(UpdateIdCardActivity.this,"请勿重复提交",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            Toast.makeText(UpdateIdCardActivity.this,"请重新登录同步信息",Toast.LENGTH_LONG).show();
            finish();
        }

        ImageView back = (ImageView)this.findViewById(R.id.updateidcard_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with code 2 or 3 replaces that side's selection and previews its first image;
        // any other result, such as a cancelled pick, only shows a short toast and keeps the
        // earlier selection.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            sfzzSelected = Matisse.obtainResult(data);
            Glide.with(UpdateIdCardActivity.this).load(sfzzSelected.get(0)).override(screenWidth/2).into(sfzz);
        }else if(requestCode==3 && resultCode == RESULT_OK){
            sfzfSelected = Matisse.obtainResult(data);
            Glide.with(UpdateIdCardActivity.this).load(sfzfSelected.get(0)).override(screenWidth/2).into(sfzf);
        }else {
            Toast.makeText(UpdateIdCardActivity.this,"等待", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        System.out.println("Granted");
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only a permanent denial opens the app settings dialog, because the system will no longer
        // show the prompt; a plain denial is ignored.
        if(EasyPermissions.somePermissionPermanentlyDenied(this,list)){
            new AppSettingsDialog.Builder(this).setTitle("授权通知").setRationale("上传照片必须获取您的相册权限，请前往设置").build().show();
        }
    }
}
