/*
 * Shows another member's profile page, or hands off to a company or servicer detail screen when
 * the server reports that account type. onCreate reads the target id from the Intent and asks the
 * server for its type; only for other types does it load the profile header and make the first
 * content list through getExactData. The six content tabs share one layout slot: NavClickListener
 * highlights the chosen tab, hides the other five lists and either reuses that tab's list from an
 * earlier load or fetches it. Follow, share and private-letter actions use userInfo, filled by the
 * profile response, and userid, refreshed in onResume.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.SimpleListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each content tab has four fields: a RecyclerView, its layout manager, its adapter and its data
 * list. A list starts empty and is replaced by the server response body; a non-empty list doubles
 * as the cache that lets a tab show again without a new request.
 */
public class UserZoneActivity extends AppCompatActivity {
    /**
     * Id of the profile being viewed, taken from the "id" Intent extra; -2 is both the default and
     * the extra's fallback, and only values above 0 are loaded.
     */
    private int id=-2;
    /**
     * Id of the current user from UserFunction.getUseridSimple; the code treats values of 0 or
     * below as not logged in.
     */
    private int userid=-1;
    /**
     * Stays null until the getUserZone response arrives; share and private-letter clicks return
     * early while it is null.
     */
    private UserInfo userInfo;
    /**
     * The six wrapper RecyclerViews are only looked up inside the type response callback, so they
     * stay null until that reply has come back and chosen the profile branch.
     */
    private RecyclerView elistWrap;
    private RecyclerView.LayoutManager elistManager;
    private RecyclerView.Adapter elistAdapter;
    private List<CommonListItem> exactList = new ArrayList<>();

    /**
     * Group for the dynamic tab, filled through getMyDynamic with 3 as its second argument.
     */
    private RecyclerView dlistWrap;
    private RecyclerView.LayoutManager dlistManager;
    private RecyclerView.Adapter dlistAdapter;
    private List<CommonListItem> dynamicList = new ArrayList<>();
    /**
     * Group for the micro tab, filled through getUserShejiao with 0 as its second argument.
     */
    private RecyclerView mlistWrap;
    private RecyclerView.LayoutManager mlistManager;
    private RecyclerView.Adapter mlistAdapter;
    private List<CommonListItem> microList = new ArrayList<>();
    /**
     * Group for the question tab, filled through getUserShejiao with 1 as its second argument.
     */
    private RecyclerView qlistWrap;
    private RecyclerView.LayoutManager qlistManager;
    private RecyclerView.Adapter qlistAdapter;
    private List<CommonListItem> questionList = new ArrayList<>();
    /**
     * Group for the lib tab, filled through getUserShejiao with 2 as its second argument.
     */
    private RecyclerView llistWrap;
    private RecyclerView.LayoutManager llistManager;
    private RecyclerView.Adapter llistAdapter;
    private List<CommonListItem> libList = new ArrayList<>();
    /**
     * Group for the zhuanlan tab, filled through getMyDynamic with 2 as its second argument.
     */
    private RecyclerView zlistWrap;
    private RecyclerView.LayoutManager zlistManager;
    private RecyclerView.Adapter zlistAdapter;
    private List<CommonListItem> zhuanlanList = new ArrayList<>();

    /**
     * Tab headers; child 1 of each is the strip whose background marks the chosen tab
     * (colorPrimary) or an idle one (diyWhite).
     */
    private LinearLayout navExact;//圈子
    private LinearLayout navDynamic;
    private LinearLayout navMicro;
    private LinearLayout navQuestion;
    private LinearLayout navLib;
    private LinearLayout navZhuanlan;
    /**
     * Assigned on each share click and passed to the bottom sheet helper together with the face
     * image it loads.
     */
    private ImageView thumb;
    /**
     * Follow button; its text, color and border are switched both by the profile's isguanzhu flag
     * and by replies to onClickFollow.
     */
    private TextView gzaction;

    /**
     * Two requests run in series: getUserType decides whether this screen stays, and only then
     * getUserZone fills the header while getExactData fills the first tab. Everything after the
     * if/else below binds listeners right away, before any reply, so each listener checks for
     * missing data itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userzone);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Intent intent = getIntent();
        // A missing extra gives -2, which falls into the error branch below.
        id=intent.getIntExtra("id",-2);
        // Read once here for the profile request; onResume reads it again, so clicks use the
        // latest login state.
        userid=UserFunction.getUseridSimple(this);
        ImageView bj = findViewById(R.id.userzone_bj);
        Glide.with(this).load(R.mipmap.bj525).into(bj);
        gzaction=findViewById(R.id.userzone_gzaction);
        //获取个人信息（获取列表时所需）
        if(id>0){
            //判断用户类型(公司、还是服务商)
            UserFunction.request2.getUserType(id).enqueue(
                    new Callback<UserInfo>() {
                        // Runs on the main thread through Retrofit's callback, so views can be
                        // touched directly here.
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            // A null body means an unsuccessful HTTP reply or an empty one; the
                            // user gets a load-failure toast and the screen stays open but empty.
                            if(response.body() == null){ Toast.makeText(UserZoneActivity.this,"加载失败",Toast.LENGTH_LONG).show(); return; }
                            // Type 2 and type 1 replace this screen with a dedicated detail
                            // screen: finish() closes this one and the new screen gets the id from
                            // the response, parsed from its string form.
                            if(response.body().getTypeid() == 2){
                                finish();
                                Intent intent = new Intent(UserZoneActivity.this, CompanyDetailActivity.class);
                                // getId() returns a String, so Integer.parseInt is needed; a
                                // non-numeric value would throw NumberFormatException here.
                                intent.putExtra("id",Integer.parseInt(response.body().getId()));
                                UserZoneActivity.this.startActivityForResult(intent,200);
                            }else if(response.body().getTypeid() == 1){
                                finish();
                                Intent intent = new Intent(UserZoneActivity.this, ServicerDetailActivity.class);
                                intent.putExtra("id",Integer.parseInt(response.body().getId()));
                                UserZoneActivity.this.startActivityForResult(intent,200);
                            }else{
                                // Any other type stays on this screen. The profile request and the
                                // list setup below are independent: the wrappers are looked up and
                                // getExactData is called right after enqueue, without waiting for
                                // the profile reply.
                                UserFunction.request.getUserZone(id,userid).enqueue(
                            new Callback<UserInfo>() {
                                @Override
                                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                                    // Sets the field used later by share and private-letter
                                    // clicks; it is assigned before the "0" check, so even an
                                    // error reply makes it non-null.
                                    userInfo=response.body();
                                    // The server answers with id "0" for an unknown or invalid
                                    // profile, which shows a parameter-error toast and closes the
                                    // screen.
                                    if(userInfo.getId().equals("0")) {
                                        Toast.makeText(UserZoneActivity.this,"参数错误",Toast.LENGTH_LONG).show();
                                        finish();//结束当前活动

                                    }else{
                                        ImageView face = findViewById(R.id.userzone_userface);
                                        // RoundedCorners(200) rounds the avatar with a 200 px
                                        // corner radius, which makes an avatar up to 400 px wide
                                        // look circular.
                                        Glide.with(UserZoneActivity.this).load(userInfo.getFace()).transform(new RoundedCorners(200)).into(face);
                                        //如果是蓝V、黄V的话
                                        if(userInfo.getMtype().equals("yellow")){
                                            // Only the values "yellow" and "blue" set a badge; any
                                            // other mtype leaves the badge view as the layout
                                            // defines it.
                                            ImageView vlog = findViewById(R.id.userzone_v);
                                            Glide.with(UserZoneActivity.this).load(R.mipmap.yellowv).into(vlog);
                                        }else if(userInfo.getMtype().equals("blue")){
                                            ImageView vlog = findViewById(R.id.userzone_v);
                                            Glide.with(UserZoneActivity.this).load(R.mipmap.bluev).into(vlog);
                                        }

                                        // The name and the earn_score value are written as
                                        // returned, with no formatting.
                                        TextView name = findViewById(R.id.userzone_name);
                                        name.setText(userInfo.getName());
                                        TextView yxl = findViewById(R.id.userzone_yxl);
                                        yxl.setText(userInfo.getEarn_score());
                                        //关注
                                        if(userInfo.getIsguanzhu()==1){
                                            // Same followed style as the reply "3" branch of
                                            // onClickFollow, so the initial state and a toggle
                                            // look alike; when isguanzhu is not 1 the layout's
                                            // default style stays.
                                            gzaction.setText("已关注");
                                            gzaction.setTextColor(getResources().getColor(R.color.userzonetext));
                                            gzaction.setBackground(getResources().getDrawable(R.drawable.userzone_border));

                                        }
                                        // Any exception while filling the three counts is printed
                                        // to stdout and the counts after it are skipped; the sign
                                        // below is set either way.
                                        try{
                                            TextView bg = findViewById(R.id.userzone_bg);
                                            bg.setText(userInfo.getGuestcount());
                                            TextView fs = findViewById(R.id.userzone_fs);
                                            fs.setText(userInfo.getFanscount());
                                            TextView hz = findViewById(R.id.userzone_hz);
                                            hz.setText(userInfo.getSumagree());
                                        }catch (Exception e){System.out.println(e);}
                                        // An empty sign leaves the layout's default text in place
                                        // instead of a blank line.
                                        if(userInfo.getSign().length()>0){
                                            TextView sign = findViewById(R.id.userzone_sign);
                                            sign.setText(userInfo.getSign());
                                        }

                                    }

                                }

                                // A failed profile request does nothing: no toast, and the header
                                // keeps its layout defaults.
                                @Override
                                public void onFailure(Call<UserInfo> call, Throwable t) {
                                }
                            });


                            // All six wrappers are assigned together, so NavClickListener only
                            // needs to check elistWrap to know every wrapper is ready.
                            elistWrap =findViewById(R.id.userzone_elist);
                            dlistWrap=findViewById(R.id.userzone_dlist);
                            mlistWrap=findViewById(R.id.userzone_mlist);
                            qlistWrap=findViewById(R.id.userzone_qlist);
                            llistWrap=findViewById(R.id.userzone_llist);
                            zlistWrap=findViewById(R.id.userzone_zlist);

                            //列表
                            getExactData();
                            }
                        }

                        // Failure of the type request shows a toast but leaves the screen open
                        // with no lists and the wrappers still null.
                        @Override
                        public void onFailure(Call<UserInfo> call, Throwable t) {
                            Toast.makeText(UserZoneActivity.this,"加载失败",Toast.LENGTH_LONG).show();
                        }
                    });

        }else {
            // Taken when id is 0 or less, including the -2 fallback for a missing extra.
            Toast.makeText(this,"参数错误",Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so the listener setup below still runs on a
            // screen that is closing.
            finish();//结束当前活动
        }

        //切换列表
        navExact=findViewById(R.id.userzone_nav_exact);
        // Each of the six headers gets its own NavClickListener instance; they carry no state, and
        // the switch in onClick tells the tabs apart by view id.
        navDynamic=findViewById(R.id.userzone_nav_dynamic);
        navMicro=findViewById(R.id.userzone_nav_micro);
        navQuestion=findViewById(R.id.userzone_nav_question);
        navLib=findViewById(R.id.userzone_nav_lib);
        navZhuanlan=findViewById(R.id.userzone_nav_zhuanlan);
        navExact.setOnClickListener(new NavClickListener());
        navDynamic.setOnClickListener(new NavClickListener());
        navMicro.setOnClickListener(new NavClickListener());
        navQuestion.setOnClickListener(new NavClickListener());
        navLib.setOnClickListener(new NavClickListener());
        navZhuanlan.setOnClickListener(new NavClickListener());
        //返回键
        ImageView back = findViewById(R.id.userzone_back);
        // Back only closes this screen; it returns no result to the caller.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        ImageView share = findViewById(R.id.userzone_share);
        // Does nothing until the profile has loaded, because the title and image come from
        // userInfo.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo == null) return;
                // The thumb view is filled with the avatar on each click so the bottom sheet
                // helper has a loaded image view to use; the face URL is passed as well.
                thumb=findViewById(R.id.userzone_thumb);
                Glide.with(UserZoneActivity.this).load(userInfo.getFace()).into(thumb);
                // The share title wraps the profile name in quotes; the remaining arguments are
                // fixed text and a fixed download page.
                UserFunction.showSimpleBottomSheetGrid(UserZoneActivity.this,UserZoneActivity.this, thumb,"","快来看看 “"+userInfo.getName() +"” 的主页","更多消防内容，上消防百事通APP","https://app.example/index/download",userInfo.getFace());
            }
        });
        //私信
        TextView sx = findViewById(R.id.userzone_sx);
        // Opening a private letter needs both a loaded profile and a logged-in user.
        sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(userInfo == null) return;
                // Tested against the userid refreshed in onResume, so logging in elsewhere and
                // returning enables this without reopening the page.
                if(userid > 0) {
                    Intent intent = new Intent(UserZoneActivity.this, PrivateLetterActivity.class);
                    // Sends the viewed profile's id and display name to PrivateLetterActivity.
                    intent.putExtra("id", id);
                    intent.putExtra("name", userInfo.getName());
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(UserZoneActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                }
            }
        });
        //关注
        gzaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field id explicitly; onClickFollow's parameter has the same name and
                // hides the field inside that method.
                onClickFollow(id,gzaction);

            }
        });
    }
    //精彩圈子
    private void getExactData() {
        // Loads the default exact tab. Its item clicks dispatch on fromtable to several detail
        // screens, unlike the other tabs, which each open one kind of screen.
        UserFunction.request.getUserShejiao(id,3,userid).enqueue(
                new Callback<List<CommonListItem>>() {
                    @Override
                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                        // A null body leaves the previous list and the nodata view unchanged.
                        if(response.body() == null) return;
                        // The response list replaces the field; the size test below is the only
                        // check on its contents.
                        exactList=response.body();
                        // An empty result keeps exactList empty, so the next tap on this tab
                        // fetches again instead of reusing it.
                        if(exactList.size()>0){
                            // The layout manager and adapter are made only once data exists; an
                            // empty reply never attaches an adapter.
                            elistWrap.setHasFixedSize(true);
                            elistManager = new LinearLayoutManager(UserZoneActivity.this);
                            elistWrap.setLayoutManager(elistManager);
                            elistAdapter = new SimpleListAdapter(exactList,UserZoneActivity.this);
                            elistWrap.setAdapter(elistAdapter);
                            ((SimpleListAdapter) elistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                // Here toid is the item's id string, passed on unparsed to the
                                // helper or the Intent.
                                @Override
                                public void onClick(String toid,String fromtable,int f) {
                                    // Each fromtable value opens the matching detail screen; any
                                    // value not listed here makes the tap do nothing.
                                    if(fromtable.equals("question_content")){
                                        UserFunction.toQuestionDetail(UserZoneActivity.this,QuestionDetailWapActivity.class,toid);
                                    }else if(fromtable.equals("default_content")){
                                        UserFunction.toNewsDetail(UserZoneActivity.this,NewsDetailActivity.class,toid);
                                    }else if(fromtable.equals("wenku_content")){
                                        UserFunction.toLibraryDetail(UserZoneActivity.this,LibraryDetailActivity.class,toid);
                                    }else if(fromtable.equals("password")){
                                        // This case builds its Intent here rather than through a
                                        // UserFunction helper and puts the id as a String extra.
                                        Intent intent = new Intent(UserZoneActivity.this, PasswordtoolDetailActivity.class);
                                        intent.putExtra("id", toid);
                                        startActivityForResult(intent,200);
                                    }else if(fromtable.equals("micro")){
                                        UserFunction.toMicroDetail(UserZoneActivity.this,MicroDetailActivity.class,toid);
                                    }
                                }
                                // Taps on an item's user part are ignored in this tab and in every
                                // tab below.
                                @Override
                                public void onClickUser(int id){
                                }
                            });
                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                            // The nodata text is shared by all six tabs, so each successful load
                            // hides it before showing its own list.
                            elistWrap.setVisibility(View.VISIBLE);
                        }else{
                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed request leaves the tab empty with no message; tapping the tab again
                    // retries because the list is still empty.
                    @Override
                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    }
                });
    }
    //关注
    private void onClickFollow(int id,TextView textView) {
        // The login check happens on the client first; when it fails no request is sent and only a
        // login toast is shown.
        if(userid > 0) {
            // The same request both follows and unfollows; the reply string says which one
            // happened, so the button is only changed after the server answers.
            UserFunction.request.guanzhuUser(userid,id).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The reply is a one-character code: "1" and "2" show a message only,
                            // "3" and "4" also restyle the button, and any other value changes
                            // nothing.
                            if(response.body().equals("1")){
                                Toast.makeText(UserZoneActivity.this,"请先登录",Toast.LENGTH_LONG).show();

                            }else if(response.body().equals("2")){
                                // The button keeps its current style for this reply.
                                Toast.makeText(UserZoneActivity.this,"关注信息有误",Toast.LENGTH_LONG).show();
                            }else if(response.body().equals("3")){
                                // Reply "3" applies the followed style, the same one onCreate sets
                                // when isguanzhu is 1.
                                Toast.makeText(UserZoneActivity.this,"关注成功",Toast.LENGTH_LONG).show();
                                textView.setText("已关注");
                                textView.setTextColor(getResources().getColor(R.color.userzonetext));
                                textView.setBackground(getResources().getDrawable(R.drawable.userzone_border));
                            }else if(response.body().equals("4")){
                                // Reply "4" restores the unfollowed look: diyWhite text and the
                                // userzone_action_border background.
                                Toast.makeText(UserZoneActivity.this,"取消关注",Toast.LENGTH_LONG).show();
                                textView.setText("关注");
                                textView.setTextColor(getResources().getColor(R.color.diyWhite));
                                textView.setBackground(getResources().getDrawable(R.drawable.userzone_action_border));
                            }
                        }
                        // Network failure is ignored, so the button keeps its current state.
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
        }else{
            Toast.makeText(this,"请先登录",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also runs after returning from a login screen or any screen this activity started, so the
     * later userid checks see the current login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only userid is refreshed; the profile, follow state and loaded lists are not reloaded
        // here.
        userid = UserFunction.getUseridSimple(this);
    }

    /**
     * Every case follows the same steps: mark its header strip, hide the other five lists, then
     * show its cached list or request it. The request fills that tab's four fields the same way
     * getExactData fills the exact ones.
     */
    private class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps before the type reply has chosen the profile branch, or on the company and
            // servicer paths, do nothing because the wrappers are not assigned yet.
            if (elistWrap == null) return;
            // Cases are told apart by header view id; a click from any other view matches no case
            // and changes nothing.
            switch (v.getId()) {
                case R.id.userzone_nav_exact:
                    // All five other strips are reset to diyWhite before the chosen one is set, so
                    // only one tab is marked at a time.
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    // The chosen tab's strip gets colorPrimary.
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    // The chosen list is not hidden here; it is shown below once data is present.
                    dlistWrap.setVisibility(View.GONE);
                    mlistWrap.setVisibility(View.GONE);
                    zlistWrap.setVisibility(View.GONE);
                    qlistWrap.setVisibility(View.GONE);
                    llistWrap.setVisibility(View.GONE);
                    // A non-empty list was loaded before and its RecyclerView already has an
                    // adapter, so showing it is enough.
                    if (exactList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        elistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // Reuses the same loader as the first load in onCreate, so an empty or
                        // failed first load is retried.
                        getExactData();
                    }

                    break;
                case R.id.userzone_nav_dynamic:
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    elistWrap.setVisibility(View.GONE);
                    mlistWrap.setVisibility(View.GONE);
                    zlistWrap.setVisibility(View.GONE);
                    qlistWrap.setVisibility(View.GONE);
                    llistWrap.setVisibility(View.GONE);
                    if (dynamicList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        dlistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // The second argument 3 selects what this endpoint returns for this tab;
                        // the zhuanlan tab calls the same endpoint with 2.
                        UserFunction.request.getMyDynamic(id,3,userid).enqueue(
                                new Callback<List<CommonListItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                        // Like the other tabs, a null body leaves the list empty
                                        // so the next tap requests again.
                                        if(response.body() == null) return;
                                        dynamicList=response.body();
                                        if(dynamicList.size()>0){
                                            dlistWrap.setHasFixedSize(true);
                                            dlistManager = new LinearLayoutManager(UserZoneActivity.this);
                                            dlistWrap.setLayoutManager(dlistManager);
                                            dlistAdapter = new SimpleListAdapter(dynamicList,UserZoneActivity.this);
                                            dlistWrap.setAdapter(dlistAdapter);
                                            ((SimpleListAdapter) dlistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                                // The id parameter here is the item's id string and
                                                // hides the activity's id field inside this method.
                                                @Override
                                                public void onClick(String id,String fromtable,int f) {
                                                    // Items marked "dynamic2" carry a link path rather
                                                    // than a numeric id and open in WapDetailActivity.
                                                    if(fromtable.equals("dynamic2")){
                                                        Intent intent = new Intent(UserZoneActivity.this, WapDetailActivity.class);
                                                        intent.putExtra("linkpath", id);
                                                        UserZoneActivity.this.startActivityForResult(intent,200);
                                                    }else{
                                                        Intent intent = new Intent(UserZoneActivity.this, DynamicDetailActivity.class);
                                                        // Every other item is treated as numeric; a value
                                                        // that cannot be parsed would throw
                                                        // NumberFormatException here.
                                                        intent.putExtra("id", Integer.parseInt(id));
                                                        UserZoneActivity.this.startActivityForResult(intent,200);
                                                    }
                                                }
                                                @Override
                                                public void onClickUser(int id){
                                                }
                                            });
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                                            dlistWrap.setVisibility(View.VISIBLE);
                                        }else{
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                    }
                                });
                    }
                    break;
                case R.id.userzone_nav_micro:
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    elistWrap.setVisibility(View.GONE);
                    dlistWrap.setVisibility(View.GONE);
                    zlistWrap.setVisibility(View.GONE);
                    qlistWrap.setVisibility(View.GONE);
                    llistWrap.setVisibility(View.GONE);
                    if (microList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        mlistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // The micro tab uses getUserShejiao with 0, the same endpoint the exact
                        // tab calls with 3.
                        UserFunction.request.getUserShejiao(id,0,userid).enqueue(
                                new Callback<List<CommonListItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                        if(response.body() == null) return;
                                        // Every item in this tab opens MicroDetailActivity
                                        // whatever its fromtable.
                                        microList=response.body();
                                        if(microList.size()>0){
                                            mlistWrap.setHasFixedSize(true);
                                            mlistManager = new LinearLayoutManager(UserZoneActivity.this);
                                            mlistWrap.setLayoutManager(mlistManager);
                                            mlistAdapter = new SimpleListAdapter(microList,UserZoneActivity.this);
                                            mlistWrap.setAdapter(mlistAdapter);
                                            ((SimpleListAdapter) mlistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                                @Override
                                                public void onClick(String id,String fromtable,int f) {
                                                    UserFunction.toMicroDetail(UserZoneActivity.this,MicroDetailActivity.class,id);
                                                }
                                                @Override
                                                public void onClickUser(int id){
                                                }
                                            });
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                                            mlistWrap.setVisibility(View.VISIBLE);
                                        }else{
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                    }
                                });
                    }
                    break;
                case R.id.userzone_nav_question:
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    elistWrap.setVisibility(View.GONE);
                    dlistWrap.setVisibility(View.GONE);
                    zlistWrap.setVisibility(View.GONE);
                    mlistWrap.setVisibility(View.GONE);
                    llistWrap.setVisibility(View.GONE);
                    if (questionList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        qlistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // The question tab uses getUserShejiao with 1; every item opens
                        // QuestionDetailWapActivity.
                        UserFunction.request.getUserShejiao(id,1,userid).enqueue(
                                new Callback<List<CommonListItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                        if(response.body() == null) return;
                                        questionList=response.body();
                                        if(questionList.size()>0){
                                            qlistWrap.setHasFixedSize(true);
                                            qlistManager = new LinearLayoutManager(UserZoneActivity.this);
                                            qlistWrap.setLayoutManager(qlistManager);
                                            qlistAdapter = new SimpleListAdapter(questionList,UserZoneActivity.this);
                                            qlistWrap.setAdapter(qlistAdapter);
                                            ((SimpleListAdapter) qlistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                                @Override
                                                public void onClick(String id,String fromtable,int f) {
                                                    UserFunction.toQuestionDetail(UserZoneActivity.this,QuestionDetailWapActivity.class,id);
                                                }
                                                @Override
                                                public void onClickUser(int id){
                                                }
                                            });
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                                            qlistWrap.setVisibility(View.VISIBLE);
                                        }else{
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                    }
                                });
                    }
                    break;
                case R.id.userzone_nav_lib:
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    elistWrap.setVisibility(View.GONE);
                    dlistWrap.setVisibility(View.GONE);
                    zlistWrap.setVisibility(View.GONE);
                    mlistWrap.setVisibility(View.GONE);
                    qlistWrap.setVisibility(View.GONE);
                    if (libList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        llistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // The lib tab uses getUserShejiao with 2; every item opens
                        // LibraryDetailActivity.
                        UserFunction.request.getUserShejiao(id,2,userid).enqueue(
                                new Callback<List<CommonListItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                        if(response.body() == null) return;
                                        libList=response.body();
                                        if(libList.size()>0){
                                            llistWrap.setHasFixedSize(true);
                                            llistManager = new LinearLayoutManager(UserZoneActivity.this);
                                            llistWrap.setLayoutManager(llistManager);
                                            llistAdapter = new SimpleListAdapter(libList,UserZoneActivity.this);
                                            llistWrap.setAdapter(llistAdapter);
                                            ((SimpleListAdapter) llistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                                @Override
                                                public void onClick(String id,String fromtable,int f) {
                                                    UserFunction.toLibraryDetail(UserZoneActivity.this,LibraryDetailActivity.class,id);
                                                }
                                                @Override
                                                public void onClickUser(int id){
                                                }
                                            });
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                                            llistWrap.setVisibility(View.VISIBLE);
                                        }else{
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                    }
                                });
                    }
                    break;
                case R.id.userzone_nav_zhuanlan:
                    navExact.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navDynamic.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navMicro.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navQuestion.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navLib.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.diyWhite));
                    navZhuanlan.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    elistWrap.setVisibility(View.GONE);
                    dlistWrap.setVisibility(View.GONE);
                    mlistWrap.setVisibility(View.GONE);
                    qlistWrap.setVisibility(View.GONE);
                    llistWrap.setVisibility(View.GONE);
                    if (zhuanlanList.size() > 0) {
                        ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                        zlistWrap.setVisibility(View.VISIBLE);
                    } else {
                        // The zhuanlan tab uses getMyDynamic with 2, the endpoint the dynamic tab
                        // calls with 3.
                        UserFunction.request.getMyDynamic(id,2,userid).enqueue(
                                new Callback<List<CommonListItem>>() {
                                    @Override
                                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                                        if(response.body() == null) return;
                                        zhuanlanList=response.body();
                                        if(zhuanlanList.size()>0){
                                            zlistWrap.setHasFixedSize(true);
                                            zlistManager = new LinearLayoutManager(UserZoneActivity.this);
                                            zlistWrap.setLayoutManager(zlistManager);
                                            zlistAdapter = new SimpleListAdapter(zhuanlanList,UserZoneActivity.this);
                                            zlistWrap.setAdapter(zlistAdapter);
                                            ((SimpleListAdapter) zlistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                                                @Override
                                                public void onClick(String id,String fromtable,int f) {
                                                    // Every item in this tab opens NewsDetailActivity,
                                                    // the same screen the exact tab uses for
                                                    // "default_content" items.
                                                    UserFunction.toNewsDetail(UserZoneActivity.this,NewsDetailActivity.class,id);
                                                }
                                                @Override
                                                public void onClickUser(int id){
                                                }
                                            });
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.GONE);
                                            zlistWrap.setVisibility(View.VISIBLE);
                                        }else{
                                            ((TextView) findViewById(R.id.userzone_nodata)).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // As in the other tabs, a failure is silent and an empty list
                                    // means the next tap fetches again.
                                    @Override
                                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                                    }
                                });
                    }
                    // This is the last case; there is no default, so unknown view ids fall through
                    // without any effect.
                    break;

            }
        }
    }
}
