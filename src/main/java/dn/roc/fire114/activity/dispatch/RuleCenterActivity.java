/*
 * Lists the four dispatch rule entries, each bound to a fixed article id. A tap opens that article
 * through UserFunction.toNewsDetail in NewsDetailActivity. The back icon closes the screen.
 */
package dn.roc.fire114.activity.dispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.common.UserFunction;

/**
 * The dispatch rules: the four rule articles the hall shows as pictures, listed by title. Each
 * opens its article.
 */
public class RuleCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_rulecenter);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // ruleIds and articleIds are parallel arrays: the view at index i opens the article at
        // index i. For example, dispatch_rulecenter_3 opens "126440". Both arrays must keep the
        // same length, or the loop reads past the end of articleIds.
        int[] ruleIds = {R.id.dispatch_rulecenter_1, R.id.dispatch_rulecenter_2, R.id.dispatch_rulecenter_3, R.id.dispatch_rulecenter_4};
        final String[] articleIds = {"126491", "126492", "126440", "126439"};
        for (int i = 0; i < ruleIds.length; i++) {
            // Each pass copies its id into a new final local, so every listener keeps its own
            // article id rather than depending on the loop counter.
            final String articleId = articleIds[i];
            findViewById(ruleIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // 去文章详情
                    UserFunction.toNewsDetail(RuleCenterActivity.this, NewsDetailActivity.class, articleId);
                }
            });
        }

        ((ImageView) findViewById(R.id.dispatch_rulecenter_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
