/*
 * Creates a new circle from a square cover image, a name and an introduction. Picking a cover
 * comes back to onActivityResult, which builds a timestamped .jpg path beside the picked file and
 * starts UCrop to write a 1:1 crop there; the crop result is then previewed. The apply button
 * checks that the cropped file exists and that the name and introduction are long enough, then
 * sends the file as a multipart part with realname and introduct as fields. canApply blocks repeat
 * submits while createZone is pending, and a "0" reply opens DynamicZoneAdminActivity.
 */
package dn.roc.fire114.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;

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

public class CreateDynamicZoneActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView realface;
    private EditText realname, intro;
    private TextView apply;

    /**
     * canApply is 1 when a create may start and 0 while createZone is pending.
     */
    private int canApply = 1, userid = -1;
    private String authcode = "0";

    private List<Uri> realfaceSelected = new ArrayList<>();
    /**
     * Path UCrop is told to write the cropped cover to; it stays empty until a pick succeeds and
     * is the file actually uploaded.
     */
    private String newOutStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createdynamiczone);

        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        // An auth code shorter than 2 characters or a userid below 1 closes the screen.
        if (authcode.length() < 2 || userid < 1) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            finish();
        } else {
            realface = findViewById(R.id.createdynamiczone_realface);
            realname = findViewById(R.id.createdynamiczone_realname);
            intro = findViewById(R.id.createdynamiczone_intro);
            apply = findViewById(R.id.createdynamiczone_apply);

            // Request code 1 marks the cover pick, which onActivityResult turns into a crop.
            realface.setOnClickListener(v -> UserFunction.diyMatisse(CreateDynamicZoneActivity.this, 1, 1));

            apply.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                if (canApply != 1) {
                    Toast.makeText(CreateDynamicZoneActivity.this, "请勿重复创建", Toast.LENGTH_LONG).show();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    Map<String, String> map = new HashMap<>();
                    // The exists check means only a finished crop counts: if the crop was
                    // cancelled no file was written, so the cover toast is shown.
                    if (realfaceSelected.size() > 0 && new File(newOutStr).exists()) {
                        try {
                            builder.addFormDataPart("realface", "realface", RequestBody.create(MediaType.parse("multipart/form-data"), new File(newOutStr)));
                        } catch (Exception e) {
                            Toast.makeText(CreateDynamicZoneActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The name needs at least 2 characters: "a" is rejected, "ab" passes.
                        if (realname.getText().toString().length() <= 1) {
                            Toast.makeText(CreateDynamicZoneActivity.this, "请填写圈子名称", Toast.LENGTH_LONG).show();
                        } else {
                            map.put("realname", realname.getText().toString());
                            // The introduction needs more than 10 characters: exactly 10 is
                            // rejected, 11 passes.
                            if (intro.getText().toString().length() <= 10) {
                                Toast.makeText(CreateDynamicZoneActivity.this, "请介绍一下您的圈子，10字以上", Toast.LENGTH_LONG).show();
                            } else {
                                map.put("introduct", intro.getText().toString());
                                // OkHttp refuses to build a multipart body with no parts, so this
                                // empty part is always added.
                                builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                                List<MultipartBody.Part> parts = builder.build().parts();
                                // Cleared just before enqueue and set back in both callbacks.
                                canApply = 0;
                                UserFunction.request.createZone(parts, map, authcode, userid).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        canApply = 1;
                                        // Comparing from the literal avoids a null body failing
                                        // here; on any other reply the body, or the HTTP message
                                        // when there is no body, is shown.
                                        if ("0".equals(response.body())) {
                                            Intent i = new Intent(CreateDynamicZoneActivity.this, DynamicZoneAdminActivity.class);
                                            startActivityForResult(i, 200);
                                            finish();
                                        } else {
                                            Toast.makeText(CreateDynamicZoneActivity.this, response.body() != null ? response.body() : response.message(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    @Override public void onFailure(Call<String> call, Throwable t) { canApply = 1; Toast.makeText(CreateDynamicZoneActivity.this, "创建失败，请稍后重试", Toast.LENGTH_LONG).show(); }
                                });
                            }
                        }
                    } else {
                        Toast.makeText(CreateDynamicZoneActivity.this, "请上传封面图", Toast.LENGTH_LONG).show();
                    }
                }
            }});
        }
        ((ImageView)findViewById(R.id.createdynamiczone_back)).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            finish();
        }});
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            realfaceSelected = Matisse.obtainResult(data);
            try {
                String orgPath = UserUri2File.getPath(this, realfaceSelected.get(0));
                // For a picked file at /a/b/x.jpg with a clock of 123456 ms, the crop target
                // becomes /a/b/123456.jpg, so each crop writes a new file.
                newOutStr = orgPath.substring(0, orgPath.lastIndexOf("/")) + "/" + System.currentTimeMillis() + ".jpg";
                Uri uriNewOutStr = Uri.fromFile(new File(newOutStr));
                UCrop.Options UOptions = new UCrop.Options();
                UOptions.setCompressionQuality(10); // 压缩质量设置
                UOptions.setToolbarColor(getResources().getColor(R.color.colorPrimary)); // 修改标题栏颜色
                UOptions.setToolbarWidgetColor(getResources().getColor(R.color.diyWhite)); // 修改标题颜色
                UOptions.setToolbarTitle("编辑照片");
                UOptions.setHideBottomControls(true); // 是否隐藏转动
                UOptions.setStatusBarColor(getResources().getColor(R.color.colorPrimary)); // 修改状态栏颜色
                // UCrop returns with UCrop.REQUEST_CROP, handled by the next branch.
                UCrop.of(realfaceSelected.get(0), uriNewOutStr).withAspectRatio(1, 1).withOptions(UOptions).start(this);
            } catch (Exception exception) {
                Toast.makeText(CreateDynamicZoneActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Glide.with(CreateDynamicZoneActivity.this).load(resultUri).into(realface);
        } else {
            // Any other result tries to show UCrop's error; if that throws, as with no data or no
            // error attached, the cancel toast is shown.
            try {
                final Throwable cropError = UCrop.getError(data);
                Toast.makeText(CreateDynamicZoneActivity.this, cropError.toString(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(CreateDynamicZoneActivity.this, "取消编辑", Toast.LENGTH_SHORT).show();
            }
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
