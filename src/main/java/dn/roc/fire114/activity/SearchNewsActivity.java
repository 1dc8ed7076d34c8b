/*
 * Shows news search results for a keyword taken from the launching intent's "keyword" extra, and
 * lets the user search again from the text box or the search button. onCreate wires the list,
 * adapter and listeners, then calls searchAction once. Each later search first copies the text box
 * into keyword, resets paiming to 1 and empties listData, then calls searchAction again.
 * searchAction sends one Retrofit request, and its callback appends the results to listData, which
 * the adapter shares, and shows or hides the no-data view.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.SearchListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNewsActivity extends AppCompatActivity {
    private EditText searchVal;
    private TextView searchBtn;
    /**
     * Set from the intent in onCreate and replaced by the text box contents on each new search;
     * searchAction sends nothing while it is empty.
     */
    private String keyword = null;//搜索内容
    /**
     * Goes back to 1 on each new search and rises by 1 per non-empty reply; it is never sent with
     * the request, so it only tells the callbacks whether any results have arrived yet for the
     * current keyword.
     */
    private int paiming = 1;//当前搜索内容页标 - 1 开始

    private RecyclerView listWrap;//列表容器
    private RecyclerView.Adapter listAdapter;//列表适配器
    private RecyclerView.LayoutManager listManager;//列表布局管理器
    /**
     * The same list object is handed to SearchListAdapter, so each change here needs a
     * notifyDataSetChanged call before the list redraws.
     */
    private List<CommonListItem> listData = new ArrayList<>();//列表数据


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchnews);
        QMUIStatusBarHelper.setStatusBarLightMode(SearchNewsActivity.this);
        keyword = getIntent().getStringExtra("keyword");

        listWrap=findViewById(R.id.search_news_list);

        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);

        listAdapter=new SearchListAdapter(listData, this);
        //设置Adapter
        listWrap.setAdapter(listAdapter);

        ((SearchListAdapter)listAdapter).setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // The id comes from the clicked row and is passed on to open that item in
                // NewsDetailActivity.
                UserFunction.toNewsDetail(SearchNewsActivity.this, NewsDetailActivity.class, id);
            }
        });
        // The first search uses the intent keyword; searchAction reads only keyword, so it does
        // not need the text box set up below.
        searchAction();
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // searchArticle takes no page, so the bottom only shows the toast, as in the
                // micro search; fetching again would append the same results once more.
                if (!recyclerView.canScrollVertically(1)){
                    Toast.makeText(SearchNewsActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((ImageView)findViewById(R.id.search_news_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchVal = findViewById(R.id.search_news_searchvalue);
        // Shows the launching keyword, so the user can edit it for the next search.
        searchVal.setText(keyword);
        searchVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当actionId == IME_ACTION_SEARCH 或 event.getKeyCode == ENTER 时触发
                // 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //处理事件
                    keyword = searchVal.getText().toString();
                    // Reset first, so this search's callback treats an empty or failed reply as
                    // "no results" and shows the no-data view.
                    paiming = 1;
                    // Old results are removed and the list redrawn at once, before the new request
                    // returns.
                    listData.clear();
                    listAdapter.notifyDataSetChanged();
                    searchAction();
                    searchVal.clearFocus();
                    hideKeyBoard();
                    // Returning true consumes the action, so the input method does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        searchBtn = findViewById(R.id.search_news_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the editor's search action, so the button and the keyboard key
                // behave alike.
                keyword = searchVal.getText().toString();
                paiming = 1;
                listData.clear();
                listAdapter.notifyDataSetChanged();
                searchAction();
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
        ((ImageView)findViewById(R.id.search_news_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current keyword is passed on its own and is also built into the share title;
                // the URL argument ends in the query name k= with no value attached here.
                UserFunction.showSimpleBottomSheetGrid(
                        SearchNewsActivity.this,
                        SearchNewsActivity.this,
                        (ImageView) SearchNewsActivity.this.findViewById(R.id.search_news_icon),
                        keyword,
                        "资讯搜索",
                        "资讯搜索“"+keyword+"”结果分享",
                        "https://www.site.example/index/article/searchh?k=",
                        "https://new.site.example/app/newsd.png"
                );
            }
        });

    }

    public void hideKeyBoard() {
        //收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the text box's window token, so searchVal must already be assigned; flag 0 requests
        // no special hide behavior.
        imm.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }

    private void searchAction() {
        // An empty keyword sends nothing, so the list stays as the caller left it, which is empty
        // after a new search.
        if (keyword.length() > 0) {
            Call<List<CommonListItem>> call = UserFunction.request2.searchArticle(keyword);
            // Retrofit on Android runs these callbacks on the main thread, which is why they can
            // change views and listData directly.
            call.enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    if (response.body() != null && response.body().size() > 0) {
                        SearchNewsActivity.this.findViewById(R.id.search_news_nodata).setVisibility(View.GONE);
                        // Results are appended, not replaced. For example, a first reply with 3
                        // items hides the no-data view, adds the 3 rows and moves paiming from 1
                        // to 2.
                        listData.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                        paiming++;
                    } else {
                        // The no-data view appears only if nothing has arrived for this keyword;
                        // with paiming at 2 or more, earlier rows stay and only the toast shows.
                        if (paiming == 1) {
                            SearchNewsActivity.this.findViewById(R.id.search_news_nodata).setVisibility(View.VISIBLE);
                            listAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(SearchNewsActivity.this, "暂无更多相关内容", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // Same rule as an empty reply: the no-data view appears only when the current
                    // search has no rows yet.
                    if (paiming == 1) {
                        SearchNewsActivity.this.findViewById(R.id.search_news_nodata).setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(SearchNewsActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
