/*
 * Shows one article by reading the "id" extra, then doing two loads in parallel. A Retrofit call
 * fetches the header data (title, time, author, thumbnail) and fills those views asynchronously. A
 * WebView loads the body from the same host with the id appended. Script in the page can call back
 * through an object registered as "Blink" to open another article or an image viewer. The share
 * button relies on newsDetailData and ithumb, which are set only in onResponse, so it does nothing
 * until a usable response has arrived.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.HttpMethod;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DnNewsDetail;
import dn.roc.fire114.data.DnNewsTotal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DnArticleActivity extends AppCompatActivity {

    /**
     * The base URL comes from the system property "fire114.api.articles" when set, otherwise the
     * built-in default; Gson turns the JSON response into DnNewsTotal.
     */
    public Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("fire114.api.articles", "https://www.articles.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Endpoint methods are declared on HttpMethod; this proxy is shared by every request the
     * activity makes.
     */
    public HttpMethod request = retrofit.create(HttpMethod.class);

    private WebView detail;
    private String newsid;
    private ImageView ithumb;

    // 初始化的数据
    private DnNewsDetail newsDetailData;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dnarticle);
        // 状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 获取附带参数
        // This id is used for the API request, the WebView URL and nothing else, so both halves
        // always show the same article.
        newsid = getIntent().getStringExtra("id");
        // Http请求
        Call<DnNewsTotal> newsDetailCall = request.getDnNewsDetail("detail", "getarticleAndroid", newsid);
        newsDetailCall.enqueue(new Callback<DnNewsTotal>() {

            public void onResponse(Call<DnNewsTotal> call, Response<DnNewsTotal> response) {

                // 获取响应数据
                DnNewsTotal newsDetailTotal = response.body();
                // Retrofit gives a null body for unsuccessful responses, so this leaves the header
                // empty and newsDetailData null, keeping the share button inert.
                if (newsDetailTotal == null) {
                    return;
                }
                newsDetailData = newsDetailTotal.getArticle_data();

                // 获取标题
                final TextView title = (TextView) findViewById(R.id.dnarticle_title);
                title.setText(newsDetailData.getTitle());

                // 获取时间作者
                final TextView time = (TextView) findViewById(R.id.dnarticle_addtime);
                time.setText(newsDetailData.getAdd_time());
                final TextView author = (TextView) findViewById(R.id.dnarticle_author);
                author.setText(newsDetailData.getAuthor());

                // 获取缩略图
                ithumb = (ImageView) findViewById(R.id.dnarticle_thumb);
                // ithumb is kept in a field because the share handler passes this same view on to
                // UserFunction.
                Glide.with(DnArticleActivity.this).load(newsDetailData.getThumb()).into(ithumb);

            }

            // Network failures are silently ignored; the WebView body still loads independently.
            public void onFailure(Call<DnNewsTotal> call, Throwable t) {

            }
        });

        // 加载网页部分
        detail = (WebView)findViewById(R.id.dnarticle_detail);
        detail.getSettings().setJavaScriptEnabled(true);
        detail.getSettings().setDomStorageEnabled(true);
        // Page script reaches this as window.Blink; only methods marked @JavascriptInterface are
        // visible to it.
        detail.addJavascriptInterface(new ToOther(), "Blink");
        detail.loadUrl("https://www.articles.example/mobile/article.php?act=detail&action=getarticledetailAndroid&a_id=" + newsid);

        // 返回
        final ImageView back = (ImageView)findViewById(R.id.dnarticle_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Share
        final ImageView share = (ImageView)findViewById(R.id.dnarticle_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newsDetailData is assigned only in onResponse, so a tap before the request
                // completes (or after it fails) is ignored.
                if (newsDetailData == null) {
                    return;
                }
                UserFunction.showSimpleBottomSheetGrid(DnArticleActivity.this, DnArticleActivity.this, ithumb, newsDetailData.getArticle_id(), newsDetailData.getTitle(), newsDetailData.getDescription(), "http://www.articles.example/mobile/article.php?act=detail&a_id=", newsDetailData.getQqthumb());
            }
        });

    }

    /**
     * Bridge object for the page; the WebView invokes its methods on its own background thread,
     * not the UI thread.
     */
    private final class ToOther {
        @JavascriptInterface
        public void blink(String id, String type) {
            // "article" opens a new instance of this activity for the given id; "image" treats id
            // as a path under the site host; any other type does nothing.
            if(type.equals("article")) {
                UserFunction.toDnArticleDetail(DnArticleActivity.this, DnArticleActivity.class, id);
            } else if(type.equals("image")) {
                Intent toImage = new Intent(DnArticleActivity.this, ImageShowActivity.class);
                toImage.putExtra("url", "https://www.articles.example" + id);
                startActivityForResult(toImage, 200);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The WebView is blanked and its cache cleared before destroy, since no call on it is
        // valid after destroy.
        detail.loadUrl("about:blank");
        detail.clearCache(true);
        detail.destroy();
    }

}
