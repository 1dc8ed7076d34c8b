/*
 * Runs the dispatch hall screen. One index request fills the banner, the newest dispatch list and
 * the pool of recommended servicers. A second request, sent only when a long enough token is
 * stored, shows the user's region. Most taps open another screen with request code 200; the
 * publish, join, my-published and my-applied entries first check the user id refreshed in onResume
 * and send a signed-out user to LoginActivity instead. The four servicer cards read positions in
 * servicersList through the holdRandom fields, which showRandomPerson rewrites on first load and
 * on each exchange tap.
 */
package dn.roc.fire114.activity.dispatch;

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.adapter.dispatch.DispatchesAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.DispatchHallData;
import dn.roc.fire114.data.DispatchItem;
import dn.roc.fire114.data.OpenAdver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in these fields and is shared between the network callbacks, the adapters and
 * the click listeners set up in onCreate.
 */
public class HallActivity extends AppCompatActivity {

    /**
     * Handed to DispatchesAdapter by reference, so callbacks append to this list rather than
     * replacing it; a new list assigned here would not be the one the adapter was given.
     */
    private List<DispatchItem> nlist = new ArrayList();
    private RecyclerView nlistWrap;
    private RecyclerView.Adapter nlistAdapter;
    private RecyclerView.LayoutManager nlistManager;
    private Banner banners;
    /**
     * Next page for getList; starts at 1 and rises after every page response, empty pages
     * included.
     */
    private int npage = 1;
    /**
     * Becomes 1 once a getList response has arrived.
     */
    private int ncanLoding = 0;
    /**
     * -1 until onResume loads it; the gated buttons treat any value above 0 as signed in.
     */
    private int userid = -1;
    /**
     * Replaced in onCreate by the stored token; this default has only one character, so it fails
     * the length check before the region request.
     */
    private String userToken = "0";

    /**
     * Set from the index response before useBanner builds its adapter on it.
     */
    private List<OpenAdver> bannerList = new ArrayList<>();
    /**
     * Replaced wholesale by the index response; the holdRandom slots are indices into whichever
     * list is current.
     */
    private List<AuthenticationInfo> servicersList = new ArrayList<>();

    private Random random = new Random();
    /**
     * Indices into servicersList. Slots 1-4 are the servicers now on screen and back the four
     * person items. Slots 5-8 keep a copy so the next shuffle can avoid them. All start at -1, no
     * index, so the first shuffle may pick any servicer.
     */
    private int holdRandom1 = -1;
    private int holdRandom2 = -1;
    private int holdRandom3 = -1;
    private int holdRandom4 = -1;
    private int holdRandom5 = -1;
    private int holdRandom6 = -1;
    private int holdRandom7 = -1;
    private int holdRandom8 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dispatch_hall);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Read before the region request below, whose guard depends on the token length.
        userToken = UserFunction.getUserToken(this);

        // 最新工单
        nlistWrap = findViewById(R.id.dispatch_hall_newest_list);
        nlistManager = new LinearLayoutManager(this);
        nlistWrap.setLayoutManager(nlistManager);
        // The adapter keeps nlist itself, so a later addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        nlistAdapter = new DispatchesAdapter(nlist, this);
        nlistWrap.setAdapter(nlistAdapter);
        ((DispatchesAdapter)nlistAdapter).setOnItemClickListener(new DispatchesAdapter.OnItemClickListener() {
            @Override
            public void onClick(int id, int uid, int st) {
                Intent intent = new Intent(HallActivity.this, DetailActivity.class);
                intent.putExtra("dispatchid", id);
                intent.putExtra("dispatchst", st);
                // The detail screen gets the dispatch id, its st value, and a page address made by
                // appending the same id to a fixed query string.
                intent.putExtra("linkpath", "https://www.dispatchapp.example/index/Dispatchs/mbdetail?i=" + id);
                startActivityForResult(intent, 200);
            }
        });


        // A single asynchronous request feeds three parts of the screen; Retrofit on Android
        // delivers the callback on the main thread, so views are touched directly in it.
        UserFunction.request2.getDispatchIndex().enqueue(new Callback<DispatchHallData>() {
            @Override
            public void onResponse(Call<DispatchHallData> call, Response<DispatchHallData> response) {
                // Any exception inside, including one from a missing body, is swallowed. Steps
                // already done stay on screen and the later ones are skipped.
                try {
                    bannerList = response.body().getBanners();
                    // 指定banner图片高度
                    float density = UserFunction.getDisplay(HallActivity.this).density;
                    int screenW = UserFunction.getDisplay(HallActivity.this).widthPixels;
                    // Screen width in dp. For example, 1080 px at density 3 gives 360.
                    int screenDW = (int) (screenW/density);
                    int bW = screenDW - 30;
                    // Keeps a 750:176 ratio to a width 30 dp under the screen: 360 dp gives bW
                    // 330, then bH = 330*176/750 = 77 after integer division, and 77*3 = 231 px
                    // below.
                    int bH = bW * 176/750;
                    // Built in code rather than taken from the layout so it can carry this
                    // computed height.
                    Banner bb = new Banner(HallActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(bH * density));
                    bb.setLayoutParams(lp);
                    // useBanner reads bannerList, so the assignment above has to come first.
                    useBanner(bb);
                    LinearLayout bannerWrap = findViewById(R.id.dispatch_hall_bannerwrap);
                    bannerWrap.addView(bb);

                    // 最新工单
                    nlist.addAll(response.body().getDispatches());
                    // Redraws after appending to the shared list.
                    nlistAdapter.notifyDataSetChanged();

                    // 推荐服务人员
                    servicersList = response.body().getServicers();
                    // Fills the four cards. An empty servicer list makes nextInt(0) throw
                    // IllegalArgumentException inside it; the catch above absorbs that and the
                    // cards stay as the layout drew them.
                    showRandomPerson();

                } catch (Exception e) {
                }

            }
            // On failure, the banner, the list and the servicer cards are never filled.
            @Override
            public void onFailure(Call<DispatchHallData> call, Throwable t) {}
        });


        // 用户城市
        if (userToken.length() > 10) {
            // Sent only when the stored token is longer than 10 characters.
            UserFunction.request2.getUserRegion(userToken).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // A body of one character or less counts as no region, and the label is
                        // left as the layout set it.
                        if (response.body().length() > 1) {
                            TextView userCity = findViewById(R.id.dispatch_hall_local);
                            userCity.setText(response.body());
                            userCity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(HallActivity.this, SearchActivity.class);
                                    // The listener keeps the response, so the same region text is
                                    // read again at tap time and becomes the search keyword.
                                    intent.putExtra("keyword", response.body());
                                    startActivityForResult(intent, 200);
                                }
                            });
                            userCity.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {}

                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {}
            });
        }


        TextView changeBtn = findViewById(R.id.dispatch_hall_exchange);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextInt(0) would throw on an empty pool, so taps before the index response
                // arrives, or when it brought no servicers, do nothing.
                if (servicersList.isEmpty()) {
                    return;
                }
                showRandomPerson();
            }
        });

        ImageView publishBtn = findViewById(R.id.dispatch_hall_publish);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userid is re-read in onResume, so a user coming back from LoginActivity passes
                // this check on the next tap without the screen being rebuilt.
                if (userid > 0) {
                    Intent intent = new Intent(HallActivity.this, PublishActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(HallActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        ImageView joinBtn = findViewById(R.id.dispatch_hall_join);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid > 0) {
                    Intent intent = new Intent(HallActivity.this, AuthenticationActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(HallActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // 查看更多
        TextView moreBtn = findViewById(R.id.dispatch_hall_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toList opens the category list with this name as its only extra; the category
                // tiles below use the same path.
                toList("旺财工单");
            }
        });

        // 导航分类
        LinearLayout ct1 = findViewById(R.id.dispatch_hall_t1);
        ct1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList("编程调试");
            }
        });

        LinearLayout ct2 = findViewById(R.id.dispatch_hall_t2);
        ct2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList("故障维修");
            }
        });

        LinearLayout ct5 = findViewById(R.id.dispatch_hall_t5);
        ct5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList("工程安装");
            }
        });

        LinearLayout ct3 = findViewById(R.id.dispatch_hall_t3);
        ct3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid > 0) {
                    Intent intent = new Intent(HallActivity.this, MypublishActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(HallActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        LinearLayout ct4 = findViewById(R.id.dispatch_hall_t4);
        ct4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userid > 0) {
                    Intent intent = new Intent(HallActivity.this, MyapplyActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(HallActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // 回退
        ImageView backBtn = findViewById(R.id.dispatch_hall_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 推荐服务人员
        LinearLayout person1item = findViewById(R.id.dispatch_hall_person_1_item);
        person1item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去服务人员详情
                // -1 means no shuffle has filled this slot yet, for example before the index
                // response, so the tap is ignored.
                if (holdRandom1 < 0) {
                    return;
                }
                Intent intent = new Intent(HallActivity.this, ServicerDetailActivity.class);
                // The id is looked up at tap time in the current list, so it always matches the
                // card drawn by the latest shuffle.
                intent.putExtra("id", servicersList.get(holdRandom1).getId());
                startActivityForResult(intent, 200);
            }
        });
        LinearLayout person2item = findViewById(R.id.dispatch_hall_person_2_item);
        person2item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去服务人员详情
                if (holdRandom2 < 0) {
                    return;
                }
                Intent intent = new Intent(HallActivity.this, ServicerDetailActivity.class);
                intent.putExtra("id", servicersList.get(holdRandom2).getId());
                startActivityForResult(intent, 200);
            }
        });
        LinearLayout person3item = findViewById(R.id.dispatch_hall_person_3_item);
        person3item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去服务人员详情
                if (holdRandom3 < 0) {
                    return;
                }
                Intent intent = new Intent(HallActivity.this, ServicerDetailActivity.class);
                intent.putExtra("id", servicersList.get(holdRandom3).getId());
                startActivityForResult(intent, 200);
            }
        });
        LinearLayout person4item = findViewById(R.id.dispatch_hall_person_4_item);
        person4item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去服务人员详情
                if (holdRandom4 < 0) {
                    return;
                }
                Intent intent = new Intent(HallActivity.this, ServicerDetailActivity.class);
                intent.putExtra("id", servicersList.get(holdRandom4).getId());
                startActivityForResult(intent, 200);
            }
        });

        // 搜索框
        LinearLayout sSearchBtn = findViewById(R.id.dispatch_hall_search);
        sSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search with no keyword, unlike the region label, which passes its text.
                Intent intent = new Intent(HallActivity.this, SearchActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        // 规则中心
        TextView ruleCenterBtn = findViewById(R.id.dispatch_hall_rulecenter);
        ruleCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HallActivity.this, RuleCenterActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        // 规则图1
        ImageView ruleImg1btn = findViewById(R.id.dispatch_hall_rule_1_item);
        ruleImg1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去文章详情
                // Each rule image opens one fixed article id through the shared news helper.
                UserFunction.toNewsDetail(HallActivity.this, NewsDetailActivity.class, "126491");
            }
        });
        // 规则图2
        ImageView ruleImg2btn = findViewById(R.id.dispatch_hall_rule_2_item);
        ruleImg2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去文章详情
                UserFunction.toNewsDetail(HallActivity.this, NewsDetailActivity.class, "126492");
            }
        });
        // 规则图3
        ImageView ruleImg3btn = findViewById(R.id.dispatch_hall_rule_3_item);
        ruleImg3btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去文章详情
                UserFunction.toNewsDetail(HallActivity.this, NewsDetailActivity.class, "126440");
            }
        });
        // 规则图4
        ImageView ruleImg4btn = findViewById(R.id.dispatch_hall_rule_4_item);
        ruleImg4btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 去文章详情
                UserFunction.toNewsDetail(HallActivity.this, NewsDetailActivity.class, "126439");
            }
        });


        // 合作工单
        TextView completeBtn = findViewById(R.id.dispatch_hall_complete);
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same list screen as the categories, under its own name.
                toList("合作工单");
            }
        });
    }

    /**
     * Loads one page of newest dispatches into nlist. Only the "newest" type sends a request; any
     * other value does nothing.
     */
    private void getList(String type) {
        if (type.equals("newest")) {
            // Sends the current page, with 0 and an empty string as the other two arguments.
            UserFunction.request2.getDispatchsTypeList(this.npage, 0, "").enqueue(new Callback<List<DispatchItem>>() {
                @Override
                public void onResponse(Call<List<DispatchItem>> call, Response<List<DispatchItem>> response) {

                    // An empty page shows a toast and still redraws; rows already loaded stay in
                    // place.
                    if (response.body().size() == 0) {
                        nlistAdapter.notifyDataSetChanged();
                        Toast.makeText(HallActivity.this, "暂无更多", Toast.LENGTH_LONG).show();
                    } else {
                        nlist.addAll(response.body());
                        nlistAdapter.notifyDataSetChanged();
                    }

                    // Advances even after an empty page, so the next call asks for the page after
                    // it.
                    npage = npage + 1;
                    ncanLoding = 1;
                }
                @Override
                public void onFailure(Call<List<DispatchItem>> call, Throwable t) {
                    // Shows the raw throwable text. npage and ncanLoding are not touched, so a
                    // retry asks for the same page.
                    Toast.makeText(HallActivity.this, t.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a sign-in done on another screen
        // is picked up when the user comes back.
        userid = UserFunction.getUseridSimple(this);
    }



    // 使用轮播图
    private void useBanner(Banner bb) {
        // The adapter receives the list object that bannerList holds at this call; assigning a new
        // list to the field afterwards does not change which object the adapter was given.
        bb.setAdapter(new BannerImageAdapter<OpenAdver>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenAdver data, int position, int size) {
                // Glide loads each item's image into the holder's own ImageView; the click
                // listener is set again on every bind.
                Glide.with(holder.itemView).load(data.getImg()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only two types react. "authentication" opens AuthenticationActivity
                        // without the userid check the join button makes, "article" opens the news
                        // detail by the item's id, and any other type makes the tap do nothing.
                        if (data.getType().equals("authentication")) {
                            Intent intent = new Intent(HallActivity.this, AuthenticationActivity.class);
                            startActivityForResult(intent, 200);
                        } else if (data.getType().equals("article")) {
                            UserFunction.toNewsDetail(HallActivity.this, NewsDetailActivity.class, data.getId());
                        }
                    }
                });
            }
        }).addBannerLifecycleObserver(this).setIndicator(new RectangleIndicator(this));
    }

    // 推荐服务人员：随机选4个，且不与上次显示的重复
    private void showRandomPerson() {

        // Picks four distinct indices, none equal to the four shown before. While slots 1-4 are
        // overwritten one by one, slots 5-8 still hold the previous four, so both this round's
        // picks and last round's are excluded. Repeats within a round are allowed below four
        // servicers, and last round's picks may return below eight.
        int size = servicersList.size();
        // Pass i fills slot i+1.
        for(int i=0; i<4; i++) {
            int rN;
            while (true) {
                // Draws until a pick passes the checks that apply to this list size. With 8
                // servicers and a previous round of 0,1,2,3, only 4 to 7 pass, so this round shows
                // exactly 4,5,6,7 in some order. With 5 servicers usedLast is ignored and any four
                // distinct indices pass.
                rN = random.nextInt(size);
                // The i guards compare only against slots already filled this round, because
                // unfilled slots still hold last round's values.
                boolean usedNow = (i > 0 && rN == holdRandom1) || (i > 1 && rN == holdRandom2) || (i > 2 && rN == holdRandom3);
                boolean usedLast = rN == holdRandom5 || rN == holdRandom6 || rN == holdRandom7 || rN == holdRandom8;
                // The size limits keep the loop finite: four distinct picks need at least four
                // servicers, and also avoiding last round's four needs at least eight.
                if ((size < 4 || !usedNow) && (size < 8 || !usedLast)) {
                    break;
                }
            }

            // The chained ifs store the pick in the slot for this pass.
            if (i == 0) { holdRandom1 = rN; }
            else if (i == 1) { holdRandom2 = rN; }
            else if (i == 2) { holdRandom3 = rN; }
            else if (i == 3) { holdRandom4 = rN; }
        }

        // Copied only after all four are chosen, so every draw this round was compared against the
        // previous round.
        holdRandom5 = holdRandom1;
        holdRandom6 = holdRandom2;
        holdRandom7 = holdRandom3;
        holdRandom8 = holdRandom4;


        // Each card shows its slot's servicer: face cropped to a circle, then name, then city.
        Glide.with(this).load(servicersList.get(holdRandom1).getRealface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.dispatch_hall_person_1_face));
        ((TextView) findViewById(R.id.dispatch_hall_person_1_name)).setText(servicersList.get(holdRandom1).getRealname());
        ((TextView) findViewById(R.id.dispatch_hall_person_1_info)).setText(servicersList.get(holdRandom1).getCity());

        Glide.with(this).load(servicersList.get(holdRandom2).getRealface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.dispatch_hall_person_2_face));
        ((TextView) findViewById(R.id.dispatch_hall_person_2_name)).setText(servicersList.get(holdRandom2).getRealname());
        ((TextView) findViewById(R.id.dispatch_hall_person_2_info)).setText(servicersList.get(holdRandom2).getCity());

        Glide.with(this).load(servicersList.get(holdRandom3).getRealface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.dispatch_hall_person_3_face));
        ((TextView) findViewById(R.id.dispatch_hall_person_3_name)).setText(servicersList.get(holdRandom3).getRealname());
        ((TextView) findViewById(R.id.dispatch_hall_person_3_info)).setText(servicersList.get(holdRandom3).getCity());

        Glide.with(this).load(servicersList.get(holdRandom4).getRealface()).transform(new CircleCrop()).into((ImageView) findViewById(R.id.dispatch_hall_person_4_face));
        ((TextView) findViewById(R.id.dispatch_hall_person_4_name)).setText(servicersList.get(holdRandom4).getRealname());
        ((TextView) findViewById(R.id.dispatch_hall_person_4_info)).setText(servicersList.get(holdRandom4).getCity());

    }


    // 去列表
    private void toList(String catename) {
        // Every list view goes through CateListActivity; only the catename extra differs.
        Intent intent = new Intent(HallActivity.this, CateListActivity.class);
        intent.putExtra("catename", catename);
        startActivityForResult(intent, 200);
    }
}
