package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * General settings: account cancellation. The user confirms with the mobile number the account is
 * bound to; after the server accepts, the local login is cleared as on log-out.
 */
public class CommonSetActivity extends AppCompatActivity {

    private int userid = -1;
    private EditText mobile;
    private int canApply = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonset);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.commonset_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mobile = findViewById(R.id.commonset_mobile);

        ((TextView) findViewById(R.id.commonset_cancellation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobileCode = mobile.getText().toString();
                if (!UserFunction.checkMobile(mobileCode)) {
                    Toast.makeText(CommonSetActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                if (canApply != 1) {
                    Toast.makeText(CommonSetActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                    return;
                }
                new AlertDialog.Builder(CommonSetActivity.this).setTitle("注销账号")
                        .setMessage("注销后账号信息将无法恢复，确定注销吗？")
                        .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cancellation(mobileCode);
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create().show();
            }
        });
    }

    private void cancellation(String mobileCode) {
        canApply = 0;
        UserFunction.request.cancellation(mobileCode, userid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                canApply = 1;
                Toast.makeText(CommonSetActivity.this, response.body(), Toast.LENGTH_LONG).show();
                if (response.body() != null && response.body().contains("成功")) {
                    // Same values as the log-out in MyCommonSetActivity.
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("userid", "-1");
                    editor.putString("authcode", "0");
                    editor.putString("utoken", "0");
                    editor.commit();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                canApply = 1;
            }
        });
    }
}
