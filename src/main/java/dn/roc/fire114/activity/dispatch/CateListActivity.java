package dn.roc.fire114.activity.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.dispatch.DispatchesAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Work orders of one category from the hall (catename: 旺财工单 for all of them, a service such as
 * 编程调试, or 合作工单), one page of getDispatchsTypeList at a time; scrolling to the end loads
 * the next. The category goes to the server as t, its place in CATES: 旺财工单 is 0, as in the
 * hall's own newest list. SearchActivity shows the same list for a keyword, sent as k.
 */
public class CateListActivity extends AppCompatActivity {

    private static final List<String> CATES = Arrays.asList("旺财工单", "编程调试", "故障维修", "工程安装", "合作工单");
    private int type = 0;
    private String keyword = "";
    private int page = 1;
    private boolean loading = false;
    private boolean more = true;
    private List<DispatchItem> list = new ArrayList<>();
    private DispatchesAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_catelist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        String catename = getIntent().getStringExtra("catename");
        if (catename != null) {
            type = CATES.indexOf(catename);
            ((TextView) findViewById(R.id.dispatch_catelist_title)).setText(catename);
        }
        if (getIntent().getStringExtra("keyword") != null) {
            keyword = getIntent().getStringExtra("keyword");
        }

        RecyclerView listWrap = findViewById(R.id.dispatch_catelist_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new DispatchesAdapter(list, this);
        listWrap.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new DispatchesAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int applyid, int status) {
                Intent intent = new Intent(CateListActivity.this, DetailActivity.class);
                intent.putExtra("dispatchid", id);
                intent.putExtra("dispatchst", status);
                intent.putExtra("linkpath", "https://www.dispatchapp.example/index/Dispatchs/mbdetail?i=" + id);
                startActivityForResult(intent, 200);
            }
        });
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 到底加载下一页
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    getList();
                }
            }
        });

        ((ImageView) findViewById(R.id.dispatch_catelist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getList();
    }

    /**
     * Starts the list again from its first page for another keyword.
     */
    protected void search(String k) {
        keyword = k;
        page = 1;
        more = true;
        list.clear();
        listAdapter.notifyDataSetChanged();
        getList();
    }

    protected String getKeyword() {
        return keyword;
    }

    // 获取下一页，同一时间只有一个请求
    private void getList() {
        if (loading || !more) {
            return;
        }
        loading = true;
        final String k = keyword;
        UserFunction.request2.getDispatchsTypeList(page, type, k).enqueue(new Callback<List<DispatchItem>>() {
            @Override
            public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                loading = false;
                // An answer for a keyword searched before is dropped.
                if (!k.equals(keyword)) {
                    getList();
                    return;
                }
                try {
                    if (response.body().size() > 0) {
                        list.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                        page = page + 1;
                    } else {
                        more = false;
                    }
                    findViewById(R.id.dispatch_catelist_none).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                loading = false;
            }
        });
    }
}
