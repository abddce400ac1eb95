/*
 * Handles taps on parts of a chat list row. Pictures open an image pager, voice rows start or stop
 * playback through the adapter, and share cards or a look-more button open the screen or web page
 * named in the message's JSON remark. Each clickable view must carry its row position under
 * R.id.tag_click_content, and voice rows must also carry their VoiceHolder under
 * R.id.tag_voice_holder; a view without a position does nothing. All work reads the adapter's data
 * list, activity and playback state, and nothing happens while the adapter's itemClickable flag is
 * false.
 */
package com.hk515.utils.im;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.group.studio.StudioMainPageActivity;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息项中点击事件的监听
 * <p/>
 */
class ChatItemClickListener implements View.OnClickListener
{
    /**
     * Shared with the row views; supplies the message list, the host activity for starting
     * screens, and the voice-playback state and methods.
     */
    final ChatListAdapter adapter;

    ChatItemClickListener(ChatListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // Checked on every click, so the adapter can turn off all row actions at once without
        // detaching listeners.
        if (adapter.itemClickable)
        {
            // Expected to be a boxed Integer index into adapter.data; the casts below unbox it.
            Object position = v.getTag(R.id.tag_click_content);
            switch (v.getId())
            {
                case R.id.image:
                    if (position != null)
                    {
                        ChatMessage message = adapter.data.get((int) position);
                        // With send state 1 the pager gets a one-item list holding just this
                        // message's local large-picture path, shown at index 0; in any other state
                        // the picture list comes from the chat store.
                        if (message.getSendState() == 1)
                        {
                            Intent intent = new Intent(adapter.activity, ImagePagerActivity.class);
                            ArrayList<String> urls = new ArrayList<>();
                            urls.add(message.getMaxPictureLocalPath());
                            intent.putStringArrayListExtra("image_urls", urls);
                            intent.putExtra("image_index", 0);
                            intent.putExtra("can_save", true);
                            adapter.activity.startActivity(intent);
                        } else
                        {
                            // The store is queried by the current user's id, the other party's id
                            // and the message id; key 1 of the result holds the list of picture
                            // URLs and key 2 the start index. A null map means the lookup failed,
                            // and only a toast is shown.
                            HashMap<Integer, Object> map = ChatMessageStore.queryPictureUrls(UserManager.getInstance().getUser().getId(), message.getOppositeId(), message.getMessageId());
                            if (map != null)
                            {
                                Intent intent = new Intent(adapter.activity, ImagePagerActivity.class);
                                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) map.get(1));
                                intent.putExtra("image_index", (int) map.get(2));
                                intent.putExtra("can_save", true);
                                adapter.activity.startActivity(intent);
                            } else
                            {
                                ToastUtils.showToast("图片查找失败");
                            }
                        }
                    }
                    break;
                case R.id.rl_voice:
                    if (position != null)
                    {
                        int i = (int) position;
                        // Acts as a toggle. Tapping the row that is already playing (same message
                        // object, compared by reference) just stops it, while tapping another row
                        // stops the current playback first, so only one voice plays at a time.
                        if (adapter.isMediaPlaying)
                        {
                            if (adapter.playingMediaMessage == adapter.data.get(i))
                                adapter.stopMediaPlayer();
                            else
                            {
                                adapter.stopMediaPlayer();
                                // The holder is passed so the adapter can work on this row's views
                                // while playing; without it playback is refused with an error
                                // toast.
                                Object holderObj = v.getTag(R.id.tag_voice_holder);
                                if (holderObj != null)
                                    adapter.playMediaInCurrentItem((ChatListAdapter.VoiceHolder) holderObj, adapter.data.get(i), i);
                                else
                                    ToastUtils.showToast("语音播放错误");
                            }
                        } else
                        {
                            Object holderObj = v.getTag(R.id.tag_voice_holder);
                            if (holderObj != null)
                                adapter.playMediaInCurrentItem((ChatListAdapter.VoiceHolder) holderObj, adapter.data.get(i), i);
                            else
                                ToastUtils.showToast("语音播放错误");
                        }

                    }
                    break;
                case R.id.ll_share_container:
                    if (position != null)
                    {
                        ChatMessage message = adapter.data.get((int) position);
                        try
                        {
                            // The remark holds the share card's JSON; a remark that is not valid
                            // JSON throws here and lands in the catch, which logs and shows a
                            // failure toast.
                            JSONObject jsonObject = new JSONObject(message.getRemark());
                            String targetId = jsonObject.optString("shareItemID");
                            String shareUrl = jsonObject.optString("shareLink");
                            // Type codes pick the target. 111, 112 and 115 open the discover
                            // detail screen with kinds 1, 2 and 3, and only 115 passes true. 116
                            // opens the join-group confirmation, 122 a studio page and 123 a
                            // doctor page. Any other code, including a missing type read as 0,
                            // falls back to the share link in a web page.
                            switch (jsonObject.optInt("shareItemType"))
                            {
                                case 111:
                                    adapter.startDiscoverDetailActivity(adapter.activity, 1, targetId, false);
                                    break;
                                case 112:
                                    adapter.startDiscoverDetailActivity(adapter.activity, 2, targetId, false);
                                    break;
                                case 115:
                                    adapter.startDiscoverDetailActivity(adapter.activity, 3, targetId, true);
                                    break;
                                case 116:
                                    // The join-group screen opens only when the share names a
                                    // target id; otherwise the tap is ignored.
                                    if (jsonObject != null && !StringUtils.isEmpty(targetId))
                                    {
                                        Intent intent = new Intent(adapter.activity, JoinGroupConfirmActivity.class);
                                        intent.putExtra("EXTRA_DATA", targetId);
                                        adapter.activity.startActivity(intent);
                                    }
                                    break;
                                case 122:
                                    Intent intent = new Intent(adapter.activity, StudioMainPageActivity.class);
                                    intent.putExtra("EXTRA_KEY_STUDIO_ID", targetId);
                                    // Marks the viewer as studio creator when the share's owner id
                                    // equals the logged-in user's id; optString returns an empty
                                    // string rather than null for a missing owner, so this call
                                    // does not throw.
                                    if (jsonObject.optString("shareStudioOwnerId").equals(UserManager.getInstance().getUser().getId()))
                                        intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", true);
                                    adapter.activity.startActivity(intent);
                                    break;
                                case 123:
                                    IntentUtils.startActivity(adapter.activity, DoctorPageActivity.class, "EXTRA_DATA", targetId);
                                    break;
                                default:
                                    if (!StringUtils.isEmpty(shareUrl))
                                    {
                                        Intent intent_web = new Intent(adapter.activity, CommonWebActivity.class);
                                        // The message's text content becomes the web page title.
                                        intent_web.putExtra("EXTRA_TITLE", message.getTextContent());
                                        intent_web.putExtra("EXTRA_DATA", shareUrl);
                                        adapter.activity.startActivity(intent_web);
                                    } else
                                    {
                                        ToastUtils.showToast("没有找到链接地址");
                                    }
                                    break;
                            }
                        } catch (Exception e)
                        {
                            LogUtils.logException("handler share message error", e);
                            ToastUtils.showToast("操作失败");
                        }
                    }
                    break;
                case R.id.btn_bmj_look_more:
                    if (position != null)
                    {
                        ChatMessage message = adapter.data.get((int) position);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(message.getRemark());
                            // Opens the share link in a web page without a title; with an empty
                            // link or an unparsable remark the tap has no visible effect.
                            String shareUrl = jsonObject.optString("shareLink");
                            if (!StringUtils.isEmpty(shareUrl))
                            {
                                Intent intent_web = new Intent(adapter.activity, CommonWebActivity.class);
                                intent_web.putExtra("EXTRA_DATA", shareUrl);
                                adapter.activity.startActivity(intent_web);
                            }
                        } catch (Exception e)
                        {
                        }
                    }
                    break;
            }
        }
    }
}
