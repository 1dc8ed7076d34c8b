/*
 * Shows two lists for the id passed in the "id" extra. getMyDynamic with mode 2 fills one list and
 * mode 3 fills the other; onCreate sends both requests in parallel, and each reply binds its own
 * RecyclerView and SimpleListAdapter. Two header labels switch which list wrapper is visible.
 * Tapping an item in the mode-3 list opens a dialog that either sends deleteDynamic and then drops
 * the item from the local list, or opens a detail screen chosen by the item's type. An id of zero
 * or less, including a missing extra, closes the screen with an error toast.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.SimpleListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyfansActivity extends AppCompatActivity {

    private TextView fans, publish;

    private RecyclerView listWrap, plistWrap;
    private RecyclerView.LayoutManager listManager, plistManager;
    private RecyclerView.Adapter listAdapter, plistAdapter;
    /**
     * Caller's own id from UserFunction, passed with both list requests and with deleteDynamic; it
     * is -1 until onCreate reads it.
     */
    private int userid = -1;
    /**
     * -2 is also the getIntExtra default, so an absent extra fails the id > 0 check in onCreate.
     */
    private int id = -2;
    /**
     * These start empty but are replaced by the reply bodies, which may be null. pdataList is the
     * same object its adapter shows, so removing from it and notifying updates the screen.
     */
    private List<CommonListItem> dataList = new ArrayList<>();
    private List<CommonListItem> pdataList = new ArrayList<>();

    /**
     * QMUI style used to build the view-or-delete dialog.
     */
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfans);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        userid = UserFunction.getUseridSimple(this);
        id = getIntent().getIntExtra("id", -2);
        // Only a positive id loads data; otherwise the else branch toasts and finishes.
        if(id > 0){
            listWrap = (RecyclerView) findViewById(R.id.myfans_list);
            plistWrap = (RecyclerView) findViewById(R.id.myfans_publish_list);
            // The two requests run concurrently and may answer in either order. Each callback
            // touches only its own list, manager and adapter fields, so no ordering between them
            // is needed.
            UserFunction.request.getMyDynamic(id, 2, userid).enqueue(new retrofit2.Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    dataList = response.body();//服务器返回值
                    // A null or empty body shows the myfans_nofans notice instead of building the
                    // list.
                    if(dataList != null && dataList.size() > 0){
                        listManager = new LinearLayoutManager(MyfansActivity.this);
                        listWrap.setLayoutManager(listManager);
                        listAdapter = new SimpleListAdapter(dataList, MyfansActivity.this);
                        listWrap.setAdapter(listAdapter);
                        ((SimpleListAdapter) listAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String did, String type, int position) {
                                // In this list a tap goes straight to the news detail for the
                                // item's id, with no dialog.
                                UserFunction.toNewsDetail(MyfansActivity.this, NewsDetailActivity.class, did);
                            }

                            // Taps on a user do nothing in either list.
                            @Override
                            public void onClickUser(int position) {

                            }

                        });
                    }else{
                        ((TextView) findViewById(R.id.myfans_nofans)).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // Failure is only printed: the list stays unbound and the empty notice is not
                    // shown.
                    System.out.println(t);
                }
            });


            UserFunction.request.getMyDynamic(id, 3, userid).enqueue(new retrofit2.Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    pdataList = response.body();//服务器返回值
                    // Same rule as the first list, but the empty case shows myfans_nopublish.
                    if(pdataList != null && pdataList.size() > 0){
                        plistManager = new LinearLayoutManager(MyfansActivity.this);
                        plistWrap.setLayoutManager(plistManager);
                        plistAdapter = new SimpleListAdapter(pdataList, MyfansActivity.this);
                        plistWrap.setAdapter(plistAdapter);
                        ((SimpleListAdapter) plistAdapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(final String itemid, final String itemtype, final int pos) {
                                // Captured at tap time so the removal below targets this object
                                // rather than a position.
                                final CommonListItem tappedItem = pdataList.get(pos);
                                new QMUIDialog.MessageDialogBuilder(MyfansActivity.this)
                                        .setMessage("您是要“查看”还是“删除”？")
                                        .addAction("删除", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                // Delete is addressed by the server item id, not by
                                                // the list position.
                                                UserFunction.request.deleteDynamic(itemid, userid).enqueue(new retrofit2.Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        // A body of "0" means success; any other body text
                                                        // is shown as-is in a toast and the item stays.
                                                        if("0".equals(response.body())){
                                                            // The item captured when it was tapped is removed
                                                            // itself after the reply returns, so earlier
                                                            // removals do not shift it.
                                                            pdataList.remove(tappedItem);
                                                            plistAdapter.notifyDataSetChanged();
                                                        }else{
                                                            Toast.makeText(MyfansActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        Toast.makeText(MyfansActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                // Dismisses right after enqueueing, without waiting
                                                // for the delete reply.
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction(0, "查看", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                // Items of type "dynamic2" carry a link path in
                                                // itemid and open in WapDetailActivity. Any other
                                                // type must have a numeric itemid, which is parsed
                                                // for DynamicDetailActivity.
                                                if(itemtype.equals("dynamic2")){
                                                    Intent mIntent = new Intent(MyfansActivity.this, WapDetailActivity.class);
                                                    mIntent.putExtra("linkpath",itemid);
                                                    startActivityForResult(mIntent, 200);
                                                }else{
                                                    Intent mIntent = new Intent(MyfansActivity.this, DynamicDetailActivity.class);
                                                    mIntent.putExtra("id",Integer.parseInt(itemid));
                                                    startActivityForResult(mIntent, 200);
                                                }
                                                dialog.dismiss();
                                            }
                                        })
                                        .create(mCurrentDialogStyle).show();
                            }

                            @Override
                            public void onClickUser(int position) {

                            }

                        });
                    }else{
                        ((TextView) findViewById(R.id.myfans_nopublish)).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // As with the first list, failure is only printed.
                    System.out.println(t);
                }
            });
        }else{
            Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate, so the tab and back listeners below are
            // still wired before the activity closes.
            finish();
        }
        fans = (TextView) findViewById(R.id.myfans_fans);
        publish = (TextView) findViewById(R.id.myfans_publish);
        // The two labels act as tabs: the tapped one turns colorPrimary, the other importantFont,
        // and only its wrapper stays visible. Switching reloads nothing.
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fans.setTextColor(getResources().getColor(R.color.colorPrimary));
                publish.setTextColor(getResources().getColor(R.color.importantFont));
                ((LinearLayout) findViewById(R.id.myfans_publish_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.myfans_fans_wrap)).setVisibility(View.VISIBLE);
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish.setTextColor(getResources().getColor(R.color.colorPrimary));
                fans.setTextColor(getResources().getColor(R.color.importantFont));
                ((LinearLayout) findViewById(R.id.myfans_fans_wrap)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.myfans_publish_wrap)).setVisibility(View.VISIBLE);
            }
        });
        // Back closes the screen; no result is set for the caller.
        findViewById(R.id.myfans_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
