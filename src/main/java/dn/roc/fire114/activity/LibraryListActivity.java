/*
 * Shows a library document list for the category passed in the intent extras `typeid` and
 * `typename`, with one tab per sub-category. `onCreate` asks the server for the sub-categories.
 * Only after that reply arrives does `initTabAndPager` attach the adapter, and from then on the
 * ViewPager builds pages on demand. Each page is a pull-to-refresh `RecyclerView` that
 * `getNewsList` fills twenty items at a time, with more fetched at the bottom of the list.
 * `navcate`, `mCurrentItemCount` and `sharePos` are shared by the adapter, the tab listener and
 * the share button. `mLoadingLists` allows only one request at a time per page list.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import dn.roc.fire114.adapter.SimpleListAdapter;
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
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryListActivity extends AppCompatActivity {
    /**
     * -1 is the value used when the extra is absent, and `onCreate` closes the screen for any
     * negative value.
     */
    private int typeid = -1;
    private String typename = "";
    /**
     * Index of the selected tab. The tab listener updates it and the share button reads it, so
     * sharing always uses the current sub-category.
     */
    private int sharePos = 0;
    /**
     * Stays 1 until the category reply sets it to the reply's size.
     */
    private int TAB_COUNT = 1;
    private QMUITabSegment mTabSegment;
    /**
     * Page count reported by the adapter. It is set equal to `TAB_COUNT` in the same callback, so
     * the pages and the tabs match.
     */
    private int mCurrentItemCount = 1;
    /**
     * Empty until the category reply replaces it. While it is empty, the share button's `sharePos
     * >= navcate.size()` check (0 >= 0) stops the click.
     */
    private ArrayList<NavCateItem> navcate = new ArrayList<NavCateItem>();
    private ViewPager mContentViewPager;
    /**
     * Page shown first each time `initTabAndPager` runs, which is position 0.
     */
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Caches one page view per tab for the first nine tabs, so a page the ViewPager destroys keeps
     * its list and scroll data when shown again.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();
    /**
     * Keyed by identity, not `equals`. Two page lists with equal contents, for example two empty
     * lists, would otherwise count as one and block each other's loads. A list is in the set
     * exactly while a request for it is pending.
     */
    private final Set<List<CommonListItem>> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List<CommonListItem>, Boolean>());

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // `getPage` folds every position above 8 into Item1. For example, position 10 gets tag
            // Item1 and is built fresh by `getDataPage` on each call rather than taken from the
            // cache.
            ContentPage page = ContentPage.getPage(position);
            View view = position < ContentPage.values().length ? getPageView(page) : getDataPage(navcate.get(position).getType());
            // `getItemPosition` reads this tag to decide whether the page survives a data change.
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Only detaches the view. The first nine pages stay in `mPageMap`, so the same view
            // with its list is added again later.
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // The tag's position decides the result. For example, with 5 pages a view tagged Item7
            // (position 6) gets `POSITION_NONE` and is removed, while Item3 (position 2) stays.
            final Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                if (((ContentPage) tag).getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the page view itself as the key object, so identity is the
            // match.
            return view == object;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_librarylist);
        QMUIStatusBarHelper.setStatusBarLightMode(LibraryListActivity.this);

        typeid = getIntent().getIntExtra("typeid", -1);
        typename = getIntent().getStringExtra("typename");
        // A `typeid` of 0 or more (0 is the newest documents) and a `typename` longer than one
        // character are required. Otherwise the screen closes right away.
        if(typeid >= 0 && typename.length() > 1){
            TextView title = (TextView) findViewById(R.id.librarylist_title);
            title.setText(typename);
            // Runs asynchronously. Retrofit on Android delivers these callbacks on the main
            // thread, so the views can be touched inside them.
            UserFunction.request2.getLibraryListNav(typeid).enqueue(new Callback<ArrayList<NavCateItem>>() {
                @Override
                public void onResponse(Call<ArrayList<NavCateItem>> call, Response<ArrayList<NavCateItem>> response) {
                    // With no body the pager never gets an adapter and no tabs appear.
                    if (response.body() == null) {
                        return;
                    }
                    TAB_COUNT = response.body().size();
                    mCurrentItemCount = TAB_COUNT;
                    navcate = response.body();
                    // The views are looked up only here because `initTabAndPager` is called only
                    // from this point and from a refresh, which can only happen after this point.
                    mTabSegment = findViewById(R.id.librarylistTabSegment);
                    mContentViewPager = findViewById(R.id.librarylistViewPager);
                    initTabAndPager();
                }
                @Override
                public void onFailure(Call<ArrayList<NavCateItem>> call, Throwable t) {
                    Toast.makeText(LibraryListActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                }
            });

            ImageView share = (ImageView) findViewById(R.id.librarylist_share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the click before the categories have loaded, or if the index runs past
                    // the list.
                    if (sharePos >= navcate.size()) {
                        return;
                    }
                    UserFunction.showSimpleBottomSheetGrid(
                            LibraryListActivity.this,
                            LibraryListActivity.this,
                            (ImageView) findViewById(R.id.librarylist_thumb),
                            navcate.get(sharePos).getType(),
                            navcate.get(sharePos).getTitle(),
                            navcate.get(sharePos).getDescription(),
                            "https://new.app.example/library/librarylists?level_id=",
                            "https://new.app.example/app/libd.png"
                    );
                }
            });
        }else{
            Toast.makeText(this, "分类取消", Toast.LENGTH_LONG).show();
            this.finish();
        }

        // Search and back are wired in both branches, including after `finish()` has been
        // requested.
        LinearLayout search = (LinearLayout) findViewById(R.id.librarylist_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LibraryListActivity.this, SearchLibraryActivity.class);
                intent.putExtra("keyword","");
                startActivityForResult(intent, 200);
            }
        });
        ImageView back = (ImageView) findViewById(R.id.librarylist_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTabAndPager() {
        // Setting the adapter makes the pager ask for pages, and each new page starts loading its
        // first list page at once.
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);
        // Clears the old tabs so that a rebuild after pull-to-refresh does not add a second set.
        mTabSegment.reset();
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // Tabs are added in `navcate` order, which matches the pages, since page n is built from
        // `navcate.get(n)`.
        for (NavCateItem guide : navcate){
            mTabSegment.addTab(
                    builder.setText(guide.getCname())
                    .setColor(getResources().getColor(R.color.wordColor), getResources().getColor(R.color.colorPrimary))
                    .build(LibraryListActivity.this));
        }
        mTabSegment.notifyDataChanged();

        int space = QMUIDisplayHelper.dp2px(LibraryListActivity.this, 26);
        QMUITabIndicator indicator = new QMUITabIndicator(QMUIDisplayHelper.dp2px(LibraryListActivity.this, 2), false, true);
        mTabSegment.setIndicator(indicator);
        // scrollable mode
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);

        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);

        // Only selection matters here: it keeps `sharePos` in step with the visible tab.
        mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                sharePos = index;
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
     * Builds a tab's page only once. Because `getPage` maps unknown positions to Item1, positions
     * past 8 are built in `instantiateItem` without this cache.
     */
    private View getPageView(ContentPage contentPage) {
        // On a cache hit the existing view is returned with its loaded items. On a miss a page is
        // built from that position's category type and stored.
        QMUIPullRefreshLayout pageView = mPageMap.get(contentPage);
        if (pageView == null) {
            pageView = getDataPage(navcate.get(contentPage.getPosition()).getType());
            mPageMap.put(contentPage, pageView);
        }
        return pageView;
    }

    private QMUIPullRefreshLayout getDataPage(String type) {
        System.out.println("new");
        // Declared final so that the pull listener's runnable can end this layout's refresh.
        final QMUIPullRefreshLayout mPullRefreshLayout = new QMUIPullRefreshLayout(LibraryListActivity.this);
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
                // After 2000 ms the cache is dropped and the tabs and pager are rebuilt. Every
                // page is then made again with an empty list that starts from page 1.
                // `finishRefresh` then hides this layout's indicator.
                mPullRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPageMap = new HashMap<>();
                        initTabAndPager();
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        RecyclerView dataPage = new RecyclerView(LibraryListActivity.this);
        // Owned by this page alone. The adapter, the scroll listener and `getNewsList` all share
        // this one instance, and it is the key in `mLoadingLists`.
        final List<CommonListItem> newslist = new ArrayList<>();
        dataPage.setHasFixedSize(true);        //固定大小，可以提升性能
        dataPage.setLayoutManager(new LinearLayoutManager(LibraryListActivity.this));
        // The adapter is built over the same list, so `addAll` followed by `notifyDataSetChanged`
        // shows new rows.
        final RecyclerView.Adapter newslist_adapter = new SimpleListAdapter(newslist, LibraryListActivity.this);
        dataPage.setAdapter(newslist_adapter);
        ((SimpleListAdapter)newslist_adapter).setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String param, String itemType, int pos) {
                // Only items of type "wenku_content" open the detail screen, with `param` passed
                // through. Clicks on other types do nothing.
                if(itemType.equals("wenku_content")){
                    UserFunction.toLibraryDetail(
                            LibraryListActivity.this,
                            LibraryDetailActivity.class,
                            param
                    );
                }
            }
            @Override
            public void onClickUser(int uid) {
            }
        });

        dataPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // `canScrollVertically(1)` is false once the list is at its bottom. Each scroll
                // callback there asks for more; `getNewsList` skips it while a request is pending.
                if(!recyclerView.canScrollVertically(1)){
                    Toast.makeText(LibraryListActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getNewsList(newslist, newslist_adapter, type);
                }
            }
        });
        // Requests the first page as soon as the page is built, before it is shown.
        getNewsList(newslist, newslist_adapter, type);
        mPullRefreshLayout.addView(dataPage);
        return mPullRefreshLayout;
    }

    private void getNewsList(final List<CommonListItem> newslist, RecyclerView.Adapter newslist_adapter, final String type){
        // `add` returns false when the list is already present, so a second bottom-of-list scroll
        // during a pending request sends nothing.
        if (!mLoadingLists.add(newslist)) {
            return;
        }
        // pages hold 20 items; a partial last page means no more data, so request a page past the end
        int pg = newslist.size() % 20 == 0 ? newslist.size() / 20 + 1 : 999;
        // `type` is the category's type string, which must parse as an int for the request to be
        // built.
        UserFunction.request2.getLibraryList(Integer.parseInt(type), pg).enqueue(new Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                // The list is released before the body is handled, so a failure below still leaves
                // the page free to load again.
                mLoadingLists.remove(newslist);
                try{
                    // A null body makes `addAll` throw, and the catch leaves the list as it was.
                    newslist.addAll(response.body());
                    newslist_adapter.notifyDataSetChanged();
                }catch(Exception e){

                }
            }
            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                // A failed request also releases the list, so the next scroll at the bottom tries
                // again.
                mLoadingLists.remove(newslist);
            }
        });
    }

    /**
     * Page keys for the first nine pager positions, used as the `mPageMap` key and as the view
     * tag.
     */
    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4),
        Item6(5),
        Item7(6),
        Item8(7),
        Item9(8);
        private final int position;
        ContentPage(int position) {
            this.position = position;
        }
        /**
         * Positions 0 to 8 map to their own constant. Any other value, including negatives, maps
         * to Item1.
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
                case 5:
                    return Item6;
                case 6:
                    return Item7;
                case 7:
                    return Item8;
                case 8:
                    return Item9;
                default:
                    return Item1;
            }
        }
        public int getPosition() {
            return position;
        }
    }
}
