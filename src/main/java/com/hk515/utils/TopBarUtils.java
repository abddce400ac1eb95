/*
 * Wraps the shared top-bar layout in a chainable helper: the two factory methods find
 * container_top_bar, TopbarView binds its children into a ViewHolder, and each setter changes one
 * or more of those children and returns the same TopbarView so calls can be strung together. The
 * right side has a text button (top_right) and an icon button (top_right2); setRightText and
 * setRight2Icon each show one and hide the other. setMenu turns the icon button into a menu
 * trigger by giving it a TopBarClickListener built from the menu items, item listener and row
 * background id. showMenu fills a fresh PopupWindow with one row per TopMenu and reports row taps
 * by index through MenuItemListener.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.TopMenu;

import java.util.ArrayList;

public class TopBarUtils {

    /**
     * Searches only below the given view, for example a fragment's root, so the bar must be part
     * of that hierarchy.
     */
    public static TopbarView createTopbar(View view) {
        TopbarView topbarView = new TopbarView(view.findViewById(R.id.container_top_bar));
        return topbarView;
    }

    /**
     * Searches the activity's content, so this must run after setContentView has installed a
     * layout containing the bar.
     */
    public static TopbarView createTopbarForActivity(Activity activity) {
        TopbarView topbarView = new TopbarView(activity.findViewById(R.id.container_top_bar));
        return topbarView;
    }

    public static class TopbarView {
        public PopupWindow menuWindow;
        TopbarClickListener listener;

        /**
         * Starts false, so a first setWhite call changes nothing while a first setColorless call
         * applies the transparent style.
         */
        private boolean colorless = false;//是否为透明背景

        public ViewHolder holder;

        public static class ViewHolder {
            @Bind(R.id.container_top_bar)
            public View container_top_bar;
            @Bind(R.id.top_bar)
            public View top_bar;
            @Bind(R.id.top_back)
            public ImageButton top_back;
            @Bind(R.id.top_cancel)
            public Button top_cancel;
            @Bind(R.id.top_title)
            public TextView top_title;
            @Bind(R.id.top_right2)
            public ImageButton top_right2;
            @Bind(R.id.top_right)
            public Button top_right;
            @Bind(R.id.bub_top_right)
            public ImageView bub_top_right;
            @Bind(R.id.diviver_top_bar)
            public View diviver_top_bar;
            @Bind(R.id.rl_experience)
            public ViewGroup rl_experience;
            @Bind(R.id.text_experience)
            public TextView text_experience;

            /**
             * Every field is bound as required, so the view passed in must contain all eleven ids
             * of the bar layout.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        //透明背景，隐藏分割线
        public TopbarView setColorless() {
            // The flag makes repeat calls no-ops; only top_bar, top_back and top_right are
            // recoloured, so top_right2 and top_cancel keep their own backgrounds.
            if (!colorless) {
                int color = MApplication.resources.getColor(R.color.colorless);
                holder.top_bar.setBackgroundColor(color);
                holder.top_back.setBackgroundColor(color);
                holder.top_right.setBackgroundColor(color);
                holder.diviver_top_bar.setVisibility(View.GONE);
                colorless = true;
            }
            return this;
        }

        //白色背景，显示分割线
        public TopbarView setWhite() {
            // Undoes setColorless on the same three views and shows the divider again; it does
            // nothing unless setColorless ran first.
            if (colorless) {
                int color = MApplication.resources.getColor(R.color.white);
                holder.top_bar.setBackgroundColor(color);
                holder.top_back.setBackgroundColor(color);
                holder.top_right.setBackgroundColor(color);
                holder.diviver_top_bar.setVisibility(View.VISIBLE);
                colorless = false;
            }
            return this;
        }


        public TopbarView(View view) {
            holder = new ViewHolder(view);
        }


        public TopbarView setTitle(String title) {

            if (!StringUtils.isEmpty(title)) {
                // Titles over 11 characters keep their first 10 plus an ellipsis: a 12-character
                // title shows as 10 characters and "…", 11 in all, while an 11-character title is
                // shown whole. A title that StringUtils.isEmpty treats as empty leaves the
                // previous text in place.
                if (title.length() > 11) {
                    title = title.substring(0, 10) + "…";
                }
                holder.top_title.setText(title);
            }
            return this;
        }

        public TopbarView setTitleVisible(boolean visible) {
            holder.top_title.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * After this only the text button is visible on the right; the icon button is hidden even
         * if setMenu or setRight2Icon set it up.
         */
        public TopbarView setRightText(String rightText, View.OnClickListener onClickListener) {
            Button button = holder.top_right;
            button.setVisibility(View.VISIBLE);
            button.setText(rightText);
            button.setOnClickListener(onClickListener);
            holder.top_right2.setVisibility(View.GONE);
            return this;
        }

        /**
         * color is a colour resource id resolved through MApplication.resources, not a packed ARGB
         * value.
         */
        public TopbarView setRightTextColor(int color) {
            holder.top_right.setTextColor(MApplication.resources.getColor(color));
            return this;
        }

        /**
         * Like setRightTextColor, takes a colour resource id rather than a colour value.
         */
        public TopbarView setRight2Background(int color) {
            holder.top_right2.setBackgroundColor(MApplication.resources.getColor(color));
            return this;
        }


        public TopbarView setTopBarVisible(boolean visible) {
            holder.top_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Hides the back arrow and shows the cancel button in its place; nothing here restores the
         * arrow, so setBackVisible(true) is needed to bring it back.
         */
        public TopbarView setCancelButton(View.OnClickListener onClickListener) {

            holder.top_back.setVisibility(View.GONE);
            Button button = holder.top_cancel;
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(onClickListener);
            return this;

        }

        public TopbarView setRight2Icon(int imageId, View.OnClickListener onClickListener) {
            ImageButton button = holder.top_right2;
            button.setVisibility(View.VISIBLE);
            button.setImageResource(imageId);
            // A null listener keeps whatever click listener the icon button already had, such as
            // the one setMenu installed.
            if (onClickListener != null) {
                button.setOnClickListener(onClickListener);
            }
            holder.top_right.setVisibility(View.GONE);
            return this;
        }

        public TopbarView setRightEnabled(boolean enable) {
            holder.top_right.setEnabled(enable);
            return this;
        }


        public TopbarView setDividerVisible(boolean visible) {
            holder.diviver_top_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Sets both right buttons together, unlike setRightText and setRight2Icon which leave only
         * one visible.
         */
        public TopbarView setRightOrRight2Visible(boolean visible) {
            holder.top_right.setVisibility(visible ? View.VISIBLE : View.GONE);
            holder.top_right2.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Shows or hides only the text button; the icon button keeps its state.
         */
        public TopbarView setRightVisible(boolean visible) {
            holder.top_right.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * Makes the status bar translucent over the hosting activity (API 19 and up), so the page
         * can draw under it.
         */
        public TopbarView setImmersive(boolean immersive) {
            // Uses the bar's own context; below API 19, or when that context is not an Activity,
            // the window flags stay as they are.
            Context context = holder.container_top_bar.getContext();
            if (Build.VERSION.SDK_INT >= 19 && context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                if (immersive) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            return this;
        }

        /**
         * With true the bar takes the status bar's insets as top padding, so under a translucent
         * status bar it still starts below it; with false it draws under the status bar.
         */
        public TopbarView setFitStatusBar(boolean fit) {
            holder.container_top_bar.setFitsSystemWindows(fit);
            // Asks for the insets to be dispatched again so the new setting takes effect on a bar
            // that is already attached.
            ViewCompat.requestApplyInsets(holder.container_top_bar);
            return this;
        }

        public TopbarView setBackVisible(boolean visible) {
            holder.top_back.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public TopbarView setBackIcon(int imageId) {
            holder.top_back.setImageResource(imageId);
            return this;
        }

        public TopbarView setBackListener(View.OnClickListener onClickListener) {
            holder.top_back.setOnClickListener(onClickListener);
            return this;
        }

        public TopbarView setClickListener(TopbarClickListener clickListener) {
            listener = clickListener;
            return this;
        }


        /**
         * Hides both right buttons, then shows only the icon button. An imageId of 0 picks the
         * default menu icon, and a selectBgID of 0 is passed on so showMenu uses the default row
         * background.
         */
        public TopbarView setMenu(int imageId, final ArrayList<TopMenu> menuItemGroup, final MenuItemListener itemListener, final int selectBgID) {
            setRightOrRight2Visible(false);
            if (holder.top_right2 != null) {
                holder.top_right2.setVisibility(View.VISIBLE);
                holder.top_right2.setBackgroundResource(R.drawable.selector_top_menu_bg);
                holder.top_right2.setImageResource(imageId == 0 ? R.drawable.selector_top_menu : imageId);
                holder.top_right2.setOnClickListener(new TopBarClickListener(this, menuItemGroup, itemListener, selectBgID));
            }
            return this;
        }


        /**
         * Each call builds a new PopupWindow and stores it in menuWindow in place of the previous
         * reference.
         */
        final void showMenu(Context context, View anchor, ArrayList<TopMenu> menuItemGroup, MenuItemListener menuItemListener,
                            PopupWindow.OnDismissListener dismissListener, int selectBgID) {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(context).inflate(R.layout.top_menu, null);
            LinearLayout linearLayout = (LinearLayout) contentView;
            menuWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // An empty list still creates the window and, with an anchor, shows an empty popup.
            if (menuItemGroup.size() > 0) {
                View.OnClickListener itemListener = new TopBarItemClickListener(this, menuItemListener);
                View menuItem;//单个菜单选项
                TextView textView;//选项文字
                int imageId;
                String text;
                // Padding for text-only rows: 15dp on the left, 10dp above and below, nothing on
                // the right.
                int weightPadding = AppUtils.dpToPx(15.0F);
                int heightPadding = AppUtils.dpToPx(10.0F);

                //把集合动态设置进去
                for (int i = 0; i < menuItemGroup.size(); i++) {
                    menuItem = LayoutInflater.from(context).inflate(R.layout.top_menu_item, null);
                    TopMenu topMenu = menuItemGroup.get(i);
                    textView = (TextView) menuItem.findViewById(R.id.text);
                    text = topMenu.getText();
                    textView.setText(text);
                    imageId = topMenu.getImageId();
                    // A TopMenu with image id 0 is a text-only row: the text gets 16sp size and
                    // the padding above, and the row's image view is left untouched.
                    if (imageId == 0) {
                        textView.setPadding(weightPadding, heightPadding, 0, heightPadding);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    } else {
                        ((ImageView) (menuItem.findViewById(R.id.image))).setImageResource(imageId);
                    }
                    // The tag holds the row's index in menuItemGroup, which is all that tells the
                    // rows apart, since every row shares one itemListener.
                    menuItem.setTag(i);
                    menuItem.setOnClickListener(itemListener);
                    menuItem.setBackgroundResource(selectBgID == 0 ? R.drawable.selector_top_menu_item_middle : selectBgID);
                    linearLayout.addView(menuItem);
                }
            }
            // 设置PopupWindow隐藏时的监听
            menuWindow.setOnDismissListener(dismissListener);
            // 设置可获取焦点
            menuWindow.setFocusable(true);
            // 设置点击外部能够关闭
            menuWindow.setOutsideTouchable(true);
            // 设置PopupWindow的背景图
            ColorDrawable color = new ColorDrawable(0xFFFFFF);
            menuWindow.setBackgroundDrawable(color);
            // 测量popupWindow大小
            menuWindow.getContentView().measure(0, 0);
            if (anchor != null) {
                // The x offset lines up the right edges of popup and anchor: with a 48px anchor
                // and a 200px popup the offset is 48 − 200 = −152. With a null anchor the window
                // is built but never shown.
                menuWindow.showAsDropDown(anchor, -menuWindow.getContentView().getMeasuredWidth() + anchor.getWidth(), 0);
            }
        }
    }

    /**
     * Told when the menu button opens the menu (onLeftClick) and when a second tap closes it
     * (onRightClick).
     */
    public interface TopbarClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * pos is the row's index in the menuItemGroup passed to showMenu, taken from the tag set on
     * that row.
     */
    public interface MenuItemListener {
        void onMenuItemClick(int pos);//根据下标回调
    }
}
