package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dn.roc.fire114.R;

/**
 * Shown after a certification or real-name application was submitted: it is now under review.
 */
public class AuthenticationWaitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticationwait);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        ((ImageView) findViewById(R.id.authenticationwait_back)).setOnClickListener(close);
        ((TextView) findViewById(R.id.authenticationwait_ok)).setOnClickListener(close);
    }
}
