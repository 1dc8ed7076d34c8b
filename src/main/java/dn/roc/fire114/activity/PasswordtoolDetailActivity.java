/*
 * Shows one password entry fetched from the server by the "id" intent extra, and lets the user
 * mark it or its contributed answers as useful, report, correct or share it, or open the list and
 * search screens. onCreate starts the detail request and attaches the page's click handlers at
 * once. The response callback fills the views and keeps the entry in passwordToolData, which the
 * share, agree and correction handlers read, so they check detailLoaded first. Actions that need a
 * signed-in user test userid and otherwise open LoginActivity; onResume rereads userid, so a login
 * made there counts on return.
 */
package dn.roc.fire114.activity;

import static dn.roc.fire114.common.UserFunction.getUseridSimple;
import static dn.roc.fire114.common.UserFunction.request;
import static dn.roc.fire114.common.UserFunction.showSimpleBottomSheetGrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PasswordtoolProvideAdapter;
import dn.roc.fire114.data.PasswordToolData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordtoolDetailActivity extends AppCompatActivity {

    /**
     * Null until the detail response arrives with a body; it stays null if the request fails or
     * the body is empty, and detailLoaded gates the handlers that read it.
     */
    public PasswordToolData passwordToolData;
    /**
     * Kept so that onDestroy can cancel the detail request if it is still in flight.
     */
    private Call<PasswordToolData> detailCall;
    /**
     * -1 until read from the stored login; every action below treats only a value above 0 as a
     * signed-in user.
     */
    private int userid = -1;
    /**
     * Replaced by the intent extra in onCreate; the report handlers parse it back to an int, so it
     * must be a decimal integer string.
     */
    public String id = "0";
    /**
     * Style passed to create() for each report confirmation dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private RecyclerView listWrap;
    /**
     * Built only when the loaded entry has at least one contributed answer; otherwise the list is
     * never given an adapter.
     */
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    /**
     * Icon and label of the entry's own useful mark; both views start the same agree request.
     */
    private ImageView detailLikeI;
    private TextView detailLikeT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtooldetail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Read before any handler is attached, and refreshed again in onResume.
        userid = getUseridSimple(PasswordtoolDetailActivity.this);
        id = getIntent().getStringExtra("id");

        detailLikeI = findViewById(R.id.pt_detail_agree_i);
        detailLikeT = findViewById(R.id.pt_detail_agree_t);

        // A missing extra would make parseInt throw here. A value of 0 or less closes the screen,
        // but finish() does not end onCreate, so the listeners below are still attached.
        if(Integer.parseInt(id) > 0){
            detailCall = request.getPtDetail(id,userid);
            detailCall.enqueue(new Callback<PasswordToolData>() {
                @Override
                public void onResponse(Call<PasswordToolData> call, Response<PasswordToolData> response) {
                    // Runs on the main thread, so the views can be set directly; a null body
                    // (error status or empty reply) leaves the page unfilled.
                    passwordToolData = response.body();
                    if(passwordToolData == null){
                        return;
                    }

                    // The entry's user id arrives as a string; only a positive one shows the
                    // contributor row and border, otherwise they keep their layout visibility.
                    if(Integer.parseInt(passwordToolData.getUserid()) > 0){
                        // A face link of one character or less, empty included, falls back to the
                        // bundled default face, cropped to a circle like a loaded one.
                        if(passwordToolData.getUserface().length() > 1){
                            Glide.with(PasswordtoolDetailActivity.this).load(passwordToolData.getUserface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.pt_detail_userface));
                        }else{
                            Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.defaultface).transform(new CircleCrop()).into((ImageView) findViewById(R.id.pt_detail_userface));
                        }

                        // Same length rule as the face: a name of one character or less shows the
                        // anonymous label instead.
                        if(passwordToolData.getUsername().length() > 1){
                            ((TextView) findViewById(R.id.pt_detail_username)).setText(passwordToolData.getUsername());
                        }else{
                            ((TextView) findViewById(R.id.pt_detail_username)).setText("匿名用户");
                        }

                        ((LinearLayout) findViewById(R.id.pt_detail_userwrap)).setVisibility(View.VISIBLE);
                        findViewById(R.id.pt_detail_border).setVisibility(View.VISIBLE);
                    }

                    // Brand logo, name and count come from the entry; the logo view is reused
                    // later as the share sheet's image.
                    Glide.with(PasswordtoolDetailActivity.this).load(passwordToolData.getLogo()).into((ImageView) findViewById(R.id.pt_detail_brandlogo));
                    ((TextView) findViewById(R.id.pt_detail_brandname)).setText(passwordToolData.getName());
                    ((TextView) findViewById(R.id.pt_detail_brandcount)).setText(passwordToolData.getCount());

                    ((TextView) findViewById(R.id.pt_detail_model)).setText(passwordToolData.getModel());
                    ((TextView) findViewById(R.id.pt_detail_viewcount)).setText("已帮助了 "+passwordToolData.getViewcount()+" 人");

                    ((TextView) findViewById(R.id.pt_detail_name)).setText(passwordToolData.getNamename());

                    ((TextView) findViewById(R.id.pt_detail_password)).setText(passwordToolData.getPassword());

                    // "show" marks an entry the current user already found useful, so the filled
                    // icon is loaded; any other value gets the outline icon.
                    if(passwordToolData.getAgree().equals("show")){
                        Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_liked).into(detailLikeI);
                    }else{
                        Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_like).into(detailLikeI);
                    }

                    // agreec is shown as sent, so this count already includes the user's own mark
                    // when agree is "show".
                    detailLikeT.setText("有用("+passwordToolData.getAgreec()+")");

                    // An empty list leaves the title and list untouched, and no item handlers are
                    // set.
                    if(passwordToolData.getProvide().size() > 0){
                        ((TextView) findViewById(R.id.pt_detail_provide_title)).setVisibility(View.VISIBLE);

                        listWrap = findViewById(R.id.pt_detail_provide_wrap);
                        listManager = new LinearLayoutManager(PasswordtoolDetailActivity.this);
                        listWrap.setLayoutManager(listManager);
                        // The adapter receives the entry's answer list and this activity as
                        // context; item clicks come back through the listener below.
                        listAdapter = new PasswordtoolProvideAdapter(passwordToolData.getProvide(), PasswordtoolDetailActivity.this);
                        listWrap.setAdapter(listAdapter);

                        ((PasswordtoolProvideAdapter) listAdapter).setOnItemClickListener(new PasswordtoolProvideAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(String id, ImageView i, TextView t, int c) {
                                // The handler reads the userid field at click time, so a login
                                // finished after the page opened is used.
                                if(userid > 0){
                                    // The item's own id goes to a separate agree request; each
                                    // item updates only the icon i and label t it was given.
                                    request.agreePtp(id, userid).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            // The server replies "success" when an agree is added
                                            // and "cancel" when it is removed. Any other body, or
                                            // none (an error answer), shows an error toast and
                                            // leaves the icon and count unchanged.
                                            if("success".equals(response.body())){
                                                // The item's filled icon and its count are set from
                                                // c alone, not from any earlier toggle on the page.
                                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_liked).into(i);
                                                // c is the item's count without the user's own mark.
                                                // For example, c = 3 shows "有用(4)" after success and
                                                // "有用(3)" after cancel.
                                                t.setText("有用("+(c+1)+")");
                                            }else if("cancel".equals(response.body())){
                                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_like).into(i);
                                                t.setText("有用("+(c)+")");
                                            }else{
                                                Toast.makeText(PasswordtoolDetailActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {}
                                    });
                                }else{
                                    // Not signed in: the login screen is opened instead of sending
                                    // the request.
                                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                                    startActivityForResult(it,200);
                                }
                            }

                            @Override
                            public void onReport(String id) {
                                if(userid > 0){
                                    // A confirmation dialog guards the report; cancel only closes
                                    // it.
                                    new QMUIDialog.MessageDialogBuilder(PasswordtoolDetailActivity.this)
                                            .setMessage("您确定要报错吗？")
                                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                    // This id is the answer item's id from the callback
                                                    // parameter, not the entry id, and the report is
                                                    // tagged "provide" so it targets the answer.
                                                    reportPt(Integer.parseInt(id), userid, "provide");
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create(mCurrentDialogStyle).show();
                                }else{
                                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                                    startActivityForResult(it,200);
                                }
                            }
                        });
                    }


                }

                @Override
                public void onFailure(Call<PasswordToolData> call, Throwable t) {

                }
            });
        }else{
            // Runs when the parsed id is 0 or negative.
            finish();
        }

        ((LinearLayout) findViewById(R.id.pt_detail_to_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list screen with no filter extras.
                Intent it = new Intent(PasswordtoolDetailActivity.this, PasswordtoolListActivity.class);
                startActivityForResult(it,200);
            }
        });

        ((LinearLayout) findViewById(R.id.pt_detail_brandcontent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "type" extra tells the list screen to filter by brand, using the brand id
                // and name put below.
                Intent it = new Intent(PasswordtoolDetailActivity.this, PasswordtoolListActivity.class);
                it.putExtra("type","brandid");
                // Brand id and name come from the loaded detail, so this waits for it.
                if(!detailLoaded()) return;
                it.putExtra("brandid",passwordToolData.getBrandid());
                it.putExtra("brandname",passwordToolData.getBrandname());
                startActivityForResult(it,200);
            }
        });

        ((ImageView) findViewById(R.id.pt_detail_to_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the selection screen; it needs no data from the entry.
                Intent it = new Intent(PasswordtoolDetailActivity.this, PasswordtoolSelectActivity.class);
                startActivityForResult(it,200);
            }
        });

        ((ImageView) findViewById(R.id.pt_detail_share_i)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share text is built from the entry, so it waits for the detail to load.
                if(!detailLoaded()) return;
                //弹出分享sheet
                showSimpleBottomSheetGrid(
                        PasswordtoolDetailActivity.this,
                        PasswordtoolDetailActivity.this,
                        findViewById(R.id.pt_detail_brandlogo),
                        id,
                        passwordToolData.getModel() + " 密码",
                        passwordToolData.getBrandname() + passwordToolData.getModel() + passwordToolData.getNamename() +" 密码",
                        "https://passwordtool.example/passwordtool/detailh?id=",
                        passwordToolData.getLogo()
                );
            }
        });

        ((TextView) findViewById(R.id.pt_detail_share_t)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share sheet as the icon above, so text and icon act alike.
                if(!detailLoaded()) return;
                //弹出分享sheet
                showSimpleBottomSheetGrid(
                        PasswordtoolDetailActivity.this,
                        PasswordtoolDetailActivity.this,
                        findViewById(R.id.pt_detail_brandlogo),
                        id,
                        passwordToolData.getModel() + " 密码",
                        passwordToolData.getBrandname() + passwordToolData.getModel() + passwordToolData.getNamename() +" 密码",
                        "https://passwordtool.example/passwordtool/detailh?id=",
                        passwordToolData.getLogo()
                );
            }
        });

        // Toggles the entry's own useful mark; the server decides whether the request adds or
        // removes it, as its reply shows.
        detailLikeI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!detailLoaded()) return;
                if(userid > 0){
                    // The entry id from the intent is sent, not the id inside the loaded data.
                    request.agreePt(id, userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if("success".equals(response.body())){
                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_liked).into(detailLikeI);
                                // The count is always rebuilt from the loaded agreec, less the
                                // user's own mark when it was loaded as "show". With agreec "5"
                                // and no mark, "success" shows 6 and "cancel" shows 5, no matter
                                // how often the user toggles. agreec must parse as an int.
                                int c = Integer.parseInt(passwordToolData.getAgreec())+(passwordToolData.getAgree().equals("show") ? 0 : 1);
                                detailLikeT.setText("有用("+(c)+")");
                            }else if("cancel".equals(response.body())){
                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_like).into(detailLikeI);
                                // Cancel mirrors success: with agreec "5" and agree "show", cancel
                                // shows 4 and success shows 5, since the loaded count held the
                                // user's mark.
                                detailLikeT.setText("有用("+(Integer.parseInt(passwordToolData.getAgreec())-(passwordToolData.getAgree().equals("show") ? 1 : 0))+")");
                            }else{
                                Toast.makeText(PasswordtoolDetailActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });

        // The label repeats the icon's handler, so a tap on either toggles the same mark.
        detailLikeT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!detailLoaded()) return;
                if(userid > 0){
                    request.agreePt(id, userid).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if("success".equals(response.body())){
                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_liked).into(detailLikeI);
                                // Same count rule as the icon handler: loaded agreec plus one
                                // unless the user's mark was already counted.
                                int c = Integer.parseInt(passwordToolData.getAgreec())+(passwordToolData.getAgree().equals("show") ? 0 : 1);
                                detailLikeT.setText("有用("+(c)+")");
                            }else if("cancel".equals(response.body())){
                                Glide.with(PasswordtoolDetailActivity.this).load(R.mipmap.pt_icon_like).into(detailLikeI);
                                // Same as the icon's cancel case: loaded agreec less one only when
                                // it already held the user's mark.
                                detailLikeT.setText("有用("+(Integer.parseInt(passwordToolData.getAgreec())-(passwordToolData.getAgree().equals("show") ? 1 : 0))+")");
                            }else{
                                Toast.makeText(PasswordtoolDetailActivity.this, "操作错误", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });

        ((ImageView) findViewById(R.id.pt_detail_correct_i)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correction form is pre-filled from the loaded entry, so it waits for the
                // detail.
                if(!detailLoaded()) return;
                if(userid > 0){
                    // Sends brand, model, name and the entry's own id so the submit screen edits
                    // this entry.
                    Intent it = new Intent(PasswordtoolDetailActivity.this, PasswordtoolSubmitActivity.class);
                    it.putExtra("brand",passwordToolData.getBrandname());
                    it.putExtra("model",passwordToolData.getModel());
                    it.putExtra("name",passwordToolData.getNamename());
                    it.putExtra("id",passwordToolData.getId());
                    startActivityForResult(it,200);
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });

        ((TextView) findViewById(R.id.pt_detail_correct_t)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the correction icon above; a tap on either opens the same pre-filled
                // form.
                if(!detailLoaded()) return;
                if(userid > 0){
                    Intent it = new Intent(PasswordtoolDetailActivity.this, PasswordtoolSubmitActivity.class);
                    it.putExtra("brand",passwordToolData.getBrandname());
                    it.putExtra("model",passwordToolData.getModel());
                    it.putExtra("name",passwordToolData.getNamename());
                    it.putExtra("id",passwordToolData.getId());
                    startActivityForResult(it,200);
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });

        ((ImageView) findViewById(R.id.pt_detail_report_i)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting uses only the intent id, so unlike the other actions it does not wait
                // for the detail to load.
                if(userid > 0){
                    new QMUIDialog.MessageDialogBuilder(PasswordtoolDetailActivity.this)
                            .setMessage("您确定要报错吗？")
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The entry id parsed from the intent, tagged "main" so the
                                    // report targets the entry and not one of its answers.
                                    reportPt(Integer.parseInt(id), userid, "main");
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });

        ((TextView) findViewById(R.id.pt_detail_report_t)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userid > 0){
                    // Same as the report icon above: confirm, then report the entry tagged "main".
                    new QMUIDialog.MessageDialogBuilder(PasswordtoolDetailActivity.this)
                            .setMessage("您确定要报错吗？")
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Same entry id and "main" tag as the report icon's handler.
                                    reportPt(Integer.parseInt(id), userid, "main");
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }else{
                    Intent it = new Intent(PasswordtoolDetailActivity.this, LoginActivity.class);
                    startActivityForResult(it,200);
                }
            }
        });


        ((ImageView) findViewById(R.id.pt_detail_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the one that opened it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate and on return from LoginActivity, so the handlers that read
        // userid see a new login without reloading the page.
        userid = getUseridSimple(PasswordtoolDetailActivity.this);
    }

    // The handlers that read the loaded entry say so until it has arrived.
    private boolean detailLoaded(){
        // Shows the loading toast and returns false; callers return at once without doing anything
        // else.
        if(passwordToolData == null){
            Toast.makeText(this, "数据加载中", Toast.LENGTH_SHORT).show();
        }
        return passwordToolData != null;
    }

    @Override
    protected void onDestroy() {
        // A cancelled Retrofit call does not deliver onResponse, so the views of this closing
        // activity are not filled after it is gone.
        if(detailCall != null) detailCall.cancel();
        super.onDestroy();
    }

    /**
     * The id and userid parameters shadow the fields; callers pass either the entry id or an
     * answer id, with a matching type of "main" or "provide".
     */
    private void reportPt(int id,int userid,String type){

        request.reportPt(id,userid,type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The server's reply text is shown as a long toast; a failed request shows
                // nothing.
                Toast.makeText(PasswordtoolDetailActivity.this,response.body(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

}
