/*
 * Binds one CommentInfo to a comment row. createViewForActivity inflates item_comment and keeps
 * its child views in fields. onDataUpdated then fills those views from getData(), so it must run
 * after createViewForActivity, the only place the fields are set. The avatar is loaded through
 * ImageLoader when the icon URL is usable and otherwise shows a default picture. Avatar and reply
 * clicks go to listener objects built from this holder and the bound comment. createView returns
 * null, so the views here come only from createViewForActivity.
 */
package com.hk515.discover;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.CommentInfo;
import com.hk515.utils.BaseBindableView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class CommentHolder extends BaseBindableView<CommentInfo> {

    /**
     * Callback that takes a user id and a text; the holder only stores it in listener and passes
     * itself to its click listeners.
     */
    public interface CommentActionListener {
        /**
         * 
         * onUserAction:(回复点击事件监听回调).
         */
        void onUserAction(String userId, String content);
    }

    TextView nameView;

    TextView titleView;

    TextView contentView;

    TextView timeView;

    ImageView avatarView;

    View replyView;

    Date date = null;

    Activity activity = null;

    CommentActionListener listener = null;

    /**
     * The activity is kept for resource lookups in onDataUpdated, where the highlight colours are
     * read.
     */
    public CommentHolder(Activity context, CommentActionListener listener) {
        super(context);
        activity = context;
        this.listener = listener;
    }

    @Override
    public void onDataUpdated() {

        CommentInfo comment = getData();
        if (date == null) {
            date = new Date();
        }

        nameView.setText(comment.getUserName());
        titleView.setText(comment.getUserTitle());
        contentView.setText(comment.getContent());
        timeView.setText(comment.getCommentDateTime());
        avatarView.setTag(comment.getUserIcon());
        String tagUrl = (String) avatarView.getTag();
        // An empty icon value or the literal text "null" shows icon_photo_doctor_default; any
        // other value, e.g. a real image URL, is handed to ImageLoader. The tag is set to the icon
        // just above, so the tag comparison matches the same string.
        if (TextUtils.isEmpty(tagUrl) || "null".equals(tagUrl) || !avatarView.getTag().equals(comment.getUserIcon())) {
            avatarView.setImageResource(R.drawable.icon_photo_doctor_default);
        } else {
            ImageLoader.getInstance().displayImage(comment.getUserIcon(), avatarView);
        }

        // A colour is set in both branches so that a row bound again for another comment does not
        // keep the previous comment's highlight.
        if (comment.isSelectText()) {
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.text_hint));

        } else {
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.colorless));
        }
        // 评论人头像点击事件
        avatarView.setOnClickListener(new CommentUserClickListener(this, comment));
        // 回复按钮点击
        replyView.setOnClickListener(new CommentReplyClickListener(this, comment));
    }

    @Override
    public View createView() {
        return null;
    }

    /**
     * 评论列表Item
     */
    @Override
    public View createViewForActivity(Activity activity) {
        // Inflated without a parent; each child view found here is stored in a field that
        // onDataUpdated writes to on every bind.
        View convertView = View.inflate(activity, R.layout.item_comment, null);
        nameView = (TextView) convertView.findViewById(R.id.text_name);
        titleView = (TextView) convertView.findViewById(R.id.text_professional);
        contentView = (TextView) convertView.findViewById(R.id.text_comment);
        timeView = (TextView) convertView.findViewById(R.id.comment_time);
        avatarView = (ImageView) convertView.findViewById(R.id.image);
        replyView = convertView.findViewById(R.id.comment_reply);
        return convertView;
    }

}
