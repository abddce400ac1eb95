/*
 * RoundedImageView that each constructor sets to an oval with center-crop scaling, so square
 * bounds show a circular, cropped image.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆形图片
 * CircleImageView
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        // The constructors do not chain through this(...), so each repeats both calls.
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }


}
