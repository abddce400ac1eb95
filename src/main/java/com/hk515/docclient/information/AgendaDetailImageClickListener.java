/*
 * Opens the image pager on a one-item list holding this post's picture.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;

/** A live post's picture opens full screen. */
class AgendaDetailImageClickListener implements View.OnClickListener {
    final AgendaDetailActivity.MAdapter adapter;
    final String imageURL;

    AgendaDetailImageClickListener(AgendaDetailActivity.MAdapter adapter, String imageURL) {
        this.adapter = adapter;
        this.imageURL = imageURL;
    }

    @Override
    public void onClick(View v) {
        // The pager takes a list of URLs and a start index. A single-element list with index 0
        // shows just this image.
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(imageURL);
        Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", 0);
        v.getContext().startActivity(intent);
    }
}
