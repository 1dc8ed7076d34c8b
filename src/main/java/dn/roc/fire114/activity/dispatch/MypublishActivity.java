/*
 * Shows the dispatches returned by getMyDispatchPublish for the user's token in two tabs, an all
 * tab and a success tab, each with its own list, DispatchesAdapter and RecyclerView. navIndex
 * records the shown tab, and getList fetches that tab's data only while its list is empty, so
 * loaded data is reused until something empties it. onResume empties both lists and calls getList,
 * which makes it the place where data is first loaded and later reloaded. Tapping an item opens an
 * action menu that starts the detail, application list, edit or cooperation screen, or ends a
 * dispatch on the server.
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

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.adapter.dispatch.DispatchesAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DispatchItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MypublishActivity extends AppCompatActivity {

    /**
     * Starts as "0", which is one character long, so it counts as logged out under the length
     * check until a real token is read in onCreate or onResume.
     */
    private String userToken = "0";// 用户的token

    /**
     * 0 means the all tab and 1 the success tab. The two tab clicks set it, and getList reads it
     * to pick which list and request to use; any other value makes getList do nothing.
     */
    private int navIndex = 0;// 当前选中的数组列表
    private RecyclerView.Adapter alistAdapter;
    private RecyclerView.Adapter slistAdapter;
    private RecyclerView.LayoutManager alistManager;
    private RecyclerView.LayoutManager slistManager;
    private RecyclerView alistWrap;
    private RecyclerView slistWrap;
    /**
     * Backing list of the all tab's adapter. It is changed in place and the adapter notified,
     * never replaced, and its being empty is what lets getList fetch it.
     */
    private List<DispatchItem> alist = new ArrayList<>();// 全部数据
    /**
     * Same role for the success tab, filled from the request whose second argument is 1.
     */
    private List<DispatchItem> slist = new ArrayList<>();// 成功数据
    /**
     * Only used by the customer-service dialog; the bottom sheet below uses a local variable of
     * the same name.
     */
    private AlertDialog.Builder builder;
    /**
     * Style passed to create() for every QMUI message dialog built here.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;// 提示框样式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_mypublish);
        QMUIStatusBarHelper.setStatusBarLightMode(this);// 状态栏颜色
        // 判断当前的登录状态
        userToken = UserFunction.getUserToken(this);
        // A token of ten characters or fewer is treated as not logged in. The login screen is
        // started, but onCreate still wires up the views. The load waits for onResume, which
        // repeats the same check after the login screen returns.
        if (userToken.length() <= 10) {
            Intent intent = new Intent(MypublishActivity.this, LoginActivity.class);
            MypublishActivity.this.startActivityForResult(intent,200);
        }
        alistWrap = (RecyclerView)findViewById(R.id.dispatch_mypublish_all_list);
        alistManager = new LinearLayoutManager(this);
        alistWrap.setLayoutManager(alistManager);
        alistAdapter = new DispatchesAdapter(alist, this);
        alistWrap.setAdapter(alistAdapter);
        ((DispatchesAdapter) alistAdapter).setOnItemClickListener(new DispatchesAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int did, final int applyid, int status) {
                // The order here must match the position checks in the listener: 0 is details, 1
                // the application list, 2 edit and 3 end.
                final List<String> manageList =new ArrayList<>();
                manageList.add("工单详情");
                manageList.add("报名列表");
                manageList.add("修改工单");
                manageList.add("结束工单");
                // This local builder hides the field of the same name. The sheet has no cancel
                // button and cannot be dragged.
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(MypublishActivity.this);
                builder.setGravityCenter(true)
                        .setSkinManager(QMUISkinManager.defaultInstance(MypublishActivity.this))
                        .setTitle("请选择您的操作").setAddCancelBtn(false).setAllowDrag(false)
                        .setNeedRightMark(false)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                // The sheet is closed before acting, so it does not stay open
                                // behind the next screen or dialog.
                                dialog.dismiss();
                                // =====判断弹框的内容====
                                if (position == 0) {
                                    // 工单详情
                                    Intent intent = new Intent(MypublishActivity.this, DetailActivity.class);
                                    intent.putExtra("dispatchid",did);
                                    // The detail screen receives both the id and a page URL built
                                    // from that id.
                                    intent.putExtra("linkpath","https://www.service.example/index/Dispatchs/mbdetail?i="+did+"&ig=1");
                                    // Every screen is opened with request code 200, but no result
                                    // is read here. Data is reloaded through onResume, which
                                    // empties the lists first.
                                    MypublishActivity.this.startActivityForResult(intent,200);
                                }else if (position == 1) {
                                    // 报名列表
                                    Intent intent = new Intent(MypublishActivity.this, ApplyListActivity.class);
                                    intent.putExtra("dispatchid",did);
                                    MypublishActivity.this.startActivityForResult(intent,200);
                                }else if (position == 2) {
                                    // 修改工单
                                    Intent intent = new Intent(MypublishActivity.this, PublishActivity.class);
                                    intent.putExtra("dispatchid",did);
                                    MypublishActivity.this.startActivityForResult(intent,200);
                                }else if (position == 3) {
                                    // Ending asks for confirmation first. Only the first action
                                    // calls endDispatch; the cancel action just closes the dialog.
                                    new QMUIDialog.MessageDialogBuilder(MypublishActivity.this)
                                            .setTitle("结束工单后不可恢复")
                                            .addAction("结束", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    // The server's reply text is shown as-is in a toast
                                                    // and the list is loaded again. A failed call shows a
                                                    // toast.
                                                    UserFunction.request2.endDispatch(userToken,did).enqueue(new Callback<String>() {
                                                        @Override
                                                        public void onResponse(Call<String> call, Response<String> response) {
                                                            Toast.makeText(MypublishActivity.this,response.body(),Toast.LENGTH_LONG).show();
                                                            // getList skips a list that still holds items, so
                                                            // alist is emptied first to force a new fetch.
                                                            // getList follows navIndex, so the fetch only
                                                            // happens while the all tab is selected.
                                                            alist.clear();
                                                            alistAdapter.notifyDataSetChanged();
                                                            getList();
                                                        }

                                                        @Override
                                                        public void onFailure(Call<String> call, Throwable t) {
                                                            Toast.makeText(MypublishActivity.this,"网络异常，结束工单失败",Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                    // The confirmation dialog closes as soon as the
                                                    // request is queued, not when the reply arrives.
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create(mCurrentDialogStyle).show();
                                }
                            }
                        });
                // Adds the four labels in list order, which gives them positions 0 to 3 in the
                // sheet.
                for(int i=0;i<4;i++){
                    builder.addItem(manageList.get(i));
                }
                builder.build().show();
            }
        });
        slistWrap = (RecyclerView)findViewById(R.id.dispatch_mypublish_success_list);
        slistManager = new LinearLayoutManager(this);
        slistWrap.setLayoutManager(slistManager);
        slistAdapter = new DispatchesAdapter(slist, this);
        slistWrap.setAdapter(slistAdapter);
        ((DispatchesAdapter) slistAdapter).setOnItemClickListener(new DispatchesAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int did, final int applyid, int status) {
                new QMUIDialog.MessageDialogBuilder(MypublishActivity.this)
                        .setTitle("请选择您的操作")
                        .addAction("工单详情", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Intent intent = new Intent(MypublishActivity.this, DetailActivity.class);
                                intent.putExtra("dispatchid",did);
                                intent.putExtra("linkpath","https://www.service.example/index/Dispatchs/mbdetail?i="+did+"&ig=1");
                                MypublishActivity.this.startActivityForResult(intent,200);
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "合作详情", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // CooperateActivity is opened with the tapped item's application
                                // id, not its dispatch id.
                                Intent intent = new Intent(MypublishActivity.this, CooperateActivity.class);
                                intent.putExtra("applyid",applyid);
                                MypublishActivity.this.startActivityForResult(intent,200);
                                dialog.dismiss();
                            }
                        }).create(mCurrentDialogStyle).show();
            }
        });
        // 点击切换列表
        ((TextView)findViewById(R.id.dispatch_mypublish_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs fetches a tab's list only if it is still empty. Switching back
                // and forth reuses loaded data until onResume or the end action empties the list.
                navIndex = 0;
                ((TextView)findViewById(R.id.dispatch_mypublish_all)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.dispatch_mypublish_success)).setTextColor(getResources().getColor(R.color.wordColor));
                getList();
                ((LinearLayout)findViewById(R.id.dispatch_mypublish_success_wrap)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.dispatch_mypublish_all_wrap)).setVisibility(View.VISIBLE);
            }
        });
        // 点击切换列表
        ((TextView)findViewById(R.id.dispatch_mypublish_success)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the all tab's handler, with the highlight colours and the visible
                // wrapper swapped.
                navIndex = 1;
                ((TextView)findViewById(R.id.dispatch_mypublish_success)).setTextColor(getResources().getColor(R.color.colorPrimary));
                ((TextView)findViewById(R.id.dispatch_mypublish_all)).setTextColor(getResources().getColor(R.color.wordColor));
                getList();
                ((LinearLayout)findViewById(R.id.dispatch_mypublish_all_wrap)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.dispatch_mypublish_success_wrap)).setVisibility(View.VISIBLE);
            }
        });
        ((ImageView)findViewById(R.id.dispatch_mypublish_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView)findViewById(R.id.dispatch_mypublish_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built again on every tap and kept in the field. The negative
                // button has an empty handler, so it only closes the dialog.
                builder = new AlertDialog.Builder(MypublishActivity.this)
                        .setTitle("联系客服")
                        .setMessage("如果您在使用过程中遇到问题，请第一时间联系小助手。\n\n一键复制小助手微信号，即可前往微信添加。\n\n添加时请写明来意。")
                        .setPositiveButton("一键复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Puts a fixed text on the clipboard as plain text with an empty
                                // label, replacing the previous clip.
                                ClipData clipData = ClipData.newPlainText("", "support_assistant");
                                ClipboardManager clipboard = (ClipboardManager) MypublishActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(clipData);
                                Toast.makeText(MypublishActivity.this,"微信号复制成功，前往微信添加",Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * 获取数据列表
     */
    private void getList() {
        // Both branches call getMyDispatchPublish with first argument 1 and userToken. The second
        // argument is 0 for the all tab and 1 for the success tab.
        if (navIndex == 0) {
            // 获取全部我的发布
            if (alist.size() == 0) {
                // 通过接口获取数据
                UserFunction.request2.getMyDispatchPublish(1,0,userToken).enqueue(new Callback<List<DispatchItem>>() {
                    @Override
                    public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                        // Any exception in reading the reply falls into the catch, which shows the
                        // empty hint and a toast instead of leaving the tab blank.
                        try{
                            // A null body, such as from an error response, throws here. The catch
                            // shows the empty hint and an error toast.
                            if (response.body().size() > 0) {
                                // 有内容
                                alist.addAll(response.body());
                                // Items are appended, which relies on the list having been empty
                                // when the request was sent. The empty hint is hidden only when
                                // items arrived.
                                alistAdapter.notifyDataSetChanged();
                                ((TextView)findViewById(R.id.dispatch_mypublish_all_none)).setVisibility(View.GONE);
                            }else{
                                // 无内容
                                ((TextView)findViewById(R.id.dispatch_mypublish_all_none)).setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            ((TextView)findViewById(R.id.dispatch_mypublish_all_none)).setVisibility(View.VISIBLE);
                            Toast.makeText(MypublishActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                        ((TextView)findViewById(R.id.dispatch_mypublish_all_none)).setVisibility(View.VISIBLE);
                        // A network failure shows the same hint and toast as an unreadable reply.
                        Toast.makeText(MypublishActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else if(navIndex == 1){
            // 获取成功我的发布
            if (slist.size() == 0) {
                // 通过接口获取数据
                UserFunction.request2.getMyDispatchPublish(1,1,userToken).enqueue(new Callback<List<DispatchItem>>() {
                    @Override
                    public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {
                        try{
                            // Same handling as the all tab, but for slist and the success tab's
                            // empty hint; a null body again lands in the catch.
                            if (response.body().size() > 0) {
                                // 有内容
                                slist.addAll(response.body());
                                slistAdapter.notifyDataSetChanged();
                                ((TextView)findViewById(R.id.dispatch_mypublish_success_none)).setVisibility(View.GONE);
                            }else{
                                // 无内容
                                ((TextView)findViewById(R.id.dispatch_mypublish_success_none)).setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            ((TextView)findViewById(R.id.dispatch_mypublish_success_none)).setVisibility(View.VISIBLE);
                            Toast.makeText(MypublishActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                        ((TextView)findViewById(R.id.dispatch_mypublish_success_none)).setVisibility(View.VISIBLE);
                        Toast.makeText(MypublishActivity.this,"加载失败，请稍后重试",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Runs after onCreate and after returning from any screen opened here. The token is re-read in
     * case login just happened, which also makes this the first load of the default tab. The lists
     * are emptied so that the shown tab is fetched again after an edit or an end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userToken = UserFunction.getUserToken(this);
        // Uses the same ten-character threshold as onCreate. Without a valid token, nothing is
        // cleared or loaded.
        if (userToken.length() > 10) {
            alist.clear();
            slist.clear();
            // Both adapters are notified right after clearing, so the RecyclerViews do not keep
            // showing rows whose items are gone.
            alistAdapter.notifyDataSetChanged();
            slistAdapter.notifyDataSetChanged();
            // Only the tab chosen by navIndex is fetched; the other list stays empty until its tab
            // is tapped.
            getList();
        }
    }
}
