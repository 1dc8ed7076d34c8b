package dn.roc.fire114.activity;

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
import dn.roc.fire114.data.Address;
import dn.roc.fire114.data.AuthenticationInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a delivery address (extra "addid" 0) or edits the address with that id. The address being
 * edited is read from the user's address list in the account settings.
 */
public class AddAddressActivity extends AppCompatActivity {

    private int addid = 0;
    private String userToken = "0";
    private EditText name, mobile, address;
    private int canApply = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.addaddress_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userToken = UserFunction.getUserToken(this);
        addid = getIntent().getIntExtra("addid", 0);
        if (UserFunction.getUseridSimple(this) <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        name = findViewById(R.id.addaddress_name);
        mobile = findViewById(R.id.addaddress_mobile);
        address = findViewById(R.id.addaddress_address);

        if (addid > 0) {
            ((TextView) findViewById(R.id.addaddress_title)).setText("编辑地址");
            UserFunction.request2.appcommonset(userToken).enqueue(new Callback<AuthenticationInfo>() {
                @Override
                public void onResponse(Call<AuthenticationInfo> call, Response<AuthenticationInfo> response) {
                    try {
                        for (Address item : response.body().getAddressList()) {
                            if (item.getId() == addid) {
                                name.setText(item.getName());
                                mobile.setText(item.getMobile());
                                address.setText(item.getAddress());
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<AuthenticationInfo> call, Throwable t) {
                }
            });
        }

        ((TextView) findViewById(R.id.addaddress_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请填写收货人", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!UserFunction.checkMobile(mobile.getText().toString())) {
                    Toast.makeText(AddAddressActivity.this, "手机格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                if (address.getText().toString().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请填写详细地址", Toast.LENGTH_LONG).show();
                    return;
                }
                if (canApply != 1) {
                    Toast.makeText(AddAddressActivity.this, "请勿重复提交", Toast.LENGTH_LONG).show();
                    return;
                }
                canApply = 0;
                UserFunction.request2.saveAddress(userToken, addid, name.getText().toString(),
                        mobile.getText().toString(), address.getText().toString()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        canApply = 1;
                        if ("0".equals(response.body())) {
                            Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(AddAddressActivity.this, response.body(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        canApply = 1;
                    }
                });
            }
        });
    }
}
