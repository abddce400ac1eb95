/*
 * Opens the image pager for one question's picture, building the Intent from the clicked view's
 * own context.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 点提问的图片：看大图
 */
class PictureClickListener implements View.OnClickListener {
    private final InterviewQuestionInfo info;

    PictureClickListener(DetailListFragment.QuestionAdapter adapter, InterviewQuestionInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<String>();
        // The full picture is preferred. When QuestionPic is an empty string, as parse leaves it
        // for a missing key, the small picture URL is shown instead.
        urls.add(info.getQuestionPic().length() > 0 ? info.getQuestionPic() : info.getQuestionMinPic());
        Intent intent = new Intent(v.getContext(), ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        v.getContext().startActivity(intent);
    }
}
