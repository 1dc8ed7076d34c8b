/*
 * Shows a tabbed feed: five category tabs over a ViewPager, where each page is a pull-to-refresh
 * layout wrapping a RecyclerView filled from a paged remote list request. onCreateView fills
 * navcate, then initTabAndPager wires the pager adapter and the tab segment. Pages are built
 * lazily by getPageView and cached in mPageMap, keyed by ContentPage. Each page's list grows in
 * 20-item pages through getNewsList, both when the page is created and when it is scrolled to the
 * bottom, and mLoadingLists blocks a second request for a list that is already loading. A pull
 * refresh drops the cache and rebuilds the tabs and pager.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AuthModuleActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.UserZoneActivity;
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

public class MicroFragment extends Fragment {

    private QMUITabSegment mTabSegment;
    private ViewPager mContentViewPager;
    private View view;
    private final int TAB_COUNT = 5;
    /**
     * Page count reported by the pager adapter; getItemPosition drops any page whose position is
     * at or beyond it.
     */
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Order must match ContentPage positions, because getPageView indexes this list by page
     * position to get the category type.
     */
    private ArrayList<NavCateItem> navcate = new ArrayList<NavCateItem>();
    /**
     * Page lists that have a list request in flight, compared by identity.
     */
    private final Set<List<CommonListItem>> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List<CommonListItem>, Boolean>());
    /**
     * Page shown first, selected without animation in initTabAndPager.
     */
    private ContentPage mDestPage = ContentPage.Item1;

    /**
     * Built page views by page; refresh swaps in an empty map so every page is rebuilt with an
     * empty list and loads again from the first page.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();

    private int tabSelectCount = 0; //tab选中次数，用于决定选中第5个tab时是否打开认证页
    /**
     * Set to 1 before the refresh rebuild, so rerunning initTabAndPager does not register another
     * tab-selected listener.
     */
    private int addListen = 0; //判断刷新tabSegement时是否addListener


    public MicroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("micro fragment");

        this.view = inflater.inflate(R.layout.fragment_micro, container, false);
        // Cleared first so that running onCreateView again on this instance does not duplicate the
        // categories.
        navcate.clear();
        navcate.add(new NavCateItem("0",  "全部"));
        navcate.add(new NavCateItem("1",  "招人找人"));
        navcate.add(new NavCateItem("2",  "求购信息"));
        navcate.add(new NavCateItem("3",  "技术服务"));
        navcate.add(new NavCateItem("4",  "旺财"));

        mTabSegment = (QMUITabSegment) this.view.findViewById(R.id.microTabSegment);
        mContentViewPager = (ViewPager) this.view.findViewById(R.id.microViewPager);

        initTabAndPager();


        return this.view;
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions map to fixed enum pages, so a page view cached under that key is reused
            // rather than rebuilt.
            ContentPage page = ContentPage.getPage(position);
            View view = getPageView(page);
            // The tag is what getItemPosition reads to decide whether this view is still valid.
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                ContentPage page = (ContentPage) tag;
                if (page.getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    };

    /**
     * Runs at view creation and again after each pull refresh; reset clears the old tabs so the
     * loop adds exactly one tab per navcate entry each time.
     */
    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        mTabSegment.reset();
        QMUITabBuilder mTabBuilder = mTabSegment.tabBuilder();
        for (NavCateItem item : navcate) {
            mTabSegment.addTab(mTabBuilder.setText(item.getCname()).setColor(0xFF000000, 0xFFE74943).build(getContext()));
        }
        mTabSegment.notifyDataChanged();

        final int sideSpace = QMUIDisplayHelper.dp2px(getContext(), 26);
        // Indicator is 2dp tall.
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(sideSpace);
        // False keeps the tabs built above instead of taking titles from the adapter, which
        // defines none.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(sideSpace, 0, sideSpace, 0);


        if (addListen == 0) {
            mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int index) {
                    // tabSelectCount counts selections of every tab, not only the fifth, so the auth
                    // page opens only when selecting index 4 is an odd-numbered selection overall.
                    tabSelectCount++;
                    // Example: selecting tabs 1, 2 and then 4 makes the count 3, which is odd, so
                    // the auth page opens; selecting tabs 1 and then 4 makes it 2, so it does not.
                    if (index == 4 && tabSelectCount % 2 == 1) {
                        Intent intent = new Intent(getActivity(), AuthModuleActivity.class);
                        // Started through the activity, so the result goes to the activity's
                        // onActivityResult rather than this fragment's.
                        getActivity().startActivityForResult(intent, 200);
                    }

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


    }

    /**
     * A view can have only one parent, so a cached page still attached elsewhere is detached
     * before the pager adds it again.
     */
    private View getPageView(ContentPage page) {
        QMUIPullRefreshLayout view = mPageMap.get(page);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view == null) {
            // The category type comes from the same position, for example Item3 at position 2 uses
            // type "2".
            view = getDataPage(navcate.get(page.getPosition()).getType());
            mPageMap.put(page, view);
        }
        return view;
    }

    /**
     * The list and adapter are locals captured by the listeners below, so each page owns its own
     * list and paging state.
     */
    private QMUIPullRefreshLayout getDataPage(String type) {
        System.out.println("new");

        QMUIPullRefreshLayout mPullRefreshLayout = new QMUIPullRefreshLayout(getContext());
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
                // After a 2 second delay, the rebuild replaces every cached page; this layout is
                // no longer cached, so finishRefresh stops the spinner on the layout the user
                // pulled.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addListen = 1;
                        mPageMap = new HashMap<>();
                        initTabAndPager();
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        RecyclerView view = new RecyclerView(getContext());
        // Shared by reference with the adapter; getNewsList appends to it and notifies the
        // adapter.
        List<CommonListItem> newslist = new ArrayList<CommonListItem>();

        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));

        SimpleListAdapter newslist_adapter = new SimpleListAdapter(newslist, getActivity());
        view.setAdapter(newslist_adapter);
        newslist_adapter.setOnItemClickListener(new SimpleListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String iid, String user_id, int position) {
                UserFunction.toMicroDetail(getActivity(), MicroDetailActivity.class, iid);
            }

            @Override
            public void onClickUser(int uid) {
                Intent intent = new Intent(getContext(), UserZoneActivity.class);
                intent.putExtra("id", uid);
                // Uses the fragment's own startActivityForResult, so here the result returns to
                // this fragment.
                startActivityForResult(intent, 200);
            }
        });

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //滑动事件
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //无法继续向下滑动时加载下一页
                if (!recyclerView.canScrollVertically(1)) {
                    Toast.makeText(getContext(), "加载更多...", Toast.LENGTH_SHORT).show();

                    getNewsList(newslist, newslist_adapter, type);

                }
            }

        });
        // First load for a new page, which requests page 1 because the list is empty.
        getNewsList(newslist, newslist_adapter, type);


        mPullRefreshLayout.addView(view);
        return mPullRefreshLayout;
    }

    /**
     * The page number comes from the current size: 0 items gives page 1, 20 gives page 2, 40 gives
     * page 3. A size that is not a multiple of 20, such as 35, means the last page came back
     * short, so nothing is requested.
     */
    private void getNewsList(List<CommonListItem> newslist, RecyclerView.Adapter newslist_adapter, String cate){
        int i = (newslist.size() / 20) + 1;
        if (newslist.size() % 20 == 0) {
            // Compared by identity because two pages' empty lists are equal by equals, and an
            // ArrayList's hash changes as items are added. add returns false when this list is
            // already loading.
            if (!mLoadingLists.add(newslist)) {
                return;
            }
            Call<List<CommonListItem>> call = UserFunction.request.getMicroList(i, cate, "");
            call.enqueue(new Callback<List<CommonListItem>>() {

                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    // Cleared before the body is handled, so even if appending throws, the next
                    // bottom scroll can request again.
                    mLoadingLists.remove(newslist);
                    try {
                        // body() is null for an unsuccessful HTTP response; addAll then throws and
                        // the catch leaves the list unchanged.
                        newslist.addAll(response.body());
                        newslist_adapter.notifyDataSetChanged();

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable throwable) {
                    mLoadingLists.remove(newslist);
                    // getContext is null once the fragment has been detached before the callback
                    // arrives.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }

                }


            });
        } else {
            // Reached when the size is not a multiple of 20, meaning the server has no further
            // page for this list.
            Toast.makeText(getContext(), "暂无更多", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 5个Tab页对应的内容
     */
    public enum ContentPage {
        Item1(0),
        Item2(1),
        Item3(2),
        Item4(3),
        Item5(4);

        /**
         * Equals the ordinal; used both as the pager position and as the index into navcate.
         */
        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        /**
         * Any position outside 0 to 4, for example 7, falls through to the default case and maps
         * to Item1.
         */
        public static ContentPage getPage(int position) {
            switch (position) {
                case 0:
                default:
                    return Item1;
                case 1:
                    return Item2;
                case 2:
                    return Item3;
                case 3:
                    return Item4;
                case 4:
                    return Item5;
            }
        }

        public int getPosition() {
            return position;
        }
    }
}
