/*
 * Shows one image in a zoomable PhotoView, loading it through Glide from the "url" string in the
 * fragment's arguments.
 */
package dn.roc.fire114.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import dn.roc.fire114.R;

public class ImageShowBannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_imageshowbanner, container, false);

        // The arguments bundle must be set before the view is created; if it is null, this line
        // throws.
        Glide.with(this).load(getArguments().getString("url")).into((PhotoView) viewGroup.findViewById(R.id.imageshowbanner_image));

        return viewGroup;
    }
}
