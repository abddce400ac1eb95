/*
 * Handles the service-evaluations reply, message 1002, for the studio introduction fragment. On
 * success with a non-null payload it stores the list on the fragment. It then hides the
 * no-evaluation view and renders the list, or shows that view when the list is empty. A null
 * payload changes nothing, and a failed request shows a toast.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

class StudioMPIntroduceHandler extends Handler {

        final StudioMPIntroduceFragment fragment;

        StudioMPIntroduceHandler(StudioMPIntroduceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:// 工作室服务评价
                    if (msg.arg1 == RequestHelper.SUCCESS) {
                        if (msg.obj != null) {
                            fragment.serviceEvaluations = (ArrayList) msg.obj;
                            if (fragment.serviceEvaluations != null && !fragment.serviceEvaluations.isEmpty()) {
                                fragment.ll_no_evaluation.setVisibility(View.GONE);
                                // Rendering needs an attached activity, because the reply can
                                // arrive after the fragment has detached. The empty-view toggle
                                // above still runs either way.
                                if (fragment.getActivity() != null) {
                                    fragment.showServiceEvaluations();
                                }
                            } else
                                fragment.ll_no_evaluation.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast("请求服务器失败了");
                    }
                    break;
            }
        }
    }
