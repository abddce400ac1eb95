/*
 * Wraps a view together with the data and list position it shows. Each constructor builds the view
 * through a subclass hook and tags the view with this wrapper, so the wrapper can be read back
 * from the view. Setting data runs onDataUpdated, then runs onActivityAttached when an activity
 * was given.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

public abstract class BaseBindableView<T> {

    Activity activity;

    private int position;

    private View view;

    private T data;

    public BaseBindableView(){
        view = createView();
        view.setTag(this);
    }

    /**
     * Subclasses that use this constructor must override createViewForActivity, because the base
     * version returns null and the next line calls setTag on the result.
     */
    public BaseBindableView(Activity activity){
        view = createViewForActivity(activity);
        view.setTag(this);

        this.activity = activity;
    }

    public abstract void onDataUpdated();

    public void setData(T data) {
        this.data = data;
        onDataUpdated();

        if (activity!=null)
            onActivityAttached(activity);
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public abstract View createView();

    public View createViewForActivity(Activity activity){
        return null;
    }

    public void onActivityAttached(Activity activity){

    }
}
