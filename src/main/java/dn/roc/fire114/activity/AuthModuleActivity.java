/*
 * Presents five paged lists of entries, each of which opens a servicer or a company detail screen,
 * behind tab labels that show one list at a time. Every tab owns a RecyclerView, a backing list, a
 * page counter and a loading gate. A tab click hides the other lists and fetches the first page if
 * its own list is empty, and reaching the bottom of a list fetches the next page. getList routes
 * each tab key to the same getIndexData call and appends what comes back. A Handler-posted
 * runnable polls stored preferences for the user's address, starts a location lookup when the
 * address is stale or blank, and relabels the recommend tab once one exists; only recommend
 * requests send that address.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.adapter.AuthenticationItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserGetLocation;
import dn.roc.fire114.data.AuthenticationInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All mutable state here is read and written on the main thread. View listeners, the no-argument
 * Handler created during construction and Retrofit's Android callbacks all run there, so the page
 * counters and gates need no locking.
 */
public class AuthModuleActivity extends AppCompatActivity {

    /**
     * The five tab labels. Each click handler paints its own label colorPrimary and the other four
     * authgrey, so after any click exactly one label looks selected.
     */
    private TextView recommendNav,newestNav,hotNav,scoreNav,companyNav;

    private RecyclerView rlistWrap;
    /**
     * Declared with the base Adapter type, which is why onCreate casts it to
     * AuthenticationItemAdapter before attaching the item click listener.
     */
    private RecyclerView.Adapter rlistAdapter;
    private RecyclerView.LayoutManager rlistManager;
    /**
     * The same list object is handed to the recommend adapter. getList appends each page here and
     * then notifies that adapter. Nothing in this class clears it, so pages accumulate for the
     * life of the activity.
     */
    private List<AuthenticationInfo> rlist = new ArrayList<>();
    /**
     * Next page to request for the recommend tab. It starts at 1 and advances only after a
     * non-null response body. For example, the first success requests page 1 and leaves the
     * counter at 2.
     */
    private int rpage = 1;
    /**
     * Paging gate for the recommend tab. It is 0 before any request, -1 while a request is in
     * flight, and 1 once a response or failure has been handled. The other four tabs keep the same
     * page and flag pair.
     */
    private int rcanLoding = 0;

    /**
     * The newest tab mirrors the recommend fields. It is the only list that onCreate requests at
     * startup.
     */
    private RecyclerView nlistWrap;
    private RecyclerView.Adapter nlistAdapter;
    private RecyclerView.LayoutManager nlistManager;
    private List<AuthenticationInfo> nlist = new ArrayList<>();
    private int npage = 1;
    private int ncanLoding = 0;

    private RecyclerView hlistWrap;
    private RecyclerView.Adapter hlistAdapter;
    private RecyclerView.LayoutManager hlistManager;
    private List<AuthenticationInfo> hlist = new ArrayList<>();
    private int hpage = 1;
    private int hcanLoding = 0;

    private RecyclerView slistWrap;
    private RecyclerView.Adapter slistAdapter;
    private RecyclerView.LayoutManager slistManager;
    private List<AuthenticationInfo> slist = new ArrayList<>();
    private int spage = 1;
    private int scanLoding = 0;

    private RecyclerView clistWrap;
    private RecyclerView.Adapter clistAdapter;
    private RecyclerView.LayoutManager clistManager;
    private List<AuthenticationInfo> clist = new ArrayList<>();
    private int cpage = 1;
    private int ccanLoding = 0;

    //用户信息
    private String localAddress = "";
    /**
     * Created while the activity is constructed on the main thread, so the location runnable it
     * posts runs there and may touch views. onDestroy removes any pending post.
     */
    private Handler getLocalHandler = new Handler();
    /**
     * Starts at 0 and becomes 1 when the first location lookup starts. Nothing here resets it, so
     * diyLocation is called at most once per activity instance.
     */
    private int isGetLocation = 0;
    /**
     * Stays -1 until onCreate reads the stored user id. Only a value above 0 triggers the activity
     * report at the end of onCreate.
     */
    private int userid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authmodule);

        // Read before anything else so the report at the end of onCreate can test it.
        userid = UserFunction.getUseridSimple(this);

        ((LinearLayout)findViewById(R.id.authmodule_t1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the fourteen tiles opens the ranking screen with type "class" and its
                // own category label as the value.
                toAuthRank("class","编程调试","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","故障维修","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","维护保养","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","设施检测","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","安全评估","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","设计审图","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","咨询顾问","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","工程安装","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","管道测漏","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","充装检测","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","产品经销","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","灭火器维修","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_t13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","安全管理","0");
            }
        });
        ((LinearLayout)findViewById(R.id.authmodule_t14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAuthRank("class","教育培训","0");
            }
        });

        ((TextView)findViewById(R.id.authmodule_more_t)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more link reuses the ranking screen, with "more" in place of a category
                // label.
                toAuthRank("class","more","0");
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_dispatch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every screen started from this activity uses request code 200. This class does
                // not override onActivityResult, so the results those screens return are not read
                // here.
                Intent intent = new Intent(AuthModuleActivity.this,HallActivity.class);
                startActivityForResult(intent,200);
            }
        });

        ((ImageView)findViewById(R.id.authmodule_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen leads to onDestroy, which cancels the pending location poll.
                finish();
            }
        });

        ((LinearLayout)findViewById(R.id.authmodule_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthModuleActivity.this,SearchAuthActivity.class);
                startActivityForResult(intent,200);
            }
        });
        ((ImageView)findViewById(R.id.authmodule_publish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthModuleActivity.this,PublishMicroTotalActivity.class);
                startActivityForResult(intent,200);
            }
        });
        ((ImageView)findViewById(R.id.authmodule_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthModuleActivity.this,AuthenticationActivity.class);
                startActivityForResult(intent,200);
            }
        });

        // The tab listeners set up below refer to the five RecyclerViews that are assigned only
        // further down in onCreate. This works because clicks arrive only after onCreate returns.
        // A call to such a handler, or to getList, placed before those assignments would reach a
        // null view or adapter.
        recommendNav = findViewById(R.id.authmodule_recommend);
        newestNav = findViewById(R.id.authmodule_newest);
        hotNav = findViewById(R.id.authmodule_hot);
        scoreNav = findViewById(R.id.authmodule_score);
        companyNav = findViewById(R.id.authmodule_company);

        recommendNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The same sequence repeats in all five tab handlers: recolor the labels, hide the
               // other four lists, load if needed, then show this one.
               newestNav.setTextColor(getResources().getColor(R.color.authgrey));
                hotNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                companyNav.setTextColor(getResources().getColor(R.color.authgrey));
                recommendNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                nlistWrap.setVisibility(View.GONE);
                hlistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                clistWrap.setVisibility(View.GONE);
                // Tabs load lazily: a request is made only while the list is empty and none is in
                // flight. If the first page came back empty, a later visit asks again, for the
                // already advanced page number.
                if(rlist.size() <= 0 && rcanLoding != -1){
                    // The recommend request sends localAddress as it stands at this moment. A
                    // first page fetched before the address arrives is not fetched again when the
                    // label later changes.
                    getList("recommend");
                }
                // The list is shown at once, even while its request is pending. Items appear when
                // the response appends them and calls notifyDataSetChanged.
                rlistWrap.setVisibility(View.VISIBLE);
            }
        });

        newestNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                hotNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                companyNav.setTextColor(getResources().getColor(R.color.authgrey));
                newestNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                rlistWrap.setVisibility(View.GONE);
                hlistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                clistWrap.setVisibility(View.GONE);
                // Newest was already requested in onCreate, so this check usually finds a
                // non-empty list or a request in flight and only switches visibility.
                if(nlist.size() <= 0 && ncanLoding != -1){
                    getList("newest");
                }
                nlistWrap.setVisibility(View.VISIBLE);
            }
        });

        hotNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                newestNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                companyNav.setTextColor(getResources().getColor(R.color.authgrey));
                hotNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                rlistWrap.setVisibility(View.GONE);
                nlistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                clistWrap.setVisibility(View.GONE);
                if(hlist.size() <= 0 && hcanLoding != -1){
                    getList("hot");
                }
                hlistWrap.setVisibility(View.VISIBLE);
            }
        });

        scoreNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                newestNav.setTextColor(getResources().getColor(R.color.authgrey));
                hotNav.setTextColor(getResources().getColor(R.color.authgrey));
                companyNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                rlistWrap.setVisibility(View.GONE);
                nlistWrap.setVisibility(View.GONE);
                hlistWrap.setVisibility(View.GONE);
                clistWrap.setVisibility(View.GONE);
                if(slist.size() <= 0 && scanLoding != -1){
                    getList("score");
                }
                slistWrap.setVisibility(View.VISIBLE);
            }
        });

        companyNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendNav.setTextColor(getResources().getColor(R.color.authgrey));
                newestNav.setTextColor(getResources().getColor(R.color.authgrey));
                hotNav.setTextColor(getResources().getColor(R.color.authgrey));
                scoreNav.setTextColor(getResources().getColor(R.color.authgrey));
                companyNav.setTextColor(getResources().getColor(R.color.colorPrimary));
                rlistWrap.setVisibility(View.GONE);
                nlistWrap.setVisibility(View.GONE);
                hlistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                if(clist.size() <= 0 && ccanLoding != -1){
                    getList("company");
                }
                clistWrap.setVisibility(View.VISIBLE);
            }
        });

        rlistWrap = findViewById(R.id.authmodule_recommend_list);
        // Tells RecyclerView that adapter changes do not change the view's own size, so appending
        // a page does not trigger a full relayout of the container.
        rlistWrap.setHasFixedSize(true);
        rlistManager = new LinearLayoutManager(this);
        rlistWrap.setLayoutManager(rlistManager);
        // The adapter receives the rlist field itself. The empty third argument is passed the same
        // way for every tab.
        rlistAdapter = new AuthenticationItemAdapter(this.rlist,this,"");
        rlistWrap.setAdapter(rlistAdapter);
        ((AuthenticationItemAdapter) rlistAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                // Type 1 opens the servicer detail screen and type 2 the company detail screen,
                // each with the item id as the "id" extra. Any other type is ignored.
                if(type == 1){
                    Intent intent = new Intent(AuthModuleActivity.this,ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }else if(type == 2){
                    Intent intent = new Intent(AuthModuleActivity.this,CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }
            }
        });
        //监听列表拉动到底部
        rlistWrap.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom, and also whenever the content is
                // shorter than the view. A short list therefore counts as scrolled to the bottom
                // on any onScrolled call, including the zero-offset call RecyclerView makes after
                // a layout pass.
                if (!recyclerView.canScrollVertically(1)) {
                    // Only the value 1 allows a load. The gate is 0 before the tab's first
                    // request, so scrolling the untouched recommend list does nothing until a tab
                    // click fetches its first page. It is -1 while a request is in flight.
                    if(rcanLoding == 1){
                        // The gate is cleared before the request, so the many onScrolled calls
                        // while the list rests at the bottom start only one load. onResponse and
                        // onFailure set it back to 1.
                        rcanLoding = 0;
                        Toast.makeText(AuthModuleActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                        // getList sets the gate to -1 within this same call, so the 0 value lasts
                        // only between these two lines.
                        getList("recommend");
                    }
                }
            }
        });

        // The newest, hot, score and company lists are wired exactly like recommend. They differ
        // only in their own fields and in the tab key passed to getList.
        nlistWrap = findViewById(R.id.authmodule_newest_list);
        nlistWrap.setHasFixedSize(true);
        nlistManager = new LinearLayoutManager(this);
        nlistWrap.setLayoutManager(nlistManager);
        nlistAdapter = new AuthenticationItemAdapter(this.nlist,this,"");
        nlistWrap.setAdapter(nlistAdapter);
        ((AuthenticationItemAdapter) nlistAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                if(type == 1){
                    Intent intent = new Intent(AuthModuleActivity.this,ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }else if(type == 2){
                    Intent intent = new Intent(AuthModuleActivity.this,CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }
            }
        });
        //监听列表拉动到底部
        nlistWrap.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    if(ncanLoding == 1){
                        ncanLoding = 0;
                        Toast.makeText(AuthModuleActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                        getList("newest");
                    }
                }
            }
        });

        hlistWrap = findViewById(R.id.authmodule_hot_list);
        hlistWrap.setHasFixedSize(true);
        hlistManager = new LinearLayoutManager(this);
        hlistWrap.setLayoutManager(hlistManager);
        hlistAdapter = new AuthenticationItemAdapter(this.hlist,this,"");
        hlistWrap.setAdapter(hlistAdapter);
        ((AuthenticationItemAdapter) hlistAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                if(type == 1){
                    Intent intent = new Intent(AuthModuleActivity.this,ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }else if(type == 2){
                    Intent intent = new Intent(AuthModuleActivity.this,CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }
            }
        });
        //监听列表拉动到底部
        hlistWrap.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    if(hcanLoding == 1){
                        hcanLoding = 0;
                        Toast.makeText(AuthModuleActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                        getList("hot");
                    }
                }
            }
        });

        slistWrap = findViewById(R.id.authmodule_score_list);
        slistWrap.setHasFixedSize(true);
        slistManager = new LinearLayoutManager(this);
        slistWrap.setLayoutManager(slistManager);
        slistAdapter = new AuthenticationItemAdapter(this.slist,this,"");
        slistWrap.setAdapter(slistAdapter);
        ((AuthenticationItemAdapter) slistAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                if(type == 1){
                    Intent intent = new Intent(AuthModuleActivity.this,ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }else if(type == 2){
                    Intent intent = new Intent(AuthModuleActivity.this,CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }
            }
        });
        //监听列表拉动到底部
        slistWrap.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    if(scanLoding == 1){
                        scanLoding = 0;
                        Toast.makeText(AuthModuleActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                        getList("score");
                    }
                }
            }
        });

        clistWrap = findViewById(R.id.authmodule_company_list);
        clistWrap.setHasFixedSize(true);
        clistManager = new LinearLayoutManager(this);
        clistWrap.setLayoutManager(clistManager);
        clistAdapter = new AuthenticationItemAdapter(this.clist,this,"");
        clistWrap.setAdapter(clistAdapter);
        ((AuthenticationItemAdapter) clistAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                if(type == 1){
                    Intent intent = new Intent(AuthModuleActivity.this,ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }else if(type == 2){
                    Intent intent = new Intent(AuthModuleActivity.this,CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivityForResult(intent,200);
                }
            }
        });
        //监听列表拉动到底部
        clistWrap.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    if(ccanLoding == 1){
                        ccanLoding = 0;
                        Toast.makeText(AuthModuleActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                        getList("company");
                    }
                }
            }
        });

        // Only the newest list is requested at startup, and the other four wait for their tab's
        // first click. The location runnable is first posted 500 ms after this.
        getList("newest");
        //获取当前位置
        getLocalHandler.postDelayed(runnable,500);

        // Reports activity code 12 only for a logged-in user, meaning a userid above 0. Both
        // callbacks are empty, so the outcome never affects this screen.
        if(userid > 0){
            UserFunction.request.userActivity(userid,12).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {}
                @Override
                public void onFailure(Call<String> call, Throwable t) {}
            });
        }
    }

    /**
     * Every caller passes type "class" and brandid "0". The value carries either a category label
     * or "more", and all three travel as string extras to AuthRankActivity.
     */
    private void toAuthRank(String type,String value,String brandid){
        Intent intent = new Intent(this,AuthRankActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("value",value);
        intent.putExtra("brandid",brandid);
        startActivityForResult(intent,200);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending post of the runnable so it cannot fire after destroy and touch the
        // views of a finished activity.
        getLocalHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * A field initializer, so it exists once the activity is constructed, before onCreate posts
     * it, even though it is declared further down.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs first 500 ms after onCreate, then every 3 s until an address longer than one
            // character is known or the activity is destroyed. Once the address is known it
            // relabels the recommend tab with "本地" and stops posting itself.
            try {
                // Reads the "userInfo" preferences. useraddressValidity is a stamp in seconds that
                // defaults to 0. A missing stamp therefore makes the difference the full current
                // time, and the cache is treated as stale.
                SharedPreferences proInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                System.out.println("return all"+proInfo.getAll().toString());
                //如果地址缓存已过期，重新获取
                if(UserFunction.getCurrentTimeSeconds() - proInfo.getInt("useraddressValidity",0) > 20*60){
                    //开始定位
                    if(isGetLocation == 0){
                        // The cache is stale when now minus the stored stamp exceeds 20*60 = 1200,
                        // seconds, the unit getCurrentTimeSeconds and the stamp share. This branch
                        // does not reread localAddress, so polling goes on until a later tick
                        // finds a fresh stamp and an address.
                        UserGetLocation.diyLocation(AuthModuleActivity.this,AuthModuleActivity.this);
                        isGetLocation = 1;
                    }
                }else{
                    // With a fresh stamp, the address comes from preferences. A length of 1 or
                    // less, such as "" or a single character, counts as unknown and starts the one
                    // allowed lookup.
                    localAddress = proInfo.getString("useraddress","");
                    if(localAddress.length() <= 1){
                        if(isGetLocation == 0){
                            UserGetLocation.diyLocation(AuthModuleActivity.this,AuthModuleActivity.this);
                            isGetLocation = 1;
                        }
                    }
                }
                System.out.println("return"+localAddress);
                // For example, suppose the stored address has two or more characters. The label
                // changes, no repost follows, and polling ends for good on that tick.
                if(localAddress.length() > 1){
                    recommendNav.setText("本地");
                }else{
                    // Reposts only while the address is unknown, every 3*1000 = 3000 ms.
                    getLocalHandler.postDelayed(this,3*1000);
                }
            } catch (Exception e) {
                // An exception skips the repost above, so one failure ends polling for this
                // activity.
                System.out.println(e);
            }
        }
    };

    /**
     * 加载分类数据
     * @param type
     */
    private void getList(String type){
        // Each branch sets its gate to -1 before enqueueing, and this is what the tab handlers' !=
        // -1 test reads. A key matching none of the five branches sends no request and changes no
        // gate.
        if(type.equals("recommend")){
            Call<List<AuthenticationInfo>> call;
            rcanLoding = -1;
            // The recommend tab passes the page number, the tab key and the current localAddress.
            // The other four tabs pass "" for the address.
            call = UserFunction.request.getIndexData(rpage,type,localAddress);
            call.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    // Retrofit gives a null body for an unsuccessful HTTP response. The gate
                    // reopens but the page is not advanced, so the next bottom scroll asks for the
                    // same page again.
                    if(response.body() == null){
                        rcanLoding = 1;
                        return;
                    }
                    // New items are appended to the existing ones, never replaced.
                    rlist.addAll(response.body());
                    rlistAdapter.notifyDataSetChanged();
                    // An empty page still advances the counter. For example, if page 3 comes back
                    // empty, rpage becomes 4 and the gate reopens. The next bottom scroll then
                    // requests page 4 and shows the toast again if that page is also empty.
                    if(response.body().size() == 0){
                        Toast.makeText(AuthModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    }
                    rpage++;
                    rcanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    // A network or conversion failure reopens the gate without advancing the page,
                    // so the same page is retried on the next bottom scroll.
                    rcanLoding = 1;
                }
            });
        }else if(type.equals("newest")){
            Call<List<AuthenticationInfo>> call;
            ncanLoding = -1;
            // Identical to the recommend branch, except that the address argument is always "".
            call = UserFunction.request.getIndexData(npage,type,"");
            call.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if(response.body() == null){
                        ncanLoding = 1;
                        return;
                    }
                    nlist.addAll(response.body());
                    nlistAdapter.notifyDataSetChanged();
                    if(response.body().size() == 0){
                        Toast.makeText(AuthModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    }
                    npage++;
                    ncanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    ncanLoding = 1;
                }
            });
        }else if(type.equals("hot")){
            Call<List<AuthenticationInfo>> call;
            hcanLoding = -1;
            call = UserFunction.request.getIndexData(hpage,type,"");
            call.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if(response.body() == null){
                        hcanLoding = 1;
                        return;
                    }
                    hlist.addAll(response.body());
                    hlistAdapter.notifyDataSetChanged();
                    if(response.body().size() == 0){
                        Toast.makeText(AuthModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    }
                    hpage++;
                    hcanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    hcanLoding = 1;
                }
            });
        }else if(type.equals("score")){
            Call<List<AuthenticationInfo>> call;
            scanLoding = -1;
            call = UserFunction.request.getIndexData(spage,type,"");
            call.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if(response.body() == null){
                        scanLoding = 1;
                        return;
                    }
                    slist.addAll(response.body());
                    slistAdapter.notifyDataSetChanged();
                    if(response.body().size() == 0){
                        Toast.makeText(AuthModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    }
                    spage++;
                    scanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    scanLoding = 1;
                }
            });
        }else if(type.equals("company")){
            Call<List<AuthenticationInfo>> call;
            ccanLoding = -1;
            call = UserFunction.request.getIndexData(cpage,type,"");
            call.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    if(response.body() == null){
                        ccanLoding = 1;
                        return;
                    }
                    clist.addAll(response.body());
                    clistAdapter.notifyDataSetChanged();
                    if(response.body().size() == 0){
                        Toast.makeText(AuthModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    }
                    cpage++;
                    ccanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    ccanLoding = 1;
                }
            });
        }
    }
}
