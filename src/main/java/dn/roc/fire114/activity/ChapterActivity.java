package dn.roc.fire114.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ChapterRes;
import dn.roc.fire114.data.ItembankCate;
import dn.roc.fire114.data.MultiExampaperData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chapters of one question bank (extra "cateid": a certificate 1-3, or the engineer tab 4/5),
 * each with the user's progress in it. A chapter opens chapter practice; "清空记录" clears its
 * record on the server and the practice's local record (as the practice's 重做 does).
 */
public class ChapterActivity extends AppCompatActivity {
    private LinearLayout chapterWrap;
    private int userid = -1;
    private int cateid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((LinearLayout) findViewById(R.id.chapter_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chapterWrap = findViewById(R.id.chapter_wrap);
        cateid = getIntent().getIntExtra("cateid", -1);
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (cateid <= 0) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        UserFunction.request2.getItembankChapter(234, cateid).enqueue(new Callback<ChapterRes>() {
            @Override
            public void onResponse(Call<ChapterRes> call, Response<ChapterRes> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                chapterWrap.removeAllViews();
                //中分类作标题，其下的小分类为章节
                for (ItembankCate ppidArrItem : response.body().getPpidArr()) {
                    if (ppidArrItem.getTypeppid() == cateid) {
                        TextView ppidText = new TextView(ChapterActivity.this);
                        ppidText.setText(ppidArrItem.getName());
                        ppidText.setTextSize(16);
                        ppidText.setTextColor(getResources().getColor(R.color.authBlack));
                        ppidText.setPadding(0, 40, 0, 20);
                        chapterWrap.addView(ppidText);
                        for (ItembankCate pppidArrItem : response.body().getPppidArr()) {
                            if (pppidArrItem.getTypepppid() == ppidArrItem.getId()) {
                                addChapter(pppidArrItem);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ChapterRes> call, Throwable t) {
            }
        });
    }

    private void addChapter(final ItembankCate chapter) {
        View row = LayoutInflater.from(this).inflate(R.layout.adapter_chapter, chapterWrap, false);
        ((TextView) row.findViewById(R.id.chapter_name)).setText(chapter.getName());
        final TextView progress = row.findViewById(R.id.chapter_progress);
        final TextView clear = row.findViewById(R.id.chapter_clear);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChapterActivity.this, MultiExampaperActivity.class);
                intent.putExtra("examtype", "chapter");
                intent.putExtra("catename", chapter.getName());
                intent.putExtra("cateid", chapter.getId());
                intent.putExtra("chapterid", cateid);
                startActivityForResult(intent, 200);
            }
        });
        chapterWrap.addView(row);

        // 用户在该章节的做题记录
        UserFunction.request2.getUserChapterRecord(userid, chapter.getId(), 4, cateid).enqueue(new Callback<MultiExampaperData>() {
            @Override
            public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                try {
                    final int total = response.body().getQuestionList().size();
                    int done = response.body().getUseranswer() == null ? 0 : response.body().getUseranswer().size();
                    progress.setText("已做 " + done + "/" + total + " 题");
                    final int recordid = response.body().getRecordid();
                    if (recordid > 0 && done > 0) {
                        clear.setVisibility(View.VISIBLE);
                        clear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserFunction.request.clearChapterExam(recordid).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        if (!response.isSuccessful() || response.body() == null) {
                                            return;
                                        }
                                        Toast.makeText(ChapterActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                        progress.setText("已做 0/" + total + " 题");
                                        // The row that MultiExampaperActivity keeps for this chapter (the cateid and chapterid it is opened with)
                                        ContentValues cv = new ContentValues();
                                        cv.put("record", "[]");
                                        cv.put("resttime", 0);
                                        cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                                        MySqlLiteHelper.getInstance(ChapterActivity.this, "itembankRecord", null, 1).getWritableDatabase().update("itembank_record", cv,
                                                "userid=? and typeid=? and level=? and cateid=? and chapterid=?", new String[]{String.valueOf(userid), "1", "4", String.valueOf(chapter.getId()), String.valueOf(cateid)});
                                        clear.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<MultiExampaperData> call, Throwable t) {
            }
        });
    }
}
