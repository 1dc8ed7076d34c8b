/*
 * Shows payment instructions with two buttons that each put a fixed text on the clipboard and
 * confirm with a toast, plus a back button that closes the screen.
 */
package dn.roc.fire114.activity.dispatch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;

/**
 * Keeps no fields; all of its behaviour sits in the listeners set in onCreate.
 */
public class HowToPayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_howtopay);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // 复制
        TextView copybankBtn = findViewById(R.id.dispatch_howtopay_copybank);
        copybankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip label is empty, and the copied value is a fixed string in the code, not
                // text read from the screen.
                ClipData clipData = ClipData.newPlainText("", "123456789");
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces whatever the clipboard held before.
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(HowToPayActivity.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        });
        // 复制
        TextView copyzfbBtn = findViewById(R.id.dispatch_howtopay_copyzfb);
        copyzfbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first copy button, with a different fixed text.
                ClipData clipData = ClipData.newPlainText("", "payee@payments.example");
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(HowToPayActivity.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        });

        // 回退
        ImageView backBtn = findViewById(R.id.dispatch_howtopay_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to whichever activity opened it.
                finish();
            }
        });
    }

}
