/*
 * Staff screen that loads the posts awaiting review once, with getMicroExamineList(1, 0), into a
 * list shared with MyMicroItemAdapter. A tap on a post opens a three-way dialog: view opens the
 * post's detail page, while reject and pass call examine with 2 or 1. When the server answers "0",
 * that post is removed from the shared list and the adapter is refreshed. Any other answer is
 * shown as a toast.
 */
package dn.roc.fire114.activity.micro;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.adapter.MyMicroItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MicroMaininfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff review of new supply/demand posts (MineFragment "mine_shenhe3"): tapping a post offers
 * to view, pass or reject it.
 */
public class ExamineActivity extends AppCompatActivity {
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * The adapter renders list directly, so every change to list is followed by
     * notifyDataSetChanged.
     */
    private RecyclerView.Adapter listAdapter;
    private List<MicroMaininfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);

        RecyclerView listWrap = findViewById(R.id.examine_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MyMicroItemAdapter(list, this);
        listWrap.setAdapter(listAdapter);
        ((MyMicroItemAdapter) listAdapter).setOnItemClickListener(new MyMicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // The adapter hands over the id as a string, and it must be a decimal number or
                // parseInt throws NumberFormatException.
                examineDialog(Integer.parseInt(id));
            }

            @Override
            public void onUpdate(int id, String title) {
            }

            @Override
            public void onGoon(int id) {
            }

            @Override
            public void onStop(int id) {
            }

            @Override
            public void onEnd(int id) {
            }

            @Override
            public void onDelete(int id) {
            }
        });

        // The list is loaded only in onCreate, with no paging or reload. A failed load leaves the
        // list empty and shows no message.
        UserFunction.request.getMicroExamineList(1, 0).enqueue(new Callback<List<MicroMaininfo>>() {
            @Override
            public void onResponse(Call<List<MicroMaininfo>> call, Response<List<MicroMaininfo>> response) {
                if (response.body() != null) {
                    list.addAll(response.body());
                }
                // The refresh also runs for a null body, and then it simply redraws the empty
                // list.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<MicroMaininfo>> call, Throwable t) {

            }
        });

        ((ImageView) findViewById(R.id.examine_back)).setOnClickListener(v -> finish());
    }

    /**
     * Builds the review dialog for one post. "查看" only opens the post's detail page and leaves it
     * in the list. "不通过" sends 2 and "通过" sends 1, and each closes the dialog before its request
     * is sent.
     */
    private void examineDialog(int id) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("审核该供求")
                .addAction("查看", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        UserFunction.toMicroDetail(ExamineActivity.this, MicroDetailActivity.class, String.valueOf(id));
                    }
                })
                .addAction("不通过", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        examine(id, 2);
                    }
                })
                .addAction(0, "通过", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        examine(id, 1);
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * a is taken as 1 to pass and 2 to reject, and a reply of "0" as done: the post leaves the list;
     * any other reply is shown.
     */
    private void examine(int id, int a) {
        UserFunction.request.microExamineAction(id, a).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("0".equals(response.body())) {
                    // Linear search by id that removes only the first match and stops. If the post
                    // is already gone, for example after a second action on it, nothing is
                    // removed.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == id) {
                            list.remove(i);
                            break;
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ExamineActivity.this, response.body(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ExamineActivity.this, "网络错误，审核未完成", Toast.LENGTH_LONG).show();
            }
        });
    }
}
