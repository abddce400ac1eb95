package com.hk515.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: draws the letters top to bottom in equal rows. Touching or sliding over a row
 * reports its letter once per change and shows it large in the text view; "*" (the search entry)
 * shows the search image instead. Lifting the finger hides both again.
 */
public class MLetterView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /** Replaced by the lists with the letters they hold, then redrawn. */
    public String[] letters = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private View searchImage;
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MLetterView(Context context) {
        super(context);
    }

    public MLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The large letter shown while a row is touched. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /** Shown in place of the large letter while "*" is touched. */
    public void setSearchImage(View searchImage) {
        this.searchImage = searchImage;
    }

    /** Hides the search image and the large letter until a row is touched. */
    public void hideSearchImage() {
        if (searchImage != null) {
            searchImage.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /** Wrapped, the bar is 24dp wide and 18dp high per letter. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
                resolveSize((int) (18 * density * letters.length), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        float rowHeight = getHeight() / (float) letters.length;
        paint.setTextSize(Math.min(rowHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#2D8CF0") : Color.parseColor("#666666"));
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            float y = rowHeight * i + (rowHeight + paint.getTextSize() * 0.7f) / 2;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            setBackgroundColor(Color.TRANSPARENT);
            hideSearchImage();
            invalidate();
            return true;
        }
        setBackgroundColor(Color.parseColor("#22000000"));
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (index != touchedIndex && index >= 0 && index < letters.length) {
            touchedIndex = index;
            String letter = letters[index];
            boolean search = "*".equals(letter) && searchImage != null;
            if (searchImage != null) {
                searchImage.setVisibility(search ? View.VISIBLE : View.GONE);
            }
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(search ? View.GONE : View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            invalidate();
        }
        return true;
    }
}
