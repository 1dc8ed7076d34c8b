/*
 * Offers three certificates. Each one opens CertificateActivity with a fixed cateid of 1, 2 or 3,
 * and the back control closes the screen.
 */
package dn.roc.fire114.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;

public class CertificateListActivity extends AppCompatActivity {

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificatelist);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Each tile passes its own positive cateid, which the certificate page needs both to pass
        // its validity check and to pick its outer chapter entry.
        RelativeLayout certificatelist_cjjk = (RelativeLayout) this.findViewById(R.id.certificatelist_cjjk);
        certificatelist_cjjk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificateListActivity.this,CertificateActivity.class);
                // Any value of zero or less here would make CertificateActivity toast an error and
                // close.
                intent.putExtra("cateid", 1);
                // Request code 200 is reused for all three tiles.
                CertificateListActivity.this.startActivityForResult(intent,200);
            }
        });

        RelativeLayout certificatelist_zjjk = (RelativeLayout) this.findViewById(R.id.certificatelist_zjjk);
        certificatelist_zjjk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificateListActivity.this,CertificateActivity.class);
                intent.putExtra("cateid", 2);
                CertificateListActivity.this.startActivityForResult(intent,200);
            }
        });

        RelativeLayout certificatelist_zjwb = (RelativeLayout) this.findViewById(R.id.certificatelist_zjwb);
        certificatelist_zjwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificateListActivity.this,CertificateActivity.class);
                intent.putExtra("cateid", 3);
                CertificateListActivity.this.startActivityForResult(intent,200);
            }
        });

        // Finishing simply returns to whichever screen opened the list.
        LinearLayout back = (LinearLayout) this.findViewById(R.id.certificatelist_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
}
