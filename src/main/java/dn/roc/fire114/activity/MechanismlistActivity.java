/*
 * Lists the partner institutions of one question bank, named by the "chapterid" extra, and reuses
 * the paper-list layout with its title changed. A non-positive id ends the screen before the
 * request is made, and an empty or missing reply shows the no-data view. Each row hands its
 * institution id to MechanismActivity as "cateid", together with the same chapterid.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MechanismAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MechanismData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All partner training institutions (合作机构) of one question bank (extra int "chapterid"). A row
 * opens the institution with its id as "cateid".
 */
public class MechanismlistActivity extends AppCompatActivity {
    /**
     * Stays -1 until it is read from the intent, and onCreate rejects zero or below.
     */
    private int chapterid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the paper list, which is why the title text is set in code
        // below.
        setContentView(R.layout.activity_exampaperlist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((TextView) findViewById(R.id.exampaperlist_title)).setText("合作机构");
        ((LinearLayout) findViewById(R.id.exampaperlist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chapterid = getIntent().getIntExtra("chapterid", -1);
        // A missing extra yields -1, so it also lands here.
        if (chapterid <= 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        UserFunction.request2.getMechanismlist(chapterid).enqueue(new Callback<List<MechanismData>>() {
            @Override
            public void onResponse(Call<List<MechanismData>> call, Response<List<MechanismData>> response) {
                // Either case shows the no-data view and builds no adapter.
                if (response.body() == null || response.body().size() == 0) {
                    findViewById(R.id.exampaperlist_nodata).setVisibility(View.VISIBLE);
                    return;
                }
                RecyclerView listWrap = findViewById(R.id.exampaperlist_wrap);
                listWrap.setLayoutManager(new LinearLayoutManager(MechanismlistActivity.this));
                // The adapter takes the reply list directly, with the activity as its context.
                MechanismAdapter listAdapter = new MechanismAdapter(response.body(), MechanismlistActivity.this);
                listWrap.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new MechanismAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        Intent intent = new Intent(MechanismlistActivity.this, MechanismActivity.class);
                        intent.putExtra("cateid", id);
                        intent.putExtra("chapterid", chapterid);
                        startActivityForResult(intent, 200);
                    }
                });
            }

            // A failed call leaves the list empty and shows no message.
            @Override
            public void onFailure(Call<List<MechanismData>> call, Throwable t) {
            }
        });
    }
}
