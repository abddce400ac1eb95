/*
 * Lists doctors from the same hospital and department in a pinned-section list, using
 * `BaseListActivity` for caching, loading and refresh. `fetchPage` requests data with
 * `DoctorRequests.loadSameHospitalDoctors`, and `showData` wraps it in the inner
 * `DoctorListAdapter`. That adapter mixes two row kinds in one list: entries whose first pinyin is
 * empty become section rows, and the rest become doctor rows with an action button. `onMessage`
 * replaces the page with an error or message layout when a `what == 0` response fails. Row taps
 * open the doctor page, and the button, wired to this activity through the adapter's context,
 * opens `SendValidateMessageActivity`.
 */
package com.hk515.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.PinnedSectionListView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TheSameHospitalDepartmentActivity extends BaseListActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipyRefreshLayout.OnRefreshListener{



    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> data) {
        // Raw `List` cast: the collection is assumed to hold `DoctorInfo` items.
        return new DoctorListAdapter(this, (List) data);
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // Returns null in place of a list of header views.
        return null;
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        // Only pull-from-top refresh is allowed.
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected String getCacheKey() {
        // The simple class name keys the cached list.
        return TheSameHospitalDepartmentActivity.class.getSimpleName();
    }

    @Override
    protected void onMessage(Message msg){
        // Only failed responses with `what == 0` are handled here; successful ones get no extra
        // handling.
        if(msg.what == 0 && msg.arg1 != RequestHelper.SUCCESS) {
            // Offline: shows the load-error layout with the inherited `clickListener` as the retry
            // action.
            if(RequestHelper.isOffLine(TheSameHospitalDepartmentActivity.this)){
                RequestHelper.showLoadingErrorForLoadLayout(TheSameHospitalDepartmentActivity.this,clickListener);
            }else {
                // Any other failure shows this message with the load-failed icon, again using
                // `clickListener`.
                String defaultTip = "有时候，朋友也会需要一个独立空间，\n小医休息一会，待会就好！";
                RequestHelper.showMessageForLoadLayout(TheSameHospitalDepartmentActivity.this, null, defaultTip, getResources().getDrawable(R.drawable.icon_load_failed), clickListener, false, true);
            }
        }
    }

    @Override
    protected void initLayout(){
        // Uses the pinned-list layout in place of the base class's default layout.
        setContentView(R.layout.activity_pinned_list);
    }

    @Override
    protected void setupAdapter() {
        // Page name, title, divider height and item click listener are set here, before data is
        // shown.
        setPageName("yk2300");
        TopBarUtils.createTopbarForActivity(this).setTitle("同院同科");
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected void showData(Collection<?> data) {
        // Each call builds a new adapter over the given data instead of updating the existing one.
        adapter = new DoctorListAdapter(this, (List) data);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int pageSize, int currentPage, int viewIndex, Handler handler) {
        // Only the page size is passed to the request.
        DoctorRequests.loadSameHospitalDoctors(this, handler, pageSize);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn:
                Object btnTag = view.getTag(R.id.tag_click_content);
                if(btnTag != null){
                    DoctorInfo doctor = (DoctorInfo)btnTag;
                    // Doctors with an empty id are ignored, so the validation screen always
                    // receives a non-empty id.
                    if(!StringUtils.isEmpty(doctor.getId())){
                        Intent intent = new Intent(this, SendValidateMessageActivity.class);
                        intent.putExtra("EXTRA_DATA", doctor.getId());
                        startActivity(intent);
                    }
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getAdapter().getItem(position);
        DoctorInfo doctor = (DoctorInfo)obj;
        // Rows whose `DoctorInfo` has an empty id do not open a page.
        if(!StringUtils.isEmpty(doctor.getId())) {
            Intent intent = new Intent(this, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA", doctor.getId());
            startActivity(intent);
        }
    }

    /**
     * 列表的Adapter
     */
    private class DoctorListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * ListView needs `getItemViewType` to return values from 0 up to this count minus one;
         * `typeTime` 0 and `typeDoctor` 1 meet that rule.
         */
        private final int viewTypeCount = 2;
        private final int typeTime = 0;
        private final int typeDoctor = 1;

        private Context context;
        private List<DoctorInfo> doctors;


        public DoctorListAdapter(Context context, List<DoctorInfo> doctors) {
            this.context = context;
            this.doctors = doctors;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // Only the row at position 0 is treated as pinned, whatever its type.
            return position == 0;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            String firstPinYin = doctors.get(position).getFirstPinYin();
            // For example, an entry whose `getFirstPinYin()` is null or empty gives `typeTime` (0)
            // and becomes a section row, while "Z" gives `typeDoctor` (1).
            return StringUtils.isEmpty(firstPinYin) ? typeTime : typeDoctor;
        }

        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The row type decides both the layout inflated and the holder kept in the view's tag.
            int itemType = getItemViewType(position);
            View view = null;
            DoctorViewHolder holder = null;
            DateViewHolder timeHolder = null;
            // A new view gets a holder that matches its type, stored as its tag for reuse.
            if (convertView == null) {
                switch (itemType) {
                    case typeTime:
                        view = LayoutInflater.from(context).inflate(R.layout.layout_diagnosis_record_item_time, null);
                        timeHolder = new DateViewHolder(view);
                        view.setTag(timeHolder);
                        break;
                    case typeDoctor:
                        view = LayoutInflater.from(context).inflate(R.layout.item_doctor_info_add, null);
                        holder = new DoctorViewHolder(view);
                        view.setTag(holder);
                        break;
                }
            } else {
                // ListView recycles a view only into a row of the same view type, so the tag cast
                // matches the holder created for that type.
                view = convertView;
                switch (itemType) {
                    case typeDoctor:
                        holder = (DoctorViewHolder) view.getTag();
                        break;
                    case typeTime:
                        timeHolder = (DateViewHolder) view.getTag();
                        break;
                }
            }
            DoctorInfo doctor = doctors.get(position);
            // Section rows show the entry's name field in the date text.
            if (itemType == typeTime) {
                //日期样式
                timeHolder.dateText.setText(doctor.getName());
            } else {
                //医生样式
                ImageDisplayer.displayImageWithDefault(doctor.getPhotoUrl(), holder.photo, R.drawable.icon_photo_doctor_default);
                holder.nameText.setText(doctor.getName());
                holder.professionalText.setText(doctor.getProfessional());
                holder.hospitalText.setText(doctor.getHospital());
                holder.departmentText.setText(doctor.getDepartment());
                // The button carries its doctor so `onClick` can find which row was pressed.
                holder.actionButton.setTag(R.id.tag_click_content, doctor);
                // State 1 shows a non-clickable "已添加" label; every other state shows a clickable
                // button, reading "邀请" for state 3 and "添加" otherwise.
                if (doctor.getState() == 1) {
                    styleAdded(context, holder.actionButton);
                    holder.actionButton.setOnClickListener(null);
                    holder.actionButton.setText("已添加");
                } else {
                    styleAddButton(context, holder.actionButton);
                    if(doctor.getState() == 3) {
                        holder.actionButton.setText("邀请");
                        // An invite button is made focusable again after `styleAddButton` cleared
                        // focusability.
                        holder.actionButton.setFocusable(true);
                    }else {
                        holder.actionButton.setText("添加");
                    }
                }
            }
            return view;
        }

        /**
         * 已添加
         */
        private void styleAdded(Context c, TextView button) {
            // Added style: colorless background, main text color, and a smaller right padding (3
            // dp instead of 10 dp); clicks are removed.
            button.setBackgroundColor(c.getResources().getColor(R.color.colorless));
            button.setTextColor(c.getResources().getColor(R.color.text_main));
            button.setPadding(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(5.0F), AppUtils.dpToPx(3.0F), AppUtils.dpToPx(5.0F));
            button.setOnClickListener(null);
            button.setFocusable(false);
        }

        /**
         * 可添加
         */
        private void styleAddButton(Context c, TextView button) {
            button.setBackgroundResource(R.drawable.selector_bg_btn_blue_oval);
            button.setTextColor(c.getResources().getColor(R.color.text_blue));
            button.setPadding(AppUtils.dpToPx(10.0F), AppUtils.dpToPx(5.0F), AppUtils.dpToPx(10.0F), AppUtils.dpToPx(5.0F));
            // The context is cast to `View.OnClickListener`, so it must be an activity that
            // implements it, as this one does; otherwise the cast throws `ClassCastException`.
            button.setOnClickListener((View.OnClickListener) c);
            // Keeping the button non-focusable lets taps on the rest of the row still reach
            // `onItemClick`.
            button.setFocusable(false);
        }
    }

    /**
     * Caches the child views of one doctor row so a recycled row needs no new lookups.
     */
    static class DoctorViewHolder {
        ImageView photo;
        TextView nameText, alphaText, hospitalText, departmentText, professionalText;
        TextView actionButton;

        public DoctorViewHolder(View itemView) {
            photo = (ImageView) itemView.findViewById(R.id.image_photo);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            alphaText = (TextView) itemView.findViewById(R.id.text_alpha);
            hospitalText = (TextView) itemView.findViewById(R.id.text_hospital);
            departmentText = (TextView) itemView.findViewById(R.id.text_department);
            professionalText = (TextView) itemView.findViewById(R.id.text_professional);
            actionButton = (TextView) itemView.findViewById(R.id.btn);
        }
    }

    /**
     * Holds the single text view of a section row.
     */
    static class DateViewHolder{
        TextView dateText;
        public DateViewHolder(View itemView){
            dateText = (TextView)itemView.findViewById(R.id.text_date);
        }
    }
}
