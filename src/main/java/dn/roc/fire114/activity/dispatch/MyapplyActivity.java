/*
 * Shows the signed-in user's dispatch applications in two tabs: all applications and successful
 * ones. onCreate checks the token, sends a user without one to the login screen, and sets up two
 * RecyclerViews, each with an ApplyAdapter over its own list field. It also wires the tab, back
 * and customer-service clicks. navIndex records the selected tab, and getList reads it to choose
 * which request to send and which list, adapter and empty label to update. onResume reads the
 * token again and reloads the current tab, so coming back from login, detail, apply or cooperate
 * screens refreshes the data.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.adapter.dispatch.ApplyAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyapplyActivity extends AppCompatActivity {

    /**
     * Kept as a field but rebuilt from scratch on every tap of the service icon.
     */
    private AlertDialog.Builder builder;

    /**
     * Starts as "0", whose length of 1 falls under the length-10 threshold used below, so a
     * missing token counts as not logged in.
     */
    private String userToken = "0";
    /**
     * Each list sits inside its own wrap layout, and the tab clicks keep only one wrap visible at
     * a time.
     */
    private RecyclerView alistWrap, slistWrap;
    // 使用RecyclerView的布局管理器
    private RecyclerView.LayoutManager alistManager, slistManager;
    /**
     * Declared as the base adapter type, so it is cast to ApplyAdapter wherever a click listener
     * is attached.
     */
    private RecyclerView.Adapter alistAdapter, slistAdapter;

    /**
     * 0 selects the all tab and 1 the success tab; getList does nothing for any other value.
     * Starting at 0 makes the first onResume load the all tab.
     */
    private int navIndex = 0;   // 某nav索引

    /**
     * Both adapters hold these exact list objects, so getList refills them in place with clear and
     * addAll instead of replacing them.
     */
    private List<DispatchItem> alist = new ArrayList<>(),
            slist = new ArrayList<>();

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_myapply);

        // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A token of 10 characters or fewer opens the login screen, but setup below still runs. No
        // list is fetched here; onResume loads it once a longer token is stored.
        userToken = UserFunction.getUserToken(this);
        // 检测用户状态是否为空
        if (userToken.length() <= 10) { // 用户没有登录
            // 跳转至登陆页面
            Intent intent = new Intent(MyapplyActivity.this, LoginActivity.class);
            startActivityForResult(intent, 200);
        }



        alistWrap = (RecyclerView) findViewById(R.id.dispatch_myapply_all_list);
        // 1.配置RecyclerView-->LayoutManager
        alistManager = new LinearLayoutManager(this);
        alistWrap.setLayoutManager(alistManager);
        // 2.配置RecyclerView-->数据集->适配器
        alistAdapter = new ApplyAdapter(alist, this);
        alistWrap.setAdapter(alistAdapter);

        ((ApplyAdapter) alistAdapter).setOnItemClickListener(
                new ApplyAdapter.OnItemClickListener() {
                    // Opens a two-action chooser for an item in the all tab; id is passed on as
                    // applyid and beid as dispatchid.
                    public void onClick(int id, int beid) {
                        new QMUIDialog.MessageDialogBuilder(MyapplyActivity.this)
                        .setTitle("请选择您的操作")
                        .addAction("工单详情", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Intent intent = new Intent(MyapplyActivity.this, DetailActivity.class);
                                intent.putExtra("dispatchid", beid);
                                // The detail screen receives both the dispatch id and a page
                                // address built from it; for beid 57 the query becomes i=57&ig=1.
                                intent.putExtra("linkpath", "https://www.dispatch-app.example/index/Dispatchs/mbdetail?i=" + beid + "&ig=1");
                                startActivityForResult(intent, 200);
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "更新报价", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Intent intent = new Intent(MyapplyActivity.this, ApplyActivity.class);
                                intent.putExtra("applyid", id);
                                intent.putExtra("dispatchid", beid);
                                startActivityForResult(intent, 200);
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
                    }
                }
        );


        slistWrap = (RecyclerView) findViewById(R.id.dispatch_myapply_success_list);
        // 1.配置RecyclerView-->LayoutManager
        slistManager = new LinearLayoutManager(this);
        slistWrap.setLayoutManager(slistManager);

        // 2.配置RecyclerView-->数据集->适配器
        slistAdapter = new ApplyAdapter(slist, this);
        slistWrap.setAdapter(slistAdapter);

        ((ApplyAdapter) slistAdapter).setOnItemClickListener(
                new ApplyAdapter.OnItemClickListener() {
                    // Items in the success tab skip the chooser and open CooperateBActivity with
                    // only the application id.
                    public void onClick(int id, int beid) {
                        Intent intent = new Intent(MyapplyActivity.this, CooperateBActivity.class);
                        intent.putExtra("applyid", id);
                        startActivityForResult(intent, 200);
                    }
                }
        );



        ((TextView) findViewById(R.id.dispatch_myapply_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before getList because getList branches on navIndex to pick the request and
                // the target list.
                navIndex = 0;
                ((TextView) findViewById(R.id.dispatch_myapply_all)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) findViewById(R.id.dispatch_myapply_success)).setTextColor(getResources().getColor(R.color.wordColor));

                // The request only runs in the background here; its callback fills the list after
                // the wrap below has already been made visible.
                getList();
                ((LinearLayout) findViewById(R.id.dispatch_myapply_success_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.dispatch_myapply_all_wrap)).setVisibility(View.VISIBLE);
            }
        });

        ((TextView) findViewById(R.id.dispatch_myapply_success)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the all tab, switching colours, request and visible wrap to the success
                // side.
                navIndex = 1;
                ((TextView) findViewById(R.id.dispatch_myapply_success)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView) findViewById(R.id.dispatch_myapply_all)).setTextColor(getResources().getColor(R.color.wordColor));

                getList();
                ((LinearLayout) findViewById(R.id.dispatch_myapply_all_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.dispatch_myapply_success_wrap)).setVisibility(View.VISIBLE);
            }
        });

        ((ImageView) findViewById(R.id.dispatch_myapply_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });

        // 客服
        ((ImageView) findViewById(R.id.dispatch_myapply_service)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds and shows a dialog offering to copy the support contact ID to the
                        // clipboard.
                        builder = new AlertDialog.Builder(MyapplyActivity.this)
                                .setTitle("联系客服")
                                .setMessage("如果您在使用过程中遇到问题，请第一时间联系小助手。\n\n一键复制小助手微信号，即可前往微信添加。\n\n添加时请写明来意。")
                                .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //点击后把内容复制到粘贴板
                                        ClipData cipData = ClipData.newPlainText("", "support_assistant");
                                        ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cManager.setPrimaryClip(cipData);

                                        Toast.makeText(MyapplyActivity.this, "微信号复制成功，前往微信添加", Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                                    // Left empty because an AlertDialog button dismisses the
                                    // dialog by itself after its handler returns.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //点击后把builder隐藏
                                        //.show()的逆操作
                                    }
                                });

                        builder.create().show();
                    }
                }
        );

    }



    // 网络请求-获取列表
    private void getList() {
        // Both branches share one pattern and differ only in the second request argument (0 or 1)
        // and the list, adapter and empty label they update.
        if (navIndex == 0) {
            // 获取数据
            UserFunction.request2.getMyDispatchApply(1, 0, userToken).enqueue(new Callback<List<DispatchItem>>() {
                // Retrofit on Android delivers this callback on the main thread, so the views and
                // adapter can be touched directly.
                public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                    try {
                        // If the body is null, for example on an HTTP error status, size() throws
                        // and the catch leaves the list unchanged. A body of 3 items replaces the
                        // rows with those 3 and hides the empty label.
                        if (response.body().size() > 0) {
                            // 处理服务器返回的数据

                            // 2、data是数据集合(List)，倒入适配器
                            alist.clear();
                            alist.addAll(response.body());

                            // 3、appadapter监听数据源改变，自动重新刷新列表
                            alistAdapter.notifyDataSetChanged();

                            ((TextView) findViewById(R.id.dispatch_myapply_all_none)).setVisibility(View.GONE);
                        } else {
                            // An empty body still clears the old rows, so stale items never show
                            // next to the empty label.
                            alist.clear();
                            alistAdapter.notifyDataSetChanged();
                            ((TextView) findViewById(R.id.dispatch_myapply_all_none)).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // 异常
                    }
                }

                // On a network failure the list and the empty label keep whatever they showed
                // before.
                public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                    // 404错误等
                }
            });
        } else if (navIndex == 1) {
            // 获取数据
            UserFunction.request2.getMyDispatchApply(1, 1, userToken).enqueue(new Callback<List<DispatchItem>>() {
                // Same handling as the all tab, applied to slist, its adapter and the success
                // empty label.
                public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                    try {
                        if (response.body().size() > 0) {
                            // 处理服务器返回的数据

                            // 2、data是数据集合(List)，倒入适配器
                            slist.clear();
                            slist.addAll(response.body());

                            // 3、appadapter监听数据源改变，自动重新刷新列表
                            slistAdapter.notifyDataSetChanged();

                            ((TextView) findViewById(R.id.dispatch_myapply_success_none)).setVisibility(View.GONE);
                        } else {
                            // Clears the success list for an empty reply before showing its empty
                            // label.
                            slist.clear();
                            slistAdapter.notifyDataSetChanged();
                            ((TextView) findViewById(R.id.dispatch_myapply_success_none)).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // 异常
                    }
                }

                // A failed success-tab request leaves that tab's rows as they were.
                public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                    // 404错误等
                }
            });
        }

    }


    @Override
    protected void onResume() {
        // Runs after onCreate and whenever the user returns from a screen started here, such as
        // login or detail.
        super.onResume();

        // Read again because the login screen may have just stored a token.
        userToken = UserFunction.getUserToken(this);
        // Uses the same length-10 threshold as onCreate, so the list loads only once a real token
        // exists.
        if (userToken.length() > 10) { // 用户已经登录
            // Reloads only the tab that navIndex currently selects.
            getList();
        }
    }

}
