/*
 * Shows two leaderboards, weekly and all-time, plus the signed-in user's own standing, all filled
 * from one ranking request made in onCreate. The activity leaves at once if no user id is stored.
 * Otherwise it binds the views, enqueues the request, and builds a RecyclerView for each list from
 * the response. The two header tabs switch which list is visible and swap the rank, avatar and
 * score row between weekUser and totalUser, which the callback stores in fields for that purpose.
 * Tapping a row in either list opens that user's zone, and the sign link hands off to the sign
 * screen.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.RankingItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.RankingList;
import dn.roc.fire114.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingListActivity extends AppCompatActivity {

    //内部变量
    private int userid=-1 ;

    //检测界面元素
    private  RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView plistWrap;
    private RecyclerView.Adapter plistAdapter;
    private RecyclerView.LayoutManager plistManager;
    private TextView weekD;
    private TextView totalD;
    private TextView userRank;
    private ImageView userFace ;
    private TextView userCha ;
    private TextView userScore ;

    //数据变量
    private List<UserInfo> dataList = new ArrayList<>() ;
    /**
     * Current user's weekly standing from the response. The week tab's click handler reads it
     * again, and it stays null until the request succeeds.
     */
    private UserInfo weekUser;
    private List<UserInfo> pdataList = new ArrayList<>() ;
    /**
     * Current user's all-time standing. It is shown only when the total tab is tapped, because the
     * initial header uses the weekly figures.
     */
    private UserInfo totalUser;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankinglist);

        //验证用户
        userid = UserFunction.getUseridSimple(this) ;
        // Returning here skips every listener setup below, so the tab, back and sign handlers are
        // only registered for a signed-in user.
        if(userid<=0){
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show() ;
            finish();
            return;
        }else{
            //创建接收
            listWrap = (RecyclerView) findViewById(R.id.rankinglist_week_list);
            plistWrap = (RecyclerView) findViewById(R.id.rankinglist_total_list);
            weekD = (TextView) findViewById(R.id.rankinglist_nav_left);
            totalD = (TextView) findViewById(R.id.rankinglist_nav_right);
            userRank = (TextView) findViewById(R.id.rankinglist_rank);
            userFace = (ImageView) findViewById(R.id.rankinglist_face);
            userCha = (TextView) findViewById(R.id.rankinglist_cha);
            userScore = (TextView) findViewById(R.id.rankinglist_score);
            //执行请求
            UserFunction.request2.getRankingList2(userid).enqueue(new Callback<RankingList>() {
                @Override
                public void onResponse(Call<RankingList> call, Response<RankingList> response) {
                    // A null body (for example an HTTP error reply) stops here, leaving both lists
                    // empty and both user fields null.
                    if(response.body()==null){
                        Toast.makeText(RankingListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //创建列表
                    dataList = response.body().getWeekData();
                    // An empty weekly list leaves the week RecyclerView with no layout manager or
                    // adapter, so it stays blank. The total list below is bound even when empty,
                    // so after any successful response it always gets a manager and adapter.
                    if(dataList.size()==0){
                        //没有数据
                    }else{
                        //有数据
                        listWrap.setHasFixedSize(true);
                        listManager = new LinearLayoutManager(RankingListActivity.this);
                        listWrap.setLayoutManager(listManager) ;
                        listAdapter = new RankingItemAdapter(dataList, RankingListActivity.this);
                        listWrap.setAdapter(listAdapter) ;
                        //设置点击事件
                        ((RankingItemAdapter)listAdapter).setOnItemClickListener(new RankingItemAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id) {
                                //进入用户界面
                                Intent intent = new Intent(RankingListActivity.this,UserZoneActivity.class);
                                // The row id arrives as a String. It must be a decimal integer, or
                                // parseInt throws NumberFormatException inside the click handler.
                                intent.putExtra("id",Integer.parseInt(id)) ;
                                startActivityForResult(intent, 200);
                            }
                        });
                    }
                    pdataList = response.body().getTotalData();
                    //总量列表
                    plistWrap.setHasFixedSize(true);
                    plistManager = new LinearLayoutManager(RankingListActivity.this);
                    plistWrap.setLayoutManager(plistManager) ;
                    plistAdapter = new RankingItemAdapter(pdataList, RankingListActivity.this);
                    plistWrap.setAdapter(plistAdapter) ;
                    //设置点击事件
                    ((RankingItemAdapter)plistAdapter).setOnItemClickListener(new RankingItemAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(String id) {
                            //进入用户界面
                            Intent intent = new Intent(RankingListActivity.this,UserZoneActivity.class);
                            intent.putExtra("id",Integer.parseInt(id)) ;
                            startActivityForResult(intent, 200);
                        }
                    });
                    //设置用户信息
                    //周排名
                    weekUser = response.body().getWeekUser() ;
                    userRank.setText(weekUser.getCount());
                    // Image loading errors are printed and ignored, so the text fields after this
                    // call are still filled.
                    try{
                        Glide.with(RankingListActivity.this)
                                .load(weekUser.getFace())
                                .transform(new CircleCrop())
                                .into(userFace) ;
                    }catch (Exception err){
                        System.out.println(err);
                    }
                    userCha.setText(weekUser.getTscore());
                    userScore.setText(weekUser.getEarn_score());
                    //总排名
                    totalUser = response.body().getTotalUser() ;
                }
                @Override
                public void onFailure(Call<RankingList> call, Throwable t) {
                    Toast.makeText(RankingListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        //设置导航切换
        weekD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opaque ARGB colors: the first marks the active tab, the grey one the
                    // inactive tab.
                    weekD.setTextColor(0xFFFA5C59);
                    weekD.setBackgroundResource(R.drawable.rankinglist_nav_left_ed) ;
                    totalD.setTextColor(0xFF888888);
                    totalD.setBackgroundResource(R.drawable.rankinglist_nav_right) ;
                    plistWrap.setVisibility(View.GONE);
                    listWrap.setVisibility(View.VISIBLE);
                    //设置用户信息
                    userRank.setText(weekUser.getCount());
                    // Unlike the initial load, an image error here falls into the same catch as
                    // the text updates, so the score fields after it are skipped.
                    Glide.with(RankingListActivity.this)
                            .load(weekUser.getFace())
                            .transform(new CircleCrop())
                            .into(userFace) ;
                    userCha.setText(weekUser.getTscore());
                    userScore.setText(weekUser.getEarn_score());

                }catch (Exception err){

                }
            }
        });
        totalD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    totalD.setTextColor(0xFFFA5C59);
                    totalD.setBackgroundResource(R.drawable.rankinglist_nav_right_ed) ;
                    weekD.setTextColor(0xFF888888);
                    weekD.setBackgroundResource(R.drawable.rankinglist_nav_left) ;
                    listWrap.setVisibility(View.GONE);
                    plistWrap.setVisibility(View.VISIBLE);
                    //设置用户信息
                    userRank.setText(totalUser.getCount());
                    Glide.with(RankingListActivity.this)
                            .load(totalUser.getFace())
                            .transform(new CircleCrop())
                            .into(userFace) ;
                    userCha.setText(totalUser.getTscore());
                    userScore.setText(totalUser.getEarn_score());
                }catch (Exception err){
                    System.out.println(err);
                }
            }
        });

        //设置背景图
        ImageView imvBack = (ImageView)findViewById(R.id.rankinglist_background) ;
        // The background is a bundled mipmap resource loaded through Glide rather than from the
        // network.
        Glide.with(this).load(R.mipmap.rankinglistbancground2).into(imvBack) ;
        //设置后退
        ImageView imvBback = (ImageView)findViewById(R.id.rankinglist_back) ;
        imvBback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置签到跳转
        TextView toLink = (TextView)findViewById(R.id.rankinglist_sign) ;
        toLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid>0){
                    //登录跳转签到
                    Intent intent = new Intent(RankingListActivity.this,SignActivity.class);
                    // Calling finish() right after the start removes this screen, so backing out
                    // of the sign screen does not return here.
                    startActivityForResult(intent, 200);
                    finish();
                }else{
                    //没登录
                    Toast.makeText(RankingListActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        }) ;
    }
}
