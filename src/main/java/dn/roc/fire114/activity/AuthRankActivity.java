/*
 * Shows a paged, sortable ranking list that the user narrows with filter chips for region, job,
 * two levels of system and brand. Every filter or order change updates string fields, adds or
 * removes a chip in pramaWrap, and calls getList, which rebuilds the adapter and fetches page 1.
 * Scrolling to the bottom fetches further pages with the same fields. Job, system and region
 * options come from earlier responses and are cached in fields. Brands are fetched once, when the
 * brand panel is first opened. Each chip keeps its filter type in a hidden child view, which
 * getList and the region picker read back by position.
 */
package dn.roc.fire114.activity;

import android.content.DialogInterface;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.AuthenticationItemAdapter;
import dn.roc.fire114.adapter.BrandAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthRankTotal;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.BrandInitials;
import dn.roc.fire114.data.BrandItem;
import dn.roc.fire114.data.BrandTotal;
import dn.roc.fire114.data.RegionData;
import dn.roc.fire114.data.RegionRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The *Prama fields are the single source of the current query: each handler mutates them and
 * passes all of them to getList, and sharing and paging read them directly.
 */
public class AuthRankActivity extends AppCompatActivity {

    private LinearLayout order;
    private LinearLayout orderWrap;
    private TextView scoreDown;
    private TextView scoreUp;
    private TextView timeDown;
    private TextView timeUp;
    private LinearLayout region;
    private LinearLayout jobClass;
    private LinearLayout system;
    private LinearLayout brand;
    private LinearLayout brandWrap;
    private RecyclerView listWrap;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView blistWrap;
    private RecyclerView.Adapter blistAdapter;
    private RecyclerView.LayoutManager blistManager;
    private TextView nodata;

    /**
     * Starts as the first order option, so the first load is sorted the way the scoreDown row
     * would set it. The four order handlers assign one of "scoreDown", "scoreUp", "timeDown" or
     * "timeUp".
     */
    private String orderPrama = "scoreDown";
    /**
     * The three region fields hold at most one name each; the region picker clears all three
     * before setting the new selection.
     */
    private String provincePrama = "";
    private String cityPrama = "";
    private String districtPrama = "";
    /**
     * Job, system and brand fields are lists kept as one string in which every value is followed
     * by a space, e.g. "A B ". addPrama relies on that trailing space to remove a single value.
     */
    private String jobPrama = "";
    private String system1Prama = "";
    private String system2Prama = "";
    /**
     * Holds brand ids rather than names; the brand chip stores the id so that removal can find it.
     */
    private String brandPrama = "";

    /**
     * Read from the launching intent; "class" and "brand" each pre-apply one filter before the
     * first load, and any other value applies none.
     */
    private String typePrama;
    private String valuePrama;

    /**
     * Shared with the list adapter: getList clears and refills it, and paging appends to it, so
     * the adapter always sees the same instance.
     */
    private List<AuthenticationInfo> list = new ArrayList<>();
    /**
     * Empty until the brand panel has been opened and the brand request answered; the brand
     * handler treats an empty list as "not fetched yet".
     */
    private List<BrandItem> blist = new ArrayList<>();

    private QMUIFloatLayout pramaWrap;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * jobs and systemS are empty until a getList response arrives, so opening either dialog before
     * then shows no options.
     */
    private String jobs[] = {};
    private String systemS[] = {};
    private List<BrandInitials> ilist = new ArrayList<>();
    private LinearLayout initialsWrap;
    /**
     * Next page number to request. getList resets it to 1 and every arrived page adds 1, so after
     * page 1 arrives it is 2.
     */
    private int paiming = 1;
    /**
     * Paging gate: 1 means a page has arrived and no further page request is pending. The scroll
     * listener sets it to 0 before requesting, and only a successful response sets it back to 1.
     */
    private int canLoding = 0;
    /**
     * Only load-more requests are stored here, so a reload can cancel a pending next page before
     * it appends stale rows to the fresh list.
     */
    private Call<AuthRankTotal> pageCall;

    private CityPickerView mPicker = new CityPickerView();
    private int pickerMode = 2;
    /**
     * Empty until the region request succeeds; the region handler uses its size to decide between
     * fetching and reopening the cached picker.
     */
    private List<CustomCityData> regionData = new ArrayList<>();

    /**
     * Created in showRegion. The region handler calls it only once regionData is non-empty, which
     * happens only right before showRegion runs.
     */
    private CustomCityPicker customCityPicker = null;

    /**
     * Opens the region filter by firing the region row's click handler; any exception is printed
     * and swallowed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                region.callOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nodata and pramaWrap are looked up first because addPrama, called below for intent
        // filters, and getList both use them.
        setContentView(R.layout.activity_authrank);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        nodata = findViewById(R.id.authrank_nodata);
        pramaWrap = findViewById(R.id.authrank_prama_wrap);

        typePrama = getIntent().getStringExtra("type");
        // For a job entry the value becomes the job filter unless it is "more", in which case the
        // list starts without a job filter.
        if (typePrama.equals("class")) {//这是岗位 用作搜索条件
            valuePrama = getIntent().getStringExtra("value");
            if (!valuePrama.equals("more")) {
                // The trailing space keeps the value in the same format that jobDialog appends and
                // that chip removal expects.
                jobPrama = valuePrama + " ";
                addPrama(pramaWrap, valuePrama, "job", "0");
            }
        } else if (typePrama.equals("brand")) {
            valuePrama = getIntent().getStringExtra("value");
            // The id gets a trailing space in brandPrama, while the chip keeps the raw id so that
            // removal can match " id ".
            brandPrama = getIntent().getStringExtra("brandid") + " ";
            addPrama(pramaWrap, valuePrama, "brand", getIntent().getStringExtra("brandid"));
        }

        // The list view must be set up before getList, because getList attaches a new adapter to
        // it.
        listWrap = findViewById(R.id.authrank_list);
        listWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);

        getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);

        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot scroll further down. This
                // fires on every scroll event at the bottom, so the canLoding gate keeps it to one
                // request at a time.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canLoding == 1) {
                        // Closed before enqueueing, so repeated bottom events during the request
                        // do not send duplicates.
                        canLoding = 0;
                        Toast.makeText(AuthRankActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                        // Uses the current filter fields and paiming, so the next page matches the
                        // query that loaded page 1.
                        Call<AuthRankTotal> call = UserFunction.request.getAuthRankData(orderPrama,provincePrama,cityPrama,districtPrama,jobPrama,system1Prama,system2Prama,brandPrama,paiming);
                        pageCall = call;
                        call.enqueue(new Callback<AuthRankTotal>() {
                            @Override
                            public void onResponse(Call<AuthRankTotal> call, Response<AuthRankTotal> response) {
                                // Appends the page to the shared list. An empty page only shows a
                                // notice and still advances paiming.
                                list.addAll(response.body().getInitList());
                                listAdapter.notifyDataSetChanged();
                                if (response.body().getInitList().size() == 0) {
                                    Toast.makeText(AuthRankActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                                }

                                // Reopens paging and moves to the next page, e.g. after page 2
                                // arrives paiming becomes 3.
                                canLoding = 1;
                                paiming += 1;
                            }

                            @Override
                            public void onFailure(Call<AuthRankTotal> call, Throwable t) {

                            }
                        });
                    }
                }
            }
        });

        order = findViewById(R.id.authrank_order);
        orderWrap = findViewById(R.id.authrank_order_wrap);
        scoreDown = findViewById(R.id.authrank_score_down);
        scoreUp = findViewById(R.id.authrank_score_up);
        timeDown = findViewById(R.id.authrank_time_down);
        timeUp = findViewById(R.id.authrank_time_up);
        region = findViewById(R.id.authrank_region);
        jobClass = findViewById(R.id.authrank_class);
        system = findViewById(R.id.authrank_system);
        brand = findViewById(R.id.authrank_brand);
        brandWrap = findViewById(R.id.authrank_brand_wrap);
        initialsWrap = findViewById(R.id.authrank_initials);

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the order row toggles the panel that holds the four sort options.
                if (orderWrap.getVisibility() == View.GONE) {
                    orderWrap.setVisibility(View.VISIBLE);
                } else {
                    orderWrap.setVisibility(View.GONE);
                }
            }
        });

        // Each sort handler greys out the other three options, highlights itself, closes the
        // panel, stores its order key and reloads from page 1 with all other filters kept.
        scoreDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreUp.setTextColor(getResources().getColor(R.color.authBlack));
                timeDown.setTextColor(getResources().getColor(R.color.authBlack));
                timeUp.setTextColor(getResources().getColor(R.color.authBlack));
                scoreDown.setTextColor(getResources().getColor(R.color.colorPrimary));
                orderWrap.setVisibility(View.GONE);
                orderPrama = "scoreDown";
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });

        scoreUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDown.setTextColor(getResources().getColor(R.color.authBlack));
                timeDown.setTextColor(getResources().getColor(R.color.authBlack));
                timeUp.setTextColor(getResources().getColor(R.color.authBlack));
                scoreUp.setTextColor(getResources().getColor(R.color.colorPrimary));
                orderWrap.setVisibility(View.GONE);
                orderPrama = "scoreUp";
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });

        timeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDown.setTextColor(getResources().getColor(R.color.authBlack));
                scoreUp.setTextColor(getResources().getColor(R.color.authBlack));
                timeUp.setTextColor(getResources().getColor(R.color.authBlack));
                timeDown.setTextColor(getResources().getColor(R.color.colorPrimary));
                orderWrap.setVisibility(View.GONE);
                orderPrama = "timeDown";
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });

        timeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDown.setTextColor(getResources().getColor(R.color.authBlack));
                scoreUp.setTextColor(getResources().getColor(R.color.authBlack));
                timeDown.setTextColor(getResources().getColor(R.color.authBlack));
                timeUp.setTextColor(getResources().getColor(R.color.colorPrimary));
                orderWrap.setVisibility(View.GONE);
                orderPrama = "timeUp";
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });

        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regions are fetched only once; later taps reuse the picker that showRegion built
                // from the cached data.
                if (regionData.size() > 0) {
                    customCityPicker.showCityPicker();
                } else {
                    Call<RegionRes> call = UserFunction.request.getRegionData();
                    call.enqueue(new Callback<RegionRes>() {
                        @Override
                        public void onResponse(Call<RegionRes> call, Response<RegionRes> response) {
                            // Combines the province, city and district lists of the response into
                            // the picker's data, then builds and opens the picker.
                            regionData = new RegionData(response.body().getProvince(), response.body().getCity(), response.body().getDistrict()).getList();
                            showRegion();
                        }

                        @Override
                        public void onFailure(Call<RegionRes> call, Throwable t) {

                        }
                    });
                }
            }
        });
        jobClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the job options from the most recent getList response.
                jobDialog(jobs);
            }
        });
        system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemDialog(systemS);
            }
        });
        brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is hidden, the tap fetches brands if needed and shows it. When it
                // is visible, the tap hides it.
                if (brandWrap.getVisibility() == View.GONE) {
                    // Brands are requested only while blist is empty, so the list, its adapter and
                    // the initials index are built once per successful fetch.
                    if (blist.size() <= 0) {
                        Call<BrandTotal> call = UserFunction.request.getBrandData();
                        call.enqueue(new Callback<BrandTotal>() {
                            @Override
                            public void onResponse(Call<BrandTotal> call, Response<BrandTotal> response) {
                                blist = response.body().getBrands();

                                // The brand list view is set up lazily, inside the first response.
                                blistWrap = findViewById(R.id.authrank_brand_list);
                                blistWrap.setHasFixedSize(true);
                                blistManager = new LinearLayoutManager(AuthRankActivity.this);
                                blistWrap.setLayoutManager(blistManager);

                                blistAdapter = new BrandAdapter(blist, AuthRankActivity.this);
                                blistWrap.setAdapter(blistAdapter);
                                ((BrandAdapter) blistAdapter).setOnItemClickListener(new BrandAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(String brandName, int brandId) {
                                        addPrama(pramaWrap, brandName, "brand", String.valueOf(brandId));
                                        brandPrama = brandPrama + brandId + " ";
                                        getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
                                        brandWrap.setVisibility(View.GONE);
                                    }
                                });

                                // Builds the initials index: each returned initial becomes a small
                                // text view that scrolls the brand list to the position supplied
                                // with that initial.
                                ilist = response.body().getInitials();
                                // Cleared first, so the index never holds letters from an earlier
                                // fetch.
                                initialsWrap.removeAllViews();
                                for (BrandInitials initial : ilist) {
                                    TextView tv = new TextView(AuthRankActivity.this);
                                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    tv.setLayoutParams(params);
                                    tv.setText(initial.getInitials());
                                    tv.setTextSize(10);
                                    tv.setPadding(10, 10, 10, 10);
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            blistWrap.smoothScrollToPosition(initial.getPosition());
                                        }
                                    });
                                    initialsWrap.addView(tv);
                                }
                            }

                            @Override
                            public void onFailure(Call<BrandTotal> call, Throwable t) {

                            }
                        });
                    }

                    // The panel is shown at once, even while the first brand request is still
                    // pending; its contents appear when the response arrives.
                    brandWrap.setVisibility(View.VISIBLE);
                } else {
                    brandWrap.setVisibility(View.GONE);
                }
            }
        });

        ImageView back = findViewById(R.id.authrank_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView share = findViewById(R.id.authrank_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the share image into the thumbnail view and passes it to the share sheet
                // along with a query string built from the current order and every filter field.
                ImageView iv = findViewById(R.id.authrank_thumb);
                Glide.with(AuthRankActivity.this).load(R.mipmap.shareauth).into(iv);
                UserFunction.showSimpleBottomSheetGrid(AuthRankActivity.this, AuthRankActivity.this, iv, "?orderstr=" + orderPrama + "&provincestr=" + provincePrama + "&citystr=" + cityPrama + "&districtstr=" + districtPrama + "&jobstr=" + jobPrama + "&system1str=" +
                        system1Prama + "&system2str=" + system2Prama + "&brandstr=" + brandPrama, "旺财人脉——消防人的行业通讯录", "在线实时共享通讯录，方便大家互相联系，信息互通。", "https://portal.example/authentication/authrank", "https://portal.example/images/minid.png");
            }
        });
    }

    /**
     * Shows a multi-choice dialog of job options. Item taps are no-ops because the checked indexes
     * are read only when the confirm action runs.
     */
    private void jobDialog(final String items[]) {
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Cancel closes the dialog without touching any filter.
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Each checked job is appended with a trailing space and gets its own chip. With
                // nothing checked the loop adds nothing, but the list is still reloaded.
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    jobPrama = jobPrama + items[builder.getCheckedItemIndexes()[i]] + " ";
                    addPrama(pramaWrap, items[builder.getCheckedItemIndexes()[i]], "job", "0");
                }

                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);

                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * First step of the two-level system filter. Confirming records the chosen first-level names
     * and requests the second-level options for them, which system2Dialog then offers.
     */
    private void systemDialog(final String items[]) {
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Collects the checked names in the same space-terminated format as system1Prama,
                // e.g. "X Y ".
                String show = "";
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    show = show + items[builder.getCheckedItemIndexes()[i]] + " ";
                    addPrama(pramaWrap, items[builder.getCheckedItemIndexes()[i]], "system1", "0");
                }

                // The list is not reloaded here unless the second-level request fails. system2Dialog reloads it from either of its
                // buttons, so the first-level choice takes effect once that dialog closes. If
                // nothing is checked, show stays empty, no second-level request is made and the
                // list is not reloaded.
                system1Prama = system1Prama + show;
                if (show.length() > 0) {
                    // The second-level options are requested with exactly the names chosen in this
                    // dialog, not with earlier system1 choices.
                    Call<String[]> call = UserFunction.request.getAuthenticationSystem(show);
                    call.enqueue(new Callback<String[]>() {
                        @Override
                        public void onResponse(Call<String[]> call, Response<String[]> response) {
                            // Opens the second-level dialog with the options returned for those
                            // names.
                            system2Dialog(response.body());
                        }

                        @Override
                        public void onFailure(Call<String[]> call, Throwable t) {
                            getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
                        }
                    });
                }

                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Second-level system choice. Both buttons reload the list, and this reload is what applies
     * the first-level choice made just before.
     */
    private void system2Dialog(final String items[]) {
        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Cancelling still reloads, so the first-level selection takes effect without any
                // second-level filter.
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                    // Checked second-level names are appended space-terminated, each with its own
                    // chip, as the job filter does.
                    system2Prama = system2Prama + items[builder.getCheckedItemIndexes()[i]] + " ";
                    addPrama(pramaWrap, items[builder.getCheckedItemIndexes()[i]], "system2", "0");
                }
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Builds one removable chip. Child 0 shows the name, child 1 is the hidden type tag and child
     * 2 is the close icon. getList and the region picker read children 0 and 1 by position, so
     * this order must be kept.
     */
    private void addPrama(QMUIFloatLayout pramaWrap, String name, String type, String id) {
        // Padding on the right and top spaces the chips apart inside the float layout.
        LinearLayout linear = new LinearLayout(this);
        linear.setPadding(0, 10, 20, 0);

        TextView title = new TextView(this);
        title.setPadding(10, 5, 10, 5);
        title.setBackgroundResource(R.drawable.authmodule_brand_background_radius);
        title.setText(name);
        // hidden tag holding the filter type of this chip
        TextView tv = new TextView(this);
        tv.setText(type);
        tv.setVisibility(View.GONE);
        ImageView iv = new ImageView(this);
        ((RequestBuilder) Glide.with(this).load(R.mipmap.closeadvan).override(30)).into(iv);

        linear.addView(title);
        linear.addView(tv);
        linear.addView(iv);

        // Tapping anywhere on the chip removes its value from the matching filter field, removes
        // the chip and reloads from page 1.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("province")) {
                    // Region filters hold one name, which replace clears. The list filters below
                    // hold space-separated values, so only the whole value is removed, e.g. "1"
                    // from "12 1 " leaves "12 ".
                    provincePrama = provincePrama.replace(name, "");
                } else if (type.equals("city")) {
                    cityPrama = cityPrama.replace(name, "");
                } else if (type.equals("district")) {
                    districtPrama = districtPrama.replace(name, "");
                } else if (type.equals("job")) {
                    // Padding with a leading space lets the first entry match too, e.g. jobPrama
                    // "A B " with name "A" becomes " A B ", then " B ", and substring(1) leaves "B
                    // ".
                    jobPrama = (" " + jobPrama).replace(" " + name + " ", " ").substring(1);
                } else if (type.equals("system1")) {
                    system1Prama = (" " + system1Prama).replace(" " + name + " ", " ").substring(1);
                } else if (type.equals("system2")) {
                    system2Prama = (" " + system2Prama).replace(" " + name + " ", " ").substring(1);
                } else if (type.equals("brand")) {
                    // Brands are matched by id rather than by the displayed name, since brandPrama
                    // stores ids.
                    brandPrama = (" " + brandPrama).replace(" " + id + " ", " ").substring(1);
                }
                pramaWrap.removeView(linear);
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });
        pramaWrap.addView(linear);
    }

    /**
     * Reloads from page 1. It derives brandName from the chips, attaches a fresh adapter over the
     * shared list, cancels any pending next page, requests page 1 with the given strings and, on
     * response, replaces the rows, refreshes the dialog options and shows or hides the empty
     * notice.
     */
    private void getList(String orderStr, String provinceStr, String cityStr, String districtStr, String jobStr, String system1Str, String system2Str, String brandStr) {
        String brandName = "";
        // brandName is set only when brandPrama holds exactly one id, e.g. "12 " trims and splits
        // to one part. It then holds that brand chip's displayed name. With no brand or several
        // brands it stays empty.
        if (pramaWrap.getChildCount() > 0 && brandPrama.length() > 0) {
            if (brandPrama.trim().split(" ").length == 1) {
                // Takes the first chip whose hidden tag is "brand". When exactly one brand id is
                // set, that chip is the one left for it.
                for (int i = 0; i < pramaWrap.getChildCount(); i++) {
                    LinearLayout item = (LinearLayout) pramaWrap.getChildAt(i);
                    TextView tag = (TextView) item.getChildAt(1);
                    if (tag.getText().equals("brand")) {
                        TextView nameView = (TextView) item.getChildAt(0);
                        brandName = nameView.getText().toString();
                        break;
                    }
                }
            }
        }
        // A new adapter is built on every reload so that it receives the current brandName.
        listAdapter = new AuthenticationItemAdapter(list, AuthRankActivity.this, brandName);
        listWrap.setAdapter(listAdapter);
        ((AuthenticationItemAdapter) listAdapter).setOnItemClickListener(new AuthenticationItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int objectId, int type) {
                if (type == 1) {
                    Intent intent = new Intent(AuthRankActivity.this, ServicerDetailActivity.class);
                    intent.putExtra("id", objectId);
                    startActivityForResult(intent, 200);
                } else if (type == 2) {
                    Intent intent = new Intent(AuthRankActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id", objectId);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // Every filter or order change restarts at page 1. When that page arrives, paiming becomes
        // 2, which is the page the scroll listener requests next. Paging waits until it has arrived.
        if (pageCall != null) {
            pageCall.cancel();
        }
        paiming = 1;
        canLoding = 0;
        Call<AuthRankTotal> call = UserFunction.request.getAuthRankData(orderStr, provinceStr, cityStr, districtStr, jobStr, system1Str, system2Str, brandStr, paiming);
        call.enqueue(new Callback<AuthRankTotal>() {
            @Override
            public void onResponse(Call<AuthRankTotal> call, Response<AuthRankTotal> response) {
                // Job and system options are replaced on every reload, so the dialogs offer what
                // the latest query returned.
                jobs = response.body().getInitData().getJobs();
                systemS = response.body().getInitData().getSystem();

                // The shared list is cleared before filling, so a reload replaces the rows rather
                // than adding to them.
                list.clear();
                list.addAll(response.body().getInitList());
                listAdapter.notifyDataSetChanged();

                // The empty notice is updated only here, on page 1; later empty pages leave it as
                // it is.
                if (response.body().getInitList().size() > 0) {
                    nodata.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }

                // Paging opens only after page 1 has arrived, and paiming moves from 1 to 2.
                canLoding = 1;
                paiming = paiming + 1;
            }

            @Override
            public void onFailure(Call<AuthRankTotal> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a three-level province, city and district picker over the cached regionData. Each
     * level defaults to the same all-label that onSelected compares against. Confirming replaces
     * any earlier region chips and reloads the list.
     */
    private void showRegion() {
        CustomConfig cc = new CustomConfig.Builder().title("选择地区").setCityData(regionData).titleTextSize(14)
                .titleTextColor("#222222").confirTextColor("#e74943").confirmText("确定").confirmTextSize(14)
                .cancelTextColor("#606060").cancelText("取消").cancelTextSize(14).showBackground(true)
                .visibleItemsCount(5).province("全部").city("全部").district("全部").provinceCyclic(true)
                .cityCyclic(false).districtCyclic(false).setCustomItemLayout(R.layout.citypicker_ymd)
                .setCustomItemTextViewId(R.id.citypicker_ymd).drawShadows(true).setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)
                .build();

        customCityPicker = new CustomCityPicker(this);
        customCityPicker.setCustomConfig(cc);
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // Region chips are collected first and removed afterwards, because removing views
                // while looping by index would shift later children and skip some.
                List<LinearLayout> removeChild = new ArrayList<>();
                for (int i = 0; i < pramaWrap.getChildCount(); i++) {
                    LinearLayout item = (LinearLayout) pramaWrap.getChildAt(i);
                    TextView tag = (TextView) item.getChildAt(1);
                    if (tag.getText().equals("province")) {
                        provincePrama = "";
                        removeChild.add((LinearLayout) pramaWrap.getChildAt(i));
                    } else if (tag.getText().equals("city")) {
                        cityPrama = "";
                        removeChild.add((LinearLayout) pramaWrap.getChildAt(i));
                    } else if (tag.getText().equals("district")) {
                        districtPrama = "";
                        removeChild.add((LinearLayout) pramaWrap.getChildAt(i));
                    }
                }

                for (LinearLayout linear : removeChild) {
                    pramaWrap.removeView(linear);
                }

                // The first level showing the all-label sets no region filter. A city at the
                // all-label filters by province only, a district at the all-label filters by
                // province and city, and otherwise all three are set, each with its own chip.
                if (province.getName().length() > 0 && province.getName().equals("全部")) {
                    // whole country selected: no region filter
                } else if (city.getName().length() > 0 && city.getName().equals("全部")) {
                    provincePrama = province.getName();
                    addPrama(pramaWrap, province.getName(), "province", "0");
                } else if (district.getName().length() > 0 && district.getName().equals("全部")) {
                    provincePrama = province.getName();
                    addPrama(pramaWrap, province.getName(), "province", "0");
                    cityPrama = city.getName();
                    addPrama(pramaWrap, city.getName(), "city", "0");
                } else {
                    provincePrama = province.getName();
                    addPrama(pramaWrap, province.getName(), "province", "0");
                    cityPrama = city.getName();
                    addPrama(pramaWrap, city.getName(), "city", "0");
                    districtPrama = district.getName();
                    addPrama(pramaWrap, district.getName(), "district", "0");
                }

                // Reloads from page 1 with the new region fields; job, system, brand and order are
                // kept.
                getList(orderPrama, provincePrama, cityPrama, districtPrama, jobPrama, system1Prama, system2Prama, brandPrama);
            }
        });
        // Shown right after it is built; later taps on the region row reopen this same picker.
        customCityPicker.showCityPicker();
    }
}
