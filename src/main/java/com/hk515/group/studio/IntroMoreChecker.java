/*
 * Shows the "more" button only when the introduction text spans more than three lines, then lets
 * the fragment update the expanded state. getLineCount depends on layout, so this has to run after
 * the text view is laid out.
 */
package com.hk515.group.studio;

import android.view.View;

class IntroMoreChecker implements Runnable{

        final StudioMPIntroduceFragment fragment;
        IntroMoreChecker(StudioMPIntroduceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.btn_intro_more.setVisibility(fragment.text_intro_content.getLineCount()> 3 ? View.VISIBLE : View.GONE);

        if (fragment.btn_intro_more.getVisibility()  == View.VISIBLE)
            fragment.updateIntroExpand();
        }
    }
