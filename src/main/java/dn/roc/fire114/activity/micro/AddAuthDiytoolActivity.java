/*
 * Form for adding a custom company tool, or for editing or deleting the one in slot "toolindex".
 * It first requires a stored token longer than 10 characters, or it closes at once. Submit checks
 * the fields, then sends name and link in a multipart request while canApply blocks repeat taps.
 * Delete is offered only for an existing slot. Both requests end in done, which returns result
 * 2144 and closes on status 0, or shows the server's message.
 */
package dn.roc.fire114.activity.micro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ResCommon;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A company owner adds a custom tool (a name and a link), or edits or deletes the one in slot
 * "toolindex". Success returns result 2144, on which CompanyDetailActivity asks the user to reopen
 * the page.
 */
public class AddAuthDiytoolActivity extends AppCompatActivity {
    /**
     * companyid -2 and toolindex -1 are the values when the extras are missing. toolindex -1 means
     * a new tool, so delete stays hidden. canApply is 1 when no submit is in flight and 0 while
     * one is pending.
     */
    private int companyid = -2, toolindex = -1, canApply = 1;
    private String userToken = "0";
    private EditText name, link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addauthdiytool);

        companyid = getIntent().getIntExtra("companyid", -2);
        toolindex = getIntent().getIntExtra("toolindex", -1);
        userToken = UserFunction.getUserToken(this);

        name = findViewById(R.id.addauthdiytool_name);
        link = findViewById(R.id.addauthdiytool_link);
        ((ImageView) findViewById(R.id.addauthdiytool_back)).setOnClickListener(v -> finish());

        // A token of 10 characters or fewer counts as logged out. The early return comes before
        // any submit or delete listener is attached, so a closing screen can send nothing.
        if (userToken.length() <= 10) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A "name" extra marks an edit, and both fields are filled from the extras. Without it the
        // form starts empty for a new tool.
        if (getIntent().getStringExtra("name") != null) {
            name.setText(getIntent().getStringExtra("name"));
            link.setText(getIntent().getStringExtra("link"));
        }

        ((TextView) findViewById(R.id.addauthdiytool_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-flight check comes first, so a second tap during a pending submit only
                // warns and sends nothing.
                if (canApply != 1) {
                    Toast.makeText(AddAuthDiytoolActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                } else if (name.getText().toString().length() < 2) {
                    Toast.makeText(AddAuthDiytoolActivity.this, "请填写工具名称", Toast.LENGTH_LONG).show();
                } else if (!link.getText().toString().startsWith("http")) {
                    Toast.makeText(AddAuthDiytoolActivity.this, "请填写正确的工具链接", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", name.getText().toString());
                    map.put("link", link.getText().toString());
                    // The multipart body holds one empty part named "holder". The tool's name and
                    // link travel in map, alongside the token, company id and slot.
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    builder.addFormDataPart("holder", "holder", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                    // canApply is cleared before enqueue and set back to 1 in both callbacks, so
                    // the form unlocks whether the call succeeds or fails.
                    canApply = 0;
                    UserFunction.request2.uploadDiytool(builder.build().parts(), map, userToken, companyid, toolindex).enqueue(new Callback<ResCommon>() {
                        @Override
                        public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                            canApply = 1;
                            done(response.body());
                        }

                        @Override
                        public void onFailure(Call<ResCommon> call, Throwable t) {
                            canApply = 1;
                            Toast.makeText(AddAuthDiytoolActivity.this, "提交失败，请检查网络", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        TextView delete = findViewById(R.id.addauthdiytool_delete);
        // Delete is shown only for a slot index of 0 or more. It has no in-flight guard, and a
        // network failure leaves the page without any message.
        if (toolindex >= 0) {
            delete.setVisibility(View.VISIBLE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.request2.deleteDiytool(userToken, companyid, toolindex).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        done(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Status 0 means the change was accepted; otherwise the message is shown.
     */
    private void done(ResCommon res) {
        // A null body gives the generic retry message. A non-zero status shows the server's own
        // message and keeps the form open. Only status 0 sets 2144 and closes.
        if (res != null && res.getStatus() == 0) {
            setResult(2144);
            finish();
        } else {
            Toast.makeText(this, res == null ? "提交失败，请稍后重试" : res.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
