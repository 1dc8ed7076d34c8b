/*
 * Collects a text and up to three pictures and publishes them as a dynamic. A logged-out user is
 * sent to login and this screen closes. Picked pictures come back through onActivityResult and are
 * added to imgSelected and shown in imgWrap. publish sends the text and those pictures in one
 * request, and canApply blocks a second submit until a reply or a failure arrives.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "发布动态" entry of the publish sheets: a text and at most three pictures (the feed's
 * Dynamic holds img1 to img3), sent in one multipart request.
 */
public class PublishDynamicActivity extends AppCompatActivity {
    /**
     * canApply is 1 when a submit may start and 0 while one is in flight.
     */
    private int userid = -1, canApply = 1;
    private EditText detail;
    private LinearLayout imgWrap;
    /**
     * The selected pictures. Its size limits how many more the picker may return.
     */
    private List<Uri> imgSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdynamic);

        ((ImageView) findViewById(R.id.publishdynamic_back)).setOnClickListener(v -> finish());

        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
            // The screen finishes right after starting login, so the login result is not handled
            // here.
            finish();
            return;
        }
        detail = findViewById(R.id.publishdynamic_detail);
        imgWrap = findViewById(R.id.publishdynamic_imgwrap);

        findViewById(R.id.publishdynamic_addimg).setOnClickListener(v -> {
            if (imgSelected.size() == 3) {
                Toast.makeText(PublishDynamicActivity.this, "最多上传3张图", Toast.LENGTH_LONG).show();
            } else {
                // Asks only for the remaining slots: with one picture already chosen, the picker
                // allows 2 more.
                UserFunction.diyMatisse(PublishDynamicActivity.this, 3 - imgSelected.size(), 1);
            }
        });

        // Checks run in order: a submit already running, then a text that is empty or only spaces.
        findViewById(R.id.publishdynamic_apply).setOnClickListener(v -> {
            if (canApply != 1) {
                Toast.makeText(PublishDynamicActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
            } else if (detail.getText().toString().trim().length() == 0) {
                Toast.makeText(PublishDynamicActivity.this, "请填写动态内容", Toast.LENGTH_LONG).show();
            } else {
                publish();
            }
        });
    }

    private void publish() {
        Map<String, String> formData = new HashMap<>();
        formData.put("detail", detail.getText().toString());
        // Set before the request, so a second tap during the upload is refused.
        canApply = 0;
        UserFunction.request.publishDynamic(formData, userid, UserFunction.imageParts(this, imgSelected, formData)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Reset on any reply, so a failed submit can be tried again.
                canApply = 1;
                if ("0".equals(response.body())) {
                    Toast.makeText(PublishDynamicActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Any reply other than "0" is shown as the error text.
                    Toast.makeText(PublishDynamicActivity.this, response.body(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                canApply = 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 1 matches the last argument given to diyMatisse, and a cancelled pick adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UserFunction.addPicked(this, data, imgSelected, imgWrap);
        }
    }
}
