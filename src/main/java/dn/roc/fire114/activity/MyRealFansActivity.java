/*
 * Shows the signed-in user's fans and the users they follow as two lists, switched by tapping the
 * two header labels. When the user is logged in, onCreate sends two getMyshejiao requests, type 1
 * for fans and type 4 for follows. Each reply replaces its list field. A non-empty list gets a new
 * layout manager, a MyfansAdapter and a count in its header; an empty one shows a no-data label
 * instead. Each list arrives whole from one call, with no paging, and tapping a row with a
 * positive id opens UserZoneActivity for that user.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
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
import dn.roc.fire114.adapter.MyfansAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.FansItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRealFansActivity extends AppCompatActivity{

    /**
     * Header labels that act as tab buttons and show each list's count once it is loaded.
     */
    private TextView fans;
    private TextView follow;

    private RecyclerView listWrap;//列表放置组件
    private RecyclerView.Adapter listAdapter;//列表放置内容的适配器
    private RecyclerView.LayoutManager listManager;//适配器管理器

    private RecyclerView flistWrap;//列表放置组件
    private RecyclerView.Adapter flistAdapter;//列表放置内容的适配器
    private RecyclerView.LayoutManager flistManager;//适配器管理器

    /**
     * Read once in onCreate; only a value above 0 counts as logged in.
     */
    private int userid = -1;//用户ID
    /**
     * Both start empty, but each is replaced by its response body, which may be null, so after a
     * reply they are not the lists created here.
     */
    private List<FansItem> dataList = new ArrayList<FansItem>();//粉丝列表数据
    private List<FansItem> fdataList = new ArrayList<FansItem>();//关注列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrealfans);

        userid = UserFunction.getUseridSimple(this);//获取用户个人ID
        fans = findViewById(R.id.myrealfans_fans);
        follow = findViewById(R.id.myrealfans_follow);

        if(userid > 0){//已经登录
            listWrap = findViewById(R.id.myrealfans_fanslist);
            flistWrap = findViewById(R.id.myrealfans_followlist);
            //我的粉丝
            UserFunction.request.getMyshejiao(userid,1).enqueue(new Callback<List<FansItem>>() {
                @Override
                public void onResponse(Call<List<FansItem>> call, final Response<List<FansItem>> response) {
                    // body() is null for an unsuccessful response, and the check below handles
                    // that the same as no data.
                    dataList = response.body();
                    if(dataList != null && dataList.size() > 0){
                        listManager = new LinearLayoutManager(MyRealFansActivity.this);//设置线性管理器。
                        listWrap.setLayoutManager(listManager);
                        // The adapter is created only when there is data, so an empty reply leaves
                        // the RecyclerView without one.
                        listAdapter = new MyfansAdapter(dataList,MyRealFansActivity.this);//适配器和列表数据
                        listWrap.setAdapter(listAdapter);
                        ((MyfansAdapter)listAdapter).setOnItemClickListener(new MyfansAdapter.OnItemClickListener() {//适配器组件的子组件点击事件的实现
                            @Override
                            public void onClick(int id,int index) {//点击的时间处理方法
                                // Ids of 0 or less are ignored, so no profile opens for them.
                                if (id > 0) {//跳转到用户主页
                                    Intent intent = new Intent(MyRealFansActivity.this, UserZoneActivity.class);
                                    intent.putExtra("id", id);
                                    // The tapped user's id goes in the "id" extra, with request
                                    // code 200.
                                    startActivityForResult(intent, 200);
                                }
                            }
                        });
                        // The count is the row count of this reply; for example, three fans give
                        // "粉丝 3".
                        fans.setText("粉丝 "+dataList.size());
                    }else{
                        TextView no = findViewById(R.id.myrealfans_nofans);
                        no.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<List<FansItem>> call, Throwable t) {
                    // A failure is only printed; the no-data label stays hidden and the header
                    // keeps its layout text.
                    System.out.println(t);
                }
            });
            //我的关注
            UserFunction.request.getMyshejiao(userid,4).enqueue(new Callback<List<FansItem>>() {
                @Override
                public void onResponse(Call<List<FansItem>> call, final Response<List<FansItem>> response) {
                    fdataList = response.body();
                    if(fdataList != null && fdataList.size() > 0){
                        flistManager = new LinearLayoutManager(MyRealFansActivity.this);//设置线性管理器。
                        flistWrap.setLayoutManager(flistManager);
                        flistAdapter = new MyfansAdapter(fdataList,MyRealFansActivity.this);//适配器和列表数据
                        flistWrap.setAdapter(flistAdapter);
                        ((MyfansAdapter)flistAdapter).setOnItemClickListener(new MyfansAdapter.OnItemClickListener() {//适配器组件的子组件点击事件的实现
                            @Override
                            public void onClick(int id,int index) {//点击的时间处理方法
                                if (id > 0) {//跳转到用户主页
                                    Intent intent = new Intent(MyRealFansActivity.this, UserZoneActivity.class);
                                    intent.putExtra("id", id);
                                    startActivityForResult(intent, 200);
                                }
                            }
                        });
                        follow.setText("关注 "+fdataList.size());
                    }else{
                        TextView no = findViewById(R.id.myrealfans_nofollow);
                        no.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<FansItem>> call, Throwable t) {
                    System.out.println(t);
                }
            });
        }else{
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the listeners below are still set; fans and
            // follow were looked up before the login check, so they are not null here.
            finish();
        }
        //切换到我的粉丝
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fans.setTextColor(getResources().getColor(R.color.colorPrimary));
                follow.setTextColor(getResources().getColor(R.color.importantFont));
                LinearLayout flw = findViewById(R.id.myrealfans_follow_wrap);
                flw.setVisibility(View.GONE);
                LinearLayout fs = findViewById(R.id.myrealfans_fans_wrap);
                fs.setVisibility(View.VISIBLE);
            }
        });
        //切换到我的关注
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow.setTextColor(getResources().getColor(R.color.colorPrimary));
                fans.setTextColor(getResources().getColor(R.color.importantFont));
                LinearLayout fs = findViewById(R.id.myrealfans_fans_wrap);
                fs.setVisibility(View.GONE);
                LinearLayout flw = findViewById(R.id.myrealfans_follow_wrap);
                flw.setVisibility(View.VISIBLE);
            }
        });
        //后退不刷新
        ImageView back = findViewById(R.id.myrealfans_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//退出本页面
            }
        });
    }
}
