/*
 * A confirmation screen with a light status bar; its only control is the back image, which closes
 * it.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;

/**
 * Shown after OrderActivity has placed an order.
 */
public class OrderSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersuccess);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Closing here returns the user to whichever screen started this one.
        ImageView back = (ImageView) findViewById(R.id.ordersuccess_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
