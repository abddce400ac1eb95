/*
 * Handles the result messages for a choose-list screen and writes straight into the fields of the
 * BaseChooseListActivity it holds. Message 0 is the first load: on success it replaces the
 * entities, moves the highlighted entry to the top, builds a new ChooseListAdapter and hides the
 * loading layout. Message 1 is a pull-to-refresh reload that reuses the existing adapter. Every
 * message, including unknown ones, is then passed on to activity.onMessage.
 */
package com.hk515.utils;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;

import java.util.Collection;

class ChooseListHandler extends Handler
    {

        final BaseChooseListActivity activity;


        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            default:
                break;


            case 0:
                // arg1 carries the request status and obj carries the entity collection; a success
                // with a null obj counts as no data.
                if(msg.arg1 == RequestHelper.SUCCESS)
                {
                    if(msg.obj != null)
                    {
                        // Sets saveOnDestroy only when fresh data has actually arrived, before the
                        // list is swapped in place.
                        activity.saveOnDestroy = true;
                        activity.entities.clear();
                        activity.entities.addAll((Collection)msg.obj);
                        activity.moveHighLightToTop();
                        // A new adapter is built only on this first-load path; the refresh path
                        // relies on this adapter already existing.
                        activity.adapter = new ChooseListAdapter(activity, activity.entities, activity.highLightId);
                        activity.listView.setAdapter(activity.adapter);
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    } else
                    {
                        RequestHelper.showNoData(activity);
                    }
                } else
                {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;

            case 1:
                // The refresh spinner is stopped first, so it ends whatever the outcome below.
                activity.refreshLayout.setRefreshing(false);
                if(msg.arg1 == RequestHelper.SUCCESS)
                {
                    if(msg.obj != null)
                    {
                        activity.saveOnDestroy = true;
                        activity.entities.clear();
                        activity.entities.addAll((Collection)msg.obj);
                        activity.moveHighLightToTop();
                        // Only notifies the adapter, so this case assumes an earlier message 0 has
                        // already set activity.adapter.
                        activity.adapter.notifyDataSetChanged();
                    } else
                    {
                        ToastUtils.showToast(com.hk515.docclient.R.string.no_more_data);
                    }
                } else
                {
                    ToastUtils.showToast(R.string.request_fail);
                }
                break;
            }
            // Runs after the switch for every message, so the activity can react to any what
            // value.
            activity.onMessage(msg);
        }

        ChooseListHandler(BaseChooseListActivity activity)
        {
            super();
            this.activity = activity;
        }

    }
