/*
 * The screen loads the pending dynamics for the stored user id once, in onCreate, and shows them
 * through DynamicAdapter; only the user, image and detail callbacks act. Tapping a post's detail
 * finds its row by id and opens shenheDialog, whose two actions call shenhe with "2" or "1".
 * shenhe posts the decision as a multipart form. On a reply of "1", it removes the row from list.
 * For a passed post with pictures, it also fires a second request to pass the pictures.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.DynamicAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.Dynamic;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff review of new dynamics (MineFragment "mine_shenhe2"): tapping a post passes or rejects
 * it; a passed post with pictures has its pictures passed as well.
 */
public class ShenheActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and used only to fetch the pending list.
     */
    private int userid = -1;
    /**
     * Dialog theme passed to create().
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private RecyclerView.Adapter listAdapter;
    /**
     * The same list object is handed to DynamicAdapter, so changing it and then calling
     * notifyDataSetChanged updates the screen.
     */
    private List<Dynamic> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenhe);
        userid = UserFunction.getUseridSimple(this);

        RecyclerView listWrap = findViewById(R.id.shenhe_list);
        listWrap.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new DynamicAdapter(list, this);
        listWrap.setAdapter(listAdapter);
        ((DynamicAdapter) listAdapter).setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(String touserid) {
                Intent intent = new Intent(ShenheActivity.this, UserZoneActivity.class);
                // touserid arrives as a String and must parse as an int, because UserZoneActivity
                // receives it as an int extra.
                intent.putExtra("id", Integer.parseInt(touserid));
                startActivityForResult(intent, 200);
            }

            @Override
            public void onClickFollow(String touserid, TextView action) {
            }

            @Override
            public void onClickDetail(String id, int type, String linkpath) {
                // The loop does not stop at the first match, so one dialog opens for each row
                // whose id equals the tapped one.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(id)) {
                        shenheDialog(list.get(i), i);
                    }
                }
            }

            @Override
            public void onClickImg(String path) {
                Intent intent = new Intent(ShenheActivity.this, ImageShowActivity.class);
                intent.putExtra("url", path);
                startActivityForResult(intent, 200);
            }

            @Override
            public void onClickImgs(ArrayList<String> imgs) {
                Intent intent = new Intent(ShenheActivity.this, ImageShowBannerActivity.class);
                // The image list is passed on as a String array under "photo".
                intent.putExtra("photo", imgs.toArray(new String[0]));
                startActivityForResult(intent, 200);
            }

            @Override
            public void onClickAgree(String did, ImageView action, TextView count) {
            }

            @Override
            public void onClickReport(String id) {
            }

            @Override
            public void onClickPingbi(String id, int position) {
            }
        });

        // Runs once, so seeing newly pending posts means reopening the screen. A null body or a
        // failure leaves the list empty, with no message.
        UserFunction.request.getDynamicShenhe(userid).enqueue(new Callback<List<Dynamic>>() {
            @Override
            public void onResponse(Call<List<Dynamic>> call, Response<List<Dynamic>> response) {
                if (response.body() != null) {
                    list.addAll(response.body());
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Dynamic>> call, Throwable t) {

            }
        });

        ((ImageView) findViewById(R.id.shenhe_back)).setOnClickListener(v -> finish());
    }

    private void shenheDialog(Dynamic dynamic, int position) {
        // Each action dismisses the dialog before its request starts. Closing the dialog any other
        // way sends nothing.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("审核该动态")
                .addAction("不通过", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        shenhe(dynamic, position, "2");
                    }
                })
                .addAction(0, "通过", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        shenhe(dynamic, position, "1");
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * status is taken as "1" to pass the post and "2" to reject it. A reply of "1" means done, as
     * for appPingbi; the row then leaves the list. Any other reply is shown.
     */
    private void shenhe(Dynamic dynamic, int position, String status) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("thisid", dynamic.getId());
        builder.addFormDataPart("status", status);
        UserFunction.request.appShenhe(builder.build().parts()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("1".equals(response.body())) {
                    // The picture pass only follows a successful post pass, and only when
                    // getImgcount is above 0. The post id must parse as an int. The result is not
                    // awaited: the row is removed at once, and only a reply other than "1" shows
                    // up, as a toast.
                    if (status.equals("1") && dynamic.getImgcount() > 0) {
                        UserFunction.request.appShenheImg(Integer.parseInt(dynamic.getId())).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if (!"1".equals(response.body())) {
                                    Toast.makeText(ShenheActivity.this, response.body(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                    // Removal goes by the Dynamic object, not by position, so it still hits the
                    // right row if the list has shifted since the dialog opened.
                    list.remove(dynamic);
                    listAdapter.notifyDataSetChanged();
                } else {
                    // On a refused or failed review, the row stays so the reviewer can try again.
                    Toast.makeText(ShenheActivity.this, response.body(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ShenheActivity.this, "网络错误，审核未完成", Toast.LENGTH_LONG).show();
            }
        });
    }
}
