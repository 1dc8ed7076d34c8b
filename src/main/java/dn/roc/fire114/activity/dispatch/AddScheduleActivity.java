package dn.roc.fire114.activity.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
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
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The contractor's (乙方) service record for one application: a text and photos, sent with
 * addSchedule in the form RejectActivity uses (a, d, i, imgCount and the img parts). Opened from
 * CooperateBActivity once the first party has paid.
 */
public class AddScheduleActivity extends AppCompatActivity {

    private String userToken = "0";
    private int applyid = 0;// 报名id
    private int dispatchid = 0;// 工单id
    private List<Uri> imageSelected = new ArrayList<>();// 上传的图片
    private int canApply = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_addschedule);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        applyid = getIntent().getIntExtra("applyid", 0);
        dispatchid = getIntent().getIntExtra("dispatchid", 0);
        userToken = UserFunction.getUserToken(this);
        if (userToken.length() <= 10 || applyid <= 0 || dispatchid <= 0) {
            Toast.makeText(this, "参数错误，请返回刷新", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ((ImageView) findViewById(R.id.dispatch_addschedule_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.dispatch_addschedule_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunction.diyMatisse(AddScheduleActivity.this, 9, 1);
            }
        });
        ((TextView) findViewById(R.id.dispatch_addschedule_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = ((EditText) findViewById(R.id.dispatch_addschedule_input)).getText().toString();
                if (canApply != 1) {
                    Toast.makeText(AddScheduleActivity.this, "请勿重复添加", Toast.LENGTH_LONG).show();
                    return;
                } else if (info.length() == 0 && imageSelected.size() == 0) {
                    Toast.makeText(AddScheduleActivity.this, "请填写服务内容", Toast.LENGTH_LONG).show();
                    return;
                }
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("a", String.valueOf(applyid));
                paramsMap.put("d", String.valueOf(dispatchid));
                paramsMap.put("i", info);
                try {
                    for (int i = 0; i < imageSelected.size(); i++) {
                        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                                new File(UserUri2File.getPath(AddScheduleActivity.this, imageSelected.get(i))));
                        builder.addFormDataPart("img" + i, String.valueOf(i), imageBody);
                    }
                } catch (Exception e) {
                    Toast.makeText(AddScheduleActivity.this, "请联系小助手帮助", Toast.LENGTH_LONG).show();
                    return;
                }
                paramsMap.put("imgCount", String.valueOf(imageSelected.size()));
                builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                canApply = 0;
                UserFunction.request2.addSchedule(paramsMap, userToken, builder.build().parts()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (response.body().equals("0")) {
                                Toast.makeText(AddScheduleActivity.this, "服务记录已添加", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(AddScheduleActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(AddScheduleActivity.this, "错误，请联系客服小助手", Toast.LENGTH_LONG).show();
                        }
                        canApply = 1;
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        canApply = 1;
                    }
                });
            }
        });
    }

    /**
     * matisse图片选择控件：一次选择替换之前的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            QMUIFloatLayout wrap = findViewById(R.id.dispatch_addschedule_imgwrap);
            wrap.removeAllViews();
            imageSelected = Matisse.obtainResult(data);
            for (Uri uri : imageSelected) {
                ImageView img = new ImageView(this);
                Glide.with(this).load(uri).override(300, 300).into(img);
                wrap.addView(img);
            }
        }
    }
}
