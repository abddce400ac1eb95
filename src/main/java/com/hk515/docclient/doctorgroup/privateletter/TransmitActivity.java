/*
 * Lists the contacts the user follows and forwards a chat message, passed in through the intent,
 * to the contact the user taps. onCreate reads the message and builds the list and adapter.
 * loadContacts then requests SNS/QueryAttention and appends each returned contact to the shared
 * doctors list that DoctorAdapter draws. Pull to refresh reloads from scratch, and updateView
 * switches between content, empty and error states. A tap calls sendMessage, which runs on
 * XmppService.executor and posts the message to handler.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.MListView;
import com.hk515.xmpp.XmppService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人并转发私信。
 */
@SuppressLint("HandlerLeak")
public class TransmitActivity extends BaseActivity {

    private final String logTag = TransmitActivity.class.getSimpleName();

    Activity activity = this;

    MListView listView;
    List<DoctorInfo> doctors = new ArrayList<>();
    DoctorAdapter doctorAdapter;
    /**
     * The forwarded message from INTENT_KEY_TRANSMIT_MSG; it is read once in onCreate, before any
     * row can be tapped.
     */
    XmppCommonChatMessage message;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper, and
     * messages posted from the executor are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Copies XmppService.syncTime once, when this class is first initialised; later changes to
     * syncTime are not seen here.
     */
    public static double defaultValue = XmppService.syncTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout inflates under this theme.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_layout);

        setPageCode("YSQ1121");

        readMessageExtra();

        initViews();

        loadContacts(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        noOp();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A failed request or bad JSON shows the error state, whose retry reloads the whole list; an
     * empty array shows the empty state.
     */
    private void updateView(boolean loadSuccess, boolean hasData) {
        if (loadSuccess) {
            if (hasData) {
                /* 加载成功 */
                HttpHelper.showContent(activity);
            } else {
                /* 没有数据 */
                HttpHelper.showEmpty(activity);
            }
        } else {
            /* 加载失败 */
            HttpHelper.showError(activity, new HttpHelper.OnClickEvent() {
                @Override
                public void onClickEvent() {
                    loadContacts(false);
                }
            });
        }

    }

    /**
     * The cast extra is null if the caller did not supply one.
     */
    private void readMessageExtra() {
        Intent intent = getIntent();
        message = (XmppCommonChatMessage) intent
                .getSerializableExtra("INTENT_KEY_TRANSMIT_MSG");
    }

    /**
     * 初始化界面。
     */
    private void initViews() {
        setupTitleBar();
        findViews();
        listView.disableLoadMore();
        // Pull to refresh is wired in setListeners to loadContacts(false), which clears and
        // reloads the list.
        listView.setPullRefreshEnable(true);
        doctorAdapter = new DoctorAdapter();
        listView.setAdapter(doctorAdapter);

        setListeners();

    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
    }

    private void setupTitleBar() {
        setTitleText(R.string.transmit);
        setRightButtonVisibility(View.GONE);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped row's index is position minus one, e.g. position 1 picks
                // doctors.get(0), whose id, name and photo path go to sendMessage.
                try {
                    // 点击用户转诊消息后，自动发送信息给他！
                    DoctorInfo dt = doctors.get(position - 1);
                    sendMessage(message, dt.getId(), dt.getName(),
                            dt.getPhotoPath());
                } catch (Exception e) {
                }
            }

        });

        // Refresh clears and reloads; load more appends to the existing list without clearing it.
        listView.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadContacts(false);
            }

            @Override
            public void onLoadMore() {
                loadContacts(true);
            }

        });
    }

    private void noOp() {
    }

    /**
     * Hands the work to the executor, whose task posts the message to handler with what 0 and the
     * message as obj, so the handling runs on the main thread rather than the caller's.
     */
    final void sendMessage(XmppCommonChatMessage transmitMessage, String toId,
                           String toName, String toImg) {
        XmppService.executor.execute(new Runnable() {

            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(0, transmitMessage));
            }
        });
    }

    /**
     * With isLoadMore false it shows the loading state and empties doctors first, notifying the
     * adapter so the old rows vanish before the reply arrives; with true, new contacts are
     * appended to the current ones.
     */
    protected void loadContacts(final boolean isLoadMore) {
        if (!isLoadMore) {
            HttpHelper.showLoading(activity);
            doctors.clear();
            doctorAdapter.notifyDataSetChanged();
        }
        HttpHelper.request(activity, PrivateLetterParams.queryAttention(),
                "SNS/QueryAttention", new Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        // Ends the pull-to-refresh indicator whatever the reply contains; the
                        // error listener does the same.
                        listView.stopRefresh();
                        JSONObject jobj = null;

                        try {
                            jobj = new JSONObject(json);
                            int errCode = jobj.getInt(HttpHelper.ERROR_CODE);
                            if (errCode == HttpHelper.ERROR_CODE_0) {
                                JSONArray ary = jobj
                                        .getJSONArray(HttpHelper.XDATAS);
                                // Each element must carry UserId, UserName, UserImgUrl, Hospital
                                // and Professional; a missing key throws and shows the error
                                // state, though contacts added before it stay in the list.
                                for (int i = 0; i < ary.length(); i++) {
                                    JSONObject doctor = ary.getJSONObject(i);

                                    DoctorInfo contact = new DoctorInfo();
                                    contact.setId(doctor.getString("UserId"));
                                    contact.setName(doctor.getString("UserName"));
                                    contact.setPhotoPath(doctor.getString("UserImgUrl"));
                                    contact.setHospital(doctor.getString("Hospital"));
                                    contact.setProfessional(doctor.getString("Professional"));

                                    doctors.add(contact);
                                }
                                // The adapter is notified here only for a non-empty array; an
                                // empty array shows the empty state.
                                if (ary.length() > 0) {
                                    doctorAdapter.notifyDataSetChanged();
                                    updateView(true, true);
                                } else {
                                    updateView(true, false);
                                }
                            } else {
                                updateView(false, false);
                            }
                        } catch (JSONException e) {
                            updateView(false, false);
                        }
                    }

                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.stopRefresh();
                        updateView(false, false);
                    }

                });
    }

    /**
     * Draws doctors by index; getItemId is constant because taps are resolved by position.
     */
    class DoctorAdapter extends BaseAdapter {
        private DoctorAdapter() {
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
            return 0;
        }

        /**
         * Reuses the recycled row's holder and always resets photo, name, professional title and
         * hospital, so a recycled row takes on this contact's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoctorViewHolder doctorViewHolder;

            if (convertView == null) {
                doctorViewHolder = new DoctorViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.private_letter_contacts_item, null);

                doctorViewHolder.photoView = (ImageView) convertView
                        .findViewById(R.id.img_photo);
                doctorViewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.tev_name);
                doctorViewHolder.professionalView = (TextView) convertView
                        .findViewById(R.id.tev_professional);
                doctorViewHolder.hospitalView = (TextView) convertView
                        .findViewById(R.id.tev_hospital);

                convertView.setTag(doctorViewHolder);

            } else {
                doctorViewHolder = (DoctorViewHolder) convertView.getTag();
            }

            DoctorInfo doctor = doctors.get(position);

            // Universal Image Loader loads the photo into the view, using display options built
            // around the default doctor photo drawable.
            ImageLoader.getInstance().displayImage(doctor.getPhotoPath(),
                    doctorViewHolder.photoView,
                    ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
            doctorViewHolder.nameView.setText(doctor.getName());
            doctorViewHolder.professionalView.setText(doctor.getProfessional());
            doctorViewHolder.hospitalView.setText(doctor.getHospital());

            return convertView;
        }
    }

    private class DoctorViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView professionalView;
        TextView hospitalView;
    }

}
