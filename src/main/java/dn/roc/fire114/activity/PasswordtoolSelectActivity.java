/*
 * Shows the brand picker for the password tool. One request loads hot brands, the brand list and
 * an initials index, and its callback builds everything on screen. layoutList holds one header row
 * of type 1 for the hot brands, then one type-2 row per brand; PasswordtoolSelectAdapter renders
 * it and reports taps as an id and a name. The click handler maps "0" and a few negative ids to
 * fixed actions and treats any other id as a brand, opening PasswordtoolListActivity with that
 * brand preset. Initials labels scroll the list to their brand's row.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.adapter.PasswordtoolSelectAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.BrandInitials;
import dn.roc.fire114.data.BrandItem;
import dn.roc.fire114.data.PasswordToolHotBrand;
import dn.roc.fire114.data.PasswordToolSelectData;
import dn.roc.fire114.data.PasswordtoolLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordtoolSelectActivity extends AppCompatActivity {


    /**
     * Index 0 is the hot-brands header, so the brand at index n of the response's brand list sits
     * at n + 1 here.
     */
    private List<PasswordtoolLayout> layoutList = new ArrayList<>();
    private LinearLayout initialsWrap;
    private RecyclerView itemWrap;
    private RecyclerView.LayoutManager itemManager;
    private RecyclerView.Adapter listAdapter;
    /**
     * holderH and holderB fill the unused slot of each PasswordtoolLayout. Brand rows get this
     * empty list, and the header gets holderB, which is never assigned and so is null.
     */
    private List<PasswordToolHotBrand> holderH = new ArrayList<>();
    private BrandItem holderB;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordtoolselect);

        QMUIStatusBarHelper.setStatusBarLightMode(PasswordtoolSelectActivity.this);

        initialsWrap = findViewById(R.id.pt_select_initials_wrap);

        itemWrap = findViewById(R.id.pt_select_wrap);
        itemWrap.setHasFixedSize(true);
        itemManager = new LinearLayoutManager(this);
        itemWrap.setLayoutManager(itemManager);

        Call<PasswordToolSelectData> call = UserFunction.request.getPtSelectData();
        call.enqueue(new Callback<PasswordToolSelectData>() {
            @Override
            public void onResponse(Call<PasswordToolSelectData> call, Response<PasswordToolSelectData> response) {
                PasswordToolSelectData data = response.body();
                // Brands and initials are checked because the loops below iterate them. getHot is
                // passed to the header without a check.
                if (!response.isSuccessful() || data == null || data.getBrands() == null || data.getInitials() == null) {
                    Toast.makeText(PasswordtoolSelectActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    layoutList.add(new PasswordtoolLayout(1, response.body().getHot(), holderB));
                    for (BrandItem item : response.body().getBrands()) {
                        layoutList.add(new PasswordtoolLayout(2, holderH, item));
                    }
                    // The adapter is created only once data has arrived, so the list has no
                    // adapter until the request succeeds.
                    listAdapter = new PasswordtoolSelectAdapter(layoutList, PasswordtoolSelectActivity.this);
                    itemWrap.setAdapter(listAdapter);
                    ((PasswordtoolSelectAdapter) listAdapter).setOnItemClickListener(new PasswordtoolSelectAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(String id, String name) {
                            // Ids arrive as strings. "0" closes the picker, and the negative ids
                            // are fixed actions rather than brands: "-3" opens the list screen
                            // with no preset, so it starts empty; "-1" opens a library list; "-2"
                            // opens a news article; "-4" opens the share sheet.
                            if (id.equals("0")) {
                                PasswordtoolSelectActivity.this.finish();
                            } else if (id.equals("-3")) {
                                Intent intent = new Intent(PasswordtoolSelectActivity.this, PasswordtoolListActivity.class);
                                startActivityForResult(intent, 200);
                            } else if (id.equals("-1")) {
                                Intent intent = new Intent(PasswordtoolSelectActivity.this, LibraryListActivity.class);
                                intent.putExtra("typeid", 6798);
                                intent.putExtra("typename", "说 明 书");
                                startActivityForResult(intent, 200);
                            } else if (id.equals("-2")) {
                                UserFunction.toNewsDetail(PasswordtoolSelectActivity.this, NewsDetailActivity.class, "79298");
                            } else if (id.equals("-4")) {
                                UserFunction.showSimpleBottomSheetGrid(PasswordtoolSelectActivity.this, PasswordtoolSelectActivity.this, findViewById(R.id.pt_select_share_thumb), "", "消防设备密码大全", "消防设备密码大全品牌筛选", "https://share.example/passwordtool/selecth", "https://share.example/app/logo.jpg");
                            } else {
                                // Any other id is a brand. The list screen reads type "brandid" to
                                // search by this id and shows the name in its search box.
                                Intent intent = new Intent(PasswordtoolSelectActivity.this, PasswordtoolListActivity.class);
                                intent.putExtra("type", "brandid");
                                intent.putExtra("brandid", id);
                                intent.putExtra("brandname", name);
                                startActivityForResult(intent, 200);
                            }
                        }
                    });
                    for (final BrandInitials item : response.body().getInitials()) {
                        final TextView tvi = new TextView(PasswordtoolSelectActivity.this);
                        tvi.setText(item.getInitials());
                        tvi.setTextColor(Color.GRAY);
                        tvi.setTextSize(10);
                        tvi.setPadding(0, 0, 10, 10);
                        tvi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The + 1 skips the header row, so an initial whose position is 0
                                // scrolls to the first brand row.
                                itemWrap.smoothScrollToPosition(item.getPosition() + 1);
                            }
                        });
                        initialsWrap.addView(tvi);
                    }
                } catch (Exception ex) {
                    // Any exception while building rows or labels is printed and reported with the
                    // same toast as a bad response.
                    System.out.println(ex);
                    Toast.makeText(PasswordtoolSelectActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures show nothing, leaving the screen without rows.
            @Override
            public void onFailure(Call<PasswordToolSelectData> call, Throwable t) {

            }
        });

        ((ImageView) findViewById(R.id.pt_select_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button works without waiting for the request to finish.
                Intent intent = new Intent(PasswordtoolSelectActivity.this, PasswordtoolAddActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }
}
