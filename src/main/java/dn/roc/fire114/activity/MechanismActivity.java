/*
 * Loads one institution by the id in the "cateid" extra, fills a header with its round picture,
 * name and question count, then lists its papers. A missing or non-positive id ends the screen
 * before any request is made. The reply to the single request drives everything that follows: a
 * missing body or institution, or an empty paper list, shows the no-data view, and a failed call
 * shows it after a toast. Tapping a paper opens MultiExampaperActivity in simulation mode with
 * that paper's id.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.ExamPaperAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MechanismTotal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One partner institution (extra int "cateid", its id) and the papers it provides. A paper opens
 * the exam screen as a timed simulation.
 */
public class MechanismActivity extends AppCompatActivity {
    /**
     * Stays -1 until it is read from the intent, and any value of zero or below counts as invalid.
     */
    private int cateid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((LinearLayout) findViewById(R.id.mechanism_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The default is -1 when the extra is absent, so a missing id also falls into the check
        // below.
        cateid = getIntent().getIntExtra("cateid", -1);
        if (cateid <= 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            // Without this return, the request below would still run for a screen that is already
            // finishing.
            return;
        }

        UserFunction.request2.getMechanism(cateid).enqueue(new Callback<MechanismTotal>() {
            @Override
            public void onResponse(Call<MechanismTotal> call, Response<MechanismTotal> response) {
                MechanismTotal total = response.body();
                // Both checks must pass before the header is filled, because the header reads
                // every field through getMechanism().
                if (total == null || total.getMechanism() == null) {
                    findViewById(R.id.mechanism_nodata).setVisibility(View.VISIBLE);
                    return;
                }
                // The header is filled before the paper list is checked, so an institution with no
                // papers still shows its picture, name and count above the no-data view. The count
                // line is built by concatenation: a count of 25 reads 已提供25道题.
                Glide.with(MechanismActivity.this).load(total.getMechanism().getFace()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.mechanism_face));
                ((TextView) findViewById(R.id.mechanism_name)).setText(total.getMechanism().getName());
                ((TextView) findViewById(R.id.mechanism_count)).setText("已提供" + total.getMechanism().getCount() + "道题");
                if (total.getMechanismlist() == null || total.getMechanismlist().size() == 0) {
                    findViewById(R.id.mechanism_nodata).setVisibility(View.VISIBLE);
                    return;
                }
                RecyclerView listWrap = findViewById(R.id.mechanism_wrap);
                listWrap.setLayoutManager(new LinearLayoutManager(MechanismActivity.this));
                ExamPaperAdapter listAdapter = new ExamPaperAdapter(total.getMechanismlist());
                listWrap.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new ExamPaperAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int id, String name) {
                        Intent intent = new Intent(MechanismActivity.this, MultiExampaperActivity.class);
                        // "simulation" tells the exam screen which mode to run. The paper name
                        // that the listener receives is not passed on.
                        intent.putExtra("examtype", "simulation");
                        intent.putExtra("id", id);
                        startActivityForResult(intent, 200);
                    }
                });
            }

            @Override
            public void onFailure(Call<MechanismTotal> call, Throwable t) {
                Toast.makeText(MechanismActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                findViewById(R.id.mechanism_nodata).setVisibility(View.VISIBLE);
            }
        });
    }
}
