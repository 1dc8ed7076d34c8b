/*
 * Runs a paged question session whose source is chosen by the examtype extra: a chapter set, the
 * user's wrong-answer or collected questions, or a timed simulation or truetopic paper. onCreate
 * loads the questions and the locally stored progress from SQLite. initViewPaper then builds one
 * MultiExampaperFragment page per question, and only when it succeeds does initCommonInfo build
 * the numbered answer card, navigation, collect and comment controls; the timed modes also call
 * initExamInfo to start a countdown. Fields share the state: useranswer keyed by position,
 * errorInfos keyed by question id, collectInfos of question ids, and questionPos naming the page
 * that addRecord and similar methods act on.
 */
package dn.roc.fire114.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ItembankCommentItem;
import dn.roc.fire114.data.ItembankItemData;
import dn.roc.fire114.data.MultiExampaperData;
import dn.roc.fire114.data.TruetopicInfo;
import dn.roc.fire114.fragment.MultiExampaperFragment;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiExampaperActivity extends AppCompatActivity {
    private ViewPager2 wrap;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private int userid = -1;
    /**
     * Picks the loading branch in onCreate and is put into every page's bundle; toggleCard mode 7
     * replaces it with reviewExam after a paper is submitted, and the rebuild that follows reads
     * the new value.
     */
    private String examType = "";
    private FragmentStateAdapter fragmentStateAdapter;
    private String catename = "";
    /**
     * Holds the paper id in simulation mode, where onCreate reads it from the id extra rather than
     * from cateid.
     */
    private int cateid = 0;
    private int chapterid = 0;
    /**
     * The index in this list is the question position, which is the useranswer key and the pager
     * page number.
     */
    private List<ItembankItemData> questionList = new ArrayList<>();
    /**
     * Comments per question, keyed by the question id as a string; simulation and truetopic set it
     * to an empty map, so their pages receive a null comments entry.
     */
    private Map<String, List<ItembankCommentItem>> comments = new HashMap<>();
    /**
     * Chosen option values per question, keyed by the position as a string; a missing key means
     * unanswered. It is serialized as JSON into the record column of itembank_record.
     */
    private Map<String, List<Integer>> useranswer = new HashMap<>();
    /**
     * Row id of this session's itembank_record row, used by the save and redo updates; only the
     * chapter and truetopic branches set it, and the other modes leave it at 0.
     */
    private int recordid = 0;
    private int questionCount = 0;
    /**
     * Collected question ids, written to the collection column of itembank_user_data every time
     * the collect button is tapped.
     */
    private List<Integer> collectInfos = new ArrayList<>();
    /**
     * Wrong answers keyed by question id as a string, written to the erroranswer column; its JSON
     * is also the body of the wrong-answer request.
     */
    private Map<String, List<Integer>> errorInfos = new HashMap<>();
    private LinearLayout collectWrap;
    private LinearLayout animationOuterWrap;
    private LinearLayout animationInnerWrap;
    private LinearLayout repeatActWrap;
    private LinearLayout repeatWrap;
    private LinearLayout commentActWrap;
    private QMUIFloatLayout positionWrap;
    private List<ItembankCommentItem> repeats = new ArrayList<>();
    /**
     * Usable screen height, the display height minus the status bar; set in initCommonInfo and
     * used to size and slide the panels.
     */
    private int screamHeight = 0;
    /**
     * Height of the top navigation bar, measured on the first toggleCard call; the panels slide up
     * until they sit just below it.
     */
    private int viewHeight = 0;
    /**
     * Holds the mode that closes the panel toggleCard opened last: 1 answer card, 3 comment, 5
     * reply, 7 result; -1 before any panel has opened. Closing does not reset it.
     */
    private int toggleState = -1;
    /**
     * Id of the comment whose replies getRepeats loaded, sent as the last argument of
     * itembankComment; closing the comment or reply panel sets it back to 0.
     */
    private int commentId = 0;
    /**
     * Current pager page, updated by onPageSelected; addRecord, collect, comment, reportError and
     * removeError all work on the question at this index.
     */
    private int questionPos = 0;
    /**
     * First position with no non-empty answer, found by initCommonInfo; it stays -1 when every
     * position has an answer, and that value triggers the redo-or-review dialog.
     */
    private int completePos = -1;
    private TextView hour;
    private TextView minute;
    private TextView second;
    /**
     * Countdown parts shown in the timer; initExamInfo and resetExamTime derive hour and minute
     * from a count of minutes, and the runnable decrements all three.
     */
    private int hourVal = 60;
    private int minuteVal = 0;
    private int secondVal = 0;
    /**
     * The paper's full time in minutes as sent by the server, before any saved time replaces it.
     */
    private int paperTime = 0;
    private LinearLayout timeWrap;
    private Handler handler = new Handler();
    private LinearLayout apply;
    private LinearLayout resultWrap;
    private TextView resultBtn;
    /**
     * Number of correct answers counted by applyExamAction and used to compute the score.
     */
    private int rightCount = 0;
    /**
     * Paper info for simulation and truetopic; its time is in minutes, and truetopic may replace
     * it with the saved remaining time.
     */
    private TruetopicInfo examInfo;
    private String totalScore = "0";
    private Gson gson = new Gson();
    /**
     * Remaining whole minutes captured by addRecord in truetopic mode and saved to the resttime
     * column on exit.
     */
    private int restTime = 0;
    /**
     * Writable database from MySqlLiteHelper, opened once in onCreate and then used from click
     * handlers and network callbacks.
     */
    private SQLiteDatabase sd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiexampaper);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A non-positive id closes the screen with a login prompt before the database is opened or
        // any request is made.
        userid = UserFunction.getUseridSimple(this);
        if (userid <= 0) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        sd = MySqlLiteHelper.getInstance(this, "itembankRecord", null, 1).getWritableDatabase();

        // Each branch below reads its own extras and closes the screen if a required id is not
        // positive; the method then goes on to wire the back button.
        examType = getIntent().getStringExtra("examtype");
        if (examType.equals("chapter")) {
            catename = getIntent().getStringExtra("catename");
            cateid = getIntent().getIntExtra("cateid", 0);
            chapterid = getIntent().getIntExtra("chapterid", 0);
            if (cateid > 0 && chapterid > 0) {
                // Fetches the chapter's questions and comments; the 4 passed here is the same
                // level value stored with the chapter's local record.
                Call<MultiExampaperData> call = UserFunction.request2.getChapterExam(cateid, 4, chapterid);
                call.enqueue(new Callback<MultiExampaperData>() {
                    @Override
                    public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                        // An empty body ends the callback, so the screen gets no pages and no
                        // answer card.
                        if (response.body() == null) {
                            return;
                        }
                        questionList = response.body().getQuestionList();
                        comments = response.body().getComments();
                        // Looks up this user's saved chapter progress, which is identified by
                        // typeid 1, level 4, cateid and chapterid.
                        Cursor c = sd.query("itembank_record", null, "userid=? and typeid=? and level=? and cateid=? and chapterid=?", new String[]{String.valueOf(userid), "1", "4", String.valueOf(cateid), String.valueOf(chapterid)}, null, null, null);
                        if (c.moveToFirst()) {
                            // The id column is read as a string and parsed to an int.
                            recordid = Integer.parseInt(c.getString(c.getColumnIndex("id")));
                            String record = c.getString(c.getColumnIndex("record"));
                            // record holds useranswer as JSON, a map from position string to an
                            // option list, e.g. {"0":[2],"3":[1,4]}.
                            if (record != null && !record.equals("")) {
                                Type ua = new TypeToken<Map<String, List<Integer>>>() {
                                }.getType();
                                useranswer = gson.fromJson(record, ua);
                            } else {
                                useranswer = new HashMap<>();
                            }
                        } else {
                            // On a first visit an empty progress row is inserted, then queried
                            // again, because later updates match the row by its generated id.
                            ContentValues cv = new ContentValues();
                            cv.put("userid", userid);
                            cv.put("typeid", 1);
                            cv.put("level", 4);
                            cv.put("catename", catename);
                            cv.put("cateid", cateid);
                            cv.put("record", "[]");
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            cv.put("chapterid", chapterid);
                            cv.put("resttime", 0);
                            sd.insert("itembank_record", null, cv);
                            c.close();
                            c = sd.query("itembank_record", null, "userid=? and typeid=? and level=? and cateid=? and chapterid=?", new String[]{String.valueOf(userid), "1", "4", String.valueOf(cateid), String.valueOf(chapterid)}, null, null, null);
                            if (c.moveToFirst()) {
                                recordid = Integer.parseInt(c.getString(c.getColumnIndex("id")));
                            }
                            useranswer = new HashMap<>();
                        }
                        c.close();
                        // The per-user row keeps collected ids as a JSON list and wrong answers as
                        // a JSON map keyed by question id.
                        c = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                        if (c.moveToFirst()) {
                            String collection = c.getString(c.getColumnIndex("collection"));
                            String erroranswer = c.getString(c.getColumnIndex("erroranswer"));
                            if (collection != null && !collection.equals("")) {
                                Type ca = new TypeToken<List<Integer>>() {
                                }.getType();
                                collectInfos = gson.fromJson(collection, ca);
                            } else {
                                collectInfos = new ArrayList<>();
                            }
                            if (erroranswer != null && !erroranswer.equals("")) {
                                Type ea = new TypeToken<Map<String, List<Integer>>>() {
                                }.getType();
                                errorInfos = gson.fromJson(erroranswer, ea);
                            } else {
                                errorInfos = new HashMap<>();
                            }
                        } else {
                            // With no row yet, one is created here so that later updates matching
                            // userid=? have a row to change.
                            ContentValues cv = new ContentValues();
                            cv.put("userid", userid);
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            cv.put("erroranswer", "[]");
                            cv.put("collection", "[]");
                            sd.insert("`itembank_user_data`", null, cv);
                            collectInfos = new ArrayList<>();
                            errorInfos = new HashMap<>();
                        }

                        c.close();
                        // initCommonInfo runs only when there is at least one question, because it
                        // relies on the pager and the collect view that initViewPaper sets up.
                        if (initViewPaper()) {
                            initCommonInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<MultiExampaperData> call, Throwable t) {
                        System.out.println(t.toString());
                    }
                });
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (examType.equals("reviewerror") || examType.equals("redoerror")) {
            chapterid = getIntent().getIntExtra("chapterid", 0);
            if (chapterid > 0) {
                Cursor c = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                if (c.moveToFirst()) {
                    String collection = c.getString(c.getColumnIndex("collection"));
                    String erroranswer = c.getString(c.getColumnIndex("erroranswer"));
                    if (collection != null && !collection.equals("")) {
                        Type ca = new TypeToken<List<Integer>>() {
                        }.getType();
                        collectInfos = gson.fromJson(collection, ca);
                    } else {
                        collectInfos = new ArrayList<>();
                    }
                    if (erroranswer != null && !erroranswer.equals("")) {
                        Type ea = new TypeToken<Map<String, List<Integer>>>() {
                        }.getType();
                        errorInfos = gson.fromJson(erroranswer, ea);
                    } else {
                        errorInfos = new HashMap<>();
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("userid", userid);
                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                    cv.put("erroranswer", "[]");
                    cv.put("collection", "[]");
                    sd.insert("`itembank_user_data`", null, cv);
                    collectInfos = new ArrayList<>();
                    errorInfos = new HashMap<>();
                }
                c.close();
                // Sends the wrong-answer map as JSON and receives the matching questions.
                Call<MultiExampaperData> call = UserFunction.request2.getItembankErrorbook(gson.toJson(errorInfos));
                call.enqueue(new Callback<MultiExampaperData>() {
                    @Override
                    public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                        questionList = response.body().getQuestionList();
                        comments = response.body().getComments();
                        // reviewerror shows the answers returned by the server, while redoerror
                        // starts with none so the questions can be answered again.
                        if(examType.equals("reviewerror")) {
                            useranswer = response.body().getUseranswer();
                        }else{
                            useranswer = new HashMap<>();
                        }
                        if (initViewPaper()) {
                            initCommonInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<MultiExampaperData> call, Throwable t) {
                    }
                });
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (examType.equals("reviewcollect") || examType.equals("redocollect")) {
            chapterid = getIntent().getIntExtra("chapterid", 0);
            if (chapterid > 0) {
                Cursor c = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                if (c.moveToFirst()) {
                    String collection = c.getString(c.getColumnIndex("collection"));
                    String erroranswer = c.getString(c.getColumnIndex("erroranswer"));
                    if (collection != null && !collection.equals("")) {
                        Type ca = new TypeToken<List<Integer>>() {
                        }.getType();
                        collectInfos = gson.fromJson(collection, ca);
                    } else {
                        collectInfos = new ArrayList<>();
                    }
                    if (erroranswer != null && !erroranswer.equals("")) {
                        Type ea = new TypeToken<Map<String, List<Integer>>>() {
                        }.getType();
                        errorInfos = gson.fromJson(erroranswer, ea);
                    } else {
                        errorInfos = new HashMap<>();
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("userid", userid);
                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                    cv.put("erroranswer", "[]");
                    cv.put("collection", "[]");
                    sd.insert("`itembank_user_data`", null, cv);
                    collectInfos = new ArrayList<>();
                    errorInfos = new HashMap<>();
                }
                c.close();
                // Sends the collected ids as JSON; both collect modes start with no answers.
                Call<MultiExampaperData> call = UserFunction.request2.getItembankCollectList(gson.toJson(collectInfos));
                call.enqueue(new Callback<MultiExampaperData>() {
                    @Override
                    public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                        questionList = response.body().getQuestionList();
                        comments = response.body().getComments();
                        useranswer = new HashMap<>();
                        if (initViewPaper()) {
                            initCommonInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<MultiExampaperData> call, Throwable t) {
                    }
                });
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (examType.equals("simulation")) {
            // In this mode the paper id arrives as the id extra and is stored in cateid.
            cateid = getIntent().getIntExtra("id", 0);
            if (cateid > 0) {
                Cursor c = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                if (c.moveToFirst()) {
                    String collection = c.getString(c.getColumnIndex("collection"));
                    String erroranswer = c.getString(c.getColumnIndex("erroranswer"));
                    if (collection != null && !collection.equals("")) {
                        Type ca = new TypeToken<List<Integer>>() {
                        }.getType();
                        collectInfos = gson.fromJson(collection, ca);
                    } else {
                        collectInfos = new ArrayList<>();
                    }
                    if (erroranswer != null && !erroranswer.equals("")) {
                        Type ea = new TypeToken<Map<String, List<Integer>>>() {
                        }.getType();
                        errorInfos = gson.fromJson(erroranswer, ea);
                    } else {
                        errorInfos = new HashMap<>();
                    }
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("userid", userid);
                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                    cv.put("erroranswer", "[]");
                    cv.put("collection", "[]");
                    sd.insert("`itembank_user_data`", null, cv);
                    collectInfos = new ArrayList<>();
                    errorInfos = new HashMap<>();
                }
                c.close();
                // Simulation keeps no itembank_record row, so recordid stays 0 and useranswer
                // starts empty.
                Call<MultiExampaperData> call = UserFunction.request.getSimulation(userid, cateid);
                call.enqueue(new Callback<MultiExampaperData>() {
                    @Override
                    public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                        questionList = response.body().getQuestionlist();
                        comments = new HashMap<>();
                        useranswer = new HashMap<>();
                        examInfo = response.body().getSimulateinfo();
                        // Simulation never restores a saved time, so the countdown starts from
                        // this full value.
                        paperTime = examInfo.getTime();
                        if (initViewPaper()) {
                            initCommonInfo();
                            initExamInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<MultiExampaperData> call, Throwable t) {
                    }
                });
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (examType.equals("truetopic")) {
            catename = getIntent().getStringExtra("catename");
            cateid = getIntent().getIntExtra("cateid", 0);
            chapterid = getIntent().getIntExtra("chapterid", 0);
            if (cateid > 0 && chapterid > 0) {
                Call<MultiExampaperData> call = UserFunction.request.getTruetopic(userid, cateid, chapterid);
                call.enqueue(new Callback<MultiExampaperData>() {
                    @Override
                    public void onResponse(Call<MultiExampaperData> call, Response<MultiExampaperData> response) {
                        questionList = response.body().getQuestionlist();
                        comments = new HashMap<>();
                        examInfo = response.body().getTruetopicinfo();
                        paperTime = examInfo.getTime();
                        // Truetopic progress is stored under typeid 3 and looked up without
                        // filtering on the level column.
                        Cursor c = sd.query("itembank_record", null, "userid=? and typeid=? and cateid=? and chapterid=?", new String[]{String.valueOf(userid), "3", String.valueOf(cateid), String.valueOf(chapterid)}, null, null, null);
                        if (c.moveToFirst()) {
                            recordid = Integer.parseInt(c.getString(c.getColumnIndex("id")));
                            String record = c.getString(c.getColumnIndex("record"));
                            if (record != null && !record.equals("")) {
                                Type ua = new TypeToken<Map<String, List<Integer>>>() {
                                }.getType();
                                useranswer = gson.fromJson(record, ua);
                            } else {
                                useranswer = new HashMap<>();
                            }
                            // A saved remaining time above 0 replaces the paper time, so
                            // initExamInfo resumes the countdown from it; 0 or a read error keeps
                            // the server's time.
                            try {
                                int resttime = c.getInt(c.getColumnIndex("resttime"));
                                if (resttime > 0) {
                                    examInfo.setTime(resttime);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            // Uses the same insert-then-requery step as the chapter branch, with
                            // typeid 3, to get the new row id.
                            ContentValues cv = new ContentValues();
                            cv.put("userid", userid);
                            cv.put("typeid", 3);
                            cv.put("level", 4);
                            cv.put("catename", catename);
                            cv.put("cateid", cateid);
                            cv.put("record", "[]");
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            cv.put("chapterid", chapterid);
                            cv.put("resttime", 0);
                            sd.insert("itembank_record", null, cv);
                            c.close();
                            c = sd.query("itembank_record", null, "userid=? and typeid=? and cateid=? and chapterid=?", new String[]{String.valueOf(userid), "3", String.valueOf(cateid), String.valueOf(chapterid)}, null, null, null);
                            if (c.moveToFirst()) {
                                recordid = Integer.parseInt(c.getString(c.getColumnIndex("id")));
                            }
                            useranswer = new HashMap<>();
                        }
                        c.close();
                        c = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                        if (c.moveToFirst()) {
                            String collection = c.getString(c.getColumnIndex("collection"));
                            String erroranswer = c.getString(c.getColumnIndex("erroranswer"));
                            if (collection != null && !collection.equals("")) {
                                Type ca = new TypeToken<List<Integer>>() {
                                }.getType();
                                collectInfos = gson.fromJson(collection, ca);
                            } else {
                                collectInfos = new ArrayList<>();
                            }
                            if (erroranswer != null && !erroranswer.equals("")) {
                                Type ea = new TypeToken<Map<String, List<Integer>>>() {
                                }.getType();
                                errorInfos = gson.fromJson(erroranswer, ea);
                            } else {
                                errorInfos = new HashMap<>();
                            }
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put("userid", userid);
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            cv.put("erroranswer", "[]");
                            cv.put("collection", "[]");
                            sd.insert("`itembank_user_data`", null, cv);
                            collectInfos = new ArrayList<>();
                            errorInfos = new HashMap<>();
                        }
                        c.close();
                        // Timed mode: after the pager and the answer card are built, initExamInfo
                        // shows the clock and the submit button.
                        if (initViewPaper()) {
                            initCommonInfo();
                            initExamInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<MultiExampaperData> call, Throwable t) {
                        System.out.println(t.toString());
                    }
                });
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        LinearLayout navback = findViewById(R.id.multiexampaper_back);
        // Back behaves per mode: chapter and truetopic ask whether to keep progress, simulation
        // warns that wrong answers are kept only after submission, and the other modes close
        // directly.
        navback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (examType.equals("chapter")) {
                    new QMUIDialog.MessageDialogBuilder(MultiExampaperActivity.this)
                            .setTitle("是否保存做题记录？")
                            .addAction("不保存", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .addAction(0, "保存", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Saving a chapter writes both the answers by position and the
                                    // wrong-answer map; declining leaves both tables as they were
                                    // last written.
                                    String ua = gson.toJson(useranswer);
                                    String ei = gson.toJson(errorInfos);
                                    ContentValues cv = new ContentValues();
                                    cv.put("record", ua);
                                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                                    sd.update("itembank_record", cv, "id=?", new String[]{String.valueOf(recordid)});
                                    cv = new ContentValues();
                                    cv.put("erroranswer", ei);
                                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                                    sd.update("itembank_user_data", cv, "userid=?", new String[]{String.valueOf(userid)});
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                } else if (examType.equals("truetopic")) {
                    new QMUIDialog.MessageDialogBuilder(MultiExampaperActivity.this)
                            .setTitle("是否记录考试进度？")
                            .addAction("不记录", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .addAction(0, "记录", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Truetopic saves the answers and restTime, which addRecord
                                    // last set; if no answer was given this session, restTime is
                                    // still 0 and the next load starts from the full time.
                                    String ua = gson.toJson(useranswer);
                                    ContentValues cv = new ContentValues();
                                    cv.put("record", ua);
                                    cv.put("resttime", restTime);
                                    cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                                    sd.update("itembank_record", cv, "id=?", new String[]{String.valueOf(recordid)});
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                } else if (examType.equals("simulation")) {
                    new QMUIDialog.MessageDialogBuilder(MultiExampaperActivity.this)
                            .setTitle("考试模式必须交卷才能记录错题！")
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "直接退出", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                } else {
                    // The review and redo modes write nothing on exit; collect toggles were
                    // already stored when they were made.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so the runnable does not update views after the screen
        // is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Returns false and shows the empty-state view when there are no questions, so callers skip
     * building the rest of the screen.
     */
    private boolean initViewPaper() {
        questionCount = questionList.size();
        if (questionCount <= 0) {
            LinearLayout nodata = findViewById(R.id.multiexampaper_nodata);
            nodata.setVisibility(View.VISIBLE);
            return false;
        }
        collectWrap = findViewById(R.id.multiexampaper_collect);
        wrap = findViewById(R.id.multiexampaper_wrap);
        // A new adapter on each call recreates the pages from the current useranswer and examType,
        // which createFragment reads when it builds a page.
        fragmentStateAdapter = new MultiExampaperItemAdapter(this);
        wrap.setAdapter(fragmentStateAdapter);
        wrap.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                questionPos = position;
                // Keeps questionPos and the collect icon in step with the visible page; contains
                // compares the boxed id by value.
                boolean isCollect = collectInfos.contains(questionList.get(position).getId());
                setCollectState(isCollect);
                super.onPageSelected(position);
            }
        });
        return true;
    }

    /**
     * Builds the numbered answer card from useranswer, wires navigation, collect, panel and
     * comment buttons, and may offer to resume or redo saved progress.
     */
    private void initCommonInfo() {
        positionWrap = findViewById(R.id.multiexampaper_questionposition_wrap);
        // Cleared first because the redo and post-submission rebuilds call this method again.
        positionWrap.removeAllViews();
        for (int i = 0; i < questionCount; i++) {
            TextView pi = new TextView(this);
            pi.setTextSize(16);
            pi.setTextColor(getResources().getColor(R.color.authBlack));
            pi.setBackgroundResource(R.drawable.grey_corp_border);
            try {
                // A position with no entry makes get return null, so the size call throws, and the
                // catch below treats it as unanswered, the same as an empty list.
                if (useranswer.get(String.valueOf(i)).size() > 0) {
                    // Parsed as truetopic OR (both containsAll checks), so truetopic gives any
                    // answered position the right background without checking it; in other modes
                    // the answers are compared as sets, ignoring order, e.g. [1,3] matches [3,1].
                    if (examType.equals("truetopic") || useranswer.get(String.valueOf(i)).containsAll(questionList.get(i).getAnswers()) && questionList.get(i).getAnswers().containsAll(useranswer.get(String.valueOf(i)))) {
                        pi.setBackgroundResource(R.drawable.itemright_corp_background);
                    } else {
                        pi.setBackgroundResource(R.drawable.itemerror_corp_background);
                    }
                } else {
                    // Only the first unanswered position is recorded.
                    if (completePos == -1) {
                        completePos = i;
                    }
                }
            } catch (Exception e) {
                if (completePos == -1) {
                    completePos = i;
                }
            }
            int current = i + 1;
            pi.setGravity(Gravity.CENTER);
            pi.setText(String.valueOf(current));
            // Copied into an effectively final local so the click listener can capture the loop
            // index.
            int finalI = i;
            pi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrap.setCurrentItem(finalI);
                    // Mode 1 closes the answer card after the jump.
                    toggleCard(1);
                }
            });
            positionWrap.addView(pi);
        }

        LinearLayout lastq = findViewById(R.id.multiexampaper_lastqicon);
        lastq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionPos > 0) {
                    wrap.setCurrentItem(questionPos - 1);
                } else {
                    Toast.makeText(MultiExampaperActivity.this, "已经是第一题", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout nextq = findViewById(R.id.multiexampaper_nextqicon);
        nextq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionPos < questionCount - 1) {
                    wrap.setCurrentItem(questionPos + 1);
                } else {
                    Toast.makeText(MultiExampaperActivity.this, "已经是最后一题", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the current question in collectInfos and on the question object, updates the
        // icon, and writes the list to the database right away.
        collectWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qid = questionList.get(questionPos).getId();
                if (collectInfos.contains(qid)) {
                    // Integer.valueOf makes remove drop the id by value; an int argument would be
                    // taken as a list index.
                    collectInfos.remove(Integer.valueOf(qid));
                    questionList.get(questionPos).setIscollect(false);
                    setCollectState(false);
                } else {
                    collectInfos.add(qid);
                    questionList.get(questionPos).setIscollect(true);
                    setCollectState(true);
                }
                ContentValues cv = new ContentValues();
                cv.put("collection", gson.toJson(collectInfos));
                cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                sd.update("itembank_user_data", cv, "userid=?", new String[]{String.valueOf(userid)});
            }
        });

        animationOuterWrap = findViewById(R.id.multiexampaper_animation_outer_wrap);
        animationInnerWrap = findViewById(R.id.multiexampaper_animation_inner_wrap);
        commentActWrap = findViewById(R.id.multiexampaper_comment_actwrap);
        repeatActWrap = findViewById(R.id.multiexampaper_repeat_actwrap);
        repeatWrap = findViewById(R.id.multiexampaper_repeat_wrap);

        // Example: a 2000 px display with a 60 px status bar gives 1940.
        screamHeight = UserFunction.getDisplay(this).heightPixels - QMUIStatusBarHelper.getStatusbarHeight(this);

        LinearLayout card = findViewById(R.id.multiexampaper_cardicon);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(0);
            }
        });
        // Tapping the dimmed background closes whichever panel toggleState recorded; -1 means no
        // panel has opened yet.
        animationOuterWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleState > 0) {
                    toggleCard(toggleState);
                }
            }
        });
        // Setting 0 skips both dialogs below: reviewerror pages arrive with the server's answers,
        // and reviewExam is the rebuild after submission.
        if (examType.equals("reviewerror") || examType.equals("reviewExam")) {
            completePos = 0;
        }

        // A value above 0 means the first question has an answer and a later one does not; e.g.
        // answers at positions 0 and 1 of 5 give 2, and Continue jumps to page 2. A value of 0
        // shows no dialog.
        if (completePos > 0) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("检测到未完成记录，是否继续？")
                    .addAction("重做", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Redo clears the stored record and remaining time, then rebuilds with
                            // no answers.
                            ContentValues cv = new ContentValues();
                            cv.put("record", "[]");
                            cv.put("resttime", 0);
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            sd.update("itembank_record", cv, "id=?", new String[]{String.valueOf(recordid)});
                            // Reset so the rescan in initCommonInfo can find a first unanswered
                            // position; with no answers the result is 0, so the dialog does not
                            // reopen.
                            completePos = -1;
                            useranswer = new HashMap<>();
                            if (initViewPaper()) {
                                initCommonInfo();
                                // Set after the rebuild, so the countdown restarts from the
                                // paper's full time.
                                resetExamTime();
                            }
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "继续", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            wrap.setCurrentItem(completePos);
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        } else if (completePos == -1) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("该试卷已完成，是否重做？")
                    .addAction("重做", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            ContentValues cv = new ContentValues();
                            cv.put("record", "[]");
                            cv.put("resttime", 0);
                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                            sd.update("itembank_record", cv, "id=?", new String[]{String.valueOf(recordid)});
                            completePos = -1;
                            useranswer = new HashMap<>();
                            if (initViewPaper()) {
                                initCommonInfo();
                                resetExamTime();
                            }
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "复习", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        // Review keeps the loaded answers and the current pages as they are.
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }

        // The comment and reply inputs both go through commentAction; whether a message is a reply
        // depends on commentId, which getRepeats sets.
        TextView comment = findViewById(R.id.multiexampaper_comment_button);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText messageWrap = findViewById(R.id.multiexampaper_comment_value);
                commentAction(messageWrap);
            }
        });

        TextView repeat = findViewById(R.id.multiexampaper_repeat_button);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText messageWrap = findViewById(R.id.multiexampaper_repeat_value);
                commentAction(messageWrap);
            }
        });
    }

    private void commentAction(EditText messageWrap) {
        String message = messageWrap.getText().toString();
        // Requires at least five characters; a 4-character message only shows the length toast.
        if (message.length() > 4) {
            // Posts against the current question, with commentId as the last argument.
            Call<Integer> call = UserFunction.request.itembankComment(questionList.get(questionPos).getId(), userid, message, 0, "", commentId);
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    messageWrap.setText("");
                    InputMethodManager imm = (InputMethodManager) MultiExampaperActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageWrap.getWindowToken(), 0);
                    // Closes the open comment or reply panel through the close mode stored in
                    // toggleState; the returned value is not read.
                    toggleCard(toggleState);
                    Toast.makeText(MultiExampaperActivity.this, "审核后展现", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                }
            });
        } else {
            Toast.makeText(this, "不能少于5个字", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Relies on the collect button's first child being the icon and its second child the label.
     */
    private void setCollectState(boolean iscollect) {
        if (iscollect) {
            ImageView collectIcon = (ImageView) collectWrap.getChildAt(0);
            Glide.with(this).load(R.mipmap.itembankcollected).into(collectIcon);
            TextView collectText = (TextView) collectWrap.getChildAt(1);
            collectText.setTextColor(getResources().getColor(R.color.itembankCollect));
        } else {
            ImageView collectIcon = (ImageView) collectWrap.getChildAt(0);
            Glide.with(this).load(R.mipmap.itembankcollect).into(collectIcon);
            TextView collectText = (TextView) collectWrap.getChildAt(1);
            collectText.setTextColor(getResources().getColor(R.color.authgrey));
        }
    }

    /**
     * Even modes open a panel over a fading-in background and store the matching odd mode in
     * toggleState; odd modes slide that panel back down and fade the background out: 0/1 answer
     * card, 2/3 comment, 4/5 reply, 6/7 result.
     */
    public void toggleCard(int toggleMode) {
        // Measured lazily because the nav bar has no height until it is laid out; a result of 0 is
        // measured again on the next call.
        if (viewHeight <= 0) {
            LinearLayout navwrap = findViewById(R.id.multiexampaper_navwrap);
            viewHeight = navwrap.getMeasuredHeight();
        }
        if (toggleMode == 0) {
            animationOuterWrap.setAlpha(0.0f);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleState = 1;
                    // Slides up from near the bottom to just below the nav bar; e.g. with
                    // screamHeight 1940 and viewHeight 120 the panel moves from 1820 to 120 and is
                    // 1820 high.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animationInnerWrap, "translationY", screamHeight - viewHeight, viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    positionWrap.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight - viewHeight);
                    animationInnerWrap.setLayoutParams(layoutParams);
                }
            });
        } else if (toggleMode == 1) {
            animationOuterWrap.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animationInnerWrap, "translationY", viewHeight, screamHeight - viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the fade ends, so the fade-out stays visible.
                    animationOuterWrap.setVisibility(View.GONE);
                }
            });
        } else if (toggleMode == 2) {
            animationOuterWrap.setAlpha(0.0f);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleState = 3;
                    commentActWrap.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(commentActWrap, "translationY", screamHeight - viewHeight, viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight - viewHeight);
                    commentActWrap.setLayoutParams(layoutParams);
                }
            });
        } else if (toggleMode == 3) {
            animationOuterWrap.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(commentActWrap, "translationY", viewHeight, screamHeight - viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationOuterWrap.setVisibility(View.GONE);
                    commentActWrap.setVisibility(View.GONE);
                }
            });
            // Cleared as soon as closing starts, so the next comment is sent with commentId 0.
            commentId = 0;
        } else if (toggleMode == 4) {
            animationOuterWrap.setAlpha(0.0f);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleState = 5;
                    repeatActWrap.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(repeatActWrap, "translationY", screamHeight - viewHeight, viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight - viewHeight);
                    repeatActWrap.setLayoutParams(layoutParams);
                }
            });
        } else if (toggleMode == 5) {
            animationOuterWrap.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(repeatActWrap, "translationY", viewHeight, screamHeight - viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationOuterWrap.setVisibility(View.GONE);
                    repeatActWrap.setVisibility(View.GONE);
                }
            });
            commentId = 0;
        } else if (toggleMode == 6) {
            animationOuterWrap.setAlpha(0.0f);
            animationOuterWrap.setVisibility(View.VISIBLE);
            animationOuterWrap.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toggleState = 7;
                    resultWrap.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultWrap, "translationY", screamHeight - viewHeight, viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screamHeight - viewHeight);
                    resultWrap.setLayoutParams(layoutParams);
                }
            });
        } else if (toggleMode == 7) {
            animationOuterWrap.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultWrap, "translationY", viewHeight, screamHeight - viewHeight);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationOuterWrap.setVisibility(View.GONE);
                    resultWrap.setVisibility(View.GONE);
                }
            });
            // Closing the result panel switches to reviewExam and rebuilds, so new pages get that
            // mode and initCommonInfo skips the resume dialogs.
            examType = "reviewExam";
            if (initViewPaper()) {
                initCommonInfo();
            }
        }
    }

    /**
     * Stores the comment id so that a reply typed next is attached to it, then loads that
     * comment's replies and renders them into repeatWrap.
     */
    public void getRepeats(int id) {
        commentId = id;
        Call<List<ItembankCommentItem>> call = UserFunction.request.getItembankRepeat(userid, commentId);
        call.enqueue(new Callback<List<ItembankCommentItem>>() {
            @Override
            public void onResponse(Call<List<ItembankCommentItem>> call, Response<List<ItembankCommentItem>> response) {
                repeats = response.body();
                // Old rows are removed before new ones are added, so repeated calls do not stack
                // lists.
                repeatWrap.removeAllViews();
                if (repeats.size() > 0) {
                    LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams lineparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineparam.setMargins(0, 30, 0, 30);
                    // Each reply becomes a vertical block made of avatar and name, the message, a
                    // right-aligned date and a 1 px divider.
                    for (ItembankCommentItem replayItem : repeats) {
                        LinearLayout iteminfo = new LinearLayout(MultiExampaperActivity.this);
                        iteminfo.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout namewrap = new LinearLayout(MultiExampaperActivity.this);
                        namewrap.setGravity(Gravity.CENTER_VERTICAL);
                        ImageView replayface = new ImageView(MultiExampaperActivity.this);
                        // The avatar is loaded by Glide, circle-cropped and sized to 60 px.
                        Glide.with(MultiExampaperActivity.this).load(replayItem.getFace()).transform(new CircleCrop()).override(60).into(replayface);
                        TextView rname = new TextView(MultiExampaperActivity.this);
                        rname.setTextColor(getResources().getColor(R.color.authgrey));
                        rname.setTextSize(14);
                        rname.setPadding(15, 0, 0, 0);
                        rname.setText(replayItem.getName());
                        namewrap.addView(replayface);
                        namewrap.addView(rname);

                        TextView message = new TextView(MultiExampaperActivity.this);
                        message.setTextColor(getResources().getColor(R.color.authBlack));
                        message.setTextSize(16);
                        message.setPadding(30, 30, 30, 30);
                        message.setText(replayItem.getMessage());

                        TextView dateline = new TextView(MultiExampaperActivity.this);
                        dateline.setTextColor(getResources().getColor(R.color.authgrey2));
                        dateline.setTextSize(12);
                        dateline.setLayoutParams(textparam);
                        dateline.setGravity(Gravity.RIGHT);
                        dateline.setText(replayItem.getDateline());

                        TextView line = new TextView(MultiExampaperActivity.this);
                        line.setLayoutParams(lineparam);
                        line.setBackgroundColor(getResources().getColor(R.color.border));

                        iteminfo.addView(namewrap);
                        iteminfo.addView(message);
                        iteminfo.addView(dateline);
                        iteminfo.addView(line);

                        repeatWrap.addView(iteminfo);
                    }
                    // A footer line ends a non-empty list; an empty list gets a single no-replies
                    // line instead.
                    TextView iteminfo = new TextView(MultiExampaperActivity.this);
                    iteminfo.setTextSize(14);
                    iteminfo.setTextColor(getResources().getColor(R.color.authgrey));
                    iteminfo.setPadding(0, 50, 0, 50);
                    iteminfo.setGravity(Gravity.CENTER);
                    iteminfo.setText("暂无更多");
                    repeatWrap.addView(iteminfo);
                } else {
                    TextView iteminfo = new TextView(MultiExampaperActivity.this);
                    iteminfo.setTextSize(14);
                    iteminfo.setTextColor(getResources().getColor(R.color.authgrey));
                    iteminfo.setPadding(0, 50, 0, 50);
                    iteminfo.setGravity(Gravity.CENTER);
                    iteminfo.setText("暂无回复");
                    repeatWrap.addView(iteminfo);
                }
            }

            @Override
            public void onFailure(Call<List<ItembankCommentItem>> call, Throwable t) {
            }
        });
    }

    /**
     * Records the answer for the current page: useranswer stores it under the position, a wrong
     * answer (state 0) also goes into errorInfos under the question id, and the card square is
     * recolored.
     */
    public void addRecord(List<Integer> answer, int answerState) {
        int qid = questionList.get(questionPos).getId();
        if (answerState == 0) {
            // A right answer leaves any existing entry in place; removeError is the method that
            // deletes one.
            errorInfos.put(String.valueOf(qid), answer);
        }
        if (examType.equals("truetopic")) {
            // Snapshot of the remaining whole minutes with the seconds dropped: 1 h 25 min 40 s
            // gives 85.
            restTime = hourVal * 60 + minuteVal;
        }
        useranswer.put(String.valueOf(questionPos), answer);
        setROREState(questionPos, answerState);
    }

    /**
     * Any state other than 1 gets the wrong background; the child at the position is the square
     * that initCommonInfo built.
     */
    private void setROREState(int position, int answerState) {
        if (answerState == 1) {
            ((TextView) positionWrap.getChildAt(position)).setBackgroundResource(R.drawable.itemright_corp_background);
        } else {
            ((TextView) positionWrap.getChildAt(position)).setBackgroundResource(R.drawable.itemerror_corp_background);
        }
    }

    /**
     * Asks for confirmation, then reports the current question; the toast appears on any HTTP
     * response, and failures show nothing.
     */
    public void reportError() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("报告错题？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "报告", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Call<String> call = UserFunction.request.reportError(userid, questionList.get(questionPos).getId());
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                Toast.makeText(MultiExampaperActivity.this, "已报告", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                            }
                        });
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * Drops the current question's wrong answer and writes the whole map back immediately.
     */
    public void removeError() {
        int qid = questionList.get(questionPos).getId();
        errorInfos.remove(String.valueOf(qid));
        String ei = gson.toJson(errorInfos);
        ContentValues cv = new ContentValues();
        cv.put("erroranswer", ei);
        cv.put("dateline", UserFunction.getCurrentTimeSeconds());
        sd.update("itembank_user_data", cv, "userid=?", new String[]{String.valueOf(userid)});
    }

    /**
     * Builds the page for a position from the activity's current fields whenever ViewPager2 asks
     * for it.
     */
    private class MultiExampaperItemAdapter extends FragmentStateAdapter {

        public MultiExampaperItemAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            MultiExampaperFragment multiExampaperFragment = new MultiExampaperFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putInt("questionCount", questionCount);
            bundle.putSerializable("itembank", (Serializable) questionList.get(position));
            // Null when the position is unanswered.
            bundle.putSerializable("useranswer", (Serializable) useranswer.get(String.valueOf(position)));
            // Comments are looked up by question id, whereas useranswer is looked up by position.
            bundle.putSerializable("comments", (Serializable) comments.get(String.valueOf(questionList.get(position).getId())));
            bundle.putString("examType", examType);
            multiExampaperFragment.setArguments(bundle);
            return multiExampaperFragment;
        }

        @Override
        public int getItemCount() {
            return questionCount;
        }
    }

    /**
     * Shows the timer and the submit button and starts the per-second countdown; only the
     * simulation and truetopic branches call it.
     */
    private void initExamInfo() {
        timeWrap = findViewById(R.id.multiexampaper_time);
        timeWrap.setVisibility(View.VISIBLE);
        hour = findViewById(R.id.multiexampaper_hour);
        minute = findViewById(R.id.multiexampaper_minute);
        second = findViewById(R.id.multiexampaper_second);
        int restMinutes = examInfo.getTime();
        // Splits minutes into hours and minutes, e.g. 90 gives 1 and 30; integer division has
        // already dropped the fraction before floor runs.
        hourVal = (int) Math.floor(restMinutes / 60);
        minuteVal = restMinutes - (hourVal * 60);
        hour.setText(String.valueOf(hourVal));
        minute.setText(String.valueOf(minuteVal));
        // The first tick comes after one second; seconds at 0 borrow a minute, so 1:30:00 becomes
        // 1:29:59.
        handler.postDelayed(runnable, 1000);

        apply = findViewById(R.id.multiexampaper_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyExamInjury();
            }
        });
        apply.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the countdown to paperTime, e.g. 120 gives 2:00:00; if initExamInfo never found the
     * views, only the values change.
     */
    private void resetExamTime() {
        hourVal = paperTime / 60;
        minuteVal = paperTime - (hourVal * 60);
        secondVal = 0;
        if (hour != null) {
            hour.setText(String.valueOf(hourVal));
            minute.setText(String.valueOf(minuteVal));
            second.setText(String.valueOf(secondVal));
        }
    }

    // Counts the exam clock down once per second and submits the paper when it runs out.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Borrow chain: seconds below 0 take one minute and minutes below 0 take one hour,
                // e.g. 1:00:00 becomes 0:59:59.
                secondVal--;
                if (secondVal < 0) {
                    secondVal = 59;
                    minuteVal = minuteVal - 1;
                    if (minuteVal < 0) {
                        minuteVal = 59;
                        hourVal = hourVal - 1;
                        // Past 0:00:00 the paper is submitted and the tick is not posted again.
                        if (hourVal < 0) {
                            applyExamAction();
                            return;
                        }
                        hour.setText(String.valueOf(hourVal));
                    }
                    minute.setText(String.valueOf(minuteVal));
                }
                second.setText(String.valueOf(secondVal));
                // Posted again on each tick; removal in onDestroy or applyExamAction ends the
                // loop.
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the answer with state 1, so the position is marked right and nothing goes into
     * errorInfos; answerState only decides whether to move to the next page, and the last page
     * stays put.
     */
    public void setDxHolderList(List<Integer> answer, int answerState) {
        addRecord(answer, 1);
        if (answerState == 1 && questionPos < questionCount - 1) {
            wrap.setCurrentItem(questionPos + 1);
        }
    }

    /**
     * Asks for confirmation before applyExamAction, using a different prompt when some questions
     * are unanswered.
     */
    private void applyExamInjury() {
        // Counts the positions that have an entry in useranswer; fewer than questionCount triggers
        // the submit-anyway prompt.
        int answeredCount = useranswer.size();
        if (answeredCount < questionCount) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("还有题目未作答")
                    .addAction("继续作答", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确认提交", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            applyExamAction();
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        } else {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("确认交卷？")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            applyExamAction();
                            dialog.dismiss();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        }
    }

    /**
     * Grades every position, stores the wrong answers, shows the result panel with the score and
     * stops the clock.
     */
    private void applyExamAction() {
        for (int i = 0; i < questionCount; i++) {
            List<Integer> userAnswer = useranswer.get(String.valueOf(i));
            List<Integer> answer = questionList.get(i).getAnswers();
            // An unanswered position has a null list, so containsAll throws and the catch skips
            // it: the position is neither counted right nor added to errorInfos.
            try {
                // Compares as sets in both directions, ignoring order.
                if (userAnswer.containsAll(answer) && answer.containsAll(userAnswer)) {
                    rightCount++;
                } else {
                    int qid = questionList.get(i).getId();
                    errorInfos.put(String.valueOf(qid), userAnswer);
                }
            } catch (Exception e) {

            }
        }
        // Each right answer earns totalscore / questioncount; e.g. 100 points over 50 questions
        // with 37 right gives 74.0, and 100 over 30 with 7 right gives 23.33, rounded up to 24.0.
        double score = rightCount * ((double) examInfo.getTotalscore() / (double) examInfo.getQuestioncount());
        // String.valueOf of a double keeps the fraction, so the label reads like 74.0.
        totalScore = String.valueOf(Math.ceil(score));
        TextView rc = findViewById(R.id.multiexampaper_rightcount);
        rc.setText(String.valueOf(rightCount));
        TextView ts = findViewById(R.id.multiexampaper_totalscore);
        ts.setText(String.valueOf(totalScore));
        // Wrong answers are written here, separately from the back-button save.
        ContentValues cv = new ContentValues();
        cv.put("erroranswer", gson.toJson(errorInfos));
        cv.put("dateline", UserFunction.getCurrentTimeSeconds());
        sd.update("itembank_user_data", cv, "userid=?", new String[]{String.valueOf(userid)});

        resultWrap = findViewById(R.id.multiexampaper_result_wrap);
        resultBtn = findViewById(R.id.multiexampaper_result_button);
        // The result button closes the panel through toggleState, which mode 6 sets to 7, and that
        // close leads into the review rebuild.
        resultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCard(toggleState);
            }
        });

        toggleCard(6);
        // Hides submit so the paper cannot be handed in a second time from the button.
        apply.setVisibility(View.GONE);
        // Stops the clock and pushes the seconds digit far from zero, so no later tick can borrow
        // into hourVal < 0 and call applyExamAction a second time.
        handler.removeCallbacks(runnable);
        secondVal = 999999;
        timeWrap.setVisibility(View.GONE);
    }
}
