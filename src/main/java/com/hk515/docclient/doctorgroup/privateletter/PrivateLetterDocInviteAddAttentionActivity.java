/*
 * Shows the list of doctors who have asked the current user to follow them, and lets the user
 * follow, ignore or clear those requests. The list is fetched from "SNS/GetSeekAttentionList" into
 * the shared doctors list, which DoctorAdapter reads directly. Later pages are requested 20 at a
 * time by index range. Follow, ignore and clear each send their own request and change the local
 * list only when the server reports IsSuccess. When the list becomes empty through these actions,
 * the empty view is shown and GlobalData.attentionInviteState is reset to 0.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.base.BaseActivity;
import com.hk515.common.GlobalData;
import com.hk515.docclient.R;
import com.hk515.entity.AskAttentionDoctor;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生请求关注列表
 */
public class PrivateLetterDocInviteAddAttentionActivity extends BaseActivity implements MListView.XListViewListener {

    MListView listView;
    /**
     * Static, so one flag is shared by every instance; onRestart checks it and reloads the whole
     * list when it is true.
     */
    public static boolean needRefresh = false;
    private final String tag = PrivateLetterDocInviteAddAttentionActivity.class.getSimpleName();
    Activity activity = this;
    /**
     * Backing data for DoctorAdapter. Every change to it must be followed by
     * adapter.notifyDataSetChanged() so the list view matches.
     */
    List<AskAttentionDoctor> doctors = new ArrayList<AskAttentionDoctor>();
    DoctorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the layout is inflated
        // with the no-title style.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        setPageCode("YSQ1110");
        initViews();
        // Passing false shows the full-screen loading view, because there is no list yet to
        // pull-refresh.
        loadList(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            // The flag is cleared before reloading, so later restarts do not reload again unless
            // something sets it anew.
            needRefresh = false;
            loadList(false);
        }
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
     * 请求结果回来后显示列表、空页面或错误页面
     *
     * @param isSuccess
     * @param hasData
     */
    private void showResult(boolean isSuccess, boolean hasData) {
        // Ends the pull-to-refresh indicator on every outcome, including errors, so the header
        // does not stay spinning.
        listView.stopRefresh();
        if (isSuccess) {
            if (hasData) {
                // The title's right-hand "clean" button is shown only while there are rows to
                // clear; the empty and error branches hide it.
                setTitleRightVisibility(View.VISIBLE);
                HttpHelper.showContentView(activity);
                setTitleRightVisibility(View.VISIBLE);
                // Twenty is the page size used by onLoadMore. A first load of 7 rows disables
                // load-more, while 20 rows enables it, because a full page may have more after it.
                if (doctors.size() >= 20) {
                    listView.enableLoadMore();
                } else {
                    listView.disableLoadMore();
                }

            } else {
                HttpHelper.showEmptyView(activity);
                setTitleRightVisibility(View.GONE);
            }

        } else {
            setTitleRightVisibility(View.GONE);
            // The retry on the error view calls loadList(false), so the loading view is shown
            // again during the retry.
            HttpHelper.showErrorView(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadList(false);
                }
            });
        }
    }

    private void initViews() {
        findViews();
        initTitleBar();
        // Registers this activity so that pull-down calls onRefresh and scrolling to the end calls
        // onLoadMore.
        listView.setXListViewListener(this);
        adapter = new DoctorAdapter();
        listView.setAdapter(adapter);
        setListeners();
    }

    private void findViews() {
        listView = (MListView) findViewById(R.id.list);
    }

    private void initTitleBar() {
        setTitleRightText(R.string.clean);
        setTitleText(R.string.doc_invite_attention);
        setTitleRightVisibility(View.GONE);
    }

    /**
     * 删除
     *
     * @param doctor
     */
    private void removeDoctor(AskAttentionDoctor doctor) {
        // List.remove(Object) drops the first element equal to doctor; the row then disappears
        // after the notify below.
        doctors.remove(doctor);
        adapter.notifyDataSetChanged();
        // When the last request is handled, the page switches to the empty view and the shared
        // invite state is reset, just as a full clear does.
        if (doctors.size() == 0) {
            setTitleRightVisibility(View.GONE);
            HttpHelper.showEmptyView(activity);
            GlobalData.attentionInviteState = 0;
        }
    }

    private void setListeners() {
        // The "clean" button asks for confirmation first; only the positive button calls
        // clearAttentionList, and cancel just closes the dialog.
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.def_clear_attention_list)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                clearAttentionList();
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads from the first page and passes true so the loading view is not shown
        // over the list.
        loadList(true);

    }

    @Override
    public void onLoadMore() {
        // Stops any pull-refresh indicator before paging, so only the load-more action appears to
        // be running.
        listView.stopRefresh();
        try {
            JSONObject jsonObject = new JSONObject();
            // The indexes are 1-based and inclusive and follow on from the rows already held. For
            // example, with 20 rows loaded this asks for 21 through 40.
            jsonObject.put("StartIndex", doctors.size() + 1);
            jsonObject.put("EndIndex", doctors.size() + 20);
            HttpHelper.sendRequest(activity, jsonObject, "SNS/GetSeekAttentionList", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONArray array = jsonObject.getJSONArray("ReturnData");
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                AskAttentionDoctor doctor = parseDoctor(obj);
                                // Rows are appended to the existing list, unlike loadList, which
                                // replaces it.
                                doctors.add(doctor);
                            }
                            adapter.notifyDataSetChanged();
                            // A page shorter than 20 is treated as the last one. For example, 13
                            // new rows disables load-more, while a full 20 keeps it enabled.
                            if (len < 20) {
                                listView.disableLoadMore();
                            } else {
                                listView.enableLoadMore();
                            }
                        } else {
                            // An IsSuccess of false ends paging but shows no message.
                            listView.disableLoadMore();
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getString(R.string.toast_network_error));
                        // A malformed response or a row missing a required field ends paging. Rows
                        // parsed before the failure stay in the list, but the adapter is not
                        // notified.
                        listView.disableLoadMore();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only a toast is shown. The load-more state is left as it
                    // was, so scrolling to the end can try again.
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * 获取数据  true 下拉刷新    false 第一次进入页面
     */
    private void loadList(final boolean isRefresh) {
        // For a pull refresh (true) the current list stays visible and the pull header shows
        // progress instead of the loading view.
        if (!isRefresh) HttpHelper.showLoadingView(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is empty, so no index range is sent. The flag value 1 is passed through to
            // HttpHelper unchanged.
            HttpHelper.sendRequestWithFlag(activity, jsonObject, "SNS/GetSeekAttentionList", 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONArray array = jsonObject.getJSONArray("ReturnData");
                            // The list is cleared only after a successful response, so a failed
                            // reload leaves the earlier rows in memory while the error view is
                            // shown.
                            doctors.clear();
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                AskAttentionDoctor doctor = parseDoctor(obj);
                                doctors.add(doctor);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty ReturnData array counts as success and leads to the empty
                            // view, not the error view.
                            showResult(true, doctors.size() > 0);
                        } else {
                            showResult(false, false);
                        }
                    } catch (JSONException e) {
                        showResult(false, false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showResult(false, false);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 关注
     *
     * @param doctor
     */
    private void followDoctor(final AskAttentionDoctor doctor) {
        // OperateType 1 is sent with the other user's id. The row is removed only when IsSuccess
        // is true; a false result shows no message and keeps the row.
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OthersUserId", doctor.getId());
            jsonObject.put("OperateType", 1);
            HttpHelper.sendRequest(activity, jsonObject, "SNS/OperateAttention", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            removeDoctor(doctor);
                            ToastUtils.showToast(getString(R.string.toast_follow_success));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getString(R.string.toast_network_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 忽略
     *
     * @param doctor
     */
    private void unfollowDoctor(final AskAttentionDoctor doctor) {
        // Ignoring a request sends only the other user's id. As with following, the row is removed
        // only after a successful response.
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OthersUserId", doctor.getId());
            HttpHelper.sendRequest(activity, jsonObject, "SNS/NeglectSeekAttention", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            removeDoctor(doctor);
                            ToastUtils.showToast(getString(R.string.toast_handle_success));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getString(R.string.toast_network_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 清空列表
     */
    final void clearAttentionList() {
        // Clears every request on the server. The local list, the title button and the shared
        // invite state are reset only when IsSuccess is true.
        HttpHelper.showProgressDialog(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            HttpHelper.sendRequest(activity, jsonObject, "SNS/ClearUpSeekAttention", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        if (isSuccess) {
                            doctors.clear();
                            adapter.notifyDataSetChanged();
                            setTitleRightVisibility(View.GONE);
                            HttpHelper.showEmptyView(activity);
                            GlobalData.attentionInviteState = 0;
                            ToastUtils.showToast(getString(R.string.toast_handle_success));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getString(R.string.toast_network_error));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(getString(R.string.toast_network_error));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * SendUserId, ProfessionalTitle, Content and SendDateTime are required, and getString throws
     * JSONException if any is missing, which fails the whole response in the callers. The name and
     * icon URL are optional and stay unset when absent.
     */
    private AskAttentionDoctor parseDoctor(JSONObject object) throws JSONException {
        AskAttentionDoctor ad = new AskAttentionDoctor();
        ad.setId(object.getString("SendUserId"));
        if (object.has("SendUserRealName")) ad.setName(object.getString("SendUserRealName"));
        ad.setProfessional(object.getString("ProfessionalTitle"));
        ad.setContent(object.getString("Content"));
        ad.setDate(object.getString("SendDateTime"));
        if (object.has("SendUserSmallUserIconUrl"))
            ad.setPhotoPath(object.getString("SendUserSmallUserIconUrl"));
        return ad;
    }

    /**
     * Reads the activity's doctors list directly instead of keeping a copy, so positions always
     * match that list.
     */
    class DoctorAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AskAttentionDoctor doctor = doctors.get(position);
            ViewHolder vh = null;
            View view = convertView;
            // A new row is inflated and its child views are cached in a ViewHolder tag only when
            // no recycled view is offered. Recycled rows reuse the cached holder.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.privateletter_docinvite_add_item, null);
                vh.rootView = view.findViewById(R.id.rl_content);
                vh.tvName = (TextView) view.findViewById(R.id.docgroup_name);
                vh.tvContent = (TextView) view.findViewById(R.id.docgoup_content);
                vh.tvDate = (TextView) view.findViewById(R.id.txt_date);
                vh.tvProfessional = (TextView) view.findViewById(R.id.txt_docTitleName);
                vh.ivPhoto = (ImageView) view.findViewById(R.id.docgroup_image);
                vh.attentionButton = (Button) view.findViewById(R.id.btn_attention);
                vh.clearButton = (Button) view.findViewById(R.id.btn_clear);
                view.setTag(vh);
            } else vh = (ViewHolder) view.getTag();
            vh.tvName.setText(doctor.getName());
            vh.tvProfessional.setText(doctor.getProfessional());
            vh.tvContent.setText(doctor.getContent());
            vh.tvDate.setText(doctor.getDate());
            ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), vh.ivPhoto, ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
            // The click listeners are rebound on every call, so a recycled row acts on the doctor
            // at its current position and not on the one it showed before.
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, DoctorInformationActivity.class);
                    i.putExtra("INTENT_KEY_DOCTOR_ID", doctor.getId());
                    startActivity(i);
                }
            });
            // Following takes effect right away without a dialog, while ignoring below asks for
            // confirmation first.
            vh.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followDoctor(doctor);
                }
            });
            vh.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.def_unfollow)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    unfollowDoctor(doctor);
                                }
                            }).setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views so that getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        View rootView;
        TextView tvName;
        TextView tvProfessional;
        TextView tvContent;
        TextView tvDate;
        ImageView ivPhoto;
        Button clearButton;
        Button attentionButton;
    }
}
