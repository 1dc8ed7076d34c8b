/*
 * Shows a web page in a WebView and lets the page's JavaScript open native screens. onCreate
 * builds the URL from the linkpath extra. When needlogin is 1 it appends the stored user token, or
 * sends the user to login if there is no token. It then configures the WebView and loads the URL.
 * ToOther is exposed to the page as Blink; its methods update the share thumbnail, show toasts,
 * open sharing, and start the product, provider, company, campaign and real-name screens.
 * onDestroy blanks and destroys the WebView.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;

public class WapDetailActivity extends AppCompatActivity {

    private WebView detail;
    private String linkpath;
    /**
     * 1 when the caller wants the user's token appended to the link; read from the needlogin
     * extra, default 0.
     */
    private int needLogin=0;
    private ImageView shareThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wapdetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);//黑字
        needLogin=getIntent().getIntExtra("needlogin",0);
        if(needLogin==1){
            String userToken = UserFunction.getUserToken(WapDetailActivity.this);
            // A token longer than 10 characters counts as logged in and is concatenated directly
            // onto the extra, so the extra must end where the token belongs; otherwise the
            // activity finishes and opens the login screen.
            if(userToken.length()>10){
                linkpath=getIntent().getStringExtra("linkpath")+userToken;
            }else{
                finish();
                Intent intent = new Intent(this,LoginActivity.class);
                startActivityForResult(intent,200);
            }
        }else{
            linkpath=getIntent().getStringExtra("linkpath");
        }

        detail = (WebView)this.findViewById(R.id.wapdetail_detail);
        detail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        detail.getSettings().setJavaScriptEnabled(true);//支持谷歌使用javascript
        detail.getSettings().setDomStorageEnabled(true);//支持Local storage
        detail.getSettings().setBlockNetworkImage(false);//启用网络图片
        // Every load bypasses the cache and goes to the network.
        detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport with overview mode fits pages laid out for a wider screen to the
        // display, with pinch zoom enabled on top.
        detail.getSettings().setUseWideViewPort(true);
        detail.getSettings().setLoadWithOverviewMode(true);
        detail.getSettings().setSupportZoom(true);
        detail.getSettings().setBuiltInZoomControls(true);
        detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrlLocalMethod(view, url);
                // Returning false lets the WebView load the requested URL itself.
                return false;
            }

        });
        // Page scripts reach the ToOther methods as window.Blink; only methods annotated with
        // @JavascriptInterface are visible to them.
        detail.addJavascriptInterface(new ToOther(), "Blink");
        detail.loadUrl(linkpath);
        ImageView back = (ImageView)this.findViewById(R.id.wapdetail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareThumb = (ImageView)this.findViewById(R.id.wapdetail_thumb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is blanked and the cache cleared before destroy(), since the WebView cannot be
        // used after it is destroyed.
        detail.loadUrl("about:blank");
        detail.clearCache(true);
        detail.destroy();
    }

    private void loadUrlLocalMethod(WebView webView, String url) {
        // The thread is created but never started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 类描述：JS调用Android的方法
     */
    private final class ToOther {

        @JavascriptInterface
        public void syncshareimg(final String url) {
            // JavascriptInterface methods run on a WebView background thread, so the Glide load
            // into the ImageView is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(WapDetailActivity.this).load(url).into(shareThumb);
                }
            });
        }

        @JavascriptInterface
        public void showtoast(String msg) {
            Toast.makeText(WapDetailActivity.this,msg,Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void usershare(String link,String isWhat,String title,String desc,String share_image){
            // The thumbnail view and the page's share fields are handed to the shared bottom-sheet
            // helper.
            UserFunction.showSimpleBottomSheetGrid(WapDetailActivity.this,WapDetailActivity.this,shareThumb,share_image,link
                    ,isWhat,title,desc);
        }

        @JavascriptInterface
        public void blink(String str,String type) {
            // Only type "image" is handled. A string containing "http" anywhere is used as-is; any
            // other string is treated as a site-relative path and prefixed with the site root,
            // e.g. "/img/a.jpg" becomes the root plus "/img/a.jpg".
            if(type.equals("image")){
                Intent intent = new Intent(WapDetailActivity.this,ImageShowActivity.class);
                if(str.indexOf("http")>=0){
                    intent.putExtra("url",str);
                }else{
                    intent.putExtra("url","https://app.example"+str);
                }
                startActivityForResult(intent,200);
            }
        }

        @JavascriptInterface
        public void toProduct(int id) {
            Intent intent = new Intent(WapDetailActivity.this,ProductActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("type","activity");
            startActivityForResult(intent,200);
        }

        @JavascriptInterface
        public void toservicer(int id) {
            Intent intent = new Intent(WapDetailActivity.this,ServicerDetailActivity.class);
            intent.putExtra("id",id);
            startActivityForResult(intent,200);
        }

        @JavascriptInterface
        public void tocompany(int id) {
            Intent intent = new Intent(WapDetailActivity.this,CompanyDetailActivity.class);
            intent.putExtra("id",id);
            startActivityForResult(intent,200);
        }

        @JavascriptInterface
        public void toserviceract() {
            Intent intent = new Intent(WapDetailActivity.this,ServicerActActivity.class);
            startActivityForResult(intent,200);
        }

        @JavascriptInterface
        public void tocompanyact() {
            Intent intent = new Intent(WapDetailActivity.this,CompanyActActivity.class);
            startActivityForResult(intent,200);
        }

        @JavascriptInterface
        public void torealname() {
            Intent intent = new Intent(WapDetailActivity.this,UpdateIdCardActivity.class);
            startActivityForResult(intent,200);
        }

    }

}
