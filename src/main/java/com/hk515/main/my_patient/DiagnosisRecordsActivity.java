/*
 * Shows one patient's diagnosis records as a chat-style list split by day, loads further pages on
 * a pull at the top, and lets the user select and delete records. Each request goes through
 * DiagnosisRecordRequest with the load state 0 or 2, or deleteRequestCode, as its request code,
 * and DiagnosisRecordsHandler applies the result to the shared messages list, selectedRecordIds,
 * adapter and views. Day headers are extra ChatMessage entries marked with timeSeparatorState and
 * mixed in with the records, so list positions, paging counts and image indexes must all allow for
 * them. Edit mode is a flag toggled by the top-right button; the adapter reads it to show
 * checkboxes, and the tick state is stored on each ChatMessage.
 */
package com.hk515.main.my_patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.image_pager.ImagePagerActivity;
import com.hk515.view.PinnedSectionListView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 诊疗记录页
 */
public class DiagnosisRecordsActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwipyRefreshLayout.OnRefreshListener {

    /**
     * Request code for deletion; the handler processes its result under case 701.
     */
    private final int deleteRequestCode = 701;
    /**
     * sendState value that marks a synthetic day-header entry rather than a record.
     */
    private final int timeSeparatorState = 101;
    /**
     * Longest-side size in pixels for image bubbles, half the screen width, set in setupViews;
     * while it is 0, applyImageSize keeps wrap_content.
     */
    private float imageSize = 0;

    PinnedSectionListView listView;
    SwipyRefreshLayout refreshLayout;
    Button deleteButton;

    RecordAdapter adapter;
    private boolean inEditMode = false;

    /**
     * Records plus day headers in display order; the handler replaces or edits it and the adapter
     * reads it directly.
     */
    ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * Ids gathered when Delete is tapped; the handler reads them once the delete succeeds and
     * clears them after either outcome.
     */
    ArrayList<String> selectedRecordIds = new ArrayList<>();

    private String patientId = "";
    /**
     * Results of every request arrive here; the handler holds this activity so it can update its
     * fields.
     */
    private Handler handler = new DiagnosisRecordsHandler(this);

    // **************************** 生命周期方法 ****************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_records);

        setHandler(handler);
        setPageName("");
        // The patient id has to be read before loadRecords, which sends it.
        readPatientIdFromIntent();
        setupViews();
        // First load with state 0: records 0 to 19 behind the full-page loading view.
        loadRecords(0);
    }

    private void readPatientIdFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            patientId = intent.getStringExtra("EXTRA_DATA");
            // A null or empty id ends the page with a toast, because every request sends it.
            if (StringUtils.isEmpty(patientId)) {
                ToastUtils.showToast("诊疗记录页面没有传入PatientId");
                finish();
            }
        }
    }

    private void setupViews() {
        bindViews();
        // The edit button stays disabled until the first load returns records, when the handler
        // enables it.
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("诊疗记录").setRightText("编辑", this)
                .setRightEnabled(false);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_chat_default));
        listView.setDivider(null);
        // Example: a 1080-pixel-wide screen gives imageSize 540.
        imageSize = AppUtils.getScreenWidth(this) * 2f / 4f;
    }

    private void bindViews() {
        listView = (PinnedSectionListView) findViewById(R.id.list);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        refreshLayout.setOnRefreshListener(this);
        AppUtils.setClickListeners(this, new View[]{deleteButton});
    }

    // **************************** 基础方法 ****************************

    @Override
    public void onBackPressed() {
        // In edit mode Back only leaves edit mode, by running the same top-right click branch.
        if (inEditMode) {
            findViewById(R.id.top_right).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Walks the list from the end and puts a day header before each entry whose date part, the
     * text before the first space of its timestamp, differs from the entry before it, plus one at
     * the very start. Going backwards means an insert at i never shifts the entries still to be
     * checked. With days A and B, [A1, A2, B1] becomes [A1, A2, S(B), B1] at i = 2, nothing
     * changes at i = 1, then [S(A), A1, A2, S(B), B1] at i = 0. An empty list gets no header, and
     * every timestamp must contain a space.
     */
    void insertDateSeparators(ArrayList<ChatMessage> messages, boolean needCleanBeforeInsert) {
        // Pass true whenever headers may already be present, as after prepending or deleting;
        // otherwise old headers stay where they were and can end up doubled or in the middle of a
        // day.
        if (needCleanBeforeInsert) {
            removeDateSeparators(messages);
        }

        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            String date = msg.getTimestamp().substring(0, msg.getTimestamp().indexOf(" "));
            if (i == 0) {
                ChatMessage msgTimeSeparator = new ChatMessage();
                // The header copies the record's full timestamp, though only its date part is
                // shown.
                msgTimeSeparator.setTimestamp(msg.getTimestamp());
                msgTimeSeparator.setSendState(timeSeparatorState);
                messages.add(0, msgTimeSeparator);
            } else {
                ChatMessage preMsg = messages.get(i - 1);
                String preDate = preMsg.getTimestamp().substring(0, preMsg.getTimestamp().indexOf(" "));
                if (!date.equals(preDate)) {
                    ChatMessage msgTimeSeparator = new ChatMessage();
                    msgTimeSeparator.setTimestamp(msg.getTimestamp());
                    msgTimeSeparator.setSendState(timeSeparatorState);
                    messages.add(i, msgTimeSeparator);
                }
            }
        }
    }

    private void removeDateSeparators(ArrayList<ChatMessage> messages) {
        // Backward loop so that a removal does not skip the entry after it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage msg = messages.get(i);
            if (msg.getSendState() == timeSeparatorState) {
                messages.remove(msg);
            }
        }
    }

    // **************************** 数据加载 ****************************

    /**
     * @param state 加载类型（0：第一次进入页面 2：进入列表顶端）
     */
    private void loadRecords(int state) {
        // The state doubles as the request code, so the handler's cases 0 and 2 match these two
        // states.
        int topIndex = 0;
        int downIndex = 19;
        switch (state) {
            case 0:
                RequestHelper.showLoadingForLoadLayout(this);
                break;
            case 2:
                // 从已加载的记录条数（不含日期分隔）之后继续取 20 条
                for (ChatMessage msg : messages) {
                    if (timeSeparatorState != msg.getSendState()) {
                        topIndex++;
                    }
                }
                // Example: 20 records and 2 headers loaded give topIndex 20 and downIndex 39.
                downIndex = topIndex + 20 - 1;
                break;
        }
        DiagnosisRecordRequest.fetchRecords(this, handler,
                state, topIndex, downIndex, patientId);
    }

    // **************************** 事件监听 ****************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image: {
                // The image view carries a list position only after getView has shown an image
                // record in it.
                if (null != v.getTag(R.id.tag_click_content)) {
                    int position = (Integer) v.getTag(R.id.tag_click_content);
                    Intent imageIntent = new Intent(DiagnosisRecordsActivity.this, ImagePagerActivity.class);
                    imageIntent.putStringArrayListExtra("image_urls", adapter.imageUrls);
                    // positionToImageIndex turns the list position, headers included, into an
                    // index within imageUrls, so the pager opens on the tapped picture.
                    imageIntent.putExtra("image_index", adapter.positionToImageIndex.get(position));
                    imageIntent.putExtra("can_save", true);
                    startActivity(imageIntent);
                }
            }
            break;

            case R.id.btn_delete: {
                // A fresh list on each tap; the handler removes records matching these ids and
                // clears the list when the request ends.
                selectedRecordIds = new ArrayList<>();
                for (ChatMessage msg : messages) {
                    // The tick state was written onto each ChatMessage by onCheckedChanged.
                    if (msg.isChecked()) {
                        selectedRecordIds.add(msg.getRecordId());
                    }
                }

                if (0 == selectedRecordIds.size()) {
                    ToastUtils.showToast("请选择需要删除的记录");
                } else {
                    RequestHelper.showPopLoading(this);
                    // Blocks repeat taps while the request runs; the handler makes the button
                    // clickable again on success or failure.
                    deleteButton.setClickable(false);
                    DiagnosisRecordRequest.deleteRecords(this, handler, deleteRequestCode, selectedRecordIds);
                }
            }
            break;

            case R.id.btn_refresh: {
                // Reloads from scratch, as on first entry.
                loadRecords(0);
            }
            break;

            case R.id.top_right: {
                // Toggles edit mode; the handler also clicks this button after a successful delete
                // to leave edit mode.
                if (inEditMode) {
                    inEditMode = false;
                    TopBarUtils.createTopbarForActivity(this).setRightText("编辑", this)
                            .setRightVisible(true);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    inEditMode = true;
                    TopBarUtils.createTopbarForActivity(this).setRightText("取消", this)
                            .setRightVisible(false);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                // The adapter stays null until the first load succeeds; redrawing shows or hides
                // the row checkboxes.
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * A pull at the top loads the next page and prepends it; a pull at the bottom has nothing to
     * load, so it only stops the spinner.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                loadRecords(2);
                break;
            case BOTTOM:
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox's tag is the ChatMessage of its current row, set in getView, so the tick
        // follows the record when views are recycled.
        Object obj = buttonView.getTag(R.id.tag_click_content);
        if (null != obj) {
            ChatMessage msg = (ChatMessage) obj;
            msg.setIsChecked(isChecked);
        }
    }

    // **************************** 公共内部类 ****************************

    class RecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Three row kinds: left record, right record and day header; ListView needs the type
         * values to run from 0 to count minus 1.
         */
        private final int viewTypeCount = 3;
        private final int viewTypeLeft = 0;
        private final int viewTypeRight = 1;
        private final int viewTypeTime = 2;

        /**
         * Image urls of all image records in list order, handed to the image pager.
         */
        public ArrayList<String> imageUrls = new ArrayList<>();
        public HashMap<Integer, Integer> positionToImageIndex = new HashMap<>();

        /**
         * Built from messages at creation; the handler creates a new adapter after each first-page
         * load.
         */
        public RecordAdapter() {
            super();
            rebuildImageList();
        }

        @Override
        public void notifyDataSetChanged() {
            // Keeps imageUrls and positionToImageIndex in step with messages whenever the list
            // changes.
            super.notifyDataSetChanged();
            rebuildImageList();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers are typed by sendState before layoutType is checked; records with a
            // layoutType other than 0 or 1 fall back to the left layout.
            ChatMessage msg = (ChatMessage) getItem(position);
            if (msg.getSendState() == timeSeparatorState) {
                return viewTypeTime;
            } else {
                switch (msg.getLayoutType()) {
                    case 0:
                        return viewTypeLeft;
                    case 1:
                        return viewTypeRight;
                    default:
                        return viewTypeLeft;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            MessageViewHolder holderMsg = null;
            DateViewHolder holderDate = null;
            ChatMessage msg = (ChatMessage) getItem(position);

            // The image click listener and the avatar are set only when a row view is created;
            // recycled views keep them.
            if (null == convertView) {
                switch (viewType) {
                    case viewTypeLeft: {
                        convertView = LayoutInflater.from(DiagnosisRecordsActivity.this)
                                .inflate(R.layout.item_diagnosis_record_left, null);
                        holderMsg = new MessageViewHolder(convertView);
                        holderMsg.contentImage.setOnClickListener(DiagnosisRecordsActivity.this);
                        // Sex 1 selects the female default avatar, any other value the male one.
                        ImageDisplayer.displayImageWithDefault(msg.getMinPictureUrl(), holderMsg.photoImage,
                                msg.getFromUserSex() == 1 ? R.drawable.icon_photo_default_patient_female
                                        : R.drawable.icon_photo_default_patient_male);
                        convertView.setTag(holderMsg);
                    }
                    break;

                    case viewTypeRight: {
                        convertView = LayoutInflater.from(DiagnosisRecordsActivity.this)
                                .inflate(R.layout.item_diagnosis_record_right, null);
                        holderMsg = new MessageViewHolder(convertView);
                        holderMsg.contentImage.setOnClickListener(DiagnosisRecordsActivity.this);
                        // Right rows show the logged-in user's thumbnail, with the doctor default
                        // image.
                        ImageDisplayer.displayImageWithDefault(UserManager.getInstance().getUser().getThumbnailurl(),
                                holderMsg.photoImage, R.drawable.icon_photo_doctor_default);
                        convertView.setTag(holderMsg);
                    }
                    break;

                    case viewTypeTime: {
                        convertView = LayoutInflater.from(DiagnosisRecordsActivity.this)
                                .inflate(R.layout.layout_diagnosis_record_item_time, null);
                        holderDate = new DateViewHolder(convertView);
                        convertView.setTag(holderDate);
                    }
                    break;
                }
            } else {
                // ListView only recycles a view for a row of the same type, so the tag holds the
                // matching holder.
                switch (viewType) {
                    case viewTypeLeft:
                    case viewTypeRight:
                        holderMsg = (MessageViewHolder) convertView.getTag();
                        break;
                    case viewTypeTime:
                        holderDate = (DateViewHolder) convertView.getTag();
                        break;
                }
            }

            if (viewType == viewTypeTime) {
                // Headers show only the date part, the text before the first space.
                holderDate.dateText.setText(msg.getTimestamp().substring(0, msg.getTimestamp().indexOf(" ")));
            } else {
                // Outside edit mode left rows drop the checkbox space (GONE) while right rows keep
                // it (INVISIBLE).
                holderMsg.checkBox.setVisibility(inEditMode ? View.VISIBLE :
                        (viewType == viewTypeLeft ? View.GONE : View.INVISIBLE));

                if (inEditMode) {
                    holderMsg.checkBox.setTag(R.id.tag_click_content, msg);
                    // Detaching the listener first keeps the programmatic setChecked from calling
                    // onCheckedChanged.
                    holderMsg.checkBox.setOnCheckedChangeListener(null);
                    holderMsg.checkBox.setChecked(msg.isChecked());
                    holderMsg.checkBox.setOnCheckedChangeListener(DiagnosisRecordsActivity.this);
                }

                // Shows hours and minutes: for a timestamp ending " 14:05:33" the text runs from
                // after the space to two characters past the first colon, giving "14:05".
                holderMsg.timeText.setText(msg.getTimestamp().substring(
                        msg.getTimestamp().indexOf(" ") + 1,
                        msg.getTimestamp().indexOf(":") + 3));

                // Only types 1 and 3 are laid out; any other type keeps whatever visibility the
                // recycled view had.
                switch (msg.getMessageContentType()) {
                    case 1: // 文本
                        holderMsg.contentImage.setVisibility(View.GONE);
                        holderMsg.contentText.setVisibility(View.VISIBLE);
                        holderMsg.contentText.setText(msg.getTextContent());
                        break;

                    case 3: // 图片
                        applyImageSize(holderMsg.contentImage, msg.getPictureSize());
                        holderMsg.contentImage.setVisibility(View.VISIBLE);
                        holderMsg.contentText.setVisibility(View.GONE);
                        // Position tag that onClick reads to find this image in the pager list.
                        holderMsg.contentImage.setTag(R.id.tag_click_content, position);
                        ImageDisplayer.displayImage(msg.getMaxPictureUrl(),
                                holderMsg.contentImage, R.drawable.banner_picture);
                        break;
                }
            }

            return convertView;
        }

        /**
         * Scales the image view so its longer side equals imageSize, keeping the aspect ratio
         * given by pictureSize as "width,height". With imageSize 540, "300,600" gives 270 by 540
         * and "800,400" gives 540 by 270.
         */
        private void applyImageSize(ImageView imageView, String pictureSize) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Starting from wrap_content stops a recycled view from keeping the previous image's
            // size.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // A missing size or an imageSize still at 0 skips scaling; a parse or index error
            // inside the try is caught.
            if (!StringUtils.isEmpty(pictureSize) && imageSize != 0) {
                try {
                    String[] sizeArray = pictureSize.split(",");
                    int width = Integer.parseInt(sizeArray[0]);
                    int height = Integer.parseInt(sizeArray[1]);
                    if (height > width) {
                        params.height = (int) imageSize;
                        width = (int) (((float) width * imageSize) / (float) height);
                        params.width = width;
                    } else {
                        params.width = (int) imageSize;
                        height = (int) (((float) height * imageSize) / (float) width);
                        params.height = height;
                    }
                } catch (Exception ex) {
                    // 尺寸格式不对时保持 WRAP_CONTENT
                }
            }

            // Setting the params back makes the view lay out again with the new size.
            imageView.setLayoutParams(params);
        }

        /**
         * Walks messages as displayed, headers included, so the map keys are adapter positions.
         * Example: [header, text, image, header, image] gives two urls and the map {2: 0, 4: 1}.
         */
        private void rebuildImageList() {
            imageUrls.clear();
            positionToImageIndex.clear();
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage message = messages.get(i);
                if (message.getMessageContentType() == 3) {
                    positionToImageIndex.put(i, imageUrls.size());
                    // A local file path, when present, is used in place of the remote url.
                    String url = StringUtils.isEmpty(message.getMaxPictureLocalPath()) ?
                            message.getMaxPictureUrl() : message.getMaxPictureLocalPath();
                    imageUrls.add(url);
                }
            }
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == viewTypeTime;
        }
    }

    /**
     * Caches the child views of a record row so getView avoids repeated lookups; one holder type
     * serves both the left and the right layout.
     */
    static class MessageViewHolder {
        TextView timeText, contentText;
        ImageView photoImage, contentImage;
        CheckBox checkBox;
        View contentLayout;

        public MessageViewHolder(View convertView) {
            timeText = (TextView) convertView.findViewById(R.id.text_time);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            photoImage = (ImageView) convertView.findViewById(R.id.image_photo);
            contentText = (TextView) convertView.findViewById(R.id.text_content);
            contentImage = (ImageView) convertView.findViewById(R.id.image);
            contentLayout = convertView.findViewById(R.id.fl_content);
        }
    }

    static class DateViewHolder {
        TextView dateText;

        public DateViewHolder(View convertView) {
            dateText = (TextView) convertView.findViewById(R.id.text_date);
        }
    }
}
