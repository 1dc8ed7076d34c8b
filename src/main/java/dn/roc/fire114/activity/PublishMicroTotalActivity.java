/*
 * Each tile is bound in onCreate through toPublish, which captures the form class and the kind's
 * label in a click listener. Tiles t1 to t15 map fifteen labels onto nine form screens: six share
 * PublishMicroBlendActivity and two share PublishMicroEducertActivity, so for those forms the
 * label is the only thing that tells the kinds apart. The back arrow just closes the screen.
 */
package dn.roc.fire114.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import dn.roc.fire114.R;

/**
 * Publish hub of the 旺财 marketplace: the user picks the kind of post and the matching
 * PublishMicro* form opens. The kind's name goes along as "typename", which the forms serving
 * several kinds (Blend, Educert) read.
 */
public class PublishMicroTotalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishmicrototal);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The label text is the exact value the form receives. Editing it here changes what a
        // shared form sees as its kind.
        toPublish(R.id.publish_micrototal_t1, PublishMicroCommonActivity.class, "企业招聘");
        toPublish(R.id.publish_micrototal_t2, PublishMicroJobWantedActivity.class, "个人求职");
        toPublish(R.id.publish_micrototal_t3, PublishMicroRecruitmentActivity2.class, "项目招工");
        toPublish(R.id.publish_micrototal_t4, PublishMicroBlendActivity.class, "维保检测");
        toPublish(R.id.publish_micrototal_t5, PublishMicroBlendActivity.class, "安全评估");
        toPublish(R.id.publish_micrototal_t6, PublishMicroBlendActivity.class, "设计审图");
        toPublish(R.id.publish_micrototal_t7, PublishMicroExhibitionActivity.class, "展览会议");
        toPublish(R.id.publish_micrototal_t8, PublishMicroMerchantActivity.class, "招商加盟");
        toPublish(R.id.publish_micrototal_t9, PublishMicroBlendActivity.class, "消防改造");
        toPublish(R.id.publish_micrototal_t10, PublishMicroBlendActivity.class, "调试维修");
        toPublish(R.id.publish_micrototal_t11, PublishMicroBlendActivity.class, "安装施工");
        toPublish(R.id.publish_micrototal_t12, PublishMicroProductActivity.class, "产品供求");
        toPublish(R.id.publish_micrototal_t13, PublishMicroEducertActivity.class, "教育培训");
        toPublish(R.id.publish_micrototal_t14, PublishMicroEducertActivity.class, "产品认证");
        toPublish(R.id.publish_micrototal_t15, PublishMicroOtherActivity.class, "其他");

        ImageView back = findViewById(R.id.publish_micrototal_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * viewId must exist in activity_publishmicrototal, because the listener is set straight on the
     * result of findViewById. The Intent is built when the tile is clicked, not when it is bound,
     * and the form is started for result with request code 200.
     */
    private void toPublish(int viewId, final Class<?> clz, final String typename) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishMicroTotalActivity.this, clz);
                intent.putExtra("typename", typename);
                startActivityForResult(intent, 200);
            }
        });
    }
}
