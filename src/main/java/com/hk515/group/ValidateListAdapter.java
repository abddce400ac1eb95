/*
 * List adapter that shows ValidateInfo rows with a photo, name, content text and a button driven
 * by state. getView reuses rows through a ViewHolder stored in the view tag, loads the photo with
 * a fallback image, and maps the state to a label. States 0, 3 and 4 make the button clickable and
 * attach the row's ValidateInfo under the tag_click_content tag for the shared click listener.
 * States 1 and 2 make it plain text with no listener.
 */
package com.hk515.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ValidateInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ValidateListAdapter extends BaseAdapter
{

    private Activity activity = null;
    private View.OnClickListener onClickListener = null;
    /**
     * The constructors replace this default list with the caller's list by reference, so outside
     * changes appear after notifyDataSetChanged.
     */
    private List<ValidateInfo> data = new ArrayList<>();

    /**
     * 默认头像资源，为0时按性别选择
     */
    public int defaultPhotoRes = 0;

    public ValidateListAdapter(Activity activity, List<ValidateInfo> data, View.OnClickListener onClickListener)
    {
        this.activity = activity;
        this.data = data;
        this.onClickListener = onClickListener;
    }

    public ValidateListAdapter(Activity activity, List<ValidateInfo> data, View.OnClickListener onClickListener, int defaultPhotoRes)
    {
        this.defaultPhotoRes = defaultPhotoRes;
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ValidateInfo info = data.get(position);
        ViewHolder holder;
        if (view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.item_validate, null);
            holder = new ViewHolder(view);
            // The button is unfocusable so it does not take focus from the list row, which keeps
            // the rows clickable.
            holder.button.setFocusable(false);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        //加载头像
        ImageDisplayer.displayImageWithDefault(info.getPhotoUrl(), holder.photo, defaultPhotoRes != 0 ? defaultPhotoRes : info.getSex() == 0 ? R.drawable.icon_photo_default_patient_male : R.drawable.icon_photo_default_patient_female);

        //填充姓名，简介和按钮
        holder.nameText.setText(info.getName());
        holder.contentText.setText(info.getContent());
        // Every branch resets background, color, padding, tag and listener, because recycled rows
        // keep the previous row's settings. A state outside 0 to 4 leaves the previous row's label
        // and styling in place.
        switch (info.getState())
        {
            case 0:
                holder.button.setText("同意");
                setBtnButton(holder.button, position);
                break;
            case 1:
                holder.button.setText("已通过");
                setBtnText(holder.button);
                break;
            case 2:
                holder.button.setText("已拒绝");
                setBtnText(holder.button);
                break;
            case 3:
                holder.button.setText("邀请");
                setBtnButton(holder.button, position);
                break;
            case 4:
                holder.button.setText("添加");
                setBtnButton(holder.button, position);
                break;
        }
        return view;
    }

    /**
     * 按钮只显示文本
     */
    private void setBtnText(TextView textView)
    {
        textView.setBackgroundColor(activity.getResources().getColor(R.color.colorless));
        textView.setTextColor(activity.getResources().getColor(R.color.text_main));
        // Right padding is 3dp here, against 10dp for buttons.
        textView.setPadding(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(5.0F), AppUtils.dpToPx(3.0F),
                AppUtils.dpToPx(5.0F));
        // Clearing the tag and listener stops a recycled row that was clickable from firing for a
        // finished item.
        textView.setTag(R.id.tag_click_content, null);
        textView.setOnClickListener(null);
    }

    private void setBtnButton(TextView textView, int position)
    {
        textView.setBackgroundResource(R.drawable.selector_bg_btn_blue);
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setPadding(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(5.0F), AppUtils.dpToPx(10.0F),
                AppUtils.dpToPx(5.0F));
        // The row's ValidateInfo travels on the view under this tag, so the one shared listener
        // can tell rows apart.
        textView.setTag(R.id.tag_click_content, data.get(position));
        textView.setOnClickListener(onClickListener);
    }


    /**
     * Caches the row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder
    {
        ImageView photo;
        TextView nameText, alphaText, contentText;
        TextView button;

        public ViewHolder(View item)
        {
            photo = (ImageView) item.findViewById(R.id.image_photo);
            nameText = (TextView) item.findViewById(R.id.text_name);
            alphaText = (TextView) item.findViewById(R.id.text_alpha);
            contentText = (TextView) item.findViewById(R.id.text_content);
            button = (TextView) item.findViewById(R.id.btn);
        }
    }
}
