/*
 * Loads a web page built from the user's id into a WebView with JavaScript on, and lets that page
 * pick images from the device. The WebChromeClient stores the page's file callback, a single-Uri
 * one from the openFileChooser forms or a Uri[] one from onShowFileChooser, then opens a system
 * image chooser. onActivityResult passes the chosen Uri or Uris back and clears the stored
 * callback. onDestroy blanks, clears and destroys the WebView.
 */
package dn.roc.fire114.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

public class MySetActivity extends AppCompatActivity{

    private WebView detail;

    private int userid = -1;//用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);

        userid = UserFunction.getUseridSimple(this);
        // A value of 0 or below means not logged in; the login screen is opened and this one is
        // finished.
        if(userid <= 0){//查看是否登录
            Intent intent = new Intent(this,LoginActivity.class);
            startActivityForResult(intent,200);//设置为失败链接到登录页面
            finish();
        }
        detail = findViewById(R.id.myset_detail);
        detail.getSettings().setJavaScriptEnabled(true);

        detail.setWebChromeClient(new WebChromeClient() {//文件上传功能
            // The three openFileChooser forms carry no @Override; each keeps a single-Uri callback
            // in uploadMessage and opens the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                uploadMessage = uploadFile;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true means the app will answer filePathCallback itself, which
                // onActivityResultAboveL does, passing null if nothing is picked.
                return true;
            }
        });
        detail.loadUrl("https://site.example/myinfo/appdetail?userid="+userid);

        ImageView back = findViewById(R.id.myset_back);//返回上一页
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only one of these is set for a pick, and each is cleared right after it receives its answer,
     * so it is called once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * Asks for openable image content through a system chooser; the result comes back to
     * onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With no pending callback there is nothing to answer.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null when the pick was cancelled or returned no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The Uri[] callback takes priority over the single-Uri one when both are set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if(requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if(intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picked items arrive in the ClipData and fill the array, one per item. A
                // data string, when present, replaces that with a one-element array; for example,
                // two clip items plus a data string give one Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for(int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on a cancel or missing data, which tells the page nothing was chosen.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /*
    * 销毁网页，回收内存
    * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A blank page is loaded and the cache, including disk files, is cleared before the
        // WebView is destroyed.
        detail.loadUrl("about:blank");
        detail.clearCache(true);
        detail.destroy();
    }
}
