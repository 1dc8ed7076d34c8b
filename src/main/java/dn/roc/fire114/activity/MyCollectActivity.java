/*
 * Shows the user's collected items in three tabbed lists: library entries, news and questions.
 * onCreate reads the user id, and only when it is positive does it ask the server for the
 * collection. The asynchronous callback then fills each list's RecyclerView or reveals that list's
 * empty-state label. Three tab labels switch which list container is visible by recolouring
 * themselves and toggling visibility, and a back icon closes the screen. Tapping an item opens the
 * matching detail activity with that item's id.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.SimpleListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.MyCollect;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectActivity extends AppCompatActivity {

    /**
     * Stays -1 until onCreate stores the id returned by UserFunction.getUseridSimple; only a value
     * above zero sends the collection request.
     */
    private int userid = -1;

    // 布局管理器
    private RecyclerView.LayoutManager libsManager, newsManager, quesManager;
    // 适配器
    private RecyclerView.Adapter libsAdapter, newsAdapter, quesAdapter;

    private RecyclerView libsWrap;
    private RecyclerView newsWrap;
    private RecyclerView quesWrap;

    private TextView libs, news, ques;

    /**
     * These start as empty lists so they are non-null before the response arrives; onResponse
     * replaces all three with the lists from the response body.
     */
    private List<CommonListItem> libsList = new ArrayList<>();
    private List<CommonListItem> newsList = new ArrayList<>();
    private List<CommonListItem> quesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);

        // The id is assigned and tested in one step. A result of 0 or below shows a parameter
        // error toast and finishes. finish() does not return from onCreate, so the tab and back
        // listeners below are still attached in that case.
        if ((userid = UserFunction.getUseridSimple(this)) > 0) {
            libsWrap = findViewById(R.id.mycollect_libslist);
            newsWrap = findViewById(R.id.mycollect_newslist);
            quesWrap = findViewById(R.id.mycollect_queslist);
            // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
            // onResponse or onFailure back on the main thread, so the callbacks can touch views
            // directly. The three RecyclerViews are looked up just before this because the
            // callback reads them.
            UserFunction.request.getCollect(userid).enqueue(new Callback<MyCollect>() {
                @Override
                public void onResponse(Call<MyCollect> call, Response<MyCollect> response) {
                    // body() is null for a non-success HTTP status or an empty body. Then a
                    // network error toast is shown and no list or empty-state label is changed.
                    MyCollect body = response.body();
                    if (body == null) {
                        Toast.makeText(MyCollectActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    libsList = body.getLibs();
                    newsList = body.getNews();
                    quesList = body.getQues();
                    // 资料库列表
                    if (libsList.size() > 0) {
                        // Each list gets its own LinearLayoutManager because a layout manager can
                        // be attached to only one RecyclerView. The adapter is set only when there
                        // is at least one item; otherwise the mycollect_nolibs label is made
                        // visible instead.
                        libsManager = new LinearLayoutManager(MyCollectActivity.this);
                        libsWrap.setLayoutManager(libsManager);

                        libsAdapter = new SimpleListAdapter(libsList, MyCollectActivity.this);
                        libsWrap.setAdapter(libsAdapter);

                        // 设置适配器点击事件
                        ((SimpleListAdapter) libsAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, String nickname, int position) {
                                // The id passed back by SimpleListAdapter opens
                                // LibraryDetailActivity; the nickname and position arguments are
                                // not used here.
                                UserFunction.toLibraryDetail(MyCollectActivity.this, LibraryDetailActivity.class, id);
                            }

                            @Override
                            public void onClickUser(int position) {

                            }
                        });
                    }
                    else {
                        ((TextView) findViewById(R.id.mycollect_nolibs)).setVisibility(View.VISIBLE);
                    }
                    // 新闻列表
                    if (newsList.size() > 0) {
                        // Same rule as the library list: a non-empty list gets a vertical layout
                        // and an adapter, and an empty one shows mycollect_nonews.
                        newsManager = new LinearLayoutManager(MyCollectActivity.this);
                        newsWrap.setLayoutManager(newsManager);

                        newsAdapter = new SimpleListAdapter(newsList, MyCollectActivity.this);
                        newsWrap.setAdapter(newsAdapter);

                        // 设置适配器点击事件
                        ((SimpleListAdapter) newsAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, String nickname, int position) {
                                // Opens NewsDetailActivity for the tapped item's id.
                                UserFunction.toNewsDetail(MyCollectActivity.this, NewsDetailActivity.class, id);
                            }

                            @Override
                            public void onClickUser(int position) {

                            }
                        });
                    }
                    else {
                        ((TextView) findViewById(R.id.mycollect_nonews)).setVisibility(View.VISIBLE);
                    }
                    // 问题列表
                    if (quesList.size() > 0) {
                        // Questions follow the same rule, and an empty list reveals
                        // mycollect_noques.
                        quesManager = new LinearLayoutManager(MyCollectActivity.this);
                        quesWrap.setLayoutManager(quesManager);

                        quesAdapter = new SimpleListAdapter(quesList, MyCollectActivity.this);
                        quesWrap.setAdapter(quesAdapter);

                        // 设置适配器点击事件
                        ((SimpleListAdapter) quesAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, String nickname, int position) {
                                // Question taps go to QuestionDetailWapActivity with the item id.
                                UserFunction.toQuestionDetail(MyCollectActivity.this, QuestionDetailWapActivity.class, id);
                            }

                            @Override
                            public void onClickUser(int position) {

                            }
                        });
                    }
                    else {
                        ((TextView) findViewById(R.id.mycollect_noques)).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<MyCollect> call, Throwable t) {
                    // Runs when the request could not complete or its response could not be
                    // converted. The lists keep whatever they held and no empty-state label is
                    // shown.
                    Toast.makeText(MyCollectActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            });
        }
        else {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
        }

        // The callback never reads these labels, so they can be looked up after the request is
        // queued.
        libs = (TextView) findViewById(R.id.mycollect_libs);
        news = (TextView) findViewById(R.id.mycollect_news);
        ques = (TextView) findViewById(R.id.mycollect_ques);

        libs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler gives its own label colorPrimary and resets the other two to
                // importantFont. It then hides the other two containers and shows its own, so
                // exactly one container is visible after any tab tap. Which container is visible
                // before the first tap is set by the layout.
                libs.setTextColor(getResources().getColor(R.color.colorPrimary));
                news.setTextColor(getResources().getColor(R.color.importantFont));
                ques.setTextColor(getResources().getColor(R.color.importantFont));
                ((LinearLayout) findViewById(R.id.mycollect_news_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_ques_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_libs_wrap)).setVisibility(View.VISIBLE);
            }
        });
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the library handler with news as the selected tab.
                news.setTextColor(getResources().getColor(R.color.colorPrimary));
                libs.setTextColor(getResources().getColor(R.color.importantFont));
                ques.setTextColor(getResources().getColor(R.color.importantFont));
                ((LinearLayout) findViewById(R.id.mycollect_libs_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_ques_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_news_wrap)).setVisibility(View.VISIBLE);
            }
        });
        ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the library handler with questions as the selected tab.
                ques.setTextColor(getResources().getColor(R.color.colorPrimary));
                libs.setTextColor(getResources().getColor(R.color.importantFont));
                news.setTextColor(getResources().getColor(R.color.importantFont));
                ((LinearLayout) findViewById(R.id.mycollect_libs_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_news_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.mycollect_ques_wrap)).setVisibility(View.VISIBLE);
            }
        });

        ((ImageView) findViewById(R.id.mycollect_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity returns to the previous screen on the back stack.
                finish();
            }
        });
    }
}
