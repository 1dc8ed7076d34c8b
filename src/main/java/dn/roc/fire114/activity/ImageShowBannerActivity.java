/*
 * Shows several images as swipeable pages taken from the "photo" string-array extra. A ViewPager2
 * adapter creates one ImageShowBannerFragment per array entry, passing its URL as the fragment
 * argument "url". A close button finishes the activity, and the back key keeps its default
 * behaviour.
 */
package dn.roc.fire114.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import dn.roc.fire114.R;
import dn.roc.fire114.fragment.ImageShowBannerFragment;

// 多张图片显示
public class ImageShowBannerActivity extends FragmentActivity {

    private String[] photo = {};
    private ViewPager2 viewPager;
    private FragmentStateAdapter fragmentStateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshowbanner);

        // Replaces the empty default array with the array from the intent before the adapter reads
        // it.
        photo = getIntent().getStringArrayExtra("photo");

        viewPager = (ViewPager2) findViewById(R.id.imageshowbanner_wrap);
        fragmentStateAdapter = new ImageShowBannerActivity.ImageShowBannerAdapter(ImageShowBannerActivity.this);
        viewPager.setAdapter(fragmentStateAdapter);

        ImageView close = findViewById(R.id.imageshowbanner_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    /**
     * As an inner class, the adapter reads the activity's photo field each time, so its page count
     * and URLs follow that array.
     */
    private class ImageShowBannerAdapter extends FragmentStateAdapter {

        public ImageShowBannerAdapter(FragmentActivity ac) {
            super(ac);
        }

        @Override
        public Fragment createFragment(int i) {

            ImageShowBannerFragment fragment = new ImageShowBannerFragment();
            Bundle bundle = new Bundle();
            // Page i shows photo[i]. With three URLs there are three pages, at indexes 0 to 2.
            bundle.putString("url", photo[i]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {

            return photo.length;
        }
    }
}
