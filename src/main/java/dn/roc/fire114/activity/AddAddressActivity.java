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
 * A delivery address: extra "addid" 0 gives empty fields for a new one, another id shows that address,
 * read from the user's address list in the account settings. Saving adds or updates it and closes the form.
 */
public class AddAddressActivity extends AppCompatActivity {

    private int addid = 0;
    private EditText name, mobile, address;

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

        addid = getIntent().getIntExtra("addid", 0);
        if (UserFunction.getUseridSimple(this) <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        name = findViewById(R.id.addaddress_name);
        mobile = findViewById(R.id.addaddress_mobile);
        address = findViewById(R.id.addaddress_address);

        ((TextView) findViewById(R.id.addaddress_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().trim().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请填写收货人", Toast.LENGTH_LONG).show();
                } else if (!UserFunction.checkMobile(mobile.getText().toString())) {
                    Toast.makeText(AddAddressActivity.this, "请填写正确手机号", Toast.LENGTH_LONG).show();
                } else if (address.getText().toString().trim().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请填写详细地址", Toast.LENGTH_LONG).show();
                } else {
                    UserFunction.request2.saveAddress(UserFunction.getUserToken(AddAddressActivity.this), addid, name.getText().toString(),
                            mobile.getText().toString(), address.getText().toString()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if ("0".equals(response.body())) {
                                Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(AddAddressActivity.this, response.body(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
                }
            }
        });

        if (addid > 0) {
            ((TextView) findViewById(R.id.addaddress_title)).setText("编辑地址");
            UserFunction.request2.appcommonset(UserFunction.getUserToken(this)).enqueue(new Callback<AuthenticationInfo>() {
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
    }
}
