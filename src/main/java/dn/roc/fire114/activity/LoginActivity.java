/*
 * Presents a sign-in screen with three panels (password login, registration and password reset)
 * plus an SMS-code login row gated by an agreement checkbox. All wiring happens in onCreate: each
 * button reads its EditText fields, checks them locally, then enqueues a Retrofit call through
 * UserFunction and reacts to the server's reply text or ResCommon code. The toLogin, toRegister
 * and toForget helpers switch panels, and several callbacks use them to move the user to another
 * panel with the phone number already filled in. A successful login writes the "userInfo"
 * SharedPreferences and finishes the activity, and onResume also finishes it once UserFunction
 * reports a token longer than ten characters.
 */
package dn.roc.fire114.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ResCommon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * The three panel containers; after any call to toLogin, toRegister or toForget exactly one of
     * them is VISIBLE and the other two are GONE.
     */
    private LinearLayout registerWrap;
    private LinearLayout loginWrap;
    private LinearLayout forgetWrap;
    private TextView toLoginBtn, toLoginBtn2,toRegisterBtn, toRegisterBtn2,toForgetBtn,toForgetBtn2;
    /**
     * Action and get-code views; the get-code views are recolored to R.color.border once the
     * server confirms a code was sent, but they stay clickable.
     */
    private TextView registerGetCode,registerAction,forgetGetCode,forgetAction,loginAction,msgloginAction,msgloginGetCode;
    /**
     * Rebuilt each time the contact text is tapped, so it only holds the most recent dialog's
     * builder.
     */
    private AlertDialog.Builder builder;
    private CheckBox agree;
    /**
     * Last text read from each input. The click handlers overwrite these on every tap, and the
     * asynchronous callbacks read them when the reply arrives, so a callback uses the number from
     * the latest tap, not necessarily from the tap that sent its request.
     */
    private String regMobile,regCode,regPwd1,regPwd2,loginMobile,loginPwd,forgetMobile,forgetCode,forgetPwd1,forgetPwd2;
    private String msgMobile,msgCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Closes the screen without saving anything.
        ImageView backBtn=findViewById(R.id.login_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView contact=findViewById(R.id.login_contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an info dialog whose positive button copies a fixed account name to the
                // clipboard and whose negative button only dismisses it.
                builder = new AlertDialog.Builder(LoginActivity.this).setTitle("BUG反馈")//设置对话框标题
                        .setMessage("如果您在使用过程中发现问题，请第一时间联系小助手，可获得一定的通宝奖励。\n\n如果您有好的建议，欢迎加入交流群一起讨论，建议采纳也会奖励一定的通宝。\n\n一键复制小助手微信号，即可前往微信添加。\n\n添加时请写明来意。")
                        .setPositiveButton("一键复制",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clip label is empty; only the text "support_helper01"
                                // matters for pasting.
                                ClipData mClipData = ClipData.newPlainText("", "support_helper01");
                                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setPrimaryClip(mClipData);
                                Toast.makeText(LoginActivity.this,"微信号复制成功，前往微信添加",Toast.LENGTH_LONG).show();
                            }})
                        .setNegativeButton("我再想想",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }});
                builder.create().show();
            }
        });

        // The listener only recolors the two SMS-login buttons; it does not disable them, so the
        // real gate is the isChecked test repeated inside each of their click handlers.
        agree = findViewById(R.id.login_check);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    msgloginGetCode.setBackgroundResource(R.color.colorPrimary);
                    msgloginAction.setBackgroundResource(R.color.colorPrimary);
                }else {
                    msgloginGetCode.setBackgroundResource(R.color.unlogin);
                    msgloginAction.setBackgroundResource(R.color.unlogin);
                }
            }
        });

        // Assigned after the agree listener above is attached; that listener touches this field
        // only when the box is toggled, which happens after onCreate returns.
        msgloginGetCode = findViewById(R.id.msglogin_getCode);
        msgloginGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before reading the phone field, so nothing is sent while the box is
                // unchecked.
                if (!agree.isChecked()){
                    Toast.makeText(LoginActivity.this,"请先同意以下条款",Toast.LENGTH_LONG).show();
                    return;
                }
                msgMobile=((EditText) findViewById(R.id.msglogin_mobile)).getText().toString();
                if (!UserFunction.checkMobile(msgMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                }else {
                    // The signature sent with the request is UserFunction.md5 over the mobile
                    // followed by its characters 3 to 6; for example "13812345678" gives substring
                    // "1234" and the input "138123456781234".
                    String md5=UserFunction.md5(msgMobile+msgMobile.substring(3,7));
                    // SMS-login calls go through UserFunction.request2, while the register, reset
                    // and password-login calls below use UserFunction.request.
                    UserFunction.request2.getCode(msgMobile,md5).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                            // Only the exact success text recolors the button; any other reply is
                            // just shown in the toast above.
                            if ("发送成功".equals(response.body())){
                                msgloginGetCode.setBackgroundResource(R.color.border);
                            }

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Toast.makeText(LoginActivity.this,"请联系管理员",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        msgloginAction = findViewById(R.id.msglogin_action);
        msgloginAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agree.isChecked()){
                    Toast.makeText(LoginActivity.this,"请先同意以下条款",Toast.LENGTH_LONG).show();
                    return;
                }
                msgMobile=((EditText) findViewById(R.id.msglogin_mobile)).getText().toString();
                if (!UserFunction.checkMobile(msgMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                    return;
                }
                msgCode = ((EditText) findViewById(R.id.msglogin_code)).getText().toString();
                // The SMS-login code must be exactly 4 characters, whereas the register and reset
                // codes below must be 6.
                if (msgCode.length()!=4){
                    Toast.makeText(LoginActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
                    return;
                }
                // "android" is passed as the third argument; the reply is parsed as ResCommon
                // rather than a plain string.
                UserFunction.request2.msgLogin(msgMobile,msgCode,"android").enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        // The try covers a missing body and a message that splits into fewer than
                        // three parts; either one ends in the generic "contact admin" toast
                        // instead of crashing.
                        try {
                            // A positive code means failure and its message is shown; zero or
                            // below is treated as success with the message carrying the login
                            // data.
                            if (response.body().getCode()>0){
                                Toast.makeText(LoginActivity.this,response.body().getMsg(),Toast.LENGTH_LONG).show();
                            }else {
                                // The success message packs token, user id and auth code joined by
                                // a fixed separator string, and they are read by position 0, 1 and
                                // 2.
                                String[] userInfo=response.body().getMsg().split("caa18d4553f6ef6bdf96aeb55138e2eb");
                                SharedPreferences userinfos=getSharedPreferences("userInfo",MODE_PRIVATE);
                                SharedPreferences.Editor userinfoseditor=userinfos.edit();
                                userinfoseditor.putString("utoken",userInfo[0]);
                                userinfoseditor.putString("userid",userInfo[1]);
                                userinfoseditor.putString("authcode",userInfo[2]);
                                // Every SMS login resets the "recommend" entry to "0".
                                userinfoseditor.putString("recommend","0");
                                // commit writes synchronously, so the values are stored before the
                                // delayed finish and before any screen that reads them resumes.
                                userinfoseditor.commit();
                                Toast.makeText(LoginActivity.this,"正在登录...",Toast.LENGTH_LONG).show();
                                // The 2000 ms delay keeps the activity open long enough for the
                                // "logging in" toast to be seen before it closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },2000);
                            }

                        } catch (Exception e){
                            Toast.makeText(LoginActivity.this,"请联系管理员",Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(LoginActivity.this,"请联系管理员",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Each panel has two switch buttons pointing at it, and both members of a pair call the
        // same helper.
        registerWrap=(LinearLayout) findViewById(R.id.register_wrap);
        loginWrap=(LinearLayout) findViewById(R.id.login_wrap);
        forgetWrap=(LinearLayout)findViewById(R.id.forget_wrap);
        toLoginBtn=(TextView)findViewById(R.id.toLogin_btn);
        toLoginBtn2=(TextView)findViewById(R.id.toLogin_btn2);
        toRegisterBtn=(TextView)findViewById(R.id.toRegister_btn);
        toRegisterBtn2=(TextView)findViewById(R.id.toRegister_btn2);
        toForgetBtn=(TextView)findViewById(R.id.toForget_btn);
        toForgetBtn2=(TextView)findViewById(R.id.toForget_btn2);
        toLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        toLoginBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        toRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRegister();
            }
        });
        toRegisterBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRegister();
            }
        });
        toForgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toForget();
            }
        });
        toForgetBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toForget();
            }
        });

        registerGetCode=(TextView) findViewById(R.id.register_getCode);
        registerGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regMobile=((EditText) findViewById(R.id.register_mobile)).getText().toString();
                if (!UserFunction.checkMobile(regMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                }else {
                    // "androidsendcode" selects the registration code request; the reply text
                    // drives the next step.
                    UserFunction.request.sendMsg("androidsendcode",regMobile).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                            if ("发送成功".equals(response.body())){
                                registerGetCode.setBackgroundResource(R.color.border);
                            }else if ("该手机已经注册，请直接登录".equals(response.body())){
                                ((EditText) findViewById(R.id.login_mobile)).setText(regMobile);
                                toLogin();
                            }
                        }

                        // Network failures in the register and reset flows produce no message.
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }
        });

        registerAction=(TextView) findViewById(R.id.register_action);
        registerAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regMobile=((EditText) findViewById(R.id.register_mobile)).getText().toString();
                if (!UserFunction.checkMobile(regMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                    return;
                }
                regCode=((EditText) findViewById(R.id.register_code)).getText().toString();
                // Registration codes must be exactly 6 characters, and the passwords below must be
                // at least 6 characters and identical.
                if (regCode.length()!=6){
                    Toast.makeText(LoginActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
                    return;
                }
                regPwd1=((EditText) findViewById(R.id.register_pwd1)).getText().toString();
                if (regPwd1.length()<6){
                    Toast.makeText(LoginActivity.this,"密码不能少于6位",Toast.LENGTH_LONG).show();
                    return;
                }
                regPwd2=((EditText) findViewById(R.id.register_pwd2)).getText().toString();
                if (!regPwd1.equals(regPwd2)) {
                    Toast.makeText(LoginActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }

                // The reply is plain text shown as a toast; the two texts compared next send the
                // user to the login panel with the number filled in.
                UserFunction.request.register("androidregister", regMobile,regCode,regPwd1).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                        if (response.body().equals("该手机已经注册，请直接登录") || response.body().equals("注册成功，跳转登录")){
                            ((EditText) findViewById(R.id.login_mobile)).setText(regMobile);
                            toLogin();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        });

        loginAction=(TextView) findViewById(R.id.login_action);
        loginAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMobile=((EditText) findViewById(R.id.login_mobile)).getText().toString();
                if (!UserFunction.checkMobile(loginMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                    return;
                }

                loginPwd=((EditText) findViewById(R.id.login_pwd)).getText().toString();

                if (loginPwd.length()<6){
                    Toast.makeText(LoginActivity.this,"密码不能少于6位",Toast.LENGTH_LONG).show();
                    return;
                }

                // Password login uses the "androidloginmorestatus" argument and receives either an
                // error text or, on success, the user id as the whole body.
                UserFunction.request.login("androidloginmorestatus", loginMobile,loginPwd).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A missing body, such as from a non-2xx response, is reported before any
                        // equals call on it.
                        if (response.body() == null){
                            Toast.makeText(LoginActivity.this,"请联系管理员",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (response.body().equals("账号或密码不能为空") || response.body().equals("账号或密码错误")){
                            Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                        }else if (response.body().equals("该账号还未注册，请先注册")){
                            Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                            ((EditText) findViewById(R.id.register_mobile)).setText(loginMobile);
                            toRegister();
                        }else {
                            // Any body not matching the three known error texts is taken as the
                            // user id.
                            SharedPreferences userinfos=getSharedPreferences("userInfo",MODE_PRIVATE);
                            SharedPreferences.Editor userinfoseditor=userinfos.edit();
                            // Only "userid" is written here; the utoken and authcode entries that
                            // SMS login stores are left as they were.
                            userinfoseditor.putString("userid",response.body());
                            userinfoseditor.commit();
                            // Closes immediately, unlike the SMS login, which waits 2000 ms.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(LoginActivity.this,"请联系管理员",Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        forgetGetCode=(TextView) findViewById(R.id.forget_getCode);
        forgetGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetMobile=((EditText) findViewById(R.id.forget_mobile)).getText().toString();
                if (!UserFunction.checkMobile(forgetMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                }else {
                    // Same sendMsg call as registration, but "androidsendforgetcode" selects the
                    // reset code, and an unregistered number is routed to the registration panel.
                    UserFunction.request.sendMsg("androidsendforgetcode",forgetMobile ).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                            if (response.body().equals("发送成功")){
                                forgetGetCode.setBackgroundResource(R.color.border);
                            }else if (response.body().equals("该手机未注册，请先注册")){
                                ((EditText) findViewById(R.id.register_mobile)).setText(forgetMobile);
                                toRegister();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }
        });

        forgetAction=(TextView) findViewById(R.id.forget_action);
        forgetAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetMobile=((EditText) findViewById(R.id.forget_mobile)).getText().toString();
                if (!UserFunction.checkMobile(forgetMobile)){
                    Toast.makeText(LoginActivity.this,"手机格式不正确",Toast.LENGTH_LONG).show();
                    return;
                }
                // The reset code uses the same rules as registration: exactly 6 characters,
                // password at least 6, and both password fields equal.
                forgetCode=((EditText) findViewById(R.id.forget_code)).getText().toString();

                if (forgetCode.length()!=6){
                    Toast.makeText(LoginActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
                    return;
                }
                forgetPwd1=((EditText) findViewById(R.id.forget_pwd1)).getText().toString();
                if (forgetPwd1.length()<6){
                    Toast.makeText(LoginActivity.this,"密码不能少于6位",Toast.LENGTH_LONG).show();
                    return;
                }
                forgetPwd2=((EditText) findViewById(R.id.forget_pwd2)).getText().toString();
                if (!forgetPwd1.equals(forgetPwd2)){
                    Toast.makeText(LoginActivity.this,"两次密码不一致",Toast.LENGTH_LONG).show();
                    return;
                }
                // Reuses the register endpoint; the "androidforget" first argument makes it a
                // password change for an existing number.
                UserFunction.request.register("androidforget", forgetMobile,forgetCode,forgetPwd1).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Toast.makeText(LoginActivity.this,response.body(),Toast.LENGTH_LONG).show();
                        // An unregistered number goes to the registration panel, and a successful
                        // change goes to the login panel, each with the number filled in.
                        if (response.body().equals("该手机未注册，请先注册")){
                            ((EditText) findViewById(R.id.register_mobile)).setText(forgetMobile);
                            toRegister();
                        }else if(response.body().equals("修改成功，跳转登录")){
                            ((EditText) findViewById(R.id.login_mobile)).setText(forgetMobile);
                            toLogin();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        });

        TextView userxieyi=findViewById(R.id.login_yonghuxiexi);
        userxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewsDetailActivity with the fixed id "77176"; the handler below does the
                // same with "77175".
                UserFunction.toNewsDetail(LoginActivity.this,NewsDetailActivity.class,"77176");
            }
        });

        TextView useryinsi=findViewById(R.id.login_yinsizhengce);
        useryinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunction.toNewsDetail(LoginActivity.this,NewsDetailActivity.class,"77175");
            }
        });
    }

    /**
     * Shows the password-login panel; the three helpers differ only in which container stays
     * VISIBLE.
     */
    private void toLogin(){
        loginWrap.setVisibility(View.VISIBLE);
        registerWrap.setVisibility(View.GONE);
        forgetWrap.setVisibility(View.GONE);
    }

    private void toRegister(){
        registerWrap.setVisibility(View.VISIBLE);
        loginWrap.setVisibility(View.GONE);
        forgetWrap.setVisibility(View.GONE);
    }

    private void toForget(){
        forgetWrap.setVisibility(View.VISIBLE);
        registerWrap.setVisibility(View.GONE);
        loginWrap.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so a user whose stored token is
        // already longer than 10 characters never stays on this screen, and returning here after
        // logging in elsewhere closes it too.
        if (UserFunction.getUserToken(LoginActivity.this).length()>10){
            finish();
        }
    }
}
