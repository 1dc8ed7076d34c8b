/*
 * Shows the goods that can be exchanged for points as a grid of cards. The points value arrives as
 * the "score" intent extra and is sent with an empty first argument to
 * UserFunction.request.getGoodsList. When the Retrofit response comes back, each ShopDetail
 * becomes a vertical card holding a thumbnail, the score, the title and an exchange-status label,
 * added to a QMUIFloatLayout. Tapping a card opens ProductActivity for that item. The pending call
 * is kept in glc so that onDestroy can cancel it.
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

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ShopDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllGoodsActivity extends AppCompatActivity {
    private QMUIFloatLayout allWrap;
    private List<ShopDetail> goodsList;
    /**
     * Defaults to 0 when the "score" extra is absent.
     */
    private int score = 0;
    /**
     * A fallback card width in pixels, used only when display metrics cannot be obtained.
     */
    private int cardWidth = 450;
    private DisplayMetrics dm;
    /**
     * Held as a field so onDestroy can cancel the request if the activity closes before it
     * completes.
     */
    private Call<List<ShopDetail>> glc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allgoods);

        Intent intent = this.getIntent();
        score = intent.getIntExtra("score", 0);
        allWrap = findViewById(R.id.allgoodsWrap);
        dm = UserFunction.getDisplay(this);
        // Half the screen width lets the float layout fit two cards per row; for example, a 1080
        // px wide screen gives 540 px cards.
        if(dm != null) cardWidth = dm.widthPixels / 2;

        glc = UserFunction.request.getGoodsList("", score);
        glc.enqueue(new Callback<List<ShopDetail>>() {
            @Override
            public void onResponse(Call<List<ShopDetail>> call, Response<List<ShopDetail>> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses. Clearing the
                // layout before the null check means such a response leaves the grid empty.
                goodsList = response.body();
                allWrap.removeAllViews();
                if(goodsList == null) return;
                // Each card is built from scratch in code with pixel sizes, not inflated from a
                // layout.
                for(ShopDetail sd : goodsList){
                    LinearLayout ll = new LinearLayout(AllGoodsActivity.this);
                    ll.setLayoutParams(new ViewGroup.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.VERTICAL);

                    ImageView iv = new ImageView(AllGoodsActivity.this);
                    // override decodes the thumbnail as a cardWidth by cardWidth pixel square,
                    // whatever the source size.
                    Glide.with(AllGoodsActivity.this).load("https://img.example/products/" + sd.getThumb()).override(cardWidth, cardWidth).into(iv);
                    ll.addView(iv);

                    TextView qB = new TextView(AllGoodsActivity.this);
                    // Padding and sizes set through setPadding and LayoutParams are raw pixels, so
                    // the 150 px left indent looks narrower on denser screens.
                    qB.setText("通宝 " + String.valueOf(sd.getScore()));
                    qB.setTextSize(15);
                    qB.setTextColor(getResources().getColor(R.color.colorPrimary));
                    qB.setPadding(150,0,0,0);
                    ll.addView(qB);

                    TextView tt = new TextView(AllGoodsActivity.this);
                    tt.setText(String.valueOf(sd.getTitle()));
                    tt.setTextSize(16);
                    tt.setPadding(20, 15, 20, 15);
                    tt.setMaxLines(1);
                    tt.setEllipsize(TextUtils.TruncateAt.END);
                    ll.addView(tt);

                    TextView rs = new TextView(AllGoodsActivity.this);
                    rs.setTextSize(14);
                    rs.setTextColor(getResources().getColor(R.color.diyWhite));
                    rs.setGravity(Gravity.CENTER);
                    // The status label has a fixed width of 250 px and is centred horizontally
                    // within the card.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // An exchange value of 1 shows the sold-out text and 2 shows the
                    // not-enough-points text, both on the unexchange background. Any other value
                    // shows the exchange-now text on the exchange background.
                    if(sd.getExchange() == 1){
                        rs.setText("已兑完");
                        rs.setBackgroundResource(R.drawable.unexchange_border_radius);
                    } else if(sd.getExchange() == 2){
                        rs.setText("通宝不足");
                        rs.setBackgroundResource(R.drawable.unexchange_border_radius);
                    } else {
                        rs.setText("立即兑换");
                        rs.setBackgroundResource(R.drawable.exchange_border_radius);
                    }
                    ll.addView(rs, params);

                    //商品详情
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AllGoodsActivity.this, ProductActivity.class);
                            // Each listener captures its own loop item sd, so a tap opens the
                            // product that belongs to that card.
                            intent.putExtra("id", sd.getId());
                            // Started with request code 200, so the result will carry that code
                            // when ProductActivity returns.
                            startActivityForResult(intent, 200);
                        }
                    });

                    allWrap.addView(ll);
                }
            }

            @Override
            public void onFailure(Call<List<ShopDetail>> call, Throwable t) {

            }
        });

        ImageView iv = (ImageView)this.findViewById(R.id.allgoods_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllGoodsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the callback from building views for a destroyed activity. Retrofit
        // reports a cancelled call through onFailure, which here does nothing.
        if(glc != null) glc.cancel();
        super.onDestroy();
    }
}
