package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.AuthDynamicAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All dynamics of a servicer or company owner, opened from the "more" link of their card.
 */
public class AuthDynamicListActivity extends AppCompatActivity {
    private int serviceruserid = -2;
    private String username = "";
    private String userface = "";

    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private List<CommonListItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authdynamiclist);

        serviceruserid = getIntent().getIntExtra("serviceruserid", -2);
        username = getIntent().getStringExtra("username");
        userface = getIntent().getStringExtra("userface");

        listWrap = findViewById(R.id.authdynamiclist_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new AuthDynamicAdapter(list, this, userface, username);
        listWrap.setAdapter(listAdapter);
        ((AuthDynamicAdapter) listAdapter).setOnItemClickListener(new AuthDynamicAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id, String type) {
                if (type.equals("question_content")) {
                    UserFunction.toQuestionDetail(AuthDynamicListActivity.this, QuestionDetailWapActivity.class, id);
                } else if (type.equals("default_content")) {
                    UserFunction.toNewsDetail(AuthDynamicListActivity.this, NewsDetailActivity.class, id);
                } else if (type.equals("wenku_content")) {
                    UserFunction.toLibraryDetail(AuthDynamicListActivity.this, LibraryDetailActivity.class, id);
                } else if (type.equals("password")) {
                    Intent intent = new Intent(AuthDynamicListActivity.this, PasswordtoolDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 200);
                } else if (type.equals("micro")) {
                    UserFunction.toMicroDetail(AuthDynamicListActivity.this, MicroDetailActivity.class, id);
                }
            }
        });

        // limit 0 asks for the whole list, as ImpressionListActivity does for the reviews.
        UserFunction.request.getAuthDynamic(0, serviceruserid).enqueue(new Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                if (response.body() == null) {
                    return;
                }
                list.addAll(response.body());
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {

            }
        });

        ((ImageView) findViewById(R.id.authdynamiclist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
