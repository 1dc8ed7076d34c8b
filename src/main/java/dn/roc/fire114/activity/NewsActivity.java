/*
 * Presents news in fifteen swipeable tabs, one per category in navcate, with a scrollable
 * QMUITabSegment bound to a ViewPager. Each page is built lazily the first time the pager
 * instantiates it: a pull-to-refresh layout around a RecyclerView whose RecommendAdapter shows a
 * list that grows one 20-item page per request as the user reaches the bottom. Built pages are
 * cached in mPageMap by ContentPage, and two identity sets record which page lists have a request
 * in flight or have already received their last page. Pulling to refresh waits two seconds, drops
 * the page cache and rebuilds tabs and pager, so every page starts again from its first request.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.RecommendAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.NavCateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends AppCompatActivity {
    /**
     * Page selected whenever the pager is attached; nothing here changes it from Item1, so a
     * refresh returns to the first tab.
     */
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Must equal both the number of ContentPage constants and the number of navcate entries,
     * because a page's position indexes navcate directly.
     */
    private final int TAB_COUNT = 15;
    /**
     * getCount and getItemPosition read this; it stays at TAB_COUNT in this class.
     */
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Cache of built pages; a refresh replaces it rather than clearing it.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();
    private ViewPager mContentViewPager;
    private QMUITabSegment mTabSegment;
    private ArrayList<NavCateItem> navcate = new ArrayList<NavCateItem>();
    /**
     * These sets compare by identity because ArrayList equality and hash follow its contents. Two
     * empty page lists would count as one, and a list's hash shifts as items are added, so a
     * HashSet could lose track of it.
     */
    private final Set<List<CommonListItem>> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List<CommonListItem>, Boolean>());
    /**
     * Lists whose last reply held fewer than 20 items; no further page is requested for them.
     */
    private final Set<List<CommonListItem>> mEndedLists = Collections.newSetFromMap(new IdentityHashMap<List<CommonListItem>, Boolean>());
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is tagged with its ContentPage so getItemPosition can later tell which page
            // it is.
            ContentPage page = ContentPage.getPage(position);
            View view = getPageView(page);
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view. It stays in mPageMap, so returning to the tab reuses it
            // along with the items it has already loaded.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                // Pages at or past the current count are dropped, and views without a ContentPage
                // tag are always dropped; the rest keep their place.
                if (((ContentPage) tag).getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The order of this list is the tab order, and each index matches a ContentPage position.
        // initTabAndPager labels each tab with getCname(), and getPageView passes getType() of the
        // same entry to getDataPage.
        navcate.add(new NavCateItem("0", "全部"));
        navcate.add(new NavCateItem("6734", "火灾火情"));
        navcate.add(new NavCateItem("6737", "安全知识"));
        navcate.add(new NavCateItem("10410", "专家专栏"));
        navcate.add(new NavCateItem("6740", "政策法规"));
        navcate.add(new NavCateItem("6741", "考试培训"));
        navcate.add(new NavCateItem("6744", "消防技术"));
        navcate.add(new NavCateItem("6745", "消防工程"));
        navcate.add(new NavCateItem("6751", "企业大咖"));
        navcate.add(new NavCateItem("6746", "消防管理"));
        navcate.add(new NavCateItem("10095", "消防队伍"));
        navcate.add(new NavCateItem("6747", "展览会议"));
        navcate.add(new NavCateItem("6748", "消防产品"));
        navcate.add(new NavCateItem("10118", "消防视频"));
        navcate.add(new NavCateItem("6754", "消防百事通"));
        mTabSegment = (QMUITabSegment) findViewById(R.id.newsTabSegment);
        mContentViewPager = (ViewPager) findViewById(R.id.newsViewPager);
        // This must run after navcate is filled and both views are found, since it builds one tab
        // per entry.
        initTabAndPager();
        findViewById(R.id.news_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View withView) {
                Intent mintent = new Intent(NewsActivity.this, SearchNewsActivity.class);
                mintent.putExtra("keyword","");
                startActivityForResult(mintent, 200);
            }
        });
        findViewById(R.id.news_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4),
        Item6(5),
        Item7(6),
        Item8(7),
        Item9(8),
        Item10(9),
        Item11(10),
        Item12(11),
        Item13(12),
        Item14(13),
        Item15(14);
        private final int position;
        ContentPage(int position){
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Maps a pager position to its constant; any position outside 0 to 14 falls back to Item1.
         */
        public static ContentPage getPage(int position){
            switch (position){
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
                case 14:
                    return Item15;
                default:
                    return Item1;
            }
        }
    }

    private void initTabAndPager(){
        // When a refresh sets the adapter again, the pager instantiates its pages afresh, and they
        // are rebuilt because mPageMap was replaced.
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);
        // reset() clears the existing tabs so a rebuild from onRefresh does not stack a second
        // set.
        mTabSegment.reset();

        QMUITabBuilder builder = mTabSegment.tabBuilder();
        for(NavCateItem item : navcate) {
            QMUITab segmentTab = builder
                    .setText(item.getCname())
                    .setColor(this.getResources().getColor(R.color.wordColor), this.getResources().getColor(R.color.colorPrimary))
                    .build(this);
            mTabSegment.addTab(segmentTab);
        }
        mTabSegment.notifyDataChanged();
        // 26 dp is used both as the gap between tabs and as the left and right padding; the
        // indicator is built with a 2 dp value.
        int space = QMUIDisplayHelper.dp2px(this, 26);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);

        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
        // All four callbacks are empty; moving between pages comes from the binding to the pager
        // above.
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

    private View getPageView(ContentPage page) {
        // Checking the cache first means a page and its loaded list are built only once per cache.
        QMUIPullRefreshLayout pageView = mPageMap.get(page);
        if(pageView == null){
            // The page's position indexes navcate to choose the category type used for all of that
            // page's requests.
            pageView = getDataPage(navcate.get(page.getPosition()).getType());
            mPageMap.put(page, pageView);
        }
        return pageView;
    }

    private QMUIPullRefreshLayout getDataPage(String type){
        System.out.println("newnewnew");
        final QMUIPullRefreshLayout mPullRefreshLayout = new QMUIPullRefreshLayout(this);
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
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 2秒后清空页面缓存并重建标签和页面
                        mPageMap = new HashMap<ContentPage, QMUIPullRefreshLayout>();
                        // Rebuilt pages get new list objects, so the entries left for the old
                        // lists in mLoadingLists and mEndedLists do not block their first
                        // requests.
                        initTabAndPager();
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        RecyclerView recylerView = new RecyclerView(this);
        // This list is shared by the adapter, the click handlers and getNewsList. It is only
        // appended to or shrunk in place, never replaced, so all three see the same items and the
        // identity sets keep recognizing it.
        final List<CommonListItem> newslist = new ArrayList<>();
        recylerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recylerView.setLayoutManager(layoutManager);
        final RecyclerView.Adapter newslist_adapter = new RecommendAdapter(newslist, this);
        recylerView.setAdapter(newslist_adapter);
        ((RecommendAdapter) newslist_adapter).setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void indexSign(int page) {
            }
            @Override
            public void onClickDetail(String nid, String type, int indexnum, final String tid){
                // Only items of type "default_content" open a detail screen here; other types are
                // ignored.
                if(type.equals("default_content")){
                    UserFunction.toNewsDetail(NewsActivity.this, NewsDetailActivity.class, nid);
                }
            }
            @Override
            public void onClickUser(int uid){
                Intent mIntent = new Intent(NewsActivity.this, UserZoneActivity.class);
                mIntent.putExtra("id", uid);
                startActivityForResult(mIntent, 200);
            }
            @Override
            public void onClickAdver(String adverId){
                // An advert id of "0" opens AdverDnfireActivity; any other id is treated as a news
                // id.
                if(adverId.equals("0")){
                    Intent mIntent = new Intent(NewsActivity.this, AdverDnfireActivity.class);
                    startActivityForResult(mIntent, 200);
                }else{
                    UserFunction.toNewsDetail(NewsActivity.this, NewsDetailActivity.class, adverId);
                }
            }
            @Override
            public void onClickNews(String newsId){
                UserFunction.toNewsDetail(NewsActivity.this, NewsDetailActivity.class, newsId);
            }
            @Override
            public void onClickDynamic(String dynamicId){
                Intent mIntent = new Intent(NewsActivity.this, DynamicDetailActivity.class);
                // dynamicId must be numeric; it is parsed for DynamicDetailActivity.
                mIntent.putExtra("id", Integer.parseInt(dynamicId));
                startActivityForResult(mIntent, 200);
            }
            @Override
            public void tabQuestionF(){
            }
            @Override
            public void onCloseAdver(int position){
                // Removes by adapter position, then redraws the whole list.
                newslist.remove(position);
                newslist_adapter.notifyDataSetChanged();
            }
            @Override
            public void onClickAgree(String type, ImageView icon, TextView num){
            }

            @Override
            public void onClickFollow(int uid, TextView followBtn){
            }
        });

        recylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list is at its bottom. Each scroll
                // callback there shows a toast and asks for the next page, which is skipped while a
                // request is pending or after the last page has arrived.
                if(!recyclerView.canScrollVertically(1)){
                    Toast.makeText(NewsActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getNewsList(newslist, newslist_adapter, type);
                }
            }
        });
        // The first page is requested as soon as the page is built, before it is attached to the
        // pager.
        getNewsList(newslist, newslist_adapter, type);
        mPullRefreshLayout.addView(recylerView);

        return mPullRefreshLayout;
    }

    private void getNewsList(final List<CommonListItem> newslist, final RecyclerView.Adapter newslist_adapter, String type){//按已加载条数获取下一页数据
        // This returns early while the list has a request pending or has already had its last
        // page, so callers need no checks of their own.
        if (mLoadingLists.contains(newslist) || mEndedLists.contains(newslist)) {
            return;
        }
        mLoadingLists.add(newslist);
        // Next page number comes from the items already held at 20 per page: 0 items give page 1,
        // 20 give 2, and 40 give 3.
        int  pagenum = newslist.size() / 20 + 1;
        UserFunction.request.getNewsList(pagenum, type).enqueue(new retrofit2.Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                // Cleared first so the next bottom scroll can request again, even after an error
                // reply.
                mLoadingLists.remove(newslist);
                List<CommonListItem> body = response.body();
                // An error status or null body is reported, but the list is not marked ended, so
                // reaching the bottom again retries the same page.
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(NewsActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A short page is the last one: for example 13 items mark the list ended, and
                // those 13 are still appended below.
                if (body.size() < 20) {
                    mEndedLists.add(newslist);
                }
                try {
                    // Any exception from appending or redrawing is caught and ignored, leaving the
                    // list as it stands.
                    newslist.addAll(body);//服务器返回值
                    newslist_adapter.notifyDataSetChanged();
                }catch (Exception e){
                }
            }
            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                // A network failure also clears the pending mark without ending the list, so the
                // next bottom scroll retries.
                mLoadingLists.remove(newslist);
                Toast.makeText(NewsActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
