/*
 * Builds the home screen: a row of shortcut entries, a privacy consent panel, a sign-in popup and
 * a swipeable set of category feeds, each feed a RecyclerView inside a pull-refresh layout.
 * onCreateView fills navcate with fourteen categories and then calls initTabAndPager, which binds
 * the tab segment to the ViewPager. The pager adapter asks getPageView for each position;
 * getPageView builds a feed with getDataPage only once and caches it in mPageMap. Each feed's
 * pages come from getNewsList, which shares recommendPage, followPage and mLoadingLists across all
 * feeds. Pulling the outer refresh layout, or double-tapping a tab, resets those counters and the
 * cache and calls initTabAndPager again, so every feed reloads from page one.
 */
package dn.roc.fire114.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AdverDnfireActivity;
import dn.roc.fire114.activity.AuthModuleActivity;
import dn.roc.fire114.activity.DynamicActivity;
import dn.roc.fire114.activity.DynamicDetailActivity;
import dn.roc.fire114.activity.IndexActivity;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.MicroModuleActivity;
import dn.roc.fire114.activity.NewsActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.PasswordToolActivity;
import dn.roc.fire114.activity.QuestionDetailWapActivity;
import dn.roc.fire114.activity.ShopActivity;
import dn.roc.fire114.activity.UserZoneActivity;
import dn.roc.fire114.activity.WapDetailActivity;
import dn.roc.fire114.activity.aimodel.ChatFFActivity;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.activity.video.VideoListActivity;
import dn.roc.fire114.adapter.RecommendAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.NavCateItem;
import dn.roc.fire114.data.SignDataTotal;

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
 * Child views are looked up through the view field that onCreateView sets, so every handler and
 * network callback here expects the view to have been created already.
 */
public class IndexFragment extends Fragment{

    //存放nav菜单名及对应类型
    final private int TAB_COUNT = 14;
    /**
     * Page count that mPagerAdapter reports. It is only assigned here, so it stays at TAB_COUNT
     * (14), which matches the fourteen navcate entries and the fourteen ContentPage constants.
     */
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Categories in tab order. A tab's index is also its pager position and its ContentPage
     * position, and the entry's getType decides which feed that page loads in getNewsList.
     */
    private ArrayList<NavCateItem> navcate = new ArrayList<NavCateItem>();
    /**
     * Maps each pager position to a ContentPage and returns the cached feed view for it. The
     * ContentPage is stored as the view's tag so that getItemPosition can read it back later.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // getPage falls back to Item1 for positions outside 0–13. With a count of 14, each
            // position the pager asks for maps to its own constant.
            ContentPage page = ContentPage.getPage(position);
            // A cached layout is reused when one exists, so a page that swipes out of range and
            // back keeps the items it has already loaded instead of fetching them again.
            View pageView = getPageView(page);
            pageView.setTag(page);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(pageView, params);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // This only detaches the view. The layout stays in mPageMap, and because it no longer
            // has a parent, instantiateItem can add it again.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A tagged page's position is at most 13, which is below the fixed count of 14, so
            // existing pages are reported as unchanged and kept. Any object without a ContentPage
            // tag is dropped.
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                int pos = ((ContentPage) tag).getPosition();
                if (pos >= mCurrentItemCount) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so comparing by identity is enough.
            return view == object;
        }
    };
    /**
     * Item2 is position 1, the entry with the empty type, so the pager opens on the recommend
     * feed.
     */
    private ContentPage mDestPage = ContentPage.Item2;
    /**
     * Cache of built feeds, keyed by page. Refresh replaces it with a new empty map, so
     * getPageView builds new feeds with empty lists instead of reusing the old ones.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();
    private QMUITabSegment mTabSegment;
    private ViewPager mContentViewPager;
    /**
     * Stays at -1 until onCreateView reads it. Every check in this class treats a value of 0 or
     * less as not logged in.
     */
    private int userid = -1;
    //当前页数
    private int recommendPage = 1;
    /**
     * Next page to request for the follow feed. Like recommendPage, it starts at 1, goes up only
     * after a response whose body could be added, and is set back to 1 on refresh or double-tap.
     */
    private int followPage = 1;
    /**
     * Feed lists that have a page request in flight, compared by identity.
     */
    private final Set<List> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List, Boolean>());
    /**
     * Starts at 0. Refresh and double-tap set it to 1 before they call initTabAndPager, so the
     * tab-selection listener is added only on the very first build.
     */
    private int addListen = 0;
    private View view;
    private QMUIPullRefreshLayout indexRefresh;
    private LinearLayout indexTip;
    private LinearLayout signWrap;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        System.out.println("index fragment");
        // The root view is kept in a field because the scroll listener, the sign popup and the
        // network callbacks look up child views through it after this method returns.
        view = inflater.inflate(R.layout.fragment_index, container, false);

        //创建nav菜单信息(分类名称对应类型)
        navcate.add(new NavCateItem("关注", "关注"));
        // getNewsList treats the empty type as the recommend feed and the type "关注" in the first
        // entry as the follow feed. Every other type pages by list size.
        navcate.add(new NavCateItem("", "推荐"));
        // Selecting the tabs at positions 2 and 3 also opens a separate activity; see the listener
        // in initTabAndPager.
        navcate.add(new NavCateItem("资讯", "资讯"));
        navcate.add(new NavCateItem("动态", "动态"));
        navcate.add(new NavCateItem("技术", "技术"));
        navcate.add(new NavCateItem("法规", "法规"));
        navcate.add(new NavCateItem("产品", "产品"));
        navcate.add(new NavCateItem("工程", "工程"));
        navcate.add(new NavCateItem("专栏", "专栏"));
        navcate.add(new NavCateItem("考试", "考试"));
        navcate.add(new NavCateItem("展会", "展会"));
        navcate.add(new NavCateItem("部局", "部局"));
        navcate.add(new NavCateItem("企业", "企业"));
        navcate.add(new NavCateItem("安全", "安全"));

        // 初始化
        mTabSegment = view.findViewById(R.id.tabSegment);
        // Both views must be found before initTabAndPager runs, because it uses them straight
        // away.
        mContentViewPager = view.findViewById(R.id.contentViewPager);
        // 加载主体内容
        initTabAndPager();

        // 监听滚动事件
        try {
            ((HorizontalScrollView)view.findViewById(R.id.index_h_scroll)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The progress bar works as a scroll indicator. Scrolling right past 280 px
                    // sets it to 30, and scrolling left below 100 px sets it to 15; anything in
                    // between leaves it unchanged. For example, moving right from 250 to 300 sets
                    // 30, while moving left from 150 to 120 changes nothing.
                    if(scrollX > oldScrollX && scrollX > 280){
                        ((ProgressBar)(IndexFragment.this.view.findViewById(R.id.index_progress))).setProgress(30);
                    }else if(scrollX < oldScrollX && scrollX < 100){
                        ((ProgressBar)(IndexFragment.this.view.findViewById(R.id.index_progress))).setProgress(15);
                    }
                }
            });
        }catch (Exception e){}

        // 是否登录
        userid = UserFunction.getUseridSimple(getContext());
        // 隐私协议弹窗
        indexTip = view.findViewById(R.id.index_tip);
        // With no login, the consent panel is shown and the activity's init methods wait for the
        // agree button. A logged-in user skips the panel and the init methods run now. Each cast
        // is wrapped in try/catch, so a host that isn't IndexActivity, or an exception inside an
        // init method, is ignored.
        if(userid <= 0){
            indexTip.setVisibility(View.VISIBLE);
        }else{
            try{((IndexActivity)getActivity()).initYoutui();}catch (Exception e){}
            try{((IndexActivity)getActivity()).initDouyin();}catch (Exception e){}
        }

        // 隐私声明
        ((TextView)view.findViewById(R.id.index_yinsizengce)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "82");
            }
        });
        // 服务协议
        ((TextView)view.findViewById(R.id.index_fuwuxieyi)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "77176");
            }
        });
        // 不同意
        ((TextView)view.findViewById(R.id.index_cencal)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                indexTip.setVisibility(View.GONE);
                // Declining hides the panel and finishes the host activity.
                getActivity().finish();//关闭当前页面
            }
        });
        // 同意
        ((TextView)view.findViewById(R.id.index_agree)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                indexTip.setVisibility(View.GONE);
                try{((IndexActivity)getActivity()).initYoutui();}catch (Exception e){}
                // Agreeing also calls initMtj, which the logged-in start-up path above does not
                // call.
                try{((IndexActivity)getActivity()).initMtj();}catch (Exception e){}
                try{((IndexActivity)getActivity()).initDouyin();}catch (Exception e){}
            }
        });


        // 签到模块
        signWrap = view.findViewById(R.id.index_sign_wrap);
        // 签到弹窗关闭
        ((LinearLayout)view.findViewById(R.id.index_sign_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The popup fades out over 300 ms and is set to GONE only when the fade ends, so
                // it stays visible during the fade. Once it is GONE it takes no layout space and
                // no touches.
                signWrap.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        signWrap.setVisibility(View.GONE);
                    }
                });
            }
        });


        //下拉刷新(上部)
        indexRefresh = (QMUIPullRefreshLayout) view.findViewById(R.id.index_refresh);
        indexRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {}
            @SuppressLint("CutPasteId")
            public void onRefresh() {
                //指定2秒后刷新
                indexRefresh.postDelayed(new Runnable() {
                    public void run() {
                        recommendPage = 1;
                        followPage = 1;
                        // addListen is set before initTabAndPager so that the rebuild does not add
                        // a second tab listener.
                        addListen = 1;
                        mPageMap = new HashMap<>();
                        initTabAndPager();
                        // The spinner stops once the rebuild has started; the new feeds'
                        // first-page requests may still be pending at this point.
                        indexRefresh.finishRefresh();
                    }
                }, 2000);
            }
            @Override
            public void onMoveRefreshView(int offset) {}
        });
        //仅当导航栏为最顶部才允许刷新
        AppBarLayout mAppBarLayout = (AppBarLayout)view.findViewById(R.id.index_appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only when the app bar is fully expanded. Pull-to-refresh is
                // allowed only then and is turned off as soon as the bar begins to collapse.
                if( verticalOffset==0 ) {
                    indexRefresh.setEnabled(true);//设置可下拉刷新
                }else{
                    indexRefresh.setEnabled(false);//设置不可下拉刷新
                }
            }
        });

        //微生态
        ((LinearLayout)view.findViewById(R.id.index_micro)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MicroModuleActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        ((LinearLayout)view.findViewById(R.id.index_wangcai)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuthModuleActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        //商城
        ((LinearLayout)view.findViewById(R.id.index_shop)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // userid is read in onCreateView and again in onResume, so a user who logs in
                // elsewhere and comes back can open the shop without recreating this view.
                if(userid > 0){
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });
        //密码工具
        ((LinearLayout)view.findViewById(R.id.index_password)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PasswordToolActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        //文库
        ((LinearLayout)view.findViewById(R.id.index_library)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switches section by clicking the host activity's own bottom navigation item, so
                // the switch runs the same code as tapping that item.
                getActivity().findViewById(R.id.bottom_nav_library).callOnClick();
            }
        });
        //咨询
        ((LinearLayout)view.findViewById(R.id.index_question)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getActivity().findViewById(R.id.bottom_nav_question).callOnClick();
            }
        });
        //资讯
        ((LinearLayout)view.findViewById(R.id.index_news)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        //接单大厅
        ((LinearLayout)view.findViewById(R.id.index_dispatch)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HallActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        //aimodel
        ((LinearLayout)view.findViewById(R.id.index_aimodel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(userid > 0){
                    Intent intent = new Intent(getActivity(), ChatFFActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });


        ((RelativeLayout)view.findViewById(R.id.index_to_article_1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "79298");
            }
        });
        ((RelativeLayout)view.findViewById(R.id.index_to_article_2)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "79998");
            }
        });
        // This is requested once each time the view is created. If "ai" is 1, the AI entry is
        // hidden. The first two elements of "item3" fill two labels; the quotes are stripped
        // because toString on a JSON string element keeps them. A null body, a missing key or an
        // array with fewer than two elements throws, the exception is swallowed, and the labels
        // keep their layout defaults.
        UserFunction.request2.getIndexParam().enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try{
                    if(response.body().get("ai").getAsInt() == 1){
                        ((LinearLayout)(view.findViewById(R.id.index_aimodel))).setVisibility(View.GONE);
                    }
                    JsonArray obj = response.body().get("item3").getAsJsonArray();
                    ((TextView)(view.findViewById(R.id.index_3_3_1))).setText(obj.get(0).toString().replace("\"", ""));
                    ((TextView)(view.findViewById(R.id.index_3_3_2))).setText(obj.get(1).toString().replace("\"", ""));
                }catch (Exception e){}
            }
            public void onFailure(Call<JsonObject> call, Throwable t) {}
        });



        ((RelativeLayout)view.findViewById(R.id.index_to_article_3)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The video list requires a login, like the shop and AI entries above.
                if(userid > 0){
                    Intent intent = new Intent(getActivity(), VideoListActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }




    /**
     * 初始化ViewPager和QMUITabSegment
     */
    private void initTabAndPager() {
        // Setting the adapter again makes the ViewPager destroy its current pages and create them
        // again. With a fresh mPageMap, that builds new feeds with empty lists.
        mContentViewPager.setAdapter(mPagerAdapter);
        // Passing false jumps straight to mDestPage, the recommend page, without a scroll
        // animation.
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        // The old tabs are cleared first so that a rebuild does not end up with a second set next
        // to the first.
        mTabSegment.reset();

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        for (NavCateItem item : navcate) {
            // Each tab shows the entry's getCname text, in wordColor normally and in colorPrimary
            // when selected.
            mTabSegment.addTab(builder.setText(item.getCname())
                    .setColor(getResources().getColor(R.color.wordColor), getResources().getColor(R.color.colorPrimary))
                    .build(getContext()));
        }
        mTabSegment.notifyDataChanged();

        // 15 dp becomes the left and right padding around the tab strip; 35 dp is the gap between
        // tabs in scroll mode.
        int space = QMUIDisplayHelper.dp2px(getContext(), 15);
        int space1 = QMUIDisplayHelper.dp2px(getContext(), 35);

        // A new indicator 2 dp thick is built on every call and replaces the one set on an earlier
        // build.
        @SuppressLint({"NewApi", "LocalSuppress"}) QMUITabIndicator indicator = new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true);
        mTabSegment.setIndicator(indicator);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        // 增加滚动时两个tab的间距
        mTabSegment.setItemSpaceInScrollMode(space1);
        // Passing false keeps the tabs added above rather than taking titles from the adapter,
        // which defines none.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);

        // 导航切换动画和操作
        if(addListen == 0){
            mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final int index) {
                    // 分类跳转
                    if(index == 2){
                        Intent intent = new Intent(getActivity(), NewsActivity.class);
                        getActivity().startActivityForResult(intent, 200);
                    }else if(index == 3){
                        Intent intent = new Intent(getActivity(), DynamicActivity.class);
                        getActivity().startActivityForResult(intent, 200);
                    }
                }
                @Override
                public void onTabUnselected(int index) {}
                @Override
                public void onTabReselected(int index) {}
                @Override
                public void onDoubleTap(int index) {
                    // Does the same reset and rebuild as pull-to-refresh, but at once, without the
                    // 2000 ms delay.
                    Toast.makeText(getContext(), "内容刷新中...", Toast.LENGTH_SHORT).show();
                    recommendPage = 1;
                    followPage = 1;
                    addListen = 1;
                    mPageMap = new HashMap<>();
                    initTabAndPager();
                }
            });
        }
    }

    /**
     * 获取Page的View
     */
    private View getPageView(ContentPage page) {
        // The cache is checked first, so each feed is built, and its first page fetched, once for
        // each cache map. The feed type comes from the navcate entry at the page's position.
        QMUIPullRefreshLayout pageView = mPageMap.get(page);
        if (pageView == null) {
            // init data view
            pageView = getDataPage(navcate.get(page.getPosition()).getType());
            mPageMap.put(page, pageView);
        }
        return pageView;
    }

    /**
     * 数据页使用QMUIPullRefreshLayout实现下拉刷新
     */
    private QMUIPullRefreshLayout getDataPage(String menu) {
        //条目内的内容
        System.out.println("new");
        final String type = menu;
        // The page, its RecyclerView, list and adapter are all local. Every callback below
        // captures them, so items fetched for a page only ever go into that page's own list.
        final QMUIPullRefreshLayout pageView = new QMUIPullRefreshLayout(getContext());
        RecyclerView contentView = new RecyclerView(getContext());

        //定义内容适配器
        final List newslist = new ArrayList<CommonListItem>();
        contentView.setHasFixedSize(true);
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final RecommendAdapter newslist_adapter = new RecommendAdapter(newslist, getActivity());
        contentView.setAdapter(newslist_adapter);


        //setOnItemClickListener
        newslist_adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            public void onClickDetail(String id, String type, int showType, String content) {
                // The item kind picks the screen to open. default_content opens a news page,
                // question_content a question page and wenku_content a library page. adver opens
                // the advert screen when the id is "0" and a news page otherwise. dynamic opens a
                // web page or a dynamic detail page, depending on showType.
                if(type.equals("default_content")){
                    UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, id);
                }else if(type.equals("question_content")){
                    UserFunction.toQuestionDetail(getActivity(), QuestionDetailWapActivity.class, id);
                }else if(type.equals("wenku_content")){
                    UserFunction.toLibraryDetail(getActivity(), LibraryDetailActivity.class, id);
                }else if(type.equals("adver")){
                    if(id.equals("0")){
                        Intent intent = new Intent(getActivity(), AdverDnfireActivity.class);
                        startActivityForResult(intent, 200);
                    }else{
                        UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, id);
                    }
                }else if(type.equals("dynamic")){
                    //外链页面或动态详情
                    if(showType == 2){
                        Intent intent = new Intent(getContext(), WapDetailActivity.class);
                        intent.putExtra("linkpath", content);
                        startActivityForResult(intent, 200);
                    }else{
                        Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
                        intent.putExtra("id", Integer.parseInt(id));
                        startActivityForResult(intent, 200);
                    }
                }
            }
            public void tabQuestionF() {
                getActivity().findViewById(R.id.bottom_nav_question).callOnClick();
            }
            public void onClickAdver(String id) {
                if(id.equals("0")) {
                    Intent intent = new Intent(getActivity(), AdverDnfireActivity.class);
                    startActivityForResult(intent, 200);
                }else{
                    UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, id);
                }
            }
            public void onClickUser(int ownerid) {
                Intent intent = new Intent(getContext(), UserZoneActivity.class);
                intent.putExtra("id", ownerid);
                startActivityForResult(intent, 200);
            }
            public void onClickDynamic(String id) {
                Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
                intent.putExtra("id", Integer.parseInt(id));
                startActivityForResult(intent, 200);
            }
            public void onCloseAdver(int position) {
                // Removes the row at the given position from this page's list, then redraws all
                // rows.
                newslist.remove(position);
                newslist_adapter.notifyDataSetChanged();
            }
            public void onClickNews(String id) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, id);
            }


            /**
             * 用户点击了关注按钮
             * situserid:被关注用户id
             * followButton:关注按钮
             */
            public void onClickFollow(int situserid, TextView followButton) {
                // Only a logged-in user sends the request; otherwise a toast asks for login and
                // nothing else happens.
                if(userid > 0){
                    UserFunction.request.guanzhuUser(userid, situserid).enqueue(new Callback<String>(){
                        public void onResponse(Call<String> call, Response<String> response) {
                            // A null body is ignored. Otherwise the reply code picks the toast: 1
                            // not logged in, 2 wrong follow data, 3 now following, 4 no longer
                            // following. Codes 3 and 4 also switch the button's text, colour and
                            // background between the two states.
                            if(response.body() == null){ return; }
                            if(response.body().equals("1")){
                                Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                            }else if(response.body().equals("2")){
                                Toast.makeText(getActivity(), "关注信息有误",Toast.LENGTH_LONG).show();
                            }else if(response.body().equals("3")){
                                Toast.makeText(getActivity(), "关注成功",Toast.LENGTH_LONG).show();
                                followButton.setText("已关注");
                                followButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                followButton.setBackground(getResources().getDrawable(R.drawable.fbe4e3_background_radius));
                            }else if(response.body().equals("4")){
                                Toast.makeText(getActivity(), "取消关注",Toast.LENGTH_LONG).show();
                                followButton.setText("关注");
                                followButton.setTextColor(getResources().getColor(R.color.diyWhite));
                                followButton.setBackground(getResources().getDrawable(R.drawable.e64a43_background_radius));
                            }
                        }
                        public void onFailure(Call<String> call, Throwable t) {}
                    });
                }else{
                    Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                }
            }


            /**
             * 用户点击了点赞按钮
             * baseid:动态id
             * iconImageView:icon的图标
             * agreeTextView:赞标签view
             */
            public void onClickAgree(final String baseid, final ImageView iconImageView, final TextView agreeTextView) {
                if(userid > 0){
                    // The reply is a list of strings. "0" at index 0 means failure, and the
                    // message at index 2 is shown. Otherwise, "1" at index 1 means the item is now
                    // liked, with the filled icon and primary colour; any other value restores the
                    // plain icon and tip colour. In both cases the label shows the text at index
                    // 2.
                    UserFunction.request.dynamicAgree(Integer.parseInt(baseid), userid).enqueue(new Callback<List<String>>(){
                        public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                            if(response.body() == null){ return; }
                            if(response.body().get(0).equals("0")){
                                Toast.makeText(getContext(), response.body().get(2),Toast.LENGTH_LONG).show();
                            }else{
                                if(response.body().get(1).equals("1")){
                                    Glide.with(getActivity()).load(R.mipmap.agreed61).into(iconImageView);
                                    agreeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    agreeTextView.setText(response.body().get(2));
                                }else{
                                    Glide.with(getActivity()).load(R.mipmap.agree61).into(iconImageView);
                                    agreeTextView.setTextColor(getResources().getColor(R.color.tipColor));
                                    agreeTextView.setText(response.body().get(2));
                                }
                            }
                        }
                        public void onFailure(Call<List<String>> call, Throwable t) {}
                    });
                }else{
                    Toast.makeText(getActivity(), "请先登录",Toast.LENGTH_LONG).show();
                }
            }


            public void indexSign(int position) {
                // 去掉签到标签
                newslist.remove(position);
                newslist_adapter.notifyDataSetChanged();

                // 官方签到
                UserFunction.request.getCounSignInfo(userid).enqueue(new Callback<List<String>>(){
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        if(response.body() != null && response.body().get(0).equals("0")){
                            //查询用户积分状态
                            UserFunction.request.getUserScoreInfo(userid).enqueue(new Callback<SignDataTotal>(){
                                public void onResponse(Call<SignDataTotal> call, Response<SignDataTotal> response) {
                                    if(response.body() != null && response.body().getStatus() == 0){
                                        UserFunction.request.signAction(userid, "").enqueue(new Callback<List<String>>(){
                                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                                                // A first element shorter than 5 characters is
                                                // written to the days label. Longer text, a null
                                                // body or a failure leaves the popup hidden.
                                                if(response.body() != null && response.body().get(0).length() < 5){
                                                    ((TextView)view.findViewById(R.id.index_sign_days)).setText(response.body().get(0));

                                                    // Some values set a reward label. For example, "2"
                                                    // writes 99 to the next-score label, and "3" writes
                                                    // the 99 reward text to the score label. The pairs
                                                    // 6/7, 14/15 and 29/30 do the same with 199, 299 and
                                                    // 999. Other values leave both labels as they were.
                                                    if(response.body().get(0).equals("2")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_next_score))).setText("99");
                                                    }else if(response.body().get(0).equals("3")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_score))).setText("奖励 99 通宝");
                                                    }else if(response.body().get(0).equals("6")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_next_score))).setText("199");
                                                    }else if(response.body().get(0).equals("7")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_score))).setText("奖励 199 通宝");
                                                    }else if(response.body().get(0).equals("14")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_next_score))).setText("299");
                                                    }else if(response.body().get(0).equals("15")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_score))).setText("奖励 299 通宝");
                                                    }else if(response.body().get(0).equals("29")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_next_score))).setText("999");
                                                    }else if(response.body().get(0).equals("30")){
                                                        ((TextView)(view.findViewById(R.id.index_sign_score))).setText("奖励 999 通宝");
                                                    }

                                                    // Alpha is set to 0 before the popup is made
                                                    // visible, so the 500 ms fade starts from fully
                                                    // transparent instead of flashing at full opacity.
                                                    signWrap.setAlpha(0);
                                                    signWrap.setVisibility(View.VISIBLE);
                                                    signWrap.animate().alpha(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            LinearLayout inner = view.findViewById(R.id.index_sign_inner_wrap);
                                                            // When the fade starts, the inner panel also slides
                                                            // up from 150 px below to its current translationY,
                                                            // over the same 500 ms.
                                                            ObjectAnimator animators1 = ObjectAnimator.ofFloat(inner, "translationY", 150, inner.getTranslationY());
                                                            animators1.setDuration(500);
                                                            animators1.start();
                                                        }
                                                    });
                                                }
                                            }
                                            public void onFailure(Call<List<String>> call, Throwable t) {}
                                        });
                                    }
                                }
                                public void onFailure(Call<SignDataTotal> call, Throwable t) {}
                            });
                        }
                    }
                    public void onFailure(Call<List<String>> call, Throwable t) {}
                });
            }
        });


        //列表滚动到底部时加载更多
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //在RecyclerView滚动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            //在RecyclerView滚动时调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // false means the list is at its bottom. This fires for each scroll event received
                // there, and each one asks for the next page, skipped while one is pending.
                if (!recyclerView.canScrollVertically(1)) {
                  Toast.makeText(getContext(), "加载更多...", Toast.LENGTH_SHORT).show();
                  // For feeds paged by size, a short last page makes this call return at once, so
                  // scrolling to the bottom again asks for nothing.
                  getNewsList(newslist, newslist_adapter, type);
                }
            }
        });

        //拉取第一页的新闻头条
        getNewsList(newslist, newslist_adapter, type);

        pageView.addView(contentView);
        // Each feed's own pull-to-refresh is switched off; only the outer index_refresh layout
        // triggers a refresh.
        pageView.setEnabled(false);
        return pageView;
    }


    /**
     * 拉取列表数据
     * newslist:列表数据
     * newslist_adapter:列表适配器
     * type:新闻分类
     */
    private void getNewsList(List newslist, RecyclerView.Adapter newslist_adapter, String type) {
        // Recommend and follow keep their own counters. Other feeds derive the next page from list
        // size at 20 items per page. For example, 40 items gives page 3, while 45 means the last
        // page is in and nothing more is asked for.
        int page = 1;
        if(type.length() == 0){
            page = recommendPage;
        }else if(type.equals("关注")){
            page = followPage;
        }else{
            // A size that is not a multiple of 20 means the last page came back short. An empty
            // list, size 0, still asks for page 1.
            if(newslist.size() % 20 != 0){
                return;
            }
            page = newslist.size()/20 + 1;
        }
        // add returns false when this same list object already has a request pending. Identity
        // matters here: ArrayList.equals compares contents, so two feeds that were both still
        // empty would otherwise block each other.
        if (!mLoadingLists.add(newslist)) {
            return;
        }
        UserFunction.request.getIndexData(page, type, userid).enqueue(new Callback<List<CommonListItem>>(){
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> resp) {
                // The pending mark is cleared before the body is used, so a bad response still
                // lets the next scroll to the bottom try again.
                mLoadingLists.remove(newslist);
                try{
                    // 插入当前页数据，如果为空为末页
                    newslist.addAll(resp.body());
                    if(type.length() == 0){
                        //推荐页添加广告
                        UserFunction.request.getIndexAdver().enqueue(new Callback<CommonListItem>(){
                            public void onResponse(Call<CommonListItem> call, Response<CommonListItem> resp) {
                                if(resp.body() != null){
                                    newslist.add(resp.body());
                                    newslist_adapter.notifyDataSetChanged();
                                }
                            }
                            public void onFailure(Call<CommonListItem> call, Throwable t) {}
                        });
                    }
                    newslist_adapter.notifyDataSetChanged();

                    //递增页码
                    if(type.length() == 0){
                        recommendPage += 1;
                    }else if(type.equals("关注")){
                        followPage += 1;
                    }
                }catch(Exception e){}
            }
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                // On failure only the pending mark is cleared, so a later scroll can repeat the
                // request for the same page.
                mLoadingLists.remove(newslist);
            }
        });
    }


    /**
     * 页面恢复时刷新登录用户id
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reads the login again each time the fragment resumes, so the login checks here see a
        // login or logout made in another screen.
        userid = UserFunction.getUseridSimple(getContext());
    }


    @SuppressWarnings("SpellCheckingInspection")
    public enum ContentPage {

        Item1(0), Item2(1), Item3(2), Item4(3), Item5(4), Item6(5), Item7(6), Item8(7), Item9(8), Item10(9), Item11(10), Item12(11), Item13(12), Item14(13);

        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        public static ContentPage getPage(int position) {
            // Any position outside 0–13, for example -1 or 14, falls back to Item1.
            switch (position) {
                case 0:
                    return Item1;
                case 1:
                    return Item2;
                case 2:
                    return Item3;
                case 3:
                    return Item4;
                case 4:
                    return Item5;
                case 5:
                    return Item6;
                case 6:
                    return Item7;
                case 7:
                    return Item8;
                case 8:
                    return Item9;
                case 9:
                    return Item10;
                case 10:
                    return Item11;
                case 11:
                    return Item12;
                case 12:
                    return Item13;
                case 13:
                    return Item14;
                default:
                    return Item1;
            }
        }

        public int getPosition() {
            return position;
        }
    }


}
