/*
 * onCreate turns away a missing login, then asks getCounSignInfo whether today is already signed
 * and, if so, switches the screen to its signed state. The button runs getUserScoreInfo, and only
 * on status 0 calls sign(). A successful sign writes the day count and calls showSigned, the only
 * place that sets the signed flag. Each reply is read inside a try block, so a null or empty body
 * does nothing in the two checks and shows the failure toast in sign().
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.SignDataTotal;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Daily sign-in. The sign runs the same three calls as the home feed's sign card: today's sign
 * count, the user's score state, then the sign itself, which answers with the streak days.
 */
public class SignActivity extends AppCompatActivity {

    private int userid = -1;
    /**
     * signDays shows the streak returned by the sign call; signState and signAction show today's
     * status and the button.
     */
    private TextView signDays, signState, signAction;
    /**
     * Set once today's sign is known to be done, so the button no longer sends anything.
     */
    private boolean signed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.sign_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userid = UserFunction.getUseridSimple(this);
        // Returning here, before the views are looked up, leaves them unbound; the screen closes
        // anyway.
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        signDays = findViewById(R.id.sign_days);
        signState = findViewById(R.id.sign_state);
        signAction = findViewById(R.id.sign_action);

        //今日是否已签到，"0"为尚未签到
        UserFunction.request.getCounSignInfo(userid).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                try {
                    // Any first element other than "0" counts as signed. A null body or an empty
                    // list throws, the exception is swallowed, and the button stays active.
                    if (!response.body().get(0).equals("0")) {
                        showSigned();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });

        signAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the local flag first saves both network calls once today's sign is
                // known.
                if (signed) {
                    Toast.makeText(SignActivity.this, "今日已签到", Toast.LENGTH_LONG).show();
                    return;
                }
                //查询用户积分状态，0为可以签到
                UserFunction.request.getUserScoreInfo(userid).enqueue(new Callback<SignDataTotal>() {
                    @Override
                    public void onResponse(Call<SignDataTotal> call, Response<SignDataTotal> response) {
                        try {
                            // A nonzero status blocks signing with a fixed message; no reason from
                            // the server is shown.
                            if (response.body().getStatus() == 0) {
                                sign();
                            } else {
                                Toast.makeText(SignActivity.this, "暂时无法签到", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<SignDataTotal> call, Throwable t) {
                    }
                });
            }
        });
    }

    private void sign() {
        UserFunction.request.signAction(userid, UserFunction.getUserToken(this)).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                try {
                    // A value shorter than 5 characters is the streak day count, anything longer
                    // is a message from the server.
                    if (response.body().get(0).length() < 5) {
                        // For a reply of ["7"], the length is 1, so 7 becomes the day count and
                        // the screen flips to signed. A longer text is shown as is, and the button
                        // stays active.
                        signDays.setText(response.body().get(0));
                        showSigned();
                        Toast.makeText(SignActivity.this, "签到成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignActivity.this, response.body().get(0), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Reached when the body is null or the list is empty, among other errors.
                    Toast.makeText(SignActivity.this, "签到失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Toast.makeText(SignActivity.this, "签到失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showSigned() {
        // Besides the new text, the button is greyed with the unlogin color. Its listener stays in
        // place and now only answers with a toast.
        signed = true;
        signState.setText("今日已签到");
        signAction.setText("已签到");
        signAction.setBackgroundResource(R.color.unlogin);
    }
}
