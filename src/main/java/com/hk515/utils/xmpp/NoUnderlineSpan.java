/*
 * Turns the underline off wherever it is applied; the adapter lays one over whole HTML texts so
 * their links draw without underlines.
 */
package com.hk515.utils.xmpp;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.hk515.utils.im.ChatListAdapter;

class NoUnderlineSpan extends UnderlineSpan
{
    final ChatListAdapter adapter;

    NoUnderlineSpan(ChatListAdapter chatListAdapter)
    {
        this.adapter = chatListAdapter;
    }

    @Override
    public void updateDrawState(final TextPaint paint)
    {
        paint.setUnderlineText(false);
    }
}
