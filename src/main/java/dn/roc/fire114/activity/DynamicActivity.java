/*
 * Shows a feed of posts in a pull-to-refresh list inside a one-page ViewPager with a tab bar,
 * above a horizontal strip of zones fetched from the server. onCreate reads the stored user id and
 * auth code, seeds the tab categories, wires the zone strip and calls initTabAndPager. The pager
 * adapter builds pages lazily through getPageView, which caches them in mPageMap and builds new
 * ones with getDataPage. Each page owns its own post list and adapter, and getDynamicList fills
 * that list in pages of 20, using mLoadingLists so each list has at most one request in flight.
 * Pulling to refresh clears the page cache and rebuilds the pager; onResume re-reads the login
 * state so later clicks use it.
 */
package dn.roc.fire114.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.DynamicAdapter;
import dn.roc.fire114.adapter.DynamicZoneNavAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.Dynamic;
import dn.roc.fire114.data.DynamicZone;
import dn.roc.fire114.data.NavCateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity hosting the feed; the user id and auth code fields are read at click time by every
 * handler, so refreshing them in onResume changes how later clicks behave.
 */
public class DynamicActivity extends AppCompatActivity{
    /**
     * Stays -1 until onCreate reads it; the follow, like and report handlers treat any value above
     * 0 as logged in and otherwise open the login screen.
     */
    private int userid = -1;
    /**
     * Sent with the zone strip request and with report requests.
     */
    private String authcode = "0";

    private RecyclerView listWrap;//横向更多内容列表
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;
    /**
     * The same list object is handed to DynamicZoneNavAdapter, so the zone response fills it in
     * place and notifies the adapter instead of replacing it.
     */
    private List<DynamicZone> zoneList = new ArrayList<>();

    /**
     * Style used when creating the report and hide confirmation dialogs.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Seeds mCurrentItemCount, so the pager shows exactly one page; that count must not exceed the
     * entries in navcate, because getPageView indexes navcate by page position.
     */
    private final int TAB_COUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Read before any request below, since the zone and feed requests take the id and auth
        // code as they are at call time.
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);

        // navcate must be filled before initTabAndPager runs, because tabs are built from it and
        // each page looks up its category by position.
        navcate.add(new NavCateItem("0","全部"));

        //数据分页
        mTabSegment = (QMUITabSegment) findViewById(R.id.dynamicTabSegment);
        // Both views must be found before initTabAndPager, which attaches the adapter and links
        // the tab bar to the pager.
        mContentViewPager = (ViewPager) findViewById(R.id.dynamicViewPager);

        //横向更多内容列表
        listWrap = findViewById(R.id.dynamiczoneTabSegment);
        // Horizontal, non-reversed layout so the zones scroll sideways in one row.
        listManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        listWrap.setLayoutManager(listManager);
        listAdapter = new DynamicZoneNavAdapter(zoneList,this);
        listWrap.setAdapter(listAdapter);
        ((DynamicZoneNavAdapter)listAdapter).setOnItemClickListener(new DynamicZoneNavAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id) {
            }
        });

        //加载横向更多内容列表
        UserFunction.request.getDynamicZoneNav(userid,authcode).enqueue(new Callback<List<DynamicZone>>() {
            @Override
            public void onResponse(Call<List<DynamicZone>> call, Response<List<DynamicZone>> response) {
                if (response.body() != null) {
                    zoneList.addAll(response.body());
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<DynamicZone>> call, Throwable t) {

            }
        });

        //加载分页列表
        initTabAndPager();

        //返回
        ((ImageView)findViewById(R.id.dynamic_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //发布提示窗
        ((ImageView)findViewById(R.id.dynamic_publish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity both as the context for building the sheet and as the
                // activity that launches the chosen screen.
                showPublishBottomSheetGrid(DynamicActivity.this,DynamicActivity.this);
            }
        });

    }

    /**
     * 主体核心数据分页模块
     */
    private int mCurrentItemCount = TAB_COUNT;
    //分类标签
    private ArrayList<NavCateItem> navcate = new ArrayList<>();
    private QMUITabSegment mTabSegment;
    private ViewPager mContentViewPager;
    //当前页
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Cache of built pages keyed by ContentPage; the refresh handler replaces the whole map so the
     * next instantiateItem builds fresh pages.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap();
    /**
     * Serves cached page views to the ViewPager; the object it returns for a position is the view
     * itself.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        /**
         * ViewPager 的 Adapter，继承自 PagerAdapter，重写以下几个方法：
         * instantiateItem：为指定的view，创建界面；
         * destroyItem：为指定的view，销毁界面；
         * getCount：获取总共有多少个view；
         * isViewFromObject：判断 view 是否可用；
         */
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any position resolves to Item1 because getPage falls through to its default.
            ContentPage contentPage = ContentPage.getPage(position);
            View page = getPageView(contentPage);
            // The tag lets getItemPosition recognise the view later and compare its position with
            // the current count.
            page.setTag(contentPage);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mPageMap, so a later instantiateItem re-adds the
            // same view with its list and scroll state intact.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                ContentPage contentPage = (ContentPage) tag;
                if (contentPage.getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity test, valid because instantiateItem returns the page view as the key
            // object.
            return view == o;
        }
    };

    /**
     * Called from onCreate and again after each pull-to-refresh; setting the adapter again makes
     * the ViewPager destroy its current pages and ask for them again, which builds new pages once
     * mPageMap has been replaced.
     */
    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        // Clears existing tabs first so that repeated calls do not duplicate them.
        mTabSegment.reset();
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        for (NavCateItem nav : navcate) {
            // Each tab is labelled with the category name and uses black when normal and the given
            // ARGB colour when selected.
            QMUITab tab = builder.setText(nav.getCname()).setColor(Color.BLACK, 0xffb60000).build(this);
            mTabSegment.addTab(tab);
        }
        mTabSegment.notifyDataChanged();

        // The same 26dp value is used as the gap between tabs in scrollable mode and as the left
        // and right padding of the bar.
        int space = QMUIDisplayHelper.dp2px(this, 26);
        // Indicator 2dp tall; the two flags are passed to the library constructor as they are.
        QMUITabIndicator indicator = new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true);
        mTabSegment.setIndicator(indicator);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // Links tab selection and page swipes in both directions; it runs after the tabs are added
        // so the bar and the pager agree.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);

        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {

            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
    }

    /**
     * Returns the cached view for a page, or builds and caches it on first use, so a page's list
     * and network state survive detach and re-attach until mPageMap is replaced.
     */
    private View getPageView(final ContentPage page) {
        View pageView = mPageMap.get(page);
        if (pageView == null) {
            // Indexes navcate by page position, so a position with no matching entry throws
            // IndexOutOfBoundsException.
            pageView = getDataPage(navcate.get(page.getPosition()).getType());
            mPageMap.put(page, (QMUIPullRefreshLayout) pageView);
        }

        return pageView;
    }

    /**
     * Builds one self-contained page: a pull-to-refresh layout wrapping a RecyclerView whose list,
     * adapter and handlers are locals captured by the listeners, so each page keeps separate data
     * and load state.
     */
    private QMUIPullRefreshLayout getDataPage(String type) {
        //定义下拉刷新组件
        final QMUIPullRefreshLayout mPullRefreshLayout = new QMUIPullRefreshLayout(this);
        // Uses the library's follow calculator to position the refresh indicator while pulling.
        mPullRefreshLayout.setRefreshOffsetCalculator(new QMUIFollowRefreshOffsetCalculator());
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // After a 2000 ms delay the cache is replaced before initTabAndPager runs; in the
                // reverse order getPageView would hand back the old cached page and no new first
                // page would be fetched. finishRefresh then stops the spinner on this layout.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageMap = new HashMap<ContentPage, QMUIPullRefreshLayout>();
                        initTabAndPager();
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        //主列表
        RecyclerView dynamiclist_wrap = new RecyclerView(this);
        // Shared by the adapter, the click handlers and the scroll listener; the object itself is
        // the key in mLoadingLists.
        final List<Dynamic> dynamiclist = new ArrayList<>();
        dynamiclist_wrap.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerView.Adapter dynamiclist_adapter = new DynamicAdapter(dynamiclist, this);
        dynamiclist_wrap.setAdapter(dynamiclist_adapter);
        //列表项点击事件
        ((DynamicAdapter) dynamiclist_adapter).setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onClickUser(String udid) {
                Intent userzone = new Intent(DynamicActivity.this, UserZoneActivity.class);
                // The id arrives as a string and is parsed here; a non-numeric value throws
                // NumberFormatException.
                userzone.putExtra("id", Integer.parseInt(udid));
                // Every screen opened from this activity uses request code 200.
                startActivityForResult(userzone, 200);
            }

            @Override
            public void onClickFollow(String useridn, final TextView follow) {

                // Only a logged-in user triggers the follow request; otherwise the login screen
                // opens and nothing is sent.
                if(userid>0) {
                    //执行关注操作
                    UserFunction.request.guanzhuUser(userid, Integer.parseInt(useridn)).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.body().equals("1")) {
                                Toast.makeText(DynamicActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                            } else if (response.body().equals("2")) {
                                Toast.makeText(DynamicActivity.this, "关注信息有误", Toast.LENGTH_LONG).show();
                            } else if (response.body().equals("3")) {
                                Toast.makeText(DynamicActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                                //修改为已关注
                                follow.setText("已关注");
                                follow.setTextColor(getResources().getColor(R.color.colorPrimary));
                                follow.setBackground(getResources().getDrawable(R.drawable.fbe4e3_background_radius));

                            } else if (response.body().equals("4")) {
                                Toast.makeText(DynamicActivity.this, "取消关注", Toast.LENGTH_LONG).show();
                                follow.setText("关注");
                                follow.setTextColor(getResources().getColor(R.color.diyWhite));
                                follow.setBackground(getResources().getDrawable(R.drawable.e64a43_background_radius));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });

                }
                else{
                    //去登录
                    Intent loginIntent = new Intent(DynamicActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, 200);
                }

            }

            @Override
            public void onClickDetail(String did, int ltype, String linkpath) {
                // Type 2 entries open the given link in the web page screen; any other type opens
                // the post detail by its numeric id.
                if(ltype==2){
                    Intent linkWap = new Intent(DynamicActivity.this,WapDetailActivity.class);
                    linkWap.putExtra("linkpath", linkpath);
                    startActivityForResult(linkWap, 200);
                }
                else{
                    Intent dynamicDetail = new Intent(DynamicActivity.this, DynamicDetailActivity.class);
                    dynamicDetail.putExtra("id", Integer.parseInt(did));
                    startActivityForResult(dynamicDetail, 200);
                }
            }

            @Override
            public void onClickImg(String src) {
                Intent imgshow = new Intent(DynamicActivity.this, ImageShowActivity.class);
                imgshow.putExtra("url", src);
                startActivityForResult(imgshow, 200);
            }

            @Override
            public void onClickImgs(ArrayList<String> imgs) {
                Intent picsshow = new Intent(DynamicActivity.this, ImageShowBannerActivity.class);
                // The image list travels as a String array under the "photo" extra.
                picsshow.putExtra("photo", imgs.toArray(new String[0]));
                startActivityForResult(picsshow, 200);
            }

            @Override
            public void onClickAgree(String did, final ImageView icon, final TextView tv) {
                if(userid>0) {
                    // The reply is a list of strings: element 0 equal to "0" means the request was
                    // refused and element 2 holds the message; otherwise element 1 equal to "1"
                    // shows the agreed icon and colour, anything else the plain ones, and element
                    // 2 becomes the label text.
                    UserFunction.request.dynamicAgree(Integer.parseInt(did), userid).enqueue(new Callback<List<String>>() {
                        @Override
                        public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                            if (response.body().get(0).equals("0")) {
                                Toast.makeText(DynamicActivity.this, response.body().get(2), Toast.LENGTH_LONG).show();
                            } else if (response.body().get(1).equals("1")) {
                                Glide.with(DynamicActivity.this).load(R.mipmap.agreed61).into(icon);
                                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                tv.setText(response.body().get(2));
                            } else {
                                Glide.with(DynamicActivity.this).load(R.mipmap.agree61).into(icon);
                                tv.setTextColor(getResources().getColor(R.color.tipColor));
                                tv.setText(response.body().get(2));
                            }
                        }

                        @Override
                        public void onFailure(Call<List<String>> call, Throwable t) {

                        }
                    });
                }
                else{
                    //去登录
                    Intent loginIntent = new Intent(DynamicActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, 200);
                }

            }

            @Override
            public void onClickReport(final String did) {
                // Logged-in users get a confirmation dialog; only the negative-styled action sends
                // the report, and the server's reply text is shown as a toast.
                if(userid>0) {
                    //举报确认对话框
                    new QMUIDialog.MessageDialogBuilder(DynamicActivity.this)
                            .setMessage("您确定要对此内容进行举报吗？")
                            .addAction("暂不举报", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "我要举报", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    //执行举报功能
                                    UserFunction.request.reportDynamic(did, userid, authcode).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            Toast.makeText(DynamicActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    //关闭对话框
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }
                else{
                    Intent loginIntent = new Intent(DynamicActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, 200);
                }

            }

            @Override
            public void onClickPingbi(String pbid, final int pos) {
                // Hiding is allowed only for these four fixed user ids; any other id, including
                // logged-out users, just gets a no-permission toast.
                if(userid==13||userid==56421||userid==130980||userid==47){
                    //屏蔽确认对话框
                    new QMUIDialog.MessageDialogBuilder(DynamicActivity.this)
                            .setMessage("您确定要屏蔽此内容吗？")
                            .addAction("暂不屏蔽", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0,"立即屏蔽", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The item is captured before the request and later removed by
                                    // object, not by pos, so the right entry goes even if the list
                                    // has changed before the reply arrives.
                                    final Dynamic item = dynamiclist.get(pos);
                                    UserFunction.request.appPingbi(Integer.parseInt(pbid)).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            // A reply of "1" removes the item and refreshes the
                                            // list; any other reply is shown to the user as text.
                                            if(response.body().equals("1")){
                                                dynamiclist.remove(item);
                                                dynamiclist_adapter.notifyDataSetChanged();
                                            }
                                            else{
                                                Toast.makeText(DynamicActivity.this,response.body(),Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                    //关闭对话框
                                    dialog.dismiss();
                                }
                            })
                            .create(mCurrentDialogStyle).show();
                }
                else{
                    Toast.makeText(DynamicActivity.this,"您暂无屏蔽权限",Toast.LENGTH_SHORT).show();
                }

            }
        });

        //到底自动加载更多，设置滚动监听器
        dynamiclist_wrap.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             *
             * @param recyclerView  滚动的View
             * @param dx    水平方向滚动距离
             * @param dy    垂直方向滚动距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // canScrollVertically(1) is false at the bottom, and this can fire on many scroll
                // events in a row; repeated calls are dropped by the mLoadingLists check inside
                // getDynamicList.
                super.onScrolled(recyclerView, dx, dy);
                //向下滚动
                if (!recyclerView.canScrollVertically(1))
                {//已经到最底部了，增加一页，刷新列表
                    // A size that is a multiple of 20 is taken to mean every page so far was full:
                    // 40 items request page 3, while 35 show no more. An empty list also passes (0
                    // % 20 == 0), so a failed or empty first load is retried from page 1.
                    if(dynamiclist.size()%20==0) {
                        Toast.makeText(DynamicActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                        //如果更多，循环添加
                        getDynamicList(dynamiclist, dynamiclist_adapter);
                    }
                    else{
                        Toast.makeText(DynamicActivity.this, "暂无更多", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //加载第一页数据
        getDynamicList(dynamiclist, dynamiclist_adapter);

        //列表放入下拉刷新组件
        mPullRefreshLayout.addView(dynamiclist_wrap);
        return mPullRefreshLayout;
    }

    //正在加载中的列表（按对象区分）
    private final Set<List<Dynamic>> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List<Dynamic>, Boolean>());

    //动态内容列表加载方法
    private void getDynamicList(final List<Dynamic> dynamiclist, final RecyclerView.Adapter dynamiclist_adapter){
        // add returns false when this list already has a request in flight, so the call does
        // nothing.
        if (!mLoadingLists.add(dynamiclist)) {
            return;
        }
        // The next page comes from how many items are loaded: 0 gives page 1, 20 gives page 2, and
        // 45 gives 45/20+1 = 3.
        int page = dynamiclist.size()/20+1;

        // Fetches the computed page for the current user id; the reply is appended to the end of
        // the list.
        UserFunction.request.getDynamicList(page,userid).enqueue(new Callback<List<Dynamic>>() {
            @Override
            public void onResponse(Call<List<Dynamic>> call, Response<List<Dynamic>> response) {
                // The loading mark is cleared first, on both success and failure, so a later
                // scroll to the bottom can request again.
                mLoadingLists.remove(dynamiclist);
                // A null body makes addAll throw; the catch turns that into the same failure toast
                // as a network error, and the list is left as it was.
                try {
                    dynamiclist.addAll(response.body());
                    //通知适配器变化，更新列表
                    dynamiclist_adapter.notifyDataSetChanged();
                }
                catch (Exception e){
                    Toast.makeText(DynamicActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Dynamic>> call, Throwable t) {
                mLoadingLists.remove(dynamiclist);
                Toast.makeText(DynamicActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //页面返回时刷新用户信息
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read after returning from other screens, such as the login screen opened by the
        // handlers, so later clicks see the new login.
        userid = UserFunction.getUseridSimple(this);
        authcode = UserFunction.getAuthCode(this);
    }

    /**
     * 底部弹框
     */
    public static void showPublishBottomSheetGrid(final Context context, final Activity activity) {
        new QMUIBottomSheet.BottomGridSheetBuilder(context)
                .addItem(R.mipmap.publishm, "创建圈子", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.publishq, "管理圈子", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.publishd, "发布动态", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.publishlink, "转载发布", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                Intent createDZ = new Intent(context, CreateDynamicZoneActivity.class);
                                activity.startActivityForResult(createDZ, 200);
                                break;
                            case 1:
                                Intent manageDZ = new Intent(context, DynamicZoneAdminActivity.class);
                                activity.startActivityForResult(manageDZ, 200);
                                break;
                            case 2:
                                Intent publishDynamic = new Intent(context, PublishDynamicActivity.class);
                                activity.startActivityForResult(publishDynamic, 200);
                                break;
                            case 3:
                                Intent publishLink = new Intent(context, PublishLinkActivity.class);
                                activity.startActivityForResult(publishLink, 200);
                                break;
                        }
                    }
                    })
                .build().show();
    }

    
    /**
     * 定义数据页的枚举类表
     */
    public enum ContentPage {
        Item1(0);

        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        public static ContentPage getPage(int position) {
            switch (position) {
                case 0:
                default:
                    return Item1;
            }
        }

        public int getPosition() {
            return position;
        }
    }
}
