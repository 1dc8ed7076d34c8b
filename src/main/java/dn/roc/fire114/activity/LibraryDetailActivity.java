/*
 * Shows one library document whose string id comes in the "id" extra. onCreate fetches its
 * details, shows the required score and cover, and loads a viewer page into a WebView, while
 * onResume sets the favourite icon for a logged-in user. The download button chains several
 * requests: getMyPrama reports whether the user already downloaded the file and how much score
 * they can use, a confirmation dialog follows, then realDownload, and finally downloadAction,
 * whose real file path is opened with ACTION_VIEW. Share, repair, download and favourite all rely
 * on libid, userid and libinfo. libinfo stays null until the detail response arrives.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.Libinfo;
import dn.roc.fire114.data.LibraryDetail;
import dn.roc.fire114.data.ResCommon;
import dn.roc.fire114.data.UserAction;
import dn.roc.fire114.data.UserPrama;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryDetailActivity extends AppCompatActivity {
    private ImageView back,share,thumb,collect;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView listWrap;
    private WebView office;
    /**
     * Null until the detail response is parsed; share returns early while it is still null.
     */
    private Libinfo libinfo;
    /**
     * Sent as a string to the favourite calls, but parsed with Integer.parseInt for the detail and
     * repair calls, so a missing or non-numeric extra throws NumberFormatException there.
     */
    private String libid;
    private AlertDialog.Builder builder;
    /**
     * -1 means no logged-in user. Every account action checks userid>0, and onResume sets the
     * value before the user can tap anything.
     */
    private int userid=-1;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a user id stored while this screen was in the background is
        // picked up when it returns to the front.
        userid = UserFunction.getUseridSimple(this);
        if (userid>0){
            //搜索我的收藏列表
            UserFunction.request.isCollect(libid,userid).enqueue(new Callback<UserAction>() {
                @Override
                public void onResponse(Call<UserAction> call, Response<UserAction> response) {
                    // Retrofit gives a null body for error statuses; the icon then stays as
                    // onCreate set it.
                    if (response.body() == null) {
                        return;
                    }
                    // Only the string "2" selects the collected icon; any other value shows the
                    // plain one.
                    if (response.body().getIsCollect().equals("2")){
                        Glide.with(LibraryDetailActivity.this).load(R.mipmap.collected).into(LibraryDetailActivity.this.collect);
                    }else{
                        Glide.with(LibraryDetailActivity.this).load(R.mipmap.collect).into(LibraryDetailActivity.this.collect);
                    }
                }
                @Override
                public void onFailure(Call<UserAction> call, Throwable t) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_librarydetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before any request, because every call below uses libid.
        libid = this.getIntent().getStringExtra("id");
        thumb = findViewById(R.id.librarydetail_thumb);
        collect = findViewById(R.id.librarydetail_collect);
        // Starts with the plain icon; onResume and the favourite button replace it once the server
        // answers.
        Glide.with(this).load(R.mipmap.collect).into(collect);
        UserFunction.request2.getLibrary(Integer.parseInt(libid)).enqueue(new Callback<LibraryDetail>() {
            @Override
            public void onResponse(Call<LibraryDetail> call, Response<LibraryDetail> response) {
                // Any exception in this block, such as a null body, source or online URL, ends up
                // in one catch that toasts "file is damaged" and leaves the page partly filled.
                try {
                    libinfo = response.body().getLibrary();
                    TextView needscore = findViewById(R.id.librarydetail_needscore);
                    needscore.setText(String.valueOf(libinfo.getMoney_score()));
                    Glide.with(LibraryDetailActivity.this).load(libinfo.getFace()).into(thumb);

                    //Load文件
                    office = findViewById(R.id.librarydetail_web);
                    office.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    office.getSettings().setJavaScriptEnabled(true);
                    office.getSettings().setBlockNetworkImage(false);
                    // LOAD_NO_CACHE makes each visit fetch the viewer page again instead of
                    // reusing a cached copy.
                    office.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // A wide viewport with overview mode fits the page to the screen width, and
                    // zoom support lets the user enlarge it afterwards.
                    office.getSettings().setUseWideViewPort(true);
                    office.getSettings().setLoadWithOverviewMode(true);
                    office.getSettings().setSupportZoom(true);
                    office.getSettings().setBuiltInZoomControls(true);
                    office.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            loadUrlLocalMethod(view, url);
                            // Returning false lets this WebView load the clicked link itself
                            // instead of handing it to another app.
                            return false;
                        }
                    });
                    if (response.body().getOnlineUrl().length()>10){
                        TextView repair = findViewById(R.id.librarydetail_repair);
                        repair.setVisibility(View.GONE);
                        office.loadUrl(response.body().getOnlineUrl());//先找链接网址
                    }else{
                        // "pdf" files go to the site's own detail page with the real source as a
                        // query parameter; any other type is sent to the Office online viewer,
                        // with the host and path appended after src=.
                        if (response.body().getSource().getFiletype().equals("pdf")){
                            String msggetpdfurl = "https://new.docs-portal.example/library/applibrarydetail?source="+response.body().getSource().getRealsource();
                            office.loadUrl(msggetpdfurl);
                        }else{
                            String msgUrl = "https://view.officeapps.live.com/op/view.aspx?src=new.docs-portal.example/"+response.body().getSource().getRealsource();
                            office.loadUrl(msgUrl);
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(LibraryDetailActivity.this,"该文件已损坏",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<LibraryDetail> call, Throwable t) {

            }
        });

        back = findViewById(R.id.librarydetail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share = findViewById(R.id.librarydetail_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs the title, summary and cover from libinfo, so taps before the detail
                // arrives are ignored.
                if (libinfo == null) {
                    return;
                }
                // Hands the id, title, summary, a base page URL and the cover image to the shared
                // bottom-sheet helper, with thumb as the view argument.
                UserFunction.showSimpleBottomSheetGrid(LibraryDetailActivity.this,LibraryDetailActivity.this,thumb,
                        libid,libinfo.getTitle(),libinfo.getSummary(),"https://www.docs-portal.example/index/slibrary/mbdetail?i=",libinfo.getFace());
            }
        });

        TextView repair = findViewById(R.id.librarydetail_repair);
        repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server's message is toasted, and status 0 recreates the activity so that
                // onCreate fetches the detail and chooses the viewer again.
                UserFunction.request2.repairLib(Integer.parseInt(libid)).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        try{
                            Toast.makeText(LibraryDetailActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                            if (response.body().getStatus()==0){
                                LibraryDetailActivity.this.recreate();
                            }
                        }catch (Exception e){
                            // A null body reaches this catch through the exception raised by
                            // getMsg and is shown as a "repair failed" toast.
                            Toast.makeText(LibraryDetailActivity.this,"修复失败IN",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                    }
                });
            }
        });

        TextView download = findViewById(R.id.librarydetail_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证用户积分
                if (userid>0){
                    // Uses libinfo.getId(), so it relies on the detail response having already set
                    // libinfo. The reply carries the isDownload flag and the usable score.
                    UserFunction.request.getMyPrama(userid,libinfo.getId()).enqueue(new Callback<UserPrama>() {
                        @Override
                        public void onResponse(Call<UserPrama> call, Response<UserPrama> response) {
                            if (response.body() == null) {
                                return;
                            }
                            // isDownload 1 marks a repeat download: the dialog says no score is
                            // spent, and confirming calls downloadAction directly, without
                            // realDownload.
                            if (response.body().getIsDownload()==1){
                                builder = new AlertDialog.Builder(LibraryDetailActivity.this)
                                        .setTitle("文件下载")
                                        .setMessage("您已下载过此文件，再次下载不消耗通宝！")
                                        .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //下载
                                                UserFunction.request.downloadAction(libinfo.getId()).enqueue(new Callback<Libinfo>() {
                                                    @Override
                                                    public void onResponse(Call<Libinfo> call, Response<Libinfo> response) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        // The relative real source path is joined to the
                                                        // site host and opened with ACTION_VIEW, so the
                                                        // actual download is left to whichever app handles
                                                        // the link.
                                                        intent.setData(Uri.parse("https://new.docs-portal.example/"+response.body().getRealsource()));
                                                        startActivity(intent);
                                                    }
                                                    @Override
                                                    public void onFailure(Call<Libinfo> call, Throwable t) {
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                builder.create().show();
                            }else{
                                // Compares usable score with the price by subtraction: with 30
                                // usable and a price of 30 the difference is 0 and download is
                                // offered, while 29 gives -1 and the "not enough score" dialog.
                                if (response.body().getCanuserscore()-libinfo.getMoney_score()>=0){
                                    //拥有的积分不少于该文档所需积分
                                    builder = new AlertDialog.Builder(LibraryDetailActivity.this)
                                            .setTitle("文件下载")
                                            .setMessage("下载文件将消耗您 "+libinfo.getMoney_score()+" 通宝")
                                            .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        //真正的下载操作
                                                        UserFunction.request.realDownload(userid,libinfo.getId()).enqueue(new Callback<String>() {
                                                            @Override
                                                            public void onResponse(Call<String> call, Response<String> response) {
                                                                Toast.makeText(LibraryDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                                                if (response.body().equals("正在下载")){
                                                                    //下载文件
                                                                    UserFunction.request.downloadAction(libinfo.getId()).enqueue(new Callback<Libinfo>() {
                                                                        @Override
                                                                        public void onResponse(Call<Libinfo> call, Response<Libinfo> response) {
                                                                            Intent intent = new Intent();
                                                                            intent.setAction(Intent.ACTION_VIEW);
                                                                            intent.setData(Uri.parse("https://new.docs-portal.example/"+response.body().getRealsource()));
                                                                            startActivity(intent);
                                                                        }
                                                                        @Override
                                                                        public void onFailure(Call<Libinfo> call, Throwable t) {

                                                                        }
                                                                    });
                                                                }
                                                            }
                                                            @Override
                                                            public void onFailure(Call<String> call, Throwable t) {

                                                            }
                                                        });
                                                }
                                            })
                                            .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                }else{
                                    builder = new AlertDialog.Builder(LibraryDetailActivity.this)
                                        .setTitle("提示")
                                        .setMessage("通宝不足")
                                        .setPositiveButton("赚取通宝", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //签到
                                                Intent signIntent = new Intent(LibraryDetailActivity.this,SignActivity.class);
                                                // Opens the check-in screen with request code 200 so
                                                // the user can earn score; userid is re-read in
                                                // onResume when they return.
                                                startActivityForResult(signIntent,200);
                                            }
                                        })
                                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                }
                                // Shows whichever of the two dialogs the first-time branch just
                                // built.
                                builder.create().show();
                            }
                        }
                        @Override
                        public void onFailure(Call<UserPrama> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(LibraryDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid>0){
                    // The same collect call both adds and removes the favourite, so the icon
                    // follows the server's reply rather than local state.
                    UserFunction.request.collect(libid,userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The reply "取消收藏" ("favourite removed") selects the plain icon and
                            // any other reply the collected icon; the reply text is then toasted
                            // either way.
                            if (response.body().equals("取消收藏")){
                                Glide.with(LibraryDetailActivity.this).load(R.mipmap.collect).into(collect);
                            }else{
                                Glide.with(LibraryDetailActivity.this).load(R.mipmap.collected).into(collect);
                            }
                            Toast.makeText(LibraryDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();
                        }
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(LibraryDetailActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Blanking the page, clearing the cache and destroying the WebView releases it with
            // the activity. The try absorbs the NullPointerException when no detail arrived and
            // office was never assigned.
            office.loadUrl("about:blank");
            office.clearCache(true);
            office.destroy();
        }catch (Exception e){
        }
    }

    private void loadUrlLocalMethod(final WebView fdetail, final String furl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fdetail.loadUrl(furl);
            }
        });
    }
}
