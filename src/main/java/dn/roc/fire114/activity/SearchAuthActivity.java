/*
 * Shows authentication search results for a keyword passed in the "keyword" intent extra. The
 * extra is put into the search box, and onCreate runs a first search once the list is wired. Each
 * later search, from the keyboard search or Enter action or from the search button, rereads the
 * box, clears listData and calls searchAction. searchAction enqueues searchAuth2 and appends the
 * returned items to listData, the list the adapter renders. The response callback and the scroll
 * listener share canLoding. Tapping an item opens a detail screen chosen by its type, and the
 * share button opens a share sheet for the current keyword.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.AuthenticationItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthenticationInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAuthActivity extends AppCompatActivity {
    private EditText searchV;
    private TextView searchB;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private String keyword=null;
    /**
     * Backing list given to the adapter at construction. It is only changed in place with clear
     * and addAll, never reassigned, so the adapter always reads this same instance.
     */
    private List<AuthenticationInfo> listData=new ArrayList<>();
    /**
     * Set to 1 by every onResponse. It goes back to 0 when a new search starts or when the list
     * bottom is reached once, so the bottom toast appears at most once per response.
     */
    private int canLoding=0;//0不能加载，1能加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchauth);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        searchV=findViewById(R.id.searchauth_value);
        searchV.setText(getIntent().getStringExtra("keyword"));
        // Read back from the box rather than from the extra, so a missing extra becomes an empty
        // string, which searchAction rejects with a toast instead of sending a request.
        keyword=searchV.getText().toString();
        searchB=findViewById(R.id.searchauth_btn);
        searchV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME search actions arrive with a null event, hence the null check before reading
                // the key code. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    keyword=searchV.getText().toString();
                    // The flag is reset and old results are dropped before the request, so the new
                    // response is not appended after the previous keyword's items.
                    canLoding=0;
                    listData.clear();
                    searchAction();
                    // Focus is cleared and the keyboard hidden right after the request is
                    // enqueued. The results arrive later, on the callback.
                    searchV.clearFocus();
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        searchB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword=searchV.getText().toString();
                canLoding=0;
                listData.clear();
                searchAction();
                searchV.clearFocus();
                hideKeyBoard();
            }
        });
        listWrap=findViewById(R.id.searchauth_list);
        listManager=new LinearLayoutManager(this);
        listWrap.setLayoutManager((LinearLayoutManager) listManager);
        listAdapter=new AuthenticationItemAdapter(listData,this,"");
        listWrap.setAdapter(listAdapter);
        ((AuthenticationItemAdapter)listAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id,int adtype) {
                if(adtype==1){
                    Intent toInfoIntent = new Intent(SearchAuthActivity.this, ServicerDetailActivity.class);
                    toInfoIntent.putExtra("id",id);
                    startActivityForResult(toInfoIntent,200);
                }else if(adtype==2){
                    Intent toInfoIntent = new Intent(SearchAuthActivity.this, CompanyDetailActivity.class);
                    toInfoIntent.putExtra("id",id);
                    startActivityForResult(toInfoIntent,200);
                }
            }
        });
        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down. Nothing
                // is fetched here: canLoding only limits the toast to one per response.
                if(!recyclerView.canScrollVertically(1)){
                    //查询是否可以加载更多
                    if(canLoding==1){
                        canLoding=0;
                        Toast.makeText(SearchAuthActivity.this,"加载更多...",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The first search runs after listAdapter is assigned, because both callbacks call
        // notifyDataSetChanged on it.
        searchAction();
        ImageView backBtn=findViewById(R.id.searchauth_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView shareBtn=findViewById(R.id.searchauth_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumb view is loaded with the shareauth image before it goes to the share
                // sheet. The sheet also gets the keyword, a title, a description, a link prefix
                // ending in a keyword parameter, and an image link.
                ImageView iconViewS=findViewById(R.id.searchauth_thumb);
                Glide.with(SearchAuthActivity.this).load(R.mipmap.shareauth).into(iconViewS);
                UserFunction.showSimpleBottomSheetGrid(SearchAuthActivity.this,
                        SearchAuthActivity.this,iconViewS,
                        keyword,"旺财人脉——消防人的行业通讯录","在线实时共享通讯录，方便大家互相联系，信息互通。","https://new.sharehost.example/authentication/authsearch?keyword=",
                        "https://new.sharehost.example/images/minid.png");
            }
        });
    }
    public void hideKeyBoard(){
        InputMethodManager mInput=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the search box, with no flags.
        mInput.hideSoftInputFromWindow(searchV.getWindowToken(), 0);
    }
    private void searchAction(){
        // An empty keyword only shows a toast, and no request is sent.
        if(keyword.length()>0){
            Call<List<AuthenticationInfo>> searchCall= UserFunction.request2.searchAuth2(keyword);
            searchCall.enqueue(new Callback<List<AuthenticationInfo>>() {
                @Override
                public void onResponse(Call<List<AuthenticationInfo>> call, Response<List<AuthenticationInfo>> response) {
                    // A null body, which Retrofit gives for non-2xx responses, or an empty list
                    // shows the no-data view. Otherwise the no-data view is hidden and the items
                    // are appended.
                    if(response.body()!=null && response.body().size()>0){
                        TextView noDataView=findViewById(R.id.searchauth_nodata);
                        noDataView.setVisibility(View.GONE);
                        listData.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                    }else{
                        TextView noDataView=findViewById(R.id.searchauth_nodata);
                        noDataView.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();
                        Toast.makeText(SearchAuthActivity.this,"暂无更多",Toast.LENGTH_SHORT).show();
                    }
                    // Set after both branches, so reaching the bottom after any response, even an
                    // empty one, shows the load-more toast once.
                    canLoding=1;
                }
                @Override
                public void onFailure(Call<List<AuthenticationInfo>> call, Throwable t) {
                    // On failure, listData keeps whatever the caller left (empty for a new search)
                    // and canLoding is left unchanged.
                    listAdapter.notifyDataSetChanged();
                    Toast.makeText(SearchAuthActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(this,"搜索词不能为空",Toast.LENGTH_SHORT).show();
        }
    }
}
