/*
 * Lets a logged-in user submit a password for one record. The record id and its brand, model and
 * name arrive as intent extras, and the typed password goes to userProvidePt together with an
 * anonymous flag and the user id. onResume reads the user id each time the screen comes back and
 * launches LoginActivity automatically once; the submit button checks the same userid field and
 * opens login again while it is not positive. A "success" reply shows a notice and closes the
 * screen after a short delay, and any other reply body is shown as the toast text.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordtoolSubmitActivity extends AppCompatActivity {

    private EditText password;
    private Switch anonymous;
    /**
     * Stays -1 until onResume reads the stored user id; any value of 0 or below counts as not
     * logged in.
     */
    private int userid = -1;
    private boolean loginOpened = false;
    private String id = "0";
    /**
     * id and isAnonymous are sent as strings; isAnonymous is "1" while the switch is on and "0"
     * otherwise.
     */
    private String isAnonymous = "0";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtoolsubmit);

        QMUIStatusBarHelper.setStatusBarLightMode(PasswordtoolSubmitActivity.this);

        id = getIntent().getStringExtra("id");
        // Ids of 0 or below close the screen. finish() does not return early, so the rest of the
        // setup still runs before the activity goes away.
        if (Integer.parseInt(id) <= 0) {
            finish();
        }
        ((TextView) findViewById(R.id.pt_submit_brand)).setText(getIntent().getStringExtra("brand"));
        ((TextView) findViewById(R.id.pt_submit_model)).setText(getIntent().getStringExtra("model"));
        ((TextView) findViewById(R.id.pt_submit_name)).setText(getIntent().getStringExtra("name"));

        password = findViewById(R.id.pt_submit_password);
        anonymous = findViewById(R.id.pt_submit_anonymous);
        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = "1";
                } else {
                    isAnonymous = "0";
                }
            }
        });

        ((Button) findViewById(R.id.pt_submit_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid > 0) {
                    // Example: "123" has length 3 and is refused with a toast, while "1234" is
                    // sent.
                    if (password.getText().length() < 4) {
                        Toast.makeText(PasswordtoolSubmitActivity.this, "密码长度至少4位", Toast.LENGTH_LONG).show();
                    } else {
                        Call<String> call = UserFunction.request.userProvidePt(id, password.getText().toString(), isAnonymous, userid);
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Comparing from the literal side also handles a null body, which
                                // falls to the else branch.
                                if ("success".equals(response.body())) {
                                    Toast.makeText(PasswordtoolSubmitActivity.this, "提交成功，等待审核", Toast.LENGTH_LONG).show();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                // The thread waits 1.5 seconds so the toast can be
                                                // read before the screen closes; an interrupted
                                                // sleep closes it at once.
                                                sleep(1500);
                                                finish();
                                            } catch (InterruptedException e) {
                                                finish();
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                } else {
                                    Toast.makeText(PasswordtoolSubmitActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Toast.makeText(PasswordtoolSubmitActivity.this, "网络错误，请重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // Without a positive userid the tap opens login and nothing is sent.
                    Intent intent = new Intent(PasswordtoolSubmitActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });
        ((ImageView) findViewById(R.id.pt_submit_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordtoolSubmitActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so coming back from login refreshes it. A missing login opens
        // LoginActivity once; after that, submitting opens it.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0 && !loginOpened) {
            loginOpened = true;
            startActivityForResult(new Intent(this, LoginActivity.class), 200);
        }
    }
}
