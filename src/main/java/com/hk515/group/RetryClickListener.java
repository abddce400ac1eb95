/*
 * Retry click that reaches the hot recommend screen through its handler and reloads the
 * recommendations.
 */
package com.hk515.group;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{

    final HotRecommendHandler handler;

    RetryClickListener(HotRecommendHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(View v)
    {
        handler.activity.loadRecommend();
    }
}
