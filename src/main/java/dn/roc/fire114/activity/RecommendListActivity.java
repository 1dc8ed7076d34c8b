/*
 * Lists items under a title passed in the launching intent as "name". The title "评论列表" loads the
 * user's own comments, with delete support; any other title loads recommended content for that
 * name. onCreate sets the title and an empty RecyclerView. onResume checks login and reloads the
 * data each time the screen comes back, replacing the adapter. Both branches hide the no-data
 * label once results exist and route taps to detail screens. The comment branch confirms each
 * deletion in a dialog and removes the row only after the server reports success.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MyCommentsAdapter;
import dn.roc.fire114.adapter.SimpleListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendListActivity extends AppCompatActivity {
    //定义变量
    private int userid = -1 ;

    //接收界面元素
    private ImageView imvBack ;
    private  RecyclerView listWrap ;
    private RecyclerView.Adapter listAdapter ;
    private RecyclerView.LayoutManager listManager;

    //数据
    private List<CommonListItem> dataList ;

    //Alert
    private AlertDialog.Builder builder ;

    //传过来的值
    private String name = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendlist);

        //接收传进来的值
        name = getIntent().getStringExtra("name") ;
        // Only a non-empty name replaces the title from the layout.
        if(name.length()>0){
            ((TextView)findViewById(R.id.recommendlist_title)).setText(name);
        }

        //设置列表
        listWrap = (RecyclerView)findViewById(R.id.recommendlist_list) ;
        // The layout manager is set once here. onResume only swaps adapters, so repeated resumes
        // reuse it.
        listWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);

        //设置返回
        imvBack = (ImageView)findViewById(R.id.recommendlist_back) ;
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Checked in onResume rather than onCreate so that login state and list contents are
        // fetched again each time the activity returns to the foreground, for example after a
        // detail screen closes.
        userid = UserFunction.getUseridSimple(this) ;
        if(userid<=0){
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show() ;
            finish();
        }else{
            // This exact title selects the comment list; every other name is sent as the query to
            // the recommendation endpoint.
            if(name.equals("评论列表")){
                //拉取我评论的数据
                UserFunction.request2.getMyComments(0,userid).enqueue(new Callback<List<CommonListItem>>() {
                    @Override
                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {

                        // A null body returns silently, leaving any previous adapter and the
                        // no-data label as they were.
                        if(response.body()==null){
                            return;
                        }
                        dataList = response.body();
                        // The no-data label is only ever hidden by this code, never shown again,
                        // so it stays hidden once any load has returned rows.
                        if(dataList.size()>0){
                            //改变空字段显示
                            TextView fm = (TextView)findViewById(R.id.recommendlist_nodata) ;
                            fm.setVisibility(View.GONE);
                        }
                        //视图控制器
                        listAdapter = new MyCommentsAdapter(dataList, RecommendListActivity.this);
                        listWrap.setAdapter(listAdapter);
                        //设置点击
                        ((MyCommentsAdapter)listAdapter).setOnItemClickListener(new MyCommentsAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id) {
                                UserFunction.toNewsDetail(RecommendListActivity.this, NewsDetailActivity.class, id);
                            }

                            @Override
                            public void onDel(String id ,int pos) {
                                //删除
                                builder = new AlertDialog.Builder(RecommendListActivity.this)
                                        .setMessage("一旦删除，不可恢复")
                                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //请求删除
                                                final CommonListItem item = dataList.get(pos);
                                                UserFunction.request2.deleteMyComment(id,userid).enqueue(new Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        // Success is recognised only by this exact reply
                                                        // text. Any other body is still shown in the toast
                                                        // but leaves the list untouched.
                                                        if("删除成功".equals(response.body())){
                                                            //删除成功
                                                            dataList.remove(item);
                                                            // Full rebind after the removal; the list is now one
                                                            // entry shorter.
                                                            listAdapter.notifyDataSetChanged();
                                                        }
                                                        Toast.makeText(RecommendListActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        Toast.makeText(RecommendListActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            // Cancel does nothing beyond the dialog's own
                                            // dismissal.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                AlertDialog al = builder.create();
                                al.show();
                            }
                        });
                    }
                    @Override
                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                        Toast.makeText(RecommendListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                //拉取推荐数据
                //响应请求
                UserFunction.request.getRecommendList(userid,name).enqueue(new Callback<List<CommonListItem>>() {
                    @Override
                    public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                        if(response.body()==null){
                            return;
                        }
                        dataList = response.body();
                        if(dataList.size()>0){
                            //改变空字段显示
                            TextView fm = (TextView)findViewById(R.id.recommendlist_nodata) ;
                            fm.setVisibility(View.GONE);
                        }
                        //视图控制器
                        listAdapter = new SimpleListAdapter(dataList, RecommendListActivity.this);
                        listWrap.setAdapter(listAdapter);
                        //设置点击
                        ((SimpleListAdapter)listAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener(){
                            @Override
                            public void onClick(String id, String type, int position) {
                                // A null type means a micro post. The three known type strings map
                                // to the news, library and question screens; any other type does
                                // nothing.
                                if(type==null){
                                    //小微详情
                                    UserFunction.toMicroDetail(RecommendListActivity.this, MicroDetailActivity.class, id);
                                }else if(type.equals("default_content")){
                                    //新闻详情
                                    UserFunction.toNewsDetail(RecommendListActivity.this, NewsDetailActivity.class, id);
                                }else if(type.equals("wenku_content")){
                                    //文库详情
                                    UserFunction.toLibraryDetail(RecommendListActivity.this, LibraryDetailActivity.class, id);
                                }else if(type.equals("question_content")){
                                    //问答详情
                                    UserFunction.toLibraryDetail(RecommendListActivity.this,QuestionDetailWapActivity.class, id);
                                }
                            }

                            @Override
                            public void onClickUser(int position) {

                            }
                        });
                    }
                    @Override
                    public void onFailure(Call<List<CommonListItem>> call, Throwable t) {}
                });

            }
        }
    }
}
