/*
 * onDraw clips the canvas to the view's rectangle with corners of 6 dp before the image draws,
 * then paints a translucent black layer over it while pressed. drawableStateChanged redraws on
 * every state change, so the layer appears and clears as the press starts and ends.
 */
package com.hk515.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners while drawRoundCorner is set. While isFunction is set it acts as
 * a button and darkens when pressed.
 */
public class RoundCornerImageView extends ImageView {

    public boolean drawRoundCorner = true;
    private boolean isFunction = true;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFunction(boolean isFunction) {
        this.isFunction = isFunction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, at density 2 the corner radius is 12 pixels.
        float radius = 6 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        // The save and the restore below keep the clip from reaching later drawing on this canvas.
        canvas.save();
        if (drawRoundCorner) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (isFunction && isPressed()) {
            // The alpha is 0x33 of 0xff, about a fifth.
            canvas.drawColor(0x33000000);
        }
        canvas.restore();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
