package com.hk515.view;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A text view whose links can be tapped while taps beside them still reach the list row, which a
 * plain LinkMovementMethod would swallow. With MovementMethodFactory's movement method set, a tap
 * on a web link goes to the UrlClickListener instead of opening a browser. The view consumes only
 * touches that hit a link, unless it has a long-click listener: then it keeps every touch, so that
 * a long press works and a short tap cancels it.
 */
public class TextViewFixTouchConsume extends TextView {

    public interface UrlClickListener {
        void onUrlClick(View view, String url);
    }

    private UrlClickListener urlClickListener;
    private boolean hasLongClickListener;
    /** Set by the movement method while the current touch is on a link. */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmUrlClickListener(UrlClickListener listener) {
        this.urlClickListener = listener;
    }

    public void setTextViewHTML(String html) {
        setText(Html.fromHtml(html));
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        hasLongClickListener = listener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return linkHit || (handled && hasLongClickListener);
    }

    /**
     * The movement method that consumes only touches on links; getMovementMethod gives the one
     * shared instance.
     */
    public static class MovementMethodFactory extends LinkMovementMethod {

        private static MovementMethodFactory instance;

        public static MovementMethod getMovementMethod() {
            if (instance == null) {
                instance = new MovementMethodFactory();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            } else {
                UrlClickListener listener = widget instanceof TextViewFixTouchConsume
                        ? ((TextViewFixTouchConsume) widget).urlClickListener : null;
                if (listener != null && links[0] instanceof URLSpan) {
                    listener.onUrlClick(widget, ((URLSpan) links[0]).getURL());
                } else {
                    links[0].onClick(widget);
                }
                Selection.removeSelection(buffer);
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}
