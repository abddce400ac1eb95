/*
 * Lets a group chat member edit the group's name and avatar and then save them. The room passed in
 * as EXTRA_ROOM_INFO fills the fields. Tapping the name row opens SingleTextInputActivity under
 * request 4097. Tapping the avatar row offers camera or album; that result comes back through
 * onActivityResult, where it is rotated or cropped, base64-encoded and uploaded, and the upload
 * reply goes to GroupEditHandler under code 4102. The save button runs an Rx chain built from
 * helper classes, and the package-visible methods returnEditedRoom, sendRenameMessage and
 * updateLocalVcard publish the edit from the newGroupName, avatarUrl and chatRoom fields.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SingleTextInputActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.rxtest.ResultCheckMapper;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupDataEditActivity extends BaseActivity implements View.OnClickListener {

    ImageView headImage;
    TextView groupNameView;

    /**
     * Name shown in the name row. It is replaced by the rename result only when that result is
     * non-empty, and it is passed back to the rename screen as its starting text.
     */
    String groupName = "";//群名
    String originalGroupName = "";//原始的群名
    String pictureUrl = "";
    String newGroupName = "";//新的群名
    /**
     * Avatar URL that returnEditedRoom and updateLocalVcard write out; it starts as the room's
     * picture URL.
     */
    String avatarUrl = "";//头像地址

    ChatRoom chatRoom;//前一级页面传入的群聊数据

    private String[] photoMenuItems = {
            "拍照",
            "从相册选取"};

    /**
     * Crop output URI returned by cropPhoto. The crop result (request 4101) decodes the image from
     * this URI, not from the returned Intent.
     */
    private Uri photoUri = null;
    File photoFile;

    /**
     * Passed to the upload call with code 4102, and receives the delayed 4104 message posted by
     * ImageRotateTask.
     */
    private Handler handler = new GroupEditHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
        setHandler(handler);
        setPageName("");
        setupViews();
    }

    public void setupViews() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("编辑资料")
                .setRightText("保存", this);
        TopBarUtils.createTopbarForActivity(this).setBackListener(this);
        bindViews();
        // Views must be bound first because loadIntentData writes into groupNameView and
        // headImage.
        loadIntentData();
    }

    /**
     * 加载传入的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // Without this extra, the name and picture fields keep their empty defaults and nothing is
        // written to the name view.
        if (intent.getSerializableExtra("EXTRA_ROOM_INFO") != null) {
            chatRoom = (ChatRoom) intent.getSerializableExtra("EXTRA_ROOM_INFO");
            groupName = chatRoom.getRoomName();
            originalGroupName = groupName;
            pictureUrl = chatRoom.getRoomPictrueUrl();
            avatarUrl = pictureUrl;
        }
        if (!StringUtils.isEmpty(groupName)) {
            groupNameView.setText(groupName);
        }
        // Role 5 selects the studio group icon and any other role the doctor group icon. That icon
        // is the loading default when a URL exists and the background when none does.
        if (!StringUtils.isEmpty(pictureUrl)) {
            ImageDisplayer.displayImageWithDefault(pictureUrl, headImage, chatRoom.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group);
        } else {
            headImage.setBackgroundResource(chatRoom.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group);
        }
    }

    private void bindViews() {
        headImage = (ImageView) findViewById(R.id.img_group_head);
        groupNameView = (TextView) findViewById(R.id.tv_name);

        AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.layout_head, R.id.layout_group_name});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right:
                submitGroupInfo();
                break;
            case R.id.layout_head:
                // When checkExperience returns false, the click stops here and the photo options
                // dialog is never shown.
                if (!AppUtils.checkExperience(this)) {
                    return;
                }
                DialogHelper.showOptionsDialog(this, "更换头像", photoMenuItems, new ImagePickListener(this));
                break;
            case R.id.layout_group_name:
                // The edited text comes back under request code 4097 in EXTRA_DATA, together with
                // the limit of 25 passed as EXTRA_TEXT_LIMIT.
                Intent intent = new Intent(GroupDataEditActivity.this, SingleTextInputActivity.class);
                intent.putExtra("EXTRA_TITLE", "修改群名称");
                intent.putExtra("EXTRA_DATA", groupName);
                intent.putExtra("EXTRA_TEXT_LIMIT", 25);
                startActivityForResult(intent, 4097);
                break;
            default:
                break;
        }
    }

    /**
     * 提交群资料
     */
    private void submitGroupInfo() {
        // In RxJava 1 the subscribeOn nearest the source wins, so RoomSaveSubscribe runs on the
        // computation scheduler, while the later subscribeOn(mainThread) makes SaveLoadingAction
        // run on the main thread at subscription. SaveResultFunc runs on the io scheduler, and the
        // success or error action runs back on the main thread. The subscription is kept in
        // subscriptions.
        subscriptions.add(Observable.create(new RoomSaveSubscribe(this))
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new SaveLoadingAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new RoomSaveFunc(this))
                .flatMap(new ResultCheckMapper(2))
                .observeOn(Schedulers.io())
                .map(new SaveResultFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveSuccessAction(this), new SaveErrorAction(this)));
    }

    /**
     * 返回修改的聊天室信息
     */
    final void returnEditedRoom() {
        // Builds a new ChatRoom carrying only the name and avatar, so the caller gets
        // newGroupName, which stays empty unless the rename screen returned text. It sets the
        // result but does not finish the activity.
        Intent intent = new Intent();
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.setRoomName(newGroupName);
        chatRoom.setRoomPictrueUrl(avatarUrl);
        intent.putExtra("EXTRA_ROOM_INFO", chatRoom);
        setResult(RESULT_OK, intent);
    }

    /**
     * 发送修改群名称消息
     */
    final void sendRenameMessage() {
        // Does nothing when no user is logged in.
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            // Uses chatRoom's current name, so the message shows the new name only if chatRoom was
            // renamed before this call.
            String msgFirstLine = "群名称修改为\"" + chatRoom.getRoomName() + "\"";
            String messageTime = DateUtils.formatAfterSeconds(0);//消息时间
            // A role of 0 is replaced with the role stored in the local vcard table for this user
            // and room, so the message and the conversation both carry it.
            if (chatRoom.getRoomRole() == 0) {
                chatRoom.setRoomRole(VcardDao.getRole(user.getId(), chatRoom.getRoomId()));
            }
            // The operation payload is type 6 with the new name, serialized as JSON and attached
            // to the message.
            String operationJson = new JSONObject(
                    new ParamsBuilder()
                            .put("roomOperationType", Integer.valueOf(6))
                            .put("newName", chatRoom.getRoomName())
                            .getParams()).toString();
            final ChatMessage cm = new ChatMessage(
                    user.getId(), messageTime,
                    chatRoom.getRoomId(), chatRoom.getRoomRole(), chatRoom.getRoomName(),
                    user.getId(), user.getName(), user.getSex(),
                    1, user.getThumbnailurl(),
                    chatRoom.getRoomId(), chatRoom.getRoomName(),
                    2, 4,
                    0,
                    msgFirstLine, "", "", "", "", "",
                    "", 0, "",
                    "", operationJson, false);
            Conversation conversation = new Conversation(user.getId(), chatRoom.getRoomId(),
                    chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(),
                    0, msgFirstLine, messageTime, 0, "",
                    user.getId(), chatRoom.getRoomRole(), 1);
            // The conversation is saved and the message stored locally before the arrival
            // broadcast, so listeners can find both. Only then is the message sent over IM.
            ConversationDao.saveConversation(conversation, false);
            ChatMessageStore.insertMessage(cm);
            ImMessageHelper.broadcastMessageArrived(conversation, cm);
            ImMessageHelper.sendChatMessage(chatRoom.getRoomId(), ImMessageHelper.toJson(cm), null, cm,0);
        }
    }

    /**
     * 修改本地数据库的头像和群名称
     */
    final void updateLocalVcard() {
        if (UserManager.getInstance().isLoggedIn()) {
            // Only an existing vcard for this user and room is updated; no new one is created.
            Vcard vcard = VcardDao.getVcard(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId());
            if (vcard != null) {
                vcard.setAvatarUrl(avatarUrl);
                vcard.setName(newGroupName);
                VcardDao.save(vcard);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped here for every request code, including the
        // gallery and crop results.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImageCaptureUtils.REQUEST_TAKE_PHOTO:
                // There is nothing to process when no capture file was recorded.
                if (photoFile == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    String filePath = photoFile.getPath();
                    if (!StringUtils.isEmpty(filePath)) {
                        RequestHelper.showPopLoading(this, "正在处理，请稍后");
                        // EXIF rotation runs off the main thread, and ImageRotateTask signals the
                        // handler when it is done.
                        new Thread(new ImageRotateTask(filePath)).start();
                    }
                }
                break;
            case 4097:
                if (resultCode == RESULT_OK) {
                    // The returned text becomes newGroupName even when it is empty. In that case
                    // the hint text and hint colour are shown, and groupName keeps its previous
                    // value.
                    newGroupName = data.getStringExtra("EXTRA_DATA");
                    if (!StringUtils.isEmpty(newGroupName)) {
                        groupNameView.setText(newGroupName);
                        groupNameView.setTextColor(getResources().getColor(R.color.text_title));
                        groupName = newGroupName;
                    } else {
                        groupNameView.setText("给您的群取一个名字吧");
                        groupNameView.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                }
                break;
            case 4100:
                // A gallery pick is cropped next, and the crop result comes back under 4101.
                if (data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 4101:
                try {
                    if (data != null) {
                        // Decodes from photoUri, the crop output, not from data; data only has to
                        // be non-null.
                        Bitmap img = ImageUtils.decodeUri(this, photoUri);
                        String request = ImageUtils.bitmapToBase64(img);
                        LogUtils.logError("" + request.length());
                        RequestHelper.showPopLoading(this, "请稍候...");
                        // The upload reply goes to the handler under 4102. Any exception while
                        // decoding, encoding or starting the upload shows the same failure toast.
                        GroupChatApi.uploadImage(this, handler, 4102, request);
                    } else {
                        ToastUtils.showToast("操作失败，请稍后重试。");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("操作失败，请稍后重试。");
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪图片
     */
    void cropPhoto(Uri uri) {
        // Keeps the crop output URI for the 4101 result.
        photoUri = ImageCaptureUtils.cropImage(this, uri, 4101);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on a plain thread after a camera capture. It rewrites the photo at its own path in
     * upright orientation when needed, then posts 4104 to the handler.
     */
    class ImageRotateTask implements Runnable {
        private String imagePath;

        public ImageRotateTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public void run() {
            String newPath = "";
            // Only 90, 180 and 270 trigger a rewrite. Any other value, including 0, goes straight
            // to the delayed 4104 message.
            int degree = ImageUtils.getExifRotation(imagePath);
            if (degree == 90 || degree == 180 || degree == 270) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                BitmapFactory.Options options = new BitmapFactory.Options();
                //仅读取图片尺寸就可以了
                options.inJustDecodeBounds = true;
                // This bounds-only pass fills outWidth and outHeight, which createBitmap below
                // uses as the full source rectangle.
                BitmapFactory.decodeFile(imagePath, options);
                options.inJustDecodeBounds = false;
                Bitmap rotatedBitmap = BitmapFactory.decodeFile(imagePath, options);

                //生成正确朝向的新位图
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
                // The rotated bitmap is saved back over imagePath. An empty returned path counts
                // as failure, and then ImageErrorRunnable runs on the UI thread.
                newPath = ImageUtils.saveBitmapToPath(rotatedBitmap, imagePath, 30);
                if (!StringUtils.isEmpty(newPath)) {
                    // Both success paths post 4104 after the same 300 ms delay.
                    handler.sendEmptyMessageDelayed(4104, 300);
                } else {
                    runOnUiThread(new ImageErrorRunnable(this));
                }
            } else {
                handler.sendEmptyMessageDelayed(4104, 300);
            }
        }

    }
}
