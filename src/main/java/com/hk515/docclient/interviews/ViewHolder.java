/*
 * Holds the views of one subscription row, which MyAdapter attaches to it as its tag.
 */
package com.hk515.docclient.interviews;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 订阅列表项控件
 */
class ViewHolder {
    CheckBox cb;
    TextView txtDepartment;
    View re_department;
}
