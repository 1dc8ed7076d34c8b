/*
 * The screen checks for a logged-in user first. It then binds a picker limited to three images and
 * a submit button that validates title and content before publish() builds the form map and sends
 * it with the picked images. canApply works as a single in-flight lock: publish() clears it before
 * the request and both callbacks set it back, so taps during a send only show a toast. Picked
 * images come back through onActivityResult, and UserFunction.addPicked adds them to imgSelected
 * and to the preview row.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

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
 * 提问界面, opened from the publish sheet with no extras: the title, content, pictures, reward in
 * 通宝 and anonymity that the question detail shows, sent in one multipart request.
 */
public class PublishQuestionActivity extends AppCompatActivity {
    /**
     * userid stays -1 until it is read from storage. canApply is 1 when a submit may start and 0
     * while one is running.
     */
    private int userid = -1, canApply = 1;
    private EditText title, content, score;
    private CheckBox anonymous;
    private LinearLayout imgWrap;
    /**
     * Holds the chosen picture Uris. Its size caps further picking at three.
     */
    private List<Uri> imgSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishquestion);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.publishquestion_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        userid = UserFunction.getUseridSimple(this);
        // Without a stored user id, the login screen opens and this screen closes at once, before
        // any view below is bound. After logging in, the user has to reopen the question form.
        if (userid <= 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
            finish();
            return;
        }
        title = findViewById(R.id.publishquestion_title);
        content = findViewById(R.id.publishquestion_content);
        score = findViewById(R.id.publishquestion_score);
        anonymous = findViewById(R.id.publishquestion_anonymous);
        imgWrap = findViewById(R.id.publishquestion_imgwrap);

        findViewById(R.id.publishquestion_addimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgSelected.size() == 3) {
                    Toast.makeText(PublishQuestionActivity.this, "最多上传3张图", Toast.LENGTH_LONG).show();
                } else {
                    // Only the remaining slots are offered to the picker: with one picture already
                    // chosen, it may return at most 3 - 1 = 2. The last argument, 1, matches the
                    // request code that onActivityResult checks.
                    UserFunction.diyMatisse(PublishQuestionActivity.this, 3 - imgSelected.size(), 1);
                }
            }
        });

        ((TextView) findViewById(R.id.publishquestion_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canApply != 1) {
                    Toast.makeText(PublishQuestionActivity.this, "正在提交中", Toast.LENGTH_LONG).show();
                } else if (title.getText().toString().trim().length() == 0) {
                    Toast.makeText(PublishQuestionActivity.this, "请填写问题标题", Toast.LENGTH_LONG).show();
                } else if (content.getText().toString().trim().length() == 0) {
                    Toast.makeText(PublishQuestionActivity.this, "请描述您的问题", Toast.LENGTH_LONG).show();
                } else {
                    publish();
                }
            }
        });
    }

    private void publish() {
        Map<String, String> formData = new HashMap<>();
        formData.put("title", title.getText().toString());
        formData.put("content", content.getText().toString());
        // An empty reward field is sent as "0". A typed value goes as text, with no range check
        // here.
        formData.put("money_score", score.getText().length() > 0 ? score.getText().toString() : "0");
        formData.put("is_anonymous", anonymous.isChecked() ? "1" : "0");
        // The lock is taken before the image parts are built and the call is enqueued.
        canApply = 0;
        UserFunction.request.publishQuestion(formData, userid, UserFunction.imageParts(this, imgSelected, formData)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                canApply = 1;
                // The server answers "0" on success and the screen closes. Any other body is shown
                // as the reason, and the form stays open for another try.
                if ("0".equals(response.body())) {
                    Toast.makeText(PublishQuestionActivity.this, "提问成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(PublishQuestionActivity.this, response.body(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                canApply = 1;
                Toast.makeText(PublishQuestionActivity.this, "网络异常，提问未发布", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 with RESULT_OK are taken, so a cancelled picker changes
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UserFunction.addPicked(this, data, imgSelected, imgWrap);
        }
    }
}
