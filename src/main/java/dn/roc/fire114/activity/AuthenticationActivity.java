package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthenticationInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry for certification: shows the state of the user's servicer and company certification and
 * of the real-name check, and leads to the screen that applies for or updates each.
 */
public class AuthenticationActivity extends AppCompatActivity {
    private int userid = -1;
    private String authcode = "0";
    private TextView servicerStatus, companyStatus, shimingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        servicerStatus = findViewById(R.id.authentication_servicer_status);
        companyStatus = findViewById(R.id.authentication_company_status);
        shimingStatus = findViewById(R.id.authentication_shiming_status);

        ((LinearLayout) findViewById(R.id.authentication_servicer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthenticationActivity.this, ServicerActActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        ((LinearLayout) findViewById(R.id.authentication_company)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthenticationActivity.this, CompanyActActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        ((LinearLayout) findViewById(R.id.authentication_shiming)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthenticationActivity.this, UpdateIdCardActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        ((ImageView) findViewById(R.id.authentication_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
        if (authcode.length() < 3 || userid < 1) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // statusS and statusC are taken as 0 not applied, 1 under review, 2 certified, anything
        // else rejected; nothing else in the app names these codes.
        UserFunction.request.getAuthStatus(authcode, userid).enqueue(new Callback<AuthenticationInfo>() {
            @Override
            public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                if (response.body() == null) {
                    return;
                }
                servicerStatus.setText(statusText(response.body().getStatusS()));
                companyStatus.setText(statusText(response.body().getStatusC()));
            }

            @Override
            public void onFailure(Call<AuthenticationInfo> call, Throwable t) {

            }
        });
        // The same codes as the shiming field MyCommonSetActivity shows: 3, 2 and 1.
        UserFunction.request.checkShiming(authcode, userid).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body() == 3) {
                    shimingStatus.setText("已实名");
                } else if (response.body() == 2) {
                    shimingStatus.setText("待审核");
                } else {
                    shimingStatus.setText("未实名");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });
    }

    private String statusText(int status) {
        if (status == 0) {
            return "未认证";
        } else if (status == 1) {
            return "审核中";
        } else if (status == 2) {
            return "已认证";
        }
        return "未通过";
    }
}
