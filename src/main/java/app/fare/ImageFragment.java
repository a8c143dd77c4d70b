/*
 * Builds one full-page ImageView that shows the drawable resource id passed as the "img" argument,
 * scaled to fit inside the page while keeping its aspect ratio.
 */
package app.fare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One seat-map page: shows the drawable passed under the "img" argument, fitted to the page.
 */
public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Needs an arguments bundle holding "img"; without a bundle, getArguments() returns null
        // and this line throws.
        imageView.setImageResource(getArguments().getInt("img"));
        return imageView;
    }
}
