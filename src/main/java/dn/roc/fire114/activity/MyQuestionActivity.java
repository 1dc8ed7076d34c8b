/*
 * Lists the signed-in user's questions in two tabs, one for questions they asked and one for
 * questions they joined, each a RecyclerView with its own MyQuestionAdapter and data list.
 * onCreate checks login, starts the first load, then wires the adapters, the tab buttons and the
 * bottom-of-list scroll listeners. Every load goes through getList. It picks the tab from statue,
 * sends the user id, the tab and both page counters, and appends the returned rows to that tab's
 * list. A per-tab loading flag allows at most one request per tab at a time, and a tab's page
 * counter moves on only after a non-empty page.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MyQuestionAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MyAsk;
import dn.roc.fire114.data.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 问题管理
 */
public class MyQuestionActivity extends AppCompatActivity{

    private LinearLayout ansWrap;
    private LinearLayout askWrap;

    private RecyclerView listWrap;//列表放置组件
    private RecyclerView.Adapter listAdapter;//列表放置内容的适配器
    private RecyclerView.LayoutManager listManager;//适配器管理器

    private RecyclerView listansWrap;//列表放置组件
    private RecyclerView.Adapter listansAdapter;//列表放置内容的适配器
    private RecyclerView.LayoutManager listansManager;//适配器管理器

    /**
     * Stays -1 until it is read in onCreate; getList does nothing unless the value is above 0.
     */
    private int userid = -1;//用户的ID
    /**
     * Tab sent to the server, 0 for asked questions and 2 for joined ones; getList treats 0 as the
     * asked tab and any other value as the joined tab.
     */
    private int statue = 0;//默认用户提问的问题

    /**
     * Both counters start at 1 and each grows by one after a non-empty page for its tab; both are
     * sent on every request, whichever tab is loading.
     */
    private int paiming = 1;//当前用户回复的问题的页码
    private int paimingask = 1;//当前用户提问的问题的页码

    /**
     * Set before a request for that tab and cleared in both callbacks, so repeated scroll events
     * at the bottom do not stack requests.
     */
    private boolean loadingAsk = false;//提问列表是否正在加载
    private boolean loadingAns = false;//回复列表是否正在加载

    /**
     * Rows are appended in place and never removed while the activity lives; each append is
     * followed by a notify on the matching adapter.
     */
    private List<QuestionInfo> dataList = new ArrayList<QuestionInfo>();//用户提问的问题列表的数据
    private List<QuestionInfo> dataansList = new ArrayList<QuestionInfo>();//用户回复的问题列表的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myquestion);

        //页面初始化
        ansWrap = findViewById(R.id.myquestion_ans_wrap);
        askWrap = findViewById(R.id.myquestion_ask_wrap);

        userid = UserFunction.getUseridSimple(this);//获取用户的个人ID
        if(userid > 0){//已经登录了，才继续下面的操作
            // The request is only queued here; its callback runs on the main thread after onCreate
            // returns, by which time listAdapter below is set.
            getList();//获取默认用户的提问列表

            listWrap = findViewById(R.id.myquestion_ask_list);//问题列表组件
            listWrap.setHasFixedSize(true);//设置尺寸固定
            listManager = new LinearLayoutManager(this);//设置线性管理器。
            listWrap.setLayoutManager(listManager);
            listAdapter = new MyQuestionAdapter(dataList,this);//适配器和列表数据
            listWrap.setAdapter(listAdapter);
            ((MyQuestionAdapter) listAdapter).setOnItemClickListener(new MyQuestionAdapter.OnItemClickListener() {//适配器组件的子组件点击事件的实现
                @Override
                public void onClick(int id) {//跳转到问题详情
                    UserFunction.toQuestionDetail(MyQuestionActivity.this,QuestionDetailWapActivity.class,String.valueOf(id));
                }
            });

            listansWrap = findViewById(R.id.myquestion_ans_list);
            listansWrap.setHasFixedSize(true);//设置尺寸固定
            listansManager = new LinearLayoutManager(this);//设置线性管理器
            listansWrap.setLayoutManager(listansManager);
            listansAdapter = new MyQuestionAdapter(dataansList,this);//适配器和列表数据
            listansWrap.setAdapter(listansAdapter);
            ((MyQuestionAdapter) listansAdapter).setOnItemClickListener(new MyQuestionAdapter.OnItemClickListener() {//适配器组件的子组件点击事件的实现
                @Override
                public void onClick(int id) {//跳转到问题详情
                    UserFunction.toQuestionDetail(MyQuestionActivity.this,QuestionDetailWapActivity.class,String.valueOf(id));
                }
            });
        }else{
            Toast.makeText(this,"请先登录",Toast.LENGTH_LONG).show();
            // finish() does not end onCreate by itself; the return keeps the code below from using
            // listWrap and listansWrap, which are still null when not logged in.
            finish();//用户没有登录直接返回。
            return;
        }

        //后退按钮
        ImageView back = findViewById(R.id.myquestion_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //我提问的问题
        LinearLayout ask = findViewById(R.id.myquestion_ask_nav);
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to the asked tab only shows rows already loaded and starts no
                // request.
                statue = 0;
                TextView askline = findViewById(R.id.myquestion_ans_border);
                askline.setBackgroundColor(getResources().getColor(R.color.border));

                askline = findViewById(R.id.myquestion_ask_border);
                askline.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                ansWrap.setVisibility(View.GONE);
                askWrap.setVisibility(View.VISIBLE);
            }
        });
        // 我参与的问题
        LinearLayout ans = findViewById(R.id.myquestion_ans_nav);
        ans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on this tab calls getList, so the first tap loads page 1 of joined
                // questions and later taps ask for the next page, unless a load for this tab is
                // still running.
                statue = 2;
                TextView ansline = findViewById(R.id.myquestion_ask_border);
                ansline.setBackgroundColor(getResources().getColor(R.color.border));

                ansline = findViewById(R.id.myquestion_ans_border);
                ansline.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                askWrap.setVisibility(View.GONE);
                ansWrap.setVisibility(View.VISIBLE);
                getList();
            }
        });

        //提问列表的滚动事件
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {//滚动监听
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 如果最后一条完全显示
                if (!recyclerView.canScrollVertically(1)) {
                    Toast.makeText(MyQuestionActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                    getList();//获取数据列表
                }
            }
        });

        //回复列表的滚动事件
        listansWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {//滚动监听
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 如果最后一条完全显示
                if (!recyclerView.canScrollVertically(1)) {
                    Toast.makeText(MyQuestionActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                    getList();//获取数据列表
                }
            }
        });

    }
    private void getList(){
        if (userid > 0) {
            final int tab = statue;//发送时的列表
            // Skips only if this tab already has a request out; a load for the other tab does not
            // block it.
            if (tab == 0 ? loadingAsk : loadingAns) return;
            if (tab == 0) loadingAsk = true; else loadingAns = true;
            // Example: after two non-empty asked pages and no joined pages, this sends tab 0,
            // paiming 1 and paimingask 3.
            UserFunction.request.getMyQuestion(userid,tab,paiming,paimingask).enqueue(new Callback<MyAsk>() {
                @Override
                public void onResponse(Call<MyAsk> call, final Response<MyAsk> response) {
                    // Clearing the flag first means an empty or null reply still allows a later
                    // try.
                    if (tab == 0) loadingAsk = false; else loadingAns = false;
                    // A null body or an empty list shows the toast and leaves the page counters
                    // unchanged, so the next call asks for the same page again.
                    if(response.body() != null && response.body().getRes().size() > 0){
                        // The tab is taken when the request is sent, so the rows go to the
                        // list that asked for them.
                        if(tab == 0){
                            paimingask++;//加载更多增加页码
                            dataList.addAll(response.body().getRes());//添加到数据列表
                            listAdapter.notifyDataSetChanged();//通知列表更新最新额数据
                        }else{
                            paiming++;//加载更多增加页码
                            dataansList.addAll(response.body().getRes());//添加到数据列表
                            listansAdapter.notifyDataSetChanged();//通知列表更新最新额数据
                        }
                    }else{
                        Toast.makeText(MyQuestionActivity.this,"暂无更多",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MyAsk> call, Throwable t) {
                    // A failed call only frees the tab for another try; it shows no message and
                    // changes no counter.
                    if (tab == 0) loadingAsk = false; else loadingAns = false;
                }
            });
        }
    }
}
