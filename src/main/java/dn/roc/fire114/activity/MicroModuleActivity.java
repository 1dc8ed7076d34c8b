/*
 * Shows four paged lists (newest, local, supply, demand) fetched through
 * UserFunction.request.getMicroTypeList, with one list, adapter, page counter and loading flag per
 * tab. onCreate wires the tab labels, list views and buttons, loads the first newest page and
 * starts a Handler poll that waits for a stored address before the local tab label is shown. Tab
 * clicks fetch a tab's first page only while its list is empty, and reaching the bottom of a list
 * fetches its next page through getList. Picking a region clears three lists and refetches with
 * the region name as keyword; category tiles and buttons open other activities.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.adapter.MicroItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.common.UserGetLocation;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.RegionData;
import dn.roc.fire114.data.RegionRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit's enqueue callbacks on Android and the Handler created here both deliver on the main
 * thread, so the page counters and loading flags are read and written from one thread.
 */
public class MicroModuleActivity extends AppCompatActivity {
    /**
     * Set to 50 or 100 by the category strip's horizontal scroll listener, not by loading
     * progress.
     */
    private ProgressBar mPregressBar;
    /**
     * Tab labels; clicking one selects that tab, and the runnable makes local visible once an
     * address longer than one character is known.
     */
    private TextView newest;
    private TextView local;
    private TextView supply;
    private TextView demand;

    //最新
    private List<CommonListItem> nlist = new ArrayList<>();
    /**
     * Notified after every change to nlist, including the clear done when a region is picked.
     */
    private RecyclerView.Adapter nlistAdapter;
    private RecyclerView nlistWrap;
    private RecyclerView.LayoutManager nlistManager;
    /**
     * Next page to request for the newest list. It starts at 1, rises by one after every non-null
     * response (empty ones included), and returns to 1 only when a region is picked.
     */
    private int npage = 1;
    /**
     * 1 lets the next bottom-of-list scroll fetch another page. It is set to 0 before each
     * request, and each callback sets it back to 1 once the request ends. This keeps repeated
     * onScrolled calls from queuing duplicate requests for the same page.
     */
    private int ncanLoding = 0;
    //本地
    private List<CommonListItem> llist = new ArrayList<>();
    private RecyclerView.Adapter llistAdapter;
    private RecyclerView llistWrap;
    private RecyclerView.LayoutManager llistManager;
    /**
     * Local list page; unlike the other three counters, region selection leaves it and llist
     * untouched.
     */
    private int lpage = 1;
    /**
     * Same protocol as ncanLoding, for the local list.
     */
    private int lcanLoding = 0;
    //供给
    private List<CommonListItem> slist = new ArrayList<>();
    private RecyclerView.Adapter slistAdapter;
    private RecyclerView slistWrap;
    private RecyclerView.LayoutManager slistManager;
    /**
     * Supply page, advanced and reset the same way as npage.
     */
    private int spage = 1;
    private int scanLoding = 0;
    //需求
    private List<CommonListItem> dlist = new ArrayList<>();
    private RecyclerView.Adapter dlistAdapter;
    private RecyclerView dlistWrap;
    private RecyclerView.LayoutManager dlistManager;
    /**
     * Demand page, advanced and reset the same way as npage.
     */
    private int dpage = 1;
    private int dcanLoding = 0;

    /**
     * Empty until a region response has been converted; while it stays empty, each click on the
     * region label sends a new request.
     */
    private List<CustomCityData> regionData = new ArrayList<>();
    /**
     * Created by showRegion, which runs only right after regionData is filled, so a non-empty
     * regionData means the picker already exists.
     */
    private CustomCityPicker customCityPicker = null;
    /**
     * Filter text for the newest, supply and demand requests and for the share text; it is set
     * from the picked region and cleared before each pick is applied.
     */
    private String keyword = "";
    /**
     * Selected tab: 0 newest, 1 local, 2 supply, 3 demand. Region selection reads it to decide
     * what to reload.
     */
    private int navIndex = 0;
    /**
     * Filled by the runnable from the userInfo preferences, and sent in place of keyword by local
     * requests.
     */
    private String localAddress = "";
    /**
     * Drives the address poll; onDestroy removes its pending runnable.
     */
    private Handler getLocalHandler = new Handler();
    /**
     * Stays 0 until UserGetLocation.diyLocation is first called, then stays 1 for the rest of this
     * activity, so the lookup starts at most once.
     */
    private int isGetLocation = 0;

    /**
     * Stays -1 until onCreate reads the user id; only a positive id sends the activity report at
     * the end of onCreate.
     */
    private int userid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_micromodule);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        userid = UserFunction.getUseridSimple(this);

        newest = findViewById(R.id.micromodule_newest);
        local = findViewById(R.id.micromodule_local);
        supply = findViewById(R.id.micromodule_supply);
        demand = findViewById(R.id.micromodule_demand);
        // Each tab handler stores its index, recolours the labels, hides the other three lists,
        // fetches page 1 only when its own list is empty, then shows its own list. An unselected
        // newest label is painted authBlack and the other unselected labels authgrey.
        newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navIndex = 0;
                local.setTextColor(getResources().getColor(R.color.authgrey));
                supply.setTextColor(getResources().getColor(R.color.authgrey));
                demand.setTextColor(getResources().getColor(R.color.authgrey));
                newest.setTextColor(getResources().getColor(R.color.colorPrimary));

                llistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                dlistWrap.setVisibility(View.GONE);

                // Only a tab whose list is still empty fetches here. Later visits re-show the rows
                // already held, and further pages come from that list's scroll listener.
                if (nlist.size() <= 0) {
                    getList("newest");
                }
                nlistWrap.setVisibility(View.VISIBLE);
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navIndex = 1;
                newest.setTextColor(getResources().getColor(R.color.authBlack));
                supply.setTextColor(getResources().getColor(R.color.authgrey));
                demand.setTextColor(getResources().getColor(R.color.authgrey));
                local.setTextColor(getResources().getColor(R.color.colorPrimary));

                nlistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);
                dlistWrap.setVisibility(View.GONE);

                if (llist.size() <= 0) {
                    getList("local");
                }
                llistWrap.setVisibility(View.VISIBLE);
            }
        });
        supply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navIndex = 2;
                newest.setTextColor(getResources().getColor(R.color.authBlack));
                local.setTextColor(getResources().getColor(R.color.authgrey));
                demand.setTextColor(getResources().getColor(R.color.authgrey));
                supply.setTextColor(getResources().getColor(R.color.colorPrimary));

                nlistWrap.setVisibility(View.GONE);
                llistWrap.setVisibility(View.GONE);
                dlistWrap.setVisibility(View.GONE);

                if (slist.size() <= 0) {
                    getList("supply");
                }
                slistWrap.setVisibility(View.VISIBLE);
            }
        });
        demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navIndex = 3;
                newest.setTextColor(getResources().getColor(R.color.authBlack));
                local.setTextColor(getResources().getColor(R.color.authgrey));
                supply.setTextColor(getResources().getColor(R.color.authgrey));
                demand.setTextColor(getResources().getColor(R.color.colorPrimary));

                nlistWrap.setVisibility(View.GONE);
                llistWrap.setVisibility(View.GONE);
                slistWrap.setVisibility(View.GONE);

                if (dlist.size() <= 0) {
                    getList("demand");
                }
                dlistWrap.setVisibility(View.VISIBLE);
            }
        });

        // The bar reflects how far the category strip is scrolled: a scrollX above 190 sets 100
        // and anything else sets 50, so a scrollX of 200 gives 100 and one of 190 gives 50.
        mPregressBar = findViewById(R.id.micromodule_progress);
        // Any exception while finding the strip or attaching its listener is swallowed, which
        // leaves the bar without scroll updates.
        try {
            HorizontalScrollView hScroll = findViewById(R.id.micromodule_HScroll);
            hScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    System.out.println(scrollX);
                    if (scrollX > 190) {
                        mPregressBar.setProgress(100);
                    } else {
                        mPregressBar.setProgress(50);
                    }
                }
            });
        } catch (Exception e) {

        }
        TextView mRegionMicro = findViewById(R.id.micromodule_region);
        mRegionMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click this requests the region tree, converts it, and lets
                // showRegion build and show the picker; later clicks reuse that picker. A null
                // body or a failure does nothing, so the next click tries again.
                if (regionData.size() > 0) {
                    customCityPicker.showCityPicker();
                } else {
                    UserFunction.request.getRegionData().enqueue(new Callback<RegionRes>() {
                        @Override
                        public void onResponse(Call<RegionRes> call, Response<RegionRes> response) {
                            if (response.body() == null) {
                                return;
                            }
                            // The province, city and district lists from the response are combined
                            // into the CustomCityData list that the picker wheel uses.
                            RegionData rData = new RegionData(response.body().getProvince(), response.body().getCity(), response.body().getDistrict());
                            regionData = rData.getList();
                            showRegion();
                        }

                        @Override
                        public void onFailure(Call<RegionRes> call, Throwable t) {
                        }
                    });
                }
            }
        });

        ImageView addMicro = findViewById(R.id.micromodule_publish);
        addMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish, authentication, dispatch, search and every category tile all start
                // their activity with request code 200.
                Intent apply = new Intent(MicroModuleActivity.this, PublishMicroTotalActivity.class);
                startActivityForResult(apply, 200);
            }
        });
        ImageView auth = findViewById(R.id.micromodule_renzheng);
        auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent auth = new Intent(MicroModuleActivity.this, AuthenticationActivity.class);
                startActivityForResult(auth, 200);
            }
        });
        final LinearLayout dispatchMicro = findViewById(R.id.micromodule_dispatch);
        dispatchMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dispatch = new Intent(MicroModuleActivity.this, HallActivity.class);
                startActivityForResult(dispatch, 200);
            }
        });
        final ImageView mBack = findViewById(R.id.micromodule_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayout mSearch = findViewById(R.id.micromodule_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sea = new Intent(MicroModuleActivity.this, SearchActivity.class);
                startActivityForResult(sea, 200);
            }
        });
        final ImageView mShare = findViewById(R.id.micromodule_share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is a fixed platform description, replaced by a line naming
                // keyword once a region filter is set. keyword is also passed along with the
                // thumbnail view.
                String content = "旺财服务平台是消防人发布用人供求，产品供求，技术服务的平台。";
                if (keyword.length() > 0) {
                    content = "旺财筛选“" + keyword + "”的结果分享";
                }
                UserFunction.showSimpleBottomSheetGrid(MicroModuleActivity.this, MicroModuleActivity.this, findViewById(R.id.micromodule_thumb), keyword, "消防百事通旺财平台", content, "https://new.platform.example/micro/microlist?keyword=", "https://new.platform.example/app/microd.png");
            }
        });

        //最新初始化
        nlistWrap = findViewById(R.id.micromodule_newest_list);
        nlistManager = new LinearLayoutManager(this);
        nlistWrap.setLayoutManager(nlistManager);
        nlistAdapter = new MicroItemAdapter(nlist, this);
        nlistWrap.setAdapter(nlistAdapter);
        ((MicroItemAdapter) nlistAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String dkid) {
                UserFunction.toMicroDetail(MicroModuleActivity.this, MicroDetailActivity.class, dkid);
            }
        });
        nlistWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down.
                // RecyclerView also calls onScrolled after layout passes, so a page too short to
                // fill the screen can trigger the next fetch without a user scroll. Trace: with
                // npage 3 and the flag at 1 at the bottom, the flag drops to 0 and page 3 is
                // requested; its response appends rows, sets npage to 4 and puts the flag back to
                // 1.
                if (!recyclerView.canScrollVertically(1) && ncanLoding == 1) {
                    ncanLoding = 0;
                    Toast.makeText(MicroModuleActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList("newest");
                }
            }
        });

        //本地
        llistWrap = findViewById(R.id.micromodule_local_list);
        llistManager = new LinearLayoutManager(this);
        llistWrap.setLayoutManager(llistManager);
        llistAdapter = new MicroItemAdapter(llist, this);
        llistWrap.setAdapter(llistAdapter);
        ((MicroItemAdapter) llistAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String dkid) {
                UserFunction.toMicroDetail(MicroModuleActivity.this, MicroDetailActivity.class, dkid);
            }
        });
        llistWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1) && lcanLoding == 1) {
                    lcanLoding = 0;
                    Toast.makeText(MicroModuleActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList("local");
                }
            }
        });

        //供给
        slistWrap = findViewById(R.id.micromodule_supply_list);
        slistManager = new LinearLayoutManager(this);
        slistWrap.setLayoutManager(slistManager);
        slistAdapter = new MicroItemAdapter(slist, this);
        slistWrap.setAdapter(slistAdapter);
        ((MicroItemAdapter) slistAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String dkid) {
                UserFunction.toMicroDetail(MicroModuleActivity.this, MicroDetailActivity.class, dkid);
            }
        });
        slistWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1) && scanLoding == 1) {
                    scanLoding = 0;
                    Toast.makeText(MicroModuleActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList("supply");
                }
            }
        });

        //需求
        dlistWrap = findViewById(R.id.micromodule_demand_list);
        dlistManager = new LinearLayoutManager(this);
        dlistWrap.setLayoutManager(dlistManager);
        dlistAdapter = new MicroItemAdapter(dlist, this);
        dlistWrap.setAdapter(dlistAdapter);
        ((MicroItemAdapter) dlistAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String dkid) {
                UserFunction.toMicroDetail(MicroModuleActivity.this, MicroDetailActivity.class, dkid);
            }
        });
        dlistWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1) && dcanLoding == 1) {
                    dcanLoding = 0;
                    Toast.makeText(MicroModuleActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                    getList("demand");
                }
            }
        });

        // Only the newest tab loads at start; the others load on their first visit or after a
        // region pick.
        getList("newest");
        // Starts the address poll half a second after setup. The runnable keeps reposting itself
        // every 500 ms until an address is known.
        getLocalHandler.postDelayed(runnable, 500);

        // Category tiles open MicroRankActivity with a fixed type id and the tile's label as
        // title.
        LinearLayout mT1 = findViewById(R.id.micromodule_t1);
        mT1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(11, "企业招聘");
            }
        });
        LinearLayout mT2 = findViewById(R.id.micromodule_t2);
        mT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(12, "个人求职");
            }
        });
        LinearLayout mT3 = findViewById(R.id.micromodule_t3);
        mT3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(13, "项目招工");
            }
        });
        LinearLayout mT4 = findViewById(R.id.micromodule_t4);
        mT4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(14, "维保检测");
            }
        });
        LinearLayout mT5 = findViewById(R.id.micromodule_t5);
        mT5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(15, "安全评估");
            }
        });
        LinearLayout mT6 = findViewById(R.id.micromodule_t6);
        mT6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(18, "设计审图");
            }
        });
        LinearLayout mT7 = findViewById(R.id.micromodule_t7);
        mT7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(22, "展览会议");
            }
        });
        LinearLayout mT8 = findViewById(R.id.micromodule_t8);
        mT8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(23, "招商加盟");
            }
        });
        LinearLayout mT9 = findViewById(R.id.micromodule_t9);
        mT9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(24, "消防改造");
            }
        });
        LinearLayout mT10 = findViewById(R.id.micromodule_t10);
        mT10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(16, "调试维修");
            }
        });
        LinearLayout mT11 = findViewById(R.id.micromodule_t11);
        mT11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(17, "安装施工");
            }
        });
        LinearLayout mT12 = findViewById(R.id.micromodule_t12);
        mT12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(19, "产品供求");
            }
        });
        LinearLayout mT13 = findViewById(R.id.micromodule_t13);
        mT13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(20, "教育培训");
            }
        });
        LinearLayout mT14 = findViewById(R.id.micromodule_t14);
        mT14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMicroRank(21, "产品认证");
            }
        });

        // Sends a usage report for a signed-in user. Both callbacks are empty, so its result and
        // any failure have no effect here.
        if (userid > 0) {
            UserFunction.request.userActivity(userid, 11).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Fetches the next page for one tab; the type string picks the branch, and a string that
     * matches none of the four sends nothing. Each branch passes its page counter, its fixed code
     * and keyword, except local, which passes localAddress. Only a branch's own callback touches
     * that tab's list, counter and flag.
     */
    private void getList(final String type) {
        if (type.equals("newest")) {
            UserFunction.request.getMicroTypeList(npage, 777, keyword).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    // A null body, which Retrofit returns for a non-2xx reply, re-arms paging but
                    // keeps the page number, so the next bottom scroll asks for the same page.
                    if (response.body() == null) {
                        ncanLoding = 1;
                        return;
                    }
                    // An empty page counts as the end: a toast says there is no more, and the
                    // no-data view, shared by all four lists, is shown whichever tab is on screen.
                    if (response.body().size() == 0) {
                        nlistAdapter.notifyDataSetChanged();
                        Toast.makeText(MicroModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.VISIBLE);
                    } else {
                        // Rows are appended, never replaced, so earlier pages stay above; the
                        // shared no-data view is hidden again.
                        nlist.addAll(response.body());
                        nlistAdapter.notifyDataSetChanged();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.GONE);
                    }
                    // The page advances after both empty and non-empty pages. Trace: page 1
                    // returns 10 rows, so nlist holds 10 and npage becomes 2; page 2 returns none,
                    // so the toast shows and npage becomes 3.
                    npage += 1;
                    ncanLoding = 1;
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    // A failure re-arms paging and leaves npage as it is, so the retry asks for
                    // the same page.
                    ncanLoding = 1;
                    Toast.makeText(MicroModuleActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (type.equals("supply")) {
            // Supply branch: same handling with spage, scanLoding and slist.
            UserFunction.request.getMicroTypeList(spage, 888, keyword).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    if (response.body() == null) {
                        scanLoding = 1;
                        return;
                    }
                    if (response.body().size() == 0) {
                        slistAdapter.notifyDataSetChanged();
                        Toast.makeText(MicroModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.VISIBLE);
                    } else {
                        slist.addAll(response.body());
                        slistAdapter.notifyDataSetChanged();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.GONE);
                    }
                    spage += 1;
                    scanLoding = 1;
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    scanLoding = 1;
                    Toast.makeText(MicroModuleActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (type.equals("demand")) {
            // Demand branch: same handling with dpage, dcanLoding and dlist.
            UserFunction.request.getMicroTypeList(dpage, 999, keyword).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    if (response.body() == null) {
                        dcanLoding = 1;
                        return;
                    }
                    if (response.body().size() == 0) {
                        dlistAdapter.notifyDataSetChanged();
                        Toast.makeText(MicroModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.VISIBLE);
                    } else {
                        dlist.addAll(response.body());
                        dlistAdapter.notifyDataSetChanged();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.GONE);
                    }
                    dpage += 1;
                    dcanLoding = 1;
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    dcanLoding = 1;
                    Toast.makeText(MicroModuleActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (type.equals("local")) {
            // The local branch sends whatever localAddress holds at call time instead of keyword,
            // so region picks do not change its filter.
            UserFunction.request.getMicroTypeList(lpage, 666, localAddress).enqueue(new Callback<List<CommonListItem>>() {
                @Override
                public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                    if (response.body() == null) {
                        lcanLoding = 1;
                        return;
                    }
                    if (response.body().size() == 0) {
                        llistAdapter.notifyDataSetChanged();
                        Toast.makeText(MicroModuleActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.VISIBLE);
                    } else {
                        llist.addAll(response.body());
                        llistAdapter.notifyDataSetChanged();
                        TextView mNodata = findViewById(R.id.micromodule_nodata);
                        mNodata.setVisibility(View.GONE);
                    }
                    lpage += 1;
                    lcanLoding = 1;
                }

                @Override
                public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                    lcanLoding = 1;
                    Toast.makeText(MicroModuleActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Hands the category id and title to MicroRankActivity as the typeid and title extras.
     */
    private void toMicroRank(int id, String keytxt) {
        Intent microRank = new Intent(MicroModuleActivity.this, MicroRankActivity.class);
        microRank.putExtra("typeid", id);
        microRank.putExtra("title", keytxt);
        startActivityForResult(microRank, 200);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the address poll, which would otherwise keep
        // reposting itself after the activity is gone.
        getLocalHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Builds a three-level province, city and district picker over regionData, attaches the
     * selection handler and shows it. Each wheel defaults to the all entry and only the province
     * wheel is cyclic. A new picker replaces the field on every call.
     */
    private void showRegion() {
        CustomConfig customConfig = new CustomConfig.Builder()
                .title("选择地区")//标题内容
                .setCityData(regionData)
                .titleTextSize(14)
                .titleTextColor("#222222")
                .confirTextColor("#e74943")
                .confirmText("确定")
                .confirmTextSize(14)
                .cancelTextColor("#606060")
                .cancelText("取消")
                .cancelTextSize(14)
                .showBackground(true)
                .visibleItemsCount(5)
                .province("全部")
                .city("全部")
                .district("全部")
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.citypicker_ymd) // 不设置，则默认
                .setCustomItemTextViewId(R.id.citypicker_ymd)   // 不设置，则默认
                .drawShadows(true)
                .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)
                .build();
        customCityPicker = new CustomCityPicker(this);
        customCityPicker.setCustomConfig(customConfig);
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // A new region starts the newest, supply and demand lists from page 1. The
                // adapters are notified at once, so old rows go away before the next response, and
                // paging waits for that response, so the emptied list asks for no page of its own.
                nlist.clear();
                npage = 1;
                ncanLoding = 0;
                slist.clear();
                spage = 1;
                scanLoding = 0;
                dlist.clear();
                dpage = 1;
                dcanLoding = 0;
                nlistAdapter.notifyDataSetChanged();
                slistAdapter.notifyDataSetChanged();
                dlistAdapter.notifyDataSetChanged();
                keyword = "";
                // 省份选“全部”时不做筛选
                if (province.getName().length() <= 0 || !province.getName().equals("全部")) {
                    if (city.getName().length() > 0 && city.getName().equals("全部")) {
                        ToastUtils.showLongToast(MicroModuleActivity.this, "为您筛选“" + province.getName() + "”的结果");
                        keyword = province.getName();
                    } else if (district.getName().length() > 0 && district.getName().equals("全部")) {
                        ToastUtils.showLongToast(MicroModuleActivity.this, "为您筛选“" + city.getName() + "”的结果");
                        keyword = city.getName();
                    } else {
                        ToastUtils.showLongToast(MicroModuleActivity.this, "为您筛选“" + district.getName() + "”的结果");
                        keyword = district.getName();
                    }
                }
                // Only the visible tab reloads. On supply or demand, that list fetches page 1
                // directly. From newest or local, clicking newest switches to that tab and, since
                // nlist was just emptied, fetches its page 1. The cleared list of a hidden tab
                // reloads on its next visit.
                if (navIndex == 2) {
                    getList("supply");
                } else if (navIndex == 3) {
                    getList("demand");
                } else {
                    newest.callOnClick();
                }
            }
        });
        customCityPicker.showCityPicker();
    }

    /**
     * Polls for a usable address. It reads the stored address stamp from userInfo, starts a
     * location lookup when the stamp is stale or the address too short, and reposts itself until
     * localAddress is longer than one character.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                SharedPreferences getPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);//获取本地存的地址
                // The stamp is read with getInt and defaults to 0, so a missing stamp makes the
                // age equal to the current time value itself.
                long time = UserFunction.getCurrentTimeSeconds() - getPreferences.getInt("useraddressValidity", 0);
                // Stale when the age exceeds 20 * 60 = 1200, in the same unit as
                // UserFunction.getCurrentTimeSeconds and the stored stamp. A stale entry's address
                // is not read in that pass.
                if (time > 20 * 60) {
                    // Guarded by isGetLocation, the lookup starts at most once; later stale passes
                    // only repost and wait for the stamp to become fresh.
                    if (isGetLocation == 0) {
                        UserGetLocation.diyLocation(MicroModuleActivity.this, MicroModuleActivity.this);
                        isGetLocation = 1;
                    }
                } else {
                    localAddress = getPreferences.getString("useraddress", "");
                    // An address of zero or one character counts as absent and also starts the
                    // one-time lookup.
                    if (localAddress.length() <= 1 && isGetLocation == 0) {
                        UserGetLocation.diyLocation(MicroModuleActivity.this, MicroModuleActivity.this);
                        isGetLocation = 1;
                    }
                }
                // Once an address is held, the local label is shown and the poll ends because
                // nothing reposts; otherwise it checks again in 500 ms. An exception prints and
                // also ends the poll, since the repost sits inside the try.
                if (localAddress.length() > 1) {
                    local.setVisibility(View.VISIBLE);
                } else {
                    getLocalHandler.postDelayed(this, 500);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    };

}
