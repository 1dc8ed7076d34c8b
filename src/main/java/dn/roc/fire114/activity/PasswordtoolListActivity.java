/*
 * Searches the fire-equipment password records by keyword or brand id and shows them in a list,
 * with a side drawer of name and brand chips that narrow the shown results. Every search goes
 * through searchAction, which records its call in latestCall so that an older response arriving
 * late is dropped. The accepted response refills dataList, rebuilds both chip groups and resets
 * the bid and nid filters. Chip clicks then filter that response's full result list, never the
 * already narrowed dataList. Each search also rewrites shareStr, the query suffix the share button
 * passes on, so sharing reflects the last search started.
 */
package dn.roc.fire114.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PasswordtoolListAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.PasswordToolData;
import dn.roc.fire114.data.PasswordToolListRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordtoolListActivity extends AppCompatActivity {

    /**
     * Backs the RecyclerView adapter. Every update clears and refills this same list and then
     * calls notifyDataSetChanged; the reference itself is never replaced.
     */
    private List<PasswordToolData> dataList = new ArrayList<>();
    private EditText keyword;
    private DrawerLayout listWrap;
    private LinearLayout brandTog;
    private LinearLayout nameTog;
    private LinearLayout brandWrap;
    private LinearLayout nameWrap;

    private RecyclerView dataWrap;
    private RecyclerView.LayoutManager listManager;
    private RecyclerView.Adapter listAdapter;
    private QMUIFloatLayout nameFloat;
    private QMUIFloatLayout brandFloat;

    /**
     * "0" means no filter for bid and nid. Both are reset whenever a new response rebuilds the
     * chips.
     */
    private String bid = "0";
    private String nid = "0";
    /**
     * The most recently enqueued search. It is assigned before enqueue, so by the time any
     * callback runs it already points at the newest call.
     */
    private Call<PasswordToolListRes> latestCall;
    /**
     * Query suffix for the share sheet. For example, a keyword search for "abc" gives
     * "?type=keyword&brandid=0&brandname=abc". It stays empty if no search has run.
     */
    private String shareStr = "";
    /**
     * Shown in place of the list when a search returns no records; tapping it opens
     * PasswordtoolAddActivity.
     */
    private LinearLayout add;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtoollist);

        QMUIStatusBarHelper.setStatusBarLightMode(PasswordtoolListActivity.this);

        keyword = findViewById(R.id.pt_list_keyword);
        listWrap = findViewById(R.id.pt_list_wrap);
        brandTog = findViewById(R.id.pt_list_brand_tog);
        nameTog = findViewById(R.id.pt_list_name_tog);
        brandWrap = findViewById(R.id.pt_list_brand_wrap);
        nameWrap = findViewById(R.id.pt_list_name_wrap);
        add = findViewById(R.id.pt_list_add);

        dataWrap = findViewById(R.id.pt_list_list_wrap);
        dataWrap.setHasFixedSize(true);
        listManager = new LinearLayoutManager(this);
        dataWrap.setLayoutManager(listManager);
        listAdapter = new PasswordtoolListAdapter(dataList,this);
        dataWrap.setAdapter(listAdapter);
        ((PasswordtoolListAdapter)listAdapter).setOnItemClickListener(new PasswordtoolListAdapter.OnItemClickListener() {
            @Override
            public void onClick(String id) {
                // The adapter reports the tapped record's id, and the detail screen receives it as
                // the "id" extra.
                Intent intent = new Intent(PasswordtoolListActivity.this, PasswordtoolDetailActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 200);
            }
        });
        nameFloat = findViewById(R.id.pt_list_name_float);
        brandFloat = findViewById(R.id.pt_list_brand_float);
        brandTog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brand and name chips share one end-side drawer. Each toggle hides the other
                // group first, so only the chosen group is visible when the drawer opens.
                nameWrap.setVisibility(View.GONE);
                brandWrap.setVisibility(View.VISIBLE);
                listWrap.openDrawer(Gravity.END);
            }
        });
        nameTog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandWrap.setVisibility(View.GONE);
                nameWrap.setVisibility(View.VISIBLE);
                listWrap.openDrawer(Gravity.END);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordtoolListActivity.this, PasswordtoolAddActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        // A preset search comes from the launching screen. getStringExtra returns null when "type"
        // is absent, so the equals call throws and the catch leaves the screen empty with no
        // search. This is what happens when PasswordtoolSelectActivity opens it without extras.
        // For "brandid" the box shows the brand name while the request sends the id.
        try {
            if(getIntent().getStringExtra("type").equals("keyword")){
                keyword.setText(getIntent().getStringExtra("brandname"));
                searchAction("keyword",getIntent().getStringExtra("brandname"));
                shareStr = "?type=keyword&brandid=0&brandname="+getIntent().getStringExtra("brandname");
            }else if(getIntent().getStringExtra("type").equals("brandid")){
                keyword.setText(getIntent().getStringExtra("brandname"));
                searchAction("brandid",getIntent().getStringExtra("brandid"));
                shareStr = "?type=brandid&brandid="+getIntent().getStringExtra("brandid")+"&brandname="+getIntent().getStringExtra("brandname");
            }
        }catch (Exception ex){}

        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the Search key on the soft keyboard or a hardware Enter. Unlike the
                // text watcher, this path searches even for a one-character keyword. The watcher
                // may already have sent the same text; the repeated request simply becomes
                // latestCall.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchAction("keyword", keyword.getText().toString());
                    // Dropping focus and hiding the keyboard leaves the whole screen free for the
                    // results.
                    keyword.clearFocus();
                    hideKeyBoard();
                    shareStr = "?type=keyword&brandid=0&brandname="+keyword.getText().toString();
                    return true;
                }
                return false;
            }
        });
        // Added after the preset setText above, so the intent's text does not start a second
        // search. From two characters on, every edit sends a request. Responses arrive
        // asynchronously; only the latest request's response fills the list.
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "abc" skips "a", then sends requests for "ab" and "abc".
                // Deleting back to one character sends nothing and leaves the last results shown.
                if (keyword.getText().length() > 1) {
                    searchAction("keyword", keyword.getText().toString());
                    shareStr = "?type=keyword&brandid=0&brandname="+keyword.getText().toString();
                }
            }
        });
        ((ImageView) findViewById(R.id.pt_list_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordtoolListActivity.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.pt_list_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFunction.showSimpleBottomSheetGrid(PasswordtoolListActivity.this, PasswordtoolListActivity.this, findViewById(R.id.pt_list_share_logo), shareStr, "消防设备密码大全-消防百事通！", "消防技术人员的“葵花宝典”。", "https://share.example/passwordtool/list", "https://share.example/app/sharecommon.png");
            }
        });
    }

    /**
     * Uses the keyword box's window token to find the window whose keyboard to hide; the flag 0
     * asks for no special hide behavior.
     */
    public void hideKeyBoard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keyword.getWindowToken(), 0);
    }

    /**
     * type is sent as-is with keyword as the search value. Callers pass either "keyword" with the
     * typed text or "brandid" with an id string. Each call replaces latestCall, so only the last
     * one started can change the screen.
     */
    private void searchAction(String type, String keyword) {
        Call<PasswordToolListRes> call = UserFunction.request.getPtSearchData(type, keyword);
        latestCall = call;
        call.enqueue(new Callback<PasswordToolListRes>() {
            @Override
            public void onResponse(Call<PasswordToolListRes> call, Response<PasswordToolListRes> response) {
                // Runs for the latest request's response. It overwrites whatever list and filter
                // result was showing before.
                if (call != latestCall || response.body() == null) {
                    return;
                }
                dataList.clear();
                dataList.addAll(response.body().getResList());
                listAdapter.notifyDataSetChanged();
                // Chips from the previous response are removed along with the filters. Their click
                // handlers close over the old response and would otherwise filter its stale
                // records.
                nameFloat.removeAllViews();
                brandFloat.removeAllViews();
                bid = "0";
                nid = "0";
                // Chips are built only for a non-empty result. An empty one hides the list, offers
                // the add entry instead and leaves both drawer groups empty.
                if (response.body().getResList().size() > 0) {
                    add.setVisibility(View.GONE);
                    dataWrap.setVisibility(View.VISIBLE);
                    for (final PasswordToolData item : response.body().getNames()) {
                        final TextView tv = new TextView(PasswordtoolListActivity.this);
                        tv.setBackgroundResource(R.drawable.pt_list_select_item_back_radius);
                        tv.setText(item.getName());
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(13);
                        // Padding is in pixels, 30 horizontal and 15 vertical, matching the brand
                        // chips below.
                        tv.setPadding(30, 15, 30, 15);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets the name filter and keeps any brand filter. Example: with
                                // bid "12" already chosen, tapping name id "5" keeps only records
                                // whose brandid is "12" and whose nameid is "5"; with bid "0" only
                                // the nameid must match. A chip id of "0" shows the response's
                                // whole list.
                                nid = item.getId();
                                List<PasswordToolData> tmp = new ArrayList<>();
                                if (!nid.equals("0") && !bid.equals("0")) {
                                    // Always filters the full result list of the response that
                                    // built this chip, so switching from one name to another does
                                    // not compound filters.
                                    for (PasswordToolData item : response.body().getResList()) {
                                        if (item.getBrandid().equals(bid) && item.getNameid().equals(nid)) {
                                            tmp.add(item);
                                        }
                                    }
                                } else if (!nid.equals("0")) {
                                    for (PasswordToolData item : response.body().getResList()) {
                                        if (item.getNameid().equals(nid)) {
                                            tmp.add(item);
                                        }
                                    }
                                } else {
                                    // Clearing dataList next does not empty tmp here, since
                                    // dataList and the response's list are different lists.
                                    tmp = response.body().getResList();
                                }
                                dataList.clear();
                                dataList.addAll(tmp);
                                listAdapter.notifyDataSetChanged();
                                // Closing the drawer shows the filtered list right after the tap.
                                listWrap.closeDrawer(Gravity.END);
                            }
                        });
                        nameFloat.addView(tv);
                    }
                    for (final PasswordToolData item : response.body().getBrands()) {
                        final TextView tv = new TextView(PasswordtoolListActivity.this);
                        tv.setBackgroundResource(R.drawable.pt_list_select_item_back_radius);
                        tv.setText(item.getName());
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(13);
                        tv.setPadding(30, 15, 30, 15);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors the name chip. It sets bid, keeps any name filter and
                                // rebuilds from the response's full list; with nid "0" only the
                                // brandid must match.
                                bid = item.getId();
                                List<PasswordToolData> tmp = new ArrayList<>();
                                if (!nid.equals("0") && !bid.equals("0")) {
                                    for (PasswordToolData item : response.body().getResList()) {
                                        if (item.getBrandid().equals(bid) && item.getNameid().equals(nid)) {
                                            tmp.add(item);
                                        }
                                    }
                                } else if (!bid.equals("0")) {
                                    for (PasswordToolData item : response.body().getResList()) {
                                        if (item.getBrandid().equals(bid)) {
                                            tmp.add(item);
                                        }
                                    }
                                } else {
                                    tmp = response.body().getResList();
                                }
                                dataList.clear();
                                dataList.addAll(tmp);
                                listAdapter.notifyDataSetChanged();
                                listWrap.closeDrawer(Gravity.END);
                            }
                        });
                        brandFloat.addView(tv);
                    }
                } else {
                    dataWrap.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                }
            }

            // A failed request changes nothing, so the previous list, chips and filters stay
            // shown.
            @Override
            public void onFailure(Call<PasswordToolListRes> call, Throwable t) {

            }
        });
    }
}
