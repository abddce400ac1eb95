/*
 * Stand-in for com.lidroid.xutils.view.annotation.event.OnClick of xUtils 2, which no registry
 * serves: marks a method that ViewUtils.inject makes the click listener of the views of these ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
