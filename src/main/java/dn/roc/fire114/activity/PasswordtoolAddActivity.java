/*
 * Holds the form for submitting a new device password entry for review. The user id is read again
 * on every onResume; while none is present, the login screen opens automatically once, and after
 * that the submit button opens it. Leaving the model field asks the server whether that model
 * exists and only warns. Submit checks the minimum lengths in a fixed order, sends all fields with
 * the anonymity flag, and closes the page 1.5 s after a "success" reply.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordtoolAddActivity extends AppCompatActivity {

    private EditText brand;
    private EditText model;
    private EditText name;
    private EditText password;
    private Switch anonymous;
    /**
     * -1 until onResume fills it; only values above 0 count as logged in.
     */
    private int userid = -1;
    /**
     * Set before the automatic login launch, so coming back without logging in does not open the
     * login screen again.
     */
    private boolean loginOpened = false;
    private String id = "0";
    /**
     * Sent to the server as the string "1" or "0", kept in step with the switch.
     */
    private String isAnonymous = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtooladd);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        brand = findViewById(R.id.pt_add_brand);
        model = findViewById(R.id.pt_add_model);
        name = findViewById(R.id.pt_add_name);
        password = findViewById(R.id.pt_add_password);
        anonymous = findViewById(R.id.pt_add_anonymous);

        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    isAnonymous = "1";
                }else {
                    isAnonymous = "0";
                }
            }
        });

        // 输入型号，判断是否存在
        model.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b false means focus left the field; the check runs on whatever text is present,
                // even empty. Only an exact "exist" body shows a warning; other replies and
                // failures stay silent and do not block submit.
                if (!b){
                    UserFunction.request.ptCheckModel(model.getText().toString()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if ("exist".equals(response.body())){
                                Toast.makeText(PasswordtoolAddActivity.this,"已存在该型号",Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
                }
            }
        });

        Button submit = findViewById(R.id.pt_add_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the button opens the login page instead of validating; onResume
                // then picks up the new id.
                if (userid > 0){
                    // Only the first failing rule shows its message. For example, brand "AB"
                    // passes at 2 characters, but model "X100" has 4 < 5, so the model message
                    // shows and nothing is sent.
                    if (brand.getText().length() < 2){
                        Toast.makeText(PasswordtoolAddActivity.this,"品牌字数不够", Toast.LENGTH_LONG).show();
                    }else if (model.getText().length() < 5){
                        Toast.makeText(PasswordtoolAddActivity.this,"型号字数不够", Toast.LENGTH_LONG).show();
                    }else if (name.getText().length() < 2){
                        Toast.makeText(PasswordtoolAddActivity.this,"名称字数不够", Toast.LENGTH_LONG).show();
                    }else if (password.getText().length() < 4){
                        Toast.makeText(PasswordtoolAddActivity.this,"密码长度至少4位", Toast.LENGTH_LONG).show();
                    }else {
                        // Order of arguments: brand, model, name, password, anonymity flag, user
                        // id.
                        UserFunction.request.userAddPt(brand.getText().toString(),model.getText().toString(),name.getText().toString(),password.getText().toString(),isAnonymous,userid).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Only the exact reply "success" counts as accepted; any other
                                // body is shown to the user as the toast text.
                                if ("success".equals(response.body())) {
                                    Toast.makeText(PasswordtoolAddActivity.this, "提交成功，等待审核", Toast.LENGTH_LONG).show();
                                    // Waits 1.5 s off the main thread so the success toast shows
                                    // before the page closes.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            super.run();
                                            try {
                                                sleep(1500);
                                                finish();
                                            } catch (InterruptedException e) {
                                                finish();
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }else {
                                    Toast.makeText(PasswordtoolAddActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                }
                            }

                            // On failure a message is shown and the form keeps its input.
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Toast.makeText(PasswordtoolAddActivity.this, "网络错误，请重试", Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }else {
                    Intent intent = new Intent(PasswordtoolAddActivity.this, LoginActivity.class);
                    startActivityForResult(intent,200);
                }

            }
        });

        ImageView back = findViewById(R.id.pt_add_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 0 or below is treated as not logged in.
        userid = UserFunction.getUseridSimple(this);
        // Runs on every return to this page, so the id is read again after the login page closes.
        // A missing login opens LoginActivity once; after that, submitting opens it.
        if (userid <= 0 && !loginOpened) {
            loginOpened = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
        }
    }
}
