/*
 * Lists every impression comment about one servicer, identified by the "servicerid" and
 * "serviceruserid" extras. It builds the RecyclerView only once the comment request answers.
 * Tapping a comment opens the commenter's user zone. The comment button opens AuthCommentActivity
 * for the same servicer, passing its ids and name, and the back button finishes the activity.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.AuthCommentItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthComment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 印象评论全部
public class ImpressionListActivity extends AppCompatActivity {
    /**
     * -2 is used when the extra is absent, and it is sent to the server unchanged.
     */
    private int servicerid = -2;
    private int serviceruserid = -2;

    private String servicerusername = "";
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;

    private RecyclerView listWrap;
    private List<AuthComment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressionlist);

        servicerid = getIntent().getIntExtra("servicerid", -2);
        serviceruserid = getIntent().getIntExtra("serviceruserid", -2);
        servicerusername = getIntent().getStringExtra("servicerusername");

        // The third argument is passed as the fixed value 0.
        Call<List<AuthComment>> call = UserFunction.request.getAuthComment(
                servicerid, serviceruserid, 0);
        call.enqueue(new Callback<List<AuthComment>>() {
            @Override
            public void onResponse(Call<List<AuthComment>> call, Response<List<AuthComment>> response) {
                list = response.body();
                // The list view, its manager and its adapter are set up inside the callback, so
                // nothing is attached to it until the first answer arrives.
                listWrap = findViewById(R.id.impressionlist_list);
                // Tells the RecyclerView that adapter changes do not alter its own size, so it can
                // skip relayout of itself.
                listWrap.setHasFixedSize(true);
                // 使用线性布局管理器。
                listManager = new LinearLayoutManager(ImpressionListActivity.this);
                listWrap.setLayoutManager(listManager);
                // 设置Adapter
                listAdapter = new AuthCommentItemAdapter(list, ImpressionListActivity.this);
                listWrap.setAdapter(listAdapter);
                ((AuthCommentItemAdapter) listAdapter).setOnItemClickListener(new AuthCommentItemAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int userId) {

                        Intent intent = new Intent(ImpressionListActivity.this, UserZoneActivity.class);
                        // The commenter's user id is sent as "id".
                        intent.putExtra("id", userId);
                        startActivityForResult(intent, 200);
                    }
                });
            }

            // On failure a short message is shown and nothing is retried.
            @Override
            public void onFailure(Call<List<AuthComment>> call, Throwable t) {
                // The list stays empty and has no adapter, because setup happens only in
                // onResponse.
                Toast.makeText(ImpressionListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

        // 进入印象评论页
        ImageView comment = (ImageView) findViewById(R.id.impressionlist_comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The servicer id goes under "id" and the servicer's user id under "userid", along
                // with the display name read at launch.
                Intent intent = new Intent(ImpressionListActivity.this, AuthCommentActivity.class);
                intent.putExtra("name", servicerusername);
                intent.putExtra("id", servicerid);
                intent.putExtra("userid", serviceruserid);
                startActivityForResult(intent, 200);
            }
        });

        // Closes this list and returns to the screen that opened it.
        ImageView back = (ImageView) findViewById(R.id.impressionlist_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
}
