/*
 * Handles two replies for the "my studios" screen. Message 1 is a list refresh: it stops the
 * spinner, sets the static needReload flag, and then refills the list, shows the banner or shows a
 * no-data view. Message 701 is the initial load: it stores creation permission, notice text,
 * status code, advantage tags and apply conditions on the fragment. It then builds the adapter
 * from the returned studios or fills the banner texts. Message 1 refills rows only when an adapter
 * already exists, and only message 701 creates one.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.Studio;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyStudioHandler extends Handler {

    final MyStudioFragment fragment;

    MyStudioHandler(MyStudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.refreshLayout.setRefreshing(false);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    MyStudioFragment.needReload=true;
                    if (msg.obj!=null) {
                        // The studios list can still be null if message 701 never returned studio
                        // data.
                        if (fragment.studios != null)
                            fragment.studios.clear();
                        HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;

                        List<Studio> returnDatas = (List<Studio>) result.get("STUDIO_DATAS");
                        // Refilling needs both the rows and an adapter; otherwise the banner is
                        // shown in place of the list.
                        if (returnDatas != null && fragment.adapter != null) {
                            fragment.studios.addAll(returnDatas);
                            fragment.adapter.notifyDataSetChanged();
                            fragment.bannerLayout.setVisibility(View.GONE);
                        } else {
                            fragment.bannerLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A success reply with a null payload clears the list and switches to the
                        // shared no-data view.
                        if (fragment.studios != null) {
                            fragment.studios.clear();
                        }
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        RequestHelper.showNoData(fragment.getActivity());
                    }
                } else {
                    // On failure msg.obj is expected to hold the error text shown in the toast.
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            case 701:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    fragment.skipAuthCheck = (Boolean) result.get("IS_CAN_CREATE");
                    fragment.defaultMessage = (String) result.get("CREATE_NOTICE_MSG");
                    fragment.authStatusCode = (String) result.get("CREATE_NOTICE_CODE");
                    fragment.tagStrings = (List<String>) result.get("WORKING_GROUP_ADVANTAGES");
                    fragment.selectedTags = (List<String>) result.get("APPLY_CONDITIONS");

                    //如果Code为"201009"不显示请你们授权和创建工作室。
                    if ("201009".equals(fragment.authStatusCode)) {
                        fragment.footView.setVisibility(View.GONE);
                        fragment.createStudioButton.setVisibility(View.GONE);
                    } else {
                        fragment.footView.setVisibility(View.VISIBLE);
                        fragment.createStudioButton.setVisibility(View.VISIBLE);
                    }

                    // When studios come back, they replace the fragment's list object and a new
                    // adapter is set. The foot view is hidden as soon as any studio was created by
                    // the user, even if the 201009 check above showed it.
                    if (result.get("STUDIO_DATAS") != null) {
                        fragment.studios = (ArrayList<Studio>) result.get("STUDIO_DATAS");
                        fragment.bannerLayout.setVisibility(View.GONE);

                        fragment.adapter = fragment.new MyStudioListAdapter(fragment.getActivity(), fragment.studios);
                        fragment.listView.setAdapter(fragment.adapter);

                        for (Studio studio : fragment.studios) {
                            if (studio.isMyCreateStudio()) {
                                fragment.footView.setVisibility(View.GONE);
                                break;
                            }
                        }
                    } else {
                        // Both texts are built by appending, so they are reset first. Entries are
                        // joined with newlines and no trailing one: tags A, B, C become "A\nB\nC",
                        // and an empty list gives an empty string.
                        fragment.searchKeyword = "";
                        fragment.lastQuery = "";
                        fragment.bannerLayout.setVisibility(View.VISIBLE);
                        // tagStrings and selectedTags must be non-null at this point, since both
                        // loops call size() on them.
                        for (int i = 0; i < fragment.tagStrings.size(); i++) {
                            fragment.searchKeyword += fragment.tagStrings.get(i);
                            if (i != fragment.tagStrings.size() - 1) {
                                fragment.searchKeyword += "\n";
                            }
                        }
                        fragment.headerText.setText(fragment.searchKeyword);

                        for (int i = 0; i < fragment.selectedTags.size(); i++) {
                            fragment.lastQuery += fragment.selectedTags.get(i);
                            if (i != fragment.selectedTags.size() - 1) {
                                fragment.lastQuery += "\n";
                            }
                        }
                        fragment.applyConditionsText.setText(fragment.lastQuery);
                    }

                } else {
                    ToastUtils.showToast("操作失败");
                }

                break;
            default:
                break;
        }
    }
}
