/*
 * Shows the points shop home screen: a header with the signed-in user's avatar, name, level and
 * available points, and three float layouts filled with product cards from a shop-index request.
 * onCreate binds the views, sizes cards to half the screen width and wires the navigation
 * listeners. onResume then checks the stored user id and, when it is positive, starts two separate
 * asynchronous requests whose callbacks fill the header and rebuild the three sections. Because
 * onResume runs again whenever the user returns from a screen launched here, the header and cards
 * are fetched again each time. The pending shop call is kept in a field so onDestroy can cancel
 * it.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ShopDetail;
import dn.roc.fire114.data.ShopIndexTotal;
import dn.roc.fire114.data.UserInfo;
import dn.roc.fire114.data.UserInfoTotal;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopActivity extends AppCompatActivity {

    /**
     * Read from UserFunction in onResume and -1 before that; any value of zero or below is treated
     * as not logged in, which shows a toast and closes the screen.
     */
    private int userid = -1;
    /**
     * The three section lists from the latest shop-index response; each new response replaces
     * them, and they are only iterated inside that callback.
     */
    private List<ShopDetail> firstData;
    private List<ShopDetail> secondData;
    private List<ShopDetail> thirdData;
    /**
     * canusescore and canusescore1 both show the available points from the user-info response,
     * with different prefixes; only canusescore1 has a click listener, which opens the score
     * record screen.
     */
    private TextView username,userlevel,canusescore,canusescore1;
    /**
     * Containers for the three product sections; each shop response clears them before adding
     * cards, so repeated resumes rebuild them instead of stacking copies.
     */
    private QMUIFloatLayout qfirst,qsecond,qthird;
    /**
     * Card width in pixels. 450 is used only when UserFunction.getDisplay returns null; otherwise
     * onCreate sets it to half the screen width.
     */
    private int cardWidth = 450;
    private DisplayMetrics dm;
    private ImageView thumb;
    /**
     * Set only by a user-info response with status 0 and null until then; while it is null, the
     * all-goods listeners end in their catch block and show a toast instead of navigating.
     */
    private UserInfo userInfo;
    /**
     * Kept so onDestroy can cancel an in-flight shop request; each onResume with a logged-in user
     * assigns a new call.
     */
    private Call<ShopIndexTotal> shopCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Puts the status bar into light mode, so its icons are drawn dark over the page.
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        username = findViewById(R.id.shop_username);
        userlevel = findViewById(R.id.shop_userlevel);
        canusescore = findViewById(R.id.shop_canusescore);
        canusescore1 = findViewById(R.id.shop_canusescore1);
        qfirst = findViewById(R.id.shop_first);
        qsecond = findViewById(R.id.shop_second);
        qthird = findViewById(R.id.shop_third);

        //获取手机屏幕信息
        dm = UserFunction.getDisplay(this);
        // Integer division, so a screen 1080 px wide gives a cardWidth of 540, and two cards
        // together span the full screen width.
        if (dm != null)
            cardWidth = dm.widthPixels/2;

        thumb = findViewById(R.id.shop_thumb);

        // This is the header image view held in the thumb field, and the same view is later passed
        // to the share sheet; the locals named thumb in onResume shadow it and do not change it.
        Glide.with(ShopActivity.this)
                .load("https://new.appshop.example/uploads/authentication/17417550796248.jpg")
                .into(thumb);
        //说明
        LinearLayout shuoming = findViewById(R.id.shop_shuoming);
        shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation entry opens NewsDetailActivity through UserFunction.toNewsDetail
                // with a fixed id string.
                UserFunction.toNewsDetail(ShopActivity.this,NewsDetailActivity.class,"5142");
            }
        });
        //订单列表
        LinearLayout orderlist = findViewById(R.id.shop_orderlist);
        orderlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopActivity.this,OrderListActivity.class);
                // Every screen launched from here uses request code 200; when it closes, onResume
                // runs again and reloads both the header and the cards.
                startActivityForResult(intent,200);
            }
        });
        //全部按类1
        TextView allgoods1 = findViewById(R.id.shop_allgoods1);
        allgoods1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseInt throws a NullPointerException while userInfo is still null and a
                // NumberFormatException when the score string is not a plain integer; both reach
                // the catch, which shows a short toast and stays here. For example, a score of
                // "120" is passed as the int extra 120.
                try {
                    Intent intent = new Intent(ShopActivity.this,AllGoodsActivity.class);
                    intent.putExtra("score", Integer.parseInt(userInfo.getCanusescore()));
                    startActivityForResult(intent,200);
                }catch (Exception e){
                    Toast.makeText(ShopActivity.this,"请稍等",Toast.LENGTH_SHORT).show();
                }

            }
        });
        //全部按类2
        TextView allgoods2 = findViewById(R.id.shop_allgoods2);
        allgoods2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as allgoods1: the available points are parsed and passed as the
                // "score" extra, and the toast appears if user info has not arrived yet.
                try {
                    Intent intent = new Intent(ShopActivity.this,AllGoodsActivity.class);
                    intent.putExtra("score", Integer.parseInt(userInfo.getCanusescore()));
                    startActivityForResult(intent,200);
                }catch (Exception e){
                    Toast.makeText(ShopActivity.this,"请稍等",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //全部按类3
        TextView allgoods3 = findViewById(R.id.shop_allgoods3);
        allgoods3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Third entry to the same all-goods screen, with the same parse-or-toast handling
                // as the other two.
                try {
                    Intent intent = new Intent(ShopActivity.this,AllGoodsActivity.class);
                    intent.putExtra("score", Integer.parseInt(userInfo.getCanusescore()));
                    startActivityForResult(intent,200);
                }catch (Exception e){
                    Toast.makeText(ShopActivity.this,"请稍等",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //返回
        ImageView back = findViewById(R.id.shop_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //分享
        ImageView share = findViewById(R.id.shop_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the header image view plus fixed texts and links to
                // UserFunction.showSimpleBottomSheetGrid; none of the arguments depend on the user
                // or on the loaded products.
                UserFunction.showSimpleBottomSheetGrid(ShopActivity.this, ShopActivity.this,thumb,
                        "", "消防百事通-通宝商城", "通宝当钱花，好礼兑不停～",
                        "https://www.appshop.example/index/shop/mbindex",
                        "https://new.appshop.example/uploads/authentication/17417550796248.jpg");
            }
        });
        //通宝记录
        canusescore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the score record screen, also with request code 200, so returning from it
                // refreshes the shown point balance.
                Intent intent = new Intent(ShopActivity.this,ScoreRecordActivity.class);
                startActivityForResult(intent,200);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断有无登录，已登录则调用接口获取用户信息和商城数据
        userid = UserFunction.getUseridSimple(this);
        if (userid > 0){

            // User info goes through request2 and the shop index through request. The two calls
            // run independently and either callback may arrive first; this works because each
            // callback writes to separate views.
            UserFunction.request2.getUserCommonInfo(userid).enqueue(new Callback<UserInfoTotal>() {
                @Override
                public void onResponse(Call<UserInfoTotal> call, Response<UserInfoTotal> response) {
                    // A null body or a null msg throws inside this try and is swallowed, which
                    // leaves the header as it was. Only status 0 updates it, and any other status
                    // leaves userInfo unchanged.
                    try {
                        if (response.body().getStatus() == 0) {
                            userInfo = response.body().getMsg();
                            //更新页面数据
                            Glide.with(ShopActivity.this)
                                    .load(userInfo.getFace())
                                    .transform(new RoundedCorners(80*2))
                                    .into((ImageView) findViewById(R.id.shop_face));
                            username.setText(userInfo.getName());
                            canusescore.setText("可用通宝："+ userInfo.getCanusescore());
                            userlevel.setText("等级："+ userInfo.getScorelevel());
                            canusescore1.setText("可用通宝"+userInfo.getCanusescore());
                        }
                    } catch (Exception e) {}
                }

                // Network failures leave the header showing whatever it had before.
                @Override
                public void onFailure(Call<UserInfoTotal> call, Throwable t) {}
            });

            shopCall = UserFunction.request.getShopIndex(userid);
            shopCall.enqueue(new Callback<ShopIndexTotal>() {
                @Override
                public void onResponse(Call<ShopIndexTotal> call, Response<ShopIndexTotal> response) {
                    // Retrofit gives a null body for non-2xx responses, and the early return
                    // happens before the clearing below, so the previous sections stay on screen.
                    ShopIndexTotal shopIndex = response.body();
                    if (shopIndex == null) {
                        return;
                    }
                    firstData = shopIndex.getFirst();
                    secondData = shopIndex.getSecond();
                    thirdData = shopIndex.getThird();
                    // Cleared because this callback runs on every resume; without it, each return
                    // to the screen would append another full copy of every card.
                    qfirst.removeAllViews();
                    qsecond.removeAllViews();
                    qthird.removeAllViews();

                    // One card per item: thumbnail, required score, one-line title and an exchange
                    // badge, stacked vertically at width cardWidth.
                    for (ShopDetail item : firstData){
                        // The fixed width of cardWidth lets the float layout wrap the cards into
                        // rows, while the height follows the content.
                        LinearLayout linearLayout = new LinearLayout(ShopActivity.this);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        //缩略图
                        ImageView thumb = new ImageView(ShopActivity.this);
                        // Decoded at cardWidth × cardWidth, e.g. 540 × 540 px on a 1080 px
                        // wide screen, matching the card width.
                        Glide.with(ShopActivity.this)
                                .load("https://new.appshop.example/products/"+item.getThumb())
                                .override(cardWidth,cardWidth)
                                .into(thumb);
                        linearLayout.addView(thumb);
                        //所需通宝
                        TextView needScore = new TextView(ShopActivity.this);
                        // Shown as the fixed prefix, a space and the number, so a score of 300
                        // appears as that prefix followed by "300".
                        needScore.setText("通宝 "+String.valueOf(item.getScore()));
                        needScore.setTextSize(15);
                        needScore.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // The label's offset comes from a fixed 150 px left padding, not from
                        // gravity, so it does not scale with cardWidth.
                        needScore.setPadding(150,0,0,0);
                        linearLayout.addView(needScore);
                        //标题
                        TextView thumbTitle = new TextView(ShopActivity.this);
                        thumbTitle.setText(String.valueOf(item.getTitle()));
                        thumbTitle.setTextSize(16);
                        thumbTitle.setPadding(20,15,20,15);
                        // One line with an end ellipsis keeps the title row the same height on
                        // every card, so the cards in a row stay aligned.
                        thumbTitle.setMaxLines(1);
                        thumbTitle.setEllipsize(TextUtils.TruncateAt.END);
                        linearLayout.addView(thumbTitle);

                        //能否兑换
                        TextView exchange = new TextView(ShopActivity.this);
                        exchange.setTextSize(14);
                        exchange.setTextColor(getResources().getColor(R.color.diyWhite));
                        exchange.setGravity(Gravity.CENTER);
                        // The badge is 250 px wide and centred horizontally in the card, whatever
                        // cardWidth is.
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(250,ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        // A value of getExchange above zero selects the active text and
                        // background; zero or below selects the other pair. The card stays
                        // clickable in both cases.
                        if (item.getExchange() > 0){
                            exchange.setText("立即兑换");
                            exchange.setBackgroundResource(R.drawable.exchange_border_radius);
                        }else {
                            exchange.setText("已兑完");
                            exchange.setBackgroundResource(R.drawable.unexchange_border_radius);
                        }
                        linearLayout.addView(exchange,linearLayoutParams);

                        // The enhanced-for variable is effectively final on each pass, so every
                        // anonymous listener captures its own item and opens ProductActivity with
                        // that product's id.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ShopActivity.this,ProductActivity.class);
                                intent.putExtra("id",item.getId());
                                startActivityForResult(intent,200);
                            }
                        });
                        // Cards are added in list order, so the server's order is the on-screen
                        // order.
                        qfirst.addView(linearLayout);
                    }

                    // Builds the second section with the same card layout as the first loop; any
                    // change to the card has to be made in all three loops to keep the sections
                    // consistent.
                    for (ShopDetail item : secondData){
                        LinearLayout linearLayout = new LinearLayout(ShopActivity.this);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        //缩略图
                        ImageView thumb = new ImageView(ShopActivity.this);
                        // Decoded at cardWidth by cardWidth, just as in the first section.
                        Glide.with(ShopActivity.this)
                                .load("https://new.appshop.example/products/"+item.getThumb())
                                .override(cardWidth,cardWidth)
                                .into(thumb);
                        linearLayout.addView(thumb);
                        //所需通宝
                        TextView needScore = new TextView(ShopActivity.this);
                        needScore.setText("通宝 "+String.valueOf(item.getScore()));
                        needScore.setTextSize(15);
                        needScore.setTextColor(getResources().getColor(R.color.colorPrimary));
                        needScore.setPadding(150,0,0,0);
                        linearLayout.addView(needScore);
                        //标题
                        TextView thumbTitle = new TextView(ShopActivity.this);
                        thumbTitle.setText(String.valueOf(item.getTitle()));
                        thumbTitle.setTextSize(16);
                        thumbTitle.setPadding(20,15,20,15);
                        thumbTitle.setMaxLines(1);
                        thumbTitle.setEllipsize(TextUtils.TruncateAt.END);
                        linearLayout.addView(thumbTitle);

                        //能否兑换
                        TextView exchange = new TextView(ShopActivity.this);
                        exchange.setTextSize(14);
                        exchange.setTextColor(getResources().getColor(R.color.diyWhite));
                        exchange.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(250,ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        // Same badge choice as in the first section: above zero selects the active
                        // text and background.
                        if (item.getExchange() > 0){
                            exchange.setText("立即兑换");
                            exchange.setBackgroundResource(R.drawable.exchange_border_radius);
                        }else {
                            exchange.setText("已兑完");
                            exchange.setBackgroundResource(R.drawable.unexchange_border_radius);
                        }
                        linearLayout.addView(exchange,linearLayoutParams);

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ShopActivity.this,ProductActivity.class);
                                intent.putExtra("id",item.getId());
                                startActivityForResult(intent,200);
                            }
                        });
                        qsecond.addView(linearLayout);
                    }

                    // Third section, built exactly like the first two but added to qthird.
                    for (ShopDetail item : thirdData){
                        LinearLayout linearLayout = new LinearLayout(ShopActivity.this);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        //缩略图
                        ImageView thumb = new ImageView(ShopActivity.this);
                        Glide.with(ShopActivity.this)
                                .load("https://new.appshop.example/products/"+item.getThumb())
                                .override(cardWidth,cardWidth)
                                .into(thumb);
                        linearLayout.addView(thumb);
                        //所需通宝
                        TextView needScore = new TextView(ShopActivity.this);
                        needScore.setText("通宝 "+String.valueOf(item.getScore()));
                        needScore.setTextSize(15);
                        needScore.setTextColor(getResources().getColor(R.color.colorPrimary));
                        needScore.setPadding(150,0,0,0);
                        linearLayout.addView(needScore);
                        //标题
                        TextView thumbTitle = new TextView(ShopActivity.this);
                        thumbTitle.setText(String.valueOf(item.getTitle()));
                        thumbTitle.setTextSize(16);
                        thumbTitle.setPadding(20,15,20,15);
                        thumbTitle.setMaxLines(1);
                        thumbTitle.setEllipsize(TextUtils.TruncateAt.END);
                        linearLayout.addView(thumbTitle);

                        //能否兑换
                        TextView exchange = new TextView(ShopActivity.this);
                        exchange.setTextSize(14);
                        exchange.setTextColor(getResources().getColor(R.color.diyWhite));
                        exchange.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(250,ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        // The badge rule matches the other sections, with the same two drawables.
                        if (item.getExchange() > 0){
                            exchange.setText("立即兑换");
                            exchange.setBackgroundResource(R.drawable.exchange_border_radius);
                        }else {
                            exchange.setText("已兑完");
                            exchange.setBackgroundResource(R.drawable.unexchange_border_radius);
                        }
                        linearLayout.addView(exchange,linearLayoutParams);

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ShopActivity.this,ProductActivity.class);
                                intent.putExtra("id",item.getId());
                                startActivityForResult(intent,200);
                            }
                        });
                        qthird.addView(linearLayout);
                    }



                }

                // Failures, and calls cancelled from onDestroy (which Retrofit also reports here),
                // leave the sections as they were.
                @Override
                public void onFailure(Call<ShopIndexTotal> call, Throwable t) {
                }
            });
        }else {
            // With no positive id, a long toast is shown and the screen closes at once; neither
            // request is made and shopCall stays as it was.
            Toast.makeText(ShopActivity.this,"请先登录",Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers the path where no shop call was ever created. The user-info call
        // is not stored, so it is not cancelled here.
        if(shopCall != null) shopCall.cancel();
        super.onDestroy();
    }
}
