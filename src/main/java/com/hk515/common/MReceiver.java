/*
 * Handles broadcasts from the JPush SDK. When the user opens a notification, it reports the open,
 * reads routing numbers from the notification's JSON extras and starts the matching screen in a
 * new task. The notification title supplies a fallback menu before the JSON is read, and any menu
 * value the JSON yields overwrites it. Registration and rich-push broadcasts are accepted but
 * start nothing.
 */
package com.hk515.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.hk515.docclient.InitActivity;
import com.hk515.docclient.discover.AnnoumcementDetailActivity;
import com.hk515.docclient.discover.QuestionnairDetailActivity;
import com.hk515.docclient.doctorgroup.DoctorGroupIndexActivity;
import com.hk515.docclient.information.InformationDetailActivity;
import com.hk515.docclient.information.VideoPlayActivity;
import com.hk515.docclient.patientservice.PatientServiceChatActivity;
import com.hk515.docclient.set.SetIndexActivity;
import com.hk515.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MReceiver extends BroadcastReceiver {

	/**
	 * Values of the APPMenu field in the push extras; each selects a branch of the outer switch in
	 * onReceive.
	 */
	private final int MENU_INFORMATION = 1, MENU_DISCOVER = 2, MENU_CHAT = 3,
			MENU_GROUP = 4, MENU_SET = 5, MENU_QUESTIONNAIRE = 6;
	/**
	 * Values of the SubMenu field for the information branch; the questionnaire branch compares
	 * against the literals 4 and 5 instead.
	 */
	private final int SUB_INFORMATION = 1, SUB_DOCUMENT = 2, SUB_CHAT = 3,
			SUB_GROUP = 4, SUB_SET = 5;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			long linkId = 0;
			int appMenu = 0;
			int subMenu = 0;

			// Tells JPush that the notification with this message ID was opened by the user.
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));

			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

			// Fall back to the notification title when the extras carry no menu
			if (title.contains("新私信")) {
				appMenu = MENU_GROUP;
			} else if (title.contains("新订购") || title.contains("新提问")) {
				appMenu = MENU_CHAT;
			}

			int type = 0;
			JSONObject extraParas = null;
			try {
				// Keys are read in order, and a missing key stops the reads after it while earlier
				// values stay set. For example, with ExtraParas present but no DetialId, linkId
				// stays 0, appMenu keeps the title fallback and extraParas is non-null.
				JSONObject object = new JSONObject(json);

				LogUtils.logInfo(object.toString());

				extraParas = object.getJSONObject("ExtraParas");
				linkId = extraParas.getLong("DetialId");
				appMenu = extraParas.getInt("APPMenu");
				subMenu = extraParas.getInt("SubMenu");
				type = extraParas.getInt("Type");
			} catch (JSONException e) {
				type = 0;
			}

			// SetIndexActivity is also what opens when a submenu value matches no inner case,
			// because those inner switches then leave the intent unchanged.
			Intent jpushIntent = new Intent(context, SetIndexActivity.class);
			// Example: APPMenu 1 with SubMenu 2 or 3 opens VideoPlayActivity with the link ID;
			// APPMenu 6 with SubMenu 5 opens AnnoumcementDetailActivity.
			switch (appMenu) {
			case MENU_INFORMATION:
				switch (subMenu) {
				case SUB_INFORMATION:
					jpushIntent.setClass(context,
							InformationDetailActivity.class);
					jpushIntent.putExtra("ID", linkId);
					jpushIntent.putExtra("InfoType", type);
					jpushIntent.putExtra("IsComment", false);
					break;

				case SUB_DOCUMENT:
				case SUB_CHAT:
					jpushIntent.setClass(context, VideoPlayActivity.class);
					jpushIntent.putExtra("ID", linkId);
					break;
				}
				break;

			case MENU_CHAT:
				jpushIntent.setClass(context, PatientServiceChatActivity.class);
				// Chat needs the patient's user ID and name from the extras; without ExtraParas or
				// either field, the receiver returns without starting any activity.
				if (extraParas == null) {
					return;
				}
				try {
					jpushIntent.putExtra("INTENT_KEY_CHAT_WITH_USER_ID",
									extraParas.getString("PatientUserId"));
					jpushIntent.putExtra("INTENT_KEY_CHAT_WITH_USER_NAME",
									extraParas.getString("PatientUserName"));
				} catch (JSONException e) {
					return;
				}
				break;

			case MENU_GROUP:
				jpushIntent.setClass(context, DoctorGroupIndexActivity.class);
				break;

			case MENU_QUESTIONNAIRE:
				switch (subMenu) {
				case 4:
					jpushIntent.setClass(context,
							QuestionnairDetailActivity.class);
					jpushIntent.putExtra("ID", linkId);
					break;
				case 5:
					jpushIntent.setClass(context,
							AnnoumcementDetailActivity.class);
					jpushIntent.putExtra("ID", linkId);
					break;
				}

				break;

			case MENU_SET:
				jpushIntent.setClass(context, SetIndexActivity.class);
				break;

			// Includes appMenu 0, the value left when neither the title nor the JSON gives a menu.
			default:
				jpushIntent.setClass(context, InitActivity.class);
				break;
			}
			// The receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags set earlier.
			jpushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(jpushIntent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		}

	}
}
