/*
 * Shows a tab strip of sixteen categories over a ViewPager, where each page is a pull-to-refresh
 * layout around a RecyclerView that loads list items page by page for its category type and an
 * optional city keyword. onCreate fills navcate, and initTabAndPager binds mPagerAdapter and
 * builds the tabs. The adapter asks getPageView for each page; getPageView caches one layout per
 * ContentPage in mPageMap and builds missing ones through getDataPage. Picking a city sets
 * keyword, empties the cache and rebuilds, so pages fetch again with the filter. A pull-to-refresh
 * clears keyword and rebuilds the same way.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MicroItemAdapter;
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

public class MicroActivity extends AppCompatActivity {
    /**
     * Matches both the sixteen ContentPage constants and the sixteen navcate entries;
     * mCurrentItemCount starts from it.
     */
    private final int TAB_COUNT = 16;

    private QMUITabSegment mTabSegment;
    private ViewPager mContentViewPager;
    /**
     * Page count reported by getCount; getItemPosition drops any page whose position is at or
     * beyond it.
     */
    private int mCurrentItemCount = TAB_COUNT;
    private ArrayList<NavCateItem> navcate = new ArrayList<>();
    /**
     * Position the pager moves to on every initTabAndPager; it is not reassigned in this class, so
     * each rebuild lands on the first tab.
     */
    private ContentPage mDestPage = ContentPage.Item1;
    /**
     * Built pages keyed by ContentPage. Replacing this with an empty map makes getPageView build
     * fresh pages, and fresh pages issue new requests with the current keyword.
     */
    private Map<ContentPage, QMUIPullRefreshLayout> mPageMap = new HashMap<>();
    /**
     * Set to 1 by the first city pick or refresh; initTabAndPager adds its tab listener only while
     * this is 0, so rebuilds add no further listeners.
     */
    private int addListen = 0;

    private CityPickerView mPicker=new CityPickerView();
    /**
     * City filter sent with every list request and used in the share text; empty means no filter.
     */
    private String keyword = "";

    /**
     * Page lists that have a list request in flight, compared by identity.
     */
    private final Set<List<CommonListItem>> mLoadingLists = Collections.newSetFromMap(new IdentityHashMap<List<CommonListItem>, Boolean>());

    /**
     * Maps pager positions 0 to 15 to constants used as mPageMap keys and as view tags.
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
        Item9(8),
        Item10(9),
        Item11(10),
        Item12(11),
        Item13(12),
        Item14(13),
        Item15(14),
        Item16(15);

        private final int position;

        ContentPage(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Positions outside 0 to 15 fall back to Item1; for example, getPage(20) returns the first
         * page.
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
                case 15:
                    return Item16;
            }
            return Item1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro);

        // 分类
        navcate.add(new NavCateItem("0","全部"));
        // Each entry's index equals its ContentPage position, so getPageView finds a page's type
        // by position; Item4 at position 3 requests type "3".
        navcate.add(new NavCateItem("1","企业招聘"));
        navcate.add(new NavCateItem("2","个人求职"));
        navcate.add(new NavCateItem("3","项目招工"));
        navcate.add(new NavCateItem("4","维保检测"));
        navcate.add(new NavCateItem("5","安全评估"));
        navcate.add(new NavCateItem("6","调试维修"));
        navcate.add(new NavCateItem("7","安装施工"));
        navcate.add(new NavCateItem("8","设计审图"));
        navcate.add(new NavCateItem("9","产品供求"));
        navcate.add(new NavCateItem("10","教育培训"));
        navcate.add(new NavCateItem("11","产品认证"));
        navcate.add(new NavCateItem("12","展览会议"));
        navcate.add(new NavCateItem("13","招商加盟"));
        navcate.add(new NavCateItem("14","消防改造"));
        navcate.add(new NavCateItem("15","其他"));

        // initTabAndPager below needs these two views and the filled navcate, so they must be
        // ready before it runs.
        mTabSegment = findViewById(R.id.micro_TabSegment);
        mContentViewPager = findViewById(R.id.micro_ViewPager);

        initTabAndPager();

        ImageView micro_back=findViewById(R.id.micro_back);
        micro_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发布
        ImageView micro_publish=findViewById(R.id.micro_publish);
        micro_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MicroActivity.this, PublishMicroTotalActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        ImageView micro_share=findViewById(R.id.micro_share);
        micro_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "旺财服务平台是消防人发布用人供求，产品供求，技术服务的平台。";
                // While a city filter is active, the share message names that filter, and the
                // keyword goes into the shared link.
                if (keyword.length() > 0) {
                    message = "旺财筛选“" + keyword + "”的结果分享";
                }
                UserFunction.showSimpleBottomSheetGrid(MicroActivity.this,
                        MicroActivity.this, (ImageView) findViewById(R.id.micro_thumb),
                        keyword, "消防百事通旺财平台", message,
                        "https://app.service-hall.example/micro/microlist?keyword=",
                        "https://app.service-hall.example/app/microd.png");
            }
        });

        // 城市选择器
        mPicker.init(this);
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor("#e74943")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .province("北京市")
                .city("北京市")
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                ToastUtils.showLongToast(MicroActivity.this,"为您筛选“" + city + "”的结果");

                // The city's string form becomes the keyword. Emptying mPageMap before
                // initTabAndPager makes every page rebuild and fetch again with that filter.
                addListen = 1;
                keyword = city.toString();
                mPageMap = new HashMap<>();
                initTabAndPager();

                TextView micro_title=findViewById(R.id.micro_title);
                // Tells the user that pulling down leaves the filter, which the refresh handler in
                // getDataPage does.
                micro_title.setText("下拉退出筛选模式");
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(MicroActivity.this,"已取消");
            }
        });

        // 查询地区
        ImageView micro_more=findViewById(R.id.micro_more);
        micro_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.showCityPicker();
            }
        });

    }
    /**
     * Runs at creation, after a city pick and after a pull-to-refresh. Setting the adapter again
     * makes the pager instantiate pages through getPageView, which reads whatever mPageMap holds
     * at that moment.
     */
    private void initTabAndPager() {
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);

        // Clears earlier tabs so a rebuild does not append a second set of sixteen.
        mTabSegment.reset();
        QMUITabBuilder builder = mTabSegment.tabBuilder();

        for (NavCateItem item : navcate) {
            mTabSegment.addTab(builder.setText(item.getCname()).setColor(Color.BLACK, 0xFFE74943).build(this));
        }
        mTabSegment.notifyDataChanged();

        int dp22 = QMUIDisplayHelper.dp2px(this, 22);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(dp22);
        // The false argument keeps the tabs added above instead of taking titles from the adapter.
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(dp22, 0, dp22, 0);

        if (addListen == 0) {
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
    }

    /**
     * Pages are the views themselves. instantiateItem tags each page with its ContentPage so
     * getItemPosition can judge it later; an untagged object is always reported as POSITION_NONE.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContentPage item = ContentPage.getPage(position);
            View view = getPageView(item);
            view.setTag(item);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ContentPage) {
                // Example: if mCurrentItemCount were 10, the page tagged Item12 (position 11)
                // would return POSITION_NONE and be removed on the next notifyDataSetChanged.
                if (((ContentPage) tag).getPosition() >= mCurrentItemCount) {
                    return POSITION_NONE;
                }
                return super.getItemPosition(object);
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the layout stays in mPageMap and is reused if this position
            // is instantiated again.
            container.removeView((View) object);
        }
    };

    /**
     * Builds a page only on a cache miss, so each page loads its first batch once per cache map.
     */
    private View getPageView(final ContentPage item) {
        QMUIPullRefreshLayout pullRefreshLayout = mPageMap.get(item);
        if (pullRefreshLayout == null) {
            pullRefreshLayout = getDataPage(navcate.get(item.getPosition()).getType());
            mPageMap.put(item, pullRefreshLayout);
        }
        return pullRefreshLayout;
    }

    /**
     * Each page gets its own list and adapter, so paging state for one category never mixes with
     * another's.
     */
    private QMUIPullRefreshLayout getDataPage(String type) {
        System.out.println("microA");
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
                // 下拉刷新时退出筛选模式
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addListen = 1;
                        keyword = "";
                        mPageMap = new HashMap<>();
                        initTabAndPager();

                        TextView micro_title=findViewById(R.id.micro_title);
                        micro_title.setText("旺财供求大厅");

                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        RecyclerView listWrap = new RecyclerView(this);

        // Owned by this page alone; getNewsList appends to it, and mLoadingLists tracks it by
        // identity.
        List<CommonListItem> list = new ArrayList<>();
        listWrap.setHasFixedSize(true);
        RecyclerView.LayoutManager listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);
        RecyclerView.Adapter listAdapter = new MicroItemAdapter(list,this);
        listWrap.setAdapter(listAdapter);
        ((MicroItemAdapter) listAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String n_id) {
                UserFunction.toMicroDetail(MicroActivity.this,MicroDetailActivity.class,n_id);
            }
        });

        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A false canScrollVertically(1) means the bottom is reached. This fires on every
                // scroll event there, so getNewsList's in-flight check is what prevents duplicate
                // requests.
                if (!recyclerView.canScrollVertically(1)) {
                    Toast.makeText(MicroActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();

                    getNewsList(list,listAdapter,type);
                }
            }
        });

        // First batch for the page, requested while the page is being built.
        getNewsList(list,listAdapter,type);

        mPullRefreshLayout.addView(listWrap);
        return mPullRefreshLayout;
    }

    // 每页20条，未满一页说明已无更多数据
    private void getNewsList(List<CommonListItem> list, RecyclerView.Adapter listAdapter,String type) {
        // The page number is one past the full pages held: 0 items give page 1 and 40 give page 3.
        // A size such as 37 is not a multiple of 20, so no request is made.
        int page = list.size() / 20 + 1;
        if (list.size() % 20 == 0) {
            // add returns false when this same list already has a request outstanding.
            if (!mLoadingLists.add(list)) {
                return;
            }
            UserFunction.request.getMicroList(page,type,keyword).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    // Removed before appending so a later bottom scroll can ask for the next page.
                    // An empty reply leaves the size unchanged, so the next scroll requests the
                    // same page again. A null body makes addAll throw, and the catch leaves the
                    // list as it was.
                    mLoadingLists.remove(list);
                    try {
                        list.addAll(response.body());
                        listAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    mLoadingLists.remove(list);
                    Toast.makeText(MicroActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Reached only when the item count shows the last reply was short of 20.
            Toast.makeText(this, "暂无更多", Toast.LENGTH_SHORT).show();
        }
    }
}
