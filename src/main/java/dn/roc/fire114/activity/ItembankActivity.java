/*
 * Shows the question-bank hub. On creation it fetches per-category question counts into two labels
 * and wires tiles that open the certificate, fire-engineer, sign-in, shop and web-page screens. It
 * also sets up a share sheet and opens the local itembank record database. onResume checks login
 * each time it runs, and the loginOpened flag limits the login redirect to once per activity
 * instance.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.common.MySqlLiteHelper;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.UserItembankInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItembankActivity extends AppCompatActivity {

    private int userid = -1;
    /**
     * Set true on the first login redirect and never cleared for the life of this activity.
     */
    private boolean loginOpened = false;
    private ImageView thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itembank);

        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Counts come from the request2 client. cateid1 fills the operator label and cateid2 the
        // engineer label, each as a count of questions.
        UserFunction.request2.getItemCount().enqueue(new Callback<UserItembankInfo>() {
            @Override
            public void onResponse(Call<UserItembankInfo> call, Response<UserItembankInfo> response) {
                // On an error status or empty body, both labels keep their layout text.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                ((TextView) findViewById(R.id.itembank_czy_count)).setText("已有" + response.body().getCateid1() + "题");
                ((TextView) findViewById(R.id.itembank_gcs_count)).setText("已有" + response.body().getCateid2() + "题");
            }

            @Override
            public void onFailure(Call<UserItembankInfo> call, Throwable t) {

            }
        });

        ((RelativeLayout) findViewById(R.id.itembank_to_czy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItembankActivity.this, CertificateListActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        ((RelativeLayout) findViewById(R.id.itembank_to_gcs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItembankActivity.this, FireengineerActivity.class);
                startActivityForResult(intent, 200);
            }
        });


        ((LinearLayout) findViewById(R.id.itembank_to_sign)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItembankActivity.this, SignActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        ((LinearLayout) findViewById(R.id.itembank_to_shop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItembankActivity.this, ShopActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        ((LinearLayout)findViewById(R.id.itembank_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // The logo loaded here is the preview image handed to the share sheet below.
        thumb = (ImageView) findViewById(R.id.itembank_thumb);
        Glide.with(this).load(R.mipmap.logo).into(thumb);
        ((LinearLayout) findViewById(R.id.itembank_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share sheet gets fixed texts, a download link and a logo address.
                UserFunction.showSimpleBottomSheetGrid(ItembankActivity.this, ItembankActivity.this, thumb, "", "可以在消防百事通APP上刷题啦！", "消防设施操作员、注册消防工程师免费题库。", "https://new.service-host.example/index/download", "https://new.service-host.example/app/logo.png");
            }
        });

        ((ImageView) findViewById(R.id.itembank_todn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItembankActivity.this, WapDetailActivity.class);
                // The page address is passed to the web screen under the linkpath key.
                intent.putExtra("linkpath", "http://www.partner-host.example/mobile/");
                startActivityForResult(intent, 200);
            }
        });

        // Opens the local itembank record database, creating it if needed
        MySqlLiteHelper myHelper = MySqlLiteHelper.getInstance(this, "itembankRecord", null, 1);
        // Requesting a writable database here opens it while the screen is created, rather than at
        // first use.
        myHelper.getWritableDatabase();
    }

    /**
     * Unlike InviteActivity, a logged-out user is sent to LoginActivity instead of the screen
     * finishing. This screen stays underneath; login opens only once, so leaving it keeps this
     * screen open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userid = UserFunction.getUseridSimple(this);
        // For example, a logged-out user's first resume has userid 0 and loginOpened false, so
        // login opens. Backing out of login resumes with userid still 0 but loginOpened true, so
        // no second redirect happens.
        if (userid <= 0 && !loginOpened) {
            loginOpened = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 200);
        }
    }
}
