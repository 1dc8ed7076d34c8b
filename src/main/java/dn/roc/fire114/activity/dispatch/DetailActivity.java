/*
 * Shows one work order's web page from the "linkpath" extra inside this screen. While "dispatchst"
 * is 0, or missing, which reads as 0, it also shows an apply button. A logged-in user's tap opens
 * ApplyActivity with this order's id; anyone else is sent to LoginActivity. The back icon just
 * closes the page.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.common.UserFunction;

/**
 * A work order's page: the web page at linkpath and, while the order takes applications
 * (dispatchst 0, also when the caller sends no status), a button that opens ApplyActivity for it.
 */
public class DetailActivity extends AppCompatActivity {

    private WebView detail;
    /**
     * Stays 0 when the caller sends no "dispatchid"; it is only read when the apply button passes
     * it on to ApplyActivity.
     */
    private int dispatchid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_detail);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        dispatchid = getIntent().getIntExtra("dispatchid", 0);

        detail = findViewById(R.id.dispatch_detail_web);
        // JavaScript and DOM storage are switched on before the page loads, so scripts and web
        // storage work from the first request.
        detail.getSettings().setJavaScriptEnabled(true);
        detail.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing each link to an external browser.
        detail.setWebViewClient(new WebViewClient());
        detail.loadUrl(getIntent().getStringExtra("linkpath"));

        // 报名
        if (getIntent().getIntExtra("dispatchst", 0) == 0) {
            TextView applyBtn = findViewById(R.id.dispatch_detail_apply);
            applyBtn.setVisibility(View.VISIBLE);
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user id above 0 counts as logged in. Both branches start their screen with
                    // request code 200.
                    if (UserFunction.getUseridSimple(DetailActivity.this) > 0) {
                        Intent intent = new Intent(DetailActivity.this, ApplyActivity.class);
                        intent.putExtra("dispatchid", dispatchid);
                        startActivityForResult(intent, 200);
                    } else {
                        Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 200);
                    }
                }
            });
        }

        // 回退
        ImageView backBtn = findViewById(R.id.dispatch_detail_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
