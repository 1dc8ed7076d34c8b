/*
 * Shows the single image named by the "url" extra in a zoomable PhotoView, loaded through Glide,
 * with a close button that finishes the activity.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import dn.roc.fire114.R;
import dn.roc.fire114.common.GlideWatermark;

public class ImageShowActivity extends AppCompatActivity {

    private String url;
    private int water = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshow);
        PhotoView photoView = (PhotoView) this.findViewById(R.id.imageshow_image);
        url = getIntent().getStringExtra("url");
        // A missing extra gives 0, and only the value 1 loads the image through the GlideWatermark
        // transform. Any other value loads it unchanged.
        water = getIntent().getIntExtra("water", 0);
        if(water == 1) {

            RequestOptions options = new RequestOptions().transform(new GlideWatermark());
            Glide.with(ImageShowActivity.this)
                    .load(url)
                    .apply(options)
                    .into(photoView);
        }
        else {
            Glide.with(ImageShowActivity.this).load(url).into(photoView);
        }
        ImageView close = (ImageView) this.findViewById(R.id.imageshow_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
}
