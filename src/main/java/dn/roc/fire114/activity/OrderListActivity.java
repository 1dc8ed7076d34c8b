/*
 * Lists the user's orders. onCreate checks the stored user id, fetches the order list with the
 * token, and binds it to a RecyclerView through OrderListAdapter. The adapter reports item taps
 * with an order id, a state and a TextView. For state 1 a confirmation dialog opens, and
 * confirming sends a Queren request with userid and the order id. On success, that TextView's text
 * and background are changed in place.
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
import dn.roc.fire114.adapter.OrderListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.OrderDetail;
import dn.roc.fire114.data.OrderListTotal;
import dn.roc.fire114.data.Queren;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends AppCompatActivity {
    private int userid = -1;
    private String userToken = "0";
    /**
     * Orders from the list response, handed to the adapter.
     */
    private List<OrderDetail> dataList;
    private RecyclerView listWrap;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;
    /**
     * Rebuilt on each tap of a state-1 order.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);

        userid = UserFunction.getUseridSimple(this);
        userToken = UserFunction.getUserToken(this);

        // finish does not return from onCreate, so the list request below is still sent after this
        // branch.
        if(userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
        }

        UserFunction.request2.getOrderList(userToken).enqueue(new Callback<OrderListTotal>() {
            @Override
            public void onResponse(Call<OrderListTotal> call, Response<OrderListTotal> response) {
                // The list is set up only for a non-null body with status 0; otherwise the
                // RecyclerView gets no adapter and shows nothing.
                if(response.body() != null && response.body().getStatus() == 0) {
                    dataList = response.body().getMsg();
                    listWrap = (RecyclerView) findViewById(R.id.orderlist_list);
                    // setHasFixedSize lets RecyclerView skip relayout of the list itself when item
                    // contents change.
                    listWrap.setHasFixedSize(true);
                    listManager = new LinearLayoutManager(OrderListActivity.this);
                    listWrap.setLayoutManager(listManager);
                    listAdapter = new OrderListAdapter(dataList, OrderListActivity.this);
                    listWrap.setAdapter(listAdapter);

                    ((OrderListAdapter) listAdapter).setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(final int oid, int state, final TextView v) {
                            // Only state 1 opens the dialog; taps on orders in other states do
                            // nothing.
                            if(state == 1) {
                                builder = new AlertDialog.Builder(OrderListActivity.this).setTitle("是否确认收货？")
                                        .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Confirmation goes through UserFunction.request
                                                // with the numeric userid, while the list came from
                                                // request2 with the token.
                                                UserFunction.request.Queren(userid, oid).enqueue(new Callback<Queren>() {
                                                    @Override
                                                    public void onResponse(Call<Queren> call, Response<Queren> response) {
                                                        if(response.body() != null && response.body().getStatus() == 0) {
                                                            Toast.makeText(OrderListActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                                                            // On success the row's TextView is changed directly,
                                                            // so the list shows the new state without reloading.
                                                            // A failure or a non-zero status leaves the row
                                                            // unchanged.
                                                            v.setText("已完成");
                                                            v.setBackgroundResource(R.drawable.exchange_border_radius);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<Queren> call, Throwable t) {

                                                    }
                                                });
                                            }
                                        })
                              .setNegativeButton("还未收货", new DialogInterface.OnClickListener() {
                                    // This button only closes the dialog and sends nothing.
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<OrderListTotal> call, Throwable t) {
                // Only network failures show a message here; a null body or a non-zero status
                // leaves the screen empty without notice.
                Toast.makeText(OrderListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.orderlist_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
