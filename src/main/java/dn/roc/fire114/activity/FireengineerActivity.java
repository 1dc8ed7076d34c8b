/*
 * Shows the fire engineer question-bank home page, with two tabs that set which chapter id, 4 or
 * 5, every later request and navigation uses. onCreate loads the chapter summary counts and wires
 * the tabs, the navigation rows, the collect and error bottom sheets and the back button. It then
 * opens the local record database last. Each tab tap restyles both tab buttons, swaps the header
 * image and calls getMechanismlist. getMechanismlist rebuilds the partner-organisation rows in
 * wrap from the server list. The chapterid field is the shared state: each click handler reads it
 * at tap time, so it always reflects the tab selected last.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ChapterRes;
import dn.roc.fire114.data.MechanismData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 注册消防工程师
public class FireengineerActivity extends AppCompatActivity {
    private TextView btn4;
    private TextView btn5;
    private ImageView topBg;

    private LinearLayout wrap;
    /**
     * Stays -1 until onCreate replaces it with the value from UserFunction.getUseridSimple, and is
     * passed to both bottom sheets.
     */
    private int userid = -1;

    /**
     * Selected tab, 4 or 5, starting on 4 to match the tab that is styled on first load.
     */
    private int chapterid = 4;

    private List<MechanismData> list = new ArrayList<>();

    /**
     * Null until the end of onCreate, where it is opened on the local record database.
     */
    private SQLiteDatabase sd = null;
    /**
     * Holds only the most recent list request, so onDestroy can cancel just that one.
     */
    private Call<List<MechanismData>> mechanismCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fireengineer);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        userid = UserFunction.getUseridSimple(this);

        btn4 = (TextView) findViewById(R.id.fireengineer_button_4);
        btn5 = (TextView) findViewById(R.id.fireengineer_button_5);
        topBg = (ImageView) findViewById(R.id.fireengineer_top_background);
        wrap = (LinearLayout) findViewById(R.id.fireengineer_mechanism_wrap);

        // Fills the total and completed counts once per launch, and switching tabs does not
        // refresh them. A failure leaves both texts as the layout set them.
        Call<ChapterRes> call2 = UserFunction.request2.getItembankChapter(234, 4);
        call2.enqueue(new Callback<ChapterRes>() {
            @Override
            public void onResponse(Call<ChapterRes> call, Response<ChapterRes> response) {
                TextView count = findViewById(R.id.fireengineer_count);
                count.setText(response.body().getCount());
                TextView complete = findViewById(R.id.fireengineer_complete);
                complete.setText(response.body().getComplete());
            }

            @Override
            public void onFailure(Call<ChapterRes> call, Throwable t) {

            }
        });

        // 获取合作机构列表
        getMechanismlist();

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // chapterid must be set before getMechanismlist runs, because the request reads
                // it. Tapping this tab sets 4, clears tab 5's border, colour and bold, marks tab 4
                // in its own colour and loads pinkbg4 as the header.
                chapterid = 4;
                btn5.setBackground(null);
                btn5.setTextColor(getResources().getColor(R.color.authBlack));
                btn5.getPaint().setFakeBoldText(false);
                btn4.setBackgroundResource(R.drawable.fe6c57_bottom_border);
                btn4.setTextColor(0xFFFE6C57);
                btn4.getPaint().setFakeBoldText(true);
                Glide.with(FireengineerActivity.this).load(R.mipmap.pinkbg4).into(topBg);
                // 获取合作机构列表
                getMechanismlist();
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the tab 4 handler: it sets 5, restyles both buttons the other way
                // round and loads pinkbg5, then reloads the list for chapter 5.
                chapterid = 5;
                btn4.setBackground(null);
                btn4.setTextColor(getResources().getColor(R.color.authBlack));
                btn4.getPaint().setFakeBoldText(false);
                btn5.setBackgroundResource(R.drawable.ffaf4d_bottom_border);
                btn5.setTextColor(0xFFFFAF4D);
                btn5.getPaint().setFakeBoldText(true);
                Glide.with(FireengineerActivity.this).load(R.mipmap.pinkbg5).into(topBg);
                // 获取合作机构列表
                getMechanismlist();
            }
        });

        LinearLayout tochapter = (LinearLayout) findViewById(R.id.fireengineer_tochapter);
        tochapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FireengineerActivity.this, ChapterActivity.class);
                // ChapterActivity receives the chapter under the key "cateid", while the other
                // screens opened here receive it under "chapterid".
                intent.putExtra("cateid", chapterid);
                startActivityForResult(intent, 200);
            }
        });

        LinearLayout torecord = (LinearLayout) findViewById(R.id.fireengineer_torecord);
        torecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FireengineerActivity.this, ItembankRecordActivity.class);
                // Every screen here is started with request code 200, and this activity defines no
                // result handler.
                intent.putExtra("chapterid", chapterid);
                startActivityForResult(intent, 200);
            }
        });

        LinearLayout totruetopic = (LinearLayout) findViewById(R.id.fireengineer_totruetopic);
        totruetopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FireengineerActivity.this, TruetopiclistActivity.class);
                intent.putExtra("chapterid", chapterid);
                startActivityForResult(intent, 200);
            }
        });

        LinearLayout tomechanisms = (LinearLayout) findViewById(R.id.fireengineer_tomechanismlist);
        tomechanisms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FireengineerActivity.this, MechanismlistActivity.class);
                intent.putExtra("chapterid", chapterid);
                startActivityForResult(intent, 200);
            }
        });

        LinearLayout tocollect = (LinearLayout) findViewById(R.id.fireengineer_tocollect);
        tocollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three labels are passed in this order, with the type "collect" and the
                // current chapterid.
                List<String> datalist = new ArrayList<>();
                datalist.add("查看收藏");
                datalist.add("练习收藏");
                datalist.add("清空收藏");
                // sd is read when tapped, and taps only come after onCreate has opened it below.
                UserFunction.showSimpleBottomSheetList(FireengineerActivity.this,
                        FireengineerActivity.this,
                        userid, true, true, false, null, datalist, false,false,
                        chapterid, "collect", sd);
            }
        });
        LinearLayout toerror = (LinearLayout) findViewById(R.id.fireengineer_toerror);
        toerror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> datalist = new ArrayList<>();
                datalist.add("查看错题");
                datalist.add("错题重练");
                datalist.add("清空错题");
                // Same call as the collect sheet, but with the type "error" and the error-question
                // labels.
                UserFunction.showSimpleBottomSheetList(FireengineerActivity.this,
                        FireengineerActivity.this,
                        userid, true, true, false, null, datalist, false,false,
                        chapterid, "error", sd);
            }
        });

        LinearLayout back = (LinearLayout) findViewById(R.id.fireengineer_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Opened after all the handlers are wired, which is still before any tap can reach them.
        MySqlLiteHelper dh = MySqlLiteHelper.getInstance(this, "itembankRecord", null, 1);
        sd = dh.getWritableDatabase();
    }
    // 获取合作机构列表
    private void getMechanismlist() {

        // Assigning a new call replaces the field without cancelling an earlier one still in
        // flight.
        mechanismCall = UserFunction.request2.getMechanismlist(chapterid);
        mechanismCall.enqueue(new Callback<List<MechanismData>>() {
            @Override
            public void onResponse(Call<List<MechanismData>> call, Response<List<MechanismData>> response) {

                list = response.body();
                // An error answer has no body and leaves the rows of the previous load.
                if (list == null) {
                    return;
                }
                // Clears the header and rows of the earlier load, so switching tabs does not stack
                // both lists.
                wrap.removeAllViews();

                // A width of 0 with weight 1 makes the text column take all the space left between
                // the avatar and the arrow. This one params object is shared by every row.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.weight = 1;

                // A full-width divider 2 pixels high, also shared by every row.
                LinearLayout.LayoutParams hrParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

                TextView topTitle = new TextView(FireengineerActivity.this);
                topTitle.setTextSize(16);
                topTitle.setTextColor(getResources().getColor(R.color.authBlack));
                topTitle.getPaint().setFakeBoldText(true);
                topTitle.setText("合作机构");
                wrap.addView(topTitle);

                // Each item adds one row and one divider below it. An empty list leaves only the
                // header.
                for (MechanismData item : list) {

                    LinearLayout listWrap = new LinearLayout(FireengineerActivity.this);
                    listWrap.setGravity(Gravity.CENTER_VERTICAL);
                    listWrap.setPadding(0, 30, 0, 30);

                    ImageView face = new ImageView(FireengineerActivity.this);
                    // Loads the avatar from the item's face value, sized to 150 and cropped to a
                    // circle.
                    Glide.with(FireengineerActivity.this)
                            .load(item.getFace())
                            .override(150)
                            .transform(new CircleCrop())
                            .into(face);

                    LinearLayout textWrap = new LinearLayout(FireengineerActivity.this);
                    textWrap.setPadding(30, 0, 30, 0);
                    textWrap.setOrientation(LinearLayout.VERTICAL);
                    textWrap.setLayoutParams(textParams);

                    TextView name = new TextView(FireengineerActivity.this);
                    name.setText(item.getName());
                    name.setTextColor(getResources().getColor(R.color.authBlack));
                    name.setTextSize(16);

                    TextView tigung = new TextView(FireengineerActivity.this);
                    // A count of 12, for example, reads "已提供12道题".
                    tigung.setText("已提供"+item.getCount()+"道题");
                    tigung.setTextColor(getResources().getColor(R.color.authgrey));
                    tigung.setTextSize(12);
                    tigung.setPadding(0, 20, 0, 0);

                    textWrap.addView(name);
                    textWrap.addView(tigung);

                    ImageView next = new ImageView(FireengineerActivity.this);
                    Glide.with(FireengineerActivity.this)
                            .load(R.mipmap.doexam)
                            .override(50)
                            .into(next);

                    listWrap.addView(face);
                    listWrap.addView(textWrap);
                    listWrap.addView(next);
                    listWrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(FireengineerActivity.this, MechanismActivity.class);
                            intent.putExtra("cateid", item.getId());
                            // chapterid is read when the row is tapped, not when the row was
                            // built.
                            intent.putExtra("chapterid", chapterid);
                            startActivityForResult(intent, 200);
                        }
                    });

                    TextView hr = new TextView(FireengineerActivity.this);
                    hr.setLayoutParams(hrParams);
                    hr.setBackgroundResource(R.color.border);

                    wrap.addView(listWrap);
                    wrap.addView(hr);
                }
            }

            // A failure leaves the rows of the last successful load on screen.
            @Override
            public void onFailure(Call<List<MechanismData>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list request before the activity is torn down.
        if (mechanismCall != null) mechanismCall.cancel();
        super.onDestroy();
    }
}
