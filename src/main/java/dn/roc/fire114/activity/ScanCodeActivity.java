/*
 * Runs a ZXing scan to read a login QR code, then lets the user confirm that login with their
 * stored token. The camera permission is checked first; if it is missing, EasyPermissions asks for
 * it and onPermissionsGranted starts the same scan. The scan result comes back through
 * onActivityResult, which stores the id after "spm=" in clsid and reveals the result panel.
 * Pressing the login button sends clsid and the token, shows the server's message and closes the
 * screen.
 */
package dn.roc.fire114.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ResCommon;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanCodeActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks{

    /**
     * Session id taken from the scanned code. It keeps "0" until a scan passes the length check,
     * and that value is what the login request sends until then.
     */
    private String clsid  = "0" ;
    private String userToken  = "0" ;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode);
        //执行扫描
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            new IntentIntegrator(this).initiateScan();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    "请授权相机权限扫码登陆",
                    313,
                    Manifest.permission.CAMERA);
        }
        //设置返回事件
        ((ImageView)findViewById(R.id.scancode_back1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置第二个返回
        ((TextView)findViewById(R.id.scancode_back2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置取消事件
        ((TextView)findViewById(R.id.scancode_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once at creation; the login click sends whatever token was stored at that moment.
        userToken = UserFunction.getUserToken(this) ;
        //设置auth事件
        ((TextView)findViewById(R.id.scancode_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //请求登录
                UserFunction.request2.codelogin(clsid,userToken).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        try{
                            //信息返回
                            Toast.makeText(ScanCodeActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        }catch (Exception err){
                            Toast.makeText(ScanCodeActivity.this, err.toString(), Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(ScanCodeActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null when the result did not come from the scanner's request; such results are
        // passed to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "用户取消扫码", Toast.LENGTH_LONG).show();
            } else {
                //扫描了二维码需要判断一下内容
                try {
                    // For contents like "x?spm=ABCDEFGHIJK", rec[1] is "ABCDEFGHIJK" (11 chars),
                    // which passes the length check. Contents without "spm=" give a one-element
                    // array, so rec[1] throws and the catch shows error 2. A second "spm=" in the
                    // text would cut the id short at that point.
                    String[] rec = result.getContents().split("spm=") ;
                    if(rec[1].length()>10){
                        //登录用的二维码
                        clsid = rec[1] ;
                        //显示相应界面
                        ((LinearLayout)findViewById(R.id.scancode_error)).setVisibility(View.GONE);
                        ((LinearLayout)findViewById(R.id.scancode_result)).setVisibility(View.VISIBLE);
                    }else{
                        //错误的二维码
                        Toast.makeText(this, "二维码验证错误:1", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception err){
                    Toast.makeText(this, "二维码验证错误:2", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sends the user to the app settings dialog; a plain denial leaves
        // the screen open without a scan.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("授权通知")
                    .setRationale("扫码登陆需要相机权限，请前往设置")
                    .build()
                    .show();
        }
    }
}
