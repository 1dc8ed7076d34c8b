/*
 * Staff screen for reported comments. It loads the reports once into a list shared with
 * ExamineCommentAdapter. Tapping a user opens their zone, and tapping the target opens a detail
 * screen chosen by type number. Tapping the action button opens a dialog to keep the comment (s1 =
 * 0) or delete it (s1 = 1). handle sends that choice with this user's id, and on "ok" removes the
 * report row.
 */
package dn.roc.fire114.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.DynamicDetailActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.adapter.comment.ExamineCommentAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MyInfoItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff review of reported comments (MineFragment "mine_shenhe1"): each report can be kept or
 * the comment deleted.
 */
public class ExamineCommentActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and sent by handle with every decision; -1 is only the value before
     * onCreate runs.
     */
    private int userid = -1;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private RecyclerView.Adapter listAdapter;
    private List<MyInfoItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examinecomment);
        userid = UserFunction.getUseridSimple(this);

        RecyclerView listWrap = findViewById(R.id.examinecomment_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ExamineCommentAdapter(list, this);
        listWrap.setAdapter(listAdapter);
        ((ExamineCommentAdapter) listAdapter).setOnItemClickListener(new ExamineCommentAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(int userid) {
                // UserZoneActivity receives the reporter's or commenter's user id as the int extra
                // "id".
                Intent intent = new Intent(ExamineCommentActivity.this, UserZoneActivity.class);
                intent.putExtra("id", userid);
                startActivityForResult(intent, 200);
            }

            @Override
            public void onClick(int typeid, int targetid) {
                // The same type numbers as MyInfoActivity's list.
                if (typeid == 3 || typeid == 4 || typeid == 20) {
                    UserFunction.toQuestionDetail(ExamineCommentActivity.this, QuestionDetailWapActivity.class, String.valueOf(targetid));
                } else if (typeid == 6 || typeid == 8 || typeid == 101) {
                    UserFunction.toMicroDetail(ExamineCommentActivity.this, MicroDetailActivity.class, String.valueOf(targetid));
                } else if (typeid == 12 || typeid == 14) {
                    // Dynamics take the target id as an int extra, while the other branches pass
                    // it through a UserFunction helper as a string.
                    Intent intent = new Intent(ExamineCommentActivity.this, DynamicDetailActivity.class);
                    intent.putExtra("id", targetid);
                    startActivityForResult(intent, 200);
                } else {
                    // Any type not listed above, for example 0 or 1, falls through to the news
                    // article screen.
                    UserFunction.toNewsDetail(ExamineCommentActivity.this, NewsDetailActivity.class, String.valueOf(targetid));
                }
            }

            @Override
            public void onClickAccess(int typeid, String message, int position, int id) {
                // The dialog hands the report's type, id, message and list position on to handle.
                // Only the chosen s1 differs between the two actions.
                new QMUIDialog.MessageDialogBuilder(ExamineCommentActivity.this)
                        .setMessage("处理该举报")
                        .addAction("保留评论", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                handle(typeid, id, message, position, 0);
                            }
                        })
                        .addAction(0, "删除评论", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                handle(typeid, id, message, position, 1);
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        });

        // The reports are loaded only in onCreate. A null body or a failure leaves the list empty
        // without a message.
        UserFunction.request2.getReportComment().enqueue(new Callback<List<MyInfoItem>>() {
            @Override
            public void onResponse(Call<List<MyInfoItem>> call, Response<List<MyInfoItem>> response) {
                if (response.body() == null) {
                    return;
                }
                list.addAll(response.body());
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<MyInfoItem>> call, Throwable t) {

            }
        });

        ((ImageView) findViewById(R.id.examinecomment_back)).setOnClickListener(v -> finish());
    }

    /**
     * s1 is taken as 1 to delete the comment and 0 to keep it. A reply of "ok" means done, as for
     * reportComment, and the report leaves the list; any other reply is shown.
     */
    private void handle(int typeid, int id, String message, int position, int s1) {
        // The row is captured as an object before the request. The reply then removes it with
        // list.remove(item), which still finds it if earlier removals have shifted its position.
        // position must be valid when the dialog action fires.
        final MyInfoItem item = list.get(position);
        UserFunction.request2.reportCommentHandle(typeid, id, message, userid, s1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("ok".equals(response.body())) {
                    list.remove(item);
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ExamineCommentActivity.this, response.body(), Toast.LENGTH_LONG).show();
                }
            }

            // A failed request leaves the report in the list and shows no message, so it can be
            // handled again.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
