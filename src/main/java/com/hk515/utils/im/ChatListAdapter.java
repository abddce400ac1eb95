/*
 * Binds a list of ChatMessage objects to chat rows in a ListView, choosing one of twelve row
 * layouts per message from its content type and its left/right layout flag. getView inflates a
 * layout and a matching holder on first use, reads the holder back from the view tag on recycled
 * rows, and then fills the row. Filling goes through setBase (time, avatar, send state, sender
 * name) and then a per-type binding. Taps on images, voice bubbles, cards and the BMJ more button
 * go to one shared ChatItemClickListener, while avatar taps, failed-send taps and long presses go
 * to listeners the caller supplies. Voice playback state (the MediaPlayer, the playing message and
 * the holder showing it) lives in fields that playMediaInCurrentItem sets, getView re-points on
 * recycling and stopMediaPlayer clears.
 */
package com.hk515.utils.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.TextViewFixTouchConsume;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatListAdapter extends BaseAdapter {

    /**
     * View type ids run consecutively from 0. ListView requires every value from getItemViewType
     * to lie in [0, getViewTypeCount()), so a new type must join this chain before
     * ITEM_LAYOUT_TYPE_COUNT, which is one past the last id (12 here).
     */
    private static final int TYPE_TEXT_LEFT = 0;//文本，左侧(对方的)
    private static final int TYPE_TEXT_RIGHT = TYPE_TEXT_LEFT + 1;//文本，右侧(自己的)

    private static final int TYPE_IMAGE_LEFT = TYPE_TEXT_RIGHT + 1;//图像，左侧(对方的)
    private static final int TYPE_IMAGE_RIGHT = TYPE_IMAGE_LEFT + 1;//图像，右侧(自己的)

    private static final int TYPE_VOICE_LEFT = TYPE_IMAGE_RIGHT + 1;//语音，左侧(对方的)
    private static final int TYPE_VOICE_RIGHT = TYPE_VOICE_LEFT + 1;//语音，右侧(自己的)

    private static final int TYPE_TEXT_TIP = TYPE_VOICE_RIGHT + 1;//文本提示

    private static final int TYPE_PLUS_RIGHT = TYPE_TEXT_TIP + 1;//加号消息

    private static final int TYPE_FLOWUP_RIGHT = TYPE_PLUS_RIGHT + 1;//复诊患者变动消息

    private static final int TYPE_SHARE_LEFT = TYPE_FLOWUP_RIGHT + 1; //分享 左侧（对方）
    private static final int TYPE_SHARE_RIGHT = TYPE_SHARE_LEFT + 1;//分享，右侧（自己）

    private static final int TYPE_BMJ_SHARE = TYPE_SHARE_RIGHT + 1; // BMJ分享

    private static final int ITEM_LAYOUT_TYPE_COUNT = TYPE_BMJ_SHARE + 1;

    Activity activity;
    /**
     * The caller's list is held by reference, not copied, and getCount and getItem read it
     * directly, so changes to it show after notifyDataSetChanged.
     */
    List<ChatMessage> data;
    /**
     * Receives avatar taps and taps on the failed-send icon. Both views carry their row position
     * under tag_click_content.
     */
    private View.OnClickListener outsideClickListener = null;
    /**
     * Receives long presses on text, image, voice, plus, follow-up and share rows, each tagged
     * with its position.
     */
    private View.OnLongClickListener outsideLongClickListener = null;
    /**
     * Handed to text and tip views only when they are inflated. Set it before the list first
     * draws, because recycled views keep the listener they got at inflation.
     */
    private TextViewFixTouchConsume.UrlClickListener urlClickListener = null;

    //录音文件播放
    private MediaPlayer mediaPlayer;
    /**
     * True from the start of the play branch in playMediaInCurrentItem until stopMediaPlayer.
     * getView reads it together with playingMediaMessage to restore the playing animation on a
     * recycled row.
     */
    public boolean isMediaPlaying = false;
    /**
     * The holder currently showing the playing message. getView re-points it when that message is
     * bound into a different recycled row, so stopMediaPlayer resets the icon that is actually on
     * screen.
     */
    private VoiceHolder playingMediaVoiceHolder;
    /**
     * Compared by reference in getView, so the same ChatMessage instance must stay in the list for
     * the playing animation to be restored.
     */
    ChatMessage playingMediaMessage = null;
    /**
     * Handle of the pending voice download. Starting another download cancels this one first, so
     * earlier taps do not keep downloading.
     */
    Callback.Cancelable voiceFileDownloadCancelable = null;

    boolean itemClickable = true;

    /**
     * Avatar URLs for right and left rows. When empty, setPhoto falls back to each message's own
     * avatar URL.
     */
    private String myPhotoUrl = "";
    private String oppositePhotoUrl = "";
    /**
     * Nonzero drawable id used as the left-row placeholder instead of the sex-based patient
     * default.
     */
    public int oppositePhotoRes = 0;

    /**
     * Zero means not yet read. The first inflated text row loads it from preferences (default 16,
     * applied in sp), and later rows reuse the cached value.
     */
    private float textSize = 0;
    /**
     * When true, left rows whose layout has a sender-name view show the message's sender name.
     */
    public boolean showFromUserName = false;
    // 去掉链接下划线
    private UnderlineSpan whitoutUnderlineSpan = new UnderlineSpan() {
        // One shared span whose updateDrawState turns underlining off. setHtmlText lays it over
        // the whole of each HTML text before caching it.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    /**
     * Cache of built Spannables keyed by the raw HTML string, so rows with identical HTML reuse
     * one Spannable instead of parsing again.
     */
    private HashMap<String, Spannable> spannableMap = new HashMap<>();

    /**
     * Shared by all rows. Before attaching it, rows tag their clickable views with the position
     * under tag_click_content, and voice rows also with their holder under tag_voice_holder.
     */
    private View.OnClickListener onClickListener = new ChatItemClickListener(this);
    /**
     * Highlight color resolved once here, used by setHtmlText for pressed links.
     */
    private int colorless = 0;
    /**
     * Half the screen width in pixels, the cap for the longer side of an image bubble. For
     * example, a 1080-pixel screen gives 540.
     */
    private float imageMaxWidthOrHeight = 0;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Resolves the highlight color and the image size cap once here. Both stay fixed for the
     * adapter's life.
     */
    public ChatListAdapter(Activity activity, List<ChatMessage> data, View.OnClickListener outsideClickListener, View.OnLongClickListener outsideLongClickListener) {
        this.activity = activity;
        this.data = data;
        this.outsideClickListener = outsideClickListener;
        this.outsideLongClickListener = outsideLongClickListener;
        colorless = this.activity.getResources().getColor(R.color.colorless);
        // The 2f literal keeps the arithmetic in float: 1080 * 2f / 4 = 540.0.
        imageMaxWidthOrHeight = AppUtils.getScreenWidth(activity) * 2f / 4;
    }


    /**
     * Maps the content type and layout flag to a view type. Layout type 0 picks the left (other
     * party) variant and any other value picks the right one. Types 4, 6, 7 and 9 have one layout
     * regardless of side, 5 and 8 share the share-card layouts, and any unknown type falls back to
     * the left text row. For example, type 8 with layout 1 gives TYPE_SHARE_RIGHT, which is 10.
     * Type 9 resolves its side later in getView.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_TEXT_LEFT;
        ChatMessage message = data.get(position);
        int contentType = message.getMessageContentType();
        switch (contentType) {
            case 1: // 文本
                if (message.getLayoutType() == 0) {
                    result = TYPE_TEXT_LEFT;
                } else {
                    result = TYPE_TEXT_RIGHT;
                }
                break;
            case 2: // 语音
                if (message.getLayoutType() == 0) {
                    result = TYPE_VOICE_LEFT;
                } else {
                    result = TYPE_VOICE_RIGHT;
                }
                break;
            case 3: // 图像
                if (message.getLayoutType() == 0) {
                    result = TYPE_IMAGE_LEFT;
                } else {
                    result = TYPE_IMAGE_RIGHT;
                }
                break;
            case 4:
                result = TYPE_TEXT_TIP;
                break;
            case 5:
            case 8:
                if (message.getLayoutType() == 0) {
                    result = TYPE_SHARE_LEFT;
                } else {
                    result = TYPE_SHARE_RIGHT;
                }
                break;
            case 6:
                result = TYPE_PLUS_RIGHT;
                break;
            case 7:
                result = TYPE_FLOWUP_RIGHT;
                break;
            case 9:
                result = TYPE_BMJ_SHARE;
                break;
            default:
                result = TYPE_TEXT_LEFT;
                break;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_LAYOUT_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Works in three passes. On a fresh row it inflates the layout for the type and stores a new
     * holder as the view's tag. On a recycled row it reads that holder back, which is sound
     * because ListView only returns a convertView of the same view type. Finally it binds the
     * message into the holder. Bindings clear or overwrite what a previous message left, since a
     * recycled holder still shows it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holderText = null;
        ImageHolder holderImg = null;
        VoiceHolder holderVoice = null;
        TextTipHolder holderTextTip = null;
        PlusTipHolder holderPlus = null;
        FlowUpTipHolder holderFlowUp = null;
        ShareHolder holderShare = null;
        BmjShareHolder holderBmjShare = null;

        // The type is computed from the same message that is bound below, so the holder cast in
        // the recycled branch matches the tag stored at inflation.
        int type = getItemViewType(position);
        ChatMessage msg = (ChatMessage) getItem(position);
        if (convertView == null) {
            switch (type) {
                // Left cases fall through into the right case on purpose. The type check there
                // keeps the left layout already inflated and replaces it only for the right type,
                // and both sides then share the holder setup that follows.
                case TYPE_TEXT_LEFT: //文本，左侧(对方的)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_text_left, null);
                case TYPE_TEXT_RIGHT: //文本，右侧(自己的)
                    if (type == TYPE_TEXT_RIGHT) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_text_right, null);
                    }
                    holderText = new TextHolder(convertView);

                    //设置链接点击风格
                    holderText.contentView.setMovementMethod(TextViewFixTouchConsume.MovementMethodFactory.getMovementMethod());
                    //设置链接点击事件
                    holderText.contentView.setmUrlClickListener(ChatListAdapter.this.getUrlClickListener());
                    // The size is applied only at inflation, so a recycled text row keeps the size
                    // it was created with.
                    if (textSize == 0) {
                        textSize = PreferenceUtils.getFloat("CHAT_TEXT_SIZE", 16);//获取字体大小
                    }
                    holderText.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    convertView.setTag(holderText);
                    break;
                case TYPE_IMAGE_LEFT: //图像，左侧(对方的)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_image_left, null);
                case TYPE_IMAGE_RIGHT: //图像，右侧(自己的)
                    if (type == TYPE_IMAGE_RIGHT) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_image_right, null);
                    }
                    holderImg = new ImageHolder(convertView);
                    // The loading background is set only at inflation and is not changed during
                    // binding.
                    holderImg.imageView.setBackgroundColor(activity.getResources().getColor(R.color.bg_chat_image_loading));
                    convertView.setTag(holderImg);
                    break;
                case TYPE_VOICE_LEFT: //语音，左侧(对方的)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_voice_left, null);
                case TYPE_VOICE_RIGHT: //语音，右侧(自己的)
                    if (type == TYPE_VOICE_RIGHT) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_voice_right, null);
                    }
                    holderVoice = new VoiceHolder(convertView);
                    convertView.setTag(holderVoice);
                    break;
                // Tip rows get the same link handling as text rows, but their holder has no
                // avatar, send state or sender-name view.
                case TYPE_TEXT_TIP: //文本提示
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_tip, null);
                    holderTextTip = new TextTipHolder(convertView);
                    //设置链接点击风格
                    holderTextTip.tipView.setMovementMethod(TextViewFixTouchConsume.MovementMethodFactory.getMovementMethod());
                    //设置链接点击事件
                    holderTextTip.tipView.setmUrlClickListener(ChatListAdapter.this.getUrlClickListener());
                    convertView.setTag(holderTextTip);
                    break;
                case TYPE_PLUS_RIGHT:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_plus_tip, null);
                    holderPlus = new PlusTipHolder(convertView);
                    convertView.setTag(holderPlus);
                    break;
                case TYPE_FLOWUP_RIGHT:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_flowup_tip, null);
                    holderFlowUp = new FlowUpTipHolder(convertView);
                    convertView.setTag(holderFlowUp);
                    break;
                case TYPE_SHARE_LEFT:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_share_left, null);
                case TYPE_SHARE_RIGHT:
                    if (type == TYPE_SHARE_RIGHT) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_share_right, null);
                    }
                    holderShare = new ShareHolder(convertView);
                    convertView.setTag(holderShare);
                    break;
                case TYPE_BMJ_SHARE:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_chat_bmj_share, null);
                    holderBmjShare = new BmjShareHolder(convertView);
                    convertView.setTag(holderBmjShare);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TEXT_LEFT:
                case TYPE_TEXT_RIGHT:
                    holderText = (TextHolder) convertView.getTag();
                    break;
                case TYPE_IMAGE_LEFT:
                case TYPE_IMAGE_RIGHT:
                    holderImg = (ImageHolder) convertView.getTag();
                    break;
                case TYPE_VOICE_LEFT:
                case TYPE_VOICE_RIGHT:
                    holderVoice = (VoiceHolder) convertView.getTag();
                    break;
                case TYPE_TEXT_TIP:
                    holderTextTip = (TextTipHolder) convertView.getTag();
                    break;
                case TYPE_PLUS_RIGHT:
                    holderPlus = (PlusTipHolder) convertView.getTag();
                    break;
                case TYPE_FLOWUP_RIGHT:
                    holderFlowUp = (FlowUpTipHolder) convertView.getTag();
                    break;
                case TYPE_SHARE_LEFT:
                case TYPE_SHARE_RIGHT:
                    holderShare = (ShareHolder) convertView.getTag();
                    break;
                case TYPE_BMJ_SHARE:
                    holderBmjShare = (BmjShareHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_TEXT_LEFT:
            case TYPE_TEXT_RIGHT:
            // Text and tip rows share the link handling below. Tip rows skip setBase because their
            // holder fills only its own time view, timeView2, and leaves the BaseHolder fields
            // null.
            case TYPE_TEXT_TIP: {
                if (type != TYPE_TEXT_TIP) {
                    setBase(msg, holderText, position);
                } else {
                    setTime(msg, holderTextTip.timeView2, position);
                }
                TextViewFixTouchConsume tipView = type == TYPE_TEXT_TIP ? holderTextTip.tipView : holderText.contentView;
                // Text containing an href attribute is rendered as HTML through the span cache,
                // and other text gets automatic web-link detection. The mask is set before setText
                // because TextView applies it when text is set. setHtmlText clears it, so a
                // recycled view does not re-linkify HTML.
                if (msg.getTextContent().contains("href=\"")) {
                    setHtmlText(tipView, msg.getTextContent());
                } else {
                    tipView.setAutoLinkMask(Linkify.WEB_URLS);
                    tipView.setText(msg.getTextContent());
                }

                // The position tag lets the outside long-press listener find the message. Tip rows
                // have no long-press action, so any listener is removed.
                if (type != TYPE_TEXT_TIP) {
                    tipView.setTag(R.id.tag_click_content, position);
                    tipView.setOnLongClickListener(outsideLongClickListener);
                } else {
                    tipView.setOnLongClickListener(null);
                }
            }
            break;
            case TYPE_IMAGE_LEFT:
            case TYPE_IMAGE_RIGHT:
                setBase(msg, holderImg, position);
                // A message without a stored size is given a square of the cap, such as "540,540".
                // This writes into the ChatMessage itself, so later binds of that message read the
                // stored value.
                if (StringUtils.isEmpty(msg.getPictureSize())) { //无图片大小信息
                    msg.setPictureSize(((int) imageMaxWidthOrHeight) + "," + ((int) imageMaxWidthOrHeight));
                }
                setImageSize(holderImg.imageView, msg.getPictureSize());

                // A local file path is preferred over the remote URL.
                String imagePath = msg.getMaxPictureLocalPath();
                if (StringUtils.isEmpty(imagePath)) {
                    imagePath = msg.getMaxPictureUrl();
                }
                // The placeholder drawable shows until the image is displayed. The same tag and
                // listeners are set on every bind, because a recycled view may hold another
                // position.
                ImageDisplayer.displayImage(imagePath, holderImg.imageView, R.drawable.banner_picture);
                holderImg.imageView.setTag(R.id.tag_click_content, position);
                holderImg.imageView.setOnClickListener(onClickListener);
                holderImg.imageView.setOnLongClickListener(outsideLongClickListener);
                break;
            case TYPE_VOICE_LEFT:
            case TYPE_VOICE_RIGHT: {
                setBase(msg, holderVoice, position);
                // The duration is shown followed by two apostrophes, e.g. 12''.
                holderVoice.durationView.setText(msg.getVoiceDuration() + "''");
                holderVoice.lengthView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holderVoice.lengthView.getLayoutParams();
                // Bubble width grows with duration: a 10 dp base plus 3 pixels per unit, so a
                // duration of 20 adds 60 pixels to the base.
                lp.width = AppUtils.dpToPx(10) + msg.getVoiceDuration() * 3;
                holderVoice.lengthView.setLayoutParams(lp);
                holderVoice.voiceContainerView.setTag(R.id.tag_click_content, position);
                holderVoice.voiceContainerView.setTag(R.id.tag_voice_holder, holderVoice);
                holderVoice.voiceContainerView.setOnClickListener(onClickListener);
                holderVoice.voiceContainerView.setOnLongClickListener(outsideLongClickListener);

                // If this row shows the message that is playing, the playing holder is re-pointed
                // here and the animation restarted, since the row that started playback may since
                // have been recycled for another message. Otherwise the row shows the idle icon
                // for its side.
                if (isMediaPlaying && playingMediaMessage == msg) {
                    playingMediaVoiceHolder = holderVoice;
                    setMediaAnimationDrawableDirection(msg, holderVoice.iconView);
                } else {
                    if (msg.getLayoutType() == 1) {
                        holderVoice.iconView.setImageResource(R.drawable.ic_chat_voice_right_3);
                    } else {
                        holderVoice.iconView.setImageResource(R.drawable.ic_chat_voice_left_not_play);
                    }
                }
            }
            break;
            case TYPE_PLUS_RIGHT: {
                setBase(msg, holderPlus, position);
                // Cleared first, so a recycled row shows blanks rather than the previous card when
                // the remark is not valid JSON. optString gives an empty string for a missing key.
                holderPlus.titleView.setText("");
                holderPlus.subTitleView.setText("");
                holderPlus.executeTimeView.setText("");
                holderPlus.remarkView.setText("");
                try {
                    JSONObject obj = new JSONObject(msg.getRemark());
                    if (obj != null) {
                        String title = obj.optString("msgTitle");
                        String subTitle = obj.optString("msgSubTitle");
                        String dateTime = obj.optString("msgDateTime");
                        String remark = obj.optString("msgRemark");
                        holderPlus.titleView.setText(title);
                        holderPlus.subTitleView.setText(subTitle);
                        holderPlus.executeTimeView.setText(dateTime);
                        holderPlus.remarkView.setText(remark);
                    }
                } catch (Exception e) {
                }
                holderPlus.containerView.setTag(R.id.tag_click_content, position);
                holderPlus.containerView.setOnClickListener(onClickListener);
                holderPlus.containerView.setOnLongClickListener(outsideLongClickListener);
            }
            break;
            case TYPE_FLOWUP_RIGHT: {
                setBase(msg, holderFlowUp, position);
                // Same scheme as the plus card: clear, then fill title, subtitle and time from the
                // remark JSON, keeping the blanks if parsing fails.
                holderFlowUp.titleView.setText("");
                holderFlowUp.contentView.setText("");
                holderFlowUp.nextRemindTimeView.setText("");
                try {
                    JSONObject obj = new JSONObject(msg.getRemark());
                    if (obj != null) {
                        String title = obj.optString("msgTitle");
                        String subTitle = obj.optString("msgSubTitle");
                        String dateTime = obj.optString("msgDateTime");
                        holderFlowUp.titleView.setText(title);
                        holderFlowUp.contentView.setText(subTitle);
                        holderFlowUp.nextRemindTimeView.setText(dateTime);
                    }
                } catch (Exception e) {
                }
                holderFlowUp.containerView.setTag(R.id.tag_click_content, position);
                holderFlowUp.containerView.setOnClickListener(onClickListener);
                holderFlowUp.containerView.setOnLongClickListener(outsideLongClickListener);
            }
            break;
            case TYPE_SHARE_LEFT:
            case TYPE_SHARE_RIGHT:
                setBase(msg, holderShare, position);

                // The share title comes from the message text and the brief from the remark JSON,
                // which is cleared first for recycled rows.
                holderShare.titleView.setText(msg.getTextContent());
                holderShare.briefView.setText("");
                // Picks the picture placeholder. When the remark's shareItemType is 123, the
                // picture loads with the doctor avatar default and the flag is set. Otherwise,
                // including a remark that fails to parse, it loads with the logo drawable. The
                // flag prevents a second load of the same picture.
                boolean isUsePhotoMeta = false;
                try {
                    JSONObject obj = new JSONObject(msg.getRemark());
                    String brief = obj.optString("shareBrief");
                    int shareItemType = obj.optInt("shareItemType");
                    if (shareItemType == 123) {
                        ImageDisplayer.displayImage(msg.getMaxPictureUrl(), holderShare.pictureView, R.drawable.icon_photo_doctor_default);
                        isUsePhotoMeta = true;
                    }
                    holderShare.briefView.setText(brief);
                } catch (Exception e) {
                }
                if (!isUsePhotoMeta) {
                    ImageDisplayer.displayImage(msg.getMaxPictureUrl(), holderShare.pictureView, R.drawable.logo);
                }
                holderShare.containerView.setTag(R.id.tag_click_content, position);
                holderShare.containerView.setOnClickListener(onClickListener);
                holderShare.containerView.setOnLongClickListener(outsideLongClickListener);
                break;
            case TYPE_BMJ_SHARE:
                // Both avatar views live in one layout, so the side is chosen here. photoView is
                // set before setBase because setPhoto draws into it without a null check. Left
                // rows also hide the send state; for right rows, setSendState then decides it from
                // the message.
                if (msg.getLayoutType() == 0) {
                    holderBmjShare.photoView = holderBmjShare.leftPhotoView;
                    holderBmjShare.rightPhotoView.setVisibility(View.GONE);
                    holderBmjShare.leftPhotoView.setVisibility(View.VISIBLE);
                    holderBmjShare.sendStateView.setVisibility(View.GONE);
                } else {
                    holderBmjShare.photoView = holderBmjShare.rightPhotoView;
                    holderBmjShare.rightPhotoView.setVisibility(View.VISIBLE);
                    holderBmjShare.leftPhotoView.setVisibility(View.GONE);
                    holderBmjShare.sendStateView.setVisibility(View.VISIBLE);
                }
                setBase(msg, holderBmjShare, position);
                holderBmjShare.titleView.setText(msg.getTextContent());
                holderBmjShare.contentView.setText("");
                try {
                    JSONObject obj = new JSONObject(msg.getRemark());
                    String brief = obj.optString("shareBrief");
                    holderBmjShare.contentView.setText(brief);
                } catch (Exception e) {
                }
                // Only the more button reacts to taps in this row, and the row has no long-press
                // action.
                holderBmjShare.moreButton.setTag(R.id.tag_click_content, position);
                holderBmjShare.moreButton.setOnClickListener(onClickListener);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Opens DiscoverDetailActivity with the item ID and activity type. The statistics source
     * extra, with the value 4, is added only when needStatistics is true.
     */
    final void startDiscoverDetailActivity(Activity activity, int activityType, String id, boolean needStatistics) {
        Intent intent = new Intent(activity, DiscoverDetailActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("ACTIVITY_TYPE", activityType);
        if (needStatistics) {
            intent.putExtra("STATISTICS_SORCE", 4);
        }
        activity.startActivity(intent);
    }

    /**
     * Text row holder. contentView is the link-aware view that setHtmlText, the movement method
     * and the URL listener work on.
     */
    static class TextHolder extends BaseHolder {
        TextViewFixTouchConsume contentView;

        public TextHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
            fromUserNameView = convertView.findViewById(R.id.text_from_user_name);
            contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.text_content);
        }
    }

    /**
     * Image row holder. imageView is sized by setImageSize and is the tap target.
     */
    static class ImageHolder extends BaseHolder {
        ImageView imageView;

        public ImageHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
            fromUserNameView = convertView.findViewById(R.id.text_from_user_name);
            imageView = (ImageView) convertView.findViewById(R.id.image);
        }
    }

    /**
     * Voice row holder. lengthView's width tracks duration, iconView carries the idle or playing
     * image, and voiceContainerView takes taps.
     */
    static class VoiceHolder extends BaseHolder {
        View lengthView;
        ImageView iconView;
        TextView durationView;
        View voiceContainerView;

        public VoiceHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
            fromUserNameView = convertView.findViewById(R.id.text_from_user_name);

            lengthView = convertView.findViewById(R.id.length);
            iconView = (ImageView) convertView.findViewById(R.id.icon_voice);
            durationView = (TextView) convertView.findViewById(R.id.text_voice_length);
            voiceContainerView = convertView.findViewById(R.id.rl_voice);
        }
    }

    /**
     * Fills timeView2 instead of the inherited timeView, so setBase would find nothing to set.
     * getView calls setTime on timeView2 directly.
     */
    static class TextTipHolder extends BaseHolder {
        TextViewFixTouchConsume tipView;
        TextView timeView2;

        public TextTipHolder(View convertView) {
            timeView2 = (TextView) convertView.findViewById(R.id.text_time);
            tipView = (TextViewFixTouchConsume) convertView.findViewById(R.id.text_tip);
        }
    }

    /**
     * No sender-name view is looked up here or in the follow-up holder, so setFromUserName skips
     * these rows.
     */
    static class PlusTipHolder extends BaseHolder {
        TextView titleView;
        TextView subTitleView;
        TextView executeTimeView;
        TextView remarkView;
        View containerView;

        public PlusTipHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text_title);
            subTitleView = (TextView) convertView.findViewById(R.id.text_sub_title);
            executeTimeView = (TextView) convertView.findViewById(R.id.text_execute_time);
            remarkView = (TextView) convertView.findViewById(R.id.text_remark);
            containerView = convertView.findViewById(R.id.ll_container);
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
        }
    }

    static class FlowUpTipHolder extends BaseHolder {
        TextView titleView;
        TextView contentView;
        TextView nextRemindTimeView;
        View containerView;

        public FlowUpTipHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text_title);
            contentView = (TextView) convertView.findViewById(R.id.text_content);
            nextRemindTimeView = (TextView) convertView.findViewById(R.id.text_next_remind_time);
            containerView = convertView.findViewById(R.id.ll_container);
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
        }
    }

    static class ShareHolder extends BaseHolder {
        TextView titleView;
        ImageView pictureView;
        TextView briefView;
        View containerView;

        public ShareHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text_title);
            pictureView = (ImageView) convertView.findViewById(R.id.image_share_pictrue);
            briefView = (TextView) convertView.findViewById(R.id.text_share_brief);

            containerView = convertView.findViewById(R.id.ll_share_container);
            fromUserNameView = convertView.findViewById(R.id.text_from_user_name);
            timeView = (TextView) convertView.findViewById(R.id.text_time);
            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
        }
    }

    /**
     * photoView is left unset here and chosen per message in getView from the two side-specific
     * avatar views. fromUserNameView stays null.
     */
    static class BmjShareHolder extends BaseHolder {
        TextView titleView;
        TextView contentView;

        ImageView leftPhotoView;
        ImageView rightPhotoView;

        TextView moreButton;

        public BmjShareHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text_title);
            contentView = (TextView) convertView.findViewById(R.id.text_content);

            leftPhotoView = (ImageView) convertView.findViewById(R.id.image_photo_left);
            rightPhotoView = (ImageView) convertView.findViewById(R.id.image_photo_right);

            moreButton = (TextView) convertView.findViewById(R.id.btn_bmj_look_more);

            timeView = (TextView) convertView.findViewById(R.id.text_time);
            sendStateView = (ImageView) convertView.findViewById(R.id.icon_progress_failed);
        }
    }

    /**
     * Fields read by setBase, which a subclass fills when its layout has them. setTime,
     * setSendState and setFromUserName tolerate nulls, but setPhoto does not.
     */
    public static class BaseHolder {
        TextView timeView;
        ImageView photoView;
        ImageView sendStateView;
        View fromUserNameView;
    }

    /**
     * Applies the four parts every normal row shares. The holder must have photoView set before
     * this call.
     */
    private void setBase(ChatMessage msg, BaseHolder holder, int position) {
        setTime(msg, holder, position);
        setPhoto(msg, holder, position);
        setSendState(msg, holder, position);
        setFromUserName(msg, holder, position);
    }

    /**
     * Acts only when enabled, only for left messages, and only where the holder found a
     * sender-name view.
     */
    private void setFromUserName(ChatMessage msg, BaseHolder holder, int position) {
        if (showFromUserName && msg.getLayoutType() == 0 && holder.fromUserNameView != null) {
            ((TextView) holder.fromUserNameView).setText(msg.getFromUserName());
        }
    }

    /**
     * Right rows prefer myPhotoUrl over the message's avatar, with the doctor default as
     * placeholder. Left rows prefer oppositePhotoUrl; their placeholder is oppositePhotoRes when
     * nonzero, else the male patient default for sex 0 and the female one for any other value.
     */
    private void setPhoto(ChatMessage msg, BaseHolder holder, int position) {
        //头像显示，右侧是自己(医生)，左侧为对方
        if (msg.getLayoutType() == 1) {
            String url = StringUtils.isEmpty(myPhotoUrl) ? msg.getFromUserAvatarUrl() : myPhotoUrl;
            ImageDisplayer.displayImageWithDefault(url,
                    holder.photoView, R.drawable.icon_photo_doctor_default);
        } else {
            int defaultId = oppositePhotoRes != 0 ? oppositePhotoRes : (msg.getFromUserSex() == 0 ? R.drawable.icon_photo_default_patient_male :
                    R.drawable.icon_photo_default_patient_female);

            String url = StringUtils.isEmpty(oppositePhotoUrl) ? msg.getFromUserAvatarUrl() : oppositePhotoUrl;
            ImageDisplayer.displayImageWithDefault(url,
                    holder.photoView, defaultId);
        }

        // Avatar taps go to the caller's listener with the row position.
        holder.photoView.setOnClickListener(outsideClickListener);
        holder.photoView.setTag(R.id.tag_click_content, position);
    }

    private void setTime(ChatMessage msg, BaseHolder holder, int position) {
        TextView tipView = holder.timeView;
        setTime(msg, tipView, position);
    }

    /**
     * Hiding the time in the other case matters on recycled rows, which may still show an earlier
     * time. If relative formatting throws, the error is logged and the raw trimmed timestamp is
     * shown instead.
     */
    private void setTime(ChatMessage msg, TextView tipView, int position) {
        if (tipView != null) {
            if (position == 0 || msg.isTimeStampFlag()) {//第一条数据或带时间标记的消息显示时间
                try {
                    DateUtils.setRelativeTime(msg.getTimestamp().trim(), tipView, 0);
                } catch (Exception e) {
                    LogUtils.logError("Chat Show Time Error", "", e);
                    tipView.setText(msg.getTimestamp().trim());
                }
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Send state 0 hides the indicator, 1 shows a running progress animation, and 2 shows the
     * failed icon, which becomes tappable for the caller's listener with the row position. The
     * click listener is cleared first, so a recycled row that had failed does not stay tappable.
     * Any other state leaves the image and visibility as the view had them.
     */
    protected void setSendState(ChatMessage msg, BaseHolder holder, int position) {
        if (holder == null || holder.sendStateView == null) return;
        holder.sendStateView.setOnClickListener(null);
        switch (msg.getSendState()) {
            case 0:
                holder.sendStateView.setVisibility(View.GONE);
                break;
            case 1:
                Drawable drawable = activity.getResources().getDrawable(R.drawable.anim_progress);
                holder.sendStateView.setImageDrawable(drawable);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.sendStateView.getDrawable();
                animationDrawable.start();
                holder.sendStateView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.sendStateView.setImageResource(R.drawable.icon_chat_send_failed);
                holder.sendStateView.setVisibility(View.VISIBLE);
                holder.sendStateView.setOnClickListener(outsideClickListener);
                holder.sendStateView.setTag(R.id.tag_click_content, position);
                break;
        }
    }


    /**
     * Resets to wrap content, then scales so the longer side equals the cap when given a
     * "width,height" string and a nonzero cap. With cap 540, "300,600" gives 270 x 540, "800,400"
     * gives 540 x 270, and equal sides give 540 x 540. A malformed string is logged and leaves
     * wrap content.
     */
    private void setImageSize(ImageView imageView, String pictureSize) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!StringUtils.isEmpty(pictureSize) && imageMaxWidthOrHeight != 0) {
            try {
                String[] sizes = pictureSize.split(",");
                int width = Integer.parseInt(sizes[0]);
                int height = Integer.parseInt(sizes[1]);
                if (height > width) {
                    lp.height = (int) imageMaxWidthOrHeight;
                    lp.width = (int) (width * imageMaxWidthOrHeight / height);
                } else {
                    lp.width = (int) imageMaxWidthOrHeight;
                    lp.height = (int) (height * imageMaxWidthOrHeight / width);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        imageView.setLayoutParams(lp);
    }


    /**
     * Loads the playing animation for the message's side into the icon and starts it.
     * stopMediaPlayer later stops it through playingMediaVoiceHolder.
     */
    protected void setMediaAnimationDrawableDirection(ChatMessage msg, ImageView iconView) {
        Drawable drawable = null;
        if (msg.getLayoutType() == 1) {
            drawable = activity.getResources().getDrawable(R.drawable.anim_chat_voice_playing_right);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.anim_chat_voice_playing_left);
        }
        iconView.setImageDrawable(drawable);
        AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Does nothing unless something is playing and a holder is recorded. It stops the icon
     * animation, restores the idle icon for the side and clears the playing state. It then
     * releases the player and drops it, so the next play creates a new one.
     */
    public void stopMediaPlayer() {
        if (isMediaPlaying && playingMediaVoiceHolder != null) {
            Drawable drawable = playingMediaVoiceHolder.iconView.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // 恢复为最终图片
            if (playingMediaMessage.getLayoutType() == 1) {
                playingMediaVoiceHolder.iconView.setImageResource(R.drawable.ic_chat_voice_right_3);
            } else {
                playingMediaVoiceHolder.iconView.setImageResource(R.drawable.ic_chat_voice_left_not_play);
            }

            isMediaPlaying = false;
            playingMediaVoiceHolder = null;
            playingMediaMessage = null;

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Has three outcomes. With no local file but a URL, it downloads the file after cancelling any
     * earlier pending download and hands the rest to VoiceDownloadCallback. With a local file and
     * a holder, it plays at once. Otherwise it reports a missing path.
     */
    final void playMediaInCurrentItem(VoiceHolder holder, ChatMessage msg, int position) {

        String localPath = msg.getVoiceDataLocalPath();
        if (StringUtils.isEmpty(localPath) && (!StringUtils.isEmpty(msg.getVoiceDataUrl()))) {
            if (voiceFileDownloadCancelable != null && (!voiceFileDownloadCancelable.isCancelled())) {
                voiceFileDownloadCancelable.cancel();
            }
            try {
                String url = msg.getVoiceDataUrl();
                RequestParams params = new RequestParams(url);
                params.setAutoRename(false);
                voiceFileDownloadCancelable = x.http().get(params, new VoiceDownloadCallback(this, msg, holder, position));
            } catch (Exception e) {
                LogUtils.logError("error", "", e);
                ToastUtils.showToast("语音文件下载失败");
                voiceFileDownloadCancelable = null;
            }
        } else if (holder != null && (!StringUtils.isEmpty(localPath))) {

            mediaPlayer = new MediaPlayer();

            setMediaAnimationDrawableDirection(msg, holder.iconView);

            // Playing state is recorded before preparing, so if any later step throws,
            // stopMediaPlayer in the catch finds isMediaPlaying and the holder set, resets the
            // icon and releases the player.
            isMediaPlaying = true;
            playingMediaVoiceHolder = holder;
            playingMediaMessage = msg;
            try {
                File file = new File(localPath);
                FileInputStream fis = new FileInputStream(file);
                // MediaPlayer allows the caller to close the descriptor as soon as setDataSource
                // returns, so the stream is closed right away even if setDataSource fails.
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }

                // prepare is the synchronous variant, so start can follow directly. The completion
                // listener is given this adapter.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
            } catch (Exception e) {
                LogUtils.logError("Voice Playing Error", "", e);
                ToastUtils.showToast("语音播放错误");
                stopMediaPlayer();
            }
        } else {
            ToastUtils.showToast("语音文件路径不存在");
        }
    }


    /**
     * 设置显示html文本
     */
    private void setHtmlText(TextViewFixTouchConsume tipView, String html) {
        // Turning auto-link off keeps Linkify from re-processing the HTML's own link spans when
        // the text is set.
        tipView.setAutoLinkMask(0);

        // A cache hit reuses the stored Spannable, with its no-underline span, without parsing
        // again. On a miss, the view parses the HTML itself, and the result is cached only if the
        // view's text turns out to be Spannable.
        Spannable spannable = spannableMap.get(html);
        if (spannable != null) {
            tipView.setText(spannable);
        } else {
            tipView.setTextViewHTML(html);
            if (tipView.getText() instanceof Spannable) {
                spannable = (Spannable) tipView.getText();
                spannable.setSpan(whitoutUnderlineSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableMap.put(html, spannable);
            }
        }
        // colorless replaces the highlight shown while a link is pressed.
        tipView.setHighlightColor(colorless);
    }


    public boolean isItemClickable() {
        return itemClickable;
    }

    public void setItemClickable(boolean itemClickable) {
        this.itemClickable = itemClickable;
    }

    /**
     * Read when text and tip rows are inflated, so a later change reaches only rows inflated after
     * it.
     */
    public TextViewFixTouchConsume.UrlClickListener getUrlClickListener() {
        return urlClickListener;
    }

    public void setUrlClickListener(TextViewFixTouchConsume.UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    public String getMyPhotoUrl() {
        return myPhotoUrl;
    }

    public void setOppositePhotoUrl(String oppositePhotoUrl) {
        this.oppositePhotoUrl = oppositePhotoUrl;
    }

    public void setMyPhotoUrl(String myPhotoUrl) {
        this.myPhotoUrl = myPhotoUrl;
    }

}
