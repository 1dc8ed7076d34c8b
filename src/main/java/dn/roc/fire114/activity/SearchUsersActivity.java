/*
 * Searches users by keyword, starting from the launching intent's "keyword" extra, and lists each
 * match with MyfansAdapter. Tapping a row opens one of three detail screens chosen by the row's
 * type. Each new search copies the text box into keyword, clears the shared listData and calls
 * searchAction. searchAction stores its request in searchCall before sending it, and the callback
 * ignores any reply that is not from that stored request. A reply from the latest request either
 * appends rows or shows the no-data view.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MyfansAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.FansItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUsersActivity extends AppCompatActivity {
    private EditText searchVal;
    private TextView searchBtn;
    /**
     * Taken from the intent, then from the text box on each search; searchAction skips the request
     * while it is empty.
     */
    private String keyword = null;
    private RecyclerView listWrap;//列表容器
    private RecyclerView.Adapter listAdapter;//列表适配器
    private RecyclerView.LayoutManager listManager;//列表布局管理器
    /**
     * Shared with MyfansAdapter, so every change needs notifyDataSetChanged before it shows.
     */
    private List<FansItem> listData = new ArrayList<>();//列表数据
    /**
     * Holds the latest request only; each searchAction replaces it, and callbacks for any other
     * call are ignored.
     */
    private Call<List<FansItem>> searchCall;//当前搜索请求

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchusers);
        QMUIStatusBarHelper.setStatusBarLightMode(SearchUsersActivity.this);
        keyword = getIntent().getStringExtra("keyword");

        listWrap = (RecyclerView) findViewById(R.id.search_users_list);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);

        listAdapter = new MyfansAdapter(listData, this);
        //设置Adapter
        listWrap.setAdapter(listAdapter);

        ((MyfansAdapter)listAdapter).setOnItemClickListener(new MyfansAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int type) {
                // 1: 服务商, 2: 企业, 其他: 普通用户
                if(type == 1){
                    Intent intent = new Intent(SearchUsersActivity.this, ServicerDetailActivity.class);
                    intent.putExtra("id",id);
                    // All three branches pass the int id as the "id" extra and use request code
                    // 200.
                    SearchUsersActivity.this.startActivityForResult(intent,200);
                }else if (type == 2){
                    Intent intent = new Intent(SearchUsersActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id",id);
                    SearchUsersActivity.this.startActivityForResult(intent,200);
                }else{
                    Intent intent = new Intent(SearchUsersActivity.this, UserZoneActivity.class);
                    intent.putExtra("id",id);
                    SearchUsersActivity.this.startActivityForResult(intent,200);
                }
            }
        });
        // The first search runs before the text box is wired, since searchAction reads only
        // keyword.
        searchAction();

        ((ImageView)findViewById(R.id.search_users_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchVal = findViewById(R.id.search_users_searchvalue);
        searchVal.setText(keyword);
        searchVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当actionId == IME_ACTION_SEARCH 或 event.getKeyCode == ENTER 时触发
                // 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    keyword = searchVal.getText().toString();
                    // The condition above accepts an ENTER event with any key action, not only
                    // ACTION_DOWN.
                    listData.clear();
                    // Clears the old rows at once so they don't stay on screen while the new
                    // request is pending.
                    listAdapter.notifyDataSetChanged();
                    searchAction();
                    searchVal.clearFocus();
                    hideKeyBoard();
                    // Returning true marks the action as handled by this listener.
                    return true;
                }
                return false;
            }
        });
        searchBtn = findViewById(R.id.search_users_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the editor search action, so the button and the keyboard key
                // behave alike.
                keyword = searchVal.getText().toString();
                listData.clear();
                listAdapter.notifyDataSetChanged();
                searchAction();
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
    }

    public void hideKeyBoard() {
        //收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Needs searchVal assigned, since its window token identifies the keyboard to hide; flag 0
        // means no special options.
        imm.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }

    private void searchAction() {
        if (keyword.length() > 0) {
            Call<List<FansItem>> call = UserFunction.request.searchUsers(keyword);
            // Saved before enqueueing, so a reply from any earlier request finds a different call
            // here and is dropped.
            searchCall = call;
            call.enqueue(new Callback<List<FansItem>>() {
                @Override
                public void onResponse(Call<List<FansItem>> call, Response<List<FansItem>> response) {
                    // For example, if the user searches "fire" and then "fireman" before the first
                    // reply lands, searchCall already points at the "fireman" call, and the "fire"
                    // rows are not added to the cleared list.
                    if (call != searchCall) {
                        return;
                    }
                    if (response.body() != null && response.body().size() > 0) {
                        SearchUsersActivity.this.findViewById(R.id.search_users_nodata).setVisibility(View.GONE);
                        // Rows are appended to whatever listData holds; new searches rely on the
                        // earlier clear to start empty.
                        listData.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // Unlike the other search screens, an empty reply here always shows the
                        // no-data view, since there is no count of earlier replies.
                        SearchUsersActivity.this.findViewById(R.id.search_users_nodata).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<FansItem>> call, Throwable t) { }
            });
        }
    }
}
