/*
 * Shows question search results for a keyword from the launching intent's "keyword" extra, and
 * runs a new search from the text box or the button. onCreate builds the list and listeners and
 * runs the first search with the intent keyword. Each new search resets paiming, clears the shared
 * listData and calls searchAction, which sends one Retrofit request and appends whatever comes
 * back. paiming records whether any rows have arrived since the last reset, and an empty reply
 * uses it to decide whether the no-data view should show.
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

public class SearchQuestionActivity extends AppCompatActivity {
    private EditText searchVal;
    private TextView searchBtn;
    /**
     * Replaced by the text box contents on every new search; no request is made while it is empty.
     */
    private String keyword = null;//搜索内容
    /**
     * Reset to 1 per search and raised after each non-empty reply; it is not sent to the server,
     * so it only marks whether any rows have come back yet.
     */
    private int paiming = 1;//当前搜索内容页标 - 1 开始
    private RecyclerView listWrap;//列表容器
    private RecyclerView.Adapter listAdapter;//列表适配器
    private RecyclerView.LayoutManager listManager;//列表布局管理器
    /**
     * Shared with SearchListAdapter, so every change must be followed by notifyDataSetChanged.
     */
    private List<CommonListItem> listData = new ArrayList<>();//列表数据

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchquestion);
        QMUIStatusBarHelper.setStatusBarLightMode(SearchQuestionActivity.this);
        keyword = getIntent().getStringExtra("keyword");
        listWrap = (RecyclerView) findViewById(R.id.search_question_list);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);
        listAdapter = new SearchListAdapter(listData, this);
        listWrap.setAdapter(listAdapter);

        ((SearchListAdapter) listAdapter).setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // Opens the clicked question by id in QuestionDetailWapActivity.
                UserFunction.toQuestionDetail(SearchQuestionActivity.this, QuestionDetailWapActivity.class, id);
            }
        });
        // Runs before the text box is set up, which is possible because searchAction depends only
        // on keyword.
        searchAction();
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // searchQuestion takes no page, so the bottom only shows the toast; fetching again
                // would append the same results once more.
                if (!recyclerView.canScrollVertically(1)) {
                    Toast.makeText(SearchQuestionActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((ImageView) findViewById(R.id.search_question_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchVal = findViewById(R.id.search_question_searchvalue);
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
                    // Reset before the request, so an empty first reply counts as "no results" and
                    // reveals the no-data view.
                    paiming = 1;
                    // Old rows disappear at once instead of staying until the reply arrives.
                    listData.clear();
                    listAdapter.notifyDataSetChanged();
                    searchAction();
                    searchVal.clearFocus();
                    hideKeyBoard();
                    // Returning true tells the input method the action was handled.
                    return true;
                }
                return false;
            }
        });
        searchBtn = findViewById(R.id.search_question_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the editor action, so the button and the keyboard key start a search the
                // same way.
                keyword = searchVal.getText().toString();
                paiming = 1;
                listData.clear();
                listAdapter.notifyDataSetChanged();
                searchAction();
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
        ((ImageView) findViewById(R.id.search_question_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword goes in both as its own argument and inside the share title; the URL
                // argument stops at the query name k=.
                UserFunction.showSimpleBottomSheetGrid(
                        SearchQuestionActivity.this,
                        SearchQuestionActivity.this,
                        (ImageView) SearchQuestionActivity.this.findViewById(R.id.search_question_icon),
                        keyword,
                        "问答搜索",
                        "问答搜索“" + keyword + "”结果分享",
                        "https://www.site.example/iqseal?k=",
                        "https://new.site.example/app/askd.png"
                );
            }
        });
    }

    public void hideKeyBoard() {
        //收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the text box's window token; flag 0 adds no special hide
        // options.
        imm.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }

    private void searchAction() {
        // An empty keyword sends no request, leaving the cleared list empty.
        if (keyword.length() > 0) {
            Call<List<CommonListItem>> call = UserFunction.request2.searchQuestion(keyword);
            // On Android, Retrofit delivers these callbacks on the main thread, so the views and
            // listData are changed here directly.
            call.enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    if (response.body() != null && response.body().size() > 0) {
                        SearchQuestionActivity.this.findViewById(R.id.search_question_nodata).setVisibility(View.GONE);
                        // Appends rather than replaces. For example, a reply of 4 items on a fresh
                        // search shows 4 rows and takes paiming from 1 to 2.
                        listData.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                        paiming++;
                    } else {
                        // With paiming above 1, earlier rows stay visible and only the toast
                        // reports that nothing more was found.
                        if (paiming == 1) {
                            SearchQuestionActivity.this.findViewById(R.id.search_question_nodata).setVisibility(View.VISIBLE);
                            listAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(SearchQuestionActivity.this, "暂无更多相关内容", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // A failure only shows a toast; the no-data view and the list keep their
                    // current state.
                    Toast.makeText(SearchQuestionActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
