/*
 * Sends applyid, dispatchid, optional text and picked images to rejectSchedule as one multipart
 * request. Images are picked through UserFunction.diyMatisse, come back to onActivityResult under
 * request code 1, are kept in imageSelected and are shown as thumbnails that deleteImg can remove.
 * On submit, the ids and text go into a field map and the images become multipart parts. canApply
 * blocks a second submit while a request is running or the screen is closing after success.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhihu.matisse.Matisse;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserUri2File;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RejectActivity extends AppCompatActivity {

    /**
     * Read in onCreate and sent as its own argument of rejectSchedule, not in the field map.
     */
    private String userToken = "0";
    private int applyid = 0;// 报名id
    private int dispatchid = 0;// 工单id
    /**
     * Picked image URIs in the order they were added. Each one's index becomes its part name, so
     * this order decides img0, img1 and so on.
     */
    private List<Uri> imageSelected = new ArrayList<>();// 上传的图片

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * 1 allows a submit and 0 blocks it. It is set to 0 just before the request is queued and back
     * to 1 on a failure or any reply other than "0". After a success it stays 0 until the screen
     * closes.
     */
    private int canApply = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_reject);
        QMUIStatusBarHelper.setStatusBarLightMode(this);// 状态栏颜色

        applyid = this.getIntent().getIntExtra("applyid",0);
        dispatchid = this.getIntent().getIntExtra("dispatchid",0);
        userToken = UserFunction.getUserToken(this);

        // 有误
        if (userToken.length()<=10 || applyid<=0 || dispatchid <=0) {
            Toast.makeText(this,"参数错误，请返回刷新",Toast.LENGTH_SHORT).show();
            finish();
        }

        ((ImageView)findViewById(R.id.dispatch_reject_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((LinearLayout)findViewById(R.id.dispatch_reject_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument, 1, is the request code that onActivityResult checks for
                // picked images.
                UserFunction.diyMatisse(RejectActivity.this, 9, 1);
            }
        });

        ((TextView)findViewById(R.id.dispatch_reject_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canApply != 1) {
                    Toast.makeText(RejectActivity.this,"请勿重复添加",Toast.LENGTH_LONG).show();
                    return;
                }
                // 拒绝
                MultipartBody.Builder TheBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("a",String.valueOf(applyid));
                paramsMap.put("d",String.valueOf(dispatchid));
                // Empty text leaves the "i" key out entirely instead of sending an empty value.
                if (((EditText)findViewById(R.id.dispatch_reject_input)).getText().toString().length() > 0) {
                    paramsMap.put("i",((EditText)findViewById(R.id.dispatch_reject_input)).getText().toString());
                }
                if (imageSelected.size() > 0) {
                    try{
                        // Each URI is turned into a file path through UserUri2File. For example,
                        // three images give parts img0, img1 and img2 with file names "0", "1" and
                        // "2", plus imgCount "3". If any path cannot be resolved, the whole submit
                        // stops with a toast, and canApply is still 1, so the user can try again.
                        for(int i=0;i<imageSelected.size();i++){
                            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                                    new File(UserUri2File.getPath(RejectActivity.this,imageSelected.get(i))));
                            TheBuilder.addFormDataPart("img"+i,String.valueOf(i), imageBody);
                        }
                        paramsMap.put("imgCount",String.valueOf(imageSelected.size()));
                    }catch (Exception e){
                        Toast.makeText(RejectActivity.this,"请联系小助手帮助",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // OkHttp's MultipartBody.Builder will not build without a part, so this empty
                // holder part lets a submit without images go through.
                TheBuilder.addFormDataPart("holder","holder",RequestBody.create(MediaType.parse("multipart/form-data"),""));
                List<MultipartBody.Part> parts = TheBuilder.build().parts();
                // 通知接口
                canApply = 0;
                UserFunction.request2.rejectSchedule(paramsMap,userToken,parts).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try{
                            // A reply of exactly "0" counts as success, and any other text is
                            // shown as the message. A null body throws and lands in the catch.
                            if (response.body().equals("0")) {
                                Toast.makeText(RejectActivity.this,"操作成功，审核后放出",Toast.LENGTH_LONG).show();
                                final Handler handler = new Handler();
                                final Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                };
                                // The screen closes one second later. canApply stays 0 during that
                                // gap, so another tap only shows the repeat warning.
                                handler.postDelayed(runnable, 1000);
                            }else{
                                Toast.makeText(RejectActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                canApply = 1;
                            }
                        }catch (Exception e){
                            Toast.makeText(RejectActivity.this,"错误，请联系客服小助手",Toast.LENGTH_LONG).show();
                            canApply = 1;
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // 接口调用失败
                        Toast.makeText(RejectActivity.this,"网络错误，请重试",Toast.LENGTH_LONG).show();
                        canApply = 1;
                    }
                });
            }
        });
    }

    /**
     * 弹框确认删除图片
     */
    private void deleteImg(final QMUIFloatLayout wrap, final View v, final List<Uri> list, final Uri uri) {
        // Only this thumbnail and its URI are removed, and the other views stay as they are.
        // list.remove(uri) drops the first equal URI, so an image picked twice loses one copy per
        // delete.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定要删除吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        wrap.removeView(v);
                        list.remove(uri);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * matisse图片选择控件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // matisse图片选择
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((QMUIFloatLayout)findViewById(R.id.dispatch_reject_imgwrap)).removeAllViews();
            // The thumbnails are rebuilt from scratch, but imageSelected is appended to, not
            // cleared. Picking 2 images and then 3 therefore shows 5 thumbnails and uploads 5
            // files.
            imageSelected.addAll(Matisse.obtainResult(data));
            for(int i=0;i<imageSelected.size();i++){
                ImageView img = new ImageView(this);
                // Thumbnails are loaded at 300 by 300 pixels.
                Glide.with(this).load(imageSelected.get(i)).override(300,300).into(img);
                // A final local is needed so the anonymous listener can capture this thumbnail's
                // own URI.
                final Uri uriHolder = imageSelected.get(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteImg(((QMUIFloatLayout)findViewById(R.id.dispatch_reject_imgwrap)),v,imageSelected,uriHolder);
                    }
                });
                ((QMUIFloatLayout)findViewById(R.id.dispatch_reject_imgwrap)).addView(img);
            }
        }
    }
}
