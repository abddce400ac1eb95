/*
 * Bottom share sheet with up to five platform buttons. Their order, icons, labels and ids come
 * from the ShareInfo's platform list. A click first tells the optional callback, then acts by the
 * button's id: WeChat, WeChat moments, the generic ShareManager share for the Weibo button,
 * copying the share URL, or opening the doctor-friends activity. The sheet then closes. Optional
 * mask views are tinted while the sheet shows and reset on dismiss. initViews must run before
 * setShareInfo, because setShareInfo writes into tabViews.
 */
package com.hk515.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.discover.share_doctor.ShareRecentlyDoctorActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ShareInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ShareManager;
import com.hk515.utils.ToastUtils;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private ShareManager shareHelper;

    private Activity activity;

    private View[] maskViews;

    private TextView[] tabViews;

    private ShareInfo shareInfo = null;
    private ShareCallback listener;

    /**
     * The three arrays run in parallel and are indexed by platform code minus one. Code 1 is
     * WeChat friends, 2 is moments, 3 is Weibo, 4 is copy link and 5 is doctor friends.
     */
    private final String[] platformNames = new String[] {
            "微信",
            "朋友圈",
            "微博",
            "复制链接",
            "医生好友" };
    private final int[] platformIcons = new int[] {
            R.drawable.icon_weixin,
            R.drawable.icon_circleoffriends,
            R.drawable.icon_sina,
            R.drawable.icon_copylink,
            R.drawable.icon_share_doctor };

    /**
     * initViews finds the five buttons by these ids in this order. setShareInfo then reassigns
     * each button's id from the same array, so onClick sees the id of the platform shown in a
     * slot, not of the slot itself.
     */
    private final int[] platformIds = new int[] {
            R.id.btn_share_weixin_friends,
            R.id.btn_share_weixin_friends_group,
            R.id.btn_share_weibo,
            R.id.btn_share_copy_link,
            R.id.btn_share_doctor_friends};

    /**
     * Called with the clicked button's id (one of platformIds) and the current ShareInfo before
     * the share action runs.
     */
    public interface ShareCallback {
        public void onPlatformSelected(int which, ShareInfo info);
    }

    public SharePopupWindow(Activity activity, ShareInfo info) {
        super(activity);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.activity = activity;
        setAnimationStyle(R.style.amin_pop_window_bottom_top);
        View contentView = View.inflate(activity, R.layout.share_popupwindow, null);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setContentView(contentView);
        initViews();

        this.setShareInfo(info);

        LogUtils.logInfo("setShareInfo: " + info.toString());
    }

    public void setShareInfo(ShareInfo info) {
        if (info != null) {
            this.shareInfo = info;
            int[] platforms = info.getSharePlatforms();
            // With no platforms given, the default order puts doctor friends first: codes 5, 1, 2,
            // 3, 4 map to indices 4, 0, 1, 2, 3.
            if (platforms == null || platforms.length == 0) {
                // 未指定平台时使用默认顺序
                platforms = new int[]{5, 1, 2, 3, 4};
            }
            for(int i = 0; i < platforms.length; i++) {
                // Slot i shows the platform with code platforms[i]. For example, platforms {3, 4}
                // puts Weibo in slot 0 and copy link in slot 1, and slots 2 to 4 are hidden below.
                // Codes must lie from 1 to 5, with at most five entries, to stay inside the
                // arrays.
                int index = platforms[i] - 1;
                tabViews[i].setCompoundDrawablesWithIntrinsicBounds(0, platformIcons[index], 0, 0);
                tabViews[i].setText(platformNames[index]);
                tabViews[i].setId(platformIds[index]);
            }
            // 最后隐藏末尾的view
            if(platforms.length < 5) {
                // Hidden slots are never made visible again here, so a later call with more
                // platforms leaves them hidden.
                for(int i = platforms.length; i < 5; i++) {
                    tabViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    public void setShareListener(ShareCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Mask views are tinted here and reset to colorless in dismiss, so these two overrides
        // work as a pair.
        if (null != maskViews && maskViews.length > 0) {
            for (View view : maskViews) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.half_colorless_masking));
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (null != maskViews && maskViews.length > 0) {
            for (View view : maskViews) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.colorless));
            }
        }
        super.dismiss();
    }

    private void initViews() {
        View view = getContentView();
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Buttons are looked up in platformIds order, so slot i starts as platform i + 1 until
        // setShareInfo reorders them.
        tabViews = new TextView[5];
        for(int i = 0; i < tabViews.length; i++) {
            tabViews[i] = (TextView) view.findViewById(platformIds[i]);
        }

        shareHelper = ShareManager.getInstance();
        // This same listener handles the cancel button and every platform slot.
        AppUtils.setClickListeners(this, tabViews);
    }

    public void setMaskViews(View[] views) {
        this.maskViews = views;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only closes the sheet; the callback is not told.
        if (id == R.id.btn_cancel) {
            dismiss();
            return;
        }

        // If ShareManager returned no instance, the sheet reports failure and closes without
        // calling the callback.
        if (null == shareHelper) {
            ToastUtils.showToast(R.string.share_fail);
            dismiss();
            return;
        }
        if (listener != null) {
            // The callback runs before the platform action, and it also runs for ids the switch
            // does not handle.
            listener.onPlatformSelected(id, shareInfo);
        }
        switch (id) {
            case R.id.btn_share_weixin_friends:
                shareHelper.shareToWeChat(shareInfo, activity);
                break;
            case R.id.btn_share_weixin_friends_group:
                shareHelper.shareToWeChatMoments(shareInfo, activity);
                break;
            case R.id.btn_share_weibo:
                shareHelper.share(shareInfo, activity);
                break;
            case R.id.btn_share_copy_link:
                // Copies only the share URL to the clipboard, then confirms with a toast.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareInfo.getShareUrl());
                ToastUtils.showToast("复制链接成功");
                break;
            case R.id.btn_share_doctor_friends:
                Intent intent = new Intent(activity, ShareRecentlyDoctorActivity.class);
                // ShareInfo travels as an intent extra, so it must be a type putExtra accepts,
                // Serializable or Parcelable.
                intent.putExtra("EXTRA_SHARE_INFO", shareInfo);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
        // Every click that reaches the switch closes the sheet afterwards, unknown ids included.
        dismiss();
    }
}
