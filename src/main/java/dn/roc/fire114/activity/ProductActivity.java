/*
 * Loads one product using its "id" extra and the "type" extra, and sends the type to the server
 * and on to OrderActivity. A reply with status 0 fills in the picture, price, title and subtitle;
 * any other reply, or no body, shows a toast and closes the screen. The exchange button is wired
 * at once and does not wait for the load.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ProductTotal;
import dn.roc.fire114.data.ShopDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One shop product: picture, price in 通宝, title and subtitle. The exchange button opens
 * OrderActivity for it. "type" tells where the user came from (a web page sends "activity") and
 * goes to the server as "from", here and with the order.
 */
public class ProductActivity extends AppCompatActivity {
    /**
     * -1 when the extra is absent. It is still sent to the server.
     */
    private int id;
    /**
     * May be null when the caller sends no "type".
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        id = getIntent().getIntExtra("id", -1);
        from = getIntent().getStringExtra("type");

        UserFunction.request.getProduct(id, from).enqueue(new Callback<ProductTotal>() {
            @Override
            public void onResponse(Call<ProductTotal> call, Response<ProductTotal> response) {
                if(response.body() != null && response.body().getStatus() == 0) {
                    ShopDetail product = response.body().getMsg();
                    // The thumb value is appended to a fixed base address to form the picture's
                    // URL. The price text follows it, so a score of 500 reads "500 通宝".
                    Glide.with(ProductActivity.this).load("https://new.appshop.example/products/" + product.getThumb()).into((ImageView) findViewById(R.id.product_thumb));
                    ((TextView) findViewById(R.id.product_score)).setText(product.getScore() + " 通宝");
                    ((TextView) findViewById(R.id.product_title)).setText(product.getTitle());
                    ((TextView) findViewById(R.id.product_subtitle)).setText(product.getSubtitle());
                } else {
                    Toast.makeText(ProductActivity.this, "商品不存在", Toast.LENGTH_SHORT).show();
                    // Leaves the screen, since the product cannot be shown.
                    finish();
                }
            }

            // A failed request leaves the screen open with its fields empty.
            @Override
            public void onFailure(Call<ProductTotal> call, Throwable t) {

            }
        });

        //立即兑换
        TextView exchange = (TextView) findViewById(R.id.product_exchange);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductActivity.this, OrderActivity.class);
                // Forwards the same id and type, so the order carries where the user came from.
                intent.putExtra("id", id);
                intent.putExtra("type", from);
                startActivityForResult(intent, 200);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.product_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
