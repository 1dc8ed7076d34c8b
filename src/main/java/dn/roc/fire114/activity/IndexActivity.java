/*
 * Hosts the main screen: one container, R.id.index_fragment, holds the tab fragments, which are
 * shown and hidden rather than replaced as the bottom navigation is tapped. onCreate reads the
 * "showAdver" extra and lets initParameter either start with a fullscreen splash fragment over a
 * hidden home fragment or show the home tab with its bars. It then routes any incoming link URI to
 * a detail screen and asks the server whether a newer version exists. Tab switching runs
 * changSelected and then bottomButtonChange, which share holderFragment as the record of the
 * visible fragment. onResume refreshes the login fields and the notice badge, and the public ad
 * methods render feed ads into a caller's ViewGroup.
 */
package dn.roc.fire114.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;
import com.alliance.ssp.ad.api.YTAdInitSdkListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdInteractionListener;
import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.dispatch.DetailActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonData;
import dn.roc.fire114.data.VersionData;
import dn.roc.fire114.fragment.AdverFragment;
import dn.roc.fire114.fragment.IndexFragment;
import dn.roc.fire114.fragment.LibraryFragment;
import dn.roc.fire114.fragment.MicroFragment;
import dn.roc.fire114.fragment.MineFragment;
import dn.roc.fire114.fragment.QuestionFragment;
import dn.roc.fire114.fragment.WangcaiFragment;
import dn.roc.fire114.service.PullService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndexActivity extends AppCompatActivity {

    /**
     * indexFragment and questionFragment are created up front in initParameter. The other tabs are
     * created by bottomButtonChange on first use, and the micro tab is served by wangcaiFragment.
     */
    private IndexFragment indexFragment;
    private QuestionFragment questionFragment;
    private MicroFragment microFragment;
    private MineFragment mineFragment;
    private LibraryFragment libraryFragment;
    private WangcaiFragment wangcaiFragment;
    /**
     * Reassigned to a freshly begun transaction before each use, because a FragmentTransaction
     * that has been committed cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment now visible in the container. bottomButtonChange hides it on every switch, and
     * changSelected uses it to find which tab icon to turn back to grey. After the splash path it
     * holds adverFragment, which matches no tab, so the first switch greys out nothing.
     */
    private Fragment holderFragment;
    //底部图标
    private LinearLayout b_n_index;
    private LinearLayout b_n_question;
    private LinearLayout b_n_micro;
    private LinearLayout b_n_mine;
    private LinearLayout b_n_library;
    private LinearLayout indexPublish;
    /**
     * -1 means no logged-in user, and every login gate here checks userid > 0. The field is
     * re-read in onCreate and onResume so that click handlers see the latest value.
     */
    private int userid = -1;
    /**
     * The scan button also requires a token longer than 10 characters, so this default of "0"
     * counts as logged out.
     */
    private String userToken = "0";
    /**
     * Filled from Build.BRAND in showUpdate and used both as the version request parameter and to
     * choose where the update button leads.
     */
    private String thisBrand = "";
    /**
     * Current build number kept as text. showUpdate parses it to int and compares numerically,
     * while showTestUpdate compares the strings for inequality.
     */
    private String version = "166";
    /**
     * Defaults to true, so a launch without the "showAdver" extra starts with the splash fragment.
     */
    private Boolean showAdver = true;
    private AlertDialog.Builder builder;
    private AdverFragment adverFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);

        setContentView(R.layout.activity_index);

        // Started on each onCreate, before the fragments and buttons are set up.
        startPullService();

        showAdver=getIntent().getBooleanExtra("showAdver",true);

        // initParameter must run first because it looks up b_n_mine and attaches its listener, and
        // the callOnClick below depends on both. Without the splash, the activity jumps straight
        // to the mine tab through the same path a real tap takes.
        initParameter();
        if (!showAdver){
            b_n_mine.callOnClick();
        }
        // Read after initParameter. The click handlers read these fields when clicked, not when
        // attached, so they still see these values.
        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);


        //处理外部链接打开的页面
        try {
            // When the activity starts with no data URI, getData returns null and getPath throws.
            // The catch below absorbs that, so ordinary launches go on to showUpdate. A path that
            // matches no branch opens nothing.
            Uri uri = getIntent().getData();
            String thisPath = uri.getPath();

            // Each branch keys on the exact URI path and passes the "id" query parameter on. The
            // article, micro and library paths hand off to UserFunction helpers together with the
            // target activity class.
            if (thisPath.equals("/article")) {
                //显示资讯详情
                UserFunction.toNewsDetail(this,NewsDetailActivity.class, uri.getQueryParameter("id"));
            } else if (thisPath.equals("/micro")) {
                //显示微融详情
                UserFunction.toMicroDetail(this,MicroDetailActivity.class,uri.getQueryParameter("id"));
            }else if (thisPath.equals("/library")){
                UserFunction.toLibraryDetail(this,LibraryDetailActivity.class,uri.getQueryParameter("id"));
            }else if (thisPath.equals("/vote")){
                // Vote, questionnaire and theme links open a web page only for a logged-in user
                // (userid > 0). Otherwise a "please log in" toast is shown and nothing opens. The
                // vote and questionnaire addresses also append the user id.
                if (userid > 0) {
                    Intent intentn0 = new Intent(this, WapDetailActivity.class);
                    intentn0.putExtra("linkpath", "https://www.site.example/index/vote/voteActive?i=" + uri.getQueryParameter("id") + "&c=a&u=" + userid);
                    startActivityForResult(intentn0, 200);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }else if (thisPath.equals("/questionnaire")){
                if (userid > 0) {
                    Intent intentn0 = new Intent(this, WapDetailActivity.class);
                    intentn0.putExtra("linkpath", "https://www.site.example/index/questionnaire/detailh?i=" + uri.getQueryParameter("id") + "&c=a&u=" + userid);
                    startActivityForResult(intentn0, 200);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }else if (thisPath.equals("/theme")){
                if (userid > 0) {
                    Intent intentn0 = new Intent(this, WapDetailActivity.class);
                    intentn0.putExtra("linkpath", "https://new.site.example/zt/appdetail?id=" + uri.getQueryParameter("id"));
                    startActivityForResult(intentn0, 200);
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }else if (thisPath.equals("/welfare")){
                // Opens the page without checking userid here. It sets "needlogin" to 1 and leaves
                // any login handling to WapDetailActivity.
                Intent intentn0 = new Intent(this, WapDetailActivity.class);
                intentn0.putExtra("linkpath", "https://www.site.example/index/welfare/detail?c=a&t=");
                intentn0.putExtra("needlogin", 1);
                startActivityForResult(intentn0, 200);
            }else if (thisPath.equals("/dispatch")){
                Intent intentn0 = new Intent(this, DetailActivity.class);
                // The id is parsed as an int. A missing or non-numeric id throws
                // NumberFormatException, which the catch below takes, so no detail screen opens.
                intentn0.putExtra("dispatchid",Integer.parseInt(uri.getQueryParameter("id")));
                intentn0.putExtra("linkpath", "https://www.site.example/index/Dispatchs/mbdetail?i=" + uri.getQueryParameter("id"));
                startActivityForResult(intentn0, 200);
            }else if (thisPath.equals("/shop")){
                // The product id follows the same parsing rule as the dispatch id above.
                Intent intentn0 = new Intent(this, ProductActivity.class);
                intentn0.putExtra("id",Integer.parseInt(uri.getQueryParameter("id")));
                startActivityForResult(intentn0, 200);
            }
        } catch (Exception e) {
            // Any failure in link handling is only printed, and startup continues to the version
            // check.
            System.out.println("launched" + e);
        }

        // The version request is asynchronous, so a dialog may appear after the screen is already
        // showing, and only when the server reports a higher number.
        showUpdate();


    }

    /**
     * Builds the first fragment layout and wires every header and bottom-bar button. With the
     * splash, a fullscreen adverFragment is added and becomes holderFragment, while indexFragment
     * is added hidden in a second transaction so it already exists when shown. Without the splash,
     * the top and bottom bars are made visible and indexFragment is added as the visible holder.
     */
    private void initParameter() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (showAdver){
                //隐藏标题栏
                getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE|View.SYSTEM_UI_FLAG_FULLSCREEN);
                //显示闪屏界面
                adverFragment=new AdverFragment();
                holderFragment=adverFragment;
                fragmentTransaction.add(R.id.index_fragment, adverFragment).commit();

                // The first transaction was committed above, so a new one is begun for the hidden
                // home fragment.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                indexFragment=new IndexFragment();
                fragmentTransaction.add(R.id.index_fragment,indexFragment).hide(indexFragment).commitAllowingStateLoss();

        }else{
                //显示标题栏
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                //设置状态栏字体颜色
                QMUIStatusBarHelper.setStatusBarLightMode(this);
                //显示头部底部导航栏
                LinearLayout linearLayout=(LinearLayout)findViewById(R.id.index_top);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.index_bottom);
                relativeLayout.setVisibility(View.VISIBLE);

                indexFragment=new IndexFragment();
                holderFragment=indexFragment;
                fragmentTransaction.add(R.id.index_fragment, indexFragment).commit();
        }
        //其他fragment在后台悄悄运行
        new Thread(){
            public void run(){
                // Its own transaction: the tab clicks on the main thread reuse the field.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                questionFragment=new QuestionFragment();
                transaction.add(R.id.index_fragment,questionFragment).hide(questionFragment).commitAllowingStateLoss();
                System.out.println("devuser");
            }
        }.start();

        // The bottom tabs are looked up here, so no tab click, including the callOnClick in
        // onCreate, can work before initParameter has run.
        b_n_index=(LinearLayout)findViewById(R.id.bottom_nav_index);
        b_n_question=(LinearLayout)findViewById(R.id.bottom_nav_question);
        b_n_micro=(LinearLayout)findViewById(R.id.bottom_nav_micro);
        b_n_library=(LinearLayout)findViewById(R.id.bottom_nav_library);
        b_n_mine=(LinearLayout)findViewById(R.id.bottom_nav_mine);

        // Every tab handler calls changSelected before bottomButtonChange. changSelected reads
        // holderFragment to grey out the old tab, and bottomButtonChange then overwrites
        // holderFragment with the new one. Reversing the order would grey out the tab just
        // selected.
        b_n_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changSelected("question");
                bottomButtonChange(view);
            }
        });
        // Besides switching tabs, the home tab restores the normal system UI, the light status bar
        // and the top and bottom bars. The splash path of initParameter leaves the screen
        // fullscreen and never makes those bars visible.
        b_n_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示标题栏
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                //设置状态栏字体颜色
                QMUIStatusBarHelper.setStatusBarLightMode(IndexActivity.this);
                //显示头部底部导航栏
                LinearLayout linearLayout=(LinearLayout)findViewById(R.id.index_top);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.index_bottom);
                relativeLayout.setVisibility(View.VISIBLE);
                changSelected("index");
                bottomButtonChange(view);

            }
        });
        b_n_micro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changSelected("micro");
                bottomButtonChange(view);
            }
        });
        b_n_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changSelected("mine");
                bottomButtonChange(view);
            }
        });
        b_n_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changSelected("library");
                bottomButtonChange(view);
            }
        });

        //发布按钮
        indexPublish = (LinearLayout) findViewById(R.id.index_top_publish);
        indexPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same activity serves as both the Context and the receiver of results from
                // the publish screens.
                showPublishBottomSheetGrid(IndexActivity.this, IndexActivity.this); //Activity传递
            }
        });
        //搜索
        ((LinearLayout)findViewById(R.id.index_top_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like every screen started from this activity, the search screen is started with
                // request code 200, and its result returns here.
                Intent intentsearch = new Intent(IndexActivity.this,SearchActivity.class);
                startActivityForResult(intentsearch,200);
            }
        });
        //扫码办证
        ((LinearLayout)findViewById(R.id.index_top_scan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This login gate reads userid and userToken at click time, so a login made
                // elsewhere takes effect once onResume has re-read them.
                if (userid > 0 && userToken.length()>10) {
                    Intent intentscan = new Intent(IndexActivity.this,ScanCodeActivity.class);
                    startActivityForResult(intentscan,200);
                }else{
                    Toast.makeText(IndexActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Static, so any activity can show the same publish grid: four items tagged 0 to 3 in one row,
     * plus a cancel button. Clicking an item dismisses the sheet and starts the matching publish
     * screen from the passed activity with request code 200. The result therefore goes back to
     * that activity rather than to this one.
     */
    public static void showPublishBottomSheetGrid(Context context, Activity activity) {
        new QMUIBottomSheet.BottomGridSheetBuilder(context)
            .addItem(R.mipmap.publishm, "旺财供求", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
            .addItem(R.mipmap.publishq, "提问问题", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
            .addItem(R.mipmap.publishd, "发布动态", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
            .addItem(R.mipmap.publishlink, "转载发布", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
            .setAddCancelBtn(true)
            .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView) {
                    dialog.dismiss();
                    //回调
                    int tag = (int) itemView.getTag();
                    switch (tag) {
                        case 0:
                            //旺财供求发布界面
                            Intent publishMicro = new Intent(context, PublishMicroTotalActivity.class);
                            activity.startActivityForResult(publishMicro, 200);
                            break;
                        case 1:
                            //提问界面
                            Intent publishQuestion = new Intent(context, PublishQuestionActivity.class);
                            activity.startActivityForResult(publishQuestion, 200);
                            break;
                        case 2:
                            //发布动态界面
                            Intent publishDynamic = new Intent(context, PublishDynamicActivity.class);
                            activity.startActivityForResult(publishDynamic, 200);
                            break;
                        case 3:
                            //转载发布界面
                            Intent publishLink = new Intent(context, PublishLinkActivity.class);
                            activity.startActivityForResult(publishLink, 200);
                            break;
                    }
                }
            })
            .build()
            .show();
    }
    //切换底部图标选中状态
    private void changSelected(String text){

        //原图标状态
        if (holderFragment==indexFragment){
            //HOME
            ((ImageView)b_n_index.getChildAt(0)).setImageResource(R.mipmap.foot1);
            ((TextView)b_n_index.getChildAt(1)).setTextColor(0xFF666666);
        }else if (holderFragment==questionFragment){
            //CHAT
            ((ImageView)b_n_question.getChildAt(0)).setImageResource(R.mipmap.foot2);
            ((TextView)b_n_question.getChildAt(1)).setTextColor(0xFF666666);
        } else if (holderFragment==microFragment){
            //FIRE
            ((ImageView)b_n_micro.getChildAt(0)).setImageResource(R.mipmap.foot7);
            ((TextView)b_n_micro.getChildAt(1)).setTextColor(0xFF666666);
        } else if (holderFragment==mineFragment){
            //USER
            ((ImageView)b_n_mine.getChildAt(0)).setImageResource(R.mipmap.foot5);
            ((TextView)b_n_mine.getChildAt(1)).setTextColor(0xFF666666);
        } else if (holderFragment==libraryFragment){
            //LIBRARY
            ((ImageView)b_n_library.getChildAt(0)).setImageResource(R.mipmap.foot4);
            ((TextView)b_n_library.getChildAt(1)).setTextColor(0xFF666666);
        } else if (holderFragment==wangcaiFragment){
            //FIRE
            ((ImageView)b_n_micro.getChildAt(0)).setImageResource(R.mipmap.foot7);
            ((TextView)b_n_micro.getChildAt(1)).setTextColor(0xFF666666);
        }
        //改变后图标状态
        if (text.equals("index")){
            ((ImageView)b_n_index.getChildAt(0)).setImageResource(R.mipmap.foot11);
            ((TextView)b_n_index.getChildAt(1)).setTextColor(0xFFE74943);
        }else if (text.equals("question")){
            ((ImageView)b_n_question.getChildAt(0)).setImageResource(R.mipmap.foot22);
            ((TextView)b_n_question.getChildAt(1)).setTextColor(0xFFE74943);
        }else if (text.equals("micro")){
            ((ImageView)b_n_micro.getChildAt(0)).setImageResource(R.mipmap.foot77);
            ((TextView)b_n_micro.getChildAt(1)).setTextColor(0xFFE74943);
        }else if (text.equals("mine")){
            ((ImageView)b_n_mine.getChildAt(0)).setImageResource(R.mipmap.foot55);
            ((TextView)b_n_mine.getChildAt(1)).setTextColor(0xFFE74943);
        }else if (text.equals("library")){
            ((ImageView)b_n_library.getChildAt(0)).setImageResource(R.mipmap.foot44);
            ((TextView)b_n_library.getChildAt(1)).setTextColor(0xFFE74943);
        }
    }

    //隐藏非选中fragment
    private void bottomButtonChange(View v){
        // Each case begins a new transaction, hides holderFragment, then shows the tab's fragment
        // if it exists, or creates and adds it on first use, and finally records it in
        // holderFragment. Fragments stay alive between switches, so a tab keeps its state. For
        // example, the first library tap creates LibraryFragment and a later tap only shows it. An
        // id not listed falls back to the home case.
        switch (v.getId()){
            case R.id.bottom_nav_index:
                //标签为null重新add，不为空恢复show
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                if (indexFragment != null) {
                    // commitAllowingStateLoss lets the switch proceed even after the activity
                    // state has been saved, at the cost of the change not being restored with that
                    // state.
                    fragmentTransaction.hide(holderFragment).show(indexFragment).commitAllowingStateLoss();
                } else {
                    indexFragment = new IndexFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,indexFragment).commitAllowingStateLoss();
                }
                holderFragment = indexFragment;
                break;
            case R.id.bottom_nav_question:
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                if (questionFragment != null) {
                    fragmentTransaction.hide(holderFragment).show(questionFragment).commitAllowingStateLoss();
                } else {
                    questionFragment = new QuestionFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,questionFragment).commitAllowingStateLoss();
                }
                holderFragment = questionFragment;
                break;
            case R.id.bottom_nav_library:
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                if (libraryFragment != null) {
                    fragmentTransaction.hide(holderFragment).show(libraryFragment).commitAllowingStateLoss();
                } else {
                    libraryFragment = new LibraryFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,libraryFragment).commitAllowingStateLoss();
                }
                holderFragment = libraryFragment;
                break;
            // The micro button shows WangcaiFragment; the separate microFragment field is not
            // assigned anywhere in this class.
            case R.id.bottom_nav_micro:
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                if (wangcaiFragment != null) {
                    fragmentTransaction.hide(holderFragment).show(wangcaiFragment).commitAllowingStateLoss();
                } else {
                    wangcaiFragment = new WangcaiFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,wangcaiFragment).commitAllowingStateLoss();
                }
                holderFragment = wangcaiFragment;
                break;
            case R.id.bottom_nav_mine:
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                if (mineFragment != null) {
                    fragmentTransaction.hide(holderFragment).show(mineFragment).commitAllowingStateLoss();
                } else {
                    mineFragment = new MineFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,mineFragment).commitAllowingStateLoss();
                }
                holderFragment = mineFragment;
                break;
            default:
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (indexFragment != null) {
                    fragmentTransaction.hide(holderFragment).show(indexFragment).commitAllowingStateLoss();
                } else {
                    indexFragment = new IndexFragment();
                    fragmentTransaction.hide(holderFragment).add(R.id.index_fragment,indexFragment).commitAllowingStateLoss();
                }
                holderFragment=indexFragment;
                break;
        }
    }


    /**
     * Sends the lower-cased device brand to the version endpoint and acts on the reply, which
     * Retrofit delivers on the Android main thread. A positive "sh" value hides the scan button. A
     * server version above the numeric value of version opens the update dialog. A failed request
     * does nothing, and an exception while reading the body skips every remaining step.
     */
    private void showUpdate() {
        //按手机品牌检测新版本，version为当前版本号

        try {
            // If reading the brand throws, thisBrand keeps its "" default, so the toLowerCase call
            // below still has a string.
            thisBrand = Build.BRAND;
        }catch (Exception e){
            System.out.println(e);
        }

        UserFunction.request.getVersion(thisBrand.toLowerCase()).enqueue(new Callback<VersionData>() {
            @Override
            public void onResponse(Call<VersionData> call, Response<VersionData> response) {
                try {
                    //检查版本
                    if (response.body().getSh() > 0){
                        ((LinearLayout)findViewById(R.id.index_top_scan)).setVisibility(View.GONE);
                    }
                    // Numeric comparison: with the local value 166, a server value of "167" shows
                    // the dialog, while "166" or "150" does not.
                    if (Integer.parseInt(version) < Integer.parseInt(response.body().getVersion())) {
                        builder = new AlertDialog.Builder(IndexActivity.this)
                                .setTitle("检测到新版本，请及时更新")
                                .setMessage(response.body().getStrdata())
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (thisBrand.equalsIgnoreCase("huawei")||thisBrand.equalsIgnoreCase("honor")||thisBrand.equalsIgnoreCase("nova")){
                                                Intent in=new Intent();
                                                in.setAction(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse("market://details?id=dn.roc.fire114"));
                                                in.setPackage("com.huawei.appmarket");
                                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(in);
                                            }else if (thisBrand.equalsIgnoreCase("xiaomi")){
                                                Intent in = new Intent();
                                                in.setAction(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse("market://details?id=dn.roc.fire114"));
                                                in.setPackage("com.xiaomi.market");
                                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(in);
                                            }else if (thisBrand.equalsIgnoreCase("vivo")){
                                                Toast.makeText(IndexActivity.this, "正在跳转...", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri content_url = Uri.parse("https://new.site.example/app/app.apk");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }else if (thisBrand.equalsIgnoreCase("oppo")){
                                                Intent in = new Intent();
                                                in.setAction(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse("market://details?id=dn.roc.fire114"));
                                                in.setPackage("com.oppo.market");
                                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(in);
                                            }else if(thisBrand.equalsIgnoreCase("meizu")){
                                                Intent in = new Intent();
                                                in.setAction(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse("market://details?id=dn.roc.fire114"));
                                                in.setPackage("com.meizu.mstore");
                                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(in);
                                            }else{
                                                Toast.makeText(IndexActivity.this, "正在跳转...", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Uri content_url = Uri.parse("https://new.site.example/app/app.apk");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        }catch (Exception e){
                                            // If the chosen store app is not installed,
                                            // startActivity throws ActivityNotFoundException. This
                                            // fallback then opens the APK download address
                                            // instead.
                                            Toast.makeText(IndexActivity.this, "正在跳转...", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse("https://new.site.example/app/app.apk");
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    }
                                })
                                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Declining only shows a warning toast. The check runs
                                        // again the next time the activity is created.
                                        Toast.makeText(IndexActivity.this, "旧版本可能会有不可知错误", Toast.LENGTH_LONG).show();
                                    }
                                });
                        builder.create().show();
                    }
                }catch (Exception e){
                    Toast.makeText(IndexActivity.this,"检测最新版本...",Toast.LENGTH_SHORT);
                }
            }
            // A network failure is ignored, so no dialog appears and the scan button stays
            // visible.
            @Override
            public void onFailure(Call<VersionData> call, Throwable t) {
            }
        });

    }
    //内测板块
    private void showTestUpdate() {
        //专门适用于Android内测版本
        UserFunction.request.getTestVersion().enqueue(new Callback<VersionData>() {
            // This check differs from showUpdate: it compares version strings for inequality. Any
            // server value other than "166", older or newer, shows the dialog, and its positive
            // button opens the release APK address.
            @Override
            public void onResponse(Call<VersionData> call, Response<VersionData> response) {
                //检查版本
                if (!response.body().getVersion().equals(version)) {
                    builder = new AlertDialog.Builder(IndexActivity.this)
                            .setTitle("检测到新内测版，马上体验吧")
                            .setMessage(response.body().getStrdata())
                            .setPositiveButton("立即体验", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(IndexActivity.this, "正在跳转...", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse("https://new.site.example/app/app-release.apk");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("暂不体验", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Toast.makeText(IndexActivity.this, "旧版本可能会有不可知错误", Toast.LENGTH_LONG).show();
                                }
                            });
                    builder.create().show();
                }
            }
            @Override
            public void onFailure(Call<VersionData> call, Throwable t) {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Login state is re-read on every resume, so the fields used by click handlers reflect a
        // login or logout made on another screen.
        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);
        if (userid>0){
            // Runs only for a logged-in user and fetches the unread notice count and the block
            // flag. For example, an infocount of 3 shows "3" on index_notify_count, while 0 hides
            // the counter. A null body throws into the empty catch and changes nothing.
            UserFunction.request2.getInfoCountBlack(userid).enqueue(new Callback<CommonData>() {
                @Override
                public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                    try{
                        if (response.body().getInfocount()>0){
                            ((TextView)findViewById(R.id.index_notify_count)).setText(String.valueOf(response.body().getInfocount()));
                            (findViewById(R.id.index_notify_count)).setVisibility(View.VISIBLE);
                        }else{
                            (findViewById(R.id.index_notify_count)).setVisibility(View.GONE);
                        }
                        // The launcher badge number is reset to 0 on each reply that gets this
                        // far, whatever the count.
                        UserFunction.huaweiSetBadgeNum(0,IndexActivity.this);
                        // A positive isblack value sends the user to LoginActivity with request
                        // code 200.
                        if (response.body().getIsblack()>0){
                            //被拉黑
                            Intent intentnn = new Intent(IndexActivity.this,LoginActivity.class);
                            startActivityForResult(intentnn,200);
                        }
                    }catch (Exception e){

                    }
                }
                @Override
                public void onFailure(Call<CommonData> call, Throwable t) {

                }
            });
            // Reports activity for this user with the value 1. The reply and any failure are
            // ignored.
            UserFunction.request.userActivity(userid, 1).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

    }
    //监听守护后台
    private void startPullService() {
        // Calling startService on a service that is already running delivers the intent again
        // instead of creating a second instance.
        Intent intent = new Intent(this, PullService.class);
        startService(intent);
    }
    /**
     * youtui
     *
     */
    public  void initYoutui(){
        // Initializes the ad SDK with debug mode on and the application context. The result is
        // only printed, and no other method here waits for it.
        SAAllianceAdInitParams initParams = new SAAllianceAdInitParams.Builder().setDebug(true).build();
        SAAllianceAdSdk.init("YOUR_YOUTUI_APP_ID", getApplicationContext(), initParams, new YTAdInitSdkListener() {
            @Override
            public void initResult(boolean success, String s) {
                System.out.println("youtui 初始化回调, result = "+success+", errorMsg = "+s);
            }
        });

    }

    public void loadExpressFeedAd(Activity activity, String pid, int width,int height,ViewGroup viewGroup){
        // The ad request takes its position id from pid, is muted, and accepts images of the
        // caller's width and height.
        SAAllianceAdParams mAdParams = new SAAllianceAdParams();
        mAdParams.setPosId(pid);
        mAdParams.setMute(true);
        mAdParams.setImageAcceptedWidth(width);
        mAdParams.setImageAcceptedHeight(height);

        // 加载信息流广告
        SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity)
                .loadSAExpressFeedAd(mAdParams, null, new SAExpressFeedAdLoadListener() {
                    @Override
                    public void onExpressFeedAdLoad(List<SAExpressFeedAd> ads) {
                        // A null or empty list ends the load with a log line, and the container is
                        // left untouched.
                        if (ads == null || ads.isEmpty()) {
                            System.out.println("youtui 广告加载失败");
                            return;
                        }
                        // Each ad gets its listener before render() is called, so the render
                        // callbacks have a receiver. When several ads render, each success
                        // replaces the container's content, and the last one to render stays
                        // shown.
                        for (SAExpressFeedAd ad: ads){
                            ad.getECPM();
                            ad.setExpressFeedAdInteractionListener(new SAExpressFeedAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    System.out.println("youtui 广告成功展示");
                                }

                                @Override
                                public void onAdClick() {
                                    System.out.println("youtui 广告点击");
                                }

                                @Override
                                public void onAdClose() {
                                    System.out.println("youtui 广告关闭");
                                    // Closing any ad clears the whole container. A null viewGroup
                                    // skips the view work in both this callback and the render
                                    // callback.
                                    if (viewGroup!=null){
                                        viewGroup.removeAllViews();
                                    }
                                }

                                @Override
                                public void onRenderSuccess(View view) {
                                    System.out.println("youtui 广告渲染成功");
                                    if (viewGroup!=null&&view!=null){

                                        // The container is cleared first, so it holds only this ad
                                        // view.
                                        viewGroup.removeAllViews();
                                        viewGroup.addView(view);
                                    }

                                }

                                @Override
                                public void onRenderFail(int errCode, String errMsg) {
                                    System.out.println("youtui 广告渲染失败，code = "+errCode+", msg = "+errMsg);
                                }
                            });
                            ad.render();
                        }
                    }

                    @Override
                    public void onResourceLoad() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        System.out.println("youtui 广告加载失败，code = "+code+", message = "+message);
                    }
                });

    }


    /**
     * 抖音
     */
    public void initDouyin(){
    }

    public void initMtj(){
    }
}
