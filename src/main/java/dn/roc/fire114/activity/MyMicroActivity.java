/*
 * Shows the logged-in user's own posts in four tabs, one per status code (1, 0, 2, 3 as sent to
 * getMymicro), and lets the user pause, resume, end or delete a post through confirmation dialogs.
 * onCreate sets up one RecyclerView and adapter per status, each backed by its own list field,
 * then selects the status-0 tab. A tab click shows its list from memory when that list already
 * holds items; otherwise it calls getMicroList, which fetches that status and ignores replies for
 * a tab that is no longer selected. An item action stores the target id in newid and then opens a
 * dialog. When the server confirms the change, the affected lists are cleared and a tab is clicked
 * again, so they are fetched afresh.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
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
import dn.roc.fire114.adapter.MyMicroItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.MicroInfoRes;
import dn.roc.fire114.data.MicroMaininfo;
import dn.roc.fire114.data.ResCommon;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMicroActivity extends AppCompatActivity {

    /**
     * Theme passed to the create call of every dialog below, so all confirmation and input dialogs
     * look the same.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Stays -1 until onCreate reads it. Every request in this class sends it, and only a positive
     * value lets the screen be built.
     */
    private int userid = -1;//用户id
    /**
     * Tab headers. Each one must hold a TextView label at child 0 and a TextView underline bar at
     * child 1, because the tab handlers cast both children and recolour them.
     */
    private LinearLayout unClick, ingClick,stopClick, endClick;
    private RecyclerView unlistWrap, inglistWrap, stoplistWrap,endlistWrap;// 4个列表
    /**
     * Each adapter is a MyMicroItemAdapter over the list field with the same prefix. They are
     * typed as the base class, so registering the listeners needs a cast, and getMicroList only
     * calls notifyDataSetChanged on them.
     */
    private RecyclerView.Adapter unlistAdapter, inglistAdapter, stoplistAdapter, endlistAdapter;
    private RecyclerView.LayoutManager unlistManager, inglistManager, stoplistManager, endlistManager;

    /**
     * These lists act as a cache per status. A tab whose list is not empty is shown again without
     * a request, so after any change the code clears the affected lists to force a new fetch. No
     * action clears unlist, so once it holds items it is not fetched again while this activity
     * lives.
     */
    private List<MicroMaininfo> unlist = new ArrayList<>();// 对应类型数据
    private List<MicroMaininfo> inglist = new ArrayList<>();
    private List<MicroMaininfo> stoplist = new ArrayList<>();
    private List<MicroMaininfo> endlist = new ArrayList<>();

    /**
     * Values carried from an item action or an input dialog to a later request. newid is the post
     * the next confirmed dialog acts on, and newviews is sent to goonService together with
     * newdays. Each action overwrites them, so only one pending operation is tracked at a time.
     */
    private int newviews=0,newdays=0,newid = 0; //新的依赖数据
    /**
     * The tab comments give the codes: 0 ongoing, 1 awaiting review, 2 paused, 3 ended. The value
     * starts at -1, so no reply can match it before the first tab is selected; getMicroList checks
     * every reply against it.
     */
    private int currentStatus = -1; //当前选中的标签状态
    /**
     * Title of the item passed to onUpdate. updateTitleDialog shows it as the placeholder and uses
     * its length to choose the validation rule.
     */
    private String newtitle = "";  //新标题

    /**
     * Builds the screen only for a logged-in user. With a positive id it sets up the four lists,
     * their item listeners and the tab handlers, then clicks the ongoing tab to load the first
     * data. Otherwise it shows a toast and calls finish. finish only schedules the close, so the
     * back-button wiring after the if/else still runs in both branches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置布局
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymicro);
        QMUIStatusBarHelper.setStatusBarLightMode(this); //状态栏浅色模式

        userid = UserFunction.getUseridSimple(this);//未登录时不通过
        // Only a positive id counts as logged in; 0 and negative values, including the -1 default,
        // take the else branch.
        if (userid>0){
            unClick = (LinearLayout) findViewById(R.id.mymicro_unaudited); // 等待审核
            ingClick = (LinearLayout) findViewById(R.id.mymicro_ing); // 进行中
            stopClick = (LinearLayout) findViewById(R.id.mymicro_stop); // 已暂停
            endClick = (LinearLayout) findViewById(R.id.mymicro_end); // 已结束

            //初始化unclick的列表1--------------------------------
            unlistWrap = (RecyclerView) findViewById(R.id.mymicro_unlist);
            // setHasFixedSize tells the RecyclerView that its own size does not depend on the
            // adapter's contents, so it can skip remeasuring itself when rows change. The same
            // setup is repeated for all four lists.
            unlistWrap.setHasFixedSize(true);
            unlistManager = new LinearLayoutManager(MyMicroActivity.this);
            unlistWrap.setLayoutManager(unlistManager);
            // getMicroList later fills unlist in place with clear and addAll and then notifies
            // this adapter. The field is never reassigned, which keeps the list handed over here
            // and the data in the field the same object.
            unlistAdapter = new MyMicroItemAdapter(unlist, MyMicroActivity.this);
            unlistWrap.setAdapter(unlistAdapter);
            // 设置列表点击监听器
            ((MyMicroItemAdapter) unlistAdapter).setOnItemClickListener(new MyMicroItemAdapter.OnItemClickListener() {
                // The awaiting-review tab handles only opening the detail page. Its other
                // callbacks have empty bodies, so those row actions do nothing in this tab.
                public void onClick(String smid) {
                    // 监听器触发方法体
                    UserFunction.toMicroDetail(MyMicroActivity.this,MicroDetailActivity.class,smid);
                }
                public void onUpdate(int smid, String title) {

                }
                @Override
                public void onDelete(int smid) {

                }
                @Override
                public void onGoon(int smid) {

                }
                @Override
                public void onStop(int smid) {

                }
                @Override
                public void onEnd(int smid) {

                }
            });

            //初始化ing的列表2--------------------------------
            inglistWrap = (RecyclerView) findViewById(R.id.mymicro_inglist);
            inglistWrap.setHasFixedSize(true);
            inglistManager = new LinearLayoutManager(MyMicroActivity.this);
            inglistWrap.setLayoutManager(inglistManager);
            inglistAdapter = new MyMicroItemAdapter(inglist, MyMicroActivity.this);
            inglistWrap.setAdapter(inglistAdapter);
            // 设置列表点击监听器
            ((MyMicroItemAdapter) inglistAdapter).setOnItemClickListener(new MyMicroItemAdapter.OnItemClickListener() {
                public void onClick(String smid) {
                    // 监听器触发方法体
                    UserFunction.toMicroDetail(MyMicroActivity.this,MicroDetailActivity.class,smid);
                }
                public void onDelete(int smid) {

                }
                @Override
                public void onGoon(int smid) {

                }
                @Override
                public void onUpdate(int smid, String title) {
                    // Both values are stored before the dialog opens, so any later dialog that
                    // reads newid or newtitle sees this row's post. resendDialog itself only
                    // offers the republish flow.
                    newid = smid;newtitle = title;
                    resendDialog();  //弹窗重新发布
                }
                @Override
                public void onStop(int smid) {
                    // newid has to be set before stopDialog opens, because the confirm button
                    // reads the field only at the moment it is pressed.
                    newid =smid;
                    stopDialog();//弹窗 暂停
                }
                @Override
                public void onEnd(int smid) {
                    newid =smid;
                    endDialog();//弹窗 结束
                }
            });

            //初始化stop的列表3--------------------------------
            stoplistWrap = (RecyclerView) findViewById(R.id.mymicro_stoplist);
            stoplistWrap.setHasFixedSize(true);
            stoplistManager = new LinearLayoutManager(MyMicroActivity.this);
            stoplistWrap.setLayoutManager(stoplistManager);
            stoplistAdapter = new MyMicroItemAdapter(stoplist, MyMicroActivity.this);
            stoplistWrap.setAdapter(stoplistAdapter);
            // 设置列表点击监听器
            ((MyMicroItemAdapter) stoplistAdapter).setOnItemClickListener(new MyMicroItemAdapter.OnItemClickListener() {
                public void onClick(String smid) {
                    // 监听器触发方法体
                    UserFunction.toMicroDetail(MyMicroActivity.this,MicroDetailActivity.class,smid);
                }
                @Override
                public void onDelete(int smid) {

                }
                @Override
                public void onUpdate(int smid, String title) {

                }
                @Override
                public void onGoon(int smid) {
                    // In the paused tab, the handled row actions are resume and end. Both set
                    // newid first so the dialog's request targets this row.
                    newid = smid;
                    goonDialog();//弹窗 继续
                }
                @Override
                public void onStop(int smid) {

                }
                @Override
                public void onEnd(int smid) {
                    newid =smid;
                    endDialog();//弹窗 结束
                }
            });

            //初始化end的列表4--------------------------------
            endlistWrap = (RecyclerView) findViewById(R.id.mymicro_endlist);
            endlistWrap.setHasFixedSize(true);
            endlistManager = new LinearLayoutManager(MyMicroActivity.this);
            endlistWrap.setLayoutManager(endlistManager);
            endlistAdapter = new MyMicroItemAdapter(endlist, MyMicroActivity.this);
            endlistWrap.setAdapter(endlistAdapter);
            // 设置列表点击监听器
            ((MyMicroItemAdapter) endlistAdapter).setOnItemClickListener(new MyMicroItemAdapter.OnItemClickListener() {
                public void onClick(String smid) {
                    // 监听器触发方法体
                    UserFunction.toMicroDetail(MyMicroActivity.this,MicroDetailActivity.class,smid);
                }
                // Only the ended tab handles delete, so delService is reached only for posts
                // listed as ended.
                public void onDelete(int smid) {
                    newid =smid;
                    deleteDialog(); // 弹窗删除
                }
                @Override
                public void onGoon(int smid) {

                }
                @Override
                public void onUpdate(int smid, String title) {

                }
                @Override
                public void onStop(int smid) {

                }
                @Override
                public void onEnd(int smid) {

                }
            });


            //集体初始化 四个点击事件-----------------------
            unClick.setOnClickListener(new View.OnClickListener() {
                // All four tab handlers follow the same pattern. Each resets the other three
                // headers to the inactive label colour and bar, highlights its own, sets
                // currentStatus, and then shows cached rows or fetches them. currentStatus must be
                // set before getMicroList, otherwise the reply's status check would reject this
                // tab's data.
                @Override
                public void onClick(View view) {
                    //改变数据
                    ((TextView) ingClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) ingClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) stopClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) stopClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) endClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) endClick.getChildAt(1)).setBackgroundResource(R.color.border);

                    ((TextView) unClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView) unClick.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);

                    // 显示对应数据
                    currentStatus = 1;
                    // A non-empty list is treated as current and shown without a request. An empty
                    // list, whether never loaded or cleared after an action, goes to the server.
                    if (unlist.size() > 0) {
                        ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);
                        inglistWrap.setVisibility(View.GONE);
                        stoplistWrap.setVisibility(View.GONE);
                        endlistWrap.setVisibility(View.GONE);

                        unlistWrap.setVisibility(View.VISIBLE); // 显示
                    } else {
                        // getMicroList hides all four lists and the empty-state text before it
                        // sends the request, so the area stays blank until the reply arrives.
                        getMicroList(1,unlist,unlistAdapter);// 重新请求
                    }
                }
            });
            ingClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //改变数据
                    ((TextView) unClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) unClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) stopClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) stopClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) endClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) endClick.getChildAt(1)).setBackgroundResource(R.color.border);

                    ((TextView) ingClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView) ingClick.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);

                    // 显示对应数据
                    currentStatus = 0;
                    if (inglist.size() > 0) {
                        ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);
                        unlistWrap.setVisibility(View.GONE);
                        stoplistWrap.setVisibility(View.GONE);
                        endlistWrap.setVisibility(View.GONE);

                        inglistWrap.setVisibility(View.VISIBLE); // 显示
                    } else {
                        getMicroList(0,inglist,inglistAdapter);// 重新请求
                    }
                }
            });
            stopClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //改变数据
                    ((TextView) unClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) unClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) ingClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) ingClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) endClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) endClick.getChildAt(1)).setBackgroundResource(R.color.border);

                    ((TextView) stopClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView) stopClick.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);

                    // 显示对应数据
                    currentStatus = 2;
                    if (stoplist.size() > 0) {
                        ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);
                        unlistWrap.setVisibility(View.GONE);
                        inglistWrap.setVisibility(View.GONE);
                        endlistWrap.setVisibility(View.GONE);

                        stoplistWrap.setVisibility(View.VISIBLE); // 显示
                    } else {
                        getMicroList(2,stoplist,stoplistAdapter);// 重新请求
                    }
                }
            });
            endClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //改变数据
                    ((TextView) unClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) unClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) ingClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) ingClick.getChildAt(1)).setBackgroundResource(R.color.border);
                    ((TextView) stopClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.authBlack));
                    ((TextView) stopClick.getChildAt(1)).setBackgroundResource(R.color.border);

                    ((TextView) endClick.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView) endClick.getChildAt(1)).setBackgroundResource(R.color.colorPrimary);

                    // 显示对应数据
                    currentStatus = 3;
                    if (endlist.size() > 0) {
                        ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);
                        unlistWrap.setVisibility(View.GONE);
                        inglistWrap.setVisibility(View.GONE);
                        stoplistWrap.setVisibility(View.GONE);

                        endlistWrap.setVisibility(View.VISIBLE); // 显示
                    } else {
                        getMicroList(3,endlist,endlistAdapter);// 重新请求
                    }
                }
            });

            // Clicks the ongoing tab in code, so status 0 becomes selected. Its list is still
            // empty at this point, so the tab handler fetches it from the server.
            ingClick.callOnClick();//导入进行中的数据

        } else {
            Toast.makeText(MyMicroActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            this.finish();
        }

        // 返回按键监听
        ImageView backBtn = (ImageView) MyMicroActivity.this.findViewById(R.id.mymicro_back);
        // Closes the screen. This listener is registered in both branches above, including the one
        // that has already called finish.
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyMicroActivity.this.finish();
            }
        });

    }


    // 请求get对应数据
    private void getMicroList(final int status,final List<MicroMaininfo> list, final RecyclerView.Adapter adapter){

        // 隐藏4个列表和无数据提示
        unlistWrap.setVisibility(View.GONE);
        inglistWrap.setVisibility(View.GONE);
        stoplistWrap.setVisibility(View.GONE);
        endlistWrap.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);

        // Sends the request asynchronously. On Android, Retrofit's enqueue delivers onResponse and
        // onFailure on the main thread, which is why the callbacks can change views directly. A
        // reply may arrive after the user has switched tabs, hence the status check that follows.
        UserFunction.request.getMymicro(userid, status).enqueue(new Callback<MicroInfoRes>() {
            @Override
            public void onResponse(Call<MicroInfoRes> call, Response<MicroInfoRes> response) {
                // Drops a reply for a tab that is no longer selected. Example: tap the paused tab
                // (status 2), then the ended tab (status 3) before the first reply comes back. The
                // status-2 reply then meets currentStatus 3 and is ignored, so the paused list
                // stays empty and is fetched again on its next visit.
                if (status != currentStatus) {
                    return;
                }
                // Only a non-null body with at least one item replaces the list contents, after
                // which the adapter is notified. A null body or an empty result shows the
                // empty-state text instead. The list is left empty in that case, because this
                // method runs only for an empty list, so the next visit to the tab retries.
                if (response.body() != null && response.body().getRes().size() > 0) {
                    list.clear();
                    list.addAll(response.body().getRes()); // 增加获取数据
                    adapter.notifyDataSetChanged();
                    ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.GONE);

                    // Maps the status code back to its RecyclerView, using the same codes the tab
                    // handlers pass in.
                    if (status == 0) {
                        inglistWrap.setVisibility(View.VISIBLE);
                    } else if (status == 1) {
                        unlistWrap.setVisibility(View.VISIBLE);
                    } else if (status == 2) {
                        stoplistWrap.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        endlistWrap.setVisibility(View.VISIBLE);
                    }

                } else {
                    // 无数据, 显示提示
                    ((TextView) findViewById(R.id.mymicro_nodata)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MicroInfoRes> call, Throwable t) {
                // A failed request makes nothing visible again, so the selected tab stays blank.
                // The toast appears only when the failed request belongs to the tab still
                // selected.
                if (status == currentStatus) {
                    Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /*------------------------------------------弹窗 start-----------------------------------------------*/

    // 1.重新发布弹窗
    private void resendDialog(){
        // Confirmation dialog whose cancel button only dismisses it. The resend button opens
        // PublishMicroTotalActivity with request code 200, so the user changes a post by
        // publishing it again, as the message says.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示")
                .setMessage("如需修改，请重新发布！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "重发", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                Intent intent = new Intent(MyMicroActivity.this, PublishMicroTotalActivity.class);
                startActivityForResult(intent, 200);
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    //2.更新标题弹窗 第一步 输入标题
    private void updateTitleDialog(){
        // First step of renaming. It asks for a new title with the old one as placeholder and
        // checks the input. Only valid input dismisses the dialog and is passed to
        // updateTitleAction; invalid input shows a toast and leaves the dialog open for another
        // try.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("更新供求标题")
                .setPlaceholder(newtitle)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0){
                            // The length rule depends on the old title stored in newtitle. If it
                            // is under 10 characters, any non-empty title passes; otherwise the
                            // new title must be longer than 10. Example: with old title "abc" (3
                            // characters), "x" is accepted. With an old title of 12 characters, a
                            // new one of exactly 10 is rejected and one of 11 is accepted.
                            if (newtitle.length() < 10){   //原标题不足10字，则不限制长度
                                dialog.dismiss();
                                updateTitleAction(text.toString());
                            } else if (text.length() > 10){ //原标题不少于10字，则要求大于10
                                dialog.dismiss();
                                updateTitleAction(text.toString());
                            } else {
                                // Reached only when the old title has 10 or more characters and
                                // the new one has 10 or fewer.
                                Toast.makeText(MyMicroActivity.this, "标题需大于10字", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Empty input also leaves the dialog open.
                            Toast.makeText(MyMicroActivity.this, "请填入新标题", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create(mCurrentDialogStyle).show();
    }
    // 2.更新标题 第二步 请求，确定，刷新
    private void updateTitleAction(String newtitle){
        // The parameter shadows the newtitle field, so the field still holds the old title. The
        // request sends the entered text with newid. On status 0 the ongoing list is cleared and
        // its tab clicked again, which fetches it because the list is now empty.
        UserFunction.request.updateService(userid,newid,newtitle).enqueue(new Callback<ResCommon>() {
            @Override
            public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                // Retrofit leaves body() null for a reply it did not parse, such as a non-2xx
                // response. This method and every action callback below treat that as a failed
                // operation.
                if (response.body() == null) {
                    Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // The server's message is shown whatever the outcome; only status 0 leads to a
                // refresh.
                Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                if (response.body().getStatus()==0){  //成功，重新刷新进行中列表
                    inglist.clear();
                    // callOnClick runs the tab's listener just as a tap would, so the header
                    // highlight and currentStatus are updated too.
                    ingClick.callOnClick();
                }
            }
            @Override
            public void onFailure(Call<ResCommon> call, Throwable t) {
                Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    //3.更新供求依赖数据 第一步 输入更新电话浏览次数
    private void updateViewsDialog(){
        // First of two input steps for goonService. It reads a view count into newviews and then
        // opens updateDaysDialog. The request is sent only from that second dialog, so cancelling
        // the second step sends nothing.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("继续/更新 当前供求")
                .setPlaceholder("更新电话浏览次数")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0){
                            try {
                                // The input type is plain text, so any characters can be typed.
                                // parseInt throws for anything that is not a whole number, such as
                                // "5次", and for values beyond int range, such as "3000000000". The
                                // catch keeps the dialog open and shows a toast. A leading minus
                                // sign, as in "-5", parses and is accepted.
                                newviews = Integer.parseInt(text.toString());
                                dialog.dismiss();
                                // newviews is already set when the next dialog opens, because
                                // updateDaysDialog reads it when its confirm button is pressed.
                                updateDaysDialog();
                            } catch (Exception e){
                                Toast.makeText(MyMicroActivity.this, "填纯数字，无需带单位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MyMicroActivity.this, "请填入更新次数", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create(mCurrentDialogStyle).show();
    }
    // 3.更新供求依赖数据 第二步 输入更新有效天数，请求并刷新列表
    private void updateDaysDialog(){
        // Second step. It parses the day count into newdays and sends goonService with userid,
        // newid, newviews and newdays. The same parse rules and toast apply as in the first step.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("继续/更新 当前供求")
                .setPlaceholder("更新供求有效天数")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0){
                            try {
                                newdays = Integer.parseInt(text.toString());
                                //请求
                                UserFunction.request.goonService(userid,newid,newviews,newdays).enqueue(new Callback<ResCommon>() {
                                    @Override
                                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                                        if (response.body() == null) {
                                            Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                                        // On success, both the ongoing and the paused list are
                                        // cleared, since either may now hold different posts. The
                                        // ongoing tab is then clicked again so it fetches fresh
                                        // data.
                                        if (response.body().getStatus()==0){  //成功，重新刷新进行中列表
                                            inglist.clear();
                                            stoplist.clear();
                                            ingClick.callOnClick();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Call<ResCommon> call, Throwable t) {
                                        Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                                // dismiss sits inside the try after the enqueue, so bad input
                                // skips both the request and the dismiss. Good input closes the
                                // dialog before the reply arrives.
                                dialog.dismiss();

                            } catch (Exception e){
                                Toast.makeText(MyMicroActivity.this, "填纯数字，无需带单位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MyMicroActivity.this, "请填入有效天数", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create(mCurrentDialogStyle).show();
    }

    // 4.继续 弹窗 第一步 弹窗
    private void goonDialog(){
        // Resumes a paused post using goonServiceSimple, which takes only userid and newid and
        // none of the view or day inputs of updateDaysDialog. The dialog closes as soon as the
        // request is queued. On status 0, the reply clears the ongoing and paused lists and
        // selects the ongoing tab.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("继续当前供求")
                .setMessage("继续后，也可以随时暂停！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "继续", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                //继续 请求
                UserFunction.request.goonServiceSimple(userid,newid).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        if (response.body() == null) {
                            Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        if (response.body().getStatus()==0){  //成功，重新刷新进行中列表
                            inglist.clear();
                            stoplist.clear();
                            ingClick.callOnClick();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    // 5.暂停
    private void stopDialog(){
        // Does the reverse of goonDialog. It calls stopService and, on status 0, clears the
        // ongoing and paused lists and selects the paused tab, so the paused post appears there
        // after a fresh fetch.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("暂停当前供求")
                .setMessage("暂停后，其他用户将无法查看这条供求服务！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "暂停", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                //暂停 确定 请求
                UserFunction.request.stopService(userid,newid).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        if (response.body() == null) {
                            Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        if (response.body().getStatus()==0){  //成功，重新刷新已暂停列表
                            inglist.clear();
                            stoplist.clear();
                            stopClick.callOnClick();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    // 6.结束
    private void endDialog(){
        // Can be opened from both the ongoing and the paused tab. On success it therefore clears
        // those two lists as well as the ended one, then selects the ended tab. The
        // awaiting-review list is not touched.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("结束当前供求")
                .setMessage("结束后，其他用户将无法查看这条供求服务，且供求不可继续！")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "结束", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                //结束 确定 请求
                UserFunction.request.endService(userid,newid).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        if (response.body() == null) {
                            Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        if (response.body().getStatus()==0){  //成功，重新刷新列表
                            inglist.clear();
                            stoplist.clear();
                            // The ended list must be emptied too; otherwise the ended tab would
                            // show its old cached rows without the newly ended post.
                            endlist.clear();
                            endClick.callOnClick();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });

                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    // 7.删除 已结束的
    private void deleteDialog(){
        // Removes an ended post through delService. On status 0, only the ended list is cleared
        // and fetched again, since delete is offered only from that tab. If the deleted post was
        // the last ended one, the new fetch comes back empty and the empty-state text is shown.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("删除当前供求")
                .setMessage("删除是不可恢复的操作，是否删除？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                //删除 确定 请求
                UserFunction.request.delService(userid,newid).enqueue(new Callback<ResCommon>() {
                    @Override
                    public void onResponse(Call<ResCommon> call, Response<ResCommon> response) {
                        if (response.body() == null) {
                            Toast.makeText(MyMicroActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(MyMicroActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                        if (response.body().getStatus()==0){  //成功，重新刷新列表
                            endlist.clear();
                            endClick.callOnClick();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResCommon> call, Throwable t) {
                        Toast.makeText(MyMicroActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
                    }
                });
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

}
