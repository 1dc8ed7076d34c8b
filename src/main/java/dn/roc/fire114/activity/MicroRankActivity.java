/*
 * Shows one list of items for the typeid and title passed in the intent, fetched page by page and
 * extended when the user scrolls to the bottom. onCreate wires the list and calls getList, and the
 * canLoding flag gates scroll-triggered loads. The region button fetches region data once, then
 * showRegion builds a three-level picker. A selection resets the list, page counter and keyword
 * before calling getList again. listCall makes replies to superseded requests be ignored.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.MicroItemAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.RegionData;
import dn.roc.fire114.data.RegionRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MicroRankActivity extends AppCompatActivity {
    private String titlePrama = "";
    /**
     * Defaults to 0 when the intent carries no typeid.
     */
    private int typeid = 0;

    private ImageView region = null;
    private CityPickerView mPicker = new CityPickerView();
    private int pickerMode = 2;
    /**
     * Stays empty until the first region tap loads it; while empty, each tap fetches it again.
     * Once filled, taps reuse customCityPicker.
     */
    private List<CustomCityData> regionData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;

    private RecyclerView.LayoutManager listManager;
    private List<CommonListItem> list = new ArrayList<>();
    private RecyclerView.Adapter listAdapter;
    private RecyclerView listWrap;
    /**
     * Page number for the next request. It starts at 1, rises after every non-null reply including
     * an empty one, and returns to 1 when a region is chosen.
     */
    private int paiming = 1;
    /**
     * 1 when a bottom scroll may start a load. It is 0 until the first reply, cleared before each
     * scroll-triggered load, and set to 1 by any reply to the latest call, including a failure or
     * a null body, so a later scroll can retry.
     */
    private int canLoding = 0;
    private TextView nodata;
    /**
     * Region name sent with requests; empty means the whole country.
     */
    private String keyword = "";
    /**
     * The latest list request. Replies to any earlier request are ignored.
     */
    private Call<List<CommonListItem>> listCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microrank);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Intent intent = getIntent();
        titlePrama = intent.getStringExtra("title");
        typeid = intent.getIntExtra("typeid", 0);

        if (titlePrama != null && titlePrama.length() > 0) {
            TextView title = findViewById(R.id.microrank_toptitle);
            title.setText(titlePrama);
        }

        region = findViewById(R.id.microrank_select);
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionData.size() > 0) {
                    customCityPicker.showCityPicker();
                } else {
                    UserFunction.request.getRegionData().enqueue(new Callback<RegionRes>() {
                        @Override
                        public void onResponse(Call<RegionRes> call, Response<RegionRes> response) {
                            // Turns provinces, cities and districts from the reply into picker
                            // data. showRegion runs only after regionData is set, because its
                            // config reads that list.
                            RegionData data = new RegionData(response.body().getProvince(), response.body().getCity(), response.body().getDistrict());
                            regionData = data.getList();
                            showRegion();
                        }

                        @Override
                        public void onFailure(Call<RegionRes> call, Throwable t) {
                        }
                    });
                }
            }
        });

        nodata = findViewById(R.id.microrank_nodata);

        listWrap = findViewById(R.id.microrank_list);
        listWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(this);
        listWrap.setLayoutManager(listManager);
        listAdapter = new MicroItemAdapter(list, this);
        listWrap.setAdapter(listAdapter);
        ((MicroItemAdapter) listAdapter).setOnItemClickListener(new MicroItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(String n_id) {
                UserFunction.toMicroDetail(MicroRankActivity.this, MicroDetailActivity.class, n_id);
            }
        });

        getList();

        listWrap.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    // Clearing the flag before the request keeps further scroll events at the
                    // bottom from starting a second load.
                    if (canLoding == 1) {
                        canLoding = 0;
                        Toast.makeText(MicroRankActivity.this, "加载更多...", Toast.LENGTH_SHORT).show();
                        getList();
                    }
                }
            }
        });

        ImageView micro_back = findViewById(R.id.microrank_back);
        micro_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getList() {
        // Stored before enqueueing, so a reply to any earlier call fails the identity check below.
        listCall = UserFunction.request.getMicroTypeList(paiming, typeid, keyword);
        listCall.enqueue(new Callback<List<CommonListItem>>() {
            @Override
            public void onResponse(Call<List<CommonListItem>> call, Response<List<CommonListItem>> response) {
                if (call != listCall) {
                    return;
                }
                // A null body leaves paiming unchanged, so the next scroll asks for the same page.
                if (response.body() == null) {
                    canLoding = 1;
                    return;
                }
                // An empty page still advances paiming, so each further bottom scroll asks for a
                // later page number.
                if (response.body().size() == 0) {
                    listAdapter.notifyDataSetChanged();
                    Toast.makeText(MicroRankActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                } else {
                    list.addAll(response.body());
                    listAdapter.notifyDataSetChanged();
                }
                paiming = paiming + 1;
                canLoding = 1;
                // The empty-state view appears only when nothing at all has loaded, not merely
                // when the last page was empty.
                if (list.size() > 0) {
                    nodata.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<CommonListItem>> call, Throwable t) {
                if (call != listCall) {
                    return;
                }
                canLoding = 1;
                Toast.makeText(MicroRankActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRegion() {
        CustomConfig cfg = new CustomConfig.Builder()
                .title("选择地区")
                .setCityData(regionData)
                //Title样式
                .titleTextSize(14)
                .titleTextColor("#222222")
                //确认取消按钮样式
                .confirTextColor("#e74943")
                .confirmText("确定")
                .confirmTextSize(14)
                .cancelTextColor("#606060")
                .cancelText("取消")
                .cancelTextSize(14)
                //背景遮罩样式
                .showBackground(true)
                //可见Item个数
                .visibleItemsCount(5)
                .province("全部")
                .city("全部")
                .district("全部")
                //是否循环滚动
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                //自定义布局
                .setCustomItemLayout(R.layout.citypicker_ymd)
                .setCustomItemTextViewId(R.id.citypicker_ymd)
                //是否使用阴影
                .drawShadows(true)
                .setCityWheelType(CustomConfig.WheelType.PRO_CITY_DIS)
                .build();
        customCityPicker = new CustomCityPicker(MicroRankActivity.this);
        customCityPicker.setCustomConfig(cfg);
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district) {
                // Resetting the list and paiming makes filtered results start from page 1. The
                // reply to any earlier request is then dropped by the listCall check.
                list.clear();
                paiming = 1;
                keyword = "";

                // The first level reading "全部" sets the scope. At the province level the keyword
                // stays empty; at the city level it is the province name; at the district level it
                // is the city name. If no level reads "全部", the keyword is the district name.
                if (province.getName().length() > 0 && province.getName().equals("全部")) {//代表全国

                } else if (city.getName().length() > 0 && city.getName().equals("全部")) {//代表省份
                    keyword = province.getName();
                } else if (district.getName().length() > 0 && district.getName().equals("全部")) {//代表市
                    keyword = city.getName();
                } else {//代表区县
                    keyword = district.getName();
                }
                getList();
            }
        });

        // Shown immediately after it is built, so the first tap that loads the data also opens the
        // picker.
        customCityPicker.showCityPicker();
    }
}
