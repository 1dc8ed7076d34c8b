/*
 * Changes the account's phone number. The user types the old number, the new number and a
 * four-character code; the old number must match the "mobile" extra and the new one must pass
 * checkMobile before either server call is made. The code button requests a code for the new
 * number. The change button sends both numbers, the code and the token, and on a reply containing
 * "成功" it returns result 199 carrying the new number and finishes. The shared canSend flag lets
 * only one of these requests run at a time.
 */
package dn.roc.fire114.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMobileActivity extends AppCompatActivity {

    /**
     * Rebuilt on every tap of the contact link.
     */
    private AlertDialog.Builder builder;

    /**
     * Holds "0" until onCreate loads the stored token, which is then sent with both requests.
     */
    private String userToken = "0";
    /**
     * If the launching intent has no "mobile" extra this becomes null, and every old-number check
     * then fails.
     */
    private String mobileCode = "";
    /**
     * 1 means idle and 0 means a request is in flight; both buttons share it, so a pending code
     * request also blocks a change request and the reverse.
     */
    private int canSend = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changemobile);

        userToken = UserFunction.getUserToken(this);

        mobileCode = this.getIntent().getStringExtra("mobile");

        //获取验证码
        TextView getCode = (TextView) this.findViewById(R.id.changemobile_getCode);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read fresh on each tap, so edits made after a failed check take
                // effect.
                String getOldMobile = ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_old_mobile)).getText().toString();
                String getNewMobile = ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_new_mobile)).getText().toString();
                if(!getOldMobile.equals(mobileCode)){
                    Toast.makeText(ChangeMobileActivity.this, "原号码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if(!UserFunction.checkMobile(getNewMobile)){
                    Toast.makeText(ChangeMobileActivity.this, "新号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                if(canSend != 1){
                    Toast.makeText(ChangeMobileActivity.this, "请勿重复发送", Toast.LENGTH_LONG).show();
                    return;
                }

                // Set before queueing so a second tap during the request is refused; both
                // callbacks reset it, so another code can be requested as soon as the first reply
                // or failure arrives.
                canSend = 0;

                //发送信息
                UserFunction.request2.getVCode(((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_new_mobile)).getText().toString(), userToken)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // The server's reply text is shown unchanged as the toast message.
                                Toast.makeText(ChangeMobileActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                canSend = 1;
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A network failure shows nothing and just re-enables sending.
                                canSend = 1;
                            }
                        });

            }
        });

        //更换号码
        TextView changeMobile = (TextView) this.findViewById(R.id.changemobile_action);
        changeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getOldMobile = ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_old_mobile)).getText().toString();
                String getNewMobile = ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_new_mobile)).getText().toString();
                if(!getOldMobile.equals(mobileCode)){
                    Toast.makeText(ChangeMobileActivity.this, "原号码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                if(!UserFunction.checkMobile(getNewMobile)){
                    Toast.makeText(ChangeMobileActivity.this, "新号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only exactly four characters pass, so "123" or "12345" is rejected here; the
                // characters themselves are not checked.
                if(((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_code)).length() != 4){
                    Toast.makeText(ChangeMobileActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }

                if(canSend != 1){
                    Toast.makeText(ChangeMobileActivity.this, "正在更新，请稍等", Toast.LENGTH_LONG).show();
                    return;
                }
                // Marks the change as in flight so repeated taps get the "please wait" toast.
                canSend = 0;

                UserFunction.request2.changeMobile(((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_old_mobile)).getText().toString(),
                        ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_new_mobile)).getText().toString(), ((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_code)).getText().toString()
                        , userToken)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Toast.makeText(ChangeMobileActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                canSend = 1;
                                // Success is detected only by the reply containing "成功"; any other
                                // text keeps the screen open for another try.
                                if(response.body() != null && response.body().contains("成功")){
                                    Intent intent = new Intent();
                                    intent.putExtra("mobile",((EditText) ChangeMobileActivity.this.findViewById(R.id.changemobile_new_mobile)).getText().toString());
                                    // Result code 199 with the new number under "mobile" lets the
                                    // caller update the number it shows.
                                    ChangeMobileActivity.this.setResult(199,intent);
                                    ChangeMobileActivity.this.finish();

                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // On network failure the screen stays as it is and the button
                                // works again.
                                canSend = 1;
                            }
                        });


            }
        });


        ImageView changeMobileBack = (ImageView) this.findViewById(R.id.changemobile_back);
        changeMobileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //联系客服
        TextView toContact = (TextView) this.findViewById(R.id.changemobile_contact);
        toContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder = new AlertDialog.Builder(ChangeMobileActivity.this).setTitle("BUG反馈")
                        .setMessage("如果您在使用过程中发现问题，请第一时间联系小助手，可获得一定的通宝奖励。\n\n如果您有好的建议，欢迎加入交流群一起讨论，建议采纳也会奖励一定的通宝。\n\n一键复制小助手微信号，即可前往微信添加。\n\n添加时请写明来意。")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The clip label is empty; only the fixed text string is copied.
                                ClipData clipData = ClipData.newPlainText("","wx_helper_demo");
                                ClipboardManager clipboardManager = (ClipboardManager) ChangeMobileActivity.this.getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(clipData);

                                Toast.makeText(ChangeMobileActivity.this, "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();

                            }
                        }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                // The negative button has an empty handler, so it only dismisses the dialog.
                builder.create().show();
            }
        });
    }
}
