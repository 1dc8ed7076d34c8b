/*
 * Builds a promotional screen after the layout is inflated and does not change it afterwards.
 * Glide downloads several banner images into views from the layout. Tap handlers then do one of
 * four things: dial a number through UserFunction.callPhone, open a web page in another app with
 * an ACTION_VIEW intent, show a share sheet, or finish the activity. All wiring happens once in
 * onCreate, and the handlers share no state beyond the views they were attached to.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.net.Uri;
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

public class AdverDnfireActivity extends AppCompatActivity {
    /**
     * Only these three views are kept as fields, and nothing outside onCreate reads them. Every
     * other view is a local that exists just long enough to get its listener or image.
     */
    private ImageView tocall, todnfire, dn273;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below. Otherwise those calls
        // return null and the first setOnClickListener throws a NullPointerException.
        setContentView(R.layout.activity_adverdnfire);
        //白底黑字状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //初始化组件
        ImageView phone73 = (ImageView) this.findViewById(R.id.adverdnfire_phone73);
        // Dials the same number as the tocall button further down. Both hand the activity to
        // UserFunction.callPhone as the context.
        phone73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("4000000000", AdverDnfireActivity.this);
            }
        });

        dn273 = (ImageView) this.findViewById(R.id.adverdnfire_273);
        // Glide.with(this) ties the load to this activity's lifecycle, so a download still running
        // when the activity is destroyed is cleared rather than delivered.
        Glide.with(this).load("https://img.example/images/273.jpg").into(dn273);
        dn273.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every browser handler repeats the same steps: show a long toast, build an
                // ACTION_VIEW intent carrying the parsed URL, and start it. The system then picks
                // whichever app handles that URL, and startActivity throws
                // ActivityNotFoundException when no app accepts it.
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // This handler opens a single article page, while the ten btn handlers below open
                // category listings.
                Uri content_url = Uri.parse("http://www.shop.example/mobile/article.php?act=detail&a_id=1323484409047");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // This and the nine handlers after it differ only in the c_id query value of their URL.
        // The view id alone decides which category a button opens.
        ImageView btn173 = (ImageView) this.findViewById(R.id.adverdnfire_btn173);
        btn173.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=16");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn273 = (ImageView) this.findViewById(R.id.adverdnfire_btn273);
        btn273.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=19");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn373 = (ImageView) this.findViewById(R.id.adverdnfire_btn373);
        btn373.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=18");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn473 = (ImageView) this.findViewById(R.id.adverdnfire_btn473);
        btn473.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=22");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // The c_id values do not rise with the button numbers; for example btn573 maps to 188
        // while btn1073 maps to 260. Each mapping lives only in its own URL string.
        ImageView btn573 = (ImageView) this.findViewById(R.id.adverdnfire_btn573);
        btn573.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=188");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn673 = (ImageView) this.findViewById(R.id.adverdnfire_btn673);
        btn673.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=194");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn773 = (ImageView) this.findViewById(R.id.adverdnfire_btn773);
        btn773.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=268");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn873 = (ImageView) this.findViewById(R.id.adverdnfire_btn873);
        btn873.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=250");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn973 = (ImageView) this.findViewById(R.id.adverdnfire_btn973);
        btn973.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=262");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView btn1073 = (ImageView) this.findViewById(R.id.adverdnfire_btn1073);
        btn1073.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.shop.example/mobile/category.php?c_id=260");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // These five images are display only and get no click handlers. The cast is needed because
        // findViewById's result is passed straight to Glide's into.
        Glide.with(this).load("https://img.example/images/lei73.png").into((ImageView) this.findViewById(R.id.adverdnfire_lei73));
        Glide.with(this).load("https://img.example/images/373.jpg").into((ImageView) this.findViewById(R.id.adverdnfire_373));
        Glide.with(this).load("https://img.example/images/473.jpg").into((ImageView) this.findViewById(R.id.adverdnfire_473));
        Glide.with(this).load("https://img.example/images/573.jpg").into((ImageView) this.findViewById(R.id.adverdnfire_573));
        Glide.with(this).load("https://img.example/images/673.png").into((ImageView) this.findViewById(R.id.adverdnfire_673));

        todnfire = (ImageView) this.findViewById(R.id.adverdnfire_todnfire);
        tocall = (ImageView) this.findViewById(R.id.adverdnfire_tocall);
        // The listeners set below work as soon as they are attached, so a tap is handled even
        // while these images are still downloading.
        Glide.with(this).load("https://img.example/images/go73.png").into(todnfire);
        Glide.with(this).load("https://img.example/images/call73.png").into(tocall);

        // Calls the same number and method as the phone73 handler near the top.
        tocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("4000000000", AdverDnfireActivity.this);
            }
        });

        todnfire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AdverDnfireActivity.this,"正在打开...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the site root rather than an article or a category.
                Uri content_url = Uri.parse("https://www.shop.example");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        ImageView back = (ImageView) this.findViewById(R.id.adverdnfire_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes this screen, and the back stack returns the user to whatever
                // activity started it.
                AdverDnfireActivity.this.finish();
            }
        });

        ImageView share = (ImageView)this.findViewById(R.id.adverdnfire_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments are, in order: the activity twice, the logo ImageView from this
                // layout, an empty string, a title, a description, a page URL and an image URL.
                // How each one is used is decided inside UserFunction.showSimpleBottomSheetGrid.
                UserFunction.showSimpleBottomSheetGrid(AdverDnfireActivity.this, AdverDnfireActivity.this,
                        (ImageView) AdverDnfireActivity.this.findViewById(R.id.adverdnfire_logo), "",
                        "示例商城————消防产品一站式采购平台","示例商城，消防产品一站式采购平台简介",
                        "https://www.shop.example","https://img.example/adver/advanface.png");
            }
        });

        // Six text entries, c1 to c6, each dial a different number through the same callPhone
        // helper. They differ only in the number string.
        TextView c1 = this.findViewById(R.id.adverdnfire_c1);
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000001", AdverDnfireActivity.this);
            }
        });
        TextView c2 = this.findViewById(R.id.adverdnfire_c2);
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000002", AdverDnfireActivity.this);
            }
        });
        TextView c3 = this.findViewById(R.id.adverdnfire_c3);
        c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000003", AdverDnfireActivity.this);
            }
        });
        TextView c4 = this.findViewById(R.id.adverdnfire_c4);
        c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000004", AdverDnfireActivity.this);
            }
        });
        TextView c5 = this.findViewById(R.id.adverdnfire_c5);
        c5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000005", AdverDnfireActivity.this);
            }
        });
        TextView c6 = this.findViewById(R.id.adverdnfire_c6);
        c6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.callPhone("13800000006", AdverDnfireActivity.this);
            }
        });
    }
}
