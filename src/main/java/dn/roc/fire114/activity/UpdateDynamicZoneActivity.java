/*
 * The screen checks the stored user id and auth code, then fetches the circle by zoneid to fill in
 * the cover, name and introduction, and shows the review note when there is one. Tapping the cover
 * opens a one-image picker, and onActivityResult puts its result into realfaceSelected. Submit
 * validates the text, then sends multipart parts and a text map, with the auth code, user id and
 * zoneid, to updateZone. canApply blocks a second submit until the reply or a failure arrives.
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
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;
import dn.roc.fire114.data.DynamicZone;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits a circle the user manages ("zoneid"): its cover, name and introduction, prefilled from the
 * server. The cover is sent only when a new one was picked.
 */
public class UpdateDynamicZoneActivity extends AppCompatActivity {
    private ImageView realface;
    private EditText realname, intro;
    /**
     * zoneid is -2 when the extra is missing and is sent as is, with no check here. canApply is 1
     * when a submit may start.
     */
    private int canApply = 1, userid = -1, zoneid = -2;
    /**
     * Replaced in onCreate by the stored code. Under two characters, it counts as logged out.
     */
    private String authcode = "0";
    /**
     * Empty until a new cover is picked; only then is a cover part sent.
     */
    private List<Uri> realfaceSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatedynamiczone);

        zoneid = getIntent().getIntExtra("zoneid", -2);
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        realface = findViewById(R.id.updatedynamiczone_realface);
        realname = findViewById(R.id.updatedynamiczone_realname);
        intro = findViewById(R.id.updatedynamiczone_intro);
        ((ImageView) findViewById(R.id.updatedynamiczone_back)).setOnClickListener(v -> finish());
        // Both checks run before any request, so a logged-out user never reaches getDynamicZone.
        if (authcode.length() < 2 || userid < 1) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        UserFunction.request.getDynamicZone(zoneid, userid, authcode).enqueue(new Callback<DynamicZone>() {
            @Override
            public void onResponse(Call<DynamicZone> call, Response<DynamicZone> response) {
                DynamicZone zone = response.body();
                // A null body leaves the fields empty, and the user can still submit new values.
                if (zone == null) {
                    return;
                }
                Glide.with(UpdateDynamicZoneActivity.this).load(zone.getRealface()).into(realface);
                realname.setText(zone.getRealname());
                intro.setText(zone.getIntro());
                // The review note only appears when the server returned a non-empty reason.
                if (zone.getReason() != null && zone.getReason().length() > 0) {
                    TextView reason = findViewById(R.id.updatedynamiczone_reason);
                    reason.setText("审核建议：" + zone.getReason());
                    reason.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DynamicZone> call, Throwable t) {

            }
        });

        // Asks for at most one image, with request code 1, the code onActivityResult checks.
        realface.setOnClickListener(v -> UserFunction.diyMatisse(UpdateDynamicZoneActivity.this, 1, 1));

        ((TextView) findViewById(R.id.updatedynamiczone_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canApply != 1) {
                    Toast.makeText(UpdateDynamicZoneActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                } else if (realname.getText().toString().length() <= 1) {
                    Toast.makeText(UpdateDynamicZoneActivity.this, "请填写圈子名称", Toast.LENGTH_LONG).show();
                } else if (intro.getText().toString().length() <= 10) {
                    Toast.makeText(UpdateDynamicZoneActivity.this, "请介绍一下您的圈子，10字以上", Toast.LENGTH_LONG).show();
                } else {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (realfaceSelected.size() > 0) {
                        try {
                            // UserUri2File turns the Uri into a file path. If that or building the
                            // part throws, submit stops before canApply is cleared, so the user
                            // can retry.
                            builder.addFormDataPart("realface", "realface", RequestBody.create(MediaType.parse("multipart/form-data"), new File(UserUri2File.getPath(UpdateDynamicZoneActivity.this, realfaceSelected.get(0)))));
                        } catch (Exception e) {
                            Toast.makeText(UpdateDynamicZoneActivity.this, "请联系小助手解决", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // An empty part named holder is always added, so the parts list has at least
                    // one entry even when the cover is unchanged.
                    builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                    Map<String, String> map = new HashMap<>();
                    map.put("realname", realname.getText().toString());
                    // The introduction is sent under the key introduct.
                    map.put("introduct", intro.getText().toString());
                    // Locked only here, after every step that can return early.
                    canApply = 0;
                    UserFunction.request.updateZone(builder.build().parts(), map, authcode, userid, zoneid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            canApply = 1;
                            // A reply of "0" means accepted for review and closes the screen.
                            // Otherwise the reply is shown, or a fallback message if the body is
                            // null, and the form stays open.
                            if ("0".equals(response.body())) {
                                Toast.makeText(UpdateDynamicZoneActivity.this, "修改成功，请等待审核", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(UpdateDynamicZoneActivity.this, response.body() != null ? response.body() : "请联系小助手解决", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // A network failure only unlocks the button; no message is shown.
                            canApply = 1;
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The new result replaces the previous pick instead of adding to it, and its first Uri
            // becomes the preview.
            realfaceSelected = Matisse.obtainResult(data);
            Glide.with(this).load(realfaceSelected.get(0)).into(realface);
        }
    }
}
