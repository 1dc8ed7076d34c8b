/*
 * Lists the logged-in user's conversations and reloads them in onResume, so the list is fresh both
 * on first display and after each return. The adapter shares dataList, which each reply clears and
 * refills in place before the no-data view is toggled. A row opens PrivateLetterActivity with the
 * other user's id and an empty name, and tapping a user opens that user's zone.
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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PrivateLetterItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's conversations, one row per other user; a row opens the conversation.
 */
public class PrivateLetterListActivity extends AppCompatActivity {

    /**
     * Refreshed on every resume, so a user who has logged out elsewhere is sent off this screen on
     * return.
     */
    private int userid = -1;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    /**
     * The same list object is used for the whole life of the screen, and the adapter holds it.
     */
    private List<CommonListItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateletterlist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.pletterlist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listWrap = findViewById(R.id.pletterlist_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new PrivateLetterItemAdapter(dataList, this);
        listWrap.setAdapter(listAdapter);
        ((PrivateLetterItemAdapter) listAdapter).setOnItemClickListener(new PrivateLetterItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id) {
                Intent intent = new Intent(PrivateLetterListActivity.this, PrivateLetterActivity.class);
                intent.putExtra("id", id);
                // The empty name leaves the conversation's title at its default.
                intent.putExtra("name", "");
                startActivityForResult(intent, 200);
            }

            @Override
            public void onClickUser(int uid) {
                Intent intent = new Intent(PrivateLetterListActivity.this, UserZoneActivity.class);
                intent.putExtra("id", uid);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Reloaded on every return, so a conversation just written shows its latest letter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate, so each return checks the login again.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        UserFunction.request.getPrivateLetterList(userid).enqueue(new Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                try {
                    dataList.clear();
                    // A null body leaves the list empty, which shows the no-data view below.
                    if (response.body() != null) {
                        dataList.addAll(response.body());
                    }
                    listAdapter.notifyDataSetChanged();
                    // The view is toggled both ways, because a reload can turn an empty list into
                    // a filled one and back again.
                    findViewById(R.id.pletterlist_nodata).setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                }
            }

            // On failure, the previous rows stay on screen.
            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
            }
        });
    }
}
