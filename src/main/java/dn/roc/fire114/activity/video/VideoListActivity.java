/*
 * Shows a video list split into five category tabs, each tab backed by a pager page. The tab strip
 * is bound to a ViewPager. The pager's adapter builds a pull-to-refresh page for a category the
 * first time it is asked for, then caches it in mPageMap under its ContentPage. Each page owns a
 * list and a VideoListAdapter, and getDataList fills it with 20-item pages through Retrofit: once
 * when the page is built, then whenever the list cannot scroll further down. Pulling to refresh
 * clears the cache after two seconds and reruns initTabAndPager, so every page is rebuilt and
 * fetched again from page 1.
 */
package dn.roc.fire114.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.video.VideoListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.NavCateItem;
import dn.roc.fire114.data.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends AppCompatActivity {

    private QMUITabSegment mTabSegment;
    private ViewPager mContentViewPager;
    /**
     * TAB_COUNT matches the five navcate entries and the five ContentPage constants;
     * mCurrentItemCount starts from it and is what the pager reports as its page count.
     */
    private final int TAB_COUNT = 5;
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Index order matters: getPageView looks up a page's category type by its ContentPage
     * position, so entry 0 feeds Item1, entry 1 feeds Item2, and so on.
     */
    private ArrayList<NavCateItem> navcate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The categories must be added before initTabAndPager runs, because the tabs and the pages
        // are both built from this list; the first argument is the type string later parsed as an
        // int.
        navcate.add(new NavCateItem("0","推荐"));
        navcate.add(new NavCateItem("1","产品技术"));
        navcate.add(new NavCateItem("2","案例警示"));
        navcate.add(new NavCateItem("3","安全知识"));
        navcate.add(new NavCateItem("4","示范片"));

        mTabSegment = findViewById(R.id.videolist_tabSegment);
        mContentViewPager = findViewById(R.id.videolist_viewPager);
        initTabAndPager();

        LinearLayout videolist_search = findViewById(R.id.videolist_search);
        videolist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoListActivity.this, SearchVideoActivity.class);
                intent.putExtra("keyword", "");
                startActivityForResult(intent, 200);
            }
        });

        ImageView videolist_back = findViewById(R.id.videolist_back);
        videolist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the pager adapter, jumps without animation to mDestPage, rebuilds the tabs from
     * navcate, then styles the strip and binds it to the pager. Refresh also calls this method, so
     * reset() must run first or the tabs would be added a second time.
     */
    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        mTabSegment.reset();
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        for (NavCateItem item : navcate) {
            mTabSegment.addTab(builder
                    .setText(item.getCname())
                    .setColor(getResources().getColor(R.color.wordColor), getResources().getColor(R.color.colorPrimary))
                    .build(VideoListActivity.this));
        }
        mTabSegment.notifyDataChanged();

        // The same 26dp value is used both as the gap between tabs and as the strip's left and
        // right padding.
        int space = QMUIDisplayHelper.dp2px(this, 26);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
        // All four callbacks are empty, so selecting a tab does nothing beyond what the ViewPager
        // binding already does.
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
     * Page the pager opens on; Item1 is position 0.
     */
    private ContentPage mDestPage = ContentPage.Item1;

    /**
     * Maps pager positions 0 to 4 to fixed constants, which serve as cache keys in mPageMap and as
     * view tags for getItemPosition.
     */
    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4);


        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Any position outside 0 to 4, such as 7 or -1, falls back to Item1 and does not throw.
         */
        public static ContentPage getPage(int position) {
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
                default:
                    return Item1;
            }
        }
    }


    /**
     * Cache of built pages by category; refresh replaces the whole map so that every page is
     * created again.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();

    /**
     * Builds the page on the first request and returns the cached view after that. For example,
     * Item3 has position 2, so it reads navcate.get(2) and builds a page for type "2".
     */
    private View getPageView(ContentPage contentPage) {
        QMUIPullRefreshLayout pageView = mPageMap.get(contentPage);
        if (pageView == null) {
            pageView = getDataPage(navcate.get(contentPage.getPosition()).getType());
            mPageMap.put(contentPage, pageView);
        }
        return pageView;
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContentPage contentPage = ContentPage.getPage(position);
            View page = getPageView(contentPage);
            page.setTag(contentPage);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                int position = ((ContentPage) tag).getPosition();
                if (position >= mCurrentItemCount) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }
    };

    /**
     * Builds one category page, a pull-to-refresh layout wrapping a RecyclerView; type is the
     * category string, parsed to an int for the request and for the click intent.
     */
    private QMUIPullRefreshLayout getDataPage(String type) {
        System.out.println("newlist");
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
                // The rebuild waits 2000 ms. The new map makes getPageView build fresh pages, and
                // re-setting the adapter makes the pager create them; finishRefresh ends the
                // spinner on the layout that started the pull.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuild all pages so they reload their data
                        mPageMap = new HashMap<>();
                        initTabAndPager();
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        final RecyclerView mContentRecyclerView = new RecyclerView(this);
        // Shared by the adapter and getDataList: rows appear when getDataList appends to this list
        // and notifies the adapter.
        final List<VideoModel> tempList = new ArrayList<>();
        mContentRecyclerView.setHasFixedSize(true);
        mContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerView.Adapter templistAdapter = new VideoListAdapter(tempList, VideoListActivity.this);
        mContentRecyclerView.setAdapter(templistAdapter);
        ((VideoListAdapter) templistAdapter).setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                Intent intent = new Intent(VideoListActivity.this, ViewPagerVideoActivity.class);
                // Both ids go through Integer.parseInt, so a non-numeric id or type throws
                // NumberFormatException here.
                intent.putExtra("id", Integer.parseInt(id));
                intent.putExtra("typeid", Integer.parseInt(type));
                startActivityForResult(intent, 200);
            }
        });
        mContentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override       // 重写onScrolled()
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom. This runs on every scroll event
                // there, so several calls can fire; the size check in getDataList and the page
                // check in onResponse keep the same page from being added twice.
                if (!recyclerView.canScrollVertically(1)){   // 到底了
                    Toast.makeText(VideoListActivity.this, "加载更多...",Toast.LENGTH_SHORT).show();
                    getDataList(tempList, templistAdapter, type);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // First load: the list is empty, so page 1 is requested.
        getDataList(tempList, (VideoListAdapter) templistAdapter, type);
        mPullRefreshLayout.addView(mContentRecyclerView);
        return mPullRefreshLayout;
    }

    /**
     * Derives the next page number from how many items the list already holds, then requests that
     * page for the category and appends the result on the main thread.
     */
    private void getDataList(final List<VideoModel> templist, final RecyclerView.Adapter templistAdapter, String type){
        // Pages of 20 items, numbered from 1
        int page = templist.size() / 20 + 1;
        // Example: 40 loaded items gives 40 / 20 + 1 = 3, and an empty list gives page 1. A short
        // page was the last one, so nothing more is asked for.
        if (templist.size() % 20 != 0) return;
        // The category type is sent as an int together with the page number.
        Call<List<VideoModel>> call = UserFunction.request2.getVideoList(page, Integer.parseInt(type));
        call.enqueue(new Callback<List<VideoModel>>() {
            @Override
            public void onResponse(Call<List<VideoModel>> call, Response<List<VideoModel>> response) {
                // Any exception, such as a null body on an error response, is caught and ignored,
                // which leaves the list unchanged.
                try {
                    // An answer for a page that another answer already filled is dropped.
                    if (templist.size() / 20 + 1 != page) return;
                    templist.addAll(response.body());
                    // For example, 20 loaded items plus a full reply of 20 gives 40 items, and the
                    // next bottom scroll asks for page 3.
                    templistAdapter.notifyDataSetChanged();
                    if(response.body().size() <= 0){
                        Toast.makeText(VideoListActivity.this, "到底了",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ignored){

                }
            }
            @Override
            public void onFailure(Call<List<VideoModel>> call, Throwable t) {

            }
        });
    }
}
