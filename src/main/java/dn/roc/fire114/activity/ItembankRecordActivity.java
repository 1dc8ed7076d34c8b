/*
 * Shows one user's level-4 practice records for a single chapter, read from a local SQLite
 * database, and lets the user either overwrite the local data with the server copy or overwrite
 * the server copy with the local data. onCreate checks the chapter id and user id, opens the
 * "itembankRecord" database, fills the list through getItembankRecord and wires the download and
 * upload buttons. Download deletes this user's rows in itembank_record and itembank_user_data,
 * then reinserts the server data after normalizing it. Upload reads those same two tables and
 * sends them. Each action first passes a gate in UserFunction.getItembankAuth and then a
 * confirmation dialog.
 */
package dn.roc.fire114.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.ItembankRecordAdapter;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ItembankRecordData;
import dn.roc.fire114.data.ItembankRecordItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItembankRecordActivity extends AppCompatActivity {

    /**
     * List view, its adapter and its layout manager are created only when getItembankRecord finds
     * rows.
     */
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    /**
     * Both start as invalid placeholders; onCreate and onResume overwrite them from UserFunction,
     * and every database query and request filters on them.
     */
    private int userid = -1;
    private String authcode = "";
    /**
     * Chapter whose records are listed; it comes from the launching intent's "chapterid" extra and
     * is passed on to each exam screen opened from the list.
     */
    private int chapterid = -1;
    /**
     * Rows shown in the list; getItembankRecord clears and refills it, and the adapter is built
     * over this same list object.
     */
    private List<ItembankRecordItem> dataList = new ArrayList<>();
    /**
     * Writable handle shared by the list query, the download handler and the upload handler.
     */
    private SQLiteDatabase sd = null;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Hold the most recent server or local payloads between steps of a download or upload; they
     * are reassigned on each run.
     */
    private List<ItembankRecordItem> onlineList = new ArrayList<>();
    private String errorInfos = "";
    private String collectInfos = "";
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itembankrecord);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A missing extra yields -1, which the check below rejects the same way as 0.
        chapterid = getIntent().getIntExtra("chapterid", -1);
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);

        // The screen cannot run without a logged-in user and a real chapter, so it closes at once;
        // the return keeps the rest of onCreate from running on a finishing activity.
        if(userid <= 0 || chapterid<=0){
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            finish();
            return ;
        }

        // The helper is fetched by name and version, so this activity and any other screen that
        // asks for "itembankRecord" version 1 share the same tables.
        MySqlLiteHelper sh = MySqlLiteHelper.getInstance(ItembankRecordActivity.this,"itembankRecord",null,1);
        sd = sh.getWritableDatabase();

        // Must come after sd is assigned, because the query uses it.
        getItembankRecord();

        LinearLayout btnBack = ((LinearLayout)findViewById(R.id.itembankrecord_back));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView downloadRecord = ((TextView)findViewById(R.id.itembankrecord_download));
        downloadRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 1 with third argument 0 only asks whether a download is allowed now; the
                // success path below calls it again with 1 to record the download.
                String flag = UserFunction.getItembankAuth(ItembankRecordActivity.this, 1, 0);
                if(flag.equals("ok")){
                    new QMUIDialog.MessageDialogBuilder(ItembankRecordActivity.this)
                            .setTitle("是否下载线上记录？")
                            .setMessage("下载后，线上记录将覆盖本地记录（包括错题集、收藏夹）,覆盖后不可恢复，请谨慎操作。")
                            .addAction("不下载", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "下载", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The request runs asynchronously with the userid and authcode
                                    // held at tap time; the dialog is dismissed right away, before
                                    // any reply arrives.
                                    UserFunction.request2.dlItembankRecord(userid, authcode).enqueue(new Callback<ItembankRecordData>() {
                                        @Override
                                        public void onResponse(Call<ItembankRecordData> call, Response<ItembankRecordData> response) {
                                            // A missing body is treated like a failed login:
                                            // nothing local is deleted and the download is not
                                            // recorded.
                                            if (response.body() == null) {
                                                Toast.makeText(ItembankRecordActivity.this, "下载失败，请重新登录更新账号信息", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // This runs on any response with a body, before
                                            // parsing, so a reply that fails to parse below still
                                            // counts.
                                            UserFunction.getItembankAuth(ItembankRecordActivity.this, 1, 1);

                                            // type1 is the map form the records are stored in,
                                            // type2 the list-of-lists form some server replies
                                            // use, and type3 the plain id list used for the
                                            // collection.
                                            Type type1 = new TypeToken<Map<String,List<Integer>>>(){}.getType();
                                            Type type2 = new TypeToken<List<List<Integer>>>(){}.getType();
                                            Type type3 = new TypeToken<List<Integer>>(){}.getType();
                                            Map<String, List<Integer>> map1;

                                            onlineList = response.body().getRecords();
                                            // All of this user's records are removed before any
                                            // server row is inserted, so local rows the server
                                            // lacks are lost, as the dialog warns.
                                            sd.delete("itembank_record", "userid=?", new String[]{String.valueOf(userid)});
                                            for (ItembankRecordItem item : onlineList) {
                                                // Escapes and every double quote are stripped before
                                                // parsing, and Gson's lenient reader accepts the
                                                // bare keys this leaves. For example, {\"0\":[1,2]}
                                                // becomes {0:[1,2]} and is written back as
                                                // {"0":[1,2]}.
                                                String record = item.getRecord().replace("\\","");
                                                record = record.replace("\"","");
                                                // A record is either a map or a list of lists; lists are stored as a map keyed by index
                                                try {
                                                    map1 = gson.fromJson(record, type1);
                                                    record = gson.toJson(map1);
                                                }catch (Exception e){
                                                    // Worked case: [[1,2],[3]] fails as a map, parses as
                                                    // a list, and becomes {"0":[1,2],"1":[3]}, with each
                                                    // index turned into a string key.
                                                    try {
                                                        List<List<Integer>> list2 = gson.fromJson(record, type2);
                                                        map1 = new HashMap<>();
                                                        for (int i = 0; i < list2.size(); i++) {
                                                            map1.put(String.valueOf(i), list2.get(i));
                                                        }
                                                        record = gson.toJson(map1);
                                                    }catch (Exception e1) {
                                                        Toast.makeText(ItembankRecordActivity.this,"个别不匹配记录去除",Toast.LENGTH_SHORT).show();
                                                        record = "";
                                                    }
                                                }
                                                // Unparsable, empty or JSON-null records are stored
                                                // as "[]", so the record column never holds an empty
                                                // string.
                                                if(record == null || record.equals("") || record.equals("null")){
                                                    record = "[]";
                                                }

                                                // Each row keeps the server's own dateline and rest
                                                // time; only userid comes from this device.
                                                ContentValues cv = new ContentValues();
                                                cv.put("userid", userid);
                                                cv.put("typeid", item.getTypeid());
                                                cv.put("level", item.getLevel());
                                                cv.put("catename", item.getName());
                                                cv.put("cateid", item.getCateid());
                                                cv.put("record", record);
                                                cv.put("dateline", item.getDateline());
                                                cv.put("chapterid", item.getChapterid());
                                                cv.put("resttime", item.getResttime());
                                                sd.insert("itembank_record",null,cv);

                                                // Re-queries and rebuilds the list after each
                                                // insert, so the screen shows whatever has arrived
                                                // so far.
                                                getItembankRecord();
                                            }

                                            // Wrong-answer data goes through the same map /
                                            // list-of-lists normalization as the records, falling
                                            // back to "[]".
                                            errorInfos = response.body().getErrorInfos();
                                            String errorAnswer = errorInfos.replace("\\","");
                                            errorAnswer = errorAnswer.replace("\"","");
                                            try {
                                                map1 = gson.fromJson(errorAnswer, type1);
                                                errorAnswer = gson.toJson(map1);
                                            }catch (Exception e){
                                                try {
                                                    List<List<Integer>> list2 = gson.fromJson(errorAnswer, type2);
                                                    map1 = new HashMap<>();
                                                    for (int i = 0; i < list2.size(); i++) {
                                                        map1.put(String.valueOf(i), list2.get(i));
                                                    }
                                                    errorAnswer = gson.toJson(map1);
                                                }catch (Exception e1) {
                                                    errorAnswer = "";
                                                }
                                            }
                                            if(errorAnswer == null || errorAnswer.equals("") || errorAnswer.equals("null")){
                                                errorAnswer = "[]";
                                            }

                                            // The collection is expected to be a flat id list;
                                            // anything else is stored as "[]".
                                            collectInfos = response.body().getCollectInfos();
                                            String collection = collectInfos.replace("\\","");
                                            collection = collection.replace("\"","");

                                            try {
                                                List<Integer> temp = gson.fromJson(collection, type3);
                                                collection = gson.toJson(temp);
                                            }catch (Exception e){
                                                collection = "";
                                            }
                                            if( collection == null || collection.equals("") || collection.equals("null") ) {
                                                collection = "[]";
                                            }

                                            // Replaces the single user-data row with the
                                            // downloaded wrong answers and collection, stamped
                                            // with the current time instead of the server's.
                                            sd.delete("itembank_user_data", "userid=?", new String[]{String.valueOf(userid)});
                                            ContentValues cv = new ContentValues();
                                            cv.put("userid", userid);
                                            cv.put("dateline", UserFunction.getCurrentTimeSeconds());
                                            cv.put("erroranswer", errorAnswer);
                                            cv.put("collection", collection);
                                            sd.insert("`itembank_user_data`", null, cv);

                                            Toast.makeText(ItembankRecordActivity.this, "已下载覆盖完成", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(Call<ItembankRecordData> call, Throwable t) {
                                            Toast.makeText(ItembankRecordActivity.this, "下载失败，请重新登录更新账号信息", Toast.LENGTH_SHORT).show();
                                            System.out.println(t.toString());
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Toast.makeText(ItembankRecordActivity.this, "24小时内只能下载一次", Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView uploadRecord = ((TextView)findViewById(R.id.itembankrecord_upload));
        uploadRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as download, but for action 2; a non-"ok" reply shows the
                // once-per-24-hours message below instead of a dialog.
                String flag = UserFunction.getItembankAuth(ItembankRecordActivity.this, 2, 0);
                if(flag.equals("ok")){
                    new QMUIDialog.MessageDialogBuilder(ItembankRecordActivity.this)
                            .setTitle("是否上传本地记录？")
                            .setMessage("上传后，本地记录将覆盖线上记录（包括错题集、收藏夹）,覆盖后不可恢复，请谨慎操作。")
                            .addAction("不上传", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "上传", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {

                                    // Only the first matching user-data row is read; with no row,
                                    // empty strings are uploaded for both wrong answers and
                                    // collection.
                                    Cursor cursor = sd.query("itembank_user_data", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);
                                    if (cursor.moveToFirst()) {
                                        errorInfos = cursor.getString(cursor.getColumnIndex("erroranswer"));
                                        collectInfos = cursor.getString(cursor.getColumnIndex("collection"));
                                    } else {
                                        errorInfos = "";
                                        collectInfos = "";
                                    }
                                    cursor.close();

                                    // Every record of this user is uploaded, not just the level-4
                                    // rows for this chapter that the list shows.
                                    Cursor cursor2 = sd.query("itembank_record", null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null);

                                    List<ItembankRecordItem> list = new ArrayList<>();
                                    if (cursor2.moveToFirst()) {
                                        do {
                                            ItembankRecordItem item = new ItembankRecordItem();
                                            item.setTypeid(cursor2.getInt(cursor2.getColumnIndex("typeid")));
                                            item.setLevel(cursor2.getInt(cursor2.getColumnIndex("level")));
                                            item.setName(cursor2.getString(cursor2.getColumnIndex("catename")));
                                            item.setCateid(cursor2.getInt(cursor2.getColumnIndex("cateid")));
                                            item.setRecord(cursor2.getString(cursor2.getColumnIndex("record")));
                                            // dateline is read as an int and sent as its decimal
                                            // string, matching the String type the item uses for
                                            // it.
                                            item.setDateline(String.valueOf(cursor2.getInt(cursor2.getColumnIndex("dateline"))));
                                            item.setChapterid(cursor2.getInt(cursor2.getColumnIndex("chapterid")));
                                            item.setResttime(cursor2.getInt(cursor2.getColumnIndex("resttime")));
                                            list.add(item);
                                        } while (cursor2.moveToNext());
                                    }
                                    cursor2.close();

                                    // Records go up as a Gson JSON array, while wrong answers and
                                    // collection are sent exactly as stored locally.
                                    UserFunction.request2.ulItembankRecord(userid, authcode, gson.toJson(list), errorInfos, collectInfos)
                                            .enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> response) {
                                                    // Only a response marks the upload as used.
                                                    // onFailure leaves it unmarked.
                                                    UserFunction.getItembankAuth(ItembankRecordActivity.this, 2, 1);
                                                    // The server's reply text is shown to the user as
                                                    // is.
                                                    Toast.makeText(ItembankRecordActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {
                                                    Toast.makeText(ItembankRecordActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Toast.makeText(ItembankRecordActivity.this, "24小时内只能上传一次", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads identity on every return to the screen, so later downloads and uploads use the
        // current login. onCreate's one-time check is not repeated here.
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
    }

    /**
     * Loads the rows for this user, level 4 and the current chapter into dataList and, when there
     * are any, builds the adapter and its click handling. When none match, it shows the no-data
     * view and leaves dataList and any adapter already set as they were.
     */
    private void getItembankRecord() {
        // Level is bound as the string "4", so only rows stored with level 4 appear here.
        Cursor cursor = sd.query("itembank_record",null,"userid=? and level=? and chapterid=?",new String[]{String.valueOf(userid),"4",String.valueOf(chapterid)},null,null,null);
        if(cursor.moveToFirst()){
            dataList.clear();
            do {
                ItembankRecordItem item = new ItembankRecordItem();
                item.setName(cursor.getString(cursor.getColumnIndex("catename")));
                item.setCateid(cursor.getInt(cursor.getColumnIndex("cateid")));
                item.setChapterid(cursor.getInt(cursor.getColumnIndex("chapterid")));
                item.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
                item.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                // The stored dateline in seconds is turned into display text here, unlike upload,
                // which sends the raw number.
                item.setDateline(UserFunction.getFormatDate(cursor.getInt(cursor.getColumnIndex("dateline"))));
                dataList.add(item);
            }while (cursor.moveToNext());
            cursor.close();
        }else{
            cursor.close();
            ((LinearLayout)findViewById(R.id.itembankrecord_nodata)).setVisibility(View.VISIBLE);
            return ;
        }
        // dataList is non-empty whenever this point is reached, because the empty case already
        // returned above.
        if(dataList.size() > 0){
            listWrap = (RecyclerView)findViewById(R.id.itembankrecord_wrap);
            listManager = new LinearLayoutManager(this);
            listWrap.setLayoutManager(listManager);

            listAdapter = new ItembankRecordAdapter(dataList, this);
            listWrap.setAdapter(listAdapter);
            ((ItembankRecordAdapter) listAdapter).setOnItemClickListener(new ItembankRecordAdapter.OnItemClickListener() {
                @Override
                public void onClick(int mode, int id, int typeid, int level) {
                    // Mode 1 opens a chapter exam and mode 3 a "truetopic" exam for the tapped
                    // category; any other mode does nothing.
                    if( mode == 1 ){
                        Intent intent = new Intent(ItembankRecordActivity.this, MultiExampaperActivity.class);
                        intent.putExtra("examtype","chapter");
                        intent.putExtra("cateid",id);
                        intent.putExtra("chapterid",chapterid);
                        startActivityForResult(intent,200);
                    }else if( mode == 3 ){
                        Intent intent = new Intent(ItembankRecordActivity.this, MultiExampaperActivity.class);
                        intent.putExtra("examtype","truetopic");
                        intent.putExtra("cateid",id);
                        intent.putExtra("chapterid",chapterid);
                        startActivityForResult(intent,200);
                    }
                }
            });

            ((LinearLayout)findViewById(R.id.itembankrecord_nodata)).setVisibility(View.GONE);
        }else{
            ((LinearLayout)findViewById(R.id.itembankrecord_nodata)).setVisibility(View.VISIBLE);
        }
    }

}
