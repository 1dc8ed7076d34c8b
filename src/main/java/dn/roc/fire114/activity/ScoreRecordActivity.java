/*
 * Shows the signed-in user's score history as a list. After a login check, it first calls the
 * red-envelope endpoint and requests the score details only from that call's response, so the
 * score request never starts before the first one has answered. A non-empty result fills a
 * RecyclerView; a null or empty one shows the no-data label instead.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.ScoreDetailAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ScoreDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreRecordActivity extends AppCompatActivity {

    /**
     * Set in onCreate; zero or below means there is no stored login.
     */
    private int userid = -1 ;
    private RecyclerView listWrap;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;
    private List<ScoreDetail> scoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorerecord);

        //加载数据
        userid = UserFunction.getUseridSimple(this) ;
        if(userid<=0){
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show() ;
            // finish() does not stop this method, so the back button listener below is still bound
            // before the activity closes.
            finish();
        }else{
            //先请求红包接口，再获得积分明细
            UserFunction.request2.actRedenvelope(userid).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    //加载数据
                    UserFunction.request2.getScoreDetail2(userid).enqueue(new Callback<List<ScoreDetail>>() {
                        @Override
                        public void onResponse(Call<List<ScoreDetail>> call, Response<List<ScoreDetail>> response) {
                            //积分数据
                            scoreList = response.body() ;

                            // A null body (for example from an error response) is treated the same
                            // as an empty list.
                            if(scoreList!=null && scoreList.size()>0){
                                //创建列表
                                //列表实现
                                listWrap = (RecyclerView)findViewById(R.id.scorerecord_list) ;
                                listManager = new LinearLayoutManager(ScoreRecordActivity.this);
                                listWrap.setLayoutManager(listManager) ;
                                listAdapter = new ScoreDetailAdapter(scoreList, ScoreRecordActivity.this);
                                listWrap.setAdapter(listAdapter) ;
                                //注册点击修改事件
                                ((ScoreDetailAdapter)listAdapter).setOnItemClickListener(new ScoreDetailAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(String id) {
                                    }
                                });
                            }else{
                                //设置提示界面
                                ((TextView)findViewById(R.id.scorerecord_nodata)).setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onFailure(Call<List<ScoreDetail>> call, Throwable t) {}
                    });
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {}
            });
        }

        //设置返回
        ((ImageView)findViewById(R.id.scorerecord_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
