/*
 * Binds a list of ChatMessage objects to chat rows of eight view types: text, image and voice
 * bubbles on either side, plus plain and titled tip rows. getView picks a type from the message's
 * content type and layout type. It inflates a layout and tags it with a holder only when no
 * recycled view is given, then fills the holder. Text, image, voice and special-tip rows first go
 * through setBase for time, avatar and send state. Voice playback state (the MediaPlayer, the
 * flag, the playing message and its holder) lives in the adapter: playMediaInCurrentItem sets it,
 * stopMediaPlayer clears it, and getView re-attaches it when a recycled row shows the playing
 * message.
 */
package com.hk515.utils.xmpp;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.ImageLoader2;
import com.hk515.utils.IdGenerator;
import com.hk515.utils.LogUtil;
import com.hk515.utils.PreferenceUtil;
import com.hk515.utils.StringUtil2;
import com.hk515.utils.ToastUtil;
import com.hk515.view.TextViewFixTouchConsume;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses the view-holder pattern: each inflated row keeps its holder as the view's tag, so a
 * recycled view is refilled without looking up its child views again.
 */
public class ChatListAdapter extends BaseAdapter
{
    /**
     * Must stay equal to the number of TYPE_ constants below, which run from 0 to 7, because the
     * list recycles views only among rows of the same type.
     */
    private static final int ITEM_LAYOUT_TYPE_COUNT = 8;

    private static final int TYPE_TEXT_LEFT = 0;

    private static final int TYPE_TEXT_RIGHT = 1;

    private static final int TYPE_IMAGE_LEFT = 2;

    private static final int TYPE_IMAGE_RIGHT = 3;

    private static final int TYPE_VOICE_LEFT = 4;

    private static final int TYPE_VOICE_RIGHT = 5;

    private static final int TYPE_TEXT_TIP = 6;

    private static final int TYPE_SPECIAL_TIP = 7;

    List<ChatMessage> data;

    Activity activity;

    private View.OnClickListener outsideClickListener = null;

    private View.OnLongClickListener outsideLongClickListener = null;

    private TextViewFixTouchConsume.UrlClickListener urlClickListener = null;

    /**
     * Maps a trimmed timestamp to its formatted text, so setTime formats each timestamp only once.
     */
    private HashMap<String, String> timeMap = new HashMap<String, String>();

    /**
     * True from the moment playMediaInCurrentItem sets up playback until stopMediaPlayer resets
     * it.
     */
    public boolean isMediaPlaying = false;

    private MediaPlayer mediaPlayer;

    /**
     * Holder whose icon shows the playing animation; getView re-points it when the playing
     * message's row is bound to another recycled view.
     */
    private VoiceHolder playingMediaVoiceHolder;

    ChatMessage playingMediaMessage = null;

    /**
     * The pending voice download, if any; starting a new download cancels this one first.
     */
    HttpHandler<File> voiceFileDownloadHandler = null;

    boolean itemClickable = true;

    private String myPhotoUrl = "";

    private String oppositePhotoUrl = "";

    /**
     * When nonzero, replaces the sex-based default placeholder for the other party's avatar.
     */
    public int oppositePhotoRes = 0;

    /**
     * Text size in sp, read from preferences the first time a text row is inflated; 0 means it has
     * not been read yet.
     */
    private float textSize = 0;

    private UnderlineSpan whitoutUnderlineSpan = new NoUnderlineSpan(this);

    /**
     * Maps raw HTML text to its styled result so setHtmlText parses each string only once; entries
     * are never removed here.
     */
    private HashMap<String, Spannable> spannableMap = new HashMap<String, Spannable>();

    private int colorless = 0;

    /**
     * Longest side, in pixels, of an image bubble.
     */
    private float imageMaxWidthOrHeight = 0;

    public ChatListAdapter(Activity activity, List<ChatMessage> data, View.OnClickListener outsideClickListener,
            View.OnLongClickListener outsideLongClickListener)
    {
        this.activity = activity;
        this.data = data;
        this.outsideClickListener = outsideClickListener;
        this.outsideLongClickListener = outsideLongClickListener;

        colorless = activity.getResources().getColor(R.color.colorless);
        // Half the screen width; for example, 540 on a 1080-pixel-wide screen. It serves both as
        // the default picture size and as the cap in setImageSize.
        imageMaxWidthOrHeight = DisplayUtil.getScreenWidth(activity) * 2 / 4f;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Content type 1 maps to text, 2 to voice, 3 to image, 4 to a tip and 5 to a special tip. For
     * text, voice and image, layout type 0 picks the left layout and any other value the right.
     * Any other content type falls back to 0, the left text layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        ChatMessage message = data.get(position);
        int type = 0;
        switch (message.getMessageContentType())
        {
            case 1:
                if (message.getLayoutType() == 0)
                {
                    type = TYPE_TEXT_LEFT;
                }
                else
                {
                    type = TYPE_TEXT_RIGHT;
                }
                break;
            case 4:
                type = TYPE_TEXT_TIP;
                break;
            case 5:
                type = TYPE_SPECIAL_TIP;
                break;
            case 2:
                if (message.getLayoutType() == 0)
                {
                    type = TYPE_VOICE_LEFT;
                }
                else
                {
                    type = TYPE_VOICE_RIGHT;
                }
                break;
            case 3:
                if (message.getLayoutType() == 0)
                {
                    type = TYPE_IMAGE_LEFT;
                }
                else
                {
                    type = TYPE_IMAGE_RIGHT;
                }
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount()
    {
        return ITEM_LAYOUT_TYPE_COUNT;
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

    /**
     * Returns 0 for every row, so ids do not identify messages.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Works in three steps: create or fetch the holder for this view type, then fill it from the
     * message. The holder cast on a recycled view relies on the list handing back only a view of
     * the same type, so the cases in the three switches must stay in step.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        int viewType = getItemViewType(position);
        ImageHolder imageHolder = null;
        TextHolder textHolder = null;
        VoiceHolder voiceHolder = null;
        TextTipHolder textTipHolder = null;
        SpecialTipHolder specialTipHolder = null;

        ChatMessage message = (ChatMessage) getItem(position);

        if (view == null)
        {
            switch (viewType)
            {
                case TYPE_TEXT_RIGHT:
                case TYPE_TEXT_LEFT:
                    if (viewType == TYPE_TEXT_RIGHT)
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_text_right, null);
                    }
                    else
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_text_left, null);
                    }

                    textHolder = new TextHolder(view);

                    // The URL listener is attached only when a row is inflated, so
                    // setUrlClickListener affects only rows inflated after it is called.
                    textHolder.contentText.setMovementMethod(TextViewFixTouchConsume.MovementMethodFactory.getInstance());
                    textHolder.contentText.setmUrlClickListener(urlClickListener);

                    // The preference is read once, with 16 sp as the default; later inflations
                    // reuse the cached size.
                    if (textSize == 0)
                    {
                        textSize = PreferenceUtil.getFloat(activity, "CHAT_TEXT_SIZE", 16);
                    }
                    textHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                    view.setTag(textHolder);
                    break;
                case TYPE_VOICE_LEFT:
                case TYPE_VOICE_RIGHT:
                    if (viewType == TYPE_VOICE_RIGHT)
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_voice_right, null);
                    }
                    else
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_voice_left, null);
                    }

                    voiceHolder = new VoiceHolder(view);

                    view.setTag(voiceHolder);
                    break;
                case TYPE_IMAGE_RIGHT:
                case TYPE_IMAGE_LEFT:
                    if (viewType == TYPE_IMAGE_RIGHT)
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_image_right, null);
                    }
                    else
                    {
                        view = LayoutInflater.from(activity).inflate(R.layout.item_chat_image_left, null);
                    }

                    imageHolder = new ImageHolder(view);
                    // This background stays visible until the image loader fills the view.
                    imageHolder.image.setBackgroundColor(activity.getResources().getColor(R.color.bg_chat_image_loading));
                    
                    view.setTag(imageHolder);
                    break;
                case TYPE_TEXT_TIP:
                    view = LayoutInflater.from(activity).inflate(R.layout.item_chat_tip, null);

                    textTipHolder = new TextTipHolder(view);
                    textTipHolder.tipText.setMovementMethod(TextViewFixTouchConsume.MovementMethodFactory.getInstance());
                    textTipHolder.tipText.setmUrlClickListener(urlClickListener);
                    view.setTag(textTipHolder);
                    break;
                case TYPE_SPECIAL_TIP:
                    view = LayoutInflater.from(activity).inflate(R.layout.item_chat_special_tip, null);
                    specialTipHolder = new SpecialTipHolder(view);
                    view.setTag(specialTipHolder);
                    break;
            }
        }
        else
        {
            // Recycled view: reuse the holder stored in its tag.
            switch (viewType)
            {
                case TYPE_TEXT_RIGHT:
                case TYPE_TEXT_LEFT:
                    textHolder = (TextHolder) view.getTag();
                    break;
                case TYPE_VOICE_LEFT:
                case TYPE_VOICE_RIGHT:
                    voiceHolder = (VoiceHolder) view.getTag();
                    break;
                case TYPE_IMAGE_RIGHT:
                case TYPE_IMAGE_LEFT:
                    imageHolder = (ImageHolder) view.getTag();
                    break;
                case TYPE_TEXT_TIP:
                    textTipHolder = (TextTipHolder) view.getTag();
                    break;
                case TYPE_SPECIAL_TIP:
                    specialTipHolder = (SpecialTipHolder) view.getTag();
                    break;
            }
        }

        switch (viewType)
        {
            case TYPE_TEXT_RIGHT:
            case TYPE_TEXT_LEFT:
                // There is no break here: the case falls through into the tip case, so text
                // bubbles and tips share the text-setting code below.
                setBase(message, textHolder, position);
            case TYPE_TEXT_TIP:

                TextViewFixTouchConsume textView = null;
                if (viewType == TYPE_TEXT_TIP)
                {
                    textView = textTipHolder.tipText;
                }
                else
                {
                    textView = textHolder.contentText;
                }

                // Content holding a raw href attribute is treated as HTML with its own links.
                // Otherwise, web URLs in plain text are turned into links by Linkify.
                if (message.getTextContent().contains("href=\""))
                {
                    setHtmlText(textView, message.getTextContent());
                }
                else
                {
                    textView.setAutoLinkMask(Linkify.WEB_URLS);
                    textView.setText(message.getTextContent());
                }

                // Only bubbles get the position tag and the outside long-click handler. Tips clear
                // any long-click listener a recycled view may still carry.
                if (viewType != TYPE_TEXT_TIP)
                {
                    textView.setTag(R.id.tag_click_content, position);
                    textView.setOnLongClickListener(this.outsideLongClickListener);
                }
                else
                {
                    textView.setOnLongClickListener(null);
                }
                break;
            case TYPE_IMAGE_RIGHT:
            case TYPE_IMAGE_LEFT:
                setBase(message, imageHolder, position);

                // A message with no picture size gets a square of the maximum side, for example
                // "540,540". This writes the value back into the message, so it persists on later
                // binds.
                if (StringUtil2.isEmpty(message.getPictureSize()))
                {
                    message.setPictureSize((int) imageMaxWidthOrHeight + "," + (int) imageMaxWidthOrHeight);
                }

                setImageSize(imageHolder.image, message.getPictureSize());
                
                // Prefers the local file when one exists, otherwise the remote URL.
                String imgUrl = StringUtil2.isEmpty(message.getMaxPictureLocalPath()) ? message.getMaxPictureUrl()
                                : message.getMaxPictureLocalPath();
                ImageLoader2.displayImage(imgUrl, imageHolder.image, R.drawable.banner_picture);

                // Outside handlers read the position tag to find the clicked message.
                imageHolder.image.setTag(R.id.tag_click_content, position);
                imageHolder.image.setOnClickListener(onClickListener);
                imageHolder.image.setOnLongClickListener(this.outsideLongClickListener);
                break;
            case TYPE_VOICE_RIGHT:
            case TYPE_VOICE_LEFT:
                setBase(message, voiceHolder, position);

                voiceHolder.durationText.setText(message.getVoiceDuration() + "''");
                voiceHolder.lengthView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = voiceHolder.lengthView.getLayoutParams();
                // The bubble widens with duration: 10 dp converted to pixels, plus 3 per unit of
                // duration, so a duration of 20 adds 60.
                params.width = DisplayUtil.dipToPx(10f) + message.getVoiceDuration() * 3; // dp
                voiceHolder.lengthView.setLayoutParams(params);

                voiceHolder.voiceContainer.setTag(R.id.tag_click_content, position);
                // The container carries both the position and this holder, the values
                // playMediaInCurrentItem takes alongside the message.
                voiceHolder.voiceContainer.setTag(R.id.tag_voice_holder, voiceHolder);
                voiceHolder.voiceContainer.setOnClickListener(onClickListener);
                voiceHolder.voiceContainer.setOnLongClickListener(this.outsideLongClickListener);

                // Compares messages by reference. If this row shows the message being played, the
                // playing holder is re-pointed to this view and its animation restarted, so
                // stopMediaPlayer later resets the icon actually on screen. Otherwise the still
                // icon is set, because a recycled view may still show another row's animation.
                if (this.isMediaPlaying && this.playingMediaMessage == message)
                {
                    this.playingMediaVoiceHolder = voiceHolder;
                    this.setMediaAnimationDrawableDirection(message, voiceHolder.voiceIcon);
                }
                else
                {
                    if (message.getLayoutType() == 1)
                    {
                        voiceHolder.voiceIcon.setImageResource(R.drawable.icon_chat_voice_left_gray_3);
                    }
                    else
                    {
                        voiceHolder.voiceIcon.setImageResource(R.drawable.icon_chat_voice_right_white_3);
                    }
                }
                break;
            case TYPE_SPECIAL_TIP:
                setBase(message, specialTipHolder, position);

                /*
                 * 优先尝试取title字段，失败再使用默认标题
                 */
                specialTipHolder.titleText.setText(specialTipHolder.defaultTitle);
                try
                {
                    // Any failure, including a missing or non-JSON remark, leaves the layout's
                    // default title.
                    JSONObject remark = new JSONObject(message.getRemark());
                    if (null != remark)
                    {
                        String title = remark.optString("title");
                        if (!StringUtil2.isEmpty(title))
                            specialTipHolder.titleText.setText(title);
                    }
                }
                catch (Exception e)
                {
                }

                specialTipHolder.contentText.setText(Html.fromHtml(message.getTextContent()));

                // The position tag and long-click handler go on the content text, as with the
                // bubbles.
                specialTipHolder.contentText.setTag(R.id.tag_click_content, position);
                specialTipHolder.contentText.setOnLongClickListener(this.outsideLongClickListener);
                break;
        }
        return view;
    }

    /**
     * Header work shared by every bubble type and the special tip, run in this order: time,
     * avatar, then send state.
     */
    private void setBase(ChatMessage message, BaseHolder holder, int position)
    {
        this.setTime(message, holder, position);
        this.setPhoto(message, holder, position);
        this.setSendState(message, holder, position);
    }

    /**
     * Layout type 1 is the local user's side, and any other value is the other party's. A set
     * photo URL overrides the message's avatar URL. The other party's placeholder is
     * oppositePhotoRes when nonzero; otherwise it is the male default for sex 0 and the female
     * default for any other value.
     */
    private void setPhoto(ChatMessage message, BaseHolder holder, int position)
    {
        if (message.getLayoutType() != 1)
        {
            ImageLoader2.displayImage(StringUtil2.isEmpty(oppositePhotoUrl) ? message.getFromUserAvatarUrl() : oppositePhotoUrl,
                    holder.photoView, oppositePhotoRes != 0 ? oppositePhotoRes : ((message.getFromUserSex() == 0) ? R.drawable.icon_photo_default_patient_male
                            : R.drawable.icon_photo_default_patient_female));
        }
        else
        {
            ImageLoader2.displayImage(StringUtil2.isEmpty(myPhotoUrl) ? message.getFromUserAvatarUrl() : myPhotoUrl,
                    holder.photoView, R.drawable.icon_photo_doctor_default);
        }
        // Avatar clicks go to the outside listener, which finds the message through the position
        // tag.
        holder.photoView.setOnClickListener(outsideClickListener);
        holder.photoView.setTag(R.id.tag_click_content, position);
    }

    /**
     * Rows off the five-row step hide the time, so a recycled view does not keep the time text of
     * the row it showed before.
     */
    private void setTime(ChatMessage message, BaseHolder holder, int position)
    {
        // 每5条消息显示一次时间
        if (position % 5 == 0)
        {
            try
            {
                // On a cache miss, IdGenerator.showTime writes the formatted time into the view,
                // and the view's text is then cached under the trimmed key.
                String key = message.getTimestamp().trim();
                String value = this.timeMap.get(key);
                if (StringUtil2.isEmpty(value))
                {
                    IdGenerator.showTime(message.getTimestamp().trim(), holder.timeView, 0);
                    this.timeMap.put(key, holder.timeView.getText().toString());
                }
                else
                {
                    holder.timeView.setText(value);
                }
            }
            catch (Exception e)
            {
                // If formatting fails, the raw trimmed timestamp is shown instead.
                LogUtil.error("Chat Show Time Error", "", e);
                holder.timeView.setText(message.getTimestamp().trim());
            }
            holder.timeView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * State 0 hides the icon, state 1 shows a running progress animation, and state 2 shows the
     * failed icon, made clickable with the position tag. The click listener is cleared first, so a
     * recycled row stays clickable only while it shows a failed message.
     */
    protected void setSendState(ChatMessage message, BaseHolder holder, int position)
    {
        holder.failedIcon.setOnClickListener(null);
        switch (message.getSendState())
        {
            case 0:
                holder.failedIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.failedIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.anim_progress));
                ((AnimationDrawable) holder.failedIcon.getDrawable()).start();
                holder.failedIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.failedIcon.setImageResource(R.drawable.icon_chat_send_failed);
                holder.failedIcon.setVisibility(View.VISIBLE);
                holder.failedIcon.setOnClickListener(this.outsideClickListener);
                holder.failedIcon.setTag(R.id.tag_click_content, position);
                break;
        }

    }

    /**
     * Starts from wrap content. When size is "w,h" and the maximum side is known, it scales so the
     * longer side equals the maximum and the ratio is kept. For example, with a maximum of 540,
     * "300,600" gives 270 wide by 540 high, and "800,400" gives 540 by 270. A size that cannot be
     * parsed is logged and leaves wrap content.
     */
    private void setImageSize(ImageView imageView, String size)
    {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        params.width = params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (!StringUtil2.isEmpty(size) && this.imageMaxWidthOrHeight != 0)
        {
            try
            {
                String[] parts = size.split(",");

                int w = Integer.parseInt(parts[0]);
                int h = Integer.parseInt(parts[1]);

                if (h > w)
                {
                    params.height = (int) this.imageMaxWidthOrHeight;
                    params.width = (int) (this.imageMaxWidthOrHeight * w / h);
                }
                else
                {
                    params.width = (int) this.imageMaxWidthOrHeight;
                    params.height = (int) (this.imageMaxWidthOrHeight * h / w);
                }
            }
            catch (Exception e)
            {
                LogUtil.logException(e);
            }
        }

        imageView.setLayoutParams(params);
    }

    /**
     * Layout type 1 gets the left-facing animation and any other value the right-facing one. Both
     * resources must be animation lists, or the AnimationDrawable cast below throws.
     */
    protected void setMediaAnimationDrawableDirection(ChatMessage message, ImageView voiceIcon)
    {
        if (message.getLayoutType() == 1)
        {
            voiceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.anim_chat_voice_playing_left));
        }
        else
        {
            voiceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.anim_chat_voice_playing_right));
        }
        AnimationDrawable animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();
    }

    /**
     * Does nothing unless playback is marked active and a holder is known. It restores the still
     * icon for the message's side, clears all playing state, and releases the player, leaving
     * mediaPlayer null until the next play.
     */
    public void stopMediaPlayer()
    {
        if (this.isMediaPlaying && this.playingMediaVoiceHolder != null)
        {
            Drawable drawable = this.playingMediaVoiceHolder.voiceIcon.getDrawable();
            // The drawable is stopped only while the playing animation set by
            // setMediaAnimationDrawableDirection is still on the icon.
            if (drawable instanceof AnimationDrawable)
            {
                ((AnimationDrawable) drawable).stop();
            }

            if (this.playingMediaMessage.getLayoutType() == 1)
            {
                this.playingMediaVoiceHolder.voiceIcon.setImageResource(R.drawable.icon_chat_voice_left_gray_3);
            }
            else
            {
                this.playingMediaVoiceHolder.voiceIcon.setImageResource(R.drawable.icon_chat_voice_right_white_3);
            }

            this.isMediaPlaying = false;
            this.playingMediaVoiceHolder = null;
            this.playingMediaMessage = null;

            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Handles three cases. A message with no local file but a URL starts a download. A local path
     * together with a holder starts playback. Anything else shows an error toast.
     */
    final void playMediaInCurrentItem(final VoiceHolder holder, ChatMessage message, int position)
    {
        String voicePath = message.getVoiceDataLocalPath();
        if (StringUtil2.isEmpty(voicePath) && !StringUtil2.isEmpty(message.getVoiceDataUrl()))
        {
            if (this.voiceFileDownloadHandler != null)
            {
                // Only one download is kept at a time; the earlier one is cancelled before the new
                // one starts.
                this.voiceFileDownloadHandler.cancel(false);
            }

            try
            {
                // The target file is named with the current time in milliseconds plus ".amr",
                // inside the directory for this sender type, chat type and opposite id. The
                // callback receives this adapter, the message, the holder and the position.
                this.voiceFileDownloadHandler = ChatSession
                        .getHttpUtils()
                        .download(message.getVoiceDataUrl(),
                                ChatMessageSender.getFileDir(message.getFromUserType(), message.getChatType(), message.getOppositeId())
                                        + System.currentTimeMillis() + ".amr", true, false,
                                new VoiceDownloadCallback(this, message, holder, position));
            }
            catch (Exception e)
            {
                LogUtil.error("error", "", e);
                ToastUtil.show("语音文件下载失败");
                // If the download fails to start, an error toast is shown and the handler
                // reference is dropped, so no later call tries to cancel it.
                this.voiceFileDownloadHandler = null;
            }
        }
        else if (holder != null && !StringUtil2.isEmpty(voicePath))
        {
            // Playing state is set before the file is opened, so that stopMediaPlayer, called on
            // failure below, finds it and resets the icon and releases the player.
            this.mediaPlayer = new MediaPlayer();
            this.setMediaAnimationDrawableDirection(message, holder.voiceIcon);
            this.isMediaPlaying = true;
            this.playingMediaVoiceHolder = holder;
            this.playingMediaMessage = message;

            try
            {
                File file = new File(voicePath);
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    this.mediaPlayer.setDataSource(fis.getFD());
                }
                finally
                {
                    // The stream is closed as soon as setDataSource returns or throws.
                    fis.close();
                }
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            }
            catch (Exception e)
            {
                LogUtil.error("Voice Playing Error", "", e);
                ToastUtil.show("语音播放错误");
                this.stopMediaPlayer();
            }
        }
        else
        {
            ToastUtil.show("语音文件路径不存在");
        }
    }

    /**
     * Auto-link is switched off first, so Linkify does not rescan text that already carries HTML
     * links. A cached spannable for the same text is reused. Otherwise the view parses the HTML,
     * and if the result is a Spannable, a no-underline span over the whole text is added and the
     * result is cached.
     */
    private void setHtmlText(TextViewFixTouchConsume textView, String text)
    {
        textView.setAutoLinkMask(0);

        Spannable s = spannableMap.get(text);

        if (s != null)
        {
            textView.setText(s);
        }
        else
        {
            textView.setTextViewHTML(text);

            if (textView.getText() instanceof Spannable)
            {
                Spannable sp = (Spannable) textView.getText();
                sp.setSpan(whitoutUnderlineSpan, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableMap.put(text, sp);
            }
        }

        // Link taps are highlighted with the colorless colour loaded in the constructor.
        textView.setHighlightColor(colorless);
    }

    public boolean isItemClickable()
    {
        return itemClickable;
    }

    public void setItemClickable(boolean itemClickable)
    {
        this.itemClickable = itemClickable;
    }

    public TextViewFixTouchConsume.UrlClickListener getUrlClickListener()
    {
        return urlClickListener;
    }

    public void setUrlClickListener(TextViewFixTouchConsume.UrlClickListener urlClickListener)
    {
        this.urlClickListener = urlClickListener;
    }

    public String getMyPhotoUrl()
    {
        return myPhotoUrl;
    }

    public void setOppositePhotoUrl(String oppositePhotoUrl)
    {
        this.oppositePhotoUrl = oppositePhotoUrl;
    }

    public void setMyPhotoUrl(String myPhotoUrl)
    {
        this.myPhotoUrl = myPhotoUrl;
    }

    /**
     * Handles image and voice rows. Avatar and failed-icon clicks go to the outside listener
     * instead.
     */
    private View.OnClickListener onClickListener = new ItemClickListener(this);

    /**
     * Header views for the bubble and special-tip rows, filled by setBase.
     */
    public static class BaseHolder
    {
        TextView timeView;

        ImageView photoView;

        ImageView failedIcon;
    }

    static class TextHolder extends BaseHolder
    {
        TextViewFixTouchConsume contentText;

        public TextHolder(View view)
        {
            timeView = (TextView) view.findViewById(R.id.text_time);
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            failedIcon = (ImageView) view.findViewById(R.id.icon_progress_failed);
            contentText = (TextViewFixTouchConsume) view.findViewById(R.id.text_content);
        }
    }

    static class ImageHolder extends BaseHolder
    {
        ImageView image;

        public ImageHolder(View view)
        {
            timeView = (TextView) view.findViewById(R.id.text_time);
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            failedIcon = (ImageView) view.findViewById(R.id.icon_progress_failed);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    static class VoiceHolder extends BaseHolder
    {
        View lengthView;

        ImageView voiceIcon;

        TextView durationText;

        View voiceContainer;

        public VoiceHolder(View view)
        {
            timeView = (TextView) view.findViewById(R.id.text_time);
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            failedIcon = (ImageView) view.findViewById(R.id.icon_progress_failed);

            lengthView = view.findViewById(R.id.length);
            voiceIcon = (ImageView) view.findViewById(R.id.icon_voice);
            durationText = (TextView) view.findViewById(R.id.text_voice_length);
            voiceContainer = view.findViewById(R.id.rl_voice);
        }
    }

    /**
     * Looks up only the tip text; its base fields stay null, and tip rows never go through
     * setBase.
     */
    static class TextTipHolder extends BaseHolder
    {
        TextViewFixTouchConsume tipText;

        public TextTipHolder(View view)
        {
            this.tipText = (TextViewFixTouchConsume) view.findViewById(R.id.text_tip);
        }
    }

    static class SpecialTipHolder extends BaseHolder
    {
        View container;

        TextView titleText;

        CharSequence defaultTitle;

        TextView contentText;

        public SpecialTipHolder(View view)
        {
            timeView = (TextView) view.findViewById(R.id.text_time);
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            failedIcon = (ImageView) view.findViewById(R.id.icon_progress_failed);

            this.container = view.findViewById(R.id.ll_container);
            this.titleText = (TextView) view.findViewById(R.id.text_title);
            // The layout's own title is saved here so that getView can restore it when a message's
            // remark supplies no title.
            this.defaultTitle = this.titleText.getText();
            this.contentText = (TextView) view.findViewById(R.id.text_content);
        }
    }

}
