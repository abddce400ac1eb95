/*
 * Lets the user pick doctors to add to a group chat and returns the picks to the calling activity.
 * Intent extras supply the group id, whether the user is the group master and a maximum number of
 * picks. The group id goes into GroupChatApi.loadDoctorFriendBlack, whose results are passed to
 * the handler field with the load direction as request code. Selection is the checked flag on each
 * BaseFriendInfo in doctorList, so the adapter, item clicks and the confirm button all read the
 * same objects. A letter sidebar jumps to the first row with a matching first pinyin letter, and
 * the adapter shows a letter header at the start of each group.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.PhoneContactActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MLetterView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AddRoomMembersActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        MLetterView.OnTouchingLetterChangedListener, SwipyRefreshLayout.OnRefreshListener {
    protected EditText searchInput;
    protected ListView listView;
    private View phoneContactHeaderView;
    protected MyAdapter adapter;
    View searchHeaderView;
    View deleteIcon;
    MLetterView letterView;
    View placeholderView;
    protected SwipyRefreshLayout refreshLayout;
    ArrayList<String> removeList = null;
    protected boolean isCurrentMaster = false;
    /**
     * Upper bound on checked doctors, enforced only when a new doctor is checked; 1000 unless the
     * intent overrides it.
     */
    protected int chooseLimit = 1000;
    protected String groupId = "";

    /**
     * Holds every loaded doctor; a full reload clears it and getCheckedList scans it to build the
     * confirm result.
     */
    protected ArrayList<BaseFriendInfo> doctorList = new ArrayList<>();
    private TextView confirmButton;
    private ArrayList<BaseFriendInfo> selectedList = null;
    List<View> headerViews = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                // getCheckedList always returns a list, empty when nothing is checked; an
                // ArrayList goes into the intent as a Serializable extra under EXTRA_DATA.
                selectedList = getCheckedList();
                if (selectedList != null && selectedList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DATA", selectedList);
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    // With nothing checked the activity stays open and only shows a toast.
                    ToastUtils.showToast("请选择医生");
                }
                break;
            case R.id.btn_refresh:
                loadDoctors(0);
                break;
            case R.id.icon_delete:
                // Setting the text also triggers the search watcher registered in setupViews, just
                // like typing.
                searchInput.setText("");
                break;

            // The inflated header is given this id in bindViews, which is how clicks on it reach
            // this case.
            case R.id.ll_phone_contact:
                Intent contact = new Intent(this, PhoneContactActivity.class);
                startActivity(contact);
                break;
            default:
                break;
        }
    }

    /**
     * Walks doctorList in order and keeps entries whose checked flag is set, so the result follows
     * the loaded order, not the order of clicks; an empty or null list gives an empty result.
     */
    private ArrayList<BaseFriendInfo> getCheckedList() {
        ArrayList<BaseFriendInfo> selectedList = new ArrayList<>();
        if (doctorList != null && doctorList.size() > 0) {
            for (BaseFriendInfo info : doctorList) {
                if (info.isChecked()) {
                    selectedList.add(info);
                }
            }
        }
        return selectedList;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("EXTRA_DATA");
        // A missing group id becomes an empty string so the load request never sends null.
        if (groupId == null) {
            groupId = "";
        }
        isCurrentMaster = intent.getBooleanExtra("EXTRA_IS_CURRENTMASTER", false);
        removeList = intent.getStringArrayListExtra("EXTRA_REMOVE_LIST");
        // Absent extras fall back to false for the master flag and 1000 for the limit.
        chooseLimit = intent.getIntExtra("EXTRA_CHOOSE_LIMIT", 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_friends);
        // handler is set by a field initializer, so it already exists when it is registered here.
        setHandler(handler);
        // Extras must be read and views bound before loadDoctors(0), because the request sends
        // groupId and a full load resets listView.
        readIntentExtras();
        setupViews();
        loadDoctors(0);
    }

    private void setupViews() {

        bindViews();

        TopBarUtils.createTopbarForActivity(this)
                .setTitle("邀请医生");
        ((TextView) (phoneContactHeaderView.findViewById(R.id.text_name)))
                .setText("手机通讯录好友");
        phoneContactHeaderView.findViewById(R.id.image_photo).setBackgroundResource(R.drawable.ic_phone_contact);

        headerViews.add(phoneContactHeaderView);


        letterView.setOnTouchingLetterChangedListener(this);
        letterView.setTextView((TextView) findViewById(R.id.text_alpha_big));
        letterView.setSearchImage(findViewById(R.id.image_alpha_search));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        // Pull-to-refresh starts disabled even though both directions are configured, so no
        // refresh gesture fires until something enables it.
        refreshLayout.setEnabled(false);
        searchHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new AddMembersLayoutListener(this));
        searchInput.addTextChangedListener(new AddMembersSearchWatcher(this));
        listView.setOnTouchListener(new AddMembersTouchListener(this));
    }

    private void bindViews() {
        confirmButton = (TextView) findViewById(R.id.top_right);
        searchHeaderView = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        searchInput = (EditText) searchHeaderView.findViewById(R.id.edit_input);
        deleteIcon = searchHeaderView.findViewById(R.id.icon_delete);
        letterView = (MLetterView) findViewById(R.id.letter_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.list);
        phoneContactHeaderView = LayoutInflater.from(this).inflate(R.layout.header_new_doctor_friends, null);
        // The id lets onClick handle this header in the same switch as the layout's own views.
        phoneContactHeaderView.setId(R.id.ll_phone_contact);
        listView.setOnItemClickListener(this);
        AppUtils.setClickListeners(this, new View[]{
                phoneContactHeaderView,
                deleteIcon,
                confirmButton
        });
    }

    /**
     * Returns true when every character of name occurs somewhere in input, ignoring order and
     * repeats. For example, name "ab" with input "bca" is true, with input "a" false, and an empty
     * name is always true.
     */
    boolean containsAllChars(String name, String input) {
        for (int i = 0; i < name.length(); i++) {
            if (!input.contains(String.valueOf(name.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onTouchingLetterChanged(String word) {
        // "*" jumps to the first row and "#" to the last, counted on the list view so any header
        // rows are included.
        if (word.equals("*")) {
            listView.setSelection(0);
        } else if (word.equals("#")) {
            listView.setSelection(listView.getCount() - 1);

        } else {
            int index = findPositionByPinYin(word);
            // -1 means no row has that letter, so the list stays where it is.
            if (index != -1)
                listView.setSelection(index);
        }
    }

    /**
     * Scans the list view's own adapter rather than doctorList, so the index lines up with
     * setSelection even when header rows are present; null items are skipped and the first match
     * wins.
     */
    private int findPositionByPinYin(String word) {
        if (listView.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item != null && word.equals(((BaseFriendInfo) item).getFirstPinYin())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
    }

    static class ViewHolder {
        ImageView photoView;
        TextView nameView, alphaView;
        TextView departmentView, hospitalView;
        CheckBox checkBox;
        View bottomDivider, divider;

        public ViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.image_photo_group);
            nameView = (TextView) view.findViewById(R.id.text_name);
            alphaView = (TextView) view.findViewById(R.id.text_alpha);
            divider = view.findViewById(R.id.diviver);
            bottomDivider = view.findViewById(R.id.diviver_bottom);
            departmentView = (TextView) view.findViewById(R.id.text_department);
            hospitalView = (TextView) view.findViewById(R.id.text_hospital);
            checkBox = (CheckBox) view.findViewById(R.id.patient_checkbox);
            // A focusable check box would take the row's touch and stop onItemClick; with focus
            // off, tapping the row toggles the flag and getView mirrors it into the box.
            checkBox.setFocusable(false);
        }
    }

    public class MyAdapter extends BaseAdapter {

        private ArrayList<BaseFriendInfo> data = new ArrayList<>();

        public MyAdapter(ArrayList<BaseFriendInfo> data) {
            this.data = data;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged themselves for the rows
         * to redraw.
         */
        public void setData(ArrayList<BaseFriendInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View convertView = view;
            final BaseFriendInfo info = data.get(i);
            final ViewHolder cache;
            // Rows are recycled: a row is inflated and given a ViewHolder only when none is passed
            // in, then reused through its tag.
            if (convertView == null) {
                convertView = View.inflate(AddRoomMembersActivity.this,
                        R.layout.item_doctor_group, null);
                cache = new ViewHolder(convertView);
                convertView.setTag(cache);
            } else {
                cache = (ViewHolder) convertView.getTag();
            }

            // Falls back to the doctor placeholder for DoctorInfo entries; for other entries it
            // uses the female patient image when sex is 1 and the male one for any other value.
            ImageDisplayer.displayImageWithDefault(info.getPhotoUrl(),
                    cache.photoView, info instanceof DoctorInfo ? R.drawable.icon_photo_doctor_default
                            : (info.getSex() == 1 ? R.drawable.icon_photo_default_patient_female
                            : R.drawable.icon_photo_default_patient_male));
            cache.nameView
                    .setText(info.getName());
            cache.departmentView
                    .setText(info.getDepartment());
            cache.hospitalView
                    .setText(info.getHospital());
            cache.checkBox
                    .setChecked(info.isChecked());
            // Show the letter header only at the first item of each pinyin group
            String alpha = data.get(i).getFirstPinYin();
            // Row 0 is compared with " ", so it shows a header for any other letter; letters
            // "A","A","B" give headers on rows 0 and 2 and a divider on row 1.
            String preAlpha = i - 1 >= 0
                    ? data.get(i - 1).getFirstPinYin() : " ";
            if (!preAlpha.equals(alpha)) {
                cache.alphaView.setVisibility(View.VISIBLE);
                cache.alphaView.setText(alpha);
                cache.divider.setVisibility(View.GONE);
            } else {
                cache.alphaView.setVisibility(View.GONE);
                cache.divider.setVisibility(View.VISIBLE);
            }
            // Only the last row shows the bottom divider.
            cache.bottomDivider.setVisibility(i == data.size() - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }


    private Runnable loadRunnable = new PinyinIndexUpdater(this);

    /**
     * Each call starts a new thread, but all of them run the single runnable instance held in
     * loadRunnable.
     */
    final void startLoadThread() {
        new Thread(loadRunnable).start();
    }

    /**
     * Receives the load results; it is created during construction, before onCreate registers it.
     */
    protected Handler handler = new AddRoomMembersHandler(this);

    /**
     * The direction is passed on as the request code, so results come back under 0 for a full
     * reload or 1 for a pull refresh. Case 0 empties doctorList and drops the adapter, so the next
     * result rebuilds the list; case 1 only shows the spinner and keeps the current rows. Other
     * values change nothing before the request.
     */
    protected void loadDoctors(int direction) {

        switch (direction) {
            case 0:
                RequestHelper.showLoadingForLoadLayout(this);
                doctorList.clear();
                listView.setAdapter(null);
                adapter = null;
                break;
            case 1:
                refreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
        GroupChatApi.loadDoctorFriendBlack(this, handler, direction, groupId);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list view's adapter; a null item returns early without changing
        // anything.
        DoctorInfo doctorInfo = (DoctorInfo) (parent.getAdapter().getItem(position));
        if (doctorInfo == null) {
            return;
        }
        if (!doctorInfo.isInRoomBlackList()) {
            // The limit is checked only when checking a new doctor, so unchecking always works.
            // With chooseLimit 3 and three checked, tapping a fourth shows the toast, while
            // tapping a checked one drops the count to 2 and the button reads "确定(2)".
            if (!doctorInfo.isChecked() && getCheckedList().size() >= chooseLimit) {
                ToastUtils.showToast("该群成员已达上限，暂时不能加入");
            } else {
                doctorInfo.setIsChecked(!doctorInfo.isChecked());
                int checkedCount = getCheckedList().size();
                // The confirm button is hidden whenever nothing is checked and shows the count in
                // parentheses otherwise.
                confirmButton.setVisibility(checkedCount > 0 ? View.VISIBLE : View.GONE);
                confirmButton.setText("确定" + (checkedCount > 0 ? "(" + checkedCount + ")" : ""));
                adapter.notifyDataSetChanged();
            }
        } else {
            // A blacklisted doctor is never checked: the group master is told the doctor is on the
            // group blacklist, and other users get a general refusal.
            DialogHelper.showSingleAlert(this, 0,
                    isCurrentMaster ? doctorInfo.getName()
                            + "医生已被您移到黑名单，请到群黑名单列表查看" : "很抱歉，"
                            + doctorInfo.getName() + "医生暂时无法加入该交流群", null);
        }

    }
}
