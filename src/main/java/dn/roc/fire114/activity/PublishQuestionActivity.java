package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;

/**
 * 提问界面, opened from the publish sheet with no extras. The backend interface declares no call
 * for publishing a question, so the screen holds only its title bar.
 */
public class PublishQuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishquestion);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ((ImageView) findViewById(R.id.publishquestion_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
