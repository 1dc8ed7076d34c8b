/*
 * Shows one certificate's question bank: it checks that a user is logged in and that a positive
 * "cateid" extra arrived, then fetches chapter data in the background and builds the chapter list
 * at runtime. The list has three levels: the certificate title, middle headings, and tappable
 * inner chapter cards that open chapter practice. The other buttons pass cateid on to the chapter,
 * record, simulation, favourites and wrong-question screens. The favourites and wrong-question
 * buttons also pass the SQLite handle sd, which is opened at the end of onCreate.
 */
package dn.roc.fire114.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ChapterRes;
import dn.roc.fire114.data.ItembankCate;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificateActivity extends AppCompatActivity {
    /**
     * Container for the generated chapter views; it is emptied and refilled each time a chapter
     * response arrives.
     */
    private LinearLayout chapterWrap;

    /**
     * Both ids start at -1, and any value <= 0 makes onCreate show a toast and finish instead of
     * loading data.
     */
    private int userid = -1;
    private int cateid = -1;
    /**
     * The three category levels from the response, linked by id: a middle entry belongs when its
     * typeppid equals cateid, and an inner entry belongs to the middle entry whose id equals its
     * typepppid.
     */
    private List<ItembankCate> pidArr = new ArrayList<>();
    private List<ItembankCate> ppidArr = new ArrayList<>();
    private List<ItembankCate> pppidArr = new ArrayList<>();
    /**
     * Stays null until the last line of onCreate; click handlers read the field when tapped, by
     * which time it holds the opened database.
     */
    private SQLiteDatabase sd = null;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        chapterWrap = (LinearLayout) findViewById(R.id.certificate_chapterwrap);

        // Falls back to -1 when the extra is absent, so the cateid <= 0 branch below catches a
        // missing value; the certificate list sends 1, 2 or 3.
        cateid = this.getIntent().getIntExtra("cateid", -1);


        // A result of zero or below is treated as not logged in.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            // finish() only schedules closing, so onCreate still runs on to the database setup at
            // its end.
            finish();
        } else if (cateid <= 0) {
            Toast.makeText(this, "证书参数错误", Toast.LENGTH_LONG).show();
            finish();
        } else {

            // The call is queued and returns at once, so the button listeners below are wired
            // before any chapter data exists; Retrofit on Android delivers the callback on the
            // main thread, which lets it touch views.
            UserFunction.request2.getItembankChapter(234, cateid)
                    .enqueue(new Callback<ChapterRes>() {
                        @Override
                        public void onResponse(Call<ChapterRes> call, Response<ChapterRes> response) {
                            // A missing body leaves the counters and the chapter list exactly as
                            // the layout defined them.
                            if (response.body() == null) {
                                return;
                            }

                            ((TextView) CertificateActivity.this.findViewById(R.id.certificate_itembankcount)).setText(String.valueOf(response.body().getCount()));
                            ((TextView) CertificateActivity.this.findViewById(R.id.certificate_completecount)).setText(String.valueOf(response.body().getComplete()));

                            // The response lists replace the empty defaults wholesale on every
                            // response.
                            pidArr = response.body().getPidArr();
                            ppidArr = response.body().getPpidArr();
                            pppidArr = response.body().getPppidArr();

                            // Zero width with weight 1 lets each chapter name fill whatever row
                            // width the icon beside it leaves.
                            LinearLayout.LayoutParams chapterTitleLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            chapterTitleLayout.weight = 1;
                            LinearLayout.LayoutParams placeholderLayout = new LinearLayout.LayoutParams(0, 10);
                            placeholderLayout.weight = 1;

                            // Clearing first keeps a repeated response from stacking a second copy
                            // of the list.
                            chapterWrap.removeAllViews();

                            //遍历大分类
                            for(final ItembankCate pidArrItem:pidArr){
                                // Only the outer entry of this certificate is rendered, and
                                // middle entries are matched on getTypeppid() == cateid.
                                if(pidArrItem.getId() == cateid){
                                    //如果是对应id，输出大分类标题
                                    TextView chapterTitle = new TextView(CertificateActivity.this);
                                    chapterTitle.setText(pidArrItem.getName());
                                    chapterTitle.setTextSize(16);
                                    chapterTitle.setTextColor(CertificateActivity.this.getResources().getColor(R.color.authBlack));
                                    chapterTitle.setPadding(0,15,0,15);
                                    chapterTitle.getPaint().setFakeBoldText(true);   //加粗
                                    chapterWrap.addView(chapterTitle);

                                    //遍历并输出中分类
                                    for(ItembankCate ppidArrItem:ppidArr){
                                        // For example, with cateid 2, a middle entry with typeppid
                                        // 2 and id 7 is printed as a heading, and the loop below
                                        // then lists every inner entry whose typepppid is 7 under
                                        // it.
                                        if(ppidArrItem.getTypeppid() == cateid){
                                            TextView ppidText = new TextView(CertificateActivity.this);
                                            ppidText.setText(ppidArrItem.getName());
                                            ppidText.setTextSize(16);
                                            ppidText.setTextColor(CertificateActivity.this.getResources().getColor(R.color.authBlack));
                                            ppidText.setPadding(0,40,0,40);
                                            chapterWrap.addView(ppidText);

                                            //遍历小分类
                                            for(final ItembankCate pppidArrItem:pppidArr){
                                                if(pppidArrItem.getTypepppid() == ppidArrItem.getId()){
                                                    // This local deliberately shadows the field of the
                                                    // same name, which is why the card is added later
                                                    // through CertificateActivity.this.chapterWrap.
                                                    LinearLayout chapterWrap = new LinearLayout(CertificateActivity.this);

                                                    LinearLayout chapterWrap_l1 = new LinearLayout(CertificateActivity.this);   //文字
                                                    LinearLayout chapterWrap_l2 = new LinearLayout(CertificateActivity.this);

                                                    TextView chapterText = new TextView(CertificateActivity.this);
                                                    chapterText.setLayoutParams(chapterTitleLayout);
                                                    chapterText.setText(pppidArrItem.getName());
                                                    chapterText.setTextSize(14);
                                                    chapterText.setTextColor(CertificateActivity.this.getResources().getColor(R.color.authgrey));

                                                    ImageView img = new ImageView(CertificateActivity.this);
                                                    // Glide loads the bundled icon asynchronously,
                                                    // scaled to 50 by 50 pixels.
                                                    Glide.with(CertificateActivity.this).load(R.mipmap.doexam).override(50).into(img);

                                                    chapterWrap_l1.setOrientation(LinearLayout.HORIZONTAL);
                                                    chapterWrap_l1.addView(chapterText);
                                                    chapterWrap_l1.addView(img);

                                                    chapterWrap_l2.setOrientation(LinearLayout.HORIZONTAL);
                                                    chapterWrap_l2.setGravity(Gravity.CENTER_VERTICAL);
                                                    chapterWrap_l2.setPadding(0,15,0,0);

                                                    chapterWrap.setOrientation(LinearLayout.VERTICAL);
                                                    // Padding and background give each chapter its own
                                                    // card-style block in the vertical list.
                                                    chapterWrap.setPadding(30,30,30,30);
                                                    chapterWrap.setBackgroundColor(CertificateActivity.this.getResources().getColor(R.color.backgroundPrimary));

                                                    chapterWrap.addView(chapterWrap_l1);
                                                    chapterWrap.addView(chapterWrap_l2);

                                                    //进入章节练习
                                                    chapterWrap.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Example: tapping inner entry id 45 under
                                                            // certificate 2 sends examtype "chapter", that
                                                            // entry's name, cateid 45 and chapterid 2; the
                                                            // captured final loop variable keeps each card bound
                                                            // to its own entry.
                                                            Intent intent = new Intent(CertificateActivity.this,MultiExampaperActivity.class);

                                                            intent.putExtra("examtype", "chapter");     //分类练习
                                                            intent.putExtra("catename", pppidArrItem.getName());    //分类名称
                                                            intent.putExtra("cateid", pppidArrItem.getId());     //分类id
                                                            intent.putExtra("chapterid", cateid);    //父分类id

                                                            // Request code 200 is shared by every screen this
                                                            // activity opens.
                                                            CertificateActivity.this.startActivityForResult(intent,200);
                                                        }
                                                    });

                                                    CertificateActivity.this.chapterWrap.addView(chapterWrap);

                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        // Network errors are ignored, so the counters and list keep their layout
                        // defaults with no message shown.
                        @Override
                        public void onFailure(Call<ChapterRes> call, Throwable t) {

                        }
                    });


            // These listeners work whether or not the chapter request has answered, since they
            // depend only on cateid.
            LinearLayout toChapter = (LinearLayout) this.findViewById(R.id.certificate_tochapter);
            toChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CertificateActivity.this,ChapterActivity.class);
                    intent.putExtra("cateid", cateid);
                    CertificateActivity.this.startActivityForResult(intent,200);
                }
            });

            LinearLayout toRecord = (LinearLayout) this.findViewById(R.id.certificate_torecord);
            toRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到考试记录页面
                    Intent intent = new Intent(CertificateActivity.this,ItembankRecordActivity.class);
                    intent.putExtra("chapterid", cateid);
                    CertificateActivity.this.startActivityForResult(intent,200);
                }
            });

            LinearLayout toSimulationlist = (LinearLayout) this.findViewById(R.id.certificate_tosimulationlist);
            toSimulationlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到模拟考试页面
                    Intent intent = new Intent(CertificateActivity.this,SimulationlistActivity.class);
                    intent.putExtra("chapterid", cateid);
                    CertificateActivity.this.startActivityForResult(intent,200);
                }
            });

            //跳转到收藏以及操作
            LinearLayout toCollect = (LinearLayout) this.findViewById(R.id.certificate_tocollect);
            toCollect.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // The first three sheet entries are passed along; their order is what
                    // showSimpleBottomSheetList receives.
                    List<String> sheetItems = new ArrayList<>();
                    sheetItems.add("查看收藏");
                    sheetItems.add("练习收藏");
                    sheetItems.add("清空收藏");

                    //显示收藏的分章节记录
                    UserFunction.showSimpleBottomSheetList(CertificateActivity.this,CertificateActivity.this,userid,true,true, false,null,sheetItems,
                            false,false,cateid,"collect",sd);
                }
            });

            //跳转到错题以及操作
            LinearLayout toError = (LinearLayout) this.findViewById(R.id.certificate_toerror);
            toError.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    List<String> sheetItems = new ArrayList<>();
                    sheetItems.add("查看错题");
                    sheetItems.add("错题重练");
                    sheetItems.add("清空错题");

                    //显示错题的分章节记录
                    UserFunction.showSimpleBottomSheetList(CertificateActivity.this,CertificateActivity.this,userid,true,true, false,null,sheetItems,
                            false,false,cateid,"error",sd);
                }
            });

            LinearLayout back = (LinearLayout) this.findViewById(R.id.certificate_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }

        // Runs on every path, including the ones where finish() was already called, and opens the
        // "itembankRecord" database at version 1 for the bottom sheets.
        MySqlLiteHelper helper = MySqlLiteHelper.getInstance(this,"itembankRecord",null,1);
        sd = helper.getWritableDatabase();
    }
}
