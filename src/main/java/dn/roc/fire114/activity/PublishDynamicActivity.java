package dn.roc.fire114.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;

/**
 * The "发布动态" entry of the publish sheets. HttpMethod declares no call that posts a dynamic,
 * so this screen holds only its header.
 */
public class PublishDynamicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdynamic);

        ((ImageView) findViewById(R.id.publishdynamic_back)).setOnClickListener(v -> finish());
    }
}
