/*
 * Shows one pager image. The URL travels through the fragment arguments. onCreateView inflates and
 * binds the layout and adds zooming with tap-to-close. onActivityCreated starts the network load,
 * with a listener that drives the spinner and the failure icon. The load has to start after
 * onCreateView, because the listener touches progressBar and photoAttacher, which are created
 * there.
 */
package com.hk515.utils.image_pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hk515.docclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String    imageUrl;
    @Bind(R.id.image)
    ImageView mImageView;
    @Bind(R.id.loading)
    ProgressBar progressBar;
    @Bind(R.id.image_load_failed)
    ImageView image_load_failed;

    PhotoViewAttacher photoAttacher;

    /**
     * The URL goes into the arguments bundle under "url", so it survives the system re-creating
     * the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, imageUrl stays null and is passed to the loader as is.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_pager_item, container, false);
        ButterKnife.bind(this,v);
        photoAttacher = new PhotoViewAttacher(mImageView);
        photoAttacher.setOnPhotoTapListener(new TapToFinishListener(this));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().displayImage(imageUrl, mImageView, new DetailLoadingListener(this));
    }

}
