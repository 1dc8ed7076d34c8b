/*
 * Shows library search results for a keyword passed in the "keyword" intent extra. It searches
 * once on open and again whenever the keyboard search or Enter action or the search button fires.
 * searchAction enqueues searchLibrary and appends the results to listData, the list the adapter
 * shows. canSearch is cleared before each request and set back on every callback path, so at most
 * one request is pending; a search triggered meanwhile only shows a busy toast. paiming counts
 * non-empty responses since the last reset and decides whether an empty result shows the no-data
 * view. Item taps open the library detail screen by id.
 */
package dn.roc.fire114.activity;

import android.content.Context;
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

/**
 * Library search screen. searchLibrary takes no page, so reaching the list bottom only shows a
 * toast.
 */
public class SearchLibraryActivity extends AppCompatActivity {
    private EditText searchVal;
    private TextView searchBtn;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private String keyword=null;
    /**
     * Starts at 1, is reset to 1 by each new search and goes up by one per non-empty response. An
     * empty response shows the no-data view only while it is still 1.
     */
    private int paiming=1;
    /**
     * Backing list given to the adapter. It is only cleared and appended in place, so the adapter
     * keeps reading this instance.
     */
    private List<CommonListItem> listData=new ArrayList<>();
    /**
     * Blocks overlapping requests. It is false from enqueue until onResponse or onFailure.
     */
    private Boolean canSearch=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlibrary);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //获取传过来的搜索词
        keyword=getIntent().getStringExtra("keyword");
        //数据列表
        listWrap=findViewById(R.id.search_library_list);
        listManager=new LinearLayoutManager(this);
        listWrap.setLayoutManager((LinearLayoutManager) listManager);
        listAdapter=new SearchListAdapter(listData,this);
        listWrap.setAdapter(listAdapter);
        ((SearchListAdapter)listAdapter).setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                UserFunction.toLibraryDetail(SearchLibraryActivity.this,LibraryDetailActivity.class,id);
            }
        });
        //查询数据
        searchAction();
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No flag gates this, so the toast appears on every onScrolled call made while the
                // list is at its bottom.
                if(!recyclerView.canScrollVertically(1)){
                    Toast.makeText(SearchLibraryActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                    // searchLibrary takes no page, so nothing is fetched again here: that would
                    // append the same results once more.
                }
            }
        });
        ImageView backBtn=findViewById(R.id.search_library_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchVal=findViewById(R.id.search_library_searchvalue);
        searchVal.setText(keyword);
        searchVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    // The reset happens only when no request is pending. Otherwise the old keyword
                    // and results stay, and searchAction below only shows the busy toast, so a
                    // pending response is never appended to a list cleared for another keyword.
                    if(canSearch){
                        keyword=searchVal.getText().toString();
                        paiming=1;
                        listData.clear();
                        // The adapter is told at once so the old rows disappear before the new
                        // response arrives.
                        listAdapter.notifyDataSetChanged();
                    }
                    searchAction();
                    searchVal.clearFocus();
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        searchBtn=findViewById(R.id.search_library_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guarded reset as the keyboard action: it is skipped while a request is
                // pending.
                if(canSearch){
                    keyword=searchVal.getText().toString();
                    paiming=1;
                    listData.clear();
                    listAdapter.notifyDataSetChanged();
                }
                searchAction();
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
        ImageView shareBtn=findViewById(R.id.search_library_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the keyword with a title, a description quoting it, a link prefix ending
                // in a k parameter, and an image link. The icon view is passed without being
                // reloaded.
                UserFunction.showSimpleBottomSheetGrid(SearchLibraryActivity.this,
                        SearchLibraryActivity.this,(ImageView) findViewById(R.id.search_library_icon),
                        keyword,"文库搜索","文库搜索“"+keyword+"”结果分享","https://www.sharehost.example/isseal?k=",
                        "https://new.sharehost.example/app/libd.png");
            }
        });
    }
    public void hideKeyBoard(){
        InputMethodManager mInput=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mInput.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }
    private void searchAction(){
        // An empty keyword only shows a toast, and no request is sent.
        if(keyword.length()>0){
            if(canSearch){
                // Cleared and the loading image shown before enqueue, so a second trigger during
                // the request takes the busy branch below.
                canSearch=false;
                ImageView loadingbox=findViewById(R.id.search_library_loading);
                loadingbox.setVisibility(View.VISIBLE);//显示加载动画
                Call<List<CommonListItem>> searchCall= UserFunction.request2.searchLibrary(keyword);
                searchCall.enqueue(new Callback<List<CommonListItem>>() {
                    @Override
                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                        try{
                            ImageView loadingbox=findViewById(R.id.search_library_loading);
                            loadingbox.setVisibility(View.GONE);
                            // A null body makes size() throw. The catch then hides the loading
                            // image and re-enables searching without showing any toast.
                            if(response.body().size()>0){
                                TextView noDataView=findViewById(R.id.search_library_nodata);
                                noDataView.setVisibility(View.GONE);
                                listData.addAll(response.body());
                                listAdapter.notifyDataSetChanged();
                                // Example: a first search that returns 10 items moves paiming from
                                // 1 to 2, and the next new search sets it back to 1 before its
                                // request.
                                paiming++;
                            }else{
                                // An empty response while paiming is 1 means the search found
                                // nothing, so the no-data view is shown. When paiming is above 1,
                                // only the toast appears.
                                if(paiming==1){
                                    TextView noDataView=findViewById(R.id.search_library_nodata);
                                    noDataView.setVisibility(View.VISIBLE);
                                    listAdapter.notifyDataSetChanged();
                                }
                                Toast.makeText(SearchLibraryActivity.this,"暂无更多相关内容",Toast.LENGTH_SHORT).show();
                            }
                            // Re-enabled last, so the list is updated before another search can
                            // start.
                            canSearch=true;
                        }catch (Exception e){
                            ImageView loadingbox=findViewById(R.id.search_library_loading);
                            loadingbox.setVisibility(View.GONE);
                            canSearch=true;
                        }
                    }
                    @Override
                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                        ImageView loadingbox=findViewById(R.id.search_library_loading);
                        loadingbox.setVisibility(View.GONE);
                        canSearch=true;
                    }
                });
            }else{
                Toast.makeText(this,"正在搜索中...",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,"关键词不能为空",Toast.LENGTH_SHORT).show();
        }
    }
}
