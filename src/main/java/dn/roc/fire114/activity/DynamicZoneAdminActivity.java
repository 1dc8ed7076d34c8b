/*
 * Lists the dynamic zones fetched for the logged-in user and lets them open one for editing after
 * a confirm dialog. onCreate builds the RecyclerView with an adapter that shares zoneList.
 * onResume rereads userid and authcode each time and refills the list from getDynamicZoneList, or
 * finishes when the credentials fail the check. Confirming an edit starts
 * UpdateDynamicZoneActivity with the zone id, and returning to this screen triggers onResume
 * again, which reloads the list.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.DynamicZoneAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.DynamicZone;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicZoneAdminActivity extends AppCompatActivity {

    //RECYCLEVIEW
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;

    //DATA
    private int userid = -1;
    /**
     * The default "0" has length 1, so it fails the length check until getAuthCode returns
     * something longer.
     */
    private String authcode = "0";
    /**
     * Dialog style passed to create() for the edit confirmation.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private List<DynamicZone> zoneList = new ArrayList<DynamicZone>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamiczoneadmin);

        listWrap = (RecyclerView) findViewById(R.id.dynamiczoneadmin_list);
        // Lets the RecyclerView skip relayout of its own size when the item count changes.
        listWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(DynamicZoneAdminActivity.this);
        listWrap.setLayoutManager(listManager);
        listAdapter = new DynamicZoneAdapter(zoneList,DynamicZoneAdminActivity.this);
        listWrap.setAdapter(listAdapter);

        ((DynamicZoneAdapter) listAdapter).setOnItemClickListener(new DynamicZoneAdapter.OnItemClickListener() {
            @Override
            public void onClickEdit(int zoneid) {
                // Same rule as in onResume, rechecked because the login may have changed since the
                // list was loaded.
                if(authcode.length() < 2 || userid < 1){
                    Toast.makeText(DynamicZoneAdminActivity.this,"请重新登录",Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                //确认是否编辑
                new QMUIDialog.MessageDialogBuilder(DynamicZoneAdminActivity.this)
                        .setMessage("您确定要编辑吗？审核期间圈子暂不展示")
                        .addAction("暂不编辑", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "我要编辑", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                Intent intent = new Intent(DynamicZoneAdminActivity.this,UpdateDynamicZoneActivity.class);
                                intent.putExtra("zoneid",zoneid);
                                startActivityForResult(intent,200);
                                dialog.dismiss();
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }

            @Override
            public void onClickDetail(int zoneid) {
            }
        });

        //返回上一级
        ImageView back = (ImageView) findViewById(R.id.dynamiczoneadmin_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicZoneAdminActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        userid = UserFunction.getUseridSimple(DynamicZoneAdminActivity.this);

        authcode = UserFunction.getAuthCode(DynamicZoneAdminActivity.this);

        // Example: authcode "0" has length 1, so this branch is skipped and the screen shows a
        // toast and closes.
        if(authcode.length() >= 2 && userid >= 1){
            UserFunction.request.getDynamicZoneList(userid,authcode)
                    .enqueue(new Callback<List<DynamicZone>>() {
                        @Override
                        public void onResponse(Call<List<DynamicZone>> call, Response<List<DynamicZone>> response) {
                            List<DynamicZone> body = response.body();
                            // A null body leaves the previously shown list as it was.
                            if (body == null) {
                                return;
                            }
                            // Clearing before addAll keeps repeated onResume calls from
                            // duplicating entries.
                            zoneList.clear();
                            zoneList.addAll(body);
                            listAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<List<DynamicZone>> call, Throwable t) {
                        }
                    });
        }
        else{
            Toast.makeText(DynamicZoneAdminActivity.this,"请重新登录",Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
