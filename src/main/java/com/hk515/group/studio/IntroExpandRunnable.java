/*
 * Shows the fragment's introduction "more" button and ellipsizes the introduction text through
 * AppUtils.
 */
package com.hk515.group.studio;

import android.view.View;

import com.hk515.utils.AppUtils;

class IntroExpandRunnable implements Runnable {

    final StudioMPIntroduceFragment fragment;
    IntroExpandRunnable(StudioMPIntroduceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.btn_intro_more.setVisibility(View.VISIBLE);
        AppUtils.ellipsizeText(fragment.text_intro_content);
    }

}
