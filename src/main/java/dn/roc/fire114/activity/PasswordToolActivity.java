/*
 * Serves as the entry screen of a device-password tool. It links to list, brand-select, auth, add
 * and detail screens, each started with request code 200. It also loads index data from the server
 * into a help counter and a RecyclerView. Once the data arrives, mHandler scrolls that list one
 * step every 1.5 s, forever. The scroll listener and the handler share mPosition, so the cycle
 * goes on from wherever the user last scrolled. onDestroy clears and nulls mHandler, and the
 * network callback checks for that before it starts the cycle.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PasswordtoolNewAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.PasswordToolData;
import dn.roc.fire114.data.PasswordToolListRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordToolActivity extends AppCompatActivity {

    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView listWrap;
    /**
     * Replaced by the server's list when the response arrives; until then it is empty, and the
     * handler's wrap test reads its size.
     */
    private List<PasswordToolData> dataList = new ArrayList<>();
    /**
     * Index the auto-scroll moves to next; the handler increments it and the scroll listener
     * overwrites it with the first visible item.
     */
    private int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtool);

        QMUIStatusBarHelper.setStatusBarLightMode(this);


        // Opens the full list with no extras, unlike the eight tiles below, which pass a type and
        // brand through toList.
        LinearLayout ptToList = findViewById(R.id.pt_index_to_list);
        ptToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordToolActivity.this, PasswordtoolListActivity.class);
                startActivityForResult(intent,200);
            }
        });
        CardView ptToSelect = findViewById(R.id.pt_index_to_select);
        ptToSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordToolActivity.this, PasswordtoolSelectActivity.class);
                startActivityForResult(intent,200);
            }
        });

        LinearLayout ptToAuth = findViewById(R.id.pt_index_to_auth);
        ptToAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordToolActivity.this, AuthModuleActivity.class);
                startActivityForResult(intent,200);
            }
        });


        // Each tile hands its own layout to toList, which reads the tile's first three TextView
        // children, so every tile layout must keep that child order.
        LinearLayout toList1 = findViewById(R.id.pt_index_to_list_1);
        toList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_1));
            }
        });

        LinearLayout toList2 = findViewById(R.id.pt_index_to_list_2);
        toList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_2));
            }
        });

        LinearLayout toList3 = findViewById(R.id.pt_index_to_list_3);
        toList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_3));
            }
        });

        LinearLayout toList4 = findViewById(R.id.pt_index_to_list_4);
        toList4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_4));
            }
        });

        LinearLayout toList5 = findViewById(R.id.pt_index_to_list_5);
        toList5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_5));
            }
        });

        LinearLayout toList6 = findViewById(R.id.pt_index_to_list_6);
        toList6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_6));
            }
        });

        LinearLayout toList7 = findViewById(R.id.pt_index_to_list_7);
        toList7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_7));
            }
        });

        LinearLayout toList8 = findViewById(R.id.pt_index_to_list_8);
        toList8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toList(findViewById(R.id.pt_index_to_list_8));
            }
        });


        TextView toAdd = findViewById(R.id.pt_index_to_add);
        toAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordToolActivity.this,
                        PasswordtoolAddActivity.class);
                startActivityForResult(intent,200);
            }
        });

        listWrap = findViewById(R.id.pt_index_new_wrap);
        // Asynchronous request; Retrofit on Android delivers these callbacks on the main thread,
        // so views can be touched directly.
        UserFunction.request.getPtIndexData().enqueue(new Callback<PasswordToolListRes>() {
            @Override
            public void onResponse(Call<PasswordToolListRes> call, Response<PasswordToolListRes> response) {
                // A missing body leaves the list unset and the auto-scroll never starts.
                if (response.body() == null) {
                    return;
                }
                TextView count = findViewById(R.id.pt_index_helpcount);
                count.setText(response.body().getViewcounts());
                dataList = response.body().getResList();
                listWrap.setHasFixedSize(true);
                listManager = new LinearLayoutManager(PasswordToolActivity.this);
                listWrap.setLayoutManager(listManager);
                listAdapter = new PasswordtoolNewAdapter(dataList, PasswordToolActivity.this);
                listWrap.setAdapter(listAdapter);
                ((PasswordtoolNewAdapter) listAdapter).setOnItemClickListener(new PasswordtoolNewAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String id) {
                        Intent intent = new Intent(PasswordToolActivity.this, PasswordtoolDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivityForResult(intent, 200);
                    }
                });

                /*------------顶部 自滚开始-------------*/
                listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 获取线性布局管理器
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            mPosition = layoutManager.findFirstVisibleItemPosition();
                        }
                    }
                });

                // 页面已销毁时不再启动自滚
                if (mHandler == null) {
                    return;
                }
                // The first tick fires 1.5 s after the data loads; from then on handleMessage
                // reschedules itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 1500);
            }

            @Override
            public void onFailure(Call<PasswordToolListRes> call, Throwable t) {
            }
        });





        ImageView backButton = findViewById(R.id.pt_index_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView shareButton = findViewById(R.id.pt_index_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView thumb = findViewById(R.id.pt_index_share_thumb);
                // Opens the shared bottom-sheet share grid, with the thumb image, title, subtitle,
                // share link and logo URL.
                UserFunction.showSimpleBottomSheetGrid(PasswordToolActivity.this,PasswordToolActivity.this,thumb,"","消防设备密码大全","消防设备密码大全品牌筛选", "https://share.example/passwordtool/top","https://share.example/app/logo.jpg");
            }
        });
    }


    /**
     * Created at field initialisation on the main thread, so messages are handled there. Each
     * message advances one row and wraps to 0 once past size-2. With 5 items the targets run 1, 2,
     * 3, then 4 > 3 gives 0. With an empty list, any incremented value exceeds -2, so it stays at
     * 0.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mPosition++;
            if (mPosition > (dataList.size() - 2)){
                mPosition = 0;
            }
            listWrap.smoothScrollToPosition(mPosition);
            // Self-rescheduling loop: the cycle continues until onDestroy removes every pending
            // message.
            mHandler.sendEmptyMessageDelayed(1,1500);
        }
    };
    /*--------顶部自滚结束-------*/


    private void toList(LinearLayout linearLayout){
        Intent intent = new Intent(this, PasswordtoolListActivity.class);
        intent.putExtra("type", ((TextView)linearLayout.getChildAt(1)).getText().toString());
        intent.putExtra("brandid", ((TextView)linearLayout.getChildAt(2)).getText().toString());
        intent.putExtra("brandname", ((TextView)linearLayout.getChildAt(0)).getText().toString());
        startActivityForResult(intent,200);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick and the delayed starter. Nulling the field makes the response
        // callback skip starting the loop if the data arrives after the page is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }
}
