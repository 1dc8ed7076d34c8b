/*
 * A RecyclerView backed by dataList shows pages fetched by getList. onCreate calls getList once
 * for the first page, and the scroll listener calls it whenever the list can no longer scroll
 * down. paiming is the next page number and loading guards against overlapping requests. Tapping a
 * row hands its id to UserFunction.toQuestionDetail, with QuestionDetailWapActivity as the target.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.QuestionListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The full question list, opened at the end of the Q&A tab's short lists. Pages load as the list
 * reaches its bottom; a row opens the question.
 */
public class QuestionListActivity extends AppCompatActivity {
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private List<CommonListItem> dataList = new ArrayList<>();
    /**
     * Page asked for next, starting at 1.
     */
    private int paiming = 1;
    /**
     * True while a page request is in flight.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionlist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        listWrap = findViewById(R.id.questionlist_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new QuestionListAdapter(dataList, this);
        listWrap.setAdapter(listAdapter);
        ((QuestionListAdapter) listAdapter).setOnItemClickListener(new QuestionListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                UserFunction.toQuestionDetail(QuestionListActivity.this, QuestionDetailWapActivity.class, id);
            }
        });
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every small scroll, so this can call getList many times
                // while at the bottom. The loading flag turns the extra calls into no-ops.
                if (!recyclerView.canScrollVertically(1)) {
                    getList();
                }
            }
        });
        getList();

        ((ImageView) findViewById(R.id.questionlist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 获取下一页问题，有数据时页码加一
    private void getList() {
        // A request already running wins. The extra call is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        UserFunction.request.getQuestionList(paiming, "0").enqueue(new Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                loading = false;
                // Rows are appended, never replaced. After page 1 returns rows, paiming is 2. A
                // null or empty page leaves paiming as it is, so the next bottom scroll asks for
                // the same page and shows the toast again.
                if (response.body() != null && response.body().size() > 0) {
                    paiming++;
                    dataList.addAll(response.body());
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QuestionListActivity.this, "暂无更多", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                // A failure only frees the lock. The page number stays, so scrolling to the bottom
                // retries it.
                loading = false;
            }
        });
    }
}
