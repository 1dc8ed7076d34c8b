/*
 * Shows micro search results for a keyword from the "keyword" intent extra. It searches once on
 * open and again when the keyboard search or Enter action or the search button fires; each trigger
 * rereads the box, resets paiming and clears listData first. searchAction cancels the previous
 * call and records the new one in currentCall. Both callbacks act only when their call is still
 * currentCall, so only the latest search changes the list. Non-empty responses are appended, an
 * empty first response shows the no-data view, and errors go through showLoadError. Item taps open
 * the micro detail screen by id.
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
 * Micro search screen. Unlike library search it has no busy flag, so every triggered search sends
 * its own request, replacing any earlier one still pending, and its response is appended.
 */
public class SearchMicroActivity extends AppCompatActivity {
    private EditText searchVal;
    private TextView searchBtn;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private String keyword=null;
    /**
     * Reset to 1 by each new search and raised per non-empty response. An empty response shows the
     * no-data view only while it is still 1.
     */
    private int paiming=1;
    private List<CommonListItem> listData=new ArrayList<>();
    /**
     * The latest call from searchAction. The callbacks compare their call to it by identity to
     * tell a stale response from the current one.
     */
    private Call<List<CommonListItem>> currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmicro);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //获取传过来的搜索词
        keyword=getIntent().getStringExtra("keyword");
        //数据列表
        listWrap=findViewById(R.id.search_micro_list);
        listManager=new LinearLayoutManager(this);
        listWrap.setLayoutManager((LinearLayoutManager) listManager);
        listAdapter=new SearchListAdapter(listData,this);
        listWrap.setAdapter(listAdapter);
        ((SearchListAdapter)listAdapter).setOnItemClickListener(new SearchListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                UserFunction.toMicroDetail(SearchMicroActivity.this,MicroDetailActivity.class,id);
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
                // Nothing is fetched here. The toast shows on every onScrolled call made while the
                // list cannot move further down.
                if(!recyclerView.canScrollVertically(1)){
                   Toast.makeText(SearchMicroActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView backBtn=findViewById(R.id.search_micro_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchVal=findViewById(R.id.search_micro_searchvalue);
        searchVal.setText(keyword);
        searchVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    keyword=searchVal.getText().toString();
                    paiming=1;
                    // The adapter is not told here. The rows change once the response or the error
                    // handler calls notifyDataSetChanged.
                    listData.clear();
                    searchAction();
                    searchVal.clearFocus();
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        searchBtn=findViewById(R.id.search_micro_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword=searchVal.getText().toString();
                paiming=1;
                listData.clear();
                searchAction();
                searchVal.clearFocus();
                hideKeyBoard();
            }
        });
        ImageView shareBtn=findViewById(R.id.search_micro_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunction.showSimpleBottomSheetGrid(SearchMicroActivity.this,
                        SearchMicroActivity.this,(ImageView) findViewById(R.id.search_micro_icon),
                        keyword,"旺财搜索","旺财搜索“"+keyword+"”结果分享","https://www.sharehost.example/imseal?k=",
                        "https://new.sharehost.example/app/microd.png");
            }
        });
    }
    public void hideKeyBoard(){
        InputMethodManager mInput=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mInput.hideSoftInputFromWindow(searchVal.getWindowToken(), 0);
    }
    private void showLoadError(){
        // The no-data view is shown only when nothing is listed, so an error after earlier results
        // keeps them visible. The adapter is notified either way, so a list cleared by a new
        // search is redrawn empty.
        if(listData.isEmpty()){
            TextView noDataView=findViewById(R.id.search_micro_nodata);
            noDataView.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
        Toast.makeText(this,"加载失败",Toast.LENGTH_SHORT).show();
    }
    private void searchAction(){
        // An empty keyword does nothing here: no request, no toast, and currentCall is left as it
        // was.
        if(keyword.length()>0){
            Call<List<CommonListItem>> searchCall= UserFunction.request2.searchMicro(keyword);
            // Cancelling makes Retrofit deliver onFailure for the old call. currentCall is
            // replaced before that callback runs, so the identity check there drops it.
            if(currentCall!=null){
                currentCall.cancel();
            }
            // Assigned before enqueue, so the new call's callbacks always find themselves current.
            currentCall=searchCall;
            searchCall.enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    // Responses of replaced searches are ignored. Exceptions while reading the
                    // response and failures show an error message.
                    if(call!=currentCall){
                        return;
                    }
                    try{
                        // A null body, which Retrofit gives for non-2xx responses, makes size()
                        // throw, and the catch shows the load error.
                        if(response.body().size()>0){
                            TextView noDataView=findViewById(R.id.search_micro_nodata);
                            noDataView.setVisibility(View.GONE);
                            listData.addAll(response.body());
                            listAdapter.notifyDataSetChanged();
                            paiming++;
                        }else{
                            // Example: a new search resets paiming to 1. If it returns nothing,
                            // the no-data view appears along with the toast; with paiming above 1,
                            // only the toast appears.
                            if(paiming==1){
                                TextView noDataView=findViewById(R.id.search_micro_nodata);
                                noDataView.setVisibility(View.VISIBLE);
                                listAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(SearchMicroActivity.this,"暂无更多相关内容",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        showLoadError();
                    }
                }
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // A cancelled earlier call arrives here with a different call object and is
                    // ignored. Only a failure of the current call shows the error.
                    if(call==currentCall){
                        showLoadError();
                    }
                }
            });
        }
    }
}
