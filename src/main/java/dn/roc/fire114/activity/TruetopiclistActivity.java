/*
 * The class is a template. onCreate sets the layout, reads and checks chapterid, then calls
 * getListTitle, getPaperList and getPaperIntent, which subclasses override to reuse the screen for
 * another kind of paper. The list is fetched once. A non-empty reply gets a fresh
 * ExamPaperAdapter, and each tap starts the Intent from getPaperIntent with request code 200.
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
import dn.roc.fire114.adapter.ExamPaperAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ExamPaperData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Past papers (历年真题) of one question bank (extra int "chapterid"). A paper opens the exam screen
 * as a timed truetopic paper, whose progress is kept under this chapterid.
 */
public class TruetopiclistActivity extends AppCompatActivity {
    /**
     * Protected so subclasses can use it in their own requests. It is -1 until onCreate reads it.
     */
    protected int chapterid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exampaperlist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((TextView) findViewById(R.id.exampaperlist_title)).setText(getListTitle());
        ((LinearLayout) findViewById(R.id.exampaperlist_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getListTitle has already run before this line, while chapterid is unset, so an override
        // must not rely on chapterid; getPaperList runs below and can. An id of 0 or less,
        // including a missing extra, closes the screen.
        chapterid = getIntent().getIntExtra("chapterid", -1);
        if (chapterid <= 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        getPaperList().enqueue(new Callback<List<ExamPaperData>>() {
            @Override
            public void onResponse(Call<List<ExamPaperData>> call, Response<List<ExamPaperData>> response) {
                // Null and empty replies both show the no-data view, and the RecyclerView is left
                // without an adapter.
                if (response.body() == null || response.body().size() == 0) {
                    findViewById(R.id.exampaperlist_nodata).setVisibility(View.VISIBLE);
                    return;
                }
                RecyclerView listWrap = findViewById(R.id.exampaperlist_wrap);
                listWrap.setLayoutManager(new LinearLayoutManager(TruetopiclistActivity.this));
                ExamPaperAdapter listAdapter = new ExamPaperAdapter(response.body());
                listWrap.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new ExamPaperAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int id, String name) {
                        startActivityForResult(getPaperIntent(id, name), 200);
                    }
                });
            }

            // A failed request shows nothing, leaving the screen blank.
            @Override
            public void onFailure(Call<List<ExamPaperData>> call, Throwable t) {
            }
        });
    }

    protected String getListTitle() {
        return "历年真题";
    }

    protected Call<List<ExamPaperData>> getPaperList() {
        return UserFunction.request2.getTruetopiclist(chapterid);
    }

    /**
     * id and name come from the tapped row, and chapterid is sent along with them.
     */
    protected Intent getPaperIntent(int id, String name) {
        Intent intent = new Intent(this, MultiExampaperActivity.class);
        intent.putExtra("examtype", "truetopic");
        intent.putExtra("catename", name);
        intent.putExtra("cateid", id);
        intent.putExtra("chapterid", chapterid);
        return intent;
    }
}
