package dn.roc.fire114.activity.dispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ApplyResInfo;
import dn.roc.fire114.data.DispatchItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applying to a work order, or updating the quote of an earlier application: a quote (b), a
 * WeChat id (w) and a note (d), sent with applyDispatch. MyapplyActivity sends applyid and
 * dispatchid, and the form starts from getMyapplyInfo. DetailActivity sends only dispatchid;
 * checkAppy then gives the user's application to that order, if there is one, so that it is
 * updated instead of applied for twice.
 */
public class ApplyActivity extends AppCompatActivity {

    private String userToken = "0";
    private int applyid = 0;// 报名id，0为新报名
    private int dispatchid = 0;// 工单id
    private int canApply = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_apply);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        applyid = getIntent().getIntExtra("applyid", 0);
        dispatchid = getIntent().getIntExtra("dispatchid", 0);
        userToken = UserFunction.getUserToken(this);

        if (userToken.length() <= 10 || dispatchid <= 0) {
            Toast.makeText(this, "参数错误，请返回刷新", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (applyid > 0) {
            UserFunction.request2.getMyapplyInfo(userToken, applyid).enqueue(new Callback<ApplyResInfo>() {
                @Override
                public void onResponse(Call<ApplyResInfo> call, Response<ApplyResInfo> response) {
                    try {
                        if (response.body().getMsg().equals("0")) {
                            showApply(response.body().getApply());
                        } else {
                            Toast.makeText(ApplyActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ApplyResInfo> call, Throwable t) {
                }
            });
        } else {
            UserFunction.request2.checkAppy(userToken, dispatchid).enqueue(new Callback<List<DispatchItem>>() {
                @Override
                public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                    try {
                        if (response.body().size() > 0) {
                            applyid = response.body().get(0).getId();
                            showApply(response.body().get(0));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                }
            });
        }

        ((TextView) findViewById(R.id.dispatch_apply_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canApply != 1) {
                    Toast.makeText(ApplyActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                    return;
                }
                String budget = ((EditText) findViewById(R.id.dispatch_apply_budget)).getText().toString().trim();
                if (budget.length() == 0) {
                    Toast.makeText(ApplyActivity.this, "请填写报价", Toast.LENGTH_SHORT).show();
                    return;
                }
                canApply = 0;
                UserFunction.request2.applyDispatch(userToken, applyid, dispatchid, budget,
                        ((EditText) findViewById(R.id.dispatch_apply_wechat)).getText().toString().trim(),
                        ((EditText) findViewById(R.id.dispatch_apply_detail)).getText().toString().trim()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (response.body().equals("0")) {
                                Toast.makeText(ApplyActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(ApplyActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ApplyActivity.this, "错误，请联系客服小助手", Toast.LENGTH_LONG).show();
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

        ((ImageView) findViewById(R.id.dispatch_apply_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 显示已有的报价和说明
    private void showApply(DispatchItem apply) {
        ((EditText) findViewById(R.id.dispatch_apply_budget)).setText(apply.getBudget());
        ((EditText) findViewById(R.id.dispatch_apply_detail)).setText(apply.getDetail());
    }
}
