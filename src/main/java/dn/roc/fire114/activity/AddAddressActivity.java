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
 * read from the user's address list in the account settings. The first commit declares no call that
 * saves an address, so this screen has no save button.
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
